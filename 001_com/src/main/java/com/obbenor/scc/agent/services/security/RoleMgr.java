package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.RoleTableAdapter;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Role management for access control</p>
 */
public class RoleMgr {
	private static final String UNKNOWN = "unknown";

	private static final Logger logger = Logger.Factory.getLogger(RoleMgr.class);

	private static AccessControl accessControl = null;

	private String configDirRoot = null;

	private IgnoreCaseStringKeyHashMap RolesTable = new IgnoreCaseStringKeyHashMap();
	
	private static Role licensedRole = null;
	private static RoleMgr roleMgr;
	
	private RoleTableAdapter adapter;
	
	private static HashMap MethodsToRoleMap = new HashMap();
	
	private String roleID;
	
	public RoleMgr(AccessControl aclControl, String configDir) throws AclException {
		accessControl = aclControl;
		configDirRoot = configDir;
		roleMgr = this;
		adapter = RoleTableAdapter.getInstance(roleMgr);
	}
	
	static RoleMgr getInstance() {
		return roleMgr;
	}
	
    /**
     * This method is used for intialization during boot up.
     * It loads the roles, the operations to roles mapping
     * and the licensed role.
     * @throws AclException
     */  
	void initialize() throws AclException {

		loadRoles();

		OperationsToRoleMap operationsToRoleMap = new OperationsToRoleMap(
				configDirRoot);
		MethodsToRoleMap = (HashMap) operationsToRoleMap
				.processOperationsToRoleMap();
		licensedRole = new Role(accessControl.getLicensedRole());
		
	}

    /**
     * This method updates the server group map in accessControl
     * for every restricted role referring to the given server group.
     * @param serverGroupID
     */	
	public void updateRolesForServerGroup(String serverGroupID){
		// lock the table
		// iterate over the roles
		// for each restricted rold, check if it contains the server group
		// or refers it through reference
		// If yes, mark that group for update, else do not do anything.
		
		synchronized (RolesTable) {
			for (Iterator i = RolesTable.entrySet().iterator(); i.hasNext();) {

				Map.Entry e = (Map.Entry) i.next();
				Role role = (Role) e.getValue();
				if(role.isRestricted()){
					if( role.serverGroupExists(serverGroupID) || (ServerGroupMgr.getInstance().hasNestedReference(role.getServerGroups(), serverGroupID)) )
 					accessControl.updateRoleServerMap(role.getRoleID(), false);
				}
			}
		}
		
	}
	/**
	 * This verifies whether role has permission for a particular operation
	 * or not.
	 * The operation entry is looked up by service name plus method name,
	 * then by "All" plus method name, then by method name alone.
	 * If an entry is found, both the licensed role and the given role
	 * must allow it.
	 * 
	 * @param roleID  - Role which we will be verifying with.
	 * @param methodName - operation name of MethodsToRoleMap
	 * @param serviceName - service name of MethodsToRoleMap
	 * @return false if the license or the role denies the operation, otherwise true
	 */
	boolean isAllowedForRole(String roleID, String methodName, String serviceName) {
		String authKey;
		OpsToRoleMapEntry opsToRoleMapEntry;
		
		if (logger.isDebug()) {
			logger.debug("RoleMgr.isAllowedForRole(" + roleID + ", "+methodName + ", "+serviceName + ")");			
		}
		
		if (null == serviceName || serviceName.equals("") || null ==  methodName || methodName.equals("") || null == roleID || roleID.equals(""))
			return true;
		

		Role role = (Role) (RolesTable.get(roleID));
		
		if (logger.isDebug()) {
			logger.debug("RoleMgr.isAllowedForRole() role=" + role);			
		}
		
        if( null == role )
        	return true;
        
        authKey = serviceName + methodName;
        
        opsToRoleMapEntry = (OpsToRoleMapEntry)MethodsToRoleMap.get(authKey);
        
        if(null == opsToRoleMapEntry){
        	authKey = "All" + methodName;
        	opsToRoleMapEntry = (OpsToRoleMapEntry)MethodsToRoleMap.get(authKey);
        	if(null == opsToRoleMapEntry){
        		authKey = methodName;
        		opsToRoleMapEntry = (OpsToRoleMapEntry)MethodsToRoleMap.get(authKey); 
        	}        	
        }
        
        if (logger.isDebug()) {
			logger.debug("RoleMgr.isAllowedForRole() operation=" + opsToRoleMapEntry);			
		}
        
        if(null != opsToRoleMapEntry) {
        	
        	if (logger.isDebug()) {
	           	logger.debug("RoleMgr.isAllowedForRole() isAllowed=" + role.isAllowed(opsToRoleMapEntry));			
	        }
	        	
        	//Check for licensed
        	if (licensedRole.isAllowed(opsToRoleMapEntry)) {
	            boolean grantedRolePermits = role.isAllowed(opsToRoleMapEntry);
	            return grantedRolePermits;
	        } else {
	            logger.info("License does not allow this : " + authKey);
	            return false;
	        }
        }
    	else
	    	return true;
	}
	
