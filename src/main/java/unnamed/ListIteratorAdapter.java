/*
 * A read-only ListIterator over an ImmutableList whose cursor starts at a given position and moves
 * in both directions; add and set are rejected.
 */
package unnamed;

import java.util.ListIterator;

public final class ListIteratorAdapter extends AbstractCollectionIterator implements ListIterator {

  public final ImmutableList list;
  /**
   * The size is captured once at construction, and the bounds checks use it rather than asking the
   * list again.
   */
  public final int size;
  public int index;

  public ListIteratorAdapter(ImmutableList list, int start) {
    super(2);
    int size = list.size();
    // Start may equal size, which places the cursor after the last element: with three items and
    // start 3, hasNext is false and previous returns item 2, leaving index at 2.
    if (start < 0 || start > size) {
      throw new IndexOutOfBoundsException(MessageFormat.format(start, "index", size));
    }
    this.size = size;
    this.index = start;
    this.list = list;
  }

  public final Object getItem(int index) {
    return list.get(index);
  }

  @Override
  public final void add(Object obj) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean hasNext() {
    return index < size;
  }

  @Override
  public final boolean hasPrevious() {
    return index > 0;
  }

  @Override
  public final Object next() {
    if (hasNext()) {
      Object item = getItem(index);
      index++;
      return item;
    } else {
      IteratorUtils.throwNoSuchElement();
      return null;
    }
  }

  @Override
  public final int nextIndex() {
    return index;
  }

  @Override
  public final Object previous() {
    if (hasPrevious()) {
      index--;
      return getItem(index);
    } else {
      IteratorUtils.throwNoSuchElement();
      return null;
    }
  }

  @Override
  public final int previousIndex() {
    return index - 1;
  }

  @Override
  public final void set(Object obj) {
    throw new UnsupportedOperationException();
  }
}
