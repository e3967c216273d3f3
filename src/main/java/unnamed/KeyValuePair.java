package unnamed;

/** Two values carried together, such as a status and a body, or a map key and its value. */
public final class KeyValuePair {
  public final Object key;
  public final Object value;

  public KeyValuePair(Object key, Object value) {
    this.key = key;
    this.value = value;
  }
}
