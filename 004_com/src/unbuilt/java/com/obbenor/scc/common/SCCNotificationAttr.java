package com.obbenor.scc.common;

/**
 * Attribute names, event XPaths and EVENTS table insert positions used by
 * SCCNotification.
 */

public interface SCCNotificationAttr {


  /**
   * Notification attribute - insert flag
   */
  public static final String INSERT =                "insert";
  /**
   * Notification attribute - event XML object
   */
  public static final String EVENT =                 "event";
  /**
   * Notification attribute - event type
   */
  public static final String EVENT_TYPE =            "eventType";
  /**
   * Notification attribute - event type description
   */
  public static final String EVENT_TYPE_DESCR =      "eventTypeDescr";
  /**
   * Notification attribute - process id
   */
  public static final String PROCESS_ID =            "processId";
  /**
   * Notification attribute - node id
   */
  public static final String NODE_ID =               "nodeId";
  /**
   * Notification attribute - node type
   */
  public static final String NODE_TYPE =             "nodeType";
  /**
   * Notification attribute - node type description
   */
  public static final String NODE_TYPE_DESCR =       "nodeTypeDescr";
  /**
   * Notification attribute - event id
   */
  public static final String ID =                    "id";
  /**
   * Notification attribute - process name
   */
  public static final String PROCESS_NAME =          "processName";
  /**
   * Notification attribute - process queue
   */
  public static final String PROCESS_QUEUE =         "processQueue";
  /**
   * Notification attribute - remote node
   */
  public static final String REMOTE_NODE =           "remoteNode";
  /**
   * Notification attribute - originating node
   */
  public static final String ORIG_NODE =             "origNode";
  /**
   * Notification attribute - step name
   */
  public static final String STEP_NAME =             "stepName";
  /**
   * Notification attribute - submitter id
   */
  public static final String SUBMITTER_ID =          "submitterId";
  /**
   * Notification attribute - sequence number
   */
  public static final String SEQ_NUM =               "seqNum";
  /**
   * Notification attribute - message id
   */
  public static final String MSG_ID =                "messageId";
  /**
   * Notification attribute - return code
   */
  public static final String RET_CODE =              "returnCode";
  /**
   * Notification attribute - rule instance id
   */
  public static final String RULE_INSTANCE_ID =      "ruleInstanceId";
  /**
   * Notification attribute - job id
   */
  public static final String CONFIG_JOB_ID =         "jobId";
  /**
   * Notification attribute - date time
   */
  public static final String DATE_TIME =             "dateTime";

  /**
   * Notification attribute - event id in the product
   */
  public static final String EVENT_ID =              "eventId";


  /**
   * Notification attribute - file size
   */
  public static final String FILE_SIZE =             "fileSize";
  /**
   * Notification attribute - percent done
   */
  public static final String PERCENT_DONE =          "percentComplete";
  /**
   * Notification attribute - short text
   */
  public static final String SHORT_TEXT =            "shortText";
  /**
   * Notification attribute - bytes read
   */
  public static final String BYTES_READ =            "bytesRead";
  /**
   * Notification attribute - bytes sent
   */
  public static final String BYTES_SENT =            "bytesSent";
  /**
   * Notification attribute - job alert
   */
  public static final String ALERT =                 "alert";
  /**
   * Notification attribute - processing rule id
   */
  public static final String RULE_ID =               "ruleId";
  /**
   * Notification attribute - file name
   */
  public static final String FILE_NAME =             "fileName";
  /**
   * Notification attribute - action id
   */
  public static final String ACTION_ID =             "actionId";
  /**
   * Notification attribute - file agent id
   */
  public static final String FILE_AGENT_ID =         "fileAgent";
  /**
   * Notification attribute - file agent rule
   */
  public static final String FILE_AGENT_RULE =       "fileAgentRule";
  /**
   * Notification attribute - file agent trigger file
   */
  public static final String FILE_AGENT_TRIGGER_FILE = "fileAgentTrigger";
  /**
   * Notification attribute - Service Level Agreement id
   */
  public static final String SLA_ID =                "slcId";
  /**
   * Notification attribute - source file name
   */
  public static final String SOURCE_FILE =           "sourceFile";
  /**
   * Notification attribute - destination file name
   */
  public static final String DEST_FILE =             "destFile";


