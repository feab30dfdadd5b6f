/*
 * Holds the string keys that EventNotification uses to store and look up attributes.
 * createXmlString also writes these keys as XML element names.
 */
package com.obbenor.component.common;

public class EventNotificationAttr {
  /**
   * EVENT equals the root element name in EventNotification's XML, which that class writes from
   * its own literals.
   */
  public final static String EVENT				         = "event";
  /**
   * getEventType reads this key and parses its value as an int.
   */
  public final static String EVENT_TYPE 				 = "eventType";
  public final static String EVENT_TYPE_DESCR 			 = "eventTypeDescr";

  /**
   * PROCESS_ID, PROCESS_NAME and PROCESS_QUEUE back EventNotification's process getters and its
   * setProcessName.
   */
  public final static String PROCESS_ID 				 = "processId";
  public final static String NODE_ID 					 = "nodeId";
  public final static String MILESTONE_ID   			 = "milestoneId";
  public final static String TRIGGER_MILESTONE_ID   	 = "triggerMilestoneId";
  public final static String NODE_TYPE 					 = "nodeType";
  public final static String ACTIVITY_TYPE               = "activityType";
  public final static String NODE_TYPE_DESCR 			 = "nodeTypeDescr";
  public final static String ID 						 = "id";
  public final static String PROCESS_NAME   			 = "processName";
  public final static String PROCESS_QUEUE   			 = "processQueue";
  public final static String REMOTE_NODE   				 = "remoteNode";
  public final static String ORIG_NODE      			 = "origNode";
  public final static String STEP_NAME      			 = "stepName";
  public final static String SUBMITTER_ID   			 = "submitterId";
  /**
   * This key equals the literal that getMessageId reads.
   */
  public final static String MSG_ID                      = "messageId";
  /**
   * Values under this key must match DATE_FORMAT_STRING for getDateTimeAsLong to parse them.
   */
  public final static String DATE_TIME      			 = "dateTime";
  /**
   * This key equals the one init writes with the sequence number.
   */
  public final static String EVENT_ID                    = "eventId";
  public final static String ALERT                       = "alert";
  public final static String RULE_ID                     = "ruleId";
  public final static String FILE_NAME                   = "fileName";
  public final static String ACTION_ID                   = "actionId";
  /**
   * The SLA constants store key strings beginning with "slc". The key text, not the constant name,
   * is what appears in the map and the XML.
   */
  public final static String SLA_ID                      = "slcId";
  public final static String SOURCE_FILE                 = "sourceFile";
  public final static String DEST_FILE                   = "destFile";

  public final static String FROM_NODE                   = "fromNode";
  public final static String SUSPENDED                   = "suspended";
  public final static String SLA_SOURCE_1                = "slcSource1";
  public final static String SLA_SOURCE_2                = "slcSource2";
  public final static String SLA_INSTANCE_ID             = "slcInstanceId";
  public final static String SOURCE_EVENT_TIME           = "sourceEventTime";
  public final static String SLA_SOURCE_EVENT_ID         = "slcSourceEventId";


  public final static String OBJECT_TYPE                 = "objectType";
  public final static String ACTION                      = "action";
  public final static String OBJECT_ID                   = "objectId";
  /**
   * PROC_ID and PROC_QUEUE have the same text as PROCESS_ID and PROCESS_QUEUE, so each pair
   * addresses one map entry.
   */
  public final static String PROC_ID                     = "processId";
  public final static String PROC_QUEUE                  = "processQueue";
  public final static String SUBMITTER                   = "submitter";
  public final static String SHORT_TEXT                  = "shortText";
  public final static String RETURN_CODE                 = "returnCode";
  public final static String SLA_MONITOR                 = "slaMonitor";

  /**
   * The key text is percentComplete, so that is the element name written to XML.
   */
  public final static String PERCENT_DONE                = "percentComplete";

  public final static String GROUP_ID                    = "groupId";
  public final static String GROUP_DESCRIPTION           = "groupDescription";

  /**
   * These keys contain dots and capitals, both of which XML element names allow, so
   * createXmlString can use them as written.
   */
  public final static String GIS_ADAPTER_NAME  = "SESSION.ADAPTER_NAME";
  public final static String GIS_ADAPTER_TYPE  = "SESSION.ADAPTER_TYPE";
  public final static String GIS_PROTOCOL      = "SESSION.PROTOCOL";
  public final static String GIS_MESSAGE_NAME  = "XFER.MESSAGE_NAME";
  public final static String GIS_MBOX_PATH     = "XFER.MBOX_PATH";
  public final static String GIS_DOCUMENT_NAME = "XFER.DOC_NAME";


}
