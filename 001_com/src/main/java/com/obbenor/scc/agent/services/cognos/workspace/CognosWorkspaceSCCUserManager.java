/*
 * Keeps Cognos role membership in step with SCC users, roles and their workspace and report
 * permissions, through a Content Manager service handle that init must set before any Cognos call.
 * For each user or role it reads three workspace permission values, ranks them through RoleHelper,
 * and maps the highest to one or two Cognos roles, while a "manage" report permission maps to the
 * two report administrator roles. Each membership change is a read–modify–write cycle: query the
 * target role with its members, build a new member array, then send the whole role back with
 * update. The add and remove cycles are synchronized on the singleton, and the execute methods run
 * role configuration on a pool thread instead of the caller's.
 */
package com.obbenor.scc.agent.services.cognos.workspace;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.BaseClassArrayProp;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.DeleteOptions;
import com.cognos.developer.schemas.bibus._3.Group;
import com.cognos.developer.schemas.bibus._3.OrderEnum;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.Role;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.cognos.org.apache.axis.AxisFault;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.RoleHelper;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances come only from getInstance, and the Cognos handle and local flag are static, so every
 * caller shares the connection set by init.
 */
public class CognosWorkspaceSCCUserManager {
	/**
	 * Five threads shared by the execute methods; queued tasks can run at the same time, and only
	 * the synchronized add and remove methods keep their member-list cycles from interleaving.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Substring that deleteFromContentStore checks for; any search path containing it is left
	 * undeleted.
	 */
	private static final String CAMID_EVERYONE = "Everyone";

    private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	
	/**
	 * Shared Content Manager port; null until init runs, and addMemberTo and
	 * makeSureRoleSyncInCognos return early while it is null.
	 */
	private static ContentManagerService_PortType cmService = null;
	/**
	 * Set by init from the connector; when true, makeSureRoleSyncInCognos returns without
	 * querying.
	 */
	private static boolean isLocal;

	private static CognosWorkspaceSCCUserManager instance;
	/**
	 * Creates the instance lazily; synchronized so two first callers cannot create two managers,
	 * each with its own thread pool.
	 */
	public synchronized static CognosWorkspaceSCCUserManager getInstance() {
		if (null == instance) instance = new CognosWorkspaceSCCUserManager();
		return instance;
	}

    /**
     * Sets the handle only on the first call; later calls log and keep the existing connection, so
     * a different connector passed here is ignored.
     */
    public static void init(CognosConnector conn) {
		if(cmService != null){
			logger.info("CognosWorkspaceuserManager is already initialized, can initialize only once");
		}else{
			cmService = conn.getCMService();
			isLocal = conn.isConnectedToLocalCognos();
		}
	}
    
    /**
     * With anyConn true the handle and local flag are overwritten unconditionally, which is how
     * the connector can change after the first init; with false it behaves like the one-argument
     * init.
     */
    public static void init(CognosConnector conn, boolean anyConn) {
    	if (anyConn) {
    		cmService = conn.getCMService();
			isLocal = conn.isConnectedToLocalCognos();
    	} else {
    		init(conn);
    	}
	}
	
	private CognosWorkspaceSCCUserManager(){
	};
	/**
	 * Queues configureSingleRole on the pool and returns at once; permission values passed here
	 * are used as given, since only null arguments are looked up. Nothing reports completion or
	 * failure back to the caller.
	 */
	public void executeConfigureSingleRole(final String roleId,final String workspaceGroupPerm,final String workspaceIndividualPerm,
			final String workspaceAdministerPerm,final String operationType,final String reportPerm, final boolean toDeleteFromContentStore){
		this.executorService.execute(new Runnable() {
			@Override
			public void run() {
				configureSingleRole(roleId,workspaceGroupPerm, workspaceIndividualPerm,
			workspaceAdministerPerm,operationType,reportPerm,toDeleteFromContentStore);			}
		});

	}
	
	/**
	 * Queues configureReportPermsRole the same way; a non-null reportPerm is used instead of the
	 * role's current report permission.
	 */
	public void executeConfigureReportsRole(final String roleId, final String operationType, final String reportPerm, final boolean toDeleteFromContentStore){
		this.executorService.execute(new Runnable() {
			@Override
			public void run() {
				configureReportPermsRole(roleId,operationType,reportPerm, toDeleteFromContentStore);			}
		});
		

	}
	
	/**
	 * 
	 * This method adds permission to all SCC users configured in ICC 
	 * 
	 */
	public void configureAllSCCUsers() {
		// Each list entry is an XML fragment and only its id element is used; every user is
		// processed with ADD, so a user whose highest workspace permission maps to no Cognos role
		// is left unchanged.
		AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();
		List<String> users = accessControl.getUserList();
		
		// Loop through and add each user
		for (String userDef : users) {
			String userId = XMLUtil.extractElement("id", userDef);
			configureSingleUser(userId, "ADD");
		}
	}
	
	/**
	 * 
	 * This method adds permission to newly created user 
	 * 
	 * @param userId
	 * 
	 */
	public void configureSingleUser(String userId, String add) {
			// Passing null for all three permissions makes the five-argument overload read each
			// one from AccessControl for this user.
			configureSingleUser(userId, null, null, null, add);
	}
	
