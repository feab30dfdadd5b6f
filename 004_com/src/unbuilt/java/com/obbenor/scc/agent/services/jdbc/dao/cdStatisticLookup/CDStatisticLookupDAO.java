/*
 * Declares one lookup that runs a caller-supplied query and returns at most maxRows results as a
 * raw List.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup;

import com.obbenor.scc.common.NodeServiceException;

import java.util.List;

public interface CDStatisticLookupDAO
{
	List getStats(String query, int maxRows) throws NodeServiceException;
}
