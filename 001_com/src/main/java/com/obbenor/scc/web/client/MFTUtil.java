/*
 * isNullOrEmpty returns true as soon as any argument is null or empty; with no arguments it
 * returns false.
 */
package com.obbenor.scc.web.client;

import org.apache.commons.lang.StringUtils;

public class MFTUtil {
    
    public static boolean isNullOrEmpty(String...values) {
        for(String v : values) {
            if (StringUtils.isEmpty(v)) return true;
        }
        return false;
    }
    
}
