package com.obbenor.scc.agent.services.node.gis;

/**********************************************************************
* BpNameRecord
* 
* For mapping Business Process Names to their IDs
* 
**********************************************************************/
public interface BpNameRecord extends Record {
    
	/**
	 * Each record carries one Business Process's name together with its id and type.
	 */
	public String getBpName();
	public String getBpId();
	public String getBpType();
}