	/**
	 * 
	 * This method sets the members of the Cognos workspace and report roles
	 * to the ICC roles holding the matching permissions.
	 * 
	 *
	 */
	public void configureCognosRoleMembers(){
		// One map per target set of Cognos roles, keyed by role id so each ICC role appears at
		// most once per map; rolesProcessedMap catches the same id coming back twice from the
		// Cognos query.
		Map<String,Role> workspaceAdminRolesMap=new HashMap<String,Role>();
		Map<String,Role> workspacePersonalRolesMap=new HashMap<String,Role>();
		Map<String,Role> workspaceGroupRolesMap=new HashMap<String,Role>();
		Map<String,Role> manageReportRolesMap=new HashMap<String,Role>();
		Map<String,Role> rolesProcessedMap=new HashMap<String,Role>();
		logger.debug("Calling getICCRolesDefinedToCognos");
		Role[] iccRolesInCognos=getICCRolesDefinedToCognos();
		logger.debug("Return from getICCRolesDefinedToCognos");
		for (Role role : iccRolesInCognos) {
			if(role!=null){
				// The Cognos default name is used as the ICC role id, so a role in the SCC
				// namespace is matched only when its name equals its ICC id.
				String roleId=role.getDefaultName().getValue();
				// Roles known to Cognos but not to AccessControl come back null here and are
				// skipped below.
				com.obbenor.scc.agent.services.security.Role iccRole=AccessControl.getInstance().getRoleObject(roleId);
				if(iccRole!=null){
					String reportPerm = iccRole.getGrantedAuthValueString("/role/reports");
					if(!rolesProcessedMap.containsKey(roleId)){
						rolesProcessedMap.put(roleId, role);
						// A role lands in at most one workspace map, chosen by its highest
						// workspace permission; any other returned value puts it in no workspace
						// map.
						String maxPermission=getWorkspaceMaxPermission(roleId);
						logger.debug("Processing Role "+roleId+" with max permission "+maxPermission);
						
						switch (maxPermission) {
						case "workspace_administer":
							workspaceAdminRolesMap.put(roleId, role);
							logger.debug("Adding Role "+roleId+" to administer map.");
							break;
						case "workspace_group":
							workspaceGroupRolesMap.put(roleId, role);
							logger.debug("Adding Role "+roleId+" to group map.");
							break;
						case "workspace_individual":
							workspacePersonalRolesMap.put(roleId, role);
							logger.debug("Adding Role "+roleId+" to individual map.");
							break;
						default:
							break;
						}
						// Checked independently of the workspace switch, so one role can sit in a
						// workspace map and the report map at once.
						if(reportPerm.equals("manage")){
							manageReportRolesMap.put(roleId, role);
							logger.debug("Adding Role "+roleId+" to manage report map.");

						}
						
					}else{
						logger.debug("Skipping duplicate Role "+roleId);
					}
				}else{
					logger.debug("Role "+roleId+" is not a valid ICC role - skipping");
				}
			}
		}
		logger.debug("Done mapping ICC roles");
		// Each map's values are copied into an array sized to that map, in the map's iteration
		// order; the Cognos Role objects themselves become the new members.
		int i=0;
		BaseClass [] adminMembers=new BaseClass[workspaceAdminRolesMap.size()];
		for (Map.Entry<String, Role> entry : workspaceAdminRolesMap.entrySet())
		{
				adminMembers[i]=entry.getValue();
				i++;
		}
		// Administer-level roles are written to two Cognos roles. Each call replaces that role's
		// whole member list, so members absent from the array are dropped, while an empty array
		// leaves the role untouched.
		updateCognosRoleWithIccRoleMembers(adminMembers,"SCC Workspace Assemble");
		updateCognosRoleWithIccRoleMembers(adminMembers,"System Administrators");
		
		BaseClass [] groupMembers=new BaseClass[workspaceGroupRolesMap.size()];
		i=0;
		for (Map.Entry<String, Role> entry : workspaceGroupRolesMap.entrySet())
		{
			groupMembers[i]=entry.getValue();
			i++;
		}
		// Group-level roles become the full membership of the Consume role.
		updateCognosRoleWithIccRoleMembers(groupMembers,"SCC Workspace Consume");
		i=0;
		BaseClass [] indivMembers=new BaseClass[workspacePersonalRolesMap.size()];
		for (Map.Entry<String, Role> entry : workspacePersonalRolesMap.entrySet())
		{
			indivMembers[i]=entry.getValue();
			i++;
		}
		// Individual-level roles become the full membership of the Interact role.
		updateCognosRoleWithIccRoleMembers(indivMembers,"SCC Workspace Interact");
		
		i=0;
		BaseClass [] manageMembers=new BaseClass[manageReportRolesMap.size()];
		for (Map.Entry<String, Role> entry : manageReportRolesMap.entrySet())
		{
			manageMembers[i]=entry.getValue();
			i++;
		}
		// Roles whose report permission is exactly "manage" replace the members of both report
		// administrator roles.
		updateCognosRoleWithIccRoleMembers(manageMembers,"SCC Report Admins");
		updateCognosRoleWithIccRoleMembers(manageMembers,"Report Administrators");
		
	}
	/**
	 * 
	 * This method updates a Cognos system role with membership
	 * 
	 * @param members
	 *            -Array of roles that should be member
	 * @param cognosWorkspaceRoleName
	 *            - System role that will have this membership
	 * 
	 */
	private void updateCognosRoleWithIccRoleMembers(BaseClass []members,String cognosWorkspaceRoleName ){
		// Overwrites rather than merges: the role is fetched by name in the default namespace, its
		// member property is replaced by the given array, and the role is sent back. Null or empty
		// input returns before any Cognos call, and failures are only logged, so the caller cannot
		// tell whether the update happened.
		PropEnum[] props = { PropEnum.defaultName, PropEnum.searchPath, PropEnum.members };
		Sort[] sortOptions = { new Sort() };
		QueryOptions queryOptions = new QueryOptions();

		
		// Check to see how many members. If no members, just skip
		if(members==null || members.length==0){
			logger.debug("Not updating members of role "+cognosWorkspaceRoleName +" because members is empty");
			return;
		}
		try {
			// Path in the default namespace; for "SCC Workspace Consume" it is CAMID(":SCC
			// Workspace Consume").
			String roleSearchPath = "CAMID(\":" + cognosWorkspaceRoleName + "\")";
			BaseClass[] roles = cmService.query(new SearchPathMultipleObject(
					roleSearchPath), props, sortOptions, queryOptions);

			// The named role must exist, because the first result is cast and used without a
			// length check.
			Role role =(Role) roles[0];
			// A fresh property object is set so only the given members are sent, not those fetched
			// with the role.
			role.setMembers(new BaseClassArrayProp());
			role.getMembers().setValue(members);
			logger.debug("Updating members of role "+cognosWorkspaceRoleName);

			cmService.update(new BaseClass[] { role },new UpdateOptions());
			
		} catch (AxisFault e) {
			logger.error("Caught exception while adding SCC Roles to Cognos role "+cognosWorkspaceRoleName);
			logger.error(e);
			return;
		} catch (IOException e) {
			logger.error("Caught exception while adding SCC roles to Cognos role "+cognosWorkspaceRoleName);
			logger.error(e);
			return;
		} 
	}
	
