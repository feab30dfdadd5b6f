/*
 * Adapter subclass whose constructors pass object type 16 to SSPAdapter.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPAdapterSFTP extends SSPAdapter {

	public SSPAdapterSFTP(String id) {
		super(id, 16);
	}
	
	public SSPAdapterSFTP(String id, String xml) {
		super(id, 16, xml);
	}
	

}