  /**
   * Notification attribute - from node
   */
  public static final String FROM_NODE =             "fromNode";
  /**
   * Notification attribute - queue id
   */
  public static final String QUEUE_ID =              "queueId";


  /**
   * Notification attribute - user data 1 in the process
   */
  public static final String USER_DATA_1             = "userData1";
  /**
   * Notification attribute - user data 2 in the process
   */
  public static final String USER_DATA_2             = "userData2";
  /**
   * Notification attribute - user data 3 in the process
   */
  public static final String USER_DATA_3             = "userData3";
  /**
   * Notification attribute - user data 4 in the process
   */
  public static final String USER_DATA_4             = "userData4";


  /**
   * Notification attribute - Control Center name
   */
  public static final String CONTROL_CENTER_NAME     = "controlCenterName";


  /**
   * Notification attribute - days before expiry
   */
  public static final String DAYS_BEFORE_EXPIRY      = "daysBeforeExpiry";


  /**
   * Notification attribute - server metadata 1
   */
  public static final String SERVER_DATA_1           = "serverMetaData1";
  /**
   * Notification attribute - server metadata 2
   */
  public static final String SERVER_DATA_2           = "serverMetaData2";
  /**
   * Notification attribute - server metadata 3
   */
  public static final String SERVER_DATA_3           = "serverMetaData3";
  /**
   * Notification attribute - server metadata 4
   */
  public static final String SERVER_DATA_4           = "serverMetaData4";
  /**
   * Notification attribute - server metadata 5
   */
  public static final String SERVER_DATA_5           = "serverMetaData5";
  /**
   * Notification attribute - server metadata 6
   */
  public static final String SERVER_DATA_6           = "serverMetaData6";
  /**
   * Notification attribute - server metadata 7
   */
  public static final String SERVER_DATA_7           = "serverMetaData7";
  /**
   * Notification attribute - server metadata 8
   */
  public static final String SERVER_DATA_8           = "serverMetaData8";
  /**
   * Notification attribute - server metadata 9
   */
  public static final String SERVER_DATA_9           = "serverMetaData9";
  /**
   * Notification attribute - server metadata 10
   */
  public static final String SERVER_DATA_10          = "serverMetaData10";




  /**
   * Notification attribute - process names
   */
  public static final String PROCESS_NAMES           = "processNames";
  /**
   * Notification attribute - process ids
   */
  public static final String PROCESS_IDS             = "processIds";
  /**
   * Notification attribute - process queues
   */
  public static final String PROCESS_QUEUES          = "processQueues";
  /**
   * Notification attribute - remote nodes
   */
  public static final String REMOTE_NODES            = "remoteNodes";
  /**
   * Notification attribute - submitter ids
   */
  public static final String SUBMITTER_IDS           = "submitterIds";
  /**
   * Notification attribute - Direction
   */
  public static final String DIRECTION               = "direction";
  /**
   * Notification attribute - Process Data
   */
  public static final String PROCESS_DATA             = "processData";





  /**
   * Notification attribute - Adapter Name
   */
  public static final String ADAPTER_NAME           = "SESSION.ADAPTER_NAME";
  /**
   * Notification attribute - Adapter Type
   */
  public static final String ADAPTER_TYPE           = "SESSION.ADAPTER_TYPE";
  /**
   * Notification attribute - Protocol
   */
  public static final String SESS_PROTOCOL          = "SESSION.PROTOCOL";
  /**
   * Notification attribute - Mailbox path
   */
  public static final String XFER_MBOX_PATH        = "XFER.MBOX_PATH";
  /**
   * Notification attribute - Message Name
   */
  public static final String XFER_MESSAGE_NAME            = "XFER.MESSAGE_NAME";
  /**
   * Notification attribute - Document Name
   */
  public static final String XFER_DOC_NAME           = "XFER.DOC_NAME";



