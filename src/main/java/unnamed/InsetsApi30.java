package unnamed;

import android.view.WindowInsetsController;

public final class InsetsApi30 {

  private InsetsApi30() {
  }

  /** Hidden bars come back for a moment when the user swipes from an edge. */
  public static void setSwipeBehavior(WindowInsetsController controller) {
    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
  }
}
