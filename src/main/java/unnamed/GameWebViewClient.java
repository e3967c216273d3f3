package unnamed;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylador.instalador.JuegoWebActivity;

import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;

/** Serves the game from its zip under the game's origin; only allowed hosts reach the network. */
public final class GameWebViewClient extends WebViewClient {

  public static final String HOST = "appassets.androidplatform.net";

  public final JuegoWebActivity activity;

  public GameWebViewClient(JuegoWebActivity activity) {
    this.activity = activity;
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    Uri url = request.getUrl();
    if (isGameOrigin(url)) {
      return serve(url.getPath());
    }
    String host = url.getHost();
    if (host != null && isAllowed(host.toLowerCase(Locale.ROOT))) {
      // null lets the WebView load it from the network.
      return null;
    }
    return JuegoWebActivity.errorResponse(403, "Forbidden");
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    // true cancels the navigation: the page stays inside the game.
    return !isGameOrigin(request.getUrl());
  }

  public final WebResourceResponse serve(String path) {
    String name = path == null || path.equals("/") ? "index.html" : path.substring(1);
    ZipEntry entry = activity.zipFile.getEntry(activity.basePath + name);
    if (entry == null || entry.isDirectory()) {
      return JuegoWebActivity.errorResponse(404, "Not Found");
    }
    String file = name.substring(name.lastIndexOf('/') + 1);
    int dot = file.lastIndexOf('.');
    String extension = dot == -1 ? "" : file.substring(dot + 1).toLowerCase(Locale.ROOT);
    String mime = (String) JuegoWebActivity.mimeTypes.get(extension);
    if (mime == null) {
      mime = "application/octet-stream";
    }
    String encoding = JuegoWebActivity.textExtensions.contains(extension) ? "utf-8" : null;
    try {
      return JuegoWebActivity.buildResponse(200, "OK", mime, encoding, activity.zipFile.getInputStream(entry), EmptyCollections.EMPTY_MAP);
    } catch (IOException e) {
      // An entry that cannot be read is answered as missing.
      return JuegoWebActivity.errorResponse(404, "Not Found");
    }
  }

  /** A plain entry is that exact host; "*.x" is any subdomain of x, not x itself. */
  public final boolean isAllowed(String host) {
    for (Object item : activity.allowedDomains) {
      String domain = (String) item;
      if (domain.startsWith("*.") ? host.endsWith(domain.substring(1)) : host.equals(domain)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isGameOrigin(Uri url) {
    return "https".equals(url.getScheme()) && HOST.equals(url.getHost());
  }
}
