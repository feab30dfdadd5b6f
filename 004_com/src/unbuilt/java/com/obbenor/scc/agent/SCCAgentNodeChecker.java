/*
 * Watches nodes that report their polling through the NodeServiceMonitor callbacks, and raises a
 * Node Alert when a node falls behind schedule or comes back. pollingStart adds a node,
 * pollingUpdate refreshes its last poll time, and pollingEnd removes it. The loop in run()
 * periodically compares each node's last poll time with a deadline. All state lives in one map
 * guarded by synchronizing on the map itself. A notification goes to the rule service only when a
 * node's aOk flag flips, so a node that stays late or stays on time produces no repeated alerts.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.NotificationBroadcasterSupport;

/**
 * This class is responsible to watch JMX nodes in a separate thread and notify
 * users if those nodes have stopped responding.
 */
public class SCCAgentNodeChecker implements Runnable, NodeServiceMonitor
{
    private final static Logger logger = Logger.Factory.getLogger(SCCAgentNodeChecker.class);
    private int                 monitorRate;                        // in seconds (how often to check for out of compliance)
    private int                 restTimeMultiplier;                 // multiplier of node's monitorRestTime
    /**
     * Extra seconds of slack added to every node's deadline on top of monitorRate and the scaled
     * rest time.
     */
    private int                 monitorFudgeFactor;
    /**
     * The key is the node type followed directly by the node ID, with no separator (see getKey).
     */
    private Map<String, NodeInfo> monitoredNodes = new HashMap<String, NodeInfo>();   // Nodes (key is nodeType followed by nodeID)
    private NotificationBroadcasterSupport eventBroadCaster = null; // the local broadcaster used to send alert-on-state-change notifications

    public SCCAgentNodeChecker(int monitorRate, int restTimeMultiplier, int monitorFudgeFactor ) {
        this.monitorRate = monitorRate;
        this.restTimeMultiplier = restTimeMultiplier;
        this.monitorFudgeFactor = monitorFudgeFactor;
        this.eventBroadCaster = new NotificationBroadcasterSupport();
        // With a null filter and null handback, the rule service receives every notification this
        // broadcaster sends.
        eventBroadCaster.addNotificationListener(SCCAgentContext.getRuleService(), null, null);  // all nodes
     }

    @Override
    public void run() {
        // The loop has no exit, and an interrupted sleep is ignored, so checking resumes on the
        // next pass. Passes start roughly monitorRate seconds plus the check duration apart.
        while (true) {
            checkAllNodesForCompliance();
            try {
                Thread.sleep(monitorRate*1000);
            } catch (InterruptedException ex) {}
        }
    }

    /**
     * Returns true if the supplied node hasn't updated in time.
     * @param nodeInfo the node to check for compliance
     * @return true if node is not in compliance
     */
    private boolean isNodeInTrouble(NodeInfo nodeInfo) {
        // The deadline is in milliseconds. For example, with monitorRate 60, fudge 30, multiplier
        // 2 and rest time 120, the factor is (60+30+240)*1000 = 330000. A node whose last poll is
        // more than 330 seconds old is in trouble.
        long factor = (monitorRate + monitorFudgeFactor + (restTimeMultiplier * nodeInfo.getMonitorRestTime())) * 1000;
        long okayTimeMillis = (new Date()).getTime() - factor;
        long lastPollDateTimeMillis = nodeInfo.getLastPollDateTime().getTime();
        if (logger.isDebug()) {
            logger.debug("Checking to see if node " + nodeInfo.getNodeID() + " is out of compliance");
            logger.debug("  monitor rest time = " + nodeInfo.getMonitorRestTime());
            logger.debug("  factor = " + factor);
            logger.debug("  okayTimeMillis = " + okayTimeMillis + " (" + new Date(okayTimeMillis).toString() + ")");
            logger.debug("  lastPollDateTime = " + nodeInfo.getLastPollDateTime().getTime() + " (" + nodeInfo.getLastPollDateTime().toString() + ")");
            logger.debug("  " + (lastPollDateTimeMillis > okayTimeMillis ? "In" : "Not in") + " compliance");
        }
        // A poll exactly at the deadline still counts as in compliance.
        return lastPollDateTimeMillis < okayTimeMillis;
    }

    private void generateAndSendNotification(boolean inCompliance, NodeInfo nodeInfo) {
        // The message arguments are the node ID, the last poll time and the rest time, in that
        // order.
        String msgID = (inCompliance ? "CCNS029I" : "CCNS018E");
        Message msg = new EngineMessage(msgID, nodeInfo.getNodeID(), nodeInfo.getLastPollDateTime().toString(), Integer.toString(nodeInfo.getMonitorRestTime()));
        if( logger.isDebug() ) {
            if (inCompliance) {
                logger.debug(msg);
            } else {
                logger.debug(msg);
            }
        }
        SCCNotification notif = new SCCNotification(this);
        notif.setDateTime();
        notif.setEventType( "5" );                        // Node Alert
        notif.setNodeId( nodeInfo.getNodeID() );
        notif.setNodeType( Integer.toString(nodeInfo.getNodeType()) );
        notif.setMsgId(msg.getKey());
        notif.setShortText(msg.getMessage());
        // NotificationBroadcasterSupport built with its default constructor calls listeners on the
        // calling thread, so the rule service handles the alert on the checker thread.
        this.eventBroadCaster.sendNotification(notif);
    }

