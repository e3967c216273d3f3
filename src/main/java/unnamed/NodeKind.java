package unnamed;

/** The kind of node a NodeCodec handles. */
public interface NodeKind {
}
