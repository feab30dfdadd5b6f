package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * The RoleMgr class is a repository for all <code>Role</code> objects and provides method for
 * role CRUD management as well as specific functions for role validation.
 *
 *
 */
public class RoleMgr {

//Statics

    public static String ROLES_DIR = "roles";
    public static String USERS_DIR = "users";
    public static String ADMIN_USER = "admin";
    
    public static String SECURITY_DIR ="security";

//----------------------------------------------------------------------------------------------

//Private Statics

    private static final Logger logger = Logger.Factory.getLogger(RoleMgr.class);

    private static AccessControl accessControl = null;
    private static RootPassMgr rootPassMgr = null;

//----------------------------------------------------------------------------------------------

//Private Instance Vars

    private String configDirRoot = null;
    private IgnoreCaseStringKeyHashMap RolesTable = new IgnoreCaseStringKeyHashMap();
    private static Role licensedRole = null;
    private static RoleMgr roleMgr;

//----------------------------------------------------------------------------------------------

    private static HashMap MethodsToRoleMap = new HashMap();
    private static final String UNKNOWN="unknown";

//----------------------------------------------------------------------------------------------

//Constructors

    /**
     *
     * Constructs an instance of the RoleMgr that is used for management of roles.
     *
     * @param aclControl - referece to calling AccessConrol object
     *
     * @param configDir - Top level directory of where data files are stored
     *
     * @throws AclException
     *
     */
    public RoleMgr(AccessControl aclControl,  String configDir) throws AclException {

        accessControl = aclControl;
        configDirRoot = configDir;
        roleMgr = this;

    }//End Constructor

//----------------------------------------------------------------------------------------------

//Methods
    static RoleMgr getInstance() {
        return roleMgr;
    }

    /**
     * Initializes the Role Manager.  This occurs by:<br/>
     *    1. reading role definitions from disk<br/>
     *    2. storing role definitions in appropriate service objects
     *
     * @throws AclException
     *
     */
void initialize() throws AclException {


        //Load roles
        loadRoles();
        OperationsToRoleMap operationsToRoleMap = new OperationsToRoleMap(configDirRoot);
        MethodsToRoleMap = (HashMap)operationsToRoleMap.processOperationsToRoleMap();

        licensedRole = new Role(accessControl.getLicensedRole());

    }//End initialize

//----------------------------------------------------------------------------------------------

    /**
     * Goes through all roles and determines whether a given server group is referenced on a role.
     * @param serverGroupID
     */
    public void updateRolesForServerGroup(String serverGroupID) {
        synchronized(RolesTable) {
            Iterator i = RolesTable.entrySet().iterator();
            while(i.hasNext()) {
                Map.Entry e = (Map.Entry)i.next();
                Role role = (Role)e.getValue();
                if(role.isRestricted() && (role.serverGroupExists(serverGroupID) ||
                        ServerGroupMgr.getInstance().hasNestedReference(role.getServerGroups(), serverGroupID))) {
                    accessControl.updateRoleServerMap(role.getRoleID(), false);
                }
            }
        }
    }


