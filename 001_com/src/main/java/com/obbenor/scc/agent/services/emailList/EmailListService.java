/*
 * Manages email list definitions for the agent: create, update and delete requests pass role and
 * reference checks here, then go to the shared EmailListMgr, and each success is broadcast as an
 * event and written to the audit log. initService must run before startService, since it fetches
 * the manager that startService loads lists into and registers this instance for cluster events.
 * Reads are filtered through the access-control MBean, so a list the caller may not see looks
 * absent. Cluster events from other nodes arrive in onConfigurationChanged and go through the same
 * private paths with fromClusterEvent set, or through the cache-only methods.
 */
package com.obbenor.scc.agent.services.emailList;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.EmailListTableAdapter;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class EmailListService extends AbstractServiceImpl implements EmailListServiceMBean, ConfigurationChangedListener {

    private static final Logger logger = Logger.Factory.getLogger(EmailListService.class);

    /**
     * Shared manager set by initService; every list operation here delegates storage to it, so
     * none may run before initService.
     */
    EmailListMgr emailListMgr;
    String configXML;
    String configFile;
    /**
     * Set from /service/serviceId in the startup XML; null until startService runs, in which case
     * getName falls back to a fixed label.
     */
    private String serviceId;
    protected String configDir;

    /**
     * Registers for cluster events first and publishes this instance in SCCAgentContext, so other
     * services can reach it once this returns.
     */
    public void initService(String configDirectory, String configFilename) throws Exception {
	EngineClusterEventMonitor.getInstance().addListener(this);
	this.configFile = configFilename;
	this.configDir = configDirectory;

	this.emailListMgr = EmailListMgr.getEmailListMgr();
	SCCAgentContext.setEmailListService(this);
    }

    public String getServiceId() {
	return this.serviceId;
    }

    public String getName() {
	return this.serviceId == null ? "Email LIst Service" : this.serviceId;
    }

    /**
     * Order matters: the service id is parsed first, then stored lists are loaded, and only then
     * is the rule service registered as a listener for the events this service broadcasts.
     */
    public void startService(String xml) throws SCCException {
	parseConfigXml(xml);

	this.emailListMgr.loadEmailLists();
	addNotificationListener(SCCAgentContext.getRuleService(), null, null);
    }

    /**
     * Any failure, including malformed XML, is wrapped as CEDL008E, so startService stops before
     * loading lists.
     */
    private void parseConfigXml(String xml) throws SCCException {
	try {
	    Document configuration = null;
	    configuration = XMLUtil.getDocument(xml);
	    CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
	    this.serviceId = xpathHelper.getStringVal("/service/serviceId");
	} catch (Throwable e) {
	    throw new SCCException(new EngineMessage("CEDL008E"), e);
	}
    }

    /**
     * A null definition means the id is unknown or was hidden by getEmailList's access filter;
     * both cases are reported as CCTR121E with the id.
     */
    private void checkAccess(String defnId, String defn) throws SCCException {
	if (defn == null)
	    throw new SCCException(new EngineMessage("CCTR121E", defnId));
    }

    /**
     * With no access-control MBean registered, every definition is allowed.
     */
    private boolean isAllowed(String xmlDefn) {
	AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();

	return accessControl != null ? accessControl.isAllowed(xmlDefn) : true;
    }

    public String createEmailList(String emailListDefXml) throws SCCException {
	return createEmailList(emailListDefXml, false);
    }

    /**
     * The role is checked against the new definition before the manager stores it; an SCCException
     * passes through unchanged while other exceptions are wrapped. The id used in the event and
     * audit entry comes from the list the manager returns, not from the input XML.
     */
    private String createEmailList(String emailListDefXml, boolean fromClusterEvent) throws SCCException {
	//check for the user's role
	try {
	    checkUserRoleInDef(getLoginID(), emailListDefXml, false);
	} catch (SCCException e) {
	    throw e;
	} catch (Exception e) {
	    throw new SCCException(e);
	}
	EmailList emailList = this.emailListMgr.createEmailList(emailListDefXml, fromClusterEvent);

	String engmsg = new EngineMessage("CEDL025E", emailList.getId(), getLoginID()).getMessage();
	ServiceUtil.broadcastEvent(this, 12, engmsg, "CEDL025E", "EmailList", "create", emailList.getId(), this);

	SCCAgentContext.getAuditLogService().log(getLoginID(), com.obbenor.scc.common.services.ObjectTypes.EMAIL_LIST, emailList.getId(), com.obbenor.scc.common.services.OperationTypes.CREATE, "CEDL025E", engmsg, null,
			emailListDefXml);

	return emailList.getId();
    }

    /**
     * Stores the list through the manager's cache path and then reports it exactly as a create
     * would; unlike createEmailList, no role check is made.
     */
    public void cacheEmailList(String emailListDefXml) throws SCCException {
	EmailList emailList = this.emailListMgr.cacheEmailList(emailListDefXml);
	String engmsg = new EngineMessage("CEDL025E", emailList.getId(), getLoginID()).getMessage();
	ServiceUtil.broadcastEvent(this, 12, engmsg, "CEDL025E", "EmailList", "create", emailList.getId(), this);

	SCCAgentContext.getAuditLogService().log(getLoginID(), com.obbenor.scc.common.services.ObjectTypes.EMAIL_LIST, emailList.getId(), com.obbenor.scc.common.services.OperationTypes.CREATE, "CEDL025E", engmsg, null,
			emailListDefXml);
    }

    public void updateEmailList(String emailListDefXml) throws SCCException {
	updateEmailList(emailListDefXml, false);
    }

    /**
     * Steps run in order: restore escaped percent signs, check the caller's role against the new
     * XML, look up the current definition through the read filter, reject unknown or hidden ids,
     * guard referenced lists, then store and report. Every exception, including the SCCExceptions
     * these checks raise, is wrapped in a new SCCException.
     */
    private void updateEmailList(String emailListDefXml, boolean fromClusterEvent) throws SCCException {
	try {
	    if (fromClusterEvent) {
		// Definitions from cluster events carry "&#37;" in place of "%", so they are restored
		// before any parsing. Locally supplied XML is left as is.
		emailListDefXml = emailListDefXml.replaceAll("&#37;", "%");
	    }

	    //check for the user's role
	    checkUserRoleInDef(getLoginID(), emailListDefXml, false);


	    String id = XMLUtil.extractElement("id", emailListDefXml);
	    EmailList em = getEmailList(id);
	    String oldDef = null;
	    if (em != null) {
		oldDef = em.getDef();
	    }
	    checkAccess(id, oldDef);

	    // A list used by a report group or email action may only become private if its old
	    // definition was already private and keeps every current role. Example: old private roles
	    // [A,B] to new private [A] fails with CUTL018E; old public to new private fails with
	    // CUTL016E once the role loop passes.
	    if (anyEmailReference(id)) {
		//a referenced list must not become private or drop any of its current roles
		try {
		    if (AccessControl.isPrivate(emailListDefXml)) {
			List<String> updatedRoles = AccessControl.getRoles(emailListDefXml);
			List<String> currentRoles = AccessControl.getRoles(oldDef);
			for (String role : currentRoles) {
			    if (!updatedRoles.contains(role)) {
				throw new RuleException(new EngineMessage("CUTL018E"));
			    }
			}
			if (!AccessControl.isPrivate(oldDef)) {
			    throw new RuleException(new EngineMessage("CUTL016E"));
			}
		    }
		} catch (ComponentException e) {
		    EngineMessage msg = new EngineMessage("CUTL017E", e.getMessage());
		    throw new RuleException(msg, e);
		}
	    }
	    this.emailListMgr.updateEmailList(emailListDefXml, fromClusterEvent);
	    // The new XML is passed as the audit's new value, with the definition read before the
	    // update as the old value.
	    generateEMailListUpdateEvent(emailListDefXml, id, oldDef, emailListDefXml);
	} catch (Exception ex) {
	    throw new SCCException(ex);
	}
    }

    /**
     * Broadcasts an update event and writes an audit entry holding both definitions under the
     * current login.
     */
    public void generateEMailListUpdateEvent(String emailListDefXml, String id, String oldDef, String newDef) {
	String engmsg = new EngineMessage("CEDL026E", id, getLoginID()).getMessage();
	ServiceUtil.broadcastEvent(this, 12, engmsg, "CEDL026E", "EmailList", "update", id, this);

	SCCAgentContext.getAuditLogService().log(getLoginID(), com.obbenor.scc.common.services.ObjectTypes.EMAIL_LIST, id, com.obbenor.scc.common.services.OperationTypes.UPDATE, "CEDL026E", engmsg, oldDef, newDef);
    }

    public void deleteEmailList(String emailListId) throws SCCException {
	deleteEmailList(emailListId,false);
    }

    /**
     * A referenced list is refused with CEDL019E before any role or existence check runs. Errors
     * are rewrapped from their message text alone.
     */
    private void deleteEmailList(String emailListId, boolean fromClusterEvent) throws SCCException {
	try {
	    if (anyEmailReference(emailListId))
		throw new SCCException(new EngineMessage("CEDL019E", emailListId));

	    checkUserRoleById(getLoginID(), emailListId);

	    EmailList em = getEmailList(emailListId);
	    String oldDef = null;
	    if (em != null) {
		oldDef = em.getDef();
	    }
	    checkAccess(emailListId, oldDef);

	    // The audit entry keeps the old definition and a null new value.
	    this.emailListMgr.deleteEmailList(emailListId, fromClusterEvent);
	    String engmsg = new EngineMessage("CEDL027E", emailListId, getLoginID()).getMessage();
	    ServiceUtil.broadcastEvent(this, 12, engmsg, "CEDL027E", "EmailList", "delete", emailListId, this);

	    SCCAgentContext.getAuditLogService().log(getLoginID(), com.obbenor.scc.common.services.ObjectTypes.EMAIL_LIST, emailListId, com.obbenor.scc.common.services.OperationTypes.DELETE, "CEDL027E", engmsg, oldDef, null);
	} catch (Exception ex) {
	    throw new SCCException(ex.getMessage());
	}
    }

    /**
     * Delete email list from cache
     * @param emailListId
     * @throws SCCException
     */
    public void deleteEmailListFromCache(String emailListId) throws SCCException {
	// Runs the same reference, role and access checks and writes the same event and audit entry as
	// deleteEmailList; only the manager call differs.
	try {
	    if (anyEmailReference(emailListId))
		throw new SCCException(new EngineMessage("CEDL019E", emailListId));

	    checkUserRoleById(getLoginID(), emailListId);

	    EmailList em = getEmailList(emailListId);
	    String oldDef = null;
	    if (em != null) {
		oldDef = em.getDef();
	    }
	    checkAccess(emailListId, oldDef);

	    this.emailListMgr.deleteEmailListFromCache(emailListId);
	    String engmsg = new EngineMessage("CEDL027E", emailListId, getLoginID()).getMessage();
	    ServiceUtil.broadcastEvent(this, 12, engmsg, "CEDL027E", "EmailList", "delete", emailListId, this);

	    SCCAgentContext.getAuditLogService().log(getLoginID(), com.obbenor.scc.common.services.ObjectTypes.EMAIL_LIST, emailListId, com.obbenor.scc.common.services.OperationTypes.DELETE, "CEDL027E", engmsg, oldDef, null);
	} catch (Exception ex) {
	    throw new SCCException(ex.getMessage());
	}
    }

    /**
     * Returns true if any scheduled report group or email action names this id. Report groups are
     * scanned first, the action scan is skipped once a match is found, and each loop stops at its
     * first match. An action that cannot be built is logged and counts as not referencing the
     * list.
     */
    private boolean anyEmailReference(String emailListId) throws Exception {
	boolean referenced = false;
	// scan through all scheduled report groups
	List srgIds = SCCAgentContext.getScheduledReportService().getScheduledReportsIds();
	for (Iterator srgItor = srgIds.iterator(); !referenced && srgItor.hasNext();) {
	    String id = (String) srgItor.next();
	    ScheduledReportsGroup srg = SCCAgentContext.getScheduledReportService().getScheduledReportsGroup(id);
	    List emailLists = srg.getEmailLists();
	    for (Iterator emailListItor = emailLists.iterator(); !referenced && emailListItor.hasNext();) {
		referenced = emailListItor.next().equals(emailListId);
	    }
	}

	// scan through all email actions
	if (!referenced) {
	    List actionIds = SCCAgentContext.getRuleService().getActionIds();
	    for (Iterator actionsItor = actionIds.iterator(); !referenced && actionsItor.hasNext();) {
		String id = (String) actionsItor.next();
		String emailActiondef = SCCAgentContext.getRuleService().getAction(id);
		ActionBuilder actionBuilder = new CompositeActionBuilder();
		try {
		    // Each action is rebuilt from its XML definition on every call, so the cost grows with
		    // the number of actions.
		    CompositeAction action = (CompositeAction) actionBuilder.build(emailActiondef);
		    if (action != null) {
			EMailAction emailAction = action.getEMailAction();
			if (emailAction != null) {
			    List emailLists = emailAction.getEmailListList();
			    for (Iterator emailListItor = emailLists.iterator(); !referenced && emailListItor.hasNext();) {
				referenced = emailListItor.next().equals(emailListId);
			    }
			}
		    } else
			logger.error("Cannot build action with id = " + id);
		} catch (com.obbenor.scc.common.RuleException e) {
		    logger.error("Cannot build action with id = " + id, e);
		}
	    }
	}

	return referenced;
    }

    /**
     * Returns definition strings in the manager's order, keeping only those the access-control
     * MBean allows; an empty result can mean none exist or none are visible.
     */
    public List getEmailLists() throws SCCException {
	List<String> emailListDefns = this.emailListMgr.getEmailLists();
	List<String> permittedDefns = new ArrayList();

	for (String defn : emailListDefns) {
	    if (isAllowed(defn))
		permittedDefns.add(defn);
	}

	return permittedDefns;
    }

    /**
     * Same filter as getEmailLists, applied to each object's stored definition.
     */
    public List<com.obbenor.scc.agent.services.emailList.EmailList> getEmailListsCCObjects() throws SCCException {
	List<com.obbenor.scc.agent.services.emailList.EmailList> emailLists = this.emailListMgr.getEmailListsCCObjects();
	List<com.obbenor.scc.agent.services.emailList.EmailList> permittedELs = new ArrayList();

	for (com.obbenor.scc.agent.services.emailList.EmailList el : emailLists) {
	    if (isAllowed(el.getDef()))
		permittedELs.add(el);
	}

	return permittedELs;
    }

    /**
     * A list that exists but is not allowed returns null just like a missing one, which the update
     * and delete paths then report through checkAccess.
     */
    public com.obbenor.scc.agent.services.emailList.EmailList getEmailList(String id) {
	com.obbenor.scc.agent.services.emailList.EmailList emailList = this.emailListMgr.getEmailList(id);
	return emailList == null ? null : (isAllowed(emailList.getDef())) ? emailList : null;
    }

    /**
     * Reads the manager directly rather than getEmailList, so the role check sees the stored
     * definition even when the read filter would hide it.
     */
    private void checkUserRoleById(String userId, String emailListId) throws Exception {
	EmailList eml = emailListMgr.getEmailList(emailListId);
	// An unknown id is left to checkAccess, which reports it as not found.
	if (eml != null)
	    checkUserRoleInDef(userId, eml.getDef(), true);
    }

    /**
     * Only restricted users are checked: the user's role must appear in the definition's role
     * list, or the call is refused. isDelete only picks the message, CEDL039E for delete and
     * CEDL038E otherwise. If no roles can be read, the user is refused.
     */
    private void checkUserRoleInDef(String userId, String xmlDef, boolean isDelete) throws Exception {

	if (isUserRestricted(userId)) {
	    String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
	    EmailList newEmailList = EmailListBuilder.buildEmailList(xmlDef);
	    String oldCalendarDef = newEmailList.getDef();
	    List roles = null;
	    // Roles come from the built list's definition when it has one, otherwise from the given
	    // XML.
	    if (oldCalendarDef != null) {
		roles = EmailListBuilder.getRolesList(oldCalendarDef);
	    } else if (newEmailList != null) {
		roles = EmailListBuilder.getRolesList(xmlDef);
	    }

	    boolean validUser = (roles != null) ? roles.contains(userRole) : false;
	    String msg = "CEDL038E";
	    if (isDelete) {
		msg = "CEDL039E";
	    }
	    if (!(validUser)) {
		throw new SCCException(new EngineMessage(msg));
	    }
	}
    }

    /**
     * An AclException from the lookup makes the user count as restricted, so the role check still
     * runs; a missing MBean means unrestricted.
     */
    private boolean isUserRestricted(String userId) {
	boolean isRestricted = false;
	try {
	    AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();
	    isRestricted = accessControl != null && accessControl.isUserRestricted(userId);
	} catch (AclException e) {
	    logger.error(e);
	    isRestricted = true;
	}
	return isRestricted;
    }

    /**
     * Delegates entirely to the manager; no event or audit entry is written here.
     */
    public void updateEmailListsForRoleDeletion(String aRoleID) {
	emailListMgr.updateEmailListsForRoleDeletion(aRoleID);
    }

    /**
     * Returns null when no context checker is set or it throws; that null then flows into role
     * checks, messages and audit entries.
     */
    private String getLoginID() {
	String userID = null;
	try {
	    if (null != SCCAgentContext.getSccContextChecker()) {
		userID = SCCAgentContext.getSccContextChecker().getLoginID();
	    }
	} catch (Exception e) {
	    logger.error(e);
	}
	return userID;
    }

    /**
     * Applies list changes made on other cluster nodes. An update changes the cached list if it is
     * visible here and caches it otherwise; an insert only caches; a delete removes it from the
     * cache if present. Entities already flagged invalid are ignored. A failed update or insert is
     * logged and the entity is marked UPDATE_INVALID or CREATE_INVALID in its table, while a
     * failed delete is only logged.
     */
    public void onConfigurationChanged(ClusterEvent e) {
	logger.debug("EmailListService.onConfigurationChanged received a Cluster Event for " + e.getChangedEntityName());
	//if the event has assigned hosts and this host is not part of assigned Hosts
	//we do not act on this cluster event. Return with out doing anything
	//isNonEntityClusterEvent will check for the above and return true if the processing can be skipped
	if (com.obbenor.scc.agent.SCCAgent.isNonEntityClusterEvent(e))
	    return;

	if (e.isUpdate()) {
	    if (e.getChangedEntity() instanceof com.ibm.cc.model.EmailList) {
		com.ibm.cc.model.EmailList emailList = (com.ibm.cc.model.EmailList)e.getChangedEntity();

		//skip entities already marked invalid
		if (emailList != null && emailList.isStatusInvalid()) {
		    return;
		}
		try {
		    logger.debug("Cluster Event for a Update of Email List " + e.getChangedEntityName() + " processed in EmailListService");
		    //if the email list exist in cache, then update the email list
		    //if not present, then get the details from table and create it
		    EmailList em = getEmailList(e.getChangedEntityName());
		    if (em != null) {
			// Passing true makes the update path restore escaped percent signs and forward the
			// cluster flag to the manager.
			updateEmailList(toXML(e),true);
		    } else {
			cacheEmailList(toXML(e));
		    }

		} catch (Exception e1) {
		    logger.error(e1);
		    // create/update event, mark the email list invalid in its table
		    EmailListTableAdapter.getInstance().markInvalid(emailList, AbstractEntityTableAdapter.INVALID_TYPE.UPDATE_INVALID, emailList.getName(), e1);
		}

	    }

	}
	if (e.isInsert()) {
	    if (e.getChangedEntity() instanceof com.ibm.cc.model.EmailList) {
		com.ibm.cc.model.EmailList emailList = (com.ibm.cc.model.EmailList)e.getChangedEntity();

		//skip entities already marked invalid
		if (emailList != null && emailList.isStatusInvalid()) {
		    return;
		}
		try {
		    logger.debug("Cluster Event for a Create of Email List " + e.getChangedEntityName() + " processed in EmailListService");
		    //Adding to the cache. not to database as this is a cluster event
		    cacheEmailList(toXML(e));

		} catch (Exception e1) {
		    logger.error(e1);
		    // create/update event, mark the email list invalid in its table
		    EmailListTableAdapter.getInstance().markInvalid(emailList, AbstractEntityTableAdapter.INVALID_TYPE.CREATE_INVALID, emailList.getName(), e1);
		}

	    }

	}
	// Delete events are matched on the entity definition rather than by an instanceof check on the
	// changed entity as above.
	if (e.isDelete() && (e.getChangedEntityDefinition() == com.ibm.cc.model.EmailList.DEFINITION)) {
	    try {
		logger.debug("Cluster Event for a Delete of Email List " + e.getChangedEntityName() + " processed in EmailListService");
		//if the email list exist in cache, then delete only in cache
		EmailList em = getEmailList(e.getChangedEntityName());
		if (em != null) {
		    deleteEmailListFromCache(e.getChangedEntityName());
		}
	    } catch (SCCException e1) {
		logger.error(e1);
	    }
	}

    }

    /**
     * Answers through ServiceUtil, without going through the manager or the access filter.
     */
    public boolean isEmailListInDB (String emailListId){
	return ServiceUtil.isExistingEmailList(emailListId);
    }

}
