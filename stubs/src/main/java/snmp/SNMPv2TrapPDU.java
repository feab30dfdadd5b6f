// Stand-in for the Java SNMP package's SNMPv2TrapPDU (package snmp, not served by any registry): an
// SNMPv2 trap PDU whose variable bindings are sysUpTime.0, snmpTrapOID.0 and then the given pairs,
// encoded by SNMP4J (org.snmp4j).
package snmp;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;

public class SNMPv2TrapPDU {

    private static final SNMPObjectIdentifier SYS_UP_TIME = new SNMPObjectIdentifier(new OID("1.3.6.1.2.1.1.3.0"));
    private static final SNMPObjectIdentifier SNMP_TRAP_OID = new SNMPObjectIdentifier(new OID("1.3.6.1.6.3.1.1.4.1.0"));

    private final SNMPTimeTicks sysUptime;
    private final SNMPObjectIdentifier trapOid;
    private final SNMPSequence varBinds;

    /** Takes any values; SNMPBadValueException is declared because the callers catch it. */
    public SNMPv2TrapPDU(SNMPTimeTicks sysUptime, SNMPObjectIdentifier trapOid, SNMPSequence varBinds)
            throws SNMPBadValueException {
        this.sysUptime = sysUptime;
        this.trapOid = trapOid;
        this.varBinds = varBinds;
    }

    /** A new list of all the PDU's bindings: sysUpTime.0 and snmpTrapOID.0 first, then the given pairs. */
    public SNMPSequence getVarBindList() {
        List<SNMPVariablePair> pairs = new ArrayList<SNMPVariablePair>();
        pairs.add(new SNMPVariablePair(SYS_UP_TIME, sysUptime));
        pairs.add(new SNMPVariablePair(SNMP_TRAP_OID, trapOid));
        pairs.addAll(varBinds.sequence);
        return new SNMPSequence(pairs);
    }

    public SNMPObjectIdentifier getSNMPTrapOID() {
        return trapOid;
    }

    public SNMPTimeTicks getSysUptime() {
        return sysUptime;
    }

    PDU toPDU() {
        PDU pdu = new PDU();
        pdu.setType(PDU.TRAP);
        for (SNMPVariablePair pair : getVarBindList().sequence) {
            pdu.add(pair.toVariableBinding());
        }
        return pdu;
    }
}
