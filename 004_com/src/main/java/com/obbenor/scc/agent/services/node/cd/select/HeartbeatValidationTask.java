/*
 * Scheduled task that asks the node service to check that a heartbeat was delivered; the service
 * must be a CD_SelectNodeService, or the cast fails.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;

public class HeartbeatValidationTask extends Task {
	public HeartbeatValidationTask(NodeService nodeService) {
		super(nodeService);
	}

	public void perform(NodeService nodeService) {
		CD_SelectNodeService cds_nodeService = (CD_SelectNodeService) nodeService;

		cds_nodeService.validateHeartbeatDelivered();
	}
}
