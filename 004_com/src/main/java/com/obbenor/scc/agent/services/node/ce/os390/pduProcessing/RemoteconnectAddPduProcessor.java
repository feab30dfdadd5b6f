/*
 * Processes remote connect add PDUs, which arrive as a new and update pair. The constructor
 * installs RemoteConnectAddParser, and the overrides below tell CEPairedPduProcessor which add OID
 * is the update and what each add OID's partner is.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.RemoteConnectAddParser;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_PDU;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * A Remote connect Add Processor is a paired Pdu pair processor
 */
public class RemoteconnectAddPduProcessor extends CEPairedPduProcessor {

	/**
	 * Logger field
	 */
	 private Logger logger = Logger.Factory.getLogger(RemoteconnectAddPduProcessor.class);    
	
	RemoteconnectAddPduProcessor() {
		super();
		messageParser = new RemoteConnectAddParser();
	}
	
    /**
     * Returns true only for RCAddUpdatePDU's MessageID. The new OID and any foreign OID both yield
     * false.
     */
    @Override
    boolean isUpdatePDU(PduVariablesMap map) throws InvalidPDUException {
        assert (map != null);
        return map.getMessageOID().equals(CE_OS390_PDU.RCAddUpdatePDU.MessageID);   
    }
	
    /**
     * Maps each add OID to its partner: passing RCAddNewPDU's MessageID returns RCAddUpdatePDU's,
     * and passing that returns RCAddNewPDU's. An OID from another message type throws
     * InvalidPDUException with CNCE041E and the OID text.
     */
    @Override
    Long getInverseOid(Long oid) throws InvalidPDUException {
        assert (oid != null);
        if (oid.equals(CE_OS390_PDU.RCAddNewPDU.MessageID))
            return CE_OS390_PDU.RCAddUpdatePDU.MessageID;
        else
        if (oid.equals(CE_OS390_PDU.RCAddUpdatePDU.MessageID))
            return CE_OS390_PDU.RCAddNewPDU.MessageID;
        throw new InvalidPDUException(new EngineMessage("CNCE041E", oid.toString()));
    }

}
