package unnamed;

import java.io.Closeable;

public abstract class CloseableUtils {

  /** Closes after a failure; a failure to close is added to {@code cause} as suppressed. */
  public static void closeFinally(Closeable closeable, Throwable cause) {
    try {
      closeable.close();
    } catch (Throwable closeError) {
      cause.addSuppressed(closeError);
    }
  }
}
