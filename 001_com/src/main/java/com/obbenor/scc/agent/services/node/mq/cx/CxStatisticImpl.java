/*
 * Parses one CX event record, given as XML, into a flat map whose keys are element paths under
 * "#document.CX.". Construction also derives the originator and remote node and a return code of
 * "0" or "8". It copies every element except TXT and MID into rawData without the prefix. Most
 * getters read one element by name, while getEventType maps the EVT text to a numeric code.
 * getRecordDate parses RDA in UTC and shifts it by UTCOFFSET, using a static formatter and
 * calendar shared by all instances under a lock on sdf. Some getters throw RuntimeException
 * instead of returning a value.
 */
package com.obbenor.scc.agent.services.node.mq.cx;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cx.CxStatistic;
import com.obbenor.scc.agent.services.node.mq.MQStatisticAbstract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Document;

public class CxStatisticImpl extends MQStatisticAbstract implements CxStatistic {

	/**
	 * Every mappedData key carries this prefix, and it is cut off by length when copying to
	 * rawData.
	 */
	private final static String ELEMENT_PREFIX = "#document.CX.";
	private Map<String, String> mappedData;
	/**
	 * TXT and MID are the elements read by getMessageText and getMessageId.
	 */
	private static Set<String> elementsToExclude = new HashSet<String>();
	protected static TimeZone tz;
	/**
	 * SimpleDateFormat and Calendar are not thread-safe, and these are static, so all use stays
	 * inside synchronized(sdf).
	 */
	protected static Calendar cal;
	protected static SimpleDateFormat sdf;
	static {
		/*
		 * Build up set of element names to exclude when building the raw
		 * elements map, because they are already fetched by other means
		 */
		elementsToExclude.add(ELEMENT_PREFIX + "TXT");
		elementsToExclude.add(ELEMENT_PREFIX + "MID");
		tz = TimeZone.getTimeZone("UTC");
		cal = Calendar.getInstance(tz);
		// The pattern has no separator between day and hour, and it is read as UTC.
		sdf = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		sdf.setTimeZone(tz);

	}

	/**
	 * @param data
	 *            XML document for the event record
	 */
	public CxStatisticImpl(String data, Logger logger) {
		super(data, logger);
		try {
			// Bad XML turns into IllegalArgumentException, so no instance exists for an unparsable
			// record. Both init methods read mappedData and so must run after process.
			Document doc = XMLUtil.getDocument(data, true);
			mappedData = XMLUtil.process(doc, null);
			initOrigAndRemoteNode();
			initReturnCode();
		} catch (ComponentException e) {
			throw new IllegalArgumentException(e);
		}
		for (String element : mappedData.keySet()) {
			if (!elementsToExclude.contains(element)) // our element names in
														// set
			{
				// For example, "#document.CX.FNAM" is stored as "FNAM".
				rawData.put(element.substring(ELEMENT_PREFIX.length()),
						mappedData.get(element)); // put Document element names
													// w/o prefix in map
			}
		}
	}

	/**
	 * TYPU "I" in any case means the local node started the process: origin is LNAM and remote is
	 * PNAM. Any other non-empty value swaps the two. A missing or empty TYPU leaves both nodes
	 * unset and treats the local node as originator.
	 */
	private void initOrigAndRemoteNode() {
		String typu = mappedData.get(ELEMENT_PREFIX + "TYPU");
		if (typu != null && typu.length() > 0) {
			localNodeIsProcessOriginator = "I".equalsIgnoreCase(typu);
			if (localNodeIsProcessOriginator) {
				origNode = mappedData.get(ELEMENT_PREFIX + "LNAM");
				remoteNode = mappedData.get(ELEMENT_PREFIX + "PNAM");
			} else {
				origNode = mappedData.get(ELEMENT_PREFIX + "PNAM");
				remoteNode = mappedData.get(ELEMENT_PREFIX + "LNAM");
			}
		} else {
			localNodeIsProcessOriginator = true; // default assumption
		}
	}

	/**
	 * The result is always "0" or "8". PRC is trimmed, one leading non-digit is dropped, and any
	 * non-zero or unparsable value gives "8", so "E12" becomes 12 and gives "8". Only when PRC
	 * leaves "0" is TRC checked, where any trimmed value other than "0000" gives "8", so even "0"
	 * gives "8".
	 */
	private void initReturnCode() {
		// First attempt to initialize from PRC
		returnCode = "0"; // good unless known otherwise (PRC and TRC
							// elements may be missing)
		String rcString = mappedData.get(ELEMENT_PREFIX + "PRC");
		if (rcString != null && rcString.trim().length() > 0) {
			rcString = rcString.trim();
			char firstDigit = rcString.charAt(0);
			if (!Character.isDigit(firstDigit)) {
				// A PRC consisting of a single letter becomes empty here, parseInt throws, and the
				// code becomes "8".
				rcString = rcString.substring(1);
			}
			try {
				int rc = Integer.parseInt(rcString);
				if (rc != 0) {
					returnCode = "8";
				}
			} catch (NumberFormatException e) {
				logger.debug("Unable to parse PRC value in record to obtain return code for event (made RC bad and moved on): " + data);
				returnCode = "8";
			}
		}

		// If PRC did not mark the return code bad, check TRC
		if (returnCode == "0") {
			rcString = mappedData.get(ELEMENT_PREFIX + "TRC");
			if (rcString != null && rcString.trim().length() > 0) {
				rcString = rcString.trim();
				if (!"0000".equals(rcString)) {
					returnCode = "8";

				}
			}
		}
	}

