package com.obbenor.component.common.time;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Date;

/**
 * The rule of a FiringCalendar: from a start day up to an optional end day (null for no end),
 * which days fire. Days are whole UTC days; the start and end dates stand for the UTC day that
 * holds them. The subclasses differ only in the rule a day must meet.
 */
public abstract class RecurrencePattern implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	private final Date start;
	private final Date end;
	private final int freq;

	protected RecurrencePattern(Date start, Date end, int freq) {
		this.start = start;
		this.end = end;
		this.freq = freq;
	}

	protected RecurrencePattern(Date start, int freq) {
		this(start, null, freq);
	}

	public Date getStart() {
		return start;
	}

	/**
	 * @return the last day of the pattern, or null when it has no end
	 */
	public Date getEnd() {
		return end;
	}

	public int getFreq() {
		return freq;
	}

	/**
	 * @param day a UTC day
	 * @return true when the day lies within start and end and meets this pattern's rule
	 */
	boolean fires(LocalDate day) {
		LocalDate first = toDay(start);
		if (day.isBefore(first)) {
			return false;
		}
		if (end != null && end.getTime() < Long.MAX_VALUE && day.isAfter(toDay(end))) {
			return false;
		}
		return matches(first, day);
	}

	/**
	 * @param first the UTC day of the start date
	 * @param day a UTC day on or after first
	 */
	protected abstract boolean matches(LocalDate first, LocalDate day);

	/** The step between firings; a frequency below 1 counts as 1. */
	protected int step() {
		return freq < 1 ? 1 : freq;
	}

	/** The UTC day that holds the given date. */
	static LocalDate toDay(Date date) {
		return LocalDate.ofEpochDay(Math.floorDiv(date.getTime(), MILLIS_PER_DAY));
	}

	/** The UTC midnight that starts the given day. */
	static Date toDate(LocalDate day) {
		return new Date(day.toEpochDay() * MILLIS_PER_DAY);
	}

	/** Calendar.DAY_OF_WEEK numbering of a day: 1 is Sunday, 7 is Saturday. */
	static int calendarWeekday(LocalDate day) {
		return day.getDayOfWeek().getValue() % 7 + 1;
	}

	/** The day of the month that the given number names, a number past the month's end naming its last day. */
	static int clampDay(LocalDate day, int dayOfMonth) {
		return Math.min(dayOfMonth, day.lengthOfMonth());
	}

	/**
	 * True when day is the nth given weekday (Calendar.DAY_OF_WEEK numbering) of its month; an nth
	 * outside 1..4 names the last such weekday of the month.
	 */
	static boolean isNthWeekday(LocalDate day, int weekday, int nth) {
		if (calendarWeekday(day) != weekday) {
			return false;
		}
		if (nth >= 1 && nth <= 4) {
			return (day.getDayOfMonth() - 1) / 7 + 1 == nth;
		}
		return day.getDayOfMonth() + 7 > day.lengthOfMonth();
	}

	/** Months from the month of first to the month of day. */
	static int monthsBetween(LocalDate first, LocalDate day) {
		return (day.getYear() - first.getYear()) * 12 + day.getMonthValue() - first.getMonthValue();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		RecurrencePattern other = (RecurrencePattern) obj;
		return freq == other.freq && java.util.Objects.equals(start, other.start)
			&& java.util.Objects.equals(end, other.end);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(getClass().getName(), start, end, freq);
	}
}