	Map getRoles() {
		return RolesTable;
	}
	
    /**
     * <p>Creates a new role, stores it through the adapter and adds it to the RolesTable.</p>
     *
     * @param roleDefXml the role definition XML.
     * @return the ID of the created role
     * @throws com.obbenor.scc.common.AclException
     */
	String createRole(String roleDefXml) throws AclException {
		Role role = null;
		boolean bootStrap=false;
		
		if (logger.isDebug())
			logger.debug("RoleService.createRole()...Role def String=" + roleDefXml);
		else 
			logger.info("RoleService.createRole...Begin");

		synchronized (RolesTable) {
			
			try {
				role = buildRole(roleDefXml,bootStrap);
				//Store to DB
				try {
					adapter.create(role);
					RolesTable.put(role.getRoleID(), role);
				} catch (SCCException ex) {
					if(null != role && RolesTable.containsKey(role.getRoleID()))
						RolesTable.remove(role.getRoleID());     						
					if(null != adapter.findByName(role.getRoleID()))
			            adapter.delete(role.getRoleID());
					throw new AclException(
							new EngineMessage("CROL004E", roleDefXml), ex);
				}
				
			} catch (Exception re) {
				if(null != role)
					RolesTable.remove(role.getRoleID());
				throw new AclException(new EngineMessage("CROL004E", roleDefXml), re);
			}
		}
		
		//If role is restricted, add to server group map
		if( role.isRestricted() )
			accessControl.updateRoleServerMap(role.getRoleID(), false);
		
		return role.getRoleID();

	}
	String cacheRole(String roleDefXml) throws AclException {
		Role role = null;
		boolean bootStrap=false;
		
		if (logger.isDebug())
			logger.debug("RoleService.cacheRole()...Role def String=" + roleDefXml);
		else 
			logger.info("RoleService.cacheRole...Begin");

		synchronized (RolesTable) {
			try {
				role = buildRole(roleDefXml,bootStrap);
				String roleID = role.getRoleID();
				RolesTable.put(roleID, role);
			} catch (Exception re) {
				if(null != role && RolesTable.containsKey(role.getRoleID()))
					RolesTable.remove(role.getRoleID());	
				throw new AclException(new EngineMessage("CROL004E", roleDefXml), re);
			}
		}
		
		//If role is restricted, add to server group map
		if( role.isRestricted() )
			accessControl.updateRoleServerMap(role.getRoleID(), false);
		
		return role.getRoleID();
	}
    /**
     * <p>Helper routine to get the user name for logging change events.</p>
     *
     * @return String login ID from security context
     */
	private String getLoginID() {
		String userID = UNKNOWN;
		try {
			
			if(null != SCCAgentContext.getSccContextChecker()){
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
			if (null == userID)
					userID = UNKNOWN;
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}

	boolean isRoleRestricted(String roleID) throws AclException {
		Role role = (Role) (RolesTable.get(roleID));
		validateRole(roleID, role);
		
		return role.isRestricted() || role.isDvgRestricted();
	}
	
	/**
	 * <p>Gets the XML definition of the named role.</p>
	 * 
	 * @param roleID the role to retrieve
	 * @return String representing the role definition, or null if the role is not found
	 * @throws AclException
	 */
	public String getRole(String roleID) throws AclException {
		String roleDef = null;
		Role role = getRoleObject(roleID);
		if (null == role) {
			logger.warn("Role not found for rold ID :" + roleID);
			return roleDef;        		
		}

		roleDef = role.getRoleDefXml();
        return roleDef;
	}

	/**
	 * <p>Adds the given server group to the given role.</p>
	 * 
	 * @param roleID the role to add the server group to.
	 * @param serverGroup the server group to add.
	 * @throws AclException If the role ID specified is not found, or the role cannot be updated
	 */
	void addServerGroup(String roleID, String serverGroup) throws AclException {
		Role role = getRoleObject(roleID);
		validateRole(roleID, role);
		
		role.addServerGroup(serverGroup);
		
		try {
			try {
				adapter.update(role);
			} catch (SCCException e) {
				role.deleteServerGroup(serverGroup);
				
				throw new AclException(
						new EngineMessage("CROL029E", serverGroup, roleID),e);
			}
		}
		catch(AclException ex){
			role.deleteServerGroup(serverGroup);
			
			throw new AclException(
					new EngineMessage("CROL029E", serverGroup, roleID), ex);
		}

	}		

	/**
	 * <p>Deletes the given server group from the given role.</p>
	 * 
	 * @param roleID the role to remove the server group from.
	 * @param serverGroup the server group to remove.
	 * @throws AclException If the role ID specified is not found, or the role cannot be updated
	 */
	void deleteSeverGroup(String roleID, String serverGroup) throws AclException {
		Role role = getRoleObject(roleID);
		validateRole(roleID, role);

		role.deleteServerGroup(serverGroup);
		
		try {
			try {
				adapter.update(role);
			} catch (SCCException e) {
				role.addServerGroup(serverGroup);
				
				throw new AclException(
						new EngineMessage("CROL030E", serverGroup, roleID),e);
			}
		}
		catch(AclException ex){
			role.addServerGroup(serverGroup);			
			
			throw new AclException(
					new EngineMessage("CROL030E", serverGroup, roleID), ex);
		}

	}	
	
	/**
	 * <p>Gets the role object corresponding to the given role ID. If role is
	 * not found, returns null</p>
	 * 
	 * @param roleID
	 * @return Role corresponding to the role ID
	 */
	Role getRoleObject(String roleID) {
		Role role =  (roleID != null)?(Role) (RolesTable.get(roleID)): null;
		return role;
	}

	/**
	 * <p>Validates the given role - throws an AcleException if role is null</p>
	 * 
	 * @param role
	 * @param roleID
	 * @throws AclException If the role is null
	 */
	void validateRole(String roleID, Role role) throws AclException {
		if (null == role)
		throw new AclException(new EngineMessage("CROL008E", roleID));
	}
	
	/**
	 * <p>Helper routine to verify that a server group is part of a
	 * restricted role's list of server groups.</p> 
	 * 
	 * @param roleID the role to be searched in
	 * @param serverGroupID the server group to verify with the role
	 * @throws AclException If the role ID specified is not found
	 */
	boolean serverGroupExistsForRole(String roleID, String serverGroupID) throws AclException {

		Role role = getRoleObject(roleID);
		validateRole(roleID, role);
		
        if(role.isRestricted())
        	return role.serverGroupExists(serverGroupID);
        else
        	return true;
	}

	/**
	 * <p>Validate server groups for a role.</p>
	 * 
	 * @param roleID the role to be searched in
	 * @throws AclException If the role ID specified is not found
	 */
	boolean validServerGroupsForRole(String roleID, List serverGroups) throws AclException {

		boolean valid = true;
		Role role = getRoleObject(roleID);
		validateRole(roleID, role);
		
        if(role.isRestricted())
    	{
        	for(int i = 0; i < serverGroups.size(); i++){
        		valid= role.serverGroupExists((String)serverGroups.get(i));
        		if(!valid)
        			return valid;
        	}
    	}

		return valid;
	}


	
	/**
	 * <p>Stores the role definition files from the config directory and loads all roles
	 * into the RolesTable. This is used in the {@link #initialize() initialization}
	 * phase only.</p>
	 * 
	 * @throws AclException If a role definition cannot be read or stored
	 */
	public void loadRoles() throws AclException {
		//For bootstrap
		loadRolesFromXml();
		// Loading from database
		System.out.println("Initializing Roles..");
		List<Role> roles = adapter.findAll();
		for (int idx = 0; idx < roles.size(); idx++) {
			Role role = roles.get(idx);
			RolesTable.put(role.getRoleID(), role);
			// If role is restricted, add to server group map
			if (role.isRestricted())
				accessControl.updateRoleServerMap(role.getRoleID(), false);
		}
		AbstractEntityTableAdapter.moveToImported(ROLES_DIR);
		logger.info(RolesTable.size() + " Role (s) loaded");
	}

	/**
	 * Read *.xml in the roles directory to build the Role for bootstrapping
	 * @throws AclException
	 */
	private void loadRolesFromXml() throws AclException {
		Role role = null;
		String fileName = null;
		StringBuffer sbufData;

		// Get list of configuration files from the roles directory
		boolean bootStrap=true;
		File rootFile = new File(configDirRoot + File.separator + ROLES_DIR);
		if (!rootFile.isDirectory()) {
			logger.error(new EngineMessage(
					"CROL010E", configDirRoot + ROLES_DIR));
			return;
		}
		File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));

		for (int i = 0; i < files.length; i++) {
			try {
				sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String roleString = sbufData.toString();
				role = buildRole(roleString,bootStrap);
				fileName = files[i].getName().toString();
				if (!fileName.substring(0, fileName.lastIndexOf('.')).equals(
						role.getRoleID())) {
					throw new AclException(new EngineMessage(
							"CROL020E", role.getRoleID()));
				}			
				String roleID = role.getRoleID();
				if (adapter.findByName(roleID) == null) {
					try {
						adapter.create(role);
					} catch (SCCException ex) {
						throw new AclException(new EngineMessage(
								"CROL009E", files[i].toString()), ex);
					}
				}
				else if ( roleID.equalsIgnoreCase("superuser") || roleID.equalsIgnoreCase("user") ) {
					try {
						adapter.update(role);
					} catch (SCCException ex) {
						throw new AclException(new EngineMessage(
								"CROL024E", role.getRoleID()), ex);
					}
					logger.info("Predefined Role: "+role.getRoleID()+" is already existed in DB, will updated to DB anyway");
				}

			} catch (Exception e) {
			      throw new AclException(new EngineMessage("CROL009E",
							files[i].toString()), e);
			}
		}
	}
	
