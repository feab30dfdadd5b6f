/*
 * Stands in for the access-control service without holding any state or consulting any user, role
 * or server-group data. Lookups and create methods return null and mutators do nothing. Permission
 * and validity checks answer true, and restriction checks answer false. Password methods hand
 * their input back unchanged. Because lists and maps come back as null rather than empty, callers
 * that iterate results must test for null first.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.scc.common.AclException;

import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * A "no-op" implementation of AccessControlMBean; using this agent, no security is enforced.
 */
public class AccessControlFtpAgent implements AccessControlMBean {
	
	/**
	 * Returns null instead of a new role ID, and nothing is stored, so a later getRole or
	 * getRoleList finds nothing.
	 */
	public String createRole(String roleDefXml) throws AclException {
		return null;
	}

	public void deleteRole(String roleID) throws AclException {
	}

	public void updateRole(String roleDefXml) throws AclException {
	}

	public String getLicensedRole() {
		return null;
	}

	public String getRole(String roleID) throws AclException {
		return null;
	}

	public String getRoleForUser(String userID) throws AclException {
		return null;
	}

	/**
	 * Null, not an empty list; code that loops over the result without a null check gets a
	 * NullPointerException.
	 */
	public List getRoleList() {
		return null;
	}

	public Map getRoleTable() {
		return null;
	}

	public boolean isRoleRestricted(String roleID) throws AclException {
		return false;
	}

	public Role getRoleObject(String roleID) {
		return null;
	}

	public String createUser(String userDefXml) throws AclException {
		return null;
	}

	public void updateUser(String userDefXml) throws AclException {
	}

	public void deleteUser(String userId) throws AclException {
	}

	public void updateUserPassword(String password) throws AclException {
	}

	public boolean userExistsForRole(String roleId) throws AclException {
		return false;
	}

	public boolean isUserRestricted(String userID) throws AclException {
		return false;
	}

	public String createServerGroup(String groupDefXml) throws AclException {
		return null;
	}

	public void updateServerGroup(String groupDefXml) throws AclException {
	}

	public void deleteServerGroup(String groupId) throws AclException {
	}

	public List getServerGroupList() {
		return null;
	}

	public Map getServerGroupTable() {
		return null;
	}

	public boolean doesServerExistInServerGroup(String server) {
		return false;
	}

	public List getAllServerGroupsForServer(String serverId) {
		return null;
	}

	public String getServerGroup(String serverGroupId) throws AclException {
		return null;
	}

	public void deleteServerFromAllServerGroups(String serverId) {
	}

	public List getServersForRole(String roleID) {
		return null;
	}

	public List getServerGroupsForRole(String roleID) {
		return null;
	}

	public List getServersForServerGroup(String groupID) {
		return null;
	}

	public List getUserList() {
		return null;
	}

	public Map getUserMap() {
		return null;
	}

	public String getUser(String userID) {
		return null;
	}

	/**
	 * Answers true whatever the user, method or MBean name. isAllowedForRole and the one- and
	 * two-argument isAllowed overloads answer the same way.
	 */
	public boolean isAllowed(String userId, String methodName, ObjectName objectName) {
		return true;
	}

	public boolean isAllowedForRole(String roleID, String methodName, String serviceName) {
		return true;
	}

	public String printAllUsers() {
		return null;
	}

	/**
	 * Every user ID, including null, is reported as an administrator.
	 */
	public boolean isAdminUser(String userID) {
		return true;
	}

	/**
	 * Hands back the same array object, so the result is the input bytes. encryptEncodeString and
	 * the byte-array decryptPassword also return their input and ignore their boolean flag.
	 */
	public byte[] encryptPassword(byte[] password) throws AclException {
		return password;
	}

    public String encryptEncodeString(String password, boolean isTimeLimit) throws AclException {
        return password;
    }
    
    public byte[] decryptPassword(byte[] password, boolean b64Encoded) throws AclException {
    	return password;
    }

	/**
	 * String.getBytes() encodes with the platform default charset, so the bytes can differ between
	 * machines for non-ASCII text. A null password throws NullPointerException.
	 */
	public byte[] decryptPassword(String password, boolean decodeSpace) throws AclException {
		return password.getBytes();
	}

	/**
	 * Server and server-group validity checks never read their arguments, so null IDs and empty or
	 * null lists are all accepted.
	 */
	public boolean validServerForUser(String serverID) {
		return true;
	}

	public boolean validServerForUser(String userID, String serverID) {
		return true;
	}

	public boolean validServerGroupsForUser(String userID, List serverGroups) {
		return true;
	}

	public boolean validServerGroupsForUser(List serverGroups) {
		return true;
	}

	public boolean validServersForUser(String userID, List servers) {
		return true;
	}

	public boolean validServersForUser(List servers) {
		return true;
	}

	public List getServersForServerGroups(List serverGroups) {
		return null;
	}

	/**
	 * Returns the fixed text "unknown" rather than null, unlike the other string getters here.
	 */
	public String getLoginID() {
		return "unknown";
	}

	public String getUserReport(String tz) {
		return null;
	}

	public boolean isServerValidForRole(String roleID, String serverID) {
		return true;
	}

	public boolean isExtendedAuthAllowed() {
		return true;
	}

	public String getName() {
		return null;
	}

	/**
	 * Stays 0 while isStarted reports true, because the lifecycle methods below change nothing.
	 */
	public int getState() {
		return 0;
	}

	public String getStateString() {
		return null;
	}

	public String printMemoryUsage() {
		return null;
	}

	public String getServiceId() {
		return null;
	}

	public String printMemoryUsageWithNoGC() {
		return null;
	}

	/**
	 * The lifecycle methods ignore their arguments and never throw, although they declare
	 * Exception.
	 */
	public void initBasicService(String configDir, String fullPathToConfigFile, String serviceDef) throws Exception {
	}

	public void startBasicService(String serviceDef) throws Exception {
	}

	public void stopBasicService() {
	}

	public void destroyBasicService() {
	}

	public boolean isStarted() {
		return true;
	}

	public boolean isRestrictedUser() {
		return false;
	}

	public boolean isRestrictedUser(String userID) {
		return false;
	}

	public String getServiceDef() {
		return null;
	}

	/**
	 * The value is discarded, so getServiceDef keeps returning null after this call.
	 */
	public void setServiceDef(String serviceDef) {
	}

	public String getActiveUserList(String tz) {
		return null;
	}

	public boolean isAllowed(String userId, String permissionObject) {
		return true;
	}

	public boolean isAllowed(String permissionObject) {
		return true;
	}

	public boolean isDvgRestrictedUser(String userID) {
		return false;
	}

}
