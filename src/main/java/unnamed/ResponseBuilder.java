package unnamed;

/** A builder that CollectionUtils.seal makes read-only. */
public final class ResponseBuilder {
  /** The shared empty, sealed builder. */
  public static final ResponseBuilder EMPTY = new ResponseBuilder();

  public boolean sealed;
  public int count;

  static {
    EMPTY.sealed = true;
  }

  /** Refuses a sealed builder. */
  public final void prepare() {
    if (sealed) {
      throw new IllegalStateException("builder is sealed");
    }
  }
}