	@Override
	public String getLocalFileName() {
		return mappedData.get(ELEMENT_PREFIX + "LPHN");
	}

	@Override
	public String getFileName() {
		return mappedData.get(ELEMENT_PREFIX + "FNAM");
	}

	@Override
	public String getFileLabel() {
		return mappedData.get(ELEMENT_PREFIX + "FLAB");
	}

	@Override
	public int getEventType() {
		// Matching is case-insensitive and is redone on each call, storing the result in eventType
		// as well. NodeStatus, ConnectionError and NodeStarted all map to 5. A missing or unknown
		// EVT logs an error and falls back to DEFAULT_EVENT_TYPE.
		String cxEventType = mappedData.get(ELEMENT_PREFIX + "EVT");
		if ("ProcessStepStart".equalsIgnoreCase(cxEventType)) {
			eventType = 1;
		} else if ("ProcessStepEnd".equalsIgnoreCase(cxEventType)) {
			eventType = 2;
		} else if ("ProcessStarted".equalsIgnoreCase(cxEventType)) {
			eventType = 3;
		} else if ("ProcessEnded".equalsIgnoreCase(cxEventType)) {
			eventType = 4;
		} else if ("NodeError".equalsIgnoreCase(cxEventType)) {
			eventType = 11;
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
		} else if ("ConnectionError".equalsIgnoreCase(cxEventType)) {
			eventType = 5;
		} else if ("NodeStarted".equalsIgnoreCase(cxEventType)) {
			eventType = 5;
		} else if ("ProcessStepProgress".equalsIgnoreCase(cxEventType)) {
			eventType = 9;
		} else if ("TIMEREVENT".equalsIgnoreCase(cxEventType)) {
			eventType = 99;
		} else {
			eventType = DEFAULT_EVENT_TYPE;
			logger.error(
					"Found a record with unknown event type so using "
							+ DEFAULT_EVENT_TYPE_DESCR + ".  Record: " + data);
		}
		return eventType;
	}

	@Override
	public Date getRecordDate() {
		String s = mappedData.get(ELEMENT_PREFIX + "RDA");

		// The offset is subtracted in seconds, so UTCOFFSET 3600 moves the parsed time one hour
		// earlier. A missing RDA or a parse failure is logged and yields the current time, never
		// null.
		int offset = getUtcDeltaSecs();
		synchronized (sdf) {
			try {
				if (s == null) {
					throw new ParseException("RDA element missing", 0);
				}
				Date d = sdf.parse(s);
				cal.setTime(d);
				cal.add(Calendar.SECOND, -offset);
				return cal.getTime();
			} catch (ParseException e) {
				logger.error("Problem parsing RDA (date) field.  Record: "
						+ data, e);
			}
			return new Date();
		}
	}

	@Override
	public String getMessageId() {
		return mappedData.get(ELEMENT_PREFIX + "MID");
	}

	@Override
	public String getMessageText() {
		return mappedData.get(ELEMENT_PREFIX + "TXT");
	}

	@Override
	public String getServerName() {
		return mappedData.get(ELEMENT_PREFIX + "TOM");
	}

	@Override
	public String getProcessName() {
		// Reads FNAM, the same element as getFileName.
		return mappedData.get(ELEMENT_PREFIX + "FNAM");
	}

	@Override
	public String getProcessNumber() {
		return mappedData.get(ELEMENT_PREFIX + "REQN");
	}

	@Override
	public String getBytesTransferred() {
		// Reports network bytes (NBYT), not file bytes (FBYT).
		return getNetworkBytes();
	}

	@Override
	public String getFileSize() {
		return mappedData.get(ELEMENT_PREFIX + "FSIZ");
	}

	@Override
	public String getSourceFileName() {
		throwDoNotCallMeRunTimeException("getSourceFileName");
		return null;
	}

	/**
	 * These getters are unsupported for CX records. The exception names the class and method, and
	 * the return statements after the call exist only to satisfy the compiler.
	 */
	private void throwDoNotCallMeRunTimeException(String methodName) {
		throw new RuntimeException("No one should be invoking "
				+ this.getClass().getName() + "." + methodName + "()");
	}

	@Override
	public String getDestFileName() {
		throwDoNotCallMeRunTimeException("getDestFileName");
		return null;
	}

	@Override
	public String getSubmitterId() {
		return mappedData.get(ELEMENT_PREFIX + "REQR");
	}

	@Override
	public boolean isLocalNodeReceiving() {
		// True only when TDIR is "R" in any case, so a missing TDIR means not receiving.
		return "R".equalsIgnoreCase(mappedData.get(ELEMENT_PREFIX + "TDIR"));
	}

