package com.obbenor.cdbrowser.servlet;

import java.util.Hashtable;

/**
 * Helpers for the posted parameters of the browser's forms.
 */
public class CDUtils {
    private CDUtils() {
    }

    /** The parameter's value, or "" when the form did not post it. */
    public static String getHashString(Hashtable table, String key) {
        Object value = table.get(key);
        return value == null ? "" : value.toString();
    }
}
