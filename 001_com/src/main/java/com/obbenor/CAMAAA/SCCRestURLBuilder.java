/*
 * Builds absolute URLs for the SCC web client's REST endpoints by joining a scheme, host and port
 * read from installation properties with fixed paths. getURLPrefix picks https and the HTTPS port
 * when isSecure finds a nonzero numeric HTTPS port, and otherwise http and the HTTP port. main
 * prints the current-user URL and the JVM keystore and truststore properties.
 */
package com.obbenor.CAMAAA;

import com.obbenor.scc.agent.install.InstallationInfo;

/**
 * This a REST URL string builder tool for SCC CM AAA
 * 
 * @see {@link SCCRestURLBuilder#getCurrentUserURL()}
 */
public class SCCRestURLBuilder  
{
	public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String COLON = ":";
    public static final String SLASHES = "//";
    
    public static final String GET_CURRENT_USER_URI = "/sccwebclient/rest/user/current";
    public static final String GET_SCC_REPORT_USERS_URI = "/sccwebclient/rest/user/report";
    public static final String GET_SCC_REPORT_ROLES_URI = "/sccwebclient/rest/role/report";
    
    public static void main(String[] args) {
    	System.out.println(getCurrentUserURL());
    	System.out.println(System.getProperty("javax.net.ssl.keyStore"));
    	System.out.println(System.getProperty("javax.net.ssl.trustStore"));
    }
    
    public static String getCurrentUserURL()
    {
        return getURLPrefix() + GET_CURRENT_USER_URI;
    }
    
    public static String getSCCReportUsersURL()
    {
        return getURLPrefix() + GET_SCC_REPORT_USERS_URI;
    }
    
    public static String getSCCReportRolesURL()
    {
        return getURLPrefix() + GET_SCC_REPORT_ROLES_URI;
    }
        
    /**retreives the URL_PREFIX string that includes schema, host, http_port
     * 
     * @return a URL_PREFIX string, e.g., like; https://someHost:somePort
     */
    public static String getURLPrefix()  
    {
        String protocol = null;
        String sccWebPort = null;  
        // Scheme and port are chosen together, so they always match: an HTTPS port of "9443" gives
        // https with 9443.
        if(isSecure())
        {
            protocol = HTTPS;
            sccWebPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
        }
        else
        {
            protocol = HTTP;
            sccWebPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
        }

        String prefix = protocol + COLON + SLASHES + 
            InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME) + COLON + sccWebPort;
                      
        return prefix;
    }
    
    
    private static boolean isSecure() {
    	boolean isSecure = false;
    	String webHttpsPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);

    	// A port of "0" counts as not secure, just like a missing one.
    	if (webHttpsPort != null && !webHttpsPort.equals("0"))       
    	{ 
	    	try
	    	{
	        	// The parse only validates the port and its value is discarded; a non-number
	        	// throws, so isSecure stays false.
	        	Integer.parseInt(webHttpsPort);
	        	isSecure = true;
	    	}
	    	catch (Exception e)
	    	{
	    		//this is not a number
	    	}
    	}   	
    	return isSecure;
    }
}
