// Stand-in for the push library's data map of a message (string keys and values).
package unnamed;

import java.util.HashMap;

/** A push message's data: string keys to string values. */
public final class DataMap extends HashMap<String, String> {
}
