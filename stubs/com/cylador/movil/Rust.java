// Stand-in for the Tauri host's Rust core (its side of the page's messages); the core itself can't be had here.
package com.cylador.movil;

import android.os.Handler;
import android.os.Looper;

import app.tauri.annotation.Command;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the page's messages on the registered plugins. A message is a JSON text
 * {"id": any (optional, echoed), "plugin": name, "command": @Command method, "args": {...}}.
 * Answers go to the page as window.__rust("answer", {id, plugin, command, data | error}) and events
 * as window.__rust("event", {plugin, event, data}), and to the listener with the same JSON.
 */
public final class Rust {

    /** Sees everything sent to the page; kind is "answer" or "event". Called on the answering thread. */
    public interface Listener {
        void onSend(String kind, JSObject payload);
    }

    public static volatile Listener listener;

    private static final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    static final Map<Integer, RustWebView> webViews = new ConcurrentHashMap<>();

    private Rust() {
    }

    public static void register(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    /** A message the page posted from url (not checked by this stand-in). */
    public static void ipc(int webViewId, String url, String message) {
        RustWebView webView = webViews.get(webViewId);
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (JSONException e) {
            answer(webView, null, "", "", null, "Mensaje inválido: " + e.getMessage());
            return;
        }
        Object id = call.opt("id");
        String pluginName = call.optString("plugin");
        String command = call.optString("command");
        Plugin plugin = plugins.get(pluginName);
        Method method = plugin == null ? null : commandOf(plugin, command);
        if (method == null) {
            answer(webView, id, pluginName, command, null, "Comando desconocido: " + pluginName + "." + command);
            return;
        }
        JSONObject args = call.optJSONObject("args");
        JSObject jsArgs;
        try {
            jsArgs = new JSObject(args == null ? "{}" : args.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Invoke invoke = new Invoke(jsArgs, (data, error) -> answer(webView, id, pluginName, command, data, error));
        try {
            method.invoke(plugin, invoke);
        } catch (InvocationTargetException e) {
            invoke.reject(String.valueOf(e.getCause().getMessage()));
        } catch (IllegalAccessException e) {
            invoke.reject(e.getMessage());
        }
    }

    /** Sends a plugin's event to every page. */
    public static void trigger(Plugin plugin, String event, JSObject data) {
        JSObject payload = new JSObject().put("event", event).put("data", data);
        for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
            if (entry.getValue() == plugin) payload.put("plugin", entry.getKey());
        }
        Listener l = listener;
        if (l != null) l.onSend("event", payload);
        for (RustWebView webView : webViews.values()) toPage(webView, "event", payload);
    }

    private static Method commandOf(Plugin plugin, String name) {
        try {
            Method method = plugin.getClass().getMethod(name, Invoke.class);
            return method.isAnnotationPresent(Command.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static void answer(RustWebView webView, Object id, String plugin, String command, JSObject data, String error) {
        JSObject payload = new JSObject().put("id", id).put("plugin", plugin).put("command", command);
        if (error == null) payload.put("data", data);
        else payload.put("error", error);
        Listener l = listener;
        if (l != null) l.onSend("answer", payload);
        if (webView != null) toPage(webView, "answer", payload);
    }

    private static void toPage(RustWebView webView, String kind, JSObject payload) {
        String js = "window.__rust && window.__rust(" + JSONObject.quote(kind) + ", " + payload + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }
}
