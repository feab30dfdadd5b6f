package com.obbenor.scc.common;

public class Constants {

	// These constants identify the domains that appear to the left of the colon in an object name
	public static final String AGENT_SERVICE_DOMAIN_NAME = "Agent:";
	public static final String SYSTEM_SERVICES_DOMAIN_NAME = "System:";
	public static final String JMX_SERVICES_DOMAIN_NAME = "JMX:";
	public static final String NODE_SERVICES_DOMAIN_NAME = "NodeServices:";

	/**
	 * Values for the system property named by NIST_MODE.
	 */
	public static final String NIST_STRICT = "strict";
	public static final String NIST_OFF = "off";
	public static final String NIST_TRANSITION = "transition";
	public static final String NIST_MODE = "com.ibm.jsse2.sp800-131";
	public static final String DEFAULT_SECURE_PROTOCOL = "com.ibm.jsse2.overrideDefaultProtocol";
	public static final String WEBSERVER_SECURE_PROTOCOL = "WEBSERVER_SECURE_PROTOCOL";
	public static final String SEAS_SECURE_PROTOCOL = "SEAS_SECURE_PROTOCOL";
	public static final String SEAS_CIPHER_SUITES = "SEAS_CIPHER_SUITES";
	public static final String HTTPS_CIPHER_SUITES = "https.cipherSuites";

	// JMX ObjectNames of the RuleEngine Service and SLAManager Service
	public static final String RULE_ENGINE_SERVICE = "System:Service=RuleEngine";
	/**
	 * Both service names use the System: domain above.
	 */
	public static final String SLA_MANAGER_SERVICE = "System:Service=SLAManager";
	
	/**
	 * Read once when the class loads, so later changes to these properties are not seen here.
	 */
	public static final String FILE_SEP = System.getProperty("file.separator");
	public static final String LINE_SEP = System.getProperty("line.separator");
}
