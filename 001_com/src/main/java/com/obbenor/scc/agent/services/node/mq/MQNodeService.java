/*
 * Base class for agent node services that watch a messaging server through a VisibilityClient
 * subscription instead of running commands on it. startService parses the XML configuration into
 * MQNodeAttributes, stored in the inherited na field, creates the client and starts polling.
 * signOn then connects the client using properties built from na. Scheduled tasks, including a
 * subclass-supplied history task, pull messages through getHistory. Heartbeats refresh the node's
 * OS, version, name and UTC offset, and setMessageArrived and validateHeartbeatDelivered move the
 * node between READY and DOWN. Statistic notifications keep processQueueData in step, while
 * command operations such as stopNode or deleteProcess are refused with NodeServiceException.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.ibm.sterling.cvf.events.client.VisibilityClient;
import com.ibm.sterling.cvf.events.client.VisibilityClientImpl;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.management.Notification;
import javax.security.auth.login.FailedLoginException;

public abstract class MQNodeService extends NodeService implements MQNodeServiceMBean {
    
    /**
     * Checks a configuration before it is saved. It builds client properties from the XML
     * elements, connects a new VisibilityClient, then disconnects and unsubscribes it. It returns
     * true whenever no step throws, and any failure from parsing or connecting reaches the caller
     * unchanged. Channel and queue manager are added only for provider IBM_MQ, and bus and durable
     * message engine only for SI_BUS, so any other provider gets neither pair. The subscriber name
     * is fixed, so every test uses the same subscription.
     */
    public static boolean testConnection(String xml) throws Exception {
        Properties props = new Properties();
        props.setProperty("SUBSCRIBER", "ControlCenterTestConnectionTestSubscriber");
        props.setProperty("HOST", XMLUtil.extractElement("hostName", xml));
        props.setProperty("PORT", XMLUtil.extractElement("apiPort", xml));
        props.setProperty("USER_NAME", XMLUtil.extractElement("userId", xml));
        props.setProperty("PASSWORD", XMLUtil.extractElement("password", xml));
        props.setProperty("TOPIC_NAME", XMLUtil.extractElement("topic", xml));
        String jmsProviderType = XMLUtil.extractElement("provider", xml);
        props.setProperty("JMS_PROVIDER", jmsProviderType);
        if ("IBM_MQ".equals(jmsProviderType)) {
            props.setProperty("CHANNEL", XMLUtil.extractElement("channel", xml));
            props.setProperty("QUEUE_MANAGER", XMLUtil.extractElement("queueManager", xml));
        }
        if ("SI_BUS".equals(jmsProviderType)) {
            props.setProperty("BUS_NAME", XMLUtil.extractElement("bus", xml));
            props.setProperty("DURABLE_MESSAGE_ENGINE", 
                XMLUtil.extractElement("durableMessageEngine", xml));
        }
        VisibilityClient vc = new VisibilityClientImpl();
        vc.connect(props);
        vc.disconnect();
        vc.unSubscribe();
        return true;
    }

    /**
     * Protected factory so a subclass can return a different client. startService calls it once
     * and keeps the result in mqServer.
     */
    protected VisibilityClient getVisibilityClient() {
        return new VisibilityClientImpl();
    }

    protected static final boolean logMetrics = false;
    protected CheckPoint checkPoint;
    /**
     * These three values stay "Unknown" until the first heartbeat overwrites them through
     * isBasicsChanged.
     */
    protected String nodeName = "Unknown";
    protected String nodeOSType = "Unknown";
    protected String nodeVersion = "Unknown";

    /**
     * Null until startService runs, which is why signOff and unSubscribe check it before use. It
     * is shared by signOn, signOff, unSubscribe and getHistory, all of which synchronize on this
     * service.
     */
    protected VisibilityClient mqServer;
    
    /**
     * Created in startService and replaced by a new instance when a CCTR034E status notification
     * arrives. doHandleNotification, updateProcessQueueData and clearProcessQueueData all change
     * it.
     */
    private ProcessQueueData processQueueData;
    

    @Override
    public void startService(String xml) throws Exception {
        super.startService(xml);
        try {
            // na is set before anything else here because getVisibilityClientProperties,
            // getHeartBeatExpiredSecs and startTasks all read it.
            na = parseConfigXML(xml);
            this.mqServer = getVisibilityClient();
            initTracing();
            this.processQueueData =
                new ProcessQueueData(this.getNodeId(), getNodeType(), getMaxProcessQueueEventSize(), logger);
            pollingStart();
            if (AccessControl.getInstance() != null && serviceType != null) {
                AccessControl.getInstance().updateSystemServerGroup(serviceType);
            }
        } catch (Throwable e) {
            // Any Throwable, including Errors, tears the partly started service down before it is
            // wrapped, so a failed start does not leave polling running.
            destroyService();
            throw new NodeServiceException(new EngineMessage("CNMQ005E"), e);
        }
    }

    /**
     * Other methods cast na to MQNodeAttributes, so an override must still return that type or
     * those casts throw ClassCastException. License management is switched off here, which matches
     * refreshServerLicense returning null.
     */
    protected NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException {
        NodeAttributes nodeAttrs = new MQNodeAttributes(xml);
        nodeAttrs.setSupportsLicenseManagement(false);
        return nodeAttrs;
    }

    /**
     * Host, port, provider, topic and subscriber are always set. The optional values are added
     * only when non-null, because Properties, being a Hashtable, throws NullPointerException on a
     * null value. The char[] password is turned into a String only here, at connect time.
     */
    protected Properties getVisibilityClientProperties() {
        Properties props = new Properties();
        MQNodeAttributes mqna = (MQNodeAttributes)na;
        props.setProperty("JMS_PROVIDER", mqna.getJMSProvider());
        props.setProperty("TOPIC_NAME", mqna.getJMSTopic());
        props.setProperty("HOST", mqna.getHostName());
        props.setProperty("PORT", mqna.getApiPort());
        props.setProperty("SUBSCRIBER", mqna.getJMSClient());
        if (mqna.getUserId() != null) {
            props.setProperty("USER_NAME", mqna.getUserId());
        }
        if (mqna.getPassword() != null) {
            props.setProperty("PASSWORD", new String(mqna.getPassword()));
        }
        if (mqna.getJMSChannel() != null) {
            props.setProperty("CHANNEL", mqna.getJMSChannel());
        }
        if (mqna.getJMSQueueManager() != null) {
            props.setProperty("QUEUE_MANAGER", mqna.getJMSQueueManager());
        }
        if (mqna.getJMSBus() != null) {
            props.setProperty("BUS_NAME", mqna.getJMSBus());
        }
        if (mqna.getJMSDurableMessageEngine() != null) {
            props.setProperty("DURABLE_MESSAGE_ENGINE", mqna.getJMSDurableMessageEngine());
        }
        return props;
    }
    
    protected int getHeartBeatExpiredSecs() {
        return ((MQNodeAttributes)na).getHeartbeatExpiredSec();
    }
    
    /**
     * Returns false when the node is shunned, or, while it is not paused, when any connection
     * setting or core attribute differs from the current one. Otherwise the new attributes replace
     * na and it returns true. For example, a running node given a new host is unsubscribed and
     * then returns false, while a paused node given the same change is unsubscribed and adopts the
     * new attributes.
     */
    @Override
    public boolean updateService(String xml) throws Exception {
        super.updateService(xml);
        if (na == null) {
            return true;    // first time through the method na won't have been set yet
        }
        if (isNodeStatus(NodeStatus.SHUNNED)) {
            return false;
        }
        // Parsing happens only after the null and shunned checks, so a malformed XML on the first
        // call or on a shunned node is never read here.
        NodeAttributes updatedNodeAttrs = parseConfigXML(xml);
        // Connection changes trigger an unsubscribe whether or not the node is paused, so the old
        // subscription is always dropped once the broker details change.
        if (isUnsubscribeNecessary(updatedNodeAttrs)) {
            unSubscribe();
        }
        boolean paused = NodeStatus.PAUSED == getNodeStatus();
        // A paused node skips every comparison below, so any edited attribute is accepted while it
        // is paused.
        if (!paused) {
            if (isUnsubscribeNecessary(updatedNodeAttrs)) {
                return false;
            }
            if (!na.getServiceId().equals(updatedNodeAttrs.getServiceId())) {
                return false;
            }
            if (!na.getServiceClass().equals(updatedNodeAttrs.getServiceClass())) {
                return false;
            }
            if (!na.getServiceType().equals(updatedNodeAttrs.getServiceType())) {
                return false;
            }
            if (!na.getTimeZoneId().equals(updatedNodeAttrs.getTimeZoneId())) {
                return false;
            }
            if (na.isIgnoreServerProvidedTZ() != updatedNodeAttrs.isIgnoreServerProvidedTZ()) {
                return false;
            }
            if (na.isSkipProcessStepInfo() != updatedNodeAttrs.isSkipProcessStepInfo()) {
                return false;
            }
            if (na.getPollingRate() != updatedNodeAttrs.getPollingRate()) {
                return false;
            }
            if (na.getLicenseExpiryWarning() != updatedNodeAttrs.getLicenseExpiryWarning()) {
                return false;
            }
            if (!na.getSourcePort().equals(updatedNodeAttrs.getSourcePort())) {
                return false;
            }
            if (!na.getProtocol().equals(updatedNodeAttrs.getProtocol())) {
                return false;
            }
            if (!na.getSynchObjectTime().equals(updatedNodeAttrs.getSynchObjectTime())) {
                return false;
            }
            if (na.isManaged() != updatedNodeAttrs.isManaged()) {
                return false;
            }
            if (na.isMonitored() != updatedNodeAttrs.isMonitored()) {
                return false;
            }
        }
        // carry the runtime state over from the previous attributes
        updatedNodeAttrs.setSupportsLicenseManagement(na.isSupportsLicenseManagement());
        updatedNodeAttrs.setException(na.getException());
        updatedNodeAttrs.setReturnCode(na.getReturnCode());
        updatedNodeAttrs.setProcessHighWaterMark(na.getProcessHighWaterMark());
        updatedNodeAttrs.setServerLicense(na.getServerLicense());
        updatedNodeAttrs.setSecurePlusVersion(na.getSecurePlusVersion());
        // na is swapped only after the runtime values have been copied, so nothing that reads na
        // ever sees the new attributes without them.
        na = updatedNodeAttrs;
        // pass the latest list of monitored queues to the queueLimitManager
        queueLimitManager.setMonitoredQueueList(getMonitoredQueueList());
        initTracing();
        return true;
    }
    
    /**
     * Returns true on the first connection field that differs between the current and the updated
     * attributes, compared with NodeConfigUtils.objectsMatch. It returns false only when all of
     * them match.
     */
    private boolean isUnsubscribeNecessary(NodeAttributes updatedNodeAttrs) {
        MQNodeAttributes mqna = (MQNodeAttributes)na;
        MQNodeAttributes mqUpdatedna = (MQNodeAttributes)updatedNodeAttrs;
        if (!NodeConfigUtils.objectsMatch(mqna.getHostName(), mqUpdatedna.getHostName())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getApiPort(), mqUpdatedna.getApiPort())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getUserId(), mqUpdatedna.getUserId())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getHostName(), mqUpdatedna.getHostName())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getPassword(), mqUpdatedna.getPassword())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getJMSBus(), mqUpdatedna.getJMSBus())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getJMSChannel(), mqUpdatedna.getJMSChannel())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getJMSClient(), mqUpdatedna.getJMSClient())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getJMSDurableMessageEngine(), mqUpdatedna.getJMSDurableMessageEngine())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getJMSProvider(), mqUpdatedna.getJMSProvider())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getJMSQueueManager(), mqUpdatedna.getJMSQueueManager())) {
            return true;
        }
        if (!NodeConfigUtils.objectsMatch(mqna.getJMSTopic(), mqUpdatedna.getJMSTopic())) {
            return true;
        }
        return false;
    }

    @Override
    protected void stopService() {
        // Polling is ended before the tasks are stopped, and the base class shuts down last.
        pollingEnd();
        stopTasks();
        super.stopService();
    }

    @Override
    public void startTasks() {
        super.startTasks();
        // The history task starts at once with a period of 20 in scheduleTask's units. The process
        // queue task runs at the poll rate, and heartbeat validation runs at twice that rate, so
        // with a 30000 ms poll rate validation first runs after 60000 ms and then every 60000 ms.
        scheduleTask(createGetHistoryTask(this), 0L, 20L);
        scheduleTask(new ProcessQueueTask(this), na.getPollRateMillis(), na.getPollRateMillis());
        scheduleTask(new HeartbeatValidationTask(this), 2L * na.getPollRateMillis(), 2L * na.getPollRateMillis());
    }
    
    /**
     * Each concrete node type supplies its own history task, which it schedules in startTasks.
     */
    abstract protected GetHistoryTask createGetHistoryTask(MQNodeService nodeService);

    @Override
    public void stopTasks() {
        super.stopTasks();
    }

    /**
     * Command operations are not supported for this node type. This method and the process and
     * node commands below it always throw NodeServiceException and do nothing else.
     */
    @Override
    public List<Object> executeNodeCommand(String nodeCommand, boolean wait) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNMQ024E"));
    }

    @Override
    public void stopNode(String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNMQ024E"));
    }

    @Override
    public void deleteProcess(SCCNotification event, String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNMQ024E"));
    }

    @Override
    public void changeProcess(SCCNotification event, String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNMQ024E"));
    }

    @Override
    public void changeProcess(SCCNotification event, String options, String userId) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNMQ024E"));
    }

    @Override
    public void suspendProcess(SCCNotification event, String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNMQ024E"));
    }

    /**
     * High-water mark of stat records received in one chunk. It starts at 0 and only ever rises.
     */
    private int maxStatRecordsInOneChunk = 0;
    
    @Override
    public int getMaxStatRecordsInOneChunk() {
        return maxStatRecordsInOneChunk;
    }
    
    /**
     * Updates only on a larger value. Feeding 50, 40 and then 70 leaves 50, 50 and 70, and writes
     * a debug message only for 50 and 70.
     */
    protected void setMaxStatRecordsInOneChunk(int value) {
        if (value > maxStatRecordsInOneChunk) {
            maxStatRecordsInOneChunk = value;
            debugMessage("New high water mark for stat records received in one chunk established: " + maxStatRecordsInOneChunk);
        }
    }

    @Override
    public String getProperties() throws NodeServiceException {
        MQNodeProperties nodeProperties = new MQNodeProperties(this);
        return nodeProperties.getProperties();
    }

    /**
     * Synchronized with signOff, unSubscribe and getHistory, so a connect never overlaps a receive
     * or a disconnect on the same client.
     */
    @Override
    public synchronized void signOn() throws NodeServiceException, FailedLoginException {
        try {
            setSlotSize(1);
            // Without a free server slot, sign-on fails with FailedLoginException. That exception
            // is not a NodeServiceException, so the handler below does not mark the node DOWN.
            if (!getServerSlot()) {
                throw new FailedLoginException(MessageUtil.formatMessage("CCNS007E", "1",
                    getNodeTypeString(), getNodeOSType(), ""));
            }
            metrics.startSignOn();
            MQNodeAttributes mqna = (MQNodeAttributes)na;
            try {
                this.mqServer.connect(getVisibilityClientProperties());
                EngineMessage em = new EngineMessage("CNMQ021I",
                    mqna.getJMSProvider(),
                    mqna.getHostName(),
                    mqna.getApiPort(),
                    mqna.getUserId(),
                    mqna.getJMSTopic(),
                    mqna.getJMSClient());
                setNodeMessage(em);
            } catch (Exception e) {
                // Concatenating with "" turns a null exception message into "null". For example, a
                // JMSException with message "X" and a linked exception "Y" produces "X,
                // LinkedException: Y".
                String msg = "" + e.getMessage();
                if (e instanceof JMSException) { // if the root cause is a LinkedException capture its detail...
                    JMSException je = (JMSException) e;
                    Exception le = je.getLinkedException();
                    if (le != null) {
                        msg += ", LinkedException: " + le.getMessage();
                    }
                }
                EngineMessage em = new EngineMessage("CNMQ022E",
                    mqna.getJMSProvider(),
                    mqna.getHostName(),
                    mqna.getApiPort(),
                    mqna.getUserId(),
                    mqna.getJMSTopic(),
                    msg);
                throw new NodeServiceException(em);
            }
        } catch (NodeServiceException ne) {
            // A node that was never contacted keeps that status, and any other node is marked
            // DOWN. In both cases the failure message is recorded and rethrown.
            if (!isNodeStatus(NodeStatus.NEVER_CONTACTED)) {
                setNodeStatus(NodeStatus.DOWN);
            }
            setNodeMessage(ne.getMsg());
            throw ne;
        } finally {
            metrics.endSignOn();
        }
    }
    /**
     * Keeps the raw heartbeat for getLastHeartbeatEvent. It raises a node status event only when
     * OS, version, name or the server-reported UTC offset changed.
     */
    public void handleHeartbeat(MQStatistic stat) {
        lastHeartbeatEvent = stat.getRawData();
        boolean changed = isBasicsChanged(stat);
        if (changed) {
            EngineMessage message = new EngineMessage("CCNS026I", getServiceId());
            generateNodeStatusEvent("CCNS026I", message, null);
        }    
    }
    private String lastHeartbeatEvent = null;
    public String getLastHeartbeatEvent() {
        return lastHeartbeatEvent;
    }
    
    /**
     * Updates the node's instance variables with the information in stat.
     * 
     * @param stat
     * @return true: if os, version, name or time zone have been changed
     */
    protected boolean isBasicsChanged(MQStatistic stat) {
        // The |= operator is used so that every setter runs on each heartbeat. With || the setters
        // after the first change would be skipped and their fields left stale.
        boolean changed = false;
        changed |= setNodeOSType(stat.getOSType());
        changed |= setNodeVersion(stat.getNodeVersion());
        changed |= setNodeName(stat.getNodeName());
        changed |= setServerReportedUtcDeltaSecs(stat.getUtcDeltaSecs());
        // The offset the server reports is always stored. The node's working offset follows it
        // only when the configuration does not ignore the server time zone, and a change to the
        // working offset alone does not count as a change.
        if (!na.isIgnoreServerProvidedTZ()) {
            setUtcDeltaSecs(stat.getUtcDeltaSecs());
        }
        // The service table is updated on every heartbeat, changed or not.
        NodeServiceTableAdapter.getInstance().setOSAndVersion(getName(), getNodeOSType(), getNodeVersion());
        return changed;
    }

    /**
     * Set the Utc Delta reported by the server.
     * This value is always set from what the agent server reports. 
     * 
     * @param offsetSeconds
     * @return true if the value changed, otherwise false.
     */
    private boolean setServerReportedUtcDeltaSecs(int offsetSeconds) {
        // Values are boxed so objectsMatch can compare them. Because the field starts at 0, a
        // first heartbeat reporting an offset of 0 counts as no change, while one reporting 3600
        // counts as a change.
        boolean match = NodeConfigUtils.objectsMatch(Integer.valueOf(serverReportedUtcDeltaSecs), Integer.valueOf(offsetSeconds));
        serverReportedUtcDeltaSecs = offsetSeconds;
        return !match;
    }

    private int serverReportedUtcDeltaSecs;
    @Override
    public int getServerReportedUtcDeltaSecs() {
        return serverReportedUtcDeltaSecs;
    }
    
    /**
     * On the first heartbeat the "Unknown" default is replaced, so a real OS type reports a
     * change.
     */
    private boolean setNodeOSType(String osType) {
        boolean match = NodeConfigUtils.objectsMatch(nodeOSType, osType);
        nodeOSType = osType;
        return !match;
    }
    
    private boolean setNodeVersion(String version) {
        boolean match = NodeConfigUtils.objectsMatch(nodeVersion, version);
        nodeVersion = version;
        return !match;
    }
    
    /**
     * @param name
     * @return true if the value changed, otherwise false.
     */
    public boolean setNodeName(String name) {
        // Public, unlike the other setters, but it follows the same rule: it stores the value and
        // returns true when it differs.
        boolean match = NodeConfigUtils.objectsMatch(nodeName, name);
        nodeName = name;
        return !match;
    }

    @Override
    public synchronized void signOff() {
        if (this.mqServer != null) {
            try {
                this.mqServer.disconnect();
            } catch (Exception e) {
                logger.warn("Exception occurred when disconnecting.  " + e.getMessage(), e);
            }
        }
    }

    @Override
    public synchronized void unSubscribe() {
        if (this.mqServer != null) {
            try {
                this.mqServer.unSubscribe();
            } catch (Exception e) {
                logger.warn("Exception occurred when unsubscribing.  " + e.getMessage(), e);
            }
        }
    }

    @Override
    public List getStats(String processName, String processNumber, int number) throws NodeServiceException {
        return null;
    }

    @Override
    public List getStats(String processName, String processNumber, String remoteNode, int number)
    throws NodeServiceException {
        return null;
    }

    @Override
    public Date getLastPollDateTime() {
        return lastPollDateTime;
    }

    @Override
    public String getHostName() {
        return na.getHostName();
    }

    @Override
    public String getPort() {
        return na.getApiPort();
    }

    @Override
    public String getUserId() {
        return na.getUserId();
    }

    @Override
    public char[] getPassword() {
        return na.getPassword();
    }

    @Override
    public String getSourcePort() {
        return na.getSourcePort();
    }

    @Override
    public String getNodeVersion() {
        return nodeVersion;
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    @Override
    public String getNodeOSType() {
        return nodeOSType;
    }

    /**
     * Set Paused
     * 
     * @param user
     *          whether the pause is request by an user, or as a part of the service shutdown.
     */
    @Override
    public void pause(Boolean user) {
        // The base pause runs first, then polling ends, which is the reverse of the order used in
        // resume.
        super.pause(user);
        pollingEnd();
    }
    
    /**
     * Resume the node from pause.
     * @param fromWherePaused
     *      whether the resume is requested by an user, or as a part of the service startup.
     *      <code>true</code> if the node is restoring from a previously paused state.
     */
    @Override
    public void resume(Boolean fromWherePaused) {
        // Unboxing a null argument throws NullPointerException. When the node is not restoring
        // from a previous pause, the subscription is dropped before the base resume runs and
        // polling restarts.
        if (!fromWherePaused) {
            unSubscribe();
        }
        super.resume(fromWherePaused);
        pollingStart();
    }

    /**
     * Returns null, without touching the client, when the agent is shutting down or a stop of the
     * tasks has been requested. Otherwise it returns up to limit messages from the client. start
     * is used only in the error message.
     */
    public synchronized List<String> getHistory(Date start, int limit) throws NodeServiceException {
        List<String> data = null;
        //  poll for more data unless the SCCAgentServer was the one that asked for a shutdown
        if ((SCCAgent.getInstance() != null) 
        && (SCCAgent.getInstance().isShuttingDown())) {
            return null;
        } else if (isStopTasksRequested()) {
            return null;
        }
        try {
            data = mqServer.receive(limit);
            return data;
        } catch (Exception e) {
            throw new NodeServiceException("Error initiating selectStatistics with start date of " + start, e);
        } 
    }
    
    @Override
    public ProcessQueueData getProcessQueueData() {
        return this.processQueueData;
    }
    
    @Override
    public String getJmsClient() {
        // These JMS getters cast na and so rely on parseConfigXML having produced
        // MQNodeAttributes.
        return ((MQNodeAttributes) na).getJMSClient();
    }

    @Override
    public String getJmsTopic() {
        return ((MQNodeAttributes) na).getJMSTopic();
    }

    @Override
    public String getJmsProvider() {
        return ((MQNodeAttributes) na).getJMSProvider();
    }

    @Override
    public String getJmsChannel() {
        return ((MQNodeAttributes) na).getJMSChannel();
    }

    @Override
    public String getJmsQueueManager() {
        return ((MQNodeAttributes) na).getJMSQueueManager();
    }
    
    @Override
    public String getJmsBus() {
        return ((MQNodeAttributes) na).getJMSBus();
    }

    @Override
    public String getJMSDurableMessageEngine() {
        return ((MQNodeAttributes) na).getJMSDurableMessageEngine();
    }

    @Override
    public ServerLicense refreshServerLicense() {
        return null;
    }

    @Override
    public abstract int getNodeType();

    /**
     * Acts only if an entry was actually removed. A completed process is logged to the database
     * first and broadcast only if that logging succeeds.
     */
    @Override
    public void clearProcessQueueData(String name, String id, String origNode, boolean completed) {
        ProcessInfo procInfo =
            (ProcessInfo)processQueueData.remove(name, id, origNode, NodeTypesCatalog.MQMFT_STR);

        if (procInfo != null) {
            EngineMessage message = new EngineMessage("CNMQ016I",
                name, 
                id, 
                getLoginID(), 
                Boolean.toString(completed));
            if (completed) {
                NodeNotification notification = 
                    new StatisticNotification(this, "4", name, id, "CNMQ016I", message.getMessage(), "0");
                notification.setOrigNode(origNode);
                notification.setLocalNode(procInfo.getLocalNode());
                notification.setRemoteNode(procInfo.getRemoteNode());
                notification.setSubmitterId(procInfo.getSubmitter());
                doEventPreProcessing(notification);
                
                if (logger.isDebug()) {
                    logger.debug("Attempting to log notification: " + notification);
                }
                
                // Broadcasting depends on the database write, so a failed write leaves listeners
                // unaware of the completion.
                if (logEventToDB(logger, notification)) {
                    logger.debug("  logged successfully so broadcasting it");
                    broadcast(notification);
                } else {
                    logger.debug("  log failed, so NOT broadcasting it");
                }
            }
            // no audit event when the login id is unknown
            if (!getLoginID().equals("Unknown")) {
                generateNodeCommandEvent(message, id, getLoginID(), name);
            }
        }
    }

    /**
     * The notification is wrapped in a ProcessInfoMQ and merged into the current queue data.
     */
    public void updateProcessQueueData(StatisticNotification event) {
        ProcessInfo procInfo = new ProcessInfoMQ(event);
        processQueueData.merge(procInfo);
    }

    @Override
    protected void doHandleNotification(Notification event) {
        // Notifications replayed from the database are dropped before the base handler sees them,
        // so they never change state.
        if (event instanceof SCCNotification && ((SCCNotification) event).isFromDB()) {
            return;
        }
        
        super.doHandleNotification(event);

        if (event instanceof StatisticNotification) {
            StatisticNotification notif = (StatisticNotification) event;
            int eventType = notif.getEventType();
            // Only event types 1 to 4 are handled.
            if (eventType != 3 && eventType != 2 && eventType != 1 && eventType != 4) {
                return;
            }
            
            // The id is used only to check whether the process has completed for event types 1 to
            // 3. Type 4 removes the entry regardless.
            String id = getProcessId(notif.getProcessName(), notif.getProcessId(), notif.getOrigNode(), notif, NodeTypesCatalog.MQMFT_STR);
            ProcessInfoMQ procInfo = null;
            switch (eventType) {
                case 1: {
                    procInfo = new ProcessInfoMQ(notif);
                    if (!isProcessCompleted(id)) {    // Ignore an event for a completed process.
                        processQueueData.update(procInfo);
                    }
                    break;
                }
                case 2: 
                case 3: {
                    procInfo = new ProcessInfoMQ(notif);
                    if (!isProcessCompleted(id)) {    // Ignore an event for a completed process.
                        processQueueData.update(procInfo);
                    }
                    break;
                }    
                case 4: { // 4=delete.
                    procInfo = new ProcessInfoMQ(notif);
                    processQueueData.remove(procInfo);
                    break;
                }
            }
        }
        
        if (event instanceof StatusNotification) {
            StatusNotification notif = (StatusNotification) event;
            // CCTR034E resets the process queue data.
            final String CCTR034E = "CCTR034E";
            if (CCTR034E.equals(notif.getMessageId())) {
                // The new instance is built with the same arguments as in startService, which
                // discards all entries tracked so far.
                this.processQueueData =
                    new ProcessQueueData(this.getNodeId(), getNodeType(), getMaxProcessQueueEventSize(), logger);
            }
        }
    }
    
    /**
     * Time in epoch milliseconds of the last message. It is 0 until the first one arrives.
     */
    private long lastMessageArrival = 0;
    
    /**
     * Any arriving message brings the node back to READY, including from DOWN.
     */
    public void setMessageArrived() {
        lastMessageArrival = System.currentTimeMillis();
        if (!isNodeStatus(NodeStatus.READY)) {
            setNodeStatus(NodeStatus.READY);
        }
    }
    
    public long getLastMessageArrival() {
        return this.lastMessageArrival;
    }
    
    public String getMqNodeType() {
        return na.getMqNodeType();
    }

    private final static EngineMessage NO_MESSAGE_FROM_SERVER = new EngineMessage("CNMQ028E");
    
    /**
     * Checks only a READY node. For example, with a heartbeat expiry of 90 seconds the timeout is
     * 90000 ms, so a node whose last message arrived 100000 ms ago is marked DOWN with the
     * no-message error.
     */
    public void validateHeartbeatDelivered() {
        if (getNodeStatus() == NodeStatus.READY) {
            long currentTime = System.currentTimeMillis();
            long messageArrivalDelta = currentTime - getLastMessageArrival();
            long timeout = ((MQNodeAttributes)na).getHeartbeatExpiredSec() * 1000;
            if (messageArrivalDelta > timeout) {
                setNodeStatus(NodeStatus.DOWN);
                setNodeMessage(NO_MESSAGE_FROM_SERVER);
                logger.info(NO_MESSAGE_FROM_SERVER);
            } 
        }
    }

    @Override
    public boolean isDontPopulateStatsTable() {
        return true;
    }
    
    @Override
    public MQMFTAgent removeMQMFTAgent(String agentName) {
        return null;
    }
    
    @Override
    public Map getServerStatusDetails() {
        Map details = super.getServerStatusDetails();
        if (isStarted()) 
        {
            details.put("systemOSAndVersion", getNodeOSType() + " " + getNodeVersion());
            details.put("systemVersion", getNodeVersion());
            details.put("notManaged", !isManaged() + "");
            details.put("managed", isManaged() + "");
            details.put("monitored", isMonitored() + "");
            details.put("securePlusVersionText", na.getSecurePlusVersionText());
        }
        return details;
    }
    
    @Override
    public Map getListMQMFTAgentsStatusMap() {
        return null;
    }
    
    @Override
    public MQMFTAgent getMQMFTAgent(String agentName) {
        return null;
    }
}
