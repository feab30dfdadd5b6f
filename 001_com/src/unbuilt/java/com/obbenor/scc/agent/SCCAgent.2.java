package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotificationFilterForServers;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.management.MBeanServer;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {

    protected static Logger logger = Logger.Factory.getLogger(loggerName);

    /*
     * Separate logger for startup-related messages
     */
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    public static final MBeanServer MBEAN_SERVER = new CCMBeanServer();

    protected static ServiceController serviceController;
    public static NodeServiceController nodeServiceController;

    protected ConfigMgr configMgr;

    protected static int recordLimit;
    protected static int siRecordLimit;
    protected static int batchInsertLimit = 100;
    protected static boolean dontPopulateStatsTable;
    protected static int completedCacheDaysFromDB = 0;
    protected static int completedXferLimit = 1000; // default row limit for display
    protected static boolean shuttingDown;

    // Status labels used by getServerStatusCounts
    private static final String UP;
    private static final String PAUSED;
    private static final String NEVER_CONTACTED;
    private static final String DOWN;
    private static final String SHUNNED;

    protected void setConfigFile(Message msg, String prevXML, String currXML) throws SCCException {
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SYSTEM, getName(), OperationTypes.UPDATE,
                msg.getKey(), msg.getMessage(), prevXML, currXML);
        writeAgentConfigFile(currXML);
    }

    protected String getConfigFile() throws SCCException {
        return readAgentConfigFile(new String[1]);
    }

    @Override
    public int getRecordLimit() {
        return recordLimit;
    }

    @Override
    public int getSiRecordLimit() {
        return siRecordLimit;
    }

    @Override
    public int getBatchInsertLimit() {
        return batchInsertLimit;
    }

    @Override
    public boolean isDontPopulateStatsTable() {
        return dontPopulateStatsTable;
    }

    public int getCompletedCacheDaysFromDB() {
        return completedCacheDaysFromDB;
    }

    public int getCompletedXferLimit() {
        return completedXferLimit;
    }

    public int getSimultaneousCdPollers() {
        return getSimultaneousTasks();
    }

    @Override
    public String getMemory() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.maxMemory();
        long free = (runtime.maxMemory() - runtime.totalMemory()) + runtime.freeMemory();
        return "" + free + "," + total;
    }

    @Override
    public void invalidateSessionAndShutdownAgent(String userId, String sessionId) throws SCCException {
        SCCAgentContext.getRuleService().updateLoginUserNumber(userId, sessionId, false);
        shutdownAgent();
    }

    @Override
    public void shutdownAgent() throws SCCException {
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID)
                    userID = "unknown";
            }
        } catch (Exception e) {
            logger.error(e);
            startupLogger.error(e);
        }

        if (!userID.equals("unknown") && !SCCAgentContext.getAccessControlMBean().isAdminUser(userID)) {
            throw new SCCException("User : (" + userID + ") is not an Administrator.");
        }

        shuttingDown = true;
        stopBasicService();
        destroyBasicService();

        EngineStopperImpl stopper = new EngineStopperImpl();
        stopper.stopNormal();
        System.exit(0);
    }

    public File getGISInfoFile() {
        final File f = new File(
                configMgr.getNodeServicesDirectoryName() + File.separator + "gis.conf"); // gis.conf in the node services directory
        return f;
    }

    /** @see SCCAgentMBean#getJMXServicesDomainName() */
    @Override
    public String getJMXServicesDomainName() {
        return "JMX:";
    }

    /** @see SCCAgentMBean#getSystemServicesDomainName() */
    @Override
    public String getSystemServicesDomainName() {
        return "System:";
    }

    /** @see SCCAgentMBean#getNodeServicesDomainName() */
    @Override
    public String getNodeServicesDomainName() {
        return "NodeServices:";
    }

    @Override
    public String getAgentOSType() {
        return null;
    }

    /** @see SCCAgentMBean#getNodeServicesTypes() */
    @Override
    public Map getNodeServicesTypes() {
        return nodeServiceController.getNodeServicesTypes();
    }

    @Override
    public ObjectName getNodeServiceObjectName(String nodeId, String nodeType) {
        return nodeServiceController.getNodeServiceObjectName(nodeId, nodeType);
    }

    @Override
    public String[] getAllNodeTypeStrings() {
        return NodeTypesCatalog.nodeTypes;
    }

    @Override
    public List<NodeType> getAllNodeTypes() {
        Tenx.setUp();
        try {
            return NodeType.select().execute();
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public ArrayList getAllNodeServiceObjectNames(int nodeType) {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType);
    }

    @Override
    public ArrayList getAllNodeServiceObjectNames(int nodeType, String roleID) {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType, roleID);
    }

    @Override
    public Map getServersAndSetFilter(NotificationListener listener, String roleID, boolean returnServerList)
            throws SCCException {
        try {
            logger.info(
                    "Setting filters and getting servers for Listener :" + listener.getClass().getName() + " and "
                            + "Role ID :" + roleID);

            Map serverList = new HashMap();
            boolean isRestrictedRole = SCCAgentContext.getAccessControlMBean().isRoleRestricted(roleID);
            logger.info("Setting filter for role : " + roleID);

            if (!returnServerList)
                SCCAgentContext.getRuleService().removeNotificationListener(listener);

            setFilterForRole(listener, roleID, isRestrictedRole);

            if (returnServerList) {
                logger.info("Server List requested ...");
                //get node serverList
                serverList = nodeServiceController.getAllServersForAllTypes(roleID);
                logger.info("Server List for role  " + Constants.LINE_SEP + roleID + Constants.LINE_SEP
                        + " List = " + serverList);

                return serverList;
            } else {
                logger.info("Server List not requested ...");
                return null;
            }

        } catch (AclException ex1) {
            logger.error(ex1);
            throw ex1;
        }

        catch (Throwable t) {
            logger.error(t);
            throw new SCCException(t);
        }

    }

    private void setFilterForRole(NotificationListener listener, String roleID,
            boolean isRestrictedRole) {

        List servers = new ArrayList();
        NotificationFilter filter;
        servers.add("CCEngineService");

        if (isRestrictedRole) {
            logger.info("It is a restricted role ...");
            servers.addAll(SCCAgentContext.getAccessControlMBean().getServersForRole(roleID));
            filter = new SCCNotificationFilterForServers(servers, true);
            SCCAgentContext.getRuleService().addNotificationListener(listener, filter, null);

        } else {
            filter = new SCCNotificationFilterForServers(servers, false);
            SCCAgentContext.getRuleService().addNotificationListener(listener, filter, null);
        }

    }

    @Override
    public boolean serverExists(String serverId) {
        return nodeServiceController.serverExists(serverId);
    }

    @Override
    public ArrayList getAllNodeServiceNames(int nodeType) {
        return nodeServiceController.getAllNodeServiceNames(nodeType);
    }

    public List<String> getCDNodeServiceNamesByOsType(String osType) {
        return nodeServiceController.getCDNodeServiceNamesByOsType(osType);
    }

    @Override
    public List<String> getServerIDs(int nodeType) throws Exception {
        List<String> allIDs = nodeServiceController.getAllNodeServiceNames(nodeType);
        String userID = getLoginID();
        List<String> validIDs = ServiceUtil.getServersForUser(userID);
        List<String> values = new ArrayList<String>();
        for (String id : allIDs) {
            if (validIDs.contains(id)) {
                values.add(id);
            }
        }
        return values;
    }

    /**
     * Return the list of server IDs for the current user.
     */
    @Override
    public List<String> getServerIDs() throws Exception {
        String userID = getLoginID();
        return ServiceUtil.getServersForUser(userID);
    }

    public ArrayList getAllNodeServiceNames() {
        ArrayList nodeServiceNames = new ArrayList();
        //loop through node types, not including engine
        SCCAgent sccAgent = SCCAgent.getInstance();
        Map nodeServiceTypesMap = sccAgent.getNodeServicesTypes();
        for (int i = 1; i <= nodeServiceTypesMap.size(); i++) {
            ArrayList names = sccAgent.getAllNodeServiceNames(i);
            nodeServiceNames.addAll(names);
        }
        return nodeServiceNames;
    }

    @Override
    public List<String> getAllServerIDs() throws Exception {
        String userID = getLoginID();

        List servers = ServiceUtil.getServersForUser(userID);
        List osaServers = getAllOSAServerNames();
        servers.addAll(osaServers);
        return servers;
    }

    public ArrayList getAllOSAServerNames() {
        ArrayList OSANames = new ArrayList();
        List<ServerInfo> osaServers = ServerUtil.getOSAServers();
        for (ServerInfo info : osaServers) {
            OSANames.add(info.getName());
        }
        return OSANames;
    }

    /**
     * Will return a Map<String,NodeStatus>. The keys being the Server Names and
     * value being their status.
     */
    @Override
    public Map<String, NodeStatus> getNodeStatusAllServers() {
        Map<String, NodeStatus> values = new HashMap<String, NodeStatus>();
        List<ServerInfo> legacyServers = ServerUtil.getLegacyServers();
        for (ServerInfo serverInfo : legacyServers) {
            values.put(serverInfo.getName(), NodeStatus.getInstance(serverInfo.getStatus().getCode()));
        }
        List<ServerInfo> osaServers = ServerUtil.getOSAServers();
        for (ServerInfo serverInfo : osaServers) {
            values.put(serverInfo.getName(), NodeStatus.getInstance(serverInfo.getStatus().getCode()));
        }
        return values;
    }

    @Override
    public Map<String, Integer> getActiveProcessCountsAllServers() throws Exception {
        return NodeServiceTableAdapter.getInstance().getCountActiveProcesses();
    }

    @Override
    public Map<String, Integer> getQueuedProcessCountsAllServers() throws Exception {
        return NodeServiceTableAdapter.getInstance().getCountQueuedProcesses();
    }

    /**
     * @see SCCAgentMBean#getServerStatusCounts()
     */
    @Override
    public List<ServerStatusCount> getServerStatusCounts() throws Exception {
        int up = 0;
        int paused = 0;
        int neverContacted = 0;
        int down = 0;
        int shunned = 0;
        List<String> nodeServiceNames = ServiceUtil.getServersForUser(getLoginID());
        for (String nodeId : nodeServiceNames) {
            ObjectName objectName = getNodeServiceObjectName(nodeId);
            if (objectName != null) {
                try {
                    NodeStatus ns = (NodeStatus) SCCAgent.MBEAN_SERVER.invoke(objectName, "getNodeStatus", new Object[0],
                            new String[0]);
                    if ((ns == NodeStatus.UP) || (ns == NodeStatus.READY)) {
                        up++;
                    } else {
                        if (ns == NodeStatus.PAUSED) {
                            paused++;
                        } else {
                            if (ns == NodeStatus.NEVER_CONTACTED) {
                                neverContacted++;
                            } else {
                                if (ns == NodeStatus.DOWN) {
                                    down++;
                                } else {
                                    if (ns == NodeStatus.SHUNNED) {
                                        shunned++;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        List<ServerStatusCount> sscData = new ArrayList<ServerStatusCount>();
        sscData.add(new ServerStatusCount(UP, up));
        sscData.add(new ServerStatusCount(PAUSED, paused));
        sscData.add(new ServerStatusCount(NEVER_CONTACTED, neverContacted));
        sscData.add(new ServerStatusCount(DOWN, down));
        sscData.add(new ServerStatusCount(SHUNNED, shunned));
        return sscData;
    }

    @Override
    public List<ServerCount> getCompletedProcessesInError() throws Exception {
        String userID = getLoginID();
        List<ServerCount> values = new ArrayList<ServerCount>();
        List<String> nodeServiceNames = ServiceUtil.getServersForUser(userID);
        List<String> dvgNames = new ArrayList<String>();
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            dvgNames = accessMBean.getDvgsForUser(userID);
            if (dvgNames.size() == 0) {
                dvgNames.add(null);
            }
        }
        for (String nodeId : nodeServiceNames) {
            ObjectName objectName = getNodeServiceObjectName(nodeId);
            if (objectName != null) {
                try {
                    Integer count = 0;
                    for (String dvgName : dvgNames) {
                        count += (Integer) SCCAgent.MBEAN_SERVER.invoke(objectName, "getCompletedProcessesInError",
                                new Object[]{dvgName}, new String[]{String.class.getName()});
                    }
                    ServerCount sc = new ServerCount(nodeId, count);
                    values.add(sc);
                } catch (Exception e) {
                    throw new SCCException(e);
                }
            }
        }
        //sort that and grab the top 25
        Collections.sort(values);
        List<ServerCount> dataToReturn = new ArrayList<ServerCount>();
        for (int i = 0; i < values.size() && i < 25; i++) {
            dataToReturn.add(values.get(i));
        }
        return dataToReturn;
    }

    @Override
    public ObjectName getNodeServiceObjectName(String nodeId) {
        return nodeServiceController.getNodeServiceObjectName(nodeId);
    }

    @Override
    public String getServiceConfiguration(ObjectName serviceObjectName) throws SCCException {
        return serviceController.getServiceConfiguration(serviceObjectName);
    }

    @Override
    public String getServiceConfiguration(String serviceName) throws SCCException {
        return serviceController.getServiceConfiguration(serviceName);
    }

    @Override
    public void validateServers(List serverList) throws SCCException {
        nodeServiceController.validateServers(serverList);
    }

    @Override
    public String updateService(ObjectName serviceObjectName, String xmlString) throws SCCException {
        try{
            return serviceController.updateService(serviceObjectName, xmlString);
         }catch(SCCException e){
            throw new SCCException(new EngineMessage("CCTR021E"),e);
    	}
    }

    @Override
    public String updateService(String serviceName, String xmlString) throws SCCException {
        try {
            return serviceController.updateService(serviceName, xmlString);
        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR021E"), e);

        }
    }

    /**
     * @see SCCAgentMBean#isNodeServiceStarted(String)
     */
    @Override
    public boolean isNodeServiceStarted(String nodeServiceID) {
        Boolean started = false;
        ObjectName objectName = getNodeServiceObjectName(nodeServiceID);
        try {
            int state = ((Integer) SCCAgent.MBEAN_SERVER.invoke(objectName, "getState", null, null)).intValue();
            // states 1, 2 and 3 count as started
            started = state == 3 || state == 2 || state == 1;
        } catch (Exception e) {
        }
        return started;
    }

    @Override
    public String createNodeService(String xmlString, List<String> serverGroupIDs) throws Exception {
        try {
			//Test if serviceId is valid
			String serverId = XMLUtil.extractElement(
					"id", xmlString);
			validateNodeServiceId(serverId);

            String serviceObjectNameString = nodeServiceController.createService(
                    configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), xmlString, serverGroupIDs);
            SCCAgent.broadcastNewServerAndGenerateAuditLogEvent(this, xmlString, serverId, serviceObjectNameString, getLoginID());
            return serviceObjectNameString;
        } catch (Throwable t) {
            throw new SCCException(new EngineMessage("CCTR010E"), t);
        }
    }
    public static void broadcastNewServerAndGenerateAuditLogEvent(Object source, String xmlString, String serverId,
            String serviceObjectNameString, String creator) {
        EngineMessage msg = new EngineMessage("CNCD031E", serverId, creator);
        try {
            // 12 is the node-created notification number
            ServiceUtil.broadcastEvent(source, 12, msg, "Node",
                    "create", serviceObjectNameString, SCCAgent.getInstance());

        } catch (Exception ex) {
            logger.error(ex);
        }
        SCCAgentContext.getAuditLogService().log(creator, ObjectTypes.SERVER, serverId, OperationTypes.CREATE,
                "CNCD031E", msg.getMessage(), null, xmlString);
    }

    @Override
    public String createNodeService(String xmlString) throws SCCException {
        return createNodeService(xmlString, false);
    }

    public String createNodeService(String xmlString, boolean fromClusterEvent) throws SCCException {
        try {
            // Test if serviceId is valid
            String serverId = XMLUtil.extractElement("id", xmlString);
            validateNodeServiceId(serverId);
            
            String serviceObjectNameString = nodeServiceController.createService(
                    configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), xmlString, fromClusterEvent);
            SCCAgent.broadcastNewServerAndGenerateAuditLogEvent(this, xmlString, serverId, serviceObjectNameString, getLoginID());
            return serviceObjectNameString;
        } catch (Throwable t) {
            throw new SCCException(new EngineMessage("CCTR010E"), t);
        }
    }

    @Override
    public String getNodeServiceProperties(String serverId) throws SCCException {
        return nodeServiceController.getNodeServiceProperties(serverId);
    }

    private void validateNodeServiceId(String serverId) throws CCException {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("XMLTAG_ID", serverId);
        Validator validator = new Validator(map);
        validator.checkNodeId("XMLTAG_ID");
    }

    @Override
    public String updateNodeService(String xmlString) throws SCCException {
        return updateNodeService(xmlString, false);
    }

    public String updateNodeService(String xmlString, boolean fromClusterEvent) throws SCCException {
        String userID = getLoginID();
        return updateNodeService(userID, xmlString, fromClusterEvent);
    }

    public String updateNodeService(String userID, String xmlString) throws SCCException {
        return updateNodeService(userID, xmlString, false);
    }

    public String updateNodeService(String userID, String xmlString, boolean fromClusterEvent) throws SCCException {
        try {
            synchronized (NodeServiceController.nodesTbl) {
                NodeServiceXml nodeServiceXml = new NodeServiceXml(xmlString);
                if (!NodeServiceController.nodesTbl.containsKey(nodeServiceXml.getServiceType()
                        + nodeServiceXml.getServiceID())) {
                    throw new SCCException(new EngineMessage("CCTR078E", NodeTypesCatalog.nodeTypes[Integer
                            .parseInt(nodeServiceXml.getServiceType())], nodeServiceXml.getServiceID()));
                }
                ObjectName o = (ObjectName) NodeServiceController.nodesTbl.get(nodeServiceXml.getServiceType()
                        + nodeServiceXml.getServiceID());
                String id = o.getKeyProperty("Name");
                xmlString = XMLUtil.changeElement(xmlString, "id", id);
                xmlString = XMLUtil.changeElement(xmlString, "serviceId", id);
                nodeServiceXml = new NodeServiceXml(xmlString);
            }

            String serverId = XMLUtil.extractElement("id", xmlString);

            String oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), xmlString);
            String serviceObjectNameString = nodeServiceController.updateService(
                    configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), userID, xmlString,
                    fromClusterEvent);
            String newServiceDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), xmlString);
            if (!newServiceDef.equals(oldDef)) {
                broadcastNodeUpdateEvent(this, userID, serverId, serviceObjectNameString, oldDef, newServiceDef);
            }
            return serviceObjectNameString;
        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR020E"), e);
        }
    }

    /**
     * Pause each node service, pairing the IDs with the node types by index.
     */
    @Override
    public void pauseNodeService(String[] nodeServiceIDs, String[] nodeTypes) {
        for (int i = 0; i < nodeServiceIDs.length; i++) {
            pauseNodeService(nodeServiceIDs[i], nodeTypes[i]);
        }
    }


}
