package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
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
import java.util.Iterator;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;

/**
 * Provides a service for discovery of a Communications Engine network. Provides repository maintenance of the
 * engine network information.
 * 
 */
public class DiscoveryService extends AbstractServiceImpl implements DiscoveryServiceMBean {
	/**
	 * These counters hold -777 until the protected setters assign them. DiscoveryListener adds 1
	 * to whatever value is present, so a CDIS026E that arrives before a reset turns -777 into
	 * -776.
	 */
	private int numberOfNodesToTest = -777;
	private int numberOfNodesTested = -777;
	private int numberOfNodesToExplore = -777;
	private int numberOfNodesExplored = -777;
	private NotificationListener discoveryListener = new DiscoveryListener(this);
	private String serviceId = null;
	private String serviceType = null;
	private int connectionTimeout = 30;
	private int statRecordLimit = 5000;
	private int simultaneousExplorers = 1;
	private NotificationBroadcaster eventBroadCaster = new EventBroadcaster();	    // provides exchange of notifications with other agent services
	NodeRepository nodeRepository;
	public static final Logger logger = Logger.Factory.getLogger("DiscoveryService");
	/**
	 * This flag is volatile because the Discovery thread polls it through
	 * isStopDiscoveryRequested() while other threads set it. initiateDiscovery() and
	 * cancelDiscovery() clear it.
	 */
	private volatile boolean stopDiscovery = false; // signals need to stop in process discovery
	private Discovery discovery = null;         	// the discovery to run, null if no discovery in progress

    public String getConnectionsSummaryReport(ArrayList ids) throws DiscoveryServiceException
    {
    	String reportData;
    	reportData = nodeRepository.getConnectionsSummaryReport(getValidIds(ids, false));
        return reportData;
    }

    public String getInactiveNetmapEntriesReport(ArrayList explorerIds, Date activeSince) throws DiscoveryServiceException
    {
    	String reportData;
    	reportData = nodeRepository.getInactiveNetmapEntriesReport(getValidIds(explorerIds, true), activeSince);
        return reportData;
    }

    public String getMissingNetmapEntriesReport(ArrayList explorerIds) throws DiscoveryServiceException
    {
    	String reportData;
    	reportData = nodeRepository.getMissingNetmapEntriesReport(getValidIds(explorerIds, true));
        return reportData;
    }

    public String getNetworkTopologyDetailedReport(ArrayList explorerIds) throws DiscoveryServiceException
    {
    	String reportData;
    	reportData = nodeRepository.getNetworkTopologyDetailedReport(getValidIds(explorerIds, true));
        return reportData;
    }

    /**
     * Every id must be a Long naming an existing node, and with explorerOnly it must also be an
     * explorer. The first bad id aborts the call. Duplicates are kept. An empty list is rejected
     * with CDIS032E.
     */
    private ArrayList getValidIds(ArrayList ids, boolean explorerOnly) throws DiscoveryServiceException
    {
    	ArrayList returnIds = new ArrayList();
    	Iterator itor = ids.iterator();
    	while (itor.hasNext())
    	{
    		Long id = (Long)itor.next();
    		Node node = getExistingNode(id);
    		if (explorerOnly)
    			isExplorerNode(node);
    		returnIds.add(id);
    	}
    	// An empty result, which here means an empty input list, is an error rather than an empty
    	// report.
    	if (returnIds.size() == 0)
    	{
            throw new DiscoveryServiceException(new EngineMessage("CDIS032E"));     
    	}
    	return returnIds;
    }
    
    private void outputIds(ArrayList ids)
    {
    	Iterator itor = ids.iterator();
    	while (itor.hasNext())
    	{
    		System.out.println("id=" + itor.next());
    	}
    }
    
