package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import com.cylador.instalador.JuegoWebActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The game's "siberionNativo" bridge: {"id", "metodo", "args"} in, {"id", "ok", ...} out. */
public final class BridgeMessageListener implements WebViewCompat.WebMessageListener {

  public final JuegoWebActivity activity;

  public BridgeMessageListener(int variant, JuegoWebActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy) {
    BridgeReply reply = new BridgeReply(replyProxy);
    String text = message.getData();
    // Calls may touch the network and files, so they run off the UI thread.
    BackgroundTasks.launch("siberion-web-puente", () -> answer(text, reply));
  }

  public final void answer(String text, BridgeReply reply) {
    Object id = null;
    JSONObject result = null;
    String error = null;
    try {
      JSONObject call = new JSONObject(text);
      id = call.opt("id");
      JSONArray args = call.optJSONArray("args");
      result = activity.handleBridgeCall(call.optString("metodo"), args == null ? new JSONArray() : args, reply);
    } catch (Exception e) {
      // A BridgeException's message is meant for the game; others show theirs when they have one.
      error = e.getMessage();
      if (error == null || error.isEmpty()) {
        error = "No se pudo completar la operación.";
      }
    }
    try {
      JSONObject out = new JSONObject().put("id", id).put("ok", error == null);
      reply.send(error == null ? out.put("resultado", result) : out.put("error", error));
    } catch (JSONException e) {
      // put only refuses non-finite numbers, and none is put here.
      throw new IllegalStateException(e);
    }
  }
}
