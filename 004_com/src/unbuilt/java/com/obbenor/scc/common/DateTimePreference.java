package com.obbenor.scc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.TimeZone;

/**
 * Date & Time Preferences.
 */

public class DateTimePreference extends Observable {

    /**
     * Constructor.
     *
     * @param webUser
     */
    public DateTimePreference(String webUser) {
        // Field initializers have already run here, so disformat starts in the initial
        // currentTimeZone.
        disformat.setTimeZone(currentTimeZone);
    }

    /**
     * Constructor.
     */
    private DateTimePreference() {
        // This builds the singleton held by instance; it starts disformat in the same zone as the
        // public constructor.
        disformat.setTimeZone(currentTimeZone);
    }

    /**
     * Singleton access.
     */
    public static DateTimePreference getInstance() {
        // The instance is created during class initialization. Objects built through the public
        // constructor are separate and are never returned here.
        return instance;
    }

    /**
     * Set a new zone.
     *
     * @param newTimeZone
     */
    public void setTimeZone(TimeZone newTimeZone) {
        setTimeZone(newTimeZone, false);
    }

    /**
     * Set a new time zone.
     *
     * @param newTimeZone
     */
    public void setTimeZone(TimeZone newTimeZone, boolean setDefault) {
        // A null zone throws NullPointerException. Observers are notified only when the zone
        // really changes, so setting the same zone again is silent.
        if (!newTimeZone.equals(currentTimeZone)) {
            currentTimeZone = newTimeZone;
            if (setDefault) {
                // Only when asked is the zone also pushed to CCTimeZones as the default.
                CCTimeZones.setDefault(currentTimeZone);
            }
            setChanged();
            notifyObservers("Time zone changed");
        }
    }

    /**
     * Set a new time zone.
     *
     * @param newTimeZoneID
     */
    public void setTimeZone(String newTimeZoneID) {
        // Only this overload also moves disformat to the new zone. The TimeZone overloads leave
        // disformat as it was.
        setTimeZone(CCTimeZones.getTimeZone(newTimeZoneID));
        disformat.setTimeZone(currentTimeZone);
    }

    /**
     * Get the zone.
     */
    public TimeZone getTimeZone() {
        return currentTimeZone;
    }

    /*
     * Get the Format.
     */
    public String[] getAvailableDateFormats() {
        // Returns the shared array itself, so a change made by one caller is seen by every caller.
        return availDateFormats;
    }

    /*
     * Set the Format.
     */
    public void setDateFormat(String newFormat) {
        // setDateFormat does not check the new pattern against availDateFormats.
        if (!dateFormat.equals(newFormat)) {
            dateFormat = newFormat;
            // Only format is rebuilt. altFormat, licformat, dateOnlyFormat and disformat keep the
            // initial yyyy/MM/dd pattern.
            format = new SimpleDateFormat(dateFormat + " " + "HH:mm:ss.SSS");

            setChanged();
            notifyObservers("Date changed");
        }
    }

    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Convert preference time to UTC.
     */
    public Date preference2utc(Date pref) {
        return new Date(preference2utc(pref.getTime()));
    }

