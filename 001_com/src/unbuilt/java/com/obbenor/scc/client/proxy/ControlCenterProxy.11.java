package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ControlCenterProxy extends CCObject {

    
    private static final Logger logger = Logger.Factory
    .getLogger(ControlCenterProxy.class);

    /**
     * Every agent call in this class goes through this single static reference, shared by all
     * proxy instances.
     */
    private static IControlCenterAgent ccAgent = null;

    /**
     * Maps names such as "service", "serverLicense" and "workflowSlcGroup" to their lists. It is
     * static, so all instances see the same lists.
     */
    protected static HashMap orderedLists = new HashMap();

    protected static List substitutionVariables = null;
    protected static List correlatorVariables = null;
    protected static HashMap nodeStatusLookup;

    /**
     * Set by getWebClientActiveAlertData together with startDupesCheck, which holds the start of
     * the duplicate check in milliseconds.
     */
    boolean checkDupesAlerts = false;
    long startDupesCheck;
    private boolean initCCNodeList;

    public static boolean quickLogon = false;

    /**
     * The list is shared through the static map. In quickLogon mode it is reloaded on every call,
     * filtered by the current role's data visibility group ids; otherwise it is returned as
     * loaded. The assert is checked only when assertions are enabled.
     */
    public CCOrderedList getWorkflowSlcGroupsList() {
        CCOrderedList list = (CCOrderedList) orderedLists.get("workflowSlcGroup");
        assert(list != null);
        if (quickLogon) {
            CCUser u = getUser();
            String[] dvgs = u.getRole().getDataVisibilityGroupIds();
            loadObjects("workflowSlcGroup", list, dvgs);
        }
        return list;
    }

    public CCWorkflowSlcGroup getCCWorkflowSlcGroup(String id) {
        CCOrderedList list = getWorkflowSlcGroupsList();
        return (CCWorkflowSlcGroup)list.get(id);
    }

    /**
     * @param workflowSlcGroupId id of the workflow SLC group
     * @return the group with that id, or null
     */
    public CCWorkflowSlcGroup getWorkflowSlcGroup(String workflowSlcGroupId) {
        assert(workflowSlcGroupId != null);
        return (CCWorkflowSlcGroup) getWorkflowSlcGroupsList().get(workflowSlcGroupId);
    }

    private int managedNodeLimit;
    /**
     * Returns the last value read by refreshManagedNodeLimit, and 0 until it has been called once.
     */
    public int getManagedNodeLimit() throws CCException {
        return managedNodeLimit;
    }
    public int refreshManagedNodeLimit() throws CCException {
        return managedNodeLimit = ccAgent.getManagedNodeLimit();
    }

    private int configurationNodeLimit;
    /**
     * Returns the last value read by refreshConfigurationNodeLimit, and 0 until it has been called
     * once.
     */
    public int getConfigurationNodeLimit() throws CCException {
        return configurationNodeLimit;
    }
    public int refreshConfigurationNodeLimit() throws CCException {
        return configurationNodeLimit = ccAgent.getConfigurationNodeLimit();
    }

    public CCService getLicenseService() throws CCException {
        return ccAgent.getLicenseService();
    }
    
    /**
     * Returns the number of license versions the Control Center keeps.
     * 
     * @return the number of versions to keep
     */
    public int getVersionsOfLicensesToKeep() throws CCException {
        return ccAgent.getVersionsOfLicensesToKeep();
    }

    public License putLicense(String id, ServerLicense license) throws CCException {
        License lic = ccAgent.putLicense(id, license);
        return lic;
    }

    /**
     * Returns one entry per stored version, so an id appears once for each of its versions. Every
     * item must be a CCObject, and a null item fails here.
     */
    public String[] getLicenseList() throws CCException {
        int i = 0;
        CCOrderedList list = getServerLicenseList();
        String[] licenses = new String[list.getList().size()];
        for (Iterator iter = list.getList().iterator(); iter.hasNext();) {
            CCObject item = (CCObject) iter.next();
            licenses[i ++] = item.getAttribute("id");
        }
        return licenses;
    }

    /**
     * Returns the versions of license information stored in the Control Center.
     * 
     * @param licenseId id of the license to be obtained
     * @return versions of the license
     */
    public CCServerLicense[] getLicenses(String licenseId) throws CCException {
        // A linear scan over all stored versions. It returns an empty array, not null, when no
        // version has this id. Null items are skipped, but an item with no id attribute throws.
        List retList = new ArrayList();
        CCOrderedList olist = getServerLicenseList();
        List list = olist.getList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            CCServerLicense item = (CCServerLicense) iter.next();
            //TODO investigate why item may be null in some cases
            if (item != null && item.getAttribute("id").equals(licenseId)) {
                retList.add(item);
            }
        }
        return (CCServerLicense[]) (CCServerLicense[])retList.toArray(new CCServerLicense[0]);
    }

    /**
     * Returns a single version of a license from the Control Center repository.
     * 
     * @param licenseId id of the license to be obtained
     * @param date the time/date the license was created, i.e. for which version should be returned
     * @return the license version, or null
     * @throws CCException
     */
    public CCServerLicense getLicense(String licenseId, String date) throws CCException {
        // Versions are stored under the key id + "-" + date; for id "A" and date "D" the key is
        // "A-D".
        return (CCServerLicense)getServerLicenseList().get(licenseId+"-"+date);
    }

    /**
     * Returns the number of different license versions stored in the repo for a 
     * license defined by the id param.
     * 
     * @param licenseId id of the license to be located
     * @return the number of stored versions of the license
     */
    public int getLicensesVersions(String licenseId) throws CCException {
        return ccAgent.getLicensesVersions(licenseId);
    }

    public CCOrderedListUniqueMap getServerLicenseList() {
        CCOrderedListUniqueMap list = (CCOrderedListUniqueMap) orderedLists.get("serverLicense");
        return list;
    }

    public CCOrderedList getCCNodeList() {
        CCOrderedList list = (CCOrderedList) orderedLists.get("service");
        return list;
    }

    
    /**
     * The flag is stored even when the list is already filled. The list is filled from this
     * proxy's children only while it has no children, so later calls keep the existing contents.
     */
    public CCOrderedList getCCNodeList(boolean initCCNodeList) {
        this.initCCNodeList = initCCNodeList;
        CCOrderedList list = (CCOrderedList) orderedLists.get("service");
        if (initCCNodeList){
        	if (list.getChildren().size() == 0){
        		list.replaceList(this.getChildren());
            }
        }
        return list;
    }

    public void initatePush() throws CCException {
        ccAgent.initatePush();
    }

    public void cancelPush() throws CCException {
        ccAgent.cancelPush();
    }

    public void removeLicense(String id, String version) throws CCException {
        ccAgent.removeLicense(id, version);
    }

    public String[] getServersWithLicenseReference(String id) throws CCException {
        return ccAgent.getServersWithLicenseReference(id);
    }

    /**
     * Built once and kept in a static field shared by all instances. Later calls never go back to
     * the agent, even if the first result was empty. The order follows the Properties key set,
     * which has no defined order.
     */
    public List getSubstitutionVariables() throws CCException {
        if (substitutionVariables == null) {
            substitutionVariables = new ArrayList();
            Properties props = ccAgent.getSubstitutionVariables();
            for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
                Object key = iter.next();
                Object value = props.get(key);
                Map map = new HashMap();
                map.put("id", key);
                map.put("description", value);
                CCObject obj = new CCObject(null, map);
                substitutionVariables.add(obj);
            }
        }
        return substitutionVariables;
    }

    /**
     * Same one-time static caching as getSubstitutionVariables, with the same unordered keys.
     */
    public List getCorrelatorVariables() throws CCException {
        if (correlatorVariables == null) {
            correlatorVariables = new ArrayList();
            Properties props = ccAgent.getCorrelatorVariables();
            for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
                Object key = iter.next();
                Object value = props.get(key);
                Map map = new HashMap();
                map.put("id", key);
                map.put("description", value);
                CCObject obj = new CCObject(null, map);
                correlatorVariables.add(obj);
            }
        }
        return correlatorVariables;
    }

    public void sendEmail(String smtp, String smtpPort, String user, String password, String to, String from, String subject, String message) throws CCException {
        ccAgent.sendEmail(smtp, smtpPort, user, password, to, from, subject, message);
    }

    
    public void testLicenseEmailParameters(String host, String port, String user, String password, String protocol, String message) throws CCException {
        
        ccAgent.testLicenseEmailParameters(host, port, user, password, protocol, message);
        
    }

    /**
     * Listeners are detached from every child node while license, watermark and status are
     * applied, then restored with a single changed() per node, so listeners see one update per
     * node instead of one per setter. Each list is copied before removeAllListeners so the saved
     * copy does not depend on the node's own list.
     */
    public void getNodeData() {
        try {
            Map m = new HashMap();
            List children = getChildren();
            int s = children.size();
            for(int i=0;i<s;i++) {
                Object o = children.get(i);
                if (o instanceof CCNode) {
                    CCNode n = (CCNode)o;
                    List l = n.getListeners();
                    m.put(n.getId(), new ArrayList(l));
                    n.removeAllListeners();
                }
            }
            CCNode[] nodes = getNodes();
            for (int i=0; i < nodes.length; i++) {
                // Each node has its own try, so one failing node does not stop the others.
                // Failures whose message contains CCNS052E, or that have no message, are not
                // logged.
                try {
                    Map map = ccAgent.getServerLicenseAndProcessHighWaterMark(nodes[i].getKey());
                    if (map != null) {
                        nodes[i].setLicense((com.obbenor.scc.common.ServerLicense)map.get("license"));
                        nodes[i].setWatermark((HighWaterMark)map.get("procHighWaterMark"));
                        nodes[i].setupLicenseMatch();
                        ccAgent.setNodeStatus(nodes[i]);

                        if (nodes[i].getType().equals("GIS")){
                            ((CCGISServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
                            ((CCGISServerHealth)nodes[i].getServerHealth()).launchClusterNodesThread(nodes[i]);
                                
                        } else if (nodes[i].getType().equals("MQMFT")){
                            ((CCMQMFTAgentServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
                                
                        } else if (nodes[i].getType().equals("SSP")){
                            ((CCSSPEngineServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
                                
                        } else if (nodes[i].getType().equals("CE")){
                            ((CCCEServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
                        }    
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                    if(msg != null && !msg.contains("CCNS052E")) {
                        logger.warn("Problem performing getNodeData() - "+e.getMessage());
                    }
                }
            }
            // Listeners are restored by node id. If two children share an id, the later one's
            // saved list overwrites the earlier one, and both nodes get that list.
            for(int i=0;i<s;i++) {
                Object o = children.get(i);
                if (o instanceof CCNode) {
                    CCNode n = (CCNode)o;
                    Object ol = m.get(n.getId());
                    if (ol instanceof List) {
                        List l = (List)ol;
                        int z = l.size();
                        for(int j=0;j<z;j++) {
                            n.addListener((CCListener)l.get(j));
                        }
                        n.changed();
                    }
                }
            }
        }
        catch(Exception e){
            logger.error(e);
        }
    }
    
    
    public void loadAllNodeProperties() {
        CCNode[] nodes = getNodes();
        for (int i=0; i < nodes.length; i++) {
            loadNodeProperties(nodes[i]);
        }
    }
    
    /**
     * Same detach and restore pattern as getNodeData, for one node. A null node fails on first use
     * and is only logged by the outer catch. The null checks in the debug lines keep the logging
     * itself from throwing.
     */
    public void loadNodeProperties(CCNode node) {
    	logger.debug("ControlCenterProxy.loadNodeProperties() for "+(node==null?null:node.getId()));
        try {
            Map m = new HashMap();
        	List l = node.getListeners();
            m.put(node.getId(), new ArrayList(l));
        	node.removeAllListeners();
        	try{
                IControlCenterAgent agent = getAgent();
                Object objectName = agent.getNodeServiceObjectName(node.getKey());
                if (objectName!=null) {
                	ObjectName nodeObjectName = (ObjectName)objectName;
                    Map map = (Map) agent.invokeMBeanMethod(agent.getNodeServiceObjectName(node.getKey()), "getPropertiesNodeStatusLicenseAndProcessHighWaterMark", new Object[0]);
                    if (map==null) {
                    	// if we get here, then map is null, and if we don't return, we'll NPE
                    	logger.debug("ControlCenterProxy.loadNodeProperties() for "+node.getId()+" returning because we think it isn't started yet, no map returned for getPropertiesNodestatusLicenseAndProcessHighWaterMark");
                    	return;
                    }
                	logger.debug("ControlCenterProxy.loadNodeProperties() for "+node.getId()+" got map returned for getPropertiesNodestatusLicenseAndProcessHighWaterMark");
                    Object nodeProps = (Object)map.get("properties");
                    Object remoteStatus = (Object)map.get("nodeStatus");
                    HashMap attribs = XMLProcessor.process(nodeProps.toString());
                    String prefix = XMLProcessor.getPrefix(attribs);
                    HashMap data = XMLProcessor.removePrefix(prefix, attribs);
                    node.setAttributes(data);
                    
                    // When the agent sends no NodeStatus, the node is shown as "Stopped" and its
                    // contacted flag is left unchanged.
                    String status = "Stopped";
                    if (remoteStatus instanceof NodeStatus) {
                        // The lookup is keyed by NodeStatus. With assertions disabled, an unknown
                        // status sets a null status rather than failing.
                        status = (String) nodeStatusLookup.get(remoteStatus);
                        assert(status != null):"The server sent us an unrecogonized node status!!!";
                        node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
                    }
                    node.setStatus(status);
                    node.setLicense((com.obbenor.scc.common.ServerLicense)map.get("license"));
                    node.setWatermark((HighWaterMark)map.get("procHighWaterMark"));
                    node.setupLicenseMatch();
                    
                    ccAgent.getNodeMessages(node,map);
                    ccAgent.getNodeConfig(node,map);
                    
                    Document configuration = XMLUtil.getDocument(nodeProps.toString());
                    CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
                    
                    if (node.getType().equals("GIS")){
                        NodeList processDataInfoNodes = xpathHelper.getNodeList("/service/processDataInfoList/processDataInfo", configuration);
                        if (processDataInfoNodes != null ) {
                            CCOrderedList bpOrderedList = node.getProcessDataInfo();
                            ArrayList newList = new ArrayList();
                            try {
                                for (int i =0; i < processDataInfoNodes.getLength(); i++){
                                    Node processDataInfo = processDataInfoNodes.item(i);
                                    CachedXPathHelper helper = new CachedXPathHelper(processDataInfo);
                                    String bpName = helper.getStringVal("bpName");
                                    String dataPath = helper.getStringVal("dataPath");
                                    Map vals = new HashMap();
                                    vals.put("id",bpName);
                                    vals.put("bpName",bpName);
                                    vals.put("monitored","true");
                                    vals.put("dataPath",dataPath);
                                    CCObject bpObj = new CCObject(null, vals);
                                    bpObj.setPrefix("processDataInfo");
                                    newList.add(bpObj);
                                }
                                // The new list replaces the old one only after every entry is
                                // built. A failure partway through leaves the previous process
                                // data list in place.
                                bpOrderedList.replaceList(newList);
                            }
                            catch(Exception e) {
                                logger.error("Exception4 performing ControlCenterProxy.loadNodeProperties()",e);
                            }
                        }
                        ((CCGISServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                        ((CCGISServerHealth)node.getServerHealth()).launchClusterNodesThread(node);
                        
                        
                        
                    } 
                    if (node.getType().equals("CD")){
                    	Collection<FileAgentNode> fileAgentNodes = getFileAgentNodes(node.getId());
                    	((CCFileAgentServerHealth)node.getFileAgentServerHealth()).addFileAgentNodestotheNodeTree(node, fileAgentNodes);
                    } 
                    
                    	
                        
                    // The CE, MQMFT and SSP status threads are started in the else branches of
                    // this check. They start only when this query returns null; a non-null result
                    // takes the queue branch for every node type.
                    NodeList processQueueLimits = xpathHelper.getNodeList("/service/monitoredQueueList/queue", configuration);
                    if ( processQueueLimits != null ) {
                        CCOrderedList pqOrderedList = node.getProcessQueueLimits();
                            
                        ArrayList newList = new ArrayList();
                        try {
                            for (int i =0; i < processQueueLimits.getLength(); i++){
                                Node processQueueLimit = processQueueLimits.item(i);
                                CachedXPathHelper helper = new CachedXPathHelper(processQueueLimit);
                                String queue = helper.getStringVal("name");
                                String limit = helper.getStringVal("limit");
                                String mon = helper.getStringVal("monitor");
                                Map vals = new HashMap();
                                vals.put("id",queue);
                                vals.put("name",queue);
                                vals.put("monitor",mon);
                                vals.put("limit",limit);
                                CCObject bqObj = new CCObject(null, vals);
                                bqObj.setPrefix("queue");
                                newList.add(bqObj);
                            }
                            // As with the GIS list, the queue limits are swapped in only after the
                            // whole NodeList has been read.
                            pqOrderedList.replaceList(newList);
                            node.setProcessQueueLimits(pqOrderedList);
                        }
                        catch(Exception e) {
                            logger.error("Exception3 performing ControlCenterProxy.loadNodeProperties()",e);
                        }
                    } else if (node.getType().equals("CE")){
                        ((CCCEServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                            
                    } else if (node.getType().equals("MQMFT")){
                        ((CCMQMFTAgentServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                            
                    } else if (node.getType().equals("SSP")){
                        ((CCSSPEngineServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                            
                    }
                    map = null;
                    // A node is marked initialised only after every step above has completed
                    // without an exception.
                    node.setInit(true);
                }
        	} catch (Exception e) {
        		String msg = e.getMessage();
        		if(msg != null && !msg.contains("CCNS052E")) {
        			logger.warn("Command performing loadNodeProperties() failed for "+node.getId()+" because it's active EP appears to be inactive");
                } else {
                    logger.error("Exception1 performing ControlCenterProxy.loadNodeProperties()",e);
                }
            }
            Object ol = m.get(node.getId());
            if (ol instanceof List) {
                List list = (List)ol;
                int z = list.size();
                for (int j=0; j < z; j ++) {
                    node.addListener((CCListener)list.get(j));
                }
            }
        }
        catch(Exception e) {
            logger.error("Exception2 performing ControlCenterProxy.loadNodeProperties()",e);
        } finally {
        	logger.debug("ControlCenterProxy.loadNodeProperties() done for node "+(node==null?null:node.getId() + "  " + "node.getStatus()="+ node.getStatus()));
        }
    }
    
    public void addInitialNode(CCNode node) {
       assert(node != null);
       // OSA nodes whose type number is in CCNode.SYSTEM_TYPES are never added to the tree.
       if (node.isOsaNode() && CCNode.SYSTEM_TYPES.contains(node.getTypeNumber())) {
            String msg = "ControlCenterProxy.addInitialNode() aborting.  node: " + node.getNodeName() + "  type: " + node.getType() + "  typeName: " + node.getTypeName()+ "  typeNumber:" + node.getTypeNumber();
            logger.info(msg);
            return;
       }
       
       // Nodes are identified by key. A second node with a known key only refreshes the existing
       // node's attributes; it is not added again.
       if (getNodeByKey(node.getKey()) == null) {
           this.addChild(node);
           CCGroup typedGroup = getTypedGroup(node.getType());
           if (null != typedGroup && null != node) {
               typedGroup.addNode(node);
           }
           this.broadcast(new CCEvent(this, 2, node));
       } else {
           CCNode existingNode = getNodeByKey(node.getKey());
           existingNode.reinit((HashMap) node.getAttributes());
           // The existing node's init flag can only be cleared here, never set. An uninitialised
           // incoming node therefore marks the existing one for reload.
           if (!node.isInit()) {
               existingNode.setInit(false);
           }
       }
    }
    
    BroadcastWorkQueue queue = new BroadcastWorkQueue();
    /**
     * Uses the same detach and restore of node listeners as getNodeData while both alert lists are
     * reloaded.
     */
    public void getWebClientActiveAlertData() {
        try {
            IControlCenterAgent agent = getAgent();
            Map m = new HashMap();
            List children = getChildren();
            int s = children.size();
            for(int i=0;i<s;i++) {
                Object o = children.get(i);
                if (o instanceof CCNode) {
                    CCNode n = (CCNode)o;
                    List l = n.getListeners();
                    m.put(n.getId(), new ArrayList(l));
                    n.removeAllListeners();
                }
            }
            CCOrderedListWithLimit alertsList = getAlertsList();
            int maxOpenAlerts = agent.getMaxOpenAlerts();
            // The size limit is set before replaceList so the new maximum is in force when the
            // list is refilled. The same count is passed to the agent as the fetch limit.
            alertsList.setMaxListSize(maxOpenAlerts);
            alertsList.replaceList(agent.getAlertsList(maxOpenAlerts, false, "systemUser"));
            CCOrderedListWithLimit handledAlertsList = getHandledAlertsList();
            int maxDeletedAlerts = agent.getMaxDeletedAlerts();
            handledAlertsList.setMaxListSize(maxDeletedAlerts);
            handledAlertsList.replaceList(agent.getAlertsList(maxDeletedAlerts, true, "systemUser"));
            // start the duplicate alert check window
            startDupesCheck = System.currentTimeMillis();
            checkDupesAlerts = true;
            for(int i=0;i<s;i++) {
                Object o = children.get(i);
                if (o instanceof CCNode) {
                    CCNode n = (CCNode)o;
                    Object ol = m.get(n.getId());
                    if (ol instanceof List) {
                        List l = (List)ol;
                        int z = l.size();
                        for(int j=0;j<z;j++) {
                            n.addListener((CCListener)l.get(j));
                        }
                        // Nodes are notified only when there is at least one open alert. Their
                        // listeners are restored either way.
                        if (alertsList.getChildren().size() > 0) {
                            n.changed();
                        }
                    }
                }
            }
        }
        catch(Exception e){
            logger.error(e);
        }
    }

    /**
     * Sets the maximum number of alerts allowed on the system.
     *
     * @param count the new maximum number of alerts to be stored as open alerts in the UI for viewing
     * @throws CCException if the agent call fails
     */
    public void setMaxAlerts(int count) throws CCException {
        ccAgent.setMaxAlerts(count);
    }


	public boolean isInitCCNodeList() {
		return initCCNodeList;
	}
	
	public void setInitCCNodeList(boolean initCCNodeList) {
		this.initCCNodeList = initCCNodeList;
	}

    public void setSimultaneousTasks(int simTasks) throws CCException {
        ccAgent.setSimultaneousTasks(simTasks);
    }

    
    public int getSimultaneousTasks() throws CCException {
        return ccAgent.getSimultaneousTasks();
    }

    
    public void setCertificateExpiry(int expiry) throws CCException {
        ccAgent.setCertificateExpiry(expiry);
    }

    
    public int getCertificateExpiry() throws CCException {
        return ccAgent.getCertificateExpiry();
    }

    
    public int getVersionCount() throws CCException {
        return ccAgent.getVersionCount();
    }

    
    /**
     * @return whether the agent skips populating the stats table
     */
    public boolean getDontPopulateStatsTable() throws CCException {
        return ccAgent.getDontPopulateStatsTable();
    }

}
