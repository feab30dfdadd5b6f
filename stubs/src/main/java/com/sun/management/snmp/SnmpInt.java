// Stand-in for the JDMK SNMP API's SnmpInt (com.sun.management.snmp, not served by any registry):
// an INTEGER value.
package com.sun.management.snmp;

public class SnmpInt extends SnmpValue {

    private final int value;

    public SnmpInt(int v) {
        value = v;
    }

    public String getTypeName() {
        return "Integer32";
    }

    public String toString() {
        return Integer.toString(value);
    }
}
