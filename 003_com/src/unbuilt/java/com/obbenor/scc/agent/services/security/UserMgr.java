/*
 * Keeps the in-memory table of users, keyed by user ID ignoring case, together with a per-role
 * user count and per-user AuthInfo entries for the HTTP connectors, and mirrors user changes to
 * the database through UserTableAdapter. The constructor registers the instance returned by
 * getInstance, and initialize must then run: it imports XML user definitions into the database,
 * moves those directories to imported, loads every database user into memory, then sets up the
 * password policy and table layouts. Create, update and delete lock UsersTable, check through
 * RoleMgr.isSubSet that the caller's role covers the target role, and undo their in-memory changes
 * when a later step or the database write fails. The report methods build comma-separated text
 * from the table, with role grouping appended.
 */
package com.obbenor.scc.agent.services.security;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.TableLayoutTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;

public class UserMgr {
	
	// Logging 
	private static final Logger logger = Logger.Factory.getLogger( UserMgr.class );
	
	/**
	 * Static, so every constructor call replaces them for all instances; the last UserMgr built
	 * decides which AccessControl and RoleMgr are used.
	 */
	private static AccessControl accessControl = null;
	private static RoleMgr roleMgr = null;
	private String configDirRoot = null;
	/**
	 * User ID to User, with keys compared ignoring case; it is also the lock taken by create,
	 * update, delete and the report snapshots.
	 */
	protected IgnoreCaseStringKeyHashMap UsersTable = new IgnoreCaseStringKeyHashMap();
	/**
	 * Role ID to Integer count of in-memory users holding that role: buildUser increments it,
	 * updateUser moves one count on a role change, and deleteUser and the createUser rollback
	 * decrement it.
	 */
	private HashMap UsersTableByRole = new HashMap();
	/**
	 * User ID to the AuthInfo last given to the HTTP connectors for that user; updateUser replaces
	 * the entry and deleteUser removes it.
	 */
	private HashMap AuthInfoTable = new HashMap();
	private static UserMgr userMgr = null;
	private UserTableAdapter adapter;
	private PasswordPolicy passwordPolicy;
	
	public final static String USERS_DIR = "users";
	public final static String USERS_IN_DB_DIR = "usersInDB";
	public final static String LAYOUTS_IN_DB_DIR = "tablelayouts";
	public final static String ADMIN_USER = "admin";
	public  static final String SECURITY_DIR = "security";
	public static final String OPS_TO_ROLE_MAP_FILE = "operationsToRoleMap.xml";
	
	/**
	 * Also publishes this instance as the static one returned by getInstance.
	 */
	public UserMgr(AccessControl accessControl, String configDir, RoleMgr roleManager) {
		UserMgr.accessControl = accessControl;
		configDirRoot = configDir;
		roleMgr = roleManager;
		userMgr = this;
		passwordPolicy = new PasswordPolicy(configDir);
		adapter = UserTableAdapter.getInstance();
	}
    
	/**
	 * The order matters: usersInDB is imported only if present, but the users directory must exist
	 * because loadOldUsersFromXml throws CUSR010E for a missing directory. Both are moved only
	 * after their imports succeed, and loadUsersFromDB runs afterwards so it also picks up the
	 * users just written to the database.
	 */
	void initialize() throws SCCException {
		// Populate the existing user information to the User Table
		File rootFile = new File(configDirRoot + File.separator + USERS_IN_DB_DIR);
		if (rootFile.exists()) {
			loadOldUsersFromXml(USERS_IN_DB_DIR);
		}
		loadOldUsersFromXml(USERS_DIR);
		AbstractEntityTableAdapter.moveToImported(USERS_DIR);
		AbstractEntityTableAdapter.moveToImported(USERS_IN_DB_DIR);
		loadUsersFromDB();
		passwordPolicy.initialize();
		loadUsersWebClientLayout();
		AbstractEntityTableAdapter.moveToImported(LAYOUTS_IN_DB_DIR);
	}
	
