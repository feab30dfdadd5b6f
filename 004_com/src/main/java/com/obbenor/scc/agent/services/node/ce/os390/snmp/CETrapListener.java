/*
 * Receives SNMP v2 traps, accepts only those whose sender address equals the configured node host,
 * and passes accepted PDUs to a TrapProcessor. The host name is resolved to its textual IP once,
 * at construction, so each trap check is a string comparison.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeAttributes;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpPduRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CETrapListener extends TrapListener {

    private Logger logger = Logger.Factory.getLogger(CETrapListener.class);

    TrapProcessor trapProcessor;

    String hostAddress;

    public CETrapListener(TrapProcessor trapProcessor, CE_OS390NodeAttributes configuration) {

        this.logger = configuration.getLogger();
        this.trapProcessor = trapProcessor;
        hostAddress = configuration.getHostName();
        // If the name cannot be resolved, hostAddress keeps the configured name as given. A trap
        // then passes only if its numeric address string equals that name.
        try {
            InetAddress ha = InetAddress.getByName(hostAddress);
            hostAddress = ha.getHostAddress();
        }
        catch (UnknownHostException ex) {
        }
    }

    @Override
    public void processSnmpTrapV2(SnmpPduRequest pdu) {
        logger.debug("Received V2 PDU " + pdu);

        // Any Throwable, whether from a rejected sender or from the processor, is logged here and
        // not rethrown to the caller.
        try {
            validatePDU(pdu);
            trapProcessor.addPdu(pdu);
        }
        catch (Throwable ex) {
            logger.error(ex);
        }
    }

    @Override
    protected void validatePDU(SnmpPduRequest pdu) throws InvalidPDUException {

        InetAddress address = pdu.address;
        // Compares textual IP forms. A host resolved to one address rejects traps sent from any
        // other address, even another address of the same machine.
        if (!address.getHostAddress().equals(hostAddress)) {
            EngineMessage em = new EngineMessage("CNCE046E", hostAddress, address.getHostAddress());
            throw new InvalidPDUException(em);
        }
    }

}
