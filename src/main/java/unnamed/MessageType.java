package unnamed;

/** Marks the message types that encoders are bound to. */
public interface MessageType {
}
