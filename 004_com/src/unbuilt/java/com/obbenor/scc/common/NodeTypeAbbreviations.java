/*
 * Groups nine public string constants, short codes for kinds of node, so other code can compare
 * against these names instead of repeating the literals.
 */
package com.obbenor.scc.common;

public class NodeTypeAbbreviations {

	public static final String CONTROL_CENTER = "CC";
	public static final String CONNECT_DIRECT = "CD";
	public static final String CONNECT_ENTERPRISE = "CE";
	public static final String GIS = "GIS";
	public static final String FTP = "FTP";
	public static final String ANY = "ANY";
	public static final String SI = "SI";
	public static final String FILE_AGENT = "FILE_AGENT";
	public static final String CONNECT_EXPRESS = "CX";
}
