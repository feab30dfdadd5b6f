/*
 * Tracks the file agents reported for one node, keyed by agent name, and keeps the
 * server-component registry in step with that map. addNewFileAgentNode registers an active
 * component for each node it adds, removeFileAgentNode deletes the component of a node it removes,
 * and removeFileAgentNodes clears every file-agent component of the server. The tracker also holds
 * ten one-based user metadata strings and flags for metadata processing and for monitoring. The
 * server is looked up by node ID once, at construction, and handed to each node created.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAgentTracker implements Serializable {

	private static final long serialVersionUID = 8853313729708801875L;
	private Map<String, FileAgentNode> fileAgentNodes;
	private String id;
	private String nodeID;
	/**
	 * Ten slots for server metadata, addressed by getServerMetaData and setServerMetaData through
	 * one-based field numbers.
	 */
	private String[] userData = new String[10];
	private boolean metaDataProcessingEnabled;
	private boolean userDataInitialized;
	private int activityCacheSize;
	private boolean monitorAssociatedFileAgents;
	/**
	 * Not written when the tracker is serialized; it is set only in the constructor, from a lookup
	 * by node ID, and is passed to each FileAgentNode and used for component deletion.
	 */
	private transient Server server;
	
	protected final static Logger logger = Logger.Factory.getLogger("FileAgentService");
	
	public FileAgentTracker(String nodeID, String fileAgentID, int activityCacheSize) {
		this.nodeID = nodeID;
		server = NodeServiceTableAdapter.getInstance().findByName(nodeID);
		userDataInitialized = false;
		this.activityCacheSize = activityCacheSize;
		
		// Keyed by file agent name, so adding a name that is already present replaces its node.
		fileAgentNodes = new HashMap<String, FileAgentNode>(2);
		id = fileAgentID;
	}
	
	public Server getServer() {
		return server;
	}
	
	public int getActivityCacheSize() {
		return activityCacheSize;
	}
	
	/**
	 * Returns the map's live value view, so later adds and removes show through it.
	 */
	public Collection<FileAgentNode> getFileAgentNodes() {
		return fileAgentNodes.values();
	}
	
	public FileAgentNode getFileAgentNode(String name) {
		return fileAgentNodes.get(name);
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getNodeID() {
		return nodeID;
	}
	
	public Boolean hasFileAgentNodes() {
		if(fileAgentNodes.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * The local map is emptied first; the component manager then clears every FILE_AGENT component
	 * of the server resolved from the node ID, not only the ones this map held.
	 */
	public void removeFileAgentNodes() {
		fileAgentNodes.clear();
		ServerInfo serverInfo = ServerUtil.getInfo(this.getNodeID());
		ServerComponentManager.getInstance().clearExistingComponents(serverInfo.getId(),  ServerComponent.Type.FILE_AGENT);
	}
	
	/**
	 * The component is registered as ACTIVE under the given serverId with the current time, and
	 * the passed logger is used rather than the static one.
	 */
	public FileAgentNode addNewFileAgentNode(String fileAgentName, String agentType, Long tzdi, Long serverId, long heartbeatReceivedTime, Logger logger) {
		FileAgentNode fileAgentNode = new FileAgentNode(server, fileAgentName, agentType, tzdi, activityCacheSize, heartbeatReceivedTime);
		this.fileAgentNodes.put(fileAgentName, fileAgentNode);
		FileAgentComponent component = new FileAgentComponent(fileAgentName, new Date(), null, tzdi, ServerComponent.Status.ACTIVE.getCode(), serverId);
		ServerComponentManager.getInstance().addFileAgentComponent(serverId, component, logger);
		
		return fileAgentNode;
	}
	
	/**
	 * Add a new file agent node to the cache, replacing any node of the same name.
	 * 
	 * @param fileAgentName name of the file agent to be added.
	 * @return added file agent node.
	 */
	public FileAgentNode addNewFileAgentNodeToCache(String fileAgentName) {
		// Unlike addNewFileAgentNode, nothing is registered with the component manager here.
		FileAgentNode fileAgentNode = new FileAgentNode(server, fileAgentName, activityCacheSize);
		this.fileAgentNodes.put(fileAgentName, fileAgentNode);
		
		return fileAgentNode;
	}

	/**
	 * The component is deleted only when a node of that name was in the map, using the fully
	 * qualified agent name and the id of the held server; otherwise null is returned and nothing
	 * else happens.
	 */
	public FileAgentNode removeFileAgentNode(String fileAgentName, Logger logger) {
		FileAgentNode fileAgentNode = this.fileAgentNodes.remove(fileAgentName);
		if(fileAgentNode != null) {
			ServerComponentManager.getInstance().deleteComponent(server.getId().intValue(), FileAgentService.getFullyQualifiedFileAgentName(fileAgentName), logger);
		}
		return fileAgentNode;
	}
	
	public boolean isMetaDataProcessingEnabled() {
		return metaDataProcessingEnabled;
	}
	
	public void setMetaDataProcessingEnabled(boolean metaDataProcessingEnabled) {
		this.metaDataProcessingEnabled = metaDataProcessingEnabled;
	}
	
	/**
	 * Field numbers are one-based: field 1 reads slot 0 and field 10 reads slot 9.
	 */
	public String getServerMetaData(int field) {
		validateFieldNumber(field);
		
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
	
	public boolean isMonitorAssociatedFileAgents() {
		return monitorAssociatedFileAgents;
	}
	
	public void setMonitorAssociatedFileAgents(boolean monitorAssociatedFileAgents) {
		this.monitorAssociatedFileAgents = monitorAssociatedFileAgents;
	}
	
	/**
	 * Only the upper bound is checked, so any field above 10 throws IllegalArgumentException.
	 */
	private void validateFieldNumber(int field) {
		if(field > userData.length) {
			throw new IllegalArgumentException("Field requested does not exist.  Max field that may be specified: " + (userData.length - 1));
		}
	}
	
	@Override
	public String toString() {
		// The values are copied into a list before being turned into an array for the text.
		List<FileAgentNode> fileAgentNodes = new ArrayList<FileAgentNode>(getFileAgentNodes());
		return nodeID + " (fileAgentId=" + id + ", Monitor file agents=" + monitorAssociatedFileAgents + "): " + Arrays.toString(fileAgentNodes.toArray());
	}
}
