/*
 * Scheduled task that asks the node service to refresh the status of its MQ agents, logging debug
 * messages before and after. The logger comes from the service given to the constructor.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService;

/**
 * Task that updates the status of the MQ agent components of the node service.
 */
public class UpdateMqAgentComponentTask extends Task {
    private Logger logger;

    public UpdateMqAgentComponentTask(MQNodeService nodeService) {
        super(nodeService);
        logger = nodeService.getLogger();
    }

    public void perform(NodeService nodeService) {
        logger.debug("UpdateMqAgentComponentTask starting...");
        // The constructor accepts any MQNodeService, but this cast needs an MQMFTNodeService at
        // run time. Any other type throws ClassCastException before the update, and the completion
        // message is not logged.
        MQMFTNodeService mqNodeService = (MQMFTNodeService) nodeService;
        mqNodeService.updateAgentStatus();
        logger.debug("UpdateMqAgentComponentTask complete.");
    }
}
