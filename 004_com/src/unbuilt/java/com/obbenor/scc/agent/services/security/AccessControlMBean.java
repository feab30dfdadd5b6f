/*
 * Declares the access-control service: managing roles, users and server groups, permission and
 * server-validity checks, and password encryption and decryption. It extends IBasicService, which
 * supplies the lifecycle and service-definition members. Create and update methods take a whole
 * definition as one string, and create methods return a string. Many checks come in pairs, with
 * and without an explicit user ID.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Access control service based on users, roles and server groups.
 */
public interface AccessControlMBean extends IBasicService {
	
	/**
	 * The role is identified only through the definition string, both here and in updateRole,
	 * while deleteRole and getRole take the ID directly.
	 */
	public String createRole(String roleDefXml) throws AclException;

	public void deleteRole(String roleID) throws AclException;

	public void updateRole(String roleDefXml) throws AclException;

	public String getLicensedRole();

	public String getRole(String roleID) throws AclException;
	
	public String getRoleForUser(String userID) throws AclException;
	
	public List getRoleList();
	
	public Map getRoleTable();
	
	public boolean isRoleRestricted(String roleID) throws AclException;
	
	public Role getRoleObject(String roleID);

	public String createUser(String userDefXml) throws AclException;

	public void updateUser(String userDefXml) throws AclException;
	
	public void deleteUser(String userId) throws AclException;
	
	/**
	 * Takes only the new password, with no user ID parameter.
	 */
	public void updateUserPassword(String password) throws AclException;
	
	public boolean userExistsForRole(String roleId) throws AclException;
	
	public boolean isUserRestricted(String userID) throws AclException;

	public String createServerGroup(String groupDefXml) throws AclException;

	public void updateServerGroup(String groupDefXml) throws AclException;
	
	public void deleteServerGroup(String groupId) throws AclException;
	
	public List getServerGroupList();
	
	public Map getServerGroupTable();
	
	public boolean doesServerExistInServerGroup(String server);
	
	public List getAllServerGroupsForServer(String serverId);
	
	public String getServerGroup(String serverGroupId) throws AclException;
	
	public void deleteServerFromAllServerGroups(String serverId);

	public List getServersForRole(String roleID);
	
	public List getServerGroupsForRole(String roleID);
	
	public List getServersForServerGroup(String groupID);

	public List getUserList();
	
	public Map getUserMap();
	
	public String getUser(String userID);
	
	/**
	 * The three isAllowed overloads take a permission string alone, a user ID plus that string, or
	 * a user, a method name and a JMX ObjectName. Implementations may name the parameters
	 * differently, since Java matches by type.
	 */
	public boolean isAllowed(String objectName);
	
	public boolean isAllowed(String userID,String objectName);
	
	public boolean isAllowed(String userID,String methodName,ObjectName onObjName);
	
	public boolean isAllowedForRole(String roleID, String methodName, String onObjName);

	public String printAllUsers();
	
	public boolean isAdminUser(String userID);
	
	/**
	 * Each password method declares AclException. The two decryptPassword overloads differ only in
	 * whether the first argument is a byte array or a String.
	 */
	public byte[] encryptPassword(byte[] password) throws AclException;

	public String encryptEncodeString(String password, boolean b64Encode) throws AclException;
	
	public byte[] decryptPassword(byte[] password, boolean b64Encode) throws AclException;
	
	public byte[] decryptPassword(String password, boolean b64Encode) throws AclException;
	
	/**
	 * The validServer… methods come in pairs; one form takes an explicit userID and the other has
	 * no user parameter.
	 */
	public boolean validServerForUser(String serverID);
	
	public boolean validServerForUser(String userID,String serverID);
	
	public boolean validServerGroupsForUser(String userID,List groupIDs);
	
	public boolean validServerGroupsForUser(List groupIDs);
	
	public boolean validServersForUser(String userID,List serverIDs);
	
	public boolean validServersForUser(List serverIDs);
	
	public List getServersForServerGroups(List groupIDs);
	
	public String getLoginID();
	
	public String getUserReport(String tz);
	
	public boolean isServerValidForRole(String roleID,String serverID);
	
	/**
	 * The only method here declaring a plain checked Exception. Implementations may drop the
	 * throws clause, as AccessControlFtpAgent does.
	 */
	public boolean isExtendedAuthAllowed() throws Exception;
	
	public boolean isRestrictedUser();
	
	public String getActiveUserList(String tz);
	
	public boolean isRestrictedUser(String userID);
	
	public boolean isDvgRestrictedUser(String userID);
}
