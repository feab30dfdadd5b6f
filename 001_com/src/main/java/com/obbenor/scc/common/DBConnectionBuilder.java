package com.obbenor.scc.common;

import com.obbenor.scc.agent.services.jdbc.DBConn;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * Holds connection settings for a subclass to open a connection with. Failures are recorded in
 * errorMessage and sqlErrorCode instead of being thrown. Server and driver version details are
 * read lazily from the open connection.
 */
public abstract class DBConnectionBuilder {
	


	protected String dbType;
	protected String dbHost;
	protected String dbPort;
	protected String dbUser;
	protected String dbPass;
	protected String dbName;
	protected String dbLoc;
	protected String dbSSL;
	protected String oracleRacOrScan;

	protected String driverName;
	protected String errorMessage;
	protected int sqlErrorCode;
	
	protected boolean isOracleSCAN = false;
	
	public static final String FILE_SEP = System.getProperty("file.separator");
	public static final String LINE_SEP = System.getProperty("line.separator");
	
	protected boolean metaDataInitDone = false;

	protected Connection connection = null;
	String dbVersion = null;
	String dbMajorVersion = null;
	String dbMinorVersion = null;
	String driverMajorVersion = null;
	String driverMinorVersion = null;
	String driverVersion = null;
	/**
	 * These start empty and are replaced by whatever the DBConn checks return, which may be null.
	 */
	String driverWarningMsg = "";
	String serverWarningMsg = "";
	String dbPreReqCheckMsg = "";
	
	
	public DBConnectionBuilder(String aDbType,
			String aDbHost, 
			String aDbPort, 
			String aDbUser, 
			String aDbPass, 
			String aDbName,
			String aDbLoc,
            String aDbSSL,
			String aDriverName,
			String aOracleRacOrScan) {
		
		dbType = aDbType;
		dbHost = aDbHost;
		dbPort = aDbPort;
		dbUser = aDbUser;
		dbPass = aDbPass;
		dbName = aDbName;
		dbLoc = aDbLoc;
		dbSSL = aDbSSL;
		driverName = aDriverName;
		oracleRacOrScan = aOracleRacOrScan;

	}

	
	/**
	 * 
	 * Return the DB connection as determined by getConnection()
	 * 
	 */
	public abstract Connection getConnection();
	
	
	/**
	 * 
	 * Close the DB connection 
	 * 
	 */
	public void closeConnection() {

		// The field is not cleared after closing, and close failures are only printed.
		if (connection != null) {
			try {
				connection.close();
			} catch (Throwable t) {
				t.printStackTrace();
                p(t);
			}
		}
		
	}


	//============================================
	// Accessors
	//============================================
	/**
	 * Gets the Database connection type.
	 * @return the dbType Database connection type
	 */
	public String getDbType() {
		return dbType;
	}
	
	/**
	 * Sets the Database connection type
	 * @param aDbType the dbType to set
	 */
	public void setDbType(String aDbType) {
		this.dbType = aDbType;
	}
	
	/**
	 * Gets the Database connection host
	 * @return the dbHost Database connection host
	 */
	public String getDbHost() {
		return dbHost;
	}
	
	/**
	 * Sets the Database connection host
	 * @param aDbHost Database connection host
	 */
	public void setDbHost(String aDbHost) {
		this.dbHost = aDbHost;
	}
	
	/**
	 * Gets the Database connection port
	 * @return the dbPort Database connection port
	 */
	public String getDbPort() {
		return dbPort;
	}
	
	/**
	 * Sets the IP Port for DB connection
	 * @param aDbPort the dbPort to set
	 */
	public void setDbPort(String aDbPort) {
		this.dbPort = aDbPort;
	}
	
	/**
	 * Gets the Database connection user
	 * @return the dbUser Database connection user
	 */
	public String getDbUser() {
		return dbUser;
	}
	
	/**
	 * Sets the Database connection user
	 * @param aDbUser the dbUser to set
	 */
	public void setDbUser(String aDbUser) {
		this.dbUser = aDbUser;
	}
	
	/**
	 * Gets the Database connection password
	 * @return the dbPass Database connection password
	 */
	public String getDbPass() {
		return dbPass;
	}
	
	/**
	 * Sets the Database connection password
	 * @param aDbPass the dbPass to set
	 */
	public void setDbPass(String aDbPass) {
		this.dbPass = aDbPass;
	}
	
	/**
	 * Gets the Database connection name
	 * @return the dbName Database connection name
	 */
	public String getDbName() {
		return dbName;
	}
	
	/**
	 * Sets the Database connection name
	 * @param aDbName the dbName to set
	 */
	public void setDbName(String aDbName) {
		this.dbName = aDbName;
	}
	
	public String getDbLoc() {
		return dbLoc;
	}
	
	public void setDbLoc(String aDbLoc) {
		this.dbLoc = aDbLoc;
	}
	
	public String getDbSSL() {
		return dbSSL;
	}
	
	public void setDbSSL(String aDbSSL) {
		this.dbSSL = aDbSSL;
	}
	
	/**
	 * Gets the Database connection driver name
	 * @return the driverName Database connection driver name
	 */
	public String getDriverName() {
		return driverName;
	}
	
