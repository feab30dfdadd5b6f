// Stand-in for the JDMK SNMP API's SnmpPduTrap (com.sun.management.snmp, not served by any
// registry): a received SNMPv1 trap.
package com.sun.management.snmp;

public class SnmpPduTrap extends SnmpPdu {
}
