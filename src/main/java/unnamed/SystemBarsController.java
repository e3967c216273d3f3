package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/** Shows and hides the system bars: variant 0 through the legacy flags, 1 through API 30's controller. */
public final class SystemBarsController {

  public final Window window;
  public final SoftKeyboardController keyboard;
  public final int variant;
  /** The window's WindowInsetsController (variant 1 only; Object so older systems load the class). */
  public final Object insetsController;

  public SystemBarsController(Window window, SoftKeyboardController keyboard, int variant) {
    this.window = window;
    this.keyboard = keyboard;
    this.variant = variant;
    this.insetsController = variant == 1 ? window.getInsetsController() : null;
  }

  public final void hideSystemBars() {
    if (variant == 1) {
      ((WindowInsetsController) insetsController).hide(WindowInsets.Type.systemBars());
    } else {
      setSystemUiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }

  public final void setSystemUiFlag(int flag) {
    View decor = window.getDecorView();
    decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flag);
  }

  public final void clearSystemUiFlag(int flag) {
    View decor = window.getDecorView();
    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flag);
  }
}
