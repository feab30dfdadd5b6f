/*
 * Builds the Cognos data source connection string for an Oracle reporting database. The class
 * picks one of three formats. If the configured JDBC URL names FAILOVER or LOAD_BALANCE, or the
 * database host holds a semicolon, or the installation flag for RAC or SCAN is set, the full JDBC
 * URL is embedded. Otherwise a secure setup gets a TCPS descriptor, and a plain setup gets a
 * host:port:database thin URL.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.install.InstallationInfo;

public class OracleDataSourceforCognosReports extends AbstractDataSourceforCognosReports {

    private String connectionString1 = "^User ID:^?Password:;LOCAL;OR;ORACLE@%s@";
    private String connectionString2 = "/%s@COLSEQ=IBM_JD_CNX_STR:^User ID:^?Password:;LOCAL;JD-OR;URL=jdbc:oracle:thin:@";
    private String connectionString2a = "/%s@COLSEQ=IBM_JD_CNX_STR:^User ID:^?Password:;LOCAL;JD-OR;URL=";
    
    private String connectionString3 = ";DRIVER_NAME=oracle.jdbc.driver.OracleDriver;";
    
    private String connectionStringSSL1="(DESCRIPTION=(ADDRESS=(PROTOCOL=TCPS)(HOST=";
    private String connectionStringSSL2=")(PORT=";
    private String connectionStringSSL3="))(CONNECT_DATA=(SERVICE_NAME=";
    private String connectionStringSSL4=")))";
    
    private static final String LOAD_BALANCE = "LOAD_BALANCE";
    private static final String CONNECT_DATA = "CONNECT_DATA";
    private static final String FAILOVER = "FAILOVER";
    /**
     * Set once, when the class loads, from the database host name; it is never re-read afterwards.
     */
    static boolean isOracleRAC = false;
    
    static final String SEMI_COLON	= ";";
	static final String JDBC_STRING	= "jdbc:oracle:thin:@";

	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");

    static {
    	// A semicolon in the host name is taken as a list of RAC nodes.
    	String dbHost = DataSourceforCognosReportsMgr.getDbHostName();
    	if (dbHost.indexOf(SEMI_COLON) != -1) {
    		//This is a case of Oracle RAC
    		isOracleRAC = true;
    	}
    }

    @Override
    public String getConnectionString() {
    	
        String netConnectionString = super.getDbURL();
        boolean infoOracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
        boolean isOracleSCAN = false;

        if(netConnectionString != null) {
            // Either keyword in the URL marks a SCAN-style descriptor, which cannot be expressed
            // as a single host and port.
            if((netConnectionString.indexOf(FAILOVER) != -1) || (netConnectionString.indexOf(LOAD_BALANCE) != -1)) {
                    //on oracle SCAN style connections - Load balance and Failover.
                    isOracleSCAN = true;
            }
        }
        
        
        if(isOracleSCAN || isOracleRAC || infoOracleRacOrScan) {
                logger.info("Configuring JDBC Connection String for Oracle RAC");
                //Use the full JDBC URL instead of the separate db server and port.
                netConnectionString = netConnectionString.substring(JDBC_STRING.length(), super.getDbURL().length());
                netConnectionString = netConnectionString.trim();
                
                // The stripped descriptor goes in the Oracle section, while the untouched full URL
                // goes after URL= in the JDBC section.
                return connectionString1 + netConnectionString + connectionString2a + super.getDbURL() + connectionString3;
        }else {

	        if(super.isSecure()) {
	        
	            // The service name in the TCPS descriptor is the database name, and the port comes
	            // from the same settings as the plain form.
	            return connectionString1 +
	            super.getdatabaseName() + 
	            connectionString2 +
	            connectionStringSSL1 +
	            super.getdatabaseHostName() +
	            connectionStringSSL2 + 
	            super.getdbPort() +
	            connectionStringSSL3 + 
	            super.getdatabaseName() + 
	            connectionStringSSL4 +
	            connectionString3;
	        } else {
	            // Gives the SID form host:port:database, such as "dbhost:1521:ORCL".
	            return connectionString1 +
	                   super.getdatabaseName() +
	                   connectionString2 +
	                   super.getdatabaseHostName() + ":" +
	           		   super.getdbPort() + ":" + 
	           		   super.getdatabaseName() + connectionString3;
	        }
	    }
    }

    @Override
    public String getIsolationLevel() {
    	
        // The value is fixed, whatever the database settings.
        return "readCommitted";
    }
}
