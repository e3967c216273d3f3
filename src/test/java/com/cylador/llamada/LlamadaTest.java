package com.cylador.llamada;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.PowerManager;
import app.tauri.plugin.JSObject;
import com.cylador.movil.Rust;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LlamadaTest {
    Application app = RuntimeEnvironment.getApplication();
    JSObject answer;

    JSObject call(String cmd) {
        Rust.listener = (kind, p) -> answer = p;
        Rust.register("llamada", new LlamadaPlugin(Robolectric.buildActivity(Activity.class).create().get()));
        Rust.ipc(0, "http://localhost/", "{\"plugin\":\"llamada\",\"command\":\"" + cmd + "\",\"args\":{}}");
        return answer;
    }

    @Test public void iniciarSinMicrofono() {
        assertEquals("Sin permiso de micrófono", call("iniciar").optString("error"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test public void iniciarYDetener() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        assertFalse(call("iniciar").has("error"));
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(ServicioLlamada.class.getName(), i.getComponent().getClassName());
        ServiceController<ServicioLlamada> c = Robolectric.buildService(ServicioLlamada.class, i).create().startCommand(0, 1);
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals("Llamada de voz", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("En llamada", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("llamadas", n.getChannelId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertFalse(call("detener").has("error"));
        assertEquals(ServicioLlamada.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        c.destroy();
        assertFalse(lock.isHeld());
    }
}
