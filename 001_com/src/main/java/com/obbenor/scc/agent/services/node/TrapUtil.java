package com.obbenor.scc.agent.services.node;

import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpPdu;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpVarBind;

/**
 * Utility methods for managing SNMP traps.
 * 
 * 
 */
public class TrapUtil {
	/**
	 * One OID table is shared by all callers.
	 */
	private static final STERLING_MIB2OidTable oidTable = new STERLING_MIB2OidTable();

	public static SnmpOidRecord resolveVarOid(String oid)
			throws SnmpStatusException {
		return oidTable.resolveVarOid(oid);
	}

	/**
	 * Return trap information building a string out of the trap's PDU type,
	 * peer address and port and its variable bindings, with the OID names
	 * resolved where possible.
	 * 
	 * @param trap
	 *            SnmpPdu that contains the trap
	 * @return String representation of the trap information
	 */
	public static String getTrapText(SnmpPdu trap) {
		// Produces "[<pdu type> came from <address>:<port>, Contents: <oid> (<name>) = |<value>|,
		// ...]". A null trap gives "[null]".
		StringBuilder buf = new StringBuilder("[");
		if (trap == null)
			buf.append("null");
		else {
			buf.append(SnmpPdu.pduTypeToString(trap.type))
					.append(" came from ");
			buf.append(
					trap.address == null ? "null" : trap.address.toString())
					.append(":");
			buf.append(trap.port).append(", ");
			buf.append(getVarBindText(trap.varBindList));
		}
		buf.append("]");
		return buf.toString();
	}

	private static StringBuilder getVarBindText(SnmpVarBind[] varList) {
		StringBuilder buf = new StringBuilder("Contents: ");
		// A null list prints "Contents: null". An empty list prints "Contents: " with nothing
		// after it.
		if (varList == null)
			buf.append("null");
		else
			for (int i = 0; i < varList.length; i++) {
				if (i > 0)
					buf.append(", ");
				SnmpVarBind snmpVar = varList[i];
				String key = snmpVar.getOid().toString();
				String keyName = "";
				String keyValue = snmpVar.getStringValue();
				try {
					// An OID that cannot be resolved keeps an empty name and is still printed.
					SnmpOidRecord oidRec = oidTable.resolveVarOid(key);
					keyName = " (" + oidRec.getName() + ")";
				} catch (SnmpStatusException e) {
					// We do not care if this call fails
				}
				// The pipes make empty values and surrounding spaces visible.
				buf.append(key).append(keyName).append(" = |").append(keyValue)
						.append("|");
			}
		return buf;
	}
}
