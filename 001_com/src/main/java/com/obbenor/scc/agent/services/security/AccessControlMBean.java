package com.obbenor.scc.agent.services.security;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

/**
 * This is the AccessControl interface used to provide authorization
 * in SCC. 
 * 
 * AccessControl is responsible for all role and user based access control functionality.
 * Roles are a collection of serviceName/Operation pairs and user permission methods.
 * 
 * When an admin creates a new role, the role is configured with a list of serviceName/Operation pairs
 * and a list of server names.  When an admin creates a new user, he/she must assign a user a
 * role.
 * 
 * The format of a role is: service type,group name,server name;service system object,service object operation
 * 
 * i.e 
 * OrbixFileTransferService,SITM_ORIGINATOR;*,CreateOrbixFileTransfer
 * 
 * This means that for server names of type OrbixFileTransferService AND a group of SITM_ORIGINATOR
 * all system objects are authorized for a CreateOrbixFileTransfer operation.
 * 
 * To denote all server names for a service, * may be used.
 * 
 * A user definition is of the format:
 * login=&lt;login ID&gt;,role=TKM_USER
 *   
 * @see Role
 * @see User
 */
public interface AccessControlMBean extends IBasicService {
	
	/**
	 * IMPORTANT: All create invocations should be from the master analytic engine.
	 */
	String createRole(String aRoleDefXML) throws AclException;
	void deleteRole(String aRoleID) throws AclException;
	void updateRole(String aRoleDefXML) throws AclException;
	String getLicensedRole();
	String getRole(String aRoleName) throws AclException;
	String getRoleApi(String aRoleName) throws AclException;
	String getRoleForUser(String aLoginID) throws AclException;

	/**
	 * Get the String version of all Role definition objects.
	 */
	List getRoleList();

  /**
   * @return a List of Role ID Strings.
   * 
   */
  List<String> getRoleIDs();
  
	/**
	 * Get the map of role objects - keyed by role id.
	 * 
	 * @return a map of role objects - keyed by role id.
	 */
	Map getRoleTable();
	Map getRoleTableApi();

	boolean isRoleRestricted(String aRoleID) throws AclException;
	
	Role getRoleObject(String aRoleName);

	
	String createUser(String anUserDefXml) throws AclException;

	void updateUser(String anUserDefXml) throws AclException;

	void deleteUser(String aLoginID) throws AclException;
	/**
	 * Update admin password. Only admin can change admin password. Others can change their own.
	 */
	void updateUserPassword(String aPassword) throws AclException;

	boolean userExistsForRole(String aRoleID) throws AclException;

	boolean isUserRestricted(String aLoginID) throws AclException;

	String createServerGroup(String aServerGroupDefXML) throws AclException;
	/**
	 * Create a server group, optionally as the result of a cluster event.
	 * 
	 * @param aServerGroupDefXML
	 * @param fromClusterEvent
	 * @return
	 * @throws AclException
	 */
	String createServerGroup(String aServerGroupDefXML, boolean fromClusterEvent) throws AclException;
	
	void updateServerGroup(String aServerGroupDefXML) throws AclException;
	
	/**
	 * Update the server group config.
	 * @param aServerGroupDefXML
	 * @param fromClusterEvent
	 * @throws AclException
	 */
	void updateServerGroup(String aServerGroupDefXML, boolean fromClusterEvent) throws AclException;
	
	/**
	 * Update system server group. Remove server type if no more bindings and
	 * add new server type if binding is not empty.
	 * 
	 * @param serviceType --The service type e.g. OrbixFileTransferService
	 */
	void updateSystemServerGroup(String serviceType) throws AclException;
	
	void deleteServerGroup(String aServerGroupId) throws AclException;
	
	/**
	 * Delete a server group and optionally update a CfgUpdateEvent
	 * 
	 * @param aServerGroupId
	 * @param fromClusterEvent
	 * @throws AclException
	 */
	void deleteServerGroup(String aServerGroupId, boolean fromClusterEvent) throws AclException;
	
	List getServerGroupList();
	
	Map getServerGroupTable();
	
	/**@throws Exception in case not initialized **/
  List<String> getServerGroupIDs() throws Exception;
  
	boolean doesServerExistInServerGroup(String aSearchValue);
	
	List getAllServerGroupsForServer(String aServerId);
	
