/*
 * Watches polled nodes for missed polls and reports when each node falls out of compliance or
 * comes back into it. Polling callers register, refresh and remove nodes through pollingStart,
 * pollingUpdate and pollingEnd, which keep NodeInfo entries in a map keyed by node type and id.
 * The run loop wakes every monitorRate seconds, copies the entries and compares each node's last
 * poll time with an allowed window. Only changes of a node's OK flag send a notification, with
 * event type "5", to the rule service registered on the broadcaster. The map is shared with the
 * monitor thread and guarded by synchronizing on it.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Date;

import javax.management.NotificationBroadcasterSupport;

/**
 * This is the Node state monitor thread. It monitors for nodes that are not responding. 
 * 	
 */

public class SCCAgentNodeChecker implements Runnable, NodeServiceMonitor  {
    private final static com.obbenor.component.common.logging.Logger logger =
                    com.obbenor.component.common.logging.Logger.Factory.getLogger(SCCAgentNodeChecker.class);

    /**
     * Seconds between checks; it is also the base of each node's allowed polling window.
     */
    private int monitorRate;
    /**
     * Multiplies a node's rest time inside the allowed window.
     */
    private int restTimeMultiplier;
    /**
     * Extra seconds of slack added to the allowed window.
     */
    private int monitorFudgeFactor;
    /**
     * Registered nodes keyed by getKey; access from the polling methods and the compliance check
     * happens under a lock on this map.
     */
    private java.util.Map<String, NodeInfo> monitoredNodes = new java.util.HashMap<String, NodeInfo>();
    private NotificationBroadcasterSupport eventBroadCaster = null;
    

	public SCCAgentNodeChecker(int monitorRate, int restTimeMultiplier, int monitorFudgeFactor) {
        this.monitorRate = monitorRate;
        this.restTimeMultiplier = restTimeMultiplier;
        this.monitorFudgeFactor = monitorFudgeFactor;
   	eventBroadCaster = new NotificationBroadcasterSupport();
    	eventBroadCaster.addNotificationListener(SCCAgentContext.getRuleService(),null,null);
    }

    public void run() {
    		// Stops only once an SCCAgent instance exists and reports shutting down; while there
    		// is no instance, the loop keeps going.
    		while (!isEngineShuttingDown())
		{
    			checkAllNodesForCompliance();
    			try
    			{
    				Thread.sleep(monitorRate * 1000);
    			}
    			catch (java.lang.InterruptedException e)
    			{
    				 // do nothing -- who cares if the Thread was interrupted?
    			}
		}
    }
    
    private boolean isEngineShuttingDown()
    {
        // Check engine shutting down to avoid NPEs etc
    		SCCAgent sccAgent = SCCAgent.getInstance();
		return (null != sccAgent && sccAgent.isShuttingDown());
    }
    
    /**
     * The window in milliseconds is monitorRate plus the fudge factor plus the multiplier times
     * the rest time, all in seconds, with rest time converted from minutes for node type 2. For
     * example, rate 60, fudge 30, multiplier 2 and rest 5 give (60+30+600)*1000 = 690,000 ms for
     * type 2 and (60+30+10)*1000 = 100,000 ms for other types.
     */
    private boolean isNodeInTrouble(NodeInfo nodeInfo) {
    		long factor;
    		// rest time of node type 2 is given in minutes
    		if (nodeInfo.getNodeType() == 2) {
    			factor = (this.monitorRate + this.monitorFudgeFactor + this.restTimeMultiplier*nodeInfo.getMonitorRestTime() * 60) * 1000;
    		} else {
    	    		factor = (this.monitorRate + this.monitorFudgeFactor + this.restTimeMultiplier*nodeInfo.getMonitorRestTime()) * 1000;
    		}
    		
    		long okayTimeMillis = new java.util.Date().getTime() - factor;
    		long lastPollDateTimeMillis = nodeInfo.getLastPollDateTime().getTime();
 
    		if (logger.isDebug())
    		{
    			logger.debug("Checking to see if node "+nodeInfo.getNodeID()+" is out of compliance");
    			logger.debug("  monitor rest time = "+nodeInfo.getMonitorRestTime());
    			logger.debug("  factor = "+factor);
    			logger.debug("  okayTimeMillis = "+okayTimeMillis+" ("+new Date(okayTimeMillis).toString()+")");
    			logger.debug("  lastPollDateTime = "+nodeInfo.getLastPollDateTime().getTime()+
    					" ("+nodeInfo.getLastPollDateTime().toString()+")");
    			logger.debug("  "+((lastPollDateTimeMillis>okayTimeMillis)?"In":"Not in")+" compliance");
    		}
    		
    		// A node is in trouble only when its last poll is strictly older than now minus the
    		// window.
    		return lastPollDateTimeMillis < okayTimeMillis;
    }

    private void generateAndSendNotification(boolean inCompliance, NodeInfo nodeInfo) {
    		String msgID;
    		// CCNS029I marks a return to compliance and CCNS018E a loss of it; both carry the node
    		// id, last poll time and rest time as arguments.
    		if (inCompliance) {
    			msgID = "CCNS029I";
    		} else {
    			msgID = "CCNS018E";
    		}
        Message msg = new EngineMessage(msgID, nodeInfo.getNodeID(), nodeInfo.getLastPollDateTime().toString(), Integer.toString(nodeInfo.getMonitorRestTime()));
        if (logger.isDebug()) { 
    			if (inCompliance) {
    				logger.debug(msg);
    			} else {
    				logger.debug(msg);
    			}
    		}
		// The notification is always built, but it is sent only while the engine is not shutting
		// down, which is checked again because shutdown can begin during a cycle.
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("5");
		notif.setNodeId(nodeInfo.getNodeID());
		notif.setNodeType(Integer.toString(nodeInfo.getNodeType()));
		notif.setMsgId(msg.getKey());
		notif.setShortText(msg.getMessage());

        	// We don't want to send notifications if we're in the process of shutting down the engine
		if (!isEngineShuttingDown())
		{
		   	eventBroadCaster.sendNotification(notif);		
		}
    }

