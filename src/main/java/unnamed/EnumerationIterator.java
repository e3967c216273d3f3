/*
 * Lets an Enumeration be walked by Iterator code, with each call forwarded to the wrapped
 * enumeration and nothing buffered.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

/** An Iterator over an Enumeration; remove is not supported. */
public final class EnumerationIterator implements Iterator {
  public final Enumeration enumeration;

  public EnumerationIterator(Enumeration enumeration) {
    this.enumeration = enumeration;
  }

  @Override
  public final boolean hasNext() {
    return enumeration.hasMoreElements();
  }

  @Override
  public final Object next() {
    // Past the end, nextElement throws NoSuchElementException, which matches what Iterator's
    // contract expects.
    return enumeration.nextElement();
  }
}
