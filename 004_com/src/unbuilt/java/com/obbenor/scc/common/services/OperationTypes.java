/*
 * String names for operations that can be requested on objects, from create and delete to the
 * Secure+ parmfile actions.
 */
package com.obbenor.scc.common.services;

public class OperationTypes {
	public static String CREATE 		= "create";
	public static String UPDATE 		= "update";
	public static String DELETE 		= "delete";
	public static String SELECT			= "select";
	public static String REFRESH		= "refresh";
	public static String REVERT			= "revert";
	public static String CONNECT		= "connect";
	public static String DISCONNECT		= "disconnect";
	/**
	 * Some names contain spaces and a plus sign, like "rekey s+ parmfile", so they must be matched
	 * exactly.
	 */
	public static String REKEY_SPLUS_PARMFILE = "rekey s+ parmfile";
	public static String SYNCH_SPLUS_PARMFILE = "synch s+ parmfile";
	public static String VALIDATE_SPLUS_PARMFILE = "validate s+ parmfile";
	public static String COPY_OBJECT_PARMS = "copy parameters";
	public static String DUPLICATE = "duplicate";
	public static String CREATEALIAS = "createalias";
}
