package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.cylador.instalador.DescargarWebArgs;
import com.cylador.instalador.IdArgs;
import com.cylador.instalador.InstaladorPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Trabajo de fondo del instalador. Variante 0: baja el zip de un juego web y lo verifica.
 * Variante 1: le pasa el .apk ya bajado al instalador del sistema.
 */
public final class DownloadWebTask implements Runnable {

    private final int variante;
    private final InstaladorPlugin plugin;
    private final DownloadState estado;
    private final String sha;
    private final DescargarWebArgs args;
    private final File apk;
    private final IdArgs idArgs;

    public DownloadWebTask(InstaladorPlugin plugin, String sha, DescargarWebArgs args, DownloadState estado) {
        this(0, plugin, estado, sha, args, null, null);
    }

    public DownloadWebTask(InstaladorPlugin plugin, DownloadState estado, File apk, IdArgs idArgs, int variante) {
        this(variante, plugin, estado, null, null, apk, idArgs);
    }

    private DownloadWebTask(int variante, InstaladorPlugin plugin, DownloadState estado, String sha,
                            DescargarWebArgs args, File apk, IdArgs idArgs) {
        this.variante = variante;
        this.plugin = plugin;
        this.estado = estado;
        this.sha = sha;
        this.args = args;
        this.apk = apk;
        this.idArgs = idArgs;
    }

    @Override
    public void run() {
        try {
            if (variante == 1) instalar(); else bajarJuego();
        } catch (Exception e) {
            estado.error = e.getMessage();
            estado.fase = "error";
        }
    }

    private void bajarJuego() throws Exception {
        String id = args.getId();
        File dir = new File(plugin.activity.getFilesDir(), "juegos-web");
        dir.mkdirs();
        File parcial = new File(dir, sha + ".part");
        // Si falla la red, el parcial queda para retomarlo con Range al reintentar.
        if (!DownloadTask.bajarParcial(plugin, args.getUrl(), parcial, estado, id)) return;
        estado.fase = "verificando";
        plugin.parciales.remove(id);
        if (!InstaladorPlugin.sha256DeArchivo(parcial).equals(sha)) {
            parcial.delete();
            throw new Exception("El archivo bajado no coincide con el publicado (SHA-256).");
        }
        if (!parcial.renameTo(plugin.gameZipFile(sha))) {
            parcial.delete();
            throw new Exception("No pude guardar el juego bajado.");
        }
        estado.fase = "listo";
    }

    private void instalar() throws Exception {
        enviarASesion(plugin.activity, apk, new Intent(plugin.acción).putExtra("id", idArgs.getId()));
    }

    /** Le pasa el .apk a una sesión del instalador del sistema; el estado llega por el intent resultado. */
    static void enviarASesion(Activity activity, File apk, Intent resultado) throws Exception {
        PackageInstaller instalador = activity.getPackageManager().getPackageInstaller();
        int sesion = instalador.createSession(
            new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session s = instalador.openSession(sesion)) {
            // El stream se cierra antes del commit.
            try (InputStream entrada = new FileInputStream(apk);
                 OutputStream salida = s.openWrite("base.apk", 0, apk.length())) {
                StreamUtils.copy(entrada, salida, 262144);
            }
            // El sistema le agrega el estado al intent: por eso FLAG_MUTABLE. La sesión como código
            // de pedido: dos instalaciones a la vez no se pisan los extras.
            PendingIntent aviso = PendingIntent.getBroadcast(activity, sesion,
                resultado.setPackage(activity.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            s.commit(aviso.getIntentSender());
        }
    }
}
