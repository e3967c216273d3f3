package unnamed;

/** The state shared by the codecs of one encoding or decoding run. */
public interface EncodeContext {
}
