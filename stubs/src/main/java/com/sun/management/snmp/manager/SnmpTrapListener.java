// Stand-in for the JDMK SNMP API's SnmpTrapListener (com.sun.management.snmp.manager, not served by
// any registry): what an SnmpEventReportDispatcher hands each received trap to.
package com.sun.management.snmp.manager;

import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpPduTrap;
import com.sun.management.snmp.SnmpScopedPduRequest;

public interface SnmpTrapListener {

    void processSnmpTrapV1(SnmpPduTrap trap);

    void processSnmpTrapV2(SnmpPduRequest trap);

    void processSnmpTrapV3(SnmpScopedPduRequest trap);
}
