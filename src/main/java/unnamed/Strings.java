package unnamed;

public abstract class Strings {

  /** Always throws: the property {@code name} was read before it was set. */
  public static void throwUninitialized(String name) {
    throw new IllegalStateException("property " + name + " has not been initialized");
  }

  /** Null-safe equality: two nulls are equal. */
  public static boolean equals(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }
}
