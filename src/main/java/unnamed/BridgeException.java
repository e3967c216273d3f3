package unnamed;

/** A bridge call's failure whose message goes to the game as is. */
public final class BridgeException extends RuntimeException {

  public BridgeException(String message) {
    super(message);
  }
}
