package com.obbenor.component.common.time;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;

/**
 * Fires on the given weekdays (Calendar.DAY_OF_WEEK numbering, 1 is Sunday) of every freq-th
 * week, weeks running Sunday to Saturday and counted from the week of the start day.
 */
public class WeeklyRecurrence extends RecurrencePattern {

	private static final long serialVersionUID = 1L;

	private final int[] days;

	public WeeklyRecurrence(Date start, Date end, int freq, int[] days) {
		super(start, end, freq);
		this.days = days;
	}

	public WeeklyRecurrence(Date start, int freq, int[] days) {
		super(start, freq);
		this.days = days;
	}

	public int[] getDays() {
		return days;
	}

	@Override
	protected boolean matches(LocalDate first, LocalDate day) {
		int weekday = calendarWeekday(day);
		boolean listed = false;
		for (int d : days) {
			listed |= d == weekday;
		}
		return listed && (sundayWeek(day) - sundayWeek(first)) % step() == 0;
	}

	private static long sundayWeek(LocalDate day) {
		return Math.floorDiv(day.toEpochDay() + 4, 7); // 1970-01-01 was a Thursday
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && Arrays.equals(days, ((WeeklyRecurrence) obj).days);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + Arrays.hashCode(days);
	}
}
