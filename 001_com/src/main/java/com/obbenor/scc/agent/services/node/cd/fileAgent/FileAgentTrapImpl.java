/*
 * Wraps one SNMP trap received from a file agent and exposes its fields by name. The constructor
 * resolves each variable binding's OID to a symbolic name through TrapUtil and stores the values
 * in a map. Each getter then reads its named entry, trims it as a string and caches the first
 * non-null result. getDateTime combines the c_dateTime and c_timezoneDiff entries into an adjusted
 * timestamp, falling back to the moment of its first call. Instances keep mutable cached fields
 * and a per-instance date formatter with no locking.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.TrapUtil;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpPdu;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class FileAgentTrapImpl implements FileAgentTrap {
	private Logger logger;
	private Map<String, SnmpValue> trapKeyValues;
	private Date timeStamp;
	private String sourceFileName;
	private String nodeName;
	private String ruleName;
	private String processName;
	private String processNumber;
	private String recId;
	private String returnCode;
	private String submitter;
	private String messageId;
	private String connectType;
	private SnmpPdu trap;
	private String serverID;
	private String fileAgentName;
	private Long tzdi;
	private static final String DATE_TIME = "yyyyMMdd HHmmssSSS";// format for
																	// parsing
																	// events
	private final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME);
	/**
	 * Length of the pattern, 18 characters; only c_dateTime values of exactly this length are
	 * parsed.
	 */
	private static final int DATE_TIME_LENGTH = DATE_TIME.length();
	private static final SnmpOid TIME_TICKS = new SnmpOid("1.3.6.1.2.1.1.3.0");
	private static final SnmpOid MESSAGE_OID = new SnmpOid("1.3.6.1.6.3.1.1.4.1.0");
	/**
	 * Holds the string forms of TIME_TICKS and MESSAGE_OID; bindings with these OIDs are left out
	 * of the key map without any name lookup.
	 */
	private static final Set<String> oidsToIgnore = new HashSet<String>();

	static {
		oidsToIgnore.add(TIME_TICKS.toString());
		oidsToIgnore.add(MESSAGE_OID.toString());
	}
	private static final float utcFactor = 1.048576F;

	public FileAgentTrapImpl(SnmpPdu trap, Logger logger) {
		this.trap = trap;
		this.logger = logger;
		this.trapKeyValues = getTrapKeyValues(trap);
	}

	@Override
	public Date getDateTime() {
		// The result is cached after the first call, so later calls return the same Date even when
		// parsing failed on that first call.
		if (timeStamp == null) {
			// defaults to the time of receipt unless the trap carries a usable timestamp
			timeStamp = new Date();
			String ts = getValue(trapKeyValues, "c_dateTime");
			String tzdiString = getValue(trapKeyValues, "c_timezoneDiff");

			if (tzdiString != null && ts != null) {
				if (ts.length() == DATE_TIME_LENGTH) {
					// A parse or number failure leaves the receipt time set above in place.
					try {
						// The text is read as UTC and then the zone difference, in seconds, is
						// subtracted; a c_timezoneDiff of 3600 moves the parsed instant back by
						// 3,600,000 ms.
						DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date parsed = DATE_TIME_FORMAT.parse(ts);

						long tzdi = Long.parseLong(tzdiString) * 1000;
						long adjustedTime = parsed.getTime() - tzdi;
						timeStamp = new Date(adjustedTime);
					}

					catch (ParseException e) {
						// ignore
					}
					catch (NumberFormatException e) {
						// ignore
					}
				}
			}
		}
		return timeStamp;
	}

	/**
	 * Turns an eight-hex-digit offset into milliseconds: the signed int from convertToInteger goes
	 * through CCTimeZones.convertMainframeOffset and is multiplied by 1000.
	 */
	private Long computeTZDI(String offset) {
		int rawIntValue = convertToInteger(offset);
		Long delta = new Long(utcOffset(rawIntValue) * 1000);

		return delta;
	}

	private int utcOffset(int rawData) {
		return (CCTimeZones.convertMainframeOffset(rawData));
	}

	/**
	 * Reads the first eight characters as four hex byte pairs and builds a big-endian signed int,
	 * so FFFFFFFE gives -2 and 0000003C gives 60. Shorter input makes substring throw
	 * StringIndexOutOfBoundsException, and non-hex digits make parseInt throw
	 * NumberFormatException.
	 */
	private int convertToInteger(String hexString) {
		byte[] baValue = new byte[4];
		for (int idx = 0; idx < baValue.length; idx++) {
			int tint = Integer.parseInt(hexString.substring(idx * 2, (idx * 2) + 2), 16);
			baValue[idx] = (byte) (tint & 0xff);
		}
		return new BigInteger(baValue).intValue();
	}

	@Override
	public Long getTzdi() {
		// A missing or non-numeric entry makes parseLong throw NumberFormatException, so tzdi
		// stays null and the lookup is tried again on the next call.
		if (tzdi == null) {
			String s = getValue(trapKeyValues, "c_timezoneDiff");
			try {
				tzdi = Long.parseLong(s);
			} catch (NumberFormatException e) {
				// ignore
			}
		}
		return tzdi;
	}

	@Override
	public String getProcessNumber() {
		// As in the other field getters, a missing entry is not cached, so each call repeats the
		// lookup until a value is found.
		if (processNumber == null) {
			processNumber = getValue(trapKeyValues, "c_procId");
		}
		return processNumber;
	}

	@Override
	public String getRuleName() {
		if (ruleName == null) {
			ruleName = getValue(trapKeyValues, "c_stepName");
		}
		return ruleName;
	}

	@Override
	public String getNodeName() {
		if (nodeName == null) {
			nodeName = getValue(trapKeyValues, "c_pnode");
		}
		return nodeName;
	}

	@Override
	public String getProcessName() {
		if (processName == null) {
			processName = getValue(trapKeyValues, "c_procName");
		}
		return processName;
	}

	/**
	 * @return the sourceFileName
	 */
	@Override
	public String getSourceFileName() {
		if (sourceFileName == null) {
			sourceFileName = getValue(trapKeyValues, "c_srcFile");
		}
		return sourceFileName;
	}

	/**
	 * @return the submitter
	 */
	@Override
	public String getSubmitter() {
		if (submitter == null) {
			submitter = getValue(trapKeyValues, "c_submitter");
		}
		return submitter;
	}

	/**
	 * @return the returnCode
	 */
	@Override
	public String getReturnCode() {
		if (returnCode == null) {
			returnCode = getValue(trapKeyValues, "c_returnCode");
		}
		return returnCode;
	}

	/**
	 * @return the recId
	 */
	@Override
	public String getRecId() {
		if (recId == null) {
			recId = getValue(trapKeyValues, "c_recId");
		}
		return recId;
	}

	@Override
	public String getMessageId() {
		if (messageId == null) {
			messageId = getValue(trapKeyValues, "c_msgId");
		}
		return messageId;
	}

	/**
	 * @return the connectType
	 */
	@Override
	public String getConnectType() {
		if (connectType == null) {
			connectType = getValue(trapKeyValues, "c_connectType");
		}
		return connectType;
	}

	@Override
	public String getServerID() {
		// The server id comes from the c_submitNode entry and the file agent name from
		// c_localNode.
		if (serverID == null) {
			serverID = this.getValue(trapKeyValues, "c_submitNode");
		}
		return serverID;
	}

	@Override
	public String getFileAgentName() {
		if (fileAgentName == null) {
			fileAgentName = this.getValue(trapKeyValues, "c_localNode");
		}
		return fileAgentName;
	}

	/**
	 * @return the trapKeyValues
	 */
	@Override
	public Map<String, SnmpValue> getTrapKeyValues() {
		return trapKeyValues;
	}

	@Override
	public SnmpPdu getTrap() {
		return trap;
	}

	@Override
	public String toString() {
		return TrapUtil.getTrapText(trap);
	}

	private String getValue(Map<String, SnmpValue> trapKeyValues, String name) {
		// Assumes every looked-up entry is an SnmpString; any other SnmpValue type makes the cast
		// throw ClassCastException, while an absent name yields null.
		SnmpString snmpString = (SnmpString) trapKeyValues.get(name);
		String value = snmpString == null ? null : snmpString.toString().trim();
		return value;
	}

	private Map<String, SnmpValue> getTrapKeyValues(SnmpPdu trap) {
		Map<String, SnmpValue> trapKeyValues = new HashMap<String, SnmpValue>();

		SnmpVarBind[] varList = trap.varBindList;
		// Each binding's key starts as its dotted OID string and, once resolved, becomes the OID
		// record name; two bindings that resolve to the same name keep the later value.
		for (int idx = 0; idx < varList.length; idx++) {
			SnmpVarBind snmpVar = varList[idx];
			SnmpValue snmpValue = snmpVar.getSnmpValue();
			String key = snmpVar.getOid().toString();
			if (!oidsToIgnore.contains(key)) {
				try {
					SnmpOidRecord oidRecord = TrapUtil.resolveVarOid(key);
					key = oidRecord.getName();
					trapKeyValues.put(key, snmpValue);
				} catch (SnmpStatusException ignored) {
					EngineMessage msg = new EngineMessage("CCFA018E", key, TrapUtil.getTrapText(trap));
					logger.warn(msg.getMessage());
				}
			}
		}

		return trapKeyValues;
	}

}
