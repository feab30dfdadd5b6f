/*
 * Contract for processing history from a checkpoint up to a record limit and returning the
 * resulting checkpoint.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

public interface HistoryHandler {
	public abstract int getRecordCount();

	public abstract CheckPoint getAndProcessHistory(CheckPoint checkPoint, int recordLimit) throws NodeServiceException;
}
