/*
 * Processes remote connect delete PDUs, which arrive as a new and update pair. On top of
 * CEPairedPduProcessor it supplies the delete parser, a test for which member is the update, and a
 * mapping from either member's OID to its partner's OID.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.RemoteConnectDelParser;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_PDU;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * A RemoteConnect Delete Processor is a paired Pdu processor
 */
public class RemoteConnectDelPduProcessor extends CEPairedPduProcessor { 

	/**
	 * Logger field
	 */
	 private Logger logger = Logger.Factory.getLogger(RemoteConnectDelPduProcessor.class);    
	
    RemoteConnectDelPduProcessor() {
		super();
		messageParser = new RemoteConnectDelParser();
	}
	
	/**
	 * Maps RCDelNewPDU's MessageID to RCDelUpdatePDU's and the reverse. Any other OID raises
	 * InvalidPDUException with message CNCE041E carrying the OID text.
	 */
	Long getInverseOid(Long oid) throws InvalidPDUException {
		assert (oid != null);
		if (oid.equals(CE_OS390_PDU.RCDelNewPDU.MessageID))
			return CE_OS390_PDU.RCDelUpdatePDU.MessageID;
		else if (oid.equals(CE_OS390_PDU.RCDelUpdatePDU.MessageID))
			return CE_OS390_PDU.RCDelNewPDU.MessageID;
		throw new InvalidPDUException(new EngineMessage("CNCE041E", oid.toString()));
	}

	/**
	 * True only when the map's message OID is the delete update OID. A new-PDU OID or an unrelated
	 * OID both give false.
	 */
	boolean isUpdatePDU(PduVariablesMap map) throws InvalidPDUException {
		assert (map != null);
		return map.getMessageOID().equals(CE_OS390_PDU.RCDelUpdatePDU.MessageID); 
	}


}
