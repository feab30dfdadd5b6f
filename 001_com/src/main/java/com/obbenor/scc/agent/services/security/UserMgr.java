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

/**
 * The User Manager initializes a User Table and manages users. Each entry in this
 * table consists of a unique User ID and a User object. The User object contains
 * the User ID, User Role ID and Password.
 */
public class UserMgr {

	/**
	 * A handle to the logger
	 */
	private final static Logger logger = Logger.Factory.getLogger(UserMgr.class);

	/**
	 * A handle to the ACL Service
	 */
	private static AccessControl accessControl = null;

	/**
	 * A handle to the Role Manager
	 */
	private static RoleMgr roleMgr = null;

	/**
	 * The Configuration Directory Root
	 */
	private String configDirRoot = null;
	/**
	 * The User Table contains all the production Users.
	 * key= User ID
	 * value = User object
	 */
	protected IgnoreCaseStringKeyHashMap UsersTable = new IgnoreCaseStringKeyHashMap();

	/**
	 * The User Table By Role contains the Total Users By Role
	 */
	private HashMap UsersTableByRole = new HashMap();

	/**
	 * HTTP Connector Authentication Table contains the User ID and Password
	 * key= User ID
	 * value = AuthInfo object
	 */
	private HashMap AuthInfoTable = new HashMap();

	/**
	 * A handle to the Users Manager
	 */
	private static UserMgr userMgr = null;
	
	/**
	 * A handle to UserTableAdapter
	 */
	private UserTableAdapter adapter;

    /**
     * Password policy settings
     */
    private PasswordPolicy passwordPolicy;
    
	public static final String USERS_DIR = "users";
	public static final String USERS_IN_DB_DIR = "usersInDB";
	public static final String LAYOUTS_IN_DB_DIR = "tablelayouts";

	public static final String ADMIN_USER = "admin";
	public static final String SECURITY_DIR = "security";
	public static final String OPS_TO_ROLE_MAP_FILE = "operationsToRoleMap.xml";
	
	/**
	 * Constructs a User Manager.
	 */
	public UserMgr(AccessControl accessControl, String configDir, RoleMgr roleManager) {
		UserMgr.accessControl = accessControl;
		configDirRoot = configDir;
		roleMgr = roleManager;
		// The constructor publishes this instance as the static singleton, so getInstance()
		// returns null until a UserMgr is constructed, and the most recently constructed one wins.
		// The access-control and role-manager handles are static too and are replaced the same
		// way.
		UserMgr.userMgr = this;
        this.passwordPolicy = new PasswordPolicy(configDir);
        this.adapter = UserTableAdapter.getInstance();
	}

	/**
	 * Initializes the User Manager.
	 */
	void initialize() throws SCCException  {

		File rootFile = new File(configDirRoot + File.separator + USERS_IN_DB_DIR);
		if(rootFile.exists()) {
			// The usersInDB directory is optional. The users directory is loaded unconditionally,
			// and loadOldUsersFromXml throws CUSR010E if it is not a directory, which fails
			// initialization.
			loadOldUsersFromXml(USERS_IN_DB_DIR);
		}

		loadOldUsersFromXml(USERS_DIR);

		// XML imports must run before the directories are moved to imported, or their definitions
		// would be moved without ever reaching the database.
		AbstractEntityTableAdapter.moveToImported(USERS_DIR);
		AbstractEntityTableAdapter.moveToImported(USERS_IN_DB_DIR);
		
		// The in-memory tables are built from the database only after the XML imports have been
		// written there, so imported users are included.
		loadUsersFromDB();

        passwordPolicy.initialize();

		loadUsersWebClientLayout();
		// Layout files are moved aside only after every one has been created in the database. Any
		// failure throws before the move.
		AbstractEntityTableAdapter.moveToImported(LAYOUTS_IN_DB_DIR);
	}

