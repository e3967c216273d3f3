/*
 * Robolectric tests for InstaladorPlugin, run against ServidorPrueba's local HTTPS server.
 * descargar streams an APK into the cache "descargas" folder, resuming from a partial file, and
 * checks its SHA-256, package, version and certificate before moving to "listo". progreso reports
 * the phase stored in plugin.descargas. instalar goes through a PackageInstaller session whose
 * status broadcasts estadoSesion replays. Web game zips, sharing, links, permissions and other
 * commands are covered as well. Tests reach plugin state directly through the descargas and apks
 * maps.
 */
package com.cylador.instalador;

import static com.cylador.instalador.ServidorPrueba.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.pm.PackageInstaller.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.provider.Settings;
import app.tauri.plugin.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.ConscryptMode;
import unnamed.DownloadState;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InstaladorPluginTest {
    /**
     * URL uses a "media." host, which ServidorPrueba routes through its tunnel to the local
     * server.
     */
    static final String PAQ = "com.ejemplo.juego", URL = "https://media.tienda.example/j.apk";
    /**
     * 5000 zero bytes; their SHA-256 names the .part and .apk files in the cache.
     */
    final byte[] apk = new byte[5000];
    /**
     * Its SHA-256 is passed as "certificado", so a different signature has to fail verification.
     */
    final Signature firma = new Signature(new byte[] {1, 2, 3});
    Activity act;
    InstaladorPlugin plugin;

    /**
     * iniciar starts the server only once per JVM, but the static archivos map is filled again for
     * every test.
     */
    @Before public void antes() throws Exception {
        iniciar();
        archivos.put("/j.apk", apk);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new InstaladorPlugin(act);
    }

    JSObject progreso(String id) throws Exception { return (JSObject) llamar(plugin::progreso, "id", id)[0]; }

    /**
     * Polls the phase in descargas for up to about ten seconds, then reads progress through the
     * command itself.
     */
    JSObject esperar(String id, String fase) throws Exception {
        hasta(() -> fase.equals(plugin.descargas.get(id).fase));
        return progreso(id);
    }

    /**
     * Registers a fake archive PackageInfo at the path the plugin checks, named from sha(apk)
     * whatever the sha argument is. Because the request always asks for PAQ at version 3 with
     * firma's certificate hash, a different paq, version or f makes the verification fail.
     */
    Object[] descargar(String sha, String paq, long version, Signature f) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = paq;
        info.setLongVersionCode(version);
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {f});
        shadowOf(act.getPackageManager()).setPackageArchiveInfo(act.getCacheDir() + "/descargas/" + sha(apk) + ".apk", info);
        return llamar(plugin::descargar, "id", "j", "paquete", PAQ, "versionCode", 3, "url", URL,
            "certificado", sha(firma.toByteArray()), "sha256", sha);
    }

    @Test public void descargaRetomaConRangeYQuedaLista() throws Exception {
        // A 1000-byte partial file makes the plugin resume with "bytes=1000-"; the server answers
        // 206 with the other 4000 bytes.
        File parcial = new File(act.getCacheDir(), "descargas/" + sha(apk) + ".part");
        parcial.getParentFile().mkdirs();
        Files.write(parcial.toPath(), Arrays.copyOf(apk, 1000));
        assertNull(descargar(sha(apk), PAQ, 3, firma)[1]);
        assertEquals(5000, esperar("j", "listo").getLong("bytes"));
        assertEquals("bytes=1000-", rango);
        assertArrayEquals(apk, Files.readAllBytes(plugin.apks.get("j").toPath()));
    }

    @Test public void cancelarCortaYBorraElParcial() throws Exception {
        // With freno set, the server sends 1000 bytes and blocks, so the download stays in
        // "bajando" long enough to be cancelled.
        freno = new CompletableFuture<>();
        descargar(sha(apk), PAQ, 3, firma);
        DownloadState estado = plugin.descargas.get("j");
        hasta(() -> estado.bytes >= 1000);
        JSObject p = progreso("j");
        assertEquals("bajando 1000 5000", p.get("fase") + " " + p.get("bytes") + " " + p.get("total"));
        llamar(plugin::cancelar, "id", "j");
        // Releases the blocked server thread, and clears freno so later responses are sent whole.
        freno.complete(null);
        freno = null;
        hasta(() -> "cancelado".equals(estado.fase));
        // After a cancel, progress reports "nada" and the cache folder is left empty.
        assertEquals("nada", progreso("j").get("fase"));
        assertEquals(0, new File(act.getCacheDir(), "descargas").list().length);
    }

    @Test public void cadaVerificacionFallidaEsError() throws Exception {
        // The four cases are a wrong hash, another package, version 4 against the requested 3, and
        // another signature; the regex expects their messages in that order.
        String[] errores = {
            falla(sha(new byte[1]), PAQ, 3, firma), falla(sha(apk), "com.otro.juego", 3, firma),
            falla(sha(apk), PAQ, 4, firma), falla(sha(apk), PAQ, 3, new Signature(new byte[] {9}))};
        assertTrue(String.join("|", errores).matches(".*SHA-256.*\\|.*paquete com.otro.juego.*\\|.*versión.*\\|.*firma.*"));
        assertEquals(0, new File(act.getCacheDir(), "descargas").list().length);
    }

    /**
     * Reuses id "j", so each download replaces the previous state for that id.
     */
    String falla(String sha, String paq, long version, Signature f) throws Exception {
        descargar(sha, paq, version, f);
        return esperar("j", "error").getString("error");
    }

    @Test public void instalarPasaPorCadaEstadoDelSistema() throws Exception {
        File f = new File(act.getCacheDir(), "x.apk");
        Files.write(f.toPath(), apk);
        plugin.apks.put("j", f);
        plugin.descargas.put("j", new DownloadState(8, 0, "listo"));
        assertNull(llamar(plugin::instalar, "id", "j")[1]);
        Intent pantalla = new Intent("confirmar.instalacion");
        String[] fases = {"esperando", "instalado", "cancelado", "error"};
        int[] estados = {STATUS_PENDING_USER_ACTION, STATUS_SUCCESS, STATUS_FAILURE_ABORTED, STATUS_FAILURE_STORAGE};
        // El commit manda el aviso sin estado: no cambia nada.
        estadoSesion(act, new Intent());
        assertEquals("instalando", progreso("j").get("fase"));
        // Each status maps to a phase: pending user action becomes "esperando" and is the only
        // confirmable one, success becomes "instalado", abort becomes "cancelado" and a storage
        // failure becomes "error".
        for (int i = 0; i < 4; i++) {
            estadoSesion(act, new Intent().putExtra(EXTRA_STATUS, estados[i])
                .putExtra(Intent.EXTRA_INTENT, pantalla).putExtra(EXTRA_STATUS_MESSAGE, "Sin lugar"));
            JSObject p = progreso("j");
            assertEquals(fases[i], p.get("fase"));
            assertEquals(i == 0, p.getBoolean("confirmable"));
            if (i == 0) {
                // confirmar starts the intent that arrived in EXTRA_INTENT.
                assertNull(llamar(plugin::confirmar, "id", "j")[1]);
                assertEquals("confirmar.instalacion", shadowOf(act).getNextStartedActivity().getAction());
            }
        }
        // The status message from the last failure is kept as the error.
        assertEquals("Sin lugar", progreso("j").get("error"));
    }

    @Test public void juegoWebSeBajaSeJuegaYSeBorra() throws Exception {
        byte[] zip = "zip".getBytes();
        archivos.put("/w.zip", zip);
        String s = sha(zip);
        llamar(plugin::descargarWeb, "id", "w", "url", "https://media.tienda.example/w.zip", "sha256", s);
        esperar("w", "listo");
        assertEquals(true, ((JSObject) llamar(plugin::webDescargado, "sha256", s)[0]).get("descargado"));
        // jugarWeb starts an activity for a result with the zip path; delivering RESULT_OK
        // completes the call with no error.
        var juego = pedir(plugin::jugarWeb, "sha256", s);
        var r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(plugin.gameZipFile(s).getPath(), r.intent.getStringExtra("zip"));
        Plugin.deliverResult(r.requestCode, Activity.RESULT_OK, null);
        assertNull(juego.get()[1]);
        llamar(plugin::borrarWeb, "sha256", s);
        assertEquals(false, ((JSObject) llamar(plugin::webDescargado, "sha256", s)[0]).get("descargado"));
    }

    @Test public void otrosComandos() throws Exception {
        // A host outside the allowed origins is refused before any download starts.
        assertEquals("Origen de la descarga no permitido", llamar(plugin::descargar, "id", "j", "paquete", PAQ,
            "url", "https://otro.example/j.apk", "certificado", "a", "sha256", "a")[1]);
        assertEquals("SHA-256 inválido", descargar("xyz", PAQ, 3, firma)[1]);
        Object estado = llamar(plugin::estado, "paquetes", new JSArray(List.of(act.getPackageName(), PAQ, "x")))[0];
        // The regex needs the first package installed and the last one, "x", reported not
        // installed.
        assertTrue(estado.toString().matches(".*instalado\":true.*instalado\":false[^,]*}]}"));
        // A space makes the code invalid, while letters, digits, "-" and "_" pass and open the
        // admin panel link.
        assertEquals("Código inválido", llamar(plugin::panel, "codigo", "a b")[1]);
        llamar(plugin::panel, "codigo", "a-_9", "admin", true);
        assertEquals("https://tienda.example/portal/admin#panel=a-_9", shadowOf(act).getNextStartedActivity().getDataString());
        // Expects the SDK level Robolectric emulates, 35.
        assertEquals(35, ((JSObject) llamar(plugin::dispositivo)[0]).getInt("sdk"));
        assertEquals("Link no permitido", llamar(plugin::compartir, "texto", "t", "url", "https://x.example/a")[1]);
        llamar(plugin::compartir, "texto", "Mirá", "url", "https://tienda.example/juego/1");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
        assertEquals("No se encontró la app (¿se desinstaló?).", llamar(plugin::abrir, "paquete", PAQ)[1]);
        assertEquals(false, ((JSObject) llamar(plugin::permiso)[0]).get("concedido"));
        llamar(plugin::pedirPermiso);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(act).getNextStartedActivity().getAction());
    }
}
