package com.obbenor.scc.agent.services.calendar;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.calendar.CalendarBuilder;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.time.calendar.CalendarLocater;
import com.obbenor.component.common.time.calendar.CalendarManagerClient;
import com.obbenor.component.common.time.calendar.CalendarRepository;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CalendarTableAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps every calendar twice under the same name: the parsed object in calendarsTable and its XML
 * text in calendarsXml. Each write path below updates both maps together, so listings can pair a
 * name with its XML.
 */
public class DBCalendarComponentMgr implements CalendarLocater {
  private static final Logger logger = Logger.Factory.getLogger(DBCalendarComponentMgr.class);

  protected Map calendarsTable;
  protected Map calendarsXml;

  protected Collection calendarManagerClients;

  protected CalendarRepository calendarRepository;

  protected ReadWriteLock readWriteLock;
  private CalendarTableAdapter adapter;

  public DBCalendarComponentMgr() {
    calendarsTable = Collections.synchronizedMap(new IgnoreCaseStringKeyHashMap());
    calendarsXml = Collections.synchronizedMap(new IgnoreCaseStringKeyHashMap());
    // Update, delete and the cache-maintenance methods hold the write lock for their whole body.
    // Single map reads go through the synchronized map wrappers instead.
    readWriteLock = new ReentrantWriterPreferenceReadWriteLock();
    // Because this is a set, a client registered twice is notified only once. Every access
    // synchronizes on the set itself.
    calendarManagerClients = new HashSet();
    adapter = CalendarTableAdapter.getInstance();
  }

  /**
   * Sets the repository where Calendar definition files (represented as XML) are kept.
   * 
   * @param calendarRepository an object that manages an object store containing XML definitions 
   * 				of the CalendarComponent objects that this manager maintains
   */
  public void setCalendarRepository(CalendarRepository calendarRepository) throws CalendarException {
    this.calendarRepository = calendarRepository;
  }

  /**
   * This method adds a CalendarManagerClient to the list of objects that wish
   * to be notified whenever a Calendar is created, deleted, updated, or validated.
   * 
   * @param cmClient an object that will be notified of significant events in the lifecycle
   * of Calendar objects maintained by this manager, and will respond to requests for 
   * reports on Calendar usage.
   */
  public void addCalendarManagerClient(CalendarManagerClient cmClient) {
    // Iteration in updateCalendarClients and calendarReferencedByClient holds this same monitor.
    // This keeps adds from interleaving with an iteration, which would raise
    // ConcurrentModificationException.
    synchronized (calendarManagerClients) {
      calendarManagerClients.add(cmClient);
    }
  }

  /**
   * This method removes a CalendarManagerClient from the list of objects that wish
   * to be notified whenever a calendar is created, deleted, updated, or validated.
   * 
   * @param cmClient a CalendarManagerClient that will no longer receive events when calendars 
   * are created, deleted or updated, or when the calendar manager wishes to know which clients
   * are using a specific calendar.
   */
  public void removeCalendarManagerClient(CalendarManagerClient cmClient) {
    synchronized (calendarManagerClients) {
      calendarManagerClients.remove(cmClient);
    }
  }

  /**
   * Validates the given XML definition, stores the calendar through the table adapter
   * and caches it.
   * 
   * @param calDefXml the XML text of the calendar definition
   * @return the name of the calendar
   * 
   * @exception CalendarException if the content of the file or the format of the reference 
   *            doesn't validate, or the calendar can't be stored
   */
  public synchronized String createCalendar(String calDefXml) throws CalendarException {
    String calId = "";
    FiringCalendar cal = null;
    try {
      // first make sure we can create a firing calendar from the text
      cal = CalendarBuilder.createFiringCalendar(calDefXml);
      calId = cal.getName();
      // The store is written before the cache. If the adapter fails, neither map changes, and the
      // failure is reported as CCAL015E carrying the full XML text.
      adapter.create(cal);
      calendarsTable.put(calId, cal);
      calendarsXml.put(calId, calDefXml);
    } catch (Exception ex) {
      throw new CalendarException(new ComponentMessage("CCAL015E", calDefXml), ex);
    }

    return calId;
  }