    /**
     * Goes through all roles and determines whether a succesfull authorization check
     * for agiven methodName and serviceName.
     *
     * @param roleID
     *
     * @param methodName - This is the name of the method in the api that is being validated
     * for the role and servicename
     *
     * @param serviceName - This is the fully qualified service name whose Api is being validated
     *
     * @return The results of the authorization check
     *
     */
    boolean isAllowedForRole(String roleID, String methodName, String serviceName) {

        if(logger.isDebug()) logger.debug("RoleMgr.isAllowedForRole("+roleID+", "+methodName+", "+serviceName+")");

        if (null == serviceName || serviceName.equals("")
                || null == methodName || methodName.equals("")
                || null == roleID || roleID.equals("")) {
            return true;
        }

        Role role = (Role)RolesTable.get(roleID);
        if(logger.isDebug()) logger.debug("RoleMgr.isAllowedForRole() role="+role);

        if (null == role) {
            return true;
        }

        String authKey = serviceName+methodName;

        OpsToRoleMapEntry opsToRoleMapEntry = (OpsToRoleMapEntry)MethodsToRoleMap.get(authKey);

        if (null == opsToRoleMapEntry) {
            // check for the methodName with All
            authKey = "All"+methodName;
            opsToRoleMapEntry = (OpsToRoleMapEntry)MethodsToRoleMap.get(authKey);

            if (null == opsToRoleMapEntry){
                // fall back to the plain methodName
                authKey = methodName;
                opsToRoleMapEntry = (OpsToRoleMapEntry)MethodsToRoleMap.get(authKey);
            }
        }

        if(logger.isDebug()) logger.debug("RoleMgr.isAllowedForRole() operation="+opsToRoleMapEntry);

        if (null != opsToRoleMapEntry) {

        	if(logger.isDebug()) logger.debug("RoleMgr.isAllowedForRole() isAllowed="+role.isAllowed(opsToRoleMapEntry));

			if (licensedRole.isAllowed(opsToRoleMapEntry)) {
				boolean grantedRolePermits=role.isAllowed(opsToRoleMapEntry);
				return grantedRolePermits;
			}else{
				logger.info("License does not allow this : "+authKey);
				return false;
			}

        } else {
            //operation not configured in the map
            return true;
        }

    }//End isAllowedForRole

//----------------------------------------------------------------------------------------------

    /**
     * Returns a <code>Map</code> of <code>Role</code> IDs and <code>Role</code> objects
     * in the current system
     *
     * @return - <code>Map</code> encapsulating the defined <code>Role</code> objects;
     *           empty <code>Map</code> is returned if no roles are defined
     *
     */
    Map getRoles() {
        return RolesTable;
    }

//----------------------------------------------------------------------------------------------

    /**
     *
     * Creates a role.
     *
     * @param roleDefXml - Role def xml
     *
     * @return - System generated ID of new role Created
     *
     * @throws AclException
     */
    String createRole(String roleDefXml) throws AclException {

        Role role = null;
        boolean bootStrap = false;

        //Debug
        if (logger.isDebug()) {
            logger.debug("RoleService.createRole()...Role def String=" + roleDefXml);
        } else {
            logger.info("RoleService.createRole...Begin");
        }

        synchronized(RolesTable) {
            try {
                role = buildRole(roleDefXml, bootStrap); // exception if roleName already there
                writeRoleToDisk( role.getRoleID(), role.getRoleDefXml() );
            } catch (Exception re) {
                //Undo
                if(null != role) {
                    RolesTable.remove(role.getRoleID());
                }
                throw new AclException(new EngineMessage("CROL004E", roleDefXml), re);
            }
        }

        if (role.isRestricted()) {
            accessControl.updateRoleServerMap(role.getRoleID(), false);
        }

        return role.getRoleID();

    }//End createRole

	private String getLoginID(){
		String userID =UNKNOWN;
		try{
			if(null!= SCCAgentContext.getSccContextChecker())
			{
			userID =  SCCAgentContext.getSccContextChecker().getLoginID();
				if(null==userID){
					userID=UNKNOWN;
				}
			}
		}catch(Exception e){
			logger.error(e);
		}
		return userID;
	}

//------------------------------------------------------------------------------------------


//----------------------------------------------------------------------------------------------

    /**
     * Determines whether a role has restrictions placed on it.
     *
     * @param roleID - Name of role whose restrictions are being validated.
     *
     * @return - True if there are role restrictions, false otherwise
     *
     * @throws AclException
     */
    boolean isRoleRestricted(String roleID) throws AclException {
        Role role = (Role)RolesTable.get(roleID);
        validateRole(roleID, role);
        return role.isRestricted() || role.isDvgRestricted();
    }//End isRoleRestricted
//----------------------------------------------------------------------------------------------

