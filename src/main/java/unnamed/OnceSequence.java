package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** An Iterable that may be iterated once: a second iterator() call throws. */
public final class OnceSequence implements Iterable {
  public final AtomicReference<Iterable> sequence;

  public OnceSequence(Iterable sequence) {
    this.sequence = new AtomicReference<>(sequence);
  }

  @Override
  public final Iterator iterator() {
    Iterable source = sequence.getAndSet(null);
    if (source == null) {
      throw new IllegalStateException("This sequence can be consumed only once.");
    }
    return source.iterator();
  }
}
