/*
 * Turns an SNMP trap PDU into a variable map, tags the map with this node's service id and node
 * type 1, and hands it to the receiver set through setPduMapReceiver. The receiver must be set
 * before addPdu is called.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpString;

public class TrapProcessor {

    private Logger logger = Logger.Factory.getLogger(SnmpTrapReceivingService.class);
    private String serviceID;
    private PduMapReceiver pduMapReceiver;

    public TrapProcessor(CD_SelectNodeAttributes configuration){
        this.serviceID = configuration.getServiceId();
        // The configuration's logger replaces the default one set at the field.
        this.logger = configuration.getLogger();
    }

    public void addPdu(SnmpPduRequest pdu) throws NodeServiceException, InvalidPDUException, StatisticProcessingException{
        PduVariablesMap pduMap = SterlingMibPduProcessor.processPduRequest(pdu);
        pduMap.put("NodeId", new SnmpString(this.serviceID));
        pduMap.put("NodeType", new SnmpInt(1));
        // Without a receiver the parsed map is dropped and the caller gets InvalidPDUException
        // instead.
        if(this.pduMapReceiver != null)
           this.pduMapReceiver.addPduMap(pduMap);
	else
	    throw new InvalidPDUException(new EngineMessage("CNCE063E"));
    }

    public void setPduMapReceiver(PduMapReceiver pduMapReceiver){
       this.pduMapReceiver = pduMapReceiver;
    }
    
}
