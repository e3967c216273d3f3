package unnamed;

/** A system bar's scrim colours for light and dark mode, and how the mode is told. */
public final class BarStyle {

  public final int lightScrim;
  public final int darkScrim;
  public final ThemeResolver resolver;

  public BarStyle(int lightScrim, int darkScrim, ThemeResolver resolver) {
    this.lightScrim = lightScrim;
    this.darkScrim = darkScrim;
    this.resolver = resolver;
  }

  public final int scrim(boolean dark) {
    return dark ? darkScrim : lightScrim;
  }
}
