package unnamed;

/**
 * Metadata of a proto field: its number and its default type.
 */
public @interface ProtoOptions {

  /**
   * Has no default, so every use must give it.
   */
  public abstract int number();

  /**
   * Left out, it is DefaultType.DEFAULT.
   */
  public abstract DefaultType defaultType() default DefaultType.DEFAULT;
}
