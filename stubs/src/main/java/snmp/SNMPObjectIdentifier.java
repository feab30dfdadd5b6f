// Stand-in for the Java SNMP package's SNMPObjectIdentifier (package snmp, not served by any
// registry): an object identifier given as dotted text, encoded by SNMP4J (org.snmp4j).
package snmp;

import org.snmp4j.smi.OID;

public class SNMPObjectIdentifier extends SNMPObject {

    private final OID oid;

    public SNMPObjectIdentifier(String digits) throws SNMPBadValueException {
        try {
            oid = new OID(digits);
        } catch (RuntimeException e) {
            throw new SNMPBadValueException("Bad object identifier: " + digits);
        }
        if (oid.size() == 0) {
            throw new SNMPBadValueException("Bad object identifier: " + digits);
        }
    }

    SNMPObjectIdentifier(OID oid) {
        this.oid = oid;
    }

    OID toVariable() {
        return oid;
    }
}
