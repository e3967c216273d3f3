package unnamed;

import android.view.View;
import android.view.Window;

/** API 29: the bars' own contrast scrims are turned off, the styles' scrims give the contrast. */
public class EdgeToEdgeApi29 extends EdgeToEdgeApi28 {

  @Override
  public void apply(BarStyle statusStyle, BarStyle navStyle, Window window, View view,
      boolean statusDark, boolean navDark) {
    super.apply(statusStyle, navStyle, window, view, statusDark, navDark);
    window.setStatusBarContrastEnforced(false);
    window.setNavigationBarContrastEnforced(false);
  }
}
