package unnamed;

import android.view.View;

/** The view whose window the soft keyboard belongs to. */
public final class SoftKeyboardController {

  public final View view;

  public SoftKeyboardController(View view) {
    this.view = view;
  }
}
