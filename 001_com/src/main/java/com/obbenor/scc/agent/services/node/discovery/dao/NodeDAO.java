package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.node.discovery.Node;

/**
 * The {@link NodeDAO} interface defines methods used to store data.
 * 
 */
public interface NodeDAO {
	int store(String ctx, Node node) throws Exception;

	int update(String ctx, Node node) throws Exception;

	int delete(String ctx, Long id) throws Exception;

	/**
	 * Unlike the other methods, it takes no ctx argument.
	 */
	void clearTable() throws Exception;
}
