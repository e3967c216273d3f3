package unnamed;

import java.util.NoSuchElementException;

public abstract class IteratorUtils {

  /** Always throws: the iterator has no element left in that direction. */
  public static void throwNoSuchElement() {
    throw new NoSuchElementException();
  }
}