    /**
     * Retrieves the xml definition of the role with given ID.
     *
     * @param roleID - System generated name of role being retrieved
     * @return - Xml definition of <code>Role</code>
     *
     * @throws AclException
     */
    public String getRole(String roleID) throws AclException {
        String roleDef = null;
        Role role = getRoleObject(roleID);
        if(null == role) {
            logger.warn("Role not found for rold ID :" + roleID); 
            return roleDef;
        } else {
            roleDef = role.getRoleDefXml();
            return roleDef;
        }   
    }//End getRole
//----------------------------------------------------------------------------------------------

    /**
     * Adds a server group to a role.
     *
     * @param roleID - Name of role where serverGroup is being added.
     * @param serverGroup - Name of serverGroup.
     *
     * @throws AclException
     */
    void addServerGroup(String roleID, String serverGroup) throws AclException {
        Role role = getRoleObject(roleID);
        validateRole(roleID, role);

        role.addServerGroup(serverGroup);
        try {
            writeRoleToDisk(roleID, role.getRoleDefXml());
        } catch(AclException ex){
            //undo changes
            role.deleteServerGroup(serverGroup);
            throw new AclException(new EngineMessage("CROL029E", serverGroup, roleID), ex);
        }
    }

    /**
     * Deletes server group from a role.
     *
     * @param roleID - Name of role where serverGroup is being added.
     * @param serverGroup - Name of serverGroup.
     *
     * @throws AclException
     */
    void deleteSeverGroup(String roleID, String serverGroup) throws AclException {
        Role role = getRoleObject(roleID);
        validateRole(roleID, role);
        role.deleteServerGroup(serverGroup);
        try {
            writeRoleToDisk(roleID, role.getRoleDefXml());
        } catch(AclException ex){
            //undo changes
            role.addServerGroup(serverGroup);
            throw new AclException(new EngineMessage("CROL030E", serverGroup, roleID), ex);
        }
    }
    Role getRoleObject(String roleID)
    {
    	Role role=     roleID!=null ? (Role)RolesTable.get(roleID) : null;
    	return role;
    }
    void validateRole(String roleID, Role role) throws AclException {
        if (null == role)
            throw new AclException(new EngineMessage("CROL008E", roleID));
    }
    boolean serverGroupExistsForRole(String roleID, String serverGroupID) throws AclException{
        Role role = getRoleObject(roleID);
        validateRole(roleID, role);

        if(role.isRestricted()) {
            return role.serverGroupExists(serverGroupID);
        } else {
            return true;
        }
    }//End serverGroupExistsForRole

//------------------------------------------------------------------------------------------------

    /**
     * Determine if the serverGroups have been defined in the system.
     *
     * @return
     *      true if the role is not restriced; otherwise false if any server group not found.
     * @throws AclException
     */
    boolean validServerGroupsForRole(String roleID, List serverGroups) throws AclException {
        boolean valid = true;

        Role role = getRoleObject(roleID);
        validateRole(roleID, role);

        if(role.isRestricted()) {
            for(int i=0; i<serverGroups.size(); i++) {
                valid = role.serverGroupExists((String)serverGroups.get(i));
                if(!valid)
                    return valid;
            }
            return valid;
        } else {
            return valid;
        }

    }//End validServerGroupsForRole

//----------------------------------------------------------------------------------------------

    /**
     * Loads all of the role definition files from the roles directory into the RoleMgr.
     * Roles in an old format are written back to disk.
     *
     * @throws AclException
     */
     private void loadRoles() throws AclException {
        boolean bootStrap = true;

        //Get the role definition files
        File rootFile = new File(configDirRoot + File.separator + ROLES_DIR);
        if(!rootFile.isDirectory()){
            logger.error(new EngineMessage("CROL010E", configDirRoot + ROLES_DIR));
            return;
        }

        //Get the role def files
        File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));

        //Use Role to load role definitions
        for(int i = 0; i < files.length; i++) {
            try {
                StringBuffer sbufData = new StringBuffer();
                sbufData = FileUtil.readFile(files[i]);
                String roleString = sbufData.toString();
                Role role = buildRole(roleString, bootStrap);
                String fileName = files[i].getName().toString();
                if(!fileName.substring(0, fileName.lastIndexOf('.')).equals(role.getRoleID())){
                    throw new AclException(new EngineMessage("CROL020E", role.getRoleID()));
                }
//----------------------------------------------------------------------------------------------
                if(role.isRestricted()) {
                    accessControl.updateRoleServerMap(role.getRoleID(), false);
                }		
//----------------------------------------------------------------------------------------------

                if(role.isOldRole()) {
                    writeRoleToDisk(role.getRoleID(), role.getRoleDefXml());
                }
            } catch (Exception e) {
                throw new AclException(new EngineMessage("CROL009E", files[i].toString()), e);
            }
        }
    }//End loadRoles

