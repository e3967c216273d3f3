package unnamed;

/** The default type of a proto field (see ProtoOptions). */
public enum DefaultType {
  DEFAULT
}
