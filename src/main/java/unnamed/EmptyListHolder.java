package unnamed;

import java.util.Collections;
import java.util.List;

/** The shared empty, read-only list. */
public abstract class EmptyListHolder {
  public static final List INSTANCE = Collections.emptyList();
}
