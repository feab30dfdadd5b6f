/*
 * Installer custom action that reads the staging database settings stored as XML in the CC_FILES
 * table and copies them into installer variables. install connects through CCInstallDBConnChecker
 * and returns early when there is no connection or no CC_FILES table. Otherwise getXML fetches the
 * CONTENT column for the staging config file entry and closes the connection. install then
 * extracts dbHost, dbPort, user, database and location into the STAGING_DB_* variables.
 * statusMessage is shared between the two methods: getXML sets it to the XML or an error text, and
 * install publishes it at the end.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CCInstallStagingDBSettingsRetriever extends CCInstallAbstractCustomCodeAction {

	 static String prefix="CCInstallStagingDBSettingsRetriever->";
		
	 public CCInstallStagingDBSettingsRetriever(){
			statusMessage="";
			VALDATION_VARIABLE="$CC_INSTALL_STAGING_CONFIGURED$";
			VALIDATION_STATUS_VARILABLE="$STAGING_DB_RETRIVAL_STATUS$" ;
			
		}
    public void install(InstallerProxy aInstallerProxy) throws InstallException {

		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		
		iaProxy=aInstallerProxy;
		
		p("Starting....................................................");
		
		try {
			
            CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
            dbCC.init(aInstallerProxy);
			log ("Validating connection parms...");
			
			dbCC.validateConnectionParms();

			// This return is inside the try, so the final status-variable update below does not
			// run.
			if (dbCC.getConnection() == null) {
				log ("Unable to get DB connection");
				return;
			}
			
			String tableName="CC_FILES";
			
			// The connection is kept in a local so the finally block can close it when the table
			// is missing or the existence check throws; tableExists then stays false in both
			// cases.
			Connection checkConn = dbCC.getConnection();
			boolean tableExists = false;
			try {
				tableExists = DB_Config.doesTableExistInDB (checkConn, tableName,dbCC.getDatabase());
			} finally {
				// When the table exists, the connection stays open because getXML needs it; getXML
				// closes it.
				if (!tableExists) {
					try {
						checkConn.close();
					} catch (SQLException ignore) { }
				}
			}
			if (!tableExists) {
				// Table doesn't exist, don't need to check DDL
				log ("Table does not exist");

				return;
			}
			
			// getXML closes the checker's connection before returning, so dbCC's connection must
			// not be reused after this call.
			String xml=getXML(dbCC);
			
			if(xml != null){
				
				// On success statusMessage equals this XML, so the assignment after the try writes
				// the same value again.
				aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, xml );
				p(xml);
				
				// Each value is taken by element name; the XML is expected to contain dbHost,
				// dbPort, user, database and location elements.
				String dbHost=XMLUtil.extractElement("dbHost", xml) ;
				
				p(dbHost);
				
				String dbPort=XMLUtil.extractElement("dbPort", xml) ;
				p(dbPort);
				
				String dbUser =XMLUtil.extractElement("user", xml) ;
				p(dbUser);
				
				String dbName=XMLUtil.extractElement("database", xml) ;
				p(dbName);
				
				String location=XMLUtil.extractElement("location", xml) ;
				p(location);
				
				aInstallerProxy.setVariable("$STAGING_DB_IP$",dbHost);
				aInstallerProxy.setVariable("$STAGING_DB_PORT$",dbPort);
				aInstallerProxy.setVariable("$STAGING_DB_NAME$",dbName);
				aInstallerProxy.setVariable("$STAGING_DB_USER$",dbUser);
				aInstallerProxy.setVariable("$STAGING_DB_LOCATION$",location);
				
			} else {
				// The assignment after the try runs next and replaces this value with
				// statusMessage alone.
				aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, " XML is null. " +statusMessage);
			}
			
			
		}catch(Throwable e) {
			e.printStackTrace();
            statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());
		}
		
        aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, statusMessage );
		p("Ending....................................................");
	}

    
    /**
     * Returns the stored XML, or null when there is no connection, no matching row or a query
     * error. statusMessage is set to the XML (null if no row matched) or to an error text.
     */
    public String getXML(CCInstallDBConnChecker dbCC){
    	Connection conn=dbCC.getConnection();
		String xml= null;
		
		if(conn ==null){
			
			statusMessage="Connection is null";
			err(statusMessage);
			
			return xml;
		}
		
		String fileName = JDBCConstants.JDBC_STAGING_CONFIG_FILE;  
		// A relative path, matched exactly as stored in FILE_PATH.
		String filePath = "../conf/services/system";
		
		String sql ="SELECT CONTENT FROM CC_FILES WHERE FILE_NAME = ?  AND FILE_PATH =  ?"; 

		ResultSet rs=null;
		PreparedStatement pstmt=null;
		try {
		
 		pstmt = conn.prepareStatement(sql);
		pstmt.setString(1,fileName);
		pstmt.setString(2,filePath);
		log("Executing pstmt");
 		rs = pstmt.executeQuery();
 		log("Executed pstmt");
		// If several rows match, the loop keeps the content of the last one.
		while (rs != null && rs.next()) {
			xml = rs.getString(1);
			log("Result = "+xml);
		}	
		log(xml);
		statusMessage=xml;
    	}catch (Throwable t){ 
    		t.printStackTrace();
    		String msg="Error while getting XML from DB. "+t.getMessage();
    		log(msg);
    		err(msg);
    		statusMessage=msg;
    	} finally {
			// Result set, statement and connection are closed in that order, each with its own try
			// so one failure does not stop the others.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ignore) { }
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ignore) { }
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException ignore) { }
			}							
    	
    	}		
		
		return xml;
    }
    
    
    // For testing
    
    public static void main(String[] args) {
    	testMSSQL();
    }

    
    /**
     * Manual DB2 test; the driver setting is two jar paths joined by a comma, the driver jar and
     * its license jar.
     */
    private static void testDB2() {
        String dbType = "db2";
        String dbHostName = "203.0.113.10";
        String dbPort = "50005";
        String dbUser = "cduser";
        String dbPassword = "PASSWORD";
        String dbSSL=null;
        String database = "cc601bd";
        String location="";
        String oracleCluster=null;
        String dbDriver=null;
        String oracleRacOrScan=null;
        String db2DriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\db2_v92_drivers\\";
        String db2DriverFilename = "db2jcc.jar";
        String db2DriverLicenseFileName = "db2jcc_license_cu.jar";

        // Use this if running from bin directory in ide...
        File driverLoc = new File("C:\\jdbc_drivers\\db2\\");
        // The local driver folder is used when it exists on disk.
        if (driverLoc.exists()) {
        	db2DriversLocation = "C:\\jdbc_drivers\\db2\\";
        }
        dbDriver=db2DriversLocation + db2DriverFilename+ "," + db2DriversLocation + db2DriverLicenseFileName;

        CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword,
                                                                     dbSSL,  database, location,oracleCluster,dbDriver,oracleRacOrScan);

        try {

			// Runs the connection checker's own install action with a null proxy.
			ccInsDbConnChecker.install(null);
		} catch (InstallException e) {
			e.printStackTrace();
		}
   }
    
    
   /**
    * Manual SQL Server test that builds connection settings, connects and fetches XML through
    * getXML.
    */
   private static void testMSSQL() {
        String dbType = "mssql";
        String dbHostName = "localhost";
        String dbPort = "1433";
        String dbUser = "dbuser";
        String dbPassword = "PASSWORD";
        String dbSSL=null;
        String database = "cc61dev";
        String location="";
        String oracleCluster=null;
        String dbDriver=null;
        String oracleRacOrScan=null;
        String mssqlDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\mssql_drivers\\sqljdbc_4.0\\enu\\";
        String currentDir = System.getProperty("user.dir");
        String mssqlDriverFilename = "sqljdbc4.jar";
        // Use this if running from bin directory in ide...
        if (currentDir.endsWith("bin")) {
        	mssqlDriversLocation = "C:\\jdbc_drivers\\mssql\\";
        }
        dbDriver=mssqlDriversLocation + mssqlDriverFilename;
      
        CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword,
                                                                     dbSSL,  database, location,oracleCluster,dbDriver,oracleRacOrScan);


        ccInsDbConnChecker.getConnectionByReconnect();
        CCInstallCognosSettingsRetriever ccsr;
		try {
			ccsr = new CCInstallCognosSettingsRetriever();
			ccsr.getXML(ccInsDbConnChecker);
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

}
