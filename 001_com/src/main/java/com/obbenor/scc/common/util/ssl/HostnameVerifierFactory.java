package com.obbenor.scc.common.util.ssl;

import javax.net.ssl.HttpsURLConnection;

/**
 *  Factory for registering the Hostname Verifier in the JVM.
 */
public class HostnameVerifierFactory {
	/**
	 * Install Hostname Verifier.
	 * 
	 * @param jvmVendor the vendor string from the JVM
	 */
	public static void install(String jvmVendor){
		// Vendor checks are substring matches tried in order, so the first match wins. A null or
		// unmatched vendor throws.
		if (JvmUtil.isSunJvm(jvmVendor)){
			installSunHostnameVerifier();
		}
		else if (JvmUtil.isOracleJvm(jvmVendor)){
			installSunHostnameVerifier();
		}
		else if (JvmUtil.isIBMJvm(jvmVendor)){
			installIBMHostnameVerifier();
		}
		else if (JvmUtil.isHPJvm(jvmVendor)){
			installSunHostnameVerifier();
		}
		else{
			throw new RuntimeException("HostnameVerifierFactory.Unknow JVM Vendor");
		}
	}
	
	/**
	 * Install Hostname Verifier for the vendor of the running JVM.
	 */
	public static void install(){
		System.out.println("Registering hostname verifier ...");
		String jvmVendor = System.getProperty("java.vendor");
		install(jvmVendor);
	}
	
	/**
	 * Install Sun HostnameVerifier.
	 */
	public static void installSunHostnameVerifier(){
		// Replaces the JVM-wide default verifier for all later HttpsURLConnection instances.
		HttpsURLConnection.setDefaultHostnameVerifier (new JavaHostnameVerifier());
	}

	/**
	 * Install IBM HostnameVerifier.
	 */
	public static void installIBMHostnameVerifier(){
		// Uses the same verifier class as the Sun branch.
		HttpsURLConnection.setDefaultHostnameVerifier (new JavaHostnameVerifier());
	}

	public static void main(String[] args){
		System.out.println("isSunJvm() = " + JvmUtil.isSunJvm(System.getProperty("java.vendor")));
	}
}
