/*
 * Installs and upgrades the application's database schema over JDBC. The work can be started from
 * installer arguments, from console prompts or from main. Each entry point first calls
 * checkDirectory to set the static scriptsDir, then either rebuilds the schema (doDbInit, which
 * runs connect, decideDBType, initDB and disconnect) or upgrades it in place (doesAnyTableExist
 * and upgradeDbSchemaIfRequired, which run the versioned cc<version>_<type>_changes.sql scripts).
 * Every script goes line by line through runFile, which rewrites type placeholders for the
 * detected database and passes each line to executeSQL, where vendor error codes decide whether a
 * failure is ignored, returned or halts the install. The vendor flags set by decideDBType are
 * static and read by the static executeSQL, so decideDBType must run before any script, and
 * connect must come before runFile because runFile uses the connection, statement and service that
 * connect stores.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * DB Initialization.
 */
public class DB_Init

{
  private static final Logger logger = Logger.Factory.getLogger(DB_Init.class);
  public static final String LINE_SEP = Constants.LINE_SEP;
  /**
   * Upper bound on how many passes dropTables makes over the drop script; the first pass that
   * returns no positive error code ends the retries.
   */
  private static final int MAX_RETRIES = 10;
  /**
   * Name of the system property that checkDirectory reads; when it is unset, a ../db directory
   * relative to the working directory is used if it exists.
   */
  public static final String DB_SCRIPTS_DIR = "DB_SCRIPTS_DIR";

  public static String conf_directory = null;

  /**
   * Static, so a call to setScriptsDir or checkDirectory on any instance changes where every
   * instance looks for its .sql files; all script paths are built as scriptsDir + separator + file
   * name.
   */
  public static String scriptsDir;
  /**
   * Set by connect from the pool named by poolName; runFile, the instance fixCreateStatement and
   * disconnect read it, so each of them needs an earlier connect.
   */
  private JDBCService jdbcService;

  /**
   * Connection held between connect and disconnect; runFile commits on it when auto-commit is off,
   * and initDB switches auto-commit off and commits at the very end.
   */
  public Connection databaseConnection;

  /**
   * Driver name taken from the connection metadata in connect; doDbInit passes it to decideDBType,
   * and fixCreateStatement matches vendor names against it.
   */
  public String driverClass;
  /**
   * The one statement created by connect; it runs every script line and the version update in
   * upgradeCCInfoVersion.
   */
  public Statement stmt;
  public String dbPool;

  public static final String TABLES_DDL_FILE_NAME = "create_tables.sql";
  public static final String VIEWS_DDL_FILE_NAME = "create_views.sql";

  /**
   * Table and column that hold the stored schema version; getCurrentDbSchemaVersion reads them and
   * upgradeCCInfoVersion rewrites them after each versioned script.
   */
  private final String TABLE_CC_INFO = "CCC_INFO";
  private final String CC_INFO_VERSION_COL_NAME = "VERSION_NUMBER";

  /**
   * Vendor flags. decideDBType assigns six of them (all but db2zOS) on every call, and because
   * they are static, the latest call on any instance decides how executeSQL and fixInsertStatement
   * behave for all instances.
   */
  public static boolean OracleDB = false;

  public static boolean SybaseDB = false;

  public static boolean MySQLDB = false;

  public static boolean MSSQLDB = false;

  public static boolean db2DB = false;

  public static boolean db2zOS = false;

  public static boolean Derby = false;

  // Flags for what to prepare
  public static final int FIX_NOTHING = 0;
  public static final int FIX_CREATE = 1;
  public static final int FIX_INSERT = 2;
  /**
   * runFile compares toBeFixed by equality, so FIX_ALL is a case of its own that applies
   * fixCreateStatement and then fixInsertStatement; it is not a bit mask of FIX_CREATE and
   * FIX_INSERT.
   */
  public static final int FIX_ALL = 3;

  private String poolName;
  /**
   * Vendor ID chosen by decideDBType; it forms the vendor part of upgrade script names, as in
   * cc4100_<ID>_changes.sql.
   */
  private String dbTypeString = null;
  /**
   * A staging setup records a different init-done label and skips the partitioning steps in
   * doDbInit and doConsoleDBPart.
   */
  private boolean isStagingConfig = false;
  private String initDoneLabel = null;

  /**
   * instanceName names the JDBC pool used for every connection. The staging flag selects which
   * InstallationInfo label marks the init as done, so staging and normal inits are tracked
   * separately.
   */
  public DB_Init( String instanceName, boolean isStagingConfig )
  {
    this.poolName = instanceName;
    this.isStagingConfig = isStagingConfig;
    this.initDoneLabel = isStagingConfig ? InstallationInfo.STAGING_DB_INIT_DONE : InstallationInfo.DB_INIT_DONE;
  }

  /**
   * Sets the six vendor flags by a substring match on the lower-cased driver name and stores the
   * matching vendor ID in dbTypeString. The checks are independent: if a name matches several
   * vendors, each matching flag is true and the last match decides dbTypeString. The argument must
   * not be null, since toLowerCase is called on it.
   */
  public void decideDBType( String aDriverClass )
  {
    String tmp = aDriverClass.toLowerCase();
    // The assignment inside the condition both stores the flag and tests it, so a driver that does
    // not match also clears a flag left over from an earlier call.
    if ( OracleDB = isOracle( tmp ) )
    {
      logger.info( "Oracle DB Init ..." );
      dbTypeString = JDBCService.ORACLE_ID;
    }
    if ( SybaseDB = isSybase( tmp ) )
    {
      logger.info( "Sybase DB init ..." );
      dbTypeString = JDBCService.SYBASE_ID;
    }
    if ( MSSQLDB = isSqlServer( tmp ) )
    {
      logger.info( "MS SQL server DB init ..." );
      dbTypeString = JDBCService.SQLSERVER_ID_1;
    }
    if ( MySQLDB = isMySql( tmp ) )
    {
      logger.info( "MySQL DB Server init ..." );
      dbTypeString = JDBCService.MYSQL_ID;
    }
    if ( db2DB = isDb2( tmp ) )
    {
      logger.info( "IBM DB2 Server init ..." );
      dbTypeString = JDBCService.DB2_ID;
    }
    if ( Derby = isDerby( tmp ) )
    {
      logger.info( "Derby DB init ..." );
      dbTypeString = JDBCService.DERBY_ID;
    }
    logger.info( "DB driver class ..." + tmp );
  }

  /**
   * DB2 is recognised by either of two IDs. The helpers lower-case their input again, so they also
   * work when fixCreateStatement passes the raw driver name.
   */
  private static boolean isDb2( String driver )
  {
    return (driver.toLowerCase().indexOf( JDBCService.DB2_ID ) >= 0
      || driver.toLowerCase().indexOf( JDBCService.DB2_ID_ALTERNATE ) >= 0);
  }

  private static boolean isOracle( String driver )
  {
    return (driver.toLowerCase().indexOf( JDBCService.ORACLE_ID ) >= 0);
  }

  private static boolean isMySql( String driver )
  {
    return (driver.toLowerCase().indexOf( JDBCService.MYSQL_ID ) >= 0);
  }

  private static boolean isSybase( String driver )
  {
    return (driver.toLowerCase().indexOf( "sybase" ) >= 0);
  }

  /**
   * A match on any one of the three SQL Server IDs is enough.
   */
  private static boolean isSqlServer( String driver )
  {
    driver = driver.toLowerCase();
    return (driver.indexOf( JDBCService.SQLSERVER_ID_1 ) >= 0
      || driver.indexOf( JDBCService.SQLSERVER_ID_2 ) >= 0
      || driver.indexOf( JDBCService.SQLSERVER_ID_3 ) >= 0);
  }

  /**
   * HSQL has no flag of its own; it only affects how fixCreateStatement rewrites placeholders.
   */
  private static boolean isHSQL( String driver )
  {
    return (driver.toLowerCase().indexOf( "hsql" ) >= 0);
  }

  private static boolean isDerby( String driver )
  {
    return (driver.toLowerCase().indexOf( JDBCService.DERBY_ID ) >= 0);
  }

  /**
   * Runs as a non-staging init against the pool named by JDBCConstants.JDBC_CONFIG_FILE. With
   * arguments it takes the installer path in dbInit; without them it rebuilds the schema through
   * doDbInit(true). Any failure is logged and rethrown as an unchecked exception.
   */
  public static void main( String args[] )
  {
    try
    {
      DB_Init newInit = new DB_Init( JDBCConstants.JDBC_CONFIG_FILE, false );
      // Must run first so that scriptsDir is set before any script path is built.
      newInit.checkDirectory();
      if ( args != null && args.length > 0 )
      {
        newInit.dbInit( args );
      } // end if any args
      else
      {
        System.out.println( "Initializing Database..." );
        newInit.doDbInit( true );
        System.out.println( "Initializing Database...Done." );
      }
    }
    catch ( Throwable t )
    {
      logger.error( t );
      throw new RuntimeException( t );
    }
  }