  /**
   * Notification attribute - File Gateway File Name
   */
  public static final String FG_FILE_NAME           = "FG.FILE_NAME";
  /**
   * Notification attribute - File Gateway State
   */
  public static final String FG_STATE           = "FG.STATE";
  /**
   * Notification attribute - File Gateway Producer Organization Key
   */
  public static final String FG_PROD_ORG_KEY       = "FG.PROD_ORG_KEY";
  /**
   * Notification attribute - File Gateway Consumer Organization Key
   */
  public static final String FG_CONS_ORG_KEY         = "FG.CONS_ORG_KEY";
  /**
   * Notification attribute - File Gateway Event code
   */
  public static final String FG_EVENT_CODE         = "FG.EVENT_CODE";
  /**
   * Notification attribute - File Gateway Data Flow Id
   */
  public static final String FG_DATA_FLOW_ID         = "FG.DATA_FLOW_ID";
  /**
   * Notification attribute - File Gateway Route Key
   */
  public static final String FG_ROUTE_KEY         = "FG.ROUTE_KEY";

  /**
   * Notification attribute - daemon name
   */
  public static final String DAEMON_NAME_ATTR      = "daemonName";
  /**
   * Notification attribute - daemon host
   */
  public static final String DAEMON_HOST_ATTR      = "daemonHost";
  /**
   * Notification attribute - originator
   */
  public static final String DAEMON_ORIG_ATTR      = "daemonOriginator";
  /**
   * Notification attribute - daemon process id
   */
  public static final String DAEMON_PID_ATTR       = "daemonPid";
  /**
   * Notification attribute - daemon resource
   */
  public static final String DAEMON_RESOURCE_ATTR  = "daemonResource";
  /**
   * Notification attribute - daemon sid
   */
  public static final String DAEMON_SID_ATTR       = "daemonSid";
  /**
   * Notification attribute - daemon state
   */
  public static final String DAEMON_STATE_ATTR     = "daemonState";
  /**
   * Notification attribute - daemon type
   */
  public static final String DAEMON_TYPE_ATTR      = "daemonType";
  /**
   * Notification attribute - daemon key
   */
  public static final String DAEMON_KEY_ATTR       = "daemonKey";

  /**
   * Cert issuer
   */
  public static final String CERT_ISSUER           = "certIssuer";
  /**
   * Cert subject
   */
  public static final String CERT_SUBJECT          = "certSubject";
  /**
   * Secure enabled
   */
  public static final String SECURE_ENABLED        = "secureEnabled";
  /**
   * Secure protocol
   */
  public static final String SECURE_PROTOCOL       = "secureProtocol";
  /**
   * Secure cipher suite
   */
  public static final String SECURE_CIPHER_SUIT    = "cipherSuite";

  /**
   * Notification attribute - local node
   */
  public static final String LOCAL_NODE            = "localNode";
  /**
   * Notification attribute - bytes xferred
   */
  public static final String BYTES_XFERRED         = "bytesXferred";
  /**
   * Notification attribute - record id
   */
  public static final String RECORD_ID             = "recordId";

  /**
   * Notification attribute - activity type
   */
  public static final String FG_ACTIVITY_TYPE      = "fgActivityType";

  /**
   * Notification attribute - email flag
   */
  public static final String EMAIL_FLAG          = "eMailFlag";
  /**
   * Notification attribute - trap flag
   */
  public static final String TRAP_FLAG          = "trapFlag";
  /**
   * Notification attribute - user operation flag
   */
  public static final String USER_OP_FLAG          = "userOpFlag";
  /**
   * Notification attribute - SLA flag
   */
  public static final String SLA_FLAG          = "slaFlag";
  /**
   * Notification attribute - actions flag
   */
  public static final String ACTIONS_FLAG          = "actionsFlag";

  /**
   * SLA Notification attribute - SLA source 1
   */
  public static final String SLA_SOURCE_1                = "slcSource1";
  /**
   * SLA Notification attribute - SLA source 2
   */
  public static final String SLA_SOURCE_2                = "slcSource2";
  /**
   * SLA Notification attribute - SLA instance id
   */
  public static final String SLA_INSTANCE_ID             = "slcInstanceId";
  /**
   * SLA Notification attribute - Source event time
   */
  public static final String SOURCE_EVENT_TIME           = "sourceEventTime";
  /**
   * SLA Notification attribute - SLA source event id
   */
  public static final String SLA_SOURCE_EVENT_ID         = "slcSourceEventId";

