/*
 * Decides during installation whether the user key recorded in the database agrees with the one in
 * the chosen install directory, and publishes the verdict through two installer variables. install
 * opens a connection through CCInstallDBConnChecker and gives up quietly when there is no
 * connection or no CC_FILES table. It then asks doesUserKeyExistInDB and
 * doesUserKeyExistInFileSystem whether each side has a key, and fetches and compares the two
 * digests only when both report one. Each DB helper closes the connection it takes from the
 * checker, so the checker is initialized again before every query, and the existence checks and
 * the DB digest query add notes to the shared statusMessage field.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * CCInstallUserKeyConsistencyChecker is called during the Control Center 
 * installation process to ensure the consistency of the user key between
 * the database and file system.
 * 
 *	 $USER_KEY_INCONSISTENT$   true - inconsistent, false - otherwise
 * */
public class CCInstallUserKeyConsistencyChecker extends CCInstallAbstractCustomCodeAction
{
	/**
	 * Name of the installer variable holding the verdict: install sets it to "false" at the start
	 * and to "true" when it finds a mismatch, and the constructor also makes it
	 * VALDATION_VARIABLE.
	 */
	public static String USER_KEY_INCONSISTENT = "$USER_KEY_INCONSISTENT$";
	
	/**
	 * Sets the inherited names so that VALDATION_VARIABLE carries the verdict and
	 * $USER_KEY_CONSISTENCY_STATUS$ carries the explanation; statusMessage starts null, which the
	 * existence checks test before appending.
	 */
	public CCInstallUserKeyConsistencyChecker()
	{
		super();
		statusMessage = null;
		prefix = "CCInstallerUserKeyConsistencyChecker->";
		this.VALDATION_VARIABLE = USER_KEY_INCONSISTENT;
		this.VALIDATION_STATUS_VARILABLE = "$USER_KEY_CONSISTENCY_STATUS$";
	}
	
	/**
	 * Does nothing, so each call after a progress message returns at once.
	 */
	private void sleep()
	{
	}

	@Override
	public void install(InstallerProxy installerProxy) throws InstallException
	{
		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		
		iaProxy = installerProxy;
 	    
	    // Resetting both variables first means an early return below leaves the verdict "false"
	    // with an empty message, because those returns also skip the status update at the end of
	    // the method.
	    installerProxy.setVariable(VALDATION_VARIABLE, "false");
	    installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, "");
	    
	    p("Starting....................................................");
	    sleep();
	    
		try
		{
				CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
				dbCC.init(installerProxy);
				dbCC.validateConnectionParms();
				
				if (dbCC.getConnection() == null) 
				{
					log("Unable to get DB connection");
					return;
				}				
				
				p("2");
			    sleep();
				
				// Without the CC_FILES table there is nothing to compare, so the method closes the
				// connection and returns with the verdict still "false".
				String tableName = "CC_FILES";
				if (!DB_Config.doesTableExistInDB(dbCC.getConnection(), tableName, dbCC.getDatabase()))
				{
					log("Table " + tableName + " does not exist");
					dbCC.getConnection().close();
					return;
				}
				
				p("3");
		    	sleep();
		    	
			    // CONFIG_DIR is set to the canonical path of the install directory's conf folder;
			    // the file-system checks later overwrite it with the non-canonical form of the
			    // same path.
			    String location = this.installerProxy.substitute("$USER_INSTALL_DIR$");
				location += File.separator + "conf";
				File confLocFile = new File(location);
				String fullPathToConfig = confLocFile.getCanonicalPath();
		    	System.setProperty("CONFIG_DIR", fullPathToConfig );						
				
			    p("4");
		    	sleep();
		    		    	
		    	// Initializes the checker again before the first key query; the connection this
		    	// yields is closed by doesUserKeyExistInDB.
		    	dbCC.init(installerProxy);
				dbCC.validateConnectionParms();
				
				if (dbCC.getConnection() == null) 
				{
					log("Unable to get DB connection");
					return;
				}
				
				// Both checks append to statusMessage when they find a key, so a key on both sides
				// leaves "User Key exists in DB. User Key exists in File System."
				boolean userKeyInDB = doesUserKeyExistInDB(dbCC);
				boolean userKeyInFS = doesUserKeyExistInFileSystem(installerProxy);
				
				// A key recorded in the database but absent here is flagged at once; a key only on
				// disk, or on neither side, is flagged by neither this branch nor the next.
				if( userKeyInDB && !userKeyInFS )
				{
					installerProxy.setVariable(VALDATION_VARIABLE, "true"); 
					String msg = "Current install location does not have User Key configured but the database indicates that User Key is configured another Control Center instance.";
					installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, msg);
					log(msg);
				}
				