//------------------------------------------------------------------------------------------

    /**
     * Parses the attributes out of the role definition and stores the role definition.
     * @param roleDefXml
     * @param bootStrap
     * @return
     * @throws AclException
     */
    private Role buildRole(String roleDefXml, boolean bootStrap) throws AclException{

      //Debug
      if (logger.isDebug()) {
          logger.debug("RoleService.buildRole(String roleDefXml...Role def String=" + roleDefXml);
      } else {
          logger.info("RoleService.buildRole(String roleDefXml)");
      }

        //Create role
        Role role = new Role(roleDefXml);

        //Check to see if the role already exists
        String roleID = role.getRoleID();
        if(RolesTable.containsKey(roleID)) {
            throw new AclException(new EngineMessage("CROL006E", roleDefXml));
        }
        //Misc Validation
        Map grantedAuths = role.getGrantedAuths();
        int perm = ((Integer)grantedAuths.get("/role/dvgs")).intValue();
        if(perm == RoleHelper.MANAGE_VAL.intValue() && (role.isRestricted() || role.isDvgRestricted()))
            throw new AclException(new EngineMessage("CROL032E",roleID));

      // if not bootstrap validate server groups
      if (!bootStrap) {
          //List of server groups within the role
          List serverGroupsInRole = role.getServerGroups();
          //Get invalid server groups
          if (serverGroupsInRole.size() > 0) {
          	List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups(serverGroupsInRole);
              if (null!=invalidServerGroups && invalidServerGroups.size()>0)
                 throw new AclException(new EngineMessage("CROL026E", roleID,invalidServerGroups.toString() ));
          }

          //List of visibility groups within the role
          List visibilityGroupsInRole = role.getVisibilityGroups();
          //Get invalid visibility groups
          if (visibilityGroupsInRole.size() > 0) {
              List invalidVisibilityGroups = SCCAgentContext.getVisibilityService().validateVisibilityGroups(visibilityGroupsInRole);
              if (null != invalidVisibilityGroups && invalidVisibilityGroups.size() > 0)
                  throw new AclException(new EngineMessage("CROL041E", roleID,invalidVisibilityGroups.toString() ));
          }

          //check if the duplicate role has enough authority(first authority, then server group)
          boolean subSet = isSubSet(getLoginID(), role);
          if (!subSet)
              throw new AclException(new EngineMessage("CROL027E"));
      }
      //Everything validated add role to RolesTable
      RolesTable.put(roleID, role);

      return role;
    }
//----------------------------------------------------------------------------------------------

    /**
     * Writes a role to disk.
     * @param roleID
     * @param roleDefXml
     * @throws AclException
     */
    private void writeRoleToDisk(String roleID, String roleDefXml) throws AclException {

        logger.info("RoleService.writeRoleToDisk()...Role ID=" + roleID);

        try{
            String roleFile = configDirRoot + Constants.FILE_SEP + ROLES_DIR + Constants.FILE_SEP
                                  + roleID + ".xml";
            logger.debug("ACL Service.writeRoleToDisk...Role File=" + roleFile);
            XMLUtil.writeToFile(roleFile, roleDefXml);

        } catch (Exception ex) {
            throw new AclException(new EngineMessage("CROL012E", roleID), ex);
        }
    }//End writeRoleToDisk

