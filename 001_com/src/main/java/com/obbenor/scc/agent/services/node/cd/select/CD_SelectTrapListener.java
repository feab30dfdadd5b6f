/*
 * Receives SNMP v2 trap PDUs and passes each one on to the trap processor only if its sender
 * address matches the configured host; any failure is logged rather than thrown back to the
 * caller.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpPduRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class provide callback methods for receiving SNMP TRAP PDUs
 * 
 */
public class CD_SelectTrapListener extends TrapListener {

	private Logger logger = Logger.Factory.getLogger(CD_SelectTrapListener.class);

	TrapProcessor trapProcessor;

	String hostAddress;

	public CD_SelectTrapListener(TrapProcessor trapProcessor, CD_SelectNodeAttributes configuration) {		
		logger = configuration.getLogger();
		this.trapProcessor = trapProcessor;
        // The host name is resolved once to its numeric address so validatePDU can compare text;
        // if resolution fails, the name is kept as given.
        hostAddress = configuration.getHostName();
        try {
        	InetAddress ha = InetAddress.getByName(hostAddress);
        	hostAddress = ha.getHostAddress();
        } catch (UnknownHostException ex) {
        	// no-op
        }
	}

	@Override
	public void processSnmpTrapV2(SnmpPduRequest pdu) {
		if (logger.isDebug())
			logger.debug("Received V2 PDU " + pdu);
		// Validation runs before addPdu, so a PDU from another address throws InvalidPDUException
		// and is only logged, never queued.
		try {
			validatePDU(pdu);
			trapProcessor.addPdu(pdu);
		} catch (Throwable ex) {
			logger.error(ex);
		}
	}
	
	@Override
	protected void validatePDU(SnmpPduRequest pdu) throws InvalidPDUException {
		InetAddress address = pdu.address;
		if (!address.getHostAddress().equals(hostAddress)) {
			EngineMessage em = new EngineMessage("CNCE046E", hostAddress, address.getHostAddress());
			throw new InvalidPDUException(em);
		}
	}
}
