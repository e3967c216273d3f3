package unnamed;

/** Supplies a fixed int. */
public final class IntFactory {
  public final int value;

  public IntFactory(int value) {
    this.value = value;
  }
}