  /**
   * Component notification object type
   */
  public static final String OBJECT_TYPE =           "objectType";
  /**
   * Component notification action
   */
  public static final String ACTION =                "action";
  /**
   * Component notification object id
   */
  public static final String OBJECT_ID =             "objectId";
  /**
   * Component notification object version
   */
  public static final String OBJECT_VERSION =        "objectVersion";
  /**
   * Component notification user id
   */
  public static final String USER_ID =               "userId";
  /**
   * Component notification process started time
   */
  public static final String STARTED_TIME =          "startedTime";
  /**
   * Component notification process completed time
   */
  public static final String COMPLETED_TIME =        "completedTime";

  /**
   * Component notification XML string
   */
  public static final String XML_STRING =            "xmlString";


	/**
	 * Instruct the event manager not to do database insert and just send the notification
	 */
	public static final String NO_DB_UPDATE =       		"noDbUpdate";

	/**
	 * The flag indicates that notification originated from the DB
	 */
	public static final String FROM_DB =       				"fromDB";




  /**
   * XPaths into the event document. Each path ends in one of the attribute names above, so
   * renaming an attribute string means changing its path here too. X_EVENT ends in a slash, so
   * appending an attribute name yields a full path: X_EVENT + SEQ_NUM gives "/event/seqNum".
   */
  public static final String X_EVENT =              "/event/";
  public static final String X_RET_CODE =           "/event/returnCode";
  public static final String X_DATE_TIME =          "/event/dateTime";
  /**
   * X_ID selects eventId, the value of EVENT_ID. ID holds "id", which no path here uses.
   */
  public static final String X_ID =                 "/event/eventId";
  public static final String X_TYPE =               "/event/eventType";
  public static final String X_FILE_SIZE =          "/event/fileSize";
  public static final String X_MSG_ID =             "/event/messageId";
  public static final String X_NODE_ID =            "/event/nodeId";
  public static final String X_NODE_TYPE =          "/event/nodeType";
  /**
   * X_PERCENT ends in percentComplete, the value of PERCENT_DONE, not a name spelled after the
   * constant.
   */
  public static final String X_PERCENT =            "/event/percentComplete";
  public static final String X_PROC_ID =            "/event/processId";
  public static final String X_PROC_NAME =          "/event/processName";
  public static final String X_PROC_QUEUE =         "/event/processQueue";
  public static final String X_REMOTE_NODE =        "/event/remoteNode";
  public static final String X_ORIG_NODE =          "/event/origNode";
  /**
   * X_SHORT_MSG ends in shortText, the value of SHORT_TEXT.
   */
  public static final String X_SHORT_MSG =          "/event/shortText";
  public static final String X_STEP_NAME =          "/event/stepName";
  public static final String X_SUBMITTER =          "/event/submitterId";
  /**
   * X_RULE_OD ends in ruleId, the value of RULE_ID.
   */
  public static final String X_RULE_OD =            "/event/ruleId";
  /**
   * The SLA paths use the "slc" spelling, the same as the values of SLA_ID, SLA_SOURCE_1,
   * SLA_SOURCE_2, SLA_INSTANCE_ID and SLA_SOURCE_EVENT_ID.
   */
  public static final String X_SLA_ID =             "/event/slcId";
  public static final String X_SLA_SOURCE_1 =       "/event/slcSource1";
  public static final String X_SLA_SOURCE_2 =       "/event/slcSource2";
  public static final String X_SLA_INSTANCE_ID =    "/event/slcInstanceId";
  public static final String X_SLA_SOURCE_EVENT_ID ="/event/slcSourceEventId";
  public static final String X_SOURCE_EVENT_TIME =  "/event/sourceEventTime";
  public static final String X_SOURCE_FILE =        "/event/sourceFile";
  public static final String X_FROM_NODE =          "/event/fromNode";
  public static final String X_DEST_FILE =          "/event/destFile";




