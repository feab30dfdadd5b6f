// Stand-in for the GWT Widget Library's month calendar org.gwtwidgets.client.ui.cal.CalendarPanel, which no registry serves.
package org.gwtwidgets.client.ui.cal;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One month as a grid of weeks (Sunday first) under a row of day names. Clicking a day tells the
 * listeners; the activators move the shown month or year and tell them of the new month. Marked days
 * (events) carry the style "calendar-event", selected ones also "calendar-event-selected".
 */
@SuppressWarnings("deprecation")
public class CalendarPanel extends Composite {

	private static final String[] MONTH_NAMES = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };
	private static final String[] DAY_NAMES = { "S", "M", "T", "W", "T", "F", "S" };

	private final Grid grid = new Grid(7, 7);
	private final List<CalendarEvent> events = new ArrayList<CalendarEvent>();
	private final List<CalendarListener> listeners = new ArrayList<CalendarListener>();
	private int year;
	private int month;

	public CalendarPanel(Date date) {
		year = date.getYear() + 1900;
		month = date.getMonth();
		grid.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				HTMLTable.Cell cell = grid.getCellForEvent(event);
				if (cell != null) {
					clickDay((cell.getRowIndex() - 1) * 7 + cell.getCellIndex() - firstWeekday() + 1);
				}
			}
		});
		initWidget(grid);
		redraw();
	}

	public CalendarEvent addEvent(Date date, boolean selected) {
		CalendarEvent event = new CalendarEvent(date, selected);
		events.add(event);
		return event;
	}

	public void removeEvent(CalendarEvent event) {
		events.remove(event);
	}

	public void addCalendarListener(CalendarListener listener) {
		listeners.add(listener);
	}

	public String getCurrentMonthName() {
		return MONTH_NAMES[month];
	}

	public int getCurrentYear() {
		return year;
	}

	public void addNextMonthActivator(HasClickHandlers activator) {
		addActivator(activator, 1);
	}

	public void addPrevMonthActivator(HasClickHandlers activator) {
		addActivator(activator, -1);
	}

	public void addNextYearActivator(HasClickHandlers activator) {
		addActivator(activator, 12);
	}

	public void addPrevYearActivator(HasClickHandlers activator) {
		addActivator(activator, -12);
	}

	public void redraw() {
		for (int col = 0; col < 7; col++) {
			grid.setText(0, col, DAY_NAMES[col]);
		}
		int first = firstWeekday();
		int days = daysInMonth();
		for (int cell = 0; cell < 42; cell++) {
			int row = cell / 7 + 1;
			int col = cell % 7;
			int day = cell - first + 1;
			grid.getCellFormatter().setStyleName(row, col, "calendar-day");
			if (day < 1 || day > days) {
				grid.setText(row, col, "");
				continue;
			}
			grid.setText(row, col, String.valueOf(day));
			CalendarEvent event = eventOn(day);
			if (event != null) {
				grid.getCellFormatter().addStyleName(row, col, "calendar-event");
				if (event.selected) {
					grid.getCellFormatter().addStyleName(row, col, "calendar-event-selected");
				}
			}
		}
	}

	private void addActivator(HasClickHandlers activator, final int months) {
		activator.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				int index = year * 12 + month + months;
				year = index / 12;
				month = index % 12;
				redraw();
				CalendarMonth shown = new CalendarMonth(year, month);
				for (CalendarListener listener : new ArrayList<CalendarListener>(listeners)) {
					listener.onMonthChange(shown);
				}
			}
		});
	}

	private void clickDay(int day) {
		if (day < 1 || day > daysInMonth()) {
			return;
		}
		CalendarDate date = new CalendarDate(new Date(year - 1900, month, day));
		for (CalendarListener listener : new ArrayList<CalendarListener>(listeners)) {
			if (eventOn(day) == null || !listener.onEventDateClick(date)) {
				listener.onDateClick(date);
			}
		}
	}

	private CalendarEvent eventOn(int day) {
		for (CalendarEvent event : events) {
			if (event.date.getYear() + 1900 == year && event.date.getMonth() == month && event.date.getDate() == day) {
				return event;
			}
		}
		return null;
	}

	/** Day of the week (0 is Sunday) of the shown month's first day. */
	private int firstWeekday() {
		return new Date(year - 1900, month, 1).getDay();
	}

	/** Day 0 of the next month is the last day of this one. */
	private int daysInMonth() {
		return new Date(year - 1900, month + 1, 0).getDate();
	}
}
