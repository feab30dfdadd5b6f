package com.obbenor.scc.agent.services.node.discovery;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.DiscoveryNode;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.agent.services.node.cd.os400.NodeConnection400;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;

/**
 * DiscoveryService provides a way to discover the topology of nodes within a network of Sterling Commerce Servers.
 * The discovery service explores the netmap information made available by the nodes the service knows about
 * and begins a traversal of all reachable nodes.
 */
public class DiscoveryService extends AbstractServiceImpl implements DiscoveryServiceMBean, ConfigurationChangedListener {

    private String serviceId = null;
    private String serviceType = null;
    private int connectionTimeout = 30;
    private int statRecordLimit = 5000;
    private int simultaneousExplorers = 1;

    /**
     * These counters start at -777 and the getters return that value until a setter runs.
     * DiscoveryListener adds 1 to whatever value is present, so an increment before any setter
     * runs produces -776.
     */
    private int numberOfNodesToTest = -777;
    private int numberOfNodesTested = -777;
    private int numberOfNodesToExplore = -777;
    private int numberOfNodesExplored = -777;

    private NotificationBroadcaster eventBroadCaster = new EventBroadcaster();
    private NotificationListener discoveryListener = new DiscoveryListener(this);

    NodeRepository nodeRepository;

    public static final Logger logger = Logger.Factory.getLogger("DiscoveryService");

    private volatile boolean stopDiscovery = false;

    private Discovery discovery = null;

    protected static final String DISCOVERY_NODE_EVENT_TYPE = "discoveryNodeEventType";
    protected static final String DISCOVERY_NODE_MESSAGE_ID = "discoveryNodeMessageId";
    protected static final String DISCOVERY_NODE_SHORT_TEXT = "discoveryShortText";
    protected static final String DISCOVERY_NODE_ID = "discoveryNodeId";

    /**
     * Returns a summary report of the connections based on the current list of explorer nodes and existing
     * records in the discovered nodes table.
     *
     * @param ids - ArrayList of explorer node ids to be included in the report
     * @return a String containing the summary report
     *
     * @throws DiscoveryServiceException if an error occurs during the request.
     */
    @Override
    public String getConnectionsSummaryReport(ArrayList ids) throws DiscoveryServiceException {
        // The summary report accepts ids of any node type. The other reports accept only explorer
        // ids.
        String reportData = nodeRepository.getConnectionsSummaryReport(getValidIds(ids,false));
        return reportData;
    }

    @Override
    public String getInactiveNetmapEntriesReport(ArrayList explorerIds, Date activeSince) throws DiscoveryServiceException {
        String reportData = nodeRepository.getInactiveNetmapEntriesReport(getValidIds(explorerIds,true),activeSince);
        return reportData;
    }

    @Override
    public String getMissingNetmapEntriesReport(ArrayList explorerIds) throws DiscoveryServiceException {
        String reportData = nodeRepository.getMissingNetmapEntriesReport(getValidIds(explorerIds,true));
        return reportData;
    }

    @Override
    public String getNetworkTopologyDetailedReport(ArrayList explorerIds) throws DiscoveryServiceException {
        String reportData = nodeRepository.getNetworkTopologyDetailedReport(getValidIds(explorerIds, true));
        return reportData;
    }

    /**
     * Returns an ArrayList of Long values of the passed in ArrayList of input ids who can
     * be valied by making sure a node can be retrieved by the value.
     * The parameter explorerOnly determines if there is a check done to make sure the Node
     * is an explorer node.
     *
     * @param ids - ArrayList of Long value ids to test
     * @param explorerOnly - if true then tests to make sure retrieved node is an explorerNode
     * @return the list of valid ids
     * @throws DiscoveryServiceException if none of the ids passed in are valid
     */
    private ArrayList getValidIds(ArrayList ids, boolean explorerOnly) throws DiscoveryServiceException {
        ArrayList returnIds = new ArrayList();
        Iterator itor = ids.iterator();
        while (itor.hasNext()) {
            Long id = (Long)itor.next();
            // getExistingNodeInternal throws when an id is unknown or a stop is requested, so one
            // such id fails the whole call. A non-explorer node is only skipped. Each element must
            // be a Long. Example: ids [1, 2] with explorerOnly true, where 2 is a discovered node,
            // returns [1].
            Node node = getExistingNodeInternal(id);
            if (explorerOnly) {
                try {
                    isExplorerNode(node);
                    returnIds.add(id);
                }
                catch (DiscoveryServiceException e) {
                    logger.debug(e);
                }
            }
            else {
                returnIds.add(id);
            }
        }
        // An empty input list, or one where every id is filtered out, gives CDIS032E rather than
        // an empty list.
        if (returnIds.size() == 0) {
            throw new DiscoveryServiceException(new EngineMessage("CDIS032E"));
        }
        return returnIds;
    }

