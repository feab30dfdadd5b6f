/*
 * Parses one XML ad hoc event record and exposes its fields through the statistic accessors that
 * its superclass defines. The constructor's steps must run in order. parseData splits out the
 * sending user and the recipient list, flattens the remaining XML into mappedData, and copies
 * those values into the inherited rawData map. Only then can origNode, the return code and the
 * numeric event type be derived. Most getters read mappedData under ELEMENT_PREFIX plus a field
 * name, or read rawData under a short key. useRecipient copies one chosen recipient into rawData.
 * The record date is converted to UTC using a static formatter and calendar shared by every
 * instance.
 */
package com.obbenor.scc.agent.services.node.mq.adhoc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.mq.MQStatisticAbstract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Document;

public class AdhocStatistic extends MQStatisticAbstract {
	
	public static final String EVENT_ELEMENT_PREFIX = "QF";
	
	private static final String SCHEMA_PREFIX = "ibmmft:";
	/**
	 * Lookup prefix for a direct child of the root adhocEvent element in the flattened map; every
	 * mappedData getter prepends it, and parseData strips exactly this many characters to build
	 * the short rawData keys.
	 */
	private static final String ELEMENT_PREFIX = "#document.ibmmft:adhocEvent.ibmmft:";

    public static final String SERVER_NAME = "serverName";
    public static final String SERVER_VERSION = "serverVersion";
    public static final String SERVER_OS = "serverOS";
    public static final String DATE_TIME = "dateTime";
    public static final String UTC_OFFSET = "utcOffset";
    public static final String STATUS_CODE = "statusCode";
    public static final String EVENT_TYPE = "eventType";
    public static final String MESSAGE_ID = "messageId";
    public static final String MESSAGE_TEXT = "messageText";
    public static final String OPERATION = "operation";
    public static final String USER = "user";
    public static final String USER_REGISTERED = "userRegistered";
    public static final String USER_ID = "userId";
    public static final String USER_FULL_NAME = "userFullname";
    public static final String USER_EMAIL = "userEmail";
    public static final String FILE = "file";
    public static final String FILE_SIZE = "fileSize";
    public static final String PACKAGE_TOTAL_SIZE = "packageTotalSize";
    public static final String PACKAGE_FILE_COUNT = "packageFileCount";
    public static final String PACKAGE_SUBJECT = "packageSubject";
    public static final String PACKAGE_ID = "packageId";
    public static final String RECIPIENTS = "recipients";
    public static final String RECIPIENT = "recipient";
    /**
     * The recipient keys carry a "recipient." prefix so that the one recipient chosen by
     * useRecipient can sit in rawData beside the sender's plain userId, userEmail and other user
     * fields without overwriting them.
     */
    public static final String RECIPIENT_USER_ID = "recipient.userId";
    public static final String RECIPIENT_USER_EMAIL = "recipient.userEmail";
    public static final String RECIPIENT_USER_FULL_NAME = "recipient.userFullname";
    public static final String RECIPIENT_USER_REGISTERED = "recipient.userRegistered";
    
