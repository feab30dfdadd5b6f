// Stand-in for the JDMK SNMP API's SnmpOidRecord (com.sun.management.snmp, not served by any
// registry): one MIB variable of an OID table, its name, its OID and its type code.
package com.sun.management.snmp;

import java.io.Serializable;

public class SnmpOidRecord implements Serializable {

    private final String name;
    private final String oid;
    private final String type;

    public SnmpOidRecord(String name, String oid, String type) {
        this.name = name;
        this.oid = oid;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getOid() {
        return oid;
    }
}
