/*
 * Holds static version constants for the rule component; getVersion joins major and minor with a
 * dot.
 */
package com.obbenor.component.rule;

/**
 * The Rule component version.
 */
public class Version {
	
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
		return majorVersion + "." + minorVersion;
	}


	/**
	 * getFullVersion appends " - build " and the build stamp to that dotted version.
	 */
	public static String getFullVersion() {
		return getVersion() + " - build " + getBuildNum();
	}


	private static final String buildNumber = "Novemeber 08 2010 09:56";

	private static final String majorVersion = "5.3";

	private static final String minorVersion = "00";

}
