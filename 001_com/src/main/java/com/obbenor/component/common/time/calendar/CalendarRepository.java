package com.obbenor.component.common.time.calendar;

import com.obbenor.component.common.time.FiringCalendar;

/**
 * A store of calendar definitions, each the XML text of one calendar, kept under its name.
 */
public interface CalendarRepository {

	/**
	 * @return a calendar built from each stored definition
	 */
	public FiringCalendar[] loadCalendars() throws CalendarException;

	/**
	 * @return the stored definition of the calendar, or null when there is none
	 */
	public String readCalendarDef(String calId) throws CalendarException;

	/** Stores the definition under the calendar's name, replacing any earlier one. */
	public void storeCalendar(String calId, String calDefXml) throws CalendarException;

	/** Removes the stored definition of the calendar, if there is one. */
	public void removeCalendar(String calId) throws CalendarException;

	/** Removes the definition files that remain in the store's folder. */
	public void deleteCalendarDefsFromFileSystem();
}
