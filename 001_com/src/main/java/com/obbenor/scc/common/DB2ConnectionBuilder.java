/*
 * Opens a DB2 connection through the Type 4 JDBC driver, building the URL from host, port and
 * database name and passing user, password and driver settings as properties. Failures do not
 * throw: the message and any SQL error code are kept in errorMessage and sqlErrorCode, and null is
 * returned.
 */
package com.obbenor.scc.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DB2ConnectionBuilder extends DBConnectionBuilder {
    
    public DB2ConnectionBuilder(String aDbType, String aDbHost, String aDbPort, String aDbUser, String aDbPass, String aDbName, String aDbLoc,  String aDbSSL, String aDriverName, String aOracleRacOrScan) {
        super(aDbType, aDbHost, aDbPort, aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL, aDriverName, aOracleRacOrScan);
    }

    @Override
    public Connection getConnection() {
        // Cleared at the start so a failed attempt returns null rather than an earlier connection,
        // and metadata is loaded again for the new connection.
        connection = null;
        metaDataInitDone = false;
        String url = null;
        try {
       		p("It is a DB2 Type 4 JDBC Driver ..");
        	Class.forName ("com.ibm.db2.jcc.DB2Driver");

        	url = "jdbc:db2://" + dbHost;
        	url += ":" + dbPort;
        	url += "/" + dbName;

          	Properties properties = new Properties();
          	properties.put("user", dbUser);
          	properties.put("password", dbPass);
          	properties.put("deferPrepares", Boolean.FALSE);
          	// SSL is turned on only when dbSSL is "Y" in any letter case; any other value, null
          	// included, leaves it off.
          	if ("Y".equalsIgnoreCase(dbSSL)) {
          		properties.put("sslConnection", "true");
          	}
          	connection = DriverManager.getConnection(url, properties);                        
        }
        catch (ClassNotFoundException e) {
        	errorMessage = e.getMessage();
        	p(e);
        }  
        catch (SQLException e) {
        	errorMessage = e.getMessage();
        	sqlErrorCode = e.getErrorCode();
        	p(e);
        }       
        return connection;
    } // end of get connection

}
