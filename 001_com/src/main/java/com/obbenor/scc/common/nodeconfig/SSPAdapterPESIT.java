/*
 * Adapter subclass whose constructors pass object type 17 to SSPAdapter.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPAdapterPESIT extends SSPAdapter {

	public SSPAdapterPESIT(String id) {
		super(id, 17);
	}
	
	public SSPAdapterPESIT(String id, String xml) {
		super(id, 17, xml);
	}
	

}
