// Stand-in for the GWT Widget Library's calendar class org.gwtwidgets.client.ui.cal.CalendarMonth, which no registry serves.
package org.gwtwidgets.client.ui.cal;

/**
 * The month that a calendar panel shows: the full year and the month counted from 0.
 */
public class CalendarMonth {

	private final int year;
	private final int month;

	public CalendarMonth(int year, int month) {
		this.year = year;
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}
}
