/*
 * Fetches version.json from the plugin's baseUrl and resolves the call with the body parsed as a
 * JSON object. A non-2xx status rejects with "HTTP <code>". Any exception, including a body that
 * is not a JSON object, rejects with its message. The connection is disconnected in every case.
 */
package unnamed;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.cylador.actualizador.ActualizadorPlugin;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Baja `version.json` del servidor de actualizaciones y lo responde tal cual. */
public final class VersionCallback implements Runnable {
  private final ActualizadorPlugin plugin;
  private final Invoke invoke;

  public VersionCallback(final int variante, final ActualizadorPlugin plugin, final Invoke invoke) {
    this.plugin = plugin;
    this.invoke = invoke;
  }

  @Override
  public void run() {
    HttpURLConnection conexion = null;
    try {
      // Joins baseUrl to the file name without a separator, so baseUrl needs its trailing slash.
      conexion = (HttpURLConnection) new URL(plugin.baseUrl + "version.json").openConnection();
      conexion.setConnectTimeout(15000);
      conexion.setReadTimeout(30000);
      final int codigo = conexion.getResponseCode();
      if (codigo < 200 || codigo > 299) {
        invoke.reject("HTTP " + codigo);
        return;
      }
      final String cuerpo;
      try (InputStream entrada = conexion.getInputStream()) {
        // Reads the whole body and decodes it as UTF-8 before parsing.
        cuerpo = new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
      }
      invoke.resolve(new JSObject(cuerpo));
    } catch (Exception e) {
      invoke.reject(e.getMessage() != null ? e.getMessage() : e.toString());
    } finally {
      // Checks for null because the URL or openConnection may throw before a connection exists.
      if (conexion != null) conexion.disconnect();
    }
  }
}
