/*
 * An ErrorHandler that rethrows each failure as the exception ChannelUtils.failure builds from the
 * failing object and ignores the context; its static block registers an encoder when the class is
 * first initialized.
 */
package unnamed;

public final class ThrowingErrorHandler implements ErrorHandler {
  public static final ThrowingErrorHandler INSTANCE = new ThrowingErrorHandler();

  @Override
  public final void onFailure(Object obj, Object context) {
    throw ChannelUtils.failure(obj);
  }

  static {
    // The binding nests three ChannelUtils.bind calls on MessageType around IntFactory(1), with
    // withIndex 2 and then withIndex 3 applied between them.
    EncoderRegistry.register(
		ChannelUtils.bind(
                        MessageType.class, 
                        ChannelUtils.withIndex(
                                ChannelUtils.bind(MessageType.class, 
                                        ChannelUtils.withIndex(
                                                ChannelUtils.bind(MessageType.class, 
                                                                        new IntFactory(1)), 
                                                                          2)), 
                                                                           3)));
  }
}
