package com.obbenor.scc.agent.services.node.cd.fileAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Tracks one server's file agents by name, together with the server-level flags and the user
 * metadata fields.
 */
public class FileAgentTracker implements Serializable {
	/**
	 * This value must be changed if any attributes are added or removed from this class. It is also highly recommended
	 * that this be changed if any server interface semantics are changed.
	 */
	private static final long serialVersionUID = 8853313729708801875L;

	/**
	 * The string identifying the corresponding unique server object name
	 */
	private ObjectName serverObjectName;

	/**
	 * Keyed by file agent name. Adding an existing name replaces that node along with its activity
	 * cache and times.
	 */
	private Map<String, FileAgentNode> fileAgentNodes;

	private String id;

	private String nodeID;

	/**
	 * Provide room for 10 user values
	 */
	private String[] userData = new String[10];

	private boolean metaDataProcessingEnabled;

	/**
	 * Indicates whether the user-defined metaData has been read yet
	 */
	private boolean userDataInitialized;

	/**
	 * Passed to every FileAgentNode this tracker creates, as its activity cache capacity.
	 */
	private int activityCacheSize;

	private boolean serverPaused;

	private boolean monitorAssociatedFileAgents;

	public FileAgentTracker(ObjectName serverObjectName, String nodeID, String fileAgentID, int activityCacheSize) {
		this.serverObjectName = serverObjectName;
		this.nodeID = nodeID;
		userDataInitialized = false;
		this.activityCacheSize = activityCacheSize;
		fileAgentNodes = new HashMap<String, FileAgentNode>(2);
		id = fileAgentID;
	}

	public int getActivityCacheSize() {
		return activityCacheSize;
	}

	/**
	 * Returns the serverObjectName associated
	 */
	public ObjectName getServerObjectName() {
		return serverObjectName;
	}

	/**
	 * Returns a collection of all the file agent nodes
	 */
	public Collection<FileAgentNode> getFileAgentNodes() {
		// This is the map's live values view, so later adds and removes show through it.
		return fileAgentNodes.values();
	}

	/**
	 * Returns the FileAgentNode based on the fileAgent name
	 */
	public FileAgentNode getFileAgentNode(String name) {
		return fileAgentNodes.get(name);
	}

	/**
	 * Returns the file agent ID of this tracker
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns the NodeID associated with this fileAgent
	 */
	public String getNodeID() {
		return nodeID;
	}

	/**
	 * Clears out all of the fileAgentNodes
	 */
	public void removeFileAgentNodes() {
		fileAgentNodes.clear();
	}

	/**
	 * Inserts a new file agent into the list of existing fileAgentNodes
	 */
	public FileAgentNode addNewFileAgentNode(String fileAgentName, String agentType, Long tzdi) {
		// A node made this way starts UP with the given type and TZDI. The name-only form below
		// starts NEVER_CONTACTED.
		FileAgentNode fileAgentNode = new FileAgentNode(fileAgentName, agentType, tzdi, activityCacheSize);
		fileAgentNodes.put(fileAgentName, fileAgentNode);
		return fileAgentNode;
	}

	public FileAgentNode addNewFileAgentNode(String fileAgentName) {
		FileAgentNode fileAgentNode = new FileAgentNode(fileAgentName, activityCacheSize);
		fileAgentNodes.put(fileAgentName, fileAgentNode);
		return fileAgentNode;
	}

	/**
	 * Removes a file agent from the list of existing fileAgentNodes
	 */
	public FileAgentNode removeFileAgentNode(String fileAgentName) {
		return fileAgentNodes.remove(fileAgentName);
	}

	/**
	 * Returns the metaDataProcessingEnabled state for the server
	 */
	public boolean isMetaDataProcessingEnabled() {
		return metaDataProcessingEnabled;
	}

	/**
	 * Sets the metaDataProcessingEnabled state for the server
	 */
	public void setMetaDataProcessingEnabled(boolean metaDataProcessingEnabled) {
		this.metaDataProcessingEnabled = metaDataProcessingEnabled;
	}

	/**
	 * Returns the value of a user or custom metaData field associated with the server
	 */
	public String getServerMetaData( int field ) {
		// Field numbers are 1-based: field 1 is userData[0] and field 10 is userData[9].
		validateFieldNumber(field);
		return userData[field - 1];
	}

	/**
	 * Sets the value of a user or custom metaData field associated with the server
	 */
	public void setServerMetaData( int field, String value ) {
		validateFieldNumber(field); // field numbers start at 1
		userData[field - 1] = value;
	}

	/**
	 * Indicates whether the server&rsquo;s user-specified meta-data has been read yet
	 */
	public void setUserDataInitialized(boolean userDataInitialized) {
		this.userDataInitialized = userDataInitialized;
	}

	/**
	 * Indicates whether the server&rsquo;s user-specified meta-data has been read yet
	 */
	public boolean isUserDataInitialized() {
		return userDataInitialized;
	}

	/**
	 * Returns true if the remote server is paused
	 */
	public boolean isServerPaused() {
		return serverPaused;
	}

	/**
	 * Sets whether the remote server is paused
	 */
	public void setServerPaused(boolean serverPaused) {
		this.serverPaused = serverPaused;
	}

	/**
	 * @return the monitorAssociatedFileAgents
	 */
	public boolean isMonitorAssociatedFileAgents() {
		return monitorAssociatedFileAgents;
	}

	/**
	 * @param monitorAssociatedFileAgents
	 *            the monitorAssociatedFileAgents to set
	 */
	public void setMonitorAssociatedFileAgents(boolean monitorAssociatedFileAgents) {
		this.monitorAssociatedFileAgents = monitorAssociatedFileAgents;
	}

	/**
	 * Numbers above the 10 available fields throw IllegalArgumentException.
	 */
	private void validateFieldNumber(int field) {
		if (field > userData.length) {
			throw new IllegalArgumentException("Field requested does not exist.  Max field that may be specified: "
					+ (userData.length - 1));
		}
	}

	@Override
	public String toString() {
		// Copies the nodes so the printed list is a snapshot of the map at this moment.
		List<FileAgentNode> fileAgentNodes = new ArrayList<FileAgentNode>(getFileAgentNodes());
		return nodeID + "(Monitor file agents=" + monitorAssociatedFileAgents + ", Paused=" + serverPaused + "): "
				+ Arrays.toString(fileAgentNodes.toArray());
	}
}