  /**
   * Updates the definition of a calendar.  First validate the calendar to be updated.
   * 
   * @param calDefXml the XML text of the calendar definition
   * @return name of calendar
   * 
   * @exception CalendarException if the calendar doesn't exist, the XML text is not definition of
   *            a calendar, or we were unable to store the calendar.
   */
  public synchronized String updateCalendar(String calDefXml) throws CalendarException {
    try {
      // An interrupt while waiting ends up as CCAL013E in the outer catch. The inner finally runs
      // only after a successful acquire, so release is never called without the lock.
      readWriteLock.writeLock().acquire();
      try {
        // first make sure we can create a firing calendar from the text
        FiringCalendar newCal = CalendarBuilder.createFiringCalendar(calDefXml);

        // if it is valid, look up the old business calendar to see if it exists
        String calName = newCal.getName();
        // An update never creates a calendar; the name must already be cached.
        FiringCalendar origCal = (FiringCalendar) calendarsTable.get(calName);
        if (origCal == null) {
          throw new CalendarException(new ComponentMessage("CCAL009E", calName));
        }

        boolean newSimpleSlcValue = newCal.isSimpleSlc();
        boolean oldSimpleSlcValue = origCal.isSimpleSlc();
        // The simple-SLC flag cannot be changed through an update.
        if (newSimpleSlcValue != oldSimpleSlcValue) {
          throw new CalendarException(new ComponentMessage("CUTL020E"));
        }

        // The store is written before the shared object is changed, so a failed store write leaves
        // the cached calendar as it was.
        adapter.update(newCal);

        // Update the existing calendar, since references to calendar
        // may be hanging around in other objects.
        origCal.update(newCal);

        // Tell each of our clients about the change
        updateCalendarClients(calName);

        // Mark the calendar as valid
        adapter.markValid(newCal.getName());

        // Update calXml Map
        calendarsXml.put(calName, calDefXml);

        // By now the store, the shared object, the clients, the valid mark and the XML map have
        // been updated in that order. An exception at any step skips the steps after it.
        return calName;
      } catch (CalendarException e) {
        // Rethrown unchanged so that CCAL009E and CUTL020E reach the caller instead of being
        // wrapped as CCAL012E.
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

  /**
   * Clients are told in set order, and the first exception stops the loop and propagates.
   */
  protected void updateCalendarClients(String calName) throws Exception {
    synchronized (calendarManagerClients) {
      Iterator cmcIterator = calendarManagerClients.iterator();
      while (cmcIterator.hasNext()) {
        CalendarManagerClient cmClient = (CalendarManagerClient) cmcIterator.next();
        cmClient.updateCalendar(calName);
      }
    }
  }

  /**
   * This method interrogates the registered calendar manager clients to find the first
   * (if any) occurrence of a component in the system who is using the calendar; if no one 
   * is using the calendar, then this method returns null, otherwise it returns the name of 
   * the first component.
   * 
   * @param calendarName name of the calendar that the caller is concerned about
   * @return the name of a component in the system that refers to this calendar, or null
   * 		if nothing refers to the calendar
   */
  public String calendarReferencedByClient(String calendarName) throws CalendarException {
    // Returns the first non-null answer. Set iteration order is not fixed, so when several
    // components use the calendar, which one is named can vary.
    synchronized (calendarManagerClients) {
      Iterator cmcIterator = calendarManagerClients.iterator();
      while (cmcIterator.hasNext()) {
        CalendarManagerClient cmClient = (CalendarManagerClient) cmcIterator.next();
        String objectUsingSchedule = cmClient.whoIsCalendarUsedBy(calendarName);
        if (objectUsingSchedule != null)
          return objectUsingSchedule;
      }
    }

    // no-one is using the calendar, so return null
    return null;
  }

  /**
   * Called by a calendar manager client to find out if a calendar is in use by anyone in 
   * the system.
   * 
   * @param calId the ID of the calendar that the caller is concerned about
   * @return true of some entity in the system refers to the calendar, false otherwise
   */
  public boolean isCalendarReferenced(String calId) throws CalendarException {
    return calendarReferencedByClient(calId) != null;
  }

  private boolean calendarReferencedBySchedule(String calId) {
    // Not implemented; schedule items are never reported as referencing a calendar.
    return false;
  }

  /**
   * This method returns a list of calendar names. If no calendars are present, then an empty
   * list is returned.
   * 
   * @return a list of names of calendars that have been loaded into this manager
   */
  public synchronized List getCalendarNames() {
    // The names are copied into a new list, so callers may change the result without touching the
    // cache.
    List calNames = new ArrayList();
    synchronized (calendarsTable) {
      Iterator iter = calendarsTable.keySet().iterator();
      while (iter.hasNext()) {
        String calName = (String) iter.next();
        calNames.add(calName);
      }
    }

    return calNames;
  }

  /**
   * This method returns a list of calendar definitions (XML). If no calendars have been loaded,
   * then an empty list is returned.
   * 
   * @return a list of definitions of all the calendars that have been loaded into this manager
   */
  public List getCalendars() throws CalendarException {
    List cals = new ArrayList();
    // This works on a snapshot of the names. A calendar removed in the meantime has no XML and is
    // skipped at the null check, so the result can be shorter than the snapshot.
    List calNames = getCalendarNames();

    Iterator iter = calNames.iterator();
    while (iter.hasNext()) {
      String calName = (String) iter.next();
      String xml = (String) calendarsXml.get(calName);
      if (xml != null) {
        cals.add(xml);
      }
    }

    return cals;
  }

  /**
   * This method answers is a calendar of a given id (name) already exists.
   * 
   * @param calId the proposed id for a calendar to be created
   * 
   * @return true if the given id already exists
   */
  public boolean isDuplicateCalendar(String calId) {
    return calendarsTable.containsKey(calId);
  }

  /**
   * Return a firing calendar objec from the cache.
   * 
   * @param calName calendar name
   * @return the requested calendar, if found in the cache. null,
   *         if not found in cache.
   */
  public FiringCalendar getCalendar(String calName) {
    return (FiringCalendar) calendarsTable.get(calName);
  }

  /**
   * Load all calendars that are already defined in store
   * 
   * @exception CalendarException if problems loading calendars
   */
  public void loadCalendars() throws CalendarException {
    // Legacy file definitions go into the store first, so findAll below already returns them.
    List loadedCalendars = loadOldCalendarsFromXml();   //This is old XML file from flat file db!

    List<FiringCalendar> calendars = adapter.findAll();

    for (int idx = 0; idx < calendars.size(); idx++) {
      FiringCalendar cal = calendars.get(idx);
      // The cache is filled from the store, not from the legacy list.
      calendarsTable.put(cal.getName(), cal);
      // Keep XML for UI Client to get the last XML def.
      calendarsXml.put(cal.getName(), adapter.getEntityXML(cal.getName()));
    }

    // keep in imported state to avoid redundant import for XML
    AbstractEntityTableAdapter.moveToImported(loadedCalendars);
    
    // Definition files are deleted only after they have been stored and moved to the imported
    // state.
    if (calendarRepository != null) {
      calendarRepository.deleteCalendarDefsFromFileSystem();
    } else {
      logger.info("Calendar repository is null");
    }
    // This count is the number of legacy files imported, not the number of calendars now cached.
    logger.info(loadedCalendars.size() + " Calendar(s) loaded");
  }

  private List loadOldCalendarsFromXml() throws CalendarException {
    List<File> loadedFiles = new ArrayList<File>();

    if (calendarRepository == null) {
      throw new IllegalStateException("CalendarRepository must be set");
    }

    FiringCalendar[] calendars = calendarRepository.loadCalendars();
    if (calendars.length > 0) {
      try {
        // Save in DB
        for (int idx = 0; idx < calendars.length; idx++) {
          FiringCalendar cal = calendars[idx];
          // Only calendars for which the adapter returns non-null have their files recorded for
          // the imported move. Any exception aborts as CCAL020E, and calendars earlier in the
          // array stay stored.
          if (adapter.create(cal) != null)
            loadedFiles.add(cal.getDefinitionFile());
        }

      } catch (Exception e) {
        throw new CalendarException(new ComponentMessage("CCAL020E", "Calendar Repository"), e);
      } // end catch block
    }
    return loadedFiles;
  }

  /**
   * Return the calendar's XML definition as a string
   * 
   * @param calId id(name) of the calendar that is being read
   * 
   * @return a string containing the XML definition of a calendar, as provided by the
   * 	table adapter
   */
  public String readCalendarDef(String calId) throws CalendarException {
    // The repository is required here even though the XML comes from the table adapter.
    if (calendarRepository == null) {
      throw new IllegalStateException("CalendarRepository must be set");
    }
    return adapter.getEntityXML(calId);
  }

  /**
   * This method deletes a calendar, first validating it to make sure it is currently
   * in the base set of calendars. This method fails if the calendar is in use
   * (e.g. referred to by a calendar manager client).
   * 
   * @param calId the name of the calendar to delete
   * @param anyCalendar if false, a simple calendar can't be deleted
   * 
   * @exception CalendarException if the calendar is in use by someone in the system,
   * 					 the calendar is not in the base calendar set, it is a simple
   * 					 calendar and anyCalendar is false, or it can't be removed
   */
  public synchronized void deleteCalendar(String calId, boolean anyCalendar) throws CalendarException {
    // The reference check runs before the write lock is taken, but under this method's monitor.
    String clientName = calendarReferencedByClient(calId);
    if (clientName != null) {
      throw new CalendarException(new ComponentMessage("CCAL021E", clientName));
    }

    try {
      readWriteLock.writeLock().acquire();
      try {
        FiringCalendar origCal = (FiringCalendar) calendarsTable.get(calId);
        if (origCal == null)
          throw new CalendarException(new ComponentMessage("CCAL009E", calId));

        // A simple calendar can be deleted only when anyCalendar is true.
        if (anyCalendar == false) {
          if (origCal.isSimpleSlc()) {
            throw new CalendarException(new ComponentMessage("CUTL019E"));
          }
        }
        try {
          // The file is removed before the store row. The cache entries are dropped only when both
          // calls succeed.
          calendarRepository.removeCalendar(calId);
          adapter.delete(calId);
        } catch (Exception ex) {
          throw new CalendarException(new ComponentMessage("CCAL016E", calId), ex);
        }

        calendarsTable.remove(calId); // remove it in base cache
        calendarsXml.remove(calId); // remove it in base cache

      } finally {
        readWriteLock.writeLock().release();
      }
    } catch (InterruptedException e) {
      throw new CalendarException(new ComponentMessage("CCAL013E"), e);
    }

  }

  /**
   * This method supports an external effort to create a calendar. It creates the object,
   * but it does not write it to the repository.
   * @param calDefXml the XML text of the calendar definition
   * @return the FiringCalendar created
   * @exception CalendarException if the content of the file or the format of the reference doesn't 
   *    				  validate
   */
  public FiringCalendar addCalendarCache(String calDefXml) throws CalendarException {
    // This is cache-only: no adapter write and no lock. An existing entry with the same name is
    // replaced.
    FiringCalendar cal = null;
    try {
      // first make sure we can create a firing calendar from the text
      cal = CalendarBuilder.createFiringCalendar(calDefXml);
      String calId = cal.getName();
      calendarsTable.put(calId, cal);
      calendarsXml.put(calId, calDefXml);
    } catch (Exception ex) {
      throw new CalendarException(new ComponentMessage("CCAL015E", calDefXml), ex);
    }
    return cal;
  }

  /**
   * This method supports an external effort to remove a calendar. It removes the calendar
   * from the internal and printed representation in the repository.
   * 
   * @param calendarId the id (name) of the calendar to remove.
   * 
   * @exception CalendarException is a problem is encountered while attempting to delete
   * 	the calendar
   */
  public void removeCalendarCache(String calendarId) throws CalendarException {
    try {
      readWriteLock.writeLock().acquire();
      try {
        // Unlike deleteCalendar, there is no reference check and no store delete. The CCAL009E
        // thrown here is caught below and rewrapped as CCAL016E.
        FiringCalendar origCal = (FiringCalendar) calendarsTable.get(calendarId);
        if (origCal == null)
          throw new CalendarException(new ComponentMessage("CCAL009E", calendarId));

        calendarRepository.removeCalendar(calendarId); // Remove its file
        calendarsTable.remove(calendarId); // remove it in base cache
        calendarsXml.remove(calendarId); // remove it in base cache
      } catch (Exception ex) {
          throw new CalendarException(new ComponentMessage("CCAL016E", calendarId), ex);
      } finally {
        readWriteLock.writeLock().release();
      }
    } catch (InterruptedException e) {
      throw new CalendarException(new ComponentMessage("CCAL013E"), e);
    }
  }

  /**
   * This method supports an external calendar servicer's attempt to move a new calendar 
   * definition into the base set of calendars.
   * 
   * @param calDefXml the XML text of the calendar definition
   * @return updated calendar
   * 
   * @exception CalendarException if the XML text is not definition of a calendar.
   */
  public FiringCalendar updateCalendarCache(String calDefXml) throws CalendarException {
    try {
      readWriteLock.writeLock().acquire();
      try {
        // first make sure we can create a firing calendar from the text
        FiringCalendar newCal = CalendarBuilder.createFiringCalendar(calDefXml);

        String calName = newCal.getName();

        // The cached object is replaced, not updated in place as updateCalendar does. Holders of
        // the old object keep it, no SLC check is made, and a new name is simply added.
        calendarsTable.put(calName, newCal);
        calendarsXml.put(calName, calDefXml);

        return newCal;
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

  /**Called if a role is deleted; does nothing here.
   * 
   * @param aRoleID role to delete.
   */
  public void updateCalendarsForRoleDeletion(String aRoleID) {
      // Implemented in DBCalendarMgr
  }
}
