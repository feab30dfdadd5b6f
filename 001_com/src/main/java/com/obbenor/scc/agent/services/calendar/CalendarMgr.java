/*
 * Extends the shared calendar component manager so that calendar create, update and delete also
 * broadcast an event and write an audit entry. The constructor points the manager at a file-based
 * repository in the calendars directory under the configuration root. Create, update and delete
 * are synchronized, and each lets the superclass make the change before it builds a localized
 * message, broadcasts it through ServiceUtil and logs the old and new XML definitions. A bulk
 * routine removes a role from every calendar that lists it while holding the inherited write lock.
 * The acting user comes from the agent context checker and falls back to "unknown".
 */
package com.obbenor.scc.agent.services.calendar;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.calendar.CalendarBuilder;
import com.obbenor.component.common.time.calendar.CalendarComponentMgr;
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

public class CalendarMgr extends CalendarComponentMgr {

    private static final Logger logger = Logger.Factory.getLogger(CalendarMgr.class);
    private CalendarService calendarService;

    /**
     * Uses the "calendars" directory below the configuration root as repository.
     */
    public CalendarMgr(CalendarService calendarSvc) throws CalendarException {
        super();

        this.calendarService = calendarSvc;

        ConfigMgr configMgr = ConfigMgr.getInstance();
        // The path keeps a trailing separator; for example, a root of "conf" on a '/' system gives
        // "conf/calendars/".
        String calDirName = configMgr.getConfigDirRoot() + File.separator + "calendars" + File.separator;
        File calendarDir = new File(calDirName);
        CalendarRepository calRepository = new FileBasedCalendarRepository(calendarDir);

        setCalendarRepository(calRepository);
    }

    public synchronized String createCalendar(String aDefinition) throws CalendarException {
        // The superclass stores the definition and returns the calendar name, which then labels
        // the event and the audited object. If it throws a CalendarException, neither the
        // broadcast nor the audit entry happens.
        String name = super.createCalendar(aDefinition);
        
        String engmsg = (new EngineMessage("CCAL008E", name, getLoginID())).getMessage();        
        ServiceUtil.broadcastEvent(this, 12, engmsg, "CCAL008E", "Calendar", "create", name, calendarService);
        SCCAgentContext.getAuditLogService().log(
        		getLoginID(), 
        		ObjectTypes.CALENDAR, 
        		name, 
        		OperationTypes.CREATE, 
        		"CCAL008E", 
        		engmsg, 
        		null, 
        		aDefinition);
        return name;
    }

    public synchronized String updateCalendar(String aDefinition) throws CalendarException {
        // The id is taken from the new definition so that the stored version can be read before
        // the superclass replaces it.
        String id = XMLUtil.extractElement("id", aDefinition);
       	String oldDef = readCalendarDef(id);
        String name = super.updateCalendar(aDefinition);
        // When the superclass returns null, neither the event nor the audit entry is produced.
        if (name != null) {
            String engmsg = (new EngineMessage("CCAL006E", name, getLoginID())).getMessage();            
            ServiceUtil.broadcastEvent(this, 12, engmsg, "CCAL006E", "Calendar", "update", name, calendarService);
            SCCAgentContext.getAuditLogService().log(
            		getLoginID(), 
            		ObjectTypes.CALENDAR, 
            		id, 
            		OperationTypes.UPDATE, 
            		"CCAL006E", 
            		engmsg, 
            		oldDef, 
            		aDefinition);
        }
        return name;
    }

    /**
     * Not synchronized on this object; it holds the inherited write lock while it walks the
     * calendarsTable keys. For each calendar whose role list contains aRoleID, it deletes that
     * role element and saves the result through updateCalendar. IO, parse and component errors for
     * one calendar are logged and the loop moves on. An interrupt while waiting for the lock skips
     * every calendar.
     */
    public void updateCalendarsForRoleDeletion(String aRoleID) {
        logger.info((new EngineMessage("CCAL025I", aRoleID)));
 
        try {
            readWriteLock.writeLock().acquire();
            try {
	            for( Iterator iter = calendarsTable.keySet().iterator(); iter.hasNext(); ) 
            	{
                    String calName = (String)iter.next();
                    try {                    	
                    	String oldCalendarDef = readCalendarDef( calName );
                    	List roles = CalendarBuilder.getRolesList( oldCalendarDef );
                    	// A calendar with no role list counts as not containing the role.
                    	boolean validUser = (roles != null) ? roles.contains( aRoleID ) : false;
                    	if( validUser ) {
                    		String newCalendarDef = XMLUtil.deleteElement(oldCalendarDef, "role", aRoleID);
                    		// updateCalendar broadcasts and audits on its own when it returns a
                    		// name, so an affected calendar can end up with that entry and the one
                    		// written below.
                    		updateCalendar( newCalendarDef );
                    		EngineMessage engmsg = (new EngineMessage("CCAL027I", calName, aRoleID));
                    		logger.info((new EngineMessage("CCAL027I", calName, aRoleID)));
                    		SCCAgentContext.getAuditLogService().log(
                    				getLoginID(), 
                    				ObjectTypes.CALENDAR, 
                    				calName, 
                    				OperationTypes.UPDATE, 
                    				"CCAL006E", 
                    				engmsg.getMessage(),                     				                            				
                    				oldCalendarDef,
                    				newCalendarDef );
                    	}
                    }                    	
                    catch( IOException ioe ) {
                    	logger.error((new EngineMessage("CCAL024E", calName, aRoleID) ), ioe );
                    }
                    catch( ParseException pe ) {
                    	logger.error((new EngineMessage("CCAL024E", calName, aRoleID) ), pe );
                    }
                    catch( ComponentException ce ) {
                    	logger.error((new EngineMessage("CCAL024E", calName, aRoleID) ), ce );
                    }
                 }
            }
            finally {
		        // Released in finally so that a runtime exception from a calendar update still
		        // frees the lock.
		        readWriteLock.writeLock().release();
            }
        }
        catch( InterruptedException e ) {
		    logger.error((new ComponentMessage("CCAL013E") ), e );
        }
        // Logged even when acquiring the lock was interrupted and no calendar was processed.
        logger.info((new EngineMessage("CCAL026I", aRoleID)));
    }

    public synchronized void deleteCalendar(String aCalName, boolean aForced) throws CalendarException {
    	// The old definition is captured before the superclass removes the calendar, because it is
    	// needed as the audit entry's old facts.
    	String oldDef = readCalendarDef(aCalName);
        // If the superclass throws, no event or audit entry is produced.
        super.deleteCalendar(aCalName, aForced);
        String engmsg = (new EngineMessage("CCAL007E", aCalName, getLoginID())).getMessage();
        ServiceUtil.broadcastEvent(this, 12, engmsg, "CCAL007E", "Calendar", "delete", aCalName, calendarService);
        SCCAgentContext.getAuditLogService().log(
        		getLoginID(), 
        		ObjectTypes.CALENDAR, 
        		aCalName, 
        		OperationTypes.DELETE, 
        		"CCAL007E", 
        		engmsg, 
        		oldDef, 
        		null);
    }
    
    /**
     * Never returns null: it yields "unknown" when there is no context checker, when the checker
     * returns null, or when it throws, in which case the exception is logged.
     */
    private String getLoginID()
    {
    	String userID = "unknown";
        try
        {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) {
                	userID = "unknown";
                }
            }
        }
        catch (Exception e) {
            logger.error(new EngineMessage("CRUL122E"), e);
        }
        return userID;
    }
}
