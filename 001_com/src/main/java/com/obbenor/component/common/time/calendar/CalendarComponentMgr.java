package com.obbenor.component.common.time.calendar;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.time.FiringCalendar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the calendars of a CalendarRepository loaded by name, writes every created, updated or
 * deleted definition through to the repository, and keeps its CalendarManagerClients informed:
 * they are told of each update and asked before a calendar is deleted.
 */
public class CalendarComponentMgr implements CalendarLocater {

	/** The loaded calendars by name; names are matched without regard to case. */
	protected Map calendarsTable;

	protected Collection calendarManagerClients;

	protected CalendarRepository calendarRepository;

	protected ReadWriteLock readWriteLock;

	public CalendarComponentMgr() {
		calendarsTable = Collections.synchronizedMap(new TreeMap(String.CASE_INSENSITIVE_ORDER));
		calendarManagerClients = new HashSet();
		readWriteLock = new ReentrantWriterPreferenceReadWriteLock();
	}

	/**
	 * Sets the repository of calendar definitions and loads every calendar that it holds.
	 */
	public void setCalendarRepository(CalendarRepository calendarRepository) throws CalendarException {
		this.calendarRepository = calendarRepository;
		loadCalendars();
	}

	/** Loads every calendar of the repository, replacing those loaded before. */
	public void loadCalendars() throws CalendarException {
		FiringCalendar[] calendars = calendarRepository.loadCalendars();
		calendarsTable.clear();
		for (int i = 0; i < calendars.length; i++) {
			calendarsTable.put(calendars[i].getName(), calendars[i]);
		}
	}

	public void addCalendarManagerClient(CalendarManagerClient cmClient) {
		synchronized (calendarManagerClients) {
			calendarManagerClients.add(cmClient);
		}
	}

	public void removeCalendarManagerClient(CalendarManagerClient cmClient) {
		synchronized (calendarManagerClients) {
			calendarManagerClients.remove(cmClient);
		}
	}

	/**
	 * Validates the definition, stores it and loads the calendar.
	 *
	 * @return the name of the calendar
	 * @exception CalendarException if the definition is not valid, a calendar of that name exists
	 *            already, or it can't be stored
	 */
	public synchronized String createCalendar(String calDefXml) throws CalendarException {
		FiringCalendar cal;
		try {
			cal = CalendarBuilder.createFiringCalendar(calDefXml);
		} catch (Exception ex) {
			throw new CalendarException(new ComponentMessage("CCAL015E", calDefXml), ex);
		}
		String calId = cal.getName();
		if (isDuplicateCalendar(calId)) {
			throw new CalendarException(new ComponentMessage("CCAL015E", calDefXml));
		}
		calendarRepository.storeCalendar(calId, calDefXml);
		calendarsTable.put(calId, cal);
		return calId;
	}

	/**
	 * Replaces the definition of a loaded calendar. The loaded object takes the new definition in
	 * place, since other objects hold it, and the clients are told.
	 *
	 * @return the name of the calendar
	 */
	public synchronized String updateCalendar(String calDefXml) throws CalendarException {
		try {
			readWriteLock.writeLock().acquire();
			try {
				FiringCalendar newCal = CalendarBuilder.createFiringCalendar(calDefXml);
				String calName = newCal.getName();
				FiringCalendar origCal = (FiringCalendar) calendarsTable.get(calName);
				if (origCal == null) {
					throw new CalendarException(new ComponentMessage("CCAL009E", calName));
				}
				if (newCal.isSimpleSlc() != origCal.isSimpleSlc()) {
					throw new CalendarException(new ComponentMessage("CUTL020E"));
				}
				calendarRepository.storeCalendar(calName, calDefXml);
				origCal.update(newCal);
				updateCalendarClients(calName);
				return calName;
			} catch (CalendarException e) {
				throw e;
			} catch (Exception e) {
				throw new CalendarException(new ComponentMessage("CCAL012E", calDefXml), e);
			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			throw new CalendarException(new ComponentMessage("CCAL013E"), e);
		}
	}

	protected void updateCalendarClients(String calName) throws CalendarException {
		synchronized (calendarManagerClients) {
			for (Iterator it = calendarManagerClients.iterator(); it.hasNext();) {
				((CalendarManagerClient) it.next()).updateCalendar(calName);
			}
		}
	}

	/**
	 * @return the name of the first object of a client that uses the calendar, or null
	 */
	public String calendarReferencedByClient(String calendarName) throws CalendarException {
		synchronized (calendarManagerClients) {
			for (Iterator it = calendarManagerClients.iterator(); it.hasNext();) {
				String user = ((CalendarManagerClient) it.next()).whoIsCalendarUsedBy(calendarName);
				if (user != null) {
					return user;
				}
			}
		}
		return null;
	}

	public boolean isCalendarReferenced(String calId) throws CalendarException {
		return calendarReferencedByClient(calId) != null;
	}

	public boolean isDuplicateCalendar(String calId) {
		return calendarsTable.containsKey(calId);
	}

	public synchronized List getCalendarNames() {
		synchronized (calendarsTable) {
			return new ArrayList(calendarsTable.keySet());
		}
	}

	/**
	 * @return the definitions (XML) of all loaded calendars
	 */
	public List getCalendars() throws CalendarException {
		List cals = new ArrayList();
		for (Iterator it = getCalendarNames().iterator(); it.hasNext();) {
			String xml = readCalendarDef((String) it.next());
			if (xml != null) {
				cals.add(xml);
			}
		}
		return cals;
	}

	@Override
	public FiringCalendar getCalendar(String calName) {
		return (FiringCalendar) calendarsTable.get(calName);
	}

	/**
	 * @return the stored definition of the calendar, or null when there is none
	 */
	public String readCalendarDef(String calId) throws CalendarException {
		if (calendarRepository == null) {
			throw new IllegalStateException("CalendarRepository must be set");
		}
		return calendarRepository.readCalendarDef(calId);
	}

	/**
	 * Deletes a calendar that no client uses.
	 *
	 * @param anyCalendar if false, a simple SLC calendar can't be deleted
	 */
	public synchronized void deleteCalendar(String calId, boolean anyCalendar) throws CalendarException {
		String clientName = calendarReferencedByClient(calId);
		if (clientName != null) {
			throw new CalendarException(new ComponentMessage("CCAL021E", clientName));
		}
		try {
			readWriteLock.writeLock().acquire();
			try {
				FiringCalendar origCal = (FiringCalendar) calendarsTable.get(calId);
				if (origCal == null) {
					throw new CalendarException(new ComponentMessage("CCAL009E", calId));
				}
				if (!anyCalendar && origCal.isSimpleSlc()) {
					throw new CalendarException(new ComponentMessage("CUTL019E"));
				}
				try {
					calendarRepository.removeCalendar(calId);
				} catch (Exception ex) {
					throw new CalendarException(new ComponentMessage("CCAL016E", calId), ex);
				}
				calendarsTable.remove(calId);
			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			throw new CalendarException(new ComponentMessage("CCAL013E"), e);
		}
	}

	/** Called when a role is deleted; the engine's manager drops the role from its calendars. */
	public void updateCalendarsForRoleDeletion(String aRoleID) {
	}
}
