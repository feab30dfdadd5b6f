/*
 * Prints type information to standard output for inspection. The connection form reads the
 * driver's type-info result set and dumps it as a tab-separated table. The bean form lists each
 * property's name and Java type.
 */
package com.obbenor.component.persistence.jdbc.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public final class TypeUtil
{
  private TypeUtil() {}


  public static Map typeMap(Connection con)
    throws SQLException
  {
    DatabaseMetaData meta = con.getMetaData();

    Map map = new HashMap();
    // The result set is closed in the finally block, so it is released even when dumping it
    // throws.
    ResultSet rs = meta.getTypeInfo();
    try
    {
      dumpResultSet(rs);
    }
    finally
    {
      rs.close();
    }

    return map;
  }


  public static void typeMap(
    Object bean, Connection con)
    throws NoSuchMethodException,
           InvocationTargetException,
           IllegalAccessException
  {
    // Unlike NameUtil, this does not remove the class property, so it is printed along with the
    // others.
    PropertyDescriptor[] propDescs = PropertyUtils.getPropertyDescriptors(bean);
    for ( int i = 0; i < propDescs.length; ++i )
    {
      String name = propDescs[i].getName();
      String type = propDescs[i].getPropertyType().getName();  // java type
      System.out.println(name + ": " + type);
    }
  }


  /**
   * Prints a header of column names and then one line per row, with each value in double quotes
   * and a null value shown as "null". Each column is read through getString, whatever its SQL
   * type.
   */
  private static String dumpResultSet(ResultSet rs)
    throws SQLException
  {
    System.out.println("ResultSet begin");
    int n = rs.getMetaData().getColumnCount();
    int lastLen = 0;
    for ( int i = 1; i <= n; ++i )
    {
      // Two tabs follow a header name shorter than 8 characters and one tab follows a longer name.
      // This roughly lines the names up at 8-column tab stops. For example, "TYPE_NAME" (9
      // characters) gets one tab.
      if ( i != 1 )
        System.out.print(lastLen < 8 ? "\t\t" : "\t");
      String colName = rs.getMetaData().getColumnName(i);
      System.out.print(colName);
      lastLen = colName.length();
    }
    System.out.println();

    lastLen = 0;
    while ( rs.next() )
    {
      for ( int i = 1; i <= n; ++i )
      {
        if ( i != 1 )
          System.out.print("\t");
        String value = rs.getString(i);
        System.out.print("\"" + value + "\"");
        lastLen = value == null ? 4 : value.length();
      }
      System.out.println();
    }

    System.out.println("ResultSet done");
    return "";
  }
}
