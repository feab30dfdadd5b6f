package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.Version;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Caches such as orderedLists are static, so every instance of this proxy shares the same ordered
 * lists.
 */
public class ControlCenterProxy extends CCObject {
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

    private static IControlCenterAgent ccAgent = null;

    /** Contains ordered lists of objects handled by the Control Center */
    protected static HashMap orderedLists = new HashMap();

    private String snmp;

    /** Set of node type strings returned by getNodeTypes() */
    protected String[] nodeTypes = new String[]{};

    /** Graph cells keyed by the upper-case id of the node they represent */
    protected Map ccGraphCellMap = new HashMap();
    
    /** The servers being managed, keyed by their id */
    private Map serversMap = new HashMap();
    
    /** When set, object lists such as the report lists are loaded as soon as they are requested. */
    public static boolean quickLogon = false;
    
    BroadcastWorkQueue queue = new BroadcastWorkQueue();
	ServerInfoTask task;

    /** Return the CCOrderedList of ReportSchedule objects */
    public CCOrderedList getReportSchedulesList() {
        // The list is created empty and registered on first request, so later calls return the
        // same instance. When quickLogon is set, loadObjects runs on every call, not just the
        // first.
        CCOrderedList list = (CCOrderedList) orderedLists.get ("reportSchedule");
        if (list == null) {
            list = new CCOrderedList ("reportSchedule");
            orderedLists.put ("reportSchedule", list);
        }
        if (quickLogon)
            loadObjects("reportSchedule", list);
        return list;
    }

    /** Return the CCReportSchedule object with the given name */
    public CCReportSchedule getReportSchedule(String reportScheduleName) {
        // Looks up by name in the schedules list, so the quickLogon loading in
        // getReportSchedulesList also happens here.
        CCReportSchedule report = (CCReportSchedule)getReportSchedulesList().get(reportScheduleName);
        return report;
    }

    /** Return the CCOrderedList of ScheduledReportGroup objects */
    public CCOrderedList getScheduledReportList() {
        // The same lazy create-and-register pattern as getReportSchedulesList, under the key
        // "scheduledReportGroup".
        CCOrderedList list = (CCOrderedList) orderedLists.get ("scheduledReportGroup");
        if (list == null) {
            list = new CCOrderedList ("scheduledReportGroup");
            orderedLists.put ("scheduledReportGroup", list);
        }
        if (quickLogon)
            loadObjects("scheduledReportGroup", list);
        return list;
    }
    
    /** Returns the SNMP String and refreshes the trap list from the agent */
    public String getSNMPString() throws CCException {
        CCOrderedList trapList = getTrapList();
        // Element 0 of the agent's reply is the SNMP string and element 1 is the new trap list. A
        // null element keeps the value already held, so snmp can still be returned from an earlier
        // call.
        ArrayList snmpContents = getAgent().getSNMPService();
        if (snmpContents != null) {
            if (snmpContents.get(0) != null)
                snmp = (String) snmpContents.get (0);
            if (snmpContents.get(1) != null)
                trapList.replaceList ((ArrayList)snmpContents.get(1));
        }
        return snmp;
    }

    /** Return the CCOrderedList of Trap objects */
    public CCOrderedList getTrapList() {
        // The "trapEntry" list is never created here; it must already be registered in
        // orderedLists before this is called.
        CCOrderedList list = (CCOrderedList) orderedLists.get ("trapEntry");
        assert list != null;
        return list;
    }
    
    /** Return a CCOrderedList clone of trap objects to allow 
     * modifications to the list before persistence
     */
    public CCOrderedList getTrapListClone() {
    	// Each trap is cloned into a new list, so edits made before persisting leave the cached
    	// "trapEntry" list unchanged until it is replaced.
    	CCOrderedList list = new CCOrderedList("trapEntry");
    	ArrayList currentTraps = ((CCOrderedList)orderedLists.get("trapEntry")).getChildren();
        ArrayList currentTrapsClone = new ArrayList();
        for (int i = 0; i < currentTraps.size(); i++) {
           CCTrap currentTrap = (CCTrap) currentTraps.get(i);
           currentTrapsClone.add(currentTrap.clone()); 
        }
        list.replaceList(currentTrapsClone);
        return list;
    }

    /** Return the CCUser for the given user name, or null */
    public CCUser getUser(String userName) {
        assert userName != null;
        // The asserts only run when assertions are enabled; otherwise a missing "user" list shows
        // up as a NullPointerException at list.get.
        CCOrderedList list = (CCOrderedList) orderedLists.get ("user");
        assert list != null;
        return (CCUser) list.get (userName);
    }

