// Stand-in for the Java SNMP package's SNMPVariablePair (package snmp, not served by any registry):
// one variable binding of a PDU, an object identifier and its value.
package snmp;

import org.snmp4j.smi.VariableBinding;

public class SNMPVariablePair {

    private final SNMPObjectIdentifier oid;
    private final SNMPObject value;

    public SNMPVariablePair(SNMPObjectIdentifier oid, SNMPObject value) {
        this.oid = oid;
        this.value = value;
    }

    VariableBinding toVariableBinding() {
        return new VariableBinding(oid.toVariable(), value.toVariable());
    }
}
