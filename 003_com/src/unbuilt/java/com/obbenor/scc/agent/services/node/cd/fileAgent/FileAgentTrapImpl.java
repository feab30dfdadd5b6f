/*
 * Wraps one SNMP trap received from a file agent. The constructor turns the trap's variable
 * bindings into a map from resolved MIB object names to values. Each getter reads one named value
 * from that map on its first call and caches it. getDateTime combines the trap's date string with
 * its timezone difference to get an instant, and falls back to the current time. Bindings whose
 * OID cannot be resolved are logged and dropped.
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
	private long timeObtained;

	/**
	 * The pattern is 18 characters long, and getDateTime parses only date strings of exactly that
	 * length.
	 */
	private static final String DATE_TIME = "yyyyMMdd HHmmssSSS";
	/**
	 * Not static, so each trap has its own formatter; its zone is set to UTC before every parse.
	 */
	private final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME);
	private static final int DATE_TIME_LENGTH = DATE_TIME.length();
	/**
	 * The standard sysUpTime.0 and snmpTrapOID.0 bindings carried in SNMPv2 traps; their string
	 * forms are skipped when the value map is built.
	 */
	private static final SnmpOid TIME_TICKS = new SnmpOid("1.3.6.1.2.1.1.3.0");
	private static final SnmpOid MESSAGE_OID = new SnmpOid("1.3.6.1.6.3.1.1.4.1.0");
	private static final Set<String> oidsToIgnore = new HashSet<String>();

	static {
		oidsToIgnore.add(TIME_TICKS.toString());
		oidsToIgnore.add(MESSAGE_OID.toString());
	}

	/**
	 * Parsing the incoming trap to pull out key, value pairs from request
	 * 
	 * @param trap
	 * @param logger
	 */
	public FileAgentTrapImpl(CCSnmpPduRequest trap, Logger logger) {
		this.trap = trap.getPdu();
		// The logger must be set before the map is built, because unresolved bindings are reported
		// through it.
		this.logger = logger;
		trapKeyValues = getTrapKeyValues(trap.getPdu());
		timeObtained = trap.getTimeObtained();
	}

	public Date getDateTime() {
		// Computed once and cached. The current time is kept when the stamp or offset is missing,
		// when the stamp is not 18 characters long, or when parsing fails.
		if (timeStamp == null) {
			timeStamp = new Date();
			String ts = getValue(trapKeyValues, "c_dateTime");
			String tzdiString = getValue(trapKeyValues, "c_timezoneDiff");
			if (tzdiString != null  && ts != null && ts.length() == DATE_TIME_LENGTH) {
				try {
					DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
					timeStamp = DATE_TIME_FORMAT.parse(ts);
					// The difference is in seconds and is subtracted from the UTC reading; a
					// c_timezoneDiff of 3600 moves the result 3,600,000 ms earlier than the parsed
					// wall time.
					long tzdi = (Long.parseLong(tzdiString) * 1000);
					long adjustedTime = timeStamp.getTime() - tzdi;
					timeStamp = new Date(adjustedTime);
				} catch (ParseException e) {
					// keep the current time when the date cannot be parsed
				} catch (NumberFormatException e) {
					// use the current time when the timezone difference cannot be parsed
					timeStamp = new Date();
				}
			}
		}
		return timeStamp;
	}

	private static final float utcFactor = 1.048576F;

	/**
	 * Computes a TZDI (in milliseconds) from a zone stamp given as a hex string
	 * of 8 characters, using the mainframe offset conversion.
	 * 
	 * @param offset
	 */
	private Long computeTZDI(String offset) {
		int rawIntValue = convertToInteger(offset);
		// The converted offset is taken as seconds and multiplied by 1000, so an offset of 60
		// gives 60000.
		Long delta = new Long(utcOffset(rawIntValue) * 1000);

		return delta;
	}

	private int utcOffset(int rawData) {
		return CCTimeZones.convertMainframeOffset(rawData);
	}

	/**
	 * Reads the first eight characters as four big-endian hex byte pairs; BigInteger treats them
	 * as two's complement, so "FFFFFFFF" gives -1 and "0000000A" gives 10. A shorter string throws
	 * StringIndexOutOfBoundsException and a non-hex pair throws NumberFormatException.
	 */
	private int convertToInteger(String hexString) {
		byte[] baValue = new byte[4];

		for (int idx = 0; idx < baValue.length; idx++) {
			int tint = Integer.parseInt(hexString.substring((idx * 2),
					((idx * 2) + 2)), 16);
			baValue[idx] = (byte) (tint & 0x000000FF);
		}

		return new BigInteger(baValue).intValue();
	}

	public Long getTzdi() {
		// A missing value also throws NumberFormatException in parseLong, so tzdi stays null and
		// the lookup is repeated on every call.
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

	/**
	 * As with the other getters, a found value is cached, while an absent key returns null and is
	 * looked up again on the next call.
	 */
	public String getProcessNumber() {
		if (processNumber == null) {
			processNumber = getValue(trapKeyValues, "c_procId");
		}
		return processNumber;
	}

	public String getRuleName() {
		if (ruleName == null) {
			ruleName = getValue(trapKeyValues, "c_stepName");
		}
		return ruleName;
	}

	public String getNodeName() {
		if (nodeName == null) {
			nodeName = getValue(trapKeyValues, "c_pnode");
		}
		return nodeName;
	}

	public String getProcessName() {
		if (processName == null) {
			processName = getValue(trapKeyValues, "c_procName");
		}
		return processName;
	}

	public String getSourceFileName() {
		if (sourceFileName == null) {
			sourceFileName = getValue(trapKeyValues, "c_srcFile");
		}
		return sourceFileName;
	}

	public String getSubmitter() {
		if (submitter == null) {
			submitter = getValue(trapKeyValues, "c_submitter");
		}
		return submitter;
	}
	
	public String getReturnCode() {
		if (returnCode == null) {
			returnCode = getValue(trapKeyValues, "c_returnCode");
		}
		return returnCode;
	}
	
	public String getRecId() {
		if (recId == null) {
			recId = getValue(trapKeyValues, "c_recId");
		}
		return recId;
	}
	public String getMessageId() {
		if (messageId == null) {
			messageId = getValue(trapKeyValues, "c_msgId");
		}
		return messageId;
	}

	public String getConnectType() {
		if (connectType == null) {
			connectType = getValue(trapKeyValues, "c_connectType");
		}
		return connectType;
	}
	
	public String getServerID() {
		if(serverID == null) {
			serverID = getValue(this.trapKeyValues, "c_submitNode");
		}
		
		return serverID;
	}
	
	public String getFileAgentName() {
		if(fileAgentName == null) {
			fileAgentName = getValue(this.trapKeyValues, "c_localNode");
		}
		
		return fileAgentName;
	}

	public Map<String, SnmpValue> getTrapKeyValues() {
		return trapKeyValues;
	}

	/**
	 * @return raw SnmpPdu object
	 */
	public SnmpPdu getTrap() {
		return trap;
	}

	public String toString() {
		// Uses the full trap text and the time the trap was obtained, not the parsed fields.
		return TrapUtil.getTrapText(trap) + " - obtained " + getTimeObtained();
	}

	public long getTimeObtained() {
		return timeObtained;
	}

	private String getValue(Map<String, SnmpValue> trapKeyValues, String name) {
		// Every value read here must be an SnmpString, or the cast throws ClassCastException; the
		// text is trimmed of surrounding whitespace.
		SnmpString snmpString = (SnmpString) trapKeyValues.get(name);
		String value = snmpString == null ? null : snmpString.toString().trim();
				
		return value;
	}

	private Map<String, SnmpValue> getTrapKeyValues(SnmpPdu trap) {
		Map<String, SnmpValue> trapKeyValues = new HashMap<String, SnmpValue>();
		// A later binding that resolves to the same name replaces an earlier one in the map.
		SnmpVarBind[] varList = trap.varBindList;
		for (int idx = 0; idx < varList.length; idx++) {
			SnmpVarBind snmpVar = varList[idx];
			SnmpValue snmpValue = snmpVar.getSnmpValue();
			String key = snmpVar.getOid().toString();
			if (!oidsToIgnore.contains(key)) {
				try {
					// An OID that TrapUtil cannot resolve is logged as message CCFA018E, with the
					// trap text, and is left out of the map.
					SnmpOidRecord oidRecord = TrapUtil.resolveVarOid(key);
					key = oidRecord.getName();
					trapKeyValues.put(key, snmpValue);
				} catch (SnmpStatusException ignored) {
					String originalKey = key;
					EngineMessage msg = new EngineMessage("CCFA018E", originalKey, TrapUtil.getTrapText(trap));
					logger.warn(msg.getMessage());
				}
			}
		}
		return trapKeyValues;
	}

}