    public static final String OPERATION_SENT = "Sent";
    public static final String OPERATION_RESENT = "Resent";
    public static final String OPERATION_DOWNLOAD = "Download";
    public static final String OPERATION_DOWNLOADED = "Downloaded";
    public static final String OPERATION_DLP_SCANNED = "DLP Scanned";
    public static final String OPERATION_AV_SCANNED = "AV Scanned";
    public static final String OPERATION_EXPIRATION_CHANGED = "Expiration changed";
    public static final String OPERATION_DELETED = "Deleted";
    public static final String OPERATION_ARCHIVED = "Archived";
    public static final String OPERATION_SCANNED = "Scanned";
    public static final String OPERATION_SSL_EXPIRED = "SSL expired";
    public static final String OPERATION_SSL_EXPORTED = "SSL exported";
    public static final String OPREATION_SSL_IMPORTED = "SSL imported";
    public static final String OPERATION_HEART_BEAT = "Heartbeat";
    public static final String OPERATION_STATUS_UPDATE = "StatusUpdate";
    public static final String OPERATION_ROLE_ASSIGNED = "Role assigned";
    public static final String OPERATION_PASSWORD_CHANGED = "Password changed";
    public static final String OPERATION_USER_CREATED = "User created";
    public static final String OPERATION_USER_DELETED = "User deleted";
    public static final String OPERATION_AFT_DISABLED = "AFT disabled";
    public static final String OPERATION_AFT_ENABLED = "AFT enabled";
    public static final String OPERATION_INVITED = "Invited";
    public static final String OPERATION_INVITE_DECLINED = "Invite declined";
    public static final String OPERATION_LOCKED = "Locked";
    public static final String OPERATION_FAILED_DUE_TO_LOCKED = "Failed due to locked";
    public static final String OPERATION_LOGIN = "Login";
    public static final String OPERATION_LOGOUT = "Logout";
    public static final String OPERATION_LOGIN_FAILED = "Login failed";
    public static final String OPERATION_REGISTERED = "Registered";
    public static final String OPERATION_REGISTER_CONFIRMED = "Register confirmed";
    public static final String OPERATION_SELF_REGISTERED = "Self registered";
    public static final String OPERATION_UNLOCKED = "Unlocked";
    public static final String OPERATION_PROFILE_UPDATED = "Profile updated";
    public static final String OPERATION_GROUP_CREATED = "Group created";
    public static final String OPERATION_GROUP_DELETED = "Group deleted";
    public static final String OPERATION_GROUP_ALTERED = "Group altered";
    public static final String OPERATION_CONFIGURED = "Configured";
    public static final String OPERATION_FIX_APPLIED = "Fix applied";
    public static final String OPERATION_POWER_DOWN = "Power down";
    public static final String OPERATION_ABOUT_TO_POWER_DOWN = "About to power down";
    public static final String OPERATION_RESTARTED = "Restarted";
    public static final String OPERATION_STARTED = "Started";
    
    public static final String SERVER_STATUS_EVENT = "serverStatusEvent";
    public static final String PACKAGE_START = "packageStart";
    public static final String PROCESS_START = "processStart";
    public static final String PROCESS_END = "processEnd";
    public static final String FILE_START = "fileStart";
    public static final String FILE_END = "fileEnd";
    public static final String PACKAGE_END = "packageEnd";
    public static final String USER_EVENT = "userEvent";
    public static final String SECURITY_EVENT = "securityEvent";
    public static final String GROUP_EVENT = "groupEvent";
    public static final String SYSTEM_EVENT = "systemEvent";
    public static final String ERROR_EVENT = "errorEvent";
    public static final String FILE_EVENT = "fileEvent";
    public static final String PACKAGE_SUMMARY_EVENT = "packageSummary";
    
    /**
     * Remains null until parseData fills it, so no getter that reads it may run before the
     * constructor has finished parsing.
     */
    private Map<String,String> mappedData = null;
    /**
     * Holds one entry per recipient element, in document order, and is filled once during
     * construction.
     */
    private List<AdhocRecipient> recipients = new ArrayList<AdhocRecipient>();
    
    private String eventTypeString;
    private String operation;
    
    /**
     * These elements are left out of rawData, so toString never shows them, but getFileSize,
     * getMessageText and getMessageId still read them from mappedData.
     */
    private static Set<String> elementsToExclude = new HashSet<String>();
    static {
    	elementsToExclude.add(ELEMENT_PREFIX + FILE_SIZE);
    	elementsToExclude.add(ELEMENT_PREFIX + MESSAGE_TEXT);
    	elementsToExclude.add(ELEMENT_PREFIX + MESSAGE_ID);
    }
    
    protected static TimeZone tz;
    protected static Calendar cal;
    /**
     * All instances share these static objects, and neither SimpleDateFormat nor Calendar is
     * thread-safe, so getRecordDate locks on sdf while it uses both. The pattern has no separator
     * between the date and the time, as in "2012/06/1217:35:03".
     */
    protected static SimpleDateFormat sdf;

