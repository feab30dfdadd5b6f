/*
 * Holds the column names of notification data as public string constants, so callers can name a
 * column by constant rather than by literal. Because each one is a compile-time constant, its
 * value is copied into the classes that use it, so changing a value means recompiling those
 * classes too.
 */
package com.obbenor.scc.common;

/**
 *
 <P>Description: Column names used for notification data.
 */

public class SCCNotificationColumns {
	/**
	 * Most constants here have exactly their own name as their value; the few exceptions below are
	 * noted where they occur.
	 */
	public static final String CC_NAME = "CC_NAME" ;
    public static final String EVENT_ID = "EVENT_ID";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String NODE_ID = "NODE_ID";
    public static final String NODE_NAME = "NODE_NAME";
    public static final String NODE_TYPE = "NODE_TYPE";
    public static final String MSG_ID = "MSG_ID";
    public static final String RET_CODE = "RET_CODE";
    public static final String PROC_ID = "PROC_ID";
    public static final String PROC_NAME = "PROC_NAME";
    public static final String STEP_NAME = "STEP_NAME";
    public static final String SUBMITTER = "SUBMITTER";
    public static final String REMOTE_NODE = "REMOTE_NODE";
    public static final String ORIG_NODE = "ORIG_NODE";
    public static final String SHORT_MSG = "SHORT_MSG";
    public static final String FILE_SIZE = "FILE_SIZE";
    /**
     * The value differs from the constant name: PERCENT yields the column name PERCENT_COMPLETE,
     * so a search by column text must look for the value.
     */
    public static final String PERCENT = "PERCENT_COMPLETE";
    public static final String DATE_TIME = "DATE_TIME";
    public static final String XML_STRING = "XML_STRING";
    /**
     * Every SLA_ constant maps to a name beginning with SLC_, not SLA_; for example, SLA_ID yields
     * "SLC_ID". Matching against stored columns must use these values.
     */
    public static final String SLA_ID = "SLC_ID";
    public static final String SLA_SOURCE_1 = "SLC_SOURCE_1";
    public static final String SLA_SOURCE_2 = "SLC_SOURCE_2";
    public static final String SLA_INSTANCE_ID = "SLC_INSTANCE_ID";
    /**
     * This value is also shortened in its middle part: SLA_SOURCE_EVENT_ID yields
     * "SLC_SRC_EVENT_ID".
     */
    public static final String SLA_SOURCE_EVENT_ID = "SLC_SRC_EVENT_ID";
    public static final String SLA_FLAG = "SLC_FLAG";
    public static final String TRAP_FLAG = "TRAP_FLAG";
    public static final String EMAIL_FLAG = "EMAIL_FLAG";
    public static final String USER_OP_FLAG= "USER_OP_FLAG";
    public static final String ACTIONS_COMPLETED = "ACTIONS_COMPLETED";
    public static final String SOURCE_FILE = "SOURCE_FILE";
    public static final String FROM_NODE = "FROM_NODE";
    public static final String DEST_FILE = "DEST_FILE";
    public static final String ALERT = "ALERT";
    public static final String ALERT_DELETED = "ALERT_DELETED";
    public static final String RULE_ID = "RULE_ID";
    /**
     * Four numbered user data columns follow, USER_DATA_1 through USER_DATA_4, each valued as its
     * own name.
     */
    public static final String USER_DATA_1 = "USER_DATA_1";
    public static final String USER_DATA_2 = "USER_DATA_2";
    public static final String USER_DATA_3 = "USER_DATA_3";
    public static final String USER_DATA_4 = "USER_DATA_4";
    public static final String SEQ_NUM = "SEQ_NUM";
    public static final String RULE_INSTANCE_ID = "RULE_INSTANCE_ID";
    /**
     * Ten numbered server data columns follow, SERVER_DATA_1 through SERVER_DATA_10, with no gap
     * in the numbering.
     */
    public static final String SERVER_DATA_1 = "SERVER_DATA_1";
    public static final String SERVER_DATA_2 = "SERVER_DATA_2";
    public static final String SERVER_DATA_3 = "SERVER_DATA_3";
    public static final String SERVER_DATA_4 = "SERVER_DATA_4";
    public static final String SERVER_DATA_5 = "SERVER_DATA_5";
    public static final String SERVER_DATA_6 = "SERVER_DATA_6";
    public static final String SERVER_DATA_7 = "SERVER_DATA_7";
    public static final String SERVER_DATA_8 = "SERVER_DATA_8";
    public static final String SERVER_DATA_9 = "SERVER_DATA_9";
    public static final String SERVER_DATA_10 = "SERVER_DATA_10";
    public static final String ACTION_ID = "ACTION_ID";
    public static final String DVG = "DVG";
    public static final String XFER = "XFER";
    public static final String XFER_DIRECTION = "XFER_DIRECTION";
    public static final String COMPONENT_ID = "COMPONENT_ID";
    public static final String PART_KEY = "PART_KEY";
    public static final String SERIAL_NUM = "SERIAL_NUM";

}
