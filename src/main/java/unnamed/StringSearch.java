package unnamed;

public abstract class StringSearch {

  /** The last index of {@code c} in the text, or -1; the selector is kept from merged calls. */
  public static int lastIndexOf(String text, char c, int selector) {
    return text.lastIndexOf(c);
  }
}