    /**
     * Checks each node for compliance.
     */
    private void checkAllNodesForCompliance() {
        long start = System.currentTimeMillis();

        List<NodeInfo> nodes;
        // The lock is held only while copying. Compliance checks and notifications run unlocked,
        // so polling callbacks are not blocked by them.
        synchronized (monitoredNodes) {
            // copy the Node pollers so we can free the original collection faster
            nodes = new ArrayList<NodeInfo>(monitoredNodes.values());
        }
        for (NodeInfo nodeInfo : nodes) {
            if (isNodeInTrouble(nodeInfo)) {
                // The flag read here comes from the snapshot object. pollingUpdate carries aOk
                // over into each replacement entry, so the value matches the last state this loop
                // reported.
                if (nodeInfo.isAOk()) {
                    setAOk(nodeInfo, false);
                    generateAndSendNotification(false, nodeInfo);
                }
            } else {
                if (!nodeInfo.isAOk()) {
                    setAOk(nodeInfo, true);
                    generateAndSendNotification(true, nodeInfo);
                }
            }
        }
        // The elapsed time of this pass is added to the shared monitoring total.
        EventHandlerPerformance.incrementTotalTimeForMonitoring(System.currentTimeMillis() - start);
    }

    /**
     * Debug-only dump of every monitored node, framed by separator lines.
     */
    private void showMonitoredNodes(String message) {
        if (logger.isDebug()) {
            logger.debug("================================================");
            logger.debug(message);
            for (NodeInfo n : monitoredNodes.values()) logger.debug(n);
            logger.debug("================================================");
        }
    }

    private void setAOk(NodeInfo nodeInfo, boolean ok) {
        synchronized(monitoredNodes) {
            NodeInfo ni = (NodeInfo)monitoredNodes.get(getKey(nodeInfo));
            // the node may have stopped polling since the copy was taken
            if (ni != null) {
                ni.setAOk(ok);
                monitoredNodes.put(getKey(nodeInfo), ni);
            }
        }
    }

    private String getKey(NodeInfo nodeInfo) {
        return getKey(nodeInfo.getNodeID(), nodeInfo.getNodeType());
    }

    private String getKey(String nodeID, int nodeType) {

        // For example, type 3 and ID "NODE1" give the key "3NODE1".
        return ""+nodeType+nodeID;
    }

    /**
     * @see NodeServiceMonitor#pollingEnd(java.lang.String, int)
     */
    @Override
    public void pollingEnd(String nodeID, int nodeType) {
        // After removal the node is no longer checked. If a pass still holds it in a snapshot,
        // setAOk finds no entry and leaves the map unchanged.
        synchronized(monitoredNodes) {
            monitoredNodes.remove(getKey(nodeID, nodeType));
        }
    }

    /**
     * @see NodeServiceMonitor#pollingStart(java.lang.String, int, int)
     */
    @Override
    public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
        // The start time serves as the first poll time, so a new node gets a full deadline from
        // registration. It also starts with aOk true, so no recovery alert is sent.
        NodeInfo ni = new NodeInfo(nodeID, nodeType, monitorRestTime, new Date());
        synchronized(monitoredNodes) {
            monitoredNodes.put(getKey(nodeID, nodeType), ni);
        }
    }

    /**
     * @see NodeServiceMonitor#pollingUpdate(java.lang.String, int, java.util.Date, int)
     */
    @Override
    public void pollingUpdate(String nodeID, int nodeType, java.util.Date lastPollDateTime, int monitorRestTime) {
        // Only nodes already registered by pollingStart are updated; updates for unknown keys are
        // dropped. The entry is replaced rather than mutated, and the old aOk flag is copied so
        // transitions are still detected.
        NodeInfo newNodeInfo = new NodeInfo(nodeID, nodeType, monitorRestTime, lastPollDateTime);
        synchronized(monitoredNodes) {
            NodeInfo oldNodeInfo = (NodeInfo)monitoredNodes.get(getKey(nodeID, nodeType));
            if (oldNodeInfo != null) {
                newNodeInfo.setAOk(oldNodeInfo.isAOk());
                monitoredNodes.put(getKey(nodeID, nodeType), newNodeInfo);
            }
        }
    }

    /**
     * Contains node information, particularly whether it is responding, and
     * when it was last polled.
     */
    class NodeInfo {
        private String   nodeID;
        private int      nodeType;
        private int      monitorRestTime;
        private Date     lastPollDateTime;
        private boolean  aOk;

        public NodeInfo(String nodeID, int nodeType, int monitorRestTime, Date lastPollDateTime) {
            this.nodeID = nodeID;
            this.nodeType = nodeType;
            this.monitorRestTime = monitorRestTime;
            this.lastPollDateTime = lastPollDateTime;
            this.aOk = true;    // assume that it's okay
        }

        @Override
        public String toString() {
            return "NodeInfo "+nodeID+", Type="+nodeType+", monRestTime="+monitorRestTime+", lastPollTime="+lastPollDateTime+", aOK="+Boolean.toString(this.aOk);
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
