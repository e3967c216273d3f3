package unnamed;

/** Small text builders, and the bindings that encoders are registered with. */
public abstract class ChannelUtils {

  /** The prefix followed by the number, e.g. "HTTP " and 404 give "HTTP 404". */
  public static String prefixed(int number, String prefix) {
    return prefix + number;
  }

  public static String join(String first, String separator, String second) {
    return first + separator + second;
  }

  /** The base followed by the suffix, e.g. 2 and "mensajes_v" give "mensajes_v2". */
  public static String buildId(int suffix, String base) {
    return base + suffix;
  }

  /** The exception for an object that no encoder is registered for. */
  public static RuntimeException failure(Object obj) {
    return new IllegalArgumentException("No encoder for " + obj.getClass().getName());
  }

  /** Binds a value to a type: the key is the type. */
  public static KeyValuePair bind(Class type, Object value) {
    return new KeyValuePair(type, value);
  }

  /** Places a value at an index: the key is the index. */
  public static KeyValuePair withIndex(Object value, int index) {
    return new KeyValuePair(index, value);
  }
}
