/*
 * Lower-level persistence calls: dropping and creating the node and pair-connection tables,
 * building report strings from a list of ids, reading the last discovery attempt, loading a node's
 * partners and processes, deleting pair connections for a node, and cleanup. Every method may
 * throw any Exception, leaving translation to the caller.
 */
package com.obbenor.scc.agent.services.node.discovery;

import java.util.Date;
import java.util.List;

public interface NodeRepositoryDAO {
    int deletePairConnectionTable() throws Exception;

    int deleteNodeTable() throws Exception;

    int createNodeTable() throws Exception;

    int createPairConnectionTable() throws Exception;

    String createConnectionsSummaryReport(List recoverzIds) throws Exception;

    String createInactiveNetmapEntriesReport(List recoverzIds, Date since) throws Exception;

    String createMissingNetmapEntriesReport(List recoverzIds) throws Exception;

    Date createGetLastDiscoveryAttempt() throws Exception;

    Node createSetPartnersAndProcesses(Node n) throws Exception;

    int createDeletePairConnections(Long explorerNodeId) throws Exception;

    int createDeleteExplorerPairConnections(Long explorerNodeId) throws Exception;

    Integer createCleanup() throws Exception;

}
