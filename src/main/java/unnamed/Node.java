package unnamed;

/** A node that a NodeCodec can be wrapped around. */
public interface Node {
}
