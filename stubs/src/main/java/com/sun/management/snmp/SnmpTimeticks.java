// Stand-in for the JDMK SNMP API's SnmpTimeticks (com.sun.management.snmp, not served by any
// registry): a TimeTicks value, in hundredths of a second.
package com.sun.management.snmp;

public class SnmpTimeticks extends SnmpValue {

    private final long value;

    public SnmpTimeticks(long v) {
        if (v < 0 || v > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("TimeTicks out of range: " + v);
        }
        value = v;
    }

    public long longValue() {
        return value;
    }

    public String getTypeName() {
        return "TimeTicks";
    }

    public String toString() {
        return Long.toString(value);
    }
}
