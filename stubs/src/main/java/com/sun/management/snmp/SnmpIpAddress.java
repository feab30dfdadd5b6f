// Stand-in for the JDMK SNMP API's SnmpIpAddress (com.sun.management.snmp, not served by any
// registry): an IpAddress value, an IPv4 address in dotted form.
package com.sun.management.snmp;

public class SnmpIpAddress extends SnmpValue {

    private final String value;

    public SnmpIpAddress(String dotted) {
        String[] parts = dotted.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not an IPv4 address: " + dotted);
        }
        for (String part : parts) {
            int b;
            try {
                b = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Not an IPv4 address: " + dotted);
            }
            if (b < 0 || b > 255) {
                throw new IllegalArgumentException("Not an IPv4 address: " + dotted);
            }
        }
        value = dotted;
    }

    public String getTypeName() {
        return "IpAddress";
    }

    public String toString() {
        return value;
    }
}
