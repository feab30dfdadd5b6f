package com.obbenor.scc.agent.services.statistics;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Identifies the hour that a statistic covers: year, month (as Calendar.MONTH counts it, from 0), day of
 * month and hour of day, taken from a Calendar in the zone that the caller chose (UTC for stored stats).
 */
public class StatID implements Serializable, Comparable<StatID> {

	private static final long serialVersionUID = 1L;

	private final int year;
	private final int month;
	private final int day;
	private final int hour;

	public StatID(Calendar cal) {
		this.year = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH);
		this.day = cal.get(Calendar.DAY_OF_MONTH);
		this.hour = cal.get(Calendar.HOUR_OF_DAY);
	}

	public StatID(StatID other) {
		this.year = other.year;
		this.month = other.month;
		this.day = other.day;
		this.hour = other.hour;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StatID))
			return false;
		StatID other = (StatID) obj;
		return year == other.year && month == other.month && day == other.day && hour == other.hour;
	}

	@Override
	public int hashCode() {
		return ((year * 12 + month) * 31 + day) * 24 + hour;
	}

	public int compareTo(StatID other) {
		return Integer.compare(hashCode(), other.hashCode());
	}

	@Override
	public String toString() {
		return year + "." + month + "." + day + "." + hour;
	}
}
