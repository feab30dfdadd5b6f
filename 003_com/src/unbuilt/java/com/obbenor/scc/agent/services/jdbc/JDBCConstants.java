/*
 * Holds fixed names for the JDBC layer: driver jar file names, driver class names, database type
 * labels, default ports, separators and configuration file names. When the class is first
 * initialized, a static initializer copies some of them into two shared lists: ALL_JDBC_DRIVERS
 * for class names and ALL_JDBC_DRIVER_FILES for jar names. Nothing here opens a connection; other
 * code reads these values.
 */
package com.obbenor.scc.agent.services.jdbc;

import java.util.ArrayList;

public class JDBCConstants {

	/**
	 * Jar file names compared as plain strings; each of these is also added to
	 * ALL_JDBC_DRIVER_FILES below.
	 */
	public static final String OJDBC5_JAR = "ojdbc5.jar";
	public static final String OJDBC6_JAR = "ojdbc6.jar";
	public static final String OJDBC7_JAR = "ojdbc7.jar";
	public static final String OJDBC8_JAR = "ojdbc8.jar";
	public static final String MSSQL_JDBC_3_0_DRIVER_FILE = "sqljdbc.jar";
	public static final String MSSQ_JDBC_4_0_DRIVER_FILE = "sqljdbc4.jar";
	public static final String MSSQ_JDBC_4_1_DRIVER_FILE = "sqljdbc41.jar";
	public static final String MSSQ_JDBC_4_2_DRIVER_FILE = "sqljdbc42.jar";
	public static final String MSSQ_JDBC_6_2_DRIVER_FILE_J7 = "mssql-jdbc-6.2.2.jre7.jar";
	public static final String MSSQ_JDBC_6_2_DRIVER_FILE_J8 = "mssql-jdbc-6.2.2.jre8.jar";
	public static final String MSSQ_JDBC_6_4_DRIVER_FILE_J7 = "mssql-jdbc-6.4.0.jre7.jar";
	public static final String MSSQ_JDBC_6_4_DRIVER_FILE_J8 = "mssql-jdbc-6.4.0.jre8.jar";
	public static final String MSSQ_JDBC_6_4_DRIVER_FILE_J9 = "mssql-jdbc-6.4.0.jre9.jar";
	public static final String MSSQ_JDBC_7_0_DRIVER_FILE_J8 = "mssql-jdbc-7.0.0.jre8.jar";
	public static final String MSSQ_JDBC_7_0_DRIVER_FILE_J10 = "mssql-jdbc-7.0.0.jre10.jar";
	public static final String MSSQ_JDBC_7_2_DRIVER_FILE_J8 = "mssql-jdbc-7.2.2.jre8.jar";
	public static final String MSSQ_JDBC_7_2_DRIVER_FILE_J10 = "mssql-jdbc-7.2.2.jre11.jar";
	public static final String MSSQ_JDBC_7_4_DRIVER_FILE_J8 = "mssql-jdbc-7.4.1.jre8.jar";
	public static final String MSSQ_JDBC_7_4_DRIVER_FILE_J11 = "mssql-jdbc-7.4.1.jre11.jar";
	public static final String MSSQ_JDBC_7_4_DRIVER_FILE_J12 = "mssql-jdbc-7.4.1.jre12.jar";
	public static final String MY_SQL_DRIVER_JAR = "mysql-connector-java-2.0.14-bin.jar";
	public static final String DERBY_DB_DRIVER_JAR = "derbyclient.jar";
	public static final String DB2JCC_V3_JAR = "db2jcc.jar";
	public static final String DB2JCC_V4_JAR = "db2jcc4.jar";

	/**
	 * Not final, unlike most fields here, so callers read the current value at run time rather
	 * than a copy compiled into them, and any code can reassign it.
	 */
	public static String JDBC_CONFIG_FILE = "JDBCService.xml";
	public static String JDBC_STAGING_CONFIG_FILE = "JDBCStagingService.xml";
	public static String DB_TYPE_DERBY = "Derby";

