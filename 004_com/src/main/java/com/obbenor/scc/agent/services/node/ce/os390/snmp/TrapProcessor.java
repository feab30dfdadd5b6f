/*
 * Converts each received trap PDU into a variables map, tags it with this node's service ID and a
 * NodeType of 2, and hands it to the receiver. setPduMapReceiver must be called before addPdu.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.CENodeAttributes;
import com.obbenor.scc.agent.services.node.ce.os390.PduMapReceiver;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpString;

public class TrapProcessor
{
    private Logger logger =  Logger.Factory.getLogger(SnmpTrapReceivingService.class);
    private String serviceID;
    private PduMapReceiver pduMapReceiver;

    TrapProcessor(CENodeAttributes configuration)
    {
        this.serviceID = configuration.getServiceId();
    }

    /**
     * Throws InvalidPDUException when the trap text is invalid or no receiver is set;
     * StatisticProcessingException comes from the receiver.
     */
    public void addPdu(SnmpPduRequest pdu) throws InvalidPDUException, StatisticProcessingException
    {
        PduVariablesMap pduMap = SterlingMibPduProcessor.processPduRequest(pdu);
        pduMap.put("NodeId", new SnmpString(serviceID));
        pduMap.put("NodeType", new SnmpInt(2));
        if (pduMapReceiver != null)
        {
            pduMapReceiver.addPduMap(pduMap);
        }
        else
        {
            // The PDU has already been parsed by this point, so any parse error is raised before
            // this missing-receiver error.
            throw new InvalidPDUException(new EngineMessage("CNCE063E"));
        }
        return;
    }

    public void setPduMapReceiver(PduMapReceiver pduMapReceiver)
    {
        this.pduMapReceiver = pduMapReceiver;
    }
}
