package unnamed;

/** Encodes and decodes the tokens of one kind of node. */
public abstract class NodeCodec {

  public abstract NodeCodec wrapNode(Node node);

  public abstract String getName();

  public abstract NodeKind getType();

  public abstract Token encode(EncodeContext context, Token token);

  public abstract Token decode(EncodeContext context, Token token);
}
