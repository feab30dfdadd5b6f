/*
 * When run, fetches the service's process queue data and passes it to setQueuedActivity; the cast
 * requires an MQNodeService.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;

public class ProcessQueueTask extends Task {

    public ProcessQueueTask(MQNodeService nodeService) {
        super(nodeService);
    }

    public void perform(NodeService nodeService) {
        MQNodeService mqNodeService = (MQNodeService) nodeService;
        mqNodeService.setQueuedActivity(mqNodeService.getProcessQueueData());
    }

}
