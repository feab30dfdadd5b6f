/*
 * Turns a transfer statistic into four notifications. The first, with code 3 at the start time, is
 * stored alone, and nothing else happens unless that store succeeds. It is then broadcast and, if
 * enabled, recorded in the stats table. Three more notifications follow: code 1 at the start time
 * and codes 2 and 4 at the stop time. They are stored as one batch and then broadcast.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.CENodeService;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.List;

public class TransferStatisticsProcessor extends CEStatisticsRecordProcessor {

	@Override
	void processStatistic(CEStatistic statistic, CENodeService nodeService) throws StatisticProcessingException {
		NodeNotification notification = generateEventWithDvgCriteriaAndMetadata(statistic, 3, nodeService, statistic.getStartTime());
		notification.setStatSequenceNumber(statistic.getSeqNum());

		if (nodeService.logEventToDB(nodeService.getLogger(), notification)) {
			nodeService.broadcast(notification);
			if (!nodeService.isDontPopulateStatsTable()) {
				statistic.setEventId(notification.getID());
				logStatRecord(nodeService, statistic, notification);
			}
			// Capacity 3 matches the three notifications added below.
			List<SCCNotification> notifications = new ArrayList<SCCNotification>(3);
			notification = generateEventWithDvgCriteriaAndMetadata( statistic, 1, nodeService, statistic.getStartTime());
			notifications.add(notification);
			notification = generateEventWithDvgCriteriaAndMetadata( statistic, 2, nodeService, statistic.getStopTime());
			notifications.add(notification);
			notification = generateEventWithDvgCriteriaAndMetadata( statistic, 4, nodeService, statistic.getStopTime());
			notifications.add(notification);

			// The batch store's result is ignored, so each notification is still marked
			// log-completed and broadcast.
			nodeService.logEventToDB( nodeService.getLogger(), notifications);
			for (SCCNotification notif : notifications) {
				notif.setLogCompleted();
				// The cast holds because every element was assigned through a NodeNotification
				// variable.
				nodeService.broadcast((NodeNotification) notif);
			}
		}

	}


}