	/**
	 * 
	 * This method returns with highest permission of role, comparing permissions of workspace_group,workspace_individual and
	 * workspace_administer
	 * 
	 * @param roleId
	 *            -id of the ICC role
	 * 
	 */
	private String getWorkspaceMaxPermission(String roleId){
		// Each permission counts only when its granted value equals its own name or "true",
		// otherwise it contributes 0. The three RoleHelper values are compared, and the highest is
		// turned back into a permission name; for a role granted group and administer, the result
		// names whichever of the two RoleHelper ranks higher.
		String valueToCheck = "true";
		int groupPerm = 0;
		int individualPerm = 0;
		int administerPerm = 0;
		
		// The role must be known to AccessControl; configureCognosRoleMembers checks this before
		// calling.
		com.obbenor.scc.agent.services.security.Role role = AccessControl.getInstance().getRoleObject(roleId);

		String workspaceGroupPerm= role.getGrantedAuthValueString("/role/workspace_group");
		if(workspaceGroupPerm.equals("workspace_group") || workspaceGroupPerm.equals(valueToCheck)){
			groupPerm = RoleHelper.getAuthValue("workspace_group");
		}

		String workspaceIndividualPerm= role.getGrantedAuthValueString("/role/workspace_individual");
		if(workspaceIndividualPerm.equals("workspace_individual") || workspaceIndividualPerm.equals(valueToCheck)){
			individualPerm = RoleHelper.getAuthValue("workspace_individual");
		}

		String workspaceAdminPerm= role.getGrantedAuthValueString("/role/workspace_administer");
		if(workspaceAdminPerm.equals("workspace_administer") || workspaceAdminPerm.equals(valueToCheck)){
			administerPerm = RoleHelper.getAuthValue("workspace_administer");
		}

		// With nothing granted all three are 0, and the result is whatever RoleHelper maps 0 to.
		int maxPerm = Math.max(administerPerm, Math.max(individualPerm, groupPerm));
		String grantedPerm= RoleHelper.getStringAuthValue(maxPerm);
		logger.debug("Role:"+roleId+"-> Highest Workspace permission is " + grantedPerm);
		return grantedPerm;
	}
	
	/**
	 * 
	 * This method gets list of SCC roles defined to Cognos by querying Cognos content store
	 * 
	 */
	private Role[] getICCRolesDefinedToCognos() {
		// On a remote failure the empty starting array is kept, so callers get an empty result
		// rather than an exception.
		BaseClass[] baseClassArray = new BaseClass[0];
		PropEnum[] props = {PropEnum.searchPath, PropEnum.defaultName};
		try {
			logger.debug("Starting query to Cognos to get ICC roles defined to Cognos");
			// Asks for role children of the SCC_Cognos namespace; the instanceof filter below
			// still drops anything that is not a Role.
			baseClassArray = cmService.query(
					new SearchPathMultipleObject("CAMID(\"SCC_Cognos:\")/role"), props,
					new Sort[0], new QueryOptions());

		} catch (RemoteException remoteEx) {
			logger.error("Got error while querying Cognos to get ICC roles defined to Cognos. Error: " + remoteEx.getMessage());
			remoteEx.printStackTrace();
		}
		logger.debug("Returned from Cognos ICC roles query with "+(baseClassArray==null? "no":baseClassArray.length)+" roles");

		// First pass packs Role instances to the front; results [Role A, non-role object, Role B]
		// give [A, B, null] with j = 2.
		Role[] roles=new Role[baseClassArray.length];
		int j=0;
		for (int i = 0; i < baseClassArray.length; i++) {
			if(baseClassArray[i] instanceof Role){
				roles[j]=(Role)baseClassArray[i];
				j++;
			}
		}
		
		// Second pass copies the non-null entries into an array of exactly j slots, so [A, B,
		// null] becomes [A, B].
		Role[] iccRolesInCognos=new Role[j];
		int ii=0;
		for (int i = 0; i < roles.length; i++) {
			if(roles[i]!=null){
				iccRolesInCognos[ii]=roles[i];
				ii++;
			}
		}
		logger.debug("Returning with "+ii+" roles from Cognos");
		return iccRolesInCognos;
	}
	
