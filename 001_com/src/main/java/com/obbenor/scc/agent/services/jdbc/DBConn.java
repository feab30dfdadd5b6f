/*
 * Holds the connection settings for one database, turns them into a vendor-specific JDBC URL and
 * properties, and checks whether a connection can be made and whether the server and driver
 * versions are supported. getConnection picks a private builder by dbType. Each builder loads the
 * driver class, assembles the URL, and on ClassNotFoundException or SQLException records
 * errorCode, errorMessage and sqlErrorCode and returns null instead of throwing. isValid opens a
 * connection, copies version data from its metadata, runs the version warning and the DB2
 * prerequisite check, then closes it. The static helpers list tables and columns through
 * DatabaseMetaData and compare required table names, sharing the static displaySystemTables flag.
 * Several checks print a message and call System.exit(-1) when the installer is not running.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
import com.obbenor.scc.agent.KeyStoreTrustStoreInstaller;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 
 * This class holds database connection parameters, creates connections from them,
 * and checks the validity of the connection parameters.
 * 
 * It also provides static helpers to list tables and columns and to check the
 * existence of tables in a database.
 *
 */
public class DBConn 
{
  private static final Logger logger = Logger.Factory.getLogger(DBConn.class);

	public static final String LINE_SEP = Constants.LINE_SEP; //$NON-NLS-1$
	/**
	 * Static, so it is shared by every instance and by the static listing helpers. Once any
	 * constructor sees the DISPLAY_SYSTEM_TABLES system property, the flag stays true for the rest
	 * of the JVM, because nothing here resets it. When true, skipped SQL Server and DB2 system
	 * tables are logged instead of silently dropped.
	 */
	static boolean displaySystemTables = false;

	// ----------------------------------------------------------------------
	// Private members
	// ----------------------------------------------------------------------
	private String dbType = null;
	private String dbHost = null;
	private String dbPort = null;
	private String dbUser = null;
	private String dbPass = null;
	private String dbName = null;
  private String dbLoc = null;
  private String dbSSL = null;
	private String driverName = null;
	private String errorMessage = null;
	/**
	 * Set to 1 when the driver class fails to load and to 2 after a SQLException while connecting.
	 * getErrorDetails turns it into text through DBConn_ErrorList. It stays 0 until a failure, and
	 * a later successful connection does not clear it.
	 */
	private int errorCode;
	/**
	 * Vendor error code taken from the most recent SQLException in a builder. On a loopback retry
	 * it holds the retry's code when that attempt fails too.
	 */
	private int sqlErrorCode;
	/**
	 * Filled by isValid from JdbcDriverConfig.getInstance() only when the installer is not
	 * running; otherwise it keeps its earlier value, which starts as null.
	 */
	JdbcDriverConfig jdbcDriverConfig = null;
	/**
	 * When true, getOracleConnection builds the multi-address DESCRIPTION URL even for a single
	 * host without semicolons. It changes only through setOracleSCAN, so that call must come
	 * before getConnection to take effect.
	 */
	private boolean isOracleSCAN = false;
	/**
	 * These version fields are filled only by isValid from connection metadata and stay empty
	 * strings until a connection has succeeded and its metadata was read. The numeric parts are
	 * stored as decimal strings, for example a major version 12 becomes "12".
	 */
	private String dbVersion = ""; //$NON-NLS-1$
	private String dbMajorVersion = ""; //$NON-NLS-1$
	private String dbMinorVersion = ""; //$NON-NLS-1$
	private String driverVersion = ""; //$NON-NLS-1$
	private String driverMajorVersion = ""; //$NON-NLS-1$
	private String driverMinorVersion = ""; //$NON-NLS-1$
	/**
	 * Holds the Throwable caught in isValid, either from connecting or from reading metadata;
	 * getError hands it back.
	 */
	private Throwable exception;

	// For validating SYSIBM and other SYS* schemas
	private static ArrayList DB2_SYSTEM_SCHEMAS = new ArrayList(Arrays.asList("SYSTOOLS","SYSCAT","SYSIBM","SYSIBMADM","SYSSTAT")); //$NON-NLS-4$

	// ----------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------

	/**
	 * Create a new DBConn instance, configured according to the passed-in dbType, dbHost,
	 * dbUser, dbPass, and dbName.
	 * @param aDbType     The type of database: Oracle, MySQL, etc.
	 * @param aDbHost     The name or IP address of the machine the database is on.
	 * @param aDbUser     The user name to authenticate to the database.
	 * @param aDbPass     The password to authenticate to the database.
	 * @param aDbName     The name of the database.
	 */
	public DBConn(String aDbType, String aDbHost, String aDbPort, String aDbUser, String aDbPass, String aDbName, String aDbLoc, String aDbSSL)
	{
		// Values are stored as given, without checks. dbType must not be null, because
		// getConnection and isMSSQL call toUpperCase on it. dbLoc is read only by the DB2 z/OS
		// builder, and dbSSL enables SSL when it equals "Y" in any case.
		dbType = aDbType;
		dbHost = aDbHost;
		dbPort = aDbPort;
		dbUser = aDbUser;
		dbPass = aDbPass;
		dbName = aDbName;
    dbLoc = aDbLoc;
    dbSSL = aDbSSL;
		
		// Only ever switches the shared flag on; constructing an instance without the property
		// leaves an earlier true in place.
		if(System.getProperty("DISPLAY_SYSTEM_TABLES") != null) displaySystemTables = true;
	}

	// ----------------------------------------------------------------------
	// Public API
	// ----------------------------------------------------------------------

	public String getInfo()
	{
		// Omits the user and password; any null field prints as the word null.
		String dbInfo = "Database '" + dbName + "' on DB server '" + dbHost + "' and port '" + dbPort + "'"; //$NON-NLS-4$
		return dbInfo;
	}

	/**
	 * Returns what the last successful isValid read from DatabaseMetaData, or an empty string
	 * before that; the getters below follow the same rule.
	 */
	public String getDbVersion()
	{
		return dbVersion;
	}	

	public String getDbMajorVersion()
	{
		return dbMajorVersion;
	}

	public String getDbMinorVersion()
	{
		return dbMinorVersion;
	}
	
	public String getDriverVersion()
	{
		return driverVersion;
	}

	public String getDriverMajorVersion()
	{
		return driverMajorVersion;
	}

	public String getDriverMinorVersion()
	{
		return driverMinorVersion;
	}

	public Connection getConnection() throws ServiceConfigurationException, SCCException
	{
		// Upper-casing first lets any spelling of the type match the JdbcConfiguration tests. The
		// order of tests matters: the DB2 z/OS test comes before the general DB2 test, so a type
		// that satisfies both reaches getDB2zOSConnection. An unknown type throws RuntimeException
		// rather than returning null.
		String lDbType = dbType.toUpperCase();
		if(JdbcConfiguration.isMY_SQL(lDbType))
		{
			return getMySQLConnection(); 
		}
		else if(JdbcConfiguration.isOracle(lDbType))
		{
			return getOracleConnection();
		}
		else if(JdbcConfiguration.isMSSQL(lDbType))
		{
			return getMsSqlConnection();
		}
		else if(JdbcConfiguration.isDB2zOS(lDbType))
		{
			return getDB2zOSConnection();
		}
		else if(JdbcConfiguration.isDB2(lDbType))
		{
			return getDB2Connection();
		}
		else if(JdbcConfiguration.isDerby(lDbType))
		{
			return getDerbyConnection();
		}
		else
			throw new RuntimeException("Invalid DB Type"); //$NON-NLS-1$
	}
	
	public boolean isMSSQL()
	{
		// Uses the same upper-casing as getConnection, so both agree on which types count as SQL
		// Server.
		String lDbType = dbType.toUpperCase();
		return JdbcConfiguration.isMSSQL(lDbType);
	}

