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
 * The logger is transient, so it is null after deserialization until it is set again.
 */
public class ServerTracker implements Serializable
{
	private static final long serialVersionUID = -4291511517814931695L;
	/**
	 * Map contains a FileAgentTracker for each server and the associated FileAgentNode's
	 */
	protected Map<String, FileAgentTracker> fileAgentTrackers;
	/** 
	 * Logger, not serialized
	 */
	protected transient Logger logger;

	public ServerTracker(int initialSize, Logger logger)
	{
		super();
		// ConcurrentHashMap rejects null keys and values, so adding or removing with a null nodeID
		// throws NullPointerException.
		fileAgentTrackers = new ConcurrentHashMap<String, FileAgentTracker>(initialSize);
		this.logger = logger;
	}
	
	/**
	 * Returns a FileAgentTracker that has the given 'nodeID'
	 * @param nodeID - the nodeID of the server
	 * @return			FileAgentTracker instance or null
	 */
	public FileAgentTracker getFileAgentTracker(String nodeID)
	{
		// A null nodeID is checked first because the map would throw on it.
		return nodeID == null ? null : fileAgentTrackers.get(nodeID);
	}

	/**
	 * Removes the FileAgentTracker that has the given 'nodeID'
	 * @param nodeID - the nodeID of the server
	 * @return			the removed FileAgentTracker or null if the given 'nodeID' does not exist
	 */	
	public FileAgentTracker removeFileAgentTracker(String nodeID)
	{
		return fileAgentTrackers.remove(nodeID);
	}
	
	/**
	 * Adds a FileAgentTracker to the container
	 * @param fileAgentTracker - the FileAgentTracker instance
	 */
	public void addFileAgentTracker(String nodeID, FileAgentTracker fileAgentTracker)
	{
		// Replaces any tracker already held for the same nodeID.
		fileAgentTrackers.put(nodeID, fileAgentTracker);
	}
	
	/**
	 * Returns the FileAgentTrackers for a given 'ID' in List<FileAgentTracker>
	 * @param id
	 * @return List<FileAgentTracker>
	 */
	public List<FileAgentTracker> getFileAgentTrackerByServerID(String id)
	{
		// Matches on each tracker's getId(), not on the map key; id must not be null, since
		// id.equals is called on it.
		List<FileAgentTracker> values = new ArrayList<FileAgentTracker>(2);

		for(FileAgentTracker fileAgentTracker : fileAgentTrackers.values())
		{
			if(id.equals(fileAgentTracker.getId()))
			{
				values.add(fileAgentTracker);
			}
		}
		
		return values;
	}

	/**
	 * Returns all the FileAgentTracker instances in a Collection
	 */
	public Collection<FileAgentTracker> getFileAgentTrackers()
	{
		// This is the map's live view, not a copy, so later changes show through it.
		return fileAgentTrackers.values();
	}
	
	/**
	 * Returns the String representation of this object - method is for logging/debug purposes
	 */
	@Override
	public String toString()
	{
		return Arrays.toString(fileAgentTrackers.values().toArray());
	}
	
	public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName)
	{
		FileAgentTracker fileAgentTracker = getFileAgentTracker(nodeID);
		return fileAgentTracker != null ? fileAgentTracker.removeFileAgentNode(fileAgentName) : null;
	}
	
	/**
	 * Used to determine if the Server is currently in a 
	 * Paused state or not
	 * 
	 * @param nodeID
	 * 
	 * @return true if paused; false if not
	 */
	public boolean isServerPaused(String nodeID)
	{
		FileAgentTracker fileAgentTracker = getFileAgentTracker(nodeID);
		// An unknown server counts as paused, while monitoring defaults to false below; the
		// setters do nothing for unknown servers.
		return fileAgentTracker == null ? true: fileAgentTracker.isServerPaused();
	}
	
	/**
	 * Sets whether the server is paused 
	 * @param nodeID 
	 */
	public void setServerPaused(String nodeID, boolean serverPaused)
	{
		FileAgentTracker fileAgentTracker = getFileAgentTracker(nodeID);
		if(fileAgentTracker != null)
		{
			fileAgentTracker.setServerPaused(serverPaused);
		}
	}
	
	/**
	 * Used to determine if the Server's associated 
	 * FileAgent's should be monitored or not.
	 * 
	 * @param nodeID
	 * 
	 * @return true if should be monitored; false if not
	 */
	public boolean isMonitorAssociatedFileAgents(String nodeID)
	{
		FileAgentTracker fileAgentTracker = getFileAgentTracker(nodeID);
		return fileAgentTracker == null ? false : fileAgentTracker.isMonitorAssociatedFileAgents();
	}
	
	/**
	 * Sets whether the server's associated FileAgent's should be monitored or not
	 * @param nodeID
	 * @param monitorAssociatedFileAgents
	 */
	public void setMonitorAssociatedFileAgents(String nodeID, boolean monitorAssociatedFileAgents)
	{
		FileAgentTracker fileAgentTracker = getFileAgentTracker(nodeID);
		if(fileAgentTracker != null)
		{
			fileAgentTracker.setMonitorAssociatedFileAgents(monitorAssociatedFileAgents);
		}
	}
}
