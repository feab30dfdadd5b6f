package com.obbenor.scc.agent.services.node;

import java.util.List;

public interface NodeCountersLookupDAO {
	/**
	 * Return a list of NodeCounters.
	 * @param limit maximum rows to return
	 * @return the file counters
	 * @throws Exception general error
	 */
	List<NodeCounters> getFileCounts(int limit)	throws Exception;
	
	/**
	 * Return a list of NodeCounters.
	 * @param nodeId only get node counters for this node
	 * @param limit maximum rows to return
	 * @return the file counters
	 * @throws Exception general error
	 */
	List<NodeCounters> getFileCounts(String nodeId, int limit) throws Exception;
	
	/**
	 * Return a list of NodeCounters.
	 * @param nodeId node id (not used by the JDBC implementation)
	 * @param filter SQL query to run (for adhoc queries)
	 * @param limit maximum rows to return
	 * @return the file counters
	 * @throws Exception general error
	 */
	List<NodeCounters> getFileCounts(String nodeId, String filter, int limit) throws Exception;
	
	/**
	 * Return the most recent result for a node.
	 * @param nodeId node id to lookup
	 * @return The most recent node state
	 * @throws Exception General error
	 */
	NodeCounters getCurrentFileCountsForNode(String nodeId) throws Exception;
}
