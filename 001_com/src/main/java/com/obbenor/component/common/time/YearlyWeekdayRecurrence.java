package com.obbenor.component.common.time;

import java.time.LocalDate;
import java.util.Date;

/**
 * Fires every year on the nth given weekday (Calendar.DAY_OF_WEEK numbering) of the given month
 * (Calendar.MONTH numbering); an nth outside 1..4 means the last such weekday of the month.
 */
public class YearlyWeekdayRecurrence extends YearlyRecurrence {

	private static final long serialVersionUID = 1L;

	private final int nth;

	public YearlyWeekdayRecurrence(Date start, Date end, int month, int day, int nth) {
		super(start, end, month, day);
		this.nth = nth;
	}

	public YearlyWeekdayRecurrence(Date start, int month, int day, int nth) {
		super(start, month, day);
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
		return super.equals(obj) && nth == ((YearlyWeekdayRecurrence) obj).nth;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + nth;
	}
}
