/*
 * A NodeCodec that forwards name, type and decoding to a delegate, but sets a fixed value on each
 * token before passing encode to the delegate.
 */
package unnamed;

public final class WrappingNodeCodec extends NodeCodec {

  public final NodeCodec delegate;
  public final Object value;

  public WrappingNodeCodec(NodeCodec delegate, Object value) {
    this.delegate = delegate;
    this.value = value;
  }

  @Override
  public final NodeCodec wrapNode(Node node) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final String getName() {
    return delegate.getName();
  }

  @Override
  public final NodeKind getType() {
    return delegate.getType();
  }

  @Override
  public final Token encode(EncodeContext context, Token token) {
    // This changes the caller's token, so the token still carries the value after encode returns;
    // decode leaves the token as it was given.
    token.value = value;
    return delegate.encode(context, token);
  }

  @Override
  public final Token decode(EncodeContext context, Token token) {
    return delegate.decode(context, token);
  }
}
