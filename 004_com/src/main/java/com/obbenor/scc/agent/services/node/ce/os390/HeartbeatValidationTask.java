/*
 * Scheduled task body: on each run it casts the service to CE_OS390NodeService, checks for a trap
 * timeout, then clears queued activity. Any other service type fails the cast.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;

public class HeartbeatValidationTask extends Task
{

	public HeartbeatValidationTask(NodeService nodeService)
	{
		super(nodeService);
	}
	
	@Override
	public void perform(NodeService nodeService)
	{
		CE_OS390NodeService ceNodeService = (CE_OS390NodeService)nodeService;
		ceNodeService.validateHeartbeatDelivered( );
	    
		ceNodeService.clearQueuedActivity();
	}

}
