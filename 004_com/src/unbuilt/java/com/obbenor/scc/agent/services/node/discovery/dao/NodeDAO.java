/*
 * Declares the persistence operations for discovery Node objects; every method except clearTable
 * takes a ccName first, and each one may throw any Exception.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.node.discovery.Node;

import java.util.List;

public interface NodeDAO {

    int store(String ccName, Node node) throws Exception;
    
    int update(String ccName, Node node) throws Exception;
    
    Node retrieve(String ccName, Long oid) throws Exception;

    int delete(String ccName, Long oid) throws Exception;

    /**
     * Takes no ccName, unlike every other method here.
     */
    void clearTable() throws Exception;

    /**
     * The List results are raw, so callers cast the elements themselves.
     */
    List selectAll(String ccName) throws Exception;

    List selectByType(String ccName, String type) throws Exception;

    List selectByName(String ccName, String name) throws Exception;

    List selectIgnoredByType(String ccName, String type, boolean ignored) throws Exception;
    
    List selectEnabledByType(String ccName, String type, boolean enabled) throws Exception;

    List selectEnabledByApi(String ccName, String type, String apiPort, boolean enabled) throws Exception;

    List selectEnabledByLibrary(String ccName, String type, String dbLibrary, boolean enabled) throws Exception;

    List selectByDtf(String ccName, String dtfAddress, String dtfPort) throws Exception;

}
