// Stand-in for the JDMK SNMP API's SnmpPduRequest (com.sun.management.snmp, not served by any
// registry): a received SNMPv2 PDU, such as an SNMPv2 trap.
package com.sun.management.snmp;

public class SnmpPduRequest extends SnmpPdu {
}
