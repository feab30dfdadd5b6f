// Stand-in for the com.ibm.saas framework's DateUtil (not served by any registry): parses the date texts
// that events carry (ISO 8601 with or without time, fraction and zone, or "yyyy-MM-dd HH:mm:ss").
package com.ibm.saas.core.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static final String[] PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
    };

    private DateUtil() {
    }

    public static Date parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No date given", 0);
        }
        String s = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = format.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        throw new ParseException("Unparseable date: " + text, 0);
    }
}
