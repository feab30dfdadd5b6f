/*
 * Holds the variables of one decoded SNMP trap keyed by name, plus the numeric message OID that
 * selects its processor. Typed getters pull well-known entries out and turn their absence or bad
 * form into InvalidPDUException. The message OID setters are package-private, so only code in this
 * package, such as the trap decoder, can set it.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PduVariablesMap {
	private Map snmpObjectLUT = new HashMap();
	private Long messageOID;

	public static final String NodeId = "NodeId";
	public static final String NodeType = "NodeType";

	public PduVariablesMap() {
	}

	public void put(String name, SnmpValue snmpValue) {
		snmpObjectLUT.put(name, snmpValue);
	}

	public SnmpValue get(String name) {
		return (SnmpValue) snmpObjectLUT.get(name);
	}

	public Set keys() {
		return snmpObjectLUT.keySet();
	}

	public Long getMessageOID() throws InvalidPDUException {
		// Stays null until setMessageOID is called, and a PDU cannot be routed without it.
		if (messageOID == null)
			throw new InvalidPDUException(new EngineMessage("CNCE047E"));
		return messageOID;
	}

	void setMessageOID(Long messageOID) {
		this.messageOID = messageOID;
	}

	void setMessageOID(long messageOID) {
		this.setMessageOID(new Long(messageOID));
	}

	public String getMessageKey() throws InvalidPDUException {
		// The cast throws ClassCastException if the KEY entry holds something other than an
		// SnmpString.
		SnmpString msgKeyVal = (SnmpString) snmpObjectLUT.get("KEY");
		if (msgKeyVal == null) {
			throw new InvalidPDUException(new EngineMessage("CNCE048E"));
		}
		return msgKeyVal.toString();
	}

	public String getLicenceInformation() throws InvalidPDUException {

		SnmpString licenseInfo = (SnmpString) snmpObjectLUT.get("APKEY");

		// Absent license data is allowed and yields null, but a present empty string is rejected.
		if (licenseInfo == null) {
			return null;
		} else {
			String licenseInfoStr = licenseInfo.toString();
			if (licenseInfoStr.length() < 1) {
				throw new InvalidPDUException(new EngineMessage("CNCE051E"));
			}

			return licenseInfoStr;
		}
	}

	public long getServerUptime() throws InvalidPDUException {
		Object timeTicksObj = snmpObjectLUT.get("TimeTicks");
		if (timeTicksObj == null) {
			throw new InvalidPDUException(new EngineMessage("CNCE054E"));
		}

		SnmpTimeticks timeTicks = (SnmpTimeticks) timeTicksObj;
		if (timeTicks == null) {
			throw new InvalidPDUException(new EngineMessage("CNCE055E"));
		}

		// For example, 12345 ticks become 123450 ms.
		long timeTicksl = timeTicks.longValue();

		// as per the SNMP spec (RFC 1902), the "timeticks" value is
		// expressed in 1/100s of a second.
		// So to obtain the ms of uptime, we multiply by 10
		return (timeTicksl * 10);
	}
}