				if( userKeyInDB && userKeyInFS )
				{
					// doesUserKeyExistInDB closed its connection, so the checker is initialized
					// again before the digest query, which closes its own connection in turn.
					dbCC.init(installerProxy);
					dbCC.validateConnectionParms();
					String ukDigestInDB = retrieveUserKeyDigestFromDB(dbCC);
					String ukDigestInFS = retrieveUserKeyDigestFromFS(installerProxy);
					
					// A digest only in the DB, a digest only on disk, or two unequal digests each
					// set the verdict to "true" with a matching message; two equal digests, or two
					// nulls, leave it "false".
					if( ukDigestInDB != null && ukDigestInFS == null )
					{
						String msg = "Current install location does not have User Key configured but the database indicates that User Key is configured another Control Center instance.";
						installerProxy.setVariable(VALDATION_VARIABLE, "true"); 
						statusMessage = ( statusMessage == null ) ? statusMessage : statusMessage + msg;
						installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, msg);
					}
					else if( ukDigestInDB == null && ukDigestInFS != null )
					{
						String msg = "Current install location has User Key configured but the database indicates that User Key does not exist in datatbase.";
						installerProxy.setVariable(VALDATION_VARIABLE, "true"); 
						statusMessage = ( statusMessage == null ) ? statusMessage : statusMessage + msg;
						installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, msg);
					}
					else if( ( ukDigestInDB != null && ukDigestInFS != null ) 
							&& !ukDigestInDB.equals(ukDigestInFS) )
					{
						String msg = "User Key found at current install location does not match with the key that exist in datatbase.";
						installerProxy.setVariable(VALDATION_VARIABLE, "true"); 
						statusMessage = ( statusMessage == null ) ? statusMessage : statusMessage + msg;
						installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, msg);
					}
					
				}	
				
			    // substitute returns the current values of the two variables, echoing the outcome
			    // to the progress output.
			    p("User Key consistency :" + this.installerProxy.substitute(VALDATION_VARIABLE));
			    p("User Key consisteny msg :" + this.installerProxy.substitute(VALIDATION_STATUS_VARILABLE));
			    
			} catch (Throwable e) {
				// Any failure, such as an IOException from getCanonicalPath or a SQLException from
				// close, lands here, and statusMessage becomes the exception message for the final
				// step to publish.
				e.printStackTrace();
				err(e);
				statusMessage = e.getMessage();
				log(e);
				p(e.getMessage());
			}
		
		// Runs after normal completion or a caught failure, and sets the accumulated statusMessage
		// unless an inconsistency was flagged with its specific message above.
		if( !"true".equals(installerProxy.substitute(VALDATION_VARIABLE)) )
			installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, statusMessage);
		
		p("Ending....................................................");
	}
	
	/**
	 * Check if the user key already exists in the database.
	 * 
	 * @param dbCC
	 * @return
	 */
	public boolean doesUserKeyExistInDB(CCInstallDBConnChecker dbCC)
	{
		boolean userKeyExistsInDB = false;
		
		Connection sqlConnection = null;

		p("doesUserKeyExistInDB ...1");
		sleep();
		
		try {
			sqlConnection = dbCC.getConnection();
			
			p("doesUserKeyExistInDB ...11");
			sleep();
			
			DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);		
				
			p("doesUserKeyExistInDB ...2");
			sleep();
			
			// Reads the setting stored under the InstallationInfo.USER_KEY_INSTALLED name; only a
			// case-insensitive "true" counts, so null, "false" or any other text gives false.
			String dbSetting = dbConfig.retrieveUserKeySettingFromDB(sqlConnection,	dbCC.getDatabase(), dbCC.isMSSQL(), InstallationInfo.USER_KEY_INSTALLED);				
			if (dbSetting != null && dbSetting.equalsIgnoreCase("true"))
			{
				userKeyExistsInDB = true;
				// Starts statusMessage or appends to it, so the note sits alongside what earlier
				// checks wrote.
				if( statusMessage != null )
					statusMessage += " User Key exists in DB...";
				else
					statusMessage = "User Key exists in DB.";
			}
			p("Status Message = " + statusMessage);
			
			p("doesUserKeyExistInDB ...3");
			sleep();
				
		} catch (Throwable t) {
			// A failure is only logged, and the method then reports false, the same as a missing
			// key.
			err(t);
			t.printStackTrace();
			log(t);
		} finally {
			// The connection from dbCC is closed on every path, so a caller needs a new one before
			// the next query.
			if (sqlConnection != null)
				try {
					sqlConnection.close();
				} catch (SQLException e1) {
					p("Error while closing DB connection");
					p(e1);
				}
		}

		return userKeyExistsInDB;		
	}
	
	/**
	 * Retrieves the current user key digest from the FS
	 * @param installerProxy
	 * @return
	 */
	public String retrieveUserKeyDigestFromFS(InstallerProxy installerProxy)
	{
		String userKeyDigest = null;
		String user_install_dir = installerProxy.substitute("$USER_INSTALL_DIR$");
		
		// Points CONFIG_DIR at the install directory's conf folder before the static
		// InstallationInfo and RootPassMgr checks below.
		System.setProperty("CONFIG_DIR", user_install_dir + "/conf");
		
		String fullPathToInstallInfo = user_install_dir + "/conf/InstallationInfo.properties";
		
		Properties installInfoProps = null;
		
		File f = new File(fullPathToInstallInfo);
		// Without InstallationInfo.properties the method returns null without consulting
		// RootPassMgr.
		if (f.exists()) 
		{	
			try
			{
				InputStream in = new FileInputStream(fullPathToInstallInfo);		
				installInfoProps = new Properties();
				installInfoProps.load(in);
				in.close();
				
				boolean userKeyExists = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);				
				boolean ukDigestExists = RootPassMgr.isExistsUserPassDigest();
				
				// The digest file is read only when the installation records the user key as done
				// and RootPassMgr reports a digest; otherwise null is returned, which install
				// treats as no digest on disk.
				if( userKeyExists && ukDigestExists )
				{
					userKeyDigest = RootPassMgr.getInstance().readUserKeyDigestFromFile();
				}							
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				String st = Util.toString(e);
				st = "Stack Trace =" + st;
				log(st);
				p(st);
				
				// On failure the exception message goes straight into the status variable and null
				// is returned.
				installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, e.getMessage());
			    p("Exception while checking the existence of User Key..." + st );	
			    p("Exception Msg: " + e.getMessage() );	
			}
		}
		
		return userKeyDigest;
	}
	
	/**
	 * Retrieve the user key digest from the database
	 * @param dbCC
	 * @return
	 */
	public String retrieveUserKeyDigestFromDB(CCInstallDBConnChecker dbCC)
	{
		String userKeyDigestValue = null;
		
		Connection sqlConnection = null;

		p("retrieveUserKeyDigest ...1");
		sleep();
		
		try {
			sqlConnection = dbCC.getConnection();
			
			p("retrieveUserKeyDigest ...11");
			sleep();
			
			DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);		
				
			p("retrieveUserKeyDigest ...2");
			sleep();
			
			// Same lookup as doesUserKeyExistInDB but with RootPassMgr.USER_KEY_DIGEST_FILE as the
			// setting name, and the stored text is returned as the digest to compare.
			userKeyDigestValue = dbConfig.retrieveUserKeySettingFromDB(sqlConnection,	dbCC.getDatabase(), 
					dbCC.isMSSQL(), RootPassMgr.USER_KEY_DIGEST_FILE);
			// Appends DB_Config's own status text, after a space, to whatever the existence checks
			// left in statusMessage.
			statusMessage += " " + dbConfig.getStatusMessage();
			p("Status Message = " + statusMessage);
			
			p("retrieveUserKeyDigest ...3");
			sleep();
				
		} catch (Throwable t) {
			// Failures return null, which install reads as no digest in the database.
			err(t);
			t.printStackTrace();
			log(t);
		} finally {
			if (sqlConnection != null)
				try {
					sqlConnection.close();
				} catch (SQLException e1) {
					p("Error while closing DB connection");
					p(e1);
				}
		}

		return userKeyDigestValue;		
		
	}
	
	/**
	 * Checks if the User key file already exists in the specified location in the file system.
	 * 
	 * @param installerProxy
	 * @return
	 */
	public boolean doesUserKeyExistInFileSystem(InstallerProxy installerProxy)
	{
		boolean userKeyExistsInFileSystem = false;
		
		String user_install_dir = installerProxy.substitute("$USER_INSTALL_DIR$");
		
		System.setProperty("CONFIG_DIR", user_install_dir + "/conf");
		
		String fullPathToInstallInfo = user_install_dir + "/conf/InstallationInfo.properties";
		
		Properties installInfoProps = null;
		
		File f = new File(fullPathToInstallInfo);
		if (f.exists()) 
		{	
			try
			{
				InputStream in = new FileInputStream(fullPathToInstallInfo);		
				installInfoProps = new Properties();
				installInfoProps.load(in);
				in.close();
				
				boolean userKeyExists = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);				
				boolean ukDigestExists = RootPassMgr.isExistsUserPassDigest();
				
				// These are the same two conditions that retrieveUserKeyDigestFromFS requires
				// before it reads the digest file.
				if( userKeyExists && ukDigestExists )
				{
					userKeyExistsInFileSystem = true;
					if( statusMessage != null )
						statusMessage += " User Key exists in File System.";
					else
						statusMessage = "User Key exists in File System.";
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				String st = Util.toString(e);
				st = "Stack Trace =" + st;
				log(st);
				p(st);
				
				// The exception message goes into the status variable and the method reports
				// false, as when no key is found.
				installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, e.getMessage());
			    p("Exception while checking the consistency of User Key..." + st );	
			    p("Exception Msg: " + e.getMessage() );	
			}
		}
		
		return userKeyExistsInFileSystem;		
	}
}