    /** Return the CCOrderedList of CCUser objects */
    public CCOrderedList getUsers() {
        CCOrderedList list = (CCOrderedList) orderedLists.get ("user");
        assert list != null;
        return list;
    }

    /** Return the node types supported by the Control Center */
    public String[] getNodeTypes() {
        return nodeTypes;
    }

    /**
     * Query the properties of the given node from the Control Center and store them on the node,
     * together with its status, license and high water mark.
     */
    public void updateNodeProperties(CCNode node) {
        try {
            String props = null;
            
            // A browser agent is asked with the node key, and other agents with the node type, in
            // the first argument.
            if (isBrowserAgent())
            	props = ccAgent.getNodeProperties(node.getKey(), node.getId());
            else
            	props = ccAgent.getNodeProperties(node.getType(), node.getId());

            // An empty or null reply skips the attribute update, but status, license and watermark
            // are still fetched.
            if (props != null && props.length() > 0) {
                HashMap attribs = XMLProcessor.process(props);
                String prefix = XMLProcessor.getPrefix(attribs);
                HashMap data = XMLProcessor.removePrefix(prefix, attribs);
                node.change(data);
            }
            ccAgent.setNodeStatus(node);
            node.setLicense(ccAgent.getServerLicense(node.getKey()));
            node.setWatermark(ccAgent.getProcessHighWaterMark(node.getKey()));
        } catch (CCException ccex) {
            // Only CCException is caught, and it is logged only at debug level, so a failed
            // refresh leaves the node's earlier values with no visible warning.
            if (logger.isDebug())
                logger.debug( "Got exception in ControlCenterProxy.updateNodeProperties for " +  node.getId()
                    + "  " + ccex.getMessage());
        }
    }
        
    @Override
    public void addChild (CCObject child) {	
    	super.addChild(child);
    	// Children are also indexed by id in serversMap; getNode and addNodeIfMissing rely on this
    	// map rather than the child list.
    	serversMap.put(child.getId(), child);
    }

    /** Add a node to the cached set of nodes of this Control Center */
    public void addNode(CCNode node) {
        synchronized (getLock()) {
            assert node != null;
            // A node whose key is already known is not added again; it only re-applies its own
            // attributes.
            if (getNodeByKey(node.getKey()) != null) {
                node.change(node.getAttributes());
            } else {
                try {
                    // Initialize important attributes of the node before adding to the CC
                    String props = new String("");
                    // A failure while loading properties is only logged as a warning; the node is
                    // still added, grouped and broadcast without those values.
                    try {
                        if (ccAgent instanceof ControlCenterBrowserAgent)
                            props = ccAgent.getNodeProperties(node.getKey(), node.getType());
                        else
                            props = ccAgent.getNodeProperties(node.getType(), node.getId());

                       if (props != null && props.length() > 0) {
                            HashMap attribs = XMLProcessor.process(props);
                            String prefix = XMLProcessor.getPrefix(attribs);
                            HashMap data = XMLProcessor.removePrefix(prefix, attribs);
                            node.change(data);
                        }
                        ccAgent.setNodeStatus(node);
                        node.setLicense(ccAgent.getServerLicense(node.getKey()));
                        node.setWatermark(ccAgent.getProcessHighWaterMark(node.getKey()));
                        
                        node.setupLicenseMatch();
                        
                    }catch (Throwable e) {
                        logger.warn ("Could not load node properties from addNode() for " +  node.getId());
                    }

                    // add the child
                    addChild(node);
                    // add it to the group it belongs to
                    CCGroup typedGroup = getTypedGroup(node.getType());
                    // Nodes whose type has no typed group are added to the Control Center but to
                    // no group.
                    if (typedGroup != null && node != null) {
                        typedGroup.addNode(node);
                        node.addListener(typedGroup);
                    }

                    // Send a message to notify listeners of the new node.
                    broadcast(new CCEvent(this, 2, node));
                } catch (Throwable ex) {
                    // Any failure after this point stops the remaining steps, so the node may be a
                    // child without a group or an event.
                    ex.printStackTrace();
                    logger.error("Exception doing addNode for " + node.getId());
                }
            }
        }
    }

    /** Return the graph cell for the node with the given id. */
    public Object getGraphNode(String id) {
        // Keys are upper case, so lookups ignore the case of id; a null id throws.
        return ccGraphCellMap.get(id.toUpperCase());
    }

