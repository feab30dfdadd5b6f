/*
 * Tracks business processes by id in a size-bounded map, recording each one's name and whether any
 * of its steps ended in error. saveBpStepResults only marks ids already in the map; results for
 * other ids are dropped. getBpName stores an Unknown placeholder for an id it has not seen, so
 * later step results still have an entry to attach to. The largest map size observed is also kept.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;

import java.util.Map;

/**********************************************************************
* BpTracker
* 
* Does the bookkeeping for keeping track of business processes:
* maps Business Process ids to their names and error state, held in a
* BoundedMap
**********************************************************************/
public class BpTracker {

	public final static String UNKNOWN_BP_NAME = "Unknown";

	protected Logger logger = Logger.Factory.getLogger(BpTracker.class);

	protected Map<String,BpInfo> bpIdMapping;
	
	// Track Max size of the id mapping
	protected int maxBpIdMapSize = 0;

	private int size;
	private boolean isOptimized;

	public BpTracker(Logger logger, int size, boolean isOptimized) {
		this.logger = logger;
		this.size = size;
		this.isOptimized = isOptimized;

		// The map's bound is twice the size passed in.
		bpIdMapping = (Map<String, BpInfo>) new BoundedMap(size*2, BpTracker.class.getSimpleName(), logger);
	}

	public BpInfo saveBpIdNameMapping(String id, String name) {

		BpInfo bpInfo = new BpInfo(id, name);
		// Each save replaces any entry for the id with a fresh BpInfo, so an error flag recorded
		// earlier for that id is cleared.
		BpInfo existingBpInfo = bpIdMapping.put(id, bpInfo);
		if (logger.isDebug()) {
			if (existingBpInfo != null) {
				// Check for Process Name reset from Unknown
				if (UNKNOWN_BP_NAME.equals(existingBpInfo.getBpName())) {
					logger.debug("Name reset from Unknown for " + bpInfo);
				}
			}
			logger.debug("+++++++ BpTracker.saveBpIdNameMapping(" + id + ", " + name + ")  value: " + bpInfo);
		}
		// Size is checked after the put, so the peak includes the entry just added.
		if (bpIdMapping.size() > maxBpIdMapSize) {
			maxBpIdMapSize = bpIdMapping.size();
		}
		return bpInfo;
	}

	public String getBpName(String ccName, String serviceId, String id) {
		String name = UNKNOWN_BP_NAME;
		if (bpIdMapping.containsKey(id)) {
			BpInfo bpInfo = bpIdMapping.get(id);
			name = bpInfo.getBpName();
		}
		else if (UNKNOWN_BP_NAME.equals(name)) {
			saveBpIdNameMapping(id,name);
			if (logger.isDebug()) {
				logger.debug("BpTracker.getBpName() Couldn't find a process name in cache or Events table for id:" + id);
			}
		}
		return name;
	}

	/**
	 * An id not in the map is reported as not in error.
	 */
	public boolean isBpInError(String id) {
		boolean inError = false;
		if (bpIdMapping.containsKey(id)) {
			BpInfo bpInfo = bpIdMapping.get(id);
			inError = bpInfo.isInError();
		}
		return inError;
	}

	public void saveBpStepResults(String id, boolean isInError) {
		if (bpIdMapping.containsKey(id)) {
			BpInfo bpInfo = bpIdMapping.get(id);
			bpInfo.setInError(isInError);
		}
	}

	public Map getBpIdMapping() {
		return bpIdMapping;
	}

	public int getMaxBpIdMapSize() {
		return maxBpIdMapSize;
	}
}
