/*
 * Adds event broadcasts and audit logging to the database-backed calendar manager, so that each
 * successful create, update and delete is also sent as an event through the calendar service and
 * recorded under the current login ID. The constructor points the inherited repository at a
 * calendars directory under the configured root. Update and delete read the stored XML before
 * calling the parent, so each audit entry can hold both the old and the new definition. Role
 * deletion walks every cached calendar under the write lock and sends a definition without that
 * role through the same audited update path.
 */
package com.obbenor.scc.agent.services.calendar;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.calendar.CalendarBuilder;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.time.calendar.CalendarRepository;
import com.obbenor.component.common.time.calendar.FileBasedCalendarRepository;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

public class DBCalendarMgr extends DBCalendarComponentMgr {
  private  static final Logger logger = Logger.Factory.getLogger(DBCalendarMgr.class);

  /**
   * Passed as the last argument to every broadcastEvent call below.
   */
  private CalendarService calendarService;

  public DBCalendarMgr(CalendarService calendarService) throws CalendarException {
    this.calendarService = calendarService;
    ConfigMgr configMgr = ConfigMgr.getInstance();
    // With a config root of /opt/cfg, this yields /opt/cfg/calendars/ with a trailing separator;
    // the implicit parent constructor has already built the caches and the adapter.
    String calDirName = configMgr.getConfigDirRoot() + File.separator + "calendars" + File.separator;
    File calendarDir = new File(calDirName);
    CalendarRepository calRepository = new FileBasedCalendarRepository(calendarDir);
    // This must run before any definition is read, because readCalendarDef throws
    // IllegalStateException while no repository is set.
    setCalendarRepository(calRepository);
  }

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.calendar.DBCalendarComponentMgr#createCalendar(java.lang.String)
   */
  public synchronized String createCalendar(String calDefXml) throws CalendarException {
    // The parent validates, stores and caches the calendar, and it throws on any failure, so the
    // broadcast and audit below happen only for a calendar that was created; the audit entry has
    // no old definition, and the submitted XML is the new one.
    String calId = super.createCalendar(calDefXml);
    /*
     * broadcast an audit event here
     */
    String engmsg = new EngineMessage("CCAL008E",
        calId, getLoginID()).getMessage();
    ServiceUtil.broadcastEvent(this,
                               12,
                               engmsg,
                               "CCAL008E",
                               "Calendar",
                               "create",
                               calId,
                               calendarService); 
    SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.CALENDAR, calId, OperationTypes.CREATE, "CCAL008E",
        engmsg, null, calDefXml);