	/**
	 * Parses each .xml file under tablelayouts and creates a layout from it; the first file that
	 * fails stops the loop and is reported as CUSR035E with that file's path, so the files after
	 * it are not imported.
	 */
	private void loadUsersWebClientLayout() throws SCCException {

		// Import the table layouts from the layout directory
		File rootFile = new File(configDirRoot + File.separator + LAYOUTS_IN_DB_DIR);
		if (rootFile.exists() && rootFile.isDirectory()) {
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(
					".xml"));
			for (int i = 0; i < files.length; i++) {
				try {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					try {
						Document doc = XMLUtil.getDocument(sbufData.toString());
						TableLayoutTableAdapter.getInstance().create(doc);
					} catch (AclException ex) {
						throw new SCCException(ex);
					}
				} catch (Exception e) {
					throw new SCCException(new EngineMessage("CUSR035E",
							files[i].toString()), e);
				}
			}
		}
	}

	public static UserMgr getInstance() {
		return userMgr;
	}
	
	//retrieves the current users loginId
	private String getLoginID() {
		String userID = "unknown";
		try {
			if ( null != SCCAgentContext.getSccContextChecker() ) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if ( null == userID ) {
					userID = "unknown";
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}

		return userID;		
	}
	
	//does any users have this roleid
	boolean userExistsForRole(String roleID) {
		boolean userExists = false;
		Integer count = (Integer)UsersTableByRole.get( roleID );
		if ( count != null ) {
			if ( count.intValue() > 0 ) {
				userExists = true;
			}
		} else {
			userExists = false;
		}
		return userExists;
	}
	
	//is this user role restricted
	boolean isUserRestricted(String userID) throws AclException {
		if(userID == null) return false;
		User user = (User) UsersTable.get(userID);
		boolean restricted = false;
		if ( null != user ) {
			restricted = roleMgr.isRoleRestricted( user.getRoleID() );
		}
		return restricted;
	}
	
	//retrieve the role id for this user
	String getRoleForUser(String userID) {
		String roleID = null;
		User user = (User) UsersTable.get(userID);
		if (user == null)
			return null;

		roleID = user.getRoleID();
		return roleID;
	}
	
	// Create User
	synchronized String createUser(String userDefXml, boolean commit)
			throws AclException { 
		User user = null;
		String accountStatus = XMLUtil.extractElement("accountStatus", userDefXml);
		if (accountStatus != null && accountStatus.length() != 0)
			userDefXml = XMLUtil.changeElement(userDefXml, "accountStatus", accountStatus);
		else
			userDefXml = XMLUtil.addSubElement(userDefXml, "accountStatus", "a", "user");

		if (logger.isDebug()) {
			logger.debug("ACL Service.createUser()...User def String="+ userDefXml);
		}else{
			logger.info("ACL Service.createUser...Begin");
		}

		synchronized (UsersTable) {
			try {
				boolean bootStrap = false;
				user = buildUser(userDefXml, bootStrap);
				if (commit) {
					adapter.create(user);
				}
			}catch (Exception re) {
				// Remove entry from UsersTable
				if (null != user ) { 
					UsersTable.remove(user.getUserID());
					synchronized (roleMgr.getRoles()) {
						Integer count = (Integer) UsersTableByRole.get(user.getRoleID());
						UsersTableByRole.put(user.getRoleID(), new Integer(count.intValue() - 1));
					}
					if ( AuthInfoTable.containsKey( user.getUserID() ) ) {
						AuthInfo oldAuthInfo = (AuthInfo) AuthInfoTable.remove( user.getUserID() );
						removeAuthInfoFromHttpConnectors( oldAuthInfo );
					}
				}
				throw new AclException((new EngineMessage(
						"CUSR008E")), re);
			}
		}
		// The ID as parsed from the XML, with its original case.
		return(user.getUserID());
	}
	
	/**
	 * Each connector wrapper is optional, and one that the context does not hold is skipped.
	 */
	private void removeAuthInfoFromHttpConnectors( AuthInfo oldAuthInfo ) {
		if ( null != SCCAgentContext.getHttpConnectorWrapper() ) {
			SCCAgentContext.getHttpConnectorWrapper().removeAuthInfo( oldAuthInfo );
		}

		if ( null != SCCAgentContext.getHttpSecureConnectorWrapper() ) {
			SCCAgentContext.getHttpSecureConnectorWrapper().removeAuthInfo( oldAuthInfo );
		}
	}
	/**
	 * Rejects an ID already in the table (ignoring case) with CUSR006E and an unknown role with
	 * CUSR012E. Unless bootstrap is set, the caller's role must also cover the new user's role,
	 * else CUSR021E. The role count is updated under the roles lock, and the user goes into
	 * UsersTable only after every check has passed.
	 */
	private User buildUser( String userDefXml, boolean bootstrap) throws AclException {
		User user = null;
		if (logger.isDebug()) {
			logger.debug("ACL Service.buildUser(String userDefXml, int priority)...User def String="
							+ userDefXml);
		}else{
			logger.info("ACL Service.buildUser(String userDefXml");
		}
		//create user object
		user = new User(userDefXml);
		String userID = user.getUserID();
		if (UsersTable.containsKey(userID)) {
			throw new AclException((new EngineMessage(
					"CUSR006E", userID)));
		}
		//verify the role exists
		synchronized (roleMgr.getRoles()) {
			if (!roleMgr.getRoles().containsKey(user.getRoleID())) {
				throw new AclException(new EngineMessage(
						"CUSR012E", user.getRoleID(),userDefXml));
			}
			if (!bootstrap) {
				boolean isSubSet = roleMgr.isSubSet(getLoginID(), user
						.getRoleID());
				if (!isSubSet) {
					throw new AclException(new EngineMessage(
							"CUSR021E",
							user.getUserID(), getLoginID()));
				}
				if (user.getHostname() == null && user.getDomain() == null && user.getIp() == null
						&& user.isExternalAuth() == false) {
					if (ControlCenterUser.AccountStatus.ACTIVE.getCode().equals(user
							.getAccountStatus())) {
					}
				}
			}
			//increment count
			Integer count = (Integer) UsersTableByRole.get(user.getRoleID());
			if (null == count) {
				count = new Integer(1);
			} else {
				count = new Integer(count.intValue() + 1);
			}
			UsersTableByRole.put(user.getRoleID(), count);
		}

		UsersTable.put(user.getUserID(), user);
		return user;
	}

	
	/**
	 * Builds an AuthInfo keyed by the lower-cased user ID and only records it in AuthInfoTable; it
	 * is not passed to any connector here.
	 */
	private void addUserToHttpConnectors( User user ) {
		AuthInfo authInfo = new AuthInfo( user.getUserID().toLowerCase(), user.getPassword() ); 
		AuthInfoTable.put( user.getUserID().toLowerCase(), authInfo );
	}
	
	
	/**
	 * Ends with the file separator, so a file name can be appended directly.
	 */
	String getUserDefinitionDirectory() {
		return configDirRoot + Constants.FILE_SEP + USERS_DIR
				+ Constants.FILE_SEP;
	}
	
	
	 /**
	  * Writes the XML to <config>/users/<userID>.xml; any failure is reported as CUSR013E naming
	  * the user.
	  */
	 private void writeUserToDisk(String userID, String userDefXml)
	      throws AclException {
	      logger.info("AclService.writeRoleToDisk()...User ID=" + userID);
	      try {
	         String userFile = configDirRoot + Constants.FILE_SEP + USERS_DIR
	            + Constants.FILE_SEP + userID + ".xml";

	         logger.debug("ACL Service.writeUserToDisk...User File=" + userFile);
	         XMLUtil.writeToFile(userFile, userDefXml);
	      }
	      catch (Exception ex) {
	         throw new AclException(new EngineMessage(
	               "CUSR013E", userID), ex);
	      }
	   }
	 
	 /**
		 * Loads from DB or file system.
		 * Load from the filesystem only if it is not there in DB
		 */
	private String loadOperationsToRoleMap() {
		String opsToRoleMapXml = null;

		String configDir = configDirRoot + File.separator+SECURITY_DIR;

		Files file = FilesTableAdapter.getInstance().findByPathAndName(configDir, OPS_TO_ROLE_MAP_FILE);

		if(file == null){
		// Fall back to the file system when the map is not in the DB
		opsToRoleMapXml = loadOperationsToRoleMapFromFileSystem();
		}

		try {
			opsToRoleMapXml = file.getContent(); 
		} catch (Exception e) {
		}

		return 	opsToRoleMapXml;
	}
	
	/**
	 * Any read failure, a missing file included, leaves the result null.
	 */
	private String loadOperationsToRoleMapFromFileSystem() {
		String opsToRoleMapXml = null;

		File opsToRoleMapFile = new File(configDirRoot + File.separator+SECURITY_DIR+File.separator+OPS_TO_ROLE_MAP_FILE);
		// ignore exceptions during loading
		if (!opsToRoleMapFile.exists()) {
		}
		try {
			StringBuffer sbufData = new StringBuffer();
			sbufData = FileUtil.readFile(opsToRoleMapFile);
			opsToRoleMapXml = sbufData.toString();
		} catch (Exception e) {
		}

		return 	opsToRoleMapXml;
	}

	/**
	 * Parses the XML once only to learn the user ID, then snapshots all three maps before touching
	 * anything. The user must exist (CUSR017E) and the caller's role must cover the user's current
	 * role (CUSR023E). A missing accountStatus is copied from the stored user rather than
	 * defaulting to "a". Connection info moves from the old object to the new one, and the
	 * database is written last when commit is set.
	 */
	String updateUser(String userDefXml, boolean commit) throws AclException {

		String updatedUserID = null;
		User oldUser = null;
		IgnoreCaseStringKeyHashMap UsersTableBackup = null;
		HashMap UsersTableByRoleBackup = null;
		HashMap AuthInfoTableBackup = null;
		AuthInfo removedAuthInfo = null;
		boolean backupDone = false;

		if (logger.isDebug()) {
			logger.debug("ACL Service.upateUser()...User def String="
					+ userDefXml);
		}

		synchronized (UsersTable) {
		try {
			User updatedUser = new User(userDefXml);
			updatedUserID = updatedUser.getUserID();

			// Lock UsersTable during this operation
			synchronized (UsersTable) {

				// Backup for Users table. Required for rollbackl
				UsersTableBackup = (IgnoreCaseStringKeyHashMap) UsersTable.clone(); 

				// Backup for UserssByRole table. Required for rollbackl
				UsersTableByRoleBackup = (HashMap) UsersTableByRole.clone(); 

				// Backup for AuthInfo table. Required for rollbackl
				AuthInfoTableBackup = (HashMap) AuthInfoTable.clone(); 
				// Tells the catch block whether snapshots exist; a failure before this point, such
				// as unparsable XML, changes no map and skips the restore.
				backupDone = true;

				String userID = updatedUser.getUserID();

				if (!UsersTable.containsKey(userID)) {
					throw new AclException((new EngineMessage(
							"CUSR017E",
							userID)));
				}
				oldUser = (User) UsersTable.get(userID);

				// the caller must have permission over the user's current role.
				if (!roleMgr.isSubSet(getLoginID(), oldUser.getRoleID())) {
					throw new AclException(new EngineMessage(
							"CUSR023E", userID, getLoginID()));
				}

				String accountStatus = XMLUtil.extractElement("accountStatus", userDefXml);
				if (accountStatus != null && accountStatus.length() != 0)
					userDefXml = XMLUtil.changeElement(userDefXml, "accountStatus", accountStatus);
				else
					userDefXml = XMLUtil.addSubElement(userDefXml, "accountStatus", oldUser.getAccountStatus(), "user");
				// Parsed again because the accountStatus edit changed the XML.
				updatedUser = new User(userDefXml);
				
				// Get userConnInfo from current user
				List oldUserConnInfoList = ((User) UsersTable.get(userID))
						.getUserConnInfoList();
				// Role has been changed for the user

				///////////All role changes must be made here			
				if (!oldUser.getRoleID().equals(updatedUser.getRoleID())) {

					// A role change needs the new role to exist and to be covered by the caller's
					// role as well. One count then moves: a user going from "ops" (2) to "audit"
					// (no entry yet) leaves ops at 1 and audit at 1.
					synchronized (roleMgr.getRoles()) {
							if (!roleMgr.getRoles().containsKey(updatedUser.getRoleID())) {
							throw new AclException((new EngineMessage(
									"CUSR012E", userDefXml)));
							}
							boolean isSubSet = roleMgr.isSubSet(getLoginID(), updatedUser
							.getRoleID());
						if (!isSubSet) {
							throw new AclException(new EngineMessage(
									"CUSR023E",
									updatedUser.getUserID(), getLoginID()));
						}
						Integer count = (Integer) UsersTableByRole.get(oldUser
								.getRoleID());
						count = new Integer(count.intValue() - 1);
						UsersTableByRole.put(oldUser.getRoleID(), count);
						count = (Integer) UsersTableByRole.get(updatedUser
								.getRoleID());
						// Check if we already have users assigned to this role
						if (null == count) {// no user has been assigned to this
											// role
							count = new Integer(0);
						}
						count = new Integer(count.intValue() + 1);
						UsersTableByRole.put(updatedUser.getRoleID(), count);
					}
				}

				logger.info("ACL Service.updateUser()...User ID=" + userID);

				if (logger.isDebug()) {
					logger.debug("ACL Service.updateUser()...User File="
							+ configDirRoot + Constants.FILE_SEP + USERS_DIR
							+ Constants.FILE_SEP + updatedUser.getUserID()
							+ ".xml");
				}
				// --------------------
				// save updated user to the Users Table
				// --------------------
				// Before that set the userConnInfoList to updated user from old
				// user.
				updatedUser.setUserConnInfoList(oldUserConnInfoList);
				// Replaces the entry under the ID as given in the XML, keeping the same
				// case-insensitive key.
				UsersTable.put(userID, updatedUser);

				AuthInfo oldAuthInfo = (AuthInfo) AuthInfoTable.get( userID );	
				removeAuthInfoFromHttpConnectors( oldAuthInfo );
				// Remembered so the catch block can hand it back to the connectors if a later step
				// fails.
				removedAuthInfo = oldAuthInfo;
				AuthInfo newAuthInfo = new AuthInfo(userID, updatedUser
						.getPassword());
				AuthInfoTable.put( userID, newAuthInfo );
				
				// The database write comes after all in-memory changes, so any earlier failure
				// leaves the database untouched.
				if ( commit ) {
					adapter.update(updatedUser);
				}

				UsersTableBackup = null;
				UsersTableByRoleBackup = null;
			} // End of synch block for UserMgr.UsersTable
		} catch (Exception ex) {

			// Each table is cleared and refilled from its snapshot, so the map objects others hold
			// stay the same instances.
			if (backupDone) {
				// The tables are restored in place, and the connectors get the old entry back.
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
			// With commit set, the stored row is rewritten from the old user; if that also fails,
			// CUSR020E names the old user and carries the original cause.
			if (null != oldUser && commit ) {
				try {
					adapter.update(oldUser);
				} catch (SCCException e) {
					throw new AclException((new EngineMessage(
							"CUSR020E",
							oldUser.getUserID())), ex);
				}
			}

			throw new AclException((new EngineMessage(
					"CUSR020E",
					updatedUserID)), ex);
		} finally {
			UsersTableBackup = null;
			UsersTableByRoleBackup = null;
		}
		}
		return (updatedUserID);// return to end user
	}

	/**
	 * Mirrors removeAuthInfoFromHttpConnectors: each wrapper is optional.
	 */
	private void addAuthInfoToHttpConnectors(AuthInfo newAuthInfo) {
		if (null != SCCAgentContext.getHttpConnectorWrapper()) {
			SCCAgentContext.getHttpConnectorWrapper().addAuthInfo(newAuthInfo);
		}

		if (null != SCCAgentContext.getHttpSecureConnectorWrapper()) {
			SCCAgentContext.getHttpSecureConnectorWrapper().addAuthInfo(newAuthInfo);
		}
	}

	
	private void addUserToHtmlAdaptor( User user ) {
	}
	
	
	/**
	 * Acts only when the context holds an HTML adaptor wrapper.
	 */
	private void addAuthInfoToHtmlAdaptor( AuthInfo authInfo ) {
		if ( null != SCCAgentContext.getHtmlAdaptorWrapper() ) {
			SCCAgentContext.getHtmlAdaptorWrapper().addAuthInfo( authInfo );
		}
	}

	/**
	 * Acts only when the context holds an HTML adaptor wrapper.
	 */
	private void removeAuthInfoFromHtmlAdaptor( AuthInfo authInfo ) {
		if ( null != SCCAgentContext.getHtmlAdaptorWrapper() ) {
			SCCAgentContext.getHtmlAdaptorWrapper().removeAuthInfo( authInfo );
		}
	}
		
	// ---------------------------------------------------------------------------

	
	void deleteUser(String aUserID, boolean commit) throws AclException {
		// Refuses an unknown user (CUSR017E), the caller's own ID compared ignoring case
		// (CUSR015E), the admin user (CUSR014E), and a user whose role the caller does not cover
		// (CUSR022E). Memory changes come first and the database delete last; any failure,
		// including these checks, is rethrown as CUSR018E.
		try {
			synchronized (UsersTable) {

				// Verify that the user exists in the users table
				if (!UsersTable.containsKey(aUserID)) {
					throw new AclException((new EngineMessage(
							"CUSR017E",
							aUserID)));
				}
				if (aUserID.equalsIgnoreCase(accessControl.getLoginID())) {
					throw new AclException((new EngineMessage(
							"CUSR015E")));
				}
				if (ADMIN_USER.equalsIgnoreCase(aUserID)) {
					throw new AclException((new EngineMessage(
							"CUSR014E",
							aUserID)));
				}
				User user = (User) UsersTable.get(aUserID);
				String userID = user.getUserID();
				String deletedUserRoleID = user.getRoleID();
				boolean subSet = roleMgr.isSubSet(getLoginID(), deletedUserRoleID);
				if (!subSet) {
					throw new AclException(new EngineMessage(
							"CUSR022E",
							user.getUserID(), getLoginID()));
				}
				logger.debug("User def String=" + user.getUserDefXml());
				UsersTable.remove(userID);
				// Read before removal so that a failed database delete can put the same entry back
				// and hand it to the connectors again.
				AuthInfo removedAuthInfo = (AuthInfo) AuthInfoTable.get(userID);
				if ( AuthInfoTable.containsKey( userID )) {
					AuthInfo authInfo = (AuthInfo) AuthInfoTable.remove(userID);
					removeAuthInfoFromHttpConnectors( authInfo );
				}
				// Only users taken from UsersTable reach this point, and buildUser counted each of
				// them, so the role has an entry here.
				synchronized (roleMgr.getRoles()) {
					Integer count = (Integer) UsersTableByRole.get(user.getRoleID());
					count = new Integer(count.intValue() - 1);
					UsersTableByRole.put(user.getRoleID(), count);
				}
				try {
					if (commit) {
					adapter.delete(user.getUserID());
					}
				} catch (Exception ex) {
					// Undoes every in-memory step in reverse: the user, the AuthInfo and the
					// connectors, then one count back on the role. The RuleException is wrapped by
					// the outer catch.
					UsersTable.put(userID, user);
					if (null != removedAuthInfo) {
						AuthInfoTable.put(userID, removedAuthInfo);
						addAuthInfoToHttpConnectors(removedAuthInfo);
					}
					synchronized (roleMgr.getRoles()) {
						Integer count = (Integer) UsersTableByRole.get(user.getRoleID());
						UsersTableByRole.put(user.getRoleID(), new Integer(count.intValue() + 1));
					}
					throw new RuleException((new EngineMessage(
							"CUSR019E",
							aUserID)), ex);
				}

			}
		} catch (Exception re) {
			throw new AclException((new EngineMessage(
					"CUSR018E")), re);
		}
	}


	/**
	 * Each .xml file gets an accountStatus element of "a" and is created in the database when no
	 * user by that name exists, otherwise updated, so importing again overwrites stored users. The
	 * first failing file aborts the rest with CUSR009E; a path that is not a directory raises
	 * CUSR010E.
	 */
	private void loadOldUsersFromXml(String dir) throws SCCException {
		// Import the user definitions from the given directory into the DB
		File rootFile = new File(configDirRoot + File.separator + dir);
		if (rootFile.isDirectory()) {
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(
					".xml"));
			for (int i = 0; i < files.length; i++) {
				try {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					String userString = sbufData.toString();
					try {
							userString = XMLUtil.addSubElement(userString, "accountStatus", "a", "user");
							User user = new User(userString);
							if ( adapter.findByName(user.getUnModifiedUserID()) == null) {
								adapter.create(user);
							} else {
								adapter.update(user);
							}
					} catch (AclException ex) {
						throw new SCCException(ex);
					}
				} catch (Exception e) {
					throw new SCCException(new EngineMessage("CUSR009E",
							files[i].toString()), e);
				}
			}
		} else {
			throw new AclException(new EngineMessage("CUSR010E", configDirRoot
					+ dir));
		}
	}
	
	/**
	 * The Tenx session is opened first and always closed in finally. Users flagged EMAIL_ONLY are
	 * skipped. Each row is converted to XML and built with bootstrap set, so no caller-role check
	 * applies; a row that fails is logged and marked invalid, and loading goes on with the next
	 * one.
	 */
	private void loadUsersFromDB() throws SCCException {
	
		Tenx.setUp();
		try{
			for(com.ibm.tenx.app.admin.user.model.User user: ControlCenterUser.select().where(ControlCenterUser.EMAIL_ONLY.isFalse()).execute()) {
					boolean bootStrap = true;
					try {
						buildUser(AbstractEntityTableAdapter.toXML(user), bootStrap);
					} catch (AclException ee ) {
						logger.error(ee);
						UserTableAdapter.getInstance().markInvalid((ControlCenterUser) user,
								AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, user.getName(), ee);
					}
			}
		} finally {
			Tenx.tearDown();
		}
	}
	
	/**
	 * The entries are copied under the lock and iterated without it, so profile loading does not
	 * block user changes. Each row quotes its fields, ends with a trailing comma, and shows Active
	 * as "Yes" when the user has at least one connection entry. "@@@" closes the section before
	 * the role report is appended.
	 */
	String getUserReport(String tz) {
		StringBuffer temp = new StringBuffer();
		// First row has column headings
		temp.append("_User ID,_User Role,_Description,_Last Login Time,_Host,_IP Address,_Domain,_Active" + "\n");
		Iterator i;
		synchronized (UsersTable) {
			i = new ArrayList(UsersTable.entrySet()).iterator();
		}
		SCCAgent agent = SCCAgentContext.getSCCAgent();
		while (i.hasNext()) {
			String loginTime = "";
			String host = "";
			String ipAddr = "";
			String domain = "";

			Properties props = null;
			Map.Entry e = (Map.Entry) i.next();
			User usr = (User) e.getValue();
			try {
			    props = agent.loadUserProfile(usr.getUserID());
			    if (props != null) {
			        loginTime = props.getProperty("lastLogin", "");
			        host = props.getProperty("host", "");
			        ipAddr = props.getProperty("ip", "");
			        domain = props.getProperty("domain", "");
			    }

                // Convert out of UTC time to alt
                if (loginTime != null) {
                    // The stored login time is converted to the requested zone; a profile error or
                    // an unparsable time is logged and leaves the column empty.
                    DateTimePreference pref = DateTimePreference.getInstance();
	                pref.setTimeZone(tz);
	                loginTime = pref.utc2AltPreference(loginTime);
                } else {
                    loginTime = "";
                }

			} catch (SCCException e1) {
				logger.error(e1);
				loginTime = "";
			} catch (ParseException e2) {
				logger.error(e2);
				loginTime = "";
			}

			// A user without a name gets an empty Description column.
			String userName = usr.getUserName() != null ? usr.getUserName() : "";
			temp.append("\"" + usr.getUnModifiedUserID() + "\",\"" + usr.getRoleID() + "\",\""
					+ userName + "\",\"" + loginTime + "\",\""
					+ host + "\",\""
					+ ipAddr + "\",\""
					+ domain+ "\"" +"," +
					(usr.getUserConnInfoList().size() == 0 ? 
					"No" : "Yes") + "," + "\n");
		
		}
		// @@@ marks the end of the report
		temp.append("@@@" + "\n");
		// Now list users by role
		temp.append(getRoleReport());
		return temp.toString();
	}

	/**
	 * Groups user IDs by role, then writes one quoted role and user pair per line; role order
	 * follows HashMap iteration and is not fixed.
	 */
	String getRoleReport() {
		Iterator i;
		synchronized (UsersTable) {
			i = new ArrayList(UsersTable.entrySet()).iterator();
		}
		Map rolesWithUsers = new HashMap();

		// List users by role.
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			User usr = (User) e.getValue();
			if (!rolesWithUsers.containsKey(usr.getRoleID())) {
				List usersList = new ArrayList();
				usersList.add(usr.getUnModifiedUserID());
				rolesWithUsers.put(usr.getRoleID(), usersList);
			} else {
				List list = (List) rolesWithUsers.get(usr.getRoleID());
				list.add(usr.getUnModifiedUserID());
			}
		}

		StringBuffer temp = new StringBuffer();
		// First row has column headings
		temp.append("_User Role,_Assigned User IDs" + "\n");
		Iterator j = rolesWithUsers.entrySet().iterator();
		while (j.hasNext()) {
			Map.Entry e = (Map.Entry) j.next();
			List usrList = (List) e.getValue();
			for (int k = 0; k < usrList.size(); k++) {
				temp.append("\"" + e.getKey() + "\",");
				temp.append("\"" + usrList.get(k) + "\"" + "\n");
			}
		}
		// @@@ marks the end of the report
		temp.append("@@@" + "\n");
		return temp.toString();
	}
	
	
	/**
	 * A debug dump with HTML line breaks that iterates the live maps without taking the UsersTable
	 * lock.
	 */
	String printAllUsers() {
		String LINE_SEP = Constants.LINE_SEP;
		StringBuffer contents = new StringBuffer();
		contents.append(LINE_SEP+ "*** ACL Service: Contents of 'Users Table':<br>"+LINE_SEP);
		Iterator i = UsersTable.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			contents.append("User ID = "+ e.getKey() + LINE_SEP + "Value ="+LINE_SEP + e.getValue()+"<br>"+ LINE_SEP);
		}
		contents.append(LINE_SEP+"<br>*** Contents of AuthInfo Table <br>"+LINE_SEP);
		Iterator ai = AuthInfoTable.entrySet().iterator();
		while (ai.hasNext()) {
			Map.Entry e = (Map.Entry) ai.next();
			contents.append("User ID = "+ e.getKey() + LINE_SEP + "Value ="+LINE_SEP + e.getValue()+"<br>"+ LINE_SEP);
		}
		return contents.toString();
	}

	/**
	 * Returns each user's definition XML, in the table's iteration order.
	 */
	List getUserList() {
		List userList = new ArrayList();
		Iterator i = UsersTable.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			userList.add(((User) e.getValue()).getUserDefXml());
		}
		return (userList);
	}

	/**
	 * Keys are the table's stored keys, in a plain HashMap, so lookups in the result are
	 * case-sensitive.
	 */
	Map getUserMap() {
		Map userTable = new HashMap();
		Iterator i = UsersTable.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			userTable.put(e.getKey().toString(), ((User) e.getValue()).getUserDefXml());
		}
		return (userTable);
	}
	
	/**
	 * An unknown ID yields a fixed placeholder element rather than null.
	 */
	public String getUser(String userID) {
		User user = getUserObject(userID);
		if (user != null) {
			return (user.getUserDefXml());
		} else {
			return "<user> Invalid user id </user>";
		}
	}

	/**
	 * Returns null for an unknown ID.
	 */
	public User getUserObject(String userID) {
		if (UsersTable.containsKey(userID)) {
			return (User) UsersTable.get(userID);
		} else{
			return null;
		}
	}
	
	/**
	 * Returns the live table, so changes made through it bypass the role counts and AuthInfo
	 * entries.
	 */
	public IgnoreCaseStringKeyHashMap getUsersTable() {
		return UsersTable;
	}
	
	/**
	 * A user counts as active when its connection info list is non-empty.
	 */
	public Set<String> getActiveUsers() {
		Set<String> users = new HashSet<>();
		Iterator i = UsersTable.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			User usr = (User) e.getValue();
			if (usr.getUserConnInfoList().size() > 0) {
				users.add(usr.getUserID());
			}
		}
		return users;
	}
	
	/**
	 * Roles of connected users; several users with one role give one entry.
	 */
	public Set<String> getActiveRoles() {
		Set<String> users = new HashSet<>();
		Iterator i = UsersTable.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			User usr = (User) e.getValue();
			if (usr.getUserConnInfoList().size() > 0) {
				users.add(usr.getRoleID());
			}
		}
		return users;
	}

	/**
	 * Writes one line per UserConnInfo entry, so a user connected twice appears twice, and skips
	 * list items of other types. Login times use SimpleDateFormat's default pattern in the
	 * requested zone. Any Throwable is logged as a warning and whatever text was built so far is
	 * returned.
	 */
	public String getActiveUserList(final String tz) {
		StringBuffer temp = new StringBuffer();
		try {
			temp.append("----- Currently Connected User List ---- " + Constants.LINE_SEP
							+ " User ID, User Role,  Description,   Last Login Time,"
							+ "  Host,  IP Address,Domain, Active " + Constants.LINE_SEP);
			Iterator i = UsersTable.entrySet().iterator();
			SCCAgentContext.getSCCAgent();
			while (i.hasNext()) {

				Map.Entry e = (Map.Entry) i.next();
				User usr = (User) e.getValue();
				List l = usr.getUserConnInfoList();
				if(l.size() == 0) continue;
				
				for (int j = 0; j < l.size(); j++) {
					Object o = l.get(j);
					if (o instanceof UserConnInfo) {
						UserConnInfo uc = (UserConnInfo) o;
						
						Date loginTime = uc.getLogin();
						String loginTimeStr =null;
						if (loginTime != null) {
							SimpleDateFormat f = new SimpleDateFormat();
							f.setTimeZone(CCTimeZones.getTimeZone(tz));
			                loginTimeStr = f.format(loginTime);
						} else {
							loginTimeStr = "";
				        }
						String userName = usr.getUserName() != null ? usr.getUserName() : "";
						temp.append(usr.getUnModifiedUserID() + "," + usr.getRoleID() + "," 
								+ userName + "," + loginTimeStr+ "," + uc.getHost() + "," + uc.getIp() + "," + uc.getDomain() 
								+ ",Yes" + Constants.LINE_SEP);
					}
				}
			}
		}catch (Throwable t) {
			logger.warn("Unable to prepare Active User Report. " + t.getMessage());
		}

		return temp.toString();
	}
		
}
