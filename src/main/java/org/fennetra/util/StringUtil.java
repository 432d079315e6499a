package org.fennetra.util;

/**
 * StringUtil modify string to fit good usage.
 */
public final class StringUtil {

  /**
   * Private constructor to disable constructor.
   */
  private StringUtil() { }

  /**
   *change the first letter of a string in minuscule.
   * @param s String to transform.
   * @return new string with first letter in minuscule.
   */
  public static String firstLetterDown(final String s) {
    if (s.length() == 0) {
      return "";
    }
    // Only the first character changes, using the default locale, so "Party" becomes "party". A
    // null string throws.
    String out = s.substring(0, 1).toLowerCase();
    if (s.length() > 1) {
      out += s.substring(1);
    }
    return out;
  }

  /**
   * change the first letter of a string in majuscule.
   * @param s String that first letter will be change
   * @return String with first letter in majuscule.
   */
  public static String firstLetterUp(final String s) {
    if (s.length() == 0) {
      return "";
    }
    // "firstName" becomes "FirstName". The rest of the string is left as is.
    String out = s.substring(0, 1).toUpperCase();
    if (s.length() > 1) {
      out += s.substring(1);
    }
    return out;
  }

}