    private void outputIds(ArrayList ids) {
        Iterator itor = ids.iterator();
        while (itor.hasNext()) {
            System.out.println("id=" + itor.next());
        }
    }
    /**
     * Returns the node with the passed in id, logging a warning if the stop flag is set
     * or if the node isn't found.
     *
     * @param id - the id of the node to find
     * @return the Node specified by the id; null if no record found
     *
     * @throws DiscoveryServiceException if the repository lookup fails
     */
    @Override
    public Node getExistingNode(Long id) throws DiscoveryServiceException {
        // Unlike getExistingNodeInternal, this only logs a warning for a stop request or a missing
        // record. It still performs the lookup and may return null.
        if (isStopDiscoveryRequested()) {
            EngineMessage em = new EngineMessage("CDIS034E",id.toString());
            logger.warn(em);
        }
        Node node = nodeRepository.getById(id);
        if (node == null) {
            EngineMessage em = new EngineMessage("CDIS011E",id.toString());
            logger.warn(em);
        }
        return node;
    }

    /**
     * Returns the node with the passed in id, but throwing an exception if the node isn't found.
     * Does not output logging for exception.
     *
     * @param id - the id of the node to find
     * @return the Node with the specified by the id.
     *
     * @throws DiscoveryServiceException if stopDiscoveryFlag set or if no record found
     */
    public Node getExistingNodeInternal(Long id) throws DiscoveryServiceException {
        if (isStopDiscoveryRequested()) {
            EngineMessage em = new EngineMessage("CDIS034E",id.toString());
            throw new DiscoveryServiceException(em);
        }
        Node node = nodeRepository.getById(id);
        if (node == null) {
            EngineMessage em = new EngineMessage("CDIS011E",id.toString());
            throw new DiscoveryServiceException(em);
        }
        return node;
    }

    /**
     * List all nodes that the discovery service knows about in the repository
     *
     * @return - an array of the nodes currently in the repository
     */
    @Override
    public Node[] getList() throws DiscoveryServiceException {
        return nodeRepository.getAll();
    }

    /**
     * List all explorer nodes that the discovery service knows about
     *
     * @return - an array of the explorer nodes currently in the repository
     */
    @Override
    public Node[] getExplorerList() throws DiscoveryServiceException {
        return nodeRepository.getByType("E");
    }

    /**
     * List all discovered nodes that the discovery service knows about
     *
     * @return - an array of the discovered nodes currently in the repository
     */
    @Override
    public Node[] getDiscoveredList() throws DiscoveryServiceException {
        return nodeRepository.getByType("D");
    }

    @Override
    public PairConnection[] getPairConnections() throws DiscoveryServiceException {
        return nodeRepository.getPairConnections();
    }

    /**
     *
     * @param node - the node to add
     * @return the result node added
     * @throws DiscoveryServiceException if error occurs
     */
    @Override
    public Node addToExplorerList(Node node) throws DiscoveryServiceException {

        logger.debug("============================================================================================================");
        logger.debug("DiscoveryService.addtoExplorerList() attempting to add the following node to the explorer list: " + node);
        // The type is checked before initializeNodeValues, and the duplicate check runs after it,
        // so the check sees the initialized values.
        isExplorerNode(node);
        node.initializeNodeValues();
        logger.debug("addtoExplorerList sees Node is an explorer node so node values initialized as follows: " + node);
        isOkToAddToList(node);
        logger.debug("addtoExplorerList did add the node to the list: " + node);
        node = addNode(node);
        // The CDIS014E event and the cluster event are sent before the validity check below. A
        // node that fails that check has therefore already been stored and announced.
        logger.debug("Node successfully added to repository, so broadcasting CDIS014E event for node: " + node);
        EngineMessage engineMessage = new EngineMessage("CDIS014E", node.getServiceId());
        broadcast(12, engineMessage, node.getId());
        sendClusterEvent(12, "CDIS014E", node.getServiceId(), node.getId());

        if (!node.isValid()) {
            logger.debug("Node returned by addNode() deemed to be invalid, so throwing exception.  Node: " + node);
            throw new DiscoveryServiceException("UhOh, node added was okay but node being returned isn't! - " + node);
        }

        return node;
    }

