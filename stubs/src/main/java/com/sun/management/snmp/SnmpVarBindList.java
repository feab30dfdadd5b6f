// Stand-in for the JDMK SNMP API's SnmpVarBindList (com.sun.management.snmp, not served by any
// registry): the ordered variable bindings of a trap.
package com.sun.management.snmp;

import java.util.ArrayList;

public class SnmpVarBindList extends ArrayList<SnmpVarBind> {

    public void addVarBind(SnmpVarBind var) {
        add(var);
    }
}
