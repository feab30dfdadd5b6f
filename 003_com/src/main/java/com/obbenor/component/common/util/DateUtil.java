package com.obbenor.component.common.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * These patterns are shared constants, but each method builds its own SimpleDateFormat per
	 * call, since a formatter holds mutable state. The two spaces between date and time must also
	 * appear in any input parsed with them.
	 */
	private static final String FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS z";
	
	/**
	 * Same as FORMAT_STRING without the zone suffix; parseDBDateAsGMT and parseWebDateAsGMT read
	 * this layout.
	 */
	private static final String FORMAT_STRING1 = "yyyy/MM/dd  HH:mm:ss.SSS";
	
	/**
	 * Day name, unpadded day of month, abbreviated month and four-digit year; no time part.
	 */
	private static final String ALT_DATE_FORMAT_STRING = "EEE, d MMM yyyy";

	/**
	 * Calculates the next date starting from now.
	 */
	public static final Date getNextMidnightDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Adding a day after zeroing the time moves to the start of tomorrow in the default zone;
		// Calendar rolls month and year over.
		cal.add(Calendar.DATE, 1);
		return cal.getTime();
	}

	/**
	 * Calculates the next date for a particular weekday.
	 * 
	 * Returns todays date if the day of week matches, otherwise returns the  next date
	 * for that matching day starting from the next midnight.
	 * 
	 * Returns the date starting from now. The weekday is set using the time zone GMT
	 */
	public static final synchronized Date getNextDate(int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// day uses Calendar.DAY_OF_WEEK numbering, 1 for Sunday to 7 for Saturday. Example: today
		// 6 (Friday), day 2 (Monday) adds (7-6+2)%7 = 3 days.
		int today = cal.get(Calendar.DAY_OF_WEEK);
		// A matching weekday returns today, not one week later.
		if (day == today)
			return cal.getTime();
		
		// days until the requested weekday within the coming week
		cal.add(Calendar.DATE, (7-today+day) % 7);
		return cal.getTime();
	}
	
	public static final synchronized Date addOneWeek (Date dt)
	{
		Date advancedDate = null;
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(dt);
		// Adding by DATE keeps the local time of day across daylight-saving changes, so the gap
		// can differ from 7 x 24 hours.
		cal.add(Calendar.DATE, 7);
		advancedDate = cal.getTime();
		return advancedDate;
	}
		
	public static final synchronized Date add(Date date, Time time) {
		// Either argument may be null; with no date, the time is added to the epoch day at local
		// midnight.
		if (date == null && time == null)
			return null;
		
		// Set the date (or null)
		Calendar dateCal = Calendar.getInstance();
		dateCal.clear();
		if (date != null)
			dateCal.setTime(date);
		
		// Get time out of time (if present).
		Calendar timeCal = Calendar.getInstance();
		timeCal.clear();
		Date timeDate = null;
		if (time != null) {
			timeDate = new Date(time.getTime());
			timeCal.setTime(timeDate);
		}

		// Adds the h/m/s
		dateCal.add(Calendar.HOUR_OF_DAY,	timeCal.get(Calendar.HOUR_OF_DAY));
		dateCal.add(Calendar.MINUTE,	timeCal.get(Calendar.MINUTE));
		dateCal.add(Calendar.SECOND,	timeCal.get(Calendar.SECOND));

		return dateCal.getTime();
	}
	
	public static String formatAsGMT(Date date) {
		SimpleDateFormat GMT_FORMAT = null;
		GMT_FORMAT = new SimpleDateFormat(FORMAT_STRING);
		GMT_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
		return GMT_FORMAT.format(date);
	}
	
	/**
	 * Uses the default zone and writes no zone; parseDBDateAsGMT reads this back in the default
	 * zone too.
	 */
	public static String formatDB(Date date) {
		SimpleDateFormat GMT_FORMAT = null;
		GMT_FORMAT = new SimpleDateFormat(FORMAT_STRING1);
		return GMT_FORMAT.format(date);
	}	
	
	public static String formatAsGMT(long timeInMillis) {
		SimpleDateFormat GMT_FORMAT = null;
		GMT_FORMAT = new SimpleDateFormat(FORMAT_STRING);
		GMT_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
		return GMT_FORMAT.format(new Date(timeInMillis));
	}
	
	public static String formatAsLocal(Date date) {
		SimpleDateFormat LOCAL_FORMAT = null;
		LOCAL_FORMAT = new SimpleDateFormat(FORMAT_STRING);		
		return LOCAL_FORMAT.format(date);
	}

	public static String formatAltAsLocal(Date date) {
		if (date != null) {
			SimpleDateFormat LOCAL_FORMAT = null;
			LOCAL_FORMAT = new SimpleDateFormat(ALT_DATE_FORMAT_STRING);		
			return LOCAL_FORMAT.format(date);
		}
		return "";
	}
	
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
	
	public static final synchronized Date parseDateWithOffset(String dateString, String offset) throws ParseException {
		Date dt = null;
		// SHORT style follows the default locale, so the accepted input layout changes with it.
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
		// TimeZone.getTimeZone returns GMT for an unrecognised ID, so an unknown offset parses as
		// GMT without error.
		fmt.setTimeZone(TimeZone.getTimeZone(offset));
		dt = fmt.parse(dateString);
		return dt;
	}
	
	public static synchronized Date parseDateTimeWithOffset(String s, String offset) throws ParseException {
		Date dt = null;
		DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
		fmt.setTimeZone(TimeZone.getTimeZone(offset));
		dt = fmt.parse(s);
		return dt;
	}

	public static synchronized Date parseDateTimeWithOffset(String dateString, String timeString, String offset) throws ParseException {
		Date dt = null;
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
		fmt.setTimeZone(TimeZone.getTimeZone(offset));
		dt = fmt.parse(dateString);
		// Time.valueOf accepts only hh:mm:ss and throws IllegalArgumentException otherwise.
		Time time = Time.valueOf(timeString);
		// add works in the default zone, adding the hours to the parsed instant whatever the
		// offset was.
		dt = add(dt, time);
		return dt;
	}

	public static Calendar parseDBDateAsGMT(String dateTimeString) throws ParseException{
		SimpleDateFormat GMT_FORMAT = null;
		GMT_FORMAT = new SimpleDateFormat(FORMAT_STRING1);
		Calendar cal = Calendar.getInstance();
		// No zone is set here, so the text is read in the default zone, unlike parseWebDateAsGMT.
		cal.setTime(GMT_FORMAT.parse(dateTimeString));
		return cal;
	}

	public static Calendar parseWebDateAsGMT(String dateTimeString) throws ParseException{
		SimpleDateFormat GMT_FORMAT = null;
		GMT_FORMAT = new SimpleDateFormat(FORMAT_STRING1);
		GMT_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cal = Calendar.getInstance();
		cal.setTime(GMT_FORMAT.parse(dateTimeString));
		return cal;
	}
	
	public static Date parseDateAsGMT(String dateTimeString) throws ParseException{
		Date dt = null;
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		dt = fmt.parse(dateTimeString);
		return dt;
	}
	
	/**
	 * Reads mixed Date and Time objects. Either or both may be null.
	 * 
	 * @param anyDate - mixed Date object; resulting Date/Time will use it's date component; optional may be null
	 * @param anyTime - mixed Time object; resulting Date/Time will use it's time component; optional may be null 
	 * @return a Date object constructed from anyDate,anyTime parameters.  Null if both parameters are null.
	 */
	public static final synchronized Date parseDateTimeAsGMT(Date anyDate, Time anyTime) {
		
		if (null == anyDate && null == anyTime)
			return null;
		
		// Fields left unset keep their cleared values: with no date the result is on the epoch day
		// in GMT, with no time it is GMT midnight.
		Calendar gmtCal = Calendar.getInstance();
		gmtCal.clear();
		gmtCal.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		if (null != anyDate) {
			// Set the date portion
			Calendar anyDateCal = Calendar.getInstance();
			anyDateCal.clear();
			anyDateCal.setTime(anyDate);
			
			gmtCal.set(Calendar.YEAR, 		anyDateCal.get(Calendar.YEAR));
			gmtCal.set(Calendar.MONTH,		anyDateCal.get(Calendar.MONTH));
			gmtCal.set(Calendar.DAY_OF_MONTH, anyDateCal.get(Calendar.DAY_OF_MONTH));
		}
		if (null != anyTime) {
			Calendar anyTimeCal = Calendar.getInstance();
			// The hour is read in the default zone as well, so a local 09:00 becomes 09:00 GMT.
			anyTimeCal.setTimeInMillis(anyTime.getTime());
			
			gmtCal.set(Calendar.HOUR_OF_DAY, anyTimeCal.get(Calendar.HOUR_OF_DAY));
			gmtCal.set(Calendar.MINUTE,		anyTimeCal.get(Calendar.MINUTE));
			gmtCal.set(Calendar.SECOND,		anyTimeCal.get(Calendar.SECOND));
		}
		
		return gmtCal.getTime();
	}
	
	/**
	 * Reads mixed Date objects. 
	 * 
	 * @param anyDate - mixed Date object; resulting Date/Time will use it's date component; optional may be null
	 * @return a Date object constructed from anyDate parameter.  Null if the parameter is null.
	 */
	public static final synchronized Date parseDateAsGMT(Date anyDate) {
		
		// Returns GMT midnight of the date's calendar day in the default zone.
		if (null == anyDate)
			return null;
		
		Calendar gmtCal = Calendar.getInstance();
		gmtCal.clear();
		gmtCal.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		if (null != anyDate) {
			// Set the date portion
			Calendar anyDateCal = Calendar.getInstance();
			anyDateCal.clear();
			anyDateCal.setTime(anyDate);
			
			gmtCal.set(Calendar.YEAR, 		anyDateCal.get(Calendar.YEAR));
			gmtCal.set(Calendar.MONTH,		anyDateCal.get(Calendar.MONTH));
			gmtCal.set(Calendar.DAY_OF_MONTH, anyDateCal.get(Calendar.DAY_OF_MONTH));
		}
		
		return gmtCal.getTime();
	}
}
