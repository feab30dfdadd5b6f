/*
 * Acts as the agent's access-control service: it keeps static references to managers for roles,
 * users, login locks and server groups, and routes permission checks, create/update/delete of
 * users, roles and server groups, password encryption and web-client token links through them.
 * initService must run before startService. initService verifies the root password and builds the
 * role, user and lock managers from the config directory. startService migrates the root password
 * and two security files, obtains the server-group manager and initializes the others. Local
 * changes raise events and audit entries and resync workspace and report folders on the reporting
 * connection; the same changes made on other nodes arrive through onConfigurationChanged and reuse
 * these paths with commit off or in cache-only form. RoleServerMap caches each role's reachable
 * servers for isServerValidForRole.
 */
package com.obbenor.scc.agent.services.security;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Files;
import com.ibm.cc.security.WebRootPassMgr;
import com.ibm.tenx.app.security.PasswordManager;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.RoleTableAdapter;
import com.obbenor.scc.agent.services.adapter.TokenTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.workspace.CognosWorkspaceCreator;
import com.obbenor.scc.agent.services.cognos.workspace.CognosWorkspaceSCCUserManager;
import com.obbenor.scc.agent.services.node.ServerMessagesUtil;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.web.util.NWCViewFilterUtils;
import com.obbenor.scc.web.util.SwingToNWCSecurityUtils;
import com.obbenor.scc.web.util.UrlParameterUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

/**
 * The AccessControl class is responsible to check if a specified operation to a
 * user with respect to a particular method is allowed or not.
 */

public class AccessControl extends AbstractServiceImpl implements AccessControlMBean, ConfigurationChangedListener {
    public static final String WORKSPACE = "workspace";
    public static final String WELCOME_MESSAGE_TXT = "welcomeMessage.txt";
    public static final String TOKEN_PLACEHOLDER = "==token==";
    private static final Logger logger = Logger.Factory.getLogger(AccessControl.class);
    /**
     * Rebuilt by LicensedRoleUtil.buildLicensedRole on every construction and serialized by
     * getLicensedRole; it is null until the first constructor call.
     */
    private static org.w3c.dom.Document LicensedRole = null;
    /**
     * The single instance handed out by getInstance; set by the first constructor call and never
     * replaced, so getInstance returns null before any construction.
     */
    private static AccessControl accessControl = null;
    /**
     * Manager references shared by every instance method. rootPassMgr, roleMgr, userMgr and
     * lockMgr are assigned in initService, and serverGroupMgr only in startService, so a call that
     * reaches a manager before those steps meets a null reference.
     */
    private static RootPassMgr rootPassMgr = null;
    private static RoleMgr roleMgr = null;
    private static UserMgr userMgr = null;
    private static LockMgr lockMgr = null;
    private static ServerGroupMgr serverGroupMgr = null;
    /**
     * Caches the servers which a role can access. The key of the map is the
     * role id, the value is the list of server ids the role can access.
     * Consulted by isServerValidForRole and maintained by updateRoleServerMap.
     */
    private static Map RoleServerMap = new HashMap();
    /**
     * Not assigned anywhere in this class, so getName falls back to the AccessControlService
     * literal and getServiceId returns null while it stays unset.
     */
    private String serviceId = null;
    /**
     * Config directory remembered from initService; migrateConfSecurity and
     * updateSecurityFilesTable build the security-file paths under it, which is why startService
     * relies on initService having run first.
     */
    private String configDirRoot = null;

    /**
     * The licensed role is built and this object is registered for cluster configuration events
     * before the singleton check runs, so a second construction performs both steps and then fails
     * with CACL013E, while the first instance stays the one getInstance returns.
     */
    public AccessControl() throws AclException {
        super();
        LicensedRole = LicensedRoleUtil.buildLicensedRole();
        EngineClusterEventMonitor.getInstance().addListener(this);

        if (null == accessControl) {
            accessControl = this;
        } else {
            throw new AclException(new EngineMessage("CACL013E"));
        }
    }

    /**
     * This method returns a Singleton instance for AccessControl class.
     */
    public static AccessControl getInstance() {
        // Returns null until the constructor has completed once; callers that run before service
        // creation must allow for that.
        return accessControl;
    }

    /*
     * static method to check if secure password enabled
     */
    public static boolean isSecurePasswordEnabled() {
        // Only the presence of the SECURE_PASSWORD system property matters: any value, even an
        // empty string, enables it, and only an unset property disables it.
        if (null != System.getProperty("SECURE_PASSWORD")) {
            return true;
        } else {
            return false;
        }
    }

    public void initService(String configDir, String configFile) throws Exception {

        // Stored for migrateConfSecurity, which runs later in startService and builds its file
        // paths from this directory.
        configDirRoot = configDir;

        boolean isOkay = false;

        // Both a thrown verification error and a false result end in CACL010E; only the thrown
        // case keeps the original exception as the cause. Either way no manager is built, so the
        // service cannot start with an unverified root password.
        try {
            rootPassMgr = RootPassMgr.getInstance();
            isOkay = rootPassMgr.verifyRootPass();
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL010E"), e);
        }
        if (!isOkay) {
            throw new AclException(new EngineMessage("CACL010E"));
        }

        // UserMgr is handed the RoleMgr built on this line, so role manager construction must stay
        // ahead of user manager construction.
        roleMgr = new RoleMgr(this, configDir);
        userMgr = new UserMgr(this, configDir, roleMgr);
        lockMgr = new LockMgr(configDir);
    }

    public void startService(String configXml) throws Exception {
        // setUp and tearDown bracket the root-password migration; the finally block makes teardown
        // run even when migration throws, and that exception then aborts startService before any
        // manager is initialized.
        Tenx.setUp();
        try {
            WebRootPassMgr.getInstance().migrateRootPassFromFile();
        } finally {
            Tenx.tearDown();
        }
        // Copies loginPolicy.xml and the operations-to-role map from the security directory into
        // the files table before the managers below are initialized.
        migrateConfSecurity();
        // serverGroupMgr becomes available only from here on; server-group methods called before
        // startService reach a null manager.
        serverGroupMgr = ServerGroupMgr.getInstance();
        roleMgr.initialize();
        userMgr.initialize();
        lockMgr.initialize();

        // Publishes this MBean in the shared agent context only after the role, user and lock
        // managers are initialized.
        SCCAgentContext.setAccessControlMBean(this);

        // Registers the rule service as a listener for this MBean's notifications, with no filter
        // and no handback object, so it receives every notification this service sends.
        addNotificationListener(SCCAgentContext.getRuleService(), null, null);

        // The server message loader thread starts only on an active controller that is not the
        // admin center; it runs in the background under the name CCServerMsgsLoader, so
        // startService returns without waiting for it.
        if (Controller.getInstance().isActive() && !SCCAgentContext.isAdminCenter()) {
            Thread serverMsgsLoader = new ServerMessagesUtil();
            serverMsgsLoader.setName("CCServerMsgsLoader");
            serverMsgsLoader.start();
        }
    }

    public boolean isStarted() {
        // 3 is the running state
        if (getState() != 3) {
            return false;
        }
        return true;
    }

    public String getName() {
        return serviceId == null ? "AccessControlService" : serviceId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    @Override
    public boolean isAllowed(String aUserID, String methodName, ObjectName objectName) {
        // Any null argument denies access at once, without looking up the user or the role.
        if (null == objectName || null == methodName || null == aUserID) {
            return false;
        }
        boolean isAllowed = true;

        // The service is taken from the Name key of the JMX object name, e.g.
        // System:Name=SLAService,Type=SLA yields SLAService. An object name without a Name key
        // throws a RuntimeException instead of returning false.
        String serviceName = objectName.getKeyProperty("Name");
        if (serviceName == null) {
            throw new RuntimeException("Unknown Service");
        }

        // The decision is made per role: the user's role ID is looked up and RoleMgr decides for
        // that role, method and service, so the initial true value is always replaced by that
        // answer.
        String userRoleID = getRoleForUser(aUserID);
        isAllowed = isAllowedForRole(userRoleID, methodName, serviceName);
        return isAllowed;
    }

    /**
     * Checks the permission of the current login user to a workspace object.
     */
    public boolean isAllowed(String permissionObject) {
        // Uses the current login ID, which is the Unknown literal when no context checker is
        // present, it returns null, or it throws.
        return this.isAllowed(getLoginID(), permissionObject);
    }

    public boolean isAllowed(String userId, String permissionObject) {
        boolean isAllowed = true;
        // The identity comparison matches the Unknown literal that getLoginID returns, so a call
        // made with no logged-in user is allowed without any object check.
        if (userId == "Unknown") { // no logged-in user
            return isAllowed;
        }

        // Only users whose role is server restricted or data-visibility restricted are checked
        // against the object; every other user is allowed. Both checks go through
        // getRoleForUserInternal, whose RuntimeException for an unknown user is not caught here.
        if (isRestrictedUser(userId) || isDvgRestrictedUser(userId)) {
            try {
                // is the permissionObject  public?
                // Y?  Then allow access immediately
                if (!isPrivate(permissionObject)) {
                    return true;
                }
                // otherwise the user's role must be one of the object's roles
                String role = getRoleForUser(userId);
                List<String> objectsRoles = getRoles(permissionObject);
                // Example: an object XML with vistype private and role elements r1 and r2 is
                // visible to a restricted user whose role is r2, but not to one whose role is r3.
                return objectsRoles.contains(role);

            } catch (ComponentException ignored) {
                // Parse or lookup failures deny access and are logged with the object and the
                // user, rather than propagating to the caller.
                logger.error("AccessControl.isAllowed() got an error validating permission to " + permissionObject + " for " + userId + ".  Error: " + ignored.getMessage());
                return false;
            }
        }
        return isAllowed;
    }

    public static boolean isPrivate(String objectXML) throws ComponentException {
        boolean visibility = false;
        try {
            // Parses the object XML and reads the vistype element found anywhere in the document
            // through the cached XPath helper.
            org.w3c.dom.Document doc = XMLUtil.getDocument(objectXML);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);

            String visibilityTag = "//vistype";
            String visibilityString = xpathHelper.getStringVal(visibilityTag);

            // Only the exact lowercase text private counts; an absent element or any other value,
            // such as Private or public, means the object is not private.
            visibility = visibilityString != null && visibilityString.equals("private");
            return visibility;

        } catch (ComponentException ce) {
            // The rethrown exception carries the message text and the full input XML; the original
            // exception is not attached as a cause.
            throw new ComponentException("AccessControl.isPrivate() got an error checking " + objectXML + ".  Error: " + ce.getMessage());
        }
    }

    @Override
    public int getConsoleTimeoutInterval(String userID) {
        // Both console timeout getters forward to LockMgr, so they need initService to have built
        // it.
        return lockMgr.getConsoleTimeoutInterval(userID);
    }

    @Override
    public int getConsoleTimeoutWarningInterval(String userID) {
        return lockMgr.getConsoleTimeoutWarningInterval(userID);
    }

    public static List<String> getRoles(String objectXML) throws ComponentException {
        org.w3c.dom.Document doc = null;
        try {
            // Collects the text of every role element at any depth of the object XML; isAllowed
            // then checks whether the user's role ID is among them.
            doc = XMLUtil.getDocument(objectXML);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
            List<String> objectsRoles = xpathHelper.getListStringValues("//role");
            return objectsRoles;
        } catch (ComponentException ce) {
            throw new ComponentException("AccessControl.getRoles() got an error checking " + objectXML + ".  Error: " + ce.getMessage());
        }
    }

    @Override
    public boolean isAllowedForRole(String roleID, String methodName, String serviceName) {
        return roleMgr.isAllowedForRole(roleID, methodName, serviceName);
    }

