package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

/** A read-only list of the given elements; its list iterator is a ListIteratorAdapter. */
public final class ImmutableList extends AbstractList {
  public final Object[] elements;

  public ImmutableList(Object... elements) {
    this.elements = elements.clone();
  }

  @Override
  public final int size() {
    return elements.length;
  }

  @Override
  public final Object get(int index) {
    return elements[index];
  }

  @Override
  public final ListIterator listIterator(int index) {
    return new ListIteratorAdapter(this, index);
  }
}
