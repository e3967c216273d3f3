// Stand-in for the web view client that the Tauri host generates for the app.
package com.cylador.movil;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Records the page's last URL, which Ipc sends with each message. */
public class RustWebViewClient extends WebViewClient {

    public volatile String currentUrl;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        currentUrl = url;
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
