package unnamed;

import java.util.Collection;

public abstract class CollectionSizeUtils {

  /** The size of a collection, or 10 for any other iterable (a capacity guess). */
  public static int sizeOrDefault(Iterable elements) {
    return elements instanceof Collection ? ((Collection) elements).size() : 10;
  }
}