    public Node getExistingNode(Long id) throws DiscoveryServiceException {
    	// Even though this method isn't explicitly part of the discovery initiation process, don't
    	// do anything if discovery has been cancelled.
        if ( isStopDiscoveryRequested() )
        {
            // This is thrown while a stop is pending, even for ids that exist.
            throw new DiscoveryServiceException(new EngineMessage("CDIS034E", id.toString()));     
        }
        
        Node node = nodeRepository.getById(id);
        if ( node == null ) {
            throw new DiscoveryServiceException(new EngineMessage("CDIS011E", id.toString()));     
        }
        return node;
    }

    public Node[] getList() throws DiscoveryServiceException {
        return nodeRepository.getAll();
    }


    public Node[] getExplorerList() throws DiscoveryServiceException {
        return nodeRepository.getByType("E");
    }


    public Node[] getDiscoveredList() throws DiscoveryServiceException {
        return nodeRepository.getByType("D");
    }


    public PairConnection[] getPairConnections() throws DiscoveryServiceException {
        return nodeRepository.getPairConnections();
    }


    /**
     * The node must already be typed "E" before its values are reset. It is validated and
     * clash-checked before being stored. The CDIS014E broadcast happens before the final validity
     * check, so a node that fails that check has already been stored and announced.
     */
    public Node addToExplorerList(Node node) throws DiscoveryServiceException {
		
    	logger.debug("============================================================================================================");
    	logger.debug("DiscoveryService.addtoExplorerList() attempting to add the following node to the explorer list: " + node);

        // Check to be sure the node passed in is marked as an explorer
        isExplorerNode(node);
        
		// As we have an explorer node being added via a rule, process it in a special way
		// Since only connection information is passed into this type of node addition, we process
		// as follows:
		// - Reset various values in node via node.initializeNodeValues()
		// - Perform checks to see if okay to add to list (internal checks as well as verifying we don't have 
		//   another enabled explorer running on the same machine)
		// - Do the add via addNode
		// - Broadcast the addition
		// - Do final check to see if what we've been told is valid
    	
	    // Initialize the values in the node object as described above
        node.initializeNodeValues();
        logger.debug("addtoExplorerList sees Node is an explorer node so node values initialized as follows: " + node);
        
		// Perform checks to see if safe to add to list.  Verify conditions are as described above
    	isOkToAddToList(node);
		 
        logger.debug("addtoExplorerList did add the node to the list: " + node);

        node = addNode(node);

        logger.debug("Node successfully added to repository, so broadcasting CDIS014E event for node: " + node);
        
        EngineMessage engineMessage = new EngineMessage("CDIS014E", node.getServiceId() );
        broadcast(12, engineMessage, node.getId());
        
		// Do final check to see if what we added is valid
        if ( node.isValid() == false )
        {
            logger.debug("Node returned by addNode() deemed to be invalid, so throwing exception.  Node: " + node);
            throw new DiscoveryServiceException("UhOh, node added was okay but node being returned isn't! - " + node);
        }
        return node;
    }
    
