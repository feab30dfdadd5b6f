/*
 * Holds one SQL parameter: its value, its position and its java.sql.Types code. getRawValue
 * returns the value's plain toString, while getFormattedValue renders it according to the type
 * code.
 */
package com.obbenor.scc.agent.services.jdbc;

import java.sql.Types;
import java.text.SimpleDateFormat;

public class SqlParmObject {

  private Object parmValue;
  private int parmPos;
  private int parmType;

  /**
   * Shared by all instances; every format call synchronizes on it because SimpleDateFormat is not
   * thread-safe.
   */
  private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

  public SqlParmObject(Object value, int pos, int type) {
    this.parmValue = value;
    this.parmPos = pos;
    this.parmType = type;
  }

  public int getParmPos() {
    return parmPos;
  }

  public int getParmType() {
    return parmType;
  }

  public Object getParmValue() {
    return parmValue;
  }

  public String getRawValue() {
    if (parmValue != null) {
      return parmValue.toString();
    } else {
      return null;
    }
  }

  /**
   * A value of the wrong class for its type code throws ClassCastException. The outer catch prints
   * a warning and null is returned.
   */
  public String getFormattedValue() {
    String value = null;
    if (parmValue != null) {
      try {
        // int = 4
        if (parmType == Types.INTEGER) {
          if (parmValue != null) {
            value = ((Integer) parmValue).toString();
          }
        }
        // long = -5
        else if (parmType == Types.BIGINT) {
          if (parmValue != null) {
            value = ((Long) parmValue).toString();
          }
        }
        // varchar = 12
        else if (parmType == Types.VARCHAR) {
          if (parmValue != null) {
            // VARCHAR text is wrapped in single quotes, so abc becomes 'abc'.
            value = "'" + parmValue.toString() + "'";
          }
        }
        // numeric = 2
        else if (parmType == Types.NUMERIC) {
          if (parmValue != null) {
            value = parmValue.toString();
          }
        }
        // date = 91
        else if (parmType == Types.DATE) {
          if (parmValue != null) {
            synchronized (sdf) {
              // Dates come out in year/month/day form with slashes.
              value = sdf.format(parmValue);
            }
          }
        }
        // type not handled
        else {
          try {
            value = parmValue.toString();
          } catch (Throwable t) {
          }
        }
      } catch (Throwable t) {
        System.out.println("Warn : SqlParmObject.getFormattedValue():"
            + t.getMessage());
      }
    } else if (value == null) {
      value = "null";
    }
    return value;
  }

  /**
   * Writes the string to standard output.
   */
  public static void p(String s) {
    System.out.println(s);
  }
}