    /** Return all nodes of this Control Center */
    public CCNode[] getNodes() {
        // Every child must be a CCNode, or toArray throws an ArrayStoreException.
        return (CCNode[]) getChildren().toArray(CCNode.EMPTY_NODE_ARRAY);
    }
    
    public CCNode[] getNetmapNodes(int manage_type) {
        return (CCNode[]) getNetmapNodesList(manage_type).toArray(CCNode.EMPTY_NODE_ARRAY);
    }
    
    public List getNetmapNodesList(int manage_type) {
        java.util.ArrayList nodes = getChildren();
        java.util.ArrayList netmapNodes = new java.util.ArrayList();
        Iterator iter = nodes.iterator();
        
        while (iter.hasNext()) {
            CCNode n = (CCNode)iter.next();
            
            if (n.hasNetmapFunction()) {
                // manage_type 0 and any value other than 1 or 2 return every node with a netmap
                // function; 1 and 2 keep only Windows nodes.
                if (manage_type == 0) {
                    netmapNodes.add(n);
                }
                else if (manage_type == 1 || manage_type == 2) {
                    // modes and comm paths are only available on Windows nodes
                    if (n.isWindows())
                        netmapNodes.add(n);
                }
                else {
                    netmapNodes.add(n);
                }
            }
        }
        return netmapNodes;
    }

    public List getValidNodesForConfigType(int manage_type) {
    	
    	// The ServerInfoTask is obtained only once, and only for a non-browser agent; it serves
    	// the queue that uninitialized nodes are added to below.
    	if(!isBrowserAgent() && task == null) {
    		task = ServerInfoTask.getInstance(queue);
        }
    	java.util.ArrayList nodes = getChildren();

        java.util.ArrayList configNodes = new java.util.ArrayList();
        try {
            // A configuration node limit of zero, or a failure to read it, yields an empty list.
            if(getConfigurationNodeLimit() == 0){
                  return configNodes;
            }
        } catch(CCException cce) {
              return configNodes;
        }
        Iterator iter = nodes.iterator();
        
    	while(iter.hasNext()) {
    		CCNode n = (CCNode) iter.next();
    		//The node might not be initialized with all info, so queue it to have its info fetched from the agent.
    		
			 if(!n.isInit()) {
				synchronized (getLock()) {
					// Queuing only asks for the node's info to be fetched. This call does not
					// wait, so a node whose status is not yet known is left out until a later
					// call.
					queue.add(n.getId());
				}
			 }
    			
    	}
    	
    	//Keep the running nodes that support the configuration type.
    	Iterator iter1 = nodes.iterator();
        while (iter1.hasNext()) {
            CCNode n = (CCNode)iter1.next();
            // Only nodes whose status is exactly "Running" are kept.
            if(!"Running".equals(n.getStatus()))
                continue;
            if (n.hasNodeConfigFunction(manage_type)) {
                configNodes.add(n);
            }
        }
        
        return configNodes;
    }

    public CCNode[] getValidNodesArrayForConfigType(int manage_type) {
        return (CCNode[]) getValidNodesForConfigType(manage_type).toArray(CCNode.EMPTY_NODE_ARRAY);
    }

    /** Return the nodes visible to the given role */
    public CCNode[] getNodes(String roleId) {
        CCRole role = getRole(roleId);
        // An unknown role sees no nodes, and an unrestricted role sees all of them.
        if (role == null) {
            return new CCNode[0];
        } else if (!role.isRestricted()) {
            return getNodes();
        } else {
            // A node in several of the role's server groups is listed once; the HashSet does not
            // keep any order.
            Set list = new HashSet();
            String[] groupIds = role.getServerGroupIds();
            for (int i = 0; i < groupIds.length; i++) {
                CCGroup grp = getGroup(groupIds[i]);
                if (grp != null) {
                    CCNode[] gNodes = grp.getNodes();
                    if (gNodes != null) {
                        for (int j = 0; j < gNodes.length; j++) {
                            if (gNodes[j] != null) {
                                list.add(gNodes[j]);
                            }
                        }
                    }
                }
            }
            return (CCNode[]) list.toArray(CCNode.EMPTY_NODE_ARRAY);
        }
    }

    /** Return the names of all nodes in this Control Center */
    public String[] getNodeIds() {
        CCNode[] nodes = getNodes();
        String[] nodeIds = new String[nodes.length];
        for (int i = 0; i < nodeIds.length; i++)
            nodeIds[i] = nodes[i].getId();
        return nodeIds;
    }

    /**
     * null = all of the types
     */
    public String[] getNodeIds(String nodeType) {
        // include, by default, OS/400 servers
        return getNodeIds(nodeType, true);
    }
    
