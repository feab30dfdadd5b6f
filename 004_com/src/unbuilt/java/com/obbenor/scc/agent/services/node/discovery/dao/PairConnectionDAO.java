/*
 * Declares the persistence operations for PairConnection objects, looked up either by one node ID
 * on the explorer or discovered side or by a PairConnectionOid for a single pair; all but
 * clearTable take ccName first.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import com.obbenor.scc.agent.services.node.discovery.PairConnectionOid;

import java.util.Collection;

public interface PairConnectionDAO {

    /**
     * Results are raw Collections, so the caller casts the elements.
     */
    Collection selectByExplorerNodeId(String ccName, Long nodeId) throws Exception;

    Collection selectByDiscoveredNodeId(String ccName, Long nodeId) throws Exception;

    PairConnection selectByPairConnection(String ccName, PairConnectionOid oid) throws Exception;

    int removeByPairConnection(String ccName, PairConnectionOid oid) throws Exception;

    int store(String ccName, PairConnection pair) throws Exception;
    
    int update(String ccName, PairConnection pair) throws Exception;

    Collection selectAll(String ccName) throws Exception;

    void clearTable() throws Exception;

}