  /**
   * Purpose This is used for automated install. Creates DB tables, indexes and views. It also lets overwrite the values
   * from gui.
   */
  public void dbInit( String[] args )
  {
    // Installer entry point. A non-empty args array is read as installer values, with args[5] as
    // the init answer. An answer that does not start with Y (in any case) means no rebuild, unless
    // none of the listed tables exist; Y or a null entry forces doDbInit. A null or empty array
    // goes to the console dialog and then to the partition prompt. Any Throwable, including one
    // from an args array shorter than six entries, is reported through InstallUtil.halt with
    // InstallErrorCodeList.DB_INIT.
    InstallUtil.logTitle( logger, "Database initialization" );
    try
    {
      logger.info( "Starting DB Initialization ..." );
      checkDirectory();
      if ( null != args && args.length > 0 )
      {
        // overwriting values from gui
        logger.info( "GUI install ..." );
        boolean init = false;
        // Example: args[5] = "no" checks and upgrades the existing schema, while "yes" or "Y"
        // skips the check and rebuilds.
        if ( null != args[5] && ! args[5].toUpperCase().startsWith( "Y" ) )
        {
          logger.info( "DB init not requested ..." );
          boolean override = false;
          // override stays false here, which is why the message built in the catch below starts
          // with the "User decided not to initialize" text.
          boolean tablesExist = doesAnyTableExist( override );
          if ( ! tablesExist )
          {
            logger.info( "Tables do not exist ... so forcing DB init ... " );
            init = true;
          }
          else
          {
            logger.info( "Tables already exist ..." );
          }

          if ( ! init )
          {
            // Do a DB Compare
            DBChecker dbChecker = new DBChecker( JDBCServiceUtil.getInstance( poolName ) );
            try
            {
              // The upgrade runs before checkTables so that the comparison sees the schema after
              // any versioned scripts; an SCCException raised in this block halts with
              // DB_INIT_TABLES_ARE_NOT_UP_TO_DATE.
              upgradeDbSchemaIfRequired();
              dbChecker.logDBInfo();
              dbChecker.checkTables();
            }
            catch ( SCCException ex )
            {
              String errMsg2 = null;
              if ( ! override )
              {
                errMsg2 = "User decided not to initialize database ...but ";
              }
              errMsg2 += " Sterling Control Center required tables are not up-to-date.";
              errMsg2 += LINE_SEP + " Error code : InstallErrorCodeList."
                + InstallErrorCodeList.DB_INIT_TABLES_ARE_NOT_UP_TO_DATE;
              logger.error( errMsg2 );

              InstallUtil.halt( errMsg2, null, InstallErrorCodeList.DB_INIT_TABLES_ARE_NOT_UP_TO_DATE );
            }
          }

        }
        else
        {
          logger.info( "DB init requested ....." );
          init = true;
        }

        if ( init )
        {
          logger.info( "DB init is about to run ..." );
          doDbInit();
        }
      } // end if args != null
      else
      {
        logger.info( "It is a command line DB init ..." );
        // Console path: asks the user, may rebuild or upgrade, and then offers table partitioning.
        consoleDbInit();
        doConsoleDBPart();
      }
    }
    catch ( Throwable t )
    {
      String errMsg11 = "Error occured while initializing DB ...";
      errMsg11 += LINE_SEP + "Error code: InstallErrorCodeList." + InstallErrorCodeList.DB_INIT;
      logger.error( errMsg11 );
      InstallUtil.halt( errMsg11, t, InstallErrorCodeList.DB_INIT );
    }
    String sMsg = "DB initialization - Successful";
    logger.info( sMsg );
    System.out.println( sMsg );
  }

  /**
   * Offers to convert tables to partitions after a console init. This happens only when the
   * handler reports partitioning as supported, the user has the needed permissions, the tables are
   * not already partitioned and the setup is not staging. When partitioning is supported but
   * permissions are missing, the user is only told so.
   */
  private void doConsoleDBPart()
  {
    boolean isPartitioned = false;
    boolean hasPermissions = false;
    isPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartitioned();

    boolean isPartitionSupported = false;
    PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
    logger.info( "Checking if Database partition is supported or not..." );
    isPartitionSupported = ph.isPartitionSupported();
    logger.info( "Database Partition supported = " + isPartitionSupported );
    if ( isPartitionSupported )
    {
      logger.info( "Checking if the user has enough permissions or not..." );
      hasPermissions = ph.hasPermissions();// check user permissions
      logger.info( "User has enough permissions = " + hasPermissions );
    }

    if ( isPartitionSupported && hasPermissions && ! isPartitioned && ! this.isStagingConfig )
    {
      boolean dbPart = false;
      String ans = "N";
      String userInput = "";
      // A partly partitioned schema is completed without asking, by setting the answer to Y.
      if ( ph.isPartiallyPartitioned() )
      {
        System.out.println( "Found one or more tables already partitioned, but not all of them..." );
        userInput = "Y";
      }
      else
      {
        // Repeats until the confirmation answer is something other than N. Example: typing Y and
        // then N at "Are you sure" asks again; typing N and then Y leaves the loop with userInput
        // N, so nothing is partitioned. Any answer other than Y or N to the first question just
        // repeats that question.
        while ( ans.toUpperCase().equals( "N" ) )
        {
          InstallUtil.prompt( "Do you want to partition your Production tables for performance(Y/N)?" );
          userInput = InstallUtil.readString();
          if ( userInput.compareToIgnoreCase( "Y" ) == 0 || userInput.compareToIgnoreCase( "N" ) == 0 )
          {
            InstallUtil.BL();
            InstallUtil.prompt( "Are you sure(Y/N)?" );
            ans = InstallUtil.readString();
          }//if
        }//while
      }//else
      // Only the first answer decides; the confirmation only ends the loop.
      if ( userInput.equalsIgnoreCase( "Y" ) )
      {
        dbPart = true;
        System.out.println( "Converting tables to partitions...it may take a while...please be patient." );
        ph.createPartitions();// deploy partitions
        System.out.println( "Partition conversion done." );
      }
      else
      {
        logger.info( "User decided not to do partitioning...." );
        dbPart = false;
      }
    }
    else if ( isPartitionSupported && ! hasPermissions )
    {
      System.out.println(
        "You do not have enough permission to do partitioning...check log file for missing permissions...." );
    }
  }

