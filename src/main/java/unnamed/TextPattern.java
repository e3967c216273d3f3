package unnamed;

import java.util.regex.Pattern;

/** A compiled regular expression that must match the whole input. */
public final class TextPattern {
  public final Pattern pattern;

  public TextPattern(String regex) {
    this.pattern = Pattern.compile(regex);
  }

  public final boolean matches(String input) {
    return pattern.matcher(input).matches();
  }
}
