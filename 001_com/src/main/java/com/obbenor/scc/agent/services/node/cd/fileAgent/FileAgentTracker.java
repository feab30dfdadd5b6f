/*
 * Tracks the file agents defined on one server node, keyed by file agent name, together with
 * per-server flags and ten numbered user data slots. Adding or removing nodes through
 * addNewFileAgentNode, removeFileAgentNode or removeFileAgentNodes also adds or deletes the
 * matching FILE_AGENT component in ServerComponentManager, while addNewFileAgentNodeToCache
 * changes only the local map. The server is looked up by node id once, at construction, and passed
 * to each FileAgentNode created here. The map is a plain HashMap with no locking.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

public class FileAgentTracker implements Serializable {

	private static final long serialVersionUID = 8853313729708801875L;

	private ObjectName serverObjectName;
	private Map<String, FileAgentNode> fileAgentNodes;
	private String id;
	private String nodeID;
	/**
	 * Slots for user data fields 1 to 10, stored at indexes 0 to 9; getServerMetaData and
	 * setServerMetaData do the one-based translation.
	 */
	private String[] userData = new String[10];
	private boolean metaDataProcessingEnabled;
	private boolean userDataInitialized;
	private int activityCacheSize;
	private boolean serverPaused;
	private boolean monitorAssociatedFileAgents;

	/**
	 * Transient, so it is not restored by deserialization; removeFileAgentNode dereferences it to
	 * get the server id.
	 */
	private transient Server server;

	public FileAgentTracker(ObjectName serverObjectName, String nodeID, String fileAgentID, int activityCacheSize) {
		super();
		this.serverObjectName = serverObjectName;
		this.nodeID = nodeID;
		this.server = NodeServiceTableAdapter.getInstance().findByName(nodeID);
		userDataInitialized = false;
		this.activityCacheSize = activityCacheSize;
		fileAgentNodes = new HashMap<String, FileAgentNode>(2);
		this.id = fileAgentID;
	}

	/**
	 * @return the server
	 */
	public Server getServer() {
		return this.server;
	}

	/**
	 * @return the activityCacheSize
	 */
	public int getActivityCacheSize() {
		return activityCacheSize;
	}

	public ObjectName getServerObjectName() {
		return serverObjectName;
	}

	public Collection<FileAgentNode> getFileAgentNodes() {
		// Returns the map's live values view, so later additions and removals show through it.
		return fileAgentNodes.values();
	}

	public FileAgentNode getFileAgentNode(String name) {
		return fileAgentNodes.get(name);
	}

	public String getId() {
		return id;
	}

	/**
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getNodeID() {
		return this.nodeID;
	}

	/**
	 * This method determines if this server has any file agents associated with
	 * it.
	 * 
	 * @return true if file agent are associated, otherwise returns false
	 */
	public Boolean hasFileAgentNodes() {
		if (fileAgentNodes.size() > 0)
			return true;
		return false;
	}

	/**
	 * Removes all file agents that are associated with a server.
	 * 
	 */
	public void removeFileAgentNodes() {
		// remove all file agent components associated with this server
		fileAgentNodes.clear();
		// Components are cleared by the id from ServerInfo for this node, not through the cached
		// server object, after the local map has been emptied.
		ServerInfo serverInfo = ServerUtil.getInfo(this.getNodeID());
		ServerComponentManager.getInstance().clearExistingComponents(serverInfo.getId(), ServerComponent.Type.FILE_AGENT);
	}

	public FileAgentNode addNewFileAgentNode(String fileAgentName, String agentType, Long tzdi, Long serverId) {

		// A node with the same name replaces the earlier entry in the map; the new node starts UP
		// with its trap time set to now.
		FileAgentNode fileAgentNode = new FileAgentNode(server, fileAgentName, agentType, tzdi, activityCacheSize);
		fileAgentNodes.put(fileAgentName, fileAgentNode);

		// create fileAgent component
		String fullyQualifiedComponentId = FileAgentService.getFullyQualifiedFileAgentName(fileAgentName);
		// The component is created under the fully qualified name, the same name
		// removeFileAgentNode later uses to delete it.
		com.ibm.cc.model.ServerComponent component = ServerComponentManager.createComponent(server, fileAgentName,
				fullyQualifiedComponentId, false, null);
		// A null time zone difference leaves the UTC offset null; otherwise it is narrowed to int.
		component.setUtcOffset(tzdi == null ? null : Integer.valueOf(tzdi.intValue()));
		// add file agent component
		ServerComponentManager.getInstance().addComponent(serverId, component);

		return fileAgentNode;
	}

	public FileAgentNode addNewFileAgentNodeToCache(String fileAgentName) {
		// Only the local map changes: no component is created, and the node starts as
		// NEVER_CONTACTED.
		FileAgentNode fileAgentNode = new FileAgentNode(server, fileAgentName, activityCacheSize);
		fileAgentNodes.put(fileAgentName, fileAgentNode);
		return fileAgentNode;
	}

	public FileAgentNode removeFileAgentNode(String fileAgentName) {
		FileAgentNode fileAgentNode = fileAgentNodes.remove(fileAgentName);
		// The component is deleted only when a node of that name was present; an unknown name
		// returns null and changes nothing.
		if (fileAgentNode != null) {
			ServerComponentManager.getInstance().deleteComponent(this.server.getId().intValue(),
					FileAgentService.getFullyQualifiedFileAgentName(fileAgentName));
		}
		return fileAgentNode;
	}

	public boolean isMetaDataProcessingEnabled() {
		return metaDataProcessingEnabled;
	}

	public void setMetaDataProcessingEnabled(boolean metaDataProcessingEnabled) {
		this.metaDataProcessingEnabled = metaDataProcessingEnabled;
	}

	public String getServerMetaData(int field) {
		validateFieldNumber(field);
		// Field 3, for example, reads userData[2].
		return userData[field - 1];
	}

	public void setServerMetaData(int field, String value) {
		validateFieldNumber(field);
		userData[field - 1] = value;
	}

	public void setUserDataInitialized(boolean userDataInitialized) {
		this.userDataInitialized = userDataInitialized;
	}

	public boolean isUserDataInitialized() {
		return userDataInitialized;
	}

	public boolean isServerPaused() {
		return serverPaused;
	}

	public void setServerPaused(boolean serverPaused) {
		this.serverPaused = serverPaused;
	}

	public boolean isMonitorAssociatedFileAgents() {
		return monitorAssociatedFileAgents;
	}

	public void setMonitorAssociatedFileAgents(boolean monitorAssociatedFileAgents) {
		this.monitorAssociatedFileAgents = monitorAssociatedFileAgents;
	}

	private void validateFieldNumber(int field) {
		// Only the upper bound is checked here: field 11 or above throws IllegalArgumentException.
		if (field > userData.length) {
			throw new IllegalArgumentException("Field requested does not exist.  Max field that may be specified: "
					+ (userData.length - 1));
		}
	}

	@Override
	public String toString() {
		// The values are copied into a list so that Arrays.toString prints each node through its
		// own toString.
		List<FileAgentNode> fileAgentNodes = new ArrayList<FileAgentNode>(getFileAgentNodes());
		return nodeID + " (fileAgentId=" + id + ", Monitor file agents=" + monitorAssociatedFileAgents + ", Paused="
				+ serverPaused + "): " + Arrays.toString(fileAgentNodes.toArray());
	}

}
