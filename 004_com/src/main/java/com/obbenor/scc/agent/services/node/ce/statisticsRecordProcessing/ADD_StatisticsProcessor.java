/*
 * Transfer statistics processor that inherits all of its behaviour and adds only a private static
 * logger.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.component.common.logging.Logger;

public class ADD_StatisticsProcessor extends TransferStatisticsProcessor {

	private static final Logger logger = Logger.Factory.getLogger(ADD_StatisticsProcessor.class);
}
