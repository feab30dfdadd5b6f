/*
 * Holds string constants for JDBC setup: driver jar file names, driver class names, service
 * configuration file names, database type labels, default ports and separators. A static block
 * fills two public lists from these: six driver class names, and eighteen jar file names. Two of
 * those jar names are written inline rather than declared as constants.
 */
package com.obbenor.scc.agent.services.jdbc;

import java.util.ArrayList;

/**
 * Define any static constants related to JDBCService.
 */
public class JDBCConstants {

    /**
     * Jar file names for the Oracle JDBC driver.
     */
    public static final String OJDBC5_JAR = "ojdbc5.jar";
    public static final String OJDBC6_JAR = "ojdbc6.jar";
    public static final String OJDBC7_JAR = "ojdbc7.jar";
    public static final String OJDBC8_JAR = "ojdbc8.jar";

    /**
     * SQL Server driver jar file names, one per driver release and Java runtime suffix.
     */
    public static final String MSSQ_JDBC_4_2_DRIVER_FILE = "sqljdbc42.jar";
    public static final String MSSQ_JDBC_6_2_DRIVER_FILE_J7 = "mssql-jdbc-6.2.2.jre7.jar";
    public static final String MSSQ_JDBC_6_2_DRIVER_FILE_J8 = "mssql-jdbc-6.2.2.jre8.jar";
    public static final String MSSQ_JDBC_6_4_DRIVER_FILE_J7 = "mssql-jdbc-6.4.0.jre7.jar";
    public static final String MSSQ_JDBC_6_4_DRIVER_FILE_J8 = "mssql-jdbc-6.4.0.jre8.jar";
    public static final String MSSQ_JDBC_6_4_DRIVER_FILE_J9 = "mssql-jdbc-6.4.0.jre9.jar";
    public static final String MSSQ_JDBC_7_0_DRIVER_FILE_J8 = "mssql-jdbc-7.0.0.jre8.jar";
    public static final String MSSQ_JDBC_7_0_DRIVER_FILE_J10 = "mssql-jdbc-7.0.0.jre10.jar";

    public static final String MY_SQL_DRIVER_JAR = "mysql-connector-java-2.0.14-bin.jar";
    public static final String DERBY_DB_DRIVER_JAR = "derbyclient.jar";

    public static final String DB2JCC_V3_JAR = "db2jcc.jar";
    public static final String DB2JCC_V4_JAR = "db2jcc4.jar";

    /**
     * Not final, unlike the jar names, so any code can assign new values to them.
     */
    public static String JDBC_CONFIG_FILE = "JDBCService.xml";
    public static String JDBC_STAGING_CONFIG_FILE = "JDBCStagingService.xml";

    public static String DB_TYPE_DERBY = "Derby";

    /**
     * Driver class names; each wrapped name sits in a separate wrappers package beside its plain
     * driver.
     */
    public static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";
    public static final String ORALCE_DRIVER = "oracle.jdbc.OracleDriver";
    public static final String WRAPPED_ORALCE_DRIVER = "com.ibm.issw.jdbc.wrappers.WrappedOracleDriver";
    public static final String MSSQL_JDBC_4_X_DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public static final String WRAPPED_MSSQL_JDBC_4_X_DRIVER_CLASS_NAME = "com.ibm.issw.jdbc.wrappers.WrappedSQLServerDriver";
    public static final String DB2_UDB_DRIVER = "com.ibm.db2.jcc.DB2Driver";
    public static final String WRAPPED_DB2_UDB_DRIVER = "com.ibm.issw.jdbc.wrappers.WrappedDB2Driver";
    public static final String DEBY_DRIVER = "org.apache.derby.jdbc.ClientDriver";

    /**
     * Public, mutable and filled only by the static block; it holds the Oracle, SQL Server and DB2
     * drivers with their wrapped forms, but not the MySQL or Derby driver class names.
     */
    public static ArrayList<String> ALL_JDBC_DRIVERS = new ArrayList<String>();

