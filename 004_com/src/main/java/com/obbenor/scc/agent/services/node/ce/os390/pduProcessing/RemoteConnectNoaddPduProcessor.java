/*
 * Processes remote connect noadd PDUs, which arrive as a new and update pair. It plugs
 * RemoteConnectNoaddParser into CEPairedPduProcessor and defines which noadd OID is the update and
 * how each OID maps to its partner.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.RemoteConnectNoaddParser;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_PDU;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * A Remote Connect Noadd Processor is a paired Pdu pair processor
 */
public class RemoteConnectNoaddPduProcessor extends CEPairedPduProcessor {

	/**
	 * Logger field
	 */
	 private Logger logger = Logger.Factory.getLogger(RemoteConnectNoaddPduProcessor.class);    
	
    RemoteConnectNoaddPduProcessor() {
		super();
		messageParser = new RemoteConnectNoaddParser();
	}
	
	/**
	 * Returns the other OID of the noadd pair: RCNoAddNewPDU gives RCNoAddUpdatePDU and
	 * RCNoAddUpdatePDU gives RCNoAddNewPDU. Anything else throws InvalidPDUException CNCE041E.
	 */
	Long getInverseOid(Long oid) throws InvalidPDUException {
		// The assert is checked only when assertions are enabled. Without it, a null oid fails
		// with NullPointerException at the first equals call.
		assert (oid != null);
		if (oid.equals(CE_OS390_PDU.RCNoAddNewPDU.MessageID))
			return CE_OS390_PDU.RCNoAddUpdatePDU.MessageID;
		else
		if (oid.equals(CE_OS390_PDU.RCNoAddUpdatePDU.MessageID))
			return CE_OS390_PDU.RCNoAddNewPDU.MessageID;
		throw new InvalidPDUException(new EngineMessage("CNCE041E", oid.toString()));
	}


	boolean isUpdatePDU(PduVariablesMap map) throws InvalidPDUException {
		assert (map != null);
		return map.getMessageOID().equals(CE_OS390_PDU.RCNoAddUpdatePDU.MessageID);   
	}

}
