package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.common.NodeServiceException;

/**
 * Implementations receive the decoded variables of one trap. Any of the three exceptions rejects
 * it.
 */
public interface PduMapReceiver {
	/**
	 * 
	 *  This is the interface between the SNMP Trap PDU Handling system
	 *  and the specific system Node Service implementation system.  The
	 *  two subsystems use the common interface to process SNMP Trap PDUs.
	 */
	void addPduMap(PduVariablesMap pduMap) throws NodeServiceException, InvalidPDUException,
			StatisticProcessingException;

}
