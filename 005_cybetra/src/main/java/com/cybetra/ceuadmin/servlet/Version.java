package com.cybetra.ceuadmin.servlet;

/**
 * Build labels; each string already carries its own prefix for display.
 */
public class Version {
	
	//update this
	
	public static String buildvers = "Build Version: 2.4.01";	
	public static String buildnum = "Build Number: 20";
	//date format MMMMMMMMM dd, yyyy
	public static String buildtime = "Build Date: June 05, 2006";

}
