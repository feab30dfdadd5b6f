// Stand-in for the com.ibm.saas framework's StringUtil (not served by any registry): string conversion
// and truncation helpers.
package com.ibm.saas.core.util;

public class StringUtil {

    private StringUtil() {
    }

    /** The value's text, trimmed; null when the value is null or its text is blank. */
    public static String toString(Object value) {
        return toString(value, true, true, false);
    }

    /**
     * The value's text, trimmed when trim is set; a blank text gives null when blankAsNull is set, and
     * a null value gives "" when nullAsEmpty is set.
     */
    public static String toString(Object value, boolean trim, boolean blankAsNull, boolean nullAsEmpty) {
        String s = value == null ? null : value.toString();
        if (s != null && trim) {
            s = s.trim();
        }
        if (s != null && blankAsNull && s.trim().length() == 0) {
            s = null;
        }
        if (s == null && nullAsEmpty) {
            s = "";
        }
        return s;
    }

    /** At most maxLength characters of s; when cut and withEllipsis is set, the kept text ends in "...". */
    public static String truncate(String s, int maxLength, boolean withEllipsis) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        if (withEllipsis && maxLength > 3) {
            return s.substring(0, maxLength - 3) + "...";
        }
        return s.substring(0, maxLength);
    }

    /** A display label made from an identifier or code: "nodeType" and "node_type" give "Node Type". */
    public static Label createLabel(String code) {
        StringBuilder sb = new StringBuilder();
        boolean wordStart = true;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == '_' || c == '-' || c == ' ') {
                wordStart = true;
                continue;
            }
            if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(code.charAt(i - 1))) {
                wordStart = true;
            }
            if (wordStart && sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = false;
        }
        return new Label(sb.toString());
    }

    /** A label's text; translate() gives it as it is, there being no message bundles for labels. */
    public static class Label {

        private final String text;

        Label(String text) {
            this.text = text;
        }

        public String translate() {
            return text;
        }
    }
}