	String getServerGroup(String aServerGroupId) throws AclException;
	
	String getServerGroupProperties(String aServerGroupId) throws AclException;

	void deleteServerFromAllServerGroups(String aServerId);
	
	/**
	 * Return a list of server type Integers.  An empty list means that no servers are authorized by this role.
	 * 
	 * The way to use this list is for a list of servers, get all the server id info for each server.  Check is
	 * to see if each servers type is in this list.
	 * 
	 * @param aRoleID
	 * @return a list of server type Integers.
	 * 
	 * @see getServersForRole()
	 * 
	 */
	List<Integer> getServerTypesForRole(String aRoleID);
	List getServersForRole(String aRoleID);
	List getServerGroupsForRole(String aRoleID);
	List getServersForServerGroup(String aServerGroup);
	
	List getUserList();
	
	Map getUserMap();
	Map getUserMapApi();

	/**
	 * Get the string user definition for a given user.
	 * 
	 * @param aLoginID a user's login ID
	 * @return the string user definition for a given user.
	 */
	String getUser(String aLoginID);
	
	User getUserObject(String aLoginID);
	
	String getUserApi(String aLoginID);

	boolean isAllowed(String theMethodAndObj);

	/**
	 * Test to see if a user is allowed to perform a given operation on a service.
	 * 
	 * @param aLoginID a user's login ID.
	 * @param serviceName the server's name.
	 * @param objectName the object name.
	 * @return true if the user is allowed to perform the given operation on 
	 * the specified server.
	 */
	boolean isAllowed(String aLoginID, String serviceName, ObjectName objectName);
	
	/**
	 * Test to see if a user is allowed to invoke a method, given by its signature,
	 * i.e. CreateOrbixFileTransfer(String.xml)
	 * 
	 * @param aLoginID
	 * @param aMethodDesc
	 * @return
	 */
	boolean isAllowed(String aLoginID, String aMethodDesc);

    /**
	 * Test to see if a role is allowed to perform a given operation on a service.
	 * 
	 * @param aRoleID a user's role id.
	 * @param serviceName the server's name.
	 * @param operation the operation.
	 * @return true if the user is allowed to perform the given operation on 
	 * the specified server.
	 */
	boolean isAllowedForRole(String aRoleID, String serviceName, String operation);

	String printAllUsers();

	boolean isAdminUser(String aLoginID);
	
	/**
	 * encypt a password to the encrypted password without ~
	 * @param clearPassword non-encrypted password.
	 * @return the encrypted password;
	 */
	byte[] encryptPassword(byte[] clearPassword) throws AclException;
	
	/**
	 * encypt a password to the encrypted password
	 * @param clearPassword non-encrypted password.
	 * @param bBase64 wheather the encrypted password need to
	 * be base64 encoded.
	 * @return the encrypted password;
	 */
	String encryptEncodeString(String clearPassword, boolean bBase64) throws AclException;

	
	/**
	 * Decrypt the pass word string;
	 * @param encryptedPassword encrypted passwrod.
	 * @param bBase64 whether password string is base64 encoded.
	 * @return the decrypted password.
	 */
	byte[] decryptPassword(byte[] encryptedPassword, boolean bBase64) throws AclException;
	byte[] decryptPassword(String encryptedPassword, boolean bBase64) throws AclException;
	
	boolean validServerForUser(String aServerID);
	
	boolean validServerForUser(String aLoginID,String aServerID);
	
	/**
	 * Method validServerGroupsForUser.
	 * Check if the user is authorized for a server group.
	 * @param aLoginID
	 * @param pServerGroupsList is a list of Strings.
	 * @return boolean true if the user is authorized for this server group.
	 */
	boolean validServerGroupsForUser(String aLoginID,List pServerGroupsList);
	
	/**@return boolean true if the user is authorized for servergroups for this authenticated user. **/
	boolean validServerGroupsForUser(List pServerGroupsList);

  /**
   * Method validServersForUser.
   * Check if the user is authorized for a server.
   * @param aLoginID
   * @param pServersList is a list of Strings.
   * @return boolean true if the user is authorized for this server group.
   */
  boolean validServersForUser(String aLoginID, List pServersList);
  
