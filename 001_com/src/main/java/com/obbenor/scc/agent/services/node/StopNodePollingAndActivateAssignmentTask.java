/*
 * Runs, as a Task, the node service's step that stops polling a node and activates its assignment
 * to a processor, using the two servers given at construction. run skips the work when the service
 * is null and logs any Throwable with message CCNS001E, the service's type string and ID; perform
 * calls straight through, letting exceptions reach its caller.
 */
package com.obbenor.scc.agent.services.node;

import com.ibm.cc.model.Server;
import com.obbenor.scc.common.i18n.EngineMessage;

class StopNodePollingAndActivateAssignmentTask extends Task {

    // constructor
    public StopNodePollingAndActivateAssignmentTask(NodeService nodeService, Server node, Server processor) {
        super(nodeService);
        this.node = node;
        this.processor = processor;
    }

    // run the task, logging any failure
    public void run() {
        
        NodeService nodeService = getNodeService();
        
        try {
            
            // only if we have a reference to the nodeService
            if (nodeService != null) {
                perform (nodeService);
            }
            
        } catch (Throwable t) {

            EngineMessage emsg = new EngineMessage(
                    "CCNS001E",
                    nodeService.getNodeTypeString(),
                    nodeService.getServiceId());

            logger.error(emsg, t);
        }
    }
    
    public void perform(NodeService nodeService) {
        nodeService.stopPollingAndActivateAssignment(this.node, this.processor);
    }
    
    // instance variables
    Server      node;
    Server      processor;
}
