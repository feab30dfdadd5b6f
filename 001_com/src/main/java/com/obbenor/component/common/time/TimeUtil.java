package com.obbenor.component.common.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Calendar arithmetic shared by the schedulers, the SLC engine and the console's report ranges.
 * The roll methods change the Calendar handed in, in its own time zone.
 */
public final class TimeUtil {

	public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private TimeUtil() {
	}

	/** @return a new Calendar in UTC, set to now */
	public static Calendar getUtcCalendar() {
		return Calendar.getInstance(UTC);
	}

	/**
	 * @return the UTC midnight of the day that holds date in the given time zone
	 */
	public static Date getUtc12am(Date date, TimeZone tz) {
		Calendar local = Calendar.getInstance(tz);
		local.setTime(date);
		Calendar utc = getUtcCalendar();
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTime();
	}

	/**
	 * @param utcMillis a UTC midnight
	 * @return the midnight in the given time zone of the same calendar day
	 */
	public static long convertToTimeZone(long utcMillis, TimeZone tz) {
		Calendar utc = getUtcCalendar();
		utc.setTimeInMillis(utcMillis);
		Calendar local = Calendar.getInstance(tz);
		local.clear();
		local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
		return local.getTimeInMillis();
	}

	/** @return midnight of the day of date, in the time zone of cal (which is moved there) */
	public static Date get12amDate(Calendar cal, Date date) {
		cal.setTime(date);
		resetTimeToMin(cal);
		return cal.getTime();
	}

	/** Formats the date in UTC with the given SimpleDateFormat pattern. */
	public static String toUtcString(Date date, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		df.setTimeZone(UTC);
		return df.format(date);
	}

	/**
	 * Moves cal one year ahead and then back to the start of the given field's unit, e.g. with
	 * Calendar.MONTH to midnight of the first day of that month: the end of a one-year look-ahead.
	 */
	public static void rollCalendarFwdToYearStart(Calendar cal, int field) {
		cal.add(Calendar.YEAR, 1);
		if (field == Calendar.YEAR) {
			cal.set(Calendar.MONTH, Calendar.JANUARY);
		}
		if (field == Calendar.YEAR || field == Calendar.MONTH) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		resetTimeToMin(cal);
	}

	/** Moves cal forward by n days. */
	public static void rollCalendarForwardNDays(Calendar cal, int n) {
		cal.add(Calendar.DATE, n);
	}

	/**
	 * Moves cal forward to the first time at or after its own that shows the given clock time:
	 * the same day, or the next day when that clock time has already passed.
	 */
	public static void rollCalendarForwardToHourMinuteAndSecond(Calendar cal, int hour, int min, int sec) {
		long from = cal.getTimeInMillis();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		if (cal.getTimeInMillis() < from) {
			cal.add(Calendar.DATE, 1);
		}
	}

	public static void moveCalendarToHour(Calendar cal, int hour) {
		cal.set(Calendar.HOUR_OF_DAY, hour);
	}

	public static void moveCalendarToMin(Calendar cal, int min) {
		cal.set(Calendar.MINUTE, min);
	}

	public static void moveCalendarToSec(Calendar cal, int sec) {
		cal.set(Calendar.SECOND, sec);
	}

	/** Sets the clock of cal to 23:59:59.999. */
	public static void resetTimeToMax(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
	}

	private static void resetTimeToMin(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/** Midnight of the Monday of the current Monday-to-Sunday week. */
	public static void rollCalendarBackToMonday(Calendar cal) {
		int sinceMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DATE, -sinceMonday);
		resetTimeToMin(cal);
	}

	/** Midnight of the Sunday that ends the previous Monday-to-Sunday week. */
	public static void rollCalendarBackToThisWeekSunday(Calendar cal) {
		rollCalendarBackToMonday(cal);
		cal.add(Calendar.DATE, -1);
	}

	/** Midnight of the Monday of the previous week. */
	public static void rollCalendarBackToLastWeekMonday(Calendar cal) {
		rollCalendarBackToMonday(cal);
		cal.add(Calendar.DATE, -7);
	}

	/** Midnight of the first day of the month. */
	public static void rollCalendarBackToMonthStart(Calendar cal) {
		cal.set(Calendar.DAY_OF_MONTH, 1);
		resetTimeToMin(cal);
	}

	/** Midnight of the first day of the previous month. */
	public static void rollCalendarBackToLastMonthStart(Calendar cal) {
		rollCalendarBackToMonthStart(cal);
		cal.add(Calendar.MONTH, -1);
	}

	/** The last moment (23:59:59.999) of the previous month. */
	public static void rollCalendarBackToLastMonthEnd(Calendar cal) {
		rollCalendarBackToMonthStart(cal);
		cal.add(Calendar.MILLISECOND, -1);
	}

	/** Midnight of the first day of the quarter. */
	public static void rollCalendarBackToQuarterStart(Calendar cal) {
		rollCalendarBackToMonthStart(cal);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
	}

	/** Midnight of the first day of the previous quarter. */
	public static void rollCalendarBackToLastQuarterStart(Calendar cal) {
		rollCalendarBackToQuarterStart(cal);
		cal.add(Calendar.MONTH, -3);
	}

	/** The last moment (23:59:59.999) of the previous quarter. */
	public static void rollCalendarBackToLastQuarterEnd(Calendar cal) {
		rollCalendarBackToQuarterStart(cal);
		cal.add(Calendar.MILLISECOND, -1);
	}

	/** Midnight of January 1 of the year. */
	public static void rollCalendarBackToYearStart(Calendar cal) {
		rollCalendarBackToMonthStart(cal);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
	}
}
