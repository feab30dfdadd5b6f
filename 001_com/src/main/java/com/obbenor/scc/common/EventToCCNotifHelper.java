/*
 * Converts an Event into an SCCNotification. Node identity comes from ServerManager, and a
 * component id is resolved from the event's "component" or "service" value. Server status events
 * get a derived return code. Every other event field is then copied as a string attribute: its key
 * is renamed through eventToNotifKeyMap, and its value is normalised by key into event type codes,
 * reformatted UTC dates, Y/N flags, a direction word or full file paths. getValue turns each raw
 * value into a string and escapes entity characters before the other helpers transform it.
 */
package com.obbenor.scc.common;

import com.ibm.cc.event.Event;
import com.ibm.cc.event.ServerStatusEvent;
import com.ibm.saas.core.util.StringUtil;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.server.NoSuchServerException;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventToCCNotifHelper {

	protected static final Logger logger = Logger.Factory
	.getLogger("EventProcessorService");

	public static SCCNotification toSCCEvent(ServerManager serverManager,
			Event event) {
		SCCNotification notif = new SCCNotification(event);
		// The id is narrowed to int once and then used for every ServerManager and
		// ServerComponentManager lookup below.
		int serverId = (int) event.getServerId();
		notif.setNodeId(serverManager.getNodeId(serverId));
		notif.setNodeType(serverManager.getNodeType(serverId));
		notif.setAttribute("nodeName", serverManager.getFullyQualifiedNodeId(serverId));
		try {
			// "component" wins over "service" when both are present, and the third argument tells
			// the manager which kind of name it was given. An unknown server is only logged, so
			// the notification is returned without a component id.
			if (event.getValue("component") != null) {
				String componentId = ServerComponentManager.getInstance()
						.getComponentId(serverId,
								event.getString("component"), false);
				notif.setComponentId(componentId);
			} else if (event.getValue("service") != null) {
				String componentId = ServerComponentManager.getInstance()
						.getComponentId(serverId,
								event.getString("service"), true);
				notif.setComponentId(componentId);
			}
		} catch (NoSuchServerException e) {
			logger.error(e);
		}
		String eventType = event.getString("event");
		if (eventType.equals("TransferStepEnd")) {
			notif.setTransfer(true);
		}
		// This is computed before the loop because the direction, localFileName and remoteFileName
		// branches all depend on it. Any value other than exactly "inbound" counts as outbound.
		boolean inBoundTransfer = "inbound".equals(event.getString("direction"));
		if (eventType.equals("ServerStatus")) {
			String retCode = event.getString("returnCode");
			String statusStr = event.getString("status");
			// A return code is synthesised only when the event carries a status but no return
			// code. For example, "READY" gives "0", while an unparsable status falls back to
			// UNKNOWN and gives "UNKNOWN".
			if (retCode == null && statusStr != null) {
				ServerStatusEvent.Status status = ServerStatusEvent.Status.UNKNOWN;
				try {
					status = ServerStatusEvent.Status.valueOf(statusStr);
				} catch (IllegalArgumentException e) {
					// an unrecognised status is treated as UNKNOWN
				}
				switch (status) {
				case UP:
				case READY:
				case STARTED:
					notif.setReturnCode("0");
					break;
				default:
					notif.setReturnCode(status.name());
				}
			}
		}
		for (String keyName:event.nameSet()) {
			// These keys are skipped because the node and component fields were already set from
			// them above.
			if (keyName.equals("nodeId") || keyName.equals("component") || keyName.equals("service"))
					continue;
			String notifKeyName = getKeyName(keyName);
			String value = getValue(event, keyName);
			// Null raw values are dropped here. A null produced later, such as from an unsupported
			// event type, is still passed to setAttribute.
			if (value == null)
				continue;
			if ("eventType".equals(notifKeyName)) {
				value = getEventType(event, value);
			} else if ("dateTime".equals(notifKeyName)) {
				value = getSCCNotifDateString(event, value);
			} else if (booleanKeys.contains(notifKeyName)) {
				value = getBooleanValue(value);
			} else if ("direction".equals(notifKeyName)) {
				// The attribute is rewritten to "inBound" or "outBound" whatever its original
				// spelling.
				value = inBoundTransfer ? "inBound" : "outBound";
			} else if ("localFileName".equals(notifKeyName)){
				// The path and file name are joined with "/" and backslashes are turned into
				// slashes; for example, localPath "C:\data" and "a.txt" become "C:/data/a.txt". A
				// local file is the destination when inbound and the source otherwise, and remote
				// files are the mirror case. The raw name is still stored as an attribute.
				String fullFilename = getValue(event, "localPath");
				fullFilename = replaceBackSlashesWithForwardSlashes((fullFilename == null? value : (fullFilename + "/" + value)));
				if (inBoundTransfer) {
					notif.setDestFile(fullFilename);
				} else {
					notif.setSourceFile(fullFilename);
				}
			} else if ("remoteFileName".equals(notifKeyName)){
				String fullFilename = getValue(event, "remotePath");
				fullFilename = replaceBackSlashesWithForwardSlashes((fullFilename == null? value : (fullFilename + "/" + value)));
				if (inBoundTransfer) {
					notif.setSourceFile(fullFilename);
				} else {
					notif.setDestFile(fullFilename);
				}
			}
			notif.setAttribute(notifKeyName, value);		
		}
		return notif;
	}

	private static String replaceBackSlashesWithForwardSlashes(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "/");
	}

	/**
	 * The input is expected in the pattern getEventDateString writes, read as UTC, and is
	 * re-emitted in SCCNotification's format. An unparsable string is returned unchanged and
	 * logged at debug level.
	 */
	private static String getSCCNotifDateString(Event event, String value) {
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			dateFormat.setTimeZone(CCTimeZones.getTimeZone("UTC"));
			Date d = dateFormat.parse(value);
			value = SCCNotification.getDateFormat().format(d);
		} catch (ParseException e) {
			debug("Event's date string not parsable: " + event + ", " + e.getMessage());
		}
		return value;
	}

	/**
	 * Date values are written in the same UTC pattern that getSCCNotifDateString parses, so dates
	 * taken from Date objects survive the round trip.
	 */
	private static String getEventDateString(Event event, Date date) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		dateFormat.setTimeZone(CCTimeZones.getTimeZone("UTC"));
		return dateFormat.format(date);
}

	/**
	 * Notification keys whose values are collapsed to "Y" or "N" by getBooleanValue.
	 */
	private static Set<String> booleanKeys = new HashSet<String>();
	static {
		booleanKeys.add("CKPT");
		booleanKeys.add("CSPE");
		booleanKeys.add("ECMP");
		booleanKeys.add("LKFL");
		booleanKeys.add("MCSI");
		booleanKeys.add("PNOD");
		booleanKeys.add("RSTR");
		booleanKeys.add("SCMP");
		booleanKeys.add("SNOD");
		booleanKeys.add("WRAP");
		booleanKeys.add("XLAT");
	}
	
	/**
	 * Maps event keys to notification keys; keys not listed keep their own name. "direction" maps
	 * to itself.
	 */
	private static Map<String, String> eventToNotifKeyMap = new HashMap<String, String>();
	static {
		eventToNotifKeyMap.put("occurred", "dateTime");
		eventToNotifKeyMap.put("submitter","submitterId");
		eventToNotifKeyMap.put("sequence", "seqNum");
		eventToNotifKeyMap.put("direction", "direction");
		eventToNotifKeyMap.put("msgText", "shortText");
		eventToNotifKeyMap.put("msgId", "messageId");
		eventToNotifKeyMap.put("event", "eventType");
	}

	private static void debug(String message) {
		logger.debug(message);
	}

	private static void warning(String message) {
		logger.warn(message);
	}

	/**
	 * Only a case-insensitive "true" gives "Y"; anything else, such as "false", "1" or "yes",
	 * gives "N".
	 */
	private static String getBooleanValue(String value) {
		return "true".equalsIgnoreCase(value) ? "Y" : "N";
	}

	/**
	 * Each process event and its transfer counterpart share one numeric code. An unlisted type is
	 * logged and yields null, which toSCCEvent still stores.
	 */
	private static String getEventType(Event event, String value) {
		switch (value) {
		case "ProcStart":
		case "TransferStart":
			return "3";
		case "StepStart":
		case "TransferStepStart":
			return "1";
		case "StepEnd":
		case "TransferStepEnd":
			return "2";
		case "ProcEnd":
		case "TransferEnd":
			return "4";
		case "ProcStatus":
		case "TransferStatus":
			return "9";
		case "ServerStatus":
			return "5";
		case "ServerCommand":
			return "12";
		default:
			debug("Event's type not supported: " + event);
			return null;
		}
	}

	/**
	 * For example, "msgId" becomes "messageId", while an unmapped key such as "status" is returned
	 * unchanged.
	 */
	private static String getKeyName(String keyName) {
		String docKeyName = 
			eventToNotifKeyMap.get(keyName) != null ? eventToNotifKeyMap.get(keyName) : keyName;
		return docKeyName;
	}

	/**
	 * A Collection is joined with commas and no spaces, so [a, b] gives "a,b". A Date goes through
	 * getEventDateString, a Number through toString, and anything else through
	 * StringUtil.toString. A conversion exception is logged and leaves the value null. A missing
	 * value is logged as a warning.
	 */
	private static String getValue(Event event, String keyName) {
		// keyName is for Event, not for SCC Notif
		Object object = event.getValue(keyName);
		String value = null;
		if (object != null) {
			try {
				if (object instanceof Collection){
					StringBuffer sb = new StringBuffer();
					for (Object e : (Collection<?>)object) {
						if (sb.length() > 0)
							sb.append(',');
						sb.append(StringUtil.toString(e));
					}
					value = sb.toString();
				} else if (object instanceof Date) {
					value = getEventDateString(event, (Date) object);
				} else if (object instanceof Number) {
					value = object.toString();
				} else {
					value = StringUtil.toString(object, true, false, true);
				}
			} catch (Exception e) {
				debug("Exception occurred trying to get String value for keyName "
						+ keyName
						+ " in of event: "
						+ event.toString()
						+ "\n"
						+ e.getMessage()
						+ "/nEvent.getValue("
						+ keyName
						+ ") returned an object of type "
						+ object.getClass().getName()
						+ "\nEvent.getValue("
						+ keyName
						+ ") was "
						+ object);
			}
		} else {
			warning("Found null value for keyName " + keyName
					+ " in of event: " + event.toString());
		}
		value = XMLUtil.replaceEntityChars(value);
		return value;
	}
}