  /**
   * Each row is { attribute name, EVENTS column name }. Index 0 is a constant of this interface
   * and index 1 is a constant of SCCNotificationColumns. Names often differ between the two sides,
   * for example messageId to MSG_ID, shortText to SHORT_MSG, and slcId to SLC_ID. Rows keep the
   * SQL_INSERT column order, but FILE_SIZE, PERCENT_COMPLETE, the five flag columns, FROM_NODE and
   * PART_KEY have no row. XML_STRING has a row even though no XPath above selects it.
   */
  public static final String[][] substitutionArray =
  {

    { EVENT_ID,                SCCNotificationColumns.EVENT_ID },
    { EVENT_TYPE,              SCCNotificationColumns.EVENT_TYPE },
    { NODE_ID,                 SCCNotificationColumns.NODE_ID },
    { NODE_TYPE,               SCCNotificationColumns.NODE_TYPE },
    { MSG_ID,                  SCCNotificationColumns.MSG_ID },
    { RET_CODE,                SCCNotificationColumns.RET_CODE },
    { PROCESS_ID,              SCCNotificationColumns.PROC_ID },
    { PROCESS_NAME,            SCCNotificationColumns.PROC_NAME },
    { STEP_NAME,               SCCNotificationColumns.STEP_NAME },
    { SUBMITTER_ID,            SCCNotificationColumns.SUBMITTER },
    { REMOTE_NODE,             SCCNotificationColumns.REMOTE_NODE },
    { SHORT_TEXT,              SCCNotificationColumns.SHORT_MSG },
    { DATE_TIME,               SCCNotificationColumns.DATE_TIME },
    { XML_STRING,              SCCNotificationColumns.XML_STRING },
    { SLA_ID,                  SCCNotificationColumns.SLA_ID },
    { SLA_SOURCE_1,            SCCNotificationColumns.SLA_SOURCE_1 },
    { SLA_SOURCE_2,            SCCNotificationColumns.SLA_SOURCE_2 },
    { SLA_INSTANCE_ID,         SCCNotificationColumns.SLA_INSTANCE_ID },
    { SLA_SOURCE_EVENT_ID,     SCCNotificationColumns.SLA_SOURCE_EVENT_ID },
    { SOURCE_FILE,             SCCNotificationColumns.SOURCE_FILE },
    { DEST_FILE,               SCCNotificationColumns.DEST_FILE },
    { ALERT,                   SCCNotificationColumns.ALERT },
    { RULE_ID,                 SCCNotificationColumns.RULE_ID },
    { ACTION_ID,               SCCNotificationColumns.ACTION_ID },
    { USER_DATA_1,             SCCNotificationColumns.USER_DATA_1 },
    { USER_DATA_2,             SCCNotificationColumns.USER_DATA_2 },
    { USER_DATA_3,             SCCNotificationColumns.USER_DATA_3 },
    { USER_DATA_4,             SCCNotificationColumns.USER_DATA_4 },
    { ORIG_NODE,               SCCNotificationColumns.ORIG_NODE },
    { SEQ_NUM,                 SCCNotificationColumns.SEQ_NUM },
    { RULE_INSTANCE_ID,        SCCNotificationColumns.RULE_INSTANCE_ID },
    { SERVER_DATA_1,           SCCNotificationColumns.SERVER_DATA_1 },
    { SERVER_DATA_2,           SCCNotificationColumns.SERVER_DATA_2 },
    { SERVER_DATA_3,           SCCNotificationColumns.SERVER_DATA_3 },
    { SERVER_DATA_4,           SCCNotificationColumns.SERVER_DATA_4 },
    { SERVER_DATA_5,           SCCNotificationColumns.SERVER_DATA_5 },
    { SERVER_DATA_6,           SCCNotificationColumns.SERVER_DATA_6 },
    { SERVER_DATA_7,           SCCNotificationColumns.SERVER_DATA_7 },
    { SERVER_DATA_8,           SCCNotificationColumns.SERVER_DATA_8 },
    { SERVER_DATA_9,           SCCNotificationColumns.SERVER_DATA_9 },
    { SERVER_DATA_10,          SCCNotificationColumns.SERVER_DATA_10 }
  };




