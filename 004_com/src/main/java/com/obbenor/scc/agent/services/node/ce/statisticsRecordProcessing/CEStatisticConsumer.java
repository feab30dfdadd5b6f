/*
 * Routes one CE statistic record to the processor registered for its record ID, then stores the
 * record's log time on the node service as the last one retrieved. The processor lookup and the
 * node service type must both succeed before any processing happens.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ce.CENodeService;
import com.obbenor.scc.common.i18n.EngineMessage;

public class CEStatisticConsumer implements StatisticConsumer {

	private static final String EXCEPTION_WHILE_TRYING_TO_SET_DATE_TIME_IN_LAST_RECORD_RECEIVED = "Exception while trying to set Date/time in last record received";

	public CEStatisticConsumer() {

	}

	@Override
	public void processStatRecord(CEStatistic statistic, NodeService nodeService) throws StatisticProcessingException {
		// These asserts run only when assertions are enabled; otherwise a null reaches the type
		// check or the getter below.
		assert statistic != null;
		assert nodeService != null;

		if (!(nodeService instanceof CENodeService)) {
			final String msg = new EngineMessage ("CNCE070E", nodeService.getClass().toString()).getMessage();
			throw new IllegalArgumentException(msg);

		}

		String recordID = statistic.getRecordId();
		CEStatisticsRecordProcessor statisticProcessor = StatisticsProcessorLUT.getSingleton().lookupStatisticProcessor(
				recordID);
		// With no processor for the ID, the last-record time is left unchanged.
		if (statisticProcessor == null) {
			throw new StatisticProcessingException (new EngineMessage ("CNCE071E", recordID));
		}
		statisticProcessor.processStatistic(statistic, (CENodeService) nodeService);
		// A failure here is only logged as a warning, so the record still counts as processed.
		try {
			nodeService.setDateTimeInLastRecordRetrieved(statistic.getLogDateTime());
		} catch (Exception e) {
			Logger logger = nodeService.getLogger();
			logger.warn(EXCEPTION_WHILE_TRYING_TO_SET_DATE_TIME_IN_LAST_RECORD_RECEIVED + e.getMessage());
		}

	}
}
