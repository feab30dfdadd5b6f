/*
 * Adapter subclass whose constructors pass object type 13 to SSPAdapter.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPAdapterCD extends SSPAdapter {

	public SSPAdapterCD(String id) {
		super(id, 13);
	}
	
	public SSPAdapterCD(String id, String xml) {
		super(id, 13, xml);
	}
	


}
