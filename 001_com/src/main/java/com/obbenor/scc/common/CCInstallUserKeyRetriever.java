/*
 * Copies the user key state of an existing installation from the database into installer
 * variables: whether a key is installed goes to $DB_USER_KEY_EXISTS$, the stored digest to
 * $USER_KEY_DIGEST$, and status text to $USER_KEY_RETRIEVAL_STATUS$. install opens a connection
 * through CCInstallDBConnChecker, stops when there is no connection or no CC_FILES table, then
 * calls retrieveUserKeySetting and retrieveUserKeyDigest in that order. Each helper closes the
 * connection it uses, so the checker is initialized again between them; retrieveUserKeySetting
 * replaces statusMessage and retrieveUserKeyDigest appends to it.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * CCInstallUserKeyRetriever is called during the Control Center 
 * installation process to retrieve the user key from the database 
 * (if one exists for an existing installation of Control Center)
 * so that it can be stored as an installer property.
 * 
 *   true - user key exists in the database, false - does not
 *   null - can't determine
 * */
public class CCInstallUserKeyRetriever extends CCInstallAbstractCustomCodeAction
{
	/**
	 * Variable that receives the digest read from the database; CCInstallUserKeyDigestVerifier
	 * reads it back to check the key the user enters.
	 */
	public static String USER_KEY_DIGEST = "$USER_KEY_DIGEST$";
	
	public CCInstallUserKeyRetriever()
	{
		super();
		statusMessage = null;
		prefix = "CCInstallUserKeyRetriever->";
		this.VALDATION_VARIABLE = "$DB_USER_KEY_EXISTS$";
		this.VALIDATION_STATUS_VARILABLE = "$USER_KEY_RETRIEVAL_STATUS$";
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
 	    
	    p("Starting....................................................");
	    sleep();

		try
		{
				//First get a database connection
				CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
				dbCC.init(installerProxy);
				dbCC.validateConnectionParms();
				
				// The early returns here and below skip the final status update, leaving the
				// variables as they were before this action ran.
				if (dbCC.getConnection() == null) 
				{
					log("Unable to get DB connection");
					return;
				}				
				
				p("2");
			    sleep();
				
				//check to see if the cc_files table exists
				String tableName = "CC_FILES";
				// A missing CC_FILES table ends the action after closing the connection; a failure
				// to close is only printed.
				if (!DB_Config.doesTableExistInDB(dbCC.getConnection(), tableName, dbCC.getDatabase()))
				{
					log("Table " + tableName + " does not exist");
					try {
						dbCC.getConnection().close();
					} catch (SQLException e1) {
						p("Error while closing DB connection");
						p(e1);
					}
					return;
				}
				
				p("3");
		    	sleep();
		    	
			    // CONFIG_DIR becomes the canonical path of the install directory's conf folder;
			    // getCanonicalPath can throw IOException, which the catch below turns into the
			    // status message.
			    String location = this.installerProxy.substitute("$USER_INSTALL_DIR$");
				location += File.separator + "conf";
				File confLocFile = new File(location);
				String fullPathToConfig = confLocFile.getCanonicalPath();
		    	System.setProperty("CONFIG_DIR", fullPathToConfig );						
				
			    p("4");
		    	sleep();
		    	
		    	// Must run before retrieveUserKeyDigest, because it assigns statusMessage outright
		    	// and the later call appends to that text.
		    	String dbSetting = retrieveUserKeySetting(dbCC);
			    					
				p("5");
		    	sleep();
				
		    	// The setting is published even when null, as happens when the lookup fails, and
		    	// the status set here is overwritten at the end by the combined text.
		    	installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, statusMessage);
		    	p(statusMessage );
				installerProxy.setVariable(VALDATION_VARIABLE, dbSetting); 
				p("DB Setting :" + dbSetting);
			    
				//Now we also know the table exists, so we can go after the user key digest
				dbCC.init(installerProxy);
				// retrieveUserKeySetting closed its connection, so the checker was initialized
				// again just above and its parameters are checked before the digest query.
				dbCC.validateConnectionParms();
				
					if (dbCC.getConnection() == null) 
					{
						log("Unable to get DB connection");
						return;
					}				
			    
					String userKeyDigestValue = retrieveUserKeyDigest(dbCC);
			    	    
					// The digest is stored exactly as returned, null included.
					installerProxy.setVariable(USER_KEY_DIGEST, userKeyDigestValue); 
					p("User Key Digest :" + userKeyDigestValue);
		} catch (Throwable e) {
			// On any failure statusMessage becomes the exception message.
			e.printStackTrace();
			err(e);
			statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());
		}
		
		p("Ending....................................................");
		// Runs after normal completion and after a caught failure, so the final status is either
		// the combined helper text or the exception message.
		installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, statusMessage);
	}
	
	public String retrieveUserKeySetting(CCInstallDBConnChecker dbCC)
	{
		String dbSetting = null;
		
		Connection sqlConnection = null;

		p("retrieveUserKeySetting ...1");
		sleep();
		
		try {
			sqlConnection = dbCC.getConnection();
			
			p("retrieveUserKeySetting ...11");
			sleep();
			
			DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);		
				
			p("retrieveUserKeySetting ...2");
			sleep();
			
			// Reads the setting named InstallationInfo.USER_KEY_INSTALLED and returns it
			// unchanged; install passes it on as text instead of testing it for "true".
			dbSetting = dbConfig.retrieveUserKeySettingFromDB(sqlConnection,
					dbCC.getDatabase(), dbCC.isMSSQL(), InstallationInfo.USER_KEY_INSTALLED);				
			// Replaces any earlier statusMessage with DB_Config's own status text.
			statusMessage = dbConfig.getStatusMessage();
			p("Status Message = " + statusMessage);
			
			p("retrieveUserKeySetting ...3");
			sleep();
				
		} catch (Throwable t) {
			err(t);
			t.printStackTrace();
			log(t);
		} finally {
			// The connection is closed on every path, so the caller needs a new one for the next
			// query.
			if (sqlConnection != null)
				try {
					sqlConnection.close();
				} catch (SQLException e1) {
					p("Error while closing DB connection");
					p(e1);
				}
		}

		return dbSetting;		
	}
	
	public String retrieveUserKeyDigest(CCInstallDBConnChecker dbCC)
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
			
			// Same lookup with RootPassMgr.USER_KEY_DIGEST_FILE as the setting name, returning the
			// stored digest text.
			userKeyDigestValue = dbConfig.retrieveUserKeySettingFromDB(sqlConnection,	dbCC.getDatabase(), 
					dbCC.isMSSQL(), RootPassMgr.USER_KEY_DIGEST_FILE);
			// Appends DB_Config's text, after a space, to the status left by
			// retrieveUserKeySetting.
			statusMessage += " " + dbConfig.getStatusMessage();
			p("Status Message = " + statusMessage);
			
			p("retrieveUserKeyDigest ...3");
			sleep();
				
		} catch (Throwable t) {
			// A failure is only logged, and null is returned.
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
}
