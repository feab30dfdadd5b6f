// Stand-in for the JDMK SNMP API's SnmpString (com.sun.management.snmp, not served by any
// registry): an OCTET STRING value.
package com.sun.management.snmp;

import java.nio.charset.StandardCharsets;

public class SnmpString extends SnmpValue {

    private final byte[] value;

    public SnmpString(String v) {
        this(v.getBytes(StandardCharsets.UTF_8));
    }

    SnmpString(byte[] v) {
        value = v.clone();
    }

    public String getTypeName() {
        return "String";
    }

    public String toString() {
        return new String(value, StandardCharsets.UTF_8);
    }
}