  /*
   * Check if the tables specified in table_list file exist.
   */
  private boolean doesAnyTableExist( boolean override )
  {
    // Compares the table names in scriptsDir/table_list.txt with the tables in the database. Code
    // 5 from checkTableExistence returns false, and callers then force an init; code 4 returns
    // true. Code 6 leads to an attempt to recognise and upgrade an older schema, and the method
    // returns true after that attempt whether or not the upgrade worked. Connection failures halt
    // with DB_INIT_NOT_ABLE_TO_CONNECT.
    logger.info( "Checking table exisitence ..." );
    JDBCService theJdbcService = JDBCServiceUtil.getInstance( poolName );
    Connection con1 = null;
    String errMsg = "Unable to get Connection";
    try
    {
      con1 = theJdbcService.getConnection();
    }
    catch ( SQLException ex )
    {
      errMsg += LINE_SEP + "Error code: InstallErrorCodeList."
        + InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT;
      logger.error( errMsg, ex );
      InstallUtil.halt( errMsg, ex, InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT );
    }
    catch ( Exception e1 )
    {
      errMsg += LINE_SEP + "Error code: InstallErrorCodeList."
        + InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT;
      logger.error( errMsg, e1 );
      InstallUtil.halt( errMsg, e1, InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT );
    }
    // A null connection without an exception is handled like a failed connect.
    if ( con1 == null )
    {
      errMsg += LINE_SEP + "Error code: InstallErrorCodeList."
        + InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT;
      logger.error( errMsg );
      InstallUtil.halt( errMsg, null, InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT );
    }
    // get the list of tables to be checked
    String[] tables = FileUtil.readFileIntoArray( scriptsDir, "table_list.txt" );

    // get the list of tables available in database
    ArrayList aList = null;
    // The connection is needed only for the table listing and is returned in the finally block,
    // before the version probes open their own connections.
    String errMsg1 = "Unable to get table list";
    try
    {
      aList = DBConn.getTableList( con1 );
    }
    catch ( SQLException ex )
    {
      errMsg1 += LINE_SEP + " Error code : InstallErrorCodeList."
        + InstallErrorCodeList.DB_INIT_UNABLE_TO_GET_TABLE_LIST;
      logger.error( errMsg1 );
      InstallUtil.halt( errMsg1, ex, InstallErrorCodeList.DB_INIT_UNABLE_TO_GET_TABLE_LIST );
    }
    finally
    {
      if ( null != con1 )
      {
        try
        {
          theJdbcService.freeConnection( con1 );
        }
        catch ( Throwable ex1 )
        {
          logger.warn( "Error while freeing connection " + ex1 );
        }
      }
    }
    // check if those tables to be checked, are available in the database
    int error = DBConn.checkTableExistence( aList, tables );
    // Code 6 is the partial case handled below; any code other than 4, 5 or 6 reaches the halt at
    // the bottom with DB_INIT_UNABLE_TO_CHECK_TABLE_EXISTENCE.
    if ( error == 5 )
    {
      return false;
    }
    else if ( error == 4 )
    {
      return true;
    }
    else if ( error == 6 )
    {
      // Found some of tables But not all of them
        logger.info( "Some required tables are missing ..." );
    }
    // We found some of the required tables found but not all of them
    DBChecker dbChecker = new DBChecker( JDBCServiceUtil.getInstance( poolName ) );
    // The version probes run for every code that gets this far, but only code 6 makes use of the
    // 3.x and 4.0.xx results.
    boolean isExistingTablesFor3000 = false;
    boolean isExistingTablesFor4000 = false;
    boolean has4004AlreadyInstalled = false;
    boolean has4100AlreadyInstalled = false;
    //check if the existing tables are from CCC 3.x.xx
    logger.info( "Checking if the existing tables are for  CCC 3.x.xx  ..." );
    isExistingTablesFor3000 = dbChecker.isExistingTablesFor3000();
    logger.info( "Checking if existing tables are for CCC 4.0.xx ..." );
    isExistingTablesFor4000 = dbChecker.isExistingTablesFor4000();
    logger.info( "Checking if existing tables are for CCC 4.0.04 ..." );
    has4004AlreadyInstalled = dbChecker.has4004AlreadyInstalled();
    //if it is CCC 4.0.xx tables, then we will run the Upgrade script for that also
    String dbScriptsLoc = ConfigMgr.getInstance().getConfigDirRoot() + "../db";
    // Canonical path of the sibling db directory. It is used only in the warning that tells the
    // user where the upgrade scripts are; if the lookup fails, the relative path is shown instead.
    File dbScriptsDirFile = new File( dbScriptsLoc );
    if ( null != dbScriptsDirFile )
    {
      try
      {
        dbScriptsLoc = dbScriptsDirFile.getCanonicalPath();
      }
      catch ( Throwable e )
      {
        logger.warn( "Exception while trying to find Db scripts dir", e );
      }
    }

    // A 3.x schema is taken through both upgrade steps, in order.
    if ( error == 6 && isExistingTablesFor3000 )
    {
      System.out.println(
        "Previous Sterling Control Center version tables exist in the Database. Now trying to upgrade the tables for this newer version." );
      logger.info( "CCC 3.x.xx tables exist. Now trying to run the CCC 4.1.xx upgrade script ..." );

      logger.info( "First running 3.x.xx to 4.0.00  upgrade script..." );
      boolean success = runCCDatabaseUpgradeScript( "4000" );
      logger.info( "Now running 4.0.xx to 4.1.xx  upgrade script ..." );
      // The script call comes before the && so the 4100 step runs even when the 4000 step failed;
      // success stays true only when both steps succeed.
      success = runCCDatabaseUpgradeScript( "4100" ) && success;
      if ( success )
      {
        String msg = "DB Upgrade script has been successfully run.";
        logger.info( msg );
        System.out.println( msg );
      }
      else
      {
        String msg1 = "Warning : An exception occurred while trying to upgrade the previous CCC version tables to newer version.";
        msg1 += LINE_SEP + "Please check the log file for more details about the exception.";
        msg1 += LINE_SEP + "And then run the database upgrade script manually.";
        msg1 += LINE_SEP + "The database upgrade scripts are located under " + dbScriptsLoc + " directory.";
        System.out.println( msg1 );
        logger.warn( msg1 );
      }
      return true;
    }
    else if ( error == 6 && isExistingTablesFor4000 )
    {
      System.out.println(
        "Previous Sterling Control Center version tables exist in the Database. Now trying to upgrade the tables for this newer version." );
      logger.info( "CCC 4.0.xx tables exist. Now trying to run the CCC 4.1.xx upgrade script ..." );
      // A 4.0.xx schema is upgraded through the versioned scripts in upgradeDbSchemaIfRequired; a
      // failure only produces a warning, and the method still reports that tables exist.
      boolean success = upgradeDbSchemaIfRequired();
      if ( success )
      {
        String msg = "DB Upgrade script has been successfully run.";
        logger.info( msg );
        System.out.println( msg );
      }
      else
      {
        String msg1 = "Warning : An exception occurred while trying to upgrade the previous CCC version tables to newer version.";
        msg1 += LINE_SEP + "Please check the log file for more details about the exception.";
        msg1 += LINE_SEP + "And then run the database upgrade script manually.";
        msg1 += LINE_SEP + "The database upgrade scripts are located under " + dbScriptsLoc + " directory.";
        System.out.println( msg1 );
        logger.warn( msg1 );
      }
      return true;
    }
    else if ( has4100AlreadyInstalled )
    {
      System.out.println(
        "Previous Sterling Control Center version tables exist in the Database. Now trying to upgrade the tables for this newer version." );
      boolean success = upgradeDbSchemaIfRequired();
      if ( success )
      {
        String msg = "DB Upgrade script has been successfully run.";
        logger.info( msg );
        System.out.println( msg );
      }
      else
      {
        String msg1 = "Warning : An exception occurred while trying to upgrade the previous CCC version tables to newer version.";
        msg1 += LINE_SEP + "Please check the log file for more details about the exception.";
        msg1 += LINE_SEP + "And then run the database upgrade script manually.";
        msg1 += LINE_SEP + "The database upgrade scripts are located under " + dbScriptsLoc + " directory.";
        System.out.println( msg1 );
        logger.warn( msg1 );
      }
      return true;

    }
    else if ( error == 6 )// but not the 3.0.00 tables; then issue a warning and exit.
    {
      // Some tables exist but no known version matched, so the install halts with
      // DB_INIT_SOME_TABLES_MISSING.
      logger.info( "Not sure what version of CCC tables exist on the database." );
      String errMsg2 = null;
      if ( ! override )
      {
        errMsg2 = "User decided not to initialize database ...but ";
      }

      errMsg2 += " Some of the required tables are missing.";
      errMsg2 += LINE_SEP + " Error code : InstallErrorCodeList."
        + InstallErrorCodeList.DB_INIT_SOME_TABLES_MISSING;
      logger.error( errMsg2 );

      InstallUtil.halt( errMsg2, null, InstallErrorCodeList.DB_INIT_SOME_TABLES_MISSING );
    }

    String errMsg3 = "Unable to check table required tables existence ";
    errMsg3 += LINE_SEP + " Error code : InstallErrorCodeList."
      + InstallErrorCodeList.DB_INIT_UNABLE_TO_CHECK_TABLE_EXISTENCE;
    logger.error( errMsg3 );

    InstallUtil.halt( errMsg3, null, InstallErrorCodeList.DB_INIT_UNABLE_TO_CHECK_TABLE_EXISTENCE );

    logger.info( "Tables existence check complete ..." );
    return true;
  }

  /**
   * Runs scriptsDir/cc<version>_<dbTypeString>_changes.sql with FIX_ALL, using its own connect and
   * disconnect. Returns false when the script file is missing or anything throws; errors are
   * logged, not passed on. Example: version "4100" on a MySQL pool builds
   * cc4100_<MYSQL_ID>_changes.sql.
   */
  private boolean runCCDatabaseUpgradeScript( String version )
  {
    logger.info( "Starting to run CCC " + version + " upgrade DB script ..." );
    Connection con = null;
    boolean success = true;
    try
    {
      // A pooled connection is borrowed only to read the driver name and is returned at once; the
      // script itself runs on the connection that connect opens.
      con = JDBCServiceUtil.getInstance( poolName ).getConnection();
      String driverClassName = con.getMetaData().getDriverName();
      logger.info( "Driver class Name =" + driverClassName );
      logger.info( "Finding DB Type ..." );
      if ( null != con )
      {
        JDBCServiceUtil.getInstance( poolName ).freeConnection( con );
        con = null;
      } // if
      // Resets the static vendor flags for this pool, so that executeSQL judges the script's
      // errors by the right vendor.
      decideDBType( driverClassName );
      logger.info( "DB Type is :" + dbTypeString );
      String dbUpgradeScriptName =
        scriptsDir + java.io.File.separator + "cc" + version + "_" + dbTypeString + "_changes.sql";
      File dbUpgradeScriptFile = new File( dbUpgradeScriptName );
      String fullPathOfUpgradeScript = null;
      // Unlike runCCDatabaseUpgradeScriptByVersion, this method counts a missing script as a
      // failure.
      if ( ! dbUpgradeScriptFile.exists() )
      {
        try
        {
          fullPathOfUpgradeScript = dbUpgradeScriptFile.getCanonicalPath();
        }
        catch ( Throwable t )
        {
        }
        String msg1 = "The DB upgrade script for this database type does not exist.";
        msg1 += LINE_SEP + "The file name that would contain the upgrade script is " + fullPathOfUpgradeScript
          + " but this script does not exist.";
        logger.error( msg1 );
        success = false;
        return success;
      }// end of if the upgrade script does not exist for this DB type
      logger.info( "The derived DB upgrade script is :" + dbUpgradeScriptName );
      logger.info( "About run the DB upgrade script ..." );
      this.connect();
      try
      {
        // FIX_ALL rewrites both create placeholders and @GETDATE@ on every line; disconnect sits
        // in finally so the connection goes back to the pool even when a line fails.
        this.runFile( dbUpgradeScriptName, DB_Init.FIX_ALL );
      }
      finally
      {
        this.disconnect();
      }
      logger.info( "DB upgrade script run is completed." );
    }
    catch ( Throwable t )
    {
      logger.warn(
        "Error occurred while trying to upgrade the tables for CCC " + version + ". " + t.getMessage() );
      logger.error( "Warning :", t );
      success = false;
    }
    finally
    {
      if ( null != con )
      {
        JDBCServiceUtil.getInstance( poolName ).freeConnection( con );
      }
    }
    logger.info( "End of runCC" + version + "DatabaseUpgradeScript(). " );
    return success;
  }

  /**
   * Purpose : If Database had been created already and user wants to overwrite, create new database. If database had
   * been created already and user does not want to overwrite, the existing tables are checked and upgraded if needed.
   */
  public void consoleDbInit()
    throws Exception
  {
    // Console flow. If this install already recorded an init, the user may choose a rebuild;
    // otherwise the user is asked whether to create the objects. Declining in either case still
    // forces doDbInit when none of the listed tables exist. Otherwise the tables are upgraded and
    // checked, and the user is asked again before a rebuild if they are not up to date.
    logger.info( "Command line DB init starting..." );
    // The label depends on isStagingConfig, so staging and normal pools are tracked separately.
    boolean isConfigAlreadyDone = InstallationInfo.isDone( initDoneLabel );
    if ( isConfigAlreadyDone )
    {
      logger.info( "DB init had been previously done from this install ..." );
      if ( overrideDbObjects() )
      {
        logger.info( "Initializing DB again ..." );
        doDbInit();
      }
      else
      {
        // User has decided not to re-install
        logger.info( "User decided not to initialize db again ..." );
        boolean init = false;
        boolean override = false;
        boolean tablesExist = doesAnyTableExist( override );

        if ( tablesExist )
        {
          logger.info( "Tables already exist ..." );
        }
        else
        {
          logger.info( "Tables do not exist ... so forcing DB init ... " );
          init = true;
        }

        if ( ! init )
        {
          // Reached only when tables exist; it returns true only if those tables are out of date
          // and the user confirms a rebuild.
          init = checkTableLevelForConsoleInit();
        }
        if ( init )
          doDbInit();
      } // end if user decided not to re-init
    }
    // previous DB init is not detected in this install
    else
    {
      logger.info( "No existing DB init from this install ..." );
      if ( overWriteDbObjects() )
      {
        logger.info( "User desired to DB init ..." );
        doDbInit();
      }
      else
      {
        logger.info( "User decided not to initialize ..." );

        // check if tables exists
        logger.info( "Checking existence of required tables ..." );
        boolean override = false;
        boolean tablesExist = doesAnyTableExist( override );
        boolean init = false;
        if ( tablesExist )
        {
          logger.info( "Tables already exist ..." );
        }
        else
        {
          logger.info( "Tables do not exist ... so forcing DB init ... " );
          init = true;
        }

        if ( ! init )
        {
          init = checkTableLevelForConsoleInit();
        }
        if ( init )
          doDbInit();
      } // end if user decided not to init db
    }
  }

