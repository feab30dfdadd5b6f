/*
 * Handles its records exactly as TransferStatisticsProcessor does and adds only a class-specific
 * logger field.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.component.common.logging.Logger;

public class RECV_StatisticsProcessor extends TransferStatisticsProcessor {

	private Logger logger = Logger.Factory.getLogger(RECV_StatisticsProcessor.class);

}
