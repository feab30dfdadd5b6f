/*
 * Sets up the predefined admin user during installation and moves it in and out of the user
 * database. configurePredefinedAdminUser takes the password from the first argument or from the
 * console, and only when the admin is not yet configured; it then calls createAdminXmlInConf. That
 * method reads the users-directory template, adds a fresh salt, replaces the password with its
 * salted hash, writes the user under the config root and records DEFAULT_USER_PASS_ENCRYPTED in
 * InstallationInfo. addAdminUserToDB and removeAdminUserFromDB read admin.xml from the users
 * directory and create or delete the "admin" row through the shared UserTableAdapter.
 */
package com.obbenor.scc.agent.services.security;

import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.utility.batch.BatchPassword;

import java.io.File;
import java.io.IOException;

/*
 * Installs the predefined admin user: creates "admin.xml" from the template
 * "admin.xml.in" and adds or removes the admin user in the database.
 */
public class DefaultUserInstaller {
	private static final Logger logger = Logger.Factory
			.getLogger(DefaultUserInstaller.class);

	/**
	 * Singleton adapter, fetched once in the constructor and used by every database lookup, create
	 * and delete in this class.
	 */
	private UserTableAdapter adapter;

	public DefaultUserInstaller() {
		adapter = UserTableAdapter.getInstance();
	}

	private String DEFAULT_USER_TEMPLATE_FILE = "admin.xml.in";
	private String DEFAULT_USER_FILE = "admin.xml";
	private String DEFAULT_USER_ID = "admin";
	public static String DEFAULT_USER = "Admin user";
	/**
	 * Static, so it is shared by every instance; configurePredefinedAdminUser sets it to true when
	 * a password was collected and reads it to decide whether to write the admin file.
	 */
	static private boolean pendingUpdate = false;
	/**
	 * Holds the collected password between the input step and the call to createAdminXmlInConf.
	 */
	private String password = null;
	public static final String PASSWORD_POLICY_FILE_NAME = "passwordPolicy.xml";
	