  /**
   * The statement lists 50 columns and 50 placeholders, and the POS_ constants below index them in
   * this exact order. The VALUES list is split 10, 11 and 29 per line, so the count is easy to get
   * wrong by eye. Adding a column needs three matching changes: its name here, one more "?" in
   * VALUES, and a POS_ constant at the same place in the chain.
   */
  public static final String SQL_INSERT = "INSERT INTO EVENTS (" +
                                               "EVENT_ID,    " +
                                               "EVENT_TYPE,  " +
                                               "NODE_ID,     " +
                                               "NODE_TYPE,  " +
                                               "MSG_ID,     " +
                                               "RET_CODE,    " +
                                               "PROC_ID,     " +
                                               "PROC_NAME,   " +
                                               "STEP_NAME," +
                                               "SUBMITTER,  " +
                                               "REMOTE_NODE, " +
                                               "SHORT_MSG,   " +
                                               "FILE_SIZE,   " +
                                               "PERCENT_COMPLETE,    " +
                                               "DATE_TIME,  " +
                                               "XML_STRING, " +
                                               "SLC_ID, " +
                                               "SLC_SOURCE_1, " +
                                               "SLC_SOURCE_2, " +
                                               "SLC_INSTANCE_ID, " +
                                               "SLC_SRC_EVENT_ID, " +
                                               "SLC_FLAG,   " +
                                               "TRAP_FLAG,  " +
                                               "EMAIL_FLAG,  " +
                                               "USER_OP_FLAG, " +
                                               "ACTIONS_COMPLETED, " +
                                               "SOURCE_FILE, " +
                                               "FROM_NODE,  " +
                                               "DEST_FILE,   " +
                                               "ALERT, " +
                                               "RULE_ID, " +
                                               "ACTION_ID," +
                                               "USER_DATA_1, " +
                                               "USER_DATA_2, " +
                                               "USER_DATA_3, " +
                                               "USER_DATA_4, " +
                                               "ORIG_NODE, " +
                                               "SEQ_NUM, " +
                                               "RULE_INSTANCE_ID," +
                                               "SERVER_DATA_1, " +
                                               "SERVER_DATA_2, " +
                                               "SERVER_DATA_3, " +
                                               "SERVER_DATA_4, " +
                                               "SERVER_DATA_5, " +
                                               "SERVER_DATA_6, " +
                                               "SERVER_DATA_7, " +
                                               "SERVER_DATA_8, " +
                                               "SERVER_DATA_9, " +
                                               "SERVER_DATA_10," +
                                               "PART_KEY) " +
                                              "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  "+
                                                       "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  "+
                                                       "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)";


  /**
   * These are 1-based JDBC parameter indexes into SQL_INSERT. Each is the one before plus one, so
   * inserting a constant mid-chain shifts every later index, and the chain must follow the column
   * list exactly. For example, POS_XML_STRING is 16 and POS_SLA_ID is 17, which binds SLC_ID, the
   * 17th column.
   */
  public static final int POS_EVENT_ID                = 1;
  public static final int POS_EVENT_TYPE              = POS_EVENT_ID + 1;
  public static final int POS_NODE_ID                 = POS_EVENT_TYPE + 1;
  public static final int POS_NODE_TYPE               = POS_NODE_ID + 1;
  public static final int POS_MSG_ID                  = POS_NODE_TYPE + 1;
  public static final int POS_RET_CODE                = POS_MSG_ID + 1;
  public static final int POS_PROC_ID                 = POS_RET_CODE + 1;
  public static final int POS_PROC_NAME               = POS_PROC_ID + 1;
  public static final int POS_STEP_NAME               = POS_PROC_NAME + 1;
  public static final int POS_SUBMITTER               = POS_STEP_NAME + 1;
  public static final int POS_REMOTE_NODE             = POS_SUBMITTER + 1;
  public static final int POS_SHORT_MSG               = POS_REMOTE_NODE + 1;
  /**
   * FILE_SIZE (13) and PERCENT_COMPLETE (14) sit between SHORT_MSG and DATE_TIME, matching the
   * column list.
   */
  public static final int POS_FILE_SIZE               = POS_SHORT_MSG + 1;
  public static final int POS_PERCENT                 = POS_FILE_SIZE + 1;
  public static final int POS_DATE_TIME               = POS_PERCENT + 1;
  public static final int POS_XML_STRING              = POS_DATE_TIME + 1;

