/*
 * Adapter subclass whose constructors pass object type 15 to SSPAdapter.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPAdapterFTP extends SSPAdapter {

	public SSPAdapterFTP(String id) {
		super(id, 15);
	}
	
	public SSPAdapterFTP(String id, String xml) {
		super(id, 15, xml);
	}
	

}
