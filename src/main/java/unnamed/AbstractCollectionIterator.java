package unnamed;

import java.util.Iterator;

/** Base of the read-only iterators: remove is not supported. */
public abstract class AbstractCollectionIterator implements Iterator {

  /** The selector is kept from merged classes; there is one behaviour here. */
  protected AbstractCollectionIterator(int selector) {
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