    @Override
    public Node testConnection(Node node) {
        logger.debug("DiscoveryService.testConnection() invoked for node: " + node);
        // Clears license, operating system, message and return code, so that values left from an
        // earlier test do not survive a failed one.
        initializeNode(node);

        NodeAttributes na = getNodeAttributes(node);
        na.setConnectionTimeout(connectionTimeout);
        NodeConnection nc = getNodeConnection(na);
        try {
            logger.debug("testConnection about to invoke NodeConnection.signOn(false)");
            nc.signOn(false);
            if (node.getNodeDiscovery()) {
                logger.debug("testConnection invoking setBasicNodeInformation()");
                NodeInfo.getInstance(nc).setBasicNodeInformation(nc, node, logger);
            }
            logger.debug("After testConnection invoked signOn, node: " + node);
        }
        catch (DiscoveryServiceException ex) {
            logger.debug("DiscoveryException occurred in testConnection.  Throwing CDIS033E exception: " + ex.getMessage());
            // Failures do not propagate. They are recorded on the node as return code 8 with a
            // message, and callers such as setEnabled check getReturnCode.
            setNodeMessageAndReturnCode(node, 8, new EngineMessage("CDIS033E", ex.getMessage()));
        }
        catch (FailedLoginException ex) {
            logger.debug("FailedLoginException occurred in testConnection.  Throwing CDIS023E exception: " + ex.getMessage());
            setNodeMessageAndReturnCode(node, 8, new EngineMessage("CDIS023E", ex.getMessage()));
        }
        catch (NodeServiceException ex) {
            logger.debug("NodeServiceException occurred in testConnection.  Throwing CDIS033E exception: " + ex.getMessage());
            setNodeMessageAndReturnCode(node, 8, new EngineMessage("CDIS033E", ex.getMessage()));
        }
        catch (InterruptedException e) {
            logger.debug("InterruptedException occurred in testConnection.  Throwing CDIS033E exception: " + e.getMessage());
            setNodeMessageAndReturnCode(node, 8, new EngineMessage("CDIS033E", e.getMessage()));
        }
        finally {
            // Runs after a successful sign-on, after any of the four caught failures, and after
            // any unchecked exception.
            nc.signoff();
        }
        return node;
    }

    protected static NodeConnection getNodeConnection(NodeAttributes na) {
        // The OS/400 flag from the node's attributes selects the NodeConnection subclass.
        return na.isAnOS400() ? new NodeConnection400(na) : new NodeConnection(na);
    }

    private void initializeNode(Node node) {
        node.setServerLicense(null);
        node.setServerLicenseExpirationDate(null);
        node.setOperatingSystem(null);
        setNodeMessageAndReturnCode(node, 0, null);
        logger.debug("DiscoveryService.initializeNode() invoked.  After initialization, node: " + node);
    }
    private void setNodeMessageAndReturnCode(Node node, int returnCode, EngineMessage msg) {
        node.setMessage(msg);
        node.setReturnCode(returnCode);
    }

    @Override
    public Node updateList(Long id, Node node) throws DiscoveryServiceException {
        Node existingNode = getExistingNodeInternal(id);
        node.setId(id);
        // A change to port, protocol, source port, host, user or password reinitializes the node's
        // values. Other fields can change without a reset.
        if (!isConnectionInformationSame(node,existingNode)) {
            node.initializeNodeValues();
        }
        isOkToAddToList(node);
        node = nodeRepository.updateList(id, node);
        EngineMessage engineMessage = new EngineMessage("CDIS015E", node.getServiceId());
        broadcast(12, engineMessage, id);
        sendClusterEvent(12, "CDIS015E", node.getServiceId(), id);
        return node;
    }

    @Override
    public Node updateList(Node node) throws DiscoveryServiceException {
        return updateList(node.getId(), node);
    }

    @Override
    public void deleteFromExplorerList(Long id) throws DiscoveryServiceException {
        Node node = getExistingNodeInternal(id);
        isExplorerNode(node);
        // Pair connections are removed first so that cleanup can delete discovered nodes left
        // without partners. The explorer row is deleted last.
        nodeRepository.deletePairConnections(id);
        nodeRepository.cleanup(); // delete any orphans (discovered nodes that now no longer have partners)
        // deleting the pair connections will leave the non explorer node orphaned
        nodeRepository.deleteFromList(id);
        EngineMessage engineMessage = new EngineMessage("CDIS016E", node.getServiceId());
        broadcast(12, engineMessage, id);
        sendClusterEvent(12, "CDIS016E", node.getServiceId(), id);
    }

    @Override
    public void deleteFromDiscoveredList(Long id) throws DiscoveryServiceException {
        Node node = getExistingNodeInternal(id);
        isDiscoveredNode(node);
        nodeRepository.deletePairConnections(id);
        nodeRepository.deleteFromList(id);
        EngineMessage engineMessage = new EngineMessage("CDIS017E", node.getServiceId());
        broadcast(12, engineMessage, id);
        sendClusterEvent(12, "CDIS017E", node.getServiceId(), id);
    }