	/**
	 * 
	 * This method adds SCC roles to Cognos
	 * 
	 */
	public void configureAllSCCRoles() {
		// Each entry's id element names a role; every role gets both its workspace and its report
		// membership added, one role at a time on the caller's thread.
		AccessControlMBean accessControl = SCCAgentContext
				.getAccessControlMBean();
		List<String> roles = accessControl.getRoleList();
		logger.debug("Processing "+roles.size()+" roles");
		
		// Loop through and add each role
		for (String roleDef : roles) {
			String roleId = XMLUtil.extractElement("id", roleDef);
			configureSingleRole(roleId, "ADD");
			configureReportRole(roleId, "ADD");
		}
	}
	
	/**
	 * 
	 * This method adds permission to newly created role 
	 * 
	 * @param roleId
	 * 
	 */
	public void configureSingleRole(String roleId, String operationType) {
			// All permissions null, no report value and no deletion, so the seven-argument
			// overload reads each permission from the role.
			configureSingleRole(roleId, null, null, null, operationType, null, false);
	}
	
	/**
	 * 
	 * This method will make changes to newly created report role in Cognos
	 * 
	 * @param roleId
	 * 
	 */
	public void configureReportRole(String roleId, String operationType) {
		// No report value is passed, so the role's current report permission decides whether
		// anything is done, and content-store deletion is off.
		configureReportPermsRole(roleId, operationType, null, false);
	}

	/**
	 * Ranks a user's workspace permissions as getWorkspaceMaxPermission does for roles: any value
	 * not passed in is read with AccessControl.getAuthLevel, and a value counts when it equals the
	 * permission's name or "true". The resulting name picks the Cognos roles the user is added to
	 * or removed from.
	 */
	public void configureSingleUser(String userId,String workspaceGroupPerm,String workspaceIndividualPerm,
			String workspaceAdminPerm, String operationType) { 
		String valueToCheck = "true";
		int groupPerm = 0;
		int individualPerm = 0;
		int administerPerm = 0;
		// A null argument means look it up now; a non-null one is used as given.
		if(workspaceGroupPerm==null) workspaceGroupPerm=AccessControl.getInstance().getAuthLevel(userId, "/role/workspace_group");
		if(workspaceGroupPerm.equals("workspace_group") || workspaceGroupPerm.equals(valueToCheck)){
			groupPerm = RoleHelper.getAuthValue("workspace_group");
		};

		if(workspaceIndividualPerm==null) workspaceIndividualPerm=AccessControl.getInstance().getAuthLevel(userId, "/role/workspace_individual");
		if (workspaceIndividualPerm.equals("workspace_individual")|| workspaceIndividualPerm.equals(valueToCheck)) {
			individualPerm = RoleHelper
					.getAuthValue("workspace_individual");
		}

		if(workspaceAdminPerm==null) workspaceAdminPerm=AccessControl.getInstance().getAuthLevel(userId, "/role/workspace_administer");
		if (workspaceAdminPerm.equals("workspace_administer") || workspaceAdminPerm.equals(valueToCheck)) {
			administerPerm = RoleHelper.getAuthValue("workspace_administer");
		}

		// With group and individual granted but not administer, administerPerm stays 0 and the
		// result names whichever of the other two RoleHelper ranks higher.
		int maxPerm = Math.max(administerPerm, Math.max(individualPerm, groupPerm));
		String grantedPerm= RoleHelper.getStringAuthValue(maxPerm);
		logger.debug("User:"+userId+"-> Highest Workspace permission is " + grantedPerm);
		
		// The "User" type makes Cognos paths use the :u: prefix and the lowercased id.
		makeMemberOfCognosRole(grantedPerm,userId,"User", operationType);
	}

