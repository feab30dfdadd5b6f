package com.obbenor.component.common.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Null-safe string helpers: comparison, truncation to a column size, padding and HTML unescaping.
 */
public class StringUtil {

  /**
   * True when both are null or both are equal.
   */
  public static boolean areEqual(Object one, Object two) {
    if (one == null) {
      return two == null;
    }
    return one.equals(two);
  }

  /**
   * Cuts the string to at most maxLength characters. Null stays null.
   */
  public static String truncateString(String str, int maxLength) {
    if (str == null || str.length() <= maxLength) {
      return str;
    }
    return str.substring(0, maxLength);
  }

  /**
   * Cuts the string so that its UTF-8 encoding takes at most maxBytes bytes, never splitting a
   * character. Null stays null.
   */
  public static String truncateStringUTF8(String str, int maxBytes) {
    if (str == null || str.getBytes(StandardCharsets.UTF_8).length <= maxBytes) {
      return str;
    }
    int bytes = 0;
    int i = 0;
    while (i < str.length()) {
      int cp = str.codePointAt(i);
      int len = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
      if (bytes + len > maxBytes) {
        break;
      }
      bytes += len;
      i += Character.charCount(cp);
    }
    return str.substring(0, i);
  }

  /**
   * Pads the string with trailing spaces up to length characters; a longer string is left as is.
   */
  public static String appendSpace(String str, int length) {
    StringBuilder sb = new StringBuilder(String.valueOf(str));
    while (sb.length() < length) {
      sb.append(' ');
    }
    return sb.toString();
  }

  /**
   * Turns HTML entities (&amp;lt; &amp;amp; &amp;#39; ...) back into characters. Null stays null.
   */
  public static String unescapeHtml(String str) {
    return StringEscapeUtils.unescapeHtml(str);
  }
}
