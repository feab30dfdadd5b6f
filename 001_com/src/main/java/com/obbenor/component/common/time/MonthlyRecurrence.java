package com.obbenor.component.common.time;

import java.time.LocalDate;
import java.util.Date;

/**
 * Fires on the given day of every freq-th month, counted from the month of the start day. In a
 * month shorter than that day it fires on the month's last day.
 */
public class MonthlyRecurrence extends RecurrencePattern {

	private static final long serialVersionUID = 1L;

	private final int day;

	public MonthlyRecurrence(Date start, Date end, int freq, int day) {
		super(start, end, freq);
		this.day = day;
	}

	public MonthlyRecurrence(Date start, int freq, int day) {
		super(start, freq);
		this.day = day;
	}

	public int getDay() {
		return day;
	}

	@Override
	protected boolean matches(LocalDate first, LocalDate date) {
		return monthsBetween(first, date) % step() == 0 && matchesInMonth(date);
	}

	/** Whether the date is this pattern's day within its month. */
	protected boolean matchesInMonth(LocalDate date) {
		return date.getDayOfMonth() == clampDay(date, day);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && day == ((MonthlyRecurrence) obj).day;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + day;
	}
}
