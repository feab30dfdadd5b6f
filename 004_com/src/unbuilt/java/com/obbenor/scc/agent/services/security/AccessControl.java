/*
 * Serves as the single access-control service of the agent. It fronts role, user and server-group
 * managers and answers permission questions about users, JMX services, servers and XML-described
 * objects. The constructor claims a static singleton slot and rebuilds the licensed-role document.
 * initService must verify the root password and build the managers before startService initialises
 * them and registers this MBean. Most changes delegate to a manager and then raise create, update
 * or delete events that carry the caller's login ID and the old and new definitions. The instance,
 * the managers and a role-to-servers cache are static, so every caller shares them.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

import org.w3c.dom.Document;

public class AccessControl extends AbstractServiceImpl implements AccessControlMBean {

  private static final Logger logger = Logger.Factory.getLogger(AccessControl.class);
  /**
   * Replaced on each construction and serialised back to XML by getLicensedRole.
   */
  private static Document licensedRole = null;
  /**
   * Set by the first successful constructor call, and any later construction throws, so
   * getInstance returns that first object, or null before one exists.
   */
  private static AccessControl accessControl = null;
  /**
   * The three managers below are assigned only in initService, so delegating methods called before
   * it run into null references.
   */
  private static RootPassMgr rootPassMgr = null;
  private static RoleMgr roleMgr = null;
  private static UserMgr userMgr = null;
  private static ServerGroupMgr serverGroupMgr = null;
  /**
   * Cache from role ID to the list of servers reachable through that role's server groups.
   * updateRoleServerMap writes it and isServerValidForRole reads it, and both lock on the map
   * itself.
   */
  private static Map RoleServerMap = new HashMap();


  /**
   * While this stays null, getName reports a fixed default name.
   */
  private String serviceId = null;
  private String configDirRoot = null;

  /**
   * The licensed-role document is rebuilt before the singleton check, so a rejected second
   * construction has still replaced the shared document before throwing.
   */
  public AccessControl()
    throws AclException {

    licensedRole = LicensedRoleUtil.buildLicensedRole();

    if (null == accessControl) {
      accessControl = this;
    } else {
      throw new AclException(new EngineMessage("CACL013E"));
    }
  }



  public static AccessControl getInstance() {
    return accessControl;
  }


  /**
   * Only the presence of the SECURE_PASSWORD system property matters, and any value counts.
   */
  public static boolean isSecurePasswordEnabled() {
    if (null != System.getProperty("SECURE_PASSWORD")) {
      return true;
    }
    return false;
  }

  /**
   * Root password verification comes first, and an exception or a false result fails the service
   * with the same message before any manager exists. RoleMgr is built before UserMgr because the
   * user manager takes it as a constructor argument.
   */
  public void initService(String configDir, String configFile)
    throws Exception {
    configDirRoot = configDir;
    boolean isOkay = false;

    try {
      rootPassMgr = RootPassMgr.getInstance();
      isOkay = rootPassMgr.verifyRootPass();
    } catch (Exception e) {
      throw new AclException(new EngineMessage("CACL010E"), e);
    }

    if (!isOkay) {
      throw new AclException(new EngineMessage("CACL010E"));
    }

    roleMgr = new RoleMgr(this, configDir);
    userMgr = new UserMgr(this, configDir, roleMgr);
    serverGroupMgr = new ServerGroupMgr(configDir);
  }

  /**
   * Initialises server groups, then roles, then users, then publishes this MBean in the agent
   * context. Finally it registers the rule service as a notification listener with no filter and
   * no handback.
   */
  public void startService(String configXml)
    throws Exception {
    serverGroupMgr.initialize();
    roleMgr.initialize();
    userMgr.initialize();
    SCCAgentContext.setAccessControlMBean(this);
    addNotificationListener(SCCAgentContext.getRuleService(),null, null);
  }

  /**
   * Started means only that the inherited state equals 3.
   */
  public boolean isStarted() {
    if (this.getState() != 3) {
      return false;
    } else {
      return true;
    }
  }

  public String getName() {
    return ((serviceId == null) ? "AccessControlService" : serviceId);
  }

  public String getServiceId() {
    return serviceId;
  }

