/*
 * Installer custom action that reports whether a single port value entered during install is
 * already in use by an endpoint recorded in the database. install reads the database settings
 * through CCInstallDBConnChecker and requires both a connection and the CC_FILES table. It then
 * sets CONFIG_DIR to the install's conf directory and calls isDuplicate, which passes the port,
 * default host name and location to CCNameConfigurator.isNonSecurePortDup. The outcome goes to
 * $CC_PORT_DUPLICATE$, and statusMessage, shared between the two methods, goes to the status
 * variable.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class checks whether the entered ip port  for the EP already exists in CC. It should be used for a single port only.
 *
 *
 */
public class CCInstallDuplicatePortChecker extends CCInstallAbstractCustomCodeAction{
	
	/**
	 * Points the inherited fields at the port variables that install writes, and starts with an
	 * empty status.
	 */
	public CCInstallDuplicatePortChecker(){
		statusMessage = "";
		prefix = "CCInstallDuplicatePortChecker->";
		VALDATION_VARIABLE = "$CC_PORT_DUPLICATE$";
		VALIDATION_STATUS_VARILABLE = "$CC_PORT_DUPLICATE_CHECK_STATUS$";
		
	}
	
	
	@Override
	public void install(InstallerProxy aInstallerProxy) throws InstallException {

		// Indicate to Installer code that it is installing
		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		iaProxy = aInstallerProxy;
		p("Starting....................................................");

		try {
			
			CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
			dbCC.init(aInstallerProxy);
			dbCC.validateConnectionParms();	
			// If no connection is available, the method returns without writing either installer
			// variable.
			if(dbCC.getConnection()==null) {
				log("Unable to get DB connection");
				return ;					
			}

			String tableName = "CC_FILES"; 
			if(!DB_Config.doesTableExistInDB(dbCC.getConnection(), tableName, dbCC.getDatabase())) {
				log("Table does not exist");
				// Unlike the name checker, this close is not wrapped in its own try. A failure to
				// close therefore reaches the catch block, and its message is published as the
				// status at the end.
				dbCC.getConnection().close();
				return;
			}

			// Only one port is read from $PORT_TO_BE_VALIDATED$. To check several ports, the
			// installer must set that variable and run this action once per port.
			String port = aInstallerProxy.substitute("$PORT_TO_BE_VALIDATED$");
			
			String location = aInstallerProxy.substitute("$USER_INSTALL_DIR$");	
			location = location + File.separator+"conf";

			File confLocFile = new File(location);
			// Canonicalizing removes segments such as ".." so that CONFIG_DIR holds an absolute,
			// normalized path.
			location = confLocFile.getCanonicalPath();
			System.setProperty("CONFIG_DIR", location);

			boolean isDup = isDuplicate(dbCC, port,location);

			// This first status write publishes the configurator's message. The write after the
			// catch block repeats it, or replaces it with an exception message if something threw.
			aInstallerProxy.setVariable("$CC_PORT_DUPLICATE_CHECK_STATUS$", statusMessage);
			IASys.out.println(statusMessage);

			aInstallerProxy.setVariable("$CC_PORT_DUPLICATE$", isDup+""); 

		} catch (Throwable e) {	
			e.printStackTrace();
			statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());						
		}


