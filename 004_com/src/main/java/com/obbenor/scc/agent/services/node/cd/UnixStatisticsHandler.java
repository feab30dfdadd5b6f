package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.scc.agent.services.node.NodeAttributes;

/**
 * Supplies UNIX statistics selection. It builds a command that puts the record IDs, chosen by the
 * skip-step attribute, in parentheses with the record limit appended. Each statistic read from a
 * mediator enumeration is wrapped in a CDUnixStatistic.
 */
public class UnixStatisticsHandler extends StatisticsHandler {
	
	UnixStatisticsHandler(CDNodeService cd) {
		super(cd);
	}

	@Override
	String getSelStatCommand() {
		NodeConnection nc = cd.getNodeConnection();
		NodeAttributes nodeAttributes = nc.getNodeAttributes();
		
		String recordIDs = nodeAttributes.isSkipProcessStepInfo() ? CDNodeService.recordIdsUNIXNoStep : CDNodeService.recordIdsUNIX;
		String cmd = "select statistics recids=(" + recordIDs + ")" + " limit=" + cd.getRecordLimit();
		
		return cmd;
	}

	CDStatistic getCDStatistic(MediatorEnum e) throws MsgException {
		// The next element is cast to CDStatistic, so an element of any other type throws
		// ClassCastException.
		CDStatistic stat = (CDStatistic)e.getNextElement();
		return new CDUnixStatistic(stat);
	}			
}
