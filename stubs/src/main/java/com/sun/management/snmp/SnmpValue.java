// Stand-in for the JDMK SNMP API's SnmpValue (com.sun.management.snmp, not served by any registry):
// the value of a variable binding. The values travel in traps encoded by SNMP4J (org.snmp4j).
package com.sun.management.snmp;

import java.io.Serializable;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public abstract class SnmpValue implements Serializable {

    /** The SMI name of the value's type, such as "String" or "TimeTicks". */
    public abstract String getTypeName();

    /** The value as text. */
    public String toAsn1String() {
        return toString();
    }

    /** The value of a received variable binding; a syntax the callers do not use is kept as text. */
    static SnmpValue fromVariable(Variable v) {
        if (v instanceof OctetString) {
            return new SnmpString(((OctetString) v).getValue());
        } else if (v instanceof TimeTicks) {
            return new SnmpTimeticks(((TimeTicks) v).getValue());
        } else if (v instanceof Integer32) {
            return new SnmpInt(((Integer32) v).getValue());
        } else if (v instanceof OID) {
            return new SnmpOid(((OID) v).toDottedString());
        } else if (v instanceof IpAddress) {
            return new SnmpIpAddress(((IpAddress) v).getInetAddress().getHostAddress());
        }
        return new SnmpString(v.toString());
    }
}
