package com.obbenor.scc.client.common.constants;

/**
 * Predefined constants for online content URLs
 */

public class URLConstants {
	
	/**
     * Online help website address
     */
	public static final String HELP_URL = "http://www.ibm.com/support/knowledgecenter/SS4Q96_6.1.1/landing/scc_welcome.html";
	
}
