/*
 * Reads the stored mail service configuration from the database and copies its SMTP settings into
 * the installer's email variables. install opens a connection through CCInstallDBConnChecker,
 * confirms that the CC_FILES table exists, and hands the checker to getXML, which runs the query
 * and closes the connection. Each setting is then looked up in the returned XML text by element
 * name and written to one installer variable. On paths that reach the end of install,
 * $SMTP_CONN_RETRIVAL_STATUS$ carries the XML on success or the error text on failure. The static
 * test methods build a checker from fixed settings and exercise the same steps.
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

/**
 * CCInstallSMTPSettingsRetriever.java
 * CCInstallSMTPSettingsRetriever - retrieves the EMailService.xml content from the CC_FILES table and puts its SMTP settings into installer variables.
 */
public class CCInstallSMTPSettingsRetriever extends CCInstallAbstractCustomCodeAction{
    
    /**
     * The file name and the path are bound as the first and second query parameters; a row has to
     * match both exactly for its CONTENT to be read.
     */
    String fileName = "EMailService.xml";
    String filePath = "../conf/services/system";
    String sql= "SELECT CONTENT FROM CC_FILES WHERE FILE_NAME = ?  AND FILE_PATH =  ?";

    
	/**
	 * Only the status variable is named for the base class; no validation variable is set here.
	 */
	public CCInstallSMTPSettingsRetriever() {
        super();
        statusMessage = "";
        prefix = "CCInstallSMTPSettingsRetriever->";        
        VALIDATION_STATUS_VARILABLE = "$SMTP_CONN_RETRIVAL_STATUS$";
	}

	@Override
	public void install(InstallerProxy aInstallerProxy) throws InstallException {
        System.setProperty("GUIInstaller", "true");
        Installer.setInstallAnywhereRunning(true);
        iaProxy = aInstallerProxy;

        p("Starting....................................................");

        try {
            //check connection
            CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();            
            // init is given the installer proxy and then validateConnectionParms runs; if
            // getConnection is still null after that, the action returns at once, without writing
            // $SMTP_CONN_RETRIVAL_STATUS$.
            dbCC.init(aInstallerProxy);

            log("Validating connection parms...");
            dbCC.validateConnectionParms();
            if (dbCC.getConnection() == null) {
                log("Unable to get DB connection");
                return;
            }

            //verify CC_FILES table exists
            String tableName = "CC_FILES";
            // A missing table means there is nothing to read. The connection is closed here
            // because getXML, which would otherwise close it, is never reached; this path also
            // returns before the status variable is written.
            if (!DB_Config.doesTableExistInDB(dbCC.getConnection(),  tableName, dbCC.getDatabase())) {
                log(tableName + " table does not exist");
                try {
                    dbCC.getConnection().close();
                } catch (SQLException sqle) {
                    //ignore
                }
                return;
            }

            // getXML closes the connection whenever it has one, so nothing below touches the
            // database. A null result means no matching row, a null connection or a query error.
            String xml = getXML(dbCC);

            //store retrieved xml in install variable
            aInstallerProxy.setVariable("$SMTP_CONN_RETRIVAL_STATUS$", xml);
            
            IASys.out.println(xml);
            
            // The five settings are looked up by element name in the raw XML text and copied
            // unchanged into the email variables; no password is taken from the XML.
            String smtpHost = XMLUtil.extractElement("smtpHostName", xml);
            p(smtpHost);
            
            String smtpPort = XMLUtil.extractElement("smtpHostPort", xml);
            p(smtpPort);

            String smtpUser = XMLUtil.extractElement("smtpUserId", xml);
            p(smtpUser);
            
            String fromEmail = XMLUtil.extractElement("smtpFromAddr", xml);
            p(fromEmail);
            
            String adminEmail = XMLUtil.extractElement("ccAdminAddress", xml);
            p(adminEmail);
            
            //set SMTP params here
            aInstallerProxy.setVariable("$EMAIL_HOSTNAME$", smtpHost);
            aInstallerProxy.setVariable("$EMAIL_PORT$", smtpPort);
            aInstallerProxy.setVariable("$EMAIL_USER$", smtpUser);
            aInstallerProxy.setVariable("$EMAIL_RESPOND$", fromEmail);
            aInstallerProxy.setVariable("$EMAIL_CC_ADMIN_ADDRESS$", adminEmail);

        } catch (Throwable e) {
            e.printStackTrace();
            statusMessage=e.getMessage();
            log(e);
            p(e.getMessage());
        }

        p("Ending....................................................");       
        // Overwrites the XML stored earlier with statusMessage. On success getXML set that to the
        // same XML, so the value is unchanged; after an exception it becomes the error text.
        aInstallerProxy.setVariable("$SMTP_CONN_RETRIVAL_STATUS$", statusMessage);
	}

	/**
	 * Executes SQL query and gets XML doc from DB
	 * It handles closing all DB resources

	 * @param dbCC connection checker supplying the DB connection
	 */
    public String getXML(CCInstallDBConnChecker dbCC) {
        //get conn for performing query
        Connection conn = dbCC.getConnection();
        // Returns the CONTENT of the matching row, or null. It also sets statusMessage to that
        // result or to an error text, which install then publishes.
        String xml = null;

        if (conn == null) {
            statusMessage = "Connection is null";
            err(statusMessage);
            return xml;
        }

        ResultSet rs = null;
        PreparedStatement pstmt = null;


        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, fileName);
            pstmt.setString(2, filePath);
            
