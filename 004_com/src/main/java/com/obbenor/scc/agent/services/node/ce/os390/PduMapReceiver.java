package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;

/**
 * Implemented by all classes capable of reporting in-bound PDUs.
 *   Implementers MUST guarantee thread-safety.
 */
public interface PduMapReceiver {

    /**
     * Add a message PDU to the node service from an SNMP listener
     * @param newPduVarMap the new PDU from a client to be parsed
     * @throws InvalidPDUException thrown if the PDU is found to be invalid
     */
    public void addPduMap(PduVariablesMap newPduVarMap)
        throws InvalidPDUException, StatisticProcessingException;
}
