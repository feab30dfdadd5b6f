package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Client-side proxy that forwards each call to an operation on a remote MBean named by an
 * ObjectName, and converts the reply to the declared return type.
 */
public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

        private static final Logger logger = Logger.Factory
            .getLogger(ControlCenterAgent.class);

    /**
     * Static, so it is shared by every instance in the JVM. Once it becomes true it stays true
     * here, and isAllNodeServicesStarted stops asking the remote side.
     */
    private static boolean allNodeServicesStarted = false;
    private HashMap publisherObjectNames = new HashMap();
    /**
     * Maps a node key to the ObjectName of that node's service MBean. Every node method returns
     * null when the key has no entry.
     */
    private HashMap nodeObjectNamesMap = new HashMap();
    private boolean connectedToCEP = false;

    public class IntParamMarker {
        // Wraps an int argument so that it is passed to the remote MBean as an int parameter.
        Integer value;

        public IntParamMarker(int value) {
            this.value = new Integer(value);
        }

        public Integer getInteger() {
            return value;
        }
    }

    public class BooleanParamMarker {
        // Wraps a boolean argument so that it is passed to the remote MBean as a boolean parameter.
        Boolean value;

        public BooleanParamMarker(boolean value) {
            this.value = new Boolean(value);
        }

        public Boolean getBoolean() {
            return value;
        }
    }


    /**
     * @return GIS adapter type configuration Map
     *
     * @throws CCException
     */
    @Override
    public Map getGISConf() throws CCException {
        return (Map) invokeMBeanMethod(sccMBean, "getAdapterTypeInfo");
    }

    /**
     * Perimeter Server Status Map
     * @param node
     * @return Map, or null if the node service is unknown
     * @throws CCException
     */
    @Override
    public Map getPerimeterServiceStatus(CCNode node) throws CCException {
        // The assertion runs only when assertions are enabled. Without them, a null node fails
        // with NullPointerException at getKey.
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        // An unknown node yields null, and so does a reply that is not a Map, so callers cannot
        // tell the two cases apart.
        if (nodeService == null) {
            return null;
        }
        Object remotePermServiceStatus = invokeMBeanMethod(nodeService, "getPerimeterServersMap");
        if (remotePermServiceStatus instanceof Map) {
            return (Map) remotePermServiceStatus;
        }
        return null;
    }

    /**
      * @param node
      * @return adapter status Map that leaves out adapters excluded from monitoring
      * @throws CCException
      */
    @Override
    public Map getSSPAdapterStatusWithExclusion(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getSSPAdapterStatusWithExclusion");
        if (remoteAdapterStatus instanceof Map) {
            return (Map) remoteAdapterStatus;
        }
        return null;
    }

    @Override
    public Object getGISBusProcesses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        // The reply is returned without a type check, unlike the Map-returning methods.
        Object busprocs = invokeMBeanMethod(nodeService, "getBpListNames");
        return busprocs;
    }

    @Override
    public Object refreshGISBusProcesses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object busprocs = invokeMBeanMethod(nodeService, "getBpListNamesFromServer");
        return busprocs;
    }

    @Override
    public Object getBpListLastRefreshDate (CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object d = invokeMBeanMethod(nodeService, "getBpListLastRefreshDate");
        return d;
    }

    @Override
    public Object getBpExclusionList(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object busprocs = invokeMBeanMethod(nodeService, "getBpExclusionList");
        return busprocs;
    }


    @Override
    public Object getGISAdapters(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object adapters = invokeMBeanMethod(nodeService, "getAdapterListNames");
        return adapters;
    }

    @Override
    public Object refreshGISAdapters(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object adapters = invokeMBeanMethod(nodeService, "getAdapterListNamesFromServer");
        return adapters;
    }

    @Override
    public Object getAdapterListLastRefreshDate(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object d = invokeMBeanMethod(nodeService, "getAdapterStatusMapLastRefreshDate");
        return d;
    }


    @Override
    public Object getAdapterExclusionList(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object busprocs = invokeMBeanMethod(nodeService, "getAdapterExclusionList");
        return busprocs;
    }

    /**
     * Returns Map of status information for known Engine Nodes
     *
     * @return Map of Maps
     */
    @Override
    public Map getDaemonStatus(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object remoteDaemonStatus = invokeMBeanMethod(nodeService, "getCEDaemonStatusMap");
        if (remoteDaemonStatus instanceof Map) {
            return (Map) remoteDaemonStatus;
        }
        return null;
    }

    /**
     * Returns the status Map of all the list nodes managed by this agent
     * SterlingFileGateway. A Map is returned of List Node Name to Status
     *
     * @param node
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object listNodeStatusMap = invokeMBeanMethod(nodeService, "getListNodeStatusMap");
        if (listNodeStatusMap instanceof Map) {
            return (Map) listNodeStatusMap;
        }
        return null;
    }

    /**
     * Returns the status Map of all MQMFT Agents managed by this agent
     * SterlingFileGateway. A Map is returned of MQMFTAgentName to Status
     *
     * @param node
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, String> getListMQMFTAgentsStatusMap(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object listMQMFTAgentsStatusMap = invokeMBeanMethod(nodeService, "getListMQMFTAgentsStatusMap");
        if (listMQMFTAgentsStatusMap instanceof Map) {
            return (Map) listMQMFTAgentsStatusMap;
        }
        return null;
    }

    /**
     * Returns a MQMFTAgent object with information about the agent with the
     * specified name, looked up through the node service of the given node.
     *
     * @param node CC Node ID to get MQMFT asset for
     * @param agentName asset to get
     * @return MQMFTAgent object with information about the agent, or null
     * @throws CCException
     *
     */
    @Override
    public MQMFTAgent getMQMFTAgentProperties(String node, String agentName) throws CCException {
        assert node != null;
        // The key is built from the plain node name, not from a CCNode key. For node "qm1" the
        // lookup key is "MQMFT_QM1". toUpperCase uses the default locale.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get("MQMFT_" + node.toUpperCase());
        if (nodeService == null) {
            return null;
        }
        // Any reply that is not an MQMFTAgent, including null, yields null.
        Object mqmftAgent = invokeMBeanMethod(nodeService, "getMQMFTAgent", agentName);
        if (mqmftAgent instanceof MQMFTAgent) {
            return (MQMFTAgent) mqmftAgent;
        }
        return null;
    }

    /**
     * Returns the status Map of sspEngines managed by SSPAdapter
     * SterlingFileGateway. A Map is returned of engineName to Status
     *
     * @param node
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, String> getListSSPEnginesStatusMap(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object listSSPEnginesStatusMap = invokeMBeanMethod(nodeService, "getListSSPEnginesStatusMap");
        if (listSSPEnginesStatusMap instanceof Map) {
            return (Map) listSSPEnginesStatusMap;
        }
        return null;
    }

    /**
     * Returns the status Map of all sspEngines with their deployed child sspAdapters
     * SterlingFileGateway Map<String engineName, Map<String sspAdapterName ,String sspAdapterStatus>>
     *
     * @param nodeId
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, Map<String, String>> getSSPEngineStatuses(String nodeId) throws CCException {
        assert nodeId != null;
        // nodeId is used as the map key unchanged, so it must match the stored key exactly.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(nodeId);
        if (nodeService == null) {
            return null;
        }
        Object sspEnginesStatuses = invokeMBeanMethod(nodeService, "getEngineStatuses");
        if (sspEnginesStatuses instanceof Map) {
            return (Map) sspEnginesStatuses;
        }
        return null;
    }

    /**
     * Returns the status Map of all sspAdapters with their child sspEngines
     * SterlingFileGateway Map<String adapterName, Map<String sspEngineName ,String sspEngineStatus>>
     *
     * @param node
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, Map<String, String>> getSSPAdapterStatuses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object sspAdapterStatuses = invokeMBeanMethod(nodeService, "getAdapterStatuses");
        if (sspAdapterStatuses instanceof Map) {
            return (Map) sspAdapterStatuses;
        }
        return null;
    }

    /**
     * Determine if the product is running on a file-based license.
     * @return File-based license or not
     * @throws CCException
     */
    @Override
    public boolean isFilesBasedLicense() throws CCException {
        boolean filesBasedLicense = false;
        // Without a scc MBean this reports false instead of asking the remote side. The other
        // is... checks follow the same pattern.
        if (sccMBean != null) {
            filesBasedLicense = ((Boolean) invokeMBeanMethod(sccMBean, "isFilesBasedLicense")).booleanValue();
        }
        return filesBasedLicense;
    }

    /**
     * Check to see if the Production Engine service is initialized
     * @return true if initialized, false if not
     * @throws CCException
     */
    @Override
    public boolean isEngineInitialized() throws CCException {
        boolean inited = false;
        if (sccMBean != null) {
         inited = ((Boolean) invokeMBeanMethod(sccMBean, "isStarted")).booleanValue();
        }
        return inited;
    }

    @Override
    public boolean isAllNodeServicesStarted() throws CCException {
        // Only a true result is cached; a false one is queried again on every call.
        if (allNodeServicesStarted) {
            return true;
        }
        boolean started = false;
        if (sccMBean != null) {
         started = ((Boolean) invokeMBeanMethod(sccMBean, "isAllNodeServicesStarted")).booleanValue();
        }
        // Written to a static field, so a true result is seen by every instance.
        allNodeServicesStarted = started;
        return started;
    }

    /**
     * Names of nodes whose EP is inactive, refreshed by isEpActiveForNodeService at most once
     * every 30 seconds.
     */
    private Set<String> nodesWhoseEpIsInactive = new HashSet<String>();
    /**
     * Zero makes the first call always refresh, because the current time minus 0 is far above 30
     * 000 ms.
     */
    private long nodesWhoseEpIsInactiveLastUpdateTime = 0;

    /**
     * @param nodeName
     * @return true if ep is Active for the given nodeName.
     */
    @Override
    public boolean isEpActiveForNodeService(String nodeName) {
        final long timeSinceUpdate = System.currentTimeMillis() - nodesWhoseEpIsInactiveLastUpdateTime;
        // 30 * 1000 = 30 000 ms. If the set was refreshed at t, a call at t+20 s reuses it and a
        // call at t+31 s queries again.
        if (timeSinceUpdate > 30 * 1000) {
            nodesWhoseEpIsInactive = getNodesWhoseEpIsInactive();
            // The timestamp advances even when the fetch failed. The previous set is then used,
            // and the next attempt waits another 30 seconds.
            nodesWhoseEpIsInactiveLastUpdateTime = System.currentTimeMillis();
        }
        // A node missing from the set, including one never reported, counts as active.
        return !nodesWhoseEpIsInactive.contains(nodeName);
    }

    /**
     * Updates the field itself and returns it. On error, or without a scc MBean, the previous set
     * comes back unchanged.
     */
    private Set<String> getNodesWhoseEpIsInactive() {
        if (sccMBean != null) {
            try {
                nodesWhoseEpIsInactive = (Set<String>) invokeMBeanMethod(sccMBean, "getNodesWhoseEpIsInactive");
            } catch (CCException e) {
                // ignore (retry later)
                logger.error("Unable to update nodesWhoseEpIsInactive set", e);
            }
        }
        return nodesWhoseEpIsInactive;
    }

    /**
     * Get the statistics of the engine memory usage
     *
     * @return Engine memory statistics
     * @throws CCException
     */
    @Override
    public String getEngineMemory() throws CCException {
        return (String) invokeMBeanMethod(sccMBean, "getMemory");
    }
    /**
     * Indicates to UI whether or not to show the Staging DB panels
     * @return boolean Is the System configured and licensed to use staging and production DB
     */
    @Override
    public boolean isStagingDbEnabled() throws CCException {
        boolean stagingDbEnabled = false;
        if (sccMBean != null) {
         stagingDbEnabled = ((Boolean) invokeMBeanMethod(sccMBean, "isStagingDbEnabled")).booleanValue();
        }
        return stagingDbEnabled;
    }

    /**
     * Indicates to UI that full Production DB Purge Job is currently running
     * @return boolean full Production db purge is running
     */
    @Override
    public boolean isProductionPurgeJobRunning() throws CCException {
        boolean purgeJobRunning = false;
        if (schedulerMBean != null) {
            purgeJobRunning = ((Boolean) invokeMBeanMethod(schedulerMBean, "isProductionPurgeJobRunning")).booleanValue();
        }
        return purgeJobRunning;
    }

    /**
     * Indicates to UI to disable "Purge Now" if production DB not partitioned
     * @return boolean full Production DB is partitioned
     */
    @Override
    public boolean isProductionPartitioned() throws CCException {
        boolean productionPartitioned = false;
        if (schedulerMBean != null) {
            productionPartitioned = ((Boolean) invokeMBeanMethod(schedulerMBean, "isProductionPartitioned")).booleanValue();
        }
        return productionPartitioned;
    }

    /**
     * Indicates to UI that full Staging DB Purge Job is currently running
     * @return boolean full Staging db purge is running
     */
    @Override
    public boolean isStagingPurgeJobRunning() throws CCException {
        boolean purgeJobRunning = false;
        if (schedulerMBean != null) {
            purgeJobRunning = ((Boolean) invokeMBeanMethod(schedulerMBean, "isStagingPurgeJobRunning")).booleanValue();
        }
        return purgeJobRunning;
    }


    @Override
    public void incrementWebClientCount(String loginId, String sessionId, UserConnInfo userConnInfo)
    throws CCException
    {
        // Looked up by the JMX object name string; if nothing is registered under it, ruleService
        // is null.
        ObjectName ruleService = (ObjectName) publisherObjectNames
            .get("System:Name=RuleService,Type=Rule");
        invokeMBeanMethod(ruleService, "incrementWebClientCount", new Object[] { loginId, sessionId, userConnInfo });
    }

    @Override
    public void decrementWebClientCount(String sessionId) throws CCException
    {
        ObjectName ruleService = (ObjectName) publisherObjectNames
            .get("System:Name=RuleService,Type=Rule");
        // The operation name is sent exactly as written, and the remote MBean matches on this
        // string.
        invokeMBeanMethod(ruleService, "deccrementWebClientCount",
                          new Object[] { sessionId });
    }

    // Intentionally does nothing.
    @Override
    public void validateClientCount() throws CCException {
    }

    @Override
    public void validateLicenseKey(String key) throws CCException {
        if (sccMBean != null) {
           invokeMBeanMethod(sccMBean, "validateLicenseKey", key);
       }
    }

    /**
     * Returns a String that contains the results of a query, in CSV ( comma
     * separated values ) format.
     *
     * @param query
     *            The query to generate CSV for.
     * @return A String containing the CSV info, or the query itself on error.
     */
    @Override
    public String query2csv(String query)
    {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            // On failure the input query comes back in place of CSV.
            return query;
        }
        try {
            Object b = invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] { query });
            // A null reply throws here and is caught below, which also falls back to returning the
            // query.
            return b.toString();
        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
        }
        return query;
    }

    @Override
    public HashMap getCCTimeZonesMap() throws CCException {
        // The cast requires the reply to be a HashMap; any other Map type fails with
        // ClassCastException.
        HashMap o = (HashMap) invokeMBeanMethod(sccMBean, "getCCTimeZones");
        return o;
    }

    @Override
    public void logSLCMonitorsTable() throws CCException {
        invokeMBeanMethod(slaMBean, "logSlcMonitorTable");
    }

    @Override
    public Map getPurgeStatisticsMap(boolean useProdStats) throws CCException
    {
        // BooleanParamMarker makes the remote operation match a primitive boolean parameter. The
        // reply must be a HashMap.
        return
            (HashMap)invokeMBeanMethod(schedulerMBean,
                                       "getPurgeStatisticsMap",
                                       new Object[]{new BooleanParamMarker(useProdStats)});
    }

    @Override
    public Map getDatabaseStatistics(boolean useProdDb) throws CCException
    {
        return
            (HashMap)invokeMBeanMethod(sccMBean,
                                       "getDatabaseStatistics",
                                       new Object[]{new BooleanParamMarker(useProdDb)});
    }

    @Override
    public boolean areMoreAlerts(String dvg) throws CCException {
        // A blank or whitespace-only dvg, such as "  ", is treated as absent, and the no-argument
        // operation is called.
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }
        Object o = null;
        if (dvg == null)
            o = invokeMBeanMethod(ruleMBean, "areMoreAlerts");
        else
            o = invokeMBeanMethod(ruleMBean, "areMoreAlerts", dvg);
        // Any reply that is not a Boolean, including null, reports no more alerts.
        if (o instanceof Boolean)
            return ((Boolean)o).booleanValue();
        return false;
    }

    @Override
    public boolean isConnectedToCEP() {
            return connectedToCEP;
    }



    @Override
    public List<ConfigObject> getConfigObjects(String serverID, int objectType)
    throws CCException
    {
        // IntParamMarker makes the remote getConfigObjects match a primitive int parameter.
        Object o =
            invokeMBeanMethod(nodeConfigService,
                              "getConfigObjects",
                              new Object[] {
                                  serverID, new IntParamMarker(objectType) });

        // Unchecked cast: elements are not verified here, so a wrong element type only surfaces
        // when the caller reads them.
        return (List<ConfigObject>)o;
    }

    @Override
    public List <String> getConfigObjectsIDs(String serverID, int objectType)
    throws CCException
    {
        final Object result = invokeMBeanMethod(nodeConfigService, "getConfigObjectsIDs", serverID, objectType);

        return (List <String>)result;
    }

    @Override
    public JobID synch(String serverID, int objectType) throws CCException {

        Object o =
            invokeMBeanMethod(nodeConfigService, "synch",
                              new Object[] {
                                  serverID, new IntParamMarker(objectType) });

        return (JobID)o;
    }

    @Override
    public Map <String, List<String>> getConfigObjectsIDs(List<String> serverIDs, int objectType)
    throws CCException {

        // The signature is spelled out so the remote operation is matched on java.util.List and
        // int, whatever the runtime class of serverIDs is. Each name lines up by position with the
        // argument above it.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "getConfigObjectsIDs",
                              new Object[] {
                                  serverIDs,
                                  new IntParamMarker(objectType) },
              new String [] {
                  java.util.List.class.getName(),
                  "int"
              });

        return (Map <String, List<String>>)o;
    }

    @Override
    public com.obbenor.scc.common.nodeconfig.Version getVersion(String serverID, int objectType)
    throws CCException
    {

        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersion",
                              new Object[] {
                                  serverID, new IntParamMarker(objectType) });

        return (com.obbenor.scc.common.nodeconfig.Version)o;
    }
    /**
     * Same remote operation name as the overload above; the remote side selects it by the single
     * VersionID argument.
     */
    @Override
    public com.obbenor.scc.common.nodeconfig.Version getVersion(VersionID versionID)
    throws CCException
    {

        final Object o =
            invokeMBeanMethod(nodeConfigService, "getVersion",
                                                new Object[] { versionID });

        return (com.obbenor.scc.common.nodeconfig.Version)o;
    }

    @Override
    public List<VersionID> getVersions(String serverID, int objectType)
    throws CCException
    {

        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersions",
                              new Object[] { serverID, new IntParamMarker(objectType) });

        return (List<VersionID>)o;
    }

    @Override
    public List getConfigObjectVersionCountsandOldestVersionDate(String serverID, int objectType)
        throws CCException {

        Object o =
            invokeMBeanMethod(nodeConfigService, "getConfigObjectVersionCountsandOldestVersionDate",
                              new Object[] {
                                  serverID, new IntParamMarker(objectType) });

        return (List)o;
    }

    @Override
    public JobID create(List<String> serverIDs,
                            ConfigObject configObject,
                            int disposition, boolean hold)
        throws CCException {

        // Signature entries must keep the same order and count as the arguments. "int" and
        // "boolean" name the primitive types that the markers stand for.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                                            new Object[] {
                                                serverIDs,
                                                configObject,
                                                            new IntParamMarker(disposition),
                                                                    new BooleanParamMarker(hold) },
                                                                      new String [] {
                                                                          java.util.List.class.getName(),
                                                                          com.obbenor.scc.common.nodeconfig.ConfigObject.class.getName(),
                                                                          "int", "boolean"
                                                                      });

        return (JobID)o;

    }

    @Override
    public JobID create(List<String> serverIDs,
                              ConfigObject configObject,
                              int disposition, boolean hold, Date time)
        throws CCException
    {

        // time fills the fifth position and is typed as java.util.Date.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                              new Object[] {
                                  serverIDs,
                                  configObject,
                                              new IntParamMarker(disposition),
                                                      new BooleanParamMarker(hold),
                                                              time },
                                new String [] {
                                    java.util.List.class.getName(),
                                    com.obbenor.scc.common.nodeconfig.ConfigObject.class.getName(),
                                    "int", "boolean", Date.class.getName()
                                });

        return (JobID)o;

    }

    @Override
    public JobID create(List<String> serverIDs,
                            List<ConfigObject> configObjects,
                            int disposition, boolean hold, Date time)
        throws CCException
    {

        // The second signature entry is java.util.List rather than ConfigObject, and that is what
        // selects the list form of the remote "create".
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                              new Object[] {
                                  serverIDs,
                                  configObjects,
                                              new IntParamMarker(disposition),
                                                      new BooleanParamMarker(hold),
                                                              time },
                                new String [] {
                                    java.util.List.class.getName(),
                                    java.util.List.class.getName(),
                                    "int", "boolean", Date.class.getName()
                                });

        return (JobID)o;

    }

    @Override
    public JobID create(List<String> serverIDs,
                            ConfigObject configObject,
                            int disposition, boolean hold, Date time,
                            String jobName, String jobDescription)
        throws CCException
    {

        // jobName and jobDescription follow time and are both typed as String.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                              new Object[] {
                                  serverIDs,
                                  configObject,
                                              new IntParamMarker(disposition),
                                                      new BooleanParamMarker(hold),
                                                              time, jobName, jobDescription },
                                new String [] {
                                    java.util.List.class.getName(),
                                    com.obbenor.scc.common.nodeconfig.ConfigObject.class.getName(),
                                    "int", "boolean", Date.class.getName(),
                                    String.class.getName(), String.class.getName()
                                });

        return (JobID)o;

    }

    @Override
    public JobID create(List<String> serverIDs,
                            List<ConfigObject> configObjects,
                            int disposition, boolean hold, Date time,
                            String jobName, String jobDescription)
        throws CCException
    {

        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                              new Object[] {
                                  serverIDs,
                                  configObjects,
                                              new IntParamMarker(disposition),
                                                      new BooleanParamMarker(hold),
                                                              time, jobName, jobDescription },
                                new String [] {
                                    java.util.List.class.getName(),
                                    java.util.List.class.getName(),
                                    "int", "boolean", Date.class.getName(),
                                    String.class.getName(), String.class.getName()
                                });

        return (JobID)o;

    }

    @Override
    public JobID update(List<String> serverIDs,
                            ConfigObject configObject,
                            int disposition, boolean hold)
        throws CCException
    {

        // Same argument and signature layout as the matching create overload, sent to the "update"
        // operation instead.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "update",
                                            new Object[] {
                                              serverIDs,
                                              configObject,
                                                          new IntParamMarker(disposition),
                                                                  new BooleanParamMarker(hold) },
                                                    new String[] {
                                                        java.util.List.class.getName(),
                                     com.obbenor.scc.common.nodeconfig.ConfigObject.class.getName(),
                                                        "int", "boolean"
                                                    });

        return (JobID)o;

    }

    @Override
    public JobID update(List<String> serverIDs,
                            List<ConfigObject> configObjects,
                            int disposition, boolean hold)
        throws CCException
    {

        // List form of update, selected remotely by java.util.List in the second position.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "update",
                                            new Object[] {
                                              serverIDs,
                                              configObjects,
                                                          new IntParamMarker(disposition),
                                                                  new BooleanParamMarker(hold) },
                                                    new String[] {
                                                        java.util.List.class.getName(),
                                                        java.util.List.class.getName(),
                                                        "int", "boolean"
                                                    });

        return (JobID)o;

    }

    @Override
    public JobID update(List<String> serverIDs,
                              ConfigObject configObject,
                              int disposition, boolean hold, Date time)
        throws CCException
    {

        // ConfigObject.class.getName() gives the same fully qualified name as the spelled-out form
        // in the other overloads.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "update",
                                            new Object[] {
                                              serverIDs,
                                              configObject,
                                                          new IntParamMarker(disposition),
                                                                  new BooleanParamMarker(hold),
                                                                          time },
                                                    new String[] {
                                                        java.util.List.class.getName(),
                                                        ConfigObject.class.getName(),
                                                        "int", "boolean", Date.class.getName()
                                                    });

        return (JobID)o;

    }

}