	/**
	 * Validate the database connection.
	 * @return true if database connection is valid; false if not.
	 */
	public boolean isValid()
	{
		// The result becomes true as soon as getConnection returns a non-null connection. Later
		// failures while reading metadata or running the checks are stored in errorMessage and
		// exception and logged, but they do not turn the result back to false.
		boolean isValid = false;
		Connection con = null;
		
		try
		{
			if (!Installer.isInstallAnywhereRunning())
				jdbcDriverConfig = JdbcDriverConfig.getInstance();
			// Driver-class and SQL failures come back as null with errorCode already set, so the
			// result stays false without entering the outer catch. RuntimeExceptions, such as an
			// unknown type or a missing DB2 or SQL Server driver jar, land in the outer catch
			// instead.
			con = getConnection();

			if (null != con)
			{
				isValid = true;
				try 
				{
					DatabaseMetaData dbData = con.getMetaData();
					if (dbData != null)
					{
						// The integer versions are turned into strings because getDbWarningMsg and
						// doPreReqCheck parse them back with Integer.parseInt; a major version 11
						// and minor 5 become "11" and "5".
						dbVersion = dbData.getDatabaseProductVersion();
						dbMajorVersion = dbData.getDatabaseMajorVersion()+""; //$NON-NLS-1$
						dbMinorVersion = dbData.getDatabaseMinorVersion()+""; //$NON-NLS-1$
						driverMajorVersion = dbData.getDriverMajorVersion()+""; //$NON-NLS-1$
						driverMinorVersion = dbData.getDriverMinorVersion()+""; //$NON-NLS-1$
						driverVersion = dbData.getDriverVersion();
						// Both checks run while the connection is still open, since doPreReqCheck
						// queries through it before the finally block closes it. Either check can
						// end the process with System.exit when the installer is not running.
						validateDatabaseVersion();
	          doPreReqCheck(dbMajorVersion, dbMinorVersion, dbType, con);
					}
				}
				catch(Throwable t)
				{
					errorMessage = t.getMessage();
					exception = t;	
					logger.warn("Unable to get metadata from DB connection", t); //$NON-NLS-1$
				}
				
			}
		}
		catch(Throwable t)
		{
			errorMessage = t.getMessage();
			exception = t;	
			logger.error("Error while validating the connection parms ..."); //$NON-NLS-1$
			logger.error(t);
			isValid = false;
		}
    finally
    {
      // The connection is closed on every path that returns, so callers that need a live
      // connection must call getConnection themselves.
      if (null != con)
        try { con.close(); } catch (Throwable t) { logger.warn("Closing connection caused this :" + t.toString()); } //$NON-NLS-1$
    }
		return isValid;
	}

	private void validateDatabaseVersion() 
	{
		// Uses the instance's own version fields and type; any warning text is printed through
		// InstallUtil.p and not returned.
		String msg = getDbWarningMsg(dbMajorVersion, dbMinorVersion, getDbType());
		if (msg != null)
		{
			InstallUtil.p(msg);
		}
	}
	
  /**
   * Only DB2 builds a message. For major version 10 with minor 1 or higher, it lists CC_USER and
   * CC_SERVER tables that sit in table spaces with a page size under 16384, with a sample move
   * command for each. The message is returned. It is also printed, followed by System.exit(-1),
   * when no matching server row has checked in, the process is not a build environment, and the
   * installer is not running.
   */
  public static String doPreReqCheck(String dbMajorVersion, String dbMinorVersion, String dbType, Connection dbConn)
  {
    String preReqMsg = null;
    String lineSep = LINE_SEP;
    // Under the installer, breaks in the message are written as "<br>" instead of the platform
    // line separator.
    if(Installer.isInstallAnywhereRunning())
    	lineSep = "<br>"; //$NON-NLS-1$
    
    if (JDBCService.isDB2(dbType))
    {
      String db2Msg = "Move the following tables to either a 16K table space or a 32K table space before you continue the upgrade process:" +  lineSep; //$NON-NLS-1$
      PreparedStatement pstmt = null;
      try
      {
        // A version that is not numeric, such as an empty string, raises NumberFormatException;
        // that is logged and preReqMsg stays null.
        int dbMajor = Integer.parseInt(dbMajorVersion);
        int dbMin = Integer.parseInt(dbMinorVersion);

        // Only 10.x releases from 10.1 on are checked; major 11 and any other major skip the query
        // entirely.
        if (dbMajor == 10 && dbMin >= 1)
        {
          String tbSpace16K = getNameFor16KTableSpace(dbConn);
          // When no 16K table space is found, this placeholder text is written into the generated
          // commands in its place.
          if (tbSpace16K == null || tbSpace16K.trim().length() <= 0)
          {
            tbSpace16K = "<< 16K or 32K table space >>"; //$NON-NLS-1$
          }

          String sqlCmd = null;
          // The system property db2.tableSpaceCheckSql replaces the built-in query. It must return
          // table name, schema, owner, table space and page size in that column order, because the
          // loop below reads the columns by position.
          String sqlCmdFromProp = System.getProperty("db2.tableSpaceCheckSql"); //$NON-NLS-1$
          if (sqlCmdFromProp == null)
          {
            sqlCmd = "SELECT TABNAME, SYSCAT.TABLES.TABSCHEMA, SYSCAT.TABLES.OWNER,  SYSCAT.TABLES.TBSPACE, PAGESIZE " +  //$NON-NLS-1$
                " FROM SYSCAT.TABLES , SYSCAT.TABLESPACES " +  //$NON-NLS-1$
                " WHERE  " +  //$NON-NLS-1$
                "    SYSCAT.TABLES.TBSPACEID = SYSCAT.TABLESPACES.TBSPACEID " +  //$NON-NLS-1$
                " AND SYSCAT.TABLES.TABNAME IN ('CC_USER', 'CC_SERVER') AND PAGESIZE < 16384 "; //$NON-NLS-1$
          }
          else sqlCmd = sqlCmdFromProp;

          pstmt = dbConn.prepareStatement(sqlCmd);
          ResultSet rs = pstmt.executeQuery();
          
          String step2ConfigCCMsg = lineSep + "After you move these tables to either a 16K table space or a 32K table space, rerun the configCC.bat/sh command." + lineSep; //$NON-NLS-1$
          String step2GUIInstallerMsg = lineSep + "After you move these tables to either a 16K table space or a 32K table space, resume the install process." + lineSep; //$NON-NLS-1$
          
          
          if (rs != null)
          {
            String moveCmdMsg = ""; //$NON-NLS-1$
            String moveCmdMsgPrefix = lineSep + "The following examples provide sample DB2 commands that you can use to move these tables to a 16K table space:" +  lineSep; //$NON-NLS-1$
            String tableList = ""; //$NON-NLS-1$
            int i = 1;
            while (rs.next()) 
            {
              String tblName = rs.getString(1);
              String tabSchema = rs.getString(2);
              String tbSpace = rs.getString(4);
              String tabOwner =  rs.getString(3);
              String tblSpcSize =  rs.getString(5);

              logger.info("Table Space ="+tbSpace+", Table Owner ="+tabOwner+", Table Space Size ="+tblSpcSize); //$NON-NLS-4$
              // Example: schema S, table CC_USER and 16K space TS16 give CALL
              // SYSPROC.ADMIN_MOVE_TABLE('S', 'CC_USER', 'TS16', 'TS16', 'TS16', NULL, NULL, NULL,
              // NULL, NULL, 'MOVE'), and the list gets the entry "1.CC_USER".
              moveCmdMsg += "CALL SYSPROC.ADMIN_MOVE_TABLE('"+tabSchema+"', '"+tblName+"', '"+tbSpace16K+"',  '"+tbSpace16K+"', '"+tbSpace16K+"', NULL, NULL, NULL, NULL, NULL, 'MOVE')"; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
              moveCmdMsg += lineSep+lineSep;

              tableList += i+"."+tblName+lineSep; //$NON-NLS-1$
              i=i+1;
            }
            // Text here means at least one row came back. With no rows, preReqMsg stays null, and
            // no message is printed and nothing stops.
            if (moveCmdMsg != null && moveCmdMsg.trim().length() > 0)
            { 
              preReqMsg = db2Msg+tableList;
              if(Installer.isInstallAnywhereRunning())
                preReqMsg += step2GUIInstallerMsg;
              else preReqMsg += step2ConfigCCMsg;

              preReqMsg += moveCmdMsgPrefix + moveCmdMsg;
            }
          }
        }
      }
      catch (NumberFormatException e)
      {
        logger.warn("Could not parse database version numbers. " + dbMajorVersion + ", " + dbMinorVersion); //$NON-NLS-4$
      }
      catch (Throwable e)
      {
        logger.warn(e);
      }
      finally
      {
        // Closing the statement also closes the ResultSet it produced, which is never closed on
        // its own here.
        if (null != pstmt)
          try { pstmt.close(); } catch (Throwable t) { logger.warn(t); }
      }
    }
    
    boolean buildEnvironment = false;

    // A build environment is either a working directory whose canonical path contains both
    // "buildsystem" and "buildengine", or an ADMIN_CENTER_BUILD_ENVIRONMENT property longer than
    // one character after trimming. So "1" does not count and "yes" does.
    File currentDir = new File("."); //$NON-NLS-1$
    try {
      if (currentDir != null && currentDir.getCanonicalPath() != null
          && currentDir.getCanonicalPath().contains("buildsystem") && currentDir.getCanonicalPath().contains("buildengine")) //$NON-NLS-1$ //$NON-NLS-2$
      {
        buildEnvironment = true;
        logger.info("It is build environment"); //$NON-NLS-1$
      }
      else if (!buildEnvironment)
      {
      	String acBuildEnvironment = System.getProperty("ADMIN_CENTER_BUILD_ENVIRONMENT");
      	if(acBuildEnvironment != null && acBuildEnvironment.trim().length() > 1)
      	{
      		logger.info("It is AC build environment"); //$NON-NLS-1$
      		buildEnvironment = true;
      	}

      }
    } 
    catch (IOException e) 
    {
      // If the canonical path cannot be read, buildEnvironment stays false and the check goes on.
      e.printStackTrace();
    }
    // Runs for every database type, even when preReqMsg is null; a failing query only logs and
    // yields false.
    boolean anyEpWithThisVersionStarted = any61EpHasBeenStartedSuccessfully(dbConn);
    
    // All four conditions must hold. Under the installer the message is only logged here and
    // returned for the caller to show.
    if(anyEpWithThisVersionStarted == false && buildEnvironment == false && preReqMsg != null && preReqMsg.trim().length() > 0)
    {
      logger.info(preReqMsg);
      if (!Installer.isInstallAnywhereRunning())
      {
        System.out.println(""); //$NON-NLS-1$
        System.out.println("------------------ Prerequisites for upgrade --------------------"); //$NON-NLS-1$
        System.out.println(preReqMsg);
        System.out.println("Terminating the configuration process..."); //$NON-NLS-1$
        // Ends the JVM with status -1, so the caller never receives the return value on this path.
        System.exit(-1);
      }
    }
    
    return preReqMsg;
    
  }
  
