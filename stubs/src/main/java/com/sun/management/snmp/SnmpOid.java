// Stand-in for the JDMK SNMP API's SnmpOid (com.sun.management.snmp, not served by any registry):
// an OBJECT IDENTIFIER, parsed from its dotted form; two OIDs are equal when their arcs are.
package com.sun.management.snmp;

import java.util.Arrays;

public class SnmpOid extends SnmpValue {

    private final long[] components;

    public SnmpOid(String dotted) {
        if (dotted == null || dotted.isEmpty()) {
            throw new IllegalArgumentException("Empty OID");
        }
        String[] arcs = dotted.split("\\.", -1);
        components = new long[arcs.length];
        for (int i = 0; i < arcs.length; i++) {
            try {
                components[i] = Long.parseLong(arcs[i]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad OID: " + dotted);
            }
            if (components[i] < 0 || components[i] > 0xFFFFFFFFL) {
                throw new IllegalArgumentException("Bad OID: " + dotted);
            }
        }
    }

    /** The arcs, a copy. */
    public long[] longValue() {
        return components.clone();
    }

    public String getTypeName() {
        return "ObjectIdentifier";
    }

    public boolean equals(Object o) {
        return o instanceof SnmpOid && Arrays.equals(components, ((SnmpOid) o).components);
    }

    public int hashCode() {
        return Arrays.hashCode(components);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < components.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(components[i]);
        }
        return sb.toString();
    }
}