	public Role buildRoleFromDB(String roleDefXml) throws AclException
	{
		return buildRole(roleDefXml, true);
	}
	
	private Role buildRole(String roleDefXml, boolean bootStrap) throws AclException
	{
	    if (logger.isDebug())
            logger.debug("RoleService.buildRole(String roleDefXml..." +
                    "Role def String=" + roleDefXml);
        else
	     	logger.info("RoleService.buildRole(String roleDefXml)");
	     	
	    Role role = new Role(roleDefXml);
        String roleID = role.getRoleID();
        
        if (RolesTable.containsKey(roleID)) {
            throw new AclException(
                    new EngineMessage("CROL006E", roleDefXml));
        }
        //A restricted role is not allowed to have MANAGE permission on DVGs
        Map grantedAuths = role.getGrantedAuths();
        int perm = (Integer)grantedAuths.get("/role/dvgs");
        if( perm == RoleHelper.MANAGE_VAL.intValue() && (role.isRestricted() || role.isDvgRestricted()))
            throw new AclException(new EngineMessage("CROL032E", roleID));
        
        validateWorkspacePermissions(grantedAuths);
		
        if( !bootStrap )
        {
        	//validate server groups in role against the server group set.
            List serverGroupsInRole = role.getServerGroups();
            if(serverGroupsInRole.size() > 0 ){
        		List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups(serverGroupsInRole);
        		if (null != invalidServerGroups && invalidServerGroups.size() > 0)
        			throw new AclException(new EngineMessage("CROL026E", roleID, invalidServerGroups.toString()));            		        		
	        }
            
            //validate visibility groups in role against visibility groups.
            List visibilityGroupsInRole = role.getVisibilityGroups();
            if(visibilityGroupsInRole.size() > 0){
                List invalidVisibilityGroups = SCCAgentContext.getVisibilityService().validateVisibilityGroups(visibilityGroupsInRole);
                if(null != invalidVisibilityGroups && invalidVisibilityGroups.size() > 0)
        			throw new AclException(new EngineMessage("CROL041E", roleID, invalidVisibilityGroups.toString()));
            }
            
	        //The new role must be a subset of the logged in user's role
            boolean subSet = isSubSet(getLoginID(), role);
        	if (!subSet) {
    				throw new AclException(new EngineMessage("CROL027E"));
        	}
        }
        return role;
	}
	