    private void checkAllNodesForCompliance() {
		// Take a quick snapshot of the monitored result set
		long start = System.currentTimeMillis();
        java.util.List<NodeInfo> nodes;
        synchronized (monitoredNodes) {
        		// Copies the entries under the lock so the checks and notifications below run
        		// without holding it, which lets polling callers continue and keeps the loop free
        		// of concurrent changes.
        		nodes = new java.util.ArrayList<NodeInfo>(monitoredNodes.values());
        }
    	for (NodeInfo nodeInfo : nodes) {
    	    	// Every cycle, check for engine shutdown to ensure that it's time to gracefully give up
    	    		if (isEngineShuttingDown())
    	    		{
    	    			return;
    	    		}
    		// Notifies only on a change of state: a node that stays in trouble sends CCNS018E
    		// once, and nothing more is sent until it recovers and CCNS029I goes out.
    		if (isNodeInTrouble(nodeInfo)) {
    			if (nodeInfo.isAOk()) {
    				// Goes through setAOk so the flag lands on the map's current entry, which
    				// pollingUpdate may have replaced since the snapshot was taken.
    				setAOk(nodeInfo, false);
    				generateAndSendNotification(false, nodeInfo);
    			}
        		} else { // node is ok
        			if (nodeInfo.isAOk()==false) {
        				setAOk(nodeInfo, true);
        				generateAndSendNotification(true,nodeInfo);
        			}
        		}
    	}
    	// Elapsed time is added to the monitoring total only for a full pass; an early return on
    	// shutdown skips it.
    	EventHandlerPerformance.incrementTotalTimeForMonitoring(System.currentTimeMillis()-start);
		
    }
    
    private void showMonitoredNodes(String message) {
    		if (logger.isDebug()) {
    			logger.debug("================================================");
    			logger.debug(message);
    			for (NodeInfo n:monitoredNodes.values()) {
    				logger.debug(n);
    			}
			logger.debug("================================================");
    		}
    }
    
    private void setAOk(NodeInfo nodeInfo, boolean newAOk) {
		synchronized (monitoredNodes) {
			// Looks the node up afresh, so a node removed by pollingEnd since the snapshot is left
			// alone.
			NodeInfo ni = monitoredNodes.get(getKey( nodeInfo));
			if (ni != null) {
				ni.setAOk(newAOk);
				monitoredNodes.put(getKey(nodeInfo), ni);
			} 
		}
    }

   
    public void pollingEnd(String nodeId, int nodeType) {
		synchronized (monitoredNodes) {
			monitoredNodes.remove(getKey(nodeId, nodeType));
		}
    }

    public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
        // A new entry starts with the current time as its last poll and its OK flag set, replacing
        // any entry with the same key and resetting that flag.
        NodeInfo ni = new NodeInfo(nodeID, nodeType, monitorRestTime, new Date());
        synchronized (monitoredNodes) {
    			monitoredNodes.put( getKey(nodeID, nodeType), ni);
        }
    }
    
    /**
     * Refreshes only nodes already registered and ignores unknown keys. It carries the existing OK
     * flag into the new entry so a later recovery is still noticed.
     */
    public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime, int monitorRestTime) {
	    NodeInfo newNodeInfo = new NodeInfo(nodeID,nodeType,monitorRestTime,lastPollDateTime);
	    synchronized (monitoredNodes) {
	    		NodeInfo oldNodeInfo = monitoredNodes.get(getKey(nodeID, nodeType));
	    		if (oldNodeInfo != null) {
	    			newNodeInfo.setAOk(oldNodeInfo.isAOk());
	    			monitoredNodes.put(getKey(nodeID, nodeType), newNodeInfo);
	    		}
	    }
    }

    private String getKey(NodeInfo nodeInfo) {
    	    return getKey(nodeInfo.getNodeID(), nodeInfo.getNodeType());
    }
    
    private String getKey(String nodeID, int nodeType) {
    		// Node type is prepended to the id, for example type 2 and id "NODE1" give "2NODE1",
    		// so the same id under different types keeps separate entries.
    		return nodeType+nodeID;
    }

    /**
     * Inner class holding one node's polling state; aOk starts true, so a node's first
     * notification comes only when it first falls out of compliance.
     */
    class NodeInfo  
	{
		private String nodeID;
		private int nodeType;
		private int monitorRestTime;
		private Date lastPollDateTime;
		private boolean aOk;
		
		public NodeInfo(String nodeID, int nodeType, int monitorRestTime, Date lastPollDateTime) {
			this.nodeID = nodeID;
			this.nodeType = nodeType;
			this.monitorRestTime = monitorRestTime;
			this.lastPollDateTime = lastPollDateTime;
			this.aOk = true;
		}
		
		public String toString() {
			return	"NodeInfo "+nodeID+", Type="+nodeType+", monRestTime="+monitorRestTime+
				", lastPollTime="+lastPollDateTime+", aOK="+Boolean.toString(aOk);
		}
		
		public String getNodeID() {
			return nodeID;
		}
		public int getNodeType() {
			return nodeType;
		}
		public int getMonitorRestTime() {
			return monitorRestTime;
		}
		public Date getLastPollDateTime() {
			return lastPollDateTime;
		}
		public boolean isAOk() {
			return aOk;
		}
		public void setAOk(boolean ok) {
			aOk = ok;
		}
	}
}
