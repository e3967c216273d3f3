package unnamed;

import android.view.Window;
import android.view.WindowManager;

/** API 28: content also goes into the short edges' cut-outs. */
public class EdgeToEdgeApi28 extends EdgeToEdge {

  @Override
  public void prepare(Window window) {
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    window.setAttributes(attributes);
  }
}
