/*
 * Opens an Oracle thin JDBC connection from the base builder's settings. The constructor turns the
 * RAC/SCAN string into a flag. getConnection builds one of three URL forms: plain host:port:name,
 * a single TCPS descriptor, or a load-balanced failover descriptor with one address per host. It
 * then connects with user and password passed as properties. On failure it records the error
 * message and returns null.
 */
package com.obbenor.scc.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class OracleConnectionBuilder extends DBConnectionBuilder {
  
  public OracleConnectionBuilder(String aDbType, String aDbHost, String aDbPort, String aDbUser, String aDbPass, String aDbName, String aDbLoc, String aDbSSL,  String aDriverName ,  String oracleRacOrScan            ){
    super( aDbType,  aDbHost,  aDbPort,  aDbUser,  aDbPass,  aDbName, aDbLoc,  aDbSSL, aDriverName ,oracleRacOrScan);
    try {
     // parseBoolean does not throw. Null or any text other than "true" (case ignored) gives false.
     isOracleSCAN =  Boolean.parseBoolean(oracleRacOrScan);
    }
    catch (Throwable  t ){
      p(t);
    }
    
  }


  @Override
  public  Connection getConnection(){
    metaDataInitDone = false;
    connection = null;
    String url  = "";
    try {
      Class.forName("oracle.jdbc.OracleDriver");
      // The multi-host descriptor is chosen when a semicolon appears after the first character or
      // SCAN is set. Otherwise a single host is used.
      if (dbHost.indexOf(";") <= 0  && !isOracleSCAN() ){
        if ( dbSSL != null && dbSSL.equalsIgnoreCase("Y") ) {
          url = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCPS)(HOST="
              + dbHost + ")(PORT=" + dbPort + "))"
              + "(CONNECT_DATA=(SERVICE_NAME="
              + dbName + ")))";
        }
        else {  
          // Example: host "db1", port "1521", name "ORCL" gives jdbc:oracle:thin:@db1:1521:ORCL.
          // The TCPS form above instead passes the name as SERVICE_NAME.
          url = "jdbc:oracle:thin:@" + dbHost;
          url += ":" + dbPort;
          url += ":" + dbName;
        }
      }
      // multi host format
      else {
        String jdbcPrefix ="jdbc:oracle:thin:@(DESCRIPTION = ";
        String hostTemplate ="(ADDRESS = (PROTOCOL = TCP)(HOST = @host@)(PORT = @port@))";
        if ( dbSSL != null && dbSSL.equalsIgnoreCase("Y") ) {
           hostTemplate ="(ADDRESS = (PROTOCOL=TCPS)(HOST = @host@)(PORT = @port@))"; 
        }
        String otherParms = "(LOAD_BALANCE = yes ) " +       
        "(CONNECT_DATA = " +
        "(SERVER = DEDICATED) " +
        "(SERVICE_NAME = @db_name@)  " + 
        "(FAILOVER_MODE = " + 
        "(TYPE = SELECT)(METHOD = BASIC) " + 
        "(RETRIES = 2) " + 
        "(DELAY = 5))))";
        // Hosts and ports pair by position, so "h1;h2" with "1521;1522" gives two ADDRESS entries.
        // A host with no matching port entry uses the first port given.
        String[] hosts =  dbHost.split(";");
        String[] ports =  dbPort.split(";");
        url += jdbcPrefix;
        for (int i=0; i < hosts.length; i++) {
          // Each host adds one ADDRESS entry. With SCAN set and no semicolon, this yields a single
          // entry for the one host.
          String temp = hostTemplate.replaceAll("@host@", hosts[i] );
          temp = temp.replaceAll("@port@",(i < ports.length) ? ports[i] : ports[0]);
          url += temp;
        }
          // The name is always passed as SERVICE_NAME here, with load balancing and SELECT
          // failover retried twice, 5 seconds apart.
          url +=  otherParms.replaceAll("@db_name@", dbName);
        System.out.println(url);
      }

      // Credentials travel in Properties rather than in the URL, together with SetBigStringTryClob
      // set to "true".
      Properties props = new Properties();
      props.put("user", dbUser);
      props.put("password", dbPass);
      props.put("SetBigStringTryClob", "true");

      p("URL " + url);
      connection = DriverManager.getConnection(url, props);

    } catch (ClassNotFoundException e) {
      // A missing driver class sets only the message, so sqlErrorCode keeps whatever value it
      // already held.
      errorMessage = e.getMessage();
    } catch (SQLException e) {
      errorMessage = e.getMessage();
      sqlErrorCode = e.getErrorCode();
      p(e);
    }

    return connection;
  }
 
}