            log("Executing pstmt");
                        
            rs = pstmt.executeQuery();

            
            log("Executed pstmt");
                        
            // If several rows match, each one is read and the last one wins; with no rows xml
            // stays null, and statusMessage becomes null as well.
            while (rs != null && rs.next()) {
                xml = rs.getString(1);
                log("Result = " + xml);
            }
           
            log(xml);
            statusMessage= xml;
        } catch (Throwable t) {
            t.printStackTrace();
            String msg = "Error while getting XML from DB. " + t.getMessage();
            log(msg);
            err(msg);
            statusMessage= msg;

        } finally {
            // Closes the result set, the statement and the connection in that order, each in its
            // own try so that a failing close does not stop the next one. The checker's connection
            // must not be used after this call.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                    //ignore
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException sqle) {
                    //ignore
                }
            }

            //close conn
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException sqle) {
                    //ignore
                }
            }
        }
        return xml;
    }

    /**
     * Just a test method and stays as a sample
     * @param args
     */
	public static void main(String[] args) {
	    // main runs only testOracle; testDB2 and testMSSQL run only if this call is changed.
	    testOracle();
	}

	private static void testDB2() {
	    String dbType = "db2";
	    String dbHostName = "203.0.113.10",
	    dbPort = "50005",
	    dbUser = "dbuser",
	    dbPassword = "<db-password>",
	    dbSSL = null,
	    database = "cc601bd",
	    location = "",
	    oracleCluster = null,
	    dbDriver = null,
	    oracleRacOrScan = null;
	    
        String db2DriversLocation="V:\\DEV\\Control_Center\\Jdbc_drivers\\db2_v92_drivers\\";       
        String db2DriverFilename = "db2jcc.jar";
        String db2DriverLicenseFileName = "db2jcc_license_cu.jar";
        
        File driverLoc = new File("C:\\jdbc_drivers\\db2\\");
        if (driverLoc.exists()) {
            db2DriversLocation = "C:\\jdbc_drivers\\db2\\";
        }
        // The driver setting lists the driver jar and its license jar separated by a comma, for
        // example C:\jdbc_drivers\db2\db2jcc.jar,C:\jdbc_drivers\db2\db2jcc_license_cu.jar when
        // the local folder exists.
        dbDriver = db2DriversLocation + db2DriverFilename+","+db2DriversLocation+db2DriverLicenseFileName;
	    
	    //create new Checker
	    CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver, oracleRacOrScan);
	    try {
	        // This test calls the checker's install with a null proxy and never calls getXML.
	        ccInsDbConnChecker.install(null);
        } catch (InstallException e) {
            e.printStackTrace();
        }
	}
	
    private static void testMSSQL() {
        String dbType = "mssql";
        String dbHostName = "localhost";
        String dbPort = "1433";
        String dbUser = "dbuser";
        String dbPassword = "<db-password>";
        String dbSSL = null;
        String database = "cc61dev";
        String location = "";
        String oracleCluster = null;
        String dbDriver = null;
        String oracleRacOrScan = null;

        String mssqlDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\mssql_drivers\\sqljdbc_4.0\\enu\\";
        String currentDir = System.getProperty("user.dir");
        String mssqlDriverFilename = "sqljdbc4.jar";

        // A working directory ending in bin switches to the local driver folder, so C:\app\bin
        // leads to C:\jdbc_drivers\mssql\sqljdbc4.jar.
        if (currentDir.endsWith("bin")) {
            mssqlDriversLocation = "C:\\jdbc_drivers\\mssql\\";
        }
        dbDriver = mssqlDriversLocation + mssqlDriverFilename;

        //create new Checker
        CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver, oracleRacOrScan);
        // Connects first so that getXML finds a connection; the XML it returns is ignored.
        ccInsDbConnChecker.getConnectionByReconnect();
        try {
            CCInstallSMTPSettingsRetriever ccsr = new CCInstallSMTPSettingsRetriever();
            ccsr.getXML(ccInsDbConnChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void testOracle() {
        String dbType = "oracle";
        String dbHostName = "dbhost.example";
        String dbPort = "1521";
        String dbUser = "dbuser";
        String dbPassword = "<db-password>";
        String dbSSL = null;
        String database = "orcl12c";
        String location = "";
        String oracleCluster = null;
        String dbDriver = null;
        String oracleRacOrScan = null;

        JDBCServiceUtil.removeInstance(JDBCConstants.JDBC_CONFIG_FILE);
        JDBCServiceUtil.removeInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE);

        String oracleDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\oracle_11g_11.2.0.3_drivers\\";
        String currentDir = System.getProperty("user.dir");
        String oracleDriverFilename = "ojdbc6.jar";

        if (currentDir.endsWith("bin")) {
            oracleDriversLocation = "C:\\jdbc_drivers\\oracle\\";
        }
        // Unlike the other tests, the jar path goes into its own variable while dbDriver stays
        // null, and that variable is passed as the driver argument.
        String oracleDrivers = oracleDriversLocation + oracleDriverFilename;

        //create new Checker
        CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, oracleDrivers, oracleRacOrScan);
        ccInsDbConnChecker.getConnectionByReconnect();
        try {
            CCInstallSMTPSettingsRetriever ccsr = new CCInstallSMTPSettingsRetriever();
            ccsr.getXML(ccInsDbConnChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