	@Override
	public String getFromNode() {
		throwDoNotCallMeRunTimeException("getFromNode");
		return null;
	}

	@Override
	public String getLocalNode() {
		throwDoNotCallMeRunTimeException("getLocalNode");
		return null;
	}

	@Override
	public String getProcessQueue() {
		throwDoNotCallMeRunTimeException("getProcessQueue");
		return null;
	}

	@Override
	public String getOSType() {
		return mappedData.get(ELEMENT_PREFIX + "OS");
	}

	@Override
	public String getNodeVersion() {
		return mappedData.get(ELEMENT_PREFIX + "VERSION");
	}

	@Override
	public String getNodeName() {
		// Reads TOM, the same element as getServerName.
		return mappedData.get(ELEMENT_PREFIX + "TOM");
	}

	@Override
	public int getUtcDeltaSecs() {
		// A missing or non-numeric UTCOFFSET logs an error and gives 0, which leaves getRecordDate
		// unshifted. Integer.parseInt throws NumberFormatException for null as well.
		String utcOffsetString = mappedData.get(ELEMENT_PREFIX + "UTCOFFSET");
		int utcOffset = 0;
		try {
			utcOffset = Integer.parseInt(utcOffsetString);
		} catch (NumberFormatException e) {
			logger.error("Unable to parse UTCOFFSET value in record to obtain return code for event: " + data);
		}
		return utcOffset;
	}

	@Override
	public String getRecordDateString() {
		return mappedData.get(ELEMENT_PREFIX + "RDA");
	}

	@Override
	public String getProcOriginator() {
		return mappedData.get(ELEMENT_PREFIX + "TYPU");
	}

	@Override
	public String getLocalNodeName() {
		return mappedData.get(ELEMENT_PREFIX + "LNAM");
	}

	@Override
	public String getOtherNodeName() {
		return mappedData.get(ELEMENT_PREFIX + "PNAM");
	}

	@Override
	public String getOperatingSystem() {
		return mappedData.get(ELEMENT_PREFIX + "OS");
	}

	@Override
	public String getNetworkBytes() {
		return mappedData.get(ELEMENT_PREFIX + "NBYT");
	}

	@Override
	public String getFileBytesTransferred() {
		return mappedData.get(ELEMENT_PREFIX + "FBYT");
	}

	@Override
	public String getRecordsTransferred() {
		return mappedData.get(ELEMENT_PREFIX + "FNRD");
	}

	@Override
	public String getTypeRequest() {
		return mappedData.get(ELEMENT_PREFIX + "TYPR");
	}

	@Override
	public String getTransferDir() {
		return mappedData.get(ELEMENT_PREFIX + "TDIR");
	}

	@Override
	public String getCxReturnCode() {
		// Raw TRC text, unlike the normalized returnCode set in initReturnCode.
		return mappedData.get(ELEMENT_PREFIX + "TRC");
	}

	@Override
	public String getProtocolReturnCode() {
		return mappedData.get(ELEMENT_PREFIX + "PRC");
	}

	@Override
	public String getSystemReturnCode() {
		return mappedData.get(ELEMENT_PREFIX + "SRC");
	}

	@Override
	public String getNetworkReturnCode() {
		return mappedData.get(ELEMENT_PREFIX + "NRC");
	}

	@Override
	public String getCxEventType() {
		return mappedData.get(ELEMENT_PREFIX + "EVT");
	}

	@Override
	public String getUTCOffset()
	{
		return mappedData.get(ELEMENT_PREFIX + "UTCOFFSET");
	}

	@Override
	public String getBegXferDate()
	{
		return mappedData.get(ELEMENT_PREFIX + "TBDA");
	}

	@Override
	public String getEndXferDate()
	{
		return mappedData.get(ELEMENT_PREFIX + "TEDA");
	}

	@Override
	public String getUserDataSent()
	{
		return mappedData.get(ELEMENT_PREFIX + "USDS");
	}

	@Override
	public String getUserDataReceived()
	{
		return mappedData.get(ELEMENT_PREFIX + "USDR");
	}

	@Override
	public String getXferOrigin()
	{
		return mappedData.get(ELEMENT_PREFIX + "TORG");
	}

	@Override
	public String getXferDestination()
	{
		return mappedData.get(ELEMENT_PREFIX + "TDST");
	}

	@Override
	public String getFileSender()
	{
		return mappedData.get(ELEMENT_PREFIX + "TSND");
	}

	@Override
	public String getFileReceiver()
	{
		return mappedData.get(ELEMENT_PREFIX + "TRCV");
	}

	@Override
	public String getXferID()
	{
		return mappedData.get(ELEMENT_PREFIX + "TIDT");
	}

	@Override
	public String getXferProtocol()
	{
		return mappedData.get(ELEMENT_PREFIX + "PROT");
	}

	@Override
	public String getLinkType()
	{
		return mappedData.get(ELEMENT_PREFIX + "TYPL");
	}

}