    static {
    	tz = TimeZone.getTimeZone("UTC");
    	cal = Calendar.getInstance(tz);
		sdf = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		sdf.setTimeZone(tz);
    }
    
    
	public AdhocStatistic(String data, Logger logger) {
		super(data, logger);
		// Parsing must come first, because getServerName, getReturnCode and
		// initEventTypeAndOperation all read mappedData, and it is null until parseData sets it.
		parseData(data);
		origNode = getServerName();
	    returnCode = getReturnCode(); 
	    initEventTypeAndOperation();
	}

	
	/**
	 * Removes the user and recipients subtrees from the text before the remaining XML is
	 * flattened. Their child elements reuse the names userId, userEmail, userFullname and
	 * userRegistered, so they are read separately here: the user into rawData and each recipient
	 * into its own AdhocRecipient.
	 */
	private void parseData(String data) {
		String user = XMLUtil.extractElement(SCHEMA_PREFIX + USER, data);
		data = XMLUtil.deleteElement(data, SCHEMA_PREFIX + USER, user);
		rawData.put(USER_ID, XMLUtil.extractElement(SCHEMA_PREFIX + USER_ID, user));
		rawData.put(USER_EMAIL, XMLUtil.extractElement(SCHEMA_PREFIX + USER_EMAIL, user));
		rawData.put(USER_FULL_NAME, XMLUtil.extractElement(SCHEMA_PREFIX + USER_FULL_NAME, user));
		rawData.put(USER_REGISTERED, XMLUtil.extractElement(SCHEMA_PREFIX + USER_REGISTERED, user));

		String recipientsString = XMLUtil.extractElement(SCHEMA_PREFIX + RECIPIENTS, data);
		data = XMLUtil.deleteElement(data, SCHEMA_PREFIX + RECIPIENTS, recipientsString);
		List<String> recipientsList = XMLUtil.extractElements(SCHEMA_PREFIX + RECIPIENT, recipientsString);
		for (String recipient : recipientsList) {
			AdhocRecipient r = new AdhocRecipient();
			r.userId = XMLUtil.extractElement(SCHEMA_PREFIX + USER_ID, recipient);
			r.userEmail = XMLUtil.extractElement(SCHEMA_PREFIX + USER_EMAIL, recipient);
			r.userFullName = XMLUtil.extractElement(SCHEMA_PREFIX + USER_FULL_NAME, recipient);
			r.userRegistered = XMLUtil.extractElement(SCHEMA_PREFIX + USER_REGISTERED, recipient);
			recipients.add(r);
		}

		try {
			// A parse failure surfaces as an unchecked IllegalArgumentException, so the
			// constructor itself throws and no half-built instance is returned.
			Document doc = XMLUtil.getDocument(data, true);
			mappedData = XMLUtil.process(doc, null);
		} catch (ComponentException e) {
			throw new IllegalArgumentException(e);
		} 

		for (String element : mappedData.keySet()) {
			if ((elementsToExclude.contains(element)) || 
				(element.length() <= ELEMENT_PREFIX.length())) continue;
			rawData.put(element.substring(ELEMENT_PREFIX.length()), mappedData.get(element));
		}
	}
	
	/**
	 * Joins the entries with commas and no trailing separator, so ["a","b","c"] gives "a,b,c". A
	 * null or empty list gives "".
	 */
	private String getCommaSeparatedList(List<String> userIds) {
		StringBuilder sb = new StringBuilder();
		if (userIds != null) {
			for (int i=0; i<userIds.size(); i++) {
				sb.append(userIds.get(i));
				if ((i+1) != userIds.size()) sb.append(",");
			}
		}
		return(sb.toString());
	}
	
	@Override
	public String toString() {
		return rawData.toString();
	}
    
	public String getRecordDateString() {
		return mappedData.get(ELEMENT_PREFIX + DATE_TIME);
	}
	
	public String getPackageFileCount() {
		return mappedData.get(ELEMENT_PREFIX + PACKAGE_FILE_COUNT);
	}
	
	public String getPackageID() {
		return mappedData.get(ELEMENT_PREFIX + PACKAGE_ID);
	}
	
	public String getRecipientUserFullName() {
		return rawData.get(RECIPIENT_USER_FULL_NAME);
	}
	
	public String getRecipientUserID() {
		return rawData.get(RECIPIENT_USER_ID);
	}
	
