/*
 * Pairs an SNMP request PDU with the epoch-millisecond time this wrapper was created, letting
 * callers see when each request was obtained.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.sun.management.snmp.SnmpPduRequest;

public class CCSnmpPduRequest
{
    private long timeObtained;
    private SnmpPduRequest pdu;

    public CCSnmpPduRequest(SnmpPduRequest pdu)
    {
        super();
        this.timeObtained = System.currentTimeMillis();
        this.pdu = pdu;
    }

    public long getTimeObtained()
    {
        return timeObtained;
    }

    public SnmpPduRequest getPdu()
    {
        return pdu;
    }
}
