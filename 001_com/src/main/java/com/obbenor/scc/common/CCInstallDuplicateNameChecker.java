/*
 * Installer custom action that reports whether the endpoint name entered during install is already
 * registered in the database. install builds a CCInstallDBConnChecker from the installer proxy and
 * stops if there is no connection or no CC_FILES table. Otherwise it points the CONFIG_DIR system
 * property at the install's conf directory and calls isDuplicate, which asks CCNameConfigurator
 * and then closes the connection. The result and a status text, held in the shared statusMessage
 * field, are written back as installer variables.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.NetworkUtil;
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
 * This class checks whether the entered name for the EP already exists in CC
 * 
 *
 */
public class CCInstallDuplicateNameChecker extends CCInstallAbstractCustomCodeAction{

	
	/**
	 * Sets the inherited fields to the same two variable names that install writes. statusMessage
	 * starts empty, so a run with nothing to report publishes an empty status.
	 */
	public CCInstallDuplicateNameChecker(){
    	statusMessage ="";
    	prefix = "CCInstallDuplicateNameChecker->";
    	VALDATION_VARIABLE = "$CC_NAME_DUPLICATE$";
    	VALIDATION_STATUS_VARILABLE = "$CC_NAME_DUPLICATE_CHECK_STATUS$";
		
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
			log("Validating connection parms...");
			dbCC.validateConnectionParms();
			// With no connection the method returns at once and sets no installer variable,
			// because this return also skips the status write after the catch block.
			if(dbCC.getConnection()==null) {
				log("Unable to get DB connection");
				return ;					
			}

			String cc61Table = "CC_FILES"; 
			// A database without the CC_FILES table is treated as having nothing to compare. The
			// connection is closed, any close error is ignored, and again no variable is written.
			if(!DB_Config.doesTableExistInDB(dbCC.getConnection(), cc61Table, dbCC.getDatabase())) {
				log("Table does not exist");
				try {
					dbCC.getConnection().close();
				} catch (SQLException e) {
				}
				return;
			}

			String ccName = aInstallerProxy.substitute("$CC_NAME$");

			// The conf path is built from the install directory and then canonicalized. For
			// example, an install directory of /opt/a/../cc gives /opt/a/../cc/conf, which becomes
			// /opt/cc/conf.
			String location = aInstallerProxy.substitute("$USER_INSTALL_DIR$");	
			location = location + File.separator+"conf";

			File confLocFile = new File(location);
			location = confLocFile.getCanonicalPath();

			// System properties are JVM-wide, so any later code in this installer process that
			// reads CONFIG_DIR sees this directory.
			System.setProperty("CONFIG_DIR", location);


			boolean isDup = isDuplicate(dbCC, ccName, location);

			// The status is written here and again after the catch block. The second write is the
			// one that delivers an exception message when a step above throws.
			aInstallerProxy.setVariable("$CC_NAME_DUPLICATE_CHECK_STATUS$", statusMessage);
			IASys.out.println(statusMessage);

			// The flag is stored as the text "true" or "false". If an exception occurs earlier,
			// this variable is never set.
			aInstallerProxy.setVariable("$CC_NAME_DUPLICATE$", isDup+"");               

		} catch (Throwable e) {	
			e.printStackTrace();
			statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());						
		}


		p("Ending....................................................");
		aInstallerProxy.setVariable("$CC_NAME_DUPLICATE_CHECK_STATUS$", statusMessage);
	}

	/**
	 * Returns true only when CCNameConfigurator reports the name as taken for the default host
	 * name and the given conf location. A null connection or any Throwable gives false, and the
	 * error text goes to statusMessage. The finally block closes the connection, so the checker's
	 * connection cannot be reused after this call.
	 */
	public boolean isDuplicate(CCInstallDBConnChecker dbCC,String ccName,String location){
		boolean duplicate = false;

		Connection conn  = dbCC.getConnection();

		if(conn == null) {
			log("Connection is null");				
			return false;
		}

		try {
			CCNameConfigurator ccnc = new CCNameConfigurator();

			duplicate = ccnc.isDuplicateEngine(ccName,conn, ccnc.getDefaultHostName(),location);

			// The host name and MAC address are only logged and printed; they play no part in the
			// result.
			String msg1 = "Host Name ="+ccnc.getDefaultHostName();
			log(msg1);
			p(msg1); 
			msg1 = "MAC Address ="+NetworkUtil.getMacAddress();
			log(msg1);
			p(msg1); 

			statusMessage = ccnc.getEpNameDupCheckStatusMsg();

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
	
	/**
	 * Sets CONFIG_DIR to the working directory because no installer supplies an install path here,
	 * then runs only the MSSQL helper.
	 */
	public static void main(String[] args) {
		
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
						
		// Both jars are passed as one comma-separated string from the same directory, the driver
		// jar first and the license jar second.
		dbDriver = db2DriversLocation + db2DriverFilename + "," + db2DriversLocation + db2DriverLicenseFileName;
		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver, oracleRacOrScan);
		
		
		try {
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
		// A working directory ending in bin switches to the local driver folder, giving
		// C:\jdbc_drivers\mssql\sqljdbc4.jar.
		if(currentDir.endsWith("bin")){
			mssqlDriversLocation = "C:\\jdbc_drivers\\mssql\\";
		}

		dbDriver = mssqlDriversLocation + mssqlDriverFilename;

				
		CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver, oracleRacOrScan);
		// The connection is opened here because isDuplicate reads it through getConnection and
		// closes it when it finishes.
		dbCC.getConnectionByReconnect();
		
		try {
			
			CCInstallDuplicateNameChecker ccsr = new CCInstallDuplicateNameChecker();
			String ccName = "ep1";
			String epLoc = "C:\\dev\\ews\\ew_dev_2015_ep_3\\ControlCenter\\dist\\ObbeNor\\ControlCenter\\conf";
			ccsr.isDuplicate(dbCC,ccName, epLoc);
			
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
			
			CCInstallDuplicateNameChecker ccsr = new CCInstallDuplicateNameChecker();
			String ccName = "ep1";
			String epLoc = "C:\\dev\\ews\\ew_dev_2015_ep_3\\ControlCenter\\dist\\ObbeNor\\ControlCenter\\conf";
			ccsr.isDuplicate(dbCC, ccName, epLoc);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	
}
