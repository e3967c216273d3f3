// Stand-in for the push library's RemoteMessage (a received data message).
package unnamed;

import java.util.Map;

/** A received push message and its data. */
public final class RemoteMessage {

  private final DataMap data;

  public RemoteMessage(DataMap data) {
    this.data = data;
  }

  public Map<String, String> getData() {
    return data;
  }
}