	//  Prohibits workspace permissions in conjuction with no reports permission
    private void validateWorkspacePermissions( Map grantedAuths ) throws AclException {

	    int reportPerm = ((Integer)grantedAuths.get("/role/reports")).intValue();
	    
	    int workspaceGroupPerm = ((Integer)grantedAuths.get("/role/workspace_group")).intValue();
	    int workspaceIndividualPerm = ((Integer)grantedAuths.get("/role/workspace_individual")).intValue();
	    int workspaceAdministerPerm = ((Integer)grantedAuths.get("/role/workspace_administer")).intValue();
	    
	    int workspacePerm = Math.max(workspaceAdministerPerm, Math.max(workspaceGroupPerm,workspaceIndividualPerm));
	    
	    if (
	    		(workspacePerm == RoleHelper.GROUP_VAL.intValue()) 
	    		|| 
	    		(workspacePerm == RoleHelper.INDIVIDUAL_VAL.intValue())
	    		||
	    		(workspacePerm == RoleHelper.ADMINISTER_VAL.intValue()) 
	    	) 
	    {
		    if (reportPerm == RoleHelper.NONE_VAL.intValue()) {
		    	throw new AclException(new EngineMessage("CROL044E"));
		    }
		}
    }

	List getRoleList() {
		List roleList = new ArrayList();
		synchronized (RolesTable) {
			for (Iterator i = RolesTable.entrySet().iterator(); i.hasNext();) {

				Map.Entry e = (Map.Entry) i.next();
				String roleDef = adapter.getEntityXML(e.getKey().toString());
				try {
					Role role = new Role(roleDef);
					if (isSubSet(getLoginID(), role))
						roleList.add(roleDef);
				} catch (AclException e1) {
					logger
							.error(
									"While building list of roles to return we were unable to create Role from roleDef: "
											+ roleDef, e1);
				}
			}// for loop ends
		}// synchronized block ends
		return roleList;
	}
	
