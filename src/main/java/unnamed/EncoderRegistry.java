package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The encoder bindings registered so far, in order. */
public abstract class EncoderRegistry {
  public static final List<KeyValuePair> BINDINGS = Collections.synchronizedList(new ArrayList<>());

  /** Adds a binding made with ChannelUtils.bind. */
  public static void register(KeyValuePair binding) {
    BINDINGS.add(binding);
  }
}
