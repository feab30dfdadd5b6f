/*
 * Defines integer codes that each name one kind of client task; as static final int literals, they
 * are compile-time constants, so callers may inline them and must be recompiled if a value
 * changes.
 */
package com.obbenor.scc.client.common.constants;

public class TaskConstants {

	/**
	 * Each code is distinct, so an int alone can say which task is meant; a new code must not
	 * reuse any value below.
	 */
	public final static int DELETE_ALERTS = 1;
	public final static int LOGON = 2;
	public final static int NODE_CONN = 3;
	public final static int NODE_ENA = 4;
	public final static int INIT_DISC = 5;
	/**
	 * No constant has the value 6; the codes jump from 5 to 7 here.
	 */
	public final static int INIT_PUSH = 7;
	public final static int ENA_PUSH = 8;
	public final static int GET_STATS = 9;
	public final static int SEND_EMAIL = 10;
	public final static int STOP_HWR = 11;
	public final static int RECONNECT = 12;
	public final static int GET_COMPPROC = 13;
	public final static int UPDATE_ALERT = 14;
	public final static int RUN_REPORT = 15;
	public final static int GUIFILTER = 16;
	public final static int GUIPROCFILTER = 17;
	public final static int GET_LICENSE = 18;
	public final static int GET_ADAPTER_CONF = 19;
	public final static int GET_BP_LIST = 20;
	public final static int ADD_NODE = 21;
	public final static int REMOVE_NODE = 22;
	public final static int ENGINE_INIT_CHECK = 23;
	public final static int UPDATE_SCHEDULER_SERVICE = 24;
	public final static int REFRESH_DB_STATS = 25;
	public final static int GET_CONFIG_OBJECTS_AND_VERSIONS = 26;
	public final static int VALIDATE_EMAIL = 27;
	public final static int SEARCH_CONFIG_OBJECTS = 28;
	public final static int SEARCH_AUDIT_LOG= 29;
	/**
	 * Codes 34 and 35 name two separate restart tasks.
	 */
	public final static int UPDATE_NODE = 30;
	public final static int GET_OBJECTS = 31;
	public final static int GET_COMP_PROCS_HISTORY = 32;
	public final static int SLC_MOVE = 33;
	public final static int PROECESS_RESTART_SIMPLE = 34;
	public final static int PROECESS_RESTART_RESUME = 35;
	public final static int REMOVE_FILE_AGENT = 36;
	public final static int SIMPLE_SLC_CREATE_RULES = 37;
	public final static int GET_CONFIG_OBJECTS = 38;
	public final static int GET_NODE_CONFIG_OBJECTS = 39;
	public final static int GET_NODE_CONIG_OBJECTS_FOR_A_LIST = 40;
	public final static int GET_CONFIG_OBJECT_IDS = 41;
	/**
	 * 42 is the highest code in use, so the next free value above the range is 43.
	 */
	public final static int REFRESH_NODE_CONFIGURATION = 42;

	/**
	 * Creates a new instance of TaskConstants
	 */
	public TaskConstants() {
	}

}
