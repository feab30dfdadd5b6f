/*
 * Read side for pair connections: selects by explorer node id, by discovered node id, by both ids
 * through a PairConnectionOid, or all rows, each lookup scoped by a name string.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import com.obbenor.scc.agent.services.node.discovery.PairConnectionOid;

import java.util.Collection;

public interface PairConnectionLookupDAO {

    public Collection selectByExplorerNodeId(String ccName, Long explorerNodeId) throws Exception;
    
    public Collection selectByDiscoveredNodeId(String ccName, Long discoveredNodeId) throws Exception;
    
    public PairConnection selectByPairConnection(String ccName, PairConnectionOid primaryKey) throws Exception;

    public Collection selectAll(String ccName) throws Exception;
    
}
