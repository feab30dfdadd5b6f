// Stand-in for the com.ibm.saas framework's ObjectUtil (not served by any registry): null-safe equality.
package com.ibm.saas.core.util;

public class ObjectUtil {

    private ObjectUtil() {
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
