package unnamed;

/** A unit of encoded data; codecs may set its value. */
public final class Token {
  public Object value;
}
