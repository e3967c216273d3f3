package unnamed;

/** Told of a failure on an object; the second argument is the context. */
public interface ErrorHandler {
  void onFailure(Object obj, Object context);
}
