/*
 * Adapts the generic history task to MQMFT nodes by supplying an HistoryHandlerMQMFT for the node
 * service, and by building copies as GetHistoryTaskMQMFT instances.
 */
package com.obbenor.scc.agent.services.node.mq.mqmft;

import com.obbenor.scc.agent.services.node.mq.GetHistoryTask;
import com.obbenor.scc.agent.services.node.mq.HistoryHandler;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;

/**
 * This task processes the get stat history command for MQMFT.
 * @see GetHistoryTask
 *
 */
public class GetHistoryTaskMQMFT extends GetHistoryTask {

	public GetHistoryTaskMQMFT(MQNodeService nodeService) {
		super(nodeService);
	}

	public GetHistoryTaskMQMFT(GetHistoryTaskMQMFT getHistoryTask) {
		super(getHistoryTask);
	}
	
	@Override
	protected HistoryHandler createHistoryHandler(MQNodeService nodeService) {
		return new HistoryHandlerMQMFT(nodeService);
	}

	@Override
	protected GetHistoryTask createGetHistoryTask(GetHistoryTask getHistoryTask) {
		// The passed task must be a GetHistoryTaskMQMFT, or this cast throws ClassCastException.
		return new GetHistoryTaskMQMFT( (GetHistoryTaskMQMFT) getHistoryTask);
	}
}
