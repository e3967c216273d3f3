package com.cylador.instalador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;

import app.tauri.annotation.ActivityCallback;
import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSArray;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;

import unnamed.BackgroundTasks;
import unnamed.DownloadState;
import unnamed.DownloadTask;
import unnamed.DownloadWebTask;
import unnamed.InstallReceiver;
import unnamed.LegacyReceiverRegistry;
import unnamed.PortalCodes;
import unnamed.ReceiverRegistry;
import unnamed.TextPattern;

/**
 * Plugin Tauri del instalador: baja APKs y juegos web desde los orígenes permitidos, chequea su
 * SHA-256 y, en los APKs, el paquete, la versión y la firma antes de instalarlos.
 */
@TauriPlugin
public final class InstaladorPlugin extends Plugin {

    // ─── Estado ─────────────────────────────────────────────────────────────

    public final Activity activity;

    /** Estado de cada descarga (fase + bytes/total para la barra de progreso), por id. */
    public final ConcurrentHashMap<String, DownloadState> descargas = new ConcurrentHashMap<>();
    /** El .apk ya bajado, listo para instalar, por id. */
    public final ConcurrentHashMap<String, File> apks = new ConcurrentHashMap<>();
    /** Ids que el usuario canceló: el hilo de la descarga se fija en esto a cada rato. */
    public final ConcurrentHashMap.KeySetView<String, Boolean> cancelados = ConcurrentHashMap.newKeySet();
    /** Archivos a medio bajar, por id. */
    public final ConcurrentHashMap<String, File> parciales = new ConcurrentHashMap<>();
    /** Instalaciones esperando el OK del usuario, por id: son el botón "Confirmar" de la pantalla. */
    public final ConcurrentHashMap<String, Intent> pendientes = new ConcurrentHashMap<>();

    /** Acción que reporta cómo terminó el install de un paquete. */
    public final String acción;

    /** Nombre de paquete Android válido (com.ejemplo.juego). */
    public final TextPattern formatoPaquete;
    /** SHA-256 en hexadecimal, en minúsculas. */
    public final TextPattern formatoSha256;