	/**
	 * Loop through the individual layout files in table layout directory under configuration directory.
	 * Call TableLayoutTableAdapter.getInstance().create(doc) for each layout file to create them one by one 
	 * till all layout files are added to database.
	 * @throws SCCException
	 */
	private void loadUsersWebClientLayout() throws SCCException {
		File rootFile = new File(configDirRoot+File.separator+LAYOUTS_IN_DB_DIR);
		if (rootFile.exists() && rootFile.isDirectory()) {
			// Only .xml files are read. The first file that fails stops the loop, and its name is
			// reported in CUSR035E. An AclException is wrapped twice, once here and once by the
			// outer catch.
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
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
					throw new SCCException(new EngineMessage("CUSR035E", files[i].toString()), e);
				}
			}
		}
	}

	/**
	 * Gets an instance of this class.
	 */
	public static UserMgr getInstance() {
		return userMgr;
	}

	/**
	 * Gets the current login id.
	 */
	private String getLoginID() {
		// This falls back to "unknown" when there is no context checker, when it returns a null
		// ID, or when it throws. Subset checks are then made against that name.
		String userID = "unknown";
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (null == userID) {
					userID = "unknown";
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}

	/**
	 * Does the role ID have any users?
	 * Gets the number of users in the Users Table By Role
	 */
	boolean userExistsForRole(String roleID) {
		boolean userExists = false;
		// A role that was never counted, or whose count has dropped to 0 after deletes and role
		// changes, has no users.
		Integer count  = (Integer) UsersTableByRole.get(roleID);
		if(count != null) {
			if(count.intValue() > 0) {
				userExists = true;
			}
		} else {
			userExists = false;
		}
		return userExists;  
	}

	/**
	 * Is a user restricted from modifying user definitions?
	 */
	boolean isUserRestricted(String userID) throws AclException {
		// A null ID is treated as unrestricted. An ID not in the table throws a RuntimeException,
		// not an AclException.
		if (userID == null) return false;
		User user = (User) UsersTable.get(userID);
		if (null != user) {
			return roleMgr.isRoleRestricted(user.getRoleID());
		} else {
			EngineMessage msg = new EngineMessage("CUSR007E", userID);
			logger.error(msg);
			throw new RuntimeException(msg.getMessage());
		}
	}

	/** 
	 * Gets the role ID for a User ID.
	 * Gets User object for User ID from Users Table
	 */
	String getRoleForUser(String userID) {
		String roleID = null;
		User user = (User) UsersTable.get(userID);
		if (user == null) {
			return null;
		} else {
			roleID = user.getRoleID();
		}
		return roleID;
	}

	/**
	 * Creates a new User.
	 */
	synchronized String createUser(String userDefXml, boolean commit) throws AclException {
		User user = null;

        String accountStatus = XMLUtil.extractElement("accountStatus", userDefXml);
        // A missing or empty accountStatus defaults to "a". A present value is written back
        // through changeElement unchanged.
        if(accountStatus == null || accountStatus.length() == 0) {
            userDefXml = XMLUtil.addSubElement(userDefXml, "accountStatus", "a", "user");
        } else {
            userDefXml = XMLUtil.changeElement(userDefXml, "accountStatus", accountStatus);
        }
			      
		if(logger.isDebug()) {
			logger.debug("ACL Service.createUser()...Begin");
      		} else {
			logger.info("ACL Service.createUser...Begin");
		}

		// The method lock serializes creates, while the UsersTable lock keeps updates and deletes,
		// which lock only the table, out during the create.
		synchronized (UsersTable) {  
			try {
				boolean decryptPassword = false;
				boolean bootStrap = false;
				// With decryptPassword false the password in the XML is used as given. With
				// bootStrap false the role-subset and password-policy checks apply.
				user = buildUser(userDefXml, decryptPassword, bootStrap);
				addUserToHttpConnectors(user);

				// When commit is false the user exists only in memory.
				if(commit) {
					adapter.create(user);
				}
			} catch(Exception re) {
				// remove the newly added user if something goes wrong
				if(null != user) {
					// buildUser has already put the user in UsersTable and the AuthInfo entry may
					// exist, so both are removed and the role count is decremented before
					// rethrowing.
					UsersTable.remove(user.getUserID());
					if(AuthInfoTable.containsKey(user.getUserID())) {
						AuthInfo oldAuthInfo = (AuthInfo)AuthInfoTable.remove(user.getUserID());
						removeAuthInfoFromHttpConnectors(oldAuthInfo);
					}
					synchronized (roleMgr.getRoles()) {
						Integer count = (Integer)UsersTableByRole.get(user.getRoleID());
						UsersTableByRole.put(user.getRoleID(), new Integer(count.intValue() - 1));
					}
		      		}
		      		throw new AclException(new EngineMessage("CUSR008E"), re);
			}
		} // end synchronized UsersTable
		// user is non-null here, because every failure above throws.
		return user.getUserID();
	}

    private void removeAuthInfoFromHttpConnectors(AuthInfo oldAuthInfo) {
        if(null != SCCAgentContext.getHttpConnectorWrapper()) {
            SCCAgentContext.getHttpConnectorWrapper().removeAuthInfo(oldAuthInfo);
        }
        if(null != SCCAgentContext.getHttpSecureConnectorWrapper()) {
            SCCAgentContext.getHttpSecureConnectorWrapper().removeAuthInfo(oldAuthInfo);
        }
    }

	/**
	 * Builds a User object from a complete XML Document that contains XML suitable for creating
	 * a User Object. This method is used during Agent initialization
	 * and when an Adminitrator creates a new User.
	 */
	private User buildUser(String userDefXml, boolean decryptPassword, boolean bootStrap) 
	throws AclException {

		User user = null;
			      
		if (logger.isDebug()) {
			logger.debug("ACL Service.buildUser(String userDefXml, int priority)...Begin");
		} else {
			logger.info("ACL Service.buildUser(String userDefXml");
		}

		user = new User(userDefXml, decryptPassword);

		// ****************************
		// Validate New User
		// ****************************

	      	// Validate the User ID is unique
	      	String userID = user.getUserID();
		// This uniqueness check runs before any table is changed, so a duplicate ID leaves all
		// tables as they were.
		if (UsersTable.containsKey(userID)) {
			throw new AclException(new EngineMessage("CUSR006E", userID));
		}
	      
		// The role-existence check and the role-count increment happen under the roles lock, so
		// they agree with other code holding that lock.
		synchronized (roleMgr.getRoles()) {
			// Validate the role ID is found in the Roles Table
			if (!roleMgr.getRoles().containsKey(user.getRoleID())) {
				throw new AclException(new EngineMessage("CUSR012E", user.getRoleID(), userDefXml));
			}
			// Validate that this role is a subset of the current user's role.
			// We don't validate this if the user is being bootstrapped since there is no logged in user
			if (!bootStrap) {
				boolean isSubSet = roleMgr.isSubSet(getLoginID(), user.getRoleID());
				if (!isSubSet) {
					throw new AclException(new EngineMessage("CUSR021E", user.getUserID(), getLoginID()));
				}
				// The password policy applies only to active users that have no hostname, domain
				// or IP restriction and are not externally authenticated.
				if(user.getHostname() == null && user.getDomain() == null && user.getIp() == null && !user.isExternalAuth() && ControlCenterUser.AccountStatus.ACTIVE.getCode().equals(user.getAccountStatus()) ) {
                    passwordPolicy.validatePassword(user.getPassword(), user.getUserID());
				}	
			}
		
			// Increment the total no of users for the role
			Integer count = (Integer)UsersTableByRole.get(user.getRoleID());
			if(null == count) {
				// The first user of a role starts its count at 1. Example: three creates with role
				// r1 leave r1 mapped to 3.
				count = new Integer(1);
			} else {
				count = new Integer(count.intValue() + 1);
			}
			UsersTableByRole.put(user.getRoleID(), count);
		}

		// ****************************
		// Add New User to User Table
		// ****************************
		UsersTable.put(user.getUserID(), user);
		return user;
	}

	/**
	 * Adds the User ID and Password to the Authentication Table.
	 */
	private void addUserToHttpConnectors(User user) {
		// Both the key and the AuthInfo user ID are lowercased. This only records the entry in the
		// table; no connector is called here.
		AuthInfo authInfo = new AuthInfo(user.getUserID().toLowerCase(), user.getPassword());
		AuthInfoTable.put(user.getUserID().toLowerCase(), authInfo);
	}

	/**
	 * Gets the User definition directory.
	 */
	String getUserDefinitionDirectory() {
		return configDirRoot + Constants.FILE_SEP + USERS_DIR + Constants.FILE_SEP;
	}


	/**
	 * Persists the User object to disk.
	 */
	private void writeUserToDisk(String userID, String userDefXml) throws AclException {
		logger.info("AclService.writeRoleToDisk()...User ID=" + userID);
		try {
			// The file is users/<userID>.xml under the configuration root, for example
			// users/u1.xml.
			String userFile = configDirRoot + Constants.FILE_SEP + USERS_DIR + Constants.FILE_SEP + userID + ".xml";
			logger.debug("ACL Service.writeUserToDisk...User File=" + userFile);
			XMLUtil.writeToFile(userFile, userDefXml);
		} catch(Exception ex) {
			throw new AclException(new EngineMessage("CUSR013E", userID), ex);
		}
	}

	/**
	 * Loads the Operations to Role Map from the database, falling back to the file system.
	 */
	private String loadOperationsToRoleMap() {
		String opsToRoleMapXml = null;
		String configDir = configDirRoot+File.separator+SECURITY_DIR;
		// The database record is looked up by the security directory path and the file name.
		Files file = FilesTableAdapter.getInstance().findByPathAndName(configDir, OPS_TO_ROLE_MAP_FILE);
		if(file == null) {
			opsToRoleMapXml = loadOperationsToRoleMapFromFileSystem();
		}
		try {
			opsToRoleMapXml = file.getContent();
		} catch(Exception e) {
		}
		return opsToRoleMapXml;
	}

	/**
	 * Loads the Operations to Role Map from file.
	 */
	private String loadOperationsToRoleMapFromFileSystem() {
		String opsToRoleMapXml = null;
		File opsToRoleMapFile = new File(configDirRoot+File.separator+SECURITY_DIR+File.separator+OPS_TO_ROLE_MAP_FILE);
		if(! opsToRoleMapFile.exists()) {
		}
		// A missing or unreadable file yields null.
		try {
			StringBuffer sbufData = new StringBuffer();
			sbufData = FileUtil.readFile(opsToRoleMapFile);
			opsToRoleMapXml = sbufData.toString();
		} catch (Exception e) {
		}
		return opsToRoleMapXml;
	}

	/** 
	 * Updates an existing User.
	 */
	String updateUser(String userDefXml, boolean commit) throws AclException {

		String updatedUserID = null;
		User oldUser = null;
		User updatedUser = null;
		IgnoreCaseStringKeyHashMap UsersTableBackup = null;
		HashMap UsersTableByRoleBackup = null;
		HashMap AuthInfoTableBackup = null;
		boolean backupDone = false;
      
		if(logger.isDebug()) {
			logger.debug("ACL Service.upateUser()...Begin");
		}
		   
		try {
			// The definition is parsed once to get the ID. It is parsed again below, after
			// accountStatus has been defaulted from the stored user.
			updatedUser = new User(userDefXml);
			updatedUserID = updatedUser.getUserID();
			synchronized (UsersTable) {
				// Clones are taken before any change so the catch block can restore the tables.
				// backupDone guards against restoring from null clones when the first parse fails.
				UsersTableBackup = (IgnoreCaseStringKeyHashMap)UsersTable.clone();
				UsersTableByRoleBackup = (HashMap)UsersTableByRole.clone();
				AuthInfoTableBackup = (HashMap)AuthInfoTable.clone();
				backupDone = true;
				String userID = updatedUser.getUserID();
				// Validate the User ID exists in Users Table
				if (!UsersTable.containsKey(userID)) {
					throw new AclException(new EngineMessage("CUSR017E", userID));
				}

				oldUser = (User) UsersTable.get(userID);

				// Validate the updated user's current role is a subset of the logged in user's role
				if (!roleMgr.isSubSet(getLoginID(), oldUser.getRoleID())) {
					throw new AclException(new EngineMessage("CUSR023E", userID, getLoginID()));
				}

		        String accountStatus = XMLUtil.extractElement("accountStatus", userDefXml);
		        if(accountStatus == null || accountStatus.length() == 0) {
		            // An update without an accountStatus keeps the stored user's status.
		            userDefXml = XMLUtil.addSubElement(userDefXml, "accountStatus", oldUser.getAccountStatus(),"user");
		        } else {
		            userDefXml = XMLUtil.changeElement(userDefXml, "accountStatus", accountStatus);
		        }

				updatedUser = new User(userDefXml);
			
				// retrieve the current activeList of UserConnInfo from the userEntry
				List oldUserConnInfoList = oldUser.getUserConnInfoList();

				// Validate the password only for users without hostname, ip or domain restrictions
				if (updatedUser.getHostname() == null && updatedUser.getDomain() == null && updatedUser.getIp() == null && !updatedUser.isExternalAuth()) {
					passwordPolicy.validatePassword(updatedUser.getPassword(), updatedUser.getUserID());
				}

				// Role counts move only when the role changes. Example: moving a user from r1
				// (count 2) to r2 (absent) leaves r1=1 and r2=1.
				if (!oldUser.getRoleID().equals(updatedUser.getRoleID())) {
					synchronized (roleMgr.getRoles()) {
						// Validate the role ID is found in the Roles Table
						if (! roleMgr.getRoles().containsKey(updatedUser.getRoleID())) {
							throw new AclException(new EngineMessage("CUSR012E",userDefXml));
						}
						// Validate that this role is a subset of the current user's role.
						boolean isSubSet = roleMgr.isSubSet(getLoginID(), updatedUser.getRoleID());
						if (!isSubSet) {
							throw new AclException(new EngineMessage("CUSR023E", updatedUser.getUserID(), getLoginID()));
						}

						//Decrement the total no of users for old role
						Integer count = (Integer)UsersTableByRole.get(oldUser.getRoleID());
						count = new Integer(count.intValue() - 1);
						UsersTableByRole.put(oldUser.getRoleID(), count);

						//Increment the total no of users for the new role
						count = (Integer)UsersTableByRole.get(updatedUser.getRoleID());
						if(null == count) {
							count = new Integer(0);
						}
						count = new Integer(count.intValue() + 1);
						UsersTableByRole.put(updatedUser.getRoleID(), count);
					}
				}
			    
				// *********************
				// Update User In Memory
				// *********************

				logger.info("ACL Service.updateUser()...User ID=" + userID);
		
				if (logger.isDebug()) {
					logger.debug("ACL Service.updateUser()...User File=" + configDirRoot + Constants.FILE_SEP + USERS_DIR + 
						     Constants.FILE_SEP + updatedUser.getUserID() + ".xml");
				}

				// update the updatedUser entry with back up of UserConnInfo List
				updatedUser.setUserConnInfoList(oldUserConnInfoList);

				// Add the updated User to the User Table
				UsersTable.put(userID, updatedUser);

				// retrieve the authinfo for the old user objec
				AuthInfo oldAuthInfo = (AuthInfo) AuthInfoTable.get(userID);
				// remove the old authinfo from httpconnector
                removeAuthInfoFromHttpConnectors(oldAuthInfo);

		        // create HTTP Connector Authentication Table entry that has
		        // the User ID and Password
		        AuthInfo newAuthInfo = new AuthInfo(userID, updatedUser.getPassword());
		        // add it to the authentication table
		        AuthInfoTable.put(userID, newAuthInfo);
		        addAuthInfoToHttpConnectors(newAuthInfo);
                // special updates for admin user on HTML Adaptor
		        if(ADMIN_USER.equals(userID)) {
		        	removeAuthInfoFromHtmlAdaptor(oldAuthInfo);
		        	addAuthInfoToHtmlAdaptor(newAuthInfo);
		        }

		        if(commit) {
					adapter.update(updatedUser);
				}
				UsersTableBackup = null;
		    		UsersTableByRoleBackup = null;
			} // end synchronized UsersTable
		} catch(Exception ex) {
			if (backupDone) {
				// The tables are restored in place from the backups, and the connectors get the
				// old credentials back.
				synchronized (UsersTable) {
					UsersTable.clear();
					UsersTable.putAll(UsersTableBackup);
					synchronized (roleMgr.getRoles()) {
						UsersTableByRole.clear();
						UsersTableByRole.putAll(UsersTableByRoleBackup);
					}
					AuthInfo oldAuthInfo = (AuthInfo) AuthInfoTableBackup.get(updatedUserID);
					AuthInfo newAuthInfo = (AuthInfo) AuthInfoTable.get(updatedUserID);
					if (newAuthInfo != oldAuthInfo) {
						if (null != newAuthInfo) {
							removeAuthInfoFromHttpConnectors(newAuthInfo);
						}
						if (null != oldAuthInfo) {
							addAuthInfoToHttpConnectors(oldAuthInfo);
						}
						if (ADMIN_USER.equals(updatedUserID)) {
							if (null != newAuthInfo) {
								removeAuthInfoFromHtmlAdaptor(newAuthInfo);
							}
							if (null != oldAuthInfo) {
								addAuthInfoToHtmlAdaptor(oldAuthInfo);
							}
						}
					}
					AuthInfoTable.clear();
					AuthInfoTable.putAll(AuthInfoTableBackup);
				}
			}
			// If the update may already have been committed, the old definition is written back.
			// If that rewrite fails as well, CUSR020E names the old user.
			if(null != oldUser && commit) {
				boolean encryptPassword = true;
				try {
					adapter.update(oldUser);
				} catch (SCCException e) {
					throw new AclException(new EngineMessage("CUSR020E", oldUser.getUserID()), ex);
				}
			}
			throw new AclException(new EngineMessage("CUSR020E", updatedUserID), ex);
		} finally {
			UsersTableBackup = null;
			UsersTableByRoleBackup = null;
		}
      
		return updatedUserID;
	}

    private void addAuthInfoToHttpConnectors(AuthInfo newAuthInfo) {
        if(null != SCCAgentContext.getHttpConnectorWrapper()) {
            SCCAgentContext.getHttpConnectorWrapper().addAuthInfo(newAuthInfo);
        }
        if(null != SCCAgentContext.getHttpSecureConnectorWrapper()) {
            SCCAgentContext.getHttpSecureConnectorWrapper().addAuthInfo(newAuthInfo);
        }
    }

    private void addUserToHtmlAdaptor(User user) {
        AuthInfo authInfo = new AuthInfo(user.getUserID().toLowerCase(), user.getPassword());
        addAuthInfoToHtmlAdaptor(authInfo);
    }

    private void addAuthInfoToHtmlAdaptor(AuthInfo authInfo) {
        if(null != SCCAgentContext.getHtmlAdaptorWrapper()) {
            SCCAgentContext.getHtmlAdaptorWrapper().addAuthInfo(authInfo);
        }
    }

    private void removeAuthInfoFromHtmlAdaptor(AuthInfo authInfo) {
        if(null != SCCAgentContext.getHtmlAdaptorWrapper()) {
            SCCAgentContext.getHtmlAdaptorWrapper().removeAuthInfo(authInfo);
        }
    }

	/**
	 * Deletes the specified user from the Users Table.
	 */
	void deleteUser(String aUserID, boolean commit) throws AclException {
		try {
			synchronized (UsersTable) {
				// Checks run in order: the user exists, it is not the caller, it is not admin, and
				// its role is a subset of the caller's role. Nothing is changed until all have
				// passed.
				if(!UsersTable.containsKey(aUserID)) {
					throw new AclException(new EngineMessage("CUSR017E", aUserID));
				}

				// Reject Delete if it's current User
				if (aUserID.equalsIgnoreCase(accessControl.getLoginID())) {
					// Cannot delete your self
					throw new AclException(new EngineMessage("CUSR015E"));
				}

				if (ADMIN_USER.equalsIgnoreCase(aUserID)) {
					// Cannot delete system created admin user
					throw new AclException(new EngineMessage("CUSR014E",aUserID));
				}

				User user = (User)UsersTable.get(aUserID);
				String userID = user.getUserID();
			
				// Validate the deleted user's role is a subset of the logged in user's role
				String deletedUserRoleID = user.getRoleID();
				boolean subSet = roleMgr.isSubSet(getLoginID(), deletedUserRoleID);
				if (!subSet) {
					throw new AclException(new EngineMessage("CUSR022E", user.getUserID(), getLoginID()));
				}
			
				logger.debug("User ID=" + userID);
		
				// The database delete happens before in-memory removal. If the delete fails, the
				// user stays in the tables and the RuleException is rewrapped as CUSR018E.
				try {
					if(commit) {
						adapter.delete(user.getUserID());
					}
				} catch(Exception ex) {
					throw new RuleException(new EngineMessage("CUSR019E", aUserID), ex);
				}

				UsersTable.remove(userID);
				if(AuthInfoTable.containsKey(userID)) {
					AuthInfo authInfo = (AuthInfo)AuthInfoTable.remove(userID);
					removeAuthInfoFromHttpConnectors(authInfo);
				}
				synchronized (roleMgr.getRoles()) {
					// Decrement the total no of users for the role
					Integer count = (Integer)UsersTableByRole.get(user.getRoleID());
					count = new Integer(count.intValue() - 1);
					UsersTableByRole.put(user.getRoleID(), count);
				}
			}
		} catch(Exception re) {
			throw new AclException(new EngineMessage("CUSR018E"), re);
		}
	}

	/**
	 * Loops through the User files in the given directory and creates or updates each user in the database.
	 */
	private void loadOldUsersFromXml(String dir) throws SCCException {
		File rootFile = new File(configDirRoot+File.separator+dir);
		if(rootFile.isDirectory()) {
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for(int i = 0; i < files.length; i++) {
				try {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					logger.info("Loading user def " + files[i].getCanonicalPath());
					String userString = sbufData.toString();
					try {
						boolean decryptPassword = true;

						// Every imported definition gets the default accountStatus "a" added.
						userString = XMLUtil.addSubElement(userString, "accountStatus", "a", "user");

                        boolean decryptOldPW = false;  
                        // Old-format password decryption applies only to files in the users
                        // directory, not usersInDB.
                        if(USERS_DIR.equals(dir)) {decryptOldPW=true;} // only decrypt old passwords in the users folder

						User user = new User(userString,decryptPassword,decryptOldPW);

			            // The lookup by the unmodified user ID decides between create and update,
			            // so importing a file again updates the existing record instead of
			            // creating a second one.
			            if(adapter.findByName(user.getUnModifiedUserID()) == null) {
			                adapter.create(user);
							logger.info("User " + user.getUserName() + " created...");
			            } else {
			                adapter.update(user);
							logger.info("User " + user.getUserName() + " updated...");
			            }
					} catch (AclException ex) {
						throw new SCCException(ex);
					}
				} catch(Exception e) {
					// The first file that fails stops the import, and its name is reported in
					// CUSR009E.
					throw new SCCException(new EngineMessage("CUSR009E", files[i].toString()), e);
				}
			}
		} else {
			throw new AclException(new EngineMessage("CUSR010E", configDirRoot+dir));
		}
	}
	
	private void loadUsersFromDB() throws SCCException {
		// setUp and tearDown are paired by the finally block, so tearDown runs even when the
		// select fails.
		Tenx.setUp();
		try {
			// Users flagged as email-only are never loaded into the tables.
			for (com.ibm.tenx.app.admin.user.model.User user : ControlCenterUser.select().where(ControlCenterUser.EMAIL_ONLY.isFalse()).execute()) {
				boolean decryptPassword = true;
				// bootStrap skips the subset and password checks, because no user is logged in
				// during startup.
				boolean bootStrap = true;
				
				// build the user, and then update the user info
				try {
					User sccUser = this.buildUser(AbstractEntityTableAdapter.toXML(user), decryptPassword, bootStrap);
					addUserToHttpConnectors(sccUser);
					
					// The comparison is lowercased, so any casing of admin also gets HTML adaptor
					// credentials.
					if(UserMgr.ADMIN_USER.equals(sccUser.getUserID().toLowerCase())) {
						addUserToHtmlAdaptor(sccUser);
					}
				} catch (AclException e) {
					// An invalid record is marked in the database and skipped, so one bad row does
					// not stop the others from loading.
					logger.error(e);
					//deal with invalid record
					UserTableAdapter.getInstance().markInvalid((ControlCenterUser)user, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, user.getName(), e);
				}
			}
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Gets the User Report as a comma delimited (CSV) output.
	 * 
	 * @param tz
	 * @return
	 */
	String getUserReport(String tz) {
		StringBuffer temp = new StringBuffer();
		// The user section has eight header columns. It ends with "@@@" and is followed by the
		// role report, which has its own "@@@" terminator.
		temp.append("_User ID,_User Role,_Description,_Last Login Time,_Host,_IP Address,_Domain,_Active\n");
		Iterator i;
		synchronized (UsersTable) {
			i = new ArrayList(UsersTable.entrySet()).iterator();
		}

		final SCCAgent agent = SCCAgentContext.getSCCAgent();

		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			User usr = (User) e.getValue();
			List l = usr.getUserConnInfoList();
			// A user with no connections gets one row with an Active value of No. The last login
			// comes from the stored profile, converted to tz. Example row: "u1","r1","","",,,,No,
			if (l.size() == 0) {// inactive user
				Properties props = null;
				String loginTime = null;
				try {
					props = agent.loadUserProfile(usr.getUserID());
					if (props != null) {
						loginTime = props.getProperty("lastLogin");
					}
					
					if (loginTime != null) {
						// get date format according to current login user's 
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
				
				// used for report
				String userName = usr.getUserName() != null ? usr.getUserName() : ""; 
				
				temp.append("\"");
				temp.append(usr.getUnModifiedUserID()); //user id
				temp.append("\",\"");
				temp.append(usr.getRoleID()); //User Role
				temp.append("\",\"");
				temp.append(userName); //Description
				temp.append("\",\"");
				temp.append(loginTime);
				temp.append("\"");
				
				temp.append(",,,,No,\n");
				
				continue;
			}
				
			// A connected user gets one row per connection, with login time formatted in tz.
			for (int j=0; j<l.size(); j++) {
				Object o = l.get(j);
				String loginTimeStr = null;
	    			if( o instanceof UserConnInfo) {
					UserConnInfo uc = (UserConnInfo) o;
					Date loginTime = uc.getLogin();
					if(loginTime != null) {
						SimpleDateFormat f = new SimpleDateFormat();
						f.setTimeZone(CCTimeZones.getTimeZone(tz));
						loginTimeStr =f.format(loginTime);
					} else {
						loginTimeStr = "";
					}
					
					// used for report
					String userName = usr.getUserName() != null ? usr.getUserName() : ""; 
					
					temp.append("\"");
					temp.append(usr.getUnModifiedUserID());
					temp.append("\",\"");
					temp.append(usr.getRoleID());
					temp.append("\",\"");
					temp.append(userName);
					temp.append("\",\"");
					temp.append(loginTimeStr);
					temp.append("\",\"");
					temp.append(uc.getHost()); 
					temp.append("\",\"");
					temp.append(uc.getIp());
					temp.append("\",\"");
					temp.append(uc.getDomain());
					temp.append("\"");
					
					temp.append(",Yes,\n");
				}
			}
		}
		temp.append("@@@\n");
		temp.append(getRoleReport());
		return temp.toString();
	}
	
	/**
	 * Gets the Role Report as a comma delimited (CSV) output.
	 * 
	 * @return
	 */
	String getRoleReport() {
		Iterator i;
		synchronized (UsersTable) {
			i = new ArrayList(UsersTable.entrySet()).iterator();
		}
		Map rolesWithUsers = new HashMap();
		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			User usr = (User) e.getValue();
			// Users are grouped by role, and each role/user pair becomes one row. Roles appear in
			// HashMap iteration order.
			if (rolesWithUsers.containsKey(usr.getRoleID())) {
				List list = (List)rolesWithUsers.get(usr.getRoleID());
				list.add(usr.getUnModifiedUserID());
			} else {
				List usersList = new ArrayList();
				usersList.add(usr.getUnModifiedUserID());
				rolesWithUsers.put(usr.getRoleID(), usersList);
			}			
		}
		
		StringBuffer temp = new StringBuffer();
		temp.append("_User Role,_Assigned User IDs\n");
		
		Iterator j = rolesWithUsers.entrySet().iterator();
		while(j.hasNext()) {
			Map.Entry e = (Map.Entry) j.next();
			List usrList = (List) e.getValue();
			for (int k=0; k<usrList.size(); k++) {
				temp.append("\"");
				temp.append(e.getKey());
				temp.append("\",\"");
				temp.append(usrList.get(k));
				temp.append("\"");
				
				temp.append("\n");
			}
		}
		temp.append("@@@\n");
		return temp.toString();
	}

	/**
	 * Builds a String that contains the Users List contents.
	 */
	String printAllUsers() {
		String LINE_SEP = Constants.LINE_SEP;
      		StringBuffer contents = new StringBuffer();
      		contents.append( LINE_SEP +
		  	"*** ACL Service: Contents of 'Users Table':<br>"+ LINE_SEP );
      		Iterator i = UsersTable.entrySet().iterator();
      		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			contents.append(
		      		"User ID = " + e.getKey() + LINE_SEP +
		      		"Value =" + LINE_SEP + e.getValue() + "<br>" + LINE_SEP );
      		}
      		contents.append( LINE_SEP + 
		  	"<br>*** Contents of AuthInfo Table <br>" + LINE_SEP );
      		Iterator ai = AuthInfoTable.entrySet().iterator();
      		while(ai.hasNext()) {
		 	Map.Entry e = (Map.Entry)ai.next();
			contents.append(
		      		"User ID = " + e.getKey() + LINE_SEP +
		       		"Value =" + LINE_SEP + e.getValue() + "<br>" + LINE_SEP );
      		}
		return contents.toString();
	}
	
	/**
	 * Returns a list of the user definition XML of the Users in the Users Table.
	 */
	List getUserList() {
		List userList = new ArrayList();
		Iterator i = UsersTable.entrySet().iterator();
		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			userList.add(((User)e.getValue()).getUserDefXml());
		}
		return userList;
	}

	/**
	 * Returns a map of the user definition XML of the Users in the Users Table.
	 */
	Map getUserMap() {
		Map userTable = new HashMap();
		Iterator i = UsersTable.entrySet().iterator();
		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			userTable.put(e.getKey().toString(), ((User)e.getValue()).getUserDefXml()) ;
		}
		return userTable;
	}

	/**
	 * Gets a User definition.
	 */
	public String getUser(String userID) {
		User user = getUserObject(userID);
		if(user != null) {
			return user.getUserDefXml();
		}			
		// An unknown ID returns this placeholder XML rather than null.
		return "<user> Invalid user id </user>";
	}
		      
	/**
	 * Gets a User definition.
	 */
	public User getUserObject(String userID) {
		if (UsersTable.containsKey(userID)) {
			return (User) UsersTable.get(userID);
		} else	return null;		
	}

	public IgnoreCaseStringKeyHashMap getUsersTable() {
		// This returns the live table, not a copy.
		return UsersTable;
	}

	/**
	 * Gets active users
	 * 
	 * @return
	 */
	public Set<String> getActiveUsers() {
        Set<String> users = new HashSet<String>();
        Iterator i = UsersTable.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            User usr = (User) e.getValue();
            // A user counts as active when it has at least one connection entry. The same rule
            // applies in getActiveRoles.
            if (usr.getUserConnInfoList().size() > 0){
                users.add(usr.getUserID());
            }
        }
	    return users;
    }
    
	/**
	 * Gets active roles
	 * 
	 * @return
	 */
	public Set<String> getActiveRoles() {
        Set<String> users = new HashSet<String>();
        Iterator i = UsersTable.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            User usr = (User) e.getValue();
            if (usr.getUserConnInfoList().size() > 0){
                users.add(usr.getRoleID());
            }
        }
	    return users;
    }
    
	/**
	 * Gets the currently active User List.
	 * 
	 * @param tz
	 * @return
	 */
	public String getActiveUserList(String tz) {
		StringBuffer temp = new StringBuffer();
		try {
			temp.append("----- Currently Connected User List ---- "+Constants.LINE_SEP+" User ID, User Role,  Description,   Last Login Time,  Host,  IP Address,Domain, Active "+Constants.LINE_SEP);
			Iterator i = UsersTable.entrySet().iterator();
			SCCAgentContext.getSCCAgent();
			while(i.hasNext()) {
				Map.Entry e = (Map.Entry)i.next();
				User usr = (User) e.getValue();
				List l = usr.getUserConnInfoList();
				if (l.size() == 0) {
					continue;
				}
				for (int j=0; j<l.size(); j++) {
					Object o = l.get(j);
					String loginTimeStr = null;
		    			if( o instanceof UserConnInfo) {
						UserConnInfo uc = (UserConnInfo) o;
						Date loginTime = uc.getLogin();
						if(loginTime != null) {
							SimpleDateFormat f = new SimpleDateFormat();
							f.setTimeZone(CCTimeZones.getTimeZone(tz));
							loginTimeStr =f.format(loginTime);
						} else {
							loginTimeStr = "";
						}
						
						// used for report
						String userName = usr.getUserName() != null ? usr.getUserName() : ""; 
						
						// Rows here are unquoted and comma-separated, unlike the quoted rows in
						// getUserReport.
						temp.append(
							usr.getUnModifiedUserID() +","+  // send unmodified user ID for UI
							usr.getRoleID()  + ","+
							userName+","+
							loginTimeStr+","+
							uc.getHost()+","+
							uc.getIp()+","+
							uc.getDomain()+
							",Yes"+ Constants.LINE_SEP);
		      		}
				}
			}

		} catch(Throwable t) {
			// Any failure is logged, and the rows built so far are still returned.
			logger.warn("Unable to prepare Active User Report. " + t.getMessage());
		}
		return temp.toString();
	}
}
