/*
 * Wraps one SDK statistics record with a sequence number, reading its fields by four-letter keys.
 * It maps the record's event type and return codes to the values the event list uses. The
 * constructor uses key TYPU to decide whether the local node originated the process, and assigns
 * LNAM and PNAM to the originating and remote node to match. Event type, return code, process name
 * and process number are computed on first call and kept in fields; every other getter reads the
 * record each time. The given logger reports unknown event types and unparsable codes.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.cx.sdk.CxStatistics;

import java.util.Date;

/**
 * This class is a wrapper for
 * {@link com.obbenor.cx.sdk.CxStatistics}.
 * 
 */
public class CxStatistic {

	/**
	 * Every return code is reduced to this value or BAD_RETURN_CODE.
	 */
	public static final String	GOOD_RETURN_CODE	= "0";

	public static final String	BAD_RETURN_CODE		= "8";

	public static final String	UNKNOWN				= "UNKNOWN";

	/**
	 * Fallback for unrecognised event types. It is the same number that "NodeStatus" maps to.
	 */
	private static int			DEFAULT_EVENT_TYPE			= 5;

	/**
	 * The description is looked up once, when the class loads, and reused in every error message.
	 */
	private static String		DEFAULT_EVENT_TYPE_DESCR	= EventList.getEventTypeDesc(DEFAULT_EVENT_TYPE);
	private Logger logger;

	private CxStatistics	cxStatistic;

	/**
	 * Boxed so that null means "not yet mapped".
	 */
	private Integer			eventType;

	private String			returnCode;

	private String			processName;

	private String			processNumber;

	private boolean			localNodeIsProcessOriginator;

	private String			origNode;

	private String			remoteNode;

	private long			sequenceNumber;

	/**
	 * Constructor.
	 * 
	 * @param cxStatistic
	 *            is a handle to the CX jar for the obtaining contained
	 *            information within the history.
	 * @param sequenceNumber
	 *            is the unique event/record id
	 */
	public CxStatistic(CxStatistics cxStatistic, long sequenceNumber, Logger logger) {
		if (cxStatistic == null)
			throw new IllegalArgumentException("cxStatistic may not be null");
		this.cxStatistic = cxStatistic;
		this.sequenceNumber = sequenceNumber;
		this.logger = logger;

		// TYPU "I" (any case) means the local node originated the process, so LNAM is the origin
		// and PNAM is the remote node. Any other non-empty value swaps the two. A missing or empty
		// TYPU assumes local origination but leaves both nodes null, so getOrigNode gives
		// "UNKNOWN" and getRemoteNode gives null.
		String typu = cxStatistic.getKeyValue("TYPU");
		if ((typu != null) && (typu.length() > 0)) {
			localNodeIsProcessOriginator = "I".equalsIgnoreCase(typu);

			if (localNodeIsProcessOriginator) {
				origNode = cxStatistic.getKeyValue("LNAM");
				remoteNode = cxStatistic.getKeyValue("PNAM");
			} else {
				origNode = cxStatistic.getKeyValue("PNAM");
				remoteNode = cxStatistic.getKeyValue("LNAM");
			}
		} else {
			localNodeIsProcessOriginator = true;
		}
	}

