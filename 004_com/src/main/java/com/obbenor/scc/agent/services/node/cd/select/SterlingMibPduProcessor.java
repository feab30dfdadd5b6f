/*
 * Decodes an SNMP trap into a PduVariablesMap. Each variable binding is named through the MIB OID
 * table, falling back to its value's type name. The binding whose OID equals messageOid also sets
 * the map's message OID from the last component of its value.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.STERLING_MIB2OidTable;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;

public class SterlingMibPduProcessor {
	private Logger logger = Logger.Factory.getLogger(SterlingMibPduProcessor.class);
	private static final SnmpOid messageOid = new SnmpOid("1.3.6.1.6.3.1.1.4.1.0");
	private static STERLING_MIB2OidTable oidTable = new STERLING_MIB2OidTable();

	public static PduVariablesMap processPduRequest(SnmpPduRequest trap) throws InvalidPDUException {
		PduVariablesMap pduMap = new PduVariablesMap();
		processPduMembers(pduMap, trap);
		return pduMap;
	}

	private static void processPduMembers(final PduVariablesMap pduMap, SnmpPduRequest trap) {
		SnmpVarBind[] varList = trap.varBindList;
		for (int idx = 0; idx < varList.length; idx++) {
			SnmpVarBind snmpVar = varList[idx];
			SnmpValue snmpValue = snmpVar.getSnmpValue();
			String name = null;
			try {
				SnmpOidRecord oidRecord = oidTable.resolveVarOid(snmpVar.getOid().toString());
				name = oidRecord.getName();
			} catch (SnmpStatusException e) {
				// Unresolved OIDs are named by value type; if that name is already taken, the
				// binding index is appended, so a second value of the same type at index 5 gets
				// the type name followed by 5.
				name = snmpValue.getTypeName();
				if (pduMap.get(name) != null) {
					name += idx;
				}
			}

			if (snmpVar.getOid().equals(messageOid)) {
				SnmpOid snmpOid = (SnmpOid) snmpValue;
				long[] oidComponents = snmpOid.longValue();
				// Only the last OID component is kept, so a value ending in .12 gives message OID
				// 12, and the binding is stored under messageOID.
				long messageOID = oidComponents[oidComponents.length - 1];
				pduMap.setMessageOID((int) messageOID);
				name = "messageOID";
			}

			pduMap.put(name, snmpValue);
		}
	}
}
