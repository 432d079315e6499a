package org.fennetra.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Class to read Xml File and put it in a String.
 */
public final class FileToString {
  
  /**
   * Constructor.
   */
  private FileToString() { }
  
  /**
   * Read a file and put it in a String.
   */
  public static String readAll(String filename) throws FileNotFoundException {
    // The reader uses the platform default charset.
    InputStreamReader input = new InputStreamReader(new FileInputStream(filename));
    BufferedReader reader = new BufferedReader(input);
    String out = "";
    String more;
    try {
      while ((more = reader.readLine()) != null) {
        // Every line gets '\n', so "\r\n" endings become "\n" and a last line without a newline
        // gains one. Read errors return what was read so far.
        out += more + '\n';
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return out;
  }

}
