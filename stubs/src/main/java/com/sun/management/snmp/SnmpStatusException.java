// Stand-in for the JDMK SNMP API's SnmpStatusException (com.sun.management.snmp, not served by any
// registry): an SNMP operation failed, such as a name or OID that a table does not hold.
package com.sun.management.snmp;

public class SnmpStatusException extends Exception {

    public SnmpStatusException(String reason) {
        super(reason);
    }
}
