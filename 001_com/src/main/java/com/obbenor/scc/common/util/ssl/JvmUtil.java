/*
 * Classifies a JVM vendor string by case-insensitive substring tests, one per vendor constant, and
 * builds the path to the cacerts trust store under java.home.
 */
package com.obbenor.scc.common.util.ssl;

import java.io.File;

/**
 * Utility class to extract information about the JVM.
 *
 */

public class JvmUtil {
	public static final String SUN = "SUN";
	public static final String ORA = "ORA";
	public static final String IBM = "IBM";
	/**
	 * Matched as a substring of the uppercased vendor string, like the other three constants.
	 */
	public static final String HP = "HEW";

	public static boolean isSunJvm(String jvmVendor){
		boolean isSun = false;
		if (null != jvmVendor){
			// Uppercasing first makes the test case-insensitive, so "Sun Microsystems Inc."
			// matches; a null vendor gives false.
			if (jvmVendor.toUpperCase().indexOf(SUN) >= 0){
				isSun = true;
			}
		}
		return isSun;
	}
	
	public static boolean isOracleJvm(String jvmVendor){
		boolean isOra = false;
		if (null != jvmVendor){
			if (jvmVendor.toUpperCase().indexOf(ORA) >= 0){
				isOra = true;
			}
		}
		return isOra;
	}
	
	public static boolean isIBMJvm(String jvmVendor){
		boolean isIBM = false;
		if (null != jvmVendor){
			if (jvmVendor.toUpperCase().indexOf(IBM) >= 0){
				isIBM = true;
			}
		}
		return isIBM;
	}

	public static boolean isHPJvm(String jvmVendor){
		boolean isHP = false;
		if (null != jvmVendor){
			if (jvmVendor.toUpperCase().indexOf(HP) >= 0){
				isHP = true;
			}
		}
		return isHP;
	}
	
	/**
	 * @return the value of the system property "java.home"
	 */
	public static String getJrePath(){
		String jrePath = null;
		jrePath = System.getProperty("java.home");
		return jrePath;
	}
	
	public static String getPathToCaCerts(){
		String pathToCaCerts = null;
		pathToCaCerts = getJrePath();
		// If java.home is unset, getJrePath returns null and the string concatenation yields a
		// path beginning with "null".
		pathToCaCerts = pathToCaCerts + File.separator +
			"lib" + File.separator + "security" + File.separator +
			"cacerts";
		return pathToCaCerts;
	}

	public static void main(String[] args){
		System.out.println("getPathToCaCerts() = " + getPathToCaCerts());
	}
}