	/**
	 * MYSQL_DRIVER and DEBY_DRIVER are defined here but left out of ALL_JDBC_DRIVERS.
	 */
	public static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";
	public static final String ORALCE_DRIVER = "oracle.jdbc.OracleDriver";
	/**
	 * The wrapper class names sit beside the plain driver for three families, and both forms go
	 * into ALL_JDBC_DRIVERS.
	 */
	public static final String WRAPPED_ORALCE_DRIVER = "com.ibm.issw.jdbc.wrappers.WrappedOracleDriver";
	public static final String MSSQL_JDBC_4_X_DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public static final String WRAPPED_MSSQL_JDBC_4_X_DRIVER_CLASS_NAME = "com.ibm.issw.jdbc.wrappers.WrappedSQLServerDriver";
	public static final String DB2_UDB_DRIVER = "com.ibm.db2.jcc.DB2Driver";
	public static final String WRAPPED_DB2_UDB_DRIVER = "com.ibm.issw.jdbc.wrappers.WrappedDB2Driver";
	public static final String DEBY_DRIVER = "org.apache.derby.jdbc.ClientDriver";

	/**
	 * Public, mutable and filled once by the static block in insertion order; ArrayList adds no
	 * locking, and any later change is shared by every user of the class.
	 */
	public static ArrayList<String> ALL_JDBC_DRIVERS = new ArrayList<String>();
	public static ArrayList<String> ALL_JDBC_DRIVER_FILES = new ArrayList<String>();
	
	/**
	 * Type labels, also not final; DERBY and DB_TYPE_DERBY hold the same text.
	 */
	public static String MY_SQL = "MySQL";
	public static String ORACLE = "Oracle";
	public static String DB2 = "DB2";
	public static String MSSQL = "MSSQL";
	public static String DB2_OS390 = "DB2zOS";
	public static String DERBY = "Derby";

	/**
	 * Ports are kept as strings, not numbers; the Oracle type has separate plain and SSL defaults.
	 */
	public static final String DEFAULT_PORT_MSSQL = "1433";
	public static final String DEFAULT_PORT_DB2 = "50000";
	public static final String DEFAULT_SSL_PORT_ORACLE = "2484";
	public static final String DEFAULT_PORT_ORACLE = "1521";

	public static final String HOSTNAME_SEP = ";";
	/**
	 * The source literal escapes one backslash, so the value is a single character.
	 */
	public static final String BACK_SLASH_SEP = "\\";
	
	public static final String FAILOVER = "FAILOVER";
	
	/**
	 * Runs once when the class is initialized, after the field initializers above, so the lists
	 * are full before outside code can read them. A new driver needs both a constant and an add
	 * call here.
	 */
	static
	{
		// Six class names: a plain and a wrapped driver for each of three families.
		ALL_JDBC_DRIVERS.add(JDBCConstants.ORALCE_DRIVER);
		ALL_JDBC_DRIVERS.add(JDBCConstants.WRAPPED_ORALCE_DRIVER);
		ALL_JDBC_DRIVERS.add(JDBCConstants.MSSQL_JDBC_4_X_DRIVER_CLASS_NAME);
		ALL_JDBC_DRIVERS.add(JDBCConstants.WRAPPED_MSSQL_JDBC_4_X_DRIVER_CLASS_NAME);
		ALL_JDBC_DRIVERS.add(JDBCConstants.DB2_UDB_DRIVER);
		ALL_JDBC_DRIVERS.add(JDBCConstants.WRAPPED_DB2_UDB_DRIVER);
		
		// All 24 jar constants in declaration order, then two license jars with no constant of
		// their own, giving 26 entries.
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.OJDBC5_JAR);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.OJDBC6_JAR);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.OJDBC7_JAR);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.OJDBC8_JAR);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQL_JDBC_3_0_DRIVER_FILE);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_4_0_DRIVER_FILE);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_4_1_DRIVER_FILE);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_4_2_DRIVER_FILE);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_6_2_DRIVER_FILE_J7);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_6_2_DRIVER_FILE_J8);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_6_4_DRIVER_FILE_J7);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_6_4_DRIVER_FILE_J8);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_6_4_DRIVER_FILE_J9);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_7_0_DRIVER_FILE_J8);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_7_0_DRIVER_FILE_J10);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_7_2_DRIVER_FILE_J8);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_7_2_DRIVER_FILE_J10);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_7_4_DRIVER_FILE_J8);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_7_4_DRIVER_FILE_J11);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MSSQ_JDBC_7_4_DRIVER_FILE_J12);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.MY_SQL_DRIVER_JAR);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.DERBY_DB_DRIVER_JAR);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.DB2JCC_V3_JAR);
		ALL_JDBC_DRIVER_FILES.add(JDBCConstants.DB2JCC_V4_JAR);
		ALL_JDBC_DRIVER_FILES.add("db2jcc_license_cisuz.jar");
		ALL_JDBC_DRIVER_FILES.add("db2jcc_license_cu.jar");
	}
}
