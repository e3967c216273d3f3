package unnamed;

/** The panel code placed after "#panel=". */
public abstract class PortalCodes {
  /** A URL-safe token: one or more letters, digits, "-" or "_". */
  public static final TextPattern PATTERN = new TextPattern("^[A-Za-z0-9_-]+$");
}
