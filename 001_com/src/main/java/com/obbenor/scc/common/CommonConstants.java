package com.obbenor.scc.common;

/**
 * Defines a common set of strings for the various server types, so that we are consistent between agent, data
 * collector, and elsewhere.
 */
public interface CommonConstants {
	/**
	 * These codes are the values CommonAgent.getNodeTypeAbbr returns for type codes "0" to "8", so
	 * changing one changes what callers receive there.
	 */
	public static final String CONTROL_CENTER = "CC";
	public static final String CONNECT_DIRECT = "CD";
	public static final String CONNECT_ENTERPRISE = "CE";
	public static final String CONNECT_EXPRESS = "CX";
	public static final String GIS = "GIS";
	public static final String FTP = "FTP";
	public static final String ANY = "ANY";
	public static final String SI = "SI";
	public static final String FILE_AGENT = "FILE_AGENT";
	public static final String ADHOC = "ADHOC";
	public static final String SSP = "SSP";
	public static final String MQMFT = "MQMFT";
	public static final String OSA = "OSA";
}
