package unnamed;

/** The navigation bar's scrims: translucent white in light mode, translucent dark grey in dark mode. */
public final class BarColors {

  public static final int LIGHT_SCRIM = 0xE6FFFFFF;
  public static final int DARK_SCRIM = 0x801B1B1B;
}
