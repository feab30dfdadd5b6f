package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpPduTrap;
import com.sun.management.snmp.SnmpScopedPduRequest;
import com.sun.management.snmp.manager.SnmpTrapListener;

/**
 * Subclasses handle only version 2 traps. Version 1 and version 3 traps are always rejected here.
 */
public abstract class TrapListener implements SnmpTrapListener{
	/**
	 * Implementations throw InvalidPDUException when the request does not have the expected shape.
	 */
	abstract protected void validatePDU(SnmpPduRequest pduRequested) throws InvalidPDUException;
	//this method is invoked when a Trap version1 pdu is received. In our case 
        // we don't process trapv1 pdus.
	public void processSnmpTrapV1(SnmpPduTrap pduRequested) {
		// This always throws, so a version 1 trap never reaches any processing.
		EngineMessage msg = new EngineMessage("CNCE061E");
		throw new UnsupportedOperationException (msg.getMessage());

	}
	//this method is invoked when a Trap version2 pdu is received. In our case 
        // we only process trapv2 pdus.
        abstract public void processSnmpTrapV2(SnmpPduRequest request);
   
	//this method is invoked when a Trap version3 pdu is received. In our case 
        // we don't process trapv3 pdus.
        public void processSnmpTrapV3(SnmpScopedPduRequest request) {
		// Version 3 traps are rejected in the same way as version 1.
		EngineMessage msg = new EngineMessage("CNCE062E");
		throw new UnsupportedOperationException(msg.getMessage());
	}

}
