/*
 * Downloads an update APK into the activity's cache directory, checks its SHA-256 against the
 * expected hash and, on a match, registers a receiver for a package-specific result action before
 * handing the file to DownloadWebTask.enviarASesion along with an Intent for that action. The
 * plugin call is resolved as soon as the hand-off returns. A hash mismatch, a non-2xx response or
 * any exception rejects the call with a message. The receiver then opens the system confirmation
 * screen on a pending-user-action status and unregisters itself on any other status.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import app.tauri.plugin.Invoke;

import com.cylador.actualizador.ActualizadorPlugin;
import com.cylador.actualizador.InstalarArgs;
import com.cylador.instalador.InstaladorPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Baja la actualización, chequea su SHA-256 y se la pasa al instalador del sistema. */
public final class InstallCallback implements Runnable {
  /**
   * Supplies the activity that owns the cache directory and receives the registration.
   */
  private final ActualizadorPlugin plugin;
  /**
   * Holds the download URL read in bajar.
   */
  private final InstalarArgs args;
  /**
   * Must be in the same form sha256DeArchivo returns, because String.equals is case-sensitive.
   */
  private final String sha;
  private final Invoke invoke;

  public InstallCallback(final ActualizadorPlugin plugin, final InstalarArgs args, final String sha,
      final Invoke invoke, final int variante) {
    this.plugin = plugin;
    this.args = args;
    this.sha = sha;
    this.invoke = invoke;
  }

  @Override
  public void run() {
    final Activity activity = plugin.activity;
    // Uses a fixed name, so each run overwrites the previous download.
    final File apk = new File(activity.getCacheDir(), "actualizacion.apk");
    try {
      bajar(apk);
      if (!InstaladorPlugin.sha256DeArchivo(apk).equals(sha)) {
        // Deletes the rejected file so it cannot be installed later.
        apk.delete();
        invoke.reject("La actualizaci\u00f3n bajada no coincide con su SHA-256");
        return;
      }
      // Prefixes the package name so the action is specific to this app.
      final String accion = activity.getPackageName() + ".ACTUALIZADOR_RESULTADO";
      // Registers before the hand-off, so a status sent right away is not missed.
      registrar(activity, accion);
      DownloadWebTask.enviarASesion(activity, apk, new Intent(accion));
      invoke.resolve();
    } catch (Exception e) {
      // Some exceptions have no message, so their toString is used as the rejection text.
      invoke.reject(e.getMessage() != null ? e.getMessage() : e.toString());
    }
  }

  private void bajar(final File destino) throws Exception {
    final HttpURLConnection conexion = (HttpURLConnection) new URL(args.getUrl()).openConnection();
    // Gives the connection 15 s to connect and 30 s between reads before failing.
    conexion.setConnectTimeout(15000);
    conexion.setReadTimeout(30000);
    try {
      final int codigo = conexion.getResponseCode();
      // Accepts only 2xx codes. For example, a 404 throws "HTTP 404", which run turns into the
      // rejection.
      if (codigo < 200 || codigo > 299) throw new Exception("HTTP " + codigo);
      try (InputStream entrada = conexion.getInputStream();
          OutputStream salida = new FileOutputStream(destino)) {
        // Copies through a 256 KiB buffer. The try-with-resources closes both streams, since copy
        // closes neither.
        StreamUtils.copy(entrada, salida, 262144);
      }
    } finally {
      // Runs disconnect even when the status check throws.
      conexion.disconnect();
    }
  }

  /** Escucha el estado de la sesión: si el sistema pide confirmación, abre su pantalla. */
  private static void registrar(final Activity activity, final String accion) {
    final BroadcastReceiver receptor = new BroadcastReceiver() {
      @Override
      @SuppressWarnings("deprecation")
      public void onReceive(final Context context, final Intent intent) {
        // Ignores broadcasts without a status, so the STATUS_FAILURE default below never decides
        // the outcome.
        if (!intent.hasExtra(PackageInstaller.EXTRA_STATUS)) return;
        final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
          // Terminó (bien o mal): ya no hay nada que escuchar.
          activity.unregisterReceiver(this);
          return;
        }
        final Intent pantalla = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (pantalla != null) {
          // Adds NEW_TASK so the system screen can start from a receiver context that may not be
          // an Activity.
          context.startActivity(pantalla.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
      }
    };
    final IntentFilter filtro = new IntentFilter(accion);
    // Uses the flag-taking overload only on API 33 and later. Older systems go through the
    // four-argument call, which drops the flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      ReceiverRegistry.registerReceiver(activity, receptor, filtro, null, null, Context.RECEIVER_NOT_EXPORTED);
    } else {
      LegacyReceiverRegistry.registerReceiver(activity, receptor, filtro, null, null,
          Context.RECEIVER_NOT_EXPORTED);
    }
  }
}
