/*
 * Receives SNMP v2 traps, rejects any whose source address differs from the configured node host,
 * and hands the rest to the TrapProcessor. Errors from validation or processing are logged, not
 * thrown back to the caller.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpPduRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CD_SelectTrapListener extends TrapListener {

	private Logger logger = Logger.Factory.getLogger(CD_SelectTrapListener.class);

	TrapProcessor trapProcessor;
	String hostAddress;

	public CD_SelectTrapListener(TrapProcessor trapProcessor, CD_SelectNodeAttributes configuration) {

		logger = configuration.getLogger();
		this.trapProcessor = trapProcessor;

		// The host name is resolved to an address string once, so each trap can be compared as a
		// string; if resolution fails, the raw name is kept for comparison.
		hostAddress = configuration.getHostName();
		InetAddress ha;
		try {
			ha = InetAddress.getByName(hostAddress);
			hostAddress = ha.getHostAddress();
		} catch (UnknownHostException ignored) {
		}
	}

	public void processSnmpTrapV2(SnmpPduRequest pdu) {
		if (logger.isDebug())
			logger.debug("Received V2 PDU " + pdu);

		try {
			validatePDU(pdu);
			trapProcessor.addPdu(pdu);
		} catch (Throwable ex) {
			logger.error(ex);
		}
	}

	protected void validatePDU(SnmpPduRequest pdu) throws InvalidPDUException {
		InetAddress address = pdu.address;

		// Compared as address strings, so a host configured by name matches only if it resolved in
		// the constructor.
		if (!(address.getHostAddress()).equals(hostAddress)) {
			EngineMessage em = new EngineMessage("CNCE046E", hostAddress, address.getHostAddress());
			throw new InvalidPDUException(em);
		}
	}
}
