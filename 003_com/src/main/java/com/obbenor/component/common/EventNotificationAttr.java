/*
 * Defines the attribute names that EventNotification uses as map keys and, through toXml, as XML
 * element names, so each value must remain a valid element name. EventNotification itself reads
 * several of them: init sets EVENT_ID from the sequence number, getDateTimeAsLong parses
 * DATE_TIME, getEventType caches EVENT_TYPE, and getMessageId reads MSG_ID.
 */
package com.obbenor.component.common;

public class EventNotificationAttr
{
	/**
	 * Same name as the root element written by EventNotification.X_BEGIN_EVENT.
	 */
	public static final String EVENT = "event";
	public static final String EVENT_TYPE = "eventType";
	public static final String EVENT_TYPE_DESCR = "eventTypeDescr";
	public static final String PROCESS_ID = "processId";
	public static final String NODE_ID = "nodeId";
	public static final String NODE_NAME = "nodeName";
	public static final String MILESTONE_ID = "milestoneId";
	public static final String TRIGGER_MILESTONE_ID = "triggerMilestoneId";
	public static final String NODE_TYPE = "nodeType";
	public static final String ACTIVITY_TYPE = "activityType";
	public static final String NODE_TYPE_DESCR = "nodeTypeDescr";
	public static final String ID = "id";
	/**
	 * setProcessName passes values through StringUtil.truncateString with a limit of 255 before
	 * storing them under this key.
	 */
	public static final String PROCESS_NAME = "processName";
	public static final String PROCESS_QUEUE = "processQueue";
	public static final String REMOTE_NODE = "remoteNode";
	public static final String ORIG_NODE = "origNode";
	public static final String STEP_NAME = "stepName";
	public static final String SUBMITTER_ID = "submitterId";
	public static final String MSG_ID = "messageId";
	/**
	 * Holds text in the EventNotification.DATE_FORMAT_STRING pattern, read as UTC, so that
	 * getDateTimeAsLong can parse it.
	 */
	public static final String DATE_TIME = "dateTime";
	public static final String EVENT_ID = "eventId";
	public static final String ALERT = "alert";
	public static final String ACTIVE_ALERT = "activeAlert";
	public static final String RULE_ID = "ruleId";
	public static final String FILE_NAME = "fileName";
	public static final String ACTION_ID = "actionId";
	
	/**
	 * The stored key is "slcId"; the other SLA_ constants also use the slc prefix in their values.
	 */
	public static final String SLA_ID = "slcId";
	public static final String SOURCE_FILE = "sourceFile";
	public static final String DEST_FILE = "destFile";
	public static final String FROM_NODE = "fromNode";
	public static final String SUSPENDED = "suspended";
	public static final String RULE_INSTANCE_ID = "ruleInstanceId";

	public static final String XFER_DIRECTION = "direction";		// "direction" gets translated into "XFER DIRECTION"
	public static final String XFER = "xfer";						// SSP wrapping transfer event. e.g. "XFER PENDING"
	
	public static final String EMAIL_FLAG   = "eMailFlag";
	public static final String TRAP_FLAG    = "trapFlag";
	public static final String USER_OP_FLAG = "userOpFlag";
	public static final String SLA_FLAG     = "slaFlag";
	public static final String ACTIONS_FLAG = "actionsFlag";
	public static final String SLA_SOURCE_1 = "slcSource1";
	public static final String SLA_SOURCE_2 = "slcSource2";
	public static final String SLA_INSTANCE_ID = "slcInstanceId";
	
	public static final String SOURCE_EVENT_TIME = "sourceEventTime";
	public static final String SLA_SOURCE_EVENT_ID = "slcSourceEventId";
	public static final String SLA_CORRELATOR_VALUE = "slcCorrelatorValue";

	public static final String OBJECT_TYPE = "objectType";
	public static final String ACTION = "action";
	public static final String OBJECT_ID = "objectId";
	/**
	 * Same string as PROCESS_ID, so both constants address one attribute; PROC_QUEUE likewise
	 * equals PROCESS_QUEUE.
	 */
	public static final String PROC_ID = "processId";
	public static final String PROC_QUEUE = "processQueue";

	public static final String SUBMITTER = "submitter";
	public static final String SHORT_TEXT = "shortText";
	public static final String RETURN_CODE = "returnCode";

	public static final String SLA_MONITOR = "slaMonitor";

	public static final String PERCENT_DONE = "percentComplete";

	public static final String GROUP_ID = "groupId";
	public static final String GROUP_DESCRIPTION = "groupDescription";
	public static final String PROTOCOL = "protocol";
	
	/**
	 * Dotted names like this one are valid XML element names, so toXml writes them unchanged.
	 */
	public static final String ADAPTER = "SSP.adapter";
	public static final String ENGINE = "SSP.engine";		
	public static final String STATUS_MESSAGE = "SSP.statusMessage";
	public static final String GIS_ADAPTER_NAME = "SESSION.ADAPTER_NAME";		
	public static final String GIS_ADAPTER_TYPE = "SESSION.ADAPTER_TYPE";
	public static final String GIS_PROTOCOL = "SESSION.PROTOCOL";
	public static final String GIS_MESSAGE_NAME = "XFER.MESSAGE_NAME";		
	public static final String GIS_MBOX_PATH = "XFER.MBOX_PATH";
	public static final String GIS_DOCUMENT_NAME = "XFER.DOC_NAME";		
	public static final String PRIORITY = "priority";
	/**
	 * Same name as the EventNotification.X_DVG_ELEMENT tag.
	 */
	public static final String DVG = "dvg";
	public static final String DVG_ID = "dvgID";
	public static final String ALL_DVG = "allDvg";
	/**
	 * Written by EventNotification.setVisibilityGroup.
	 */
	public static final String VISIBILITY_GROUP = "visibilityGroup";

	public static final String QF_FILE = "QF.file";
	public static final String QF_RECIPIENT_USER_EMAIL = "QF.recipient.userEmail";
	public static final String QF_RECIPIENT_USER_ID = "QF.recipient.userId";
	public static final String QF_USER_EMAIL = "QF.userEmail";
	public static final String QF_USER_ID = "QF.userId";
	public static final String QF_OPERATION = "QF.operation";
	public static final String QF_EVENT_TYPE = "QF.eventType";	
	public static final String QF_USER_REGISTERED = "QF.userRegistered";

}
