// Stand-in for the JDMK SNMP API's SnmpVarBind (com.sun.management.snmp, not served by any
// registry): one variable binding, an OID and its value.
package com.sun.management.snmp;

import java.io.Serializable;

public class SnmpVarBind implements Serializable {

    private final SnmpOid oid;
    private final SnmpValue value;

    public SnmpVarBind(SnmpOid oid, SnmpValue val) {
        this.oid = oid;
        this.value = val;
    }

    public SnmpOid getOid() {
        return oid;
    }

    public SnmpValue getSnmpValue() {
        return value;
    }

    /** The value as text, null when there is no value. */
    public String getStringValue() {
        return value == null ? null : value.toString();
    }
}
