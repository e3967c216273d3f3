// Stand-in for the activity glue that the Tauri host generates for the app (MainActivity extends it).
package com.cylador.movil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.tauri.plugin.Plugin;

/**
 * Creates the web view, its client and the Ipc the page posts through, and routes activity results
 * back to the plugin that asked for them. The page itself is not loaded by this stand-in.
 */
public class TauriActivity extends Activity {

    public RustWebView webView;
    public RustWebViewClient webViewClient;
    public Ipc ipc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new RustWebView(this);
        webViewClient = new RustWebViewClient();
        webView.setWebViewClient(webViewClient);
        setContentView(webView);
        ipc = new Ipc(webView, webViewClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Plugin.deliverResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
