package com.obbenor.component.common.time;

import java.time.LocalDate;
import java.util.Date;

/**
 * Fires every year on the given day of the given month (Calendar.MONTH numbering, 0 is January).
 * In a month shorter than that day, such as February 29 in a common year, it fires on the month's
 * last day.
 */
public class YearlyRecurrence extends RecurrencePattern {

	private static final long serialVersionUID = 1L;

	private final int month;
	private final int day;

	public YearlyRecurrence(Date start, Date end, int month, int day) {
		super(start, end, 1);
		this.month = month;
		this.day = day;
	}

	public YearlyRecurrence(Date start, int month, int day) {
		super(start, 1);
		this.month = month;
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	@Override
	protected boolean matches(LocalDate first, LocalDate date) {
		return date.getMonthValue() - 1 == month && matchesInMonth(date);
	}

	protected boolean matchesInMonth(LocalDate date) {
		return date.getDayOfMonth() == clampDay(date, day);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && month == ((YearlyRecurrence) obj).month
			&& day == ((YearlyRecurrence) obj).day;
	}

	@Override
	public int hashCode() {
		return (super.hashCode() * 31 + month) * 31 + day;
	}
}
