package com.obbenor.component.common.util;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * JDBC helpers.
 */
public class JdbcUtil {

  /**
   * Trims a column value; null stays null.
   */
  public static String safeTrim(String value) {
    return value == null ? null : value.trim();
  }

  /**
   * Closes the statement, ignoring null and any error.
   */
  public static void quietClose(Statement stmt) {
    if (stmt != null) {
      try {
        stmt.close();
      } catch (Exception e) {
        // closing is best effort
      }
    }
  }

  /**
   * Closes the result set, ignoring null and any error.
   */
  public static void quietClose(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
      } catch (Exception e) {
        // closing is best effort
      }
    }
  }
}
