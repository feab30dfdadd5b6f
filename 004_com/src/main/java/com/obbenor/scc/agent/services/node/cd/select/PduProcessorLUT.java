package com.obbenor.scc.agent.services.node.cd.select;

/**
 * CD_SelectPduProcessorLUT throws InvalidPDUException rather than returning null for an unhandled
 * PDU.
 */
public interface PduProcessorLUT {
	/**
	 * Allows an (interface) accessor to obtain the processor that can perform
	 * work on a pdu 
	 */
	CD_SelectPduProcessor lookupProcessor(PduVariablesMap pduMap) throws InvalidPDUException;
}
