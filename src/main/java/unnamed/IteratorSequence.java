package unnamed;

import java.util.Iterator;

/** An Iterable that hands out the one iterator it was given. */
public final class IteratorSequence implements Iterable {
  public final Iterator iterator;

  /** The selector is kept from merged classes; there is one behaviour here. */
  public IteratorSequence(int selector, Iterator iterator) {
    this.iterator = iterator;
  }

  @Override
  public final Iterator iterator() {
    return iterator;
  }
}