//----------------------------------------------------------------------------------------------
    /**
     * Retrieves a list of role definition XMLs. Only role definitions that the currently
     * logged in user has the rights to view will be returned.
     * @return
     */
    List getRoleList() {

        List roleList = new ArrayList();

        synchronized(RolesTable) {
            Iterator i = RolesTable.entrySet().iterator();
            while(i.hasNext()) {
              Map.Entry e = (Map.Entry)i.next();
              String roleDef = readDefinition(ROLES_DIR, e.getKey().toString());
              try{
                  Role role = new Role(roleDef);
                  if (isSubSet(getLoginID(), role)){
                      roleList.add(roleDef);
                  }

              }catch(AclException e1){
                  logger.error("While building list of roles to return we were unable to create Role from roleDef: "+roleDef, e1);
              }
            }
        }

        return roleList;
    }//End getRoleList

//----------------------------------------------------------------------------------------------

    Map getRoleTable() {

        Map roleTable = new HashMap();

        synchronized(RolesTable) {
            Iterator i = RolesTable.entrySet().iterator();
            while(i.hasNext()) {
                Map.Entry e = (Map.Entry)i.next();
                roleTable.put(e.getKey().toString(), readDefinition(ROLES_DIR, e.getKey().toString()));
            }
        }

        return roleTable;
    }

//----------------------------------------------------------------------------------------------

    String getRoleReport() {

        StringBuffer temp = new StringBuffer();
        temp.append("_User Role,_Role Authority" + Constants.LINE_SEP);

        synchronized(RolesTable) {
            Iterator i = RolesTable.entrySet().iterator();
            while(i.hasNext()) {
                Map.Entry e = (Map.Entry)i.next();
                Role role = (Role)e.getValue();
                temp.append(role.getRoleID() + role.getAuthReport());
            }
        }

        return temp.toString();
    }