	/**
	 * This method never throws a checked exception. Every caught failure is recorded on the node
	 * as return code 8 plus a message, and the same node object is returned. Callers must inspect
	 * getReturnCode().
	 */
	public Node testConnection(Node node) {
		logger.debug("DiscoveryService.testConnection() invoked for node: " + node);
		// Clearing leftover license, OS and return-code values ensures a success here is not mixed
		// with results from an earlier test.
		initializeNode(node);
		
		NodeAttributes na = getNodeAttributes(node);
		na.setConnectionTimeout(connectionTimeout);
		NodeConnection nc = getNodeConnection(na);
        try
        {
            logger.debug("testConnection about to invoke NodeConnection.signOn(false)");
        	// Perform the real connection and sign in to the node
        	nc.signOn(false);

            // At this point, we've successfully connected.  If node discovery is wanted, get needed information
            // about the node and fill into the appropriate node attributes
            if (node.getNodeDiscovery()){
                logger.debug("testConnection invoking setBasicNodeInformation()");
                NodeInfo.getInstance(nc).setBasicNodeInformation(nc, node, logger);
            }
            logger.debug("After testConnection invoked signOn, node: " + node);
        }
        catch(DiscoveryServiceException ex)
        {
        	logger.debug("DiscoveryException occurred in testConnection.  Throwing CDIS033E exception: " + ex.getMessage());
        	setNodeMessageAndReturnCode(node, 8, new EngineMessage("CDIS033E", ex.getMessage()));
        }
        catch(FailedLoginException ex)
        {
        	logger.debug("FailedLoginException occurred in testConnection.  Throwing CDIS023E exception: " + ex.getMessage());
        	setNodeMessageAndReturnCode(node, 8, new EngineMessage("CDIS023E", ex.getMessage()));
        }
        catch(NodeServiceException ex)
        {
        	logger.debug("NodeServiceException occurred in testConnection.  Throwing CDIS033E exception: " + ex.getMessage());
        	setNodeMessageAndReturnCode(node, 8, new EngineMessage("CDIS033E", ex.getMessage()));
        }
        catch (InterruptedException e)
        {
        	logger.debug("InterruptedException occurred in testConnection.  Throwing CDIS033E exception: " + e.getMessage());
        	setNodeMessageAndReturnCode(node, 8, new EngineMessage("CDIS033E", e.getMessage()));
        }
        nc.signoff();
        return node;
	}

	
	/** Create the connection type matching the node's operating system
	 * @param na
	 */
	protected static NodeConnection getNodeConnection(NodeAttributes na) 
	{
		NodeConnection nc;
		// OS/400 nodes need the NodeConnection400 subclass. Every other node uses the base
		// NodeConnection.
		if ( na.isAnOS400() )
			nc = new NodeConnection400(na);
		else
			nc = new NodeConnection(na);
		return nc;
	}

	/** Initialize node for testConnection() invocation
	 * @param node
	 */
	private void initializeNode(Node node)
	{
		node.setServerLicense(null);
		node.setServerLicenseExpirationDate(null);
		node.setOperatingSystem(null);
		setNodeMessageAndReturnCode(node, 0, null);
		logger.debug("DiscoveryService.initializeNode() invoked.  After initialization, node: " + node);
	}
	
	/** Set Message and return attributes on node for testConnection() invocation
	 * @param node
	 */
	private void setNodeMessageAndReturnCode(Node node, int returnCode, EngineMessage msg)
	{
		node.setMessage(msg);
		node.setReturnCode(returnCode);
	}
	
