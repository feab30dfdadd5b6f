/*
 * Tracks the last reported depth of each monitored queue on each node and compares it with that
 * queue's configured limit. It broadcasts a notification when a node's queue goes over the limit
 * or drops back under it. setMonitoredQueueList rebuilds the queue-to-tracker map, carries
 * existing per-node depth records over to the new trackers, and re-checks those records if a limit
 * changed. updateQueueInfo records a new depth and checks it against the current limit. Both paths
 * send CCNS020E on going over and CCNS030I on coming back through
 * generateServerStatusQueueLimitEvent, which hands the notification to the NodeService.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueueLimitManager {

	private NodeService broadcaster;
	/**
	 * Keyed by queue name; only queues marked monitored in the last list have an entry, so depth
	 * updates for any other queue are ignored.
	 */
	private Map<String, Tracker> queueMap = new HashMap<String, Tracker>();

	public QueueLimitManager(NodeService broadcaster) {
		super();
		this.broadcaster = broadcaster;
	}

	public void setMonitoredQueueList(List<MonitoredQueueInfo> monitoredQueueInfoList) {

		// A null list leaves this map empty, which clears all tracking once it replaces the old
		// map.
		Map<String, Tracker> newQueueMap = new HashMap<String, Tracker>();
		Tracker newTracker, oldTracker;

		if (monitoredQueueInfoList != null) {
			for (MonitoredQueueInfo mqi : monitoredQueueInfoList) {
				if (mqi.isQueueMonitored()) {
					//
					//  Create a new tracker entry and add it
					//
					newTracker = new Tracker(mqi.getQueueLimit());
					newQueueMap.put(mqi.getQueueName(), newTracker);
				}
			}
		}

		//
		//  Check for changes in the queue depth limit before replacing the tracker
		//  entries.  Based on the changes, CCNS020E or 030I notifications
		//  may need to be generated.
		//
		Set<String> queueMapEntries = newQueueMap.keySet();
		for (String queueName : queueMapEntries) {
			oldTracker = queueMap.get(queueName);
			if (oldTracker != null) {
				newTracker = newQueueMap.get(queueName);
				// The new tracker takes over the old per-node map, so reported depths and
				// over-limit flags survive and are re-evaluated against the new limit.
				newTracker.trackerData = oldTracker.trackerData;
				if(oldTracker.limit != newTracker.limit) {
					//
					//  Something changed, need to check every node queue
					// 
					for (String nodeName : newTracker.trackerData.keySet()) {
						TrackerData td2 = newTracker.trackerData.get(nodeName);
						if( td2.depth > newTracker.limit) {
							if(!td2.overLimit) {
								td2.overLimit = true;
								generateServerStatusQueueLimitEvent("CCNS020E", queueName, newTracker.limit, td2.depth, nodeName);
							}
						}
						else {
							// A depth equal to the new limit changes nothing here; for example,
							// limit 50 and depth 50 keeps whichever flag was set, whereas
							// updateQueueInfo would clear it.
							if(td2.depth < newTracker.limit) {
								if( td2.overLimit ) {
									td2.overLimit = false;
									generateServerStatusQueueLimitEvent("CCNS030I", queueName, newTracker.limit, td2.depth, nodeName);
								}
							}
						}
					}
				}
			}
		}
		
		// Swapping the whole map drops trackers for queues no longer monitored, together with
		// their per-node state.
		queueMap = newQueueMap;
	}

	public void updateQueueInfo(String queueName, int depth) {
		// Uses the broadcaster's own node name as the per-node key.
		updateQueueInfo(broadcaster.getNodeName(), queueName, depth);
	}
	
	public void updateQueueInfo(String nodeName, String queueName, int depth) {

		Tracker tracker = queueMap.get(queueName);
		TrackerData td;
		if (tracker != null) {
			td = tracker.trackerData.get(nodeName);
			// First report for this node on this queue; the new record is stored in the map at the
			// end of the method.
			if (td == null) {
				td = new TrackerData();
			}
			// Only a depth strictly greater than the limit counts as over. With limit 100, depth
			// 101 sends CCNS020E once, and a later depth of 100 or less sends CCNS030I once.
			if (tracker.limit < depth) {
				if( !td.overLimit ) {
					td.overLimit = true;
					generateServerStatusQueueLimitEvent("CCNS020E", queueName, tracker.limit, depth, nodeName);
				}
			}
			else {
				if( td.overLimit ) {
					td.overLimit = false;
					generateServerStatusQueueLimitEvent("CCNS030I", queueName, tracker.limit, depth, nodeName);
				}
			}
			// The depth is stored even when no event fires, so a later limit change in
			// setMonitoredQueueList can re-evaluate it.
			td.depth = depth;
			tracker.trackerData.put(nodeName, td);
		}
	}
	
	private void generateServerStatusQueueLimitEvent(String messageId, String queueName, int queueLimit, int depth, String nodeName) {
		// The message arguments are the broadcaster's node id, the queue name, the limit and the
		// depth as strings; the reporting node's name goes only on the notification itself.
		EngineMessage em = new EngineMessage(messageId, broadcaster.getNodeId(), queueName, Integer.toString(queueLimit), Integer.toString(depth));
		NodeNotification notif = new NodeNotification(broadcaster);
		notif.setEventType("5");
		notif.setMsgId(em.getKey());
		notif.setShortText(em.getMessage());
		notif.setQueueId(queueName);
		notif.setNodeName(nodeName);
		broadcaster.broadcast(notif);
	}

	/**
	 * Holds one queue's limit and each node's latest depth record, keyed by node name.
	 */
	class Tracker {
		int limit;
		Map<String, TrackerData> trackerData;
		public Tracker(int limit) {
			this.limit = limit;
			trackerData = new HashMap<String, TrackerData>();
		}
		public String toString() {
			return "Limit = " + limit + ", Tracker data = " + trackerData;
		}
	}

	class TrackerData {
		/**
		 * Set when CCNS020E is sent and cleared when CCNS030I is sent, so each crossing yields
		 * exactly one notification.
		 */
		boolean overLimit = false;
		int depth;
		public String toString() {
			return "Depth = " + depth + ", Over limit = " + overLimit;
		}
	}
}