    public synchronized String createRole(String roleDefXml) throws AclException {

        // Validation parses the XML into the SDK Role; a parse failure becomes an AclException
        // before anything is stored or any event is raised.
        validateRole(roleDefXml);
        String roleID = roleMgr.createRole(roleDefXml);
        // The create event names the new role, the login user and carries the submitted XML.
        AccessControlUtil.generateRoleCreateEvent(roleID, this.getLoginID(), this, roleDefXml);

        // Permission values are read from the submitted XML rather than from the stored role. Only
        // the new-side arguments are filled for ADD; the old-side ones are null, and the ADD
        // branch of prepareCognosAtRoleCRUD never reads them.
        String workspaceAdministerPerm = XMLUtil.extractElement("workspace_administer", roleDefXml);
        String workspaceGroupPerm = XMLUtil.extractElement("workspace_group", roleDefXml);
        String workspaceIndividualPerm = XMLUtil.extractElement("workspace_individual", roleDefXml);
        String reportPerm = XMLUtil.extractElement("reports", roleDefXml);

        prepareCognosAtRoleCRUD(roleID, null, null, null, null, workspaceGroupPerm, workspaceIndividualPerm, workspaceAdministerPerm, "ADD", null, reportPerm);
        return roleID;
    }

    public synchronized String cacheRole(String roleDefXml) throws AclException {
        validateRole(roleDefXml);
        // Same validation and create event as createRole, but the role goes through
        // RoleMgr.cacheRole and no workspace or report folders are touched. onConfigurationChanged
        // uses it for role insert events and for update events whose role is not cached yet.
        String roleID = roleMgr.cacheRole(roleDefXml);
        AccessControlUtil.generateRoleCreateEvent(roleID, this.getLoginID(), this, roleDefXml);
        return roleID;
    }

    public String getLoginID() {
        // Default returned when no context checker exists, when it reports a null login ID, or
        // when it throws; any exception is logged and never propagated.
        String userID = "Unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) {
                    userID = "Unknown";
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }

    public String getRoleForUser(String userID) {
        return userMgr.getRoleForUser(userID);
    }

    public Role getRoleObject(String roleID) {
        return roleMgr.getRoleObject(roleID);
    }

    public String getRoleApi(String roleID) throws AclException {
        return this.getRole(roleID);
    }

    public String getRole(String roleID) throws AclException {
        return roleMgr.getRole(roleID);
    }

    /**	add a ServerGroup to a Role.
     *
     * @param roleID ID of the Role
     * @param serverGroup ID of the ServerGroup to add
     * @throws AclException
     */
    public void addServerGroupToRole(String roleID, String serverGroup) throws AclException {
        roleMgr.addServerGroup(roleID, serverGroup);
    }

    /** Deletes a ServerGroup from a Role.
     *
     * @param roleID ID of the Role
     * @param serverGroup ID of the ServerGroup to delete
     * @throws AclException
     */
    public void deleteServerGroupFromRole(String roleID, String serverGroup) throws AclException {
        roleMgr.deleteSeverGroup(roleID, serverGroup);
    }

    /**	This method returns a string representation of the licensed Role that
     * encompasses all the privileges.
     * @return a string representation of the licensed Role
     */
    public String getLicensedRole() {
        String retVal = null;
        try {
            // Serializes the document built in the constructor; an IOException is logged and null
            // is returned instead.
            retVal = XMLUtil.documentToString(AccessControl.LicensedRole);
        } catch (java.io.IOException ex) {
            logger.error(ex);
        }
        return retVal;
    }

    /**
     * Determines if a user is restricted.
     * @param userID user ID of the user to check
     * @return true if the user is restricted
     */
    public boolean isUserRestricted(String userID) throws AclException {
        return userMgr.isUserRestricted(userID);
    }

    /**
     * Determines if a role is restricted.
     * @param roleID ID of the role to check
     * @return true if the role is restricted
     */
    public boolean isRoleRestricted(String roleID) throws AclException {
        return roleMgr.isRoleRestricted(roleID);
    }

    public synchronized String createUser(String userDefXml) throws AclException {
        // The public entry point always commits; the private overload is called with commit false
        // for user insert events from the cluster.
        return createUser(userDefXml, true);
    }

    private String createUser(String userDefXml, boolean commit) throws AclException {
        // Validation happens before the manager stores anything, so a malformed definition leaves
        // no trace and raises no event.
        validateUser(userDefXml);
        String userID = userMgr.createUser(userDefXml, commit);
        AccessControlUtil.generateUserCreateEvent(userID, this.getLoginID(), this, userDefXml);

        // The role comes from the submitted user XML; a personal workspace is created when that
        // role's granted value for workspace_individual or workspace_administer equals the
        // element's own name or the text true.
        String roleID = XMLUtil.extractElement("roleId", userDefXml);
        Role role = getRoleObject(roleID);

        String workspaceIndividualPerm = role.getGrantedAuthValueString("/role/workspace_individual");
        String workspaceAdminPerm = role.getGrantedAuthValueString("/role/workspace_administer");
        if (hasIndividualPerm(workspaceIndividualPerm) || hasAdministerPerm(workspaceAdminPerm)) {
            manageIndividualWorkspaceAtUserCRUD(userID, "ADD");
        }

        return userID;
    }

    public synchronized void updateUser(String userDefXml) throws AclException {
        updateUser(userDefXml, true);
    }

    private synchronized void updateUser(String userDefXml, boolean commit) throws AclException {
        validateUser(userDefXml);
        // The stored definition is fetched by the incoming ID; its id and roleId are the old
        // values that the guard, the id rewrite and the workspace transitions below compare
        // against.
        String updatedUserID = XMLUtil.extractElement("id", userDefXml);
        String oldDef = getUser(updatedUserID);
        String oldUserID = XMLUtil.extractElement("id", oldDef);
        String oldRoleID = XMLUtil.extractElement("roleId", oldDef);
        Role oldRole = getRoleObject(oldRoleID);
        String newRoleID = XMLUtil.extractElement("roleId", userDefXml);
        Role newRole = getRoleObject(newRoleID);
        String userId = this.getLoginID();

        //Prevents an administrator from changing their own role
        if (userId.equals(oldUserID) && !oldRoleID.equals(newRoleID)) {
            // Only a different roleId for the caller's own user is refused; other fields of the
            // caller's own user may still change.
            throw new AclException(new EngineMessage("CROL045E"));
        }

        // Old workspace permissions are read before the update so the transitions at the end can
        // compare the role before and after.
        String oldWorkspaceIndividualPerm = oldRole.getGrantedAuthValueString("/role/workspace_individual");
        String oldWorkspaceAdminPerm = oldRole.getGrantedAuthValueString("/role/workspace_administer");

        // keep the stored user id when the incoming id differs
        if (!oldUserID.equals(updatedUserID)) {
            // When the stored definition reports a different id than the lookup key, the XML is
            // rewritten to that stored id so the manager updates the existing entry rather than a
            // new one.
            userDefXml = XMLUtil.changeElement(userDefXml, "id", oldUserID);
            updatedUserID = oldUserID;
        }
        // The manager returns the ID actually updated; that value names the user in the update
        // event, which also carries the old and new definitions.
        updatedUserID = userMgr.updateUser(userDefXml, commit);
        AccessControlUtil.generateUserUpdateEvent(updatedUserID, this.getLoginID(), updatedUserID, this, oldDef, userDefXml);

        String newWorkspaceIndividualPerm = newRole.getGrantedAuthValueString("/role/workspace_individual");
        String newWorkspaceAdminPerm = newRole.getGrantedAuthValueString("/role/workspace_administer");

        // Lost access: the personal workspace is removed when the old role granted individual or
        // administer permission and the new role grants neither. When old and new role are the
        // same, neither this block nor the next one runs.
        if ((hasIndividualPerm(oldWorkspaceIndividualPerm) || hasAdministerPerm(oldWorkspaceAdminPerm)) && (!hasIndividualPerm(newWorkspaceIndividualPerm) && !hasAdministerPerm(newWorkspaceAdminPerm))) {
            manageIndividualWorkspaceAtUserCRUD(oldUserID, "REMOVE");
        }

        // the new role grants individual workspace permission while the old one did not: create the personal folder
        if (!(hasIndividualPerm(oldWorkspaceIndividualPerm) || hasAdministerPerm(oldWorkspaceAdminPerm)) && (hasIndividualPerm(newWorkspaceIndividualPerm) || hasAdministerPerm(newWorkspaceAdminPerm))) {
            manageIndividualWorkspaceAtUserCRUD(updatedUserID, "ADD");
        }
    }

    public synchronized void updateRole(String roleDefXml) throws AclException {
        String userId = this.getLoginID();
        // The caller is looked up directly in the users table, and a role whose id equals the
        // caller's own role ID cannot be edited; this check runs before validation so it applies
        // even to malformed XML.
        User userLoggedIn = (User)UserMgr.getInstance().getUsersTable().get(userId);
        if (userLoggedIn.getRoleID().equals(XMLUtil.extractElement("id", roleDefXml))) {
            // Prevents an administrator from changing their own role
            throw new AclException(new EngineMessage("CROL045E"));
        }
        validateRole(roleDefXml);
        String updatedRoleID = XMLUtil.extractElement("id", roleDefXml);
        // Old permissions and the report setting come from the stored definition so that
        // prepareCognosAtRoleCRUD can compare them with the new XML.
        String oldDef = getRole(updatedRoleID);

        String oldWorkspaceAdministerPerm = XMLUtil.extractElement("workspace_administer", oldDef);
        String oldWorkspaceGroupPerm = XMLUtil.extractElement("workspace_group", oldDef);
        String oldWorkspaceIndividualPerm = XMLUtil.extractElement("workspace_individual", oldDef);
        String oldReportPerm = XMLUtil.extractElement("reports", oldDef);

        // keep the stored role id when the incoming id differs
        String oldRoleID = XMLUtil.extractElement("id", oldDef);
        if (oldRoleID != null && !oldRoleID.equals(updatedRoleID)) {
            roleDefXml = XMLUtil.changeElement(roleDefXml, "id", oldRoleID);
            updatedRoleID = oldRoleID;
        }
        // Restriction is sampled before and after the update; only a role that stops being
        // restricted has its references removed from rules, schedules, calendars, SLA entries,
        // email lists, report schedules and metadata actions.
        boolean isCurrentRoleRestricted = isRoleRestricted(updatedRoleID);
        updatedRoleID = roleMgr.updateRole(roleDefXml);
        String newWorkspaceAdminPerm  = XMLUtil.extractElement("workspace_administer", roleDefXml);
        String newWorkspaceGroupPerm = XMLUtil.extractElement("workspace_group", roleDefXml);
        String newWorkspaceIndivPerm  = XMLUtil.extractElement("workspace_individual", roleDefXml);
        String newReportPerm = XMLUtil.extractElement("reports", roleDefXml);
        boolean isUpdatedRoleRestricted= isRoleRestricted(updatedRoleID);
        if (isCurrentRoleRestricted && !isUpdatedRoleRestricted) {
            removeRoleFromObjectsThatReferenceIt(updatedRoleID);
        }

        AccessControlUtil.generateRoleUpdateEvent(updatedRoleID, this.getLoginID(), updatedRoleID, this, oldDef, roleDefXml);
        // Both old and new permission sets are passed so that the UPDATE branch acts only on
        // values that actually changed.
        prepareCognosAtRoleCRUD(updatedRoleID, oldRoleID, oldWorkspaceGroupPerm, oldWorkspaceIndividualPerm, oldWorkspaceAdministerPerm, newWorkspaceGroupPerm, newWorkspaceIndivPerm, newWorkspaceAdminPerm, "UPDATE", oldReportPerm, newReportPerm);
    }

