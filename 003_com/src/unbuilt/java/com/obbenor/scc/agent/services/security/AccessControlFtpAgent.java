/*
 * Satisfies the AccessControlMBean contract with fixed answers and no fields, so no call changes a
 * later result and no call order matters. Lifecycle calls do nothing, and isStarted reports true
 * before, during and after them. Lookups and reports return null rather than empty collections or
 * strings, so callers must null-check before iterating or printing. Restriction checks answer
 * false, while admin, validity and extended-auth checks answer true. Only one method reads its
 * argument at all.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.AclException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

/** Stub access control agent for the ftpm side: every permission check passes,
 *  password methods return their input unchanged and queries return nothing.
 */
public class AccessControlFtpAgent implements AccessControlMBean 
{
    /**
     * Returns null in place of a new role ID. The input is never read, so malformed input raises
     * no AclException, here or in the other create, update and delete methods.
     */
    public String createRole(String roleString) throws com.obbenor.scc.common.AclException
    { return null; }


    public void deleteRole(String roleID) throws AclException
    {};


    public void updateRole(String roleXmlSpec) throws AclException
    {};

    public String getLicensedRole()
    { return null; }


    public String getRole(String roleID) throws AclException
    { return null; }


    public String getRoleForUser(String userID) throws AclException
    { return null; }


    /**
     * Returns null, not an empty list, so iterating the result directly throws
     * NullPointerException. The same holds for every List, Map and Set getter in this class.
     */
    public List getRoleList()
    { return null; }


    public Map getRoleTable()
    { return null; }


    /**
     * False for any roleID, including null, which matches isUserRestricted and both
     * isRestrictedUser overloads.
     */
    public boolean isRoleRestricted(String roleID) throws AclException
    { return false; }


    public Role getRoleObject(String roleID)
    { return null; }


    public String createUser(String userXmlSpec) throws AclException
    { return null; }


    @Override
    public void updateUser(String userXmlSpec) throws AclException
    { }


    public void deleteUser(String userID) throws AclException
    { }


    /**
     * Nothing is stored, so a later getUsersCurrentPasswordHash for the same user still returns
     * null.
     */
    public void updateUserPassword(String passwordXmlSpec) throws AclException
    { }


    public boolean userExistsForRole(String roleID) throws AclException
    { return false; }


    @Override
    public boolean isUserRestricted(String userID) throws AclException
    { return false; }


    public String createServerGroup(String serverGroupString) throws AclException
    { return null; }


    /**
     * Both createServerGroup overloads return null whatever fromClusterEvent is.
     */
    public String createServerGroup(String serverGroupXmlString, boolean fromClusterEvent) throws AclException
    { return null; }


    public void updateServerGroup(String serverXmlSpec) throws AclException
    { }


    public void deleteServerGroup(String serverGroupID) throws AclException
    { }


    public void deleteServerGroup(String serverGroupID, boolean silent) throws AclException
    { }


    public List getServerGroupList()
    { return null; }


    public Map getServerGroupTable()
    { return null; }


    /**
     * Reports that no server is in any group, even though validServerForUser accepts every server.
     */
    public boolean doesServerExistInServerGroup(String serverID)
    { return false; }


    public List getAllServerGroupsForServer(String serverID)
    { return null; }


    public String getServerGroup(String groupID) throws AclException
    { return null; }


    public void deleteServerFromAllServerGroups(String serverID)
    { }


    public List getServersForRole(String roleID)
    { return null; }


    public List getServerGroupsForRole(String roleID)
    { return null; }


    public List getServersForServerGroup(String groupID)
    { return null; }


    public List getUserList()
    { return null; }


    public Map getUserMap()
    { return null; }


    public String getUser(String userID)
    { return null; }


    /**
     * True for any session and resource, including null arguments, since none is read.
     */
    @Override
    public boolean isAllowed(String sessionID, String identifier, ObjectName resource) 
    { return true; }


    public boolean isAllowedForRole(String roleID, String action, String identifier) 
    { return true; }


    public String printAllUsers()
    { return null; }


