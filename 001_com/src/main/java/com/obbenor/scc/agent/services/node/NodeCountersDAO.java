package com.obbenor.scc.agent.services.node;

/**
 * NodeCountersDAO identifies what functions that must be supported when
 * creating user defined Node Counters DAO class.
 */
public interface NodeCountersDAO {
	
	/**
	 * This method updates any storage medium your implementation may be using for <code>NodeCounters</code>
	 * @param c The current <code>NodeCounters</code>
	 */
	public void update(NodeCounters c) throws Exception ;
	
}