//----------------------------------------------------------------------------------------------

    /**
     *
     * Returns the definition for a definition type and definitionID
     *
     * @param definitionDir definition directory.  ACL directories have a fixed meaning.
     * @param definitionID id of the target definition
     * @return definition or null definition cannot be read
     */
    private synchronized String readDefinition(String definitionDir, String definitionID) {

        String definition = null;

        File definitionFile = new File(configDirRoot + File.separator + definitionDir
                                       + File.separator + definitionID + ".xml");
        try{
            if (!definitionFile.exists())
                return null;
            StringBuffer sbufData = new StringBuffer();
            sbufData = FileUtil.readFile(definitionFile);
            definition = sbufData.toString();
        }catch(Exception e){
            logger.error(new EngineMessage("CACL001E", definitionID, definitionFile.toString()), e);
        }

        return definition;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Deletes a role. User Manager class is consulted to ensure that roles are never deleted
     * when in use by one or more users.
     *
     * @param aRoleID
     * @throws AclException
     */
    void deleteRole(String aRoleID) throws AclException {
        Role role = null;
        String roleID = null;
        try
        {
            synchronized(RolesTable) {
                //Check to see if the role exists in memory
                if(!RolesTable.containsKey(aRoleID))
                    throw new AclException(new EngineMessage("CROL021E", aRoleID));

                //Check to see if users exist for the role
                if (UserMgr.getInstance().userExistsForRole(aRoleID))
                    throw new AclException(new EngineMessage("CROL022E", aRoleID));
                role = (Role) RolesTable.get(aRoleID);

                roleID=role.getRoleID(); // once we get the role check for the permissions

                //check if the duplicate role has enough authority(first authority, then server group)
                boolean subSet = isSubSet(getLoginID(), role);
                if (!subSet)
                    throw new AclException(new EngineMessage("CROL027E"));
                //Debug
                if (logger.isDebug())
                    logger.debug("Role def String=" + role.getRoleDefXml());

                RolesTable.remove(roleID);
                try{
                    //Delete the xml role def
                    String roleFilePath = configDirRoot + Constants.FILE_SEP + ROLES_DIR
                                          + Constants.FILE_SEP + role.getRoleID() + ".xml";
                    File roleFile = new File(roleFilePath);
                    if (!roleFile.exists())
                        throw new AclException(new EngineMessage("CROL025E", roleFile.toString(),
                                                                 role.getRoleID()));
                    if (!roleFile.delete())
                        throw new AclException(new EngineMessage("CROL023E", aRoleID));
                } catch (Exception ex) {
                    //Undo
                    if (null != role && !RolesTable.containsKey(aRoleID))
                       RolesTable.put(role.getRoleID(), role);
                    throw new AclException(new EngineMessage("CROL023E", aRoleID), ex);
                }
            }
        }catch(Throwable re){
            throw new AclException(new EngineMessage("CROL023E", aRoleID), re);
        }
        accessControl.updateRoleServerMap(aRoleID, true);
    }//End deleteRole
//----------------------------------------------------------------------------------------------

    /**
     * Update/modify a role
     * @param roleDefXml
     * @return
     * @throws AclException
     */
    String updateRole(String roleDefXml) throws AclException {
        Role oldRole = null;
        String updatedRoleID = null;
        if(logger.isDebug()) logger.debug("ACL Service.upateRole()...Role def String=" + roleDefXml);
        IgnoreCaseStringKeyHashMap RolesTableBackup=null;


        try{
            Role updatedRole = new Role(roleDefXml);
//Misc  Validation
            updatedRoleID = updatedRole.getRoleID();
            Map grantedAuths = updatedRole.getGrantedAuths();
            int perm = ((Integer)grantedAuths.get("/role/dvgs")).intValue();
            if(perm == 7 && (updatedRole.isRestricted() || updatedRole.isDvgRestricted()))
                throw new AclException(new EngineMessage("CROL032E",updatedRoleID));

            synchronized(RolesTable) {
                RolesTableBackup=(IgnoreCaseStringKeyHashMap) RolesTable.clone();

                String roleID = updatedRole.getRoleID();

                //Check to see if role exists
                if(!RolesTable.containsKey(roleID)) {
                    throw new AclException(new EngineMessage("CROL021E", roleID));
                }

                //List of server groups within the role
                List serverGroupsInRole = updatedRole.getServerGroups();
                //Get invalid server groups
                if (serverGroupsInRole.size() > 0) {
                    List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups(serverGroupsInRole);
                    if (null != invalidServerGroups && invalidServerGroups.size() > 0) {
                        throw new AclException(new EngineMessage("CROL026E", roleID, invalidServerGroups.toString()));
                    }
                }
			//check if the duplicate role has enough authority(first authority, then server group)
			boolean subSet = isSubSet(getLoginID(), updatedRole);
			if (!subSet)
				throw new AclException(new EngineMessage("CROL027E"));

			//get old role permissions
                oldRole = (Role) RolesTable.get(roleID);
                //Debug
                logger.info("ACL Service.updateRole()...Role ID=" + roleID);
                if(logger.isDebug())logger.debug("ACL Service.updateRole()...Role File=" + configDirRoot +
                                      Constants.FILE_SEP + ROLES_DIR + Constants.FILE_SEP
                                          + updatedRole.getRoleID() + ".xml");

                // if any part of this fails it is rolled back

                //Remove old role from memory and replace with updated role
                RolesTable.put(roleID, updatedRole);

                //Add the new role def
                writeRoleToDisk(updatedRole.getRoleID(), updatedRole.getRoleDefXml());

//------------------------------------------------------------------------------------------
                if(updatedRole.isRestricted()) {
                    accessControl.updateRoleServerMap(updatedRoleID, false);
                }
//----------------------------------------------------------------------------------------------

                // if reached here is success, and good for GC
                RolesTableBackup=null;
            }//end sync block

        } catch (Exception ex) {
            //undo
			//put back any deleted roles

            if(null != RolesTableBackup && null != oldRole) {
                synchronized(RolesTable) {
                    RolesTable.put(oldRole.getRoleID(), oldRole);
                }
            }
            if(null != oldRole) writeRoleToDisk(oldRole.getRoleID(), oldRole.getRoleDefXml());
            throw new AclException(new EngineMessage("CROL024E", updatedRoleID), ex);
        }finally{
            RolesTableBackup=null; // ready for garbage collector
		}

        //Return the roleID for the updated role
        return updatedRoleID;
    }//End updateRole

//----------------------------------------------------------------------------------------------

    boolean isSubSet(String loginID, Role newRole) throws AclException{

        if (loginID == UNKNOWN)
            return true;

        boolean isSubSet = true;
        //retrieve logged-in user's role permissions
        //get logged in user
        String loggedInRoleId = accessControl.getRoleForUser(loginID);
        Role loggedInRole=getRoleObject(loggedInRoleId);
        if (null==loggedInRole) {
            logger.warn("Logged in user's role not found. Loggin ID : "+ loginID +
            								", Role ID :" + loggedInRoleId );
            return false;
        }

        //check if the created/updated role is a subset of logged-in user's role
        isSubSet = newRole.isSubSetOf(loggedInRole);

        if (loggedInRole.isRestricted() && !newRole.isRestricted())
            isSubSet = false;
        return isSubSet;
    }
    boolean isSubSet(String loginID, String roleID) throws AclException{
        Role role=getRoleObject(roleID);
        if (null==role) {
            logger.warn("The role being compared with logged in role is "+
                    "not found for role id "+ roleID );
            return false;
        }
        return isSubSet(loginID,role);
    }
     /**
     * Removes the specified server group from all restricted roles that reference it.
     *
     * @param serverGroupID
     * @return List of affected roles.
     * @throws AclException
     */
    List deleteSeverGroupFromAllRoles(String serverGroupID) throws AclException{
        List affectedRolesList = new ArrayList();
        synchronized(RolesTable) {
            IgnoreCaseStringKeyHashMap rolesTableBackup = (IgnoreCaseStringKeyHashMap) RolesTable.clone();
            Iterator i = RolesTable.entrySet().iterator();
            while(i.hasNext()) {
                Map.Entry e = (Map.Entry)i.next();
                Role role = (Role)e.getValue();
                if(null!=role && role.isRestricted() && role.serverGroupExists(serverGroupID)) {
                    role.deleteServerGroup(serverGroupID);
                    try {
                        writeRoleToDisk(role.getRoleID(), role.getRoleDefXml());
                    } catch (AclException ex) {
                        //roll back changes made
                        role.addServerGroup(serverGroupID);
                        for (int j = 0; j < affectedRolesList.size(); j++) {
                            Role affected = (Role) affectedRolesList.get(j);
                            affected.addServerGroup(serverGroupID);
                            try {
                                writeRoleToDisk(affected.getRoleID(), affected.getRoleDefXml());
                            } catch (AclException rex) {
                                logger.error(rex);
                            }
                            accessControl.updateRoleServerMap(affected.getRoleID(), false);
                        }
                        throw new AclException(new EngineMessage("CROL030E", serverGroupID, role.getRoleID()), ex);
                    }
                    affectedRolesList.add(role);
                    accessControl.updateRoleServerMap(role.getRoleID(), false);
                }
            }
        }
        return affectedRolesList;
    }

    /**
     * Gets the id's of roles that reference the server group
     *
     * @param serverGroupID The id of the server group
     * @return A list of ids of roles referencing the server group
     */
	public List  getReferencesToServerGroup(String serverGroupID) {
		List ids = new ArrayList();
		synchronized(RolesTable) {
			Iterator i = RolesTable.entrySet().iterator();
			while(i.hasNext()) {
				Map.Entry e = (Map.Entry)i.next();
				Role role = (Role)e.getValue();
				if(role != null && role.serverGroupExists(serverGroupID)) {
					ids.add(role.getRoleID());
				}
			}
		}
		return ids;
	}//End getReferencesToServerGroup



//----------------------------------------------------------------------------------------------


}//End RoleMgr Class