  /*
   * Returns true if db init will be done because the existing tables are not up-to-date and the user agrees to
   * re-initialize them.
   */
  private boolean checkTableLevelForConsoleInit()
  {

    // Runs the version upgrade first and then compares the tables; only an SCCException from this
    // block leads to the prompt. The prompt uses the same two-step Y/N loop as doConsoleDBPart,
    // and the first answer of the last round decides whether to rebuild.
    boolean init = false;
    DBChecker dbChecker = new DBChecker( JDBCServiceUtil.getInstance( poolName ) );
    try
    {
      upgradeDbSchemaIfRequired();
      dbChecker.checkTables();
    }
    catch ( SCCException ex )
    {
      String msg1 = "You decided not to initialize the database " + LINE_SEP;
      msg1 += "but existing Sterling Control Center tables are not up-to-date." + LINE_SEP;
      msg1 +=
        "To bring them up-to-date, the Sterling Control Center tables have to be re-initialized." + LINE_SEP;
      msg1 +=
        "When re-initialized, the existing Sterling Control Center data will be lost." + LINE_SEP;
      logger.info( msg1 );
      p( msg1 );
      //now ask if the user does want to re-initialize the tables.
      String ans = "N";
      String userInput = "";
      while ( ans.toUpperCase().equals( "N" ) )
      {
        InstallUtil.prompt( "Do you want to continue(Y/N)?" );
        userInput = InstallUtil.readString();
        if ( userInput.compareToIgnoreCase( "Y" ) == 0 || userInput.compareToIgnoreCase( "N" ) == 0 )
        {
          InstallUtil.BL();
          InstallUtil.prompt( "Are you sure(Y/N)?" );
          ans = InstallUtil.readString();
        }//if
      }//while
      if ( userInput.equalsIgnoreCase( "Y" ) )
      {
        init = true;
      }
      else
      {
        init = false;
      }
    }
    return init;
  }

  /*
   * Drops the Sterling Control Center tables if they exist, then creates them again and updates the Install log with
   * status of DB init
   */
  public void doDbInit()
    throws Exception {
    // Same as doDbInit(false).
    doDbInit( false );
  }

  /**
   * Full rebuild: connect, detect the vendor, drop and recreate all objects through initDB, then
   * record the done label and disconnect. SQL errors are expanded through their getNextException
   * chain and halt with DB_INIT. Other exceptions are printed, the connection is released if
   * connect succeeded, and the exception is rethrown.
   */
  public void doDbInit( boolean overWrite )
    throws Exception
  {
    logger.info( "Preparing for  DB init ..." );
    boolean connected = false;
    try
    {
      connect();
      connected = true;
      // connect has just filled in driverClass, so the vendor flags match the pool in use.
      decideDBType( driverClass );
      boolean isPartitioned = false;
      // Partitions are recreated only when the handler finds the schema at least partly
      // partitioned; staging setups leave isPartitioned false.
      if ( !this.isStagingConfig && PartitionHandlerFactory.getPartitionHandler() != null  ) {
        isPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartiallyPartitioned();
      }
      initDB( overWrite, isPartitioned );

      // The done label is stored only after initDB returns, so a failed rebuild is not recorded as
      // done.
      InstallationInfo.setDone( initDoneLabel );
      // Cleared before disconnect so that an exception thrown by disconnect itself does not lead
      // to a second disconnect in releaseAfterFailure.
      connected = false;
      disconnect();
    }
    catch ( SQLException e)
    {
      SQLException ex = e;
      StringBuffer errors = new StringBuffer();
      // Example: an exception with one chained cause adds two lines, each holding the SQLState,
      // the message and the vendor code.
      while ( ex != null )
      {
        errors.append( " SQLState: " + ex.getSQLState() );
        errors.append( " ; Message:  " + ex.getMessage() );
        errors.append( " ; Vendor:   " + ex.getErrorCode() );
        ex = ex.getNextException();
        errors.append( LINE_SEP );
      }

      String errMsg77 = "Error occurred during database intialization.";
      errMsg77 += LINE_SEP + " Error code : InstallErrorCodeList." + InstallErrorCodeList.DB_INIT;
      errMsg77 += errors;
      logger.error( errMsg77 );

      InstallUtil.halt( errMsg77, e, InstallErrorCodeList.DB_INIT );
    }
    catch ( Exception ex )
    {
      System.out.println( "Exception: " + ex + " " + ex.getMessage() );
      ex.printStackTrace();
      if ( connected )
      {
        releaseAfterFailure();
      }
      throw ex;
    }
    logger.info( "doDbinit ....done" );
  }

  /**
   * Best-effort cleanup after a failed rebuild: closes the shared statement and returns the
   * connection. Any error here is only logged, so the caller still sees the original exception.
   */
  private void releaseAfterFailure()
  {
    try
    {
      if ( stmt != null )
      {
        stmt.close();
      }
      disconnect();
    }
    catch ( Throwable t )
    {
      logger.warn( "Error while freeing connection " + t );
    }
  }

  /**
   * Sets scriptsDir from the DB_SCRIPTS_DIR property, falling back to ../db when that exists. It
   * halts with a different code when no directory is found, when the named directory does not
   * exist, or when its canonical path cannot be read. On success it prints and logs the canonical
   * path.
   */
  private void checkDirectory()
  {
    logger.info( "checkDirectory ...begin..." );
    // check if the dbscriptsdir is set or not
    scriptsDir = System.getProperty( DB_SCRIPTS_DIR );
    // The fallback path is relative to the current working directory, so it only takes effect when
    // the program starts from a sibling of the db directory.
    if ( null == scriptsDir )
    {
      File tempScriptsDir = new File( "../db" );
      if ( tempScriptsDir.exists() )
      {
        scriptsDir = "../db";
      }
    }

    // Only possible when the property is unset and ../db does not exist; the message then shows
    // the value null.
    if ( null == scriptsDir )
    {
      String errMsg55 = "The specified DB_SCRIPTS_DIR '" + scriptsDir + "' does not exist";
      errMsg55 += LINE_SEP + " Error code : InstallErrorCodeList."
        + InstallErrorCodeList.DB_INIT_DB_SCRIPTS_DIR_SYSTEM_VARIABLE_NOT_FOUND;
      logger.error( errMsg55 );

      InstallUtil.halt( errMsg55, null,
        InstallErrorCodeList.DB_INIT_DB_SCRIPTS_DIR_SYSTEM_VARIABLE_NOT_FOUND );
    }
    else
    {
      File tempDir = new File( scriptsDir );
      if ( tempDir.exists() )
      {
        try
        {
          String msg = LINE_SEP + "DB Scripts Directory is '" + tempDir.getCanonicalPath() + "'";
          p( msg );
          logger.info( msg );
        }
        catch ( IOException ioe )
        {
          String errMsg33 = "Error while checkign DB Scripts directory.";
          errMsg33 += LINE_SEP + " Error code : InstallErrorCodeList."
            + InstallErrorCodeList.DB_INIT_ERROR_WHILE_CHECKING_SCRIPTS_DIR;
          logger.error( errMsg33 );

          InstallUtil.halt( errMsg33, null,
            InstallErrorCodeList.DB_INIT_ERROR_WHILE_CHECKING_SCRIPTS_DIR );
        }
      }
      else
      {
        String errMsg44 = "The specified DB_SCRIPTS_DIR '" + scriptsDir + "' does not exist";
        errMsg44 += LINE_SEP + " Error code : InstallErrorCodeList."
          + InstallErrorCodeList.DB_INIT_DB_SCRIPTS_DIR_DOES_NOT_EXIST;
        logger.error( errMsg44 );

        InstallUtil.halt( errMsg44, null,
          InstallErrorCodeList.DB_INIT_DB_SCRIPTS_DIR_DOES_NOT_EXIST );
      }

    }
  }

  /**
   * Purpose This gets a connection from the pool and creates the statement used to run the scripts
   */
  public void connect()
    throws SQLException
  {
    // Borrows a connection from the pool named by poolName and stores it together with a new
    // statement and the driver name; runFile, disconnect and doDbInit depend on these fields. A
    // null connection halts with DB_INIT_UNABLE_TO_GET_CONNECTION.
    logger.info( "Connecting to DB...." );
    //init jdbc
    jdbcService = JDBCServiceUtil.getInstance( poolName );
    //get the connection
    databaseConnection = jdbcService.getConnection();
    if ( databaseConnection == null )
    {
      String errMsg1a = "Unable to connect to the DB ...";
      errMsg1a += LINE_SEP + " Error code : InstallErrorCodeList."
        + InstallErrorCodeList.DB_INIT_UNABLE_TO_GET_CONNECTION;
      logger.error( errMsg1a );

      InstallUtil.halt( errMsg1a, null, InstallErrorCodeList.DB_INIT_UNABLE_TO_GET_CONNECTION );
    }
    stmt = databaseConnection.createStatement();
    driverClass = databaseConnection.getMetaData().getDriverName();

    // On DB2 z/OS the session is set to STD rules; a failure here is logged and the connect still
    // succeeds.
    if ( jdbcService.isDB2zOS() )
    {
      logger.info( "It is DB2 z/OS database... so setting SET CURRENT RULES = 'STD';" );
      try
      {
        stmt.execute( "SET CURRENT RULES = 'STD';" );
      }
      catch ( Exception e )
      {
        logger.error( "Unable to do SET CURRENT RULES = 'STD';" );
        logger.error( e );
      }
    }
  }

