/*
 * Applies the install-session status broadcast for one download, named by its "id" extra, to that
 * download's DownloadState in the plugin's descargas map. A pending-user-action status stores the
 * confirmation Intent in pendientes under the same id and sets the phase "esperando". Any other
 * status removes that stored Intent and sets "instalado", "cancelado" or "error", the last with
 * the system message or a default text.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.cylador.instalador.InstaladorPlugin;

/** Recibe cómo terminó una instalación y lo pasa al estado de esa descarga. */
public final class InstallReceiver extends BroadcastReceiver {

    private final InstaladorPlugin plugin;

    public InstallReceiver(int variante, InstaladorPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        DownloadState estado = id == null ? null : plugin.descargas.get(id);
        // Ignores a missing id, an unknown id or a missing status, leaving every state unchanged.
        if (estado == null || !intent.hasExtra(PackageInstaller.EXTRA_STATUS)) return;
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // La pantalla de confirmación queda para el botón "Confirmar".
            Intent pantalla = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (pantalla != null) plugin.pendientes.put(id, pantalla);
            estado.fase = "esperando";
            return;
        }
        // Drops the stored confirmation screen, since a final status leaves nothing to confirm.
        plugin.pendientes.remove(id);
        if (status == PackageInstaller.STATUS_SUCCESS) {
            estado.fase = "instalado";
        } else if (status == PackageInstaller.STATUS_FAILURE_ABORTED) {
            estado.fase = "cancelado";
        } else {
            String mensaje = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            estado.error = mensaje != null ? mensaje : "La instalación falló.";
            estado.fase = "error";
        }
    }
}
