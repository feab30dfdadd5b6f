/*
 * Caches the latest process snapshot per node from incoming notifications, and exposes static
 * entry points that delegate to one NodeServiceHelper and one SlcEventComparator.
 * addProcessSnapShot turns an event's comma-separated process IDs and queues into a
 * ProcessSnapshot keyed by node ID. getProcessSnapshot returns whatever was last stored for that
 * node. The snapshot and sequence maps are static, so every helper instance reads and writes the
 * same cache.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.SlcEventComparator;

import java.util.HashMap;
import java.util.Map;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class SlcUtil {
	private static final Logger logger = Logger.Factory.getLogger(SlcUtil.class);
	private static NodeServiceHelper nodeServiceHelper = new NodeServiceHelper();
	private static SlcEventComparator slcEventComparator = new SlcEventComparator();

	/**
	 * Replaces the helper that every static method here delegates to; the static maps stay shared
	 * whichever helper is set.
	 */
	static void setNodeServiceHelper(NodeServiceHelper sr) {
		nodeServiceHelper = sr;
	}

	public static void addProcessSnapShot(SCCNotification event) {
		nodeServiceHelper.addProcessSnapshot(event);
	}

	public static ProcessSnapshot getProcessSnapshot(MBeanServer server, String nodeId, 
			String nodeType, ProcInfo procInfo) {
		return nodeServiceHelper.getProcessSnapshot(server, nodeId, nodeType, procInfo);
	}

	public static int compareSlaEvents(SCCNotification event1,
			SCCNotification event2) {
		return slcEventComparator.compare(event1, event2);
	}

	static class NodeServiceHelper {
		static Map processSnapshotMap = new HashMap();
		static Map pssEventSequenceNumber = new HashMap();
		static long eventSequenceNumber = 0;

		synchronized void addProcessSnapshot(SCCNotification event) {
			// only process snapshot events are cached
			if (event.getEventType() != 16) {
				return;
			}
			String nodeId = event.getNodeID();
			Long seqNumber = event.getIDAsLong();
			Long lastSequenceNumber = (Long) pssEventSequenceNumber.get(nodeId);
			// An event is kept only if its ID is strictly greater than the last one accepted for
			// the node: with 7 stored, IDs 7 or 5 are dropped and 8 is accepted.
			if (lastSequenceNumber != null && lastSequenceNumber.compareTo(seqNumber) >= 0) {
				return;
			}
			// The sequence number is recorded before parsing, so an event whose lists do not match
			// still advances it and replaces the cached snapshot with an empty one.
			pssEventSequenceNumber.put(nodeId, seqNumber);
			ProcessSnapshot pss = new ProcessSnapshot();
			String processIds = event.getProcessIDs();
			String processQueues = event.getProcessQueues();
			if (processIds != null) {
				// Entries are paired by position: "p1,p2" with "q1,q2" adds p1 with q1 and p2 with
				// q2.
				String[] processId = processIds.split(",");
				String[] processQueue = processQueues.split(",");
				if (processId.length == processQueue.length) {
					for (int i = 0; i < processId.length; i++) {
						pss.add(processId[i], processQueue[i]);
					}
				} else {
					logger.error(nodeId + ": ProcessQueueEvent error - " + event.toString());
				}
			}
			processSnapshotMap.put(nodeId, pss);
		}

		synchronized ProcessSnapshot getProcessSnapshot(MBeanServer server, String nodeId, String nodeType,
				ProcInfo procInfo) {
			// Returns null for a node that has had no accepted event.
			ProcessSnapshot snapshot = (ProcessSnapshot) processSnapshotMap.get(nodeId);
			return snapshot;
		}

		Integer getNodeType(String nodeId) throws MBeanException, AttributeNotFoundException,
				InstanceNotFoundException, ReflectionException {
			// Resolves the node's MBean name and reads its NodeType attribute; JMX failures
			// propagate to the caller.
			ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeId);
			Integer iNodeType = (Integer) SCCAgentContext.getMBeanServer().getAttribute(node, "NodeType");
			return iNodeType;
		}
	}

}
