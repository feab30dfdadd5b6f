package com.obbenor.scc.agent.services.statistics;

import java.util.Calendar;

/**
 * The time units that statistics are rolled up by. Each names the Calendar field that numbers its buckets
 * within a year (hour of day, day of year, week of year, month) and that steps from one bucket to the next.
 */
public enum StatUnit {
	HOUR(Calendar.HOUR_OF_DAY),
	DAY(Calendar.DAY_OF_YEAR),
	WEEK(Calendar.WEEK_OF_YEAR),
	MONTH(Calendar.MONTH);

	private final int id;

	private StatUnit(int calendarField) {
		this.id = calendarField;
	}

	/** The Calendar field of this unit. */
	public int getID() {
		return id;
	}
}
