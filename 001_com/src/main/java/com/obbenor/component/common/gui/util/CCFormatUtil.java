package com.obbenor.component.common.gui.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates and times for the console.
 */
public class CCFormatUtil {
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final String DATE_PATTERN = "EEE MM/dd/yyyy";

    /**
     * The date as "EEE MM/dd/yyyy".
     */
    public static final String formatDateToString(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Reads a date written as "EEE MM/dd/yyyy".
     */
    public static final Date formatStringToDate(String str) throws ParseException {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(str);
    }

    /**
     * Hours and minutes, the minutes padded: (9, 5) gives "9:05".
     */
    public static String formatHoursAndMinutes(int hr, int min) {
        return hr + ((min < 10) ? ":0" : ":") + min;
    }

    public static final String getTime(long timeInMillis, TimeZone tz) {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(timeInMillis);
        return formatHoursAndMinutes(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    /**
     * The time of day in this machine's zone.
     */
    public static final String getTime(long timeInMillis) {
        return getTime(timeInMillis, TimeZone.getDefault());
    }

    /**
     * The time of day in UTC.
     */
    public static final String getUTCTime(long timeInMillis) {
        return getTime(timeInMillis, UTC);
    }

    /**
     * The date and time in UTC, in the locale's medium style, with the zone.
     */
    public static final String getUTCDateTime(long timeInMillis) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        format.setTimeZone(UTC);
        return format.format(new Date(timeInMillis)) + " " + UTC.getID();
    }
}