	@Override
	public String toString() {
		return "seq=" + sequenceNumber + " " + cxStatistic.toString();
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public Date getRecordDate() {
		return cxStatistic.getRecordDate();
	}

	public String getMessageId() {
		return cxStatistic.getMessageId();
	}

	public String getMessageText() {
		return cxStatistic.getMessageText();
	}

	/**
	 * @return EventType results from invoking
	 *         {@link CxStatistics#getEventType()} and mapping the returned
	 *         String value to one of the EventType values allowed by Event
	 *         constructor or listed in class EventList
	 */
	public int getEventType() {
		// Names match ignoring case, for example "processended" gives 4. A null or unlisted name
		// gives 5 and logs an error. The result is cached, so the error is logged at most once per
		// instance.
		if (eventType == null) {
			String cxEventType = cxStatistic.getEventType();
			if ("ProcessStepStart".equalsIgnoreCase(cxEventType)) {
				eventType = 1;
			} else if ("ProcessStepEnd".equalsIgnoreCase(cxEventType)) {
				eventType = 2;
			} else if ("ProcessStarted".equalsIgnoreCase(cxEventType)) {
				eventType = 3;
			} else if ("ProcessEnded".equalsIgnoreCase(cxEventType)) {
				eventType = 4;
			} else if ("NodeError".equalsIgnoreCase(cxEventType)) {
				eventType = 17;
			} else if ("NodeCommand".equalsIgnoreCase(cxEventType)) {
				eventType = 12;
			} else if ("NodeStatus".equalsIgnoreCase(cxEventType)) {
				eventType = 5;
			} else if ("NodeShutdown".equalsIgnoreCase(cxEventType)) {
				eventType = 8;
			} else if ("NodeLicense".equalsIgnoreCase(cxEventType)) {
				eventType = 10;
			} else if ("ConnectionStarted".equalsIgnoreCase(cxEventType)) {
				eventType = 13;
			} else if ("ConnectionShutdownStarted".equalsIgnoreCase(cxEventType)) {
				eventType = 14;
			} else {
				eventType = DEFAULT_EVENT_TYPE;
				logger.error("Found a record with unknown event type so using "
						+ DEFAULT_EVENT_TYPE_DESCR + ".  Record: " + cxStatistic);
			}
		}
		return eventType;
	}

	public String getServerName() {
		return cxStatistic.getKeyValue("TOM");
	}

	public String[][] getKeyValuePairs() {
		return cxStatistic.getKeyValuePairs();
	}

	/**
	 * @return either {@link #GOOD_RETURN_CODE} or {@link #BAD_RETURN_CODE} by
	 *         first using {@link com.obbenor.cx.sdk.CxStatistics#getTrc()} and if not found using
	 *         {@link com.obbenor.cx.sdk.CxStatistics#getPrc()}
	 */
	public String getReturnCode() {
		// TRC is checked first: any non-zero integer or unparsable text gives "8". A null or blank
		// TRC leaves the result at "0".
		if (returnCode == null) {
			returnCode = GOOD_RETURN_CODE;
			String cxReturnCode = cxStatistic.getTrc();
			if (cxReturnCode != null && cxReturnCode.trim().length() > 0) {
				try {
					int rc = Integer.parseInt(cxReturnCode.trim());
					if (rc != 0) {
						returnCode = BAD_RETURN_CODE;
					}
				} catch (NumberFormatException e) {
					logger.error("Unable to parse TRC value in record to obtain return code for event: "
							+ cxStatistic);
					returnCode = BAD_RETURN_CODE;
				}
			}
			// This identity check holds because returnCode is only ever assigned one of the two
			// constants. PRC is consulted only while the result is still good.
			if (returnCode == GOOD_RETURN_CODE) {
				String protocolReturnCode = cxStatistic.getPrc();
				if (protocolReturnCode != null && protocolReturnCode.trim().length() > 0) {
					protocolReturnCode = protocolReturnCode.trim();
					// For example, "C00" becomes "00", parses to 0 and stays good, while "E12"
					// parses to 12 and is bad. A lone letter such as "X" leaves an empty string,
					// which fails to parse and so counts as bad.
					char firstDigit = protocolReturnCode.charAt(0);
					if (!Character.isDigit(firstDigit)) {
						// drop off a leading non-digit character
						protocolReturnCode = protocolReturnCode.substring(1);
					}
					try {
						int rc = Integer.parseInt(protocolReturnCode);
						if (rc != 0) {
							returnCode = BAD_RETURN_CODE;
						}
					} catch (NumberFormatException e) {
						logger.error("Unable to parse PRC value in record to obtain return code for event: "
								+ cxStatistic);
						returnCode = BAD_RETURN_CODE;
					}
				}
			}
		}
		return returnCode;
	}

	public String getProcessName() {
		// Cached, but if the FNAM key yields null the lookup repeats on every call.
		if (processName == null) {
			processName = cxStatistic.getKeyValue("FNAM");
		}
		return processName;
	}

	public String getProcessNumber() {
		if (processNumber == null) {
			processNumber = cxStatistic.getRequestNumber();
		}
		return processNumber;
	}

	public String getOrigNode() {
		// A null or empty node, as when TYPU was missing, reads as UNKNOWN.
		if (origNode == null || origNode.length() <= 0) {
			return UNKNOWN;
		}
		return origNode;
	}

	public String getRemoteNode() {
		return remoteNode;
	}

	public boolean isLocalNodeProcessOriginator() {
		return localNodeIsProcessOriginator;
	}

	public String getBytesTransferred() {
		return cxStatistic.getKeyValue("NBYT");
	}

	public String getFileSize() {
		return cxStatistic.getKeyValue("FSIZ");
	}

	public String getLocalFileName() {
		return cxStatistic.getKeyValue("LPHN");
	}

	/**
	 * Reads the same FNAM key as getProcessName, without caching.
	 */
	public String fileName() {
		return cxStatistic.getKeyValue("FNAM");
	}

	public String getSubmitterId() {
		return cxStatistic.getKeyValue("REQR");
	}

	public String getFileLabel() {
		return cxStatistic.getKeyValue("FLAB");
	}

	public boolean isLocalNodeReceiving() {
		// True only for TDIR "R" in any case. A missing key gives false.
		return "R".equalsIgnoreCase(cxStatistic.getKeyValue("TDIR"));
	}

}
