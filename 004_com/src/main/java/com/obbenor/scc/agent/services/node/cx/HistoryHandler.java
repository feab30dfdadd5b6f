/*
 * Contract for reading history onward from a checkpoint, capped by a record limit, and reporting a
 * record count.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

public interface HistoryHandler {

	public abstract CheckPoint getAndProcessHistory(CheckPoint checkPoint, int recordLimit) throws NodeServiceException;

	public abstract int getRecordCount();

}
