/*
 * Transfer statistics processor whose only addition is a private static logger.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.component.common.logging.Logger;

public class C_StatisticsProcessor extends TransferStatisticsProcessor {

	private static final Logger logger = Logger.Factory.getLogger(C_StatisticsProcessor.class);
}
