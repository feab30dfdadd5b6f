/*
 * Supplies the ad hoc variants to the superclass's history task. createHistoryHandler returns a
 * HistoryHandlerAdhoc, and createGetHistoryTask copies a task through the copy constructor, whose
 * cast requires the argument to be a GetHistoryTaskAdhoc.
 */
package com.obbenor.scc.agent.services.node.mq.adhoc;

import com.obbenor.scc.agent.services.node.mq.GetHistoryTask;
import com.obbenor.scc.agent.services.node.mq.HistoryHandler;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;

public class GetHistoryTaskAdhoc extends GetHistoryTask {
	
	public GetHistoryTaskAdhoc(MQNodeService nodeService) {
		super(nodeService);
	}
	
	public GetHistoryTaskAdhoc(GetHistoryTaskAdhoc other) {
		super(other);
	}
	
	@Override
	protected HistoryHandler createHistoryHandler(MQNodeService nodeService) {
		return new HistoryHandlerAdhoc(nodeService);
	}
	
	@Override
	protected GetHistoryTask createGetHistoryTask(GetHistoryTask getHistoryTask) {
		return new GetHistoryTaskAdhoc((GetHistoryTaskAdhoc)getHistoryTask); 
	}
	
}