	/**
	 * Sets the Database connection driver name
	 * @param aDriverName the driverName to set
	 */
	public void setDriverName(String aDriverName) {
		this.driverName = aDriverName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getSqlErrorCode() {
		return sqlErrorCode;
	}

	public void setSqlErrorCode(int sqlErrorCode) {
		this.sqlErrorCode = sqlErrorCode;
	}

	public String getOracleRacOrScan() {
		return oracleRacOrScan;
	}

	
	public boolean isOracleSCAN() {
		return isOracleSCAN;
	}

	public void setOracleSCAN(boolean isOracleSCAN) {
		this.isOracleSCAN = isOracleSCAN;
	}

	

	/**
	 * Before any failure this gives "SQL Error Code : 0" and "Error Message  : null".
	 */
	public String getErrorInfo() {
		StringBuffer buf = new StringBuffer();
		
		buf.append("SQL Error Code : " + this.getSqlErrorCode() + LINE_SEP);
		buf.append("Error Message  : " + this.getErrorMessage() + LINE_SEP);
		
		return (buf.toString());
	}


	/**
	 * Communication methods with DB 
	 **/

	private void init(){
		// The flag is set even when getDBInfo had no connection or failed, so the version getters
		// keep returning null until getConnection clears it.
		if(!this.metaDataInitDone ){
			getDBInfo();
		}
		this.metaDataInitDone =true;
	}

	public String getDBInfo(){
		StringBuffer buf = new StringBuffer();

		// A null connection gives only this text and leaves every version field unchanged.
		if(connection==null){
			buf.append("Connection is null");    		
		}else{
			try {
				DatabaseMetaData dbData = connection.getMetaData();
				if(dbData!=null){
					// Each version value keeps a trailing line separator so the report reads one
					// item per line; the getters return these strings with the separator included.
					this.dbVersion = dbData.getDatabaseProductVersion()+LINE_SEP;
					this.dbMajorVersion = dbData.getDatabaseMajorVersion()+""+LINE_SEP;
					this.dbMinorVersion = dbData.getDatabaseMinorVersion()+""+LINE_SEP;
					this.driverMajorVersion = dbData.getDriverMajorVersion()+""+LINE_SEP;
					this.driverMinorVersion = dbData.getDriverMinorVersion()+""+LINE_SEP;
					this.driverVersion = dbData.getDriverVersion()+LINE_SEP;


					// Scans every registered driver, not only the one in use, and stops at the
					// first that yields a warning; if none does, the last check's result, possibly
					// null, remains.
					Enumeration<Driver> drivers =   DriverManager.getDrivers();
					while(drivers.hasMoreElements()){
						Driver driver = drivers.nextElement();
						String className = driver.getClass().getName()+"";
                        String majVer = driver.getMajorVersion()+"";
						String minVer = driver.getMinorVersion()+"";

						// check the driver version with minimum supported version
						p("JDBC Driver class Name ="+className);
						p("JDBC Driver majVer ="+majVer);
						p("JDBC Driver minVer ="+minVer);
						driverWarningMsg = DBConn.getJDBCDriverWarningMessage(className , majVer, minVer);		
						if(null != driverWarningMsg){
							break;
						}
					}
					buf.append("Database Version:" + this.dbVersion);
					buf.append("Database Major Version:" + this.dbMajorVersion);
					buf.append("Database Minor Version:" + this.dbMinorVersion);
					buf.append("Database Driver Version:" + this.driverVersion);
					buf.append("Database Driver Major Version:" + this.driverMajorVersion);
					buf.append("Database Driver Minor Version:" +  this.driverMinorVersion);

					// check if db server type, version is supported

					p("DB Server type  ="+dbType);
					p("DB Server majVer ="+this.dbMajorVersion);
					p("DB Server  minVer ="+this.dbMinorVersion);
					// The checks get the raw version numbers, not the separator-suffixed fields
					// above.
					serverWarningMsg = DBConn.getDbWarningMsg(dbData.getDatabaseMajorVersion()+"",dbData.getDatabaseMinorVersion()+"",dbType);
					dbPreReqCheckMsg = DBConn.doPreReqCheck(dbData.getDatabaseMajorVersion()+"",dbData.getDatabaseMinorVersion()+"",dbType,connection);


				}
			} catch (SQLException e) {
				// If Connection/Statement/Execution fails
				e.printStackTrace();
				// SQL failures are recorded instead of rethrown, so the returned report may be
				// partial or empty.
				this.sqlErrorCode = e.getErrorCode();
				this.errorMessage = e.getMessage();
			}
		}

		return (buf.toString());
	}

	/**
	 * @return the dbVersion
	 */
	public String getDbVersion() {
		// Each version getter triggers the one-time metadata read on first use.
		init();
		return dbVersion;
	}

	/**
	 * @return the dbMajorVersion
	 */
	public String getDbMajorVersion() {
		init();
		return dbMajorVersion;
	}

	/**
	 * @return the dbMinorVersion
	 */
	public String getDbMinorVersion() {
		init();
		return dbMinorVersion;
	}

	/**
	 * @return the driverMajorVersion
	 */
	public String getDriverMajorVersion() {
		init();
		return driverMajorVersion;
	}

	/**
	 * @return the driverMinorVersion
	 */
	public String getDriverMinorVersion() {
		init();
		return driverMinorVersion;
	}

	/**
	 * @return the driverVersion
	 */
	public String getDriverVersion() {
		init();
		return driverVersion;
	}
	
	public void p(String s) {
		System.out.println(s);		
	}
	public void p(Object s) {
		System.out.println(s);		
	}


	/**
	 * @return the serverWarningMsg
	 */
	public String getServerWarningMsg() {
		return serverWarningMsg;
	}

	public String getPreReqCheckMsg() {
		return dbPreReqCheckMsg;
	}

	/**
	 * @return the driverWarningMsg
	 */
	public String getDriverWarningMsg() {
		return driverWarningMsg;
	}
	

}