	public String getRecipientUserRegistered() {
		return rawData.get(RECIPIENT_USER_REGISTERED);
	}
	
	public String getServerOS() {
		return mappedData.get(ELEMENT_PREFIX + SERVER_OS);
	}
	
	public String getServerVersion() {
		return mappedData.get(ELEMENT_PREFIX + SERVER_VERSION);
	}
	
	public String getStatusCode() {
		return mappedData.get(ELEMENT_PREFIX + STATUS_CODE);
	}
	
	public String getUserID() {
		return rawData.get(USER_ID);
	}
	
	public String getUserRegistered() {
		return rawData.get(USER_REGISTERED);
	}

	// A missing messageId or one ending in "I" counts as success; any other
	// messageId is reported with the generic return code "8".
	@Override
	public String getReturnCode() {
		String msgId = getMessageId();
		// For example, "CIVCC1001I" ends in "I" and gives "0", while an ID ending in any other
		// letter gives "8".
		if (msgId == null || msgId.endsWith("I")) {
			return "0";
		}
		return "8";
	}
	
	
	@Override
	public int getEventType() {
		return eventType;
	}
	
	public String getEventTypeString() {
		return eventTypeString;
	}
	
	/**
	 * Overwrites the type that initEventTypeAndOperation derived; nothing recomputes it
	 * afterwards.
	 */
	public void setEventType(int type) {
		eventType = type;
	}
		
	/**
	 * The operation must be stored before the heartbeat test, because that test reads it back
	 * through getOperation. A serverStatusEvent counts as a heartbeat (99) only when its operation
	 * is exactly "Heartbeat". Any other serverStatusEvent falls through to the default branch and
	 * logs a warning. processStart and processEnd both map to 9, and the seven generic event kinds
	 * all map to 5.
	 */
	private void initEventTypeAndOperation() {
		eventTypeString = mappedData.get(ELEMENT_PREFIX + EVENT_TYPE);
		operation = mappedData.get(ELEMENT_PREFIX + OPERATION);
		if (SERVER_STATUS_EVENT.equals(eventTypeString) && OPERATION_HEART_BEAT.equals(getOperation())) {
			eventType = 99;
		} else if (PACKAGE_START.equals(eventTypeString)) {
			eventType = 3;
		} else if (PACKAGE_END.equals(eventTypeString)) {
			eventType = 4;
		} else if (FILE_START.equals(eventTypeString)) {
			eventType = 1;
		} else if (FILE_END.equals(eventTypeString)) {
			eventType = 2;
		} else if (PROCESS_START.equals(eventTypeString)) {
			eventType = 9;
		} else if (PROCESS_END.equals(eventTypeString)) {
			eventType = 9;
		} else if (USER_EVENT.equals(eventTypeString)) {
			eventType = 5;
		} else if (FILE_EVENT.equals(eventTypeString)) {
			eventType = 5;
		} else if (SECURITY_EVENT.equals(eventTypeString)) {
			eventType = 5;
		} else if (SYSTEM_EVENT.equals(eventTypeString)) {
			eventType = 5;
		} else if (PACKAGE_SUMMARY_EVENT.equals(eventTypeString)) {
			eventType = 5;
		} else if (GROUP_EVENT.equals(eventTypeString)) {
			eventType = 5;
		} else if (ERROR_EVENT.equals(eventTypeString)) {
			eventType = 5;
		} else {
			// A missing eventType also lands here, because equals on a constant with a null
			// argument is false, so a null type string gets the default type and a warning that
			// includes the whole record.
			eventType = DEFAULT_EVENT_TYPE;
			logger.warn("Found a record with unknown event type " +
					    "so using " + EventList.getEventTypeDesc(eventType) + "(" + eventType + ")" +
					     ".  EventType: " + eventTypeString + ", Operation: " + operation +
					     ", Record: " + data);
		}
	}
	
	public String getOperation() {
		return operation;
	}
	