	/**
	 * Role counterpart of configureSingleUser: missing permission values come from the role's
	 * granted values, the highest selects the Cognos workspace roles, and the operation adds or
	 * removes the role there.
	 */
	public void configureSingleRole(String roleId,String workspaceGroupPerm,String workspaceIndividualPerm,
			String workspaceAdminPerm,String operationType,String reportPerm, boolean toDeleteFromContentSTore) {
		String valueToCheck = "true";
		int groupPerm = 0;
		int individualPerm = 0;
		int administerPerm = 0;
		// The role object is dereferenced only when a permission argument is null, so with all
		// three supplied the role need not exist in AccessControl.
		com.obbenor.scc.agent.services.security.Role role = AccessControl.getInstance().getRoleObject(roleId);
		
		if(workspaceGroupPerm==null)workspaceGroupPerm = role.getGrantedAuthValueString("/role/workspace_group");
		if(workspaceGroupPerm.equals("workspace_group") || workspaceGroupPerm.equals(valueToCheck)){
			groupPerm = RoleHelper.getAuthValue("workspace_group");
		}

		if(workspaceIndividualPerm==null)workspaceIndividualPerm = role.getGrantedAuthValueString("/role/workspace_individual");
		if(workspaceIndividualPerm.equals("workspace_individual") || workspaceIndividualPerm.equals(valueToCheck)){
			individualPerm = RoleHelper.getAuthValue("workspace_individual");
		}

		if(workspaceAdminPerm==null)workspaceAdminPerm = role.getGrantedAuthValueString("/role/workspace_administer");
		if(workspaceAdminPerm.equals("workspace_administer") || workspaceAdminPerm.equals(valueToCheck)){
			administerPerm = RoleHelper.getAuthValue("workspace_administer");
		}

		int maxPerm = Math.max(administerPerm, Math.max(individualPerm, groupPerm));
		String grantedPerm= RoleHelper.getStringAuthValue(maxPerm);
		logger.debug("Role:"+roleId+"-> Highest Workspace permission is " + grantedPerm);
		
		makeMemberOfCognosRole(grantedPerm,roleId,"Role", operationType);
		// Runs after the membership removals and needs both REMOVE and the flag; for role
		// "analyst" the recursive delete targets CAMID("SCC_Cognos:r:analyst").
		if (operationType.equals("REMOVE") && toDeleteFromContentSTore) {
			String searchPath = computeCognosSearchPath(roleId, "SCC_Cognos", "Role");
			deleteFromContentStore(searchPath);
		}

	}
	
	/*
	 * Adds the role to or removes it from the Cognos report administrator roles when it has the manage report permission.
	 */
	public void configureReportPermsRole(String roleId, String operationType, String reportPerm, boolean toDeleteFromContentStore) {

		// Acts only when the report permission is exactly "manage": ADD puts the role into both
		// report administrator roles and REMOVE takes it out of both, while any other operation
		// string or permission value changes nothing.
		com.obbenor.scc.agent.services.security.Role role = AccessControl.getInstance().getRoleObject(roleId);

		// A supplied value is used as given; only null triggers a lookup, which needs the role to
		// exist in AccessControl.
		if (reportPerm == null) reportPerm = role.getGrantedAuthValueString("/role/reports");

		if (reportPerm.equals("manage")) {
			if (operationType.equals("ADD")) {
				logger.debug("Adding role  " + roleId + " to the Cognos Role " + "SCC Report Admins");
				addMemberTo("SCC Report Admins",roleId,"Role");
				logger.debug("Adding role  " + roleId + " to the Cognos Role " + "Report Administrators");
				addMemberTo("Report Administrators",roleId,"Role");
			}
			if (operationType.equals("REMOVE")) {
				logger.debug("Removing role  " + roleId + " to the Cognos Role " + "SCC Report Admins");
				removeMemberFrom("SCC Report Admins",roleId, "SCC_Cognos", "Role");
				logger.debug("Removing role  " + roleId + " to the Cognos Role " + "Report Administrators");
				removeMemberFrom("Report Administrators",roleId, "SCC_Cognos", "Role");
			}
		}
	}

	/**
	 * Blocks the caller until the user or role appears in the SCC_Cognos namespace, querying once
	 * per one-second wait with no cap on tries. It returns at once for a local Cognos connection
	 * or before init, and a query failure or interruption ends the wait with only a log entry, so
	 * returning does not prove the object was found.
	 */
	public synchronized void makeSureRoleSyncInCognos(String objectId, String objectType) {
		if (isLocal) return;
		if (null == cmService) return;

		// Milliseconds for Object.wait, which releases this instance's monitor, so the other
		// synchronized methods can run between tries.
		long _timeout = 1000;
		try {
			PropEnum[] props = { PropEnum.defaultName, PropEnum.searchPath, PropEnum.members };
			Sort[] sortOptions = { new Sort() };
			QueryOptions queryOptions = new QueryOptions();
			String cognosUserID  = "";
			String cognosSeachPrefix = "";
			// Users are looked up lowercased with :u:, roles as given with :r:; any other type
			// leaves both empty and the path becomes CAMID("SCC_Cognos").
			if (objectType.equals("User")) {
				cognosSeachPrefix = ":u:";
				cognosUserID  = objectId.toLowerCase();
			} else if (objectType.equals("Role")) {
				cognosSeachPrefix = ":r:";
				cognosUserID  = objectId;
			}
			String searchPath = "CAMID(\"SCC_Cognos" + cognosSeachPrefix + cognosUserID  + "\")";
			// The loop ends only on a non-empty result or through an exception.
			while (true) {
				BaseClass[] result = cmService.query(new SearchPathMultipleObject(searchPath), props, sortOptions, queryOptions);
				if (result.length != 0) break;
				logger.error("Failed to find " + objectType + ":" + objectId + " in the Cognos Content Store, waiting for sync...");
				wait(_timeout);
			}
			logger.info("Found " + objectType + ":" + objectId + " in Cognos.");
		} catch (AxisFault e) {
			logger.error("Caught exception while searching SCC " + objectType + ":" + objectId);
			logger.error(e);
			return;
		} catch (IOException e) {
			logger.error("Caught exception while searching SCC " + objectType + ":" + objectId);
			logger.error(e);
			return;
		} catch (InterruptedException e) {
			logger.error(e);
			return;
		}
	}

