package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class IterableUtils {

  /** The distinct elements, in the order first met. */
  public static Set toSet(Iterable elements) {
    Set set = new LinkedHashSet();
    for (Object element : elements) {
      set.add(element);
    }
    return set;
  }

  /** The first element; an empty iterable throws NoSuchElementException. */
  public static Object first(Iterable elements) {
    return elements.iterator().next();
  }
}