    public static ArrayList<String> ALL_JDBC_DRIVER_FILES = new ArrayList<String>();
    static {
        // Entries are added in pairs, each plain driver followed by its wrapped form.
        ALL_JDBC_DRIVERS.add(ORALCE_DRIVER);
        ALL_JDBC_DRIVERS.add(WRAPPED_ORALCE_DRIVER);
        ALL_JDBC_DRIVERS.add(MSSQL_JDBC_4_X_DRIVER_CLASS_NAME);
        ALL_JDBC_DRIVERS.add(WRAPPED_MSSQL_JDBC_4_X_DRIVER_CLASS_NAME);
        ALL_JDBC_DRIVERS.add(DB2_UDB_DRIVER);
        ALL_JDBC_DRIVERS.add(WRAPPED_DB2_UDB_DRIVER);
        // Adds every jar constant declared above, Oracle first, then SQL Server, MySQL, Derby and
        // DB2.
        ALL_JDBC_DRIVER_FILES.add(OJDBC5_JAR);
        ALL_JDBC_DRIVER_FILES.add(OJDBC6_JAR);
        ALL_JDBC_DRIVER_FILES.add(OJDBC7_JAR);
        ALL_JDBC_DRIVER_FILES.add(OJDBC8_JAR);
        ALL_JDBC_DRIVER_FILES.add(MSSQ_JDBC_4_2_DRIVER_FILE);
        ALL_JDBC_DRIVER_FILES.add(MSSQ_JDBC_6_2_DRIVER_FILE_J7);
        ALL_JDBC_DRIVER_FILES.add(MSSQ_JDBC_6_2_DRIVER_FILE_J8);
        ALL_JDBC_DRIVER_FILES.add(MSSQ_JDBC_6_4_DRIVER_FILE_J7);
        ALL_JDBC_DRIVER_FILES.add(MSSQ_JDBC_6_4_DRIVER_FILE_J8);
        ALL_JDBC_DRIVER_FILES.add(MSSQ_JDBC_6_4_DRIVER_FILE_J9);
        ALL_JDBC_DRIVER_FILES.add(MSSQ_JDBC_7_0_DRIVER_FILE_J8);
        ALL_JDBC_DRIVER_FILES.add(MSSQ_JDBC_7_0_DRIVER_FILE_J10);
        ALL_JDBC_DRIVER_FILES.add(MY_SQL_DRIVER_JAR);
        ALL_JDBC_DRIVER_FILES.add(DERBY_DB_DRIVER_JAR);
        ALL_JDBC_DRIVER_FILES.add(DB2JCC_V3_JAR);
        ALL_JDBC_DRIVER_FILES.add(DB2JCC_V4_JAR);
        // Two DB2 license jar names kept in the list with no constant of their own.
        ALL_JDBC_DRIVER_FILES.add("db2jcc_license_cisuz.jar");
        ALL_JDBC_DRIVER_FILES.add("db2jcc_license_cu.jar");
    }

    /**
     * Database type labels; DERBY holds the same value as DB_TYPE_DERBY.
     */
    public static String MY_SQL = "MySQL";
    public static String ORACLE = "Oracle";
    public static String DB2 = "DB2";
    public static String MSSQL = "MSSQL";
    public static String DB2_OS390 = "DB2zOS";
    public static String DERBY = "Derby";
    /**
     * Default ports kept as strings; Oracle has separate plain and SSL defaults.
     */
    public static final String DEFAULT_PORT_MSSQL = "1433";
    public static final String DEFAULT_PORT_DB2 = "50000";
    public static final String DEFAULT_SSL_PORT_ORACLE = "2484";
    public static final String DEFAULT_PORT_ORACLE = "1521";
    /**
     * Separator strings; BACK_SLASH_SEP is a single backslash character once the Java escape is
     * resolved.
     */
    public static final String HOSTNAME_SEP = ";";
    public static final String BACK_SLASH_SEP = "\\";
    public static final String FAILOVER = "FAILOVER";

}