  /**
   * Counts CC_SERVER rows that have NODE_TYPE_ID bound to the int 0, a non-null LAST_CHECKIN, and
   * a SERVER_VERSION at least the string bound as the second parameter. How that comparison
   * behaves is decided by the database's column type. Any failure, such as the table not existing
   * yet, is logged and gives false.
   */
  public static boolean any61EpHasBeenStartedSuccessfully(Connection sqlConnection)
  {
    boolean anyEngine = false;
    String tableName = "CC_SERVER"; //$NON-NLS-1$
    
    // check if any EP is checked in successfully with 61 version
    ResultSet rs = null;
    PreparedStatement psmt = null;
    try 
    {
      String epVersion = "6010000"; //$NON-NLS-1$
      String selectSql = "SELECT COUNT(*) FROM " + tableName + " WHERE NODE_TYPE_ID = ? AND LAST_CHECKIN IS NOT NULL AND SERVER_VERSION >= ? ";
      psmt = sqlConnection.prepareStatement(selectSql);
      psmt.setInt(1, 0);
      psmt.setString(2, epVersion);
      
      rs = psmt.executeQuery();
      if (rs != null && rs.next()) {
          int count = rs.getInt(1);
          if(count > 0)
          {
            anyEngine = true;
          }
      }
    }
    catch(Throwable t)
    {
      logger.warn(t);
    }
    finally
    {
      if (null != rs)
      {
        try {
          rs.close();
          rs = null;
        } catch (SQLException e) {
          logger.warn("Error while closing ResultSet ", e); //$NON-NLS-1$
        }
      }
      if (null != psmt)
      {
        try {
          psmt.close();
        } catch (SQLException e) {
          logger.warn("Error while closing PreparedStatement ", e); //$NON-NLS-1$
        }
      }
    }
    return anyEngine;
  }
  

  
	/**
	 * Every row overwrites the previous value, so the name returned is the last 16K table space
	 * the query yields. With no ORDER BY, which one that is depends on the database. It returns
	 * null when there are none or the query fails, for example on a database without SYSCAT.
	 */
	public static String getNameFor16KTableSpace(Connection dbConn)
	{ 
	  String tbSpace16K = null;
	  PreparedStatement pstmt = null;
	  try
	  {
  		pstmt = dbConn.prepareStatement("SELECT SYSCAT.TABLESPACES.TBSPACE, PAGESIZE  " +  //$NON-NLS-1$
  				" FROM SYSCAT.TABLESPACES WHERE SYSCAT.TABLESPACES.PAGESIZE = 16384"); //$NON-NLS-1$
  		ResultSet rs = pstmt.executeQuery();
  		if (rs != null)
  		{
  			while (rs.next()) 
  			{
  					tbSpace16K = rs.getString(1);
  					// The page size is read and thrown away; the query already limits rows to
  					// 16384.
  					rs.getString(2); //page size.
  			}
  		}
    }
	  catch (Throwable e)
	  {
	    logger.warn(e);
	  }
	  finally
	  {
	    if (null != pstmt)
	      try { pstmt.close(); } catch (Throwable t) { logger.warn(t); }
	  }
		
		return tbSpace16K;
	}
	

	/**
	 * Returns null for a supported combination and a generic warning otherwise. Supported are SQL
	 * Server major 11 to 14 with any minor, DB2 10.1, 10.5, 11.1 and 11.5, Oracle 11.2, 12.1 and
	 * 12.2, and DB2 z/OS 10.1. Other types, such as MySQL or Derby, always get the warning. A
	 * version that cannot be parsed also gets the warning, quoting the raw strings.
	 */
	public static String getDbWarningMsg(String dbMajorVersion, String dbMinorVersion, String dbType) 
	{
  	String msg = null;
  	Boolean validDB = false;
  	
  	try
  	{
    	int dbMajor = Integer.parseInt(dbMajorVersion);
    	int dbMin = Integer.parseInt(dbMinorVersion);
  
    	if(JdbcConfiguration.isMSSQL(dbType))
    	{
    		// supported major versions are 11 through 14
    		if (dbMajor != 11 && dbMajor != 12 && dbMajor !=13 && dbMajor !=14)
    		{
    		  // Only majors below 11 stop the process, and only when the installer is not running.
    		  // Under the installer validDB stays false and the generic warning is returned. A
    		  // major above 14 such as 15 gets only the warning.
    		  if (dbMajor < 11)
    	    {
    	      String mssqlMsg = "Database Server version" + "(Major Version :" + dbMajor + ") is unsupported by " + Version.PRODUCT_NAME + "."; //$NON-NLS-1$
    	      mssqlMsg += Constants.LINE_SEP + "Reconfigure database connection parameters with a supported version of database server."; //$NON-NLS-1$
    	      logger.info(mssqlMsg);
    	      if (!Installer.isInstallAnywhereRunning())
    	      {
      	      System.out.println(""); //$NON-NLS-1$
      	      System.out.println("------------------ Unsupported Database Version --------------------"); //$NON-NLS-1$
      			  System.out.println(mssqlMsg);
              System.out.println("Terminating configuration process..."); //$NON-NLS-1$
    	        System.exit(-1);
    	      }
  	      }
    		}
    		else validDB = true;
    	}
    	else if (JdbcConfiguration.isDB2(dbType))
    	{
      	// Example: DB2 11.5 passes, while 11.0 or 9.7 falls through to the warning.
      	if (dbMajor == 10 && (dbMin == 1 || dbMin == 5))
      		validDB = true;
      	if (dbMajor == 11 && (dbMin == 1 || dbMin == 5))
      	  validDB = true;
    	}
    	else if (JdbcConfiguration.isOracle(dbType))
    	{
      	if (dbMajor == 11)
      	{
      	  if (dbMin == 2)
            validDB = true;  // Oracle 11 R2
      	}    
      	else if (dbMajor == 12)
      	{
              if (dbMin == 1)
                  validDB = true; // Oracle 12 (12.1)
              if (dbMin == 2)
                  validDB = true; // Oracle 12.2
      	}    
    	}
    	else if (JdbcConfiguration.isDB2zOS(dbType))
    	{
      	if (dbMajor == 10 && dbMin == 1)
      		validDB = true;
    	}
  	}
  	catch (NumberFormatException e)
  	{
  	  logger.warn("Could not parse database version number."); //$NON-NLS-4$
  	}
  	
  	if (!validDB)
  
  	{
  		msg = "Important: This version" + "(Major Version :" + dbMajorVersion + ", Minor Version :" + dbMinorVersion + ")" +  //$NON-NLS-1$
  		  " of database server is unsupported.  Reconfigure your instance of " + Version.PRODUCT_NAME + " with a supported database version." ; //$NON-NLS-1$ //$NON-NLS-2$
  	}
    
    return msg;
  }

