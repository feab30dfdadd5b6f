/*
 * Processes remote connect directory PDUs, which arrive as a new and update pair. The constructor
 * installs RemoteConnectDirParser, and the two overrides identify the update member and the
 * partner OID that CEPairedPduProcessor uses for pairing.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.RemoteConnectDirParser;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_PDU;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * A RemoteConnect Dir Processor is a paired Pdu processor
 */
public class RemoteConnectDirPduProcessor extends CEPairedPduProcessor {

	/**
	 * Logger field
	 */
	 private Logger logger = Logger.Factory.getLogger(RemoteConnectDirPduProcessor.class);    
	 
	RemoteConnectDirPduProcessor() {
		super();
		messageParser = new RemoteConnectDirParser();
	}

	/**
	 * Swaps between the directory new and update OIDs: RCDirNewPDU's MessageID returns
	 * RCDirUpdatePDU's, and vice versa. An OID outside the pair throws InvalidPDUException
	 * (CNCE041E) rather than returning null.
	 */
	Long getInverseOid(Long oid) throws InvalidPDUException {
		assert (oid != null);
		if (oid.equals(CE_OS390_PDU.RCDirNewPDU.MessageID))
			return CE_OS390_PDU.RCDirUpdatePDU.MessageID;
		else
		if (oid.equals(CE_OS390_PDU.RCDirUpdatePDU.MessageID))
			return CE_OS390_PDU.RCDirNewPDU.MessageID;
		throw new InvalidPDUException(new EngineMessage("CNCE041E",oid.toString()));
	}
	
	/**
	 * Compares the OID only against RCDirUpdatePDU's MessageID, so every other OID counts as not
	 * an update.
	 */
	boolean isUpdatePDU(PduVariablesMap map) throws InvalidPDUException {
		assert (map != null);
		return map.getMessageOID().equals(CE_OS390_PDU.RCDirUpdatePDU.MessageID);	
	}

}
