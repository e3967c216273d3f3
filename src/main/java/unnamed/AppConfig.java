package unnamed;

import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

/** Hands a new push token to the page as the avisos plugin's "token" event. */
public final class AppConfig {

  public final Plugin plugin;

  public AppConfig(Plugin plugin) {
    this.plugin = plugin;
  }

  public void updateToken(String token) {
    JSObject data = new JSObject();
    data.put("token", token);
    plugin.trigger("token", data);
  }
}
