package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.management.ObjectName;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client-side proxy for the control center agent. Most members delegate straight to the static
 * agent; the rest refresh node, alert and configuration state held in this object's child tree.
 */
public class ControlCenterProxy extends CCObject {

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

    /**
     * Shared by every instance. The delegating methods call it directly, so it must be set before
     * any of them runs, or they throw NullPointerException.
     */
    private static IControlCenterAgent ccAgent = null;
    
    protected String ccName = "";
    protected String dbType = "";
    
    /**
     * Maps a NodeStatus to the status string shown for a node. It must be filled before
     * loadNodeProperties gets a NodeStatus back, or the lookup fails and the refresh ends in the
     * outer catch.
     */
    protected static HashMap nodeStatusLookup;

    protected CCRole licensedRole;

    protected HashMap eventNameLookup = new HashMap();

    protected Map<String,Integer> alertSevCountMap = new HashMap<String,Integer>();

    /**
     * Set together with startDupesCheck each time the alert lists are reloaded.
     */
    boolean checkDupesAlerts = false;

    long startDupesCheck;

    private static CCMetadataFieldMap metadataFieldMap;

    private static CCServerMetadataFieldMap serverMetadataFieldMap;

    private Properties ftpFieldsProps;

    private boolean initCCNodeList;

    private Map gisConf = new HashMap();

    private static boolean browserAgent;

    public static boolean quickLogon;

    BroadcastWorkQueue queue = new BroadcastWorkQueue();

    private PropertyResourceBundle messageLookUp;

