/*
 * Checks that the database connection settings entered in an installer can actually connect, and
 * reports the outcome back through installer variables. The installer entry point first loads the
 * settings from installer variables and clears every result variable. It then adds the
 * comma-separated driver files to the classpath, and only if that works does it pick a
 * vendor-specific connection builder and try to connect. The outcome lands in the shared `$...$`
 * variables: the success flag, versions and warnings on success, or an SQL code and message on
 * failure. The last connection is kept in a field for later callers.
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
	
	/**
	 * Names of installer variables that this class writes; the `$` delimiters let the same strings
	 * be used with both `setVariable` and `substitute`.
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
	 * Points the inherited validation variable names at the success flag and the error-message
	 * variable.
	 */
	public CCInstallDBConnChecker() {
		this.statusMessage = "";
		this.prefix = "CCInstallDBConnChecker->";
		VALDATION_VARIABLE = DB_CONNECTION_SUCCESS;
		VALIDATION_STATUS_VARILABLE = DB_ERROR_MESSAGE;
	}

	/**
	 * Unlike the no-argument constructor, this one sets neither `statusMessage`, `prefix` nor the
	 * validation variable names.
	 */
	public CCInstallDBConnChecker(String dbType, String dbHostName,
			String dbPort, String dbUser, String dbPassword, String dbSSL,
			String database, String location, String oracleCluster, String dbDriver, String oracleRacOrScan) {
		super();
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
	 * Every `Throwable` from loading, classpath setup or connecting is caught here, so nothing
	 * propagates to the caller. For example, a `dbType` of "mysql" makes `getBuilder` throw
	 * "Invalid DB Type: mysql", which becomes `$DB_ERROR_MESSAGE$`, with the success flag set to
	 * "false", but only when the proxy argument is non-null.
	 */
	public void install(InstallerProxy iaProxy) throws InstallException {
		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		this.iaProxy = installerProxy;
		try {
			// With a null proxy, `init` returns at once and the values given to the constructor
			// stay in use.
			init(iaProxy);
			// A missing or failed driver file skips the connection attempt entirely; the error
			// variables were already set by `addDriverToClasspath`.
			boolean isJarAdded = addDriverToClasspath();
			if (isJarAdded) {
				validateConnectionParms();	
			}
		} catch (Throwable e) {
			err("install." + e.getMessage());
			if (iaProxy != null) {
				iaProxy.setVariable(DB_ERROR_MESSAGE, e.getMessage());
				iaProxy.setVariable(DB_CONNECTION_SUCCESS, "false");
			}
		}
	}

	/**
	 * Must run before `validateConnectionParms`, because it both fills the connection fields and
	 * resets the result variables that the validation only partly overwrites.
	 */
	public void init(InstallerProxy inputIAProxy) {
		System.setProperty("GUIInstaller", "true");
		if (inputIAProxy == null) {
			log("InstallerProxy is null");
			return;
		}

		this.iaProxy = inputIAProxy;

		
		
		dbType = inputIAProxy.substitute("$DB_TYPE$");
		dbHostName = inputIAProxy.substitute("$DB_IP$");
		dbPort = inputIAProxy.substitute("$DB_PORT$");
		dbUser = inputIAProxy.substitute("$DB_USER$");
		// The password comes from a generic user-input result variable rather than a `DB_`-named
		// one; `dbSSL` and `oracleCluster` are not read here and keep their earlier values.
		dbPassword = inputIAProxy.substitute("$USER_INPUT_RESULT_2$");
		database = inputIAProxy.substitute("$DB_NAME$");
		location = inputIAProxy.substitute("$DB_LOCATION$");
		dbDriver = inputIAProxy.substitute("$DB_DRIVER$");
		oracleRacOrScan = inputIAProxy.substitute("$ORACLE_RAC$");
		
		p("$DB_IP$=" + dbHostName);
		p("$ORACLE_RAC$=" + oracleRacOrScan);
		// The success flag starts as "false", so a failed connection leaves it that way without
		// setting it again. The pre-requisite check variables are not reset here.
		inputIAProxy.setVariable(DB_CONNECTION_SUCCESS, "false");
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

	/**
	 * The type is matched after upper-casing, while the error message keeps the caller's spelling.
	 * MySQL, Derby and any unrecognised type all throw, and a null type fails at `toUpperCase`.
	 */
	public DBConnectionBuilder getBuilder(String aDbType, String aDbHost,
			String aDbPort, String aDbUser, String aDbPass, String aDbName,
			String aDbLoc, String aDbSSL, 
			String aDriverName, String aOracleRacOrScan) {
		DBConnectionBuilder dbcb = null;
		String lDbType = aDbType.toUpperCase();
		String msg = "Invalid DB Type: " + aDbType;
		if ( JDBCUtil.isMY_SQL(lDbType)) {
			// MySQL is not supported
			throw new RuntimeException(msg);
		} else if (JDBCUtil.isOracle(lDbType)) {
			dbcb = new OracleConnectionBuilder(aDbType, aDbHost, aDbPort,
					aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL, aDriverName, aOracleRacOrScan);
		} else if (JDBCUtil.isMSSQL(lDbType)) {
			dbcb = new MSSQLConnectionBuilder(aDbType, aDbHost, aDbPort,
					aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL, aDriverName, aOracleRacOrScan);
		} else if (JDBCUtil.isDB2zOS(lDbType)) {
			dbcb = new DB2zOSConnectionBuilder(aDbType, aDbHost, aDbPort,
					aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL, aDriverName, aOracleRacOrScan);
		} else if (JDBCUtil.isDB2(lDbType)) {
			dbcb = new DB2ConnectionBuilder(aDbType, aDbHost, aDbPort,
					aDbUser, aDbPass, aDbName, aDbLoc, aDbSSL, aDriverName, aOracleRacOrScan);
		} else if (JDBCUtil.isDerby(lDbType)) {
			// Derby is not supported
			throw new RuntimeException(msg);
		} else {
			throw new RuntimeException(msg);
		}
		return dbcb;
	}
	
	
	/**
	 * Holds the connection from the latest validation or reconnect, and stays null until one of
	 * them succeeds.
	 */
	private Connection dbConn = null;
	
	public Connection getConnection() {
		return dbConn;
	}

	/**
	 * Builds a new builder from the current fields on each call and replaces `dbConn` with
	 * whatever it returns, which may be null.
	 */
	public Connection getConnectionByReconnect() {
		DBConnectionBuilder builder = getBuilder(dbType, dbHostName,
				dbPort, dbUser, dbPassword, database, location, dbSSL, dbDriver, oracleRacOrScan);
		dbConn = builder.getConnection();
		return dbConn;
	}
	
	public boolean isMSSQL() {
	    return JDBCUtil.isMSSQL(dbType);
	}
	
	/**
	 * On failure only the SQL code and message are written. On success every server, driver and
	 * pre-requisite variable is filled from the builder.
	 */
	public void validateConnectionParms() {
		DBConnectionBuilder builder = getBuilder(dbType, dbHostName,
				dbPort, dbUser, dbPassword, database, location, dbSSL, dbDriver, oracleRacOrScan);
		dbConn = builder.getConnection();
		if ( dbConn == null ) {
			String msg = "Unable to connect to database";
			msg += DBConnectionBuilder.LINE_SEP;
			msg += builder.getErrorInfo();
			p(msg);
			iaProxy.setVariable(DB_ERROR_SQLCODE, builder.getSqlErrorCode());
			iaProxy.setVariable(DB_ERROR_MESSAGE, builder.getErrorMessage());
		} else {
			String msg = "Sucessfully established connection with database server ..";
			p(msg);

			iaProxy.setVariable(DB_CONNECTION_SUCCESS, "true");
			iaProxy.setVariable(DB_INFO, builder.getDBInfo());
			
			iaProxy.setVariable(DB_SERVER_VERSION, builder.getDbVersion());
			iaProxy.setVariable(DB_SERVER_MAJOR_VERSION, builder.getDbMajorVersion());
			iaProxy.setVariable(DB_SERVER_MINOR_VERSION, builder.getDbMinorVersion());
			iaProxy.setVariable(DB_SERVER_WARNING_MSG, builder.getServerWarningMsg());
			
			iaProxy.setVariable(DB_PRE_REQ_CHECK_MSG, builder.getPreReqCheckMsg());
			// The pre-requisite check passes when the message is null or blank. For example, "   "
			// trims to length 0 and gives "true", while any visible text gives "false".
			if ( builder.getPreReqCheckMsg() != null && 
					builder.getPreReqCheckMsg().trim().length() > 0  ) {
				iaProxy.setVariable(DB_PRE_REQ_CHECK_PASSED, "false");
			} else {
				iaProxy.setVariable(DB_PRE_REQ_CHECK_PASSED, "true");
			}
			
			
			iaProxy.setVariable(DB_DRIVERVERSION, builder.getDriverVersion());
			
			iaProxy.setVariable(DB_DRIVER_MAJOR_VERSION, builder.getDriverMajorVersion());
			iaProxy.setVariable(DB_DRIVER_MINOR_VERSION, builder.getDriverMinorVersion());
			iaProxy.setVariable(DB_DRIVER_WARNING_MSG, builder.getDriverWarningMsg());						                            		
			
			msg = "Completed setting IA variables...";
			p(msg);
		}

	}
	
	/**
	 * Returns true only when `dbDriver` is non-null and every listed file exists and is added; a
	 * null `dbDriver` returns false without setting any error variable.
	 */
	protected boolean addDriverToClasspath(){			
		boolean isSucces = false;
		
		if(dbDriver != null){
		
			// Entries are used exactly as split, without trimming. An empty `dbDriver` yields one
			// empty entry, which does not exist as a file and so reports an error.
			String filelist[] = dbDriver.split(",");
			
			// The loop stops at the first entry that cannot be added and returns false; the error
			// variables describe that entry.
			for(int i=0; i < filelist.length; i++){
				try{
					String sourceFileName = filelist[i];
					File sourceFile = new File(sourceFileName);
					
					if(sourceFile.exists())
					{
						// Files added before a later entry fails are not removed from the
						// classpath here.
						ClassPathHacker.addFile(sourceFile);
						isSucces = true;
					}
					else{
						String msg = "JDBC Driver file does not exist : " + filelist[i];
						p(msg);
						isSucces = false;
						
						iaProxy.setVariable(DB_ERROR_SQLCODE, "-1");
						iaProxy.setVariable(DB_ERROR_MESSAGE, msg);
						break;
					}						
				}catch(Throwable ex){
					String msg1 = "Error occured while adding JDBC Driver to classpath : "+ filelist[i] +  ", Msg : " + ex.getMessage();
					err(msg1);
					isSucces = false;
					
					iaProxy.setVariable(DB_ERROR_SQLCODE, "-1");
					iaProxy.setVariable(DB_ERROR_MESSAGE, msg1);
					log(ex.getMessage());
					ex.printStackTrace();
					break;
				}
			}
		}
		
		return isSucces;
	}
	
	/**
	 * The install and uninstall status texts are the same, since this action only validates.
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
	 * A manual test harness that builds the checker directly from constructor arguments instead of
	 * installer variables.
	 */
	public static void main(String[] args) {
		
		String dbType = "db2";
		String dbHostName = "203.0.113.10";
		String dbPort = "50005";
		String dbUser = "exampleuser";
		String dbPassword = "CHANGE_ME";
		String dbSSL = null;
		String database = "cc601bd";
		String location = "";
		String oracleCluster = null;
		String dbDriver = null;
		String oracleRacOrScan = null;
		
		String db2DriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\db2_v92_drivers\\";
		String db2DriverFilename = "db2jcc.jar";
		String db2DriverLicenseFileName = "db2jcc_license_cu.jar";
		
		// A local driver folder, when it exists, replaces the default path; both jars are then
		// joined with a comma into the format `addDriverToClasspath` splits.
		File driverLoc = new File("C:\\jdbc_drivers\\db2\\");
		if ( driverLoc.exists() ) {
			db2DriversLocation = "C:\\jdbc_drivers\\db2\\";
		}
		dbDriver = db2DriversLocation + db2DriverFilename + "," + db2DriversLocation + db2DriverLicenseFileName;
		
		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker (dbType, dbHostName,
			 dbPort,  dbUser,  dbPassword, dbSSL,
			 database, location,  oracleCluster, dbDriver, oracleRacOrScan);
		try {
			// A null proxy makes `init` keep the constructor values, so only classpath setup and
			// the connection attempt run.
			ccInsDbConnChecker.install(null);
		} catch (InstallException e) {
			e.printStackTrace();
		}
	}

}
