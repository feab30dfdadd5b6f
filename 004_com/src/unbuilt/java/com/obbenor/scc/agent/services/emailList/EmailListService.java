/*
 * Offers email list management as a service: storage goes to the shared EmailListMgr, and this
 * class adds per-user role checks, access-control filtering, reference checks, event broadcasts
 * and audit logging around it. initService must run before startService, because it fetches the
 * manager and registers this service in SCCAgentContext. startService then reads the service id
 * from the config XML, loads the lists from disk and starts listening for rule service
 * notifications. Reads are filtered through the access-control MBean. Update and delete first
 * check that the caller can see the list, and that the change keeps references from scheduled
 * report groups or email actions valid.
 */
package com.obbenor.scc.agent.services.emailList;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.report.ScheduledReportsGroup;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.CompositeActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.EMailAction;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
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

public class EmailListService extends AbstractServiceImpl implements EmailListServiceMBean {
	private final static Logger logger = Logger.Factory.getLogger(EmailListService.class);
	/**
	 * Set in initService; the other methods dereference it, so they fail until that call has run.
	 */
	EmailListMgr emailListMgr;
	String configXML;
	String configFile;
	/**
	 * Read from /service/serviceId by startService; until then it is null, and getName returns a
	 * fixed label instead.
	 */
	private String serviceId;
	@SuppressWarnings("unused")
	private String serviceType;
	private String configDirRoot = null;
	protected String configDir;

	/**
	 * initService
	 * 
	 * @param configDirectory
	 * @param configFilename
	 */
	public void initService(String configDirectory, String configFilename)
			throws Exception {
		this.configFile = configFilename;
		this.configDir = configDirectory;
		emailListMgr = EmailListMgr.getEmailListMgr();
		// Register the service with the agent context
		SCCAgentContext.setEmailListService (this);
	} // initService

	/**
	 * getServiceId
	 * 
	 * @return String
	 */
	public String getServiceId() {
		return this.serviceId;
	} // getServiceID

	/**
	 * getName
	 * 
	 * @return String
	 */
	public String getName() {
		if (serviceId == null)
			return "Email LIst Service";
		return serviceId;
	} // getName

	/**
	 * startService
	 * 
	 * @param serviceXML
	 */
	public void startService(String serviceXML) throws SCCException {
		// Parsed first so the service id is known; a load failure propagates and skips registering
		// the listener.
		parseConfigXml(serviceXML);
		emailListMgr.loadEmailLists(); // load the email lists into mgr memory table
		// listen for rule service notifications
		addNotificationListener(SCCAgentContext.getRuleService(), null, null);
	}

	private void parseConfigXml(String configXml) throws SCCException {
		try {
			Document configuration = null;
			configuration = XMLUtil.getDocument(configXml);

			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
			this.serviceId = xpathHelper.getStringVal("/service/serviceId");

		} catch (Throwable e) {
			throw new SCCException(new EngineMessage("CEDL008E"), e);
		}
	} // parseConfigXml
	
	/**
	 * Tests only for null. Callers pass the stored definition as seen through getEmailList, which
	 * is null both when the list is missing and when access control hides it, so either case gives
	 * CCTR121E.
	 */
	private void checkAccess(String defnId, String defn) throws SCCException {
		if (defn == null) {
			throw new SCCException (new EngineMessage ("CCTR121E", defnId));
		}
	}

	private boolean isAllowed (String xmlDefn) {
		AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();
		// With no access-control MBean registered, every definition is allowed.
		return (accessControl != null ?
				accessControl.isAllowed(xmlDefn) :
					true); // if no acc cont then open
	}

	// ------------------------------------------------------------
	// public methods
	// --------------------------------------------------------------
	
	/**
	 * @param emailListDefXml
	 * @throws SCCException
	 * @return String
	 */

	public String createEmailList(String emailListDefXml) throws SCCException {
		
		// The manager parses, checks for duplicates and persists; the event and the audit entry
		// are produced only after it succeeds.
		EmailList emailList = emailListMgr.createEmailList(emailListDefXml);
		String engmsg = new EngineMessage("CEDL025E", emailList.getId(), getLoginID()).getMessage();
		ServiceUtil.broadcastEvent(this, 12, //notifLevel,
				engmsg, //msg,
				"CEDL025E", //opCode,
				"EmailList", //agentObjectType,
				"create", //serviceOperation,
				emailList.getId(), //instanceId1,
				this); //initiator);
		// The audit entry carries no old definition, and the full new XML.
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.EMAIL_LIST, emailList.getId(), OperationTypes.CREATE,
				"CEDL025E", engmsg, null, emailListDefXml);		

