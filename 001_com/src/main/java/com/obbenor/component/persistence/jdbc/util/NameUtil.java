/*
 * Derives lowercase, underscore-separated database column names from JavaBean property names. When
 * a name is longer than the limit, vowels are dropped from the right, and the name is cut as a
 * last resort. dbColumnNames applies this to every readable property of a bean and prints each
 * mapping to standard output.
 */
package com.obbenor.component.persistence.jdbc.util;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public final class NameUtil
{
  private NameUtil() {}


  public static Map dbColumnNames(Object bean, int maxLength)
    throws NoSuchMethodException,
           InvocationTargetException,
           IllegalAccessException
  {
    // The describe map holds property values; the loop overwrites each value with the column name
    // and leaves the keys alone. Only existing keys are replaced, so the iterator stays valid. The
    // bean's class property is removed first so it gets no column.
    Map columns = PropertyUtils.describe(bean);
    columns.remove("class");
    Iterator itor = columns.keySet().iterator();
    while ( itor.hasNext() )
    {
      String key = (String)itor.next();
      String column = dbColumnName(key, maxLength);
      columns.put(key, column);
      System.out.println(key + "=" + column);
    }
    return columns;
  }


  public static String dbColumnName(String name, int maxLength)
  {
    // Split camel case words with underscores and force everything lowercase.
    String columnName = name.replaceAll("([A-Z]+)([A-Z])([^A-Z])", "$1_$2$3");
    // An underscore is put before each run of capitals or dollar signs that follows something
    // other than a capital or an underscore. Runs already split by the step above are not split
    // twice.
    columnName = columnName.replaceAll("([^A-Z_])([$A-Z]+)", "$1_$2");
    columnName = columnName.toLowerCase();

    if ( columnName.length() > maxLength )
      columnName = devowel(columnName, maxLength);

    return columnName;
  }


  public static String devowel(String columnName, int maxLength)
  {
    // The name is reversed so that replaceFirst works from the original end. A vowel is removed
    // only when a non-underscore character follows it in the reversed text, so vowels that start a
    // word are kept. For example, "user_name" with a limit of 7 reverses to "eman_resu", then
    // becomes "man_resu", then "mn_resu", which is "user_nm" once reversed back.
    String emanNmuloc = reverse(columnName);
    while ( emanNmuloc.length() > maxLength )
    {
      int len = emanNmuloc.length();
      // Remove leftmost vowel.
      emanNmuloc = emanNmuloc.replaceFirst("([aeiou])([^_])", "$2");
      if ( emanNmuloc.length() == len )
      {
        // None left to remove, keep the right most.
        int beg = len - maxLength;
        int end = len;
        emanNmuloc = emanNmuloc.substring(beg, end);
        emanNmuloc = emanNmuloc.replaceFirst("^_", "");
        break;
      }
    }
    columnName = reverse(emanNmuloc);
    return columnName;
  }


  public static String reverse(String str)
  {
    return new StringBuffer(str).reverse().toString();
  }
}