	Map getRoleTable() {
		
		Map roleTable = new HashMap();
		synchronized (RolesTable) {
		
		for (Iterator i = RolesTable.entrySet().iterator(); i.hasNext();) {

			Map.Entry e = (Map.Entry) i.next();
			Role role = (Role) e.getValue();
			roleTable.put(e.getKey().toString(), role);
		}
		}

		
		return roleTable;
	}
	
	String getRoleReport(){
		StringBuffer temp = new StringBuffer();	

		//write title line
		temp.append("_User Role,_Role Authority\n");
		synchronized (RolesTable) {
		
		for (Iterator i = RolesTable.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			Role role = (Role) e.getValue();
			String roleID = role.getRoleID();
			temp.append(role.getAuthReport(roleID) + "\n");
			
		}
		
		
		}
		return temp.toString();
		
	}
	
	private synchronized String readDefinition(String definitionDir,
			String definitionID) {
		String definition = null;
		File definitionFile = new File(configDirRoot + File.separator
				+ definitionDir + File.separator + definitionID + ".xml");
		try {
			if (!definitionFile.exists())
				return null;
			StringBuffer sbufData = new StringBuffer();
			sbufData = FileUtil.readFile(definitionFile);
			definition = sbufData.toString();

		} catch (Exception e) {
			// Log and continue processing.
			logger.error(new EngineMessage("CACL001E",
					definitionID, definitionFile.toString()), e);
		}
		return definition;
	}
	
	
	/**
	 * Deletes a role from the role table and from the DB.
	 * 
	 * @param aRoleID the role to delete
	 * @throws AclException
	 */

