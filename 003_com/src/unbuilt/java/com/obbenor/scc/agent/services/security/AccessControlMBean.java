/*
 * Declares the access-control management contract, on top of the IBasicService contract it
 * extends. It covers roles, users, server groups, permission checks, password encryption and
 * hashing, session tokens, console timeouts and statistics. Many lookups return raw List or Map
 * types, so element types are not checked by the compiler. AccessControlFtpAgent implements it
 * with fixed answers.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

public interface AccessControlMBean extends IBasicService
{
    /**
     * The role create, update and delete methods declare AclException, so callers through this
     * interface must catch or declare it.
     */
    public abstract String createRole(String roleString) throws com.obbenor.scc.common.AclException;


    public abstract void deleteRole(String roleID) throws AclException;


    public abstract void updateRole(String roleXmlSpec) throws AclException;

    public abstract String getLicensedRole();


    public abstract String getRole(String roleID) throws AclException;

    /**
     * Has the same signature as getRole.
     */
    public abstract String getRoleApi(String roleId) throws AclException;

    public abstract String getRoleForUser(String userID) throws AclException;


    public abstract List getRoleList();

    /**
     * Typed as List<String>, unlike the raw getRoleList.
     */
    public abstract List<String> getRoleIDs();


    public abstract Map getRoleTable();
    
    public abstract Map getRoleTableApi();


    public abstract boolean isRoleRestricted(String roleID) throws AclException;


    public abstract Role getRoleObject(String roleID);


    public abstract String createUser(String userXmlSpec) throws AclException;


    public abstract void updateUser(String userXmlSpec) throws AclException;


    public abstract void deleteUser(String userID) throws AclException;


    public abstract void updateUserPassword(String passwordXmlSpec) throws AclException;


    public abstract boolean userExistsForRole(String roleID) throws AclException;


    public abstract boolean isUserRestricted(String userID) throws AclException;


    public abstract String createServerGroup(String serverGroupString) throws AclException;


    public abstract String createServerGroup(String serverGroupXmlString, boolean fromClusterEvent) throws AclException;


    public abstract void updateServerGroup(String serverXmlSpec) throws AclException;


    public abstract void updateSystemServerGroup(String serviceType) throws AclException;

    /**
     * The stub names this parameter xml_body rather than serviceType. Overrides match by position
     * and type only, so the names do not affect binding.
     */
    public abstract void updateSystemServerGroup(String serviceType, boolean fromClusterEvent) throws AclException;

    public abstract void updateServerGroup(String serverXmlSpec, boolean fromClusterEvent) throws AclException;

    
    public abstract void deleteServerGroup(String ServerGroupID) throws AclException;


    public abstract void deleteServerGroup(String ServerGroupID, boolean silent) throws AclException;


    public abstract List getServerGroupList();


    public abstract Map getServerGroupTable();


    /**
     * Declares the broad Exception, so callers must handle any checked exception.
     */
    public abstract List<String> getServerGroupIDs() throws Exception;


    public abstract boolean doesServerExistInServerGroup(String serverID);


    public abstract List getAllServerGroupsForServer(String serverID);


    public abstract String getServerGroup(String groupID) throws AclException;
    
    
    public abstract String getServerGroupProperties(String serverGroupId) throws AclException;


    /**
     * Declares no checked exception, unlike both deleteServerGroup overloads.
     */
    public abstract void deleteServerFromAllServerGroups(String serverID);


    public abstract List<Integer> getServerTypesForRole(String roleID);

    
    public abstract List getServersForRole(String roleID);


    public abstract List getServerGroupsForRole(String roleID);


    public abstract List getServersForServerGroup(String groupID);


    public abstract List getUserList();


    public abstract Map getUserMap();
    

    public abstract Map getUserMapApi();
    
    
    public abstract String getUser(String userID);

    public abstract User getUserObject(String userId);
    
    public abstract String getUserApi(String userId);


    /**
     * The three isAllowed overloads differ by arity and parameter types; the stub returns true
     * from each.
     */
    public abstract boolean isAllowed(String scPermittedObject);


    public abstract boolean isAllowed(String sessionID, String scPermittedObject);


    /**
     * The resource is a JMX ObjectName. The stub names the second parameter identifier, which
     * binds positionally like action.
     */
    public abstract boolean isAllowed(String sessionID, String action, ObjectName resource);


    public abstract boolean isAllowedForRole(String roleID, String action, String identifier);


    public abstract String printAllUsers();


    public abstract boolean isAdminUser(String userID);


    public abstract byte[] encryptPassword(byte[] unencryptedPassword) throws AclException;


    public abstract String encryptEncodeString(String unencryptedPassword, boolean isCPassword) throws AclException;


    public abstract byte[] decryptPassword(byte[] encryptedPassword, boolean decode) throws AclException;


    /**
     * The decryptPassword overloads differ only by the first parameter's type, so
     * decryptPassword(null, flag) with a bare null literal fails to compile as ambiguous.
     */
    public abstract byte[] decryptPassword(String encodedPassword, boolean isCPassword) throws AclException;


    /**
     * The one-argument validServerForUser and the list-only valid*ForUser overloads take no user
     * ID.
     */
    public abstract boolean validServerForUser(String serverID);


    public abstract boolean validServerForUser(String userID, String serverID);


    public abstract boolean validServerGroupsForUser(String userID, List privilegeList);


    public abstract boolean validServerGroupsForUser(List privilegeList);


    public abstract boolean validServersForUser(String userID, List privilegeList);


    public abstract boolean validServersForUser(List privilegeList);


    public abstract List getServersForServerGroups(List serverGroupList);


    public abstract String getLoginID();


    public abstract String getUserReport(String datestamp);


    public abstract boolean isServerValidForRole(String serverID, String serverConfig);


    /**
     * Declares Exception, which callers through the interface must handle even when the
     * implementation narrows it away.
     */
    public abstract boolean isExtendedAuthAllowed() throws Exception;


	/**
	 * Interface methods are implicitly public and abstract, so omitting abstract here changes
	 * nothing.
	 */
	public boolean isExtendedAuthAllowedNoLockCheck() throws Exception;


    public abstract boolean isRestrictedUser();


    public abstract String getActiveUserList(String datestamp);


    /**
     * Overloads the no-argument isRestrictedUser with an explicit userID.
     */
    public abstract boolean isRestrictedUser(String userID);


    public abstract boolean isDvgRestrictedUser(String userID);


    public abstract List getDvgsForUser(String userID);
    
    
    public abstract List getDvgsForRole(String roleID);

    
    /**
     * Each of these getters returns a single system server-group ID. getSystemServerGroupIDs
     * returns them as a set.
     */
    public abstract String getCDServerGroupID();
    

    public abstract String getCEServerGroupID();

    
    public abstract String getCXServerGroupID();

    
    public abstract String getB2BServerGroupID();

    
    public abstract String getAdhocServerGroupID();

    
    public abstract String getFTPServerGroupID();

    
    public abstract String getCD400ServerGroupID();

    
    public abstract String getCDHPNonstopServerGroupID();
    
    
    public abstract String getCDWindowsServerGroupID();


    public abstract String getCDUNIXServerGroupID();


    public abstract String getCDZosServerGroupID();

    
    public abstract String getMQMFTServerGroupID();

    
    public abstract String getSSPServerGroupID();

    
    public abstract Set<String> getSystemServerGroupIDs();


	public abstract Map<String, String> hashThisUserPassword(String user, String password) throws AclException;
	
	/**
	 * Declares CCException as well as AclException. The stub's override declares only
	 * AclException, which Java allows because an override may throw fewer checked exceptions.
	 */
	public abstract Map<String, String> getUsersCurrentPasswordHash(String user) throws AclException, CCException;

	/**
	 * The stub names this parameter userID; binding is by position, so either name receives the
	 * same value.
	 */
	public int getConsoleTimeoutInterval(String sessionID) throws CCException;
	public int getConsoleTimeoutWarningInterval(String sessionID) throws CCException;


	/**
	 * With no modifiers, these declarations are still public and abstract because they sit in an
	 * interface.
	 */
	Set<String> getActiveUserIDs(); 


	Set<String> getActiveRoleIDs();
	

	String getLinktoWebClient(String shortDestUrl);

	/**
	 * The stub names the last two parameters key and protocol; only order and type matter.
	 */
	String getLinktoWebClientWithFilter(String shortDestUrl, String token, String blocked);


	/**
	 * Neither token method declares a checked exception, so failures must surface through the
	 * return value or unchecked exceptions.
	 */
	public String generateToken(String user);


	public String verifyToken(String token);
	

	/**
	 * Returns statistics as a String, while writeStatsToLog returns nothing.
	 */
	public String displayStats();
	
	
	public void writeStatsToLog();
}
