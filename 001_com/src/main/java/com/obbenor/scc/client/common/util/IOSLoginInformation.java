package com.obbenor.scc.client.common.util;

/**
 * OS Login informaion interface
 */
public interface IOSLoginInformation {
	/**
	 * These class names are loaded by reflection. Each also serves as the resource key that can
	 * override it, and a class absent from the running JRE is skipped.
	 */
	public final static String aixObjName = "com.ibm.security.auth.module.AIXSystem";
	public final static String aix64ObjName = "com.ibm.security.auth.module.AIX64System";
	public final static String ntObjName = "com.sun.security.auth.module.NTSystem";
	public final static String IBMntObjName = "com.ibm.security.auth.module.NTSystem";
	public final static String IBMnt64ObjName = "com.ibm.security.auth.module.Win64ActiveSystem";
	public final static String unixObjName = "com.sun.security.auth.module.UnixSystem";
	public final static String ibmLinuxObjName = "com.ibm.security.auth.module.LinuxSystem";
	public final static String solarisObjName = "com.sun.security.auth.module.SolarisSystem";

	/**
	 * Get the user name, domain (NT) and ID if available.
	 * @return The user information [name, domain, id]
	 */
	public String[] getPrincipal();
	
	/**
	 * A switch to identify success or failure of retrieving login info
	 * @return True for success, else false
	 */
	public boolean querySuccessfull();
	
	/**
	 * In AOSLoginInformation this stays null when the local host lookup failed.
	 */
	public String getHostAddress();
	
	public String getHostName();
}