  /**
   * Purpose This frees the connection after setting auto commit to true and releases the service
   */
  public void disconnect()
    throws SQLException
  {
    // Must follow a connect, because it uses the stored connection and service. Auto-commit is
    // switched back on before the connection returns to the pool, undoing the manual-commit mode
    // that initDB sets.
    logger.info( "Disconnecting DB Conn ... begin" );
    databaseConnection.setAutoCommit( true );

    jdbcService.freeConnection( databaseConnection );
    jdbcService.release();
    logger.info( "Disconnecting DB Conn ... end" );
  }

  /**
   * Purpose Drops the existing tables, then creates tables, views and indexes and adds the initial data. toBeFixed
   * FIX_NOTHING for no adjust of statements, FIX_CREATE for adjusting create statement, FIX_INSERT for adjusting insert
   * statement, FIX_ALL for adjusting both create and insert statements.
   */
  public void initDB( boolean overwriteNotUsed, boolean isPartitioned )
    throws SQLException, IOException
  {
    // The order matters: drops run first, then tables, views, indexes and seed data, then optional
    // partitioning and a final commit. Views and indexes refer to the tables, so they can only be
    // created after them. Only the create scripts have type placeholders rewritten; indexes run
    // unchanged and seed data only has @GETDATE@ replaced.
    logger.info( "Starting DB init..." );
    boolean done = true;
    String script = null;
    File f = null;

    // drop tables
    logger.info( "Dropping tables ... begin" );

    // dropTables returns true only when every pass still reported an error code, and that case
    // halts with DB_INIT_UNABLE_TO_DROP_TABLES.
    done = dropTables( done );

    if ( done )
    {
      String errMsg2E = " Unable to drop tables ";
      errMsg2E += LINE_SEP + " Done trying to drop tables after 10 tries";
      errMsg2E += LINE_SEP + " Error code : InstallErrorCodeList."
        + InstallErrorCodeList.DB_INIT_UNABLE_TO_DROP_TABLES;
      logger.error( errMsg2E );

      InstallUtil.halt( errMsg2E, null, InstallErrorCodeList.DB_INIT_UNABLE_TO_DROP_TABLES );
    }

    //Create Tables
    logger.info( "Creating tables ..." );
    String createTableFileName = scriptsDir + java.io.File.separator + TABLES_DDL_FILE_NAME;
    int ret = runFile( createTableFileName, DB_Init.FIX_CREATE );

    //Create Views
    logger.info( "Creating views ..." );
    String createViewFileName = scriptsDir + java.io.File.separator + VIEWS_DDL_FILE_NAME;
    ret = runFile( createViewFileName, DB_Init.FIX_CREATE );

    // create index
    logger.info( "Creating indexes ..." );

    String createIndexFileName = null;

    // Index DDL differs by vendor: DB2 and MySQL each have their own script, and all other types
    // share create_indexes.sql.
    if ( db2DB )
      createIndexFileName = scriptsDir + java.io.File.separator + "create_db2_indexes.sql";
    else if ( MySQLDB )
      createIndexFileName = scriptsDir + java.io.File.separator + "create_mysql_indexes.sql";
    else
      createIndexFileName = scriptsDir + java.io.File.separator + "create_indexes.sql";

    ret = runFile( createIndexFileName, DB_Init.FIX_NOTHING );

    // insert some data
    logger.info( "Adding data to tables ..." );
    String addDataFileName = scriptsDir + java.io.File.separator + "add_data.sql";
    ret = runFile( addDataFileName, DB_Init.FIX_INSERT );

    // partitioning
    boolean unPartition = false;
    // Setting the UNPARTITION system property to true (in any case) skips re-partitioning even
    // when the old schema was partitioned.
    String UNPARTITION = System.getProperty( "UNPARTITION", "false" );
    if ( UNPARTITION != null && UNPARTITION.equalsIgnoreCase( "true" ) )
    {
      unPartition = true;
    }
    if ( isPartitioned && !unPartition )
    {
      PartitionHandlerFactory.getPartitionHandler().createPartitions();
    }
    // Turning auto-commit off and committing ends the init with an explicit commit; disconnect
    // switches auto-commit back on.
    databaseConnection.setAutoCommit( false );
    databaseConnection.commit();
    logger.info( "DB init done ." );
  }

  /**
   * Runs the drop script up to MAX_RETRIES times until a run reports no error.
   *
   * @param done boolean
   * @return true if every try reported an error
   * @throws java.sql.SQLException
   * @throws java.io.IOException
   */
  private boolean dropTables( boolean done )
    throws SQLException, IOException
  {
    // Each pass runs the whole drop script, using the z/OS variant when db2zOS is set. A runFile
    // result of zero or less ends the loop with false. A positive result means executeSQL returned
    // a code such as Sybase 3712, SQL Server 3726 or Oracle 2449, and triggers another pass.
    // Example: pass one hits 2449 on a parent table, pass two runs without a returned code and
    // gives 0, so the method returns false and initDB continues.
    for ( int i = 0;  i < MAX_RETRIES; i++ )
    {
      done = true;
      int ret;

      if ( db2zOS )
      {
        String fileName = scriptsDir + java.io.File.separator + "drop_zos_partitioned_tables.sql";
        ret = runFile( fileName, DB_Init.FIX_NOTHING );

      }
      else
      {
        String fileName = scriptsDir + java.io.File.separator + "drop_tables.sql";
        ret = runFile( fileName, DB_Init.FIX_NOTHING );
      }

      if ( ret <= 0 )
      {
        done = false;
        break;
      }
      done = true;
    }
    return done;
  }

  /**
   * Executes the given file thru stmt
   *
   * @param scriptName String
   * @throws IOException
   * @throws SQLException
   * @return int
   */
  private int runFile( String scriptName )
    throws IOException, SQLException
  {
    // Resolves a bare file name against scriptsDir and runs it without rewriting; a missing file
    // is skipped and gives 0, the same result as a clean run.
    logger.info( "Executing db script ...." + scriptName );

    String script;
    File f;

    script = scriptsDir + java.io.File.separator + scriptName;
    f = new File( script );
    int ret;

    if ( f.exists() )
    {
      ret = runFile( script, DB_Init.FIX_NOTHING );
    }
    else
    {
      ret = 0;
    }
    return ret;
  }

  /**
   * Purpose Executes the given file thru stmt toBeFixed FIX_NOTHING for no adjust of statements, FIX_CREATE for
   * adjusting create statement, FIX_INSERT for adjusting insert statement, FIX_ALL for adjusting both create and insert
   * statements.
   *
   * @return int
   */
  private int runFile( String filename, int toBeFixed )
    throws SQLException, IOException
  {
    // Reads the script as UTF-8 and runs each remaining line as one complete statement, so a
    // statement cannot span lines. Returns the last non-zero code from executeSQL, or 0 if there
    // was none; for example, codes 3712 and then 0 leave 3712. The statement and service fields
    // must come from an earlier connect.
    logger.info( "Executing script ..." + filename + ",  toBeFixed..." + toBeFixed );
    String disp_filename;
    String cmd;
    BufferedReader bufRead;
    int ret = 0;
    int count = 0;
    int i = 0;
    int records = 0;

    // A missing file throws in FileInputStream before the try is entered, so the reader is closed
    // only when it was actually opened.
    bufRead =
      new BufferedReader( new InputStreamReader( new FileInputStream( filename ), "UTF8" ) );
    disp_filename = filename;
    try
    {
    while ( ( cmd = bufRead.readLine() ) != null )
    {
      // Lines that begin with a dash, which includes -- comments in the first column, are dropped
      // before any rewriting; indented -- comments are caught after trimming below.
      if ( cmd.length() == 0 )
      {
        continue;
      }
      else if ( cmd.startsWith( "-" ) )
      {
        // Comments
        continue;
      }
      records++;
      if ( cmd.trim().equals( "" ) )
      {
        continue;
      }
      else if ( cmd.trim().startsWith( "--" ) )
      {
        //comment
        continue;

      }
      else
      {
        if ( toBeFixed == DB_Init.FIX_CREATE )
        {
          cmd = fixCreateStatement( cmd );
        }

        if ( toBeFixed == DB_Init.FIX_INSERT )
        {
          cmd = fixInsertStatement( cmd );
        }

        // For FIX_ALL the create placeholders are rewritten first, then the insert placeholder.
        if ( toBeFixed == DB_Init.FIX_ALL )
        {
          cmd = fixCreateStatement( cmd );
          cmd = fixInsertStatement( cmd );
        }

        // With FIX_NOTHING, DB2 z/OS still needs each CREATE TABLE placed in the configured
        // database and %db% in tablespace drops replaced by its name; both matches here are
        // case-sensitive.
        if ( toBeFixed == FIX_NOTHING )
        {
          if ( jdbcService.isDB2zOS() &&
            ( cmd.contains( "CREATE TABLE" ) ) )
          {
            cmd += " IN DATABASE " + jdbcService.getDbName();
          }
          if ( jdbcService.isDB2zOS() &&
            ( cmd.contains( "drop tablespace" ) ) )
          {
            cmd = cmd.replaceAll( "%db%", jdbcService.getDbName() );
          }
        }

        boolean strict = false;

        System.out.print( "." );
        // strict is false, so any error that executeSQL does not tolerate halts the install
        // instead of being returned.
        int tmp = DB_Init.executeSQL(stmt, cmd , strict);
        if ( tmp != 0 )
        {
          ret = tmp;
        }

      }
    }
    System.out.println( "" );
    // Commits once per file when the connection is in manual-commit mode, after the last line has
    // run.
    boolean auto = databaseConnection.getAutoCommit();
    if ( !auto )
    {
      databaseConnection.commit();
    }
    }
    finally
    {
      bufRead.close();
    }
    return ret;
  }

