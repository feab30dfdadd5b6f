/*
 * Builds the NonStop statistics command: the record-ID list, chosen by whether process step info
 * is skipped, goes in double quotes, followed by the node's record limit, e.g. recids="…"
 * limit=500.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.agent.services.node.NodeAttributes;

public class TandemStatisticsHandler extends StatisticsHandler {

	TandemStatisticsHandler(CDNodeService cd) {
		super(cd);
	}
	
	@Override
	String getSelStatCommand() {
		NodeConnection nc = cd.getNodeConnection();
		NodeAttributes nodeAttributes = nc.getNodeAttributes();
		
		String recordIDs = nodeAttributes.isSkipProcessStepInfo() ? CDNodeService.recordIdsTandemNoStep : CDNodeService.recordIdsTandem;
		return "select statistics recids=\"" + recordIDs + "\"" + " limit=" + cd.getRecordLimit();
	}
}
