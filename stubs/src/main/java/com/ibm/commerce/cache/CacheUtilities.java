/*
 * Stand-in for com.ibm.commerce.cache.CacheUtilities of the IBM metrics/cache library, which no
 * public registry serves. Only the members the project calls, written from those calls.
 */
package com.ibm.commerce.cache;

/**
 * Small null-safe helpers.
 */
public class CacheUtilities {

  /** The object's toString(), or null for null or when toString() throws. */
  public static String safeToString(Object object) {
    if (object == null) {
      return null;
    }
    try {
      return object.toString();
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** Closes the resource (statement, result set, stream), ignoring null and any error. */
  public static void closeQuietly(AutoCloseable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception e) {
        // closing is best effort
      }
    }
  }
}
