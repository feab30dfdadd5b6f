package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.component.common.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the FileAgentTracker of each node, keyed by node ID in a ConcurrentHashMap, which accepts
 * no null keys or values.
 */
public class ServerTracker implements Serializable {

	private static final long serialVersionUID = -4291511517814931695L;
	protected Map<String, FileAgentTracker> fileAgentTrackers;
	/**
	 * Transient, so it is null after deserialization.
	 */
	protected transient Logger logger;
	
	public ServerTracker(int initialSize, Logger logger) {
		fileAgentTrackers = new ConcurrentHashMap<String, FileAgentTracker>(initialSize);
		this.logger = logger;
	}
	
	public FileAgentTracker getFileAgentTracker(String nodeID) {
		// Null is checked here because ConcurrentHashMap.get would throw on a null key.
		return nodeID == null ? null : fileAgentTrackers.get(nodeID);
	}
	
	public FileAgentTracker removeFileAgentTracker(String nodeID) {
		return fileAgentTrackers.remove(nodeID);
	}
	
	public void addFileAgentTracker(String nodeID, FileAgentTracker fileAgentTracker) {
		fileAgentTrackers.put(nodeID, fileAgentTracker);
	}
	
	/**
	 * Matches on each tracker's id, not on the node ID key, so more than one tracker can match; id
	 * must not be null.
	 */
	public List<FileAgentTracker> getFileAgentTrackerByServerID(String id) {
		List<FileAgentTracker> values = new ArrayList<FileAgentTracker>(2);
		for(FileAgentTracker fileAgentTracker : fileAgentTrackers.values()) {
			if(id.equals(fileAgentTracker.getId())) {
				values.add(fileAgentTracker);
			}
		}
		return values;
	}
	
	public Collection<FileAgentTracker> getFileAgentTrackers() {
		return fileAgentTrackers.values();
	}

	public String toString() {
		return Arrays.toString(fileAgentTrackers.values().toArray());
	}
	
	public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName, Logger logger) {
		FileAgentTracker fileAgentTracker = getFileAgentTracker(nodeID);
		return fileAgentTracker != null ? fileAgentTracker.removeFileAgentNode(fileAgentName, logger) : null;
	}
	
	/**
	 * Determine if file agents associated with a CD should be monitored.
	 * 
	 * @param nodeID ID of the CD.
	 * @return true if file agents are monitored for this CD; false otherwise.
	 */
	public boolean isMonitorAssociatedFileAgents(String nodeID) {
		FileAgentTracker fileAgentTracker = getFileAgentTracker(nodeID);
		return fileAgentTracker == null ? false : fileAgentTracker.isMonitorAssociatedFileAgents();
	}
	
	/**
	 * Set if file agents associated with a CD should be monitored.
	 * 
	 * @param nodeID ID of the CD.
	 * @param monitorAssociatedFileAgents true if file agents should be monitored; false otherwise.
	 */
	public void setMonitorAssociatedFileAgents(String nodeID, boolean monitorAssociatedFileAgents) {
		// Does nothing when no tracker exists for the node.
		FileAgentTracker fileAgentTracker = getFileAgentTracker(nodeID);
		if (fileAgentTracker != null) {
			fileAgentTracker.setMonitorAssociatedFileAgents(monitorAssociatedFileAgents);
		}
	}
}
