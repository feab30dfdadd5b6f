/*
 * Checks database connection settings collected by an installer and reports the outcome back as
 * installer variables. install runs init, which reads the inputs through substitute and resets
 * most result variables. It then calls addDriverToClasspath to put each comma-separated driver
 * file on the classpath. Only when that returns true does validateConnectionParms get a
 * vendor-specific DBConnectionBuilder from getBuilder and open a connection. The iaProxy field and
 * the connection fields are state shared by these steps, so init has to run before the others, and
 * the last connection stays in dbConn for getConnection.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.JDBCUtil;
import com.obbenor.scc.common.util.ClassPathHacker;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;

public class CCInstallDBConnChecker extends CCInstallAbstractCustomCodeAction {

  String dbType = null;

  String dbHostName = null;

  String dbPort = null;

  String dbUser = null;

  String dbPassword = null;

  String dbSSL = null;

  String database = null;

  String location = "";

  String oracleCluster = null;

  String dbDriver = null;

  String oracleRacOrScan = null;

  String inputDefaultOracleRacYes = null;

  String inputDefaultOracleRacNo = null;

  String inputOracleRacYes = null;

  String inputOracleRacNo = null;
  
  /**
   * Each $NAME$ field below is an installer variable name, written through setVariable so the
   * check's outcome is readable outside this class.
   */
  String DB_CONNECTION_SUCCESS = "$DB_CONNECTION_SUCCESS$";

  String DB_INFO = "$DB_INFO$";

  String DB_SERVER_VERSION = "$DB_SERVER_VERSION$";

  String DB_SERVER_MAJOR_VERSION = "$DB_SERVER_MAJOR_VERSION$";

  String DB_SERVER_MINOR_VERSION = "$DB_SERVER_MINOR_VERSION$";

  String DB_DRIVERVERSION = "$DB_DRIVER_VERSION$";

  String DB_DRIVER_MAJOR_VERSION = "$DB_DRIVER_MAJOR_VERSION$";

  String DB_DRIVER_MINOR_VERSION = "$DB_DRIVER_MINOR_VERSION$";

  String DB_DRIVER_WARNING_MSG = "$DB_DRIVER_WARNING_MSG$";

  String DB_SERVER_WARNING_MSG = "$DB_SERVER_WARNING_MSG$";
  
  String DB_ERROR_SQLCODE = "$DB_ERROR_SQLCODE$";

  String DB_ERROR_MESSAGE = "$DB_ERROR_MESSAGE$";
  
  String DB_PRE_REQ_CHECK_MSG = "$DB_PRE_REQ_CHECK_MSG$";

  String DB_PRE_REQ_CHECK_PASSED = "$DB_PRE_REQ_CHECK_PASSED$";
  
  /**
   * Points the inherited validation variable at the success flag and the inherited status variable
   * at the error message; it also starts with an empty status message and a fixed log prefix.
   */
  public CCInstallDBConnChecker() {
    statusMessage = "";
    prefix = "CCInstallDBConnChecker->";
    VALDATION_VARIABLE = DB_CONNECTION_SUCCESS;
    VALIDATION_STATUS_VARILABLE = DB_ERROR_MESSAGE;
  }

  /**
   * Takes the connection settings directly with no installer proxy; unlike the no-argument
   * constructor, it does not set the status message, prefix or validation variable names.
   */
  public CCInstallDBConnChecker(String dbType, String dbHostName, String dbPort, String dbUser,
      String dbPassword, String dbSSL, String database, String location, String oracleCluster,
      String dbDriver, String oracleRacOrScan) {
    this.dbType = dbType;
    this.dbHostName = dbHostName;
    this.dbPort = dbPort;
    this.dbUser = dbUser;
    this.dbPassword = dbPassword;
    this.dbSSL = dbSSL;
    this.database = database;
    this.location = location;
    this.oracleCluster = oracleCluster;
    this.dbDriver = dbDriver;
    this.oracleRacOrScan = oracleRacOrScan;
    this.inputDefaultOracleRacYes = inputDefaultOracleRacYes;
    this.inputDefaultOracleRacNo = inputDefaultOracleRacNo;
    this.inputOracleRacYes = inputOracleRacYes;
    this.inputOracleRacNo = inputOracleRacNo;
  }

  public String getDbType() {
    return dbType;
  }

  public String getDbHostName() {
    return dbHostName;
  }

  public String getDbPort() {
    return dbPort;
  }

  public String getDbUser() {
    return dbUser;
  }

  public String getDatabase() {
    return database;
  }

  public String oracleRacOrScan() {
    return oracleRacOrScan;
  }

  /**
   * Reads the connection parameters from the installer, adds the JDBC driver to the classpath
   * and validates the database connection.
   * 
   * @param iaProxy
   */
  public void install(InstallerProxy iaProxy) throws InstallException {
    // Marks the run as a GUI installer run, in both a system property and Installer's flag, before
    // any other step.
    System.setProperty("GUIInstaller", "true");
    Installer.setInstallAnywhereRunning(true);

    this.iaProxy = installerProxy;
    try {
      // Order matters: init loads the fields and the proxy, and the driver jars go on the
      // classpath before a builder tries to connect; a false from addDriverToClasspath ends the
      // run with the error variables it already set.
      init(iaProxy);
      // check the driver
      if (addDriverToClasspath())
        validateConnectionParms();
      else
        return;
    } catch (Throwable e) {
      // Any failure, including the RuntimeException getBuilder throws for an unsupported type, is
      // reported through the error message variable and a false success flag instead of
      // propagating.
      err("install." + e.getMessage());
      iaProxy.setVariable(DB_ERROR_MESSAGE, e.getMessage());
      iaProxy.setVariable(DB_CONNECTION_SUCCESS, "false");
    }
  }

  public void init(InstallerProxy inputIAProxy) {
    System.setProperty("GUIInstaller", "true");
    // With no proxy nothing is read and no variables are reset, so the fields keep whatever values
    // they already had, such as those from the constructor.
    if (inputIAProxy == null) {
      log("InstallerProxy is null");
      return;
    }
    this.iaProxy = inputIAProxy;
    dbType = inputIAProxy.substitute("$DB_TYPE$");
    dbHostName = inputIAProxy.substitute("$DB_IP$");
    dbPort = inputIAProxy.substitute("$DB_PORT$");
    dbUser = inputIAProxy.substitute("$DB_USER$");
   
    dbPassword = inputIAProxy.substitute("$USER_INPUT_RESULT_2$");
    database = inputIAProxy.substitute("$DB_NAME$");
    location = inputIAProxy.substitute("$DB_LOCATION$");
    dbDriver = inputIAProxy.substitute("$DB_DRIVER$");
    oracleRacOrScan = inputIAProxy.substitute("$ORACLE_RAC$");
    inputDefaultOracleRacYes = inputIAProxy.substitute("$INPUT_DEFAULT_ORACLE_RAC_YES$");
    inputDefaultOracleRacNo = inputIAProxy.substitute("$INPUT_DEFAULT_ORACLE_RAC_NO$");
    inputOracleRacYes = inputIAProxy.substitute("$INPUT_ORACLE_RAC_YES$");
    inputOracleRacNo = inputIAProxy.substitute("$INPUT_ORACLE_RAC_NO$");
    // Only the host and the Oracle RAC inputs are logged; the user and password are not.
    p("$DB_IP$=" + dbHostName);
    p("$ORACLE_RAC$=" + oracleRacOrScan);
    p("$INPUT_DEFAULT_ORACLE_RAC_YES$=" + inputDefaultOracleRacYes);
    p("$INPUT_DEFAULT_ORACLE_RAC_NO$=" + inputDefaultOracleRacNo);
    p("$INPUT_ORACLE_RAC_YES$=" + inputOracleRacYes);
    p("$INPUT_ORACLE_RAC_NO$=" + inputOracleRacNo);

    // Results start as failure with empty details, so a failed check leaves no values from an
    // earlier run; the two pre-requisite check variables are not reset here.
    inputIAProxy.setVariable(DB_CONNECTION_SUCCESS,"false");
    inputIAProxy.setVariable(DB_INFO, "");
    inputIAProxy.setVariable(DB_SERVER_VERSION, "");
    inputIAProxy.setVariable(DB_SERVER_MAJOR_VERSION, "");
    inputIAProxy.setVariable(DB_SERVER_MINOR_VERSION, "");
    inputIAProxy.setVariable(DB_SERVER_WARNING_MSG, "");
    inputIAProxy.setVariable(DB_DRIVERVERSION, "");
    inputIAProxy.setVariable(DB_DRIVER_MAJOR_VERSION, "");
    inputIAProxy.setVariable(DB_DRIVER_MINOR_VERSION, "");
    inputIAProxy.setVariable(DB_DRIVER_WARNING_MSG, "");
    inputIAProxy.setVariable(DB_ERROR_SQLCODE, "");
    inputIAProxy.setVariable(DB_ERROR_MESSAGE, "");
  }

  public DBConnectionBuilder getBuilder(String aDbType, String aDbHost, String aDbPort,
      String aDbUser, String aDbPass, String aDbName, String aDbLoc, String aDbSSL,
      String aDriverName, String aOracleRacOrScan) {
    DBConnectionBuilder dbcb = null;
    // The type is upper-cased before matching, e.g. "db2" becomes "DB2"; DB2 z/OS is tested before
    // plain DB2.
    String lDbType = aDbType.toUpperCase();
    String msg = "Invalid DB Type: " + aDbType;
    // MySQL, Derby and any unrecognised type all get the same "Invalid DB Type" exception; only
    // Oracle, MSSQL, DB2 z/OS and DB2 produce a builder.
    if (JDBCUtil.isMY_SQL(lDbType)) {
      throw new RuntimeException(msg);
    } else if (JDBCUtil.isOracle(lDbType)) {
      dbcb = new OracleConnectionBuilder(aDbType, aDbHost, aDbPort, aDbUser, aDbPass, aDbName,
          aDbLoc, aDbSSL, aDriverName, aOracleRacOrScan);
    } else if (JDBCUtil.isMSSQL(lDbType)) {
      dbcb = new MSSQLConnectionBuilder(aDbType, aDbHost, aDbPort, aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL,
    		  aDriverName, aOracleRacOrScan);
    } else if (JDBCUtil.isDB2zOS(lDbType)) {
      dbcb = new DB2zOSConnectionBuilder(aDbType, aDbHost, aDbPort, aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL,
          aDriverName, aOracleRacOrScan);
    } else if (JDBCUtil.isDB2(lDbType)) {
      dbcb = new DB2ConnectionBuilder(aDbType, aDbHost, aDbPort, aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL,
          aDriverName, aOracleRacOrScan);
    } else {
      if (JDBCUtil.isDerby(lDbType)) {
        throw new RuntimeException(msg);
      } else {
        throw new RuntimeException(msg);
      }
    }
    // dbcb is not null here, since every branch that leaves it unassigned throws.
    return dbcb;
  }

  /**
   * Connection from the latest validateConnectionParms or getConnectionByReconnect call; null
   * before either runs or when the builder returned none.
   */
  private Connection dbConn = null;

  public Connection getConnection() {
    return dbConn;
  }

  public Connection getConnectionByReconnect() {
    // Builds a fresh builder from the current fields and replaces dbConn with whatever it returns,
    // including null on failure.
    DBConnectionBuilder builder = getBuilder(dbType, dbHostName, dbPort, dbUser, dbPassword,
        database, location, dbSSL, dbDriver, oracleRacOrScan);
    dbConn = builder.getConnection();
    return dbConn;
  }

  public boolean isMSSQL() {
    return JDBCUtil.isMSSQL(dbType);
  }

  public void validateConnectionParms() {
    DBConnectionBuilder builder = getBuilder(dbType, dbHostName, dbPort, dbUser, dbPassword,
        database, location, dbSSL, dbDriver, oracleRacOrScan);
    dbConn = builder.getConnection();
    // A null connection is the failure signal: the builder's SQL code and message go to the
    // installer, and the success flag stays at the false set by init.
    if (dbConn == null) {
      String msg = "Unable to connect to database";
      msg = msg + DBConnectionBuilder.LINE_SEP;
      msg = msg + builder.getErrorInfo();
      p(msg);
      iaProxy.setVariable(DB_ERROR_SQLCODE,  builder.getSqlErrorCode());
      iaProxy.setVariable(DB_ERROR_MESSAGE, builder.getErrorMessage());
    } else {
      String msg = "Sucessfully established connection with database server ..";
      p(msg);
      // On success, the version, warning and pre-requisite details the builder reports are copied
      // into installer variables.
      iaProxy.setVariable(DB_CONNECTION_SUCCESS, "true");      
      iaProxy.setVariable(DB_INFO,builder.getDBInfo());
      iaProxy.setVariable(DB_SERVER_VERSION,builder.getDbVersion());
      iaProxy.setVariable(DB_SERVER_MAJOR_VERSION,builder.getDbMajorVersion());
      iaProxy.setVariable(DB_SERVER_MINOR_VERSION, builder.getDbMinorVersion());
      iaProxy.setVariable(DB_SERVER_WARNING_MSG, builder.getServerWarningMsg());
      iaProxy.setVariable(DB_PRE_REQ_CHECK_MSG, builder.getPreReqCheckMsg());
      // Only a non-blank pre-requisite message marks the check as failed, e.g. " " gives "true"
      // while "x" gives "false".
      if (builder.getPreReqCheckMsg() != null && builder.getPreReqCheckMsg().trim().length() > 0) {
        iaProxy.setVariable(DB_PRE_REQ_CHECK_PASSED, "false");
      } else {
        iaProxy.setVariable(DB_PRE_REQ_CHECK_PASSED, "true");
      } 
      iaProxy.setVariable(DB_DRIVERVERSION,builder.getDriverVersion());
      iaProxy.setVariable(DB_DRIVER_MAJOR_VERSION,builder.getDriverMajorVersion());
      iaProxy.setVariable(DB_DRIVER_MINOR_VERSION,builder.getDriverMinorVersion());
      iaProxy.setVariable(DB_DRIVER_WARNING_MSG,builder.getDriverWarningMsg());            
      msg = "Completed setting IA variables...";
      p(msg);
    }
  }
  
  /**
   * Splits dbDriver on commas and adds each existing file to the classpath. The result is true
   * only if the first entry is added and no later entry is missing or throws. For example,
   * "a.jar,b.jar" with both present gives true, and with b.jar missing gives false; a null
   * dbDriver gives false.
   */
  protected boolean addDriverToClasspath(){
    boolean isSucces = false;
    
    if(dbDriver !=null){
        String[] filelist = dbDriver.split(",");
        for(int i=0 ; i < filelist.length; i++){
          try{
            String sourceFileName = filelist[i];
            File sourceFile = new File(sourceFileName);
            if(sourceFile.exists()){
              ClassPathHacker.addFile(sourceFile);
              isSucces = (i == 0) || isSucces;
            }
            else{
              String msg = "JDBC Driver file does not exist : " + filelist[i];
              p(msg);
              // A missing entry clears the flag, and later entries cannot set it again.
              isSucces=false;
              // Each bad entry overwrites the error variables, so the last bad entry's message is
              // the one reported.
              iaProxy.setVariable(DB_ERROR_SQLCODE, "-1");
              iaProxy.setVariable(DB_ERROR_MESSAGE, msg);
            }            
          }catch (Throwable ex) {
            String msg = "Error occured while adding JDBC Driver to classpath : " + filelist[i] + ", Msg : " + ex.getMessage() ;
            err( msg);
            // An exception while adding a file counts like a missing file, clearing the result and
            // setting the same error variables.
            isSucces = false;
            iaProxy.setVariable(DB_ERROR_SQLCODE, "-1");
            iaProxy.setVariable(DB_ERROR_MESSAGE, msg);
            log(ex.getMessage());
            ex.printStackTrace();
          }
        }        
      }
    
    return isSucces;
  }
  
  /**
   * The same status text is shown for install and uninstall.
   */
  @Override
  public String getInstallStatusMessage() {
    return "Validating database connection parameters...";
  }

  @Override
  public String getUninstallStatusMessage() {
    return "Validating database connection parameters...";
  }
  
 
  /**
   * Runs a DB2 check by hand with two driver jars, using the local driver folder in place of the
   * default path when that folder exists.
   */
  public static void main(String[] args) {
    // Some argument should be passed for this test
    String dbType = "db2";
    String dbHostName = "203.0.113.10";
    String dbPort = "50005";
    String dbUser = "cduser";
    String dbPassword = "<DB_PASSWORD>";
    String dbSSL = null;
    String database = "cc601bd";
    String location = "";
    String oracleCluster = null;
    String dbDriver = null;
    String oracleRacOrScan = null;
     String db2DriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\db2_v92_drivers\\";
     String db2DriverFilename = "db2jcc.jar";
     String db2DriverLicenseFileName = "db2jcc_license_cu.jar";
        
    File driverLoc = new File("C:\\jdbc_drivers\\db2\\");
    if (driverLoc.exists()) {
      db2DriversLocation = "C:\\jdbc_drivers\\db2\\";
    }
    // Produces "<dir>db2jcc.jar,<dir>db2jcc_license_cu.jar", the comma-separated form that
    // addDriverToClasspath splits.
    dbDriver = db2DriversLocation + db2DriverFilename + "," + db2DriversLocation + db2DriverLicenseFileName;
    
    CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(dbType, dbHostName,
        dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver,
        oracleRacOrScan);

    try {
      ccInsDbConnChecker.install(null);
    } catch (InstallException e) {
      e.printStackTrace();     
    }
  }
}
