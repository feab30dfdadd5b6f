// Stand-in for the Java SNMP package's SNMPv1TrapPDU (package snmp, not served by any registry): an
// SNMPv1 trap PDU. No caller builds one; the trap sender takes it as a type of its version 1 path.
package snmp;

import org.snmp4j.PDU;

public abstract class SNMPv1TrapPDU {

    /** The PDU as SNMP4J (org.snmp4j) encodes it. */
    abstract PDU toPDU();
}