    return calId;
  }

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.calendar.DBCalendarComponentMgr#updateCalendar(java.lang.String)
   */
  public synchronized String updateCalendar(String calDefXml) throws CalendarException {
    // get the old definition prior to updating
    String calId  = XMLUtil.extractElement("id", calDefXml);
    // This is read before the parent call so the audit keeps the definition as stored before the
    // change. The id comes from the XML's id element, while calName comes from the parsed
    // calendar.
    String oldDef = readCalendarDef(calId);
    String calName = super.updateCalendar(calDefXml);
    // The parent either returns the calendar name or throws, so this branch runs whenever it
    // returns.
    if (calName != null) {
      /*
       * broadcast an audit event here
       */
      String engmsg = new EngineMessage("CCAL006E",
          calName, getLoginID()).getMessage();
      ServiceUtil.broadcastEvent(this,
                                 12,
                                 engmsg,
                                 "CCAL006E",
                                 "Calendar",
                                 "update",
                                 calName,
                                 calendarService);
      
      SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.CALENDAR, calId, OperationTypes.UPDATE, "CCAL006E",
          engmsg, oldDef, calDefXml);
    }
    return calName;
  }
  
  /**
   * Removes the role from every cached calendar whose role list holds it. A calendar that fails is
   * logged and skipped, and the method itself never throws.
   */
  public void updateCalendarsForRoleDeletion(String aRoleID) {
      logger.info(new EngineMessage("CCAL025I", aRoleID));
      // for each of the calendars
      //1. get role list
      //2. if the list contains roleID, remove it and update the calendar
      //3. else continue
      
      try {
          // This lock is reentrant for the thread holding it, so the nested acquire inside
          // updateCalendar on this same thread does not block.
          this.readWriteLock.writeLock().acquire();
          try {
              Iterator iter = calendarsTable.keySet().iterator();
              //while there are calendar names left
              while (iter.hasNext()) {
                  //find calendar name
                  String calName = (String) iter.next();
                  
                  try {
                    //get the calendar definition based on name
                    String oldCalendarDef = readCalendarDef(calName);
                    // 1.  get role list
                    List roles = CalendarBuilder.getRolesList(oldCalendarDef);
                    //if the deleted role is in the list, then rebuild role list without deleted role.
                    boolean validUser;
                    // If a definition yields no role list, the calendar is treated as not holding
                    // the role and is left unchanged.
                    if(roles!=null)
                    {
                        validUser = roles.contains(aRoleID);
                    }
                    else validUser = false;
                    
                    if (validUser){
                        // 2. rebuild the definition & update
                        String newCalendarDef = XMLUtil.deleteElement(oldCalendarDef, "role", aRoleID);
                        // The call goes through the overriding updateCalendar, so the change is
                        // validated, stored, sent to clients, broadcast and audited as an ordinary
                        // update; the audit entry below is a second record naming the removed
                        // role.
                        this.updateCalendar(newCalendarDef);
                        
                        EngineMessage engmsg = new EngineMessage("CCAL027I",
                                                                 calName, 
                                                                 aRoleID);
                        logger.info(new EngineMessage("CCAL027I", 
                                                      calName, 
                                                      aRoleID));
                        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.CALENDAR, calName, OperationTypes.UPDATE, "CCAL006E",
                            engmsg.getMessage(), oldCalendarDef, newCalendarDef);
                    }
                 } catch(IOException ioe) {
                    // An error on one calendar is logged here and the loop goes on with the next,
                    // so one bad definition does not stop the other calendars from being cleaned.
                    logger.error(new EngineMessage("CCAL024E", calName, aRoleID), ioe);
                 }  catch(ParseException pe) {
                     logger.error(new EngineMessage("CCAL024E", calName, aRoleID), pe);
                 } catch(ComponentException ce) {
                     logger.error(new EngineMessage("CCAL024E", calName, aRoleID), ce);
                 } 
                }
          } finally{
              this.readWriteLock.writeLock().release();
          }
      } catch(InterruptedException e) {
          // An interrupt while waiting is logged and the interrupt flag is restored; the method still returns normally.
          logger.error(new ComponentMessage("CCAL013E"), e);
          Thread.currentThread().interrupt();
      }
      
      logger.info(new EngineMessage("CCAL026I", aRoleID));
      
      return;
  };

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.calendar.DBCalendarComponentMgr#deleteCalendar(java.lang.String)
   */
  public synchronized void deleteCalendar(String calId, boolean anyCalendar) throws CalendarException {
    // read the old definition before the calendar is deleted
    String oldDef = readCalendarDef(calId);
    // When the parent refuses the delete because the calendar is referenced, unknown, or a simple
    // calendar with anyCalendar false, it throws, so no event or audit entry follows.
    super.deleteCalendar(calId, anyCalendar);
    /*
     * broadcast an audit event here
     */
    String engmsg = new EngineMessage("CCAL007E",
        calId, getLoginID()).getMessage();
    ServiceUtil.broadcastEvent(this,
                               12,
                               engmsg,
                               "CCAL007E",
                               "Calendar",
                               "delete",
                               calId,
                               calendarService);
    
    // The new definition is null because the calendar no longer exists.
    SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.CALENDAR, calId, OperationTypes.DELETE, "CCAL007E",
        engmsg, oldDef, null);
  }

  /**
   * Returns "unknown" when there is no context checker, when it reports no login, or when asking
   * it throws; that last case is also logged.
   */
  private String getLoginID() {
      String userID = "unknown";

      try {
          if (null != SCCAgentContext.getSccContextChecker()) {

              userID = SCCAgentContext.getSccContextChecker().getLoginID();

              if (null == userID) {
                  userID = "unknown";
              }
          }
      } catch (Exception e) {
          logger.error(new EngineMessage("CRUL122E"), e);
      }

      return userID;
  }
}
