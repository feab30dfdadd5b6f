/*
 * Declares the calendar service's management operations: create, read, update and delete calendar
 * definitions held as XML strings, list the definitions a caller may see, and look up built
 * FiringCalendar objects by name. CalendarService implements it and delegates storage to its
 * CalendarComponentMgr.
 */
package com.obbenor.scc.agent.services.calendar;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.calendar.CalendarComponentMgr;
import com.obbenor.component.common.time.calendar.CalendarLocater;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.List;

public interface CalendarServiceMBean extends IBasicService, CalendarLocater {
	
	public String getCalDefXml(String calendarId) throws SCCException;
	public String createCalendar(String calendarDef) throws SCCException;
	public void updateCalendar(String calendarDef) throws SCCException;
	public void deleteCalendar(String calendarId) throws SCCException;
	/**
	 * allowReferenced is passed through to the manager's delete; the one-argument form passes
	 * false.
	 */
	public void deleteCalendar(String calendarId, boolean allowReferenced) throws SCCException;
	/**
	 * CalendarService does not read connectorId.
	 */
	public List getCalendars(String connectorId) throws SCCException;
	public FiringCalendar getCalendar(String name);
	public void updateCalendarsForRoleDeletion(String aRoleID);
	public CalendarComponentMgr getCalendarComponentMgr();
	public boolean isCalendarAccessAllowed(String calendarName);
}