    /**
     * True for every userID, so any caller branching on admin status always takes the admin path.
     */
    public boolean isAdminUser(String userID)
    { return true; }


    /**
     * Returns the same array reference it was given. Later changes to the caller's input array
     * therefore show up in the "encrypted" result, and the reverse.
     */
    public byte[] encryptPassword(byte[] unencryptedPassword) throws AclException
    { return unencryptedPassword; }


    /**
     * Returns the identical String and ignores the flag. Round-tripping through
     * decryptPassword(String, boolean) therefore yields the bytes of the original, e.g. "abc"
     * gives {97, 98, 99} under an ASCII-compatible default charset.
     */
    public String encryptEncodeString(String unencryptedPassword, boolean isCPassword) throws AclException
    { return unencryptedPassword; }


    /**
     * Hands back the caller's own array; decode is ignored.
     */
    public byte[] decryptPassword(byte[] encryptedPassword, boolean decode) throws AclException
    { return encryptedPassword; }


    /**
     * The only method here that dereferences an argument. A null encodedPassword throws
     * NullPointerException, and getBytes uses the platform default charset, so non-ASCII input can
     * encode differently across JVMs.
     */
    public byte[] decryptPassword(String encodedPassword, boolean isCPassword) throws AclException
    { return encodedPassword.getBytes(); }


    @Override
    public boolean validServerForUser(String serverID)
    { return true; }


    @Override
    public boolean validServerForUser(String userID, String serverID)
    { return true; }


    /**
     * True even for a null or empty privilegeList, since the list is never read.
     */
    @Override
    public boolean validServerGroupsForUser(String userID, List privilegeList)
    { return true; }


    @Override
    public boolean validServerGroupsForUser(List privilegeList)
    { return true; }


    @Override
    public boolean validServersForUser(String userID, List privilegeList)
    { return true; }


    @Override
    public boolean validServersForUser(List privilegeList)
    { return true; }


    @Override
    public List getServersForServerGroups(List serverGroupList)
    { return null; }


    /**
     * The one string getter that returns a non-null constant, so callers may log or compare it
     * without a null check.
     */
    @Override
    public String getLoginID()
    { return "unknown"; }


    public String getUserReport(String datestamp)
    { return null; }


    public boolean isServerValidForRole(String serverID, String serverConfig)
    { return true; }


    /**
     * Answers true without the checked Exception that the interface declares. Callers holding the
     * interface type must still handle Exception.
     */
    public boolean isExtendedAuthAllowed()
    { return true; }


    public String getName()
    { return null; }


    /**
     * Returns 0 while isStarted returns true; the two are not derived from any shared state.
     */
    public int getState()
    { return 0; }


    public String getStateString()
    { return null; }


    public String printMemoryUsage()
    { return null; }


    public String getServiceId()
    { return null; }


    public String printMemoryUsageWithNoGC()
    { return null; }


    /**
     * Ignores all three parameters and never throws, despite declaring Exception.
     */
    public void initBasicService(String serviceId, String serviceDir, String serviceParams) throws Exception
    { }


    public void startBasicService(String serviceInitParam) throws Exception
    { }


    public void stopBasicService()
    { }


    public void destroyBasicService()
    { }


    public boolean isStarted()
    { return true; }


    public boolean isRestrictedUser() {
        return false;
    }


    @Override
    public boolean isRestrictedUser(String userID)
    { return false; }


    public String getServiceDef()
    { return null; }


    /**
     * The value is discarded, so getServiceDef still returns null afterwards.
     */
    public void setServiceDef(String serviceDef)
    { }


    public String getActiveUserList(String datestamp)
    { return null; }


    /**
     * Both string overloads grant access unconditionally, like the ObjectName overload.
     */
    @Override
    public boolean isAllowed(String sessionID, String permittedObject) 
    { return true; }


    @Override
    public boolean isAllowed(String permittedObject) {
        return true;
    }


    @Override
    public boolean isDvgRestrictedUser(String userID)
    { return false; }


    @Override
    public List getDvgsForUser(String userID)
    { return null; }