	@Override
	public Date getRecordDate() {
		String s = mappedData.get(ELEMENT_PREFIX + DATE_TIME);
		// The offset is read outside the lock. A missing or non-numeric utcOffset yields 0, so the
		// parsed time is used unchanged.
		int offset = getUtcDeltaSecs();
		synchronized (sdf) {
			try {
				// Throwing here sends a missing field down the same logged fallback path as
				// malformed text.
				if (s == null) throw new ParseException("Missing dateTime field", 0);
				Date d = sdf.parse(s);
				cal.setTime(d);
				cal.add(Calendar.SECOND, -offset);
				return (cal.getTime());
			} catch (ParseException e) {
				logger.error("Problem parsing dateTime field.  Record: " + data, e);
				return (new Date());
			}
		}
	}
	
	@Override
	public String getMessageId() {
		return mappedData.get(ELEMENT_PREFIX + MESSAGE_ID);
	}
	
	@Override
	public String getMessageText() {
		return mappedData.get(ELEMENT_PREFIX + MESSAGE_TEXT);
	}
	
	@Override
	public String getServerName() {
		return mappedData.get(ELEMENT_PREFIX + SERVER_NAME);
	}
	
	@Override
	public String getBytesTransferred() {
		return(null);
	}
	
	@Override
	public String getFileSize() {
		return mappedData.get(ELEMENT_PREFIX + FILE_SIZE);
	}
	
	public String getPackageTotalSize() {
		return mappedData.get(ELEMENT_PREFIX + PACKAGE_TOTAL_SIZE);
	}

	@Override
	public String getSourceFileName() {
		// The file name and the package subject swap places by direction. For a "Sent" record the
		// source is the file, for example "file20.txt", and the destination is the subject. For
		// every other operation the source is the subject and the destination is the file.
		return (isLocalNodeReceiving() ? mappedData.get(ELEMENT_PREFIX + PACKAGE_SUBJECT) : getFileName());
	}

	@Override
	public String getDestFileName() {
		return (isLocalNodeReceiving() ? getFileName() : mappedData.get(ELEMENT_PREFIX + PACKAGE_SUBJECT));
	}
	
	public String getFileName() {
		return mappedData.get(ELEMENT_PREFIX + FILE);
	}
	
	public String getRecipientUserEmail() {
		return rawData.get(RECIPIENT_USER_EMAIL);
	}
	
	public String getUserEmail() {
		return rawData.get(USER_EMAIL);
	}
	
	/* Uses the user's full name as the submitter id.
	 */
	@Override
	public String getSubmitterId() {
		return rawData.get(USER_FULL_NAME);
	}
	
	@Override
	public boolean isLocalNodeReceiving() {
		// Only the exact operation "Sent" counts as outgoing. "Resent", "Downloaded", a null
		// operation and every other value are all treated as the local node receiving.
		return (!OPERATION_SENT.equals(getOperation()));
	}
	
	@Override
	public String getFromNode() {
		return (OPERATION_SENT.equals(getOperation()) ? "P" : "S"); // "P" for sent packages, "S" otherwise
	}

	@Override
	public String getLocalNode() {
		return(null);
	}
	
	@Override
	public String getProcessQueue() {
		// A fixed queue name, returned for every record whatever its event type.
		return "EXEC";
	}
	
	@Override
	public String getProcessName() {
		return mappedData.get(ELEMENT_PREFIX + PACKAGE_SUBJECT);
	}
	
	@Override
	public String getProcessNumber() {
		String value = mappedData.get(ELEMENT_PREFIX + PACKAGE_ID);
		// Some records carry the literal text "null" as the package ID; it is reported as no
		// process number at all.
		if ("null".equals(value)) value = null;
		return value;
	}
	
	@Override
	public String getOSType() {
		return mappedData.get(ELEMENT_PREFIX + SERVER_OS);
	}

	@Override
	public String getNodeVersion() {
		return mappedData.get(ELEMENT_PREFIX + SERVER_VERSION);
	}
	
	@Override
	public String getNodeName() {
		return mappedData.get(ELEMENT_PREFIX + SERVER_NAME);
	}
	
