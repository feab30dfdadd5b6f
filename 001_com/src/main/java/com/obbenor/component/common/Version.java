/*
 * Supplies fixed version strings and joins them into display forms.
 */
package com.obbenor.component.common;

public class Version {

	private static final String minorVersion = "05";
	private static final String majorVersion = "1.0";
	private static final String buildNumber = "August 30 2004 12:52";
	
	public static String getBuildNum() {
		return buildNumber;
	}

	public static String getMajorVersion() {
		return majorVersion;
	}
	
	public static String getMinorVersion() {
		return minorVersion;
	}
	
	public static String getVersion() {
	    String version = null;
        
        // Joins major and minor with a dot, so "1.0" and "05" give "1.0.05".
        version = getMajorVersion() + "." + getMinorVersion();

	    return version;
	}

	public static String getFullVersion() {
		// Appends " - build " and the build string to getVersion's result.
		return getVersion() + " - build " + buildNumber;
	}

}