	void deleteRole(String aRoleID) throws AclException {
		
		
		Role role = null;

		String roleID =null;

		try{
			synchronized (RolesTable) {
				if (!RolesTable.containsKey(aRoleID)) {
					throw new AclException(
							new EngineMessage("CROL021E", aRoleID));
				}
		
		        if (UserMgr.getInstance().userExistsForRole(aRoleID)) { 
		            throw new AclException(
		                    new EngineMessage("CROL022E", aRoleID));      	
		        }

				role = (Role) (RolesTable.get(aRoleID));
				roleID = role.getRoleID();
				
		        boolean subSet = isSubSet(getLoginID(), role);
	        	if (!subSet) {
	    				throw new AclException(new EngineMessage("CROL027E"));
	        	}
				
	        	if (logger.isDebug())
					logger.debug("Role def String=" + role.getRoleDefXml());
				
				//Delete from DB
				adapter.delete(roleID);
				RolesTable.remove(roleID);
			}
			
		}catch(Throwable re){
			throw new AclException(new EngineMessage("CROL023E", aRoleID), re);
		}
		
		//Remove it from server group map
		accessControl.updateRoleServerMap(aRoleID, true);
	}

	void deleteRoleFromCache(String aRoleID) throws AclException {
		
		
		Role role = null;

		String roleID =null;

		try{
			synchronized (RolesTable) {
				if (!RolesTable.containsKey(aRoleID)) {
					throw new AclException(
							new EngineMessage("CROL021E", aRoleID));
				}
		
		        if (UserMgr.getInstance().userExistsForRole(aRoleID)) { 
		            throw new AclException(
		                    new EngineMessage("CROL022E", aRoleID));      	
		        }

				role = (Role) (RolesTable.get(aRoleID));
				roleID = role.getRoleID();
				
		        boolean subSet = isSubSet(getLoginID(), role);
	        	if (!subSet) {
	    				throw new AclException(new EngineMessage("CROL027E"));
	        	}
				
	        	if (logger.isDebug())
					logger.debug("Role def String=" + role.getRoleDefXml());
				
				RolesTable.remove(roleID);
			}
			
		}catch(Throwable re){
			throw new AclException(new EngineMessage("CROL023E", aRoleID), re);
		}
		
		//Remove it from server group map
		accessControl.updateRoleServerMap(aRoleID, true);
	}
	
