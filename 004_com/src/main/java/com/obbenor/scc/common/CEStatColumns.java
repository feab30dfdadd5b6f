package com.obbenor.scc.common;

/**
 * String constants naming the fields of a second kind of statistics record. Field names overlap
 * with CDStatColumns, but values such as MSG_SHORT_TXT, SRC_FILE and USER_DATA_n differ, so the
 * two classes cannot be swapped.
 */
public class CEStatColumns {
	/**
	 * Exists only here, not in CDStatColumns.
	 */
	public static final String CC_NAME = "CC_NAME";

	/**
	 * EVENT_ID through RECORD_ID have the same values as the matching fields in CDStatColumns.
	 */
	public static final String EVENT_ID = "EVENT_ID";
	public static final String SEQ_NUM = "SEQ_NUM";
	public static final String NODE_ID = "NODE_ID";
	public static final String NODE_TYPE = "NODE_TYPE";
	public static final String NODE_NAME = "NODE_NAME";
	public static final String LOG_DATE_TIME = "LOG_DATE_TIME";
	public static final String RECORD_CATEGORY = "RECORD_CATEGORY";
	public static final String RECORD_ID = "RECORD_ID";
	/**
	 * MSG_ID - Message identifier
	 */
	public static final String MSG_ID = "MSG_ID";

	/**
	 * MSG_SHORT_TXT - Short message text
	 */
	public static final String MSG_SHORT_TXT = "MSG_SHORT_TXT";

	/**
	 * BATCH_ID - Batch identifier
	 */
	public static final String BATCH_ID = "BATCH_ID";

	/**
	 * BATCH_NUMBER - Batch number
	 */
	public static final String BATCH_NUMBER = "BATCH_NUMBER";

	/**
	 * MAILBOX_ID - ID of source mailbox
	 */
	public static final String MAILBOX_ID = "MAILBOX_ID";

	/**
	 * STATUS - The status of the transaction
	 */
	public static final String STATUS = "STATUS";

	/**
	 * SRC_FILE - Source file name
	 */
	public static final String SRC_FILE = "SRC_FILE";

	/**
	 * DEST_FILE - Destination file name
	 */
	public static final String DEST_FILE = "DEST_FILE";

	/**
	 * BYTES_READ - Bytes read from source file
	 */
	public static final String BYTES_READ = "BYTES_READ";

	/**
	 * BYTES_WRITTEN - Bytes written to destination file
	 */
	public static final String BYTES_WRITTEN = "BYTES_WRITTEN";

	/**
	 * START_TIME - Transfer start time
	 */
	public static final String START_TIME = "START_TIME";

	/**
	 * STOP_TIME - Transfer stop time
	 */
	public static final String STOP_TIME = "STOP_TIME";

	/**
	 * RECIP_MAILBOX_ID - ID of recipient mailbox
	 */
	public static final String RECIP_MAILBOX_ID = "RECIP_MAILBOX_ID";

	/**
	 * MAILBOX_FLAGS - Action on mailbox
	 */
	public static final String MAILBOX_FLAGS = "MAILBOX_FLAGS";

	/**
	 * TIME_UP - Time uploaded to mailbox
	 */
	public static final String TIME_UP = "TIME_UP";

	/**
	 * OID - Object identifier
	 */
	public static final String OID = "OID";

	/**
	 * JOB_NAME - Job name
	 */
	public static final String JOB_NAME = "JOB_NAME";

	/**
	 * JOB_ID - Job identifier
	 */
	public static final String JOB_ID = "JOB_ID";

	/**
	 * APPL_AGENT_TYPE - The type of application that did the operation
	 */
	public static final String APPL_AGENT_TYPE = "APPL_AGENT_TYPE";

	/**
	 * RULE_MEMBER_NAME - Rule member name
	 */
	public static final String RULE_MEMBER_NAME = "RULE_MEMBER_NAME";

	/**
	 * REL_SELECT_STMT - Select statement
	 */
	public static final String REL_SELECT_STMT = "REL_SELECT_STMT";

	/**
	 * RULE_NAME - Rule name
	 */
	public static final String RULE_NAME = "RULE_NAME";

	/**
	 * LINE_NAME - Line name
	 */
	public static final String LINE_NAME = "LINE_NAME";

	/**
	 * REMOTE_NAME - Remote name
	 */
	public static final String REMOTE_NAME = "REMOTE_NAME";

	/**
	 * LIST_NAME - List name
	 */
	public static final String LIST_NAME = "LIST_NAME";

	/**
	 * SESSION_ID - Session identifier
	 */
	public static final String SESSION_ID = "SESSION_ID";

	/**
	 * PROTOCOL - Protocol used
	 */
	public static final String PROTOCOL = "PROTOCOL";

	/**
	 * WKFLOW_ID - Workflow identifier
	 */
	public static final String WKFLOW_ID = "WKFLOW_ID";

	/**
	 * WRKFLOW_URL - Workflow URL
	 */
	public static final String WRKFLOW_URL = "WRKFLOW_URL";

	/**
	 * USER_DATA_1 - User notification data
	 */
	public static final String USER_DATA_1 = "USER_DATA_1";

	/**
	 * USER_DATA_2 - User notification data
	 */
	public static final String USER_DATA_2 = "USER_DATA_2";

	/**
	 * USER_DATA_3 - User notification data
	 */
	public static final String USER_DATA_3 = "USER_DATA_3";

	/**
	 * USER_DATA_4 - User notification data
	 */
	public static final String USER_DATA_4 = "USER_DATA_4";

}
