package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/** Whole-file text reads and writes, in UTF-8. A failure is an UncheckedIOException. */
public abstract class FileText {

  public static String readText(File file) {
    try {
      return new String(Files.readAllBytes(file.toPath()), TextCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Replaces the file's content with the text. */
  public static void writeText(File file, String text) {
    try {
      Files.write(file.toPath(), text.getBytes(TextCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The file's lines, without their line ends. */
  public static List<String> readLines(File file) {
    try {
      return Files.readAllLines(file.toPath(), TextCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Writes the text to the stream in the charset; the stream stays open. */
  public static void write(OutputStream out, String text, Charset charset) {
    try {
      out.write(text.getBytes(charset));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
