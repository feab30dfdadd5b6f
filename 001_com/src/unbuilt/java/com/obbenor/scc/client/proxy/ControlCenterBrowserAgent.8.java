/*
 * Adapts the control-center agent interface to a set of JMX MBeans, registering as a notification
 * listener and forwarding most data calls by operation name. Node-config, access, report,
 * report-service, server and OSA calls each go to their own named MBean, with int and boolean
 * arguments wrapped in marker objects while a parallel class-name array states the primitive
 * signature. Many interface methods return a fixed value (null, false, true or 0) or do nothing.
 * Two results are cached in instance state: the report record limits, kept once a nonzero value is
 * fetched, and each node's active-alert flag, refetched after 30 seconds.
 */
package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterBrowserAgent extends CommonAgent implements IControlCenterAgent, Constants,
        NotificationListener {

    /**
     * One logger shared by every instance, used by the static initializer and the report-limit
     * lookups.
     */
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterBrowserAgent.class);

    /**
     * Copied from the agent singleton during class initialization, so it stays fixed for the life
     * of this class.
     */
    public static final MBeanServer MBEAN_SERVER;



    /**
     * Keyed by MBean name strings such as the rule-service name read in hasActiveAlerts, with
     * ObjectName values; an absent key yields a null ObjectName.
     */
    private HashMap publisherObjectNames = new HashMap();


    /**
     * Resolved once in the static block from a system property; always ends up positive because
     * zero, negative and unparsable values all leave or restore 100000.
     */
    private static int CCB_EVENT_CACHE_SIZE;

    static {
        // make sure the agent exists before its MBean server is read
        SCCAgent.getInstance();
        // Must follow the getInstance call above so the agent has set up its server before it is
        // read here.
        MBEAN_SERVER = SCCAgent.MBEAN_SERVER;
        // The default is assigned before parsing so that a NumberFormatException in the try block
        // leaves this value in place.
        CCB_EVENT_CACHE_SIZE = 100000;
        // A missing property yields the string "100000", which parses to the same default.
        String size = System.getProperty("CCB_EVENT_CACHE_SIZE", "100000");
        try {
            // Examples: "500" gives 500; "-5" parses but is caught by the check below and reset to
            // 100000; "abc" throws and the earlier default remains.
            CCB_EVENT_CACHE_SIZE = Integer.valueOf(size);
            if (CCB_EVENT_CACHE_SIZE <= 0) {
                logger.warn("Property value specified for CCB_EVENT_CACHE_SIZE was less than or equal to zero, using default value instead.");
                CCB_EVENT_CACHE_SIZE = 100000;
            }
        } catch (NumberFormatException e) {
            // No reassignment is needed here because the field already holds the default set
            // before the try.
            logger.error("Exception occurred trying to use property value specified for CCB_EVENT_CACHE_SIZE.  Value: "
                    + size, e);
        }
        // Logs the effective size whichever path above was taken.
        logger.info("CCB_EVENT_CACHE_SIZE set to " + CCB_EVENT_CACHE_SIZE);
    }

    /**
     * Carries an int argument as an object for the MBean invoke helpers, whose signature array
     * lists int for that position.
     */
    public class IntParamMarker {
        Integer value;

        public IntParamMarker(int i) {
            value = new Integer(i);
        }

        public Integer getInteger() {
            return value;
        }
    }

    /**
     * The boolean counterpart of IntParamMarker; every call below pairs it with boolean in the
     * class-name array.
     */
    public class BooleanParamMarker {
        Boolean value;

        public BooleanParamMarker(boolean b) {
            value = new Boolean(b);
        }

        public Boolean getBoolean() {
            return value;
        }
    }
    /**
     * Fixed null: no MBean is consulted for the sender address.
     */
    @Override
    public String getSMTPFromAddr() throws CCException {
        return null;
    }



    /**
     * The delete operations in this group are empty, so calls complete without effect or
     * exception.
     */
    @Override
    public void deleteRule(String ruleID, String dvgName, boolean external)
            throws CCException {

    }

    @Override
    public void deleteAction(String actionID, boolean external)
            throws CCException {

    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowID, String workflowName,
            boolean external) throws CCException {

    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowID,
            boolean external) throws CCException {

    }

    @Override
    public void deleteSlaSchedule(String slaID, boolean external)
            throws CCException {

    }

    /**
     * The jobType and jobScheduled arguments are wrapped in markers while the matching names array
     * says int and boolean, keeping the seven-entry object and name arrays aligned by position.
     */
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        // The two arrays must stay the same length and order; adding a parameter means adding it
        // to both, or the MBean operation lookup will not match.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] {serverIDs, configObject, new IntParamMarker(jobType), new BooleanParamMarker(jobScheduled), dispatch, jobName, jobDesc}, new String[] {List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
        return (JobID) o;
    }

    /**
     * Differs from the previous overload only in the second signature entry, List instead of
     * ConfigObject, which selects the multi-object create operation.
     */
    @Override
    public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] {serverIDs, configObjects, new IntParamMarker(jobType), new BooleanParamMarker(jobScheduled), dispatch, jobName, jobDesc}, new String[] {List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
        return (JobID) o;
    }

    /**
     * Five-argument form without job name and description; its signature array has five names to
     * match.
     */
    @Override
    public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int jobsource, boolean jobScheduled, Date dispatch) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] {serverIDs, configObjects, new IntParamMarker(jobsource), new BooleanParamMarker(jobScheduled), dispatch}, new String[] {List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName()});
        return (JobID) o;
    }

    /**
     * Same shape as the single-object create, but it names the update operation on the node-config
     * MBean.
     */
    @Override
    public JobID update(List<String> serverIDs, ConfigObject configObject, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] {serverIDs, configObject, new IntParamMarker(jobType), new BooleanParamMarker(jobScheduled), dispatch, jobName, jobDesc}, new String[] {List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
        return (JobID) o;
    }

    /**
     * Two int parameters, objectType and jobType, each get their own marker, so this eight-entry
     * array carries three markers in all.
     */
    @Override
    public JobID delete(List<String> serverIDs, int objectType, List<String> objectIDs, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] {serverIDs, new IntParamMarker(objectType), objectIDs, new IntParamMarker(jobType), new BooleanParamMarker(jobScheduled), dispatch, jobName, jobDesc}, new String[] {List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
        return (JobID) o;
    }

    /**
     * The SecurePlus parameter-file jobs and the copy operations below return null rather than a
     * JobID.
     */
    @Override
    public JobID rekeySecurePlusParmFile(String ownerID, String keyPass,
            boolean jobScheduled, Date dispatch, String jobName, String jobDesc)
            throws CCException {
        return null;
    }

    @Override
    public JobID validateSecurePlusParmFile(String ownerID,
            boolean jobScheduled, Date dispatch, String jobName, String jobDesc)
            throws CCException {
        return null;
    }

    @Override
    public JobID synchSecurePlusParmFile(String ownerID, List<String> associateNodeIDs,
            boolean jobScheduled, Date dispatch, String jobName, String jobDesc)
            throws CCException {
        return null;
    }

    @Override
    public JobID copyObjectParms(HashMap nodeMap, int jobType,
            boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        return null;
    }

    @Override
    public JobID copyObjectParms(List<String> nodeNameList, List<String> objectIDList, ConfigObject configObject, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        return null;
    }

    /**
     * The role string is passed as the single argument, and the result is cast to a raw List.
     */
    @Override
    public List getServersForRole(String role) throws CCException {
        List servers = (List) invokeMBeanMethod(accessMBean, "getServersForRole", role);
        return servers;
    }


    @Override
    public Map<VersionID, String> getVersionIdsAndAddedTimes(String objectID, int objType) throws CCException {
        // The objType int is marker-wrapped even though this call uses the invoke form without a
        // class-name array.
        Object o = invokeMBeanMethod(nodeConfigService, "getVersionIdsAndAddedTimes", new Object[] {objectID, new IntParamMarker(objType)});
        return (Map<VersionID, String>) o;
    }

    @Override
    public List<String> getConfigObjectsIDs(String serverID, int objectType) throws CCException {
        return null;
    }

    @Override
    public Map<String, List<String>> getConfigObjectsIDs(List<String> serverIDList, int objectType) throws CCException {
        return null;
    }

    /**
     * Zero means not yet loaded, so a limit of zero from the MBean is never cached and is fetched
     * again on each call.
     */
    private int reportRecordLimit = 0;

    /**
     * Example: the first call fetches 5000 from the report MBean and stores it; later calls return
     * 5000 without any MBean call.
     */
    @Override
    public int getReportRecordLimit() throws CCException {
        if (reportRecordLimit != 0) {
            return reportRecordLimit;
        }
        try {
            Integer rLimit = (Integer)invokeMBeanMethod(reportMBean, "getReportRecordLimit");
            // A null result leaves the field at 0, and 0 is returned instead of an exception.
            if (rLimit != null) {
                reportRecordLimit = rLimit.intValue();
            }
            return reportRecordLimit;
        } catch (Exception ex) {
            // Any failure is logged here and then surfaces as a CCException from the throw after
            // the catch block.
            logger.error("ControlCenterAgent: Error getting report record limit.", ex);
        }
        // Reached only when the try block throws, because its success path always returns.
        throw CCException.create("Error getting report record limit");
    }

    /**
     * Cached in the same way as reportRecordLimit, with zero meaning unfetched.
     */
    private int reportRecordReadLimit = 0;

    /**
     * Mirrors getReportRecordLimit against the read-limit operation and has its own cache field.
     */
    @Override
    public int getReportRecordReadLimit() throws CCException {
        if (reportRecordReadLimit != 0) {
            return reportRecordReadLimit;
        }
        try {
            Integer rLimit = (Integer)invokeMBeanMethod(reportMBean, "getReportRecordReadLimit");
            if (rLimit != null) {
                reportRecordReadLimit = rLimit.intValue();
            }
            return reportRecordReadLimit;
        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting report record read limit.", ex);
        }
        throw CCException.create("Error getting report record read limit");
    }

    @Override
    public Date getCurrentEngineTime() {
        return null;
    }

    @Override
    public String executeCognosReport(String id, String sql, String specFile, String language) throws CCException {
        // The four arguments go without a class-name array, so the operation is matched from the
        // argument objects.
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeCognosReport", new Object[]{id, sql, specFile, language});
    }

    @Override
    public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters) throws CCException {
       return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeCognosReport", new Object[]{id, sql, specFile, reportParameters});
    }

    @Override
    public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters, ReportsOutputGenerator generator, boolean ownerisAdmin)
            throws CCException
    {
        // The class-name array is given here so that the ownerisAdmin argument, autoboxed in the
        // object array, is declared as primitive boolean, with HashMap and ReportsOutputGenerator
        // named explicitly.
        return (String)invokeMBeanMethodWithClassNames(cognosReportServiceMBean, "executeCognosReport", new Object[]{id, sql, specFile, reportParameters,generator, ownerisAdmin}, new String[] {String.class.getName(),String.class.getName(), String.class.getName(),HashMap.class.getName(),ReportsOutputGenerator.class.getName(),boolean.class.getName()});

    }


    @Override
    public String executeNonDBbasedCognosReport(String type, String specFile) throws CCException {
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeNonDBbasedCognosReport", new Object[]{type,specFile});
    }

    @Override
    public String executeNonDBbasedCognosReport(String type, String specFile, HashMap reportParamMap)
            throws CCException {
       return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeNonDBbasedCognosReport", new Object[]{type,specFile,reportParamMap});
    }

    /**
     * The id argument is not placed in the forwarded array; only type, specFile and reportParamMap
     * reach the service.
     */
    public String executeNonDBbasedCognosReport(String id, String type, String specFile, HashMap reportParamMap)
    throws CCException {
      return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeNonDBbasedCognosReport", new Object[]{type,specFile,reportParamMap});
    }
    /**
     * A null time zone is forwarded as an empty string ID instead of null, and otherwise the
     * zone's getID value is sent.
     */
    public String getCognosConnectionURL(TimeZone timeZone) throws CCException {
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "getCognosConnectionURL",
                new Object[] {timeZone == null ? "" : timeZone.getID()});
    }

    @Override
    public Boolean isReportDeleted(String id) throws CCException {
        // The Boolean is returned as given by the service, without unboxing.
        return (Boolean)invokeMBeanMethod(cognosReportServiceMBean, "isReportDeleted",new Object[] {id});
    }
    @Override
    public void addCognosReport(String id, String sql, String specFile, HashMap reportParamMap)
            throws CCException {
        invokeMBeanMethod(cognosReportServiceMBean, "addCognosReport",new Object[] {id, sql, specFile, reportParamMap});
    }

    @Override
    public boolean isCognosReportServiceStarted() throws CCException {
        // Fixed false, with no call to the report service.
        return false;
    }

    @Override
    public String getDatabaseType() throws CCException {
        // Asked of the report-service MBean, not of a database connection in this class.
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "getDatabaseType");
    }
    @Override
    public Set<String> getSystemServerGroupIDs() throws CCException {
        Set<String> systemServerGroupIDs = (Set<String>) invokeMBeanMethod(accessMBean, "getSystemServerGroupIDs");
        return systemServerGroupIDs;
    }


    @Override
    public String getConfigObjectVersionsReportData(Map paramMap,
            int maxResults, TimeZone tzone) throws CCException {
        // maxResults is marker-wrapped and declared as int, while the tzone object is passed as is
        // under the TimeZone class name.
        Object o = invokeMBeanMethodWithClassNames(reportMBean, "getConfigObjectVersionsReportData", new Object[] {paramMap, new IntParamMarker(maxResults), tzone}, new String[] {Map.class.getName(), int.class.getName(), TimeZone.class.getName()});
        return (String) o;
    }

    @Override
    public String getConfigChangesAuditReportData(Map paramMap,
            int maxResults, TimeZone tzone) throws CCException {
        // Same signature as the versions report, but sent to the audit report operation.
        Object o = invokeMBeanMethodWithClassNames(reportMBean, "getConfigChangesAuditReportData", new Object[] {paramMap, new IntParamMarker(maxResults), tzone}, new String[] {Map.class.getName(), int.class.getName(), TimeZone.class.getName()});
        return (String) o;
    }
    @Override
    public List getConfigObjectVersionCountsandOldestVersionDate(String objectId, int objectType) throws CCException {
        // objectType goes through IntParamMarker, as in the other node-config version queries.
        Object o = invokeMBeanMethod(nodeConfigService, "getConfigObjectVersionCountsandOldestVersionDate", new Object[] {objectId, new IntParamMarker(objectType)});
        return (List) o;

    }

    @Override
    public List getQueuedJobs(ArrayList scheduleIDs) throws CCException {
        return null;
    }

    @Override
    public List getCompletedJobs(ArrayList scheduleIDs) throws CCException {

        return null;
    }

    @Override
    public JobID copyObjectParms(HashMap nodeMap, int jobType,
            boolean jobScheduled, Date dispatch, String jobName,
            String jobDesc, boolean toTemplate) throws CCException {
        return null;
    }

    @Override
    public List<String> getSecurePlusNodeIDs(String ownerID) throws CCException {
        return null;
    }



    /**
     * Does nothing before logoff; no cached state such as activeAlerts is cleared.
     */
    @Override
    public void preLogoff() {

    }

   @Override
    public boolean isStagingOverriden() throws CCException {
       // The result is unboxed to boolean, so a null reply from the service would throw a
       // NullPointerException.
       return (Boolean) invokeMBeanMethod(cognosReportServiceMBean, "isStagingOverriden");
    }

    @Override
    public String getCognosConnectionURL(String timeZoneID)
            throws CCException {
        // Takes the zone ID string as given, unlike the TimeZone overload, which converts null to
        // an empty string.
        return (String) invokeMBeanMethod(cognosReportServiceMBean, "getCognosConnectionURL", new Object[] {timeZoneID});
    }

    @Override
    public String getCognosWelcomePageURL(String timeZoneID)
            throws CCException {
        return (String) invokeMBeanMethod(cognosReportServiceMBean, "getCognosWelcomePageURL", new Object[] {timeZoneID});
    }

    @Override
    public Map<String, String> getListMQMFTAgentsStatusMap(CCNode aNode)
            throws CCException {
        return null;
    }

    @Override
    public MQMFTAgent getMQMFTAgentProperties(String serverName,
            String agentNodeName) throws CCException {
        return null;
    }

    @Override
    public MQMFTAgent removeMQMFTAgentNode(String serverName,
            String agentNodeName) throws CCException {
        return null;
    }

    /**
     * The timeout and warning intervals are fixed at 0 whatever the role ID.
     */
    @Override
    public int getConsoleTimeoutInterval(String userRoleID) throws CCException {
        return 0;
    }

    @Override
    public int getConsoleTimeoutWarningInterval(String userRoleID) throws CCException {
        return 0;
    }

    @Override
    public String executeNonDBbasedCognosReport(String type, List<List<String>> data)
            throws CCException {
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeNonDBbasedCognosReport", new Object[]{type,data});
    }

    @Override
    public void changeAdapterStatus(String engine, Map adapterStatusMap,
            boolean enable) throws CCException {
    }

    @Override
    public List getConfigObjectVersionCountsandCurrentVersionDate(
            String configObjectType, Integer objectType, String fromDate,
            String toDate) throws CCException {
        // objectType is unboxed with intValue before marker wrapping, so a null Integer throws
        // before the MBean is called.
        Object o = invokeMBeanMethod(nodeConfigService, "getConfigObjectVersionCountsandCurrentVersionDate", new Object[] {configObjectType, new IntParamMarker(objectType.intValue()), fromDate,toDate});
        return (List) o;
    }

    @Override
    public String getCognosReportStudioURL(String timeZoneName)
            throws CCException {
        return null;
    }
    @Override
    public String getCognosWorkspaceURL(String localeID)
            throws CCException {
        return null;
    }

    @Override
    public Map<String, String> getListSSPEnginesStatusMap(CCNode aNode) throws CCException {
        return null;
    }

    @Override
    public Map<String, Map<String, String>> getSSPEngineStatuses(String aName) throws CCException {
        return null;
    }

    @Override
    public Map<String, Map<String, String>> getSSPAdapterStatuses(CCNode aNode) throws CCException {
        return null;
    }

    @Override
    public List getServersForUser() throws CCException {
        // The request goes to the server MBean, with no user argument.
        List servers = (List) invokeMBeanMethod(sccMBean, "getServerIDs");
        return servers;
    }

    @Override
    public List getAllServersForUser() throws CCException {
        // Same as getServersForUser but calls the all-servers operation.
        List servers = (List) invokeMBeanMethod(sccMBean, "getAllServerIDs");
        return servers;
    }



    /**
     * The in-database checks in this group return false for every ID.
     */
    @Override
    public boolean isRuleInDB(String ruleID) throws CCException {
        return false;
    }

    @Override
    public boolean isSimpleSlcInDB(String simpleSlcID) throws CCException {
        return false;
    }

    @Override
    public boolean isActionInDB(String actionID) throws CCException {
        return false;
    }

    @Override
    public boolean isEmailListInDB(String emailID) throws CCException {
        return false;
    }

    @Override
    public boolean isRuleScheduleInDB(String ruleScheduleID)
            throws CCException {
        return false;
    }

    @Override
    public boolean isCalendarInDB(String calendarID) throws CCException {
        return false;
    }

    @Override
    public String getLinktoWebClient(String destUrl) throws CCException {
        return null;
    }

    @Override
    public void setEventProcessors() throws CCException {
        // A new ControlCenterAgent is created for each call and does the work, so no agent state
        // is kept here between calls.
        ControlCenterAgent cca = new ControlCenterAgent();
        cca.setEventProcessors();
    }

    @Override
    public List<ServerInfo> getEventProcessors() {
        // As with setEventProcessors, a fresh ControlCenterAgent supplies the list each time.
        ControlCenterAgent cca = new ControlCenterAgent();
        return cca.getEventProcessors();
    }

    @Override
    public boolean isEpActiveForNodeService(String id) {
        return false;
    }

    @Override
    public String getLinktoWebClientWithFilter(String destUrlString, String id, String description) throws CCException {
        return null;
    }


    /**
     * Node name to cached active-alert result; entries are replaced when they expire but are never
     * removed.
     */
    private Map<String, ActiveAlerts> activeAlerts = new HashMap<String, ActiveAlerts>();
    @Override
    public boolean hasActiveAlerts(String nodeName) throws CCException {
        /* The status of each node is cached; a cached entry is fetched again
         * from the rule service once it is older than 30 seconds.
         */
        if (nodeName == null) {
            // Null and empty names share one cache entry and are both sent to the rule service as
            // an empty string.
            nodeName = "";
        }
        ActiveAlerts activeAlertsForNode = activeAlerts.get(nodeName);
        // Refetched on a cache miss or once the entry is over 30 seconds old; otherwise the rule
        // service is not called.
        if (activeAlertsForNode == null || activeAlertsForNode.isOutDated()) {
            ObjectName ruleService = (ObjectName)publisherObjectNames.get("System:Name=RuleService,Type=Rule");
            // The service reply is unboxed into the constructor's boolean, which also records the
            // current time as the entry's age start.
            activeAlertsForNode = new ActiveAlerts((Boolean) invokeMBeanMethod(ruleService, "hasActiveAlerts", nodeName));
            activeAlerts.put(nodeName, activeAlertsForNode);

        }
        // Returns the cached flag, which may be up to 30 seconds behind the rule service.
        return activeAlertsForNode.hasActiveAlerts();
    }

    /**
     * Stores one alert result together with the time it was created, which drives expiry in
     * hasActiveAlerts.
     */
    class ActiveAlerts {
        private boolean activeAlerts;
        private long currentTimeMillis;
        ActiveAlerts(boolean activeAlerts) {

            this.activeAlerts = activeAlerts;
            currentTimeMillis = System.currentTimeMillis();
        }
        public boolean hasActiveAlerts() {
            return activeAlerts;
        }

        public long getCurrentTimeMillis() {
            return currentTimeMillis;
        }

        /**
         * The comparison is strict: an entry 30000 ms old is still fresh, and one 30001 ms old is
         * outdated.
         */
        public boolean isOutDated() {
            return ((System.currentTimeMillis() - currentTimeMillis) > 30000);
        }
    }


    /**
     * A public static flag shared by all instances; nothing in this class changes it from false.
     */
    public static boolean serverRetrievalCompelete = false;

    @Override
    public Map<Integer, List<String>> getOsaServers() throws CCException {
        // The OSA server MBean returns the map, and the cast to Integer keys with String lists is
        // unchecked.
        Object o = invokeMBeanMethod(osaServerService, "getOsaServers");
        return (Map<Integer, List<String>>) o;
    }



    @Override
    public boolean checkLoginSessionValid(String userDigest,
            String checkSessionServer) throws CCException {
        // Always reports a valid session, with no call to any MBean.
        return true;
    }

    @Override
    public boolean isMultipleLoginEnabled() throws CCException {
        // Fixed true, with no lookup behind it.
        return true;
    }



    @Override
    public String getReport(String reportID) throws CCException {
        return null;
    }

    @Override
    public String query2csvForAlerts(String query, int count, TimeZone timeZone, List column_order, List column_names) {
        return null;
    }



    @Override
    public String getUserPreferredTimeZoneId(String str) throws CCException {
        return null;
    }

    @Override
    public Map<String, Integer> getActiveProcessCountsAllServers() throws CCException {
        // Per-server active counts come straight from the server MBean; the queued counts below
        // use the same pattern.
        return (Map<String, Integer>)invokeMBeanMethod(sccMBean, "getActiveProcessCountsAllServers");
    }

    @Override
    public Map<String, Integer> getQueuedProcessCountsAllServers() throws CCException {
        return (Map<String, Integer>)invokeMBeanMethod(sccMBean, "getQueuedProcessCountsAllServers");
    }

    /**
     * Only SCCNotification instances are checked; any other Notification type returns false.
     */
    private boolean isNodeRoleUserOrDVGRelated(Notification notif) {
        if (notif instanceof SCCNotification) {
            SCCNotification sccNotif = (SCCNotification) notif;
            // Matches the message ID against 13 fixed codes; adding a code means adding one more
            // equals clause to this chain.
            if ("CNCD031E".equals(sccNotif.getMessageId())
                    ||"CNCD032E".equals(sccNotif.getMessageId())
                    ||"CCNS040I".equals(sccNotif.getMessageId())
                    ||"CNCD033E".equals(sccNotif.getMessageId())
                    ||"CROL017E".equals(sccNotif.getMessageId())
                    ||"CROL018E".equals(sccNotif.getMessageId())
                    ||"CROL019E".equals(sccNotif.getMessageId())
                    ||"CUSR030E".equals(sccNotif.getMessageId())
                    ||"CUSR031E".equals(sccNotif.getMessageId())
                    ||"CUSR032E".equals(sccNotif.getMessageId())
                    ||"CVIS001I".equals(sccNotif.getMessageId())
                    ||"CVIS002I".equals(sccNotif.getMessageId())
                    ||"CVIS003I".equals(sccNotif.getMessageId())
                    ) {
                return true;
            }
        }
        return false;
    }
    /**
     * Adding children or nodes has no effect here.
     */
    @Override
    public void addChild(CCNode aSSPNode) {

    }
    @Override
    public void addNode(CCNode node) throws CCException {

    }

    @Override
    public boolean isConnectedToCEP() {
        // Fixed false, with no check of any connection.
        return false;
    }
}
