// Stand-in for the GWT Widget Library's calendar listener org.gwtwidgets.client.ui.cal.CalendarListener, which no registry serves.
package org.gwtwidgets.client.ui.cal;

/**
 * Told of the clicks on a calendar panel's days and of its changes of month.
 */
public interface CalendarListener {

	void onDateClick(CalendarDate date);

	/**
	 * A click on a marked day; returning false hands the click on to onDateClick.
	 */
	boolean onEventDateClick(CalendarDate date);

	void onMonthChange(CalendarMonth month);
}
