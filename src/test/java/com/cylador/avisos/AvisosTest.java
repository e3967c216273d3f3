/*
 * Robolectric tests that start ServicioAvisos with one intent per push and then read the
 * notifications it posted through the shadow NotificationManager. They also drive the
 * PantallaLlamada incoming-call screen and the AvisosPlugin commands reached through Rust.ipc.
 * NotificationHelper keeps static state (initialized, appConfig, lastTag) that changes what gets
 * shown, so it is cleared before every test. The Rust listener collects every reply and event into
 * one list, and helpers read its last entry.
 */
package com.cylador.avisos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import app.tauri.plugin.JSObject;
import com.cylador.movil.Rust;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;
import unnamed.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class AvisosTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager mgr = app.getSystemService(NotificationManager.class);
    ShadowNotificationManager nm = shadowOf(mgr);
    /**
     * Every payload handed to Rust.listener lands here, both command replies and pushed events;
     * call and token read the newest entry.
     */
    List<JSObject> sent = new ArrayList<>();

    /**
     * The NotificationHelper fields are static, so they outlive a test; clearing them means each
     * test starts uninitialized with an empty last tag, and tests that need suppression set them
     * on purpose.
     */
    @Before public void reset() {
        NotificationHelper.initialized = false;
        NotificationHelper.appConfig = null;
        NotificationHelper.lastTag = "";
        Rust.listener = (kind, p) -> sent.add(p);
    }

    /**
     * Arguments alternate key and value, and an odd count throws at kv[k + 1]; each push builds a
     * fresh service, runs onCreate and delivers exactly one start command.
     */
    void push(String... kv) {
        Intent i = new Intent(app, ServicioAvisos.class);
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        Robolectric.buildService(ServicioAvisos.class, i).create().startCommand(0, 1);
    }
    /**
     * Expected notification id: the string's hashCode with the sign bit masked off, so a hash of
     * -5 (0xFFFFFFFB) becomes 2147483643; tests build the string as chat plus ntipo, "amigo:" plus
     * chat, "llamada:" plus call id, or the nid extra.
     */
    static int id(String s) { return s.hashCode() & 0x7fffffff; }
    /**
     * Looks up the active notification under a null tag; it returns null once the notification is
     * cancelled, which the call tests rely on.
     */
    Notification n(int id) { return nm.getNotification(null, id); }
    static String txt(Notification n, String key) { CharSequence c = n.extras.getCharSequence(key); return c == null ? null : c.toString(); }
    /**
     * Registers a new AvisosPlugin on a fresh Activity and sends raw IPC JSON, with args spliced
     * in unescaped; the reply is expected in sent by the time ipc returns.
     */
    JSObject call(String cmd, String args) {
        Rust.register("avisos", new AvisosPlugin(Robolectric.buildActivity(Activity.class).create().get()));
        Rust.ipc(0, "http://localhost/", "{\"plugin\":\"avisos\",\"command\":\"" + cmd + "\",\"args\":" + args + "}");
        return sent.get(sent.size() - 1);
    }

    /**
     * A count of "3" sets number to 3 and the sub text to "3 mensajes", the content intent carries
     * the chat id, and the id is stored under "n:" plus the chat.
     */
    @Test public void mensajeConContador() {
        push("tipo", "notificacion", "ntipo", "mensaje", "de", "Ana", "chat", "7", "extracto", "hola", "cantidad", "3");
        Notification n = n(id("7mensaje"));
        assertEquals("Ana", txt(n, Notification.EXTRA_TITLE));
        assertEquals("hola", txt(n, Notification.EXTRA_BIG_TEXT));
        assertEquals("3 mensajes", txt(n, Notification.EXTRA_SUB_TEXT));
        assertEquals(3, n.number);
        assertEquals("msg", n.category);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("7", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("siberion_chat"));
        assertEquals(id("7mensaje"), NotificationHelper.getPreferences(app).getInt("n:7", 0));
    }

    /**
     * "2147483648" is one more than Integer.MAX_VALUE, so number stays 0; the unknown ntipo "x"
     * takes its id from nid, gets the "social" category, and "-0" gives no sub text.
     */
    @Test public void grupoOtroYContadorInvalido() {
        push("tipo", "notificacion", "ntipo", "mensaje_grupo", "grupo", "G", "chat", "8", "cantidad", "2147483648");
        Notification n = n(id("8mensaje_grupo"));
        assertEquals("G", txt(n, Notification.EXTRA_TITLE));
        assertEquals("Nuevo mensaje en G", txt(n, Notification.EXTRA_TEXT));
        assertEquals(0, n.number);
        push("tipo", "notificacion", "ntipo", "x", "texto", "t", "nid", "k", "cantidad", "-0");
        assertEquals("t", txt(n(id("k")), Notification.EXTRA_TEXT));
        assertNull(txt(n(id("k")), Notification.EXTRA_SUB_TEXT));
        assertEquals("social", n(id("k")).category);
    }

    /**
     * With "mostrar" false nothing is posted; with it true but initialized set and lastTag equal
     * to chat "1", the message, friend notice and call are all expected to post nothing, while
     * chat "2" still posts one.
     */
    @Test public void supresiones() {
        NotificationHelper.getPreferences(app).edit().putBoolean("mostrar", false).commit();
        push("tipo", "notificacion", "ntipo", "mensaje", "chat", "1");
        push("tipo", "amigo", "chat", "1");
        assertEquals(0, nm.size());
        NotificationHelper.getPreferences(app).edit().putBoolean("mostrar", true).commit();
        NotificationHelper.initialized = true;
        NotificationHelper.lastTag = "1";
        push("tipo", "notificacion", "ntipo", "mensaje", "chat", "1");
        push("tipo", "amigo", "chat", "1");
        push("tipo", "llamada", "llamada", "c");
        assertEquals(0, nm.size());
        push("tipo", "notificacion", "ntipo", "mensaje", "chat", "2");
        assertEquals(1, nm.size());
    }

    @Test public void amigo() {
        push("tipo", "amigo", "de", "Eva", "chat", "3");
        Notification n = n(id("amigo:3"));
        assertEquals("Se conectó", txt(n, Notification.EXTRA_TEXT));
        // The friend notice expires after 600_000 ms, ten minutes.
        assertEquals(600_000L, n.getTimeoutAfter());
    }

    /**
     * Action 0 is reject; its pending intent is delivered on the main looper, so the looper is
     * idled before checking that the notification is gone and the call id is stored under
     * "rechazar".
     */
    @Test public void llamadaRechazada() throws Exception {
        push("tipo", "llamada", "llamada", "c1", "de", "Bob");
        Notification n = n(id("llamada:c1"));
        assertEquals("llamadas_v1", n.getChannelId());
        assertEquals("Bob", txt(n, Notification.EXTRA_TITLE));
        assertTrue((n.flags & Notification.FLAG_INSISTENT) != 0);
        Intent ver = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(PantallaLlamada.class.getName(), ver.getComponent().getClassName());
        assertEquals("ver", ver.getStringExtra("siberion_accion"));
        assertEquals("Rechazar", n.actions[0].title.toString());
        assertEquals("Atender", n.actions[1].title.toString());
        n.actions[0].actionIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(n(id("llamada:c1")));
        assertEquals("c1", NotificationHelper.getPreferences(app).getString("rechazar", null));
    }

    /**
     * Posts call "c2" and opens PantallaLlamada with the intent saved in either the full-screen
     * intent ("ver") or the answer action at index 1; setup runs create, start and resume.
     */
    PantallaLlamada pantalla(String accion) {
        push("tipo", "llamada", "llamada", "c2", "de", "Bob");
        Notification n = n(id("llamada:c2"));
        Intent i = shadowOf(accion.equals("ver") ? n.fullScreenIntent : n.actions[1].actionIntent).getSavedIntent();
        return Robolectric.buildActivity(PantallaLlamada.class, i).setup().get();
    }
    /**
     * The screen's layout root; the tests read child 0 as the caller, 1 as the subtitle, 2 as the
     * answer button and 3 as the reject button.
     */
    ViewGroup vista(Activity a) { return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0); }

    @Test public void pantallaAtender() {
        PantallaLlamada p = pantalla("ver");
        assertEquals("Bob", ((TextView) vista(p).getChildAt(0)).getText().toString());
        assertEquals("Llamada de voz entrante", ((TextView) vista(p).getChildAt(1)).getText().toString());
        vista(p).getChildAt(2).performClick();
        assertTrue(p.isFinishing());
        assertNull(n(id("llamada:c2")));
        Intent abrir = shadowOf(p).getNextStartedActivity();
        assertEquals("c2", abrir.getStringExtra("siberion_llamada"));
        assertEquals("atender", abrir.getStringExtra("siberion_accion"));
    }

    /**
     * When opened from the answer action, the screen finishes at once and forwards "atender"; a
     * screen opened to view it is then rejected through child 3.
     */
    @Test public void pantallaAbiertaConAtenderYRechazar() {
        PantallaLlamada p = pantalla("atender");
        assertTrue(p.isFinishing());
        assertEquals("atender", shadowOf(p).getNextStartedActivity().getStringExtra("siberion_accion"));
        p = pantalla("ver");
        vista(p).getChildAt(3).performClick();
        assertTrue(p.isFinishing());
        assertNull(n(id("llamada:c2")));
        assertEquals("c2", NotificationHelper.getPreferences(app).getString("rechazar", null));
    }

    @Test public void finDeLlamadaCierraYAvisaPerdida() {
        PantallaLlamada p = pantalla("ver");
        // currentInstance points at the visible screen, so a later llamada_fin push can close it.
        assertSame(p, PantallaLlamada.currentInstance.get());
        // perdida "1" replaces the call notification, under the same id, with the missed-call
        // text.
        push("tipo", "llamada_fin", "llamada", "c2", "de", "Bob", "perdida", "1");
        assertTrue(p.isFinishing());
        assertEquals("Llamada perdida", txt(n(id("llamada:c2")), Notification.EXTRA_TEXT));
    }

    /**
     * Changing language or vibration deletes channel "mensajes_v1" and creates "mensajes_v2" with
     * vibration off; the "canal" preference records 2, and later messages come in English with a
     * vibration pattern of {0}.
     */
    @Test public void preferenciasIdiomaYVibracion() {
        push("tipo", "amigo", "chat", "1");
        assertNotNull(mgr.getNotificationChannel("mensajes_v1"));
        assertNull(call("preferencias", "{\"idioma\":\"en\",\"vibrar\":false}").opt("error"));
        assertNull(mgr.getNotificationChannel("mensajes_v1"));
        assertFalse(mgr.getNotificationChannel("mensajes_v2").shouldVibrate());
        push("tipo", "notificacion", "ntipo", "mensaje", "de", "Ana", "chat", "5");
        Notification n = n(id("5mensaje"));
        assertEquals("New message from Ana", txt(n, Notification.EXTRA_TEXT));
        assertArrayEquals(new long[] {0}, n.vibrate);
        call("preferencias", "{\"mostrar\":false}");
        assertFalse(NotificationHelper.isShowEnabled(app));
        assertEquals(2, NotificationHelper.getPreferences(app).getInt("canal", 0));
    }

    @Test public void token() {
        // While the plugin has not been initialized, a pushed token emits no event.
        push("token", "t1");
        assertTrue(sent.isEmpty());
        // The token command returns the stored token and marks NotificationHelper initialized, so
        // the next push emits a "token" event.
        assertEquals("t1", call("token", "{}").optJSONObject("data").optString("token"));
        assertTrue(NotificationHelper.initialized);
        push("token", "t2");
        JSObject ev = sent.get(sent.size() - 1);
        assertEquals("token", ev.optString("event"));
        assertEquals("t2", ev.optJSONObject("data").optString("token"));
    }
}