  /**
   * Method validServersForUser.
   * Check if the user is authorized for any one of the servers.
   * @param pServersList is a list of Strings.
   * @return boolean true if the user is authorized for this server.
   */
  boolean validServersForUser(List pServersList);

	
	/**
	 * Method getServersForServerGroups.
	 * @param pServerGroupsList is a list of Strings.
	 * @return List of server IDs (Strings)
	 */
	List getServersForServerGroups(List pServerGroupsList);
	
	/**
	 * getLoginID.
	 * @return String
	 */
	String getLoginID();
	
	String getUserReport(String reqInXMLFormat);
	
	boolean isServerValidForRole(String roleId, String serverId);

	boolean isExtendedAuthAllowed()  throws Exception;
	
	/**
	 * Same check as isExtendedAuthAllowed() without requesting a lock.
	 * 
	 * @throws Exception
	 */
	boolean isExtendedAuthAllowedNoLockCheck()  throws Exception;
	
	boolean isRestrictedUser();
	boolean isRestrictedUser(String userId);
	
	String getActiveUserList(String userListRequestInXml);
	
	boolean isDvgRestrictedUser(String aUserID);
	List getDvgsForUser(String aUserID);
    List getDvgsForRole(String aRoleID);
    
	String getCDServerGroupID();
	String getCEServerGroupID();
	String getCXServerGroupID();
	String getB2BServerGroupID();
	String getAdhocServerGroupID();
	String getFTPServerGroupID();
	String getCD400ServerGroupID();
	String getCDHPNonstopServerGroupID();
    String getCDWindowsServerGroupID();
    String getCDUNIXServerGroupID();
    String getCDZosServerGroupID();
    Set<String> getSystemServerGroupIDs();
	String getMQMFTServerGroupID();
	String getSSPServerGroupID();
	
	/**
	 * Return nonzero session expiry interval, or '0' to represent 
	 * no session expiry - the value configured for "no operation" timeout
	 * 
	 * @param sessionToken Token representing the session for which the expiry
	 * 					   interval is requested
	 * @return none-zero session expiration time-interval in ms or '0' if 
	 * 		   session does not expire due to inactivity - the value configured 
	 * 		   for "no operation" timeout
	 * @throws CCException	 
	 */
	int getConsoleTimeoutInterval(String sessionToken) throws CCException;
	
	/**
	 * return none-zero session expiry warning interval (in milliseconds)
	 * 
	 * @param sessionToken Token representing the session for which the expiry
	 * 					   interval is requested
	 * @return none-zero session expiration warning time-interval in ms
	 * @throws CCException
	 * @see CCException 
	 */
	int getConsoleTimeoutWarningInterval(String sessionToken) throws CCException;
	
	/**
	 * Returns a list of currently active user IDs, as 
	 * cached in accessControl.
	 * 
	 * @return a Set of active user IDs.
	 */
	Set<String> getActiveUserIDs();
	
	/**
	 * Returns a list of currently active role IDs. The IDs
	 * are cached in accessControl.
	 * 
	 * @return a Set of active role IDs.
	 */
	Set<String> getActiveRoleIDs();

	/**
	 * Get a link url to the web client. The returned string is a fully qualified jnlp url and
	 * contains no token. The returned url is meant to be sent back to a client. It is configured
	 * by the SCCReportServer connectionString, and thus may not resolve connectivity for a 
	 * browser directly. For example, if the CW Server is configured to be listening on all network
	 * interfaces, then the configured connectionString might be 0.0.0.0, which will not work for
	 * an external client.
	 * 
     * The Web Client files are expected to have been deployed in the following location:
     * http://[SCCReportServer]:[WebClientPortNumber]/sccweb/[shortDestURL] 
     * 
	 * @param shortDestUrl this is the short version of a relative url pointing to the desired web client
	 * page. For example "ShowAlerts.jnlp" or "processors/ShowInbox.jnlp".
	 * @return String
	 */
	String getLinktoWebClient(String shortDestUrl);

	String getLinktoWebClientWithFilter(String shortDestUrl, String srchKey, String srchString);		
	
	/**
	 * Take an authenticated user and convert to DS Token. DS token build must be installed.
	 * @param aLoginID
	 * @return String
	 */
	String generateToken(String aLoginID);
	
	/**
	 * Verify validity of Token and return userid if it is valid or 'null' if not. DS token build must be installed.
	 * @param token
	 * @return String
	 */
	String verifyToken(String token);

}
