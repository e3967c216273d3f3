package unnamed;

public abstract class MessageFormat {

  /** The message for a position outside 0..size, e.g. "index (5) must be between 0 and 3". */
  public static String format(int index, String name, int size) {
    return name + " (" + index + ") must be between 0 and " + size;
  }
}
