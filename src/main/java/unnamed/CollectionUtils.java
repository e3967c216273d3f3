package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CollectionUtils {

  /** Returns the builder marked read-only, or the shared empty instance if it holds nothing. */
  public static ResponseBuilder seal(ResponseBuilder builder) {
    // Callers must use the returned instance; an empty builder is still sealed but replaced.
    builder.prepare();

    // Mark the builder as read-only; an empty one is replaced by the shared empty instance.
    builder.sealed = true;
    return builder.count > 0 ? builder : ResponseBuilder.EMPTY;
  }

  /** The initial capacity of a hash map expected to hold {@code size} entries. */
  public static int initialCapacity(int size) {
    // A negative size is passed through, so the LinkedHashMap constructor rejects it with
    // IllegalArgumentException.
    if (size < 0) {
      return size;
    }
    if (size < 3) {
      return size + 1;
    }
    // 2^30 is the largest table HashMap allocates; larger sizes ask for Integer.MAX_VALUE.
    if (size < 1073741824) {
      // Divides by the 0.75 load factor so size entries fit without resizing; 12 gives 17.
      return (int) ((float) size / 0.75f + 1.0f);
    }
    return Integer.MAX_VALUE;
  }

  /** Builds an insertion-ordered map from the given pairs. */
  public static Map mapOf(final KeyValuePair... entries) {
    Map map;

    // With duplicate keys the later value wins, but the key keeps its first position.
    if (entries.length > 0) {
      map = new LinkedHashMap<>(initialCapacity(entries.length));
      for (KeyValuePair pair : entries) {
        map.put(pair.key, pair.value);
      }
      return map;
    }

    map = EmptyCollections.EMPTY_MAP;

    return map;
  }

  public static Map mapOfList(final ArrayList entries) {

    switch (entries.size()) {
      case 0:
        return EmptyCollections.EMPTY_MAP;
      case 1:
        KeyValuePair entry = (KeyValuePair) entries.get(0);
        // getClass() calls act as null checks. One entry yields an immutable singleton map, while
        // two or more yield a new mutable LinkedHashMap.
        entry.getClass();
        Map map = Collections.singletonMap(entry.key, entry.value);
        map.getClass();
        return map;
      default:
        Map result = new LinkedHashMap<>(initialCapacity(entries.size()));
        int count = entries.size();
        for (int i = 0; i < count; i++) {
          KeyValuePair pair = (KeyValuePair) entries.get(i);
          result.put(pair.key, pair.value);
        }
        return result;
    }

  }

  /**
   * Returns a copy of {@code map}; an empty map gives the shared empty map and a single entry a
   * singleton map.
   */
  public static Map copyMap(LinkedHashMap map) {
    // A null map throws NullPointerException. Changes to a multi-entry copy do not affect the
    // argument.
    map.getClass();

    switch (map.size()) {
      case 0:
        return EmptyCollections.EMPTY_MAP;
      case 1:
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        singletonMap.getClass();
        return singletonMap;
      default:
        return new LinkedHashMap<>(map);
    }

  }
}
