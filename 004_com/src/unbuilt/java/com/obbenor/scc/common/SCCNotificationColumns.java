/*
 * Holds the EVENTS table column names as constants. SCCNotificationAttr pairs notification
 * attribute names with them in substitutionArray, and its SQL_INSERT lists the same names in the
 * order of its POS_ constants, from EVENT_ID at 1 to PART_KEY at 50.
 */
package com.obbenor.scc.common;

/**
 * Database column names used for notification events.
 */
public class SCCNotificationColumns {


  /**
   * CC_NAME is not among the SQL_INSERT columns and has no substitutionArray pair; the same holds
   * for DVG.
   */
  public static final String  CC_NAME              = "CC_NAME";
  public static final String  EVENT_ID             = "EVENT_ID";
  public static final String  EVENT_TYPE           = "EVENT_TYPE";
  public static final String  NODE_ID              = "NODE_ID";
  public static final String  NODE_TYPE            = "NODE_TYPE";
  public static final String  MSG_ID               = "MSG_ID";
  public static final String  RET_CODE             = "RET_CODE";
  public static final String  PROC_ID              = "PROC_ID";
  public static final String  PROC_NAME            = "PROC_NAME";
  public static final String  STEP_NAME            = "STEP_NAME";
  public static final String  SUBMITTER            = "SUBMITTER";
  public static final String  REMOTE_NODE          = "REMOTE_NODE";
  public static final String  ORIG_NODE            = "ORIG_NODE";
  public static final String  SHORT_MSG            = "SHORT_MSG";
  public static final String  FILE_SIZE            = "FILE_SIZE";
  /**
   * The constant name and value differ here: the column is PERCENT_COMPLETE, bound at POS_PERCENT,
   * 14. Like FILE_SIZE at 13, it has no substitutionArray pair.
   */
  public static final String  PERCENT              = "PERCENT_COMPLETE";
  public static final String  DATE_TIME            = "DATE_TIME";
  public static final String  XML_STRING           = "XML_STRING";
  /**
   * The SLA_ constants hold SLC_ column names, and the source event id is shortened to
   * SLC_SRC_EVENT_ID, so a column name cannot be formed from a constant's name.
   */
  public static final String  SLA_ID               = "SLC_ID";
  public static final String  SLA_SOURCE_1         = "SLC_SOURCE_1";
  public static final String  SLA_SOURCE_2         = "SLC_SOURCE_2";
  public static final String  SLA_INSTANCE_ID      = "SLC_INSTANCE_ID";
  public static final String  SLA_SOURCE_EVENT_ID  = "SLC_SRC_EVENT_ID";
  /**
   * The four flag columns fill insert positions 22 to 25, POS_SLA_FLAG through POS_USER_OP_FLAG,
   * and none of them has a substitutionArray pair.
   */
  public static final String  SLA_FLAG             = "SLC_FLAG";
  public static final String  TRAP_FLAG            = "TRAP_FLAG";
  public static final String  EMAIL_FLAG           = "EMAIL_FLAG";
  public static final String  USER_OP_FLAG         = "USER_OP_FLAG";
  /**
   * Filled at POS_ALL_ACTIONS_FLAG, 26, the slot after the four flags.
   */
  public static final String  ACTIONS_COMPLETED    = "ACTIONS_COMPLETED";
  public static final String  SOURCE_FILE          = "SOURCE_FILE";
  /**
   * FROM_NODE is bound at POS_FROM_NODE, 28, between SOURCE_FILE and DEST_FILE, and has no
   * substitutionArray pair.
   */
  public static final String  FROM_NODE            = "FROM_NODE";
  public static final String  DEST_FILE            = "DEST_FILE";
  public static final String  ALERT                = "ALERT";
  public static final String  RULE_ID              = "RULE_ID";
  public static final String  USER_DATA_1          = "USER_DATA_1";
  public static final String  USER_DATA_2          = "USER_DATA_2";
  public static final String  USER_DATA_3          = "USER_DATA_3";
  public static final String  USER_DATA_4          = "USER_DATA_4";
  public static final String  SEQ_NUM              = "SEQ_NUM";
  public static final String  RULE_INSTANCE_ID     = "RULE_INSTANCE_ID";

  /**
   * The ten server data columns take insert positions 40 to 49, directly before PART_KEY at 50.
   */
  public static final String  SERVER_DATA_1        = "SERVER_DATA_1";
  public static final String  SERVER_DATA_2        = "SERVER_DATA_2";
  public static final String  SERVER_DATA_3        = "SERVER_DATA_3";
  public static final String  SERVER_DATA_4        = "SERVER_DATA_4";
  public static final String  SERVER_DATA_5        = "SERVER_DATA_5";
  public static final String  SERVER_DATA_6        = "SERVER_DATA_6";
  public static final String  SERVER_DATA_7        = "SERVER_DATA_7";
  public static final String  SERVER_DATA_8        = "SERVER_DATA_8";
  public static final String  SERVER_DATA_9        = "SERVER_DATA_9";
  public static final String  SERVER_DATA_10       = "SERVER_DATA_10";

  public static final String  ACTION_ID            = "ACTION_ID";
  public static final String  DVG                  = "DVG";

}
