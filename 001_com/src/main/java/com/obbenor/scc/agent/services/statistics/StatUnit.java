package com.obbenor.scc.agent.services.statistics;

import java.util.Calendar;

/**
 * The time units that statistics are rolled up by. Each names the Calendar field that numbers its buckets
 * within a year (hour of day, day of year, week of year, month) and that steps from one bucket to the next.
 */
public enum StatUnit {
	HOUR(Calendar.HOUR_OF_DAY, 24),
	DAY(Calendar.DAY_OF_YEAR, 30),
	WEEK(Calendar.WEEK_OF_YEAR, 12),
	MONTH(Calendar.MONTH, 12);

	private final int id;
	private final int amount;

	private StatUnit(int calendarField, int amount) {
		this.id = calendarField;
		this.amount = amount;
	}

	/** How many units a query covers when it names none: a day of hours, 30 days, 12 weeks or months. */
	public int getAmount() {
		return amount;
	}

	/** The Calendar field of this unit. */
	public int getID() {
		return id;
	}
}
