/*
 * Implements the access-control MBean contract for the FTP agent with fixed answers and no fields.
 * Mutators and lifecycle methods do nothing, lookups return null, permission and validity checks
 * return true, and restriction and existence checks return false. Because nothing is stored, calls
 * can come in any order and no call changes what a later call returns; a role or user passed to a
 * create method is never visible to the getters.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.AclException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

/**
 * This is the AccessControl implementation for FTP Agent. The methods are
 * stubs that return fixed values.
 *
 */
public class AccessControlFtpAgent implements AccessControlMBean {

	/**
	 * The XML is not parsed, so malformed input raises no AclException, and the returned role ID
	 * is null.
	 */
	@Override
	public String createRole(String aRoleDefXML) throws AclException {
		return null;
	}

	@Override
	public void deleteRole(String aRoleID) throws AclException {

	}

	@Override
	public void updateRole(String aRoleDefXML) throws AclException {

	}

	@Override
	public String getLicensedRole() {
		return null;
	}

	@Override
	public String getRole(String aRoleName) throws AclException {
		return null;
	}

	@Override
	public String getRoleForUser(String aUserId) throws AclException {
		return null;
	}

	@Override
	public List getRoleList() {
		return null;
	}

	@Override
	public Map getRoleTable() {
		return null;
	}

	/**
	 * Reports every role as unrestricted, including IDs that getRole cannot find.
	 */
	@Override
	public boolean isRoleRestricted(String aRoleID) throws AclException {
		return false;
	}

	@Override
	public Role getRoleObject(String aRoleID) {
		return null;
	}

	@Override
	public String createUser(String anUserDefXml) throws AclException {
		return null;
	}

	@Override
	public void updateUser(String anUserDefXml) throws AclException {

	}

	@Override
	public void deleteUser(String aUserID) throws AclException {

	}

	@Override
	public void updateUserPassword(String aPassword) throws AclException {

	}

	/**
	 * Reports no users for any role, which matches getUserList and getUserMap returning null.
	 */
	@Override
	public boolean userExistsForRole(String aRoleID) throws AclException {
		return false;
	}

	@Override
	public boolean isUserRestricted(String aUserID) throws AclException {
		return false;
	}

	@Override
	public String createServerGroup(String aServerGroupDefXML)
			throws AclException {
		return null;
	}
	
        /**
         * The cluster-event flag is ignored, so this overload behaves exactly like the
         * single-argument one.
         */
        @Override
    	public String createServerGroup(String aServerGroupDefXML, boolean fromClusterEvent)
	            throws AclException {
    	return null;
        }

	@Override
	public void updateServerGroup(String aServerGroupDefXML) throws AclException {

	}

	@Override
	public void deleteServerGroup(String aServerGroupId) throws AclException {

	}
	
        /**
         * As with creation, the cluster-event flag makes no difference and nothing is deleted.
         */
        @Override
    	public void deleteServerGroup(String aServerGroupId, boolean fromClusterEvent) throws AclException {
    	}

	@Override
	public List getServerGroupList() {
		return null;
	}

	@Override
	public Map getServerGroupTable() {
		return null;
	}

	/**
	 * No group holds any server here, so every search value, including null, gives false.
	 */
	@Override
	public boolean doesServerExistInServerGroup(String aSearchValue) {
		return false;
	}

	@Override
	public List getAllServerGroupsForServer(String aServerId) {
		return null;
	}

	@Override
	public String getServerGroup(String aServerGroupId) throws AclException {
		return null;
	}

	@Override
	public void deleteServerFromAllServerGroups(String aServerId) {

	}

	@Override
	public List getServersForRole(String aRoleID) {
		return null;
	}

	@Override
	public List getServerGroupsForRole(String aRoleID) {
		return null;
	}

	@Override
	public List getServersForServerGroup(String aServerGroup) {
		return null;
	}

	@Override
	public List getUserList() {
		return null;
	}

	@Override
	public Map getUserMap() {
		return null;
	}

	@Override
	public String getUser(String aLoginID) {
		return null;
	}

	/**
	 * Grants access without reading any argument, so null login IDs, service names or object names
	 * also return true.
	 */
	@Override
	public boolean isAllowed(String aLoginID, String serviceName,
			ObjectName objectName) {
		return true;
	}