    public InstaladorPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        // The action is prefixed with the app's own package name, so it differs per installed app.
        acción = activity.getPackageName() + ".INSTALADOR_RESULTADO";
        formatoPaquete = new TextPattern("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$");
        formatoSha256 = new TextPattern("^[0-9a-f]{64}$");
        // Escuchar los resultados de instalación desde que se crea el plugin.
        InstallReceiver receptor = new InstallReceiver(1, this);
        IntentFilter filtro = new IntentFilter(acción);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
            // The branch on TIRAMISU only picks the registry used.
            ReceiverRegistry.registerReceiver(activity, receptor, filtro, null, null,
                Context.RECEIVER_NOT_EXPORTED);
        } else {
            LegacyReceiverRegistry.registerReceiver(activity, receptor, filtro, null, null,
                Context.RECEIVER_NOT_EXPORTED);
        }
    }

    // ─── Comandos ───────────────────────────────────────────────────────────

    /** Baja el .apk de un juego. Vuelve de una apenas arranca: lo que muestra lo da `progreso`. */
    @Command
    public void descargar(final Invoke invoke) {
        DescargarArgs args = invoke.parseArgs(DescargarArgs.class);
        final String sha = args.getSha256().toLowerCase(Locale.ROOT);
        final String esperado = args.getCertificado().toLowerCase(Locale.ROOT);
        String urlHost = "";
        // A malformed URL leaves the host empty, which fails both host tests below, so it is still
        // rejected.
        try { urlHost = new URL(args.getUrl()).getHost(); } catch (Exception ignorá) { /* fails fast below */ }
        // Sólo HTTPS y hosts de Cloudflare R2 o del servidor de medios: que nadie apunte el instalador a otro lado.
        if (!args.getUrl().startsWith("https://")
            || (!urlHost.endsWith(".r2.cloudflarestorage.com") && !urlHost.equals("media.tienda.example"))) {
            invoke.reject("Origen de la descarga no permitido");
            return;
        }
        if (!formatoSha256.matches(sha) || !formatoSha256.matches(esperado)) {
            invoke.reject("SHA-256 inválido");
            return;
        }
        if (!formatoPaquete.matches(args.getPaquete())) {
            invoke.reject("Paquete inválido");
            return;
        }
        // Si ya está bajando, `progreso` lo está siguiendo: no hay nada más que hacer.
        DownloadState en = descargas.get(args.getId());
        // These are the phases of a run in progress. Calling again only resolves, and progreso
        // keeps reporting the same job. Any other phase, or no entry at all, starts a new run.
        if (en != null && Arrays.asList("bajando", "verificando", "instalando", "esperando").contains(en.fase)) {
            invoke.resolve();
            return;
        }
        // A previous cancel is cleared first. Otherwise the new background thread would find the
        // id in cancelados and stop at its first read.
        cancelados.remove(args.getId());
        final DownloadState estado = new DownloadState(8, args.getTamano(), "bajando");
        // The state is stored before resolving, so a progreso call made right after already sees
        // "bajando".
        descargas.put(args.getId(), estado);
        invoke.resolve();

        // El trabajo entero corre fuera del hilo de Tauri (si no, lo bloqueo mientras se baja).
        BackgroundTasks.launch("tienda-descarga", new DownloadTask(this, sha, args, estado, esperado));
    }

    /** Dice qué paquetes están instalados y en qué versión. */
    @Command
    public void estado(Invoke invoke) {
        PaquetesArgs args = invoke.parseArgs(PaquetesArgs.class);
        JSONArray apps = new JSArray();
        String[] paquetes = args.getPaquetes();
        // Tope para que nadie pueda pedir miles de paquetes de un saque.
        for (String paquete : Arrays.asList(paquetes).subList(0, Math.min(paquetes.length, 200))) {
            // Malformed names are dropped silently, so the result can be shorter than the request
            // and does not line up with it by index.
            if (!formatoPaquete.matches(paquete)) continue;
            JSObject obj = new JSObject();
            obj.put("paquete", paquete);
            try {
                PackageInfo pi = activity.getPackageManager().getPackageInfo(paquete, 0);
                obj.put("instalado", true);
                // getLongVersionCode exists from P on. Older devices report the int versionCode.
                obj.put("versionCode",
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? pi.getLongVersionCode() : pi.versionCode);
                String vn = pi.versionName;
                obj.put("versionName", vn == null ? "" : vn);
            } catch (PackageManager.NameNotFoundException noEsta) {
                // Desinstalado o nunca instalado: `instalado: false` es una respuesta, no un error.
                obj.put("instalado", false);
            }
            apps.put(obj);
        }
        JSObject out = new JSObject();
        out.put("apps", apps);
        invoke.resolve(out);
    }

    @Command
    public void progreso(Invoke invoke) {
        IdArgs args = invoke.parseArgs(IdArgs.class);
        DownloadState estado = descargas.get(args.getId());
        JSObject out = new JSObject();
        // An unknown id reports fase "nada" with zero bytes and total instead of rejecting.
        out.put("fase", estado != null ? estado.fase : "nada");
        out.put("bytes", estado != null ? estado.bytes : 0L);
        out.put("total", estado != null ? estado.total : 0L);
        if (estado != null && estado.error != null) out.put("error", estado.error);
        // true mientras hay una instalación esperando el "Confirmar" del usuario.
        out.put("confirmable", pendientes.containsKey(args.getId()));
        invoke.resolve(out);
    }

    /** Abre la pantalla del sistema donde el usuario confirma una instalación. */
    @Command
    public void confirmar(Invoke invoke) {
        IdArgs args = invoke.parseArgs(IdArgs.class);
        // The entry is only read, not removed, so the screen can be opened again until cancelar
        // clears it.
        Intent pantalla = pendientes.get(args.getId());
        if (pantalla == null) {
            invoke.reject("No hay ninguna instalación esperando confirmación.");
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                pantalla.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(pantalla);
                invoke.resolve();
            } catch (Exception e) {
                invoke.reject("No pude abrir la pantalla de instalación.");
            }
        });
    }

    /** Instala el .apk ya bajado. */
    @Command
    public void instalar(Invoke invoke) {
        IdArgs args = invoke.parseArgs(IdArgs.class);
        File apk = apks.get(args.getId());
        DownloadState estado = descargas.get(args.getId());
        // Installing is allowed only after a run has ended, whether in listo, cancelado or error,
        // and only while the file still exists. A run still in progress is refused.
        if (apk == null || !apk.exists() || estado == null
            || !Arrays.asList("listo", "cancelado", "error").contains(estado.fase)) {
            invoke.reject("Primero hay que bajarlo.");
            return;
        }
        // The phase changes before resolving, so progreso and a repeated descargar see
        // "instalando" at once.
        estado.fase = "instalando";
        estado.error = null;
        invoke.resolve();

        // El trabajo entero corre fuera del hilo de Tauri.
        BackgroundTasks.launch("tienda-instalacion", new DownloadWebTask(this, estado, apk, args, 1));
    }

    /** Cancela una descarga y borra lo bajado, entero o a medio bajar. No borra la app, ni sus datos. */
    @Command
    public void cancelar(Invoke invoke) {
        IdArgs args = invoke.parseArgs(IdArgs.class);
        // The id goes into cancelados before the files are deleted, so a running download stops at
        // its next read. An unknown id still resolves, and repeating the call does nothing more.
        cancelados.add(args.getId());
        pendientes.remove(args.getId());
        descargas.remove(args.getId());
        File apk = apks.remove(args.getId());
        if (apk != null) apk.delete();
        File parcial = parciales.remove(args.getId());
        if (parcial != null) parcial.delete();
        invoke.resolve();
    }

    /** Abre la app tal cual (por el Launcher del celular). Sin token lanza igual, sin sesión. */
    @Command
    public void abrir(Invoke invoke) {
        AbrirArgs args = invoke.parseArgs(AbrirArgs.class);
        if (!formatoPaquete.matches(args.getPaquete())) { invoke.reject("Paquete inválido"); return; }
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(args.getPaquete());
        if (intent == null) {
            invoke.reject("No se encontró la app (¿se desinstaló?).");
            return;
        }
        // Si viene un token, viaja como extras para el juego.
        if (args.getToken().length() > 0 && args.getApi().startsWith("https://")) {
            int largo = args.getJuego().length();
            if (largo >= 1 && largo < 65) {
                intent.putExtra("SIBERION_API_URL", args.getApi());
                intent.putExtra("SIBERION_GAME_ID", args.getJuego());
                intent.putExtra("SIBERION_LAUNCH_TOKEN", args.getToken());
            }
        }
        activity.startActivity(intent);
        invoke.resolve();
    }

    /** Abre el panel en la web. */
    @Command
    public void panel(final Invoke invoke) {
        PanelArgs args = invoke.parseArgs(PanelArgs.class);
        // The code is validated before it is placed in the URL fragment.
        if (!PortalCodes.PATTERN.matches(args.getCodigo())) { invoke.reject("Código inválido"); return; }
        final String url = "https://tienda.example" + (args.getAdmin() ? "/portal/admin" : "/portal")
            + "#panel=" + args.getCodigo();
        final Uri uri = Uri.parse(url);
        activity.runOnUiThread(() -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            invoke.resolve();
        });
    }

    /** Datos del celular: versión de Android y ABIs que soporta. */
    @Command
    public void dispositivo(Invoke invoke) {
        JSObject out = new JSObject();
        out.put("sdk", Build.VERSION.SDK_INT);
        out.put("abis", new JSArray(Arrays.asList(Build.SUPPORTED_ABIS)));
        out.put("version", Build.VERSION.RELEASE);
        invoke.resolve(out);
    }

    // ─── Juegos web ──────────────────────────────────────────────────────────

    /** Archivo local de un juego web: `<filesDir>/juegos-web/<sha256>.zip`. */
    public final File gameZipFile(String sha) {
        File dir = new File(activity.getFilesDir(), "juegos-web");
        dir.mkdirs();
        // The file is named by its content hash, so one build of a game always maps to one file
        // and a different build to another.
        return new File(dir, sha + ".zip");
    }

    /** ¿El juego web ya está acá? */
    @Command
    public void webDescargado(Invoke invoke) {
        ShaArgs args = invoke.parseArgs(ShaArgs.class);
        String sha = args.getSha256().toLowerCase(Locale.ROOT);
        if (!formatoSha256.matches(sha)) { invoke.reject("SHA-256 inválido"); return; }
        invoke.resolve(new JSObject().put("descargado", gameZipFile(sha).exists()));
    }

    /** Borra el zip de un juego web y lo que haya quedado a medio bajar. */
    @Command
    public void borrarWeb(Invoke invoke) {
        ShaArgs args = invoke.parseArgs(ShaArgs.class);
        String sha = args.getSha256().toLowerCase(Locale.ROOT);
        if (!formatoSha256.matches(sha)) { invoke.reject("SHA-256 inválido"); return; }
        // Deleting a missing file just returns false, so this resolves even when nothing was
        // there.
        gameZipFile(sha).delete();
        File dir = new File(activity.getFilesDir(), "juegos-web");
        dir.mkdirs();
        new File(dir, sha + ".part").delete();
        invoke.resolve();
    }

    /** Baja el zip de un juego web. Vuelve de una apenas arranca: lo que muestra lo da `progreso`. */
    @Command
    public void descargarWeb(Invoke invoke) {
        DescargarWebArgs args = invoke.parseArgs(DescargarWebArgs.class);
        String sha = args.getSha256().toLowerCase(Locale.ROOT);
        String urlHost = "";
        try { urlHost = new URL(args.getUrl()).getHost(); } catch (Exception ignorá) { /* falla en el if */ }
        if (!args.getUrl().startsWith("https://")
            || (!urlHost.endsWith(".r2.cloudflarestorage.com") && !urlHost.equals("media.tienda.example"))) {
            invoke.reject("Origen de la descarga no permitido");
            return;
        }
        if (!formatoSha256.matches(sha)) { invoke.reject("SHA-256 inválido"); return; }
        DownloadState en = descargas.get(args.getId());
        // Only bajando and verificando count as busy here, since the web flow has no install or
        // confirmation phase.
        if (en != null && Arrays.asList("bajando", "verificando").contains(en.fase)) {
            invoke.resolve();
            return;
        }
        cancelados.remove(args.getId());
        final DownloadState estado = new DownloadState(8, args.getTamano(), "bajando");
        descargas.put(args.getId(), estado);
        invoke.resolve();
        BackgroundTasks.launch("tienda-descarga-web", new DownloadWebTask(this, sha, args, estado));
    }

    /** Comparte un link por el menú del celular. */
    @Command
    public void compartir(final Invoke invoke) {
        CompartirArgs args = invoke.parseArgs(CompartirArgs.class);
        // Only https links on tienda.example match, with a path of 1 to 200 characters from
        // letters, digits and / _ % . -. A query string or a fragment can never match. The shared
        // text is "<texto>: <url>".
        Pattern dueño = Pattern.compile("^https://tienda\\.example/[A-Za-z0-9/_%.-]{1,200}$");
        if (!dueño.matcher(args.getUrl()).matches()) { invoke.reject("Link no permitido"); return; }
        if (args.getTexto().length() > 200 || args.getTitulo().length() > 200) { invoke.reject("Texto muy largo"); return; }
        Intent enviar = new Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, args.getTexto() + ": " + args.getUrl())
            .putExtra(Intent.EXTRA_SUBJECT, args.getTitulo());
        // An empty title passes null, which leaves the chooser with the system's default title.
        Intent menu = Intent.createChooser(enviar, args.getTitulo().isEmpty() ? null : args.getTitulo());
        try {
            activity.startActivity(menu);
            invoke.resolve();
        } catch (Exception e) {
            invoke.reject("No hay apps para compartir");
        }
    }

    /** Lanza el juego web en su propia activity. */
    @Command
    public void jugarWeb(Invoke invoke) {
        JugarWebArgs args = invoke.parseArgs(JugarWebArgs.class);
        String sha = args.getSha256().toLowerCase(Locale.ROOT);
        if (!formatoSha256.matches(sha)) { invoke.reject("SHA-256 inválido"); return; }
        File zip = gameZipFile(sha);
        if (!zip.exists()) { invoke.reject("El juego no está bajado"); return; }
        Intent intent = new Intent(activity, JuegoWebActivity.class)
            .putExtra("zip", zip.getPath())
            .putExtra("gameId", args.getGameId())
            .putExtra("slug", args.getSlug())
            .putExtra("nombre", args.getNombre())
            .putExtra("jugador", args.getJugador())
            .putExtra("api", args.getApi())
            .putExtra("token", args.getToken() == null ? "" : args.getToken())
            .putExtra("orientacion", args.getOrientacion())
            .putExtra("dominios", args.getDominios());
        // Cuando la activity del juego se cierra, la llamada se responde en "alTerminarJuego".
        startActivityForResult(invoke, intent, "alTerminarJuego");
    }

    /** Se cerró el juego web: responde la llamada de `jugarWeb`. */
    @ActivityCallback
    private void alTerminarJuego(Invoke invoke, ActivityResult result) {
        invoke.resolve();
    }

    // ─── Permiso de instalar ────────────────────────────────────────────────

    /** ¿La app ya tiene permiso para instalar paquetes? */
    @Command
    public void permiso(Invoke invoke) {
        JSObject out = new JSObject();
        out.put("concedido", activity.getPackageManager().canRequestPackageInstalls());
        invoke.resolve(out);
    }

    /** Abre la pantallita del sistema para dar el permiso de instalar. */
    @Command
    public void pedirPermiso(Invoke invoke) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        invoke.resolve();
    }

    // ─── Descarga + verificación ────────────────────────────────────────────

    /**
     * Baja `url` a `destino`, retomando desde lo que ya haya en el archivo (Range). Corta sin error
     * si el id se cancela en el medio.
     */
    public final void bajar(String url, File destino, DownloadState estado, String id) throws Exception {
        // The resume point is the current file size. With 1000 bytes on disk the request carries
        // "bytes=1000-". A missing or empty file sends no Range header and starts at 0.
        long bajados = destino.exists() ? destino.length() : 0L;
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setConnectTimeout(15000);
        conexion.setReadTimeout(30000);
        if (bajados > 0L) {
            conexion.setRequestProperty("Range", "bytes=" + bajados + "-");
        }
        int codigo = conexion.getResponseCode();
        // A 416 returns normally without touching the file, so the caller goes on as if the
        // download were complete.
        if (codigo == 416) {
            // 416: no queda nada por bajar desde ese punto.
            estado.bytes = bajados;
            conexion.disconnect();
            return;
        }
        if (codigo != 200 && codigo != 206) {
            conexion.disconnect();
            throw new Exception(codigo == 403 ? "El link de descarga venció: probá de nuevo." : "HTTP " + codigo);
        }
        // 206: el servidor respetó el Range y se sigue al final del archivo; si no, se baja de cero.
        boolean continua = codigo == 206;
        // On a 200 the count resets and the stream below opens with append set to false, which
        // truncates the file. A server that ignores Range therefore never leaves old bytes in
        // front of the new ones.
        if (!continua) {
            bajados = 0L;
        }
        estado.bytes = bajados;
        // The total comes from Content-Length only on a fresh 200, and only when the caller gave
        // no size. On a 206 the header would cover just the remainder. getContentLengthLong
        // returns -1 when the header is missing.
        if (!continua && estado.total <= 0L) {
            estado.total = conexion.getContentLengthLong();
        }
        try (InputStream entrada = conexion.getInputStream();
             FileOutputStream salida = new FileOutputStream(destino, continua)) {
            byte[] buffer = new byte[262144];
            while (true) {
                // Cancellation is checked before each read of up to 256 KiB, so at most one more
                // chunk is written after cancelar. The method returns without throwing and leaves
                // whatever was written on disk.
                if (cancelados.contains(id)) {
                    conexion.disconnect();
                    return;
                }
                int leidos = entrada.read(buffer);
                if (leidos < 0) {
                    break;
                }
                salida.write(buffer, 0, leidos);
                bajados += leidos;
                estado.bytes = bajados;
            }
        }
        conexion.disconnect();
    }

    /**
     * Chequea que el .apk bajado sea el publicado: mismo paquete, misma versión (si se pidió una) y
     * firmado con el certificado esperado (SHA-256 del certificado, en hexadecimal).
     */
    public final void verificarApk(File apk, String paquete, long versionCode, String certificado) throws Exception {
        PackageManager pm = activity.getPackageManager();
        int sdk = Build.VERSION.SDK_INT;
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(),
            sdk >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
        if (info == null) {
            throw new Exception("Android no pudo leer el APK bajado.");
        }
        if (!Objects.equals(info.packageName, paquete)) {
            throw new Exception("El APK bajado no es el publicado (paquete " + info.packageName + ").");
        }
        // A versionCode of 0 or less skips the version check. The package name and the signature
        // are always checked.
        if (versionCode > 0L
            && (sdk >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode) != versionCode) {
            throw new Exception("El APK bajado no es la versión publicada.");
        }
        // Firmas actuales más el historial de rotación de certificados.
        List<Signature> firmas = new ArrayList<>();
        // On P and later, both the current signers and the rotation history are collected. An APK
        // whose key was rotated therefore still matches when the expected fingerprint belongs to
        // an older certificate in its lineage. Below P, only the signatures array is read.
        if (sdk >= Build.VERSION_CODES.P) {
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo != null) {
                Signature[] actuales = signingInfo.getApkContentsSigners();
                if (actuales != null) firmas.addAll(Arrays.asList(actuales));
                Signature[] historial = signingInfo.getSigningCertificateHistory();
                if (historial != null) firmas.addAll(Arrays.asList(historial));
            }
        } else if (info.signatures != null) {
            firmas.addAll(Arrays.asList(info.signatures));
        }
        // An APK with no readable signature is rejected here, so it never reaches a comparison
        // against an empty list.
        if (firmas.isEmpty()) {
            throw new Exception("Android no pudo leer la firma del APK bajado: no se instala.");
        }
        List<String> huellas = new ArrayList<>(firmas.size());
        for (Signature firma : firmas) {
            // The fingerprint is the SHA-256 of the certificate's encoded bytes. Its 32 bytes
            // become 64 hex characters, the same shape formatoSha256 accepts.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(firma.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte unsigned and zero-padded, so 10 becomes "0a" and -1
                // becomes "ff".
                hex.append(String.format("%02x", b));
            }
            huellas.add(hex.toString());
        }
        // This is an exact string match, so the expected value must already be lowercase hex, as
        // descargar makes it.
        if (!huellas.contains(certificado)) {
            throw new Exception("La firma del APK bajado no es la del desarrollador: no se instala.");
        }
    }

    /** SHA-256 de un archivo, en hexadecimal en minúsculas. */
    public static String sha256DeArchivo(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream entrada = new FileInputStream(file)) {
            // The file is read in 1 MiB chunks until read returns -1. The result has the same
            // lowercase, 64-character form that formatoSha256 checks.
            byte[] buffer = new byte[1048576];
            int leidos;
            while ((leidos = entrada.read(buffer)) >= 0) {
                digest.update(buffer, 0, leidos);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
