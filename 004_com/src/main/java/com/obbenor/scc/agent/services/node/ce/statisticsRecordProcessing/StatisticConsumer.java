/*
 * Contract for any object that processes one CE statistic in the context of a NodeService.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.scc.agent.services.node.NodeService;

public interface StatisticConsumer {

	public void processStatRecord(CEStatistic statistic, NodeService nodeService) throws StatisticProcessingException;

}
