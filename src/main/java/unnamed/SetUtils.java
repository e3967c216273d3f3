package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetUtils {

  /** A set in the order given; repeated elements keep their first place. */
  public static Set setOf(Object... elements) {
    return new LinkedHashSet<>(Arrays.asList(elements));
  }

  /** A read-only set of one element. */
  public static Set singletonSetOf(Object element) {
    return Collections.singleton(element);
  }
}
