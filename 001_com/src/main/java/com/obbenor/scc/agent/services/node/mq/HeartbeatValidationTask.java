/*
 * On each run, asks the node service to check heartbeat delivery, casting to MQNodeService.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;

public class HeartbeatValidationTask extends Task {
    public HeartbeatValidationTask(MQNodeService nodeService) {
        super(nodeService);
    }

    @Override
    public void perform(NodeService nodeService) {
        ((MQNodeService) nodeService).validateHeartbeatDelivered();
    }
}
