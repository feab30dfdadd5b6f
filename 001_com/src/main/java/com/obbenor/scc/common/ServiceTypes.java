/*
 * Maps a service type name to a numeric code held as a string, using a static table that is filled
 * once when the class loads.
 */
package com.obbenor.scc.common;

import java.util.HashMap;
import java.util.Map;

public class ServiceTypes {

    private static Map<String, String> serviceTypeLookup;
    
    static {
    	serviceTypeLookup = new HashMap<String, String>();
    	serviceTypeLookup.put("Control Center", "0");
    	serviceTypeLookup.put("Connect:Direct", "1");
    	serviceTypeLookup.put("Connect:Enterprise", "2");
    	serviceTypeLookup.put("Gentran Integration Suite", "3");
    	// "GIS" and "Gentran Integration Suite" share code 3, so the map cannot be inverted
    	// without losing one of the names.
    	serviceTypeLookup.put("GIS", "3");
    	serviceTypeLookup.put("FTP", "4");
    	serviceTypeLookup.put("Connect:Express", "5");
    	serviceTypeLookup.put("IBM QuickFile", "6");
    	serviceTypeLookup.put("MQ MFT", "7");
    	serviceTypeLookup.put("SSP", "8");
    }
    
    /**
     * Returns null for any name not in the table, and matching is case-sensitive because a plain
     * HashMap is used.
     */
    public static String get(String nodeType) {
		return serviceTypeLookup.get(nodeType);
	}
	

}
