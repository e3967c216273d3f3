package unnamed;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

public final class WebMessaging {

  private WebMessaging() {
  }

  /** Exposes a JavaScript object of that name to pages from the given origins. */
  @SuppressWarnings("unchecked")
  public static void addListener(WebView webView, String name, Set origins, WebViewCompat.WebMessageListener listener) {
    WebViewCompat.addWebMessageListener(webView, name, origins, listener);
  }
}
