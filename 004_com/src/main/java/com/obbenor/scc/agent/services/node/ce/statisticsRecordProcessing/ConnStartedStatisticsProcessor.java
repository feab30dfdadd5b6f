/*
 * Handles a connection-started statistic with event code 13. It stores, broadcasts and records it
 * exactly as the shut-down handler does, but times the work as a sign-on.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.CENodeService;

public class ConnStartedStatisticsProcessor extends CEStatisticsRecordProcessor {

	void processStatistic(CEStatistic statistic, CENodeService nodeService) throws StatisticProcessingException	{
		nodeService.metrics.startSignOn();
		try {
			NodeNotification notification = generateEventWithDvgCriteriaAndMetadata(statistic, 13, nodeService);
			notification.setStatSequenceNumber(statistic.getSeqNum());
			if (nodeService.logEventToDB(nodeService.getLogger(), notification)) {
				nodeService.broadcast(notification);
				// The event ID is copied onto the statistic before logStatRecord is called, so the
				// record carries the ID of the event that was just stored.
				if (!nodeService.isDontPopulateStatsTable()) {
					statistic.setEventId(notification.getID());
					logStatRecord(nodeService, statistic, notification);
				}
			}
		} finally {
			nodeService.metrics.endSignOn();
		}
	}
}
