package com.obbenor.component.common.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A collection of date-related utility methods.
 */
public class DateUtil {

  private static final String FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS z";
  private static final String ALT_DATE_FORMAT_STRING = "EEE, d MMM yyyy";

  /**
   * Returns a <code>java.util.Date</code> representing
   * the next midnight after the current time
   * @return a <code>java.util.Date</code>
   */
  public static final Date getNextMidnightDate() {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    cal.add(Calendar.DATE, 1);
    return cal.getTime();
  }

  /**
   * Returns a <code>java.util.Date</code> representing
   * the next day of the week which equals the given int. For example, a value of 1
   * represents Sunday, 2 Monday, etc.
   * @return a <code>java.util.Date</code> with the time set to midnight
   */
  public static final synchronized Date getNextDate(int day) {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    cal.setTimeZone(TimeZone.getTimeZone("GMT"));

    int today = cal.get(Calendar.DAY_OF_WEEK);
    if (day == today) {
      return cal.getTime();
    }

    cal.add(Calendar.DATE, (8 - today + day - 1) % 7);
    return cal.getTime();
  }

  /**
   * Advances a given <code>java.util.Date</code> by one week.
   * @param dt the <code>java.util.Date</code> to be advanced in time
   * @return a <code>java.util.Date</code> representing a week from the given
   * <code>java.util.Date</code>
   */
  public static final synchronized Date addOneWeek(Date dt) {
      Date advancedDate = null;
      Calendar cal = Calendar.getInstance();
      cal.clear();
      cal.setTime(dt);
      cal.add(Calendar.DATE, 7);
      advancedDate = cal.getTime();
      return advancedDate;
  }

