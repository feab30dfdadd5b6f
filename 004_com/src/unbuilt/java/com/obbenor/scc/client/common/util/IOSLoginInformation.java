package com.obbenor.scc.client.common.util;

/**
 * Class names of the platform login modules. AOSLoginInformation.getInstance repeats these names
 * as literals instead of using these fields, so a name changed here must also be changed there.
 */
public interface IOSLoginInformation {

	public static final String aixObjName = "com.ibm.security.auth.module.AIXSystem";
	public static final String aix64ObjName = "com.ibm.security.auth.module.AIX64System";
	public static final String ntObjName = "com.sun.security.auth.module.NTSystem";
	public static final String IBMntObjName = "com.ibm.security.auth.module.NTSystem";
	public static final String IBMnt64ObjName = "com.ibm.security.auth.module.Win64System";
	public static final String unixObjName = "com.sun.security.auth.module.UnixSystem";
	public static final String ibmLinuxObjName = "com.ibm.security.auth.module.LinuxSystem";
	public static final String solarisObjName = "com.sun.security.auth.module.SolarisSystem";

	/*
	 * Return the userid associated with the process running the application.
	 */
	public String[] getPrincipal();

	/*
	 * Return true if the class was processed successfully. If the class has
	 * not been loaded, this will return false. If the class wounderwent
	 * an error, this will return false.
	 */
	public boolean querySuccessfull();

	/**
	 * Method to return the IP address of the local host.
	 */
	public String getHostAddress();

	/**
	 * Method to return the hostname of the local host.
	 */
	public String getHostName();

}