  public static String replaceVARCHAR( String line )
  {
    String newLine = line.replaceAll( "@VARCHAR@ *\\( *([0-9]*) *\\)", "varchar2($1 char)" );
    return newLine;
  }

  public static String fixCreateStatement( String line,
    String dbType )
  {
    logger.info( "Adjusting SQL command ...." );

    // Oracle: dates use DATE and sysdate, every numeric placeholder becomes number, and @VARCHAR@
    // lengths go through replaceVARCHAR instead of a plain substitution.
    if ( isOracle( dbType ) )
    {
      line =
        Util.replaceString( line, " IMAGE", " LONG RAW" );
      line =
        Util.replaceString( line, " @DATE@", " DATE" );
      line =
        Util.replaceString( line, " @GETDATE@", " sysdate" );
      line =
        Util.replaceString( line, " @CHAR@", " varchar" );

      line =
        Util.replaceString( line, " @TEXTTYPE@", " varchar2(2048 char)" );
      line =
        Util.replaceString( line, " @XMLTEXT@", " varchar2(4000 char)" );
      line =
        Util.replaceString( line, " @XMLCLOB@", " CLOB " );

      line =
        Util.replaceString( line, " @NUMBER@", " number" );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " number" );
      line =
        Util.replaceString( line, " @WF_NUMBER@", " number" );
      line =
        Util.replaceString( line, " @LONGNUMBER@", " number" );
      line =
        Util.replaceString( line, " @NULL@", " NULL" );
      line =
        Util.replaceString( line, " @BINARY@", " " );
      line =
        Util.replaceString( line, " @BOOLEAN@", " SMALLINT" );
      line = replaceVARCHAR( line );

      line =
        Util.replaceString( line, " @BLOB@", " BLOB " );
    }

