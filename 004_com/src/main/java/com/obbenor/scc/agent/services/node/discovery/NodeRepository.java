/*
 * Declares the storage contract for discovered nodes and the pair connections between them. It
 * covers lookups by type, name, id, API, DTF address and port, adding, updating, enabling and
 * deleting nodes, text reports over a list of ids, and topology and partner queries. Every method
 * reports failure as DiscoveryServiceException.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.scc.common.DiscoveryServiceException;

import java.util.Date;
import java.util.List;

public interface NodeRepository
{
    /**
     * Interface fields are implicitly public static final, so implementations can return these
     * zero-length arrays instead of allocating new ones; having no elements, they cannot be
     * altered.
     */
    Node[] emptyNodeArray = new Node[0];
    PairConnection[] emptyPairConnectionArray = new PairConnection[0];

    public void clearEverythingOut() throws DiscoveryServiceException;

    public String getConnectionsSummaryReport(List explorerRecoverzIds) throws DiscoveryServiceException;

    public String getInactiveNetmapEntriesReport(List explorerRecoverzIds, Date si)
        throws DiscoveryServiceException;

    public String getMissingNetmapEntriesReport(List explorerRecoverzIds)
        throws DiscoveryServiceException;

    public String getNetworkTopologyDetailedReport(List explorerRecoverzIds)
        throws DiscoveryServiceException;

    Node[] getAll()
        throws DiscoveryServiceException;

    PairConnection[] getPairConnections()
        throws DiscoveryServiceException;

    Node[] getByType(String type)
        throws DiscoveryServiceException;

    Node[] getByName(String name)
        throws DiscoveryServiceException;

    /**
     * Overload of getByType with an enabledOnly flag; the one-argument form takes no flag.
     */
    Node[] getByType(String type, boolean enabledOnly)
        throws DiscoveryServiceException;

    Node[] getEnabledByApi(String type, String activeApi)
        throws DiscoveryServiceException;

    Node[] getEnabledByMatchingNode(Node other)
        throws DiscoveryServiceException;

    Node[] getByDtf(String address, String port)
        throws DiscoveryServiceException;

    Node getById(Long id)
        throws DiscoveryServiceException;

    /**
     * Takes the id separately from the node and returns a Node, so callers should use the returned
     * object.
     */
    Node updateList(Long id,Node n)
        throws DiscoveryServiceException;

    Node setEnable(Node n,boolean b)
        throws DiscoveryServiceException;

    void deleteFromList(Long id)
        throws DiscoveryServiceException;

    Node addToList(Node n)
        throws DiscoveryServiceException;

    void deletePairConnections(Long id)
        throws DiscoveryServiceException;

    void deleteExplorerPairConnections(Long id)
        throws DiscoveryServiceException;

    void cleanup()
        throws DiscoveryServiceException;

    /**
     * Topology is returned as PairConnection records keyed by a node id, in contrast to getAll,
     * which returns nodes.
     */
    PairConnection[] getTopology(Long id)
        throws DiscoveryServiceException;

    void addPairConnection(PairConnection pairConnection)
        throws DiscoveryServiceException;

    Date getLastDiscoveryAttempt() throws DiscoveryServiceException;
    Node addNetmapNode(Node n) throws DiscoveryServiceException;
    Node addStatisticsNode(Node n) throws DiscoveryServiceException;
    Node[] getPartners(Long id) throws DiscoveryServiceException;

}