  /**
   * Adds a <tt>java.util.Date</tt> and a <tt>java.sql.Time</tt>
   *
   * @param date a <tt>java.util.Date</tt>
   * @param time a <tt>java.sql.Time</tt>
   * @return a <tt>java.util.Date</tt> which represents a new <tt>Date</tt>
   *         whose day, month, and year are as in the <tt>date</tt> object and whose
   *         time as been advanced by the number of hours, minutes, and seconds in the
   *         local TimeZone as specified in the <tt>time</tt> object
   */
  public static final synchronized Date add(Date date, Time time) {

    if (date == null && time == null) return null;

    Calendar dateCal = Calendar.getInstance();
    dateCal.clear();
    if (date != null) dateCal.setTime(date);

    Calendar timeCal = Calendar.getInstance();
    timeCal.clear();
    Date timeDate  = null;
    if (time != null) {
      timeDate = new Date(time.getTime());
      timeCal.setTime(timeDate);
    }

    dateCal.add(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
    dateCal.add(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
    dateCal.add(Calendar.SECOND, timeCal.get(Calendar.SECOND));

    return dateCal.getTime();
  }

  /**
   * Returns a String representation of a <code>java.util.Date</code> object
   * in GMT time
   */
  public static String formatAsGMT(Date date) {
    SimpleDateFormat GMT_FORMAT = null;
    GMT_FORMAT = new SimpleDateFormat(FORMAT_STRING);
    GMT_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    return GMT_FORMAT.format(date);
  }


  /**
   * Returns a String representation of the given time in milliseconds
   * in GMT time
   */
  public static String formatAsGMT(long timeInMillis) {
    SimpleDateFormat GMT_FORMAT = null;
    GMT_FORMAT = new SimpleDateFormat(FORMAT_STRING);
    GMT_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    return GMT_FORMAT.format(new Date(timeInMillis));
  }

  /**
   * Returns a String representation of a <code>java.util.Date</code> object
   * in default time zone of the machine
   */
  public static String formatAsLocal(Date date) {
    SimpleDateFormat LOCAL_FORMAT = null;
    LOCAL_FORMAT = new SimpleDateFormat(FORMAT_STRING);
    return LOCAL_FORMAT.format(date);
  }

  /**
   * Returns the date part of a <code>java.util.Date</code> object in the alternate format,
   * in default time zone of the machine, or an empty string if the date is null
   */
  public static String formatAltAsLocal(Date date) {
    if (date != null) {
      SimpleDateFormat LOCAL_FORMAT = null;
      LOCAL_FORMAT = new SimpleDateFormat(ALT_DATE_FORMAT_STRING);
      return LOCAL_FORMAT.format(date);
    } else {
      return "";
    }
  }

  /**
   * Returns a String representation of a <code>java.util.Date</code> object
   * in the specified time zone
   */
  public static String formatAsLocal(Date date, TimeZone tz) {
    SimpleDateFormat LOCAL_FORMAT = null;
    LOCAL_FORMAT = new SimpleDateFormat(FORMAT_STRING);
    LOCAL_FORMAT.setTimeZone(tz);
    return LOCAL_FORMAT.format(date);
  }

  public static String formatAsLocal(long timeInMillis) {
    SimpleDateFormat LOCAL_FORMAT = null;
    LOCAL_FORMAT = new SimpleDateFormat(FORMAT_STRING);
    return LOCAL_FORMAT.format(new Date(timeInMillis));
  }



  /**
   * Parses a String into a <code>java.util.Date</code> object, using the given time zone
   * @param dateString the string representation of the <code>java.util.Date</code> object
   * @param offset the String representation of the time zone, such as "GMT-08:00" or "PST"
   * @return a <code>java.util.Date</code> object representing the given String
   * @throws <code>java.text.ParseException</code>
   */

  public static final synchronized Date parseDateWithOffset(String dateString, String offset)
    throws ParseException {

    Date dt = null;
    DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
    fmt.setTimeZone(TimeZone.getTimeZone(offset));
    dt = fmt.parse(dateString);

    return dt;
  }

  /**
   * Parses a String into a <code>java.util.Date</code> object, using the given time zone
   * @param s the string representation of the <code>java.util.Date</code> object
   * @param offset the String representation of the time zone, such as "GMT-08:00" or "PST"
   * @return a <code>java.util.Date</code> object representing the given String
   * @throws <code>java.text.ParseException</code>
   */
  public static synchronized Date parseDateTimeWithOffset(String s, String offset)
    throws ParseException {

    Date dt = null;
    DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
    fmt.setTimeZone(TimeZone.getTimeZone(offset));
    dt = fmt.parse(s);

    return dt;
  }


  /**
   * Parses a String with time zone offset  into a <code>java.util.Date</code> object, using the given time zone
   * @param dateString the string representation of the <code>java.util.Date</code> object
   * @param timeString the string representation of the <code>java.sql.Time</code> object
   * @param offset the String representation of the time zone, such as "GMT-08:00" or "PST"
   * @return a <code>java.util.Date</code> object representing the given String
   * @throws <code>java.text.ParseException</code>
   */
  public static synchronized Date parseDateTimeWithOffset(String dateString, String timeString, String offset)
    throws ParseException {

    Date dt = null;
    DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
    fmt.setTimeZone(TimeZone.getTimeZone(offset));
    dt = fmt.parse(dateString);
    Time time = Time.valueOf(timeString);
    dt = add(dt, time);

    return dt;
  }

  /**
   * Parses a String into a <code>java.util.Date</code> object, assuming that it is in GMT.
   * @param dateTimeString the string representation of the <code>java.util.Date</code> object
   * @return a <code>java.util.Date</code> object representing the given String
   * @throws <code>java.text.ParseException</code>
   */
  public static Date parseDateAsGMT(String dateTimeString) throws ParseException {

    Date dt = null;
    DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
    fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
    dt = fmt.parse(dateTimeString);
    return dt;
  }

  /**
   * Given an ANYDATE java.sql.Date object and a ANYTIME java.sql.Time object, returns the indicated
   * date + time information as a java.util.Date object with a GMT Timezone setting.
   * @param anyDate - the java.sql.Date (ANYDATE) object
   * @param anyTime - the java.sql.Time (ANYTIME) object
   * @return java.util.Date object
   */
  public static final synchronized Date parseDateTimeAsGMT(Date anyDate, Time anyTime)
  {
      // if no valid java.sql.Date or java.sql.Time object, return null.
      if ( (null == anyDate) && (null == anyTime) ) return null;

      Calendar gmtCal = Calendar.getInstance();
      gmtCal.clear();
      gmtCal.setTimeZone(TimeZone.getTimeZone("GMT"));

      // if there is a valid java.sql.Date object, grab calendar values.
      if ( null != anyDate){
          Calendar anyDateCal = Calendar.getInstance();
          anyDateCal.clear();
          anyDateCal.setTime(anyDate);

          gmtCal.set(Calendar.YEAR, anyDateCal.get(Calendar.YEAR));
          gmtCal.set(Calendar.MONTH, anyDateCal.get(Calendar.MONTH));
          gmtCal.set(Calendar.DAY_OF_MONTH, anyDateCal.get(Calendar.DAY_OF_MONTH));

      }

      // if there is a valid java.sql.Time object, grab the calendar values.
      if (null != anyTime) {
          Calendar anyTimeCal = Calendar.getInstance();
          anyTimeCal.setTimeInMillis(anyTime.getTime());

          gmtCal.set(Calendar.HOUR_OF_DAY, anyTimeCal.get(Calendar.HOUR_OF_DAY));
          gmtCal.set(Calendar.MINUTE, anyTimeCal.get(Calendar.MINUTE));
          gmtCal.set(Calendar.SECOND, anyTimeCal.get(Calendar.SECOND));
      }

      return gmtCal.getTime();
  }

  /**
   * Given an ANYDATE java.sql.Date object, extracts the indicated
   * date information from the ANYDATE and re-creates the java.sql.Date object with a GMT Timezone setting.
   * @param anyDate - the java.sql.Date (ANYDATE) object
   * @return java.util.Date object
   */
  public static final synchronized Date parseDateAsGMT(Date anyDate)
  {
      // if no valid java.sql.Date object, return null.
      if ( null == anyDate ) return null;

      Calendar gmtCal = Calendar.getInstance();
      gmtCal.clear();
      gmtCal.setTimeZone(TimeZone.getTimeZone("GMT"));

      // if there is a valid date set the db values into the new date
      if ( null != anyDate){
          Calendar anyDateCal = Calendar.getInstance();
          anyDateCal.clear();
          anyDateCal.setTime(anyDate);

          gmtCal.set(Calendar.YEAR, anyDateCal.get(Calendar.YEAR));
          gmtCal.set(Calendar.MONTH, anyDateCal.get(Calendar.MONTH));
          gmtCal.set(Calendar.DAY_OF_MONTH, anyDateCal.get(Calendar.DAY_OF_MONTH));

      }

      return gmtCal.getTime();
  }
}