  /**
   * The SLA positions are 17 to 21 and bind the SLC_ columns. The last of them, SLC_SRC_EVENT_ID,
   * is at 21.
   */
  public static final int POS_SLA_ID                  = POS_XML_STRING + 1;
  public static final int POS_SLA_SOURCE_1            = POS_SLA_ID + 1;
  public static final int POS_SLA_SOURCE_2            = POS_SLA_SOURCE_1 +1;
  public static final int POS_SLA_INSTANCE_ID         = POS_SLA_SOURCE_2 +1;
  public static final int POS_SLA_SOURCE_EVENT_ID     = POS_SLA_INSTANCE_ID +1;


  /**
   * The five flags take 22 to 26. POS_ALL_ACTIONS_FLAG (26) binds the ACTIONS_COMPLETED column,
   * and POS_SLA_FLAG binds SLC_FLAG.
   */
  public static final int POS_SLA_FLAG                = POS_SLA_SOURCE_EVENT_ID + 1;
  public static final int POS_TRAP_FLAG               = POS_SLA_FLAG + 1;
  public static final int POS_EMAIL_FLAG              = POS_TRAP_FLAG + 1;
  public static final int POS_USER_OP_FLAG            = POS_EMAIL_FLAG + 1;
  public static final int POS_ALL_ACTIONS_FLAG        = POS_USER_OP_FLAG + 1;


  /**
   * SOURCE_FILE is 27, FROM_NODE 28, DEST_FILE 29 and ALERT 30. FROM_NODE sits between the two
   * file columns here as in SQL_INSERT.
   */
  public static final int POS_SOURCE_FILE             = POS_ALL_ACTIONS_FLAG + 1;
  public static final int POS_FROM_NODE               = POS_SOURCE_FILE + 1;
  public static final int POS_DEST_FILE               = POS_FROM_NODE + 1;
  public static final int POS_ALERT                   = POS_DEST_FILE + 1;


  /**
   * RULE_ID is 31, ACTION_ID 32, and USER_DATA_1 to USER_DATA_4 are 33 to 36.
   */
  public static final int POS_RULE_ID                 = POS_ALERT + 1;
  public static final int POS_ACTION_ID               = POS_RULE_ID + 1;
  public static final int POS_USER_DATA_1             = POS_ACTION_ID + 1;
  public static final int POS_USER_DATA_2             = POS_USER_DATA_1 + 1;
  public static final int POS_USER_DATA_3             = POS_USER_DATA_2 + 1;
  public static final int POS_USER_DATA_4             = POS_USER_DATA_3 + 1;

  /**
   * ORIG_NODE (37), SEQ_NUM (38) and RULE_INSTANCE_ID (39) follow USER_DATA_4, matching
   * SQL_INSERT.
   */
  public static final int POS_ORIG_NODE               = POS_USER_DATA_4 + 1;
  public static final int POS_SEQ_NUM                 = POS_ORIG_NODE + 1;
  public static final int POS_RULE_INSTANCE_ID        = POS_SEQ_NUM + 1;

  /**
   * SERVER_DATA_1 to SERVER_DATA_10 take 40 to 49.
   */
  public static final int POS_SERVER_DATA_1           = POS_RULE_INSTANCE_ID + 1;
  public static final int POS_SERVER_DATA_2           = POS_SERVER_DATA_1 + 1;
  public static final int POS_SERVER_DATA_3           = POS_SERVER_DATA_2 + 1;
  public static final int POS_SERVER_DATA_4           = POS_SERVER_DATA_3 + 1;
  public static final int POS_SERVER_DATA_5           = POS_SERVER_DATA_4 + 1;
  public static final int POS_SERVER_DATA_6           = POS_SERVER_DATA_5 + 1;
  public static final int POS_SERVER_DATA_7           = POS_SERVER_DATA_6 + 1;
  public static final int POS_SERVER_DATA_8           = POS_SERVER_DATA_7 + 1;
  public static final int POS_SERVER_DATA_9           = POS_SERVER_DATA_8 + 1;
  public static final int POS_SERVER_DATA_10          = POS_SERVER_DATA_9 + 1;


  /**
   * PART_KEY is 50, the last column. It must equal the number of "?" in SQL_INSERT, or binding it
   * fails.
   */
  public static final int POS_PART_KEY                = POS_SERVER_DATA_10 + 1;


}
