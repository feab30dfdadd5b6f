/*
 * Declares storage operations for pair connections; removal, store and update are scoped by a
 * ccName and return an int, while clearTable takes no arguments.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import com.obbenor.scc.agent.services.node.discovery.PairConnectionOid;

public interface PairConnectionDAO {

    int removeByPairConnection(String ccName, PairConnectionOid pairConnectionOid) throws Exception;

    int store(String ccName, PairConnection pairConnection) throws Exception;

    int update(String ccName, PairConnection pairConnection) throws Exception;
    
    void clearTable() throws Exception;

}
