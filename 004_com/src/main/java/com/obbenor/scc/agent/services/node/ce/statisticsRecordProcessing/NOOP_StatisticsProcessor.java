/*
 * Catches any record ID that has no handler of its own, and never touches the statistic. It warns
 * with message CNCE073E, naming the ID and service, unless the ID is SESSST or SESSEN.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.CENodeService;
import com.obbenor.scc.common.i18n.EngineMessage;

public class NOOP_StatisticsProcessor extends CEStatisticsRecordProcessor {

	 private static final String SESSEN = "SESSEN";
	 private static final String SESSST = "SESSST";

	 private String recordID;

	 NOOP_StatisticsProcessor(String recordID) {
		 this.recordID = recordID;
	 }

	 void processStatistic(CEStatistic statistic, CENodeService nodeService) throws StatisticProcessingException {
		// For example, ID "XYZ" logs CNCE073E with "XYZ" and the service ID, while "SESSEN" logs
		// nothing.
		if (!recordID.equals(SESSST) && !recordID.equals(SESSEN)) {
				Logger logger = nodeService.getLogger();
				logger.warn(new EngineMessage("CNCE073E", recordID, nodeService.getServiceId()));
		}
	}

}