    /**
     * Convert preference time to UTC.
     */
    public long preference2utc(long pref) {
        // The calendar is shared by every caller, so it doubles as the lock. The offset is looked
        // up at pref itself, read as a UTC instant. For a UTC+2 zone, 7,200,000 ms are subtracted.
        synchronized (calendar) {
            calendar.setTimeInMillis(pref);
            calendar.add(Calendar.MILLISECOND, -currentTimeZone.getOffset(pref));
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Convert preference time to UTC.
     */
    public String preference2utc(String pref) throws ParseException {
        // Parse and format use the same formatter zone, so only the wall-clock value moves. With a
        // UTC+2 preference, 10:00:00.000 becomes 08:00:00.000.
        synchronized (calendar) {
            Date p = format.parse(pref);
            return (format.format(preference2utc(p)));
        }
    }

    /**
     * A string array consists of day of week number (1 = Sun), time (HH:mm)
     * and a second time (HH:mm).
     */
    public String[] preference2utc(String[] pref) throws ParseException {
        // The offset is the one in force now, not at the scheduled time. A shift across midnight
        // also moves the day: with UTC+2, day "2" at 01:00 becomes day "1" at 23:00.
        String[] utc = new String[3];

        // get the offset for now: if day light saving is right now, it would be
        // 1 hour more.
        int offset = currentTimeZone.getOffset(new Date().getTime());

        // transform day of week and hours to UTC - using the offset.
        // assuming day of week has no daylight saving adjustement...
        SimpleDateFormat sdf = new SimpleDateFormat("EEE HH:mm", Locale.ENGLISH);
        // weekDays keys are English abbreviations, so EEE is formatted with the English locale.
        // An unknown day number gives "null", which does not parse.
        String s = weekDays.get(pref[0]) + " " + pref[1];
        Date d = sdf.parse(s);
        d = new Date(d.getTime() - offset);
        s = sdf.format(d);
        utc[0] = (String) weekDays.get(s.split(" ")[0]);
        utc[1] = s.split(" ")[1];

        // transform hours to UTC - using todays offset
        sdf.applyPattern("HH:mm");
        // The second time is shifted on its own, with no day carried. With UTC+2, 01:00 wraps to
        // 23:00.
        d = sdf.parse(pref[2]);
        d = new Date(d.getTime() - offset);
        utc[2] = sdf.format(d);

        // utc now holds the transformed timestamp in UTC, we just return it.
        return utc;
    }

    /**
     * This is the inverse of preference2utc(String[]): the current offset is added. With UTC+2,
     * day "1" at 23:00 becomes day "2" at 01:00.
     */
    public String[] utc2preference(String[] utc) throws ParseException {
        String[] pref = new String[3];

        // get the offset for now: if day light saving is right now, it would be
        // 1 hour more.
        int offset = currentTimeZone.getOffset(new Date().getTime());

        // transform day of week and hours to Pref - with offset
        // assuming day of week has no daylight saving adjustement...
        SimpleDateFormat sdf = new SimpleDateFormat("EEE HH:mm", Locale.ENGLISH);
        String s = weekDays.get(utc[0]) + " " + utc[1];
        Date d = sdf.parse(s);
        d = new Date(d.getTime() + offset);
        s = sdf.format(d);
        pref[0] = (String) weekDays.get(s.split(" ")[0]);
        pref[1] = s.split(" ")[1];

        // transform hours to Pref - using the todays offset
        sdf.applyPattern("HH:mm");
        d = sdf.parse(utc[2]);
        d = new Date(d.getTime() + offset);
        pref[2] = sdf.format(d);

        // utc now holds the transformed timestamp in preferenes, we just return
        // it.
        return pref;
    }

    /**
     * One map serves both directions: from day number ("1" = Sun) to English abbreviation, and
     * from abbreviation back to number.
     */
    final static Map weekDays;

    static {
        // TODO: These values should be NLS'd !!!
        Map map = new HashMap();
        map.put("1", "Sun");
        map.put("2", "Mon");
        map.put("3", "Tue");
        map.put("4", "Wed");
        map.put("5", "Thu");
        map.put("6", "Fri");
        map.put("7", "Sat");
        map.put("Sun", "1");
        map.put("Mon", "2");
        map.put("Tue", "3");
        map.put("Wed", "4");
        map.put("Thu", "5");
        map.put("Fri", "6");
        map.put("Sat", "7");
        weekDays = Collections.unmodifiableMap(map);
    }

    /**
     * Convert UTC time to preference time.
     */
    public Date utc2preference(Date utc) {
        return new Date(utc2preference(utc.getTime()));
    }

    /**
     * Convert UTC time to preference time.
     */
    public long utc2preference(long utc) {
        // This is the inverse of preference2utc(long), under the same calendar lock. The offset is
        // looked up at the UTC instant.
        synchronized (calendar) {
            calendar.setTimeInMillis(utc);
            calendar.add(Calendar.MILLISECOND, currentTimeZone.getOffset(utc));
            return calendar.getTimeInMillis();
        }
    }

    /**
     * No zone shift is applied. dateOnlyFormat always uses the initial yyyy/MM/dd pattern,
     * whatever setDateFormat chose.
     */
    public String utcDateFormat(long utc) {
        synchronized (calendar) {
            calendar.setTimeInMillis(utc);
            return dateOnlyFormat.format(calendar.getTime());
        }
    }

    /**
     * Format a timestamp in long as a date string in the preference date
     * format, with milliseconds.
     */
    public String formatLongToPreference(long time) {
        // No zone conversion is done here. The value is formatted with the current preference
        // pattern only.
        synchronized (calendar) {
            calendar.setTimeInMillis(time);
            return format.format(calendar.getTime());
        }
    }

    /**
     * Convert a UTC timestamp to preference-timezone date string.
     * @param utc a date+time in the preference date format.
     * @throws ParseException if the date is not in the correct format.
     */
    public String utc2PrefGUIFormat(String utc) throws ParseException {
        // Null or empty input is returned unchanged.
        if (null == utc || utc.length() == 0) {
            return (utc);
        }

        // The input is read as UTC and printed in the preference zone with its numeric offset.
        // With UTC+2, 10:00:00.000 prints as 12:00:00.000 (UTC +0200).
        SimpleDateFormat utcformat = new SimpleDateFormat(dateFormat + " " +
                "HH:mm:ss.SSS");
        utcformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date utcTime = utcformat.parse(utc);

        String guiFormat = dateFormat + " " + "HH:mm:ss.SSS '(UTC' Z')'";
        SimpleDateFormat guiFormatter = new SimpleDateFormat(guiFormat);
        guiFormatter.setTimeZone(currentTimeZone);
        return guiFormatter.format(utcTime);
    }

    /**
     * Convert a UTC timestamp to preference-timezone date string.
     * @param utc a date+time in the preference date format.
     * @throws ParseException if the date is not in the correct format.
     */
    public String utc2PrefGUIShortFormat(String utc) throws ParseException {
        if (null == utc || utc.length() == 0) {
            return (utc);
        }

        SimpleDateFormat utcformat = new SimpleDateFormat(dateFormat + " " +
                "HH:mm:ss.SSS");
        utcformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date utcTime = utcformat.parse(utc);

        String guiFormat = dateFormat + " " + "HH:mm:ss";

        SimpleDateFormat guiFormatter = new SimpleDateFormat(guiFormat);
        guiFormatter.setTimeZone(currentTimeZone);
        return guiFormatter.format(utcTime);
    }

    /**
     * Convert a UTC timestamp to preference-timezone date string and append the
     * time zone offset in brackets.
     */
    public String utc2PrefGUIFormat(Date utc) throws ParseException {
        // A null Date gives "", unlike the String overloads, which return their input.
        if (utc == null) {
            return ("");
        }
        String guiFormat = dateFormat + " " + "HH:mm:ss.SSS '(UTC' Z')'";
        SimpleDateFormat guiFormatter = new SimpleDateFormat(guiFormat);
        guiFormatter.setTimeZone(currentTimeZone);
        return guiFormatter.format(utc);
    }

    /**
     * Convert a UTC timestamp to preference-timezone date string without
     * milliseconds.
     */
    public String utc2PrefGUIShortFormat(Date utc) throws ParseException {
        if (utc == null) {
            return ("");
        }
        String guiFormat = dateFormat + " " + "HH:mm:ss";
        SimpleDateFormat guiFormatter = new SimpleDateFormat(guiFormat);
        guiFormatter.setTimeZone(currentTimeZone);
        return guiFormatter.format(utc);
    }

    /**
     * Convert a UTC timestamp to preference-timezone date string.
     * @param utc a date+time in the preference date format.
     * @throws ParseException if the date is not in the correct format.
     */
    public String utc2preference(String utc) throws ParseException {
        if (null == utc || utc.length() == 0) {
            return (utc);
        }
        Date u = format.parse(utc);
        String s = format.format(utc2preference(u));
        return (s);
    }

    /**
     * Convert a UTC to alternative (short format) in preference
     */
    public String utc2AltPreference(String utc) throws ParseException {
        // Only null is passed through. An empty string reaches parse and throws ParseException.
        if (null == utc) {
            return (utc);
        }
        Date u = format.parse(utc);
        String s = altFormat.format(utc2preference(u));
        return (s);
    }

    /**
     * For license purposes, convert a UTC to alternative (short format) in
     * preference
     */
    public String utc2LicPreference(String utc) throws ParseException {
        if (null == utc) {
            return (utc);
        }
        Date u = format.parse(utc);
        // licformat puts two spaces between date and time. The appended offset is the current one,
        // not the one at the given time.
        String s = licformat.format(utc2preference(u));

        // add timezone to string
        s = s + " " + getTimeZoneDetailString();

        return (s);
    }

    /**
     * For transformijn Preference to UTC only from simple/short date (no
     * miliseconds)
     * @throws ParseException If the date is not in the correct format
     */
    public String altPreference2utc(String pref) throws ParseException {
        if (null == pref || pref.length() == 0) {
            return (pref);
        }
        Date u = altFormat.parse(pref);
        String s = altFormat.format(preference2utc(u));
        return (s);
    }

    /**
     * altPreference2utc without miliseconds For the alternative date format
     * (mm/dd/yyyy) but without miliseconds
     */
    public String altPreference2utcStat(String pref) throws ParseException {
        if (null == pref || pref.length() == 0) {
            return (pref);
        }
        Date u = thinClientFilterFormat.parse(pref);
        String s = altFormat.format(preference2utc(u));

        return (s);
    }

    /**
     * For License purposes, convert preference to UTC
     * @throws ParseException If the date is not in the correct format
     */
    public String preference2LicUtc(String pref) throws ParseException {
        //      remove timezone part of string
        int idx = pref.lastIndexOf('(');
        // Everything from the last '(' on is dropped: the offset suffix that utc2LicPreference
        // appends. Null input throws NullPointerException.
        if (idx != -1) {
            pref = pref.substring(0, idx);
        }

        // parse ignores trailing text after the matched fields.
        Date p = format.parse(pref);
        String s = licformat.format(preference2utc(p));
        return (s);

    }

    /**
     * Format a UTC date to an arbitrary timezone.
     * @param utc UTC date as Date.
     * @param tz timezone to format the timestamp to.
     */
    public String discutc2preference(Date utc, TimeZone tz)
    throws ParseException {
        if (null == utc) {
            return null;
        }
        // The new zone stays set on disformat for later calls.
        disformat.setTimeZone(tz);
        String s = disformat.format(utc);
        return s;
    }

    public String getTimeZoneDetailString() {
        long millis = currentTimeZone.getOffset(System.currentTimeMillis());
        // The offset is taken at the current moment: 7,200,000 ms gives 120 minutes and prints
        // "(UTC +2)".
        return formatUTCOffset((int) millis / 1000 / 60);
    }

    public static String formatUTCOffsetMillis(long millis) {
        return formatUTCOffset((int) (millis / 1000L / 60L));
    }

    /**
     * Returns a string for the UTC offset for the time zone. Input int measured
     * as minutes. e.g. (UTC -2:00)
     */
    public static String formatUTCOffset(int minutes) {
        // Examples: 330 minutes gives "(UTC +5:30)", -150 gives "(UTC -2:30)", and 0 gives "(UTC
        // 0)". Only a positive hour gets a plus sign.
        StringBuffer utc = new StringBuffer("(UTC ");
        int hr = minutes / 60;
        int min = Math.abs(minutes % 60);
        if (hr > 0) {
            utc.append("+");
        }
        utc.append(hr);
        if (min != 0) {
            utc.append(":").append(min);
        }
        utc.append(")");
        return utc.toString();
    }

    /**
     * Returns the listed time zone closest to the system's default time zone.
     * @see java.util.TimeZone
     */
    public static TimeZone getDefault() {
        return getClosestTimeZone(CCTimeZones.getDefault());
    }

    /**
     * Returns the matching time zone from the listed time zones. If there is no
     * match by name and date rules, time zone with the exact same raw offset is
     * used. If nothing matches, the first listed time zone is returned.
     * @see java.util.TimeZone
     */
    public static TimeZone getClosestTimeZone(TimeZone tz) {
        // Passes run in a fixed order: same ID, then same rules, then same raw offset, then the
        // first listed zone. On an ID match, tz itself is returned.
        String id = tz.getID();
        String[] ids = CCTimeZones.getTimeZoneIds();
        // Match by ID
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(id)) {
                return tz;
            }
        }
        //Match by daylight saving rules
        TimeZone tzTest = null;
        for (int i = 0; i < ids.length; i++) {
            tzTest = CCTimeZones.getTimeZone(ids[i]);
            // hasSameRules ignores the ID. When several zones qualify, list order decides.
            if (tz.hasSameRules(tzTest)) {
                return tzTest;
            }
        }
        // Match by raw offset only
        long offset = tz.getRawOffset();
        for (int i = 0; i < ids.length; i++) {
            tzTest = CCTimeZones.getTimeZone(ids[i]);
            if (tzTest.getRawOffset() == offset) {
                return tzTest;
            }
        }
        // fall back to the first listed time zone
        return CCTimeZones.getTimeZone(ids[0]);
    }