		return emailList.getId();
	} // createEmailList
	
		
	public void updateEmailList(String emailListDefXml) throws SCCException {
		try {
		// For a restricted user, their role must appear in the new definition; unrestricted users
		// skip this check.
		checkUserRoleInDef(getLoginID(), emailListDefXml, false);
		String id = XMLUtil.extractElement("id", emailListDefXml);
		EmailList em = getEmailList(id);
		String oldDef = null;
		if (em != null) {
			oldDef = em.getDef();
		}
		// Fails with CCTR121E when the list is unknown or hidden from this user, before any
		// reference check.
		checkAccess(id, oldDef);

		if (anyEmailReference(id)) {
			//The email is still referenced					

			try {
				// For a referenced list, a public new definition passes freely. A private one must
				// keep every old role, and the old one must already be private. For example, old
				// private {A,B} to new private {A} fails with CUTL018E; an old public definition
				// fails with CUTL016E unless a missing role fails first.
				if (AccessControl.isPrivate(emailListDefXml) ) {

					List<String> updatedRoles= AccessControl.getRoles(emailListDefXml);
					List<String> currentRoles = AccessControl.getRoles(oldDef);
					//check if updated roles doesn't remove existing roles
					for (String role : currentRoles) {
						if(!updatedRoles.contains(role)) {
							throw new RuleException(new EngineMessage("CUTL018E"));
						}
					}
					//check if updated defn doesn't change the status from public to private
					if(!AccessControl.isPrivate(oldDef)) {
					throw new RuleException(new EngineMessage("CUTL016E"));
					}
				}
			} catch (ComponentException e) {
				// Errors while reading roles or privacy from the XML become CUTL017E.
				EngineMessage msg = new EngineMessage("CUTL017E",e.getMessage());
				throw new RuleException(msg,e);
			}
		}

		// The manager is called only after every check passes, so a rejected change never reaches
		// disk.
		emailListMgr.updateEmailList(emailListDefXml);
		generateEMailListUpdateEvent(emailListDefXml, id, oldDef, emailListDefXml);
		}
		catch (Exception ex) {
			// Every failure, including RuleExceptions from the checks, is rethrown inside an
			// SCCException.
			throw new SCCException (ex);
		}				
	}

	/**
	 * EmailListMgr also calls this after removing a deleted role, so it fires for updates not made
	 * through updateEmailList. The user id is null when no login can be found.
	 */
	public void generateEMailListUpdateEvent (String emailListDefXml, String id, String oldDef, String newDef) {
		String engmsg = new EngineMessage("CEDL026E", id, getLoginID()).getMessage();
		ServiceUtil.broadcastEvent(this, 12, //notifLevel,
				engmsg, //msg,
				"CEDL026E", //opCode,
				"EmailList", //agentObjectType,
				"update", //serviceOperation,
				id, //instanceId1,
				this); //initiator);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.EMAIL_LIST, id, OperationTypes.UPDATE,
				"CEDL026E", engmsg, oldDef, newDef);		

	}

	public void deleteEmailList(String emailListId) throws SCCException {
		
		try {
			// A referenced list is refused outright with CEDL019E, before any role or access
			// check.
			if (anyEmailReference (emailListId)) {
				throw new SCCException(new EngineMessage("CEDL019E", emailListId));//Email list is still referenced
			}
			// delete is ok, do delete
			checkUserRoleById(getLoginID(), emailListId);
			EmailList em = getEmailList(emailListId);
			String oldDef = null;
			if (em != null) {
				oldDef = em.getDef();
			}
			checkAccess(emailListId, oldDef);
			emailListMgr.deleteEmailList(emailListId);
			
			String engmsg = new EngineMessage("CEDL027E", emailListId, getLoginID()).getMessage();
			ServiceUtil.broadcastEvent(this, 12, //notifLevel,
					engmsg, //msg,
					"CEDL027E", //opCode,
					"EmailList", //agentObjectType,
					"delete", //serviceOperation,
					emailListId, //instanceId1,
					this); //initiator);
			SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.EMAIL_LIST, emailListId, OperationTypes.DELETE,
					"CEDL027E", engmsg, oldDef, null); 
			return;
		}
		catch (Exception ex) {
			// Rewraps using the exception's message text alone.
			throw new SCCException (ex.getMessage());
		}		
	}

	/*
	 * check whether any scheduled reports group or email action references the email list
	 */
	private boolean anyEmailReference(String emailListId) throws Exception {
		// Scans scheduled report groups first, and rule actions only if no group matched; the flag
		// ends every loop at the first match. Lookup or parse failures propagate to the caller.
		boolean referenced = false;

		List srgIds = SCCAgentContext.getScheduledReportService().getScheduledReportsIds();
		Iterator srgItor = srgIds.iterator();
		while (!referenced && srgItor.hasNext()) {
			String id = (String) srgItor.next();
			ScheduledReportsGroup srg = SCCAgentContext.getScheduledReportService().getScheduledReportsGroup(id);
			List emailLists = srg.getEmailLists();
			Iterator emailListItor = emailLists.iterator();
			while (!referenced && emailListItor.hasNext()) {
				if (emailListItor.next().equals(emailListId)) {
					referenced = true;
				}
			}
		}

		if (!referenced) {
			// Check all EMail actions
			List actionIds = SCCAgentContext.getRuleService().getActionIds();
			Iterator actionsItor = actionIds.iterator();
			while (!referenced && actionsItor.hasNext()) {
				String id = (String) actionsItor.next();
				String emailActiondef = SCCAgentContext.getRuleService()
						.getAction(id);
				ActionBuilder actionBuilder = new CompositeActionBuilder();
				// Each action definition is rebuilt as a CompositeAction on every call, and only
				// its email action's list ids are compared.
				CompositeAction action = (CompositeAction) actionBuilder
						.build(emailActiondef);
				EMailAction emailAction = action.getEMailAction();
				if (emailAction != null) {
					List emailLists = emailAction.getEmailListList();
					Iterator emailListItor = emailLists.iterator();
					while (!referenced && emailListItor.hasNext()) {
						if (emailListItor.next().equals(emailListId)) {
							referenced = true;
						}
					}
				}
			}
		}
		return referenced;
	}


	public List getEmailLists() throws SCCException {
		List<String> emailListDefns = emailListMgr.getEmailLists();
		List<String> permittedDefns = new ArrayList<String>();
		for (String defn : emailListDefns) {
			// Keeps only the definitions the access-control MBean allows, in the manager's order.
			if (isAllowed(defn)) {
				permittedDefns.add(defn);
			}
		}		
		return permittedDefns;
	} 

	public EmailList getEmailList(String id) {
		EmailList emailList = emailListMgr.getEmailList(id);
		// Null both for an unknown id and for a list the caller may not see.
		return (emailList == null? null : (isAllowed(emailList.getDef())? emailList : null)); 		
	}
	
    private void checkUserRoleById(String userId, String emailListId) throws Exception {
    	EmailList eml = emailListMgr.getEmailList(emailListId);
    	if (eml == null) {
    		return; // missing list is reported by checkAccess
    	}
        checkUserRoleInDef(userId, eml.getDef(), true);
    }

    private void checkUserRoleInDef(String userId, String xmlDef, boolean isDelete) throws Exception {
	    // Applies only to restricted users: their role must be in the definition's roles list,
	    // otherwise CEDL038E on update or CEDL039E on delete. The XML is parsed first, so
	    // malformed input throws here, and a missing roles list counts as not valid.
	    if (isUserRestricted(userId)) {
	        String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser (userId);
	        EmailList newEmailList = EmailListBuilder.buildEmailList(xmlDef);
	        String oldCalendarDef = newEmailList.getDef();
	        List roles = null;
	        if (oldCalendarDef != null) {
	            roles = EmailListBuilder.getRolesList (oldCalendarDef);
	        }
	        else if (newEmailList != null) {
	            roles = EmailListBuilder.getRolesList (xmlDef);
	        }
	        boolean validUser = ((roles != null)? roles.contains(userRole) : false);
	        String msg = "CEDL038E";
	        if (isDelete) {
	        	msg = "CEDL039E";
	        }
	        if (!validUser) {
	            throw new SCCException (new EngineMessage (msg));
	        }
	    }
	}

	private boolean isUserRestricted(String userId) {
	    // An AclException counts as unrestricted, so the role checks are skipped when the lookup
	    // fails.
	    boolean isRestricted = false;
	    try {
	        isRestricted = SCCAgentContext.getAccessControlMBean().isUserRestricted(userId);
	    }
	    catch (AclException ex) {
	        // ignore any exception
	    }
	    return isRestricted;
	}

	public void updateEmailListsForRoleDeletion(String aRoleID) {
		emailListMgr.updateEmailListsForRoleDeletion(aRoleID);
	}
	
	private String getLoginID() {
		// Null when no context checker is set or the lookup throws; events and audit entries then
		// carry a null user.
		String userID = null;
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
			}
		} catch (Exception e) {
			logger.error(e);// don't need to block operation if user id can't
							// be found;
		}

		return userID;
	}

	
} // EmailListService