	String updateRole(String roleDefXml) throws AclException {
		 
		Role oldRole = null;
		String updatedRoleID = null;
		
		
		IgnoreCaseStringKeyHashMap RolesTableBackup =null;
		
		if (logger.isDebug())
			logger.debug("ACL Service.upateRole()...Role def String="
					+ roleDefXml);
		
		try{
			try{
				Role updatedRole = new Role(roleDefXml);
				updatedRoleID = updatedRole.getRoleID();
				
				//A restricted role is not allowed to have MANAGE permission on DVGs
				Map grantedAuths = updatedRole.getGrantedAuths();
				int perm = (Integer)grantedAuths.get("/role/dvgs");
				if( perm == 7 && (updatedRole.isRestricted() || updatedRole.isDvgRestricted()))
					throw new AclException(new EngineMessage("CROL032E", updatedRoleID));
				
		
				synchronized (RolesTable) {
					
					RolesTableBackup = (IgnoreCaseStringKeyHashMap)RolesTable.clone();
					
					String roleID = updatedRole.getRoleID();
					
					if (!RolesTable.containsKey(roleID)) {
						throw new AclException(
								new EngineMessage("CROL021E", roleID));
					}
	
					//validate server groups in role against the server group set.
		            List serverGroupsInRole = updatedRole.getServerGroups();
		            if(serverGroupsInRole.size() > 0 ){
		        		List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups(serverGroupsInRole);
		        		if (null != invalidServerGroups && invalidServerGroups.size() > 0)
		        			throw new AclException(new EngineMessage("CROL026E", roleID, invalidServerGroups.toString()));            		        		
			        }
			        
			        //The updated role must be a subset of the logged in user's role
			        boolean subSet = isSubSet(getLoginID(), updatedRole);
		        	if (!subSet) {
		    				throw new AclException(new EngineMessage("CROL027E"));
		        	}
		        	
		            oldRole = (Role) (RolesTable.get(roleID));
					logger.info("ACL Service.updateRole()...Role ID=" + roleID);
					if (logger.isDebug())
					    logger.debug("ACL Service.updateRole()...Role File=" +
								configDirRoot + Constants.FILE_SEP + ROLES_DIR + Constants.FILE_SEP +
								updatedRole.getRoleID() + ".xml");
					
					try {
						adapter.update(updatedRole);
						RolesTable.put(roleID, updatedRole);
					} catch (SCCException e) {
						throw new AclException(new EngineMessage("CROL024E", updatedRoleID),e);
					}
					
					//If role is not restricted, do nothing
					//If it's restricted, add it to server group map
					if( updatedRole.isRestricted() )
						accessControl.updateRoleServerMap(updatedRoleID, false);
						
			        RolesTableBackup = null;
				}	
			}
			catch(Exception ex)
			{
				if(null != RolesTableBackup)
					synchronized (RolesTable) {
						RolesTable.clear();
						RolesTable.putAll(RolesTableBackup);
					}
				
		        if(null != oldRole)
		    		
					try {
						adapter.update(oldRole);
					} catch (SCCException e) {
						throw new AclException(new EngineMessage("CROL024E", updatedRoleID),e);
					}
		        throw new AclException(new EngineMessage("CROL024E", updatedRoleID),ex);				
				
			}
			
		}
		finally
		{
			RolesTableBackup = null;			
		}
			return updatedRoleID;
	}

	String updateRoleInCache(String roleDefXml) throws AclException {
		 
		Role oldRole = null;
		String updatedRoleID = null;
		
		IgnoreCaseStringKeyHashMap RolesTableBackup = null;
		
		if (logger.isDebug())
			logger.debug("ACL Service.upateRole()...Role def String="
					+ roleDefXml);
		
		try{
			try{
			
				Role updatedRole = new Role(roleDefXml);
				updatedRoleID = updatedRole.getRoleID();
		
				//A restricted role is not allowed to have MANAGE permission on DVGs
				Map grantedAuths = updatedRole.getGrantedAuths();
				int perm = (Integer)grantedAuths.get("/role/dvgs");
				if( perm == 7 && (updatedRole.isRestricted() || updatedRole.isDvgRestricted()))
					throw new AclException(new EngineMessage("CROL032E", updatedRoleID));
		
				synchronized (RolesTable) {
					
					RolesTableBackup = (IgnoreCaseStringKeyHashMap)RolesTable.clone();
					
					String roleID = updatedRole.getRoleID();
					
					if (!RolesTable.containsKey(roleID)) {
						throw new AclException(
								new EngineMessage("CROL021E", roleID));
					}
	
					//validate server groups in role against the server group set.
		            List serverGroupsInRole = updatedRole.getServerGroups();
		            if(serverGroupsInRole.size() > 0 ){
		        		List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups(serverGroupsInRole);
		        		if (null != invalidServerGroups && invalidServerGroups.size() > 0)
		        			throw new AclException(new EngineMessage("CROL026E", roleID, invalidServerGroups.toString()));            		        		
			        }
			        
			        //The updated role must be a subset of the logged in user's role
			        boolean subSet = isSubSet(getLoginID(), updatedRole);
		        	if (!subSet) {
		    				throw new AclException(new EngineMessage("CROL027E"));
		        	}
		        	
		            oldRole = (Role) (RolesTable.get(roleID));
					logger.info("ACL Service.updateRole()...Role ID=" + roleID);
					if (logger.isDebug())
					    logger.debug("ACL Service.updateRole()...Role File=" +
								configDirRoot + Constants.FILE_SEP + ROLES_DIR + Constants.FILE_SEP +
								updatedRole.getRoleID() + ".xml");
					
					RolesTable.put(roleID, updatedRole);
					
					//If role is not restricted, do nothing
					//If it's restricted, add it to server group map
					if( updatedRole.isRestricted() )
						accessControl.updateRoleServerMap(updatedRoleID, false);
						
			        RolesTableBackup = null;
				}	
			}
			catch(Exception ex)
			{
				if(null != RolesTableBackup)
					synchronized (RolesTable) {
						RolesTable.clear();
						RolesTable.putAll(RolesTableBackup);
					}
				
				throw new AclException(new EngineMessage("CROL024E", updatedRoleID),ex);				
				
			}
			
		}
		finally
		{
			RolesTableBackup = null;			
		}
			return updatedRoleID;
	}



	
	boolean isSubSet(String loginID, Role newRole) throws AclException
	{
	    if(loginID == UNKNOWN) {
	        return true;
	    }
        boolean isSubSet = true;
		String loggedInRoleId = accessControl.getRoleForUser(loginID);
	    Role loggedInRole = getRoleObject(loggedInRoleId);
		if (null == loggedInRole) {
			logger.warn("Logged in user's role not found. Loggin ID : " +
					loginID +", Role ID :" + loggedInRoleId);
	   		return false;        		
		}
    	
    	isSubSet = newRole.isSubSetOf(loggedInRole);
    	
    	if(loggedInRole.isRestricted() && !newRole.isRestricted() ){
    		isSubSet = false;
	    }

		return isSubSet;
	}

