// Stand-in for the Java SNMP package's SNMPBitString (package snmp, not served by any registry): a
// BITS value holding the bytes of the given text. SNMPv2 (RFC 2578) sends BITS as an OCTET STRING,
// which SNMP4J (org.snmp4j) encodes.
package snmp;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class SNMPBitString extends SNMPObject {

    private final String value;

    public SNMPBitString(String value) {
        this.value = value;
    }

    Variable toVariable() {
        return new OctetString(value);
    }
}
