/*
 * hexDump ignores its arguments and always returns the same fixed text.
 */
package com.obbenor.hadrian.common.util;

public class HexUtil {
    public static String hexDump(byte[] bs, int off, int len) {
        // NOT implemented
        return "Dump Suppressed";
    }
}