	/**
	 * Returns true for any role, service and operation, including role IDs that getRoleObject
	 * cannot resolve.
	 */
	@Override
	public boolean isAllowedForRole(String aRoleID, String serviceName,
			String operation) {
		return true;
	}

	@Override
	public String printAllUsers() {
		return null;
	}

	/**
	 * Every ID counts as an administrator, even one for which getUser returns null.
	 */
	@Override
	public boolean isAdminUser(String anID) {
		return true;
	}

	@Override
	public byte[] encryptPassword(byte[] somePassword) throws AclException {
		return somePassword;
	}

	@Override
	public String encryptEncodeString(String clearPassword, boolean encode)
			throws AclException {
		return clearPassword;
	}

	@Override
	public byte[] decryptPassword(byte[] somePassword, boolean isEncoded)
			throws AclException {
		return somePassword;
	}

	@Override
	public byte[] decryptPassword(String somePassword, boolean isEncoded)
			throws AclException {
		return somePassword.getBytes();
	}

	/**
	 * Both overloads accept any server ID for any user without a lookup.
	 */
	@Override
	public boolean validServerForUser(String aServerID) {
		return true;
	}

	@Override
	public boolean validServerForUser(String aRoleID, String aServerID) {
		return true;
	}

	/**
	 * The lists are never read, so null or empty lists also count as authorised.
	 */
	@Override
	public boolean validServerGroupsForUser(String loginID,
			List pServerGroupsList) {
		return true;
	}

	@Override
	public boolean validServerGroupsForUser(List pServerGroupsList) {
		return true;
	}

	@Override
	public boolean validServersForUser(String loginID, List pServersList) {
		return true;
	}

	@Override
	public boolean validServersForUser(List pServersList) {
		return true;
	}

	/**
	 * Returns null rather than a list, so callers that iterate the result must check for null
	 * first.
	 */
	@Override
	public List getServersForServerGroups(List pServerGroupsList) {
		return null;
	}

	/**
	 * A fixed non-null login ID, the same for every caller, since no authenticated session is
	 * tracked.
	 */
	@Override
	public String getLoginID() {
		return "unknown";
	}

	@Override
	public String getUserReport(String someParams) {
		return null;
	}

	@Override
	public boolean isServerValidForRole(String roleStr, String serverStr) {
		return true;
	}

