/*
 * Handles heartbeat PDUs: addPduMap switches to the node service's logger, requires that service
 * to be a CE_OS390NodeService, and hands the whole PDU map to its heartBeatDetected method.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;

public class HeartbeatPduProcessor extends CEPduProcessor {
    /**
     * Logger field
     */
    private Logger logger = Logger.Factory.getLogger(HeartbeatPduProcessor.class);    
    
	public void addPduMap(NodeService nodeService, PduVariablesMap pduMap) throws InvalidPDUException {
		
	    //TODO - do we need to check here?
        logger = nodeService.getLogger();
        // Any other NodeService type is rejected here, before the cast below, so heartBeatDetected
        // is only ever called on the OS/390 node service.
        if (!(nodeService instanceof CE_OS390NodeService)) {
            throw new IllegalArgumentException("Expecting instance of CENodeService at initialization");
        }
	    
	    
		// The job ID message is built only when debug logging is enabled.
		if (logger.isDebug()) {
			logger.info( "Heartbeat for JobID: " + pduMap.getCeJobID());
		}
		((CE_OS390NodeService)nodeService).heartBeatDetected(pduMap);
	}

}
