// Stand-in for the JDMK SNMP API's SnmpScopedPduRequest (com.sun.management.snmp, not served by
// any registry): an SNMPv3 PDU, which trap listeners are given for SNMPv3 traps.
package com.sun.management.snmp;

public class SnmpScopedPduRequest extends SnmpPdu {
}