	boolean isSubSet( String loginID, String roleID ) throws AclException
	{
		Role role = getRoleObject( roleID );
		if (null == role) {
			logger.warn("The role being compared with logged in role is not found for role id " + roleID );
	   		return false;        		
		}
    	
		return isSubSet( loginID, role );
	}
		
    /**
     * Delete the deleted server group from all the roles
     * during server group deletion
     * @param serverGroupID
     * @return list of the roles that were changed
     * @throws AclException
     */
	List deleteSeverGroupFromAllRoles(String serverGroupID) throws AclException {
		List affectedRolesList = new ArrayList();
		synchronized (RolesTable) {
	        IgnoreCaseStringKeyHashMap rolesTableBackup = (IgnoreCaseStringKeyHashMap) RolesTable.clone();
			for (Iterator i = RolesTable.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				Role role = (Role) e.getValue();
				if (null == role)
					continue;
				if(role.isRestricted() && (role.serverGroupExists(serverGroupID))){
					role.deleteServerGroup(serverGroupID);
					try{
						try{
							adapter.update(role);
						} catch (SCCException e1) {
							RolesTable.clear();
							RolesTable.putAll(rolesTableBackup);
							throw new AclException(
									new EngineMessage("CROL030E", serverGroupID, role.getRoleID()), e1);
						}
					}
					catch(AclException ex){
						role.addServerGroup(serverGroupID);
						RolesTable.clear();
						RolesTable.putAll(rolesTableBackup);
						throw new AclException(
								new EngineMessage("CROL030E", serverGroupID, role.getRoleID()), ex);
					}
					
					affectedRolesList.add(role);
					accessControl.updateRoleServerMap(role.getRoleID(), false);
				}
			}// end for
		}// end synch block
		return affectedRolesList;
	}
	
	/**
	 * Returns IDs of all the roles which contain a reference to a certain server group
	 * @param serverGroupID
	 * @return list of IDs of all the roles referencing the server group with the given ID
	 */
	public List getReferencesToServerGroup( String serverGroupID ) {
	    List ids = new ArrayList();
	    synchronized( RolesTable ) {
	        for( Iterator it = RolesTable.entrySet().iterator(); it.hasNext(); ) {
	            Map.Entry e = (Map.Entry) it.next();
	            Role r = (Role) e.getValue();
	            if( r != null && r.serverGroupExists( serverGroupID ) ) {
	                ids.add( r.getRoleID() );
	            }
	        }
	    }
	    return ids;
	}
	

	public static String ROLES_DIR = "roles";	

	public static String USERS_DIR = "users";
	
	public static String ADMIN_USER = "admin";
	
	public static String SECURITY_DIR = "security";

	
}