	/**
	 * The id argument wins over any id already in the node. Node values are reset only when
	 * connection details change. The update is then stored and broadcast as CDIS015E.
	 */
	public Node updateList(Long id, Node node) throws DiscoveryServiceException {
		
		// Ensure id passed in exists
        Node existingNode = getExistingNode(id);
        
        // The id must be set before isOkToAddToList(). That check accepts a clashing explorer only
        // when it has this same id, so an update does not collide with its own stored row.
        node.setId(id);
		
        // Only reset values if connection information changed
        if ( isConnectionInformationSame( node, existingNode ) == false )
        {
            // Set Values back to default
        	node.initializeNodeValues();
      }  
		
        isOkToAddToList(node);
        
        node = nodeRepository.updateList(id, node);
        EngineMessage engineMessage = new EngineMessage("CDIS015E", node.getServiceId() );
        broadcast(12, engineMessage, id);
        return node;
    }

        
	public Node updateList(Node node) throws DiscoveryServiceException {

        return updateList(node.getId(), node);
    }

    
    /**
     * Pair connections are removed before cleanup, so discovered nodes reachable only through this
     * explorer are no longer referenced when orphans are deleted.
     */
    public void deleteFromExplorerList(Long id) throws DiscoveryServiceException {
        Node node = getExistingNode(id);
        isExplorerNode(node);
        nodeRepository.deletePairConnections(id);
        nodeRepository.cleanup();
        nodeRepository.deleteFromList(id);
        EngineMessage engineMessage = new EngineMessage("CDIS016E", node.getServiceId() );
        broadcast(12, engineMessage, id);
    }

    
    /**
     * Unlike explorer deletion, this does not run repository cleanup.
     */
    public void deleteFromDiscoveredList(Long id) throws DiscoveryServiceException {
        Node node = getExistingNode(id);
        isDiscoveredNode(node);
        nodeRepository.deletePairConnections(id);
        nodeRepository.deleteFromList(id);
        EngineMessage engineMessage = new EngineMessage("CDIS017E", node.getServiceId() );
        broadcast(12, engineMessage, id);
    }

    
    /**
     * When enabling, the node is first test-connected. On failure the node, carrying return code 8
     * and its message, is saved and the message is thrown. The enabled flag is not changed in that
     * case. Disabling skips the connection test.
     */
    public Node setEnabled(Long id, boolean enabled) throws DiscoveryServiceException {

    	logger.debug("============================================================================================================");
    	logger.debug("DiscoveryService.setEnabled() invoked for id: " + id + " with enabled value of: " + enabled);
        Node node = getExistingNode(id);
        logger.debug("setEnabled invoked getExistingNode() and retrieved node: " + node);

        // Make sure the node is an explorer.  If not, a DiscoveryServiceException will be thrown
        // back to the client
        isExplorerNode(node);
        
        // If enabling, verify connectivity
        if ( enabled == true )
        {
        	// testConnection() returns the same object it was given. Fields it fills, such as
        	// operating system, therefore carry into setEnable() below.
        	Node testNode = testConnection(node);
            if ( testNode.getReturnCode() != 0 )
            {
                logger.debug("setEnabled got a non-zero return code back after invoking testConnection.  Node repository list being updated accordingly");
            	nodeRepository.updateList(testNode.getId(), testNode);
            	throw new DiscoveryServiceException(testNode.getMessage());
            }
        }
        else
        {
            logger.debug("setEnabled called with enabled=false, so not testing connection to input node: " + node);
        }
        
        node.setEnabled(enabled);
        
        // Verify everything is okay with the node
        isValidNode(node);
    	
    	// Enable the node
        node = nodeRepository.setEnable(node, enabled);

        EngineMessage engineMessage = new EngineMessage("CDIS019E", node.getServiceId() );
        broadcast(12, engineMessage, node.getId());
        logger.debug("DiscoveryService.setEnabled() returning node: " + node);
        return node;
        }


    public void setIgnored(Long id, boolean ignored) throws DiscoveryServiceException {
        Node node = getExistingNode(id);
        isDiscoveredNode(node);
        node.setIgnored(ignored);
        nodeRepository.updateList(id, node);
        EngineMessage engineMessage = new EngineMessage("CDIS020E", node.getServiceId() );
        broadcast(12, engineMessage, id);
    }
    
  
    public void initiateDiscovery(Date startTime, Date stopTime) throws DiscoveryServiceException {
        if ( isDiscoveryInProgress() )
        {
            // A second discovery was requested while one is running
            logger.warn("DiscoveryService initiateDiscovery initiated but discovery in progress already");
            throw new DiscoveryServiceException(new EngineMessage("CDIS008E"));
        }
        // The flag must be cleared before the thread starts. Otherwise a stop request left over
        // from an earlier cancel would end the new discovery at once.
        stopDiscovery = false;
        discovery = new Discovery( this, startTime, stopTime, logger );
        discovery.setPriority( Thread.NORM_PRIORITY );
        discovery.setName( getServiceId() );
        logger.info("DiscoveryService Initiating discovery");
        discovery.start();
    }

    
    /**
     * Does nothing when no discovery is running.
     */
    public void cancelDiscovery() {
        if ( isDiscoveryInProgress() )
        {    
            try
            {
                stopDiscovery = true;
                // This waits up to connectionTimeout seconds for the thread to notice the flag.
                // With the default of 30 that is 30000 ms. The thread is forced to stop only if it
                // is still alive after the wait.
                discovery.join( connectionTimeout * 1000 );
            } catch (InterruptedException ignored){}
            if ( isDiscoveryInProgress() )
            {
                discovery.stop();
                EngineMessage msg = new EngineMessage("CDIS028E");
                broadcast(5, msg, null);
            }
            // The discovery is dropped before cleanup so that isDiscoveryInProgress() reports
            // false from here on.
            discovery = null;
            stopDiscovery = false;
            // if the discovery was cancelled then there could be some partial discoveries so remove them
            deleteOrphanedDiscoveredNodes();
        }
    }


