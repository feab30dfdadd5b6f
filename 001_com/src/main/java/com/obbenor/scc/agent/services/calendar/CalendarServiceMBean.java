/*
 * Management contract implemented by CalendarService, combining the IBasicService and
 * CalendarLocater contracts with calendar create, read, update and delete. Calendar definitions
 * are passed as XML strings, and there are also queries for role cleanup, access and database
 * existence.
 */
package com.obbenor.scc.agent.services.calendar;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.calendar.CalendarLocater;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.List;

/**
 * This is the management interface for the Calendar Service.
 */
public interface CalendarServiceMBean extends IBasicService, CalendarLocater {
	public String getCalDefXml(String calId) throws SCCException;
	
	public String createCalendar(String calDefXml) throws SCCException;

	public void updateCalendar(String calDefXml) throws SCCException;

	public void deleteCalendar(String calId) throws SCCException;
	
	/**
	 * anyCalendar is handed unchanged to the calendar manager.
	 */
	public void deleteCalendar(String calId, boolean anyCalendar) throws SCCException;

	@SuppressWarnings("unchecked")
	public List getCalendars(String arg) throws SCCException;
	
	public FiringCalendar getCalendar(String calName);
	
	public void updateCalendarsForRoleDeletion(String aRoleID);
	
	public DBCalendarComponentMgr getCalendarComponentMgr();

	public boolean isCalendarAccessAllowed(String calName);

	public boolean isCalendarInDB (String calendarId);
}
