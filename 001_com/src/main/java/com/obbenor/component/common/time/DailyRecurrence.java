package com.obbenor.component.common.time;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Fires every freq days, counted from the start day.
 */
public class DailyRecurrence extends RecurrencePattern {

	private static final long serialVersionUID = 1L;

	public DailyRecurrence(Date start, Date end, int freq) {
		super(start, end, freq);
	}

	public DailyRecurrence(Date start, int freq) {
		super(start, freq);
	}

	/**
	 * @return the weekdays (Calendar.DAY_OF_WEEK numbering) this pattern may fire on: all seven
	 */
	public int[] getWeekDays() {
		return new int[] { 1, 2, 3, 4, 5, 6, 7 };
	}

	@Override
	protected boolean matches(LocalDate first, LocalDate day) {
		return ChronoUnit.DAYS.between(first, day) % step() == 0;
	}
}
