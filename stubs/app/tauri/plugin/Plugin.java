// Stand-in for the Tauri Android library's app.tauri.plugin.Plugin (not served by any registry).
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import app.tauri.annotation.ActivityCallback;

import com.cylador.movil.Rust;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the plugins: starts activities whose result comes back to an @ActivityCallback method,
 * and sends events to the page.
 */
public abstract class Plugin {

    private record Pending(Plugin plugin, Invoke invoke, String callbackName) {
    }

    private static final AtomicInteger nextRequestCode = new AtomicInteger(1);
    private static final Map<Integer, Pending> pending = new ConcurrentHashMap<>();

    private final Activity host;

    public Plugin(Activity activity) {
        this.host = activity;
    }

    /** Starts the activity; its result goes to this plugin's @ActivityCallback method named callbackName. */
    public void startActivityForResult(Invoke invoke, Intent intent, String callbackName) {
        int requestCode = nextRequestCode.getAndIncrement();
        pending.put(requestCode, new Pending(this, invoke, callbackName));
        host.startActivityForResult(intent, requestCode);
    }

    /** Sends an event with its data to the page. */
    public void trigger(String event, JSObject data) {
        Rust.trigger(this, event, data);
    }

    /** Hands an activity result to the callback that asked for it; false if the request code is not one of ours. */
    public static boolean deliverResult(int requestCode, int resultCode, Intent data) {
        Pending p = pending.remove(requestCode);
        if (p == null) return false;
        try {
            Method callback = p.plugin.getClass().getDeclaredMethod(p.callbackName, Invoke.class, ActivityResult.class);
            if (!callback.isAnnotationPresent(ActivityCallback.class)) throw new NoSuchMethodException(p.callbackName);
            callback.setAccessible(true);
            callback.invoke(p.plugin, p.invoke, new ActivityResult(resultCode, data));
        } catch (InvocationTargetException e) {
            p.invoke.reject(String.valueOf(e.getCause().getMessage()));
        } catch (ReflectiveOperationException e) {
            p.invoke.reject("No existe el callback " + p.callbackName);
        }
        return true;
    }
}
