/*
 * Holds string constants for server group XML: absolute XPath expressions rooted at the group
 * element, and bare element names for the same nodes.
 */
package com.obbenor.scc.agent.services.security;

public class ServerGroupAttributes {
	
	public static final String X_GROUP_ID = "/group/id";
	public static final String X_GROUP_NODES = "/group/nodes";
	public static final String X_GROUP_NODE = "/group/nodes/node";
	public static final String X_SERVICE_TYPE = "/group/serviceType";
	
	public static final String X_GROUPS_GROUP = "/group/serverGroups/serverGroup";
	public static final String X_GROUPS_DESC = "/group/desc";
	public static final String X_SYSTEM_DEFINED = "/group/systemDefined";
	
	public static final String GROUP_ID = "id";
	public static final String NODES = "nodes";
	public static final String NODE = "node";
	public static final String GROUPS = "serverGroups";
	public static final String GROUP = "serverGroup";
	public static final String SERVICE_TYPE = "serviceType";
	
	/**
	 * Unlike the other constants, this directory name is not final, so it can be reassigned at
	 * runtime.
	 */
	public static String GROUPS_DIR = "servergroups";
	
}
