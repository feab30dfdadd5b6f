package com.obbenor.component.common.time.calendar;

import com.obbenor.component.common.time.FiringCalendar;

/**
 * Finds a loaded calendar by its name.
 */
public interface CalendarLocater {

	/**
	 * @return the calendar of that name, or null when none is loaded
	 */
	public FiringCalendar getCalendar(String calName);
}