	/**
	 * Install admin user with data from admin.xml.in in the users directory
	 * Replace the password with a salted hash of the password provided as input
	 * Save admin.xml under the config root
	 * unless admin.xml already exists and either InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED is set
	 * or the admin user exists in database
	 * @param password
	 * @throws AclException
	 * @throws SCCException
	 * @throws IOException
	 */
	public void createAdminXmlInConf(String password) throws AclException,
			SCCException, IOException {
		User user = null;
		// The template step is skipped only when admin.xml exists in the users directory and the
		// admin is also marked done or found in the database; with no admin.xml, the template is
		// always rehashed.
		if (adminXmlFileExist()
				&& (InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED)|| isAdminUserInDB())) {
					// Records the flag here as well, so a database-only admin counts as done on
					// later checks.
					InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
					logger.info("Admin user already exist either on conf or in database ...");
		} else {
			logger.info("Hashing default user admin's password from template ...");
			String userXml = getDefaultUserStringFromFileSystem(DEFAULT_USER_TEMPLATE_FILE);
			String salt = AccessControlUtil.generateSalt();
			// The salt is stored as a "salt" child of the "user" element, so the stored hash can
			// be recomputed later from the same text.
			userXml = XMLUtil.addSubElement(userXml, "salt", salt, "user");
			user = new User(userXml);
			// The hash input is the clear password plus the bytes of the same salt string written
			// into the XML.
			String hashedPassword = AccessControlUtil.hashPassword(password, salt.getBytes());
			user.updatePassword(hashedPassword);
			// Written under the config root, not the users directory that adminXmlFileExist
			// checks.
			user.writeToDisk(ConfigMgr.getInstance().getConfigDirRoot());
			InstallationInfo
					.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
		}
	}

	/**
	 * Returns the raw XML text, unlike getDefaultUserFromFileSystem, so createAdminXmlInConf can
	 * insert the salt before parsing it into a User.
	 */
	private String getDefaultUserStringFromFileSystem(String userDefFileName)
			throws IOException, AclException {
		String userDefDir = ConfigMgr.getInstance().getUsersDir()
				+ File.separator;
		String defaultUserDefFileName = userDefDir + userDefFileName;
		File defaultUserDefFile = new File(defaultUserDefFileName);
		StringBuffer sbufData = new StringBuffer();

		/* read the user definition file */
		sbufData = FileUtil.readFile(defaultUserDefFile);
		return sbufData.toString();
	}

	private User getDefaultUserFromFileSystem(String userDefFileName)
			throws IOException, AclException {
		String userDefDir = ConfigMgr.getInstance().getUsersDir()
				+ File.separator;
		String defaultUserDefFileName = userDefDir + userDefFileName;
		File defaultUserDefFile = new File(defaultUserDefFileName);
		StringBuffer sbufData = new StringBuffer();

		/* read the user definition file */
		sbufData = FileUtil.readFile(defaultUserDefFile);

		String userString = sbufData.toString();

		User user = new User(userString);

		return user;
	}

	/**
	 * Checks only the users directory, the same place addAdminUserToDB and removeAdminUserFromDB
	 * read from.
	 */
	private boolean adminXmlFileExist() {
		String defaultUserDefFileName = ConfigMgr.getInstance().getUsersDir()
				+ File.separator + DEFAULT_USER_FILE;
		File defaultUserDefFile = new File(defaultUserDefFileName);
		return defaultUserDefFile.exists();
	}
	
	public void deleteAdminXmlFromFileSystem() {
		String defaultUserDefFileName = ConfigMgr.getInstance().getUsersDir()
				+ File.separator + DEFAULT_USER_FILE;
		File defaultUserDefFile = new File(defaultUserDefFileName);
		if (defaultUserDefFile.exists()) {
			defaultUserDefFile.delete();
		}
	}

	public void addAdminUserToDB() {
		// Acts only when no "admin" row exists, so repeated calls add the user at most once.
		if (adapter.findByName(DEFAULT_USER_ID) == null) {
			logger.info("Default user does not exist in database...");
			try {
				logger.info("Getting default user from file system ...");
				User user = getDefaultUserFromFileSystem(DEFAULT_USER_FILE);
				// A file whose user ID is not "admin" is skipped without any log entry.
				if ((user != null) && (user.getUserID().equals(DEFAULT_USER_ID))) {
					logger.info("Adding default user to database ...");
					adapter.create(user);
					logger.info("Done adding default user to database ...");
				}
			} catch (Throwable e) {
				logger.error("Unable to add default user to database", e);
			}
		}
		else {
			logger.info("Default user already exists in database...");
		}
	}
	
	public void removeAdminUserFromDB() {
		if (adapter.findByName(DEFAULT_USER_ID) != null) {
			logger.info("Default user exists in database...");
			try {
				logger.info("Getting default user from file system ...");
				// The file is read only to confirm it describes "admin"; if reading fails, the
				// catch below logs it and the row stays.
				User user = getDefaultUserFromFileSystem(DEFAULT_USER_FILE);
				if ((user != null) && (user.getUserID().equals(DEFAULT_USER_ID))) {
					logger.info("Removing default user from database ...");
					// Deletes by the fixed ID "admin", not by anything taken from the parsed file.
					adapter.delete(DEFAULT_USER_ID);
					logger.info("Done removing default user from database ...");
				}
			} catch (Throwable e) {
				logger.error("Unable to remove default user from database", e);
			}
		}
		else {
			logger.info("Default user does not exist in database...");
		}
	}

	private boolean isAdminUserInDB() {
		if (adapter.findByName(DEFAULT_USER_ID) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Configure admin user 
	 * Check password policy
	 * Prompt user to enter password
	 * Enter password can be from GUI or command line
	 * @param args
	 * @throws Exception
	 */
	public void configurePredefinedAdminUser(String[] args) throws Exception{
		InstallUtil.logTitle(logger, "Administration User  Configuration.");
		// GUI Install
		if (null != args && args.length > 0) {
			logger.info("GUI install configuration ...");
			// Same test as the command-line branch, inverted: a password is requested only if the
			// admin is neither marked done nor in the database.
			if (!InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED) && !isAdminUserInDB()) {
				InstallUtil.p(DEFAULT_USER + " password must be set.");
				password = args[0];
				pendingUpdate = true;
			} else {
				InstallationInfo
						.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
				logger.info(DEFAULT_USER + " has been already configured...");
				InstallUtil.p(DEFAULT_USER + " is already configured.");
			}
		} else // Command line installation
		{
			logger.info("Command line configuration ...");
			if (InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED) || isAdminUserInDB()) {
				InstallationInfo
						.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
				logger.info(DEFAULT_USER + " has been already configured...");
				InstallUtil.p(DEFAULT_USER + " is already configured.");
			} else {
				InstallUtil.p(DEFAULT_USER + " password must be set.");
				// Blocks until the user enters a password that passes the policy and is re-entered
				// the same.
				password = readFromConsole();
				pendingUpdate = true;
			}
		}
		// When the admin was already configured, the flag may still be true from an earlier call,
		// since the field is static.
		if (pendingUpdate) {
			logger.info("Saving  changes ...");
			createAdminXmlInConf(password);
			InstallUtil.p(DEFAULT_USER + " password has been set.");
			InstallUtil.BL();
			logger.info("Saving  changes ... Done");
		}
		
		logger.info(DEFAULT_USER + " creation complete ...");
	}

	/**
	 * This method read password from console for admin password.
	 * 
	 * @return
	 */
	public String readFromConsole() {
		// The starting values differ so the loop runs at least once; "x" also marks a rejected
		// entry.
		String adminPassword = "x";
		String verifyPassword = "";
		// Read the admin password
		while (!(verifyPassword.equals(adminPassword))) {
			adminPassword = BatchPassword.getPassword("Enter " + DEFAULT_USER
					+ " password (no blanks): "); // $NON-NLS-1$

			// The re-entry prompt appears only after the first entry passes the policy.
			if (verifyPasswordPolicy(adminPassword)) {
				verifyPassword = BatchPassword.getPassword("Re-enter "  //$NON-NLS-1$
						+ DEFAULT_USER + " password : "); //$NON-NLS-1$
				if (!verifyPassword.equals(adminPassword)) {
					InstallUtil.p("The passwords do not match."); //$NON-NLS-1$
				}
			} else {
				adminPassword = "x";
			}
		}

		InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP
				+ "You provided the following values:"); //$NON-NLS-1$
		InstallUtil.p(DEFAULT_USER + " password = ***********"); //$NON-NLS-1$

		InstallUtil.BL();
		return adminPassword;
	}
	
	/**
	 * This method verifies the password policy for admin password
	 * @param password
	 * @return
	 */
	private boolean verifyPasswordPolicy(String password) {
		// Any exception turns into false, so a policy that cannot be loaded rejects every console
		// password and readFromConsole keeps prompting.
		boolean isValid = true;
		try {
			String configDir = ConfigMgr.getInstance().getConfigDirRoot();
			PasswordPolicy objPasswordPolicy = new PasswordPolicy(configDir);

			File policyFile = new File(configDir + File.separator + "security"
					+ File.separator + PASSWORD_POLICY_FILE_NAME);
			String data = null;
			
			// The policy comes from security/passwordPolicy.xml under the config root if that file
			// exists, otherwise from the files table under the same path and name. With neither, the
			// default policy is checked, as at engine start.
			if (policyFile.exists()) {
				data = FileUtil.readFile(policyFile).toString();
			} else {
				Files file = FilesTableAdapter.getInstance()
						.findByPathAndName(configDir + File.separator + "security",
								PASSWORD_POLICY_FILE_NAME);
				// A files-table entry with no content gives null data, the same as no entry.
				data = (file == null) ? null : file.getContent();
			}

			objPasswordPolicy.initPolicy(data);
			// Rejection is signalled by an AclException, caught below; it is the only case whose
			// message is shown to the user.
			objPasswordPolicy.validatePassword(password, DEFAULT_USER_ID);
		} catch (AclException e) {
			logger.info("Exception in verify password policy" + e);
			InstallUtil.p("The password does not conform to password policy.");
			InstallUtil.p(e.getMessage());
			isValid = false;
		} catch (IOException e) {
			logger.error("DefaultUserInstaller:verifyPasswordPolicy IOException in verify password policy" + e);
			isValid = false;
		} catch (Exception e) {
			logger.error("DefaultUserInstaller:verifyPasswordPolicy Exception in verify password policy" + e);
			isValid = false;
		}

		return isValid;
	}

}
