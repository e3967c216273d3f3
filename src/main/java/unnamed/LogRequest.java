package unnamed;

/** Base of the log requests that are sent, alone or batched. */
public abstract class LogRequest {
}