    private String getWorkspacePerm(String workspaceIndividualPerm, String workspaceGroupPerm) {
        // Folds the two flags into one label: individual only gives CONTAINS_INDIVIDUAL, group
        // only CONTAINS_GROUP, both CONTAINS_INDIVIDUAL_GROUP, neither NONE_OR_ADMIN. A flag
        // counts when it equals its own element name or the text true.
        String valueToCheck = "true";
        String workspacePerm = "NONE_OR_ADMIN";
        // workspace Individual perm.
        if ((workspaceIndividualPerm.equals("workspace_individual")) || (workspaceIndividualPerm.equals(valueToCheck))) {
            workspacePerm = "CONTAINS_INDIVIDUAL";
        }

        // workspace group perm.
        if ((workspaceGroupPerm.equals("workspace_group")) || (workspaceGroupPerm.equals(valueToCheck))) {
            // The identity comparison works because workspacePerm can only hold one of this
            // method's string literals, and equal literals share one interned instance.
            if (workspacePerm == "CONTAINS_INDIVIDUAL") {
                workspacePerm = "CONTAINS_INDIVIDUAL_GROUP";
            } else {
                workspacePerm = "CONTAINS_GROUP";
            }
        }

        return workspacePerm;
    }

    public synchronized void updateRoleInCache(String roleDefXml) throws AclException {
        // Cache-only form of updateRole, used for cluster update events: there is no own-role
        // guard and RoleMgr.updateRoleInCache is used instead of updateRole; the id rewrite,
        // restriction check, update event and workspace sync are otherwise the same.
        validateRole(roleDefXml);
        String updatedRoleID = XMLUtil.extractElement("id", roleDefXml);
        String oldDef = getRole(updatedRoleID);

        // keep the stored role id when the incoming id differs
        String oldRoleID = XMLUtil.extractElement("id", oldDef);
        if (oldRoleID != null && !oldRoleID.equals(updatedRoleID)) {
            roleDefXml = XMLUtil.changeElement(roleDefXml, "id", oldRoleID);
            updatedRoleID = oldRoleID;
        }
        boolean isCurrentRoleRestricted = isRoleRestricted(updatedRoleID);
        updatedRoleID = roleMgr.updateRoleInCache(roleDefXml);
        boolean isUpdatedRoleRestricted= isRoleRestricted(updatedRoleID);
        if (isCurrentRoleRestricted && !isUpdatedRoleRestricted) {
            removeRoleFromObjectsThatReferenceIt(updatedRoleID);
        }

        AccessControlUtil.generateRoleUpdateEvent(updatedRoleID, this.getLoginID(), updatedRoleID, this, oldDef, roleDefXml);
        // Permissions are extracted after the update here, but from the unchanged oldDef and
        // roleDefXml strings, so the values match those updateRole reads beforehand.
        String oldWorkspaceAdministerPerm = XMLUtil.extractElement("workspace_administer", oldDef);
        String oldWorkspaceGroupPerm = XMLUtil.extractElement("workspace_group", oldDef);
        String oldWorkspaceIndividualPerm = XMLUtil.extractElement("workspace_individual", oldDef);
        String oldReportPerm = XMLUtil.extractElement("reports", oldDef);
        String newWorkspaceAdminPerm  = XMLUtil.extractElement("workspace_administer", roleDefXml);
        String newWorkspaceGroupPerm = XMLUtil.extractElement("workspace_group", roleDefXml);
        String newWorkspaceIndivPerm  = XMLUtil.extractElement("workspace_individual", roleDefXml);
        String newReportPerm = XMLUtil.extractElement("reports", roleDefXml);
        prepareCognosAtRoleCRUD(updatedRoleID, oldRoleID, oldWorkspaceGroupPerm, oldWorkspaceIndividualPerm, oldWorkspaceAdministerPerm, newWorkspaceGroupPerm, newWorkspaceIndivPerm, newWorkspaceAdminPerm, "UPDATE", oldReportPerm, newReportPerm);
    }

    public void validateRole(String roleDefXml) throws AclException {
        try {
            // Only the parse matters; the parsed Role is discarded and any exception, checked or
            // not, becomes an AclException carrying its localized message.
            com.obbenor.scc.sdk.ccapi.Role.getInstance(roleDefXml);
        } catch (Exception e) {
            throw new AclException(e.getLocalizedMessage());
        }
    }

    public com.obbenor.scc.sdk.ccapi.User validateUser(String userDefXml) throws AclException {

        try {
            // Returns the parsed SDK user so callers can read its fields; createUser and
            // updateUser call it only for the validation.
            com.obbenor.scc.sdk.ccapi.User u = com.obbenor.scc.sdk.ccapi.User.getInstance(userDefXml);
            return u;
        } catch (Exception e) {
            throw new AclException(e.getLocalizedMessage());
        }
    }

    public com.obbenor.scc.sdk.ccapi.ServerGroup validateServerGroup(String serverGroupDefXml) throws AclException {
        try {
            // updateServerGroup uses the returned object for the group's ID and for its server and
            // subgroup lists.
            com.obbenor.scc.sdk.ccapi.ServerGroup sg = com.obbenor.scc.sdk.ccapi.ServerGroup.getInstance(serverGroupDefXml);
            return sg;
        } catch (Exception e) {
            throw new AclException(e.getLocalizedMessage());
        }
    }

    public void updateUserPassword(String password) throws AclException {
        // Changes the password of the current login user only.
        String userId = this.getLoginID();
        User oldUser = (User)UserMgr.getInstance().getUsersTable().get(userId);
        List oldUserConnInfoList = oldUser.getUserConnInfoList();

        String userXml = userMgr.getUser(userId);
        if (null != userXml) {
            User user = new User(userXml);
            // The connection info list is copied from the cached User onto the User rebuilt from
            // the stored XML, so it survives the rebuild.
            user.setUserConnInfoList(oldUserConnInfoList);
            try {
                // The second argument, the email ID, is passed as null; any failure here maps to
                // CACL015E with the original as cause.
                user.updatePasswordAndEmailID(password, null);
            } catch (Exception ex) {
                throw new AclException(new EngineMessage("CACL015E"), ex);
            }
            // Saving goes through the public updateUser, so validation, the own-role guard, the
            // update event and the workspace transitions all apply; the roleId is unchanged, so
            // neither workspace block runs.
            updateUser(user.getUserDefXml());
        }
    }

    public synchronized void deleteUser(String aUserID) throws AclException {
        deleteUser(aUserID, true);
    }

    private void deleteUser(String aUserID, boolean commit) throws AclException {
        String userDef = getUser(aUserID);
        // Old permissions default to empty strings, so a user with no stored definition gets no
        // workspace removal; otherwise the stored role's values decide.
        String oldWorkspaceIndividualPerm = "";
        String oldWorkspaceAdminPerm = "";

        if (userDef != null) {
            String oldId = XMLUtil.extractElement("id", userDef);
            // The stored id replaces the argument so that the delete, the event and the workspace
            // removal all use the stored form.
            if (oldId != null && !oldId.equals(aUserID)) {
                aUserID = oldId;
            }

            String oldRoleID = XMLUtil.extractElement("roleId", userDef);
            Role oldRole = getRoleObject(oldRoleID);
            oldWorkspaceIndividualPerm = oldRole.getGrantedAuthValueString("/role/workspace_individual");
            oldWorkspaceAdminPerm = oldRole.getGrantedAuthValueString("/role/workspace_administer");
        }
        userMgr.deleteUser(aUserID, commit);
        AccessControlUtil.generateDeleteUserEvent(aUserID, this.getLoginID(), this, userDef);

        if (hasIndividualPerm(oldWorkspaceIndividualPerm) || hasAdministerPerm(oldWorkspaceAdminPerm)) {
            manageIndividualWorkspaceAtUserCRUD(aUserID, "REMOVE");
        }
    }

    public boolean userExistsForRole(String roleId) throws AclException {
        return userMgr.userExistsForRole(roleId);
    }

    public synchronized void deleteRole(String aRoleID) throws AclException {
        // Restriction must be read before the role is deleted, because afterwards the role can no
        // longer be looked up.
        boolean isRoleRestricted = isRoleRestricted(aRoleID);

        String oldDef = getRole(aRoleID);
        String workspaceAdministerPerm = XMLUtil.extractElement("workspace_administer", oldDef);
        String workspaceGroupPerm = XMLUtil.extractElement("workspace_group", oldDef);
        String workspaceIndividualPerm = XMLUtil.extractElement("workspace_individual", oldDef);
        String oldReportPerm = XMLUtil.extractElement("reports", oldDef);
        if(oldDef != null) {
             String oldId = XMLUtil.extractElement("id", oldDef);
             if(oldId != null && ! oldId.equals(aRoleID) ) {
                 aRoleID  = oldId;
             }
        }
        // The role is removed from the manager before the broadcast, the audit entry and the
        // reference cleanup run.
        roleMgr.deleteRole(aRoleID);

        EngineMessage msg = new EngineMessage("CROL019E", aRoleID, getLoginID() );
        try {
            // Any Throwable from the broadcast is logged and skipped, so the audit entry and the
            // reference cleanup still run.
            ServiceUtil.broadcastEvent(this, 12, msg, "Role", "delete", aRoleID, this);
        } catch (Throwable ex) {
            logger.error(ex);
        }
        // The audit entry records the old definition and null for the new one, under the same
        // message code as the broadcast.
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.ROLE, aRoleID, OperationTypes.DELETE, "CROL019E", msg.getMessage(), oldDef, null);

        if (isRoleRestricted) {
            removeRoleFromObjectsThatReferenceIt(aRoleID);
        }