    static public String formatDatePreference(java.util.Date date) {
        String str = "";
        if (date != null) {
            // altDateFormat is a public static formatter. Its zone is reset to the singleton's
            // zone on every call.
            synchronized (altDateFormat) {
                altDateFormat.setTimeZone(DateTimePreference.getInstance().getTimeZone());
                str = altDateFormat.format(date);
            }
        }
        return str;
    }

    /**
     * Returns the originalTimeZone.
     * <p>
     * Only for the current instance for restoring the original db time zone
     * setting in the session
     * @return Returns the originalTimeZone.
     */
    public TimeZone getOriginalTimeZone() {
        return originalTimeZone;
    }

    /**
     * Sets the originalTimeZone.
     * @param originalTimeZone The originalTimeZone to set.
     */
    public void setOriginalTimeZone(TimeZone originalTimeZone) {
        this.originalTimeZone = originalTimeZone;
    }

    private static DateTimePreference instance = new DateTimePreference();

    private String dateFormat = "yyyy/MM/dd";
    /**
     * No zone is ever set on format, so it uses the JVM default zone. Conversions shift
     * milliseconds instead of relying on the formatter zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat(dateFormat + ' ' + "HH:mm:ss.SSS");
    private SimpleDateFormat disformat = new SimpleDateFormat(dateFormat + ' ' + "HH:mm:ss.SSS");

    private SimpleDateFormat altFormat = new SimpleDateFormat(dateFormat + ' ' + "HH:mm:ss");
    private SimpleDateFormat licformat = new SimpleDateFormat(dateFormat + ' ' + " HH:mm:ss.SSS");
    private SimpleDateFormat dateOnlyFormat = new SimpleDateFormat(dateFormat);
    /**
     * This pattern is fixed month-first and does not follow dateFormat.
     */
    private SimpleDateFormat thinClientFilterFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    public static final SimpleDateFormat altDateFormat =
        new SimpleDateFormat("E MMM dd HH:mm:ss zzz yyyy");

    private java.util.Calendar calendar = java.util.Calendar.getInstance();
    private TimeZone currentTimeZone = CCTimeZones.getTimeZone("UTC");

    /**
     * Only for the current instance for restoring the original db time zone
     * setting in the session
     */
    private TimeZone originalTimeZone = CCTimeZones.getDefault();

    private String[] availDateFormats = {"MM/dd/yyyy", "yyyy/MM/dd",
            "dd-MM-yyyy", "yyyy-MMM-dd", "dd/MMM/yyyy", "yyyy/MMM/dd",
            "dd/MM/yyyy"};

}