	@Override
	public boolean isExtendedAuthAllowed() {
		return true;
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * The state code and isStarted are independent: this gives 0 while isStarted gives true.
	 */
	@Override
	public int getState() {
		return 0;
	}

	@Override
	public String getStateString() {
		return null;
	}

	@Override
	public String printMemoryUsage() {
		return null;
	}

	@Override
	public String getServiceId() {
		return null;
	}

	@Override
	public String printMemoryUsageWithNoGC() {
		return null;
	}

	/**
	 * The configuration path is never read, so a missing or invalid path causes no exception.
	 */
	@Override
	public void initBasicService(String aDescription,
			String aPathToServiceConfiguration, String aServiceType)
			throws Exception {

	}

	@Override
	public void startBasicService(String aServiceType) throws Exception {

	}

	@Override
	public void stopBasicService() {

	}

	@Override
	public void destroyBasicService() {

	}

	/**
	 * Returns true before startBasicService and after stopBasicService alike.
	 */
	@Override
	public boolean isStarted() {
		return true;
	}

	@Override
	public boolean isRestrictedUser() {
		return false;
	}

	@Override
	public boolean isRestrictedUser(String userID) {
		return false;
	}

	@Override
	public String getServiceDef() {
		return null;
	}

	/**
	 * The definition is discarded; getServiceDef still returns null afterwards.
	 */
	@Override
	public void setServiceDef(String serviceDefinition) {

	}

	@Override
	public String getActiveUserList(String format) {
		return null;
	}

	/**
	 * Any method signature, such as a transfer-creation call, is allowed for any login ID.
	 */
	@Override
	public boolean isAllowed(String aLoginID, String aMethodDesc) {
		return true;
	}

	@Override
	public boolean isAllowed(String theMethodAndObj) {
		return true;
	}

	@Override
	public boolean isDvgRestrictedUser(String aUserID) {
		return false;
	}

	@Override
	public List getDvgsForUser(String aUserID) {
		return null;
	}

	/**
	 * Every per-type system server group ID in this class is null.
	 */
	@Override
	public String getCDServerGroupID() {
		return null;
	}

	@Override
	public String getCEServerGroupID() {
		return null;
	}

	@Override
	public String getCXServerGroupID() {
		return null;
	}

	@Override
	public String getB2BServerGroupID() {
		return null;
	}

	@Override
	public String getAdhocServerGroupID() {
		return null;
	}

	@Override
	public String getFTPServerGroupID() {
		return null;
	}

	@Override
	public String getCD400ServerGroupID() {
		return null;
	}

	@Override
	public String getCDHPNonstopServerGroupID() {
		return null;
	}

    @Override
    public String getCDWindowsServerGroupID() {
        return null;
    }

    @Override
    public String getCDUNIXServerGroupID() {
        return null;
    }

    @Override
    public String getCDZosServerGroupID() {
        return null;
    }

	/**
	 * Returns null rather than a set, so a caller that calls contains on the result must check for
	 * null first.
	 */
	@Override
	public Set<String> getSystemServerGroupIDs() {
		return null;
	}

	@Override
	public String getMQMFTServerGroupID() {
		return null;
	}

	@Override
	public String getServerGroupProperties(String aServerGroupId) throws AclException {
		return null;
	}
	
    @Override
    public String getRoleApi(String aRoleName) throws AclException {
        return null;
    }

    @Override
    public Map getRoleTableApi() {
        return null;
    }

    @Override
    public Map getUserMapApi() {
        return null;
    }

    @Override
    public String getUserApi(String aLoginID) {
        return null;
    }

    /**
     * The service type is ignored and no system group is changed.
     */
    @Override
    public void updateSystemServerGroup(String serviceType) throws AclException {
    }
    
    @Override
    public void updateServerGroup(String aServerGroupDefXML, boolean fromClusterEvent) throws AclException {
    }

    /**
     * Returns null without throwing, even though no initialisation is ever performed.
     */
    @Override
    public List<String> getServerGroupIDs() throws Exception {
        return null;
    }
    
    @Override
    public void dumpJVMHeap() {
    }
    
    /**
     * Per the interface contract, 0 means sessions never expire from inactivity; this holds for
     * any token, including null.
     */
    @Override
    public int getConsoleTimeoutInterval(String sessionToken)  throws CCException {
    	return 0;
    }
    
    /**
     * Returns 0 for any session token.
     */
    @Override
    public int getConsoleTimeoutWarningInterval(String sessionToken) throws CCException {
    	return 0;
    }
    
    /**
     * Returns null, not a list of type codes, so a per-server type check must handle null before
     * calling contains.
     */
    @Override
    public List<Integer> getServerTypesForRole(String aRoleID) {
    	return null;
    }

	@Override
	public Set<String> getActiveUserIDs() {
		return null;
	}

	@Override
	public Set<String> getActiveRoleIDs() {

		return null;
	}

	@Override
	public List getDvgsForRole(String aRoleID) {
		return null;
	}

	@Override
	public String getSSPServerGroupID() {
		return null;
	}

	@Override
	public List<String> getRoleIDs() {
		return null;
	}

	@Override
	public User getUserObject(String aLoginID) {
		return null;
	}

    @Override
    public String getLinktoWebClient(String shortDestUrl) {
        return null;
    }

    @Override
    public String getLinktoWebClientWithFilter(String shortDestUrl, String key, String filter) {
        return null;
    }
    
	/**
	 * No token is produced for any login ID.
	 */
	@Override
	public String generateToken(String aLoginID) {
		return null;
	}

	/**
	 * The interface uses null to mean an invalid token, so every token, including one from
	 * generateToken, is treated as invalid.
	 */
	@Override
	public String verifyToken(String token) {
		return null;
	}

    /**
     * Gives the same answer as isExtendedAuthAllowed and never throws, although Exception is
     * declared.
     */
    @Override
    public boolean isExtendedAuthAllowedNoLockCheck() throws Exception {
        return true;
    }

}