	/**
	 * Works in the default namespace: the member is found by CAMID(":name") and the Group type
	 * adds no prefix, so removing "SCC Admins" from "System Administrators" looks for CAMID(":SCC
	 * Admins").
	 */
	public void removeMembersOfCognosInbuiltRoles(String cognosGroupToDeleteFrom, String cognosGroupToDelete)
	{
		// Remove SCC users/SCC roles from Cognos built-in groups/roles
		removeMemberFrom(cognosGroupToDeleteFrom, cognosGroupToDelete, "Cognos", "Group");
	}
	
	/**
	 * Administer maps to SCC Workspace Assemble and System Administrators, individual to SCC
	 * Workspace Interact, group to SCC Workspace Consume. Only ADD and REMOVE act, removal always
	 * looks in the SCC_Cognos namespace, and an unmatched permission name only logs.
	 */
	private void makeMemberOfCognosRole(String grantedPermssion, String objectId,String objectType, String operationType) {
		switch (grantedPermssion) {
		case "workspace_administer":
			if (operationType.equals("ADD")) {
				logger.debug("Adding "+objectType+":"+objectId+" to the Cognos Role "
						+ "SCC Workspace Assemble");
				addMemberTo("SCC Workspace Assemble",objectId,objectType);
				logger.debug("Adding "+objectType+":"+objectId+" to the Cognos Role "
						+ "System Administrators");
				addMemberTo("System Administrators",objectId,objectType);
			} else if (operationType.equals("REMOVE")) {
				logger.debug("Removing "+objectType+":"+objectId+" to the Cognos Role "
						+ "SCC Workspace Assemble");
				removeMemberFrom("SCC Workspace Assemble",objectId, "SCC_Cognos", objectType);
				logger.debug("Removing "+objectType+":"+objectId+" to the Cognos Role "
						+ "System Administrators");
				removeMemberFrom("System Administrators",objectId, "SCC_Cognos", objectType);
			}
			break;
		case "workspace_individual":
			if (operationType.equals("ADD")) {
				logger.debug("Adding "+objectType+":"+objectId+" to the Cognos Role "
						+ "SCC Workspace Interact");
				addMemberTo("SCC Workspace Interact",objectId, objectType);
			} else if (operationType.equals("REMOVE")) {
				logger.debug("Removing "+objectType+":"+objectId+" to the Cognos Role "
						+ "SCC Workspace Interact");
				removeMemberFrom("SCC Workspace Interact",objectId, "SCC_Cognos",objectType);
			}
			break;
		case "workspace_group":
			if (operationType.equals("ADD")) {
				logger.debug("Adding "+objectType+":"+objectId+" to the Cognos Role "
						+ "SCC Workspace Consume");
				addMemberTo("SCC Workspace Consume",objectId, objectType);
			} else if (operationType.equals("REMOVE")) {
				logger.debug("Removing "+objectType+":"+objectId+" to the Cognos Role "
						+ "SCC Workspace Consume");
				removeMemberFrom("SCC Workspace Consume",objectId, "SCC_Cognos",objectType);
			}
			break;
		default:
			logger.debug("No change made for "+objectType+":"+objectId+"to any Cognos Workspace role");
			break;
		}
	}
	

