package unnamed;

/** The navigation bar's scrims: translucent white in light mode, translucent dark grey in dark mode. */
public final class BarColors {

  public static final int first = 0xE6FFFFFF;
  public static final int second = 0x801B1B1B;
}
