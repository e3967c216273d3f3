/*
 * Reports night mode from the uiMode of the current configuration, returned as a boxed Boolean
 * typed as Object. DEFAULT is one shared instance.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Tells whether the configuration is in night mode. */
public final class ThemeResolver {

  public static final ThemeResolver DEFAULT = new ThemeResolver();

  public final Object resolve(Resources resources) {
    // Masks to the night bits only, so NO or UNDEFINED give false.
    int night = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return night == Configuration.UI_MODE_NIGHT_YES;
  }
}