	/**
	 * 
	 * This method adds a User/role to Cognos system group for adding that
	 * objects membership to that group
	 * 
	 * @param cognosWorkspaceRoleName
	 *            -system group that will have this membership
	 * @param objectType
	 *            -User/Role
	 * @param objectId
	 *            -User/Role Id to be added
	 * 
	 */
	private synchronized void addMemberTo(String cognosWorkspaceRoleName,String objectId, String objectType) {
		// Returns quietly before init. The member is fetched first so the actual Cognos object
		// goes into the list, and nothing changes if it is not found. Being synchronized keeps two
		// pool tasks from reading the same member list and overwriting each other's additions;
		// errors are logged and never thrown.
		if (null == cmService) return;

		try {
			PropEnum[] props = { PropEnum.defaultName, PropEnum.searchPath, PropEnum.members };
			Sort[] sortOptions = { new Sort() };
			QueryOptions queryOptions = new QueryOptions();
			String cognosUserID  = "";
			String cognosSeachPrefix = "";
			if (objectType.equals("User")) {
				cognosSeachPrefix = ":u:";
				cognosUserID  = objectId.toLowerCase();
			}
			else if (objectType.equals("Role")) {
				cognosSeachPrefix = ":r:";
				cognosUserID  = objectId;
			}
			String searchPath = "CAMID(\"SCC_Cognos" + cognosSeachPrefix + cognosUserID  + "\")";
			// For user "UserA" the path is CAMID("SCC_Cognos:u:usera"); for role "analyst" it is
			// CAMID("SCC_Cognos:r:analyst").
			BaseClass[] memberToAdd = cmService.query(new SearchPathMultipleObject(searchPath), props, sortOptions, queryOptions);
			if (memberToAdd.length == 0) {
				logger.error("Failed to find " + objectType + ":" + objectId+ " in the Cognos Content Store");
				return;
			}
			String roleSearchPath = "CAMID(\":" + cognosWorkspaceRoleName + "\")";
			BaseClass[] roles = cmService.query(new SearchPathMultipleObject(
					roleSearchPath), props, sortOptions, queryOptions);

			// The target role must exist, because the first result is used without a length check.
			Role role =(Role) roles[0];
			if (role.getMembers().getValue() != null) {
				//Role has members.  Adding the member to the group
				BaseClass[] newMembers = new BaseClass[role.getMembers().getValue().length + 1];
					// newMembers has one slot more than the current list; for three members,
					// indexes 0 to 2 receive the existing ones and the new member goes into index
					// 3.
					boolean fDup = false;
					int index = 0;
					for (int i = 0; i < role.getMembers().getValue().length; i++) {
						String objPath = role.getMembers().getValue()[i].getSearchPath().getValue();
						logger.debug("Processing member ["+objPath+"] currentUserPath ["+searchPath+"]");
						// Duplicates are found by exact search-path string match, so an existing
						// member is recognised only when its path is spelled as built above,
						// including the lowercased user id.
						if (searchPath.equals(objPath)) {
							logger.debug("Ignoring user ["+searchPath+"]. Already a member.");
							fDup = true;
							break;
						}
						newMembers[index] = role.getMembers().getValue()[i];
						index++;
					}		
					// On a duplicate the loop stopped early, nothing is sent to Cognos, and the
					// partly filled array is dropped.
					if (!fDup) {
						newMembers[index] = memberToAdd[0];
						role.setMembers(new BaseClassArrayProp());
						role.getMembers().setValue(newMembers);
						logger.debug("Updating membership of role "+cognosWorkspaceRoleName);
						cmService.update(new BaseClass[] { role },new UpdateOptions());
					}
			} else {
				//Role has no members.  Adding the first member
				role.setMembers(new BaseClassArrayProp());
				// With no members yet, the whole query result becomes the member list.
				role.getMembers().setValue(memberToAdd);
				logger.debug("Role has zero members..Adding the first member of role "+cognosWorkspaceRoleName);
				cmService.update(new BaseClass[] { role },new UpdateOptions());
			}
		} catch (AxisFault e) {
			logger.error("Caught exception while adding SCC " + objectType + ":" + objectId +" to Cognos role "+cognosWorkspaceRoleName);
			logger.error(e);
			return;
		} catch (IOException e) {
			logger.error("Caught exception while adding SCC " + objectType + ":" + objectId +" to Cognos role "+cognosWorkspaceRoleName);
			logger.error(e);
			return;
		} 
		// Also logged when the member was already present and no update was sent.
		logger.info("Completed adding " + objectId + " to Cognos Role: "+cognosWorkspaceRoleName);
		return;
	}

	/**
	 * 
	 * This method deletes an membership from Cognos group/role
	 * 
	 * @param roleToDeleteFrom
	 *            -system group to which membership has to be removed
	 * @param objectId
	 *            -User/Role to delete
	 * @param cognosObjectNamespace
	 *            -Either Cognos default or SCC Cognos namespace
	 * @param objectType
	 *            -User/Role
	 * 
	 */
	private synchronized void removeMemberFrom(String roleToDeleteFrom, String objectId, String cognosObjectNamespace,String objectType) {

		// Removes the first member whose search path matches the path built from objectId,
		// namespace and type, from either a Group or a Role container. A missing container, an
		// empty member list or no matching member leaves Cognos unchanged, and exceptions at every
		// level are logged and swallowed.
		PropEnum[] properties = { PropEnum.defaultName, PropEnum.searchPath };
		Sort[] sortBy = { new Sort() };
		sortBy[0].setOrder(OrderEnum.ascending);
		sortBy[0].setPropName(PropEnum.defaultName);
		QueryOptions options = new QueryOptions();
		// With namespace "Cognos" the path is CAMID(":id"); with "SCC_Cognos" it carries the :u:
		// or :r: prefix.
		String searchPath = computeCognosSearchPath(objectId, cognosObjectNamespace, objectType);
		try {
			cmService.query(new SearchPathMultipleObject(searchPath),
					properties, sortBy, options);
			

			PropEnum[] props = { PropEnum.searchPath, PropEnum.defaultName, PropEnum.members };

			Group group = null;
			Role roleObj = null;
			BaseClass[] groupObjects = new BaseClass[0];
			String roleSearchPath = "CAMID(\":" + roleToDeleteFrom + "\")";
			// A failed lookup of the container returns here, before the outer catch blocks see it.
			try {
                groupObjects = cmService.query(new SearchPathMultipleObject(roleSearchPath), props, new Sort[0],new QueryOptions());
			} catch (Exception e) {
				logger.error("Error while searching for "+roleSearchPath+" in Cognos content store");
				logger.error(e);
				return;
			}

    	
			int groupSearchPaths = groupObjects.length;
			if (groupSearchPaths == 0) {
				logger.error("There were no Groups/Roles Found for "	+ roleToDeleteFrom);
				return;
			} else {
				logger.debug("\nFound the following Group in the Content Store:");
			}
			try {
				logger.debug(groupObjects[0].getDefaultName().getValue());
				Object o = null;
				BaseClass[] origMembers=null;
				// For a container that is neither Group nor Role, origMembers stays null and the
				// empty branch below only logs.
				if (groupObjects[0] instanceof Group) {
					group = (Group) groupObjects[0];
					o=group;
					origMembers = group.getMembers().getValue();
				} else if(groupObjects[0] instanceof Role){
					roleObj = (Role) groupObjects[0];
					o=roleObj;
					origMembers = roleObj.getMembers().getValue();
				}

				if (origMembers != null && origMembers.length > 0) {
					int origMembersSize = origMembers.length;
					int y = 0;
					while (y < origMembersSize) {
						if ((origMembers[y].getSearchPath().getValue()).compareTo(searchPath) == 0) {	
							// Builds the list without index y: the loop walks every original index
							// and skips y, so members [A, B, C] with a match at y = 1 become [A,
							// C].
							int newMemberSize = origMembersSize-1;
									BaseClass[] newMembers = new BaseClass[newMemberSize];
									int index = 0;
									BaseClass obj = null;

									for (int i = 0; i <= newMemberSize; i++)
									{
										if(i != y){
											obj = origMembers[i];
											newMembers[index] = obj;
											index ++;
										} 
										else
										{
											logger.info(objectType
													+ " '"
													+ origMembers[y]
															.getSearchPath()
															.getValue()
													+ "' was removed from '"
													+ groupObjects[0]
															.getDefaultName()
															.getValue()
													+ "'");
										}
									}

									// The container goes back with a fresh member property holding
									// the reduced list, which replaces the whole list in Cognos.
									if (groupObjects[0] instanceof Group) {
										((Group) o).setMembers(new BaseClassArrayProp());
										((Group) o).getMembers().setValue(newMembers);
									} else if (groupObjects[0] instanceof Role) {
										((Role) o).setMembers(new BaseClassArrayProp());
										((Role) o).getMembers().setValue(newMembers);
									}
									cmService.update(new BaseClass[] { (BaseClass)o },new UpdateOptions());
									logger.debug("Group updated successfully!!");
									// Stops after the first match, so a path listed twice needs a
									// second call to remove both copies.
									break;
						}
						y++;
					}
				} else {
					logger.debug("Group/Role empty: " + roleToDeleteFrom);
				}
			} catch (Exception ef) {
				logger.error("Error removing from Cognos role");
				logger.error(ef);
				return;
			}
		} catch (AxisFault e) {
			logger.error("Caught exception whileremoving SCC " + objectType + ":" + objectId +" from Cognos role "+roleToDeleteFrom);
			logger.error(e);
			return;
		} catch (IOException e) {
			logger.error("Caught exception while removing SCC " + objectType + ":" + objectId +" from Cognos role "+roleToDeleteFrom);
			logger.error(e);
			return;
		} catch (Exception ex) {
			logger.error("Caught exception while removing SCC " + objectType + ":" + objectId +" from Cognos role "+roleToDeleteFrom);
			logger.error(ex);
			return;
		} 
		logger.info("Completed removing " + objectId + " from Cognos Role: "+roleToDeleteFrom);
	}