/**
 * Null arguments give false, but an object name lacking the Name key property throws. The answer
 * comes from two lookups: UserMgr maps the user to a role ID, then RoleMgr checks that role for
 * the method on the named service.
 */
public synchronized boolean isAllowed(String aUserID, String methodName,
      ObjectName objectName) {
    if (null == objectName || null == methodName || null == aUserID) {
      return false;
    }

    boolean isAllowed = true;

    String serviceName = objectName.getKeyProperty("Name");
    if (serviceName == null) {
      throw new RuntimeException("Unknown Service");
    }
    String userRoleID = getRoleForUser(aUserID);
    isAllowed = isAllowedForRole(userRoleID, methodName, serviceName);
    return isAllowed;
  }

  public boolean isAllowed(String permissionObject) {
    return isAllowed(getLoginID(), permissionObject);
  }

  /**
   * Only users whose role is restricted or DVG restricted are checked, and only against objects
   * whose vistype is private. For those, the user's role ID must appear among the object's role
   * elements. Example: a restricted user with role R7 reading a private object listing roles R1
   * and R7 is allowed, and with only R1 listed is denied.
   */
  public synchronized boolean isAllowed(String userId, String permissionObject) {
    //No known login ID
    if (userId == "Unknown") {
      return true;
    }
    // Both checks go through getRoleForUserInternal, which throws a RuntimeException for a user
    // without a resolvable role, and the ComponentException handler below does not catch that.
    if (isRestrictedUser(userId) || isDvgRestrictedUser(userId)) {
      try {
        // Objects without a vistype element, or with any value other than private, are open to
        // restricted users.
        if (!isPrivate(permissionObject)) {
          return true;
        }
        String role = getRoleForUser(userId);
        List<String> objectsRoles = getRoles(permissionObject);
        return objectsRoles.contains(role);
      } catch (ComponentException ignored) {
        logger.error("AccessControl.isAllowed() got an error validating permission to " + permissionObject + " for " + userId + ".  Error: " + ignored.getMessage());
        // A failure to parse the object XML denies access rather than propagating.
        return false;
      }
    }

    return true;
  }

  /**
   * Parses the XML and reads the string value of //vistype, and only the exact, case-sensitive
   * value private counts. A parse error is rethrown with the whole input XML in its message.
   */
  public static boolean isPrivate(String objectXML) throws ComponentException {
    try {
      Document doc = XMLUtil.getDocument(objectXML);
      CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);

      String visibility = xpathHelper.getStringVal("//vistype");

      return visibility != null && visibility.equals("private");
    } catch (ComponentException ce) {
      throw new ComponentException("AccessControl.isPrivate() got an error checking " + objectXML + ".  Error: " + ce.getMessage());
    }
  }


  /**
   * Returns the text of every role element anywhere in the document, and isAllowed matches the
   * caller's role ID against it by exact string equality.
   */
  public static List<String> getRoles(String objectXML) throws ComponentException {
    try {
      Document doc = XMLUtil.getDocument(objectXML);
      CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);

      List<String> objectsRoles = xpathHelper.getListStringValues("//role");
      return objectsRoles;

    } catch (ComponentException ce) {
      throw new ComponentException("AccessControl.getRoles() got an error checking " + objectXML + ".  Error: " + ce.getMessage());
    }

  }

  public boolean isAllowedForRole(String roleID, String methodName, String serviceName) {
  	return roleMgr.isAllowedForRole(roleID,methodName,serviceName);
  }

  /**
   * The create event is raised only after RoleMgr accepts the definition, so a rejected definition
   * throws AclException without any event.
   */
  public synchronized String createRole(String roleDefXml) throws AclException {
    String roleID = roleMgr.createRole(roleDefXml);
    AccessControlUtil.generateRoleCreateEvent(roleID, getLoginID(), this, roleDefXml);
    return roleID;
  }

  /**
   * Falls back to the literal Unknown when no context checker is set, when it returns null, or
   * when it throws (the exception is logged). Callers use this value for permission checks and as
   * the actor in events and audit entries.
   */
  public String getLoginID() {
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

  public String getRole(String roleID) throws AclException {
    return roleMgr.getRole(roleID);
  }

  public void addServerGroupToRole(String roleID, String serverGroup) throws AclException {
    roleMgr.addServerGroup(roleID, serverGroup);
  }

  public void deleteServerGroupFromRole(String roleID, String serverGroup) throws AclException {
    roleMgr.deleteSeverGroup(roleID, serverGroup);
  }

/**
 * Returns null when serialisation fails, because the IOException is only logged.
 */
public String getLicensedRole()
  {
    String retVal = null;
    try {
      retVal = XMLUtil.documentToString(licensedRole);
    } catch (IOException ex) {
logger.error(ex);
    }
    return retVal;
  }

  public boolean isUserRestricted(String userID) throws AclException {
    return userMgr.isUserRestricted(userID);
  }

  public boolean isRoleRestricted(String roleID) throws AclException {
    return roleMgr.isRoleRestricted(roleID);
  }

  public synchronized String createUser(String userDefXml) throws AclException {
    String userID = userMgr.createUser(userDefXml);
    AccessControlUtil.generateUserCreateEvent(userID, getLoginID(), this, userDefXml);
    return userID;
  }

  /**
   * The ID is read from the new definition so the old definition can be fetched before the update
   * overwrites it. The event then carries both, under the ID that UserMgr returns.
   */
  public synchronized void updateUser(String userDefXml) throws AclException {
    String updatedUserID = XMLUtil.extractElement("id", userDefXml);
    String oldDef = getUser(updatedUserID);
    updatedUserID = userMgr.updateUser(userDefXml);
    AccessControlUtil.generateUserUpdateEvent(
      updatedUserID, getLoginID(), updatedUserID, this, oldDef, userDefXml);
  }

  /**
   * The restriction flag is read before and after the update. Only a change from restricted to
   * unrestricted strips the role from the objects of dependent services. A role that becomes
   * restricted keeps its existing references.
   */
  public synchronized void updateRole(String roleDefXml) throws AclException {
    String updatedRoleID = XMLUtil.extractElement("id", roleDefXml);
    String oldDef = getRole(updatedRoleID);

    boolean isCurrentRoleRestricted = isRoleRestricted(updatedRoleID);
    updatedRoleID = roleMgr.updateRole(roleDefXml);
    boolean isUpdatedRoleRestricted = isRoleRestricted(updatedRoleID);

    if (isCurrentRoleRestricted && !isUpdatedRoleRestricted) {
      removeRoleFromObjectsThatReferenceIt(updatedRoleID);
    }

    AccessControlUtil.generateRoleUpdateEvent(
      updatedRoleID, getLoginID(), updatedRoleID, this, oldDef, roleDefXml);
  }

  /**
   * Changes the password of the logged-in caller. The connection info list of the cached User is
   * carried onto a fresh User parsed from the stored XML before the new password is applied.
   * Saving through updateUser means its update event also fires. If the stored XML is null,
   * nothing changes.
   */
  public void updateUserPassword(String password) throws AclException {
    String userId = getLoginID();
    User oldUser = (User) UserMgr.getInstance().getUsersTable().get(userId);
    List oldUserConnInfoList = oldUser.getUserConnInfoList();
    String userXml = userMgr.getUser(userId);
    if (null != userXml) {
      User user = new User(userXml);
      user.setUserConnInfoList(oldUserConnInfoList);

      try {
        user.updatePassword(password);
      } catch (Exception ex) {
        throw new AclException(new EngineMessage("CACL015E"), ex);
      }
      updateUser(user.getUserDefXml());
    }
  }


  /**
   * The old definition must be fetched before deletion because the event needs it.
   */
  public synchronized void deleteUser(String aUserID) throws AclException {
    String userDef = getUser(aUserID);
    userMgr.deleteUser(aUserID);
    AccessControlUtil.generateDeleteUserEvent(aUserID, getLoginID(), this, userDef);
  }

  public boolean userExistsForRole(String roleId)
    throws AclException {
    return userMgr.userExistsForRole(roleId);
  }

  /**
   * The restriction flag and old definition are read before RoleMgr deletes the role, since both
   * need the role to exist. A broadcast failure is only logged, so the audit entry and the
   * reference cleanup still happen. Cleanup runs only for roles that were restricted.
   */
  public synchronized void deleteRole(String aRoleID) throws AclException {
    boolean isRoleRestricted = isRoleRestricted(aRoleID);
    String oldDef = getRole(aRoleID);
    roleMgr.deleteRole(aRoleID);
    EngineMessage msg = new EngineMessage("CROL019E", aRoleID, getLoginID());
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
  
  /**
   * Asks each dependent service in turn to drop the role from what it stores: rule actions and
   * schedules, calendars, SLC schedules and message lists, email lists, report schedules and
   * metadata actions. An exception from one service propagates and skips the services after it.
   */
  private void removeRoleFromObjectsThatReferenceIt(String aRoleID) {
  	logger.info(new EngineMessage("CROL031I", aRoleID));
	  SCCAgentContext.getRuleService().updateActionsForRoleDeletion(aRoleID);
	  SCCAgentContext.getRuleService().updateRuleSchedulesForRoleDeletion(aRoleID);
	  SCCAgentContext.getCalendarService().updateCalendarsForRoleDeletion(aRoleID);
	  SCCAgentContext.getSlcService().updateSlcSchedulesForRoleDeletion(aRoleID);
	  SCCAgentContext.getSlcService().updateMessageListsForRoleDeletion(aRoleID);
	  SCCAgentContext.getEmailListService().updateEmailListsForRoleDeletion(aRoleID);
	  SCCAgentContext.getScheduledReportService().updateReportSchedulesForRoleDeletion(aRoleID);
	  SCCAgentContext.getMetadataService().updateActionsForRoleDeletion(aRoleID);
	}

  public String printAllUsers()
  {
  	return userMgr.printAllUsers();
  }

  public List getRoleList()
  {
  	return roleMgr.getRoleList();
  }

  public Map getRoleTable()
  {
  	return roleMgr.getRoleTable();
  }

  public List getUserList()
  {
  	return userMgr.getUserList();
  }

  public Map getUserMap()
  {
  	return userMgr.getUserMap();
  }


  public String getUser(String userID) {
    return userMgr.getUser(userID);
  }


public byte[] encryptPassword(byte[] textToBeEncrypted)
    throws AclException {
    return PasswordHelper.encryptPassword(textToBeEncrypted);
  }

  /**
   * String.getBytes here uses the platform default charset.
   */
  public String encryptEncodeString(String textToBeEncrypted, boolean encode)
    throws AclException {
    return PasswordHelper.encodedEncryptPassword(textToBeEncrypted.getBytes(), encode);
  }

  public byte[] decryptPassword(byte[] passwd, boolean decode)
    throws AclException {
      return PasswordHelper.decryptPassword(passwd, decode);
  }

  public byte[] decryptPassword(String password, boolean decode)
    throws AclException {
      return PasswordHelper.decryptPassword(password, decode);
  }

/**
 * A restricted caller's own role gains the new group so the caller can still reach it. That role
 * change raises its own update event, with the before and after definitions, ahead of the group
 * create event.
 */
synchronized public String createServerGroup(String serverGroupDefXml)
  throws AclException
  {
	ServerGroup serverGroup = serverGroupMgr.createServerGroup(serverGroupDefXml);
	
	//add server group to the user's role
	if (isUserRestricted(getLoginID())){
		String roleID = userMgr.getRoleForUser(getLoginID());
		String oldRoleDef = getRole(roleID);
		addServerGroupToRole(roleID, serverGroup.getGroupID());
		String newRoleDef = getRole(roleID);
		AccessControlUtil.generateRoleUpdateEvent(roleID, getLoginID(), roleID, this,oldRoleDef,newRoleDef);
  }
    AccessControlUtil.generateServerGroupCreateEvent(serverGroup.getGroupID(), getLoginID(), this, serverGroupDefXml);
    return serverGroup.getGroupID();
  }

  synchronized public void updateServerGroup(String serverGroupDefXml)
  throws AclException {
    // The old definition is captured before the update so the event can carry it.
    String id = XMLUtil.extractElement("id", serverGroupDefXml);
    String oldDef = getServerGroup(id);

	// After saving and raising the event, rules, SLCs and data visibility groups are told in that
	// order, then every role holding the group ID is refreshed. An AclException from the SLC or
	// DVG step stops the remaining steps even though the group is already saved.
	ServerGroup serverGroup = serverGroupMgr.updateServerGroup(serverGroupDefXml);
	AccessControlUtil.generateServerGroupUpdateEvent(serverGroup.getGroupID(), getLoginID(), this, oldDef, serverGroupDefXml);

	// notify rules, SLCs and DVGs that refer to the server group
	notifyRulesForServerGroupUpdation(serverGroup);
	notifySLCsForServerGroupUpdation(serverGroup);
	notifyDVGsForServerGroupUpdation(serverGroup);
	
	//update all roles that have the server group id 
	roleMgr.updateRolesForServerGroup(serverGroup.getGroupID());
  }

  /**
   * Any exception from the SLC service is wrapped in AclException, keeping its message and cause.
   */
  void notifySLCsForServerGroupUpdation(ServerGroup serverGroup)
    throws AclException {
    try {
      SCCAgentContext.getSlcService().updateSLAsForServerGroupUpdate(serverGroup.getGroupID());
    } catch (Exception ex) {
      throw new AclException(ex.getMessage(), ex);
    }
  }

  void notifyRulesForServerGroupUpdation(ServerGroup serverGroup) {
    SCCAgentContext.getRuleService().updateRulesForServerGroupUpdate(serverGroup.getGroupID());
  }

  /**
   * Passes the whole ServerGroup object to the visibility service, and any exception is wrapped in
   * AclException with its message and cause.
   */
  void notifyDVGsForServerGroupUpdation(ServerGroup serverGroup) throws AclException {
    try {
      SCCAgentContext.getVisibilityService().updateDataVisibilityGroupForServerGroupUpdate(serverGroup);
    } catch (Exception e) {
      throw new AclException(e.getMessage(), e);
    }
  }

  /**
   * Refuses deletion while anything still refers to the group. It checks roles, rules, metadata
   * rules, SLCs, reports and data visibility groups in that order and throws at the first kind
   * that has references. Only when every list is empty is the group deleted, the event raised with
   * the old definition, and the ID purged from other groups.
   */
  public synchronized void deleteServerGroup(String serverGroupID)
  throws AclException {
    List objects = rolesReferencedByServerGroup(serverGroupID);
    if (objects.size() > 0){
    	// Arrays.deepToString renders the referring items in bracket form, for example [a, b], for
    	// the message.
    	EngineMessage message = new EngineMessage("CGRP024E", serverGroupID, Arrays.deepToString(objects.toArray()));
    	throw new AclException(message);
    }
    
    objects = rulesReferencedByServerGroup(serverGroupID);
    if (objects.size() > 0){
    	EngineMessage message = new EngineMessage("CGRP025E", serverGroupID, Arrays.deepToString(objects.toArray()));
    	throw new AclException(message);
    }

    objects = metadataRulesReferencedByServerGroup(serverGroupID);
    if (objects.size() > 0){
      EngineMessage message = new EngineMessage("CGRP026E", serverGroupID, Arrays.deepToString(objects.toArray()));
      throw new AclException(message);
      }
    
    objects = slcsReferencedByServerGroup(serverGroupID);
    if (objects.size() > 0){
    	EngineMessage message = new EngineMessage("CGRP027E", serverGroupID, Arrays.deepToString(objects.toArray()));
    	throw new AclException(message);
    }
    
    objects = reportsReferencedByServerGroup(serverGroupID);
    if (objects.size() > 0){
    	EngineMessage message = new EngineMessage("CGRP028E", serverGroupID, Arrays.deepToString(objects.toArray()));
    	throw new AclException(message);
    }
    
    objects = dvgsReferencedByServerGroup(serverGroupID);
    if (objects.size() > 0){
      EngineMessage message = new EngineMessage("CGRP029E", serverGroupID, Arrays.deepToString(objects.toArray()));
      throw new AclException(message);
      }
    
    String oldDef = getServerGroup(serverGroupID);        
    serverGroupMgr.deleteServerGroup(serverGroupID);
    AccessControlUtil.generateServerGroupDeleteEvent(serverGroupID, getLoginID(), this, oldDef);
    serverGroupMgr.deleteServerGroupFromAllServerGroups(serverGroupID);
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
	  List objects = SCCAgentContext.getSlcService().getReferencesToServerGroup(serverGroupID);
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

  void notifySLCsForServerGroupDeletion(String aServerGroupID)
    throws AclException {
    try {
      SCCAgentContext.getSlcService().updateSLAsForServerGroupDelete(aServerGroupID);
    } catch (Exception ex) {
      throw new AclException(ex.getMessage(), ex);
    }
  }

  void notifyReportsForServerGroupDeletion(String aServerGroupID) {
    SCCAgentContext.getReportService().updateReportsForServerGroupDelete(aServerGroupID);
  }

  public List getServerGroupList() {
    return serverGroupMgr.getServerGroupList();
  }

  public Map getServerGroupTable() {
    return serverGroupMgr.getServerGroupTable();
  }


public boolean doesServerExistInServerGroup(String serverId) {
    return serverGroupMgr.serverExists(serverId);
  }

 public List getAllServerGroupsForServer(String serverId) {
    return serverGroupMgr.getAllServerGroupsForServer(serverId);
  }


	public String getServerGroup(String serverGroupId) throws AclException {
		return serverGroupMgr.getServerGroup(serverGroupId);
	}


  /**
   * Checks against the role of the current login ID.
   */
  public boolean validServerForUser(String serverID){
    String userID = getLoginID();
    return validServerForUser(serverID, userID);
  }

  public boolean validServerForUser(String serverID, String userID){
    String roleIDForUserID = userMgr.getRoleForUser(userID);
    return validServerForRole(serverID, roleIDForUserID);
  }

  /**
   * A user with no role ID is denied.
   */
  public boolean validServerForRole(String serverID, String roleID){
    if (null == roleID){
      return false;
    }
    Role roleForUserID = roleMgr.getRoleObject(roleID);
    return validServerForRole(serverID, roleForUserID);
  }

  /**
   * Unrestricted roles may use every server, even one in no group. A restricted role needs at
   * least one group that contains the server and is also assigned to the role, so a server in no
   * group is always denied to it.
   */
  public boolean validServerForRole(String serverID, Role role){
    boolean valid = false;
    if (null == role){
      return false;
    }
    if (!role.isRestricted()){
      return true;
    }

    List serverGroupList = serverGroupMgr.getAllServerGroupsForServer(serverID);

    if (null == serverGroupList || serverGroupList.size() <= 0){
      return false;
    }

    valid = validServerForRole(serverID, role, serverGroupList);
    return valid;
  }

  /**
   * Stops at the first group that is assigned to the role and whose ServerGroup object lists the
   * server. Example: server S in groups G1 and G2, with the role holding only G2, skips G1,
   * matches on G2 and returns true.
   */
  private boolean validServerForRole(String serverID, Role role, List serverGroupList){
    boolean valid = false;

    for (int i=0;i<serverGroupList.size(); i++){
      String serverGroupID = (String)serverGroupList.get(i);
      if (role.serverGroupExists(serverGroupID)){
        ServerGroup serverGroup = serverGroupMgr.getServerGroupObject(serverGroupID);
        if (serverGroup.serverExists(serverID)){
          valid = true;
          break;
        }
      }
    }
    return valid;
  }


  /**
   * A null role ID gives an empty list instead of an exception.
   */
  public List getServersForRole(String roleID){
    List serverList = new ArrayList();
    if (null == roleID){
      return serverList;
    }
    Role role = roleMgr.getRoleObject(roleID);
    return getServersForRole(role);
  }

  /**
   * Servers from all of the role's groups go through a set, so a server in several groups appears
   * once, in no guaranteed order. Restriction is not considered here, so an unrestricted role with
   * no groups gets an empty list.
   */
  public List getServersForRole(Role role){
    List serverList = new ArrayList();
    if (null == role){
      return serverList;
    }
    List serverGroupIdList = role.getServerGroups();
    if ((null == serverGroupIdList) || (serverGroupIdList.size() <= 0)){
      return serverList;
    }
    Set uniqueServersSet = new HashSet();
    for (int i=0; i<serverGroupIdList.size(); i++){
      String serverGroupId = (String)serverGroupIdList.get(i);
      serverGroupMgr.getServerGroupObject(serverGroupId);
      List servers = serverGroupMgr.getServersForGroup(serverGroupId);
      uniqueServersSet.addAll(servers);
    }
    return new ArrayList(uniqueServersSet);
  }


  public List getServerGroupsForRole(String roleID){
    ArrayList serverList = new ArrayList();
    if (null == roleID){
      return serverList;
    }
    Role role = roleMgr.getRoleObject(roleID);
    return getServerGroupsForRole(role);
  }

  /**
   * Unrestricted roles get the full server group list. Restricted roles get the definition of each
   * assigned group, and any group that fails to load is logged and left out.
   */
  private List getServerGroupsForRole(Role role){
    List serverGroupList = new ArrayList();
    if (null == role){
      return serverGroupList;
    }

    if (!role.isRestricted()){
      serverGroupList = serverGroupMgr.getServerGroupList();
      return serverGroupList;
    }

    List serverGroupIdList = role.getServerGroups();
    for (int i=0; i<serverGroupIdList.size(); i++){
      String serverGroupId = (String)serverGroupIdList.get(i);
      try{
        serverGroupList.add(serverGroupMgr.getServerGroup(serverGroupId));
      }
      catch (AclException ex){
        logger.error("Error while getting server group for : " + serverGroupId);
      }
    }
    return serverGroupList;
  }


 public void deleteServerFromAllServerGroups(String serverId) {
    serverGroupMgr.deleteServerFromAllServerGroups(serverId);
  }

 public List getServersForServerGroup(String groupID) {
    return serverGroupMgr.getServersForGroup(groupID);
  }


  /**
   * Every server must pass validServerForRole, and the loop stops at the first failure. An empty
   * list passes, while a null list or a user without a role fails.
   */
  public boolean validServersForUser(String userID, List servers){
    boolean valid = true;
    String roleIDForUserID = userMgr.getRoleForUser(userID);
    if ((null == roleIDForUserID) || (null == servers)){
      return false;
    }

    for (int i=0; i<servers.size(); i++){
      valid = validServerForRole((String) servers.get(i), roleIDForUserID);
      if (valid == false) {
        break;
      }
    }
    return valid;
  }


  public boolean validServersForUser(List servers){
    String userID = getLoginID();
    return validServersForUser(userID, servers);
  }



/**
 * Any AclException from the role check becomes false.
 */
public boolean validServerGroupsForUser(String userID, List serverGroups) {
  try {
    String roleIDForUserID = userMgr.getRoleForUser(userID);
return roleMgr.validServerGroupsForRole(roleIDForUserID, serverGroups);    
  } catch (AclException ex) {
    return false;
  }
}  

  public boolean validServerGroupsForUser(List serverGroups) {
    String userID = getLoginID();
    return validServerGroupsForUser(userID, serverGroups);
  }

  public boolean isRestrictedUser() {
    String userID = getLoginID();
    return isRestrictedUser(userID);
  }

  /**
   * Throws a RuntimeException, via getRoleForUserInternal, for a null user, a user without a role
   * or a role that cannot be found, rather than returning false.
   */
  public boolean isRestrictedUser(String userID) {
    Role role = getRoleForUserInternal(userID);
    return role.isRestricted();
  }

  public boolean isDvgRestrictedUser() {
    String userID = getLoginID();
    return isDvgRestrictedUser(userID);
  }

  public boolean isDvgRestrictedUser(String userID) {
    Role role = getRoleForUserInternal(userID);
    return role.isDvgRestricted();
  }

  public boolean isAdminUser(String userID){
    Role role = getRoleForUserInternal(userID);
    return role.isAdmin();
  }

  /**
   * The single lookup path for the restriction and admin checks, throwing at whichever of the
   * three steps yields nothing.
   */
  private Role getRoleForUserInternal(String userID){
    if (null == userID){
      throw new RuntimeException("Invalid userID"); 
    }
    
    String roleID = userMgr.getRoleForUser(userID);
    if (null == roleID){
      throw new RuntimeException("Unknown user");
    }
    
    Role role = roleMgr.getRoleObject(roleID);
    if (null == role){
      throw new RuntimeException("Role not found for this user : " + userID);
    }
    return role;
  }

  public List getServersForServerGroups(List serverGroups){
    return serverGroupMgr.getServersForServerGroups(serverGroups);
  }


 
 /**
  * Joins the user report and the role report with no separator.
  */
 public String getUserReport(String tz)
 {
	 String temp = userMgr.getUserReport(tz) + roleMgr.getRoleReport();
	 return temp;
 }

  /**
   * Reads the cache filled by updateRoleServerMap instead of walking server groups. A cached role
   * is checked against its stored list. An uncached role is allowed only when it is DVG restricted
   * but not restricted, so an unrestricted role that was never cached gets false.
   */
  public boolean isServerValidForRole(String roleID, String serverID) {
    Role role = getRoleObject(roleID);
    boolean isDVGRestrictedOnly  = role.isDvgRestricted() && !role.isRestricted();
    synchronized (RoleServerMap) {
      if (RoleServerMap.containsKey(roleID)){
        List serverList = (List) RoleServerMap.get(roleID);
        return serverList.contains(serverID);
      } else if (isDVGRestrictedOnly) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Stores a snapshot list, so later group changes are not seen here until this is called again
   * for the role.
   */
  public void updateRoleServerMap(String roleID, boolean deleteRoleID){
    synchronized (RoleServerMap) {
      if (deleteRoleID){
        RoleServerMap.remove(roleID);
      } else {
        logger.debug("Updating Role-Servers Map for role : " + roleID + " with " + getServersForRole(roleID));
        RoleServerMap.put(roleID,getServersForRole(roleID));
      }
    }
  }

  /**
   * Delegates to the agent context checker's extended validation.
   */
  public final boolean isExtendedAuthAllowed() throws Exception{
    return SCCAgentContext.getSccContextChecker().extendedValidate();
  }

  public String getActiveUserList(String tz)
  {
    return userMgr.getActiveUserList(tz);
  }

  /**
   * Compares against the password on the cached User object and accepts three cases: both are
   * null, both are blank after trimming, or the two are exactly equal. Example: a stored password
   * of spaces matches a supplied password of spaces or one with no characters. A user that getUser
   * knows but the users table lacks is rejected.
   */
  public boolean authenticate(String userID, String password)
  {
	  boolean temp = false;
	  String user = getUser(userID);
	  if ( user != null )
	  {
		  User usrObj = (User) UserMgr.getInstance().getUsersTable().get(userID);


		  if ( usrObj != null )
		  {
			  String usrPass = usrObj.getPassword();
			  if ( password == null && usrPass == null ) {
				  temp = true;
			  } else if ( usrPass != null && usrPass.trim().length() == 0 ) {
				  if ( password != null && password.trim().length() == 0 ) {
					  temp = true;
				  }
			  } else if ( (usrObj.getPassword() != null) && (password != null) && (usrObj.getPassword().equals(password)) ) {
				  temp = true;
			  }
		  }
	  }
	  return temp;
  }
}
