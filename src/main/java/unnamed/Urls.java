package unnamed;

public abstract class Urls {

  /** Whether the URL begins with the prefix, compared exactly. */
  public static boolean startsWith(String url, String prefix) {
    return url.startsWith(prefix);
  }
}
