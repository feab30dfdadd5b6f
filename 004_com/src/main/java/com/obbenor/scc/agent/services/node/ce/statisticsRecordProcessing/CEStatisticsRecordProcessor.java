/*
 * Abstract base for per-record-type statistic handlers: subclasses implement processStatistic and
 * use the helpers here to build a notification and write the statistic row. Both helpers bracket
 * their work with nodeService.metrics start and end calls so that notification building and
 * database updates are timed.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.CENodeService;
import com.obbenor.scc.agent.services.node.ce.CEStatisticNotification;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Date;

public abstract class CEStatisticsRecordProcessor {

	abstract void processStatistic (CEStatistic statistic, CENodeService nodeService) throws StatisticProcessingException;

	/**
	 * NodeServiceException from the DAO is rethrown as StatisticProcessingException with the same
	 * message.
	 */
	protected void logStatRecord (CENodeService nodeService, CEStatistic statistic, NodeNotification notification) throws StatisticProcessingException {
		CEStatsLogRecord statLogRecord = new CEStatsLogRecord(nodeService);
		try {
			nodeService.metrics.startUpdateDatabase();
			statLogRecord.logEventToDB(statistic, notification);
		}

		catch ( NodeServiceException ex ) {
			throw new StatisticProcessingException (ex.getMessage(), ex);
		}
		finally {
			nodeService.metrics.endUpdateDatabase();
		}
	}

	protected NodeNotification generateEventWithDvgCriteriaAndMetadata(CEStatistic statistic, int eventType,
			CENodeService nodeService) {
		// Uses the statistic's own log date time as the notification date.
		return generateEventWithDvgCriteriaAndMetadata(statistic, eventType, nodeService, statistic.getLogDateTime());
	}

	protected NodeNotification generateEventWithDvgCriteriaAndMetadata(CEStatistic statistic, int eventType,
			CENodeService nodeService, Date date) {

		nodeService.metrics.startBuildNotif();
		NodeNotification notification = new CEStatisticNotification(nodeService, eventType, statistic, date);
		// Pre-processing runs before endBuildNotif, so its cost counts toward notification build
		// time.
		nodeService.doEventPreProcessing(notification);
		nodeService.metrics.endBuildNotif();

		return notification;

	}

}
