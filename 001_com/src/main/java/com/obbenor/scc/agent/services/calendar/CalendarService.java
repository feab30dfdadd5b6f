/*
 * Keeps the agent's calendar definitions and checks access to them. initService registers the
 * service as a cluster event listener, creates a DBCalendarMgr and publishes the service in
 * SCCAgentContext. startService then reads the serviceId, loads the calendars from the database,
 * runs a CalendarConverter and subscribes the rule service. Public create, update, delete and read
 * calls check the login user's role and the access-control list before delegating to the manager.
 * Cluster configuration events change only the manager's cache, and each change is broadcast and
 * written to the audit log.
 */
package com.obbenor.scc.agent.services.calendar;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.Calendar;
import com.ibm.cc.model.ClusterEvent;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.calendar.CalendarBuilder;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CalendarTableAdapter;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class CalendarService extends AbstractServiceImpl implements CalendarServiceMBean, ConfigurationChangedListener {

	private static final Logger logger = Logger.Factory.getLogger(CalendarService.class);
	/**
	 * Assigned only in initService, so every operation that uses the manager fails with a
	 * NullPointerException until initService has run.
	 */
	DBCalendarComponentMgr calendarManager; //keeps list of calendars and provides interface to them
	String configXML;
	String configFile;
	/**
	 * Filled by parseConfigXml from /service/serviceId; getName falls back to "Calendar Service"
	 * while it is still null.
	 */
	private String serviceId;
	private String serviceType;
	private String configDirRoot = null;

	protected String configDir;

	@Override
    public void initService(String configDirectory, String configFilename) throws Exception {
		EngineClusterEventMonitor.getInstance().addListener(this);
		this.configFile = configFilename;
		this.configDir = configDirectory;

		// The manager gets a reference back to this service.
		calendarManager = new DBCalendarMgr(this);
		SCCAgentContext.setCalendarService(this); 
	}
	
	@Override
    public String getServiceId() {
		return serviceId;
	}
    
	@Override
	public String getName() {
		return serviceId == null ? "Calendar Service" : serviceId;
	}

	@Override
	public void startService(String xml) throws SCCException {
		// A bad configuration fails with CCAL011E before any calendar is loaded.
		parseConfigXml(xml);
		try {
			calendarManager.loadCalendars();  //read calendar definitions from database
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException(e);
		}
		CalendarConverter converter = new CalendarConverter();
		converter.convert();

		// The filter and handback are passed as null.
		addNotificationListener(SCCAgentContext.getRuleService(), null, null); 
	}

	private void parseConfigXml(String xml) throws SCCException {
		try {
			Document configuration = null;
			configuration = XMLUtil.getDocument(xml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
			this.serviceId = xpathHelper.getStringVal("/service/serviceId");
		} catch (Throwable e) {
			throw new SCCException(new EngineMessage("CCAL011E"), e);
		}
	}
	
	@Override
    public String createCalendar(String calDefXml) throws SCCException {
		try {	
			// isDelete is false, so a denied restricted user gets CCAL022E.
			checkUserRoleInDef(getLoginID(), calDefXml, false);
			String id = calendarManager.createCalendar(calDefXml);
			return id;
		 } catch (CalendarException ex) {
			throw new SCCException(ex);
		} catch (Exception ex) {
			throw new SCCException(ex);
		}
	}

	@Override
    public void updateCalendar(String calDefXml) throws SCCException {
		try {
			// The calendar id comes from the definition itself, not from a separate argument.
			String calId = XMLUtil.extractElement("id", calDefXml);
			// The returned definition is discarded; the call is made only for its role and ACL
			// checks against the stored definition, which throw if access is denied.
			getCalDefXml(calId);//perform a permission check
			checkUserRoleInDef(getLoginID(), calDefXml, false);
			// Role-removal rules apply only to calendars that something still references;
			// unreferenced calendars skip straight to the update.
			if (calendarManager.isCalendarReferenced(calId)) { 
				try {
					if (CalendarBuilder.isPrivate(calDefXml)){
						List<String> updatedRoles = CalendarBuilder.getRolesList(calDefXml);
						String oldCalendarDef = calendarManager.readCalendarDef(calId);
						List<String> currentRoles = CalendarBuilder.getRolesList(oldCalendarDef);
						// Every role on the stored definition must survive into the new one:
						// stored [A, B] with new [A] loses B and fails with CUTL018E.
						for(String role: currentRoles)
						{
							if(!updatedRoles.contains(role))
							{
								throw new SCCException( new EngineMessage("CUTL018E"));
							}
						}
						// A referenced calendar that was stored as public cannot be made private;
						// that case raises CUTL016E.
						if(!AccessControl.isPrivate(oldCalendarDef)){
							throw new RuleException( new EngineMessage("CUTL016E"));
						}
					}
				} catch (ComponentException ce) {
					throw new SCCException("CalendarService.updateCalendar() got an error during validation of permission to remove roles from " + calDefXml + ".  Error: " + ce.getMessage());
				} 				
			}
			calendarManager.updateCalendar(calDefXml);
		} catch (Exception ex) {
			EngineMessage msg = new EngineMessage("CUTL017E", ex.getMessage());
			throw new SCCException(msg, ex);
		}
	}
	
	@Override
    public void deleteCalendar(String calId) throws SCCException {
		// Delegates with anyCalendar false.
		deleteCalendar(calId, false);
	}
	
	@Override
    public void deleteCalendar(String calId, boolean anyCalendar) throws SCCException {
		// Sits outside the try, so a permission failure propagates as the SCCException itself
		// rather than being wrapped.
		getCalDefXml(calId); //perform a permission check first

		try {
			calendarManager.deleteCalendar(calId, anyCalendar);
		} catch (Exception ex) {
			throw new SCCException(ex);
		}
	}

	@Override
	public String getCalDefXml(String calId) throws SCCException {
		String calDefXml = null;
		
		try {	
			// The role check runs with isDelete true, so a denied read also reports CCAL023E.
			checkUserRoleById(getLoginID(), calId);
			calDefXml = calendarManager.readCalendarDef(calId);
			// The ACL check needs the whole definition, so it can only run after the definition
			// has been read.
			checkObjectPermission(calId, calDefXml);
		} catch (Exception ex) {
			throw new SCCException(ex);
		}

		return calDefXml;
	}
	
	@Override
    @SuppressWarnings("unchecked")
	public List getCalendars(String arg) throws SCCException {
		try {
			List<String> calendarDefs = calendarManager.getCalendars();
			List<String> okCalendarDefs = new ArrayList<String>();//the list to return
			
			for (Iterator iterator = calendarDefs.iterator(); iterator.hasNext();) {
				String calDefXml = (String) iterator.next();
				
				if (isAllowed(calDefXml)){
					okCalendarDefs.add(calDefXml);
				}

			}

			return okCalendarDefs;
		 } catch (CalendarException ex) {
			throw new SCCException(ex);
		}
	}
	
	@Override
    public FiringCalendar getCalendar(String calName) {
		return calendarManager.getCalendar(calName);
	}

	@Override
    public boolean isCalendarAccessAllowed(String calName){
		try {
			// calName is matched against the id element of each visible definition; any exception
			// along the way yields false.
			List<String> calendarDefs = this.getCalendars(null);

			for (Iterator iterator = calendarDefs.iterator(); iterator.hasNext();) {
				String calDefXml = (String) iterator.next();

				String id = XMLUtil.extractElement("id", calDefXml);
				if(id.equals(calName)) {
					return true;
				}
			}
		} catch (Exception e){
			return false;
		}

		return false;
	}
	
/** Access Control List stuff**/
	private boolean isAllowed(String xmlDef){
		
		// The access-control MBean decides from the whole definition XML.
		return SCCAgentContext.getAccessControlMBean().isAllowed(xmlDef);
	}
	private void checkObjectPermission(String id, String xmlDef) throws Exception {
		if (!isAllowed(xmlDef)){
			// CCTR121E names the calendar id that was refused.
			throw new SCCException (new EngineMessage("CCTR121E", id));
		}
		
	}
	
	private void checkUserRoleById(String userId, String calId) throws Exception {
		checkUserRoleInDef(userId, calendarManager.readCalendarDef(calId), true);
	}

	/**
	 * Unrestricted users pass without any check. For restricted users the definition is parsed
	 * only to learn its name. If a definition of that name is already stored, its roles are used,
	 * so an update cannot grant itself access by adding the user's role: stored [admin] with the
	 * new definition adding ops still denies an ops user. With no roles the user is denied, and
	 * the error is CCAL023E when isDelete is set, otherwise CCAL022E.
	 */
	private void checkUserRoleInDef(String userId, String xmlDef, boolean isDelete) throws Exception {
		if (isUserRestricted(userId))
		{
			String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
			
			FiringCalendar newCalendar = CalendarBuilder.createFiringCalendar(xmlDef);
			String oldCalendarDef = calendarManager.readCalendarDef(newCalendar.getName());//if a calendar by the above name already exists.
			List roles = null;
			
			if (oldCalendarDef != null) { //its an update of an existing calendar--use the roles of the existing definition
				roles = CalendarBuilder.getRolesList(oldCalendarDef);
			}
			else if (newCalendar != null) { //its a create so get the roles from the new def
				roles = CalendarBuilder.getRolesList(xmlDef);
			}
			boolean validUser = (roles != null)? roles.contains(userRole) : false;            	
			String msg = "CCAL022E";
			if (isDelete) {
				msg="CCAL023E";
			}
			if(!validUser) {
				throw new CalendarException(new EngineMessage(msg));
			}
		}
	}
	/**
	 * If the ACL lookup fails the user is treated as restricted, which forces the role check.
	 */
	private boolean isUserRestricted(String userId) {
		boolean isRestricted = false;
		try {
			isRestricted = SCCAgentContext.getAccessControlMBean().isUserRestricted(userId);
		} catch (AclException e)
		{
			isRestricted = true;
		}
		return isRestricted;
	}
	
	
	
	
	@Override
    public void updateCalendarsForRoleDeletion(String aRoleID) 
	{
		calendarManager.updateCalendarsForRoleDeletion(aRoleID);
	}
	
	/**
	 * Returns null when no context checker is registered or when it throws; the exception is only
	 * logged, and the null is passed on to the checks and audit records.
	 */
	private String getLoginID(){
		String userID = null;
		try {
			
		     if(null != SCCAgentContext.getSccContextChecker()){
		      userID = SCCAgentContext.getSccContextChecker().getLoginID();
		     }
		    } catch (Exception e) {
		      logger.error(e);
		    }
		    return userID;
	}
	@Override
    public DBCalendarComponentMgr getCalendarComponentMgr()
	{
		return calendarManager;
	}
	/**
	 * Each generate method builds its message from the event code and the calendar id, broadcasts
	 * it through ServiceUtil and writes an audit record. Delete records only the stored
	 * definition, update records both the old and the new one, and create records only the new
	 * one.
	 */
	private String generateCalendarDeleteEvent(String calendarId) throws CalendarException
	{
		String oldDef = calendarManager.readCalendarDef(calendarId);
		String engmsg = new EngineMessage("CCAL007E", calendarId, getLoginID()).getMessage();
		ServiceUtil.broadcastEvent(this, 12, engmsg, "CCAL007E", "Calendar", "delete", calendarId, this);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.CALENDAR, calendarId, OperationTypes.DELETE, "CCAL007E", engmsg, oldDef, null);		
		return engmsg;
	}
	private String generateCalendarUpdateEvent(String calendarId, String calDefXml, String oldCalDefXml) throws CalendarException
	{
		String engmsg = new EngineMessage("CCAL006E", calendarId, getLoginID()).getMessage();
		ServiceUtil.broadcastEvent(this, 12, engmsg, "CCAL006E", "Calendar", "update", calendarId, this);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.CALENDAR, calendarId, OperationTypes.UPDATE, "CCAL006E", engmsg, oldCalDefXml, calDefXml);		
		return engmsg;
	}
	
	private String generateCalendarCreateEvent(String calendarId, String calDefXml)
	{
		String engmsg = new EngineMessage("CCAL008E", calendarId, getLoginID()).getMessage();
		ServiceUtil.broadcastEvent(this, 12, engmsg, "CCAL008E", "Calendar", "create", calendarId, this);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.CALENDAR, calendarId, OperationTypes.CREATE, "CCAL008E", engmsg, null, calDefXml);		
		return engmsg;
	}

	/**
	 * The three branches are independent if blocks; non-entity events return before any of them
	 * run.
	 */
	@Override
	public void onConfigurationChanged(ClusterEvent e) {

		 logger.debug("CalendarService.onConfigurationChanged received a Cluster Event for " + e.getChangedEntityName() );
		//If it is a non-entity cluster event then do nothing.
		if(SCCAgent.isNonEntityClusterEvent(e))
		{
			return;
		}

		if(e.isUpdate() && e.getChangedEntity() instanceof Calendar )
		{
			Calendar calendar = (Calendar)e.getChangedEntity();

			// ignore calendars already marked invalid
			if (calendar != null && calendar.isStatusInvalid())
				return;

			try
			{
				logger.debug("Cluster Event for a Update of Calendar " + e.getChangedEntityName()  + " processed in CalendarService");
				// A calendar already in the cache is treated as an update; otherwise the event
				// adds it as new.
				FiringCalendar fcCalendar = this.getCalendar(e.getChangedEntityName());
				String oldCalDefXml = "";
				String calendarDefXml =toXML(e);
				if ( fcCalendar != null )
				{
					try
					{
						FiringCalendar oldCal = calendarManager.getCalendar(e.getChangedEntityName());
						Calendar cal = CalendarTableAdapter.getInstance().toTenxEntityObject (oldCal);
						// If rebuilding the old XML throws SCCException, the error is swallowed
						// and the audit record gets an empty old definition.
						oldCalDefXml = cal.toXML().toXML();
					}
					catch (SCCException e1)
					{
					}
					FiringCalendar updated = calendarManager.updateCalendarCache(calendarDefXml);//update the cache only
					// No event is generated when the manager returns null.
					if(updated != null)
					{
						generateCalendarUpdateEvent(updated.getName(), calendarDefXml, oldCalDefXml);
					}

				} else {
					FiringCalendar added = calendarManager.addCalendarCache(calendarDefXml);
					if(added != null)
					{
						generateCalendarCreateEvent(added.getName(), calendarDefXml);				
					}

				}
			}
			catch (Exception e1)
			{
				logger.error (e1);
				// Marking the entity UPDATE_INVALID makes the check above skip any later events
				// for it.
				CalendarTableAdapter.getInstance().markInvalid (calendar, AbstractEntityTableAdapter.INVALID_TYPE.UPDATE_INVALID, calendar.getName(), e1);
			}
		}

		if(e.isInsert() && e.getChangedEntity() instanceof Calendar )
		{
			Calendar calendar = (Calendar)e.getChangedEntity();

			// ignore calendars already marked invalid
			if (calendar != null && calendar.isStatusInvalid())
				return;

			try
			{
				logger.debug("Cluster Event for a Create of Calendar " + e.getChangedEntityName()  + " processed in CalendarService");
				// Does nothing if a calendar of that name is already cached.
				addCalendarToCache(calendar);
			}
			catch (Exception e1)
			{
				logger.error (e1);
				CalendarTableAdapter.getInstance().markInvalid (calendar, AbstractEntityTableAdapter.INVALID_TYPE.CREATE_INVALID, calendar.getName(), e1);
			}
		}

		// Deletes are matched on the entity definition instead of testing the changed entity's
		// type.
		if(e.isDelete() && e.getChangedEntityDefinition() == Calendar.DEFINITION )
		{
			try
			{
				logger.debug("Cluster Event for a Delete of Calendar " + e.getChangedEntityName()  + " processed in CalendarService");

				FiringCalendar cal = calendarManager.getCalendar(e.getChangedEntityName());
				// Only calendars still in the cache are removed and reported, so a repeated delete
				// event produces no second audit record.
				if(cal != null)
				{
					calendarManager.removeCalendarCache(e.getChangedEntityName());
					generateCalendarDeleteEvent(e.getChangedEntityName());
				}
			}
			catch (CalendarException e1)
			{
				logger.error(e1);
			}
		}

	}

	@Override
    public boolean isCalendarInDB (String calendarId)
	{
		// Answers from ServiceUtil's existence check rather than from the manager's cache.
		return ServiceUtil.isExistingCalendar(calendarId);
	}
	
	/**
	 * Public so that insert events can use it. A create event is generated only when the calendar
	 * was not cached and the manager returns the added calendar.
	 */
	public void addCalendarToCache(com.ibm.cc.model.Calendar calendar) throws CalendarException
	{
		FiringCalendar fcCalendar = this.getCalendar(calendar.getName());
		if ( fcCalendar == null )
		{
			String calendarDefXml = toXML(calendar);
	        FiringCalendar added = calendarManager.addCalendarCache(calendarDefXml);
	        if(added != null)
		    {
		    	generateCalendarCreateEvent(added.getName(), calendarDefXml);				
		    }
		}
	}
}
