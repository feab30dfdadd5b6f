/*
 * Opens a JDBC connection to SQL Server using the host, port, credentials, database name and SSL
 * flag held by the base builder. getConnection clears earlier state, loads the driver, builds the
 * URL and connects, returning null on failure after it records the error message and code. main
 * connects once with fixed local settings and prints the error and connection details.
 */
package com.obbenor.scc.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MSSQLConnectionBuilder extends DBConnectionBuilder {
  
  public MSSQLConnectionBuilder(String aDbType, String aDbHost, String aDbPort, String aDbUser, String aDbPass, String aDbName, String aDbLoc, String aDbSSL, String aDriverName ,  String aOracleRacOrScan              ) {
    super( aDbType,  aDbHost,  aDbPort,  aDbUser,  aDbPass,  aDbName, aDbLoc,  aDbSSL, aDriverName ,aOracleRacOrScan);
  }

  @Override
  public Connection getConnection() {
    // Both are cleared first, so a failed attempt returns null rather than a connection left from
    // an earlier call.
    connection = null;
    metaDataInitDone = false;
    String url = null;
    String prefix = null;
    
    try {
      prefix = "jdbc:sqlserver://";
      Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

      url = buildConnURLForMSSQLServer2005(prefix);
      connection = DriverManager.getConnection(url, dbUser, dbPass);
    }
    catch (SQLException e) {
      // SQL failures keep the driver's vendor error code.
      setErrorMessage(e.getMessage());
      setSqlErrorCode(e.getErrorCode());
      e.printStackTrace();
    } 
    
    catch (Throwable   t )  {
        t.printStackTrace();
      // Any other failure, such as a missing driver class, records -1 as the code.
      setErrorMessage(t.getMessage());
      setSqlErrorCode(-1);
    }
    return connection;
  }
  
  private String buildConnURLForMSSQLServer2005(String prefix  ) {
    String url;
    
    // The db host may be given as <host>;<sql instance>
    int semicolonLoc = dbHost.indexOf(";");
    if (semicolonLoc >= 0) {
      String actualHostName = dbHost.substring(0,semicolonLoc);
      String instanceName =  dbHost.substring(semicolonLoc+1);
      
      url = prefix  + actualHostName;
      // the port is only added when it is not the default one
      if ( dbPort.compareTo("1433") != 0){
        url += ":" + dbPort;
      }
      url += ";instanceName=" +instanceName;
      url += ";Databasename=" + dbName;
    
    }
    else {
      //jdbc:sqlserver://<host>:<port>;Databasename=<DB_Name>
      url = prefix + dbHost;
      // Without an instance name the port is always appended, even when it is 1433.
      url += ":" + dbPort;
      url += ";Databasename=" + dbName;
    }
    
    // Only "Y", in any case, adds encryption. Null or any other value leaves it off.
    if ( dbSSL != null && dbSSL.equalsIgnoreCase("Y") ) {
      url += ";encrypt=true";
    }
    
    return url;
    
   
  }
  
  

  public static void main(String[] args) {
    String dbType;
    String dbHost;
    String dbPort;
    String dbUser;
    String dbPass;
    String dbName;
    String dbLoc=null;
    String dbSSL;
    String driverName = "";
    String errorMessage = null;
    boolean isOracleSCAN = false;

    dbType = "mssql"; dbHost = "localhost"; dbPort = "1433"; dbUser = "dbuser"; dbPass = "<password>"; dbName = "cc601bd"; 
    dbSSL = "N"; // Y or N
    String oracleRacOrScan = null;
    MSSQLConnectionBuilder ms = new MSSQLConnectionBuilder(dbType,dbHost,dbPort,dbUser,dbPass,dbName, dbLoc,dbSSL,driverName, oracleRacOrScan);
    ms.getConnection();
    System.out.println(ms.getErrorInfo());
    System.out.println("Conn Info : " + ms.getDBInfo()) ;
    return;
  }

}
