package unnamed;

import java.util.Collections;
import java.util.Map;

/** The shared empty, read-only map. */
public abstract class EmptyCollections {
  public static final Map EMPTY_MAP = Collections.emptyMap();
}
