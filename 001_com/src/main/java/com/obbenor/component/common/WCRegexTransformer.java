package com.obbenor.component.common;

/**
 * Turns a wildcard pattern into a regular expression that matches the whole text: '*' stands for
 * any run of characters, '?' for one character, and every other character for itself.
 * For example "CD*.?" becomes "^CD.*\..$".
 */
public class WCRegexTransformer {

  private static final String SPECIAL = "\\.[]{}()<>+-=!^$|&";

  public static String transform(String wildcard) {
    StringBuilder sb = new StringBuilder(wildcard.length() + 8);
    sb.append('^');
    for (int i = 0; i < wildcard.length(); i++) {
      char c = wildcard.charAt(i);
      if (c == '*') {
        sb.append(".*");
      } else if (c == '?') {
        sb.append('.');
      } else {
        if (SPECIAL.indexOf(c) >= 0) {
          sb.append('\\');
        }
        sb.append(c);
      }
    }
    sb.append('$');
    return sb.toString();
  }
}
