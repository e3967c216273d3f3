// Stand-in for the web view class that the Tauri host generates for the app.
package com.cylador.movil;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicInteger;

/** The app's web view, known to Rust by its id while it lives. */
public class RustWebView extends WebView {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int webViewId = nextId.getAndIncrement();

    public RustWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        Rust.webViews.put(webViewId, this);
    }

    public int getWebViewId() {
        return webViewId;
    }

    @Override
    public void destroy() {
        Rust.webViews.remove(webViewId);
        super.destroy();
    }
}
