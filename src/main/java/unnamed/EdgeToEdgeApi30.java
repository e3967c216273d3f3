/*
 * On API 30 and up, keeps the inherited apply order but swaps in window-level calls: prepare lets
 * content reach every cut-out edge, behindBars stops the decor fitting the bars instead of setting
 * layout flags, and barIcons sets each bar's light appearance through the insets controller.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/** API 30: the window stops fitting the bars, icons through WindowInsetsController, cut-outs always used. */
public class EdgeToEdgeApi30 extends EdgeToEdgeApi29 {

  @Override
  public void prepare(Window window) {
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    window.setAttributes(attributes);
  }

  @Override
  protected void behindBars(Window window, View view) {
    window.setDecorFitsSystemWindows(false);
  }

  @Override
  protected void barIcons(Window window, View view, boolean lightStatus, boolean lightNav) {
    WindowInsetsController controller = window.getInsetsController();
    int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
    // The mask limits the change to that one flag: passing 0 clears it, and the navigation bar's
    // appearance is left as it was.
    controller.setSystemBarsAppearance(lightStatus ? light : 0, light);
    light = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
    controller.setSystemBarsAppearance(lightNav ? light : 0, light);
  }
}