    // DB2: IMAGE becomes a BLOB of 200000000 bytes, DATETIME becomes TIMESTAMP and @WF_NUMBER@
    // becomes an identity column.
    if ( isDb2( dbType ) )
    {
      line =
        Util.replaceString( line, " IMAGE", " BLOB(200000000)" );
      line =
        Util.replaceString( line, " @DATE@", " DATE" );
      line =
        Util.replaceString( line, " DATETIME", " TIMESTAMP" );
      line =
        Util.replaceString( line, " @GETDATE@", " CURRENT TIMESTAMP" );
      line =
        Util.replaceString( line, " @TEXTTYPE@", " VARCHAR(2048)" );
      line =
        Util.replaceString( line, " @XMLTEXT@", " VARCHAR(4000)" );
      line =
        Util.replaceString( line, " @XMLCLOB@", " CLOB " );

      line =
        Util.replaceString( line, " @NUMBER@", " NUMERIC(19,0) " );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " numeric(19, 0)" );
      line =
        Util.replaceString( line, " @WF_NUMBER@",
        " numeric(9, 0) GENERATED ALWAYS AS IDENTITY" );
      line =
        Util.replaceString( line, " @LONGNUMBER@", " NUMERIC(19,0) " );
      line =
        Util.replaceString( line, " @NULL@", " " );
      line =
        Util.replaceString( line, " @BINARY@", " " );
      line =
        Util.replaceString( line, " @BOOLEAN@", " SMALLINT" );
      line =
        Util.replaceString( line, " @VARCHAR@", " varchar" );
      line =
        Util.replaceString( line, " @BLOB@", " BLOB " );
    }

    if ( isMySql( dbType ) )
    {
      line =
        Util.replaceString( line, " IMAGE", " LONGBLOB" );
      line =
        Util.replaceString( line, " @DATE@", " DATE" );
      line =
        Util.replaceString( line, " @TEXTTYPE@", " TEXT" );
      line =
        Util.replaceString( line, " @XMLTEXT@", " TEXT" );
      line =
        Util.replaceString( line, " @CHAR@", " varchar" );

      line =
        Util.replaceString( line, " @VARCHAR@", " varchar" );
      line =
        Util.replaceString( line, " @GETDATE@", "now()" );
      line =
        Util.replaceString( line, " DATETIME", " DATETIME" );
      line =
        Util.replaceString( line, " @NUMBER@", " bigint" );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " bigint" );
      line =
        Util.replaceString( line, " @WF_NUMBER@", " bigint" );
      line =
        Util.replaceString( line, " @LONGNUMBER@", " bigint" );
      line =
        Util.replaceString( line, " @NULL@", " NULL" );
      line =
        Util.replaceString( line, " @BINARY@", " BINARY" );
      line =
        Util.replaceString( line, " @BOOLEAN@", " SMALLINT" );
      line =
        Util.replaceString( line, " @BLOB@", " BLOB " );
    }

    // Sybase: @NUMBER@ and @WF_NUMBER@ both become identity columns, while @REG_NUMBER@ stays a
    // plain numeric(9,0).
    if ( isSybase( dbType ) )
    {
      line =
        Util.replaceString( line, " @TEXTTYPE@", " TEXT" );
      line =
        Util.replaceString( line, " @XMLTEXT@", " TEXT" );
      line =
        Util.replaceString( line, " @NUMBER@", " numeric(9,0) IDENTITY" );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " numeric(9,0)" );
      line =
        Util.replaceString( line, " @GETDATE@", " getdate()" );
      line =
        Util.replaceString( line, " @WF_NUMBER@", " numeric(9,0) IDENTITY" );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " numeric(9,0)" );
      line =
        Util.replaceString( line, " @LONGNUMBER@", " numeric(16,0)" );
      line =
        Util.replaceString( line, " @NULL@", " NULL" );
      line =
        Util.replaceString( line, " @BINARY@", " " );
      line =
        Util.replaceString( line, " @BOOLEAN@", " SMALLINT" );
    }

    // SQL Server: @BLOB@ maps to IMAGE and @DATE@ maps to SMALLDATETIME.
    if ( isSqlServer( dbType ) )
    {
      line =
        Util.replaceString( line, " @TEXTTYPE@", " VARCHAR(2048)" );
      line =
        Util.replaceString( line, " @DATE@", " SMALLDATETIME" );
      line =
        Util.replaceString( line, " @XMLTEXT@", " VARCHAR(4000)" );
      line =
        Util.replaceString( line, " @NUMBER@", " bigint" );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " numeric(9,0)" );
      line =
        Util.replaceString( line, " @GETDATE@", " getdate()" );
      line =
        Util.replaceString( line, " @WF_NUMBER@", " numeric(9,0) " );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " numeric(9,0)" );
      line =
        Util.replaceString( line, " @LONGNUMBER@", " numeric(19,0)" );
      line =
        Util.replaceString( line, " @NULL@", " NULL" );
      line =
        Util.replaceString( line, " @BINARY@", " " );
      line =
        Util.replaceString( line, " @BOOLEAN@", " SMALLINT" );
      line =
        Util.replaceString( line, " @VARCHAR@", " varchar" );
      line =
        Util.replaceString( line, " @BLOB@", " IMAGE " );
    }

    // HSQL puts a ? in place of @GETDATE@ and limits @TEXTTYPE@ to 1024 characters.
    if ( isHSQL( dbType ) )
    {
      line =
        Util.replaceString( line, " @DATE@", " DATE" );
      line =
        Util.replaceString( line, " DATETIME", " DATE" );
      line =
        Util.replaceString( line, " @TEXTTYPE@", " varchar(1024)" );
      line =
        Util.replaceString( line, " @XMLTEXT@", " varchar(4000)" );
      line =
        Util.replaceString( line, " @NUMBER@", " integer" );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " integer" );
      line =
        Util.replaceString( line, " @GETDATE@", " ?" );
      line =
        Util.replaceString( line, " @WF_NUMBER@", " integer" );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " integer" );
      line =
        Util.replaceString( line, " @LONGNUMBER@", " bigint" );
      line =
        Util.replaceString( line, " @NULL@", " NULL" );
      line =
        Util.replaceString( line, " @BINARY@", " " );
      line =
        Util.replaceString( line, " @BOOLEAN@", " SMALLINT" );
      line =
        Util.replaceString( line, " @VARCHAR@", " varchar" );
      line =
        Util.replaceString( line, " @BLOB@", " BLOB " );
    }
    // Derby uses the same mapping as DB2, except that @GETDATE@ becomes CURDATE, and it also
    // quotes TRANSLATION.
    if ( isDerby( dbType ) )
    {
      line =
        Util.replaceString( line, " IMAGE", " BLOB(200000000)" );
      line =
        Util.replaceString( line, " @DATE@", " DATE" );
      line =
        Util.replaceString( line, " DATETIME", " TIMESTAMP" );
      line =
        Util.replaceString( line, " @GETDATE@", " CURDATE" );
      line =
        Util.replaceString( line, " @TEXTTYPE@", " VARCHAR(2048)" );
      line =
        Util.replaceString( line, " @XMLTEXT@", " VARCHAR(4000)" );
      line =
        Util.replaceString( line, " @XMLCLOB@", " CLOB " );

      line =
        Util.replaceString( line, " @NUMBER@", " NUMERIC(19,0) " );
      line =
        Util.replaceString( line, " @REG_NUMBER@", " numeric(19, 0)" );
      line =
        Util.replaceString( line, " @WF_NUMBER@",
        " numeric(9, 0) GENERATED ALWAYS AS IDENTITY" );
      line =
        Util.replaceString( line, " @LONGNUMBER@", " NUMERIC(19,0) " );
      line =
        Util.replaceString( line, " @NULL@", " " );
      line =
        Util.replaceString( line, " @BINARY@", " " );
      line =
        Util.replaceString( line, " @BOOLEAN@", " SMALLINT" );
      line =
        Util.replaceString( line, " @VARCHAR@", " varchar" );
      line =
        Util.replaceString( line, " @BLOB@", " BLOB " );
      line =
        Util.replaceString( line, "TRANSLATION", "\"TRANSLATION\"" );

    }
    return line;
  }

  /**
   * Adjust the incoming SQL statement to the connected database type; on DB2 z/OS the target database is appended.
   *
   * @param line String
   * @return String
   */
  private String fixCreateStatement( String line )
  {
    // Uses the driver name of the open connection, so it needs an earlier connect; the z/OS check
    // matches CREATE TABLE in any case.
    line = fixCreateStatement( line,
      this.driverClass );
    // On DB2 z/OS only CREATE TABLE statements passed through here get the suffix.
    if ( jdbcService.isDB2zOS() && line.toUpperCase().contains( "CREATE TABLE" ) )
    {
      line = line + " IN DATABASE " + jdbcService.getDbName();
    }
    return line;

  }

  /**
   * Adjust the incoming SQL insert statement to the given database types by replacing the current date placeholder.
   *
   * @param line String
   * @return String
   */
  public String fixInsertStatement( String line )
  {

    // Replaces only @GETDATE@, choosing the function from the static vendor flags, so decideDBType
    // must have run first; when no flag is set the line comes back unchanged. HSQL has no flag and
    // is not handled here.
    if ( OracleDB )
    {
      line =
        Util.replaceString( line, " @GETDATE@", " sysdate" );
    }

    if ( db2DB )
    {
      line =
        Util.replaceString( line, " @GETDATE@", " CURRENT TIMESTAMP" );
    }

    if ( MySQLDB )
    {
      line =
        Util.replaceString( line, " @GETDATE@", "now()" );
    }

    if ( SybaseDB )
    {
      line =
        Util.replaceString( line, " @GETDATE@", " getdate()" );
    }

    if ( MSSQLDB )
    {
      line =
        Util.replaceString( line, " @GETDATE@", " getdate()" );
    }

    if ( Derby )
    {
      line =
        Util.replaceString( line, " @GETDATE@", " curdate()" );
    }

    return line;
  }

  /**
   * Executes the given update statement. Errors meaning that an object is missing or already exists are tolerated;
   * any other error halts the install unless strict is set.
   *
   * @param cmdString String
   * @param strict boolean
   * @return int
   */
  public static int executeSQL( Statement st, String cmdString, boolean strict )
    throws SQLException
  {
    // Runs one statement through executeUpdate and sorts any SQLException by the static vendor
    // flags and the vendor code. Missing objects and objects that already exist are logged or
    // ignored. Sybase 3712, SQL Server 3726 and Oracle 2449 are returned so that dropTables can
    // retry. Any other error halts with DB_INIT_ERROR_WHILE_EXECUTING_SQL when strict is false.
    int ret = 0;

    logger.info( "Executing SQL command ...." + cmdString );

    try
    {
      st.executeUpdate( cmdString );
    }
    catch ( SQLException sx )
    {
      // In strict mode the vendor code is kept for every error, so tolerated errors also give a
      // non-zero result; for example, Oracle 942 returns 942.
      if ( strict )
      {
        ret = sx.getErrorCode();
      }

      // A code counts only together with its vendor flag, because the same number means different
      // things on different databases.
      if ( SybaseDB && sx.getErrorCode() == 3701 )
      {
        // err m.3701 sev 14
        // "The table ___ does not exist in the ____ database."
      }
      else if ( SybaseDB && sx.getErrorCode() == 3712 )
      {
        // err m. 3712 sev 14
        // "Could not find an index 'TEST' for table 'x_user'."
        ret = 3712;

      }
      else if ( MSSQLDB && sx.getErrorCode() == 3701 )
      {
        // err m.3701 sev 14
        // "Could not drop object ________ because it does not exist or you do not have permission."
      }
      else if ( MSSQLDB && sx.getErrorCode() == 3726 )
      {
        // err m. 3726 sev 14
        // "Could not drop constraint.
        // See previous errors for details."
        ret = 3726;

      }
      else if ( ( db2DB || db2zOS ) && sx.getErrorCode() == -204 )
      {
        // SQL Code: -204, undefined name
      }
      else if ( ( db2DB || db2zOS ) && sx.getErrorCode() == -551 )
      {
        // SQL Code: -551, missing privilege
      }
      else if ( MySQLDB && sx.getErrorCode() == 1051 )
      {
      }
      else if ( MySQLDB && sx.getErrorCode() == 1071 )
      {

        // MySQL 1071 is only reported on the console; the install does not halt.
        System.out.println( "Key is too long for '" + cmdString + "'" );
      }
      else if ( OracleDB && sx.getErrorCode() == 2289 )
      {
        // ORA-02289: sequence does not exist
      }
      else if ( OracleDB && sx.getErrorCode() == 942 )
      {
        // ORA-00942: table or view does not exist
      }
      else if ( OracleDB && sx.getErrorCode() == 2449 )
      {
        // A positive return here makes dropTables run the drop script again.
        ret = 2449; //foreign key references primary key in the parent key
      }
      else if ( Derby && sx.getErrorCode() == -1 && sx.getSQLState().equals( "42Y55" ) )
      {
        // Derby: object to drop does not exist
      }
      else if ( Derby && sx.getErrorCode() == -1 && sx.getSQLState().equals( "42Y55" ) )
      {
        ret = -1; // Derby: There is no sequence.
      }
      else if ( ( SybaseDB && sx.getErrorCode() == 2714 )
        || ( MSSQLDB && sx.getErrorCode() == 2714 )
        || ( MySQLDB && sx.getErrorCode() == 1050 )
        || ( OracleDB && sx.getErrorCode() == 955 )
        || ( ( db2DB || db2zOS ) && sx.getErrorCode() == -601 )
        || ( Derby && sx.getErrorCode() == -1 && sx.getSQLState().equals( "X0Y32" ) ) )
      {
        // TABLE or Sequence
        logger.info( LINE_SEP + cmdString );
        // Covers CREATE statements for tables or sequences that already exist, so running the
        // create script again does not halt.
        logger.info( "Object already exists!" );
      }
      else if ( ( SybaseDB && sx.getErrorCode() == 2714 )
        || ( MSSQLDB && sx.getErrorCode() == 1913 )
        || ( MySQLDB && sx.getErrorCode() == 1061 ) //Duplicate key name '...'
        || ( OracleDB && sx.getErrorCode() == 955 )
        || ( ( db2DB || db2zOS ) && sx.getErrorCode() == 605 )
        || ( Derby && sx.getErrorCode() == -1 && sx.getSQLState().equals( "23505" ) ) )
      {
        logger.info( LINE_SEP + cmdString );
        logger.info( "Index already exists!" );
      }
      else if ( ( MSSQLDB && sx.getErrorCode() == 2705 )
        || ( MySQLDB && sx.getErrorCode() == 1060 ) //Duplicate column name
        || ( OracleDB && sx.getErrorCode() == 1430 ) //Column being added already exists in table
        || ( ( db2DB || db2zOS ) && sx.getErrorCode() == -612 )
        || ( Derby && sx.getErrorCode() == -1 && sx.getSQLState().equals( "X0Y32" ) ) )
      {
        logger.info( LINE_SEP + cmdString );
        logger.info( "Column already exists!" );
        logger.info( sx );
      }
      else if ( cmdString.toUpperCase().indexOf( "INDEX" ) >= 0 &&
        ( ( MySQLDB && sx.getErrorCode() == 1091 ) //Can't DROP 'DUMPS'; check that column/key exists
          || ( OracleDB && sx.getErrorCode() == 1418 ) //specified index does not exist
          || ( MSSQLDB && sx.getErrorCode() == 3701 ) //Cannot drop the index
          || ( ( db2DB || db2zOS ) && sx.getErrorCode() == -209 ) ) )
      {
        logger.info( LINE_SEP + cmdString );
        // Applies only when the statement text contains INDEX in any case; the same codes on other
        // statements still halt.
        logger.info( "Object or Index does not exist!" );
      }
      else if ( cmdString.toUpperCase().indexOf( "DROP" ) >= 0 &&
        ( Derby && sx.getSQLState().equals( "42Y07" ) ) )
      {

        logger.info( "Derby: There is no schema." + sx.getMessage() );
      }
      else
      {
        // Unrecognised errors: the message includes the statement and its vendor code.
        String errMsg3E = "An error occurred while executing SQL command.";
        errMsg3E += LINE_SEP + cmdString;
        errMsg3E += LINE_SEP + "SQL Error code = " + sx.getErrorCode();
        errMsg3E += LINE_SEP + " Error code : InstallErrorCodeList."
          + InstallErrorCodeList.DB_INIT_ERROR_WHILE_EXECUTING_SQL;
        logger.error( errMsg3E );
        logger.error( sx );
        if ( ! strict )
        {
          System.out.println( "" );
          InstallUtil.halt( errMsg3E, sx, InstallErrorCodeList.DB_INIT_ERROR_WHILE_EXECUTING_SQL );
        }
        else
        {
          // A strict caller always gets a non-zero result for an error that is not tolerated, even
          // when the driver reported code 0.
          if ( ret == 0 )
          {
            ret = -1;
          }
        }
      }
    }
    return ret;
  }

  /**
   * Set scriptsDir
   *
   * @param scriptsDir String
   */
  public void setScriptsDir( String scriptsDir )
  {
    // Writes the static field, which changes the scripts directory for every instance.
    DB_Init.scriptsDir = scriptsDir;
  }

  /**
   * GEt the dbScriptsDirectory
   *
   * @return String
   */
  public String getScriptsDir()
  {
    return scriptsDir;
  }

  /**
   * Print the message to the standard output.
   *
   * @param s String
   */
  public static void p( String s )
  {
    System.out.println( s );
  }

  /**
   * If user want to ovveride DB objects
   *
   */
  private boolean overrideDbObjects()
  {
    // Prompt used when this install has already recorded an init; the answer is whatever
    // InstallUtil.overrideInstallStep returns.
    String warnMessage = "Database initialization has been already done.";
    String prompt =
      "Re-initializing will cause loss of existing data." + ConfigMgr.LINE_SEP +
      "Do you want to re-initialize database objects(Y/N)?";
    return InstallUtil.overrideInstallStep( warnMessage, prompt );
  }

  /**
   * EVen if DB init has not been done previously, see user wants to init DB again
   *
   * @return boolean
   */
  private boolean overWriteDbObjects()
  {
    // Prompt used when no init was recorded; a yes leads consoleDbInit into a full rebuild.
    String warnMessage =
      "This will drop any existing Sterling Control Center DB objects " + ConfigMgr.LINE_SEP +
      "and create them again.";

    String prompt =
      "All the data will be lost for the existing data base objects." + ConfigMgr.LINE_SEP +
      "Do you want to initialize database objects(Y/N)?";
    return InstallUtil.overrideInstallStep( warnMessage, prompt );
  }

  /**
   * Method upgradeDbSchemaIfRequired ...
   *
   * @return boolean
   */
  public boolean upgradeDbSchemaIfRequired()
  {
    // Check if schema upgrade needs to be performed. Check the database schema version stored in databse
    // and compare it with that is supported in this version of engine. If they are not same, then run schema
    // upgrade scripts
    boolean success = true;

    // Brings a recognised schema up to the running version by trying each versioned upgrade script
    // in between. Both versions have their dots removed and are compared as integers. If the
    // stored version cannot be found, nothing runs and true is returned; if the stored number is
    // higher than the running one, the loop runs zero times.
    String curDbSchemaVersion = getCurrentDbSchemaVersion();
    if ( curDbSchemaVersion != null )
    {
      String latestDbSchemaVersion = Version.getVersion().replaceAll( "[.]", "" );
      curDbSchemaVersion = curDbSchemaVersion.replaceAll( "[.]", "" );
      // Example: a stored "4004" and a Version.getVersion() of "4.1.00" give 4004 and 4100, so
      // versions 4005 through 4100 are tried in order, and versions with no script file are
      // skipped without error.
      if ( !curDbSchemaVersion.equals( latestDbSchemaVersion ) )
      {
        // NEED TO UPGRADE DATABASE
        int curDbSchemaNum = Integer.parseInt( curDbSchemaVersion );
        // A version string containing characters other than digits and dots makes parseInt throw,
        // and this method does not catch it.
        int latestDbSchemaNum = Integer.parseInt( latestDbSchemaVersion );
        // run schema upgrade scripts from version curDbSchemaNum+1 to latestDbSchemaNum
        for ( int i = curDbSchemaNum + 1; i <= latestDbSchemaNum; i++ )
        {
          // Each successful step writes its own number into the info table, so after a failure the
          // stored version is that of the last successful step.
          if ( ! runCCDatabaseUpgradeScriptByVersion( String.valueOf( i ) ) )
          {
            success = false;
            break;
          }
        }
        if ( success )
        {
          System.out.println( "Successfully upgraded database schema to version " + latestDbSchemaVersion );
        }
      }
    }

    // Returns false when an upgrade step fails; the later steps are then not run.
    return success;
  }

  /**
   * Vendor type from the pool's JDBC configuration, or null when no service exists for poolName.
   */
  public String getDbType()
  {
    JDBCService jdbcService = JDBCServiceUtil.getInstance( poolName );
    if ( jdbcService != null )
    {
      return jdbcService.getJdbcConfig().getDbType();
    }
    return null;
  }

  /**
   * Method getCurrentDbSchemaVersion ...
   *
   * @return String
   */
  private String getCurrentDbSchemaVersion()
  {
    // Finds the installed schema version. Only a schema recognised as 4.0 or later gets a version:
    // a 4.1 schema reports the value stored in the info table, older 4.0 levels are identified by
    // probes tried from newest to oldest, and a plain 4.0 schema reports "4000". Any other schema,
    // or any error, gives null, which upgradeDbSchemaIfRequired treats as nothing to upgrade.
    final String prefix = "getCurrentDbSchemaVersion()...";
    logger.info( prefix + "Checking Sterling Control Center Database Schema Version...."  );

    String schemaVersion = null;
    Connection con = null;

    DBChecker dbChecker = new DBChecker( JDBCServiceUtil.getInstance( poolName ) );

    try
    {
      logger.info( prefix + "Getting the connection ..." );
      con = JDBCServiceUtil.getInstance( poolName ).getConnection();
      logger.info( prefix + "Checking to see if We Can Determine the DB Schema ..." );
      if ( dbChecker.isExistingTablesFor4000() )
      {
        schemaVersion = "4000"; // min CCC version on the database
        // now see if 4.0.0X tables were installed
        if ( dbChecker.has4100AlreadyInstalled() )
        {
          // From 4.1 on the version is read from the info table, which upgradeCCInfoVersion
          // rewrites after every versioned script.
          schemaVersion = DBConn.getStringColumnValue( con, TABLE_CC_INFO, CC_INFO_VERSION_COL_NAME );
        }
        else if ( dbChecker.has4006AlreadyInstalled() )
        {
          schemaVersion = "4006";
        }
        else if ( dbChecker.has4004AlreadyInstalled() )
        {
          schemaVersion = "4004";
        }
        else if ( dbChecker.has4001AlreadyInstalled() )
        {
          schemaVersion = "4001";
        }


        logger.info( prefix + "Sterling Control Center DB Schema Version = " + schemaVersion );
      }
    }

    catch ( Throwable t )
    {
      // An error leaves schemaVersion at whatever was found before it, or null if nothing was.
      logger.warn( prefix + "An error has occured while trying to find the database schema version." +
        " The erorr is :" + t.getMessage() );
      logger.error( "Warning:", t );
    }
    finally
    {
      if ( null != con )
      {
        JDBCServiceUtil.getInstance( poolName ).freeConnection( con );
      } // if
    }

    return schemaVersion;
  }

  /**
   * Method runCCDatabaseUpgradeScriptByVersion ...
   *
   * @param version String
   *
   * @return boolean
   */
  private boolean runCCDatabaseUpgradeScriptByVersion( String version )
  {
    // Builds the script name in the same way as runCCDatabaseUpgradeScript, but a missing script
    // is not a failure, because runFileByName skips it. Returns false only when something throws;
    // the error is logged.
    logger.info( "Starting to run CCC " + version + " upgrade DB script ..." );
    Connection con = null;
    boolean success = true;
    try
    {
      con = JDBCServiceUtil.getInstance( poolName ).getConnection();
      String driverClassName = con.getMetaData().getDriverName();
      logger.info( "Driver class Name =" + driverClassName );
      logger.info( "Finding DB Type ..." );
      if ( null != con )
      {
        JDBCServiceUtil.getInstance( poolName ).freeConnection( con );
        con = null;
      } // if
      decideDBType( driverClassName );
      logger.info( "DB Type is :" + dbTypeString );
      String dbUpgradeScriptName =
        scriptsDir + java.io.File.separator + "cc" + version + "_" + dbTypeString + "_changes.sql";
      // Runs the script and then records version as the stored schema version.
      runFileByName( dbUpgradeScriptName, version );
    }
    catch ( Throwable t )
    {
      logger.warn(
        "Error occurred while trying to upgrade the tables/indexes for CCC " + version + ". "
        + t.getMessage() );
      logger.error( "Warning :", t );
      success = false;
    }
    finally
    {
      if ( null != con )
      {
        JDBCServiceUtil.getInstance( poolName ).freeConnection( con );
      }
    }
    logger.info( "End of runCC" + version + "DatabaseUpgradeScript(). " );
    return success;
  }

  // Stores the given schema version in the info table
  private void upgradeCCInfoVersion( String version )
  {
    // Writes the version and the build number into every info row except the one whose version
    // column holds ENGINE_LOCK. Needs the statement from connect. A failure is only logged, so the
    // upgrade carries on.
    Connection con = null;
    try
    {
      stmt.execute( "UPDATE " + TABLE_CC_INFO + " SET " + CC_INFO_VERSION_COL_NAME + " = '" + version + "'" +
        ", LAST_MODIFIED = '" + Version.getBuildNum() + "'" +
        " WHERE " + CC_INFO_VERSION_COL_NAME + " <> 'ENGINE_LOCK'" );
    }
    catch ( Throwable t )
    {
      logger.warn( "Error while updating " + CC_INFO_VERSION_COL_NAME + " in " + TABLE_CC_INFO + ".Error message : " + t.getMessage() );
    }
  }

  /**
   * Runs an existing script with FIX_NOTHING on its own connect and disconnect, stores the
   * version, and returns the result of runFile; returns -1 when the file does not exist.
   */
  private int runFileByName( String filename, String version )
    throws SQLException, IOException
  {
    File dbUpgradeScriptFile = new File( filename );
    int ret = -1;

    if ( dbUpgradeScriptFile.exists() )
    {
      logger.info( "Upgrading Database Schema to version " + version );
      logger.info( "The derived DB upgrade script is :" + filename );
      logger.info( "About run the DB upgrade script ..." );
      this.connect();

      ret = runFile( filename, DB_Init.FIX_NOTHING );
      // The version is written before disconnect because upgradeCCInfoVersion uses the open
      // statement.
      upgradeCCInfoVersion( version );

      this.disconnect();

      logger.info( "DB upgrade script run is completed." );
    }
    return ret;
  }
}
