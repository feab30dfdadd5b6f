package com.obbenor.component.common.time.calendar;

/**
 * A component whose objects refer to calendars by name. The calendar manager asks it who uses a
 * calendar before the calendar is deleted, and tells it when a calendar has changed.
 */
public interface CalendarManagerClient {

	/**
	 * @return the name of an object of this component that uses the calendar, or null if none does
	 */
	public String whoIsCalendarUsedBy(String calendarName) throws CalendarException;

	/**
	 * The calendar of that name has a new definition: rebuild whatever was computed from it.
	 */
	public void updateCalendar(String calendarName) throws CalendarException;
}
