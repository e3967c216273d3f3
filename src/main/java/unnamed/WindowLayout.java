/*
 * Makes window content draw behind the status and navigation bars. On API 30 and later it turns
 * off decor fitting. Earlier it adds the stable, hide-navigation and fullscreen layout flags.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class WindowLayout {

  private WindowLayout() {
  }

  /** Lays the content out behind the status and navigation bars. */
  public static void extendBehindSystemBars(Window window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      window.setDecorFitsSystemWindows(false);
    } else {
      View decor = window.getDecorView();
      // ORs with the current visibility so flags already set are kept.
      decor.setSystemUiVisibility(decor.getSystemUiVisibility()
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
  }
}