	/*
	 * Takes objectType, objectId, and the Namespace as arguments, and returns
	 * the search path.
	 */
	private String computeCognosSearchPath(String objectId, String cognosObjectNamespace, String objectType) {
		// SCC_Cognos paths join namespace, prefix and id, so role "analyst" gives
		// CAMID("SCC_Cognos:r:analyst"); Cognos paths drop the prefix, so group "SCC Admins" gives
		// CAMID(":SCC Admins"). User ids are lowercased for either namespace, the namespace test
		// ignores case, and any other namespace yields null.
		String deleteObjectID = objectId;
		String cognosSeachPrefix="";
		if (objectType.equals("User")) {
			cognosSeachPrefix = ":u:";
			deleteObjectID	  = objectId.toLowerCase();
		}
		else if (objectType.equals("Role")) {
			cognosSeachPrefix = ":r:";
			deleteObjectID	  = objectId;
		}
		String searchPath = null;
		if ("SCC_Cognos".equalsIgnoreCase(cognosObjectNamespace))
			searchPath = "CAMID(\"" + cognosObjectNamespace + cognosSeachPrefix + deleteObjectID  + "\")";
		else if ("Cognos".equalsIgnoreCase(cognosObjectNamespace))
			searchPath = "CAMID(\":" + deleteObjectID + "\")";
		return searchPath;
	}

	/*
	 * Takes search path as argument, and uses that to delete object/tree in the Cognos content store
	 */
	private void deleteFromContentStore(String searchPathString) {
		// Never delete anything whose search path refers to Everyone
		if (searchPathString.contains(CAMID_EVERYONE)) return;

		// Queries the path first and deletes only what comes back, recursively so child objects go
		// too; any exception is logged rather than thrown.
		PropEnum[] properties = { PropEnum.searchPath, PropEnum.defaultName };
		DeleteOptions delOpt = new DeleteOptions();
		delOpt.setRecursive(true);
		SearchPathMultipleObject searchPath = new SearchPathMultipleObject();
		searchPath.set_value(searchPathString);

		try {
			BaseClass[] objectToBeDeleted = cmService.query(searchPath,	properties, new Sort[0], new QueryOptions());
			if (objectToBeDeleted != null && objectToBeDeleted.length > 0) {
				cmService.delete(objectToBeDeleted,	delOpt);
				logger.info(" [" + objectToBeDeleted + "] has been deleted.");
			} else {
				logger.warn(" [" + searchPathString+ "] doesn't exist, delete nothing.");
			}
		} catch (Exception e) {
			logger.error("Exception occurred when deleting the "+ searchPathString + " [" + searchPathString + "]");
			logger.error(e);
		}
	}

	/**
	 * Exposes the shared static handle, which is null until init runs.
	 */
	public ContentManagerService_PortType getCmService() {
		return cmService;
	}

}
