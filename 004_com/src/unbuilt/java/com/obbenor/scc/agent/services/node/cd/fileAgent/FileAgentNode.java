package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * This class represents an individual file agent in a Control Center server&rsquo;s file agent list.
 */
public class FileAgentNode implements Serializable {
	/**
	 * This value must be changed if any attributes are added or removed from this class. It is also highly recommended
	 * that this be changed if any server interface semantics are changed.
	 */
	private static final long serialVersionUID = -661244431087430261L;

	/**
	 * The time that Engine last received a trap for this file agent.  This value will be &quot;null&quot; if no trap
	 * has been received yet.
	 */
	private Date lastTrapReceivedTime = null;

	/**
	 * The time since an entity submission was last spawned out by Engine as a result of this file agent essentially
	 * going back in time as a result of receiving an older trap.  This is also used to &quot;reset&quot; the interval
	 * used to determine if there is a potential stalled thread to avoid spurious warnings about potential event
	 * submission failures.
	 */
	private Date lastSubmitTime = null;
	/**
	 * Unlike lastSubmitTime this is never cleared, because setLastSubmitTime(null) leaves it
	 * alone. It moves only when a non-null submit time is set or the node goes UP, and it starts
	 * at creation time.
	 */
	private Date workingLastSubmitTime = new Date();

	/**
	 * Set at creation and again every time the status becomes UP.
	 */
	private Date lastNodeUpTime = new Date();

	/**
	 * The name of the file agent for identification purposes
	 */
	private String name;

	/**
	 * The status of the file agent after its last polling attempt
	 */
	private NodeStatus status;

	/**
	 * Set only by the four-argument constructor or by setNodeType, so it is null otherwise.
	 */
	private String nodeType;

	/**
	 * The time zone that the server uses according to the TZDI value.  This value would be null if it is not yet known.
	 */
	private Long tzdi = null;

	/**
	 * The last n activities that occurred on a node
	 */
	private BoundedMap activityCache;

	/**
	 * Null until the first activity is added to the cache.
	 */
	private Date activityCacheUpdatedTime;

	/**
	 * The node starts NEVER_CONTACTED with no trap time. The cache capacity comes from
	 * activityCacheSize.
	 */
	public FileAgentNode(String name, int activityCacheSize) {
		this.name = name;
		setNodeStatus(NodeStatus.NEVER_CONTACTED);
		activityCache = new BoundedMap(activityCacheSize);
	}

	/**
	 * Status passes through NEVER_CONTACTED to UP. The UP step resets the working submit time and
	 * the node-up time to now, and the trap time is stamped as well.
	 */
	public FileAgentNode(String name, String nodeType, Long tzdi, int activityCacheSize) {
		this(name, activityCacheSize);
		this.nodeType = nodeType;
		this.tzdi = tzdi;
		setNodeStatus(NodeStatus.UP);
		updateLastTrapReceivedTime();
	}

	/**
	 * Returns the time that Engine last received a trap for this file agent.  This value will be &quot;null&quot; if
	 * no trap has been received yet.
	 */
	public Date getLastTrapReceivedTime() {
		return lastTrapReceivedTime;
	}

	/**
	 * Updates the Last trap received time to now.
	 */
	public void updateLastTrapReceivedTime() {
		lastTrapReceivedTime = new Date();
	}

	public Date getLastNodeUpTime() {
		return lastNodeUpTime;
	}

	public void setLastNodeUpTime(Date lastNodeUpTime) {
		this.lastNodeUpTime = lastNodeUpTime;
	}

	public void setActivityCacheUpdatedTime(Date activityCacheUpdatedTime) {
		this.activityCacheUpdatedTime = activityCacheUpdatedTime;
	}

	public Date getActivityCacheUpdatedTime() {
		return activityCacheUpdatedTime;
	}

	public void addActivityToCache(SCCNotification notification) {
		// The eventId attribute is cast to String, so a value of any other type throws
		// ClassCastException.
		addActivityToCache((String) notification.getAttribute("eventId"), notification.getEventXml());
	}

	public void addActivityToCache(String eventXML) {
		String eventID = XMLUtil.extractElement("eventId", eventXML);

		addActivityToCache(eventID, eventXML);
	}

	/**
	 * Entries are keyed by event ID, so adding the same event again keeps one entry with the newer
	 * XML. Every add stamps activityCacheUpdatedTime.
	 */
	private void addActivityToCache(String eventID, String eventXML) {
		activityCache.put(eventID, eventXML);
		setActivityCacheUpdatedTime(new Date());
	}

	public Collection<String> getActivityCache() {
		return activityCache.values();
	}

	/**
	 * Returns the time of the last submission spawned out by Engine that was a response to a trap received from this
	 * file agent. This is used to avoid spurious warnings about potential event submission failures.
	 */
	public Date getLastSubmitTime() {
		return lastSubmitTime;
	}

	/**
	 * Sets the time of the last submission spawned out by Engine that was a response to a trap received from this file
	 * agent as a result of receiving an older trap and setting the workingLastSubmitTime if this LastSubmitTime is not
	 * null. This is used to avoid spurious warnings about potential event submission failures.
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

	/**
	 * Sets the time of the last submission spawned out by Engine
	 */
	public void setWorkingLastSubmitTime(Date workingLastSubmitTime) {
		this.workingLastSubmitTime = workingLastSubmitTime;
	}

	/**
	 * Returns the name of this file agent
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the status of this file agent after its last polling attempt
	 */
	public NodeStatus getNodeStatus() {
		return status;
	}

	/**
	 * Sets the status of this file agent node and clears lastSubmitTime.  If the new status is UP, the working last
	 * submit time and the last node up time are set to the current time.
	 */
	public void setNodeStatus(NodeStatus nodeStatus) {
		// Clearing lastSubmitTime does not touch workingLastSubmitTime. Only an UP status moves
		// that, together with lastNodeUpTime.
		this.status = nodeStatus;
		setLastSubmitTime(null);
		if (NodeStatus.UP.equals(nodeStatus)) {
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

	/**
	 * Gets the time zone that the server uses according to the TZDI value or null if the time zone is not yet known.
	 */
	public Long getTzdi() {
		return tzdi;
	}

	/**
	 * Sets the time zone that the server uses according to the TZDI value or null if the time zone is not yet known.
	 */
	public void setTzdi(Long tzdi) {
		this.tzdi = tzdi;
	}

	/**
	 * Returns a string representation of this FileAgentNode.
	 */
	@Override
	public String toString() {
		return name +
				":  Status=" + status +
				"  Type=" + nodeType +
				"  TZDI=" + tzdi +
				"  Last trap=" + lastTrapReceivedTime +
				"  Last submit=" + lastSubmitTime +
				"  Last activity=" + activityCacheUpdatedTime +
				"  Activity=" + getActivityCache();
	}
}
