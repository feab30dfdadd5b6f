package com.obbenor.scc.agent.services.calendar;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.calendar.CalendarBuilder;
import com.obbenor.component.common.time.calendar.CalendarComponentMgr;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * This service is to centralize calendar storage, lookup and editing. Base
 * class for calendar management and locating.
 * 
 */

public class CalendarService extends AbstractServiceImpl implements CalendarServiceMBean {

	private static final Logger logger = Logger.Factory.getLogger(CalendarService.class);

	CalendarComponentMgr calendarManager;

	String configXML;
	String configFile;
	private String serviceId;
	private String serviceType;
	
	private String configDirRoot = null;
    protected String configDir;

	public void initService(String configDir, String configFile) throws Exception {
		this.configFile = configFile;
		this.configDir = configDir;
		// The manager is created before the service is registered with SCCAgentContext, so code
		// that finds the service there always sees a manager.
		this.calendarManager = new CalendarMgr(this);
		SCCAgentContext.setCalendarService(this);
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getName() {
		return (this.serviceId == null) ? "Calendar Service" : this.serviceId;
	}

	/**
	 * The service id is read first, then the calendar conversion runs, and only after that is the
	 * rule service listener added.
	 */
	public void startService(String serviceConfig) throws SCCException {
		// parse the config Xml
		parseConfigXml(serviceConfig);

		CalendarConverter converter = new CalendarConverter();
		converter.convert(); // run converter

		// Setup notification listener for calendar related changes
		addNotificationListener(SCCAgentContext.getRuleService(), null, null); // no
																					// filter
																					// and
																					// no
																					// objectid
	}

	
	private void parseConfigXml(String serviceConfig) throws SCCException {
		try {
			Document configuration = null;
			configuration = XMLUtil.getDocument(serviceConfig);
			// private service id
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
			// This stays null when the element is absent, and getName then falls back to "Calendar
			// Service".
			this.serviceId = xpathHelper.getStringVal("/service/serviceId");

		} catch (Throwable e) {
			// Any failure while parsing, including runtime errors, is reported as CCAL011E.
			throw new SCCException (new EngineMessage("CCAL011E"), e);
		}
	}

	public String createCalendar(String calendarDef) throws SCCException {
		try {
			String id = calendarManager.createCalendar(calendarDef);
			return id;
		} catch (CalendarException ex) {
			throw new SCCException (ex);
		}
	}
	
	
	/**
	 * Perform updateCalendar for calDefXml string only after verifying that user has not removed
	 * any of the current roles of a referenced calendar definition.
	 * However, for same role, the users should still be able to modify the calendar definition files.
	 * Users are allowed to add new roles
	 * 
	 * @param calendarDef - calendar definition as string
	 * @throws SCCException
	 */
	public void updateCalendar(String calendarDef) throws SCCException {
		// The steps run in this order: an access check on the stored definition, a role check on
		// the submitted one, then a role-removal check for referenced private calendars. Any
		// failure, CUTL018E and CUTL016E included, is rethrown wrapped in CUTL017E.
		try {
			String calendarId = XMLUtil.extractElement("id", calendarDef);
			//Check access to the current definition
			getCalDefXml(calendarId);
			
			//Check user role 
			checkUserRoleInDef(getLoginID(), calendarDef, false);

			//Roles of a referenced private calendar may not be removed
			if(this.calendarManager.isCalendarReferenced(calendarId)){
				try {
					if (CalendarBuilder.isPrivate(calendarDef)) {
						List<String> updatedRoles = CalendarBuilder.getRolesList(calendarDef);
						String oldCalendarDef = this.calendarManager.readCalendarDef(calendarId);
						List<String> currentRoles = CalendarBuilder.getRolesList(oldCalendarDef);
						// For example, stored roles [A, B] with submitted roles [A, B, C] pass,
						// but submitted roles [A] fail with CUTL018E because B was dropped.
						for (String role : currentRoles) {
							if (!updatedRoles.contains(role)) {
								throw new SCCException(new EngineMessage(
										"CUTL018E"));
							}
	
					}
						//Validate that the original definition was private
						if (!AccessControl.isPrivate(oldCalendarDef))
							throw new RuleException(new EngineMessage(
									"CUTL016E"));
						
				}
				} catch (ComponentException ce) {
					// The ComponentException is not kept as the cause, so only its message reaches
					// the outer CUTL017E.
					throw new SCCException("CalendarService.updateCalendar() got an error during validation of permission to remove roles from " + calendarDef + ".  Error: " + ce.getMessage());
				}
			}
			calendarManager.updateCalendar(calendarDef);
		} catch (Exception ex){
			EngineMessage msg = new EngineMessage("CUTL017E", ex.getMessage());
			throw new SCCException (msg, ex);
		}
	}

	public void deleteCalendar(String calendarId) throws SCCException {
		// Passes false for allowReferenced.
		this.deleteCalendar(calendarId, false);
	}

	public void deleteCalendar(String calendarId, boolean allowReferenced)
			throws SCCException {

		// get the cal def to test permissions
		getCalDefXml(calendarId);

		// The read above checks role and object permission, so nothing is deleted unless both
		// pass.
		try {
			this.calendarManager.deleteCalendar(calendarId, allowReferenced);
		} catch (Exception ex) {
			throw new SCCException (ex);
		}
	}

	public String getCalDefXml(String calendarId) throws SCCException {
		String xmlDef = null;
		try {
			// The role check runs before the definition is read here, and the object permission
			// check after; both must pass.
			checkUserRoleById(getLoginID(), calendarId);
			xmlDef = calendarManager.readCalendarDef(calendarId);
			checkObjectPermission(calendarId, xmlDef);
		} catch (Exception ex) {
			throw new SCCException (ex);
		}
		return xmlDef;
	}

	public List getCalendars(String connectorId) throws SCCException {
		
		try {
			// connectorId is not used. The result holds only the definitions that the access
			// control MBean allows.
			List calendarDefs = this.calendarManager.getCalendars();
			// Now filter out calendar defs that aren't allowed by permissions
			List okCalendarDefs = new ArrayList();
			for (Iterator iter = calendarDefs.iterator(); iter.hasNext();) {
				String calendarXmlDef = (String) iter.next();
				if (isAllowed(calendarXmlDef)) {
					okCalendarDefs.add(calendarXmlDef);
				}
			}
			return okCalendarDefs;
		} catch (CalendarException ex) {
			throw new SCCException (ex);
		}
	}
	
	
	public FiringCalendar getCalendar(String name) {
		return calendarManager.getCalendar(name);
	}

	/**
	 * The name is matched against each visible definition's id element, case-sensitively. Any
	 * failure, such as a definition without an id, yields false.
	 */
	public boolean isCalendarAccessAllowed(String calendarName){
		boolean canAccess = false;
		try {
			//If the user can get the list of calendars, then the user(with his associated role) 
			//can have access to this calendarName
			List<String> calendars = getCalendars(null);
			for (Iterator iterator = calendars.iterator(); iterator.hasNext();) {
				String calDefXml = (String) iterator.next();
				String calId = XMLUtil.extractElement("id", calDefXml);
				if (calId.equals(calendarName)) {
					canAccess = true;
					break;
				}
			}
		} 
		catch (Exception ex){
			canAccess = false;
		}
		return canAccess;
	}
	
	private boolean isAllowed(String xmlDef) {
		return SCCAgentContext.getAccessControlMBean().isAllowed(xmlDef);
	}

	private void checkObjectPermission(String objectName, String xmlDef)
			throws Exception {
		if (!isAllowed(xmlDef)) {
			throw new SCCException (new EngineMessage("CCTR121E", objectName));
		}
	}

	
	private void checkUserRoleById(String loginID, String id) throws Exception{
			// Because isDelete is true, a failed check reports CCAL023E even when the calendar is
			// only being read.
			checkUserRoleInDef(loginID, calendarManager.readCalendarDef(id), true /*Not used for add, so always true*/);
		}

	/**
	 * Check to see if the user role is included in the calendar definition
	 * @param loginID
	 * @param xmlDef
	 * @param isDelete
	 * @throws Exception
	 */
	private void checkUserRoleInDef(String loginID, String xmlDef, boolean isDelete) throws Exception {
		// Users who are not restricted skip the role check entirely.
		if (isUserRestricted(loginID)) {
			String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(loginID);
			FiringCalendar newFCal = CalendarBuilder.createFiringCalendar(xmlDef);
			// If a stored definition with this name exists, its roles decide access rather than
			// the submitted roles. A user therefore cannot gain access by adding their own role in
			// an update.
			String oldCalendarDef = calendarManager.readCalendarDef(newFCal.getName());
			List roles = null;
			if (oldCalendarDef != null) {
				roles = CalendarBuilder.getRolesList(oldCalendarDef);
			} else if (newFCal != null) {
				roles = CalendarBuilder.getRolesList(xmlDef);
			}

			// A definition without roles rejects every restricted user.
			boolean validUser = (roles != null) ? roles.contains(userRole) : false;
			String calendarErrorString = "CCAL022E";
			if (isDelete)
				calendarErrorString = "CCAL023E";
			
			if (!validUser)
				throw new CalendarException(new EngineMessage(
						calendarErrorString));
		}
	}

	/**
	 * Returns true if the given user is restricted by role
	 */
	private boolean isUserRestricted(String loginID) {
		boolean isRestricted = false;
		try {
			isRestricted = SCCAgentContext.getAccessControlMBean().isUserRestricted(loginID);
		} catch (AclException e) {
			logger.error(e);
			// If the ACL lookup fails, the user is treated as restricted, so the role check still
			// applies.
			isRestricted = true;
		}
		return isRestricted;
	}

	
	/**
	 * Whenever a role is being deleted the roles need to be refreshed on
	 * calendars being used by that role
	 *
	 * @param aRoleID - role ID that is being deleted
	 */
	public void updateCalendarsForRoleDeletion(String aRoleID) {
		calendarManager.updateCalendarsForRoleDeletion(aRoleID);
	}
	
	/**
	 * Returns null when no context checker is set or the lookup fails. That null is then passed on
	 * as the login id.
	 */
	private String getLoginID(){
		String userID = null;
		try{
			if(null != SCCAgentContext.getSccContextChecker()){
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
			}
		} catch(Exception e){
			logger.error(e);
		}
		return userID;
	}

	public CalendarComponentMgr getCalendarComponentMgr() {
		return calendarManager; 
	}
}
