package com.obbenor.scc.agent.services.node;

import java.util.List;

/**
 * This is the node counters data access object interface used to persist nodes.
 *
 */
public interface NodeCountersDAO {
    /**
     * Updates the supplied node's counters.
     * @param node to be updated
     * @throws Exception when connection or store unavailable.
     */
    void update(NodeCounters node) throws Exception;

    /**
     * Retrieves a complete list of nodes and its statistics.
     * @param limit maximum number of results to be returned
     * @return A list of Nodes
     * @throws Exception when a query fails
     */
    List <NodeCounters> getFileCounts(int limit) throws Exception;

    /**
     * Retrieves a list of nodes and its statistics for a single host/node.
     * @param nodeName the name of the host/node to be retrieved
     * @param limit maximum number of results to be returned
     * @return A list of Nodes
     * @throws Exception when a query fails
     */
    List <NodeCounters> getFileCounts(final String nodeName,final int limit) throws Exception;

    /**
     * Retrieves a list of nodes and its statistics for a specified query.
     * @param nodeName nodeName
     * @param query query SQL
     * @param limit maximum number of results to be returned
     * @return A list of Nodes
     * @throws Exception when a query fails
     */
    List <NodeCounters> getFileCounts(String nodeName, String query,final int limit) throws Exception;

    /**
     * Retrieves current statistics for a specified host/node.
     * @param nodeName the name of the host/node to be retrieved
     * @return Returns the latest statistics for the specified node
     * @throws Exception when a query fails
     */

    NodeCounters getCurrentFileCountsForNode(final String nodeName) throws Exception;
}
