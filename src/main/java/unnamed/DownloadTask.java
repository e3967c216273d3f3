package unnamed;

import com.cylador.instalador.DescargarArgs;
import com.cylador.instalador.InstaladorPlugin;

import java.io.File;

/** Baja el .apk de un juego a un archivo parcial, lo verifica y lo deja listo para instalar. */
public final class DownloadTask implements Runnable {

    private final InstaladorPlugin plugin;
    private final String sha;
    private final DescargarArgs args;
    private final DownloadState estado;
    private final String certificado;

    public DownloadTask(InstaladorPlugin plugin, String sha, DescargarArgs args, DownloadState estado,
                        String certificado) {
        this.plugin = plugin;
        this.sha = sha;
        this.args = args;
        this.estado = estado;
        this.certificado = certificado;
    }

    @Override
    public void run() {
        String id = args.getId();
        File dir = new File(plugin.activity.getCacheDir(), "descargas");
        dir.mkdirs();
        // Nombrado por el SHA-256: una descarga repetida del mismo archivo sigue donde quedó.
        File parcial = new File(dir, sha + ".part");
        File apk = new File(dir, sha + ".apk");
        try {
            if (!bajarParcial(plugin, args.getUrl(), parcial, estado, id)) return;
        } catch (Exception e) {
            // Falla de red: el parcial queda para retomarlo con Range al reintentar.
            fallar(e.getMessage());
            return;
        }
        estado.fase = "verificando";
        try {
            if (!InstaladorPlugin.sha256DeArchivo(parcial).equals(sha)) {
                throw new Exception("El archivo bajado no coincide con el publicado (SHA-256).");
            }
            if (!parcial.renameTo(apk)) {
                throw new Exception("No pude guardar el APK bajado.");
            }
            plugin.verificarApk(apk, args.getPaquete(), args.getVersionCode(), certificado);
        } catch (Exception e) {
            // Un archivo que no pasa la verificación no sirve ni para retomar: se borra.
            parcial.delete();
            apk.delete();
            plugin.parciales.remove(id);
            fallar(e.getMessage());
            return;
        }
        plugin.apks.put(id, apk);
        plugin.parciales.remove(id);
        estado.fase = "listo";
    }

    /** Baja al archivo parcial; false si el id se canceló en el medio (el parcial ya se borró). */
    static boolean bajarParcial(InstaladorPlugin plugin, String url, File parcial, DownloadState estado,
                                String id) throws Exception {
        plugin.parciales.put(id, parcial);
        plugin.bajar(url, parcial, estado, id);
        if (!plugin.cancelados.contains(id)) return true;
        estado.fase = "cancelado";
        parcial.delete();
        plugin.parciales.remove(id);
        return false;
    }

    private void fallar(String mensaje) {
        estado.error = mensaje;
        estado.fase = "error";
    }
}