    @Override
    public Node setEnabled(Long id, boolean enabled) throws DiscoveryServiceException {
        logger.debug("============================================================================================================");
        logger.debug("DiscoveryService.setEnabled() invoked for id: " + id + " with enabled value of: " + enabled);
        Node node = getExistingNodeInternal(id);
        logger.debug("setEnabled invoked getExistingNode() and retrieved node: " + node);
        isExplorerNode(node);
        if (enabled) {
            // Enabling requires a successful connection test. On failure the node is saved with
            // its error message and its earlier enabled value, and that message is then thrown.
            node = testConnection(node);
            if (node.getReturnCode() != 0) {
                logger.debug("setEnabled got a non-zero return code back after invoking testConnection.  Node repository list being updated accordingly");
                nodeRepository.updateList(node.getId(), node);
                throw new DiscoveryServiceException(node.getMessage());
            }
        } else {
            logger.debug("setEnabled called with enabled=false, so not testing connection to input node: " + node);
        }

        // The disable path does not test the connection; it only sets the flag, validates and
        // saves.
        node.setEnabled(enabled);
        isValidNode(node);
        node = nodeRepository.setEnable(node, enabled);
        EngineMessage engineMessage = new EngineMessage("CDIS019E", node.getServiceId());
        broadcast(12, engineMessage, node.getId());
        sendClusterEvent(12, "CDIS019E", node.getServiceId(), node.getId());
        logger.debug("DiscoveryService.setEnabled() returning node: " + node);
        return node;
    }

    @Override
    public void setIgnored(Long id, boolean ignored) throws DiscoveryServiceException {
        Node node = getExistingNodeInternal(id);
        isDiscoveredNode(node);
        node.setIgnored(ignored);
        nodeRepository.updateList(id, node);
        EngineMessage engineMessage = new EngineMessage("CDIS020E", node.getServiceId());
        broadcast(12, engineMessage, id);
        sendClusterEvent(12, "CDIS020E", node.getServiceId(), id);

    }

    /**
     * There can only be one Discovery Process occurring at a time
     *
     * @param startTime - time after which to start Discovery process.
     * @param stopTime - time before which to end Discovery process.
     * @throws DiscoveryServiceException if a discovery is already in progress
     */
    @Override
    public void initiateDiscovery(Date startTime, Date stopTime) throws DiscoveryServiceException {
        // do a check if the discovery thread is alive.  If it is alive, throw an error saying only
        // one Discovery Process is supported at a time
        if (isDiscoveryInProgress()) {
            logger.warn("DiscoveryService initiateDiscovery initiated but discovery in progress already");
            throw new DiscoveryServiceException(new EngineMessage("CDIS008E"));
        }

        // The flag must be false before the new thread starts, or the thread would see a stop
        // request and end at once.
        stopDiscovery = false;
        discovery = new Discovery(this, startTime, stopTime, logger);
        discovery.setPriority(Thread.NORM_PRIORITY);
        discovery.setName(getServiceId());

        logger.info("DiscoveryService Initiating discovery");
        discovery.start();
    }