	/**
	 * Create a MySQL database connection using the collected configuration data.
	 * @return a database connection to MySQL.
	 */
	private Connection getMySQLConnection()
	{
		Connection connection = null;	
		String url = null;
		try
		{
			Class.forName("com.mysql.jdbc.Driver"); //$NON-NLS-1$
			url = "jdbc:mysql://" + dbHost ; //$NON-NLS-1$
			url += ":" + dbPort ; //$NON-NLS-1$
			url += "/" + dbName ; //$NON-NLS-1$
			connection = DriverManager.getConnection(url, dbUser, dbPass);
		}
		catch (ClassNotFoundException e)
		{
			errorCode = 1;
			errorMessage = e.getMessage();
		}
		catch(SQLException e)
		{
			errorCode = 2;
			errorMessage = e.getMessage();
			sqlErrorCode = e.getErrorCode();
      // For a loopback host, a second attempt uses the URL alone with no user or password. If that
      // succeeds, the connection is returned, but errorCode and errorMessage still hold the first
      // failure's values.
      if (NetworkUtil.isLoopBackAddress(dbHost)) 
      { 
        logger.info("DB host address is a loopback address ..."); //$NON-NLS-1$
        logger.info("Got exception while using ... URL = " + url + ", User = " + dbUser + ", Password = ******"); //$NON-NLS-1$ //$NON-NLS-2$
        try
        {
          logger.info("So using just the URL alone to test the connection ..."); //$NON-NLS-1$
          connection = DriverManager.getConnection(url);
        }
        catch(SQLException e1)
        {
          errorCode = 2;
          errorMessage = e1.getMessage();
          sqlErrorCode = e1.getErrorCode();
        }
      }
		}
		return connection;
	}
	/**
	 * Create an Oracle database connection using the collected configuration data.
	 * @return a database connection to Oracle.
	 */
	private Connection getOracleConnection()
	{
		Connection connection = null;	
		String url = ""; //$NON-NLS-1$
		try
		{
			Class.forName("oracle.jdbc.OracleDriver"); //$NON-NLS-1$
            // indexOf returns -1 when there is no semicolon and 0 when the host starts with one;
            // either case, unless SCAN is set, takes the single-host branch. Without SSL, host h,
            // port p and name d give jdbc:oracle:thin:@h:p:d. With SSL the URL becomes a TCPS
            // DESCRIPTION that uses d as SERVICE_NAME.
            if (dbHost.indexOf(";") <= 0  && !isOracleSCAN())
            {
                if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) //$NON-NLS-1$
                {
                  // Protocol TCPS
                  url = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCPS)(HOST=" + dbHost + ")(PORT=" + dbPort + "))" + "(CONNECT_DATA=(SERVICE_NAME=" + dbName + ")))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                else // protocol TCP = default
                {
                  url = "jdbc:oracle:thin:@" + dbHost ; //$NON-NLS-1$
                  url += ":" + dbPort ; //$NON-NLS-1$
                  url += ":" + dbName ; //$NON-NLS-1$                  
                }
            }
            else
            {
                // several hosts/ports separated by ';' (or SCAN): build a load-balanced DESCRIPTION URL
                String jdbcPrefix = "jdbc:oracle:thin:@(DESCRIPTION = "; //$NON-NLS-1$
                String hostTemplate = "(ADDRESS = (PROTOCOL = TCP)(HOST = @host@)(PORT = @port@))"; //$NON-NLS-1$
                if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) //$NON-NLS-1$
                {
                	hostTemplate = "(ADDRESS = (PROTOCOL=TCPS)(HOST = @host@)(PORT = @port@))"; //$NON-NLS-1$
                }
                String otherParms = "(LOAD_BALANCE = yes ) (CONNECT_DATA = (SERVER = DEDICATED) (SERVICE_NAME = @db_name@)  (FAILOVER_MODE = (TYPE = SELECT)(METHOD = BASIC) (RETRIES = 2) (DELAY = 5))))"; //$NON-NLS-1$
                // Hosts and ports are paired by position, and a host without a matching port
                // reuses the first one. Example: dbHost "h1;h2;h3" with dbPort "p1;p2" gives
                // addresses h1:p1, h2:p2 and h3:p1.
                String hosts[] = dbHost.split(";"); //$NON-NLS-1$
                String ports[] = dbPort.split(";"); //$NON-NLS-1$
                url = url + jdbcPrefix;
                for (int i=0; i < hosts.length; i++)
                {
                    String temp = hostTemplate.replaceAll("@host@", hosts[i]); //$NON-NLS-1$
                    temp = temp.replaceAll("@port@", (i < ports.length) ? ports[i] : ports[0]); //$NON-NLS-1$
                    url += temp;
                }
                // The database name fills SERVICE_NAME inside the shared load-balancing and
                // failover block that closes the DESCRIPTION.
                url += otherParms.replaceAll("@db_name@", dbName); //$NON-NLS-1$
                logger.info(url);
            }

			Properties props = new Properties();
			props.put("user", dbUser); //$NON-NLS-1$
			props.put("password", dbPass); //$NON-NLS-1$
			// Credentials travel in Properties rather than the URL, so every URL form above
			// carries no user or password.
			props.put("SetBigStringTryClob", "true"); //$NON-NLS-1$ //$NON-NLS-2$

            // Setting the specific SSL protocol version to 1.0 here.
            if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) //$NON-NLS-1$
            {
                props.put("oracle.net.ssl_version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$

                // Must run before DriverManager.getConnection, as the comment on
                // initKeyStoreTrustStore requires.
                initKeyStoreTrustStore();
            }
			
            logger.info("URL " + url);
            // Prints the URL and driver list only until the first time displayDriverInfo has seen
            // a registered driver.
            displayDBConnInfo(url);

			connection = DriverManager.getConnection(url, props);
		}
		catch (ClassNotFoundException e)
		{
			errorCode = 1;
			errorMessage = e.getMessage();
		}
		catch(SQLException e)
		{
			errorCode = 2;
			errorMessage = e.getMessage();
			sqlErrorCode = e.getErrorCode();
			logger.info(e);
		}
		return connection;
	}

	/**
	 * Static and shared by all instances. displayDriverInfo sets it once it has seen at least one
	 * registered driver, after which displayDBConnInfo prints nothing more for the JVM.
	 */
	private static boolean driverVersionDisplayed = false;
	public static void displayDBConnInfo(String url)
	{
        if (!driverVersionDisplayed)
        {
            ArrayList<String> warnings = new ArrayList<String>();  // for reporting Unsupported drivers
            try
            {
                InstallUtil.p("Database Connection Info ..."); //$NON-NLS-1$
                InstallUtil.p("Database Connection URL : " + url); //$NON-NLS-1$
                displayDriverInfo(warnings);
                InstallUtil.p("End of Database Connection Info ..."); //$NON-NLS-1$
            }
            catch(Throwable t)
            {
                // Clears the flag after any failure so that a later call tries to print again,
                // even if displayDriverInfo had already set it.
                driverVersionDisplayed = false;
            }
            // Warnings are printed only after the whole driver list, and each one is also logged.
            if (warnings.size() > 0)
            {
                InstallUtil.p("");
                for(String msg : warnings)
                {
                    InstallUtil.p(msg);
                    logger.warn(msg);
                }
            }
        }
	}

	public static void displayDriverInfo(ArrayList<String> warnings)
	{
		// Walks every driver registered with DriverManager. An identical line, such as the same
		// driver registered twice, is printed once, and its warning is added only with that first
		// line.
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		ArrayList<String> driverList = new ArrayList<String>();
		while (drivers.hasMoreElements())
		{
			Driver driver = drivers.nextElement();
			String className = driver.getClass().getName() + ""; //$NON-NLS-1$
			String majVer = driver.getMajorVersion()+"";   //$NON-NLS-1$
			String minVer = driver.getMinorVersion()+"";  //$NON-NLS-1$
			
			// The warning is computed before appendSpace changes className, majVer and minVer, so
			// the comparison uses the driver's own class name and version strings.
			String warningMsg = getJDBCDriverWarningMessage(className, majVer, minVer);
			
			className = StringUtil.appendSpace(className, 60);
			majVer = StringUtil.appendSpace(majVer, 5);
			minVer = StringUtil.appendSpace(minVer, 5);
			
			String driverInfo = "JDBC Driver Class Name : " + className + " Major Version : " + majVer + " Minor Version: " + minVer;
			if (!driverList.contains(driverInfo))
			{
				System.out.println(driverInfo); 
				driverList.add(driverInfo);
				if (warningMsg != null)
			    warnings.add(warningMsg);
			}
			// Set inside the loop, so it becomes true only when at least one driver is registered.
			driverVersionDisplayed = true;
		}
	}

	/**
	 * Returns null for a class name not in JDBCConstants.ALL_JDBC_DRIVERS. For a listed class it
	 * returns null when the version is supported and the generic text otherwise. Supported are
	 * Oracle 11.2 and up within 11 and 12.1 and up within 12, SQL Server 4.x, 6.x and 7.x, and DB2
	 * 3.63 and up within 3 and 4.13 and up within 4. Example: DB2 4.19 gives null, while 4.12 or
	 * SQL Server 5.2 gives the message.
	 */
	public static String getJDBCDriverWarningMessage(String driverClassName, String majVer, String minVer)
	{
		String msg = null;
		
		if (driverClassName == null || !JDBCConstants.ALL_JDBC_DRIVERS.contains(driverClassName))
		  return msg;  // Not in our list of driver classes that are supported by our product
		
        // Generic Message
		int iMajVer = 0;
		int iMinVer = 0;
		String msgText = "Important: This version" + "(Major version :" + majVer + ", Minor version :" + minVer + ")" + LINE_SEP + 
			"of JDBC driver is not supported by " + Version.PRODUCT_NAME + "." + LINE_SEP +
			"Refer to the " + Version.PRODUCT_NAME + " detailed system requirements in the following URL to view supported versions:" + LINE_SEP +
            Installer.SYSTEM_REQ_URL + LINE_SEP +
			"Reconfigure your JDBC driver with a supported version.";
		
		boolean supportedDriver = false; // assume it is not supported; then determine if it is supported
		if (driverClassName != null)
		{
		  try
		  {
  		  // A version that cannot be parsed leaves 0 in place, which no branch accepts, so the
  		  // driver is reported as unsupported. A listed class that matches none of the branches is
  		  // reported the same way.
  		  iMajVer = Integer.parseInt(majVer.trim());
  		  iMinVer = Integer.parseInt(minVer.trim());
		  }
		  catch(Throwable e) {}
		  
  		if (driverClassName.equals("oracle.jdbc.OracleDriver") || driverClassName.equals("com.ibm.issw.jdbc.wrappers.WrappedOracleDriver")) //$NON-NLS-1$ //$NON-NLS-2$
  		{
  		    if (iMajVer == 11 && iMinVer >= 2) supportedDriver = true;  // 11g R2 is the only version of 11g that is supported
  		    else if (iMajVer == 12 && iMinVer >= 1) supportedDriver = true;
  		}
  		else if (driverClassName.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver") || driverClassName.equals("com.ibm.issw.jdbc.wrappers.WrappedSQLServerDriver")) //$NON-NLS-1$ //$NON-NLS-2$
  		{
  		    if (iMajVer == 4 && iMinVer >= 0) supportedDriver = true; // Any 4.x driver is valid currently.
  		    if (iMajVer == 6 && iMinVer >= 0) supportedDriver = true; // Any 6.x driver is valid currently.
  		    if (iMajVer == 7 && iMinVer >= 0) supportedDriver = true; // Any 7.x driver is valid currently.
  		}
  		else if (driverClassName.equals("com.ibm.db2.jcc.DB2Driver") || driverClassName.equals("com.ibm.issw.jdbc.wrappers.WrappedDB2Driver")) //$NON-NLS-1$ //$NON-NLS-2$
  		{
  		    if (iMajVer == 3 && iMinVer >= 63) supportedDriver = true;  // db2jcc

  		    // Check for db2jcc4 (may have different major/minor versions)
  		    if (iMajVer == 4 && iMinVer >= 13) supportedDriver = true;  // db2jcc4
  		}
		}
		
		if (!supportedDriver)
		  msg = msgText;
		
		return msg;
	}
	
	// this should happen first before getting connection
	private void initKeyStoreTrustStore() 
	{
    // Settings come from a config file under the config root when it exists; otherwise they come
    // from the stores KeyStoreTrustStoreInstaller already holds.
    ConfigMgr configManager = ConfigMgr.getInstance();
    String file = configManager.getConfigDirRoot() + ConfigMgr.FILE_SEP + KeyStoreTrustStoreConfig.FILE_NAME_OUT;
    
    File keyStoreTrustStoreConfigFile = new File(file);
    if(keyStoreTrustStoreConfigFile.exists())
    {
      KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = new KeyStoreTrustStoreConfig(file);
      try {
        // Failures on this path are logged, not thrown, so the connection attempt still goes ahead
        // with whatever settings are in place.
        keyStoreTrustStoreConfig.initialize();
        keyStoreTrustStoreConfig.setSecureConstants();
        keyStoreTrustStoreConfig.setSecureVariables();
      } catch (Throwable ex) {
        String err1 = "Error while setting up Key Store  / Trust Store location. Error : " + ex.toString();
        logger.error(err1);  
      }
    }
    else
    {
      logger.info("Key Store / Trust Store file(" + file + ") does not exist(not configured).  Will attempt to use stores defined earlier in configCC.");
      // This path has no try, so an exception here leaves the builder, which catches only
      // ClassNotFoundException and SQLException, and reaches the caller.
      KeyStoreTrustStoreInstaller stores = KeyStoreTrustStoreInstaller.getInstance();
      KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = new KeyStoreTrustStoreConfig(stores.getKeyStore(), stores.getKeyStorePass(), stores.getTrustStore(), stores.getTrustStorePass(), stores.getKeyAlias());
      keyStoreTrustStoreConfig.setSecureConstants();
      keyStoreTrustStoreConfig.setSecureVariables();
    }
	  
	}

	private Connection getDB2Connection() throws ServiceConfigurationException, SCCException
	{
		Connection connection = null;
		String url = null;
		try
		{
			// A missing Type 4 jar makes loadDB2Driver throw RuntimeException, which is not caught
			// here and leaves getConnection.
			loadDB2Driver();
			url = "jdbc:db2://" + dbHost ; //$NON-NLS-1$
			url += ":" + dbPort ; //$NON-NLS-1$
			url += "/" + dbName ; //$NON-NLS-1$
			
			Properties properties = new Properties();
			properties.put("user", dbUser); //$NON-NLS-1$
			properties.put("password", dbPass); //$NON-NLS-1$
			// deferPrepares is stored as a Boolean object rather than the string "false".
			properties.put("deferPrepares", Boolean.FALSE); //$NON-NLS-1$

      // SSL adds sslConnection=true and sets up the key and trust stores before connecting.
      if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) //$NON-NLS-1$
      {
        properties.put("sslConnection","true");  //$NON-NLS-1$ //$NON-NLS-2$
        initKeyStoreTrustStore();
      }
				
			connection = DriverManager.getConnection(url, properties);
		}
		catch (ClassNotFoundException e)
		{
			errorCode = 1;
			errorMessage = e.getMessage();
		}
		catch(SQLException e)
		{
			errorCode = 2;
			errorMessage = e.getMessage();
			sqlErrorCode = e.getErrorCode();
		}
		return connection;
	}

	private void loadDB2Driver() throws ServiceConfigurationException, SCCException, ClassNotFoundException
	{
		// Under the installer nothing is checked or loaded, so the connection depends on the
		// driver already being available.
		if(Installer.isInstallAnywhereRunning())
		    return;
		
		logger.info("Checking Driver type for DB2 ..."); //$NON-NLS-1$
		JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
		// Either db2jcc.jar or db2jcc4.jar, as seen by JdbcDriverConfig, is accepted; with
		// neither, a RuntimeException is thrown instead of a ClassNotFoundException.
		if( driverConfig.driverFileExists("db2jcc.jar") || driverConfig.driverFileExists("db2jcc4.jar")) //$NON-NLS-4$
		{
			// This is a Type 4 JDBC Driver
			logger.info("It is a DB2 Type 4 JDBC Driver ..."); //$NON-NLS-1$
      Class.forName("com.ibm.db2.jcc.DB2Driver"); //$NON-NLS-1$
      return;
		}	
		
		logger.info("It is NOT a DB2 Type 4 JDBC Driver ..."); //$NON-NLS-1$
		throw new RuntimeException ("Only Type 4 JDBC Driver is supported"); //$NON-NLS-1$
	}
	
	private Connection getDB2zOSConnection() throws ServiceConfigurationException, SCCException
	{
		Connection connection = null;
		String url = null;
		try
		{
			loadDB2zOSDriver();
			url = "jdbc:db2://" + dbHost ; //$NON-NLS-1$
			url += ":" + dbPort ; //$NON-NLS-1$
			if ( null != dbLoc )
			{
				url += "/" + dbLoc ;
			}

			Properties properties = new Properties();
			properties.put("user", dbUser); //$NON-NLS-1$
			properties.put("password", dbPass); //$NON-NLS-1$
			// enableSysplexWLB is passed as a Boolean object; SSL is handled as in
			// getDB2Connection.
			properties.put("enableSysplexWLB", Boolean.TRUE); //$NON-NLS-1$
			if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) //$NON-NLS-1$
			{
			  properties.put("sslConnection","true");  //$NON-NLS-1$ //$NON-NLS-2$
			  initKeyStoreTrustStore();
			}

			connection = DriverManager.getConnection(url, properties);
		}
		catch (ClassNotFoundException e)
		{
			errorCode = 1;
			errorMessage = e.getMessage();
		}
		catch(SQLException e)
		{
			errorCode = 2;
			errorMessage = e.getMessage();
			sqlErrorCode = e.getErrorCode();
		}
		return connection;
	}

	private void loadDB2zOSDriver() throws ServiceConfigurationException, SCCException, ClassNotFoundException
	{
		if(Installer.isInstallAnywhereRunning())
			return;
		JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();

		logger.info("Checking Driver type for DB2 ..."); //$NON-NLS-1$
		// Whether or not a jar is found, the same class is loaded. A missing class raises
		// ClassNotFoundException, which the builder records as errorCode 1.
		if( driverConfig.driverFileExists("db2jcc.jar") || driverConfig.driverFileExists("db2jcc4.jar")) //$NON-NLS-5$
		{
			// This is a Type 4 JDBC Driver
			logger.info("It is a DB2 Type 4 JDBC Driver ..."); //$NON-NLS-1$
            Class.forName("com.ibm.db2.jcc.DB2Driver"); //$NON-NLS-1$
            return;
		}
        // No driver file found; load the Type 4 driver class anyway.
		logger.info("It is NOT a DB2 Type 4 JDBC Driver ..."); //$NON-NLS-1$
		Class.forName("com.ibm.db2.jcc.DB2Driver"); //$NON-NLS-1$	
	}
  

	/**
	 * Create a MSSQL database connection using the collected configuration data.
	 * @return a database connection to MSSQL.
	 */
	private Connection getMsSqlConnection() throws ServiceConfigurationException, SCCException
	{
		Connection connection = null;
		String url = null;
		String prefix = null;
		try
		{
			loadMSSQLJDBCDriver();
			prefix = "jdbc:sqlserver://"; //$NON-NLS-1$ 
			// The URL builder also runs initKeyStoreTrustStore when SSL is on, so the stores are
			// set before DriverManager.getConnection.
			url = buildConnURLForMSSQLServer2005(prefix);
			displayDBConnInfo(url);
			connection = DriverManager.getConnection(url, dbUser, dbPass);
		}
		catch (ClassNotFoundException e)
		{
			errorCode = 1;
			errorMessage = e.getMessage();
		}
		catch(SQLException e)
		{
			errorCode = 2;
			errorMessage = e.getMessage();
			sqlErrorCode = e.getErrorCode();
		} 
		return connection;
	}

	
	private void loadMSSQLJDBCDriver() throws ServiceConfigurationException, SCCException, ClassNotFoundException
	{
		if(Installer.isInstallAnywhereRunning())
		return;
		JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
		// At least one of the listed jar names must be known to JdbcDriverConfig; otherwise a
		// RuntimeException escapes getConnection. Under the installer this check and the class
		// load are skipped.
		if( !driverConfig.driverFileExists("sqljdbc42.jar") && !driverConfig.driverFileExists("mssql-jdbc-6.2.2.jre7.jar") //$NON-NLS-4$
		    && !driverConfig.driverFileExists("mssql-jdbc-6.2.2.jre8.jar")
		    && !driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre7.jar")
		    && !driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre8.jar")
		    && !driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre9.jar")
		    && !driverConfig.driverFileExists("mssql-jdbc-7.0.0.jre8.jar")
		    && !driverConfig.driverFileExists("mssql-jdbc-7.0.0.jre10.jar")
		) 
		{
		  String msg = "Not a valid MSSQL JDBC Driver";
		  logger.error(msg);
		  throw new RuntimeException(msg);
		}
		
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver"); //$NON-NLS-1$ 

	}
	
	/**
	 * Create a Derby database connection using the collected configuration data.
	 * @return a database connection to Derby.
	 */
	private Connection getDerbyConnection()
	{
		Connection connection = null;	
		String url = null;
		try
		{
			Class.forName("org.apache.derby.jdbc.ClientDriver"); //$NON-NLS-1$
			url = "jdbc:derby://" + dbHost ; //$NON-NLS-1$
			url += ":" + dbPort ; //$NON-NLS-1$
			// The create=true attribute asks the Derby server to create the database when it does
			// not exist yet.
			url += "/" + dbName + ";create=true"; //$NON-NLS-1$ //$NON-NLS-2$
			connection = DriverManager.getConnection(url, dbUser, dbPass);
		}
		catch (ClassNotFoundException e)
		{
			errorCode = 1;
			errorMessage = e.getMessage();
		}
		catch(SQLException e)
		{
			errorCode = 2;
			errorMessage = e.getMessage();
			sqlErrorCode = e.getErrorCode();
      // The loopback retry works as in getMySQLConnection, and the first failure's error fields
      // stay set even when the retry succeeds.
      if (NetworkUtil.isLoopBackAddress(dbHost)) 
      { 
        logger.info("DB host address is a loopback address ..."); //$NON-NLS-1$
        logger.info("Got exception while using ... URL = " + url + ", User = " + dbUser + ", Password = ******"); //$NON-NLS-1$ //$NON-NLS-2$
        try
        {
          logger.info("So using just the URL alone to test the connection ..."); //$NON-NLS-1$
          connection = DriverManager.getConnection(url);
        }
        catch(SQLException e1)
        {
          errorCode = 2;
          errorMessage = e1.getMessage();
          sqlErrorCode = e1.getErrorCode();
        }
      }
		}
		return connection;
	}

	private String buildConnURLForMSSQLServer2005(String prefix)
	{
		String url;
		int semicolonLoc = dbHost.indexOf(";"); //$NON-NLS-1$
		if(semicolonLoc >= 0)
		{
			String actualHostName = dbHost.substring(0, semicolonLoc);
			String instanceName = dbHost.substring(semicolonLoc + 1);

			url = prefix + actualHostName;
			// A plain string comparison decides whether the port is added, so " 1433" with a space
			// counts as different and is appended.
			if(dbPort.compareTo("1433") != 0) //$NON-NLS-1$
				url = url + ":" + dbPort; //$NON-NLS-1$
			url = url + ";instanceName=" + instanceName; //$NON-NLS-1$
			url = url + ";Databasename=" + dbName; //$NON-NLS-1$
		}
		else
		{
			url = prefix + dbHost;
			url = url + ":" + dbPort ; //$NON-NLS-1$
			url = url + ";Databasename=" + dbName; //$NON-NLS-1$
		}

		if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) //$NON-NLS-1$
		{
			// SSL adds encrypt=true and initializes the key and trust stores as a side effect of
			// building the URL.
			url = url + ";encrypt=true"; //$NON-NLS-1$
            initKeyStoreTrustStore();
		}
		
		return url;
	}

	/**
	 * Return the current SQL error code.
	 * @return the SQL error code.
	 */
	public int getSQLErrorCode()
	{
		return sqlErrorCode;
	}

	/**
	 * Return the error message.
	 * @return the error message.
	 */
  public String getErorrMessage()
	{
		// Returns the last message stored by a builder or by isValid, or null if no attempt has
		// failed.
		return errorMessage;
	}

	/**
	 * Return the error code.
	 * @return the error code.
	 */
	public int getErrorCode()
	{
		return errorCode;
	}
	
	/**
	 * @return Throwable
	 */
	public Throwable getError() 
	{
		return exception;
	}

	/**
	 * Return an error detail collected from all available error information.
	 * @return an error detail collected from all available error information.
	 */
  public String getErrorDetails()
	{
		// Joins the three error fields into lines, even when no error has happened; errorCode 0 is
		// then passed to DBConn_ErrorList as is.
		String error = "SQL Error Code = " + sqlErrorCode; //$NON-NLS-1$
		error += LINE_SEP + "Error Type = " + DBConn_ErrorList.getEventTypeDesc(errorCode); //$NON-NLS-1$
		error += LINE_SEP + "Error message = " + errorMessage; //$NON-NLS-1$
		return error;
	}

	// ----------------------------------------------------------------------
	// Static methods for getting things like a table listing
	// from a DB
	// ----------------------------------------------------------------------

	/**
	 * Return an ArrayList of tables in the default catalog.
	 *
	 * @param connection a database connection.
	 * @return a list of tables in the default catalog.
	 * @throws SQLException if a database access error occurs.
	 */
	public static ArrayList getTableList(Connection connection) throws SQLException
	{
		// A null catalog means only the SQL Server branch is affected, where it is passed through
		// to getTables.
		return getTableList(connection, null);	
	}


	/**
	 * Return an ArrayList of tables in the specified catalog.
	 *
	 * @param connection a database connection.
	 * @param catalogName the name of the target catalog.
	 * @return a list of tables in the specified catalog.
	 * @throws SQLException if a database access error occurs.
	 */
	public static ArrayList getTableList(Connection connection, String catalogName) throws SQLException
	{
		// The database type is guessed from substrings of the metadata URL. Oracle restricts the
		// schema to DB_OBJECTS_OWNER or the user name, SQL Server uses the given catalog, and
		// MySQL uses the connection's current catalog. Other databases query with null catalog and
		// schema. Names are added as the database reports them, which is why checkTableExistence
		// also tries upper and lower case.
		ArrayList dbTableList = new ArrayList();
		
		ResultSet resultSet = null;
		try 
		{
			DatabaseMetaData dbmd = connection.getMetaData();

			String jdbcURL = dbmd.getURL();
			
			String schemaPattern = null;
			String catalog = null;
			
			String userName = dbmd.getUserName();
			
			boolean oracle = false;
			if(jdbcURL != null && jdbcURL.contains("oracle") )
			{
				oracle = true;
				logger.info("Setting the schema pattern for oracle....");
				
				schemaPattern = System.getProperty("DB_OBJECTS_OWNER");
				// A property that is missing or blank after trimming falls back to the
				// connection's user name.
				if(schemaPattern == null || schemaPattern.trim().length() <1)
					schemaPattern = dbmd.getUserName();
				
				logger.info("Oracle DB: schema pattern: "+ schemaPattern);
			}
			
			boolean db2 = false;
			if(jdbcURL != null && jdbcURL.contains("jdbc:db2:"))
			{
				db2 = true;
				logger.info("Database type is DB2");
			}
			
			boolean mssql = false;
			if(jdbcURL != null && jdbcURL.contains("sqlserver"))
			{
				mssql = true;
				catalog = catalogName;
			}
			// MySQL: the connection's database (Connector/J 8 and later read a null catalog as every database)
			if(jdbcURL != null && jdbcURL.contains("jdbc:mysql:"))
			{
				catalog = connection.getCatalog();
			}
			
			String[] types = new String[] { "TABLE", "VIEW"}; //$NON-NLS-1$ //$NON-NLS-2$
			resultSet = dbmd.getTables(catalog, schemaPattern, "%", types); //$NON-NLS-1$
			while(resultSet.next()) 
			{
				String tableCatalog = resultSet.getString(1);
				String tableSchema = resultSet.getString(2);
				String tableName = resultSet.getString(3);
				// ignore SQL Server system tables
				if(tableSchema != null && (tableSchema.equals("sys") //$NON-NLS-1$
				    || tableSchema.equals("INFORMATION_SCHEMA")) //$NON-NLS-1$
				    && mssql)
		        {
		          if(tableCatalog != null && tableSchema != null && displaySystemTables)
		          {
		            logger.info("Catalog = "+tableCatalog+", Schema = "+tableSchema+", Table = "+tableName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		          }
				}
				else if(tableSchema != null && DB2_SYSTEM_SCHEMAS.contains(tableSchema) && db2)
                {
                  // ignore DB2 system tables
                  if(displaySystemTables)
                  {
                    logger.info("DB2 System table: Catalog = "+tableCatalog+", Schema = "+tableSchema+", Table = "+tableName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                  }
                }
				else
				{
				  // For DB2, a table is kept only when its schema equals the connection user name
				  // ignoring case. Rows with a null schema are always kept.
				  if(tableSchema != null && !userName.equalsIgnoreCase(tableSchema) && db2)
                  {
                    //mustn't be our table so ignore
                  }
                  else dbTableList.add(tableName);
				}
			} 
		} 
		catch( SQLException e) 
		{
			// The message is printed and the exception rethrown; the finally block still closes
			// the result set.
			System.out.println( "SQL Exception : " + e.getMessage() ); //$NON-NLS-1$
			throw e;
		} 
		finally
		{
			try
			{
				if (null != resultSet)
					resultSet.close();
			}
			catch(Throwable t)
			{
				logger.info("It is okay : Closing result caused this " + t.toString()); //$NON-NLS-1$
			}
		}
		logger.info("Tables that already exist in the database : "+ dbTableList);
		return dbTableList;
	}
	
	
	/**
	 * Uses the same filters as getTableList, with some differences. Oracle always uses the user
	 * name, DB2 is detected by "db2" anywhere in the URL, and no MySQL catalog is set. The DB2
	 * rule that keeps only the user's own schema is not applied. When several schemas hold the
	 * name, the schema of the last match is returned; with no match it returns null.
	 */
	public static String getSchemaName(Connection connection, String catalogName, String aTableName) throws SQLException
	{
	  String schemaName = null;
	  ResultSet resultSet = null;
	  try 
	  {
	    DatabaseMetaData dbmd = connection.getMetaData();

	    String jdbcURL = dbmd.getURL();
	    
	    String schemaPattern = null;
      String catalog = null;
      
      boolean oracle = false;
      if(jdbcURL != null && jdbcURL.contains("oracle") )
      {
        oracle = true;
        logger.info("Setting the schema pattern for oracle....");
        schemaPattern = dbmd.getUserName();
        logger.info("Oracle DB: schema pattern: "+ schemaPattern);
      }
      
      boolean db2 = false;
      if(jdbcURL != null && jdbcURL.contains("db2"))
      {
        db2 = true;
        logger.info("Database type is DB2");
      }
      
      boolean mssql = false;
      if(jdbcURL != null && jdbcURL.contains("sqlserver"))
      {
        mssql = true;
        catalog = catalogName;
      }
      
      String[] types = new String[] { "TABLE", "VIEW"}; //$NON-NLS-1$ //$NON-NLS-2$
      resultSet = dbmd.getTables(catalog, schemaPattern, "%", types); //$NON-NLS-1$
      while(resultSet.next()) 
      {
        String tableCatalog = resultSet.getString(1);
        String tableSchema = resultSet.getString(2);
        String tableName = resultSet.getString(3);
        // ignore SQL Server system tables
        if(tableSchema != null && (tableSchema.equals("sys") //$NON-NLS-1$
            || tableSchema.equals("INFORMATION_SCHEMA")) //$NON-NLS-1$
            && mssql)
            {
              if(tableCatalog != null && tableSchema != null && displaySystemTables)
              {
                logger.info("Catalog = "+tableCatalog+", Schema = "+tableSchema+", Table = "+tableName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              }
            }
        else if(tableSchema != null && DB2_SYSTEM_SCHEMAS.contains(tableSchema) && db2)
        {
          // ignore DB2 system tables
          if(displaySystemTables)
          {
            logger.info("DB2 System table: Catalog = "+tableCatalog+", Schema = "+tableSchema+", Table = "+tableName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
          }
        }
        else
        {
          // Matching ignores case, so "cc_user" finds CC_USER. A null aTableName matches nothing.
          if(tableName.equalsIgnoreCase(aTableName))
          {
            schemaName = tableSchema;
          }
        }
      } 
    } 
    catch( SQLException e) 
    {
      System.out.println( "SQL Exception : " + e.getMessage() ); //$NON-NLS-1$
      throw e;
    } 
    finally
    {
      try
      {
        if (null != resultSet)
          resultSet.close();
      }
      catch(Throwable t)
      {
        logger.info("It is okay : Closing result caused this " + t.toString()); //$NON-NLS-1$
      }
    }
	  logger.info("Schema Name for table '"+aTableName+"' is "+schemaName);
    return schemaName;
	}
	
    public static ArrayList getColumnList(Connection connection, String tableName) throws SQLException
    {
        ArrayList dbTableList = new ArrayList();
        
        ResultSet resultSet = null;
        try 
        {
            DatabaseMetaData dbmd = connection.getMetaData();

            String schemaPattern = null;
            String catalog = null;

            // The catalog and schema are null, so a table with the same name in several schemas
            // contributes all of their columns. The table name is a JDBC pattern, so '_' and '%'
            // inside it act as wildcards.
            resultSet = dbmd.getColumns (catalog, schemaPattern, tableName,"%"); //$NON-NLS-1$ 

            while(resultSet.next()) 
            {
                
                // Column 4 of getColumns is COLUMN_NAME in the JDBC metadata layout.
                String columnName = resultSet.getString(4);
                dbTableList.add(columnName);
            } 
        } 
        catch( SQLException e) 
        {
            System.out.println( "SQL Exception : " + e.getMessage() ); //$NON-NLS-1$
            throw e;
        } 
        finally
        {
            try
            {
                if (null != resultSet)
                    resultSet.close();
            }
            catch(Throwable t)
            {
                logger.info("It is okay : Closing result caused this " + t.toString()); //$NON-NLS-1$
            }
        }
        logger.info("Tables that already exist in the database : "+ dbTableList);
        return dbTableList;
    }
    /**
     * Returns the column from the first row only, and null for an empty table or a null value. The
     * statement is created before the try, so a failure there throws before any cleanup is needed.
     */
    public static String getStringColumnValue(Connection conn, String table, String column) throws SQLException
    {
        String value = null;
        ResultSet rs = null;
        Statement stmt = conn.createStatement();
        try
        {
            String queryString = "SELECT " + column + " FROM " + table; //$NON-NLS-1$ //$NON-NLS-2$
            rs = stmt.executeQuery(queryString);

            if (rs.next())
            {
                value = rs.getString(1);
            }
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            try {if (null != rs) rs.close();} catch(Throwable t) {}
            try {if (null != stmt) stmt.close();} catch(Throwable t) {}
        }
        return value;
    }
    
	public static String arrayToString(String[] stringArray)
	{
		// Example: {"A", "B"} gives "A, B", an empty array gives "", and null gives null.
		if (null == stringArray)
			return null;
		
		StringBuffer aToStr = new StringBuffer();
		for (int i=0; i<stringArray.length; i++)
		{
			if (i > 0)
			{
				aToStr.append(", ");
			}
			aToStr.append(stringArray[i]);
		}
		return aToStr.toString(); 
	}


	/**
	 * Validate the existence of the tables in the passed-in array of table names.
	 *
	 * @param dbTableList the tables that exist in the database.
	 * @param tables an array of table names.
	 * @return 3 if the specified tables array is null or contains no elements;
	 *         4 if all the specified tables exist in the database;
	 *         5 if none of the specified tables exist in the database;
	 *         6 if some of the specified tables exist in the database but some of them are missing.
	 */
	public static int checkTableExistence(ArrayList dbTableList, String[] tables)
	{
    // Example: dbTableList [CC_USER, cc_server] and tables {"cc_user", "CC_SERVER", "X"}. cc_user
    // matches through upper case and CC_SERVER through lower case, while X is missing, so the
    // result is 6. A repeated name counts once for each time it appears: {"X", "X"} with neither
    // present gives 5.
    logger.info("Tables that must exist on DB : "+ arrayToString(tables));
    logger.info("Tables that already exist on DB : "+ dbTableList);
		ArrayList missingTables = new ArrayList();
		
		if (null == tables || tables.length == 0) 
		{
		  logger.info("No tables to be checked ...");
		  return 3;
		}

		for (int i = 0; i < tables.length; i++)
		{
			// A name matches if it is listed exactly, in all upper case or in all lower case. A
			// mixed-case entry such as "Cc_User" in dbTableList matches only that exact spelling.
			if (dbTableList.contains(tables[i]) || dbTableList.contains(tables[i].toUpperCase()) || dbTableList.contains(tables[i].toLowerCase()))
				continue;
			missingTables.add(tables[i]);
		}
		
		logger.info("Missing table list : " + missingTables);
		// This test comes before the all-present test. For a non-empty array the two cannot both
		// be true, so a single missing name out of one gives 5, not 6.
		if(missingTables.size() == tables.length)
		{
			logger.info("None of the required table exist in DB");
			return 5;
		}
		if(missingTables.size() == 0)
		{
			logger.info("All the required tables exist on DB ...");
			return 4;
		}
		if(missingTables.size() > 0)
		{
			logger.info("Some of the required tables are missing...");
			return 6;
		}
    
    return 7;
	}

	public boolean isOracleSCAN() {
		return isOracleSCAN;
	}

	/**
	 * Takes effect only for connections built after this call.
	 */
	public void setOracleSCAN(boolean isOracleSCAN) {
		this.isOracleSCAN = isOracleSCAN;
	}

	public String getDbType()
	{
		return dbType;
	}

	public String getDbHost()
	{
		return dbHost;
	}

	public String getDbPort()
	{
		return dbPort;
	}

	public String getDbUser()
	{
		return dbUser;
	}

	public String getDbPass()
	{
		return dbPass;
	}

	public String getDbName()
	{
		return dbName;
	}
  
  /**
   * Read only by the DB2 z/OS builder, where it replaces the database name in the URL.
   */
  public String getDbLoc()
  {
    return dbLoc;
  }
  
  /**
   * "Y" in any case turns on SSL for the Oracle, DB2, DB2 z/OS and SQL Server builders; the MySQL
   * and Derby builders do not read it.
   */
  public String getDbSSL()
  {
    return dbSSL;
  }	

}
