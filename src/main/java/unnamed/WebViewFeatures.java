package unnamed;

import androidx.webkit.WebViewFeature;

public final class WebViewFeatures {

  private WebViewFeatures() {
  }

  /** Whether the installed WebView supports the androidx.webkit feature of that name. */
  public static boolean isSupported(String feature) {
    return WebViewFeature.isFeatureSupported(feature);
  }
}
