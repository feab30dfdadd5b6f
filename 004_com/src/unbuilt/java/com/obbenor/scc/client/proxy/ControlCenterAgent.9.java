package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Client-side proxy. Each method forwards to a remote operation by name on one of the held
 * ObjectNames and casts the result. The static fields (logger, allNodeServicesStarted) are not
 * part of the serialized state.
 */
public class ControlCenterAgent
    implements IControlCenterAgent, NotificationListener, Constants, Serializable {

    private static final Logger logger =
        Logger.Factory.getLogger(ControlCenterAgent.class);
    private static boolean allNodeServicesStarted = false;
    /**
     * Maps CCNode.getKey() to the ObjectName of that node's service. A missing key means the node
     * is not registered.
     */
    private HashMap nodeObjectNamesMap = new HashMap();
    private ObjectName sccMBean;
    ObjectName ruleMBean = null;
    private ObjectName slaMBean;
    private ObjectName schedulerMBean;
    private ObjectName licenseMBean;
    private ObjectName nodeConfigService;
    private String host, ip;
    protected ArrayList listeners =
        new ArrayList();

    /**
     * A separate type from Integer, so an argument can be marked as a primitive int. In the create
     * overloads it sits where the signature array names int.class.getName().
     */
    public class IntParamMarker {
        Integer value;

        public IntParamMarker(int value) {
            this.value = new Integer(value);
        }

        public Integer getInteger() {
            return value;
        }
    }

    /**
     * A separate type from Boolean, so an argument can be marked as a primitive boolean. In the
     * create overloads it sits where the signature array names boolean.class.getName().
     */
    public class BooleanParamMarker {
        Boolean value;

        public BooleanParamMarker(boolean value) {
            this.value = new Boolean(value);
        }

        public Boolean getBoolean() {
            return value;
        }
    }

    //Reads the license service configuration from the SCC agent
    public CCService getLicenseService() throws CCException {
        String licenseStr = "";

        Object o =
            invokeMBeanMethod(sccMBean, "getServiceConfiguration",
                              "System:Name=LicenseService,Type=LicenseManagement");

        if (o != null) {
            licenseStr = o.toString();
        }

        CCService licenseService = null;

        // A parse failure is logged and gives null rather than an exception, so callers must
        // handle a null service. A CCException from the remote call itself still reaches the
        // caller.
        try {
            HashMap attribs = XMLProcessor.process(licenseStr);

            attribs = XMLProcessor.removePrefix("service", attribs);
            licenseService = new CCService(attribs);
        } catch (CCException ex) {
            logger.error(ex);
        }

        return licenseService;
    }

    /**
     * A null or non-Integer result gives 0 rather than an error.
     */
    public int getVersionsOfLicensesToKeep() throws CCException {
        int licenseServiceHistory = 0;
        Object o = invokeMBeanMethod(licenseMBean, "getVersionsOfLicensesToKeep");
        if (o instanceof Integer)
            licenseServiceHistory = ((Integer)o).intValue();

        return licenseServiceHistory;
    }

    public com.obbenor.scc.agent.services.node.license.ServerLicense
        putLicense(String id,
                   com.obbenor.scc.agent.services.node.license.ServerLicense license) throws CCException {
        Object[] objs = { id, license };
        Object o =
            invokeMBeanMethod(licenseMBean, "putLicense", objs);
        return (com.obbenor.scc.agent.services.node.license.ServerLicense)o;
    }

    public String[] getLicenseList() throws CCException {
        Object o =
            invokeMBeanMethod(licenseMBean, "getLicenseList");
        return (String[])o;
    }

    public License[] getLicenses(String licenseId) throws CCException {
        Object[] objs = { licenseId };
        Object o =
            invokeMBeanMethod(licenseMBean, "getLicenses", objs);
        return (License[])o;
    }

    public License[] getLicenses() throws CCException {
        Object o =
            invokeMBeanMethod(licenseMBean, "getLicenses");
        return (License[])o;
    }

    public License getLicense(String licenseId, Date date) throws CCException {
        Object[] objs = { licenseId, date };
        Object o =
            invokeMBeanMethod(licenseMBean, "getLicense", objs);
        return (License)o;
    }

    /**
     * A null result gives 0.
     */
    public int getLicensesVersions(String licenseId) throws CCException {
        Object[] objs = { licenseId };
        Integer o =
            (Integer)invokeMBeanMethod(licenseMBean, "getLicensesVersions",
                                       objs);
        return o != null ? o.intValue() : 0;
    }

    public void initatePush() throws CCException {
        invokeMBeanMethod(licenseMBean, "initatePush");
    }

    public void removeLicense(String id, String version) throws CCException {
        Object[] objs = { id, version };
        invokeMBeanMethod(licenseMBean, "removeLicense", objs);
    }

    /**
     * A null result gives 0.
     */
    public int getNumberDone() throws CCException {
        Integer o =
            (Integer)invokeMBeanMethod(licenseMBean, "getNumberDone");
        return o != null ? o.intValue() : 0;
    }

    /**
     * A null result gives 0.
     */
    public int getNumberToDo() throws CCException {
        Integer o =
            (Integer)invokeMBeanMethod(licenseMBean, "getNumberToDo");
        return o != null ? o.intValue() : 0;
    }

    public void cancelPush() throws CCException {
        Integer o =
            (Integer)invokeMBeanMethod(licenseMBean, "cancelWorkInProgress");
    }

    public Object isPushInProgress() throws CCException {
        return invokeMBeanMethod(licenseMBean, "isWorkInProgress");
    }

    /**
     * Every License returned must be a ServerLicense, or the cast throws ClassCastException.
     */
    public List getServerLicenseList() throws CCException {
        List list = new ArrayList();
        License[] licenses = getLicenses();

        for (int i = 0; i < licenses.length; i++) {
            list.add(new CCServerLicense((com.obbenor.scc.agent.services.node.license.ServerLicense)licenses[i]));
        }

        return list;
    }

    public String[] getServersWithLicenseReference(String licenseId) throws CCException {
        Object[] objs = { licenseId };
        return (String[])invokeMBeanMethod(licenseMBean,
                                           "getServersWithLicenseReference",
                                           objs);
    }

    public Properties getSubstitutionVariables() throws CCException {
        return (Properties)invokeMBeanMethod(ruleMBean,
                                             "getSubstitutionVariables");
    }

    public void sendEmail(String smtp, String smtpPort, String user,
                          String password, String to, String from,
                          String subject, String message) throws CCException {
        Object[] objs =
        { smtp, smtpPort, user, password, to, from, subject, message };
        invokeMBeanMethod(sccMBean, "sendEmail", objs);
    }

    /**
     * Unlike most getters here, this one never throws CCException. A null result or a failed call
     * both give the default of 100.
     */
    public int getMaxCompletedProcess() {
        try {
            Integer compInt =
                (Integer)invokeMBeanMethod(sccMBean, "getMaxCompletedProcess");
            if (compInt == null)
                return 100;
            return compInt.intValue();
        } catch (CCException ex) {
            return 100;
        }
    }

    /**
     * Never throws CCException. A null result or a failed call both give the default of 40000.
     */
    public int getMaxEvents() {
        try {
            Integer eventInt = (Integer)invokeMBeanMethod(sccMBean, "getMaxEvents");
            if (eventInt == null)
                return 40000;
            return eventInt.intValue();
        } catch (CCException ex) {
            return 40000;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect this instance.
     */
    public List getListeners() {
        return listeners;
    }


    public String getHostName() {
        return host;
    }

    public String getIPAddress() {
        return ip;
    }

    public void setHostName(String host) {
        this.host = host;
    }

    public void setIPAddress(String ip) {
        this.ip = ip;
    }

    public void setMaxAlerts(int count) throws CCException {
        invokeMBeanMethod(sccMBean, "setMaxAlerts", count);
    }

    public void setSimultaneousTasks(int numPollers) throws CCException {
        invokeMBeanMethod(sccMBean, "setSimultaneousTasks", numPollers);
    }

    /**
     * A null result gives 0.
     */
    public int getSimultaneousTasks() throws CCException {
        Integer simTasks =
            (Integer)invokeMBeanMethod(sccMBean, "getSimultaneousTasks");
        if (simTasks != null)
            return simTasks.intValue();
        return 0;
    }

    public ArrayList getAlertComments(long eventId,
                                      String dvg) throws CCException {
        // A blank or whitespace-only dvg, such as "  ", counts as null and selects the remote
        // overload that takes only the event id.
        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        if (dvg == null)
            return (ArrayList)invokeMBeanMethod(ruleMBean, "getAlertComments",
                                                eventId);
        return (ArrayList)invokeMBeanMethod(ruleMBean, "getAlertComments",
                                            eventId, dvg);
    }

    public void addAlertComment(long eventId, String text,
                                String dvg) throws CCException {
        // A blank dvg counts as null. Note that the dvg branch passes dvg before text.
        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        if (dvg == null)
            invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text);
        else
            invokeMBeanMethod(ruleMBean, "addAlertCommentXXX", eventId, dvg,
                              text);
    }

    public void addAlertComment(long eventId, String text, String userId,
                                String dvg) throws CCException {
        // A blank dvg counts as null. With a dvg the remote call gets eventId, dvg, text, userId
        // in that order.
        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        if (dvg == null)
            invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text,
                              userId);
        else
            invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, dvg,
                              text, userId);
    }


    public String getSccAgentName() throws CCException {
        return (String)invokeMBeanMethod(sccMBean, "getName");
    }

    /**
     * A null result gives 0.
     */
    public int getMaxOpenAlerts() throws CCException {
        Integer size = (Integer)invokeMBeanMethod(ruleMBean, "getMaxOpenAlerts");
        if (size != null)
            return size.intValue();
        else
            return 0;
    }

    /**
     * A null result gives 0.
     */
    public int getMaxDeletedAlerts() throws CCException {
        Integer size =
            (Integer)invokeMBeanMethod(ruleMBean, "getMaxDeletedAlerts");
        if (size != null)
            return size.intValue();
        else
            return 0;
    }

    /**
     * nodeObjectNamesMap maps node.getKey() to that node's service ObjectName. Null means either
     * the node is not registered or the remote result was not a Map. The assert only runs with
     * assertions enabled; without them a null node throws NullPointerException at getKey().
     */
    public Map getAdapterStatus(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remoteAdapterStatus =
            invokeMBeanMethod(nodeService, "getAdapterStatus");
        if (remoteAdapterStatus instanceof Map)
            return (Map)remoteAdapterStatus;

        return null;
    }

    public Map getAdapterStatus(CCNode node,
                                String adapterName) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remoteAdapterStatus =
            invokeMBeanMethod(nodeService, "getAdapterStatus", adapterName);
        if (remoteAdapterStatus instanceof Map)
            return (Map)remoteAdapterStatus;

        return null;
    }

    public Map getAdapterConfiguration(CCNode node,
                                       String serviceName) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remoteAdapterStatus =
            invokeMBeanMethod(nodeService, "getAdapterConfiguration",
                              serviceName);
        if (remoteAdapterStatus instanceof Map)
            return (Map)remoteAdapterStatus;

        return null;
    }

    public Map getGISConf() throws CCException {
        return (Map)invokeMBeanMethod(sccMBean, "getAdapterTypeInfo");
    }

    public Map getPerimeterServiceStatus(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remotePermServiceStatus =
            invokeMBeanMethod(nodeService, "getPerimeterServersMap");
        if (remotePermServiceStatus instanceof Map)
            return (Map)remotePermServiceStatus;

        return null;
    }

    /**
     * Returns the remote result unchanged, with no type check, and null for an unregistered node.
     */
    public Object getGISBusProcesses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object busprocs =
            invokeMBeanMethod(nodeService, "getBpListNames");
        return busprocs;
    }

    /**
     * Asks for the list through getBpListNamesFromServer rather than the plain getBpListNames used
     * by getGISBusProcesses. Null for an unregistered node.
     */
    public Object refreshGISBusProcesses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object busprocs =
            invokeMBeanMethod(nodeService, "getBpListNamesFromServer");
        return busprocs;
    }

    public Object getBpListLastRefreshDate(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object d =
            invokeMBeanMethod(nodeService, "getBpListLastRefreshDate");
        return d;
    }

    public Object getBpExclusionList(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object busprocs =
            invokeMBeanMethod(nodeService, "getBpExclusionList");
        return busprocs;
    }


    public Map getDaemonStatus(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remoteDaemonStatus =
            invokeMBeanMethod(nodeService, "getCEDaemonStatusMap");
        if (remoteDaemonStatus instanceof Map)
            return (Map)remoteDaemonStatus;

        return null;
    }

    public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object listNodeStatusMap =
            invokeMBeanMethod(nodeService, "getListNodeStatusMap");
        if (listNodeStatusMap instanceof Map)
            return (Map)listNodeStatusMap;

        return null;
    }


    /**
     * With no sccMBean this gives false without a remote call.
     */
    public boolean isFilesBasedLicense() throws CCException {
        boolean filesBasedLicense = false;
        if (sccMBean != null)
            filesBasedLicense =
                ((Boolean)invokeMBeanMethod(sccMBean, "isFilesBasedLicense")).booleanValue();

        return filesBasedLicense;
    }

    /**
     * With no sccMBean this gives false without a remote call.
     */
    public boolean isEngineInitialized() throws CCException {
        boolean inited = false;
        if (sccMBean != null)
            inited =
                ((Boolean)invokeMBeanMethod(sccMBean, "isStarted")).booleanValue();

        return inited;
    }

    /**
     * The flag is static, so one true result is shared by every instance and skips the remote call
     * from then on. Nothing shown resets it. A false result is stored but not trusted, so each
     * later call asks the agent again until it reports true. With no sccMBean the answer is false.
     */
    public boolean isAllNodeServicesStarted() throws CCException {
        if (allNodeServicesStarted)
            return true;

        boolean started = false;
        if (sccMBean != null)
            started =
                ((Boolean)invokeMBeanMethod(sccMBean,
                                            "isAllNodeServicesStarted")).booleanValue();

        allNodeServicesStarted = started;
        return started;
    }

    public String getEngineMemory() throws CCException {
        return (String)invokeMBeanMethod(sccMBean, "getMemory");
    }


    /**
     * With no sccMBean this gives false without a remote call.
     */
    public boolean isStagingDbEnabled() throws CCException {
        boolean stagingDbEnabled = false;
        if (sccMBean != null)
            stagingDbEnabled =
                ((Boolean)invokeMBeanMethod(sccMBean, "isStagingDbEnabled")).booleanValue();

        return stagingDbEnabled;
    }

    /**
     * With no schedulerMBean this gives false without a remote call.
     */
    public boolean isProductionPurgeJobRunning() throws CCException {
        boolean purgeJobRunning = false;
        if (schedulerMBean != null)
            purgeJobRunning =
                ((Boolean)invokeMBeanMethod(schedulerMBean, "isProductionPurgeJobRunning")).booleanValue();

        return purgeJobRunning;
    }

    /**
     * With no schedulerMBean this gives false without a remote call.
     */
    public boolean isProductionPartitioned() throws CCException {
        boolean productionPartitioned = false;
        if (schedulerMBean != null)
            productionPartitioned =
                ((Boolean)invokeMBeanMethod(schedulerMBean, "isProductionPartitioned")).booleanValue();

        return productionPartitioned;
    }

    /**
     * With no schedulerMBean this gives false without a remote call.
     */
    public boolean isStagingPurgeJobRunning() throws CCException {
        boolean purgeJobRunning = false;
        if (schedulerMBean != null)
            purgeJobRunning =
                ((Boolean)invokeMBeanMethod(schedulerMBean, "isStagingPurgeJobRunning")).booleanValue();
        return purgeJobRunning;
    }


    public void incrementWebClientCount(String loginId, String clientId,
                                        UserConnInfo userConnInfo) throws CCException {
    }


    public void decrementWebClientCount(String clientId) throws CCException {
    }

    public void validateClientCount() throws CCException {
    }


    /**
     * With no sccMBean this does nothing. Otherwise any CCException from the remote check reaches
     * the caller.
     */
    public void validateLicenseKey(String key) throws CCException {
        if (sccMBean != null)
            invokeMBeanMethod(sccMBean, "validateLicenseKey", key);
    }


    /**
     * Runs a query through the JDBC service and returns the result as CSV;
     * returns the query itself on error.
     */
    public String query2csv(String query) {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return query;
        }
        try {
            Object b =
                invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] { query });
            return b.toString();
        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return query;
        }
    }

    public HashMap getCCTimeZonesMap() throws CCException {
        HashMap o = (HashMap)invokeMBeanMethod(sccMBean, "getCCTimeZones");
        return o;
    }


    public void logSLCMonitorsTable() throws CCException {
        invokeMBeanMethod(slaMBean, "logSlcMonitorTable");
    }

    /**
     * The flag is wrapped in a BooleanParamMarker, and the result is cast to HashMap, so a Map of
     * any other class throws ClassCastException.
     */
    @Override
    public Map getPurgeStatisticsMap(boolean useProdStats) throws CCException {
        return (HashMap)invokeMBeanMethod(schedulerMBean,
                                          "getPurgeStatisticsMap",
                                          new Object[] { new BooleanParamMarker(useProdStats) });
    }

    /**
     * The flag is wrapped in a BooleanParamMarker, and the result is cast to HashMap.
     */
    @Override
    public Map getDatabaseStatistics(boolean useProdDb) throws CCException {
        return (HashMap)invokeMBeanMethod(sccMBean,
                                          "getDatabaseStatistics",
                                          new Object[] { new BooleanParamMarker(useProdDb) });
    }

    public boolean areMoreAlerts(String dvg) throws CCException {
        // A blank dvg counts as null and selects the no-argument remote call. A null or
        // non-Boolean result gives false.
        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        Object o = null;
        if (dvg == null)
            o = invokeMBeanMethod(ruleMBean, "areMoreAlerts");
        else
            o = invokeMBeanMethod(ruleMBean, "areMoreAlerts", dvg);

        if (o instanceof Boolean)
            return ((Boolean)o).booleanValue();

        return false;
    }


    /**
     * The object type is wrapped in an IntParamMarker. The result is an unchecked cast, so a
     * wrongly typed element only fails when it is read.
     */
    @Override
    public List<ConfigObject> getConfigObjects(String serverID,
                                               int objectType) throws CCException {

        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "getConfigObjects",
                              new Object[] { serverID, new IntParamMarker(objectType) });

        // Return the value
        return (List<ConfigObject>)o;
    }

    @Override
    public JobID synch(String serverID, int objectType) throws CCException {
        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "synch",
                              new Object[] { serverID, new IntParamMarker(objectType) });

        // Return the value
        return (JobID)o;
    }

    @Override
    public com.obbenor.scc.common.nodeconfig.Version getVersion(String serverID,
                              int objectType) throws CCException {
        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersion",
                              new Object[] { serverID, new IntParamMarker(objectType) });


        // Return the value
        return (com.obbenor.scc.common.nodeconfig.Version)o;
    }

    /**
     * Same remote operation name as the serverID/objectType overload. The two differ only in the
     * arguments passed.
     */
    @Override
    public com.obbenor.scc.common.nodeconfig.Version getVersion(VersionID versionID) throws CCException {
        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersion",
                              new Object[] { versionID });

        // Return the value
        return (com.obbenor.scc.common.nodeconfig.Version)o;
    }

    @Override
    public List<VersionID> getVersions(String serverID,
                                       int objectType) throws CCException {
        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersions",
                              new Object[] { serverID, new IntParamMarker(objectType) });

        // Return the value
        return (List<VersionID>)o;
    }

    /**
     * The signature array must match the argument array in length and order. Marker objects go
     * where the signature names a primitive (int, boolean), so a new parameter has to be added to
     * both arrays together.
     */
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject,
                        int type, boolean replace) throws CCException {

        // Call the method on the remote bean
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService, "create",
                                            new Object[] { serverIDs, configObject,
                                                           new IntParamMarker(type),
                                                           new BooleanParamMarker(replace) },
                                            new String[] { List.class.getName(),
                                                           ConfigObject.class.getName(), int.class.getName(),
                                                           boolean.class.getName() });

        // Return the value
        return (JobID)o;
    }

    /**
     * Same as the four-argument create, with the schedule Date added at the end of both the
     * argument and signature arrays.
     */
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject,
                        int type, boolean replace,
                        Date when) throws CCException {

        // Call the method on the remote bean
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService, "create",
                                            new Object[] { serverIDs, configObject,
                                                           new IntParamMarker(type),
                                                           new BooleanParamMarker(replace),
                                                           when },
                                            new String[] { List.class.getName(),
                                                           ConfigObject.class.getName(), int.class.getName(),
                                                           boolean.class.getName(), Date.class.getName() });

        // Return the value
        return (JobID)o;
    }

    /**
     * Takes a list of config objects, so the second signature entry is List rather than
     * ConfigObject. The two arrays must stay the same length and order.
     */
    @Override
    public JobID create(List<String> serverIDs,
                        List<ConfigObject> configObjects, int type,
                        boolean replace, Date when) throws CCException {

        // Call the method on the remote bean
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService, "create",
                                            new Object[] { serverIDs, configObjects,
                                                           new IntParamMarker(type),
                                                           new BooleanParamMarker(replace),
                                                           when },
                                            new String[] { List.class.getName(),
                                                           List.class.getName(), int.class.getName(),
                                                           boolean.class.getName(), Date.class.getName() });

        // Return the value
        return (JobID)o;
    }

    /**
     * Job name and description are added at the end, each named as String in the signature array,
     * which keeps seven entries that line up one for one.
     */
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject,
                        int type, boolean replace, Date when, String jobName,
                        String jobDescription) throws CCException {


        // Call the method on the remote bean
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService, "create",
                                            new Object[] { serverIDs, configObject,
                                                           new IntParamMarker(type),
                                                           new BooleanParamMarker(replace),
                                                           when, jobName, jobDescription },
                                            new String[] { List.class.getName(),
                                                           ConfigObject.class.getName(), int.class.getName(),
                                                           boolean.class.getName(), Date.class.getName(),
                                                           String.class.getName(), String.class.getName() });


        // Return the value
        return (JobID)o;
    }
}