	@Override
	public int getUtcDeltaSecs() {
		// Integer.parseInt throws NumberFormatException for null as well as for bad text, so a
		// missing utcOffset is logged and yields 0. For example, "-28800" yields -28800.
		String utcOffsetString = mappedData.get(ELEMENT_PREFIX + UTC_OFFSET);
		int utcOffset = 0;
		try {
			utcOffset = Integer.parseInt(utcOffsetString);
		} catch (NumberFormatException e) {
			logger.error("Unable to parse UTCOFFSET value in record to obtain return code for event: " + data);
		}
		return utcOffset;
	}
	
	/**
	 * Returns the live internal list, so changes made by the caller are visible to useRecipient.
	 */
	public List<AdhocRecipient> getRecipients() {
		return recipients;
	}
	
	/**
	 * Copies the recipient at index into rawData under the recipient.* keys. The getRecipientUser*
	 * getters and toString then reflect that recipient until the next call replaces it. An index
	 * outside the recipients list throws IndexOutOfBoundsException.
	 */
	public void useRecipient(int index) {
		AdhocRecipient r = recipients.get(index);
		rawData.put(RECIPIENT_USER_ID, r.userId);
		rawData.put(RECIPIENT_USER_EMAIL, r.userEmail);
		rawData.put(RECIPIENT_USER_FULL_NAME, r.userFullName);
		rawData.put(RECIPIENT_USER_REGISTERED, r.userRegistered);
	}
	
