/*
 * A GISTask that starts or stops an adapter on the node service, chosen by the start flag given at
 * construction. It passes the stored attributes map through unchanged.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Map;

public class ChangeAdapterStatusTask extends GISTask {
	private Logger logger = Logger.Factory.getLogger(ChangeAdapterStatusTask.class);

	private boolean start;
	private Map attributes;
	
	public ChangeAdapterStatusTask(GISNodeService nodeService, Map attributes, boolean start) {
		super(nodeService);
		this.attributes = attributes;
		this.start = start;
		// Replaces the class logger with the node service's logger.
		this.logger = nodeService.getLogger();
	}
	
	protected void gisTask(GISNodeService gis) throws NodeServiceException {
		if (this.start) {
			gis.startAdapter(this.attributes);
		} else {
			gis.stopAdapter(this.attributes);
		}
	}
}