        // REMOVE passes null for the new ID and every new-side value; only the old permissions and
        // report setting drive the cleanup.
        prepareCognosAtRoleCRUD(null, aRoleID, workspaceGroupPerm, workspaceIndividualPerm, workspaceAdministerPerm, null, null, null, "REMOVE", oldReportPerm, null);
    }

    /*
     * Removes a role from the cache; called for role delete cluster events.
     */
    public synchronized void deleteRoleFromCache(String aRoleID) throws AclException {
        // checked before the role is removed from the cache
        boolean isRoleRestricted = isRoleRestricted(aRoleID);
        String oldDef = getRole(aRoleID);

        if(oldDef != null) {
             String oldId = XMLUtil.extractElement("id", oldDef);
             if(oldId != null && ! oldId.equals(aRoleID) ) {
                 aRoleID  = oldId;
             }
        }
        // Unlike deleteRole, no workspace or report cleanup follows the cache removal.
        roleMgr.deleteRoleFromCache(aRoleID);

        EngineMessage msg = new EngineMessage("CROL019E", aRoleID, getLoginID() );
        try {
            ServiceUtil.broadcastEvent(this, 12, msg, "Role", "delete", aRoleID, this);
        } catch (Throwable ex) {
            logger.error(ex);
        }
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.ROLE, aRoleID, OperationTypes.DELETE, "CROL019E", msg.getMessage(), oldDef, null);

        if (isRoleRestricted) {
            removeRoleFromObjectsThatReferenceIt(aRoleID);
        }
    }

    private void removeRoleFromObjectsThatReferenceIt(String aRoleID) {
        // Each dependent service drops its references to the role in a fixed order: rule actions,
        // rule schedules, calendars, SLA schedules and message lists, email lists, report
        // schedules and metadata actions.
        logger.info(new EngineMessage("CROL031I", aRoleID));
        SCCAgentContext.getRuleService().updateActionsForRoleDeletion(aRoleID);
        SCCAgentContext.getRuleService().updateRuleSchedulesForRoleDeletion(aRoleID);
        SCCAgentContext.getCalendarService().updateCalendarsForRoleDeletion(aRoleID);

        // The SLA service is reached through the MBean server by object name with a one-String
        // signature; with no MBean server it is skipped, and its failures are logged so the
        // updates after it still run.
        if (SCCAgentContext.getMBeanServer() != null) {
            Object[] params = new Object[1];
            params[0] = aRoleID;
            String[] signature = new String[1];
            signature[0] = String.class.getName();

            try {
                ObjectName slcService = new ObjectName("System:Name=SLAService,Type=SLA");
                SCCAgentContext.getMBeanServer().invoke(slcService, "updateSlcSchedulesForRoleDeletion", params, signature);
                SCCAgentContext.getMBeanServer().invoke(slcService, "updateMessageListsForRoleDeletion", params, signature);
            } catch (Exception e) {
                logger.error("Error in removeRoleFromObjectsThatReferenceIt attempting SLC service method call with roleID " + aRoleID, e);
            }
        }

        SCCAgentContext.getEmailListService().updateEmailListsForRoleDeletion(aRoleID);
        SCCAgentContext.getScheduledReportService().updateReportSchedulesForRoleDeletion(aRoleID);
        SCCAgentContext.getMetadataService().updateActionsForRoleDeletion(aRoleID);
    }

    public String printAllUsers() {
        return userMgr.printAllUsers();
    }

    public List getRoleList() {
        return roleMgr.getRoleList();
    }

    public Map getRoleTableApi() {
        // The Api-suffixed methods here only forward to their plain counterparts and return the
        // same result.
        return getRoleTable();
    }

    public Map getRoleTable() {
        return roleMgr.getRoleTable();
    }

    public List getUserList() {
        return userMgr.getUserList();
    }

    public Map getUserMapApi() {
        return this.getUserMap();
    }

    public Map getUserMap() {
        return userMgr.getUserMap();
    }

    public String getUserApi(String userID) {
        return this.getUser(userID);
    }

    public String getUser(String userID) {
        return userMgr.getUser(userID);
    }

    public User getUserObject(String userID) {
        return userMgr.getUserObject(userID);
    }

    /**	This method encrypts the given text.
     * @param textToBeEncrypted - The text that needs to be encrypted.
     * @return byte[]  Encrypted password.
     */
    public byte[] encryptPassword(byte[] textToBeEncrypted) throws AclException {
        return PasswordHelper.encryptPassword(textToBeEncrypted);
    }

    /**	This method encrypts the given text and optionally base64 encodes it.
     * @param textToBeEncrypted - The text that needs to be encrypted.
     * @param encode, if true it does the base64 encoding as well otherwise it only encrypts the password.
     * @return String  Encoded password.
     * @throws AclException
     */
    public String encryptEncodeString(String textToBeEncrypted, boolean encode) throws AclException {
        // getBytes with no argument encodes with the platform default charset before encryption.
        return PasswordHelper.encodedEncryptPassword(textToBeEncrypted.getBytes(), encode);
    }

    /*
     * Decrypts a previously encrypted password, optionally decoding it first.
     */
    public byte[] decryptPassword(byte[] passwd, boolean decode) throws AclException {
        return PasswordHelper.decryptPassword(passwd, decode);
    }

    public byte[] decryptPassword(String password, boolean decode) throws AclException {
        return PasswordHelper.decryptPassword(password, decode);
    }

    public synchronized String createServerGroup(String serverGroupDefXml) throws AclException {
        // Local creation passes fromClusterEvent false.
        return createServerGroup(serverGroupDefXml, false);
    }

    public synchronized String createServerGroup(String serverGroupDefXml, boolean fromClusterEvent) throws AclException {
        validateServerGroup(serverGroupDefXml);
        ServerGroup serverGroup = serverGroupMgr.createServerGroup(serverGroupDefXml, fromClusterEvent);
        // When the creator's role is restricted, the new group is added to that role so the role
        // covers it, and the change is raised as a role update event carrying the definitions
        // before and after.
        if (isUserRestricted(getLoginID())) {
            // restricted user: add the new group to the user's role
            String roleID = userMgr.getRoleForUser(getLoginID());
            String oldRoleDef = getRole(roleID);
            addServerGroupToRole(roleID, serverGroup.getGroupID());
            String newRoleDef = getRole(roleID);
            AccessControlUtil.generateRoleUpdateEvent(roleID, getLoginID(), roleID, this, oldRoleDef, newRoleDef);
        }

        // The create event is raised for every creation, restricted caller or not, after any role
        // update above.
        AccessControlUtil.generateServerGroupCreateEvent(serverGroup.getGroupID(), this.getLoginID(), this, serverGroupDefXml);
        return serverGroup.getGroupID();
    }

    public synchronized void updateServerGroup(String serverGroupDefXml) throws AclException {
        // This form passes validate false, so the group's member lists are not checked against the
        // caller's access.
        updateServerGroup(serverGroupDefXml, false);
    }

    public synchronized void updateServerGroup(String serverGroupDefXml, boolean validate) throws AclException {
        // Parsing first yields the group ID; when the stored definition reports a different id,
        // the XML is rewritten to that id before saving.
        com.obbenor.scc.sdk.ccapi.ServerGroup sg = validateServerGroup(serverGroupDefXml);
        String id = sg.getID();

        String oldDef = getServerGroup(id);
        if(oldDef!= null) {
             String oldId = XMLUtil.extractElement("id", oldDef);
             if(oldId != null && ! oldId.equals(id) ) {
                 serverGroupDefXml = XMLUtil.changeElement(serverGroupDefXml, "id", oldId);
                 id = oldId;
             }
        }
        // A restricted caller may only edit groups already assigned to its role; unrestricted
        // callers pass. CGRP023E names the group and the caller.
        Role r = getRoleForUserInternal(getLoginID());
        List sgs = r.getServerGroups();
        if (r.isRestricted() && !sgs.contains(id)) {
            throw new AclException(new EngineMessage("CGRP023E", id, getLoginID()));
        }
        if (validate) {
            // With validate set, the listed servers and subgroups are checked against the caller's
            // access before anything is saved.
            serverGroupMgr.validateServerAndServerGroupAccessForUser(sg.getServersList(), sg.getServerGroupsList());
        }
        serverGroupMgr.updateServerGroup(serverGroupDefXml);
    }

    //Notify other services when server group is updated

    public void notifyServicesAboutServerGroupUpdate(String groupID) throws AclException {

        // Rule, SLA and data-visibility updates are skipped on the admin center; the roles are
        // updated in every case.
        if (!SCCAgentContext.isAdminCenter()) {
            notifyRulesForServerGroupUpdation(groupID);

            notifySLCsForServerGroupUpdation(groupID);

            notifyDVGsForServerGroupUpdation(groupID);
        }

        roleMgr.updateRolesForServerGroup(groupID);
    }

    public synchronized void updateServerGroup(String nodeId, String osType) throws AclException {
        serverGroupMgr.updateServerGroup(nodeId, osType);
    }

    void notifySLCsForServerGroupUpdation(String groupID) throws AclException {
        // The SLA update goes through JMX; any failure, including a malformed object name, becomes
        // an AclException with the original as cause.
        if (SCCAgentContext.getMBeanServer() != null && !SCCAgentContext.isAdminCenter()) {
            Object[] params = new Object[1];
            params[0] = groupID;
            String[] signature = new String[1];
            signature[0] = String.class.getName();

            ObjectName slcService;
            try {
                slcService = new ObjectName("System:Name=SLAService,Type=SLA");
                SCCAgentContext.getMBeanServer().invoke(slcService,
                        "updateSLAsForServerGroupUpdate", params, signature);
            } catch (Exception ex) {
                throw new AclException(ex.getMessage(), ex);
            }

        }
    }

    void notifyRulesForServerGroupUpdation(String groupID) {
        SCCAgentContext.getRuleService().updateRulesForServerGroupUpdate(groupID);
    }

    void notifyDVGsForServerGroupUpdation(String groupID) throws AclException {
        if (!SCCAgentContext.isAdminCenter()) {
            try {
                SCCAgentContext.getVisibilityService().updateDataVisibilityGroupForServerGroupUpdate(groupID);
            } catch (Exception e) {
                throw new AclException(e.getMessage(), e);
            }
        }
    }

    public void deleteServerGroup(String serverGroupID) throws AclException {
        deleteServerGroup(serverGroupID, false);
    }

    public synchronized void deleteServerGroup(String serverGroupID, boolean clusterEvent) throws AclException {
        // When the stored definition reports a different id, that id is used for every check and
        // removal below.
        String oldDef = getServerGroup(serverGroupID);
        if(oldDef!= null) {
            String oldId = XMLUtil.extractElement("id", oldDef);
            if(oldId != null && ! oldId.equals(serverGroupID) ) {
                serverGroupID = oldId;
            }
        }
        //If the server group is delete protected, then it cannot be deleted
        if (isSystemServerGroup(serverGroupID)) {
            throw new AclException(new EngineMessage("CGRP030E"));
        }
        // Deletion is refused while anything still refers to the group, checked in a fixed order:
        // roles, rules, metadata rules, SLA entries, reports, data visibility groups. The first
        // non-empty list raises its own message, CGRP024E through CGRP029E, listing the
        // referencing IDs in the form [r1, r2].
        List objects = rolesReferencedByServerGroup(serverGroupID);
        if (objects.size() > 0) {
            EngineMessage message = new EngineMessage("CGRP024E", serverGroupID, Arrays.deepToString(objects.toArray()));
            throw new AclException(message);
        }
        objects = rulesReferencedByServerGroup(serverGroupID);
        if (objects.size() > 0) {
            EngineMessage message = new EngineMessage("CGRP025E", serverGroupID, Arrays.deepToString(objects.toArray()));
            throw new AclException(message);
        }
        objects = metadataRulesReferencedByServerGroup(serverGroupID);
        if (objects.size() > 0) {
            EngineMessage message = new EngineMessage("CGRP026E", serverGroupID, Arrays.deepToString(objects.toArray()));
            throw new AclException(message);
        }
        objects = slcsReferencedByServerGroup(serverGroupID);
        if (objects.size() > 0) {
            EngineMessage message = new EngineMessage("CGRP027E", serverGroupID, Arrays.deepToString(objects.toArray()));
            throw new AclException(message);
        }
        objects = reportsReferencedByServerGroup(serverGroupID);
        if (objects.size() > 0) {
            EngineMessage message = new EngineMessage("CGRP028E", serverGroupID, Arrays.deepToString(objects.toArray()));
            throw new AclException(message);
        }
        objects = dvgsReferencedByServerGroup(serverGroupID);
        if (objects.size() > 0) {
            EngineMessage message = new EngineMessage("CGRP029E", serverGroupID, Arrays.deepToString(objects.toArray()));
            throw new AclException(message);
        }

        // The group is removed, the delete event raised and deleteServerGroupFromAllServerGroups
        // called only after every reference check has passed.
        serverGroupMgr.deleteServerGroup(serverGroupID, clusterEvent);
        AccessControlUtil.generateServerGroupDeleteEvent(serverGroupID, this.getLoginID(), this, oldDef);
        serverGroupMgr.deleteServerGroupFromAllServerGroups(serverGroupID);
    }

    private boolean isSystemServerGroup(String serverGroupID) {
        return serverGroupMgr.isSystemServerGroup(serverGroupID);
    }

    private List reportsReferencedByServerGroup(String serverGroupID) {
        List objects = SCCAgentContext.getReportService().getReferencesToServerGroup(serverGroupID);
        return objects;
    }

    private List dvgsReferencedByServerGroup(String serverGroupID) {
        List objects = SCCAgentContext.getVisibilityService().getReferencesToServerGroup(serverGroupID);
        return objects;
    }

    private List slcsReferencedByServerGroup(String serverGroupID) {
        // With no MBean server, or when the invocation fails, the list stays empty, so the SLA
        // check does not block deletion.
        List objects = new ArrayList();
        ObjectName serviceName;
        if (SCCAgentContext.getMBeanServer() != null) {
            Object[] params = new Object[1];
            params[0] = serverGroupID;
            String[] signature = new String[1];
            signature[0] = String.class.getName();

            try {
                serviceName = new ObjectName("System:Name=SLAService,Type=SLA");
                objects = (List) SCCAgentContext.getMBeanServer().invoke(serviceName,
                        "getReferencesToServerGroup", params, signature);
            } catch (Exception e) {
                logger.error("Error in slcsReferencedByServerGroup with serverGroupID " + serverGroupID, e);
            }
        }

        return objects;
    }

    private List metadataRulesReferencedByServerGroup(String serverGroupID) {
        List objects = SCCAgentContext.getMetadataService().getReferencesToServerGroup(serverGroupID);
        return objects;
    }

    private List rulesReferencedByServerGroup(String serverGroupID) {
        List objects = SCCAgentContext.getRuleService().getReferencesToServerGroup(serverGroupID);
        return objects;
    }

    private List rolesReferencedByServerGroup(String serverGroupID) {
        List objects = roleMgr.getReferencesToServerGroup(serverGroupID);
        return objects;
    }

    void notifyRulesForServerGroupDeletion(String aServerGroupID) {
        SCCAgentContext.getRuleService().updateRulesForServerGroupDelete(aServerGroupID);
    }

    void notifySLCsForServerGroupDeletion(final String aServerGroupID) throws AclException {
        if (SCCAgentContext.getMBeanServer() != null && !SCCAgentContext.isAdminCenter()) {
            Object[] params = new Object[1];
            params[0] = aServerGroupID;
            String[] signature = new String[1];
            signature[0] = String.class.getName();

            ObjectName slcService;
            try {
                slcService = new ObjectName("System:Name=SLAService,Type=SLA");
                SCCAgentContext.getMBeanServer().invoke(slcService,
                        "updateSLAsForServerGroupDelete", params, signature);
            } catch (Exception ex) {
                throw new AclException(ex.getMessage(), ex);
            }
        }
    }

    void notifyReportsForServerGroupDeletion(final String aServerGroupID) {
        SCCAgentContext.getReportService().updateReportsForServerGroupDelete(aServerGroupID);
    }

    public List getServerGroupList() {
        return serverGroupMgr.getServerGroupList();
    }

    public Map getServerGroupTable() {
        return serverGroupMgr.getServerGroupTable();
    }


    /**
     * Returns a list of all server group IDs.
     * @return list of all server group IDs
     * @throws Exception
     */
    @Override
    public List<String> getServerGroupIDs() throws Exception {
        return serverGroupMgr.getServerGroupIDs();
    }

    /**
     * This method checks if a server exists in any of server groups
     *
     * @param serverId
     * the server id to look for
     * @return true if it exists in any of server groups, false otherwise
     */
    public boolean doesServerExistInServerGroup(String serverId) {
        return serverGroupMgr.serverExists(serverId);
    }

    public List getAllServerGroupsForServer(String serverId) {
        return serverGroupMgr.getAllServerGroupsForServer(serverId);
    }

    public String getServerGroup(String serverGroupId) throws AclException {
        return serverGroupMgr.getServerGroup(serverGroupId);
    }

    public String getServerGroupProperties(String serverGroupId) throws AclException {
        return serverGroupMgr.getServerGroupProperties(serverGroupId);
    }

    /**	This method returns whether the current service (using a logged in user)
     * can access the server.
     */
    public boolean validServerForUser(String serverID) {
        String userID = getLoginID();
        return this.validServerForUser(serverID, userID);
    }

    /**	This method returns whether a particular service (using the corrr. user)
     * can access a server.
     */
    public boolean validServerForUser(String serverID, String userID) {
        String roleIDForUserID = userMgr.getRoleForUser(userID);
        return this.validServerForRole(serverID, roleIDForUserID);
    }
    /*
     * This method returns whether a particular role can access a server.
     */

    public boolean validServerForRole(String serverID, String roleID) {
        // A user or role with no role ID is never valid for any server.
        if (null == roleID) {
            return false;
        }
        Role roleForUserID = roleMgr.getRoleObject(roleID);
        return this.validServerForRole(serverID, roleForUserID);
    }

    public boolean validServerForRole(String serverID, Role role) {
        boolean valid = false;
        if (null == role) {
            return false;
        }
        // An unrestricted role reaches every server, even one that belongs to no server group.
        if (!role.isRestricted()) {
            return true;
        }
        // A restricted role needs the server to belong to at least one group; a server in no
        // group, or a null group list, is refused.
        List serverGroupList = serverGroupMgr.getAllServerGroupsForServer(serverID);
        if (null != serverGroupList && serverGroupList.size() > 0) {
            valid = validServerForRole(serverID, role, serverGroupList);
        } else {
            return false;
        }
        return valid;
    }

    /*
     * This method checks whether the server belongs to one of the given
     * server groups that are assigned to the role.
     */
    private boolean validServerForRole(String serverID, Role role, List serverGroupList) {
        // Scans the server's groups in order and stops at the first one that is both assigned to
        // the role and still lists the server. Example: server S4 in groups SG2 and SG9 and a role
        // holding SG1 and SG2 gives true at SG2.
        boolean valid = false;
        int i = 0;
        for (i = 0; i < serverGroupList.size(); i++) {
            String serverGroupID = (String) serverGroupList.get(i);
            if (role.serverGroupExists(serverGroupID)) {
                ServerGroup serverGroup = serverGroupMgr.getServerGroupObject(serverGroupID);
                if (serverGroup.serverExists(serverID)) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    /**	This method returns the list of servers that a role is allowed to
     * access for all the server groups that belong to the role. A role has multiple server groups
     * -----> Each server group with a set of servers eg A role may have
     * following groups : {SG1--> {S1,S2,S3},SG2-->{S1,S4,S7},SG3--> {S3,S5,S2}}
     * would return {S1,S2,S3,S4,S7,S5}
     */
    public List getServersForRole(String roleID) {
        // A null role ID, or a call before initService has built roleMgr, yields an empty list.
        List serverList = new ArrayList();
        if (null == roleID) {
            return serverList;
        }
        if (roleMgr != null) {
            Role role = roleMgr.getRoleObject(roleID);
            return getServersForRole(role);
        }
        return serverList;
    }

    public List getServersForRole(Role role) {
        List serverList = new ArrayList();
        if (null == role) {
            return serverList;
        }
        List serverGroupIdList = role.getServerGroups();
        if (null != serverGroupIdList && serverGroupIdList.size() > 0) {
            int totalGroups = serverGroupIdList.size();
            int i = 0;
            // Servers listed in several groups appear once because they are gathered in a HashSet,
            // so the returned order does not follow the group order.
            Set uniqueServersSet = new HashSet();
            for (i = 0; i < totalGroups; i++) {
                String serverGroupId = (String) serverGroupIdList.get(i);
                serverGroupMgr.getServerGroupObject(serverGroupId);
                List servers = serverGroupMgr.getServersForGroup(serverGroupId);
                uniqueServersSet.addAll(servers);
            }
            serverList = new ArrayList(uniqueServersSet);
        }
        return serverList;
    }

    /**
     * Get the server types for a specific role.
     * <p>
     * @param String a roleID
     * @return list of integer types
     */
    public List<Integer> getServerTypesForRole(String roleID) {
        // Types are gathered in a set, so each type ID appears once in the returned list.
        Set<Integer> types = new HashSet<Integer>();
        List<String> serverGroupIds = getServerGroupIdsForRole(roleID);
        // A role with no server groups, or an unknown role, gets every catalog node type except 0.
        if (serverGroupIds.size() == 0) {
            /*
             * Add all types if the role is not restricted to server groups
             * (does not have a server group assigned)
             */
            for (int i : NodeTypesCatalog.nodeTypeIds) {
                if (i != 0) {
                    types.add(i);
                }
            }
        }
        for (String groupID : serverGroupIds) {
            getServerTypesForServerGroup(groupID, types);
        }
        return new ArrayList<Integer>(types);
    }
    /**
     * GetServerGroupIds for role would call getServerGroups for role
     *
     * @param roleID
     * @return the role's server group ids, empty when the role is unknown
     */
    private List<String> getServerGroupIdsForRole(String roleID) {
        Role role = getRoleObject(roleID);
        // An unknown role gives an empty list, which sends getServerTypesForRole down the
        // all-types path.
        return role == null ? new ArrayList<String>() : role.getServerGroups();
    }

    /**
     * For server group get ServerTypes called from getServerTypes, calls
     * getServerGroup
     *
     * @param groupID
     * @param types
     */
    private void getServerTypesForServerGroup(String groupID, Set<Integer> types) {
        try {
            // Failures for one group are logged and skipped, so the other groups still contribute
            // their types.
            String serverGroupDef = getServerGroup(groupID);
            ServerGroup serverGroup = new ServerGroup(serverGroupDef);
            getServerTypesForServerGroup(serverGroup, types);
        } catch (Exception e) {
            logger.warn("Exception occurred obtaining details for server group: " + groupID, e);
        }
    }

    private void getServerTypesForServerGroup(ServerGroup group, Set<Integer> types) {
        // Subgroups are followed recursively by ID before the group's own servers are read.
        for (String groupID : group.getSubGroups()) {
            getServerTypesForServerGroup(groupID, types);
        }
        for (String serverID : group.getServers()) {
            try {
                ObjectName o = SCCAgent.getInstance().getNodeServiceObjectName(serverID);
                Object o1 = SCCAgentContext.getMBeanServer().invoke(o, "getNodeType", null, null);
                // Each server's type comes from its node-service MBean getNodeType; a null or
                // non-Integer reply counts as type 0 and is added, while a failing call adds
                // nothing.
                int type = o1 != null && o1 instanceof Integer ? ((Integer)o1).intValue() : 0;
                types.add(type);
            } catch (Exception e) {
                logger.warn("Exception occurred obtaining serviceType for server: " + serverID, e);
            }
        }
    }

    public List getServerGroupsForRole(String roleID) {
        // Unrestricted roles get the manager's full group list; restricted roles get the
        // definition string of each assigned group rather than its ID.
        ArrayList serverList = new ArrayList();
        if (null == roleID) {
            return serverList;
        }
        Role role = roleMgr.getRoleObject(roleID);
        return getServerGroupsForRole(role);
    }

    private List getServerGroupsForRole(Role role) {
        List serverGroupList = new ArrayList();
        if (null == role) {
            return serverGroupList;
        }
        if (!role.isRestricted()) {
            serverGroupList = serverGroupMgr.getServerGroupList();
            return serverGroupList;
        }

        List serverGroupIdList = role.getServerGroups();

        for (int i = 0; i < serverGroupIdList.size(); i++) {
            String serverGroupId = (String) serverGroupIdList.get(i);
            try {
                serverGroupList.add(serverGroupMgr.getServerGroup(serverGroupId));
            } catch (AclException ex) {
                logger.error("Error while getting server group for : " + serverGroupId);
            }
        }

        return serverGroupList;
    }

    /**Removes the server from all server groups.
     * @argument serverId the server id to remove
     */
    public void deleteServerFromAllServerGroups(String serverId) {
        serverGroupMgr.deleteServerFromAllServerGroups(serverId);
    }

    public List getServersForServerGroup(String groupID) {
        return serverGroupMgr.getServersForGroup(groupID);
    }

    /*
     * This method checks to see if the current user can actually modify these
     * servers.
     */
    public boolean validServersForUser(String userID, List servers) {
        // Every server must pass; the loop stops at the first server the role cannot reach. An
        // empty list returns true, while a null list or a user without a role returns false.
        boolean valid = true;
        String roleIDForUserID = userMgr.getRoleForUser(userID);
        if (null == roleIDForUserID || null == servers) {
            return false;
        }
        int totalServers = servers.size();
        int i = 0;
        while (i < totalServers) {
            valid = validServerForRole((String) servers.get(i), roleIDForUserID);
            if (!valid) {
                break;
            }
            i++;
        }
        return valid;
    }

    public boolean validServersForUser(List servers) {
        String userID = getLoginID();
        return validServersForUser(userID, servers);
    }

    public boolean validServerGroupsForUser(String userID, List serverGroups) {
        boolean valid = false;
        // RoleMgr judges the whole list at once; an AclException counts as false.
        try {
            String roleIDForUserID = userMgr.getRoleForUser(userID);
            valid = roleMgr.validServerGroupsForRole(roleIDForUserID, serverGroups);
        } catch (AclException ex) {
            valid = false;
        }
//		not checking for each group, just returning a false or true for all...
        return valid;
    }

    public boolean validServerGroupsForUser(List serverGroups) {
        String userID = getLoginID();
        return this.validServerGroupsForUser(userID, serverGroups);
    }

    public boolean isRestrictedUser() {
        String userID = this.getLoginID();
        return isRestrictedUser(userID);
    }

    public boolean isRestrictedUser(String userID) {
        Role role = getRoleForUserInternal(userID);
        return role.isRestricted();
    }

    public boolean isDvgRestrictedUser() {
        String userID = this.getLoginID();
        return isDvgRestrictedUser(userID);
    }

    public boolean isDvgRestrictedUser(String userID) {
        Role role = getRoleForUserInternal(userID);
        return role.isDvgRestricted();
    }

    public List getDvgsForUser(String userID) {
        Role role = getRoleForUserInternal(userID);
        return role.getVisibilityGroups();
    }

    public List getDvgsForRole(String roleID) {
        Role role = getRoleObject(roleID);
        return role.getVisibilityGroups();
    }

    public boolean isAdminUser(String userID) {
        Role role = getRoleForUserInternal(userID);
        return role.isAdmin();
    }

    private Role getRoleForUserInternal(String userID) {
        // Throws instead of returning null, for a null user ID, a user without a role and a role
        // ID with no role object, so every caller either gets a role or a RuntimeException.
        if (null == userID) {
            throw new RuntimeException("Invalid userID");
        }
        String roleID = userMgr.getRoleForUser(userID);

        if (null == roleID) {
            throw new RuntimeException("Unknown user");
        }

        Role role = roleMgr.getRoleObject(roleID);

        if (null == role) {
            throw new RuntimeException("Role not found for this user : " + userID);
        }
        return role;
    }

    public List getServersForServerGroups(List serverGroups) {
        return serverGroupMgr.getServersForServerGroups(serverGroups);
    }

    public String getUserReport(String tz) {
        // The role report is appended straight after the user report with no separator.
        String temp = userMgr.getUserReport(tz);
        temp = temp + roleMgr.getRoleReport();
        return temp;
    }

    /**	This method checks in the RoleServerMap and returns whether a server
     * belongs to role or not.
     */
    public boolean isServerValidForRole(String roleID, String serverID) {

//		The cache contains role as key and a list of servers as the value.
//		A role that is only DVG restricted and not in the cache is allowed.
        Role role = getRoleObject(roleID);
        // A role ID with no role object is refused outright.
        if (role == null) {
            return false;
        }
        // An uncached role that is unrestricted or server restricted is refused; only the cached
        // list or the data-visibility-only case can allow access.
        boolean isDVGRestrictedOnly = role.isDvgRestricted() && (!role.isRestricted());
        // Lookups hold the map's lock so they never interleave with a put or remove from
        // updateRoleServerMap.
        synchronized (RoleServerMap) {
        if (RoleServerMap.containsKey(roleID)) {

            Object temp = RoleServerMap.get(roleID);

            List serverList = (List) temp;

            return serverList.contains(serverID);

        } else if (isDVGRestrictedOnly) {
            return true;
        } else {
            return false;
        }
        }
    }
    /*	This API is responsible for updating the RoleServerMap.
     */

    public void updateRoleServerMap(String roleID, boolean deleteRoleID) {
        synchronized (RoleServerMap) {
            if (deleteRoleID) {
                RoleServerMap.remove(roleID);
            } else {
                logger.debug("Updating Role-Servers Map for role : " + roleID + " with " + getServersForRole(roleID));
                // The server list is computed once here and kept until this method runs again for
                // the role.
                RoleServerMap.put(roleID, this.getServersForRole(roleID));
            }
        }
    }


    public final boolean isExtendedAuthAllowed() throws Exception {
        // A locked-out user never reaches validation; if throwLogonLockoutException returns
        // normally, false is returned.
        if (lockMgr.isUserLocked(getLoginID())) {
            SCCAgentContext.getSccContextChecker().throwLogonLockoutException("User Name is locked out due to too many login failures.");
            return false;
        }
        try{
            boolean ok = false;
            ok = SCCAgentContext.getSccContextChecker().extendedValidate();
            // A successful validation resets the user's failure count.
            if (ok) {
                lockMgr.resetUserFailureCount(getLoginID());
            }
            return ok;
        } catch (Exception ex) {
            if (ex.getMessage() != null && !ex.getMessage().contains("Version check failed.")) {
                //A failed version check is not a bad login, so only other failures are counted
                lockMgr.addUserLoginFailure(getLoginID());
            }
            // The original exception is rethrown after the failure is counted, so callers still
            // see the cause.
            throw ex;
        }
    }
   
    public final boolean isExtendedAuthAllowedNoLockCheck() throws Exception{
        try{
            // Same validation without the lockout check, the failure counting or the reset.
            boolean ok = false;
            ok = SCCAgentContext.getSccContextChecker().extendedValidate();
            return ok;
        } catch (Exception ex) {
            if (ex.getMessage() != null && !ex.getMessage().contains("Version check failed.")) {
            }
            throw ex;
        }
    }
    
    public Set<String> getActiveUserIDs() {
        return userMgr.getActiveUsers();
    }

    public Set<String> getActiveRoleIDs() {
        return userMgr.getActiveRoles();
    }

    public String getActiveUserList(String tz) {
        return userMgr.getActiveUserList(tz);
    }

    public boolean authenticate(String userID, String password) {
        boolean temp = false;
        // Both the XML definition and the cached User must exist. Two nulls match; a blank stored
        // password matches only a blank supplied one; otherwise the match is exact and
        // case-sensitive. Example: stored two spaces and supplied empty gives true; stored abc and
        // supplied null gives false.
        String user = getUser(userID);
        if (user != null) {
            User usrObj = (User) UserMgr.getInstance().getUsersTable().get(userID);
            if (usrObj != null) {
                String usrPass = usrObj.getPassword();
                if (password == null && usrPass == null) {
                    //both null
                    temp = true;
                } else if (usrPass != null && usrPass.trim().length() == 0) {
                    //stored password is blank and the password passed in is also blank
                    if (password != null && password.trim().length() == 0) {
                        temp = true;
                    }
                } else if (usrObj.getPassword() != null && password != null && usrObj.getPassword().equals(password)) {
                    temp = true;
                }

            }
        }
        return temp;
    }

    public String getAuthLevel(String userId, String auth) {
        String roleID = getRoleForUser(userId);
        Role role = getRoleObject(roleID);
        // Looks up one granted authority value by key, such as /role/workspace_individual as the
        // workspace code above uses.
        return role.getGrantedAuthValueString(auth);
    }

    public Map getAllAuthLevel(String userId) {
        String roleID = getRoleForUser(userId);
        Role role = getRoleObject(roleID);
        return role.getGrantedAuths();
    }

    /**
     * Each getter in this group forwards to ServerGroupMgr for one fixed group ID;
     * getSystemServerGroupIDs returns the whole set, and deleteServerGroup refuses any ID that
     * isSystemServerGroup reports.
     */
    public String getCDServerGroupID() {
        return serverGroupMgr.getCDServerGroupID();
    }

    public String getCEServerGroupID() {
        return serverGroupMgr.getCEServerGroupID();
    }

    public String getCXServerGroupID() {
        return serverGroupMgr.getCXServerGroupID();
    }

    public String getB2BServerGroupID() {
        return serverGroupMgr.getB2BServerGroupID();
    }

    public String getAdhocServerGroupID() {
        return serverGroupMgr.getAdhocServerGroupID();
    }

    public String getFTPServerGroupID() {
        return serverGroupMgr.getFTPServerGroupID();
    }

    public String getCD400ServerGroupID() {
        return serverGroupMgr.getCD400ServerGroupID();
    }

    public String getCDHPNonstopServerGroupID() {
        return serverGroupMgr.getCDHPNonstopServerGroupID();
    }

    public String getCDWindowsServerGroupID() {
        return serverGroupMgr.getCDWindowsServerGroupID();
    }

    public String getCDUNIXServerGroupID() {
        return serverGroupMgr.getCDUNIXServerGroupID();
    }

    public String getCDZosServerGroupID() {
        return serverGroupMgr.getCDZosServerGroupID();
    }

    public String getMQMFTServerGroupID() {
        return serverGroupMgr.getMQMFTServerGroupID();
    }

    public String getSSPServerGroupID() {
        return serverGroupMgr.getSSPServerGroupID();
    }

    public  Set<String> getSystemServerGroupIDs() {
        return serverGroupMgr.getSystemServerGroupIDs();
    }

    // Updates the system server group for the given service type
    public  synchronized void updateSystemServerGroup(String serviceType) throws AclException {
        serverGroupMgr.updateSystemServerGroup(serviceType);   
    }

    // Listener for role and user cluster configuration events
    public void onConfigurationChanged(ClusterEvent e) {
        // RoleTableAdapter
        try {
            // Each event is tested against six independent checks, role update, insert and delete
            // and then user update, insert and delete; a check that returns early skips every
            // later check for that event.
            logger.debug("AccessControl.onConfigurationChanged received a Cluster Event for " + e.getChangedEntityName());
            if(SCCAgent.isNonEntityClusterEvent(e)) {
                return;
            }

            // An update for a cached role updates it in place, and one for an unknown role caches
            // it as new; any failure marks the role entity invalid with UPDATE_INVALID.
            if (e.isUpdate() && e.getChangedEntity() instanceof com.ibm.cc.model.Role) {
                com.ibm.cc.model.Role role = (com.ibm.cc.model.Role) e.getChangedEntity();
                if( role != null && role.isStatusInvalid() ) {
                    return;                 // Skip RoleTableAdapter events with invalid status
                }
                try {
                    Role sccRole = this.getRoleObject(e.getChangedEntityName());
                    String roleDefXml = this.toXML(e);
                    if( sccRole != null ) {
                        updateRoleInCache(roleDefXml);
                    } else {
                        cacheRole(roleDefXml);
                    }
                } catch (Exception e1) {
                    logger.error(e1);
                    RoleTableAdapter.getInstance(roleMgr).markInvalid(role, AbstractEntityTableAdapter.INVALID_TYPE.UPDATE_INVALID, role.getName(), e1);
                }
            }
            // Inserts always go through cacheRole; a failure marks the role invalid with
            // CREATE_INVALID.
            if (e.isInsert() && e.getChangedEntity() instanceof com.ibm.cc.model.Role) {
                com.ibm.cc.model.Role role = (com.ibm.cc.model.Role) e.getChangedEntity();
                if( role != null && role.isStatusInvalid() ) {
                    return;                 // Skip RoleTableAdapter events with invalid status
                }
                try {
                    cacheRole(toXML(e));
                } catch (Exception e1) {
                    logger.error(e1);
                    RoleTableAdapter.getInstance(roleMgr).markInvalid(role, AbstractEntityTableAdapter.INVALID_TYPE.CREATE_INVALID, role.getName(), e1);
                }
            }
            // Deletes are matched on the entity definition, not on an instance, and go to the
            // cache-only delete, which skips workspace and report cleanup.
            if (e.isDelete() && e.getChangedEntityDefinition() == com.ibm.cc.model.Role.DEFINITION) {
                try {
                    deleteRoleFromCache(e.getChangedEntityName());
                } catch (SCCException e1) {
                    logger.error(e1);
                }
            }

            // UserTableAdapter
            if (e.isUpdate() && e.getChangedEntity() instanceof ControlCenterUser) {
                ControlCenterUser user = (ControlCenterUser) e.getChangedEntity();
                if( user != null && user.isStatusInvalid() ) {
                    return;                 // Skip UserTableAdapter events with invalid status
                }
                if( user != null && user.isEmailOnly() ) {
                    return;                 // Skip UserTableAdapter events for email-only users
                }

                //If the role associated with this user is invalid, the user is marked invalid as well
                if (user.getRole() != null && user.getRole().isStatusInvalid()) {
                    // Marking does not return, so the update below still runs for that user.
                    UserTableAdapter.getInstance().markInvalid(user);
                }

                try {
                    logger.debug("Cluster Event for a Update of Role " + e.getChangedEntityName() + " processed in AccessControl");
                    // Passwords in the event XML are decrypted first; the private updateUser with
                    // commit false still applies validation, the own-role guard and the workspace
                    // transitions.
                    updateUser(decryptPasswordInXML(toXML(e)), false);
                } catch (SCCException e1) {
                    logger.error(e1);
                    UserTableAdapter.getInstance().markInvalid(user, AbstractEntityTableAdapter.INVALID_TYPE.UPDATE_INVALID, user.getName(), e1);
                }
            }

            if (e.isInsert() && e.getChangedEntity() instanceof ControlCenterUser) {
                ControlCenterUser user = (ControlCenterUser) e.getChangedEntity();
                if( user != null && user.isStatusInvalid() ) {
                    return;                 // Skip UserTableAdapter events with invalid status
                }
                if( user != null && user.isEmailOnly() ) {
                    return;                 // Skip UserTableAdapter events for email-only users
                }

                //If the role associated with this user is invalid, the user is marked invalid as well
                if (user.getRole() != null && user.getRole().isStatusInvalid()) {
                    UserTableAdapter.getInstance().markInvalid(user);
                }

                try {
                    logger.debug("Cluster Event for a Create of Role " + e.getChangedEntityName() + " processed in AccessControl");
                    // Same decryption, then the private createUser with commit false, which still
                    // creates a personal workspace when the role grants it.
                    createUser(decryptPasswordInXML(toXML(e)), false);
                } catch (SCCException e1) {
                    logger.error(e1);
                    UserTableAdapter.getInstance().markInvalid(user, AbstractEntityTableAdapter.INVALID_TYPE.CREATE_INVALID, user.getName(), e1);
                }
            }

            if (e.isDelete() && e.getChangedEntityDefinition() == ControlCenterUser.DEFINITION ) {
                try {
                    logger.debug("Cluster Event for a Delete of Role " + e.getChangedEntityName() + " processed in AccessControl");
                    // The private deleteUser with commit false still removes the personal
                    // workspace when the old role granted it.
                    deleteUser(e.getChangedEntityName(), false);
                } catch (SCCException e1) {
                    logger.error(e1);
                }
            }
        } catch (Exception ex) {
            // Anything escaping the branches, runtime exceptions included, is logged here so the
            // listener never throws back to the event monitor.
            logger.error("AccessControl onConfigurationChanged event error ", ex);
        }
    }

    private String decryptPasswordInXML(String userDefXml) {
        // Only a non-empty password element is decrypted and written back; an absent or empty one
        // leaves the XML as it is.
        String password = XMLUtil.extractElement("password", userDefXml);
        if(password!=null && password.length()>0) {
            password = AccessControlUtil.decryptPassword(password);
            userDefXml = XMLUtil.changeElement(userDefXml, "password", password);
        }
        return userDefXml;
    }

    private void prepareCognosAtRoleCRUD(String newRoleID, String oldRoleID, String oldWorkspaceGroupPerm, String oldWorkspaceIndividualPerm, String oldWorkspaceAdministerPerm, String newWorkspaceGroupPerm, String newWorkspaceIndividualPerm, String newWorkspaceAdministerPerm, String operationType, String oldReportPerm, String newReportPerm) {
        try {
            // With no reporting connection the whole sync is skipped and logged; any exception in
            // any branch is logged as well, so role create, update and delete never fail because
            // of this step.
            CognosConnector cognosConnection = SCCAgentContext.getCognosReportService().getConnection();
            if (cognosConnection == null) {
                logger.error("Cognos connection is not ready yet.");
                logger.error("Prepare role based workspace failed.");
                return;
            }

            switch (operationType) {
                case "ADD":
                    // ADD makes sure the role exists on the reporting side, maps report and
                    // workspace permissions, and creates a group folder when group or administer
                    // permission is granted.
                    makeSureRoleSyncInCognos(newRoleID);
                    mapToCognosReportRoleAtCRUD(newRoleID, "ADD", newReportPerm, false);
                    mapToCognosAtRoleCRUD(newRoleID, newWorkspaceGroupPerm, newWorkspaceIndividualPerm, newWorkspaceAdministerPerm, "ADD", newReportPerm, false);
                    if (hasGroupPerm(newWorkspaceGroupPerm) || hasAdministerPerm(newWorkspaceAdministerPerm)) {
                        manageGroupWorkspaceAtRoleCRUD(newRoleID, null, null, "ADD", cognosConnection);
                    }
                    return;
                case "UPDATE":
                    // Report mapping is redone only when the value changed, adding the new mapping
                    // before removing the old one.
                    if (false == oldReportPerm.equals(newReportPerm)) {
                        mapToCognosReportRoleAtCRUD(newRoleID, "ADD", newReportPerm, false);
                        mapToCognosReportRoleAtCRUD(newRoleID, "REMOVE", oldReportPerm, false);
                    }

                    // When none of the three workspace values changed, the workspace part ends
                    // here after any report handling. Example: old and new all true with only the
                    // report value changed runs just the two report calls.
                    if (oldWorkspaceIndividualPerm.equals(newWorkspaceIndividualPerm) && oldWorkspaceGroupPerm.equals(newWorkspaceGroupPerm) && oldWorkspaceAdministerPerm.equals(newWorkspaceAdministerPerm)) {
                        return;
                    }

                    // Otherwise the old mapping is removed and the new one added, both with false,
                    // which per the method's own parameter description keeps folder contents.
                    mapToCognosAtRoleCRUD(oldRoleID, oldWorkspaceGroupPerm, oldWorkspaceIndividualPerm, oldWorkspaceAdministerPerm, "REMOVE", oldReportPerm, false);
                    mapToCognosAtRoleCRUD(newRoleID, newWorkspaceGroupPerm, newWorkspaceIndividualPerm, newWorkspaceAdministerPerm, "ADD", newReportPerm, false);

                    // Add role based workspace folder for group workspace
                    if ((hasGroupPerm(newWorkspaceGroupPerm) || hasAdministerPerm(newWorkspaceAdministerPerm)) && (!hasGroupPerm(oldWorkspaceGroupPerm) && !hasAdministerPerm(oldWorkspaceAdministerPerm))) {
                        manageGroupWorkspaceAtRoleCRUD(newRoleID, null, null, "ADD", cognosConnection);
                    }
                    // Delete role based workspace folder
                    if ((hasGroupPerm(oldWorkspaceGroupPerm) || hasAdministerPerm(oldWorkspaceAdministerPerm)) && (!hasGroupPerm(newWorkspaceGroupPerm) && !hasAdministerPerm(newWorkspaceAdministerPerm))) {
                        manageGroupWorkspaceAtRoleCRUD(oldRoleID, null, null, "REMOVE", cognosConnection);
                    }

                    // Add personal workspace folder if previous role does not have individual workspace privileges while new role does
                    if ((hasIndividualPerm(newWorkspaceIndividualPerm) || hasAdministerPerm(newWorkspaceAdministerPerm)) && (!hasIndividualPerm(oldWorkspaceIndividualPerm) && !hasAdministerPerm(oldWorkspaceAdministerPerm))) {
                        // Every user currently in the updated role gets a personal folder; each
                        // user ID is read from its definition XML in the user list.
                        List<String> userList = getUserList();
                        if (userList != null && userList.size() > 0) {
                            for (String userDef : userList) {
                                String userID = XMLUtil.extractElement("id", userDef);
                                if (newRoleID.equals(getRoleForUser(userID))) {
                                    manageIndividualWorkspaceAtUserCRUD(userID, "ADD");
                                }
                            }
                        }
                    }
                    // Delete personal workspace folder if previous role has individual workspace privileges while new role does not
                    if ((hasIndividualPerm(oldWorkspaceIndividualPerm) || hasAdministerPerm(oldWorkspaceAdministerPerm)) && (!hasIndividualPerm(newWorkspaceIndividualPerm) && !hasAdministerPerm(newWorkspaceAdministerPerm))) {
                        // The removal loop also selects users by newRoleID, the role that was just
                        // updated.
                        List<String> userList = this.getUserList();
                        if (userList != null && userList.size() > 0) {
                            for (String userDef : userList) {
                                String userID = XMLUtil.extractElement("id", userDef);
                                if (newRoleID.equals(getRoleForUser(userID))) {
                                    manageIndividualWorkspaceAtUserCRUD(userID, "REMOVE");
                                }
                            }
                        }
                    }
                    return;
                case "REMOVE":
                    // REMOVE drops the report mapping, then the workspace mapping with content
                    // deletion set to true, then the group folder when the old role had group or
                    // administer permission.
                    mapToCognosReportRoleAtCRUD(oldRoleID, "REMOVE", oldReportPerm, false);
                    mapToCognosAtRoleCRUD(oldRoleID, oldWorkspaceGroupPerm, oldWorkspaceIndividualPerm, oldWorkspaceAdministerPerm, "REMOVE", oldReportPerm, true);
                    if (hasGroupPerm(oldWorkspaceGroupPerm) || hasAdministerPerm(oldWorkspaceAdministerPerm)) {
                        manageGroupWorkspaceAtRoleCRUD(oldRoleID, null, null, "REMOVE", cognosConnection);
                    }

                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            logger.error("Cognos connection is not ready yet.");
            logger.error(e);
            logger.error("Prepare role based workspace failed.");
        }
    }

    public void makeSureRoleSyncInCognos(String roleID) {
        CognosWorkspaceSCCUserManager.getInstance().makeSureRoleSyncInCognos(roleID, "Role");
    }

    /**
     * Map to cognos at role CRUD.
     *
     * @param roleID the role id
     * @param workspaceGroupPerm the workspace group perm
     * @param workspaceIndividualPerm the workspace individual perm
     * @param workspaceAdministerPerm the workspace administer perm
     * @param operationType the operation type
     * @param reportPerm the reports perm
     * @param toDeleteFromContentStore when remove the role from Cognos, should we remove scc_role folders with containing contents
     *
     */
    public void mapToCognosAtRoleCRUD(String roleID, String workspaceGroupPerm, String workspaceIndividualPerm, String workspaceAdministerPerm, String operationType, String reportPerm, boolean toDeleteFromContentStore) {
        CognosWorkspaceSCCUserManager.getInstance().executeConfigureSingleRole(roleID, workspaceGroupPerm, workspaceIndividualPerm, workspaceAdministerPerm, operationType, reportPerm, toDeleteFromContentStore);
    }

    public void mapToCognosReportRoleAtCRUD(String roleID, String operationType, String reportPerm,  boolean toDeleteFromContentStore) {
        CognosWorkspaceSCCUserManager.getInstance().executeConfigureReportsRole(roleID, operationType, reportPerm, toDeleteFromContentStore);
    }

    public void manageGroupWorkspaceAtRoleCRUD(String roleID, String oldWorkspacePerm, String newWorkspacePerm, String operationType, CognosConnector cognosConnection) {
        CognosWorkspaceCreator.getInstance(cognosConnection).executeConfigureGroupWorkspace(roleID, oldWorkspacePerm, newWorkspacePerm, operationType);
    }

    /**
     * Adds or removes the personal workspace of a user
     *
     * @param userID  user id
     * @param operationType  the operation type
     */
    private void manageIndividualWorkspaceAtUserCRUD(String userID, String operationType) {
        try {
            // Same connection guard and catch-all logging as prepareCognosAtRoleCRUD, so user
            // create, update and delete never fail because of the folder step.
            CognosConnector cognosConnection = SCCAgentContext.getCognosReportService().getConnection();
            if (cognosConnection == null) {
                logger.error("Cognos connection is not ready yet.");
                logger.error("Prepare personal workspace for user " + userID + " failed.");
                return;
            }
            CognosWorkspaceCreator.getInstance(cognosConnection).executeConfigureIndividualWorkspace(userID, operationType);
        } catch (Exception e) {
            logger.error("Cognos connection is not ready yet.");
            logger.error(e);
            logger.error("Prepare personal workspace for user " + userID + " failed.");
        }
    }

    /**
     * Check if role has group workspace privileges
     *
     * @param workspaceGroupPerm
     * @return true if workspaceGroupPerm is workspace_group
     */
    private boolean hasGroupPerm(String workspaceGroupPerm) {
        String valueToCheck = "true";
        // A permission counts when it equals its element name or the text true; matching is
        // case-sensitive, and a null value throws NullPointerException.
        if ((workspaceGroupPerm.equals("workspace_group"))
                || (workspaceGroupPerm.equals(valueToCheck))) {
            return true;
        }
        return false;
    }

    /**
     * Check if role has individual workspace privileges
     *
     * @param workspaceIndividualPerm
     * @return true if workspaceIndividualPerm is workspace_individual
     */
    private boolean hasIndividualPerm(String workspaceIndividualPerm) {
        String valueToCheck = "true";
        // Same rule as hasGroupPerm, with workspace_individual as the element name.
        if ((workspaceIndividualPerm.equals("workspace_individual"))
                || (workspaceIndividualPerm.equals(valueToCheck))) {
            return true;
        }
        return false;
    }

    /**
     * Check if role has administer workspace privileges
     *
     * @param workspaceAdminPerm
     * @return true if workspaceAdminPerm is workspace_administer
     */
    private boolean hasAdministerPerm(String workspaceAdminPerm) {
        String valueToCheck = "true";
        // Same rule as hasGroupPerm, with workspace_administer as the element name.
        if ((workspaceAdminPerm.equals("workspace_administer"))
                || (workspaceAdminPerm.equals(valueToCheck))) {
            return true;
        }
        return false;
    }

    public List<String> getRoleIDs() {
        // Copies the role table's keys into a new list, so callers can change it without touching
        // the table; the order follows the map's iteration.
        Map<String, Role> roleMap = this.getRoleTable();
        List<String> values = new ArrayList<String>(roleMap.keySet());
        return values;
    }

    private void migrateConfSecurity() {
        // For each of the two files: one on disk but not yet in the files table is inserted and
        // then moved to the imported area; one on disk that the table already holds is deleted
        // from disk; one whose insert failed stays on disk; a missing file changes nothing.
        String securityDir = configDirRoot + File.separator + RoleMgr.SECURITY_DIR;
        Collection<File> imported = new ArrayList<File>();
        String policyFile = configDirRoot + File.separator + RoleMgr.SECURITY_DIR + File.separator + "loginPolicy.xml";
        String policyXml = readConfSecurityFile(policyFile, "loginPolicy.xml");
        boolean loginPolicyAddedToDB = false;
        if (policyXml != null) {
            loginPolicyAddedToDB = updateSecurityFilesTable("loginPolicy.xml", policyXml);
        }

        String operationFile = configDirRoot + File.separator + RoleMgr.SECURITY_DIR + File.separator + OperationsToRoleMap.OPS_TO_ROLE_MAP_FILE;
        String operationXml = readConfSecurityFile(operationFile, OperationsToRoleMap.OPS_TO_ROLE_MAP_FILE);
        boolean opsToRoleAddedToDB = false;
        if (operationXml != null) {
            opsToRoleAddedToDB = updateSecurityFilesTable(OperationsToRoleMap.OPS_TO_ROLE_MAP_FILE, operationXml);
        }
        File login = new File(policyFile);
        if (login.exists() && loginPolicyAddedToDB) {
            imported.add(login);
        } else if (login.exists() && FilesTableAdapter.getInstance().findByPathAndName(securityDir, "loginPolicy.xml") != null) {
            logger.info("loginPolicy.xml already exists in DB and so removing from file system..");
            login.delete();
        }

        File operation = new File(operationFile);
        if (operation.exists() && opsToRoleAddedToDB) {
            imported.add(operation);
        } else if (operation.exists() && FilesTableAdapter.getInstance().findByPathAndName(securityDir, OperationsToRoleMap.OPS_TO_ROLE_MAP_FILE) != null) {
            logger.info(OperationsToRoleMap.OPS_TO_ROLE_MAP_FILE + " already exists in DB and so removing from file system..");
            operation.delete();
        }
        if (imported.size() > 0) {
            // moveToImported runs once for all collected files, and not at all when neither was
            // inserted.
            AbstractEntityTableAdapter.moveToImported(imported);
        }
    }

    /**
     * If file is not present in Files table, then update it to Files table
     */
    private boolean updateSecurityFilesTable(String filename, String xml) {
        // Inserts only when the table has no row for that path and name; an existing row is left
        // unchanged and false returned, and an insert error is logged and also returns false.
        boolean addedToDB = false;
        String securityDir = configDirRoot + File.separator + RoleMgr.SECURITY_DIR;
        Files file = FilesTableAdapter.getInstance().findByPathAndName(securityDir, filename);
        CCFile ccFile = new CCFileImpl(securityDir, filename, xml);
        try {
            if (file == null) {
                FilesTableAdapter.getInstance().create(ccFile);
                addedToDB = true;
            }

        } catch (SCCException e) {
            logger.error("AccessControl had error migrating " + securityDir + File.separator + filename + " Error: " + e.getMessage());
        }
        return addedToDB;
    }

    private String readConfSecurityFile(String fileDir, String filename) {
        String xml = null;
        // Returns null for a missing file or any read failure, which makes migrateConfSecurity
        // skip the insert for that file.
        File file = new File(fileDir);
        if (file.exists()) {
            try {
                StringBuffer sbufData = new StringBuffer();
                sbufData = FileUtil.readFile(file);
                xml = sbufData.toString();
                // The debug check avoids building a log string that holds the whole file content.
                if (logger.isDebug()) {
                    logger.debug("AccessControl.migrateConfSecurity " + filename + " = " + xml);
                }
            } catch (Exception e) {
                xml = null;
            }
        }
        return xml;
    }

    @Override
    public String getLinktoWebClient(String shortDestUrl) {
        String lastTokenOfUrl = null;
        String action = null;
        // Maps the short view name to a URL fragment appended after the token; unknown names
        // append nothing. Example: queuedProcessViewer gives the prefix plus
        // /sccwebclient/manage?token=T#queuedprocesses.
        switch (shortDestUrl) {
            case "activeAlertsMonitor":
                lastTokenOfUrl = "#activealerts";
                break;
            case "handledAlertsMonitor":
                lastTokenOfUrl = "#handledalerts";
                break;
            case "queuedProcessViewer":
                lastTokenOfUrl = "#queuedprocesses";
                break;
            case "completedProcessViewer":
                lastTokenOfUrl = "#completedprocesses";
                break;
            default:
                lastTokenOfUrl = "";
                break;
        }

        StringBuffer webLink = new StringBuffer();
        // The prefix comes from getURLPrefix with a null protocol and is used as returned.
        String prefix = SwingToNWCSecurityUtils.getURLPrefix(null);
        webLink.append(prefix).append("/sccwebclient/manage");
        String username = SCCAgentContext.getSccContextChecker().getLoginID();
        // Without a login ID the bare link is returned, with no token and no fragment.
        if (username != null) {
            String token = generateToken(username);
            return webLink.append("?token=").append(token).append(lastTokenOfUrl).toString();
        }
        return webLink.toString();
    }

    @Override
    public String generateToken(String username) {
        /**
         * generate tokens based on random number, login username and current
         * time stamp
         */
        long actionTimeStamp = System.currentTimeMillis();
        StringBuffer tokens = new StringBuffer();
        // The raw text joins the user name, a random number from 0 to 9999 and the millisecond
        // time, e.g. user u1, random 42 and time 1000 give u1421000.
        tokens = tokens.append(username).append(new SecureRandom().nextInt(10000)).append(actionTimeStamp);

        String token = tokens.toString();
        int maxLengthOfToken = 255;

        PasswordManager passwordManager = PasswordManager.getInstance();
        /** hash the token */
        token = passwordManager.getHashedPassword(token).replaceAll("\\+", "_");
        token = token.replaceAll("/", "."); // '+' was replaced with '_', '/' is replaced with '.'
        if (token.length() > maxLengthOfToken) {
            /** The actual length of the token with 255 characters */
            token = token.substring(0, maxLengthOfToken);
        }
        // The token is returned only if TokenTableAdapter stored it for the user, otherwise null;
        // verifyToken later looks tokens up in the same table.
        boolean success = TokenTableAdapter.create(token, username);
        if (success) {
            return token;
        }
        return null;
    }

    @Override
    public String verifyToken(String token) {
        // Resolution of the token is left entirely to TokenTableAdapter.verify, whose result is
        // returned unchanged.
        return TokenTableAdapter.verify(token);
    }

    @Override
    public String getLinktoWebClientWithFilter(String actionType, String key, String protocol) {
        StringBuffer webLink = new StringBuffer();
        String prefix = SwingToNWCSecurityUtils.getURLPrefix(protocol);
        // Unlike getLinktoWebClient, a null prefix for the requested protocol returns null instead
        // of a link.
        if (prefix == null) {
            return null;
        }
        webLink.append(prefix).append("/sccwebclient/manage");

        NWCViewFilterUtils nwcUtils = NWCViewFilterUtils.getInstance();
        // generateFilter yields a key and a value; when both are null, only the token and action
        // type go into the parameters.
        String[] filterKV = nwcUtils.generateFilter(key);

        String username = SCCAgentContext.getSccContextChecker().getLoginID();
        String token = "";

        // Without a login ID only the base URL is returned, with no token or parameters.
        if (username != null) {
            token = generateToken(username);

            String urlParasStr = null;
            UrlParameterUtils urlUtils = UrlParameterUtils.getInstance();

            // no filters parameters for redirecting pages users configured
            if ((filterKV[0] == null) && (filterKV[1] == null)) {
                urlParasStr = urlUtils.getUrlParameterString(token, actionType);
            } else {
                // Filter parameters for redirecting with active filters
                urlParasStr = urlUtils.getUrlParameterString(token, actionType, filterKV[0], filterKV[1]);
            }
            webLink.append(urlParasStr);
        }

        return webLink.toString();
    }

}