		p("Ending....................................................");
		aInstallerProxy.setVariable("$CC_PORT_DUPLICATE_CHECK_STATUS$", statusMessage);
	}

	/**
	 * Returns true only when isNonSecurePortDup reports a match. A null connection or any
	 * Throwable gives false, and in the error case statusMessage holds the error text. The
	 * connection is always closed in finally, so each checker connection serves a single call.
	 */
	public boolean isDuplicate(CCInstallDBConnChecker dbCC,String port,String location){
		boolean duplicate = false;

		Connection conn  = dbCC.getConnection();

		if(conn == null) {
			log("Connection is null");				
			return false;
		}

		try {
			CCNameConfigurator ccnc = new CCNameConfigurator();
			
			duplicate = ccnc.isNonSecurePortDup(conn, ccnc.getDefaultHostName(),location,port);
			// The status comes from the configurator's own message, not from the outcome flag.
			statusMessage = ccnc.getStatusMessage();

		} catch (Throwable t) {
			t.printStackTrace();
			String msg1 = "Error while checking EP Name duplication. "+ t.getMessage();			
			log(msg1);
			err(msg1);
			statusMessage = msg1;

		} finally {
			if(conn != null)
				try {
					conn.close();					
				} catch (SQLException e) {				
				}
		}

		return duplicate;
	}
	
	public static void main(String[] args) {
		
		// With no installer there is no install directory, so CONFIG_DIR falls back to the working
		// directory before the MSSQL helper runs.
		System.setProperty("CONFIG_DIR", ".");
		testMSSQL();		
		
	}
	
	private static void testDB2(){
		
		String dbType = "db2";
		String dbHostName = "203.0.113.10";
		String dbPort = "50005";
		String dbUser = "cduser";
		String dbPassword = "DB_PASSWORD"; 
		String dbSSL = null;
		String database = "cc601bd";
		String location ="";
		String oracleCluster = null;
		String dbDriver = null;
		String oracleRacOrScan = null;
		
		String db2DriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\db2_v92_drivers\\";
		String db2DriverFilename = "db2jcc.jar";
		String db2DriverLicenseFileName = "db2jcc_license_cu.jar";
		
		File driverLoc = new File("C:\\jdbc_drivers\\db2\\");
		if(driverLoc.exists()) {
			db2DriversLocation = "C:\\jdbc_drivers\\db2\\" ;
		}
						
		// For example, when C:\jdbc_drivers\db2\ exists, this becomes
		// C:\jdbc_drivers\db2\db2jcc.jar,C:\jdbc_drivers\db2\db2jcc_license_cu.jar.
		dbDriver = db2DriversLocation + db2DriverFilename + "," + db2DriversLocation + db2DriverLicenseFileName;
		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver, oracleRacOrScan);
		
		
		try {
			// A null proxy is passed to the connection checker's own install, so this helper
			// exercises only the connection check and not the port check.
			ccInsDbConnChecker.install(null);
		} catch (InstallException e) {				
			e.printStackTrace();
		}
		
	}
	
	private static void testMSSQL(){

		String dbType = "mssql";
		String dbHostName = "localhost";
		String dbPort = "1433";
		String dbUser = "dbuser";
		String dbPassword = "DB_PASSWORD"; 
		String dbSSL = null;
		String database = "cc61dev";
		String location ="";
		String oracleCluster = null;
		String dbDriver = null;
		String oracleRacOrScan = null;
		

		String mssqlDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\mssql_drivers\\sqljdbc_4.0\\enu\\";
		String currentDir = System.getProperty("user.dir");
		String mssqlDriverFilename = "sqljdbc4.jar";
		if(currentDir.endsWith("bin")){
			mssqlDriversLocation = "C:\\jdbc_drivers\\mssql\\";
		}

		dbDriver = mssqlDriversLocation + mssqlDriverFilename;

				
		CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver, oracleRacOrScan);
		// The connection must be open before isDuplicate runs, because isDuplicate takes it from
		// getConnection and closes it afterwards.
		dbCC.getConnectionByReconnect();
		
		try {
			
			CCInstallDuplicatePortChecker ccsr = new CCInstallDuplicatePortChecker();
			String port = "60100";
			String epLoc = "C:\\dev\\ews\\ew_dev_2015_ep_3\\ControlCenter\\dist\\ObbeNor\\ControlCenter\\conf";
			boolean dup = ccsr.isDuplicate(dbCC,port, epLoc);
			System.out.println("Dup = "+dup);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private static void testOracle(){
		
		String dbType = "oracle";
		String dbHostName = "ccdbhost.example";
		String dbPort = "1521";
		String dbUser = "cc61_ia_dev";
		String dbPassword = "DB_PASSWORD"; 
		String dbSSL = null;
		String database = "orcl12c";
		String location ="";
		String oracleCluster = null;
		String dbDriver = null;
		String oracleRacOrScan = null;
		
		JDBCServiceUtil.removeInstance(JDBCConstants.JDBC_CONFIG_FILE);
		JDBCServiceUtil.removeInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE);
		
		
		String oracleDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\oracle_11g_11.2.0.3_drivers\\";		
		String currentDir = System.getProperty("user.dir");
		String oracleDriverFilename = "ojdbc6.jar";
		if(currentDir.endsWith("bin")){
			oracleDriversLocation = "C:\\jdbc_drivers\\oracle\\";
		}

		String oracleDrivers = oracleDriversLocation + oracleDriverFilename;
		dbDriver = oracleDrivers;
		
		CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver, oracleRacOrScan);
		dbCC.getConnectionByReconnect();
		
		try {
			
			CCInstallDuplicatePortChecker ccsr = new CCInstallDuplicatePortChecker();
			String port = "58080";
			String epLoc = "C:\\dev\\ews\\ew_dev_2015_ep_3\\ControlCenter\\dist\\ObbeNor\\ControlCenter\\conf";
			boolean dup = ccsr.isDuplicate(dbCC,port, epLoc);
			System.out.println("Dup ="+dup);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


}
