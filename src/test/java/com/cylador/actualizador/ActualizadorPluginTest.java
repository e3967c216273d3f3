/*
 * Runs Robolectric tests of the updater plugin against a test server whose files map serves paths
 * under /app/android/. They check that the latest-version call returns the served JSON or the HTTP
 * code. Install is rejected for a foreign origin, a malformed hash, a mismatched download and a
 * missing file. A pending-user-action status opens the system screen with NEW_TASK, and the
 * permission calls report not granted and open the unknown-sources settings.
 */
package com.cylador.actualizador;

import static com.cylador.instalador.ServidorPrueba.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.pm.PackageInstaller.*;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import app.tauri.plugin.JSObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ActualizadorPluginTest {
    static final String BASE = "https://media.studio.example/app/android/";
    final byte[] apk = "apk nueva".getBytes();
    Activity act;
    ActualizadorPlugin plugin;

    @Before public void antes() throws Exception {
        iniciar();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new ActualizadorPlugin(act);
        // Serves these bytes at a.apk, so sha(apk) is the hash of a good download.
        archivos.put("/app/android/a.apk", apk);
    }

    @Test public void ultimaVersionRespondeElJsonOElCodigo() throws Exception {
        archivos.put("/app/android/version.json", "{\"version\":\"1.2\"}".getBytes());
        // The assertions read index 0 of llamar's result as the resolved value and index 1 as the
        // rejection message.
        assertEquals("1.2", ((JSObject) llamar(plugin::ultimaVersion)[0]).getString("version"));
        archivos.remove("/app/android/version.json");
        assertEquals("HTTP 404", llamar(plugin::ultimaVersion)[1]);
    }

    @Test public void instalarRechazaOrigenYSha() throws Exception {
        assertEquals("Origen de la actualización no permitido",
            llamar(plugin::instalar, "url", "https://otro.example/a.apk", "sha256", sha(apk))[1]);
        assertEquals("SHA-256 inválido", llamar(plugin::instalar, "url", BASE + "a.apk", "sha256", "abc")[1]);
        assertEquals("La actualización bajada no coincide con su SHA-256",
            llamar(plugin::instalar, "url", BASE + "a.apk", "sha256", sha(new byte[1]))[1]);
        // Passes the origin and hash checks, but b.apk is not in the map, so the download gets
        // 404.
        assertEquals("HTTP 404", llamar(plugin::instalar, "url", BASE + "b.apk", "sha256", sha(apk))[1]);
    }

    @Test public void instalarAbreLaConfirmacionDelSistema() throws Exception {
        // Expects no rejection even with the hash in upper case.
        assertNull(llamar(plugin::instalar, "url", BASE + "a.apk", "sha256", sha(apk).toUpperCase())[1]);
        // Sends a pending status carrying a confirmation Intent, whose action the test then
        // expects to have been started.
        estadoSesion(act, new Intent()
            .putExtra(EXTRA_STATUS, STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, new Intent("confirmar")));
        Intent abierta = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("confirmar", abierta.getAction());
        assertTrue((abierta.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test public void permisos() throws Exception {
        // Checks that the permission call reports the permission as not granted.
        assertEquals(false, ((JSObject) llamar(plugin::permiso)[0]).get("concedido"));
        llamar(plugin::pedirPermiso);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(act).getNextStartedActivity().getAction());
    }
}
