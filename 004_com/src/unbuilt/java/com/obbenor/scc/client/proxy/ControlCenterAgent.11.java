package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentTracker;
import com.obbenor.scc.agent.services.node.cd.fileAgent.ServerTracker;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.common.nodeconfig.JobID;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Client-side proxy that turns each call into an invocation on one of the ObjectName fields below.
 * Node-specific calls are routed through nodeObjectNamesMap. Replies come back as Object and are
 * cast here, so a reply of an unexpected type surfaces as a ClassCastException in the caller.
 */
public class ControlCenterAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);

    private HashMap nodeObjectNamesMap = new HashMap();//Keyed off of "node.key"
	
	private ObjectName sccMBean;
	private ObjectName slaMBean;
	private ObjectName reportMBean;
	private ObjectName fileAgentMBean;
	private ObjectName nodeConfigService;
	private ObjectName auditLogService;
	private ObjectName visibilityService;



    // Wrapper Class to pass a boolean as a parm to an mbean method
    public class BooleanParamMarker {
        Boolean value;
        public BooleanParamMarker(boolean value) {
            // Boxes the primitive so it can sit in an Object[] argument list while the matching
            // class-name entry still names the primitive type "boolean".
            this.value = new Boolean(value);
        }
        public Boolean getBoolean(){
            return value;
        }
    }


    // Wrapper Class to pass an int as a parm to an mbean method
    public class IntParamMarker {
        Integer value;
        public IntParamMarker(int value) {
            // Same role as BooleanParamMarker, for values declared as "int".
            this.value = new Integer(value);
        }
        public Integer getInteger(){
            return value;
        }
    }
    // Wrapper Class to pass a TimeZone as a parm to an mbean method
    public class TimeZoneParamMarker {
        TimeZone value;
        public TimeZoneParamMarker(TimeZone value) {
            this.value = value;
        }
        public TimeZone getTimeZone(){
            return value;
        }
        /**
         * Reports the declared type "java.util.TimeZone" regardless of the wrapped value, even
         * when that value is null.
         */
        public String getClassName() {
            return TimeZone.class.getName();
        }
    }


    /** Determine if db is  case-sensitive.
     *
     *  @return true if db is  case-sensitive, otherwise false
     */
    public boolean isDBCaseSensitive() {


        ObjectName jdbcMBean = null;
        try {
            // The name is rebuilt on every call. A MalformedObjectNameException is logged and
            // reported as not case-sensitive.
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return false;
        }
        Object caseSensitive = null;
        try {
            caseSensitive = invokeMBeanMethod(jdbcMBean, "isCaseSensitive");

        } catch (CCException e) {
            // A failed call is printed rather than rethrown, so it also ends as false below.
            e.printStackTrace();
        }

        if (caseSensitive != null) {
            // Parse the returned value back into a boolean
            String b = caseSensitive.toString();
            // Boolean.valueOf yields true only for "true" in any letter case; any other reply
            // text, such as "1" or "yes", reads as false.
            return Boolean.valueOf(b).booleanValue();
        }
        return false;
    }


    /** Launches a managed node job to rekey the secure plus key.
     *
     * @param nodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param seedValue - The user provided seed value for the cipher
     * @param hold - The hold flag for the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID rekeySecurePlusParmFile(String nodeID,
                                         String seedValue,
                                         boolean hold) throws CCException {

        // The values array and the class-name array are paired by position, so both must keep the
        // same length and order. The third slot holds a BooleanParamMarker while its declared type
        // is the primitive name "boolean".
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "rekeySecurePlusParmFile", 
                                                   new Object[] {nodeID, seedValue, new BooleanParamMarker(hold)},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            String.class.getName(),
                                                            boolean.class.getName()});
        return (JobID) o;
    }

    /** Launches a managed node job to rekey the secure plus key.
     *
     * @param nodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param seedValue - The user provided seed value for the cipher
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID rekeySecurePlusParmFile(String nodeID,
                                         String seedValue,
                                         boolean hold,
                                         Date time) throws CCException {

        // Same positional pairing as the three-argument form, with the schedule Date appended to
        // both arrays.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "rekeySecurePlusParmFile", 
                                                   new Object[] {nodeID, seedValue, new BooleanParamMarker(hold), time},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            String.class.getName(),
                                                            boolean.class.getName(),
                                                            Date.class.getName()
                                                           });
        return (JobID) o;
    }

    /** Launches a managed node job to rekey the secure plus key.
     *
     * @param nodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param seedValue - The user provided seed value for the cipher
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     * @param jobName - The job name
     * @param description - The job description
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID rekeySecurePlusParmFile(String nodeID,
                                         String seedValue,
                                         boolean hold,
                                         Date time,
                                         String jobName,
                                         String description) throws CCException {

        // Six values to six class names; adding or reordering a parameter means editing both
        // arrays in step.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "rekeySecurePlusParmFile", 
                                                   new Object[] {nodeID, seedValue, new BooleanParamMarker(hold), 
                                                                 time, jobName, description},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            String.class.getName(),
                                                            boolean.class.getName(),
                                                            Date.class.getName(),
                                                            String.class.getName(),
                                                            String.class.getName()
                                                            });
        return (JobID) o;
    }


    /** Launches a managed node job to validate the secure plus parms
     *
     * @param nodeID - The node which owns the plmgr config dir.
     * @param hold - The hold flag for the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID validateSecurePlusParmFile(String nodeID,
                                            boolean hold
                                            ) throws CCException {

        // The hold flag sits second here, so its marker and the "boolean" name both move to index
        // 1.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "validateSecurePlusParmFile", 
                                                   new Object[] {nodeID, new BooleanParamMarker(hold) 
                                                                 },
                                                   new String[]
                                                           {String.class.getName(), 
                                                            boolean.class.getName()
                                                           });
        return (JobID) o;
    }

    /** Launches a managed node job to validate the secure plus parms
     *
     * @param nodeID - The node which owns the plmgr config dir.
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID validateSecurePlusParmFile(String nodeID,
                                            boolean hold,
                                            Date time) throws CCException {

        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "validateSecurePlusParmFile", 
                                                   new Object[] {nodeID, new BooleanParamMarker(hold),
                                                                 time},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            boolean.class.getName(),
                                                            Date.class.getName()
                                                            });
        return (JobID) o;
    }

    /** Launches a managed node job to validate the secure plus parms
     *
     * @param controlNodeID - The node which owns the plmgr config dir.
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     * @param jobName - The job name
     * @param description - The job description
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID validateSecurePlusParmFile(String controlNodeID,
                                            boolean hold,
                                            Date time,
                                            String jobName,
                                            String description) throws CCException {

        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "validateSecurePlusParmFile", 
                                                   new Object[] {controlNodeID, new BooleanParamMarker(hold), 
                                                                 time, jobName, description},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            boolean.class.getName(),
                                                            Date.class.getName(),
                                                            String.class.getName(),
                                                            String.class.getName()
                                                            });
        return (JobID) o;
    }


    /** Launches a managed node job to synchronize the secure plus key across all managed nodes.
     *
     * @param controlNodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param nodeIDs - The collection of managed nodes who plmgr config dirs will contain the secure
     *                  plus key file
     * @param hold - The hold flag for the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID synchSecurePlusParmFile(String controlNodeID,
                                         List<String> nodeIDs,
                                         boolean hold
                                         ) throws CCException {

        // The node list is declared as java.util.List, not as the generic List<String>, because a
        // class name carries no type argument.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "synchSecurePlusParmFile", 
                                                   new Object[] {controlNodeID, nodeIDs, new BooleanParamMarker(hold) 
                                                                 },
                                                   new String[]
                                                           {String.class.getName(), 
                                                            List.class.getName(),
                                                            boolean.class.getName()
                                                            });
        return (JobID) o;
    }

    /** Launches a managed node job to synchronize the secure plus key across all managed nodes.
     *
     * @param controlNodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param nodeIDs - The collection of managed nodes who plmgr config dirs will contain the secure
     *                  plus key file
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID synchSecurePlusParmFile(String controlNodeID,
                                         List<String> nodeIDs,
                                         boolean hold,
                                         Date time) throws CCException {

        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "synchSecurePlusParmFile", 
                                                   new Object[] {controlNodeID, nodeIDs, new BooleanParamMarker(hold),
                                                                 time},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            List.class.getName(),
                                                            boolean.class.getName(),
                                                            Date.class.getName()
                                                            });
        return (JobID) o;
    }

    /** Launches a managed node job to synchronize the secure plus key across all managed nodes.
     *
     * @param controlNodeID - The node which owns the plmgr config dir.
     * @param nodeIDs - The collection of managed nodes who plmgr config dirs will contain the secure
     *                  plus key file
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     * @param jobName - The job name
     * @param description - The job description
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID synchSecurePlusParmFile(String controlNodeID,
                                         List<String> nodeIDs,
                                         boolean hold,
                                         Date time,
                                         String jobName,
                                         String description) throws CCException {

        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "synchSecurePlusParmFile", 
                                                   new Object[] {controlNodeID, nodeIDs, new BooleanParamMarker(hold), 
                                                                 time, jobName, description},
                                                   new String[]
                                                           {String.class.getName(),
                                                            List.class.getName(),
                                                            boolean.class.getName(), 
                                                            Date.class.getName(),
                                                            String.class.getName(),
                                                            String.class.getName()
                                                            });
        return (JobID) o;
    }


    /** Get setting for number of nodes that may be configured.
     *
     * @return configurationNodeLimit int
     */
    public int getConfigurationNodeLimit() throws CCException {
        int configurationNodeLimit = 0;
        // A failed call and a null reply both give 0, so a caller cannot tell a stored 0 from an
        // unreachable service. The declared CCException is never thrown from here, and a
        // non-Integer reply is not caught.
        try {
            Integer configInt = (Integer) invokeMBeanMethod(sccMBean, "getConfigurationNodeLimit");
            if (configInt != null) {
                configurationNodeLimit = configInt.intValue();
            } else {
                configurationNodeLimit = 0;
            }
        } catch (CCException ex) {
            configurationNodeLimit = 0;
        }
        return configurationNodeLimit;
    }

    /** Get setting for number of nodes that may be managed.
     *
     * @return managedNodeLimit int
     */
    public int getManagedNodeLimit() throws CCException {
        int managedNodeLimit = 0;
        // Same fallback as getConfigurationNodeLimit: a failure or a null reply gives 0.
        try {
            Integer manInt = (Integer) invokeMBeanMethod(sccMBean, "getManagedNodeLimit");
            if (manInt != null) {
                managedNodeLimit = manInt.intValue();
            } else {
                managedNodeLimit = 0;
            }
        } catch (CCException ex) {
            managedNodeLimit = 0;
        }
        return managedNodeLimit;
    }


    /** Get minimum version age.
     *
     * @return minVersionAge int
     */
    public int getMinVersionAge() throws CCException {
        int minVersionAge = 0;
        // Unlike the node limits, a CCException from this call propagates; only a null reply falls
        // back to 0.
        Integer mva = (Integer) invokeMBeanMethod(sccMBean, "getMinVersionAge");
        if (mva != null) {
            minVersionAge = mva.intValue();
        }
        return minVersionAge;
    }

    /** Get last time immediate synch object was initiated.
     *
     * @return synchObjectTime as formatted string
     */
    public String getSynchObjectTime() throws CCException {
        // "NEVER" is returned when the service replies null.
        String objectTime = "NEVER";
        String ot = (String) invokeMBeanMethod(sccMBean, "getSynchObjectTime");
        if (ot != null) {
            objectTime = ot;
        }
        return objectTime;
    }

    /** Get number of versions maintained for SCC objects.
     *
     * @return versionCount int
     */
    public int getVersionCount() throws CCException {
        int versionCount = 0;
        Integer vc = (Integer) invokeMBeanMethod(sccMBean, "getVersionCount");
        if (vc != null) {
            versionCount = vc.intValue();
        }
        return versionCount;
    }

    public int getCertificateExpiry() throws CCException {
        int expiry = 0;
        Integer ce = (Integer) invokeMBeanMethod(sccMBean, "getCertificateExpiry");
        if (ce != null) {
            expiry = ce.intValue();
        }
        return expiry;
    }

    public void setMinVersionAge(int minVersionAge) throws CCException {
        invokeMBeanMethod(sccMBean, "setMinVersionAge", minVersionAge);
    }

    public void setSynchObjectTime(String synchObjectTime) throws CCException {
        invokeMBeanMethod(sccMBean, "setSynchObjectTime", synchObjectTime);
    }

    public void setVersionCount(int versionCount) throws CCException {
        invokeMBeanMethod(sccMBean, "setVersionCount", versionCount);
    }

    public void setCertificateExpiry(int expiry) throws CCException {
        invokeMBeanMethod(sccMBean, "setCertificateExpiry", expiry);
    }

    public void setDontPopulateStats(boolean dontPopulateStats) throws CCException {
        // The flag is boxed in a BooleanParamMarker, whereas the int setters above pass their
        // value directly.
        invokeMBeanMethod(sccMBean, "setDontPopulateStatsTable", new BooleanParamMarker(dontPopulateStats));
    }

    public boolean getDontPopulateStatsTable() throws CCException {
        // The default is true when the reply is null, the opposite of the 0 default in the int
        // getters. This getter calls "isDontPopulateStatsTable" while the setter calls
        // "setDontPopulateStatsTable".
        boolean dontPopulateStatsTable = true;
        Boolean vc = (Boolean) invokeMBeanMethod(sccMBean, "isDontPopulateStatsTable");
        if (vc != null) {
            dontPopulateStatsTable = vc.booleanValue();
        }
        return dontPopulateStatsTable;
    }


    public List<AuditLog> getAuditLog(List searchParms, int rowLimit) throws CCException {

        // rowLimit travels as an IntParamMarker declared as "int".
        Object o = invokeMBeanMethodWithClassNames(auditLogService, "getAuditLog", 
                                                   new Object[] {searchParms, new IntParamMarker(rowLimit)},
                                                   new String[]
                                                           {List.class.getName(), 
                                                            int.class.getName()
                                                           });
        // The list elements are not checked here, so an element that is not an AuditLog fails only
        // when a caller reads it.
        return (List<AuditLog>) o;
    }

    /** Get audit log data for a report
     *
     *    @param searchParms search parameters
     *    @param rowLimit limit
     *    @param timeZone the time zone the query came from
     *    @param compareFields match conditions
     *    @param orderFields are the fields to be sorted
     *    @return XML string
     */
    public String getAuditLogReportData(List searchParms, int rowLimit, TimeZone timeZone, List compareFields, List orderFields) throws CCException {

        // rowLimit is wrapped in a marker, but timeZone is passed raw and declared as
        // java.util.TimeZone.
        Object o = invokeMBeanMethodWithClassNames(auditLogService, "getAuditLogReportData", 
                                                   new Object[] {searchParms, new IntParamMarker(rowLimit), timeZone, compareFields, orderFields},
                                                   new String[]
                                                           {List.class.getName(),
                                                            int.class.getName(),
                                                            TimeZone.class.getName(),
                                                            List.class.getName(),
                                                            List.class.getName()
                                                           });
        return (String) o;
    }


    public String getConfigObjectReportData(Map parms, int rowLimit, TimeZone timeZone) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(reportMBean, "getConfigObjectReportData", 
                                                   new Object[] {parms, new IntParamMarker(rowLimit), timeZone},
                                                   new String[]
                                                           {Map.class.getName(), 
                                                            int.class.getName(),
                                                            TimeZone.class.getName()
                                                           });
        return (String) o;
    }



    // Returns the definition of the object with the given prefix and id, or "" if unknown
    public Object getObjectDef(String prefix, String id) throws CCException {
        // A null prefix or id, like an unknown prefix, yields the empty string rather than null or
        // an exception. Callers test for "" to detect no match.
        if (prefix == null || id == null) {
            return "";
        }

        // Every lookup here uses the global visibility group. The three group prefixes share
        // getSlcGroup, and both action prefixes share getAction.
        if (prefix.equals("rule"))
            return (Object) getRule(id, SlcConstants.GLOBAL_VISIBILITY_GROUP);
        if (prefix.equals("metadataRule"))
            return (Object) getMetadataRule(id);
        if (prefix.equals("slaGroup"))
            return (Object) getSlcGroup(id, SlcConstants.GLOBAL_VISIBILITY_GROUP);
        if (prefix.equals("slaWCGroup"))
            return (Object) getSlcGroup(id, SlcConstants.GLOBAL_VISIBILITY_GROUP);
        if (prefix.equals("workflowSlcGroup"))
            return (Object) getSlcGroup(id, SlcConstants.GLOBAL_VISIBILITY_GROUP);
        if (prefix.equals("action"))
            return (Object) getAction(id);
        if (prefix.equals("metadataAction"))
            return (Object) getAction(id);
        if (prefix.equals("slaSchedule"))
            return (Object) getSlaSchedule(id);
        if (prefix.equals("ruleSchedule"))
            return (Object) getRuleScheduleDef(id);
        if (prefix.equals("report"))
            return (Object) getReport(id);
        if (prefix.equals("dataVisibilityGroup"))
            return (Object) getDvg(id);

        return "";
    }

    // Returns the definition of the object with the given prefix and id, or "" if unknown
    public Object getObjectDef(String prefix, String id, String dvg) throws CCException {
        if (prefix == null || id == null) {
            return "";
        }

        // Only the rule and group lookups receive dvg; the other kinds ignore it and look up by id
        // alone.
        if (prefix.equals("rule"))
            return (Object) getRule(id, dvg);
        if (prefix.equals("metadataRule"))
            return (Object) getMetadataRule(id);
        if (prefix.equals("slaGroup"))
            return (Object) getSlcGroup(id, dvg);
        if (prefix.equals("slaWCGroup"))
            return (Object) getSlcGroup(id, dvg);
        if (prefix.equals("workflowSlcGroup"))
            return (Object) getSlcGroup(id, dvg);
        if (prefix.equals("action"))
            return (Object) getAction(id);
        if (prefix.equals("metadataAction"))
            return (Object) getAction(id);
        if (prefix.equals("slaSchedule"))
            return (Object) getSlaSchedule(id);
        if (prefix.equals("ruleSchedule"))
            return (Object) getRuleScheduleDef(id);
        if (prefix.equals("report"))
            return (Object) getReport(id);
        if (prefix.equals("dataVisibilityGroup"))
            return (Object) getDvg(id);

        return "";
    }

    public String getFGReportData(String query,
                                  int limit,
                                  TimeZone timeZone,
                                  List orderFields,
                                  List sortDirection,
                                  String repType,
                                  ArrayList filterList) throws CCException {

        // No class-name array is given here, and the TimeZone travels inside a TimeZoneParamMarker
        // rather than raw as in the two report methods above.
        return (String) invokeMBeanMethod(reportMBean, "getFileGatewayReport", 
                                          new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(timeZone),
                                                        orderFields, sortDirection, repType, filterList});

    }



    public Map restartProcessSimple(CCNode node, CCProcess process) throws CCException {
        // The node must already be registered under its key in nodeObjectNamesMap. The exception
        // carries the node id, not the key that failed the lookup.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        Object result = invokeMBeanMethod(nodeService, "issueBpRestartSimple",
                                          new Object[] {process.getId(), process.getProcessName()});
        // The reply is cast to Map without a check, so a null reply reaches the caller as null.
        return (Map) result;
    }

    public Map restartProcessResume(CCNode node, CCProcess process) throws CCException {
        // Same registration rule and exception as restartProcessSimple.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        Object result = invokeMBeanMethod(nodeService, "issueBpRestartResume",
                                          new Object[] {process.getId(), process.getProcessName()});
        return (Map) result;
    }
	
    // FILE GATEWAY START
    public CCService getFileAgentService() throws CCException {
        // A null reply leaves this empty string, which is still handed to the XML parser below.
        String fileAgentStr = "";
        Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", 
                                     "System:Name=FileAgentService,Type=FileAgent");
        if (o != null) {
            fileAgentStr = o.toString();
        }


        CCService fileAgentService = null;
        try {
            HashMap attribs = XMLProcessor.process(fileAgentStr);
            attribs = XMLProcessor.removePrefix("service", attribs);
            fileAgentService = new CCService(attribs);
        } catch (CCException ex) {
            logger.error(ex);
        }
        return fileAgentService;
    }

    public String getFileAgentSnmpListenerAddress() throws CCException {
        Object o = invokeMBeanMethod(fileAgentMBean, "getSnmpListenerAddress");
        return (String) o;
    }

    public int getFileAgentSnmpListenerPort() throws CCException {
        int port =0;
        Object o = invokeMBeanMethod(fileAgentMBean, "getSnmpListenerPort");
        // Any reply that is not an Integer, null included, reads as port 0.
        if (o instanceof Integer) {
            port = ((Integer) o).intValue();
        }
        return port;
    }

    public int getFileAgentNoProcSubmittedWarningTime() throws CCException {
        int time = 0;
        Object o = invokeMBeanMethod(fileAgentMBean, "getNoProcSubmittedWarningTime");
        // Same rule: a missing or non-Integer reply reads as 0.
        if (o instanceof Integer) {
            time = ((Integer) o).intValue();
        }
        return time;
    }

    public String getFileAgentServiceStatusMessage() throws CCException {
        Object o = invokeMBeanMethod(fileAgentMBean, "getFileAgentServiceStatusMessage");
        return (String) o;
    }

    public void setFileAgentSnmpListenerAddress(String address) throws CCException {
        invokeMBeanMethod(fileAgentMBean, "setSnmpListenerAddress", address);
    }

    public void setFileAgentSnmpListenerPort(int port) throws CCException {
        // The port travels as an IntParamMarker inside an explicit Object[], with no class-name
        // array supplied.
        invokeMBeanMethod(fileAgentMBean, "setSnmpListenerPort", new Object[] {new IntParamMarker(port)});
    }

    public void setFileAgentNoProcSubmittedWarningTime(int time) throws CCException {
        invokeMBeanMethod(fileAgentMBean, "setNoProcSubmittedWarningTime", new Object[] {new IntParamMarker(time)});
    }

    public Object getFileAgentNodes(String nodeId) throws CCException {
        Object serverTracker = invokeMBeanMethod(fileAgentMBean, "getServerTracker");
        // Null is returned both when the reply is not a ServerTracker and when the node has no
        // tracker, so a null result does not tell which case occurred.
        if (serverTracker instanceof ServerTracker) {
            FileAgentTracker fileAgentTracker = ((ServerTracker) serverTracker).getFileAgentTracker(nodeId);
            if (fileAgentTracker != null) {
                Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
                return fileAgentNodes;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName) throws CCException {
        Object serverTracker = invokeMBeanMethod(fileAgentMBean, "getServerTracker");
        // Same two null cases as getFileAgentNodes, plus whatever the tracker returns for an
        // unknown agent name.
        if (serverTracker instanceof ServerTracker) {
            FileAgentTracker fileAgentTracker = ((ServerTracker) serverTracker).getFileAgentTracker(nodeId);
            if (fileAgentTracker != null) {
                FileAgentNode fileAgentNode = fileAgentTracker.getFileAgentNode(fileAgentName);
                return fileAgentNode;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName) throws CCException {
        Object fileAgentNode = invokeMBeanMethod(fileAgentMBean, "removeFileAgentNode", nodeID, fileAgentName);
        // Any reply other than a FileAgentNode, null included, becomes null.
        if (fileAgentNode instanceof FileAgentNode) {
            return (FileAgentNode) fileAgentNode;
        } else {
            return null;
        }
    }
    // FILE GATEWAY END

    public String getDvg(String id) throws CCException {
        // The assert only runs when assertions are enabled; otherwise a null id is sent to the
        // service.
        assert (id != null);
        Object o = invokeMBeanMethod(visibilityService, "getDvgDef", id);
        // A null reply becomes "", matching the empty-string convention of getObjectDef.
        if (o != null) {
            return o.toString();
        } else {
            return "";
        }
    }

    public String createDvg(CCDvg dvg) throws CCException {
        // The XML is produced once, and that same string is both sent and stored back on dvg, so
        // the object holds exactly what the service received. It is stored only if the call
        // returns without an exception.
        String dvgStr = dvg.getXMLString();
        logger.debug("Trying to create data visibility group:\n" + dvgStr);
        invokeMBeanMethod(visibilityService, "createDataVisibilityGroup", new Object[] {dvgStr});
        dvg.setXml(dvgStr);
        // Always returns the empty string.
        return "";
    }

    public void updateDvg(CCDvg dvg) throws CCException {
        String dvgStr = dvg.getXMLString();
        logger.debug("Trying to save data visibility group:\n" + dvgStr);
        invokeMBeanMethod(visibilityService, "updateDataVisibilityGroup", new Object[] {dvgStr});
    }

    public void deleteDvg(String dvgId) throws CCException {
        logger.debug("Trying to delete data visibility group:" + dvgId);
        invokeMBeanMethod(visibilityService, "deleteDataVisibilityGroup", dvgId);
    }


    ////////  SLC Debugging Methods ///////////////////////
    public void printSLCDebugInfo(String slcID, Date startRange, Date endRange, ProcessID[] processIDs) throws CCException {
        // The whole processIDs array is passed as a single element of the argument list.
        invokeMBeanMethod(slaMBean, "printSlcDebugInfo", new Object[] {slcID, startRange, endRange, processIDs});
    }

    ////////  Execute a Node Command ///////////////////////
    public List executeNodeCommand(CCNode node, String command) throws CCException {
		assert(node != null);
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		// An unregistered node key returns null here, while the restart methods throw CCException
		// for the same case, so callers must handle both outcomes.
		if (nodeService == null) {
			return null;
		}
		List result = null;
		List sresult = null;
		Object oresult = null;

		try {
			
			// The second argument is always true; this method gives callers no way to pass false.
			oresult =  invokeMBeanMethod(nodeService, "executeNodeCommand",
											new Object[] {command,new BooleanParamMarker(true)});
			 sresult=(List)oresult;
			 result=sresult;
		} catch (Throwable throwable) {
		        // Every Throwable from the call or from the cast of its reply to List, a
		        // CCException included, leaves this method as an unchecked RuntimeException. A
		        // caller catching CCException will therefore not see command failures from here.
		        throw new RuntimeException(throwable);
		}

		return result;
	}


}
