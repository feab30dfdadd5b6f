/*
 * Adapter subclass whose constructors pass object type 14 to SSPAdapter.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPAdapterHTTP extends SSPAdapter {

	public SSPAdapterHTTP(String id) {
		super(id, 14);
	}
	
	public SSPAdapterHTTP(String id, String xml) {
		super(id, 14, xml);
	}
	

}