    public boolean isDiscoveryInProgress() {
        return (discovery != null && discovery.isAlive());
    }

    
    public PairConnection[] getNetworkTopology(Long id) throws DiscoveryServiceException {
        Node node = getExistingNode(id);
        isExplorerNode(node);
        return nodeRepository.getTopology(id);
    }


    public Node[] getPartners(Long id) throws DiscoveryServiceException {
        return nodeRepository.getPartners(id);
    }
    
    public String getName() {
        return getServiceId();
    }

    /** 
     * 
     * @return the service id of this DiscoveryService
     */
    public String getServiceId() {
        // Falls back to "DiscoveryService" until parseConfigXML() sets serviceId.
        return serviceId == null ? "DiscoveryService" : serviceId;
    }
    
    public int getStatRecordLimit() { return statRecordLimit; }
    public void setStatRecordLimit(int limit) { statRecordLimit = limit; }
    
    public int getSimultaneousExplorers() { return simultaneousExplorers; }
    public void setSimultaneousExplorers(int count) { simultaneousExplorers = count; }

    public int getNumberOfNodesToTest() { return numberOfNodesToTest; }
    
    public int getNumberOfNodesTested() { return numberOfNodesTested; }
	
    public int getNumberOfNodesToExplore() { return numberOfNodesToExplore; }
	
    public int getNumberOfNodesExplored() { return numberOfNodesExplored; }
	
    public Date getLastDiscoveryAttempt() throws DiscoveryServiceException {
        return nodeRepository.getLastDiscoveryAttempt();
    }

	

    protected void setNumberOfNodesToTest(int count){
		numberOfNodesToTest = count;
	}
    
    protected void setNumberOfNodesTested(int count){
		numberOfNodesTested = count;
	}
    
    protected void setNumberOfNodesToExplore(int count){
		numberOfNodesToExplore = count;
	}
    
    protected void setNumberOfNodesExplored(int count){
		numberOfNodesExplored = count;
	}
    
    /**
     * Delete Discovered nodes that are no longer referenced to by explorers.
     */
    protected void deleteOrphanedDiscoveredNodes() {
    	try {
    	    nodeRepository.cleanup();
    	} catch ( DiscoveryServiceException ex )  {
    		logger.error("Error doing repository cleanup",ex );
    	}
    }
 

    /**
     * Get all Explorer Nodes that are enabled
     */
    protected Node[] getEnabledExplorerNodes() throws DiscoveryServiceException {
      return nodeRepository.getByType("E", true);
    }

    /**
     * Delete Pair Connections for Node.
     */
    protected void deleteExplorerPairConnections(Node node) throws DiscoveryServiceException {
   	   nodeRepository.deleteExplorerPairConnections(node.getId());
    }
    
    /**
     * Add a pair connection to the repository.
     */
    protected void addPairConnection(PairConnection pc) throws DiscoveryServiceException {
      nodeRepository.addPairConnection(pc);
    }
    
    /**
     * Returns null when no node matches. A dtf address and port pair must be unique, so finding
     * more than one is treated as a RuntimeException rather than a checked error.
     */
    protected Node getNodeByDtf(String address,String port) throws DiscoveryServiceException {
        Node[] nodes = nodeRepository.getByDtf(address, port);
        if (nodes.length > 1) {
        	logger.error("Found more than one node with same dtf address and port value");
            logger.error("List of nodes found with same dtf address and port values:");
            for ( int i = 0; i < nodes.length; i++)
            	 logger.error("node["+i+"]=" + nodes[i]);
        	throw new RuntimeException("DiscoveryService found more than one node with same dtf address and port value");
        }
        return nodes.length == 0 ? null : nodes[0];
    }
    
    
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
    

    
    /**
     * This copies connection fields, including the password. The connection timeout is not copied
     * here; testConnection() sets it separately.
     */
    protected static NodeAttributes getNodeAttributes(Node node)
    {
    	// Set up the Node attributes from the node passed to us
    	NodeAttributes na = new NodeAttributes();
    	na.setHostName(node.getHostName());
    	na.setApiPort(node.getApiPort());
    	na.setUserId(node.getUserId());
    	na.setPassword(node.getPassword());
    	na.setProtocol(node.getProtocol());
    	na.setSourcePort(node.getSourcePort());
    	na.setAnOS400(node.isAnOS400());	
    	na.setDbLibrary(node.getDbLibrary());	
        return na;
    }


