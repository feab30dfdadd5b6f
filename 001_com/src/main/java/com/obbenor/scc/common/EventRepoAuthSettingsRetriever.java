/*
 * Installer custom action that reads the stored engine.properties content from the CC_FILES table
 * and publishes its EVENT_REPOSITORY_AUTH setting to installer variables. install gets a
 * connection through a CCInstallDBConnChecker set up from the installer proxy and confirms the
 * table exists. It then calls getXML for the file's content and writes the XML and the extracted
 * element into the variables named by the constructor. Failures are caught and turned into a
 * status message rather than thrown. The static helpers and main build a connection checker from
 * fixed settings for manual runs.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EventRepoAuthSettingsRetriever extends CCInstallAbstractCustomCodeAction {

	String fileName = "engine.properties"; //$NON-NLS-1$
	String filePath = "../conf"; //$NON-NLS-1$
	String sql = "SELECT CONTENT FROM CC_FILES WHERE FILE_NAME = ?  AND FILE_PATH =  ?"; //$NON-NLS-1$
	
	/**
	 * Sets the inherited status message and log prefix, and the names of the two installer
	 * variables this action writes.
	 */
	public EventRepoAuthSettingsRetriever() {
		this.statusMessage = ""; //$NON-NLS-1$
		this.prefix = "EventRepoAuthSettingsRetriever->"; //$NON-NLS-1$
		this.VALDATION_VARIABLE ="$EVENT_REPO_AUTH_DB_SETTING$"; //$NON-NLS-1$
		this.VALIDATION_STATUS_VARILABLE = "$EVENT_REPO_AUTH_DB_SETTING_RETRIVAL_STATUS$"; //$NON-NLS-1$
	}
	
	public void install(InstallerProxy aInstallerProxy) throws InstallException {
		System.setProperty("GUIInstaller", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		Installer.setInstallAnywhereRunning(true);
		this.iaProxy = aInstallerProxy;
		p("Starting...................................................."); //$NON-NLS-1$
		try
		{
			CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
			dbCC.init(aInstallerProxy);
			log("Validating connection parms..."); //$NON-NLS-1$
			dbCC.validateConnectionParms();
			
			// With no connection the method returns here, before the final lines that write the
			// status variable.
			if(dbCC.getConnection()==null)
			{
				log("Unable to get DB connection"); //$NON-NLS-1$
				return;
			}
			
			String tableName = "CC_FILES"; //$NON-NLS-1$
			// A missing table also returns early, after closing the connection, without writing
			// either installer variable.
			if(!DB_Config.doesTableExistInDB(dbCC.getConnection(), tableName, dbCC.getDatabase()))
			{
				log(tableName + " table does not exist"); //$NON-NLS-1$
				dbCC.getConnection().close();
				return;
			}
			
			// getXML closes the connection it uses, so no further database call on dbCC follows
			// it.
			String xml = getXML(dbCC);
			// This write is replaced at the end by statusMessage, which getXML has set to the same
			// XML or to its error text.
			aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,xml);
			IASys.out.println(xml);
			
			// Takes the EVENT_REPOSITORY_AUTH element from the stored content and saves it in the
			// variable named by VALDATION_VARIABLE.
			String eventRepoAuth = XMLUtil.extractElement("EVENT_REPOSITORY_AUTH", xml); //$NON-NLS-1$
			
			p("EVENT_REPOSITORY_AUTH="+eventRepoAuth); //$NON-NLS-1$
			aInstallerProxy.setVariable(VALDATION_VARIABLE,eventRepoAuth);
			
		} catch (Throwable e) {
			e.printStackTrace();
			this.statusMessage = e.getMessage();
			this.log(e);
			p(e.getMessage());
		}
		p("Ending...................................................."); //$NON-NLS-1$
		aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,this.statusMessage);
		
	}
	
	/**
	 * Reads the CONTENT column of the CC_FILES row whose name and path match fileName and
	 * filePath, and closes the result set, statement and connection on every path. Returns null
	 * when the connection is null, when no row matches or on error. statusMessage then holds the
	 * error text, or null if no row matched.
	 */
	public String getXML(CCInstallDBConnChecker dbCC)
	{
		Connection conn = dbCC.getConnection();
		String xml = null;
		if(conn==null)
		{
			statusMessage = "Connection is null"; //$NON-NLS-1$
			this.err(statusMessage);
			return xml;
		}
		ResultSet rs =null;
		PreparedStatement pstmt = null;
		try {	
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1,this.fileName);
			pstmt.setString(2,this.filePath);
			
			log("Executing pstmt"); //$NON-NLS-1$
			rs = pstmt.executeQuery();
			log("Executed pstmt"); //$NON-NLS-1$
			
			// When several rows match, the content of the last one is kept.
			while(rs!=null && rs.next())
			{
				xml = rs.getString(1);
				log("Result = "+ xml); //$NON-NLS-1$
			}
			log(xml);
			statusMessage = xml;
			
		} catch(Throwable t)
		{
			t.printStackTrace();
			String msg1 = "Error while getting XML from DB. "+t.getMessage(); //$NON-NLS-1$
			log(msg1);
			this.err(msg1);
			statusMessage = msg1;
		}finally
		{
			if(rs!=null) 
				try {rs.close();} catch (SQLException e1) {}
			if(pstmt!=null) 
				try {pstmt.close();} catch (SQLException e1) {}
			if(conn!=null) 
				try {conn.close();} catch (SQLException e1) {}
		}
		return xml;
	}
	
	
	public static void main(String[] args)
	{
		testOracle();
	}
	
	private static void testDB2()
	{
		String dbType = "db2"; 				//$NON-NLS-1$
		String dbHostName = "203.0.113.10"; 	//$NON-NLS-1$
		String dbPort = "50005"; 			//$NON-NLS-1$
		String dbUser = "cduser";			//$NON-NLS-1$	
		String dbPassword = "<DB_PASSWORD>"; //$NON-NLS-1$	
		String dbSSL = null;
		String database = "cc601bd";		//$NON-NLS-1$	
		String location = "";				//$NON-NLS-1$
		String oracleCluster = null;
		String dbDriver = null;
		String oracleRacOrScan = null;

		String db2DriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\db2_v92_drivers\\"; //$NON-NLS-1$
		String db2DriverFilename = "db2jcc.jar"; 					//$NON-NLS-1$
		String db2DriverLicenseFileName = "db2jcc_license_cu.jar";	//$NON-NLS-1$
		File driverLoc = new File("C:\\jdbc_drivers\\db2\\");		//$NON-NLS-1$
		if (driverLoc.exists()) {
			db2DriversLocation = "C:\\jdbc_drivers\\db2\\";			//$NON-NLS-1$
		}
		// The driver value lists the driver jar and the license jar as one comma-separated string,
		// taken from the local folder when that folder exists.
		dbDriver =  db2DriversLocation + db2DriverFilename + "," + db2DriversLocation + db2DriverLicenseFileName; //$NON-NLS-1$
		
		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location,oracleCluster,dbDriver,oracleRacOrScan);

		try {
			// Runs the checker's own install directly, with no installer proxy.
			ccInsDbConnChecker.install(null);
		} catch (InstallException e) {
			e.printStackTrace();
		}
	}
	
	private static void testMSSQL()
	{
		String dbType = "mssql"; 				//$NON-NLS-1$
		String dbHostName = "localhost"; 		//$NON-NLS-1$
		String dbPort = "1433"; 				//$NON-NLS-1$
		String dbUser = "dbuser";				//$NON-NLS-1$	
		String dbPassword = "<DB_PASSWORD>";	//$NON-NLS-1$	
		String dbSSL = null;
		String database = "cc61dev"; 			//$NON-NLS-1$
		String location = "";					//$NON-NLS-1$
		String oracleCluster = null;
		String dbDriver = null;
		String oracleRacOrScan = null;

		String mssqlDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\mssql_drivers\\sqljdbc_4.0\\enu\\"; //$NON-NLS-1$
		String currentDir = System.getProperty("user.dir");		//$NON-NLS-1$
		String mssqlDriverFilename = "sqljdbc4.jar";			//$NON-NLS-1$
		
		// When the working directory ends with bin, the driver jar is taken from a fixed local
		// folder instead.
		if (currentDir.endsWith("bin"))							//$NON-NLS-1$
			mssqlDriversLocation = "C:\\jdbc_drivers\\mssql\\"; //$NON-NLS-1$
		
		dbDriver =  mssqlDriversLocation + mssqlDriverFilename;
		
		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location,oracleCluster,dbDriver,oracleRacOrScan);
		
		// Opens the connection first; this test then reads through CCInstallSMTPSettingsRetriever,
		// not through this class.
		ccInsDbConnChecker.getConnectionByReconnect();
		try {
			CCInstallSMTPSettingsRetriever ccsr = new CCInstallSMTPSettingsRetriever();
			ccsr.getXML(ccInsDbConnChecker);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private static void testOracle() {
		String dbType = "oracle"; 				//$NON-NLS-1$
		String dbHostName = "db-server.example"; 		//$NON-NLS-1$
		String dbPort = "1521"; 				//$NON-NLS-1$
		String dbUser = "cc61_ia_dev";			//$NON-NLS-1$	
		String dbPassword = "<DB_PASSWORD>";				//$NON-NLS-1$	
		String dbSSL = null;
		String database = "orcl12c"; 			//$NON-NLS-1$
		String location = "";					//$NON-NLS-1$
		String oracleCluster = null;
		String dbDriver = null;
		String oracleRacOrScan = null;
		
		JDBCServiceUtil.removeInstance(JDBCConstants.JDBC_CONFIG_FILE);
		JDBCServiceUtil.removeInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE);
		
		String oracleDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\oracle_11g_11.2.0.3_drivers\\"; //$NON-NLS-1$
		String currentDir = System.getProperty("user.dir");					//$NON-NLS-1$
		String oracleDriverFilename = "ojdbc6.jar";							//$NON-NLS-1$
		if (currentDir.endsWith("bin"))										//$NON-NLS-1$
			oracleDriversLocation = "C:\\jdbc_drivers\\oracle\\"; 			//$NON-NLS-1$
		
		String oracleDrivers =  oracleDriversLocation + oracleDriverFilename;

		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location,oracleCluster,oracleDrivers,oracleRacOrScan);
		// As in testMSSQL, the connection is opened first and the XML is read with
		// CCInstallSMTPSettingsRetriever.
		ccInsDbConnChecker.getConnectionByReconnect();
		try
		{
			CCInstallSMTPSettingsRetriever ccsr = new CCInstallSMTPSettingsRetriever();
			ccsr.getXML(ccInsDbConnChecker);
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
}