    /** 
     * includeOS400 - include i5/OS host servers in the list
     * 
     * null = all of the types, "ANY" = all nodes
     */
    public String[] getNodeIds(String nodeType, boolean includeOS400) {
        java.util.ArrayList list = new java.util.ArrayList();
        CCNode[] nodes = getNodes();
        // "ANY" returns every node id and ignores includeOS400, while null also matches every type
        // but still honours the flag.
        if (nodeType != null && nodeType.equals("ANY")){
            return getNodeIds();
        }else {
            for (int i = 0; i < nodes.length; i++) {
                CCNode node = nodes[i];
                
                // i5/OS hosts are recognized by the dbOS400Host attribute
                if ((nodeType == null || node.getType().equals(nodeType)) && 
                    (includeOS400 || ((!includeOS400) && (node.getAttribute("dbOS400Host") == null)))) {
                        list.add(node.getId());
                }
            }
            return (String[])list.toArray(EMPTY_STRING_ARRAY);
        }
    }
    
    /** Return the names of all nodes in this Control Center that support licence management*/
    public String[] getNodeIdsWithLicenseMgmtSupport() {
        java.util.ArrayList list = new java.util.ArrayList();
        CCNode[] nodes = getNodes();
        for (int i=0; i<nodes.length; i++) {
            CCNode node = nodes[i];
            if (node.isLicenseManagementSupported()) {
                list.add(node.getId());
            }
        }
        return (String[])list.toArray(EMPTY_STRING_ARRAY);
    }
    
    /** @return: returns an array of CCNode based on node type, null = all of the types */
    public CCNode[] getNodesByType(String nodeType) {
        java.util.ArrayList list = new java.util.ArrayList();
        CCNode[] nodes = getNodes();
        for (int i = 0; i < nodes.length; i++) {
            CCNode node = nodes[i];
            if (nodeType == null || node.getType().equals(nodeType)) {
                list.add(node);
            }
        }
        return (CCNode[])list.toArray(CCNode.EMPTY_NODE_ARRAY);
    }

    /** Return all nodes in this Control Center that support license management*/
    public CCNode[] getNodesWithLicenseManagementSupport() {
        java.util.ArrayList list = new java.util.ArrayList();
        CCNode[] nodes = getNodes();
        for (int i=0; i<nodes.length; i++) {
            CCNode node = nodes[i];
            if (node.isLicenseManagementSupported()) {
                list.add(node);
            }
        }
        return (CCNode[])list.toArray(CCNode.EMPTY_NODE_ARRAY);
    }

    /** Return the node with the given name, or null */
    public CCNode getNode(String nodeId) {
        assert nodeId != null;
        CCObject node=null;
        return (CCNode) serversMap.get(nodeId);
    }
    
