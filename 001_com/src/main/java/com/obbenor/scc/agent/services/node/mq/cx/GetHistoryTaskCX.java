/*
 * History polling task for CX nodes. Its factory overrides supply HistoryHandlerCxMQ as the record
 * handler and produce copies of a task through the copy constructor.
 */
package com.obbenor.scc.agent.services.node.mq.cx;

import com.obbenor.scc.agent.services.node.mq.GetHistoryTask;
import com.obbenor.scc.agent.services.node.mq.HistoryHandler;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;

public class GetHistoryTaskCX extends GetHistoryTask {

	public GetHistoryTaskCX(MQNodeService nodeService) {
		super(nodeService);
	}

	public GetHistoryTaskCX(GetHistoryTaskCX getHistoryTaskCX) {
		super(getHistoryTaskCX);
	}

	@Override
	protected HistoryHandler createHistoryHandler(MQNodeService nodeService) {
		return new HistoryHandlerCxMQ(nodeService);
	}

	@Override
	protected GetHistoryTask createGetHistoryTask(GetHistoryTask getHistoryTask) {
		// The cast requires the task being copied to be a GetHistoryTaskCX, otherwise
		// ClassCastException is thrown.
		return new GetHistoryTaskCX((GetHistoryTaskCX) getHistoryTask);
	}

}