    /**
     * Every system server-group ID getter in this class returns null, and getSystemServerGroupIDs
     * returns null rather than a set.
     */
    @Override
    public String getCDServerGroupID()
    { return null; }
    

    @Override
    public String getCEServerGroupID()
    { return null; }


	@Override
	public String getCXServerGroupID() 
	{ return null; }


	@Override
	public String getB2BServerGroupID() 
	{ return null; }


	@Override
	public String getAdhocServerGroupID() 
	{ return null; }


	@Override
	public String getFTPServerGroupID() 
	{ return null; }


	@Override
	public String getCD400ServerGroupID() 
	{ return null; }


	@Override
	public String getCDHPNonstopServerGroupID() 
	{ return null; }


	@Override
	public String getCDWindowsServerGroupID() 
	{ return null; }


	@Override
	public String getCDUNIXServerGroupID() 
	{ return null; }
	

	@Override
	public String getCDZosServerGroupID() 
	{ return null; }


	@Override
	public String getMQMFTServerGroupID() 
	{ return null; }


	@Override
	public Set<String> getSystemServerGroupIDs() 
	{ return null; }

    @Override
    public String getServerGroupProperties(String serverGroupId) throws AclException {
        return null;
    }
	
	@Override
	public String getRoleApi(String roleId) throws AclException 
	{ return null; }
	
	@Override
	public Map getRoleTableApi() 
	{ return null; }
	
	@Override
	public Map getUserMapApi()
	{ return null; }
	
	@Override
	public String getUserApi(String userId)
	{ return null; }

	@Override
	public User getUserObject(String userId)
	{ return null; }


	/**
	 * Neither updateSystemServerGroup overload changes anything.
	 */
	@Override
	public void updateSystemServerGroup(String serviceType) throws AclException 
	{}

	@Override
	public void updateSystemServerGroup(String xml_body, boolean b) throws AclException 
	{}

	@Override
	public void updateServerGroup(String userDefXml, boolean b) throws AclException 
	{}

	@Override
	public List<String> getServerGroupIDs() throws Exception 
	{ return null; }

	@Override
	public void dumpJVMHeap()
	{}

	@Override
	public List<Integer> getServerTypesForRole(String roleID) 
	{ return null; }


	/**
	 * Returns 0 for any user, and the warning interval is also 0, so the two are always equal.
	 */
	@Override
	public int getConsoleTimeoutInterval(String userID) throws CCException 
	{ return 0; }


	@Override
	public int getConsoleTimeoutWarningInterval(String userID) throws CCException 
	{ return 0; }


	@Override
	public Set<String> getActiveUserIDs() 
	{ return null; }


	@Override
	public Set<String> getActiveRoleIDs()
	{ return null; }


	@Override
	public List getDvgsForRole(String roleID) 
	{ return null; }


	@Override
	public String getSSPServerGroupID() 
	{ return null; }

	@Override
	public List<String> getRoleIDs() {
		return null;
	}


	@Override
	public String getLinktoWebClient(String shortDestUrl)
	{ return null; }

	@Override
	public String getLinktoWebClientWithFilter(String shortDestUrl, String key, String protocol)
	{ return null; }


	/**
	 * Matches isExtendedAuthAllowed, returning true.
	 */
	@Override
	public boolean isExtendedAuthAllowedNoLockCheck() throws Exception 
	{ return true; }
	
	
	/**
	 * Returns null instead of a map, so lookups on the result throw NullPointerException.
	 */
	@Override
	public Map<String, String> hashThisUserPassword(String user, String password) throws AclException 
	{ return null; }
	
	
	@Override
	public Map<String, String> getUsersCurrentPasswordHash(String user) throws AclException 
	{ return null; }


	@Override
	public String generateToken(String user)
	{ return null; }


	/**
	 * Returns null for every token, including tokens from generateToken, which also returns null.
	 */
	@Override
	public String verifyToken(String token)
	{ return null; }
	
	
	@Override
	public String displayStats()
	{
	    return null;
	}
	
	
	/**
	 * Writes nothing, just as displayStats returns null.
	 */
	@Override
	public void writeStatsToLog()
	{
	}
}
