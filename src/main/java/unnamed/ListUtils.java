package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class ListUtils {

  /** A read-only list of one element. */
  public static List singletonListOf(Object element) {
    return Collections.singletonList(element);
  }
}
