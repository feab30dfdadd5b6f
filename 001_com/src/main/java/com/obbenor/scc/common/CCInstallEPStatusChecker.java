/*
 * Installer custom action that counts the endpoints the database currently reports as running and
 * publishes that count as $CC_UP_COUNT$. install requires a connection and the CC_FILES table, and
 * sets CONFIG_DIR to the install's conf directory. It then calls getRunningEPs with the connection
 * checker, which delegates to the Connection overload and closes the connection afterwards. The
 * Connection overload gets the count from CCNameConfigurator and reads a status text from a
 * CCInstallStatus filled during that call.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class gets the information about whether the EP is currently running or not
 * 
 *
 */
public class CCInstallEPStatusChecker extends CCInstallAbstractCustomCodeAction{

	/**
	 * Sets the inherited fields to the count and status variable names that install writes.
	 */
	public CCInstallEPStatusChecker(){
    	statusMessage ="";
    	prefix = "CCInstallEPStatusChecker->";
    	VALDATION_VARIABLE = "$CC_UP_COUNT$";
    	VALIDATION_STATUS_VARILABLE = "$CC_UP_CHECK_STATUS$";
		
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
			if(dbCC.getConnection()==null) {
				log("Unable to get DB connection");
				return ;					
			}

			String tableName = "CC_FILES"; 
			if(!DB_Config.doesTableExistInDB(dbCC.getConnection(), tableName, dbCC.getDatabase())) {
				log("Table does not exist");
				dbCC.getConnection().close();
				return;
			}

			String location = aInstallerProxy.substitute("$USER_INSTALL_DIR$");	
			location = location + File.separator+"conf";

			File confLocFile = new File(location);
			location = confLocFile.getCanonicalPath();
			System.setProperty("CONFIG_DIR", location);

			// At this point statusMessage still holds its value from before the count, normally
			// the empty initial text. The status from the count is only published by the write
			// after the catch block.
			aInstallerProxy.setVariable("$CC_UP_CHECK_STATUS$", statusMessage);
			p(statusMessage);

			int epsRunning = getRunningEPs(dbCC);

			aInstallerProxy.setVariable("$CC_UP_COUNT$", epsRunning+"");
			p("$CC_UP_COUNT$="+epsRunning);
			log("$CC_UP_COUNT$="+epsRunning);

		} catch (Throwable e) {	
			e.printStackTrace();
			statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());						
		}


		p("Ending....................................................");
		aInstallerProxy.setVariable("$CC_UP_CHECK_STATUS$", statusMessage);
		
	}

	/**
	 * Returns 0 when there is no connection or when anything throws, so 0 can mean either no
	 * running endpoints or a failure. statusMessage tells the two apart only in the
	 * null-connection case.
	 */
	public int getRunningEPs(CCInstallDBConnChecker dbcc){	
		
		Connection conn  = null;
		try{
			conn = dbcc.getConnection();
			if(conn == null) {
				statusMessage = "Connection is null";
				err(statusMessage);
				return 0;				
			}else {								
				
				// The finally block still runs after this return, so the connection is closed once
				// the count has been taken.
				return getRunningEPs(conn);
			}			
			
		}catch(Throwable t){
			t.printStackTrace();
			String st = Util.toString(t);
			p(st);
			log(st);
			
		}
		finally{
			if(conn != null){
				try {
					conn.close();
				} catch (SQLException e) {				
					
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns an empty string instead of null, for example after the catch in install stores the
	 * null message of an exception.
	 */
	@Override
	public String getStatusMessage(){
		return statusMessage ==null?"":statusMessage;
	}
	
	/**
	 * Leaves the connection open; closing it is the caller's job, as the checker overload above
	 * does.
	 */
	public int getRunningEPs(Connection conn) {
		
		CCInstallStatus ccis = new CCInstallStatus();
		
		CCNameConfigurator ccnc = new CCNameConfigurator();
		
		int count1 = ccnc.getRunningEPs(conn, ccis);
		
		statusMessage = ccis.getStatus();
		
		return count1;
	}
	
	public static void main(String[] args) {
		
		testMSSQL();
		
	}
	
	private static void testMSSQL(){
		// CONFIG_DIR is set to the working directory before any configuration-dependent code runs.
		System.setProperty("CONFIG_DIR", ".");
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
		dbCC.getConnectionByReconnect();
		
		try {
			
			CCInstallEPStatusChecker ccsr = new CCInstallEPStatusChecker();
			int noOfEPs = ccsr.getRunningEPs(dbCC);
			System.out.println("EP Count = "+noOfEPs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
