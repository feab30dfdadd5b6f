package com.obbenor.component.common.time;

import java.time.LocalDate;
import java.util.Date;

/**
 * Fires on the nth given weekday (Calendar.DAY_OF_WEEK numbering) of every freq-th month; an nth
 * outside 1..4 (the console's "last", -1) means the last such weekday of the month.
 */
public class MonthlyWeekdayRecurrence extends MonthlyRecurrence {

	private static final long serialVersionUID = 1L;

	private final int nth;

	public MonthlyWeekdayRecurrence(Date start, Date end, int freq, int day, int nth) {
		super(start, end, freq, day);
		this.nth = nth;
	}

	public MonthlyWeekdayRecurrence(Date start, int freq, int day, int nth) {
		super(start, freq, day);
		this.nth = nth;
	}

	public int getNth() {
		return nth;
	}

	@Override
	protected boolean matchesInMonth(LocalDate date) {
		return isNthWeekday(date, getDay(), nth);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && nth == ((MonthlyWeekdayRecurrence) obj).nth;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + nth;
	}
}
