/*
 * Opens a JDBC connection to DB2 for z/OS from the settings held by the base builder.
 * getConnection builds the URL and driver properties, stores the result in the shared connection
 * field and returns it; on failure it records the error message, and for SQL errors the code, then
 * returns null.
 */
package com.obbenor.scc.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DB2zOSConnectionBuilder extends DBConnectionBuilder {

	public DB2zOSConnectionBuilder(String aDbType, String aDbHost, String aDbPort, String aDbUser, String aDbPass, 
                                 String aDbName, String aDbLoc, String aDbSSL, String aDriverName, String aOracleRacOrScan ) {
		super(aDbType, aDbHost, aDbPort, aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL ,aDriverName, aOracleRacOrScan);

	}
	
	@Override
	public Connection getConnection() {
		
		connection = null;
		// Cleared so the next version getter re-reads metadata from this new connection rather
		// than the old one.
		metaDataInitDone = false;
		String url = null;
		try {
	        Class.forName("com.ibm.db2.jcc.DB2Driver");
	        
            url = "jdbc:db2://"+dbHost; //Add the server name
            url += ":"+dbPort; //Add the port

            if(null!=dbLoc)
                url+="/"+dbLoc;
            
            // Add the property for sysplex workload balancing
            Properties properties = new Properties();            
            properties.put("user", dbUser); 
            properties.put("password", dbPass); 
            properties.put("enableSysplexWLB", Boolean.TRUE);
            
            if(dbSSL != null && dbSSL.equalsIgnoreCase("Y"))
                 properties.put("sslConnection","true");

            connection = DriverManager.getConnection(url, properties);

		} catch (ClassNotFoundException e) {
			errorMessage = e.getMessage();
		}
		catch (SQLException e) {
			errorMessage = e.getMessage();
			sqlErrorCode = e.getErrorCode();
		}
		
		return connection;
	}

    
}
