/*
 * Answers whether a database type string names one particular database, by comparing it with a
 * constant from JDBCConstants. Every method returns false for null input. Otherwise it upper-cases
 * both the input and the constant before comparing them.
 */
package com.obbenor.scc.agent.services.jdbc;

public class JDBCUtil
{

  public static boolean isDB2(String dbType)
  {
    if(null == dbType)
      return false;
    // Upper-casing both sides makes the match case-insensitive, so "oracle", "Oracle" and "ORACLE"
    // all give the same result.
    String lDbType = dbType.toUpperCase();
    if(lDbType.equals(JDBCConstants.DB2.toUpperCase()))
      return true;
    return false;
  }

  public static boolean isDB2zOS(String dbType) {
    if(null == dbType)
      return false;
    String lDbType = dbType.toUpperCase();
    if(lDbType.equals(JDBCConstants.DB2_OS390.toUpperCase()))
      return true;
    return false;
  }

  public static boolean isMSSQL(String dbType) {
    if(null == dbType)
      return false;
    String lDbType = dbType.toUpperCase();
    if(lDbType.equals(JDBCConstants.MSSQL.toUpperCase()))
      return true;
    return false;
  }

  public static boolean isMY_SQL(String dbType) {
    if(null == dbType)
      return false;
    String lDbType = dbType.toUpperCase();
    if(lDbType.equals(JDBCConstants.MY_SQL.toUpperCase()))
      return true;
    return false;
  }

  public static boolean isDerby(String dbType) {
    if(null == dbType)
      return false;
    String lDbType = dbType.toUpperCase();
    if(lDbType.equals(JDBCConstants.DERBY.toUpperCase()))
      return true;
    return false;
  }

  public static boolean isOracle(String dbType) {
    if(null == dbType)
      return false;
    String lDbType = dbType.toUpperCase();
    if(lDbType.equals(JDBCConstants.ORACLE.toUpperCase()))
        return true;
    return false;
  }
}
