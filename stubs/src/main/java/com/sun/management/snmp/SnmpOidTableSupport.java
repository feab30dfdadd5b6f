// Stand-in for the JDMK SNMP API's SnmpOidTableSupport (com.sun.management.snmp, not served by any
// registry): an OID table that a MIB's generated class loads its records into, and that resolves a
// variable's name to its record and an OID to its record.
package com.sun.management.snmp;

import java.util.HashMap;
import java.util.Map;

public class SnmpOidTableSupport {

    private final String name;
    private final Map<String, SnmpOidRecord> byName = new HashMap<>();
    private final Map<String, SnmpOidRecord> byOid = new HashMap<>();

    public SnmpOidTableSupport(String name) {
        this.name = name;
    }

    public synchronized void loadMib(SnmpOidRecord[] mibs) {
        for (SnmpOidRecord r : mibs) {
            byName.put(r.getName(), r);
            byOid.put(r.getOid(), r);
        }
    }

    public synchronized SnmpOidRecord resolveVarName(String varName) throws SnmpStatusException {
        SnmpOidRecord r = byName.get(varName);
        if (r == null) {
            throw new SnmpStatusException("Variable name " + varName + " not in table " + name);
        }
        return r;
    }

    public synchronized SnmpOidRecord resolveVarOid(String oid) throws SnmpStatusException {
        SnmpOidRecord r = byOid.get(oid);
        if (r == null) {
            throw new SnmpStatusException("OID " + oid + " not in table " + name);
        }
        return r;
    }
}