    @Override
    public void cancelDiscovery() {
        if (isDiscoveryInProgress()) {
            // set the discovery process to stop.
            try {
                // The flag is volatile and is set before the join, so the running Discovery thread
                // can see it and end on its own; only if it is still alive after the wait is it
                // stopped by force.
                stopDiscovery = true; // set discovery to stop
                // if Discovery is stuck on a connection then do not wait too long
                discovery.join(connectionTimeout*1000);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            if (isDiscoveryInProgress()) {
                discovery.stop(); // forceably stop
                EngineMessage msg = new EngineMessage("CDIS028E");
                broadcast(5, msg, null);
                sendClusterEvent(5, "CDIS028E", null, null);
            }
            // Clearing the reference, removing orphaned discovered nodes and resetting the stop
            // flag happen whether the thread ended on its own or was forced to stop. This leaves
            // the service ready for a new initiateDiscovery.
            discovery = null;
            deleteOrphanedDiscoveredNodes();
            stopDiscovery = false; // reset discovery stop flag
        }
    }

    @Override
    public boolean isDiscoveryInProgress() {
        return discovery != null && discovery.isAlive();
    }

    /**
     * Return list of PairConnections for the node.
     * <p/>
     * The node must be of type Explorer node otherwise the exception CDIS012E is thrown
     *
     * @param id - the id of the node to obtain the partner list for
     * @return list of connections for the node
     * @throws DiscoveryServiceException
     */
    @Override
    public PairConnection[] getNetworkTopology(Long id) throws DiscoveryServiceException {
        Node node = getExistingNodeInternal(id);
        isExplorerNode(node);
        return nodeRepository.getTopology(id);
    }

    /**
     * Return array of nodes who are partners of the node.
     *
     * @param id - the id of the node to obtain partner list for
     * @return the partner list for the node
     * @throws DiscoveryServiceException
     */
    @Override
    public Node[] getPartners(Long id) throws DiscoveryServiceException {
        return nodeRepository.getPartners(id);
    }

    @Override
    public String getName() {
        return getServiceId();
    }

    @Override
    public String getServiceId() {
        // Falls back to "DiscoveryService" until configuration has set serviceId. getName returns
        // the same value, which also becomes the name of the discovery thread.
        return serviceId == null ? "DiscoveryService" : serviceId;
    }

    @Override
    public int getStatRecordLimit() {
        return statRecordLimit;
    }

    @Override
    public void setStatRecordLimit(int limit) {
        statRecordLimit = limit;
    }

    @Override
    public int getSimultaneousExplorers() {
        return simultaneousExplorers;
    }

    @Override
    public void setSimultaneousExplorers(int count) {
        this.simultaneousExplorers = count;
    }

    @Override
    public int getNumberOfNodesToTest() {
        return numberOfNodesToTest;
    }

    @Override
    public int getNumberOfNodesTested() {
        return numberOfNodesTested;
    }

    @Override
    public int getNumberOfNodesToExplore() {
        return numberOfNodesToExplore;
    }

    @Override
    public int getNumberOfNodesExplored() {
        return numberOfNodesExplored;
    }

    @Override
    public Date getLastDiscoveryAttempt() throws DiscoveryServiceException {
        return nodeRepository.getLastDiscoveryAttempt();
    }

    protected void setNumberOfNodesToTest(int count) {
        numberOfNodesToTest = count;
    }

    protected void setNumberOfNodesTested(int count) {
        numberOfNodesTested = count;
    }

    protected void setNumberOfNodesToExplore(int count) {
        numberOfNodesToExplore = count;
    }

    protected void setNumberOfNodesExplored(int count) {
        numberOfNodesExplored = count;
    }

    protected void deleteOrphanedDiscoveredNodes() {
        try {
            nodeRepository.cleanup();
        }
        catch (DiscoveryServiceException ex) {
            logger.error("Error doing repository cleanup", ex);
        }
    }

    protected Node[] getEnabledExplorerNodes() throws DiscoveryServiceException {
        return nodeRepository.getByType("E", true);
    }

    protected void deleteExplorerPairConnections(Node node) throws DiscoveryServiceException {
        nodeRepository.deleteExplorerPairConnections(node.getId());
    }

    protected void addPairConnection(PairConnection pc) throws DiscoveryServiceException {
        nodeRepository.addPairConnection(pc);
    }

    /**
     * Helper method to returns a node who matches the input dtf
     *
     * @param address - the hostname/address to search for a match on.
     * @param port - the port to search for a match on.
     * @return the node found; null if no match found
     */
    protected Node getNodeByDtf(String address, String port) throws DiscoveryServiceException {
        Node[] nodes = nodeRepository.getByDtf(address, port);
        // More than one node sharing a DTF address and port is treated as a broken repository and
        // raised as an unchecked exception. No match returns null.
        if (nodes.length > 1) {
            logger.error("Found more than one node with same dtf address and port value");
            logger.error("List of nodes found with same dtf address and port values:");
            for (int i = 0; i < nodes.length; i++) {
                logger.error("node[" + i + "]=" + nodes[i]);
            }
            throw new RuntimeException("DiscoveryService found more than one node with same dtf address and port value");
        }
        return nodes.length == 0 ? null : nodes[0];
    }

    /**
     * Helper method to return a set of matching node who match the input node name
     *
     * @param name - the name to search for a match on.
     * @return the nodes found by the repository
     */
    protected Node[] getNodeByNodeName(String name) throws DiscoveryServiceException {
        return nodeRepository.getByName(name);
    }

    protected Node addNode(Node node) throws DiscoveryServiceException {
        return nodeRepository.addToList(node);
    }

    protected Node addNetmapNode(Node node) throws DiscoveryServiceException {
        return nodeRepository.addNetmapNode(node);
    }

    protected Node addStatisticsNode(Node node) throws DiscoveryServiceException {
        return nodeRepository.addStatisticsNode(node);
    }

    protected static NodeAttributes getNodeAttributes(Node node) {
        NodeAttributes na = new NodeAttributes();
        na.setHostName(node.getHostName());
        na.setApiPort(node.getApiPort());
        na.setUserId(node.getUserId());
        char[] pw = node.getPassword();
        // A password that isPasswordNull reports as null is replaced by an empty array, so
        // NodeAttributes always receives an array.
        if (NodeAttributes.isPasswordNull(pw)) {
            na.setPassword(new char[0]);
        }
        else {
            na.setPassword(node.getPassword());
        }
        na.setProtocol(node.getProtocol());
        na.setSourcePort(node.getSourcePort());
        na.setAnOS400(node.isAnOS400());
        na.setDbLibrary(node.getDbLibrary());

        na.setServiceId(node.getServiceId());
        return na;
    }

    protected boolean isStopDiscoveryRequested() {
        return stopDiscovery;
    }

    @Override
    protected void startService(String xml) throws Exception {
        super.startService(xml);
        // Any Throwable during setup, including Errors, triggers destroyService and is then
        // rethrown as CDIS005E with the original as cause. The repository is created before the
        // listeners are registered and before the service is published to SCCAgentContext.
        try {
            // process the configuration xml
            parseConfigXML(xml);
            // instantiate a repository element that the discovery service will use
            // as a backend to store the information it uses.
            startNodeRepository();
            EngineClusterEventMonitor.getInstance().addListener(this);
            setupListenerSupport();
            SCCAgentContext.setDiscoveryService(this);
        }
        catch (Throwable e) {
            destroyService();
            throw new DiscoveryServiceException(new EngineMessage("CDIS005E"), e);
        }
    }

    @Override
    protected void stopService() {
        // Discovery is cancelled before the repository reference is cleared, because
        // cancelDiscovery runs repository cleanup.
        cancelDiscovery();
        stopNodeRepository();
        teardownListenerSupport();
        super.stopService();
    }

    @Override
    protected void destroyService() {
        // destroyService calls stopService itself, so a destroy also performs every stop step.
        stopService();
        try {
            this.getServer().unregisterMBean(jmxObjectName);
        }
        catch (Exception e) {
            logger.error(e);
        }
        super.destroyService();
    }

    protected void clearOutNodeRepository() throws DiscoveryServiceException {
        nodeRepository.clearEverythingOut();
    }

    protected NodeRepository getNodeRepository() {
        return nodeRepository;
    }

    /**
     * Every notification is tagged with object type "Node", node id "CCEngineService" and node
     * type "0". The object id is set only when an id is given.
     */
    protected void broadcast(int eventType, Message message, Long id) {
        SCCNotification notif = new SCCNotification(this);
        notif.setDateTime();
        notif.setEventType( Integer.toString(eventType) );
        notif.setObjectType( "Node" );
        if (id != null) {
            notif.setObjectId(id.toString());
        }
        notif.setNodeId("CCEngineService");
        notif.setNodeType("0");
        notif.setMsgId( message.getKey());
        notif.setShortText(message.getMessage());
        eventBroadCaster.sendNotification(notif);
    }

    protected void sendClusterEvent(int eventType, String messageId, String shortText, Long id) {
        // A cluster event is sent only when no cluster event is being handled on this thread. This
        // stops an update that arrived from the cluster from being sent back to it.
        ClusterEvent clusterEvent = ClusterEvent.currentEvent();
        if (clusterEvent == null) {
            Map<String, String> data = new HashMap<String, String>();
            data.put(DISCOVERY_NODE_EVENT_TYPE, Integer.toString(eventType));
            data.put(DISCOVERY_NODE_MESSAGE_ID, messageId);
            data.put(DISCOVERY_NODE_SHORT_TEXT, shortText);
            if (id != null) {
                data.put(DISCOVERY_NODE_ID, Long.toString(id));
            }
            DiscoveryNode discoverynode = new DiscoveryNode();
            // Every setUp is paired with a tearDown in the finally block, so tearDown runs even
            // when notifyUpdated throws.
            Tenx.setUp();
            try {
                Cluster.notifyUpdated(discoverynode, data);
            }
            finally {
                Tenx.tearDown();
            }
        }
    }

    /**
     * Rebuilds the same notification as broadcast, using the string values carried in a cluster
     * event. Local listeners, including DiscoveryListener, see both kinds alike.
     */
    protected void broadcastFromClusterEvent(String eventTypeStr, String messageId, String shortText, String idStr) {
        SCCNotification notif = new SCCNotification(this);
        notif.setDateTime();
        notif.setEventType(eventTypeStr);
        notif.setObjectType( "Node" );
        if (idStr != null) {
            notif.setObjectId(idStr);
        }
        notif.setNodeId("CCEngineService");
        notif.setNodeType("0");
        notif.setMsgId(messageId);
        notif.setShortText(shortText);
        eventBroadCaster.sendNotification(notif);
    }

    protected NotificationListener getListener() {
        return SCCAgentContext.getRuleService();
    }

    /**
     * Overridable so another NodeRepository implementation can be supplied. startNodeRepository
     * wraps any failure from it in a DiscoveryServiceException.
     */
    protected NodeRepository getRepository() throws DiscoveryServiceException {
        return new DBNodeRepository(this);
    }

    private void setupListenerSupport() {
        eventBroadCaster.addNotificationListener(getListener(), null, null);
        eventBroadCaster.addNotificationListener(discoveryListener, null, null);
    }

    private void teardownListenerSupport() {
        try {
            // Each listener is removed separately, so a missing first listener does not skip the
            // removal of discoveryListener.
            eventBroadCaster.removeNotificationListener(getListener());
        }
        catch (ListenerNotFoundException e) {
            logger.debug(e);
        }
        try {
            eventBroadCaster.removeNotificationListener(discoveryListener);
        }
        catch (ListenerNotFoundException e) {
            logger.debug(e);
        }
    }

    /**
     * An absent key returns defaultValue, or raises CDIS001E when defaultValue is null. A present
     * but blank value always raises CDIS003E, even when a default exists.
     */
    private String getStringValue(CachedXPathHelper xpathHelper, String xml, String key, String defaultValue) throws DiscoveryServiceException {
        String string = xpathHelper.getStringVal(key);
        if (string == null) {
            if (defaultValue == null) {
                throw new DiscoveryServiceException(new EngineMessage("CDIS001E", key, xml));
            } else {
                return defaultValue;
            }
        }
        if (0 == string.trim().length()) {
            throw new DiscoveryServiceException(new EngineMessage("CDIS003E", key, xml));
        }
        return string;
    }

    private void parseConfigXML(String xml) throws DiscoveryServiceException, SCCException {
        Document configuration = null;
        try {
            configuration = XMLUtil.getDocument(xml);
        }
        catch (ComponentException ex) {
            throw new SCCException(ex);
        }
        if (null == configuration) {
            throw new DiscoveryServiceException(new EngineMessage("CDIS002E", xml));
        }
        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        // serviceId and serviceType are required; absent or blank values fail startup.
        serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
        serviceType = getStringValue(xpathHelper, xml, "/service/serviceType", null);

        // optional settings; defaults are kept when absent
        String s = xpathHelper.getStringVal("/service/connectionTimeout");
        if (s != null) {
            if (0 == s.trim().length()) {
                throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/connectionTimeout", xml));
            }
            try {
                connectionTimeout = Integer.parseInt(s);
            }
            catch (NumberFormatException e) {
                throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/connectionTimeout", xml), e);
            }
        }
        s = xpathHelper.getStringVal("/service/statRecordLimit");
        if (s != null) {
            if (0 == s.trim().length()) {
                throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/statRecordLimit", xml));
            }
            try {
                statRecordLimit = Integer.parseInt(s);
            }
            catch (NumberFormatException e) {
                throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/statRecordLimit", xml), e);
            }
        }
        s = xpathHelper.getStringVal("/service/simultaneousExplorers");
        if (s != null) {
            if (0 == s.trim().length()) {
                throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/simultaneousExplorers", xml));
            }
            try {
                simultaneousExplorers = Integer.parseInt(s);
            }
            catch (NumberFormatException e) {
                throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/simultaneousExplorers", xml), e);
            }
        }
    }

    private void startNodeRepository() throws DiscoveryServiceException {
        try {
            nodeRepository = getRepository();
        }
        catch (Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }
    /**
     * After stop, repository-backed methods have no repository until startService runs again.
     */
    private void stopNodeRepository() {
        nodeRepository = null;
    }

    private boolean isConnectionInformationSame(Node node, Node existingNode) {
        return Util.areSame(existingNode.getApiPort(),node.getApiPort()) &&
            Util.areSame(existingNode.getProtocol(),node.getProtocol()) &&
            Util.areSame(existingNode.getSourcePort(),node.getSourcePort()) &&
            Util.areSame(existingNode.getHostName(),node.getHostName()) &&
            Util.areSame(existingNode.getUserId(),node.getUserId()) &&
            Util.areSame(existingNode.getPassword(),node.getPassword());
    }

    /**
     * Type "E" marks an explorer node; any other type raises CDIS012E.
     */
    private void isExplorerNode(Node node) throws DiscoveryServiceException {
        if (! Util.areSame(node.getType(), "E")) {
            logger.debug("isExplorerNode() throwing CDIS012E exception because it was determined this node is not an explorer node: " + node);
            throw new DiscoveryServiceException(new EngineMessage("CDIS012E", node.getType()));
        }
    }

    /**
     * Type "D" marks a discovered node; any other type raises CDIS018E.
     */
    private void isDiscoveredNode(Node node) throws DiscoveryServiceException {
        if (!Util.areSame(node.getType(), "D")) {
            logger.debug("isDiscoveredNode() throwing CDIS018E exception because it was determined this node was not discovered.  Node: " + node);
            throw new DiscoveryServiceException(new EngineMessage("CDIS018E", node.getServiceId(), node.getType()));
        }
    }

    private void isValidNode(Node node) throws DiscoveryServiceException {
        if (!node.isValid()) {
            logger.debug("isValidNode() throwing CDIS009E exception because it was determined this node was not valid.  Node: " + node);
            throw new DiscoveryServiceException(new EngineMessage("CDIS009E", node.toString()));
        }
    }

    /**
     * Either returns true or throws; callers use it only for the exception.
     */
    private boolean isOkToAddToList(Node node) throws DiscoveryServiceException {

        logger.debug("DiscoveryService.isOkToAddToList() invoked for node: " + node);
        isValidNode(node);

        // Duplicate detection applies only to enabled explorer nodes. Discovered or disabled nodes
        // are never checked against the repository.
        if (node.getType().equals("E") && node.isEnabled()) {
            Node[] nodes = nodeRepository.getEnabledByMatchingNode(node);
            if (nodes.length > 1) {
                logger.debug("isOkToAddToList Found more than one node with same api address and port values when checking node: " + node);
                logger.debug("List of nodes found by isOkToAddToList with same api address and port values:");
                for (int i = 0; i < nodes.length; i++) {
                    logger.debug("node[" + i + "]=" + nodes[i]);
                }
                logger.debug("isOkToAddToList throwing exception because more than one node was found with the same api address and port value");
                // More than one existing match with the same API address and port is treated as a
                // broken repository and raised as an unchecked exception.
                throw new RuntimeException("Found more than one node with same api address and port values");
            }

            // A single match is allowed only when it is this same node, as in an update. A new
            // node whose id does not equal the match's id gets CDIS013E.
            if (nodes.length > 0 && ! nodes[0].getId().equals(node.getId())) {
                logger.debug("isOkFound one other node with the same identifying information so throwing CDIS013 exception.  Node checked: " + node + "  Node found: " + nodes[0]);
                throw new DiscoveryServiceException(new EngineMessage("CDIS013E", nodes[0].toString()));
            }
        }
        else {
            logger.debug("isOkToAddToList found either the node was not an explorer node or it was not enabled.  Node: " + node);
        }

        logger.debug("isOkToAddToList returning true");
        return true;
    }


    /**
     * Registered on this service's own broadcaster. It counts CDIS026E notifications as tested
     * nodes and CDIS024E notifications as explored nodes, whether they come from broadcast or
     * broadcastFromClusterEvent.
     */
    class DiscoveryListener implements NotificationListener {

        private DiscoveryService discoveryService;

        public DiscoveryListener(DiscoveryService discoveryService) {
            this.discoveryService = discoveryService;
        }

        @Override
        public void handleNotification(Notification event, Object arg1) {
            if (event instanceof SCCNotification) {
                SCCNotification notif = (SCCNotification)event;
                if (notif.getMessageId().equals("CDIS026E")) {
                    discoveryService.setNumberOfNodesTested(discoveryService.getNumberOfNodesTested()+1);
                    logger.debug("Number of nodes tested now " + discoveryService.getNumberOfNodesTested());
                }
                if (notif.getMessageId().equals("CDIS024E")) {
                    discoveryService.setNumberOfNodesExplored(discoveryService.getNumberOfNodesExplored()+1);
                    logger.debug("Number of nodes explored now " + discoveryService.getNumberOfNodesExplored());
                }
            }
        }

    }

	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		try {
            logger.debug("DiscoveryService.onConfigurationChanged received a Cluster Event for " + e.getChangedEntityName());
		    // Cluster updates are turned into local notifications only while this Controller is
		    // not active. Any failure is logged and swallowed so it does not reach the cluster
		    // event monitor.
		    if (!Controller.getInstance().isActive()) {
		        if (SCCAgent.isNonEntityClusterEvent(e) ) {
		            // Only DiscoveryNode updates are handled. Their attributes are the four keys
		            // written by sendClusterEvent, and DISCOVERY_NODE_ID is absent when that
		            // method was given a null id.
		            if (e.getChangedEntityDefinition() == DiscoveryNode.DEFINITION) {
		                String eventTypeStr = e.getChangedEntityAttr(DISCOVERY_NODE_EVENT_TYPE);
		                String messageId = e.getChangedEntityAttr(DISCOVERY_NODE_MESSAGE_ID);
		                String shortText = e.getChangedEntityAttr(DISCOVERY_NODE_SHORT_TEXT);
		                String idStr = e.getChangedEntityAttr(DISCOVERY_NODE_ID);
		                broadcastFromClusterEvent(eventTypeStr, messageId, shortText, idStr);
		            }
		        }
		    }
		}
		catch (Exception ex) {
		    logger.error("DiscoveryService onConfigurationChanged event error ", ex);
		}

	}

}
