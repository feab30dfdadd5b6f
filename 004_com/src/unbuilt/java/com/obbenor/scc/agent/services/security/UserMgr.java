/*
 * Keeps an in-memory registry of users loaded from per-user XML files, and keeps it in step with
 * disk as users are created, updated and deleted at runtime. The constructor stores the
 * access-control and role managers in static fields and publishes the instance for getInstance;
 * initialize must run next to read the users directory and then set up the password policy. Three
 * tables change together: users by ID, a count of users per role, and an AuthInfo per user built
 * from ID and password. Runtime changes first check through the role manager that the caller's
 * role covers the target role, and create and update undo their table changes on failure before
 * rethrowing. The report methods render the tables as comma-separated text.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.comm.AuthInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UserMgr
{	
	private static final Logger logger = Logger.Factory.getLogger(UserMgr.class);
	/**
	 * Static, so the most recently constructed instance replaces it for all users of the class;
	 * deleteUser reads the caller's login ID from it.
	 */
	private static AccessControl accessControl=null;
	/**
	 * Checks role existence, answers isSubSet coverage checks, and its roles map serves as the
	 * lock around per-role count updates.
	 */
	private static RoleMgr roleMgr = null;
	
	/**
	 * Base directory under which the users and security subdirectories are resolved.
	 */
	private String configDirRoot = null;
	
	/**
	 * Protected and also returned by getUsersTable, so code outside this class can reach the live
	 * map without taking the locks used here.
	 */
	protected IgnoreCaseStringKeyHashMap UsersTable = new IgnoreCaseStringKeyHashMap();
	/**
	 * Maps role ID to an Integer count of users holding that role; buildUser increments it, while
	 * delete, role change and createUser rollback decrement it.
	 */
	private HashMap UsersTableByRole = new HashMap();
	/**
	 * Maps user ID to the AuthInfo built from that user's ID and password; updateUser uses it to
	 * find which entry to remove from the connectors.
	 */
	private HashMap AuthInfoTable = new HashMap();
	/**
	 * Set by the constructor; getInstance returns null until one has been built.
	 */
	private static UserMgr userMgr = null;
	/**
	 * Built from the same config directory, but only initialized after users are loaded, and
	 * consulted only for local users outside bootstrap.
	 */
	private PasswordPolicy passwordPolicy;

	public static final String USERS_DIR = "users";
	public static final String ADMIN_USER = "admin";
	public static final String SECURITY_DIR = "security";
	public static final String OPS_TO_ROLE_MAP_FILE = "operationsToRoleMap.xml";


	public UserMgr(AccessControl accessControl, String configDir, RoleMgr roleManager) {
		UserMgr.accessControl = accessControl;
		this.configDirRoot = configDir;
		UserMgr.roleMgr = roleManager;
		userMgr = this;
		this.passwordPolicy = new PasswordPolicy(configDir);		
	}

	/**
	 * Users load first; an error in any user file stops here, before the password policy is
	 * initialized.
	 */
	void initialize() throws SCCException {
		loadUsers();
		this.passwordPolicy.initialize();
	}

	public static UserMgr getInstance() {
		return userMgr;
	}
	

	/**
	 * Falls back to "unknown" when no context checker is set, when it returns null, or when it
	 * throws (the error is logged); the result feeds every isSubSet permission check.
	 */
	private String getLoginID(){
		String userID = "unknown";	
		try {
		if (null != SCCAgentContext.getSccContextChecker() ){
			userID = SCCAgentContext.getSccContextChecker().getLoginID();
			if (null == userID) userID = "unknown";
		}
		} catch(Exception e){
			logger.error(e);
		}
		return userID;
	}

 
	/**
	 * True only for a positive count: a role never seen, or one whose users were all removed,
	 * gives false.
	 */
	boolean userExistsForRole(String roleID){
		boolean userExists = false;
		Integer count = (Integer) UsersTableByRole.get(roleID);
		if(count!=null){
			if(count.intValue()>0){
			userExists=true;
			}
			else{
				userExists=false;
			}
		}
		return userExists;
	}
	

	/**
	 * A null ID counts as not restricted, but an unknown ID is logged and raised as an unchecked
	 * RuntimeException rather than an AclException.
	 */
	boolean isUserRestricted(String userID) throws AclException {
		if (userID == null) return false;
		User user =  (User) this.UsersTable.get(userID);
		
		if(null != user ) return roleMgr.isRoleRestricted(user.getRoleID());
		else {
			EngineMessage msg = new EngineMessage("CUSR007E", userID) ;
			logger.error(msg);
			throw new java.lang.RuntimeException(msg.getMessage());
		}
	}



	/**
	 * Returns null both for an unknown user and when the user has no role ID.
	 */
	String getRoleForUser(String userID){
		String roleID = null;
		User user = (User) UsersTable.get(userID);				
		if (user == null)
		{
			return null;
		}
		roleID = user.getRoleID();
		return roleID;
	}

	/**
	 * Runs under both the instance lock and the UsersTable lock. buildUser validates and inserts
	 * the user and bumps the role count, the AuthInfo is recorded, and the file is written with an
	 * encrypted password; if any step throws, those steps are undone and the error is wrapped.
	 */
	synchronized  String createUser(String userDefXml) throws AclException {
		User user = null;
		
		if (logger.isDebug()) {
			logger.debug("ACL Service.createUser()...Begin");
		} else {
			logger.info("ACL Service.createUser...Begin");
		}
		synchronized(UsersTable)
		{
			try
			{		
				// The password is kept as written in the XML, and bootstrap off turns on the
				// permission and password-policy checks in buildUser.
				boolean decryptPassword = false;			 
				boolean bootStrap = false;
			        user = buildUser(userDefXml, decryptPassword, bootStrap);		


				// Register the user's auth info
				addUserToHttpConnectors(user);
				
				// Memory holds the clear password; only the file copy is encrypted.
				boolean encryptPassword = true;
				
				// write the user information to the disk.
				user.writeToDisk(configDirRoot, encryptPassword);
			} catch (Exception re ) {

				// cleanup the user info we might have added to the supporting structures.
				if ( null!= user) {
					// A non-null user means buildUser finished, so both its table entry and its
					// count increment exist and are reversed here.
					UsersTable.remove(user.getUserID());
					synchronized(roleMgr.getRoles()){
						Integer count = (Integer) UsersTableByRole.get(user.getRoleID());
						UsersTableByRole.put(user.getRoleID(), new Integer(count.intValue()-1));
					}
					// remove the auth info if it has been added.
					if (AuthInfoTable.containsKey(user.getUserID())) {								
						AuthInfo oldAuthInfo = (AuthInfo) AuthInfoTable.remove(user.getUserID());	
						removeAuthInfoFromHttpConnectors(oldAuthInfo);
					}
				}
				
				// The original failure is kept as the cause of the wrapped exception.
				throw new AclException( new EngineMessage("CUSR008E"), re);
			}
		}
		return user.getUserID();
	}

	/**
	 * Each connector wrapper is optional; a null wrapper is skipped, so removal works with one,
	 * both or neither present.
	 */
	private void removeAuthInfoFromHttpConnectors(AuthInfo oldAuthInfo) {
		if ( null != SCCAgentContext.getHttpConnectorWrapper())
			SCCAgentContext.getHttpConnectorWrapper().removeAuthInfo(oldAuthInfo);
		if ( null != SCCAgentContext.getHttpSecureConnectorWrapper())
			SCCAgentContext.getHttpSecureConnectorWrapper().removeAuthInfo(oldAuthInfo);
	 }
	
	/**
	 * Parses the XML, rejects a duplicate ID, then requires the role to exist. Outside bootstrap
	 * it also requires the caller's role to cover the new role and local users to pass the
	 * password policy. Only after every check passes does it bump the role count and insert into
	 * UsersTable, so a rejected user leaves no state behind. It does not touch AuthInfo or disk.
	 */
	private User buildUser(String userDefXml, boolean decryptPassword, boolean bootstrap) throws AclException {
		User user = null;
	
		if (logger.isDebug()) {
			logger.debug("ACL Service.buildUser(String userDefXml, int priority)");
		} else {
			logger.info("ACL Service.buildUser(String userDefXml");
		}

		// optionally decrypt the password, so the user object holds the cleartext
		user = new User(userDefXml, decryptPassword);
		
		String userID = user.getUserID();		
		// The duplicate check runs before role validation, so an existing ID is reported even when
		// the role is also bad.
		if (UsersTable.containsKey(userID))
		{
			throw new AclException(new EngineMessage("CUSR006E", userID));
		}

		// The role map's lock is held across the existence check and the count update, so code
		// locking the same map sees them together.
		synchronized(roleMgr.getRoles())
		{
			// validate the role				
			if(!roleMgr.getRoles().containsKey(user.getRoleID()))
			{					
				throw new AclException(new EngineMessage("CUSR012E", user.getRoleID(), userDefXml));
			}

			if ( ! bootstrap ) {
				// validate that the loginID has permission to create this user.				
				boolean isSubSet = roleMgr.isSubSet( getLoginID(), user.getRoleID());
				if (!isSubSet)
				{
					throw new AclException (new EngineMessage("CUSR021E", user.getUserID(), getLoginID()));
				}
	
				// Users carrying a hostname, domain or IP skip the password policy; only a user
				// with all three null is checked.
				if ( user.getHostname() == null && user.getDomain() == null && user.getIp() == null) {
					// Only validate the password for non-remote listener users.
					passwordPolicy.validatePassword(user.getPassword());
				}
			}
			
			// A role with no count yet starts at 1; an existing count of 2 becomes 3.
			Integer count = (Integer) UsersTableByRole.get(user.getRoleID());
			if(null==count)
			    count = new Integer(1);
			else
			    count = new Integer(count.intValue()+1);
			UsersTableByRole.put(user.getRoleID(), count);    
		}		
				
		// add user's info to various hashtables.
		UsersTable.put(user.getUserID(), user);		
		
		return user;		
	}


	private void addUserToHttpConnectors(User user) {
		// The table key is the lowercased ID; this method only records the AuthInfo and does not
		// call the connector wrappers.
		AuthInfo authInfo = new AuthInfo(user.getUserID().toLowerCase(), user.getPassword());
		AuthInfoTable.put(user.getUserID().toLowerCase(), authInfo);
	}
	 

	String getUserDefinitionDirectory() {

		// Ends with a separator, so callers can append a file name directly.
		return (configDirRoot + Constants.FILE_SEP + USERS_DIR + Constants.FILE_SEP);

	}
	 

	private void writeUserToDisk(String userID, String userDefXml) throws AclException {
		logger.info("AclService.writeRoleToDisk()...User ID=" + userID);
		try {
			// The file name is the user ID plus ".xml", the same pattern loadUsers and deleteUser
			// rely on.
			String userFile = configDirRoot + Constants.FILE_SEP + USERS_DIR + Constants.FILE_SEP + userID + ".xml";
			logger.debug("ACL Service.writeUserToDisk...User File=" + userFile);
			XMLUtil.writeToFile(userFile, userDefXml);
		}
		catch(Exception ex)
		{
			throw new AclException(new EngineMessage("CUSR013E", userID), ex);
		}
	}
 
	
	/**
	 * Reads the operations-to-role map file under the security directory; returns its text, or
	 * null when reading throws.
	 */
	private String loadOperationsToRoleMap(){
		String opsToRoleMapXml = null;
		
		File opsToRoleMapFile = new File(configDirRoot + File.separator +
                        SECURITY_DIR + File.separator + OPS_TO_ROLE_MAP_FILE);
		if (!opsToRoleMapFile.exists()) {
		}
		
		try {
			StringBuffer sbufData = new StringBuffer();
			sbufData = FileUtil.readFile(opsToRoleMapFile);
			opsToRoleMapXml = sbufData.toString();
	
		} catch (Exception e) {
		}
		return opsToRoleMapXml;
	}

	

	/**
	 * Parses the new definition and takes clones of all three tables under the UsersTable lock. It
	 * then requires that the user exists, that a local user's password passes policy, and that the
	 * caller covers the current role. If the role changes, the new role must exist and be covered
	 * too, and one user moves between the role counts. Finally it replaces the user, swaps the
	 * AuthInfo and writes the file. On any failure the clones are restored, the removed AuthInfo
	 * is re-registered with the connectors, and the old user's file is rewritten.
	 */
	String updateUser(String userDefXml) throws AclException
	{
		String updatedUserID = null;
		User oldUser = null;
		IgnoreCaseStringKeyHashMap UsersTableBackup = null;
		HashMap UsersTableByRoleBackup = null;
		HashMap AuthInfoTableBackup = null;
		AuthInfo removedAuthInfo = null;
		boolean backupDone = false;
						
		if (logger.isDebug()) {			
			logger.debug("ACL Service.upateUser()...Begin") ;
		}
		
		try {
			try {
				// Parsing happens before any backup, so a malformed definition leaves backupDone
				// false and oldUser null, and the catch only wraps the error.
				User updatedUser = new User(userDefXml);
				updatedUserID = updatedUser.getUserID();
				synchronized(UsersTable){	

					//Back up the User and corresponding roles table.
					UsersTableBackup = (IgnoreCaseStringKeyHashMap) UsersTable.clone();
					UsersTableByRoleBackup = (HashMap) UsersTableByRole.clone();		
					AuthInfoTableBackup = (HashMap) AuthInfoTable.clone();
					backupDone = true;
					
					String userID = updatedUser.getUserID();
		
					// the user must exist
					if(UsersTable.containsKey(userID)==false)
					{
						throw new AclException(new EngineMessage("CUSR017E", userID));
					}	
					
					// get the original role id for the user.
					oldUser = (User) this.UsersTable.get(userID);		
					List oldUserConnInfoList = oldUser.getUserConnInfoList();
						
					// Validate password only if local (non-remote listener) user is being updated.
					if ( updatedUser.getHostname() == null && updatedUser.getDomain() == null 
							&& updatedUser.getIp() == null)
					{
						passwordPolicy.validatePassword(updatedUser.getPassword());
					}				

						
					// the caller must have permission over the user's current role.
					if (!roleMgr.isSubSet( getLoginID(), oldUser.getRoleID()))
					{
						throw new AclException (new EngineMessage("CUSR023E", updatedUser.getUserID(), getLoginID()));
					}

					// if the role is different, make sure permission to update for new role.
					if (!oldUser.getRoleID().equals(updatedUser.getRoleID()))
					{
						// validate the new role exists.
						synchronized(roleMgr.getRoles()){
							if(roleMgr.getRoles().containsKey(updatedUser.getRoleID())==false){
								throw new AclException(new EngineMessage("CUSR012E",userDefXml));
							}

							boolean isSubSet = roleMgr.isSubSet( getLoginID(), updatedUser.getRoleID());
							if (!isSubSet)
							{
								throw new AclException (new EngineMessage("CUSR023E", updatedUser.getUserID(), getLoginID()));
							}							
		
							// For example, moving a user from a role counted 3 to a role with no
							// entry leaves the old role at 2 and the new role at 1.
							Integer count = (Integer) UsersTableByRole.get(oldUser.getRoleID());
							    count = new Integer(count.intValue()-1);
							    UsersTableByRole.put(oldUser.getRoleID(), count);
		
							count = (Integer) UsersTableByRole.get(updatedUser.getRoleID());
							if(null==count){
								count = new Integer(0);
							}
							count = new Integer(count.intValue() + 1);
							UsersTableByRole.put(updatedUser.getRoleID(), count);
						}
					}
						
					logger.info("ACL Service.updateUser()...User ID=" + userID);
					if (logger.isDebug()){
						logger.debug("ACL Service.updateUser()...User File=" 
								+ configDirRoot + Constants.FILE_SEP + USERS_DIR + Constants.FILE_SEP 
								+ updatedUser.getUserID() + ".xml");
					}
		
		
					// update the user in hashtables.
					updatedUser.setUserConnInfoList(oldUserConnInfoList);
					UsersTable.put(userID, updatedUser);
		
					// remove any old AuthInfo from the httpConnectors.
					AuthInfo oldAuthInfo = (AuthInfo) AuthInfoTable.get(userID);
					removeAuthInfoFromHttpConnectors(oldAuthInfo);
					// Remembered so the catch block can put this entry back on the connectors if a
					// later step fails.
					removedAuthInfo = oldAuthInfo;
					// keep the new AuthInfo.
					AuthInfo newAuthInfo = new AuthInfo(userID, updatedUser.getPassword());
					AuthInfoTable.put(userID, newAuthInfo);
		 
					// write the updated user information to the disk, encrypting the password.
					boolean encryptPassword = true;
					updatedUser.writeToDisk(configDirRoot, encryptPassword);
					return updatedUserID;
				}
			} catch (Exception ex) {
				// Restore the backups into the live tables only when they were actually
				// taken; the old user's file is rewritten next so disk matches the restored table.
				if (backupDone) {
					// The live maps are cleared and refilled rather than replaced, so anyone
					// holding the reference from getUsersTable sees the restored contents.
					synchronized(UsersTable) {
						UsersTable.clear();
						UsersTable.putAll(UsersTableBackup);
						UsersTableByRole.clear();
						UsersTableByRole.putAll(UsersTableByRoleBackup);
						AuthInfoTable.clear();
						AuthInfoTable.putAll(AuthInfoTableBackup);
						if (null != removedAuthInfo) {
							addAuthInfoToHttpConnectors(removedAuthInfo);
						}
					}
				}
				
				// Restore the old user's file before rethrowing.
				if (null != oldUser) {
					boolean encryptPassword = true;
					oldUser.writeToDisk(configDirRoot, encryptPassword);
				}
				// updatedUserID is null here when the XML could not be parsed.
				throw new AclException(new EngineMessage("CUSR020E", updatedUserID), ex);
			}
		}finally {
			UsersTableBackup = null;
			UsersTableByRoleBackup = null;
		}
	}
		 
	/**
	 * Adds to each connector wrapper that is present; used by updateUser's rollback to re-register
	 * the entry it removed.
	 */
	private void addAuthInfoToHttpConnectors(AuthInfo newAuthInfo) {
		if (null != SCCAgentContext.getHttpConnectorWrapper())
			SCCAgentContext.getHttpConnectorWrapper().addAuthInfo(newAuthInfo);
		
		if (null != SCCAgentContext.getHttpSecureConnectorWrapper())
			SCCAgentContext.getHttpSecureConnectorWrapper().addAuthInfo(newAuthInfo);
	}
		

	/**
	 * Checks run in order: user exists, not the caller's own ID, not "admin" (any case), and the
	 * caller's role covers the user's role. Every failure, including these checks, is rethrown
	 * wrapped as CUSR018E.
	 */
	void deleteUser(String aUserID) throws AclException
	{		
		try	{
			synchronized(UsersTable) {	
				
				// the user must exist
				if(!UsersTable.containsKey(aUserID))
				{
					throw new AclException(new EngineMessage("CUSR017E", aUserID));
				}

				// disallow the deletion of the same user that is performing the deletion
				if(aUserID.equals(accessControl.getLoginID()))
				{
					throw new AclException(new EngineMessage("CUSR015E"));
				}
					
				// disallow type 'admin' user deletion.
				if(ADMIN_USER.equalsIgnoreCase(aUserID))										
					throw new AclException(new EngineMessage("CUSR014E", aUserID));
		
					
				// get the user Object
				User user = (User) UsersTable.get(aUserID);					
				String userID = user.getUserID();
				String deletedUserRoleID = user.getRoleID();
				
				// Validate to see if the deletedUserRoleID is a 'subset' of the login user's roleID					
				boolean subSet = roleMgr.isSubSet( getLoginID(), deletedUserRoleID);
				if (!subSet) {
					throw new AclException(new EngineMessage("CUSR022E", user.getUserID(), getLoginID()));
				}
				
				if(logger.isDebug()) logger.debug("User def String=" + user.getUserDefXml());
																
				// 1. remove user from various hash tables.
				//	
				UsersTable.remove(userID);				
				if (AuthInfoTable.containsKey(userID)) {								
					AuthInfo authInfo=(AuthInfo) AuthInfoTable.remove(userID);
					removeAuthInfoFromHttpConnectors(authInfo);
				}
				
				// Taken under the role map's lock, matching the increment in buildUser.
				synchronized(roleMgr.getRoles()){
					Integer count = (Integer) UsersTableByRole.get(user.getRoleID());
					count = new Integer(count.intValue()-1);
					UsersTableByRole.put(user.getRoleID(), count);
				}
		
				// 2. remove user file from disk
				try {
				String userFilePath = configDirRoot + Constants.FILE_SEP + USERS_DIR + Constants.FILE_SEP + user.getUserID() + ".xml";
					File userFile = new File(userFilePath);
					// A file that is already absent is skipped rather than treated as an error.
					if(userFile.exists()){
						userFile.delete();
					}
				} catch (Exception ex){
					// The outer catch wraps this again, so callers see CUSR018E with this as its
					// cause.
					throw new RuleException(new EngineMessage("CUSR019E", aUserID), ex);					
				}
			}
		} catch (Exception re) {			
				throw new AclException(new EngineMessage("CUSR018E"), re);
		}		
	}
	
	//This method will add all the initial users.
	// Will be called from initialize()
	private void loadUsers() throws SCCException	{


		// A missing or non-directory users path fails the whole load.
		File rootFile = new File(configDirRoot + File.separator + USERS_DIR);
		if (rootFile.isDirectory()) {			
		
			// read all the xml files in the user directory and construct user objects.
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			// Each file is parsed with password decryption and in bootstrap mode, so no caller
			// permission or password-policy check applies at startup.
			for (int i=0; i<files.length; i++) {
			
				try {			
					StringBuffer sbufData = new StringBuffer();					
					sbufData = FileUtil.readFile(files[i]);					
					String userString = sbufData.toString();					
					try {
						boolean decryptPassword = true;
						boolean bootStrap = true;
						User user = buildUser(userString, decryptPassword, bootStrap);
						
						// The user fileName (minus the .xml extn) must match the user-id.
						String fileName = files[i].getName().toString();
						
						// The name without its extension must match the ID ignoring case:
						// "Alice.xml" gives "Alice", which matches the ID "alice".
						if ( ! fileName.substring(0,fileName.lastIndexOf('.')).equalsIgnoreCase(user.getUserID())) {
							throw new AclException(new EngineMessage("CUSR004E", user.getUserID()));
						}
						
						// Register the user's auth info
						addUserToHttpConnectors(user);						
						
					} catch (AclException ex) {
						// This SCCException is caught by the outer handler and wrapped again with
						// the file name, so any single bad file stops loading of the rest.
						throw new SCCException(ex);					
					}				
				} catch (Exception e) {
					throw new SCCException(new EngineMessage("CUSR009E", files[i].toString()), e);
				}				
			} // for each user file
		} else {
			throw new AclException(new EngineMessage("CUSR010E", configDirRoot + USERS_DIR));
		}				
	}
	
	
	
	/**
	 * Starts with a header row, then writes one row per user. A user without connections gets one
	 * "No" row with the last login taken from the saved profile and converted to the given time
	 * zone. A connected user gets one "Yes" row per connection entry. A spacer line and the role
	 * report follow.
	 */
	String getUserReport(String tz){
		StringBuffer temp = new StringBuffer();
		temp.append("_User ID,_User Role,_Description,_Last Login Time,_Host,_IP Address,_Domain,_Active" + Constants.LINE_SEP);
		Iterator i = UsersTable.entrySet().iterator();
		
		SCCAgent agent = SCCAgentContext.getSCCAgent();
		while(i.hasNext())
		{
			Map.Entry e = (Map.Entry)i.next();			
			User usr = (User)e.getValue();
			List l = usr.getUserConnInfoList();
			// Entries in the connection list that are not UserConnInfo objects are skipped below,
			// so a user whose list holds only such entries produces no row.
			if(l.size() == 0)
			{
				// users without a connection: report the last login from the profile
				Properties props = null;
				String loginTime = null;
				try {
					props =  agent.loadUserProfile(usr.getUserID());
					if(props != null){
						loginTime = props.getProperty("lastLogin");
					}
					if(loginTime != null){
					    DateTimePreference pref = DateTimePreference.getInstance();
					    pref.setTimeZone(tz);
					    loginTime = pref.utc2AltPreference(loginTime);
					}else{
						loginTime =  "";
					}
				} catch (SCCException ignore) {
					logger.error(ignore);
					loginTime = "";
				} catch (ParseException ex) {
					logger.error(ex);
					loginTime = "";
				}
				String userName = (usr.getUserName() != null) ? usr.getUserName() : "";
				// The three empty columns stand for host, IP address and domain, which exist only
				// for connected users.
				temp.append(usr.getUnModifiedUserID() + "," + usr.getRoleID() + "," + userName + "," + loginTime + ","+ "," + "," + ","  + "No" + "," + Constants.LINE_SEP);
				continue;
			}
			
			//see if the iterator is a UserConnInfo object or just a STring
			for(int j=0;j<l.size();j++)
			{
				Object o = (Object)l.get(j);
				if(o instanceof UserConnInfo == false) continue;
				UserConnInfo uc = (UserConnInfo)o;
				Date loginTime = uc.getLogin();
				String loginTimeStr = null;
				if(loginTime != null)
				{
					// The formatter uses the default pattern for the default locale, with only the
					// time zone taken from the caller.
					SimpleDateFormat f = new SimpleDateFormat();
					f.setTimeZone(CCTimeZones.getTimeZone(tz));
					loginTimeStr = f.format(loginTime);
				}
				else
				{
					loginTimeStr = "";
				}
				String userName = (usr.getUserName() != null) ? usr.getUserName() : "";
				temp.append(usr.getUnModifiedUserID() + "," + usr.getRoleID() + "," + userName + "," + loginTimeStr + ","+
							uc.getHost()+ "," + uc.getIp() + "," + uc.getDomain() +","  + "Yes" + "," + Constants.LINE_SEP);
			}
		}
		temp.append(",," + Constants.LINE_SEP);
		temp.append(getRoleReport());
		return temp.toString();
	}
	
		
	/**
	 * Groups unmodified user IDs by role, then writes one line per user: the first line for a role
	 * carries the role ID, and the rest leave that column empty. For example, role R with users a
	 * and b gives "R,a" then ",b". Role order follows HashMap iteration and is not sorted.
	 */
	String getRoleReport(){		
		Iterator i = UsersTable.entrySet().iterator();
		Map rolesWithUsers = new HashMap();
		while(i.hasNext()){
			Map.Entry e = (Map.Entry)i.next();			
			User usr = (User)e.getValue();
			if(rolesWithUsers.containsKey(usr.getRoleID())){
				List list = (List)rolesWithUsers.get(usr.getRoleID());
				list.add(usr.getUnModifiedUserID());
			}
			else{
				List usersList = new ArrayList();
				usersList.add(usr.getUnModifiedUserID());
				rolesWithUsers.put(usr.getRoleID(), usersList);
			}
		}
		
		StringBuffer temp = new StringBuffer();
		temp.append("_User Role,_Assigned User IDs" + Constants.LINE_SEP);
		Iterator j = rolesWithUsers.entrySet().iterator();
		while(j.hasNext()){			
			Map.Entry e = (Map.Entry)j.next();
			List usrList = (List) e.getValue();
			for(int k=0;k<usrList.size();k++){
				if(k==0){
					temp.append(e.getKey()+ "," + usrList.get(k) + Constants.LINE_SEP);
				}
				else{
					temp.append(","+usrList.get(k)+Constants.LINE_SEP);
				}
			}
		}
		// Closing spacer line after the role groups.
		temp.append(",,," + Constants.LINE_SEP);
		return temp.toString();
	}
	
	//just report
		String printAllUsers()
		{
			String LINE_SEP = Constants.LINE_SEP;

			StringBuffer contents = new StringBuffer();

			contents.append(LINE_SEP + "*** ACL Service: Contents of 'Users Table':<br>" + LINE_SEP);

			for(Iterator i = UsersTable.entrySet().iterator();i.hasNext();){
				Map.Entry e = (Map.Entry)i.next();
				contents.append("User ID = " + e.getKey() + LINE_SEP + "Value =" + LINE_SEP + e.getValue() + "<br>" + LINE_SEP);
			}


			contents.append(LINE_SEP + "<br>*** Contents of AuthInfo Table <br>" + LINE_SEP);

			for(Iterator ai = AuthInfoTable.entrySet().iterator();ai.hasNext();){
				Map.Entry e = (Map.Entry)ai.next();
				contents.append("User ID = " + e.getKey() + LINE_SEP + "Value =" + LINE_SEP + e.getValue() + "<br>" + LINE_SEP);
			}

			return contents.toString();
		}
	
	/**
	 * Returns the stored XML definition of every user, in the table's iteration order.
	 */
	List getUserList() {
		List userList = new ArrayList();
		Iterator i = UsersTable.entrySet().iterator();
		while(i.hasNext())
		{
			Map.Entry e = (Map.Entry)i.next();
			userList.add(((User)e.getValue()).getUserDefXml());
		}
		return userList;
	}
	
	/**
	 * The keys are the table's keys as strings and the values are each user's XML definition.
	 */
	Map getUserMap() {
		Map userTable = new HashMap();
		Iterator i = UsersTable.entrySet().iterator();
		while(i.hasNext())
		{
			Map.Entry e = (Map.Entry)i.next();
			userTable.put(e.getKey().toString(), ((User)e.getValue()).getUserDefXml());
		}
		return userTable;
	}
	
	/**
	 * An unknown ID returns a fixed placeholder XML string instead of null or an exception.
	 */
	public String getUser(String userID){
		if(UsersTable.containsKey(userID)){
			return ((User) UsersTable.get(userID)).getUserDefXml();
		}
		else{
			return "<user> Invalid user id </user>";
		}
	}
	
	public IgnoreCaseStringKeyHashMap getUsersTable(){
		return this.UsersTable;
	}

	/**
	 * Lists only users with at least one UserConnInfo entry, in the same column layout as
	 * getUserReport. Any Throwable while building the list is logged as a warning, and the partial
	 * text built so far is returned.
	 */
	public String getActiveUserList(String tz){
		StringBuffer temp = new StringBuffer();      
		try{
			temp.append("----- Currently Connected User List ---- " +Constants.LINE_SEP +
						" User ID, User Role,  Description,   Last Login Time,"+
						"  Host,"+
						"  IP Address," +
						"Domain,"+
						" Active " + Constants.LINE_SEP
					   );
			
	
		Iterator i = UsersTable.entrySet().iterator();
		
		SCCAgent agent = SCCAgentContext.getSCCAgent();
		while(i.hasNext())
		{
			Map.Entry e = (Map.Entry)i.next();			
			User usr = (User)e.getValue();
			List l = usr.getUserConnInfoList();
			if(l.size() == 0)
			{
				continue;
			}
			//see if the iterator is a UserConnInfo object or just a STring
			for(int j=0;j<l.size();j++)
			{
				Object o = (Object)l.get(j);
				if(o instanceof UserConnInfo == false) continue;
				UserConnInfo uc = (UserConnInfo)o;
				Date loginTime = uc.getLogin();
				String loginTimeStr = null;
				if(loginTime != null)
				{
					SimpleDateFormat f = new SimpleDateFormat();
					f.setTimeZone(CCTimeZones.getTimeZone(tz));
					loginTimeStr = f.format(loginTime);
				}
				else
				{
					loginTimeStr = "";
				}
				String userName = (usr.getUserName() != null) ? usr.getUserName() : "";
				temp.append(usr.getUnModifiedUserID() + "," + usr.getRoleID() + "," + 
							userName + "," + loginTimeStr + ","+
							uc.getHost()+ "," + uc.getIp() + "," + uc.getDomain() +","  + "Yes" + Constants.LINE_SEP);
			}
		}
		}catch(Throwable t){
			logger.warn("Unable to prepare Active User Report. " + t.getMessage());
		}
		return temp.toString();
	}
	
}
