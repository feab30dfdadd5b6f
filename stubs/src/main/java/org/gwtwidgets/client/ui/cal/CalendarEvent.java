// Stand-in for the GWT Widget Library's calendar class org.gwtwidgets.client.ui.cal.CalendarEvent, which no registry serves.
package org.gwtwidgets.client.ui.cal;

import java.util.Date;

/**
 * A day marked on a calendar panel; a selected mark is drawn with its own style.
 */
public class CalendarEvent {

	final Date date;
	final boolean selected;

	CalendarEvent(Date date, boolean selected) {
		this.date = date;
		this.selected = selected;
	}
}
