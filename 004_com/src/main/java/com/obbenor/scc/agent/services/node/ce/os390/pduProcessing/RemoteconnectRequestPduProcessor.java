/*
 * Processes remote connect request PDUs, which arrive as a new and update pair. It supplies
 * RemoteConnectRequestParser to CEPairedPduProcessor and answers two questions about request OIDs:
 * whether one is the update, and which OID is its partner.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.RemoteConnectRequestParser;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_PDU;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * A Remote connect Request Processor is a paired Pdu pair processor
 */
public class RemoteconnectRequestPduProcessor extends CEPairedPduProcessor {
	/**
	 * Logger field
	 */
	 private Logger logger = Logger.Factory.getLogger(RemoteconnectRequestPduProcessor.class);    
	
	RemoteconnectRequestPduProcessor() {
		super();
		messageParser = new RemoteConnectRequestParser();
	}
	
	/**
	 * An update is recognised solely by the message OID equalling RCRequestUpdatePDU's MessageID.
	 */
	boolean isUpdatePDU(PduVariablesMap map) throws InvalidPDUException {
		assert (map != null);
		return map.getMessageOID().equals(CE_OS390_PDU.RCRequestUpdatePDU.MessageID);   
	}
	
	/**
	 * Gives the partner request OID: new maps to update and update maps to new. Any other OID
	 * throws InvalidPDUException CNCE041E, so an unmatched OID cannot yield a partner.
	 */
	Long getInverseOid(Long oid) throws InvalidPDUException {
		assert(oid != null);
		if (oid.equals(CE_OS390_PDU.RCRequestNewPDU.MessageID))
			return CE_OS390_PDU.RCRequestUpdatePDU.MessageID;
		else
		if (oid.equals(CE_OS390_PDU.RCRequestUpdatePDU.MessageID))
			return CE_OS390_PDU.RCRequestNewPDU.MessageID;
		throw new InvalidPDUException(new EngineMessage("CNCE041E",oid.toString()));
	}

}
