package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.IOException;

/**
 * This class is responsible for reading the admin.xml file from the file system
 * and adding the admin user to or removing it from the database. This class also
 * creates the admin.xml in the conf directory
 */
public class DefaultUserInstaller {

	/* The logger. */
	private static final Logger logger = Logger.Factory
			.getLogger(DefaultUserInstaller.class);

	/** The adapter. */
	private UserTableAdapter adapter = null;
	
	/** The admin template file name. */
	private String DEFAULT_USER_TEMPLATE_FILE = "admin.xml.in";
	
	/** The admin original file name. */
	private String DEFAULT_USER_FILE = "admin.xml";
	
	/** The admin user constant. */
	private String DEFAULT_USER_ID = "admin";
		
	/** The admin user constant. */
	public static String DEFAULT_USER = "Admin user";
	
	/**
	 * Static, so once any instance sets it true it stays true for every later instance in this
	 * JVM; nothing shown resets it.
	 */
	private static boolean pendingUpdate = false;
	
	private String password = null;
	
	private String emailAddress = null;
	
	/**
	 * Instantiates a new default user installer.
	 */
	public DefaultUserInstaller() {
		adapter = UserTableAdapter.getInstance();
	}

	/**
	 * Writes the default user with an encrypted password to disk.
	 * If already encrypted, the user is read from admin.xml, otherwise from the template file.
	 * @throws AclException
	 * @throws SCCException
	 * @throws IOException
	 */
	public void encryptDefaultUser() throws AclException, SCCException,
			IOException {
		
		User user = null;
		
		// The stored admin.xml is reused only when it exists and the encryption step is recorded
		// as done. Otherwise the plaintext template is read instead.
		if ( adminXmlFileExist() && InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED)) {
			
			logger.info("Encrypting  default user admin's password ...");
			
			user = getDefaultUserFromFileSystem(DEFAULT_USER_FILE, true);
			user.writeToDisk(ConfigMgr.getInstance().getConfigDirRoot(), true);
		
		} else {
			logger.info("Encrypting  default user admin's password from template ...");
			
			user = getDefaultUserFromFileSystem(DEFAULT_USER_TEMPLATE_FILE);
			// The template path resets the password to the literal "admin" and passes null for the
			// email.
			user.updatePasswordAndEmailID("admin", null);
			user.writeToDisk(ConfigMgr.getInstance().getConfigDirRoot(), true);
		}
	}
	
	/**
	 * Read a user definition file with an unencrypted password to User object
	 * 
	 * @throws IOException
	 * @throws AclException
	 */
	private User getDefaultUserFromFileSystem(String userDefFileName)
			throws IOException, AclException {
		
		User user = getDefaultUserFromFileSystem(userDefFileName, false);
	
		return user;
	}
	

	/**
	 * Read file to User object
	 * 
	 * @throws IOException
	 * @throws AclException
	 */
	private User getDefaultUserFromFileSystem(String userDefFileName, boolean encryptedPW)
			throws IOException, AclException {
		
		User user = null;
		String userDefDir = ConfigMgr.getInstance().getUsersDir()
				+ File.separator;

		String defaultUserDefFileName = userDefDir + userDefFileName;

		File defaultUserDefFile = new File(defaultUserDefFileName);

		StringBuffer sbufData = new StringBuffer();
		sbufData = FileUtil.readFile(defaultUserDefFile);

		String userString = sbufData.toString();

		// Parse the XML into an User object,
		user = new User(userString, encryptedPW);
		
		return user;
	}
	
	/**
	 * Check admin xml file exists
	 */
	private boolean adminXmlFileExist() {
		String userDefDir = ConfigMgr.getInstance().getUsersDir() + File.separator;
		String defaultUserDefFileName = userDefDir + DEFAULT_USER_FILE;
		File defaultUserDefFile = new File(defaultUserDefFileName);
			
		return defaultUserDefFile.exists();
	}
	
	
	/**
	 * delete admin.xml file from file system.
	 */
	public void deleteAdminXmlFromFileSystem() {
		String userDefDir = ConfigMgr.getInstance().getUsersDir() + File.separator;
		String defaultUserDefFileName = userDefDir + DEFAULT_USER_FILE;
		File defaultUserDefFile = new File(defaultUserDefFileName);
		if ( defaultUserDefFile.exists() ) {
			defaultUserDefFile.delete();
		}			
	}

	

	/**
	 * Adds admin user to database .
	 */
	public void addAdminUserToDB() {
		// Inserts only when no "admin" row exists, so repeated starts do not duplicate it. The
		// file must also name "admin" or nothing is created.
		if (adapter.findByName(DEFAULT_USER_ID) == null) {
			logger.info("Default user does not exist in database...");
			try {
				logger.info("Getting default user from file system ...");
				User user = getDefaultUserFromFileSystem(DEFAULT_USER_FILE, true);

				// Insert into the database
				if (user != null && user.getUserID().equals(DEFAULT_USER_ID)) {
					logger.info("Adding default user to database ...");
					adapter.create(user);
					logger.info("Done adding default user to database ...");
				}
			} catch (Throwable e) {
				// Any exception will be logged and will let the agent come up
				// anyway
				logger.error("Unable to add default user to database", e);
			}

		} else {
			logger.info("Default user already exists in database...");
		}
	}

	/**
	 * Remove admin user from database.
	 */
	public void removeAdminUserFromDB() {
		if (adapter.findByName(DEFAULT_USER_ID) != null) {
			logger.info("Default user exists in database...");
			try {
				logger.info("Getting default user from file system ...");
				// The file only confirms the user id. The delete itself goes by DEFAULT_USER_ID.
				User user = getDefaultUserFromFileSystem(DEFAULT_USER_FILE);
				// delete from the database
				if (user != null && user.getUserID().equals(DEFAULT_USER_ID)) {
					logger.info("Removing default user from database ...");
					adapter.delete(DEFAULT_USER_ID);
					logger.info("Done removing default user from database ...");
				}
			} catch (Throwable e) {
				// Any exception will be logged and will let the agent come up
				// anyway
				logger.error("Unable to remove default user from database", e);
			}
		} 
		else {
			logger.info("Default user does not exist in database...");
		}
	}
	
	
	/**
	 * Create admin.xml in conf directory in the file system
	 * @throws Exception 
	 */

	public void configurePredefinedAdminUser(String[] args) throws Exception {
		
		InstallUtil.logTitle(logger, "Administration User  Configuration.");
		
		// Any non-empty args means a GUI install. args[0] is the password, and emailAddress is
		// left as it was, null for a new instance.
		if ( (null != args) && (args.length > 0)) {
			
			logger.info("GUI install configuration ...");
			
			this.password = args[0];
			
			// GUI set up always supplies the password
			pendingUpdate = true;
			
		} else {
			logger.info("Command line configuration ...");
			
			// On the command line, prompts run only until encryption is recorded. After that
			// pendingUpdate is not set here.
			if ( InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED)) {
				logger.info(DEFAULT_USER+" has been already configured...");
				InstallUtil.p(DEFAULT_USER+" is already configured.");
			} else {
				InstallUtil.p(DEFAULT_USER+" password must be set.");
				// Holds the password and the email-id address
				String[] Args = new String[2];
				Args = readFromConsole(Args);
				
				this.password = Args[0];
				this.emailAddress = Args[1];
				
				pendingUpdate = true ;
			}
		}
		
		// Now, apply all changes all at one shot
		if ( pendingUpdate ) {
			logger.info("Saving  changes ...");
			
			createAdminXmlInConf(this.password, this.emailAddress);
			InstallUtil.p(DEFAULT_USER+" password and email-id address has been set.");
			InstallUtil.BL();
			
			logger.info("Saving  changes ... Done");
		}
		
		logger.info(DEFAULT_USER+" creation complete ...");
	}
	
		
	/**
	 * Read from Console the password and email-id of admin user
	 */
	public String[] readFromConsole(String[] args) {
		
		// The seeds must differ from each other so that both prompt loops run at least once: "x"
		// against "y", and "x1" against "y".
		String adminPassphrase = "x";
		String verifyPassphrase = "y";
		String adminEmail = "x1";
		String verifyEmail = verifyPassphrase;
		
		while (!verifyPassphrase.equals(adminPassphrase)) {
			
			adminPassphrase = BatchPassword.getPassword("Enter " + DEFAULT_USER + " password (no blanks): ");
			
			if (adminPassphrase.length() > 0) {

				verifyPassphrase = BatchPassword.getPassword("Re-enter Enter " + DEFAULT_USER + " password : ");

				if (!verifyPassphrase.equals(adminPassphrase)) {
					InstallUtil.BL();
					logger.debug("Admin user passwords did not match");
					InstallUtil.p("The passwords do not match.");
					InstallUtil.BL();
				}
			} else {
				InstallUtil.BL();
				logger.debug("Admin user password cannot be blank");
				InstallUtil.p("The password cannot be blank !");
				InstallUtil.BL();
			}
		}
		
		adminEmail = readFromEmailConsole(adminEmail, verifyEmail);

		InstallUtil.p(ConfigMgr.LINE_SEP+ConfigMgr.LINE_SEP+"You provided the following values:");
	
		InstallUtil.p(DEFAULT_USER + " password = ***********");
		InstallUtil.p(DEFAULT_USER + " email-id address = " + adminEmail);
		InstallUtil.BL();
		
		args[0] = adminPassphrase;
		args[1] = adminEmail;

		return args;
	}
	
	/**
	 * Loops until two consecutive entries are equal. If the caller passes equal values, no prompt
	 * is shown and adminEmail is returned as given.
	 */
	public String readFromEmailConsole(String adminEmail, String verifyEmail) {
		while (!verifyEmail.equals(adminEmail)) {
			InstallUtil.prompt("Enter " + DEFAULT_USER + " email-id address (no blanks): ");
			adminEmail = InstallUtil.readString();

			if (adminEmail.length() > 0) {
				InstallUtil.prompt("Re-enter Enter " + DEFAULT_USER + " email-id address : ");
				verifyEmail = InstallUtil.readString();
				if (!verifyEmail.equals(adminEmail)) {
					InstallUtil.BL();
					logger.debug("Admin user email-id address did not match");
					InstallUtil.p("The email-id address do not match.");
					InstallUtil.BL();
				}
			} else {
				InstallUtil.BL();
				logger.debug("Admin user email-id address cannot be blank");
				InstallUtil.p("The email-id address cannot be blank !");
				InstallUtil.BL();
			}
		}
		return adminEmail;
	}
	
	
	/**
	 * Create admin.xml in Conf directory in the file system
	 */

	public void createAdminXmlInConf(String password, String emailAddress) throws AclException,
			SCCException, IOException {
		
		User user = null;
		// Admin already exist if admin.xml already on conf
		//OR admin user in database
		if ( adminXmlFileExist() && 
				(InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED) || isAdminUserInDB()) ) {
			
			InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
			logger.info("Admin user already exist either on conf or in database ...");
			
		} else {
		
			logger.info("Hashing default user admin's password from template ...");
			
			String userXml = getDefaultUserStringFromFileSystem(DEFAULT_USER_TEMPLATE_FILE);
			
			user = new User(userXml);
			
			String encodedEncrypted = null;
		
			// password must be non-null. getBytes() uses the platform default charset, so the
			// hashed bytes of non-ASCII passwords depend on the JVM encoding.
			byte[] encryptedContent = PasswordHelper.encryptPassword((password.getBytes()));
			
			try {
				encodedEncrypted = SCIUtil.encode(encryptedContent) ;
			} catch ( SCIProviderException e) {
				throw new IOException("Unable to encode admin user password", e);
			}
		
			
			user.updatePasswordAndEmailID (encodedEncrypted, emailAddress);
				
			user.writeToDisk(ConfigMgr.getInstance().getConfigDirRoot());
			// Marked done only after writeToDisk returns, so a failed write leaves the step open
			// and the template branch runs again next time.
			InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
		}
		
	}

	/**
	 * Check admin user in database 
	 */
	private boolean isAdminUserInDB() {
		if (adapter.findByName(DEFAULT_USER_ID) != null) { // already present
			return true;
		}
		return false;
	}

	/**
	 * Read a user definition file to string
	 * 
	 * @throws IOException
	 * @throws AclException
	 */
	private String getDefaultUserStringFromFileSystem(String userDefFileName )
			throws IOException, AclException {
		String userDefDir = ConfigMgr.getInstance().getUsersDir()
				+ File.separator;

		String defaultUserDefFileName = userDefDir + userDefFileName;

		File defaultUserDefFile = new File(defaultUserDefFileName);

		StringBuffer sbufData = new StringBuffer();
		sbufData = FileUtil.readFile(defaultUserDefFile);
		
		return sbufData.toString();
	}
	
	
}
