/*
 * Checks the platforms of the cluster nodes recorded in the configured database and publishes the
 * result as installer variables. install builds a CCInstallDBConnChecker from installer variables
 * and requires both a connection and the CC_FILES table. It then sets CONFIG_DIR to the canonical
 * conf folder under the install directory and calls validateClusterPlatforms, which delegates to
 * DB_Config and closes the connection. A null statusMessage means success; any text means failure.
 * main runs the same validation against a fixed local SQL Server setup.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

public class CCInstallHAPlatformValidator extends CCInstallAbstractCustomCodeAction {

	public CCInstallHAPlatformValidator() {

		// statusMessage starts as null because install reads null as "no problem found" when it
		// sets the validation flag.
		super();
		this.statusMessage = null;
		this.prefix = "CCInstallHAPlatformValidator->";
		this.VALDATION_VARIABLE = "$CC_INSTALL_PLATFORM_VALID$";
		this.VALIDATION_STATUS_VARILABLE = "$CC_INSTALL_PLATFORM_VALIDATION_STATUS$";
	}
	
	/**
	 * This method is empty, so every sleep() call below does nothing.
	 */
	private void sleep(){
	}

	/**
	 * Validates the platforms of the cluster nodes recorded in the database.
	 * 
	 * @param aInstallerProxy
	 * @throws InstallException
	 */
	public void install(InstallerProxy aInstallerProxy) throws InstallException {
		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		this.iaProxy = aInstallerProxy;
		p("Starting....................................................");
		sleep();
		try {
			CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
			dbCC.init(aInstallerProxy);
			dbCC.validateConnectionParms();

			// This return sits inside the try, so it also skips the status update after the catch.
			// Neither installer variable is changed on this path.
			if (dbCC.getConnection() == null) {
				log("Unable to get DB connection");
				return;
			}
			p("2");
			sleep();
			String tableName = "CC_FILES";

			// If CC_FILES is missing, the connection is closed here and the method returns without
			// setting either variable.
			if (DB_Config.doesTableExistInDB(dbCC.getConnection(), tableName,
					dbCC.getDatabase()) == false) {
				log("Table " + tableName + " does not exist");
				dbCC.getConnection().close();
				return;
			}
			p("3");
			sleep();
			
			String location = installerProxy.substitute("$USER_INSTALL_DIR$");
			location += File.separator + "conf";
			File confLocFile = new File(location);
			
			// getCanonicalPath gives CONFIG_DIR an absolute, normalized path. It can throw
			// IOException, which the catch below handles.
			location = confLocFile.getCanonicalPath();
			System.setProperty("CONFIG_DIR", location);

			p("4");
			sleep();
			
			// This call closes the connection taken from dbCC, so nothing after it uses that
			// connection.
			validateClusterPlatforms(dbCC);
			
			p("5");
			sleep();
			
			aInstallerProxy.setVariable(
					VALIDATION_STATUS_VARILABLE, this.statusMessage);
			p(this.statusMessage);
			
			// A null status sets the flag to "true". Any message, even an empty one, sets it to
			// "false".
			if (this.statusMessage != null) {
				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");
			} else {
				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "true");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			err(e);
			this.statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());
		}
		p("Ending....................................................");		
		// This runs after both success and a caught error. On success it repeats the value already
		// set before the flag.
		aInstallerProxy.setVariable(
				VALIDATION_STATUS_VARILABLE, this.statusMessage);

	}
	/**
	 * The connection taken from dbCC is closed on every path. Errors are logged, not thrown, and
	 * statusMessage then holds the error text.
	 */
	public String validateClusterPlatforms(CCInstallDBConnChecker dbCC){
		
		Connection sqlConnection = null;
		
		p("validateClusterPlatforms ...1");
		sleep();
		
		try{
			sqlConnection = dbCC.getConnection();
			
			p("validateClusterPlatforms ...11");
			sleep();
			
			// DB_Config reads the JDBC config file. The database work itself is done against the
			// connection passed in below.
			DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE,false);
				p("validateClusterPlatforms ...2");
			sleep();
			
			// The text returned by DB_Config becomes both statusMessage and the return value, and
			// install reads a null value as success.
			this.statusMessage = dbConfig.validateClusterPlatforms(sqlConnection,dbCC.getDatabase(), dbCC.isMSSQL());
				p("validateClusterPlatforms ...3");
			sleep();
		
		}catch(Throwable t){			
			err(t);
			t.printStackTrace();
			log(t);
			// toString() includes the exception class name, so this message is never null, unlike
			// getMessage() in install.
			this.statusMessage = t.toString();
		}finally{
			// Closing here in finally also covers the error path.
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException e) {
					p("Error while closing DB connection");
					p(e);
				}
			}// finally closing connection
	}
		return this.statusMessage;
	}
	
	/**
	 * This is a manual entry point that runs the validation outside the installer.
	 */
	public static void main(String[] args){		
		testMSSQL();		
	}
	
	private static void testMSSQL(){
		String dbType = "mssql";
		String dbHostName = "localhost";
		String dbPort = "1433";
		String dbUser = "pg";
		String dbPassword = "<DB_PASSWORD>";
		String dbSSL = null;
		String database = "cc61dev";
		String location = "";
		String oracleCluster = null;
		String dbDriver = null;
		String oracleRacOrScan = null;
		String mssqlDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\mssql_drivers\\sqljdbc_4.0\\enu\\";
		String currentDir = System.getProperty("user.dir");
		String mssqlDriverFilename = "sqljdbc4.jar";
		// When the working directory ends in "bin", the driver jar is looked up in a different
		// local folder.
		if(currentDir.endsWith("bin")){
			mssqlDriversLocation = "C:\\jdbc_drivers\\mssql\\";
		}
		dbDriver = mssqlDriversLocation+mssqlDriverFilename;		
		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType,dbHostName,
				dbPort,dbUser,dbPassword,dbSSL,database,
				location,oracleCluster,dbDriver, oracleRacOrScan);
		// Connects first. validateClusterPlatforms then uses that connection through getConnection
		// and closes it.
		ccInsDbConnChecker.getConnectionByReconnect();
		try{			
			CCInstallHAPlatformValidator ccsr = new CCInstallHAPlatformValidator();
			String msg = ccsr.validateClusterPlatforms(ccInsDbConnChecker);
			System.out.println(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

}
