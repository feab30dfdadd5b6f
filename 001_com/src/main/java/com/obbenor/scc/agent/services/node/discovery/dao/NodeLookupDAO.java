/*
 * Declares read-only queries for stored Node records. It offers one lookup by id and several
 * filtered selections by type, name, ignored or enabled flag, API port, library, or DTF address
 * and port. Each call takes a ctx string, and every query can throw any Exception.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.node.discovery.Node;

import java.util.List;

/**
 * The {@link NodeLookupDAO} interface defines methods used to retrieve data.
 * 
 */
public interface NodeLookupDAO {
	Node retrieve(String ctx, Long id) throws Exception;

	/**
	 * Returns a raw List, so the element type is not fixed by this interface.
	 */
	List selectAll(String ctx) throws Exception;

	List selectByType(String ctx, String type) throws Exception;

	List selectByName(String ctx, String name) throws Exception;

	List selectIgnoredByType(String ctx, String type, boolean ignored)
			throws Exception;

	List selectEnabledByType(String ctx, String type, boolean enabled)
			throws Exception;

	List selectEnabledByApi(String ctx, String type, String apiPort,
			boolean enabled) throws Exception;

	List selectEnabledByLibrary(String ctx, String type, String dbLibrary,
			boolean enabled) throws Exception;

	List selectByDtf(String ctx, String dtfAddress, String dtfPort)
			throws Exception;
}