    /*
     * Testing
     */
    public static void main(String[] args) throws ParseException {
    	System.out.println("Howdy Alex!");
    	Logger logger = Logger.Factory.getLogger(AdhocStatistic.class);
    	String msgs[] = { 
    			"<?xml version=\"1.0\" encoding=\"UTF-8\"?><adhoc:adhocEvent xmlns:adhoc=\"http://adhoc.example/adhoc\">" +
    			"<adhoc:serverName>203.0.113.10</adhoc:serverName>" +
    			"<adhoc:serverVersion>NotImplemented</adhoc:serverVersion>" +
    			"<adhoc:serverOS>Linux 2.6.32-71.29.65.br4_0.x86_64</adhoc:serverOS>" +
    			"<adhoc:dateTime>2012/06/0813:09:51</adhoc:dateTime>" +
    			"<adhoc:utcOffset>-21600</adhoc:utcOffset>" +
    			"<adhoc:eventType>packageEnd</adhoc:eventType>" +
    			"<adhoc:statusCode>TestStatusCode</adhoc:statusCode>" +
    			"<adhoc:messageText>Transfer package with subject &lt;Test of the emergency broadcast system&gt; ended </adhoc:messageText>" +
    			"<adhoc:operation>Sent</adhoc:operation>" +
    			"<adhoc:userId>tester@mail.example</adhoc:userId>" +
    			"<adhoc:userFullname>J Test1</adhoc:userFullname>" +
    			"<adhoc:userRegistered>true</adhoc:userRegistered>" +
    			"<adhoc:packageId>9fe51caa-f0f8-49af-bb10-c3128ee5a7a9</adhoc:packageId>" +
    			"<adhoc:packageSubject>" +
    			"Test of the emergency broadcast system" +
    			"</adhoc:packageSubject>" +
    			"</adhoc:adhocEvent>"
    	};
    	
		msgs[0] = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ibmmft:adhocEvent xmlns:ibmmft=\"http://mft.example/xmlns/b2b/mft/event\">  <ibmmft:serverName>localhost.localdomain</ibmmft:serverName>  <ibmmft:serverVersion>NotImplemented</ibmmft:serverVersion>  <ibmmft:serverOS>Linux 2.6.32-220.el6.x86_64</ibmmft:serverOS>  <ibmmft:dateTime>2012/06/1217:35:03</ibmmft:dateTime>  <ibmmft:utcOffset>-28800</ibmmft:utcOffset>  <ibmmft:eventType>serverStatusEvent</ibmmft:eventType>  <ibmmft:statusCode>TestStatusCode</ibmmft:statusCode>  <ibmmft:messageText>This is a place-holder for Adhoc heartbeat message</ibmmft:messageText>  <ibmmft:operation>Heartbeat</ibmmft:operation></ibmmft:adhocEvent>";
		// Only this last assignment to msgs[0] is ever parsed. It has two recipients and a user
		// block, which exercises both parseData branches.
		msgs[0] = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ibmmft:adhocEvent xmlns:ibmmft=\"http://mft.example/xmlns/b2b/mft/event\">" +
		"<ibmmft:serverName>localhost.localdomain</ibmmft:serverName>" +
		"<ibmmft:serverVersion></ibmmft:serverVersion>" +
		"<ibmmft:serverOS>Appliance Platform Services</ibmmft:serverOS>" +
		"<ibmmft:dateTime>2012/08/0114:14:45</ibmmft:dateTime>" +
		"<ibmmft:utcOffset>-36000</ibmmft:utcOffset>" +
		"<ibmmft:eventType>fileEvent</ibmmft:eventType>" +
		"<ibmmft:statusCode>0</ibmmft:statusCode>" +
		"<ibmmft:messageId>CIVCC1001I</ibmmft:messageId>" +
		"<ibmmft:messageText>CIVCC1001I: Adhoc File Transfer Administrator sent file file20.txt with package subject SCCEventTest to scc.test@mail.example</ibmmft:messageText>" +
		"<ibmmft:operation>Sent</ibmmft:operation>" +
		"<ibmmft:user>" +
		"<ibmmft:userId>USER.UserID</ibmmft:userId>" +
		"<ibmmft:userEmail>USER.UserEmail</ibmmft:userEmail>" +
		"<ibmmft:userFullname>USER.FullName</ibmmft:userFullname>" +
		"<ibmmft:userRegistered>USER.Registered</ibmmft:userRegistered>" +
		"</ibmmft:user>" +
		"<ibmmft:file>file20.txt</ibmmft:file>" +
		"<ibmmft:fileSize>4</ibmmft:fileSize>" +
		"<ibmmft:packageId>pkg_208a362c-eb3a-49ad-bb53-826f6dbf9a07</ibmmft:packageId>" +
		"<ibmmft:packageSubject>SCCEventTest</ibmmft:packageSubject>" +
		"<ibmmft:recipients>" +
		"<ibmmft:recipient>" +
		"<ibmmft:userId>ONE b5c30477-3949-468b-a7d1-b1ec9352f9bc</ibmmft:userId>" +
		"<ibmmft:userEmail>ONE scc.test@mail.example</ibmmft:userEmail>" +
		"<ibmmft:userFullname>ONE scc.test@mail.example</ibmmft:userFullname>" +
		"<ibmmft:userRegistered>ONE false</ibmmft:userRegistered>" +
		"</ibmmft:recipient>" +
		"<ibmmft:recipient>" +
		"<ibmmft:userId>TWO b5c30477-3949-468b-a7d1-b1ec9352f9bc</ibmmft:userId>" +
		"<ibmmft:userEmail>TWO scc.test@mail.example</ibmmft:userEmail>" +
		"<ibmmft:userFullname>TWO scc.test@mail.example</ibmmft:userFullname>" +
		"<ibmmft:userRegistered>TWO false</ibmmft:userRegistered>" +
		"</ibmmft:recipient>" +
		"</ibmmft:recipients>" +
		"</ibmmft:adhocEvent>";
    	
    	// Each sample goes through the full constructor and then prints the derived fields,
    	// followed by rawData through toString. Recipient fields appear only if useRecipient is
    	// called.
    	for (String msg : msgs) {
    		System.out.println("====================================================================================================================");
    		AdhocStatistic stat = new AdhocStatistic(msg, logger);
    		System.out.println("Event Type    : " + stat.getEventType());
    		System.out.println("Server name   : " + stat.getServerName());
    		System.out.println("Server version: " + stat.getNodeVersion());
    		System.out.println("OS type       : " + stat.getOSType());
    		System.out.println("Record date   : " + stat.getRecordDate());
    		System.out.println("UTC offset    : " + stat.getUtcDeltaSecs());
    		System.out.println("Return code   : " + stat.getReturnCode());
    		System.out.println("Message ID    : " + stat.getMessageId());
    		System.out.println("Message text  : " + stat.getMessageText());
    		System.out.println("Submitter     : " + stat.getSubmitterId());
    		System.out.println(stat);
    	}
    }
}
