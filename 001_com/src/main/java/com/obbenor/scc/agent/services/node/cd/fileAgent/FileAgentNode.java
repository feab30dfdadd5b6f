/*
 * Holds the monitoring state of one file agent: its status, node type, time zone difference, trap
 * and submit timestamps, and a size-bounded cache of recent activity event XML keyed by event id.
 * Status changes drive the timestamps: setNodeStatus clears the last submit time on every call
 * and, when the status is UP, restarts the working submit time and the node-up time. toComponent
 * turns the current state into a ServerComponent for the component model. The timestamp, time zone
 * and cache fields are volatile, so a reader on another thread sees the latest reference.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerComponent;
import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * Information about the file agent.
 */
public class FileAgentNode implements Serializable {
	private static final long serialVersionUID = -661244431087430261L;
	private volatile Date lastTrapReceivedTime = null;
	private volatile Date lastSubmitTime = null;
	/**
	 * Starts at construction time and is replaced by setLastSubmitTime with a non-null value, by
	 * setNodeStatus(UP) or by a direct set; setNodeStatus does not clear it the way it clears
	 * lastSubmitTime.
	 */
	private volatile Date workingLastSubmitTime = new Date();
	private volatile Date lastNodeUpTime = new Date();
	private String name;
	private NodeStatus status;
	private String nodeType;
	private volatile Long tzdi;
	private volatile BoundedMap activityCache;

	private volatile Date activityCacheUpdatedTime;
	// server in which the file agent is defined as a node
	private transient volatile Server server;

	/**
	 * Creates a node that has not been contacted yet: status NEVER_CONTACTED, no node type or time
	 * zone difference, and no trap time.
	 */
	public FileAgentNode(Server server, String name, int activityCacheSize) {
		this.name = name;
		this.server = server;
		setNodeStatus(NodeStatus.NEVER_CONTACTED);
		activityCache = new BoundedMap(activityCacheSize);
	}

	/**
	 * Creates a node that is already live. After the base constructor sets NEVER_CONTACTED, the
	 * status is switched to UP, which resets the working submit and node-up times, and the trap
	 * time is stamped with the current time.
	 */
	public FileAgentNode(Server server, String name, String nodeType, Long tzdi, int activityCacheSize) {
		this(server, name, activityCacheSize);
		this.nodeType = nodeType;
		this.tzdi = tzdi;
		setNodeStatus(NodeStatus.UP);
		updateLastTrapReceivedTime();
	}

	public ServerComponent toComponent() {
		ServerComponent sc = ServerComponent.newInstance();
		sc.setType(com.ibm.cc.model.generated.ServerComponent.Type.FILE_AGENT);
		sc.setName(this.getName());
		sc.setDisplayName(this.getName());
		sc.setShared(false);
		sc.setFullyQualifiedComponentId(FileAgentService.getFullyQualifiedFileAgentName(this.getName()));
		sc.setLastCommunication(this.getLastTrapReceivedTime());
		sc.setLastProcessSubmit(this.getLastSubmitTime());
		// The time zone difference is narrowed to int; a null value leaves the component's UTC
		// offset null.
		sc.setUtcOffset(this.getTzdi() == null ? null : Integer.valueOf(this.getTzdi().intValue()));
		sc.setEnvironment(this.getNodeType());
		// Starts at UNKNOWN, so any status other than DOWN or UP, such as NEVER_CONTACTED, is
		// reported as UNKNOWN.
		sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.UNKNOWN);
		if (NodeStatus.DOWN.equals(this.getNodeStatus())) {
			sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.DOWN);
		} else if (NodeStatus.UP.equals(this.getNodeStatus())) {
			sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.ACTIVE);
		}
		return sc;
	}

	public Date getLastTrapReceivedTime() {
		return lastTrapReceivedTime;
	}

	public void updateLastTrapReceivedTime() {
		lastTrapReceivedTime = new Date();
	}

	public Date getLastNodeUpTime() {
		return lastNodeUpTime;
	}

	public void setLastNodeUpTime(Date lastNodeUpTime) {
		this.lastNodeUpTime = lastNodeUpTime;
	}

	/**
	 * @param activityCacheUpdatedTime
	 */
	public void setActivityCacheUpdatedTime(Date activityCacheUpdatedTime) {
		this.activityCacheUpdatedTime = activityCacheUpdatedTime;
	}

	public Date getActivityCacheUpdatedTime() {
		return activityCacheUpdatedTime;
	}

	public void addActivityToCache(SCCNotification notification) {
		// The event id is read from the notification's eventId attribute, which must be a String
		// or the cast throws ClassCastException.
		addActivityToCache((String) notification.getAttribute("eventId"), notification.getEventXml());
	}

	public void addActivityToCache(String eventXML) {
		// Here the id is taken from the eventId element inside the XML itself.
		String eventID = XMLUtil.extractElement("eventId", eventXML);
		addActivityToCache(eventID, eventXML);
	}

	private void addActivityToCache(String eventID, String eventXML) {
		activityCache.put(eventID, eventXML);
		// Each insertion also stamps the cache update time, which toString reports as the last
		// activity.
		setActivityCacheUpdatedTime(new Date());
	}

	public Collection<String> getActivityCache() {
		return activityCache.values();
	}

	/**
	 * @return lastSubmitTime
	 */
	public Date getLastSubmitTime() {
		return lastSubmitTime;
	}

	/**
	 * @param lastSubmitTime
	 */
	public void setLastSubmitTime(Date lastSubmitTime) {
		this.lastSubmitTime = lastSubmitTime;
		if (lastSubmitTime != null) {
			setWorkingLastSubmitTime(lastSubmitTime);
		}
	}

	public Date getWorkingLastSubmitTime() {
		return workingLastSubmitTime;
	}

	public void setWorkingLastSubmitTime(Date workingLastSubmitTime) {
		this.workingLastSubmitTime = workingLastSubmitTime;
	}

	public String getName() {
		return name;
	}

	public NodeStatus getNodeStatus() {
		return status;
	}

	public void setNodeStatus(NodeStatus nodeStatus) {
		this.status = nodeStatus;
		// Each status change clears the last submit time; because the value is null, the working
		// submit time is left untouched.
		setLastSubmitTime(null);
		if (NodeStatus.UP.equals(nodeStatus)) {
			// Moving to UP restarts the working submit time and the node-up time at the current
			// moment, even if the node was already UP.
			setWorkingLastSubmitTime(new Date());
			setLastNodeUpTime(new Date());
		}
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public Long getTzdi() {
		return tzdi;
	}

	public void setTzdi(Long tzdi) {
		this.tzdi = tzdi;
	}

	@Override
	public String toString() {
		return name + ":  Status=" + status + "  Type=" + nodeType + "  TZDI=" + tzdi + "  Last trap="
				+ lastTrapReceivedTime + "  Last submit=" + lastSubmitTime + "  Last activity="
				+ activityCacheUpdatedTime;
	}

	public String toStringDetail() {
		return name + ":  Status=" + status + "  Type=" + nodeType + "  TZDI=" + tzdi + "  Last trap="
				+ lastTrapReceivedTime + "  Last submit=" + lastSubmitTime + "  Last activity="
				+ activityCacheUpdatedTime + "  Activity=" + getActivityCache();
	}

}
