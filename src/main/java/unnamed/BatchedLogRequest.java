/*
 * A LogRequest that holds a list of other requests; its equality, hash and text form all come from
 * that list's contents.
 */
package unnamed;

import java.util.ArrayList;

/** A single log request combining multiple smaller log requests into one. */
public final class BatchedLogRequest extends LogRequest {
  public final ArrayList logRequests;

  public BatchedLogRequest(final ArrayList logRequests) {
    this.logRequests = logRequests;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj instanceof BatchedLogRequest) {
      final BatchedLogRequest that = (BatchedLogRequest) obj;

      return logRequests.equals(that.logRequests);
    }

    return false;
  }

  @Override
  public final int hashCode() {
    // The hash is 1000003 XORed with the list's hash. An empty ArrayList hashes to 1, which gives
    // 1000002, and equal lists always give equal hashes, as equals requires.
    int h = 1000003;
    h ^= logRequests.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    return "BatchedLogRequest{logRequests=" + logRequests + "}";
  }
}
