// Stand-in for the Java SNMP package's SNMPObject (package snmp, not served by any registry): the
// base of the values that a variable pair carries. Each value is encoded as its SNMP4J (org.snmp4j)
// variable.
package snmp;

import org.snmp4j.smi.Variable;

public abstract class SNMPObject {

    /** The value as the SNMP4J variable that encodes it. */
    abstract Variable toVariable();
}