    /**
     * Whether a stop of the running discovery has been requested.
     */
    protected boolean isStopDiscoveryRequested() {
        return stopDiscovery;
    }



    // ************ Service Life Cycle ************

    protected void startService(String xml) throws Exception {
        super.startService( xml );
        try
        {
            parseConfigXML( xml );
            startNodeRepository();
            setupListenerSupport();
            SCCAgentContext.setDiscoveryService(this);
        } catch (Throwable e) {
            destroyService(); // destroy is ok.
            throw new DiscoveryServiceException( new EngineMessage("CDIS005E"), e);
        }
    }


    /**
     * The order matters. cancelDiscovery() calls nodeRepository.cleanup(), so it must run before
     * stopNodeRepository() sets the repository to null.
     */
    protected void stopService() {
        cancelDiscovery();
        stopNodeRepository();
        teardownListenerSupport();
        super.stopService();
    }
    
    
    /**
     * stopService() runs first, so destroying also cancels any running discovery. A failure to
     * unregister the MBean is logged and does not prevent super.destroyService().
     */
    protected void destroyService() {
        stopService();
        
        // Unregister ourselves from the MBeanServer
        try
        {
        	getServer().unregisterMBean(jmxObjectName);			
		}
        catch (Exception e)
        {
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

    // ************ Notification Handling ************

    /**
     * Broadcast an Event.
     * 
     * @param eventType
     * @param message
     * @param id
     */
  
    protected void broadcast(int eventType, Message message, Long id) {
        SCCNotification notif = new SCCNotification(this);
        notif.setDateTime();
        notif.setEventType(Integer.toString(eventType));
        notif.setObjectType("Node");
        if (id != null) {
            notif.setObjectId(id.toString());
        }
        notif.setNodeId("CCEngineService");
        notif.setNodeType("0");
        notif.setMsgId(message.getKey());
        notif.setShortText(message.getMessage());
        eventBroadCaster.sendNotification(notif);
    }

    protected NotificationListener getListener() {
        return SCCAgentContext.getRuleService();
    }
    
    /**
     * A new repository is built on each start. Because this method is protected, a subclass can
     * return a different NodeRepository.
     */
    protected NodeRepository getRepository() throws DiscoveryServiceException {
        return new DBNodeRepository(this);
    }

    /** Use our own class which registers our listener service as a listener to this
     * discovery service for certain events.
     * 
     */
    class DiscoveryListener implements NotificationListener
    {
    	private DiscoveryService discoveryService = null;
    	
    	public DiscoveryListener(DiscoveryService discoveryService)
    	{
    		this.discoveryService = discoveryService;
    	}
		public void handleNotification(Notification event, Object arg1) {
            if ( event instanceof SCCNotification ) {
                SCCNotification notif = (SCCNotification) event;
                if ( notif.getMessageId().equals("CDIS026E")){
                	discoveryService.setNumberOfNodesTested(discoveryService.getNumberOfNodesTested()+1);
                	logger.debug("Number of nodes tested now " + discoveryService.getNumberOfNodesTested());
                }
                if ( notif.getMessageId().equals("CDIS024E")){
                	discoveryService.setNumberOfNodesExplored(discoveryService.getNumberOfNodesExplored()+1);
                	logger.debug("Number of nodes explored now " + discoveryService.getNumberOfNodesExplored());
                }
                
            }
		}
    }
    
    
    /**
     * Both listeners are added with a null filter, so each receives every notification this
     * service sends, including the node-count messages.
     */
    private void setupListenerSupport() {
        eventBroadCaster.addNotificationListener(getListener(), null, null);
        eventBroadCaster.addNotificationListener(discoveryListener, null, null);
    }

    private void teardownListenerSupport() {
        try {
            eventBroadCaster.removeNotificationListener(getListener());
            eventBroadCaster.removeNotificationListener(discoveryListener);
        } catch (ListenerNotFoundException ignored) {
        }
    }

    /**
     * A missing key falls back to defaultValue. When defaultValue is null the key is mandatory and
     * its absence gives CDIS001E. A blank value always gives CDIS003E. xml is used only in the
     * messages.
     */
    private String getStringValue(CachedXPathHelper xpathHelper, String xml, String key,String defaultValue) throws DiscoveryServiceException {
        
    	String string = xpathHelper.getStringVal(key);
    	if( null == string ) {
    		// see if there is a default value specified
    		if( null == defaultValue ) {
    		    // it is MANDATORY information
    		    throw new DiscoveryServiceException( new EngineMessage("CDIS001E", key, xml));
    		} else return defaultValue;
        } else if( 0 == string.trim().length() )
    	    throw new DiscoveryServiceException(new EngineMessage("CDIS003E", key, xml));
    	else return string; 
                    
    }

    /**
     * serviceId and serviceType are mandatory. The three numeric keys are optional and keep their
     * field defaults of 30, 5000 and 1 when absent.
     */
    private void parseConfigXML(String xml) throws DiscoveryServiceException, SCCException {
        Document configuration = null;

        try {
            configuration = XMLUtil.getDocument(xml);
        } catch (ComponentException ex ) {
            throw new SCCException( ex );
        }
        if (null == configuration) 
            throw new DiscoveryServiceException(new EngineMessage("CDIS002E", xml));

        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

        serviceId = getStringValue(xpathHelper, xml, "/service/serviceId",null);
        serviceType = getStringValue(xpathHelper, xml, "/service/serviceType",null);

        String s = xpathHelper.getStringVal("/service/connectionTimeout");
        if( s != null )
        {
       	    if( 0 == s.trim().length() )
       	    		throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/connectionTimeout", xml));
       	    else
       	    {	
       	    	try {
       	    		// The blank check trims but Integer.parseInt does not. A value such as " 30"
       	    		// is therefore rejected with CDIS003E.
       	    		connectionTimeout = Integer.parseInt(s);
       	    	      } catch (NumberFormatException e) {
       	    		     throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/connectionTimeout", xml), e);
       	    	      }
       	    }   
        }
        
        s = xpathHelper.getStringVal("/service/statRecordLimit");
        if( s != null )
        {
        	if( 0 == s.trim().length() )
        		throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/statRecordLimit", xml));
        	else
        	{	
        		try {
        			statRecordLimit = Integer.parseInt(s);
        		} catch (NumberFormatException e) {
        			throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/statRecordLimit", xml), e);
				} // end catch
        	} // end else     		
        } // end if s != null

	        s = xpathHelper.getStringVal("/service/simultaneousExplorers");
	        if( s != null )
	        {
	        	if( 0 == s.trim().length() )
	        		throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/simultaneousExplorers", xml));
	        	else
	        	{	
	        		try {
	        			simultaneousExplorers = Integer.parseInt(s);
	        		} catch (NumberFormatException e) {
	        			throw new DiscoveryServiceException(new EngineMessage("CDIS003E", "/service/simultaneousExplorers", xml), e);
					} // end catch
	        	} // end else     		
	        } // end if s != null
    	

    }

    private void startNodeRepository() throws DiscoveryServiceException {
        try {
            nodeRepository = getRepository();
        } catch( Exception ex ) {
            throw new DiscoveryServiceException( ex );
        }
    }

    private void stopNodeRepository() { nodeRepository = null; }

    /** Determine if connection information for two nodes is the same
     * @param node
     * @param existingNode
     * @return true if all connection information is the same, false if any of them differ
     */
	private boolean isConnectionInformationSame(Node node, Node existingNode)
	{
		// Only API port, protocol, source port, host, user id and password are compared. A change
		// to the OS/400 flag or DB library alone does not reset node values.
		return (Util.areSame(existingNode.getApiPort(), node.getApiPort()) &&
				Util.areSame(existingNode.getProtocol(), node.getProtocol()) &&
				Util.areSame(existingNode.getSourcePort(), node.getSourcePort()) &&
				Util.areSame(existingNode.getHostName(), node.getHostName()) &&       		           		
				Util.areSame(existingNode.getUserId(), node.getUserId()) && 
				Util.areSame(existingNode.getPassword(), node.getPassword())); 
	}
	
    /**
     * Throws an exception if the node is not an explorer
     * 
     * @param node
     * @throws DiscoveryServiceException
     */
    private void isExplorerNode(Node node) throws DiscoveryServiceException {
        if (!Util.areSame(node.getType(), "E")) {
        	logger.debug("isExplorerNode() throwing CDIS012E exception because it was determined this node is not an explorer node: " + node);
            throw new DiscoveryServiceException(new EngineMessage("CDIS012E", node.getType()));
        }
    }

    /**
     * Throws an exception if the node is not a discovered node
     * 
     * @param node
     * @throws DiscoveryServiceException
     */
    private void isDiscoveredNode(Node node) throws DiscoveryServiceException {
        if (!Util.areSame(node.getType(), "D")) {
        	logger.debug("isDiscoveredNode() throwing CDIS018E exception because it was determined this node was not discovered.  Node: " + node);
            throw new DiscoveryServiceException(new EngineMessage("CDIS018E", node.getServiceId(), node.getType()));
        }
    }


    /**
     * Throws an exception if the node is not a valid node
     * 
     * @param node
     * @throws DiscoveryServiceException
     */
    private void isValidNode(Node node) throws DiscoveryServiceException {
        if (node.isValid() == false ) {
        	logger.debug("isValidNode() throwing CDIS009E exception because it was determined this node was not valid.  Node: " + node);
            throw new DiscoveryServiceException(new EngineMessage("CDIS009E", node.toString()));
        }
    }


    /**
     * Throws an exception if the node is not valid or clashes with another enabled explorer
     * 
     * @param node
     * @throws DiscoveryServiceException
     */
    private boolean isOkToAddToList(Node node) throws DiscoveryServiceException {
        
    	logger.debug("DiscoveryService.isOkToAddToList() invoked for node: " + node);

        // Check to make sure required fields exist in the node
        isValidNode(node);
        
    	// Only apply rules if we have adding enabled explorer node
        if (node.getType().equals("E") && node.isEnabled()) {
        	// Check to be sure there isn't another node with similar api port and ip/host information
            Node[] nodes = nodeRepository.getEnabledByMatchingNode(node);
            if (nodes.length > 1) {
                logger.debug("isOkToAddToList Found more than one node with same api address and port values when checking node: " + node);
                logger.debug("List of nodes found by isOkToAddToList with same api address and port values:");
                for ( int i = 0; i < nodes.length; i++)
                    logger.debug("node["+i+"]=" + nodes[i]);
                logger.debug("isOkToAddToList throwing exception because more than one node was found with the same api address and port value");
            	throw new RuntimeException("Found more than one node with same api address and port values");
            } else if (nodes.length > 0 && !nodes[0].getId().equals(node.getId())) {
        		logger.debug("isOkFound one other node with the same identifying information so throwing CDIS013 exception.  Node checked: " + node + "  Node found: " + nodes[0]);
                throw new DiscoveryServiceException(new EngineMessage("CDIS013E", nodes[0].toString()));
            }
        } else {
        	logger.debug("isOkToAddToList found either the node was not an explorer node or it was not enabled.  Node: " + node);
        }
        logger.debug("isOkToAddToList returning true");
        return true;
    }
}
