package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.webkit.JavaScriptReplyProxy;

import org.json.JSONObject;

/** Sends messages back to the game; the reply proxy must be used on the UI thread. */
public final class BridgeReply {

  public final JavaScriptReplyProxy proxy;
  public final Handler handler = new Handler(Looper.getMainLooper());

  public BridgeReply(JavaScriptReplyProxy proxy) {
    this.proxy = proxy;
  }

  public final void send(JSONObject message) {
    String text = message.toString();
    handler.post(() -> proxy.postMessage(text));
  }
}
