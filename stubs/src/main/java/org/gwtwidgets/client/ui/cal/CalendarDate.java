// Stand-in for the GWT Widget Library's calendar class org.gwtwidgets.client.ui.cal.CalendarDate, which no registry serves.
package org.gwtwidgets.client.ui.cal;

import java.util.Date;

/**
 * The day that was clicked in a calendar panel.
 */
public class CalendarDate {

	private final Date date;

	public CalendarDate(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