    /** Return the node with the given name, creating and adding it if it is not known yet */
    public CCNode addNodeIfMissing(String nodeId, String nodeType) {
        assert nodeId != null;
        // A node created here only gets an entry in the child list and serversMap. Unlike addNode,
        // it loads no properties, joins no group and sends no event.
        CCNode ccnode = (CCNode) serversMap.get(nodeId);
        if (ccnode == null) {
        	ccnode = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeId.toString());
        	addChild(ccnode);
        }
        return ccnode;
    }
    
    /** Return the node with the given name and CCType, or null */
    public CCNode getNode(String nodeType, String nodeId) {
        assert nodeType != null && nodeId != null;
        // nodeType is only asserted non-null; the lookup is by id alone.
        return (CCNode) serversMap.get(nodeId);
    }

    /** Return the node with the given key, or null */
    public CCNode getNodeByKey(String key) {
        assert key != null;
        // Children are looked up by the upper-case key.
        CCObject node = getChild(key.toUpperCase());
        assert node == null || node instanceof CCNode;
        return (CCNode) node;
    }
    
    /**
     * The method is synchronized, and the nested calls for Windows netmap nodes re-enter it on the
     * same monitor. The JobID returned is from the last synch started, or null when every
     * requested type had already been synched.
     */
    public synchronized JobID populateManagementObjectsAndVersions(CCNode node, int type)
    		throws CCException {
    	
    	Version config = null;
    	JobID jobId  = null;
    	
    	//netmap
    	if (node != null && type == 0) {
    		
    		CCNetmap ccnetmap = node.getNetmap();
    		
    		Date d = getAgent().getLastSynch(node.getId(),
    				0);
    		
    		// A null last-synch date means the type was never synched. A synch is started, waited
    		// on, and the date is read again.
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),0);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				0);
    			
    		}
    		ccnetmap.setLastSynchTime(d);
    		
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    		
    	   /*
    	    * Also load the communication paths and process modes
    	    * when none are cached yet.
    	    */  
    		if (node.isWindows()) {
    			// For a Windows node, comm paths (type 2) and modes (type 1) are loaded too when
    			// their cached lists are empty. If modes are loaded, their job id replaces the
    			// comm-path one.
    			int numCommPaths = node.getNetmap_commpath().getNodeCommpaths().getList().size();
    			int numModes = node.getNetmap_mode().getNodeModes().getList().size();
    			
    			if (numCommPaths == 0)
    				jobId = populateManagementObjectsAndVersions(node,2);
    			if (numModes == 0)
    				jobId = populateManagementObjectsAndVersions(node,1);
    		}	
        }
    	
    	//mode
    	if(node != null && node.isWindows() && type == 1) {
    		CCMode ccmode = node.getNetmap_mode();
    		Date d = getAgent().getLastSynch(node.getId(),
    				1);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(), 1);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				1);
    		}
    		ccmode.setLastSynchTime(d);
			// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
    	//comm path
    	if(node != null && node.isWindows() && type == 2) {
    		CCCommPath cccommpath = node.getNetmap_commpath();
    		Date d = getAgent().getLastSynch(node.getId(),
    				2);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(), 2);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				2);
    		}
    		cccommpath.setLastSynchTime(d);
			// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
    	//init parm
    	if (node != null && type == 3) {
    		CCInitParms ccIP = node.getInitparm();
    		Date d = getAgent().getLastSynch(node.getId(),
    				3);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),3);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					3);
    		}
    		ccIP.setLastSynchTime(d);
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
		// Secure Plus
    	if (node != null && type == 10) {
    		CCSecurePlus sp = node.getSecurePlus();
    		Date d = getAgent().getLastSynch(node.getId(),
    				10);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),
    					10);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					10);
    		}
    		sp.setLastSynchTime(d);
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}

		// Secure Plus key certs
    	if (node != null && type == 7) {
    		CCSecurePlusKeyCerts ccKeyCerts = node.getSecurePlusKeyCerts();
    		Date d = getAgent().getLastSynch(node.getId(),
    				7);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),
    					7);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					7);
    		}
    		ccKeyCerts.setLastSynchTime(d);
    		// get all the configuration objects for the latest version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}

		// Secure Plus trusted certs
    	if (node != null && type == 8) {
    		CCSecurePlusTrustedCerts ccTrustedCerts = node.getSecurePlusTrustedCerts();
    		Date d = getAgent().getLastSynch(node.getId(),
    				8);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),
    					8);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					8);
    		}
    		ccTrustedCerts.setLastSynchTime(d);
    		// get all the configuration objects for the latest version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}

		// Secure Plus cipher suites
    	if (node != null && type == 9) {
    		CCSecurePlusCipherSuites ccCipherSuites = node.getSecurePlusCipherSuites();
    		Date d = getAgent().getLastSynch(node.getId(),
    				9);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),
    					9);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					9);
    		}
    		ccCipherSuites.setLastSynchTime(d);
    		// get all the configuration objects for the latest version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}

    	// Auth
    	if (node != null && type == 4) {
    		CCAuth ccauth = node.getAuth();
    		Date d = getAgent().getLastSynch(node.getId(),
    				4);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),4);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				4);
    		}
    		ccauth.setLastSynchTime(d);
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
        // UsersProxy
    	if (node != null && type == 5) {
    		CCUserProxy ccproxy = node.getUserProxies();
    		Date d = getAgent().getLastSynch(node.getId(),
    				5);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),5);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				5);
    		}
    		ccproxy.setLastSynchTime(d);
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
    	// A type value with no branch, or a null node, returns null without contacting the agent.
    	return jobId;
    }
    
    /*
     * waits until the JOB finishes
     */
    public void waitUntilJobFinishes(JobID jobID)
    throws CCException {
        boolean flag = true;
        while (flag) {
           JobSummary job = getAgent().getJobSummary(jobID);
            // A null summary is treated as not complete. Polling repeats every second with no
            // timeout, so the loop ends only when the agent reports the job complete.
            if (job == null || !job.isComplete()) {
                try {
                    if (logger.isDebug())
                    	logger.debug("Waiting for the job to finish...");
                    Thread.currentThread();
                    // An interrupt during the sleep is caught and ignored, and polling continues.
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ie) {
                }
            } else {
                flag = false;
            }
        }
    }
}
