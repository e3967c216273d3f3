/*
 * Forwards messages from page JavaScript in a RustWebView to Rust.ipc, tagging each with the web
 * view's id and the client's current URL.
 */
package com.cylador.movil;

import android.webkit.JavascriptInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.IpcListener;
import unnamed.SetUtils;
import unnamed.WebMessaging;
import unnamed.WebViewFeatures;

public final class Ipc {

    public final RustWebView webView;
    public final RustWebViewClient webViewClient;

    public Ipc(RustWebView webView, RustWebViewClient webViewClient) {
        this.webView = webView;
        this.webViewClient = webViewClient;

        // The bridge is registered under the name "ipc": as a web message listener for origin "*"
        // when WEB_MESSAGE_LISTENER is supported, otherwise as a JavaScript interface exposing
        // postMessage.
        if (WebViewFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
            WebMessaging.addListener(webView, "ipc", SetUtils.singletonSetOf("*"), new IpcListener(7, this));
        } else {
            webView.addJavascriptInterface(this, "ipc");
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void postMessage(String message) {
        // Null messages are dropped before reaching Rust.
        if (message == null) return;

        Rust.ipc(webView.getWebViewId(), webViewClient.currentUrl, message);
    }

    public final static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final class Companion {
    }
}
