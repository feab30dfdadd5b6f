package com.obbenor.scc.web.rest.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommonDateUtil {

	/**
	 * 24 * 60 * 60 * 1000 = 86400000 milliseconds. This is a fixed length, so a 23- or 25-hour
	 * daylight-saving day does not equal ONE_DAY.
	 */
	public static final int ONE_DAY = 86400000;

	private CommonDateUtil() {
	}

	public static Calendar setBeginOfToday(Calendar cal) {
		Long now = System.currentTimeMillis();
		cal.setTimeInMillis(now);
		setBeginOfDay(cal);
		return cal;
	}

	/**
	 * Keeps the calendar's date in its own time zone and clears the time to 00:00:00.000.
	 */
	public static void setBeginOfDay(Calendar cal) {
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
		    cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Set the parameter cal to the end time of the day.<br/>
	 * i.e. the new time is 23:59:59.999 in the given day.
	 * 
	 * @param cal
	 */
	public static void setEndOfDay(Calendar cal) {
		setBeginOfDay(cal);
		// Adding a calendar day and then subtracting 1 ms gives 23:59:59.999 local time, even on a
		// 23- or 25-hour daylight-saving day.
		cal.add(Calendar.DAY_OF_YEAR, 1);
		cal.setTimeInMillis(cal.getTimeInMillis() - 1);
	}

	public static void setBeginOfDay(Date day, TimeZone timeZone) {
		Calendar cal = Calendar.getInstance();
		// The instant is set first and the zone second, so the midnight computed below is midnight
		// in the given zone, not in the JVM default zone.
		cal.setTimeInMillis(day.getTime());
		cal.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
		setBeginOfDay(cal);
		day.setTime(cal.getTimeInMillis());
	}

	public static void setEndOfDay(Date day, TimeZone timeZone) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(day.getTime());
		cal.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
		setEndOfDay(cal);
		day.setTime(cal.getTimeInMillis());
	}

	public static Calendar getFirstCalOfWeek(long timeMillis,
	    Integer firstDayOfWeek, TimeZone timeZone) {
		Calendar cal = getCalendar(timeMillis, timeZone);
		setFirstCalOfWeek(cal, firstDayOfWeek, timeZone);
		return cal;
	}

	/**
	 * Set the parameter cal to the beginning time of the week and time zone.<br/>
	 * i.e. the new time is the first milliseconds of first day in the given week.
	 * 
	 * @param cal
	 * @param firstDayOfWeek
	 * @param timeZone
	 */
	public static void setFirstCalOfWeek(Calendar cal, Integer firstDayOfWeek,
	    TimeZone timeZone) {
		// The timeZone argument only chooses the default first day when firstDayOfWeek is null;
		// the zone of cal itself is left unchanged.
		int firstDayOfWeekHandled = handleNullFirstDayOfWeek(firstDayOfWeek, timeZone);
		CommonDateUtil.setBeginOfDay(cal);
		cal.setFirstDayOfWeek(firstDayOfWeekHandled);
		// Setting YEAR and WEEK_OF_YEAR again to their current values makes them the most recently
		// set fields, so the DAY_OF_WEEK set below resolves within this week rather than against
		// DAY_OF_MONTH.
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		cal.set(Calendar.WEEK_OF_YEAR, cal.get(Calendar.WEEK_OF_YEAR));
		cal.set(Calendar.DAY_OF_WEEK, firstDayOfWeekHandled);
		cal.setFirstDayOfWeek(firstDayOfWeekHandled);
	}

	/**
	 * Set the parameter cal to the beginning time of the month.<br/>
	 * i.e. the new time is the first milliseconds of first day in the given month.
	 * 
	 * @param cal
	 */
	public static void setFirstCalOfMonth(Calendar cal) {
		CommonDateUtil.setBeginOfDay(cal);
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		cal.set(Calendar.DAY_OF_MONTH, 1);
	}

	/**
	 * A new formatter is built on every call because SimpleDateFormat instances are not
	 * thread-safe.
	 */
	public static Date getDate(String dateStr, String pattern, TimeZone timeZone)
	    throws ParseException {
		DateFormat dateFormat = new SimpleDateFormat(pattern);
		dateFormat.setTimeZone(timeZone);
		// Out-of-range values, such as month 13 or day 32, throw ParseException instead of rolling
		// over into the next month or year.
		dateFormat.setLenient(false); // using strict mode
		Date date = dateFormat.parse(dateStr);
		return date;
	}

	public static int getFirstDayOfWeek(TimeZone timeZone) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(timeZone);

		return cal.getFirstDayOfWeek();
	}

	public static int handleNullFirstDayOfWeek(Integer firstDayOfWeek,
	    TimeZone timeZone) {
		if (firstDayOfWeek == null) {
			return getFirstDayOfWeek(handleNullTimeZone(timeZone));
		}

		return firstDayOfWeek;
	}

	private static TimeZone handleNullTimeZone(TimeZone timeZone) {
		return timeZone == null ? TimeZone.getDefault() : timeZone;
	}

	public static int getDayOfWeekByTime(long timeMillis, TimeZone timeZone) {
		return CommonDateUtil.getCalendarField(timeMillis, timeZone,
		    Calendar.DAY_OF_WEEK);
	}

	public static int getCalendarField(long timeMillis, TimeZone timeZone,
	    int field) {
		Calendar cal = CommonDateUtil.getCalendar(timeMillis, timeZone);

		return cal.get(field);
	}

	public static int getDayOfMonthByTime(long timeMillis, TimeZone timeZone) {
		return CommonDateUtil.getCalendarField(timeMillis, timeZone,
		    Calendar.DAY_OF_MONTH);
	}

	public static int getWeekOfYear(long timeMillis, TimeZone timeZone) {
		return CommonDateUtil.getCalendarField(timeMillis, timeZone,
		    Calendar.WEEK_OF_YEAR);
	}

	public static int getMonthOfYear(long timeMillis, TimeZone timeZone) {
		return CommonDateUtil.getCalendarField(timeMillis, timeZone, Calendar.MONTH);
	}

	public static Calendar getCalendarWithTimeZone(TimeZone timeZone) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(handleNullTimeZone(timeZone));

		return cal;
	}

	public static Calendar getCalendar(Long timeMillis, TimeZone timeZone) {
		Calendar cal = CommonDateUtil.getCalendarWithTimeZone(timeZone);
		// A null timeMillis keeps the current time.
		if (timeMillis != null) {
			cal.setTimeInMillis(timeMillis);
		}

		return cal;
	}

	/**
	 * startDate and end date should only include year | month | day. With time
	 * will case an error.
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static int getBetweenDays(Date startDate, Date endDate) {

		// The quotient is rounded to the nearest day, so a 23- or 25-hour daylight-saving day
		// counts as 1.
		long betweenDays = endDate.getTime() - startDate.getTime();

		// A quotient outside the int range makes parseInt throw NumberFormatException.
		int days = Integer.parseInt(String.valueOf(Math.round(betweenDays / (double) ONE_DAY)));
		return days;
	}

	public static int getBetweenHours(Date startDate, Date endDate) {

		long betweenTimeMillis = endDate.getTime() - startDate.getTime();
		// Truncates toward zero: 5399999 ms gives 1 hour.
		int hours = Integer.parseInt(String.valueOf(betweenTimeMillis
		    / (60 * 60 * 1000L)));
		return hours;

	}
}
