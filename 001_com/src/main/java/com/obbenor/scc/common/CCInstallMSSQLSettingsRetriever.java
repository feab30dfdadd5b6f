/*
 * Reads a global SQL Server setting from the configured database and publishes it with a status
 * message as installer variables. install follows the same steps as CCInstallHAPlatformValidator:
 * a connection checker built from installer variables, a CC_FILES check, and CONFIG_DIR. It then
 * calls retrieveMSSQLGlobalSetting, which delegates to DB_Config and closes the connection. After
 * that main work, install also runs CCInstallEPStatusChecker with the same proxy, unless it
 * returned early.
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

public class CCInstallMSSQLSettingsRetriever extends
		CCInstallAbstractCustomCodeAction {

	public CCInstallMSSQLSettingsRetriever() {
		super();
		this.statusMessage = null;
		this.prefix = "CCInstallMSSQLSettingsRetriever->";
		// Here VALDATION_VARIABLE carries the retrieved setting itself, not a true/false flag.
		this.VALDATION_VARIABLE = "$MSSQL_GLOBAL_DB_SETTING$";
		this.VALIDATION_STATUS_VARILABLE = "$MSSQL_GLOBAL_RETRIEVAL_STATUS$";

	}
	private void sleep(){
	}
	
	public void install(InstallerProxy aInstallerProxy) throws InstallException {
		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		this.iaProxy = aInstallerProxy;
		p("Starting....................................................");
		sleep();
		CCInstallDBConnChecker dbCC = null;
		try {
			dbCC = new CCInstallDBConnChecker();
			dbCC.init(aInstallerProxy);
			dbCC.validateConnectionParms();

			// This return is inside the try, so it skips the final status update and the
			// CCInstallEPStatusChecker run as well.
			if (dbCC.getConnection() == null) {
				log("Unable to get DB connection");
				return;
			}
			p("2");
			sleep();
			String tableName = "CC_FILES";

			if (DB_Config.doesTableExistInDB(dbCC.getConnection(), tableName,
					dbCC.getDatabase()) == false) {
				log("Table " + tableName + " does not exist");
				// closeConnection logs a close failure instead of throwing, so the early return
				// still happens.
				closeConnection(dbCC.getConnection());
				return;
			}
			p("3");
			sleep();

			String location = installerProxy.substitute("$USER_INSTALL_DIR$");
			location += File.separator + "conf";
			File confLocFile = new File(location);

			location = confLocFile.getCanonicalPath();
			System.setProperty("CONFIG_DIR", location);

			p("4");
			sleep();

			// This call closes the connection on every path. A null result means the retrieval
			// failed, and statusMessage then holds the error.
			String dbSetting = retrieveMSSQLGlobalSetting(dbCC);

			p("5");
			sleep();

			aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,
					this.statusMessage);
			p(this.statusMessage);

			// dbSetting may be null after a failure, and it is stored as is.
			aInstallerProxy.setVariable(VALDATION_VARIABLE, dbSetting);

			p("DB Setting :" + dbSetting);

		} catch (Throwable e) {
			e.printStackTrace();
			err(e);
			this.statusMessage = e.getMessage();
			// This closes the connection when the error came before retrieveMSSQLGlobalSetting
			// could close it. JDBC makes close on an already closed Connection a no-op.
			if (dbCC != null) {
				closeConnection(dbCC.getConnection());
			}
			log(e);
			p(e.getMessage());
		}
		p("Ending....................................................");
		// This runs after both success and a caught error, so the status variable always reflects
		// the last message.
		aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,
				this.statusMessage);
		// Errors from the status checker are caught and only change statusMessage, which is not
		// published again afterwards.
		try{
			CCInstallEPStatusChecker epsc = new CCInstallEPStatusChecker();
			epsc.install(aInstallerProxy);
		} catch (Throwable e) {
			e.printStackTrace();
			err(e);
			this.statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());
		}
	}

	/**
	 * The connection taken from dbCC is closed on every path. On error this returns null and
	 * sets statusMessage to the error message.
	 */
	public String retrieveMSSQLGlobalSetting(CCInstallDBConnChecker dbCC) {

		String dbSetting = null;
		Connection sqlConnection = null;

		p("retrieveMSSQLGlobalSetting ...1");
		sleep();

		try {
			sqlConnection = dbCC.getConnection();

			p("retrieveMSSQLGlobalSetting ...11");
			sleep();

			DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE,
					false);
			p("retrieveMSSQLGlobalSetting ...2");
			sleep();

			dbSetting = dbConfig.retrieveMssqlGlobalConfigFromDB(sqlConnection,
					dbCC.getDatabase(), dbCC.isMSSQL());
			// The status text comes from DB_Config after the query, not from anything worked out
			// here.
			this.statusMessage = dbConfig.getStatusMessage();
			p("Status Message = " + this.statusMessage);

			p("retrieveMSSQLGlobalSetting ...3");
			sleep();

		} catch (Throwable t) {
			// getMessage() can be null, so a failure may leave a null status and a null setting.
			this.statusMessage = t.getMessage();
			err(t);
			t.printStackTrace();
			log(t);
		} finally {
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException e) {
					p("Error while closing DB connection");
					p(e);
				}
			}// finally closing connection
		}
		return dbSetting;
	}

	/**
	 * Shared by the early-return and error paths. It ignores null and logs SQLException instead of
	 * throwing.
	 */
	private void closeConnection(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				p("Error while closing DB connection");
				p(e);
			}
		}
	}


	/**
	 * This testMSSQL runs CCInstallHAPlatformValidator.validateClusterPlatforms, not
	 * retrieveMSSQLGlobalSetting.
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
