package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import com.cylador.movil.Ipc;

/** Hands the text of each message the page posts to "ipc" on to Ipc.postMessage. */
public final class IpcListener implements WebViewCompat.WebMessageListener {

  public final int variant;
  public final Ipc ipc;

  public IpcListener(int variant, Ipc ipc) {
    this.variant = variant;
    this.ipc = ipc;
  }

  @Override
  public final void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin,
      boolean isMainFrame, JavaScriptReplyProxy replyProxy) {
    ipc.postMessage(message.getData());
  }
}
