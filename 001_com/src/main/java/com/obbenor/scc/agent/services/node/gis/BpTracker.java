package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;

import java.util.Map;

/**
 * Helper class for storing Bp information
 */

public class BpTracker {
	public static final String UNKNOWN_BP_NAME = "Unknown"; //$NON-NLS-1$
	protected Logger logger = Logger.Factory.getLogger(BpTracker.class);
	// Association between wfId (bp execution id) and bp info
	// Key:		wfId
	// Value: 	BpInfo
	protected Map<String, BpInfo> bpIdMapping; 
	// Metrics
	protected int maxBpIdMapSize = 0;
	private int size;
	private boolean isOptimized;	
	

	/**
	 * The map is bounded to 15 × size entries. For example, a size of 100 holds up to 1500 wfIds.
	 */
	public BpTracker(Logger logger, int size, boolean isOptimized) {
		this.logger = logger;
		this.size = size;
		this.isOptimized = isOptimized;
		// Map is bounded to 15 times the given size
		this.bpIdMapping = new BoundedMap(15 * size, "BpTracker", logger); //$NON-NLS-1$
	}

	/**
	 * Stores a new BpInfo into our map, keyed by wfId
	 * 
	 * @param id - wfId
	 * @param name - Bp name
	 * @return bp Info
	 */
	public BpInfo saveBpIdNameMapping(final String id, final String name) {
		BpInfo bpInfo = new BpInfo(id, name);
		BpInfo existingBpInfo = this.bpIdMapping.put(id, bpInfo);
		if (logger.isDebug()) {
			if (existingBpInfo != null && BpTracker.UNKNOWN_BP_NAME.equals(existingBpInfo.getBpName())) {
				logger.debug("Name reset from " + BpTracker.UNKNOWN_BP_NAME + " for " + bpInfo); //$NON-NLS-1$ //$NON-NLS-2$
			}
			logger.debug("+++++++ BpTracker.saveBpIdNameMapping(" + id + ", " + name + ")  value: " + bpInfo); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
		}
		
		// Tracks the peak map size for metrics.
		if (this.bpIdMapping.size() > this.maxBpIdMapSize) {
			this.maxBpIdMapSize = bpIdMapping.size();
		}
		
		return bpInfo;
	}
	
	/**
	 * @param id - wfId
	 * @return the bp name, or "Unknown" if no mapping exists for the id
	 * 
	 */
	public String getBpName(final String ccName, final String serviceId, final String id) {
		String name = "Unknown"; //$NON-NLS-1$
		BpInfo bpInfo;
		if (bpIdMapping.containsKey(id)) {
			bpInfo = bpIdMapping.get(id);
			name = bpInfo.getBpName();
		} else {
			if (BpTracker.UNKNOWN_BP_NAME.equals(name)) {
				//add an entry for this unknown bp so we do not look it up again
				this.saveBpIdNameMapping(id, name);
				if (this.logger.isDebug()) {
					logger.debug("BpTracker.getBpName() Couldn't find a process name in cache or Events table for id:" + id); //$NON-NLS-1$
				}
			}
		}
		return name;
	}

	/**
	 * Returns whether a step in the bp ended in error
	 * @param id - wfId
	 */
	public boolean isBpInError(final String id) {
		boolean inError = false;
		BpInfo bpInfo;
		if (bpIdMapping.containsKey(id)) {
			bpInfo = bpIdMapping.get(id);
			inError = bpInfo.isInError();
		} 
		return inError;
	}

	/**
	 * Sets whether a step in a bp ended in error
	 * @param id - wfId
	 * @param isInError - Whether step in bp execution in error
	 */
	public void saveBpStepResults(String id, boolean isInError) {
		if (bpIdMapping.containsKey(id)) {
			BpInfo bpInfo = bpIdMapping.get(id);
			bpInfo.setInError(isInError);
		}
	}
	
	public Map getBpIdMapping() {
		return this.bpIdMapping;
	}

	public int getMaxBpIdMapSize() {
		return this.maxBpIdMapSize;
	}
}