    /**
     * Reloads one node's properties, status, license, high-water mark, messages and config from
     * its node service in a single remote call. All failures are logged, not thrown.
     */
    public void loadNodeProperties(CCNode node) {
        try {
            Object nodeObj;
            List l;
            int z;
            Object ol;
            Map m = new HashMap();

            // detach listeners while the node is refreshed, re-attached at the end
            l = node.getListeners();
            // Copies the listeners, keyed by node id, so they can be re-attached in their original
            // order after the refresh.
            m.put(node.getId(), new ArrayList(l));
            node.removeAllListeners();

            IControlCenterAgent agent = getAgent();
            nodeObj = agent.getNodeServiceObjectName(node.getKey());

            if (nodeObj != null) {
                ObjectName nodeObjectName = (ObjectName) nodeObj;
                
                Object nodeProps;
                Object remoteStatus;
                // The returned map carries the "properties", "nodeStatus", "license" and
                // "procHighWaterMark" entries read below.
                Map map = (Map) agent.invokeMBeanMethod(agent.getNodeServiceObjectName(node.getKey()),"getPropertiesNodeStatusLicenseAndProcessHighWaterMark", new Object[0]);
                if(map == null) {
                    return;
                }
                
                nodeProps = map.get("properties");
                remoteStatus = map.get("nodeStatus");

                // The properties XML becomes the node's attributes with the common element prefix
                // stripped from the keys.
                HashMap attribs = XMLProcessor.process(nodeProps.toString());
                String prefix = XMLProcessor.getPrefix(attribs);
                HashMap data = XMLProcessor.removePrefix(prefix, attribs);

                node.setAttributes(data);

                // Stays "Stopped" when the reported status is not a NodeStatus. In that case the
                // contacted flag is left as it was.
                String status = "Stopped";

                if (remoteStatus instanceof NodeStatus) {
                    status = (String) nodeStatusLookup.get(remoteStatus);
                    // Checked only when assertions are enabled. Otherwise an unknown status sets a
                    // null status.
                    assert status != null : "The server sent us an unrecogonized node status!!!";
                    node.setContacted(!(remoteStatus == NodeStatus.NEVER_CONTACTED));
                }

                node.setStatus(status);
                node.setLicense((com.obbenor.scc.common.ServerLicense) map.get("license"));
                node.setWatermark((HighWaterMark)map.get("procHighWaterMark"));
                node.setupLicenseMatch();

                ccAgent.getNodeMessages(node, map);
                ccAgent.getNodeConfig(node,map);
    
                Map vals;
                Document configuration = XMLUtil.getDocument(nodeProps.toString());
                CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
                // GIS nodes rebuild their process-data list. Each entry uses bpName as its id and
                // is always marked monitored.
                if (node.getType().equals("GIS")) {

                    NodeList processDataInfoNodes = xpathHelper.getNodeList("/service/processDataInfoList/processDataInfo", configuration);
                    if (processDataInfoNodes != null) {
                        CCOrderedList bpOrderedList = node.getProcessDataInfo();
                        ArrayList newList = new ArrayList();
                        try {
                            for (int i = 0; i < processDataInfoNodes.getLength(); i++) {
                                Node processDataInfo = processDataInfoNodes.item(i);
                                CachedXPathHelper helper = new CachedXPathHelper(processDataInfo);
                                String bpName = helper.getStringVal("bpName");
                                String dataPath = helper.getStringVal("dataPath");
                                vals = new HashMap();
                                vals.put("id", bpName);
                                vals.put("bpName", bpName);
                                vals.put("monitored", "true");
                                vals.put("dataPath", dataPath);
                                CCObject bpObj = new CCObject(null, vals);
                                bpObj.setPrefix("processDataInfo");
                                newList.add(bpObj);
                            }
                            // The list is replaced only after every entry parses. A failure
                            // part-way keeps the old list and is logged.
                            bpOrderedList.replaceList(newList);
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                    ((CCGISServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                    ((CCGISServerHealth)node.getServerHealth()).launchClusterNodesThread(node);
                }
                // CD nodes fetch their file agents from the agent and add them under the node in
                // the tree.
                if (node.getType().equals("CD")) {
                    Collection<FileAgentNode> fileAgentNodes = getFileAgentNodes(node.getId());
                    ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).addFileAgentNodestotheNodeTree(node, fileAgentNodes);
                }
                // Queue limits are read for every node type, not just GIS. The CE branch below
                // runs only when this lookup returns null.
                NodeList processQueueLimits = xpathHelper.getNodeList("/service/monitoredQueueList/queue", configuration);
                if (processQueueLimits != null) {
                    CCOrderedList pqOrderedList = node.getProcessQueueLimits();
                    ArrayList newList = new ArrayList();
                    try {
                        for (int i = 0; i < processQueueLimits.getLength(); i++) {
                            Node processQueueLimit = processQueueLimits.item(i);
                            CachedXPathHelper helper = new CachedXPathHelper(processQueueLimit);
                            String queue = helper.getStringVal("name");
                            String limit = helper.getStringVal("limit");
                            String mon = helper.getStringVal("monitor");
                            vals = new HashMap();
                            vals.put("id", queue);
                            vals.put("name", queue);
                            vals.put("monitor", mon);
                            vals.put("limit", limit);
                            CCObject bqObj = new CCObject(null, vals);
                            bqObj.setPrefix("queue");
                            newList.add(bqObj);
                        }
                        pqOrderedList.replaceList(newList);
                    } catch (Exception e) {
                        logger.error(e);
                    }
                }
                else if (node.getType().equals("CE")) {
                    ((CCCEServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                }
                map = null;

                // Set only when the node service exists and answered with a map.
                node.setInit(true);
            }

            // Listeners detached at the start are restored here on the normal path.
            ol = m.get(node.getId());

            if (ol instanceof List) {
                List list = (List) ol;
                z = list.size();
                for (int j = 0; j < z; j++) {
                    node.addListener((CCListener) list.get(j));
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }

    }

    /**
     * Adds a node whose key is new, adds it to its type group if one exists, and broadcasts it. A
     * node with a known key instead re-initialises the existing node with the new attributes.
     */
    public void addInitialNode(CCNode node){
        assert (node != null);     
            if(getNodeByKey(node.getKey()) == null){
                    addChild(node);
                    CCGroup typedGroup = getTypedGroup(node.getType());     
                    if(typedGroup != null && node != null){
                            typedGroup.addNode(node);       
                    }
                    broadcast(new CCEvent(this,2,node));
            }else{
                    CCNode existingNode = (CCNode) getNodeByKey(node.getKey());
                    existingNode.reinit((HashMap) node.getAttributes());
                    // The init flag is only ever cleared here, never set, so an incoming
                    // uninitialised node forces a later full load.
                    if (!node.isInit()) {
                        existingNode.setInit(false);
                    }
            }
    }

    /**
     * Reloads the open and handled alert lists from the agent. Listeners on every child node are
     * detached during the reload, so they see nothing until it ends.
     */
    public void getAlertData() {
        try {
            IControlCenterAgent agent = getAgent();
            List children, l;
            CCNode n;
            int s, i, z, j;
            Object o, ol;
            Map m = new HashMap();

            children = getChildren();
            s = children.size();
            for (i = 0; i < s; i++) {
                o = children.get(i);
                if (o instanceof CCNode) {
                    n = (CCNode) o;
                    l = n.getListeners();
                    m.put(n.getId(), new ArrayList(l));
                    n.removeAllListeners();
                }
            }
            CCOrderedListWithLimit alertsList = getAlertsList();
            int maxOpenAlerts = agent.getMaxOpenAlerts();
            // The same maximum is used for the list's limit and as the fetch size, so the fetched
            // alerts fit the list.
            alertsList.setMaxListSize(maxOpenAlerts);
            alertsList.replaceList(agent.getAlertsList(maxOpenAlerts, false));
            
            CCOrderedListWithLimit handledAlertsList = getHandledAlertsList();
            int maxDeletedAlerts = agent.getMaxDeletedAlerts();
            handledAlertsList.setMaxListSize(maxDeletedAlerts);
            handledAlertsList.replaceList(agent.getAlertsList(maxDeletedAlerts, true));
            
            startDupesCheck = System.currentTimeMillis();
            // Marks the reload time for the later duplicate-alert check.
            checkDupesAlerts = true;

            for (i = 0; i < s; i++) {
                o = children.get(i);
                if (o instanceof CCNode) {
                    n = (CCNode) o;
                    ol = m.get(n.getId());
                    if (ol instanceof List) {
                        l = (List) ol;
                        z = l.size();
                        for (j = 0; j < z; j++) {
                            n.addListener((CCListener) l.get(j));
                        }

                        // Each re-attached node gets one changed() call, but only when at least
                        // one open alert was loaded.
                        if(alertsList.getChildren().size() > 0){
                            n.changed();
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Same reload as getAlertData, but the agent is asked for the alerts as "systemUser".
     */
    public void getWebClientActiveAlertData() {
        try {
            IControlCenterAgent agent = getAgent();
            List children, l;
            CCNode n;
            int s, i, z, j;
            Object o, ol;
            Map m = new HashMap();

            children = getChildren();
            s = children.size();
            for (i = 0; i < s; i++) {
                o = children.get(i);
                if (o instanceof CCNode) {
                    n = (CCNode) o;
                    l = n.getListeners();
                    m.put(n.getId(), new ArrayList(l));
                    n.removeAllListeners();
                }
            }

            CCOrderedListWithLimit alertsList = getAlertsList();
            int maxOpenAlerts = agent.getMaxOpenAlerts();
            alertsList.setMaxListSize(maxOpenAlerts);
            alertsList.replaceList(agent.getAlertsList(maxOpenAlerts, false, "systemUser"));
            
            CCOrderedListWithLimit handledAlertsList = getHandledAlertsList();
            int maxDeletedAlerts = agent.getMaxDeletedAlerts();
            handledAlertsList.setMaxListSize(maxDeletedAlerts);
            handledAlertsList.replaceList(agent.getAlertsList(maxDeletedAlerts, true, "systemUser"));
            
            startDupesCheck = System.currentTimeMillis();
            checkDupesAlerts = true;

            for (i = 0; i < s; i++) {
                o = children.get(i);
                if (o instanceof CCNode) {
                    n = (CCNode) o;
                    ol = m.get(n.getId());
                    if (ol instanceof List) {
                        l = (List) ol;
                        z = l.size();
                        for (j = 0; j < z; j++) {
                            n.addListener((CCListener) l.get(j));
                        }

                        if(alertsList.getChildren().size() > 0){
                            n.changed();
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }
    public void setMaxAlerts(int count) throws CCException {
        ccAgent.setMaxAlerts(count);
    }
    public boolean isInitCCNodeList() {
        return initCCNodeList;
    }

    public void setInitCCNodeList(boolean initCCNodeList) {
        this.initCCNodeList = initCCNodeList;
    }    
    
    public void setSimultaneousTasks(int simTasks) throws CCException{
                ccAgent.setSimultaneousTasks(simTasks);
        }
        
        public int getSimultaneousTasks() throws CCException{
                return ccAgent.getSimultaneousTasks();
        }
        public void setCertificateExpiry(int expiry) throws CCException{
                ccAgent.setCertificateExpiry(expiry);
        }
        
        public int getCertificateExpiry() throws CCException{
                return ccAgent.getCertificateExpiry();
        }
        
        public int getVersionCount() throws CCException{
                return ccAgent.getVersionCount();
        }
        public boolean getDontPopulateStatsTable() throws CCException{
                return ccAgent.getDontPopulateStatsTable();
        }
        public int getMinVersionAge() throws CCException{
                return ccAgent.getMinVersionAge();
                        
        }
        
        public String getSynchObjectTime() throws CCException{
                return ccAgent.getSynchObjectTime();
        }
        public ArrayList getAlertComments(long eventId, String dvg) throws CCException{
                return ccAgent.getAlertComments(eventId, dvg);
        }       
        public void addAlertComment(long eventId, String text, String dvg) throws CCException{
                ccAgent.addAlertComment(eventId, text, dvg);
        }

        public void addAlertComment(long eventId, String text, String userId, String dvg) throws CCException{
                ccAgent.addAlertComment(eventId, text, userId, dvg);
        }
        
        public String getSccAgentName() throws CCException{
                return ccAgent.getSccAgentName();
        }
        
        public String getCcName() {
                return ccName;
        }

        
        public Map getAdapterStatus(CCNode node) throws CCException {
            return (Map) ccAgent.getAdapterStatus(node);
        }

        public Map getAdapterStatus(CCNode node, String adapterName) throws CCException {
            return (Map) ccAgent.getAdapterStatus(node, adapterName);
        }
        public Map getGisConf() {
        // Under quick logon the map may start empty. The first call that finds it empty loads the
        // protocol list before returning it.
        if(quickLogon && gisConf.size() == 0){
        	loadObjects("protocolList",null);
        }
        return gisConf;
    }
    public Map getPerimeterServiceStatus(CCNode node) throws CCException {
        return (Map) ccAgent.getPerimeterServiceStatus(node);
    }
    public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
    	return ccAgent.getListNodeStatusMap(node);
    }
    
    public HashMap getEventNameLookup() {
    	return eventNameLookup;
    }

    public Map getDaemonStatus(CCNode node) throws CCException {
        return (Map) ccAgent.getDaemonStatus(node);
    }
    
    public boolean isEngineInitialized() throws CCException{
    	return ccAgent.isEngineInitialized();
    }

    public boolean isStagingDbEnabled() throws CCException{
        return ccAgent.isStagingDbEnabled();
    }

    public boolean isProductionPurgeJobRunning() throws CCException{
        return ccAgent.isProductionPurgeJobRunning();
    }

    public boolean isProductionPartitioned() throws CCException{
        return ccAgent.isProductionPartitioned();
    }

    public boolean isStagingPurgeJobRunning() throws CCException{
        return ccAgent.isStagingPurgeJobRunning();
    }

    public Map getAlertSevCountMap(){
    	return this.alertSevCountMap;
    }

    public Date getLastPollDateTime(String key) throws CCException{
        return ccAgent.getLastPollDateTime(key);
    }
    
    public Date getSavedDateTime(String key) throws CCException{
        return ccAgent.getDateTimeInLastRecordRetrieved(key);
    }
    
    public void validateLicenseKey(String key) throws CCException{
    	ccAgent.validateLicenseKey(key);
    }

    public Map getPurgeStatisticsMap(boolean useProdStats) throws CCException{
        return ccAgent.getPurgeStatisticsMap(useProdStats);
    }

    public Map getDatabaseStatistics(boolean useProdDb) throws CCException{
        return ccAgent.getDatabaseStatistics(useProdDb);
    }

    /**
     * Replaces the job's own operations list in place and returns that same object. A new results
     * list is not created.
     */
    public CCOrderedList getJobResults(CCJob job) throws CCException{
        CCOrderedList orderedList = job.getJobOperations();
        List results = ccAgent.getJobResults(job.getJob().getJobID());
        orderedList.replaceList(results);
        return orderedList;
    }

    /**
     * Unlike getJobResults, a fresh list is built on every call.
     */
    public CCOrderedList searchConfigObjects(ConfigObjectSearchParms searchParms) throws CCException{   
        List list = ccAgent.searchConfigObjects(searchParms);
        CCOrderedList orderedList = new CCOrderedList("searchResults");
        orderedList.replaceList(list);
        return orderedList;
    }

    public boolean isDBCaseSensitive() {
    	return ccAgent.isDBCaseSensitive();
    }

    /**
     * Any agent failure is reported as false.
     */
    public boolean isFilesBasedLicense() {
    	try {
    		return ccAgent.isFilesBasedLicense();
        } catch (CCException e) {
        	return false;
        }
    }

    public List getAuditLog(List searchParms, int rowLimit) throws CCException {
    	List list = ccAgent.getAuditLog(searchParms, rowLimit);
    	return list;
    }

    /**
     * Cached after the first non-empty lookup. While it is null or empty, each call asks the JDBC
     * service again.
     */
    public String getDbType() {
    	if (dbType == null || (dbType != null && dbType.length() == 0)) {
    	try {
    		CCService jdbcService = getJDBCService();
    		if (jdbcService != null) {
    			// Reads from a copy of the service attributes.
    			Map jdbcAttrs = (HashMap)((HashMap)jdbcService.getAttributes()).clone();
    			dbType = (String)jdbcAttrs.get("dbType");
    		}
    	} catch (CCException e) {
            logger.error(e);
            // Returns "" and caches nothing, so the next call retries.
            return "";
    	}
    	}

    	return dbType;
    }
    public static boolean isBrowserAgent(){
        return browserAgent;
    }
    public void setCcName(String ccName) {
        this.ccName = ccName;
    }

    public void setLicensedRole(CCRole licensedRole) {
        this.licensedRole = licensedRole;
    }

    public static void setMetadataFieldMap(CCMetadataFieldMap metadataFieldMap) {
        ControlCenterProxy.metadataFieldMap = metadataFieldMap;
    }

    public static void setServerMetadataFieldMap(CCServerMetadataFieldMap serverMetadataFieldMap) {
        ControlCenterProxy.serverMetadataFieldMap = serverMetadataFieldMap;
    }

    public void setGisConf(Map gisConf) {
        this.gisConf = gisConf;
    }

    public Properties getFtpFieldsProps() {
        return ftpFieldsProps;
    }

    public void setFtpFieldsProps(Properties ftpFieldsProps) {
        this.ftpFieldsProps = ftpFieldsProps;
    }

    
    /**
     * Loaded once on first use. The cast fails with ClassCastException if the bundle found is not
     * properties-based.
     */
    public PropertyResourceBundle getMessageLookUp(){
        if(messageLookUp == null)
            messageLookUp = (PropertyResourceBundle)ResourceBundle.getBundle("com.obbenor.scc.common.i18n.ExceptionMessages");
        
        return messageLookUp;
    }

    public CCService getFileAgentService() throws CCException {
        return ccAgent.getFileAgentService();
    }
    
    public String getFileAgentSnmpListenerAddress() throws CCException {
        return ccAgent.getFileAgentSnmpListenerAddress();
    }

    public Integer getFileAgentSnmpListenerPort() throws CCException {
        return ccAgent.getFileAgentSnmpListenerPort();
    }

    public Integer getFileAgentNoProcSubmittedWarningTime() throws CCException {
        return ccAgent.getFileAgentNoProcSubmittedWarningTime();
    }

    public String getFileAgentServiceStatusMessage() throws CCException {
        return ccAgent.getFileAgentServiceStatusMessage();
    }
    
    public void setFileAgentSnmpListenerAddress(String address) throws CCException {
        ccAgent.setFileAgentSnmpListenerAddress(address);
    }

    public void setFileAgentSnmpListenerPort(Integer port) throws CCException {
        ccAgent.setFileAgentSnmpListenerPort(port);
    }

    public void setFileAgentNoProcSubmittedWarningTime(Integer time) throws CCException {
        ccAgent.setFileAgentNoProcSubmittedWarningTime(time);
    }

    public Collection<FileAgentNode> getFileAgentNodes(String nodeId) throws CCException {
        // Unchecked cast: the element type is not verified here.
        return (Collection) ccAgent.getFileAgentNodes(nodeId);
    }

    public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName) throws CCException {
        return ccAgent.getFileAgentNode(nodeId, fileAgentName);
    }

    public List executeNodeCommand(CCNode node, String command) throws CCException {
        return ccAgent.executeNodeCommand(node, command);
    }
    

}
