/*
 * Turns a command statistic into a notification, broadcasts it, and optionally stores the
 * statistic row.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.CENodeService;

public class CommandStatisticsProcessor extends CEStatisticsRecordProcessor {

	@Override
	void processStatistic(CEStatistic statistic, CENodeService nodeService) throws StatisticProcessingException {
		NodeNotification notification = generateEventWithDvgCriteriaAndMetadata(statistic, 12, nodeService);
		notification.setStatSequenceNumber(statistic.getSeqNum());
		// Broadcasting and storing happen only if the node service reports that the event was
		// logged.
		if (nodeService.logEventToDB(nodeService.getLogger(), notification)) {
			nodeService.broadcast(notification);
			if (!nodeService.isDontPopulateStatsTable()) {
				// The notification ID is copied into eventId before the row is written, which
				// links the stored statistic to its event.
				statistic.setEventId(notification.getID());
				logStatRecord(nodeService, statistic, notification);
			}
		}
	}
}
