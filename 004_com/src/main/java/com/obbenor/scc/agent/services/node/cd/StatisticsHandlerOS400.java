/*
 * Supplies OS/400 statistics selection. The command is only a record-ID list, chosen by whether
 * process step info is skipped. getResults passes the first blank-separated token of that command,
 * with the inherited start and stop times and the node's record limit, to the OS/400 node
 * service's selectStatistics.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;

public class StatisticsHandlerOS400 extends StatisticsHandler {
	private static final String BLANK = " ";

	StatisticsHandlerOS400(CDNodeService nodeService) {
		super(nodeService);
	}
	
	@Override
	String getSelStatCommand() {
		NodeConnection nc = cd.getNodeConnection();
		
		NodeAttributes nodeAttributes = nc.getNodeAttributes();
		String recordIDs = nodeAttributes.isSkipProcessStepInfo() ? CDNodeService.recordIdsOS400NoStep : CDNodeService.recordIdsOS400;
		return recordIDs;
	}

	@Override
	protected Results getResults() throws NodeServiceException, NodeServiceConnectionException {
		// The cast assumes an OS/400 node service; any other type throws ClassCastException here,
		// outside the try.
		CDOS400NodeService as400NS = (CDOS400NodeService)cd;

		int limit = cd.getRecordLimit();
		// Only the first token is used, so a command of "A B" passes "A" as the record IDs.
		String[] stuff = command.split(BLANK);
		String recordIds = stuff[0];
		
		try {
			return as400NS.selectStatistics(startDateTime, stopDateTime, limit, recordIds);
		} catch (Exception ex) {
			throw new NodeServiceConnectionException(ex);
		}
	}
}
