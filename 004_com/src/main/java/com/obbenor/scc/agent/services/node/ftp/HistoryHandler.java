package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Implementations keep state between calls: getRecordCount reports only the latest
 * getAndProcessHistory run, so read it right after that call and before another starts.
 */
public interface HistoryHandler {
	/**
	 * Returns the number of history/stat records processed for the most
	 * recent run of getAndProcessHistory.
	 * 
	 * @return Number records processed.
	 */
	public int getRecordCount();

	/**
	 * Attempts to retrieve the history from Agent and broadcasts for
	 * distribution a notification for each history record.
	 * 
	 * @param checkPoint
	 *            Checkpoint data used while picking up items in history.
	 *            Determines the date the last item was inserted and number of
	 *            records with that date.
	 * @param recordLimit
	 *            Invoker can limit how many records to retrieve in one call to
	 *            the history.
	 * @return Updated checkpoint data.
	 */
	public CheckPoint getAndProcessHistory(CheckPoint checkPoint,
			int recordLimit) throws NodeServiceException;
}
