package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;

/**
 * Interface to allow the PDU LUT Provider to provide a processor
 * for a specific Pdu
 */

public interface PduProcessorLUT {
    /**
     * Returns the processor for this PDU. May throw InvalidPDUException when the PDU cannot be
     * mapped to one.
     */
    CEPduProcessor lookupProcessor(PduVariablesMap pduVariablesMap) throws InvalidPDUException;
}
