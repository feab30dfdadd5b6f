package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpPduTrap;
import com.sun.management.snmp.SnmpScopedPduRequest;
import com.sun.management.snmp.manager.SnmpTrapListener;

/**
 * Only SNMPv2 traps are handled. The V1 and V3 callbacks throw instead of ignoring the trap, so
 * those traps surface as errors.
 */
public abstract class TrapListener
implements SnmpTrapListener
{
    /**
     * Subclasses decide which PDUs to reject before processing.
     */
    protected abstract void validatePDU(SnmpPduRequest pdu)
    throws InvalidPDUException;

    /*
     * Used when receiving an incoming V1 trap PDU.
     *
     * @param pdu an <CODE>SnmpPduTrap</CODE> object containing the received
     *        SNMPv1 Trap PDU.
     */
    public void processSnmpTrapV1(SnmpPduTrap pdu)
    {
        // Throwing here reports an unsupported protocol version rather than dropping the trap
        // silently.
        String msg = new EngineMessage("CNCE061E").getMessage();
        throw new UnsupportedOperationException(msg);
    }

    /*
     * Used when receiving an incoming V2 trap PDU.
     *
     * @param pdu an <CODE>SnmpPduRequest</CODE> object containing the received
     *        SNMPv2 Trap.
     */
    public abstract void processSnmpTrapV2(SnmpPduRequest pdu);

    /*
     * Used when receiving an incoming V3 trap PDU.
     *
     * @param pdu an <CODE>SnmpScopedPduRequest</CODE> object containing
     *        the received SNMPv3 Trap.
     */
    public void processSnmpTrapV3(SnmpScopedPduRequest pdu)
    {
        String msg = new EngineMessage("CNCE062E").getMessage();
        throw new UnsupportedOperationException(msg);
    }

}
