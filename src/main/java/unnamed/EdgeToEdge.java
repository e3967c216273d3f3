package unnamed;

import android.view.View;
import android.view.Window;

/** Draws the window behind the system bars (below API 28: system UI flags). */
public class EdgeToEdge {

  /** Content behind the bars, each bar with its style's scrim for the mode and icons to match. */
  public void apply(BarStyle statusStyle, BarStyle navStyle, Window window, View view,
      boolean statusDark, boolean navDark) {
    behindBars(window, view);
    window.setStatusBarColor(statusStyle.scrim(statusDark));
    window.setNavigationBarColor(navStyle.scrim(navDark));
    barIcons(window, view, !statusDark, !navDark);
  }

  /** Cut-out mode: none to set before API 28. */
  public void prepare(Window window) {
    // Display cut-outs have no window setting before API 28.
  }

  protected void behindBars(Window window, View view) {
    view.setSystemUiVisibility(view.getSystemUiVisibility()
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }

  /** Dark icons on a light bar. */
  protected void barIcons(Window window, View view, boolean lightStatus, boolean lightNav) {
    int flags = view.getSystemUiVisibility()
        & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    if (lightStatus) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    if (lightNav) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
    view.setSystemUiVisibility(flags);
  }
}
