package com.obbenor.component.common.time;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;

/**
 * Fires on every freq-th weekday (Monday to Friday), counted from the first weekday on or after
 * the start day.
 */
public class WeekdayRecurrence extends DailyRecurrence {

	private static final long serialVersionUID = 1L;

	public WeekdayRecurrence(Date start, Date end, int freq) {
		super(start, end, freq);
	}

	public WeekdayRecurrence(Date start, int freq) {
		super(start, freq);
	}

	/**
	 * @return Monday to Friday in Calendar.DAY_OF_WEEK numbering
	 */
	@Override
	public int[] getWeekDays() {
		return new int[] { 2, 3, 4, 5, 6 };
	}

	@Override
	protected boolean matches(LocalDate first, LocalDate day) {
		if (day.getDayOfWeek().getValue() > DayOfWeek.FRIDAY.getValue()) {
			return false;
		}
		return (weekdayIndex(day) - weekdayIndex(first)) % step() == 0;
	}

	/**
	 * Number of weekdays before the given day since the epoch; a Saturday or Sunday gets the
	 * number of the Monday after it.
	 */
	private static long weekdayIndex(LocalDate day) {
		long mondayBased = day.toEpochDay() + 3; // 1970-01-01 was a Thursday
		long week = Math.floorDiv(mondayBased, 7);
		long dow = Math.floorMod(mondayBased, 7);
		return week * 5 + Math.min(dow, 5);
	}
}
