/*
 * A TrapProcessor subclass built from node attributes. Its addPdu override only delegates to the
 * base class, so PDUs are handled exactly as in TrapProcessor.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeAttributes;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;
import com.sun.management.snmp.SnmpPduRequest;

public class CETrapProcessor extends TrapProcessor {

    public CETrapProcessor(CE_OS390NodeAttributes configuration) {
        super(configuration);
    }

    @Override
    public void addPdu(SnmpPduRequest pdu) throws InvalidPDUException, StatisticProcessingException {
        super.addPdu(pdu);
    }
}
