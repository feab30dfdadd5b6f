/*
 * Defines string codes for REST operations as interface constants, so callers and implementers
 * refer to each operation by one shared name.
 */
package com.obbenor.scc.web.rest.service;

public interface SCCRestService
{
	public final static String OP_GET_NODES        = "GET_NODES";
	public final static String OP_GET_SERVER_GROUPS = "GET_GET_SERVER_GROUPS";

	public final static String OP_PROC             = "GET_PROC";
	public final static String OP_ALERTS           = "GET_ALERTS";
	public final static String SEL_STATS           = "SEL_STATS";

	public final static String OP_MODIFY_ALERTS    = "MODIFY_ALERTS";

	public final static String OP_MANAGE_SERVERS   = "MANAGE_SERVERS";
	public final static String OP_RUN_REPORTS   = "RUN_REPORTS";
}
