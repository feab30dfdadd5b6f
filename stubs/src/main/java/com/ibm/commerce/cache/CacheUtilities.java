// Stand-in for the com.ibm.commerce.cache metrics API's CacheUtilities (not served by any registry):
// quiet closing of JDBC resources and exception-safe toString.
package com.ibm.commerce.cache;

public class CacheUtilities {

    private CacheUtilities() {
    }

    /** Closes the statement, result set or connection, ignoring null and any failure. */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing left to do with it
            }
        }
    }

    /** The object's text, or null when it is null or its toString fails. */
    public static String safeToString(Object object) {
        try {
            return object == null ? null : object.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
