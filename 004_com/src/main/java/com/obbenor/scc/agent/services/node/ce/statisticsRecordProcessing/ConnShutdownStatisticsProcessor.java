/*
 * Handles a connection shut-down statistic. It builds a node notification with event code 14 and
 * stores it, and only if that store succeeds does it broadcast the notification and, unless
 * disabled, write the statistic record.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.CENodeService;

public class ConnShutdownStatisticsProcessor extends CEStatisticsRecordProcessor {

	 void processStatistic(CEStatistic statistic, CENodeService nodeService) throws StatisticProcessingException  {
		nodeService.metrics.startSignOff();
		try {
			NodeNotification notification = generateEventWithDvgCriteriaAndMetadata(statistic, 14, nodeService);
			notification.setStatSequenceNumber(statistic.getSeqNum());
			// A false return skips both the broadcast and the stats record.
			if (nodeService.logEventToDB( nodeService.getLogger(), notification)) {
				nodeService.broadcast(notification);
				if (!nodeService.isDontPopulateStatsTable()) {
					statistic.setEventId(notification.getID());
					logStatRecord(nodeService, statistic, notification);
				}
			}
		} finally {
			// This runs in finally, so sign-off timing ends even when building or storing the
			// notification throws.
			nodeService.metrics.endSignOff();
		}
	}
}
