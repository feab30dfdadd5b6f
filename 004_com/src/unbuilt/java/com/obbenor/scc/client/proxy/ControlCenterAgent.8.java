/*
 * Forwards control-center client requests to JMX MBeans and turns their replies into client
 * objects. Each request goes through invokeMBeanMethod, and an ObjectName chooses the target: one
 * held in a field, one built on the spot from a fixed string, or one looked up in a map by node
 * key or service name. Mutations of calendars and message lists are followed by a fresh fetch
 * whose result replaces the list held by the cc proxy. Rule match and validation info are fetched
 * once and then served from fields. Failures are handled per method: some log and return null or
 * an empty string, and others rethrow or wrap them in CCException.
 */
package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * The ObjectName fields below decide which MBean each group of methods talks to, so a method whose
 * target field is null either skips the call (where it checks) or hands null to invokeMBeanMethod
 * (where it does not).
 */
public class ControlCenterAgent implements IControlCenterAgent,
        NotificationListener, Constants, Serializable {
    private static final Logger logger = Logger.Factory
            .getLogger(ControlCenterAgent.class);

    /**
     * Maps a node key, as returned by CCNode.getKey(), to the ObjectName of that node's service;
     * getUrl and getAutoLoginUrl return null for a node with no entry.
     */
    private HashMap nodeObjectNamesMap = new HashMap();
    /**
     * Target for user profiles and FTP fields; the profile methods skip the call and return null
     * or do nothing while this is null, but getFTPFieldsProperties does not check it.
     */
    private ObjectName sccMBean;
    /**
     * Package-private target of getNumberOfUsersLoggedInByUser, which reports 0 while this is
     * null.
     */
    ObjectName ruleMBean = null;
    /**
     * Target of every metadata field map, metadata action and metadata rule method below.
     */
    ObjectName metadataRuleService = null;
    /**
     * Checked for null by isExtendedAuthAllowed, which then reports false without calling out.
     */
    private ObjectName accessMBean;
    /**
     * Target for fire-once and jeopardy messages, message lists, workflow SLC groups and event
     * match properties.
     */
    private ObjectName slaMBean;
    /**
     * Target for calendar create, update, delete and list calls.
     */
    private ObjectName calendarMBean;
    /**
     * Target of getPairConnections.
     */
    private ObjectName discMBean;
    /**
     * Target of the two high-water-mark report getters.
     */
    private ObjectName reportMBean;
    /**
     * Target of updateLicenseService.
     */
    private ObjectName licenseMBean;
    /**
     * Proxy whose cached calendar and message lists are replaced after mutations; it is
     * dereferenced without a null check, so it must be set before createCalendar or any message
     * list mutation runs.
     */
    private ControlCenterProxy cc = null;

    /**
     * Local flag only: its getter and setter never contact an MBean.
     */
    private boolean saveRoamingProfile = false;
    /**
     * Wraps the sendEvent flag so it travels as an object in the third slot of the params array
     * passed by the three-argument storeUserProfile.
     */
    public class BooleanParamMarker {
        Boolean value;

        public BooleanParamMarker(boolean v) {
            value = new Boolean(v);
        }

        public Boolean getBoolean() {
            return value;
        }
    }

    /**
     * Any exception from the call, including a CCException, is logged with its cause and replaced
     * by a new CCException carrying a fixed message, so callers see only that message.
     */
    @Override
    public Object getHighWaterMarkReportMaxProcDuration() throws CCException {
        Object b = null;
        try {
            b = invokeMBeanMethod(reportMBean,
                    "getHighWaterMarkReportMaxProcDuration");
            return b;
        } catch (Exception ex) {
            logger
                    .error(
                            "ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportMaxProcDuration.",
                            ex);
            throw CCException
                    .create("Error getting HighWatermark Report getHighWaterMarkReportMaxProcDuration");
        }
    }

    /**
     * Same pattern as the max-duration getter: the cause reaches the log but not the thrown
     * CCException.
     */
    @Override
    public Object getHighWaterMarkReportException() throws CCException {
        Object b = null;
        try {
            b = invokeMBeanMethod(reportMBean,
                    "getHighWaterMarkReportException");
            return b;
        } catch (Exception ex) {
            logger
                    .error(
                            "ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportException.",
                            ex);
            throw CCException
                    .create("Error getting HighWatermark Report getHighWaterMarkReportException");
        }

    }

    /**
     * Builds the engine service name on each call instead of keeping it in a field; a malformed
     * name or a failed call yields null rather than an exception.
     */
    @Override
    public String getLicenseReport() {

        Object b = null;
        ObjectName aclMBean = null;
        try {
            aclMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return null;
        }
        try {
            // A null reply makes b.toString() throw, which the catch below turns into a logged
            // error and a null result.
            b = invokeMBeanMethod(aclMBean, "getLicenseReport");
            return b.toString();
        } catch (Exception ex) {
            logger
                    .error(
                            "ControlCenterAgent: Error getting CSV for License Report.",
                            ex);
            return null;
        }

    }

    /**
     * Same flow as getLicenseReport against the same engine service, asking for the SLC summary
     * report instead.
     */
    @Override
    public String getSlcSummaryReport() {

        Object b = null;
        ObjectName aclMBean = null;
        try {
            aclMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return null;
        }
        try {
            b = invokeMBeanMethod(aclMBean, "getSlcSummaryReport");
            return b.toString();
        } catch (Exception ex) {
            logger
                    .error(
                            "ControlCenterAgent: Error getting CSV for SLC Datavision Summary Report.",
                            ex);
            return null;
        }

    }

    /**
     * Sends the time zone string as the only argument to the access control service; any failure,
     * including a null reply, is logged and gives null.
     */
    @Override
    public String getUserReport(String tz) {

        Object b = null;
        ObjectName aclMBean = null;
        try {
            aclMBean = new ObjectName(
                    "System:Name=AccessControlService,Type=Security");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return null;
        }

        try {
            b = invokeMBeanMethod(aclMBean, "getUserReport", tz);
            return b.toString();

        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return null;
        }

    }

    @Override
    public String getCDBrowserUrl() {
        // Starting from an empty string means a call that throws leaves "" as the result instead
        // of null.
        String uri = "";

        try {
            ObjectName jettyMBean = new ObjectName(
                    "JMX:Name=Jetty Servlet Container Service,Type=ServletContainer");
            uri = (String) invokeMBeanMethod(jettyMBean, "getCDBrowserUrl");
            if (!uri.startsWith("http"))
                uri = "http://" + uri;
        } catch (Exception ex) {
            logger.warn("CDBrowser service is unavailable.", ex);
        }

        return uri;
    }

    /**
     * The asserts only run when assertions are enabled; without them a null node fails at
     * node.getKey(). The reply is cast to URL, so a reply of another type throws
     * ClassCastException.
     */
    @Override
    public URL getUrl(CCNode node, String key, String hostName)
            throws CCException {
        assert (node != null);
        assert (key != null);
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap
                .get(node.getKey());

        if (nodeService == null) {
            return null;
        }

        return (URL) invokeMBeanMethod(nodeService, "getUrl", key, hostName);
    }

    /**
     * Same lookup as getUrl, but asks the node's service for an auto-login URL.
     */
    @Override
    public URL getAutoLoginUrl(CCNode node, String key, String hostName)
            throws CCException {
        assert (node != null);
        assert (key != null);
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap
                .get(node.getKey());

        if (nodeService == null) {
            return null;
        }

        return (URL) invokeMBeanMethod(nodeService, "getAutoLoginUrl", key,
                hostName);
    }

    @Override
    public URL getEngineLogUrl(String hostName) throws CCException {

        // A malformed name prints a stack trace and leaves engine null, which the check below
        // turns into a null result.
        ObjectName engine = null;
        try {
            engine = new ObjectName("Agent:Name=CCEngineService,Type=0");
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        }
        if (engine == null) {
            return null;
        }

        return (URL) invokeMBeanMethod(engine, "getEngineLogUrl", hostName);
    }

    /**
     * Returns null without contacting anything while sccMBean is null; otherwise the reply is cast
     * to Properties.
     */
    @Override
    public Properties loadUserProfile(String userName) throws CCException {
        if (sccMBean != null) {
            final Object[] params = new Object[1];
            params[0] = userName;
            return (Properties) invokeMBeanMethod(sccMBean, "loadUserProfile",
                    params);
        } else
            return null;
    }

    /**
     * Silently does nothing while sccMBean is null, so callers get no sign that the profile was
     * not stored.
     */
    @Override
    public void storeUserProfile(String userName, Properties userProps)
            throws CCException {
        if (sccMBean != null) {
            final Object[] params = new Object[2];
            params[0] = userName;
            params[1] = userProps;
            invokeMBeanMethod(sccMBean, "storeUserProfile", params);
        }
    }

    @Override
    public void storeUserProfile(String userName, Properties userProps,
            boolean sendEvent) throws CCException {
        if (sccMBean != null) {
            final Object[] params = new Object[3];
            params[0] = userName;
            params[1] = userProps;
            // The third element is the marker object rather than a bare Boolean; this is what
            // separates this call from the two-argument form with the same method name.
            params[2] = new BooleanParamMarker(sendEvent);
            invokeMBeanMethod(sccMBean, "storeUserProfile", params);
        }
    }

    /**
     * Returns 0 both when ruleMBean is null and when the service replies null, so 0 cannot tell
     * "no users" apart from "no answer".
     */
    @Override
    public int getNumberOfUsersLoggedInByUser(String userName)
            throws CCException {
        int numUsers = 0;

        if (ruleMBean != null) {
            Object[] params = new Object[1];
            params[0] = userName;
            Integer nUsers = (Integer) invokeMBeanMethod(ruleMBean,
                    "getNumberOfUsersLoggedInByUser", params);
            if (nUsers != null)
                numUsers = (int) nUsers;
        }
        return numUsers;
    }

    @Override
    public boolean getSaveRoamingProfile() {
        return saveRoamingProfile;
    }

    @Override
    public void setSaveRoamingProfile(boolean saveRoamingProfile) {
        this.saveRoamingProfile = saveRoamingProfile;
    }

    /**
     * A CCException from the call is logged and rethrown unchanged; any other exception, such as a
     * ClassCastException for a non-Boolean reply or a NullPointerException when unboxing null, is
     * wrapped in a new CCException built from its message.
     */
    @Override
    public boolean isExtendedAuthAllowed() throws CCException {
        boolean ok = false;
        try {
            if (null != accessMBean) {
                ok = ((Boolean) invokeMBeanMethod(accessMBean,
                        "isExtendedAuthAllowed"));
            }
            return ok;
        } catch (CCException e) {
            logger.error(e);
            throw e;
        } catch (Exception e) {
            logger.error(e);
            throw CCException.create(e.getMessage());
        }
    }

    /**
     * Only creation refreshes the proxy's calendar list; updateCalendar and deleteCalendar leave
     * that list as it was.
     */
    @Override
    public void createCalendar(CCCalendar calendar) throws CCException {
        assert (calendar != null);
        invokeMBeanMethod(calendarMBean, "createCalendar",
                calendar.getXMLString());
        CCOrderedList calendarList = cc.getCalendarsList();
        calendarList.replaceList(getCalendarsList());
    }

    @Override
    public void updateCalendar(CCCalendar calendar) throws CCException {
        assert (calendar != null);
        invokeMBeanMethod(calendarMBean, "updateCalendar",
                calendar.getXMLString());
    }

    @Override
    public void deleteCalendar(String calendarId) throws CCException {
        // Delegates with anyCalendar false, which is sent to the service as the second argument of
        // deleteCalendar.
        deleteCalendar(calendarId, false);
    }

    @Override
    public void deleteCalendar(String calendarId, boolean anyCalendar)
            throws CCException {
        assert (calendarId != null);
        invokeMBeanMethod(calendarMBean, "deleteCalendar", calendarId,
                anyCalendar);
    }

    @Override
    public ArrayList getCalendarsList() throws CCException {
        // The argument is a single space, not an empty string.
        Object object = invokeMBeanMethod(calendarMBean, "getCalendars", " ");
        assert (object instanceof Collection);
        // A reply that is a Collection but not an ArrayList is copied into one, because
        // createObjects takes an ArrayList; a reply that is not a Collection fails the cast when
        // assertions are off.
        object = (object instanceof ArrayList) ? object : new ArrayList(
                (Collection) object);
        return CCOrderedList.createObjects("calendar", (ArrayList) object);
    }

    /**
     * Keyed by ObjectName string; the rule lookups below use the key
     * "System:Name=RuleService,Type=Rule".
     */
    private HashMap publisherObjectNames = new HashMap();

    @Override
    public RuleMatchKeyInfo getRuleMatchKeyInfo() throws CCException {
        // The first non-null reply is cached in ruleMatchKeyInfo and returned from then on; a null
        // reply is not cached, so the next call fetches again. Unlike getRuleValidationInfo, a
        // missing rule service entry is not checked before the call.
        if (null == ruleMatchKeyInfo) {
            ObjectName ruleService = (ObjectName) publisherObjectNames
                    .get("System:Name=RuleService,Type=Rule");
            ruleMatchKeyInfo = (RuleMatchKeyInfo) invokeMBeanMethod(
                    ruleService, "getRuleMatchKeyInfo");
        }
        return ruleMatchKeyInfo;
    }

    private RuleMatchKeyInfo ruleMatchKeyInfo;

    @Override
    public Properties getRuleValidationInfo() throws CCException {
        // Fetched once and cached like ruleMatchKeyInfo, but when no rule service is registered it
        // returns null without caching, so a later call retries once the entry exists.
        if (null == ruleValidationInfo) {
            ObjectName ruleService = (ObjectName) publisherObjectNames
                    .get("System:Name=RuleService,Type=Rule");
            if (ruleService == null) {
                return null;
            }
            ruleValidationInfo = (Properties) invokeMBeanMethod(ruleService,
                    "getRuleValidationInfo");
        }
        return ruleValidationInfo;
    }

    private Properties ruleValidationInfo;

    @Override
    public ArrayList getFireOnceMessageList() throws CCException {
        // Asks with a single-space argument; the raw reply is logged at debug level before it is
        // converted under the "fireOnceMessage" tag.
        Object object = invokeMBeanMethod(slaMBean, "getDefaultFireOnceMessages", " ");
        assert (object instanceof ArrayList);
        logger.debug("Fireonce Messages :" + object);
        return CCOrderedList.createObjects("fireOnceMessage", (ArrayList) object);
    }

    @Override
    public ArrayList getJeopardyMessageList() throws CCException {
        // Same call shape as the fire-once list; the reply is converted under the
        // "jeopardyMessage" tag.
        Object object = invokeMBeanMethod(slaMBean, "getDefaultJeopardyMessages", " ");
        assert (object instanceof ArrayList);
        return CCOrderedList
                .createObjects("jeopardyMessage", (ArrayList) object);
    }

    /** ************** Message List Support ******************** */
    @Override
    public ArrayList getMessageListsList() throws CCException {
        // Unlike the fire-once and jeopardy lists, this call passes an empty string rather than a
        // single space.
        Object object = invokeMBeanMethod(slaMBean, "getMessageLists", "");
        assert (object instanceof ArrayList);
        return CCOrderedList
                .createObjects("messageList", (ArrayList) object);
    }

    @Override
    public String createMessageList(CCMessageList messageList)
            throws CCException {
        // After the create call, the proxy's message list is replaced with a fresh fetch. The name
        // returned comes from the argument, not from the service reply.
        assert (messageList != null);
        invokeMBeanMethod(slaMBean, "createMessageList",
                messageList.getXMLString());
        CCOrderedList groupsList = cc.getMessageListsList();
        groupsList.replaceList(getMessageListsList());
        return (messageList.getName());
    }

    @Override
    public void updateMessageList(CCMessageList messageList)
            throws CCException {
        // Refreshes the proxy's message list after the update, so it follows the service's state.
        assert (messageList != null);
        invokeMBeanMethod(slaMBean, "updateMessageList",
                messageList.getXMLString());
        CCOrderedList messageListsList = cc.getMessageListsList();
        messageListsList.replaceList(getMessageListsList());
    }

    @Override
    public void deleteMessageList(String messageListID)
            throws CCException {
        // Refreshes the proxy's message list after the delete, as create and update do.
        assert (messageListID != null);
        invokeMBeanMethod(slaMBean, "deleteMessageList",
                messageListID);
        CCOrderedList messageListsList = cc.getMessageListsList();
        messageListsList.replaceList(getMessageListsList());
    }

    /** ************* SLA Workflow SLC support ***************** */
    @Override
    public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup)
            throws CCException {
        assert (workflowSlcGroup != null);
        // The group is sent as XML built by CCWorkflowSlcUtil; unlike message lists, no cached
        // list is refreshed, and the returned name comes from the argument.
        String xml = CCWorkflowSlcUtil.buildXML(workflowSlcGroup);
        invokeMBeanMethod(slaMBean, "createSLAWFGroup", xml);
        return (workflowSlcGroup.getName());
    }

    @Override
    public String getSlcGroup(String id, String dvg) throws CCException {
        assert (id != null);
        Object o = null;

        // A blank dvg such as "  " is turned into null, so only a non-blank dvg selects the
        // two-argument getSLAGroup call.
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }

        if (dvg != null) {
            o = invokeMBeanMethod(slaMBean, "getSLAGroup", id, dvg);
        } else {
            o = invokeMBeanMethod(slaMBean, "getSLAGroup", id);
        }
        // A null reply becomes "", so callers cannot tell a missing group from an empty one.
        if (o != null)
            return o.toString();
        else
            return "";
    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg)
            throws CCException {
        // Delegates with anyWorkFlowSlcGroup false; dvg is sent as is, without the blank-to-null
        // step used by the getters.
        deleteWorkflowSlcGroup(workflowSlcGroupID, dvg, false);
    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID)
            throws CCException {
        // Delegates to the overload without dvg, with anyWorkFlowSlcGroup false.
        deleteWorkflowSlcGroup(workflowSlcGroupID, false);
    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg,
            boolean anyWorkFlowSlcGroup) throws CCException {
        assert (workflowSlcGroupID != null);
        // Sends three arguments, id, dvg and the flag; the overload without dvg sends two.
        invokeMBeanMethod(slaMBean, "deleteSLAWFGroup", workflowSlcGroupID,
                dvg, anyWorkFlowSlcGroup);
    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID,
            boolean anyWorkFlowSlcGroup) throws CCException {
        assert (workflowSlcGroupID != null);
        invokeMBeanMethod(slaMBean, "deleteSLAWFGroup", workflowSlcGroupID,
                anyWorkFlowSlcGroup);
    }

    @Override
    public ArrayList getWorkflowSlcGroupsList(String dvg) throws CCException {
        Object object = null;

        // Blank dvg is handled as in getSlcGroup: with dvg the call sends dvg and "", without it
        // only "".
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }

        if (dvg != null) {
            object = invokeMBeanMethod(slaMBean, "getSLAWFGroups", dvg, "");
        } else {
            object = invokeMBeanMethod(slaMBean, "getSLAWFGroups", "");
        }

        assert (object instanceof ArrayList);
        // A CCException from conversion is logged, printed and rethrown; any other Throwable,
        // including an Error, is wrapped in a CCException with its message.
        try {
            return CCOrderedList.createObjects("workflowSlcGroup", (ArrayList) object);
        } catch (CCException ex) {
            logger.error(ex);
            ex.printStackTrace();
            throw ex;
        } catch (Throwable t) {
            logger.error(t);
            t.printStackTrace();
            throw new CCException(t.getMessage());
        }
    }

    @Override
    public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup)
            throws CCException {
        assert (workflowSlcGroup != null);
        String xml = CCWorkflowSlcUtil.buildXML(workflowSlcGroup);
        // Same XML building as create, sent to updateSLAWFGroup; no cached list is refreshed.
        invokeMBeanMethod(slaMBean, "updateSLAWFGroup", xml);
    }

    @Override
    public Properties getEventMatchProperties(Locale locale) throws CCException {
        // Passes the Locale object itself as the argument; the reply is cast to Properties.
        Properties result = (Properties) invokeMBeanMethod(slaMBean,
            "getEventMatchProperties", locale);
        return result;
    }

    @Override
    public Properties getFTPFieldsProperties() throws CCException {
        // Reads from sccMBean without the null check that the profile methods use.
        Properties result = (Properties) invokeMBeanMethod(sccMBean,
            "getFtpFields");
        return result;
    }

    @Override
    public Object getPairConnections() throws CCException {

        // Only a PairConnection[] reply is used: each element is wrapped in a CCPairConnection,
        // and the whole array is added as one list element. Three connections give a list of size
        // 1 holding an array of length 3; any other reply gives an empty list.
        Object o = invokeMBeanMethod(discMBean, "getPairConnections");
        List list = new ArrayList();
        if (o instanceof PairConnection[]) {
            PairConnection[] pairConns = (PairConnection[]) o;
            CCPairConnection[] ccPairConns = new CCPairConnection[pairConns.length];
            for (int i = 0; i < pairConns.length; i++) {
                ccPairConns[i] = new CCPairConnection(pairConns[i]);
            }

            list.add(ccPairConns);
        }

        return list;
    }

    /** *************************Metadata Support *********************** */

    @Override
    public CCMetadataFieldMap getMetadataFieldMap() {
        // Returns null for a null reply, for a non-String reply, or after logging a CCException;
        // other runtime exceptions are not caught here.
        CCMetadataFieldMap fieldMap = null;
        try {
            Object xml = invokeMBeanMethod(metadataRuleService, "getMetadataFieldMap");
            if (null == xml) {
                fieldMap = null;
            } else if (xml instanceof String) {
                // The XML string is parsed into a field map under the "metadataFieldMap" tag.
                fieldMap = (CCMetadataFieldMap) CCOrderedList.createObject(
                        "metadataFieldMap", (String) xml);
            }
        } catch (CCException ex) {
            logger.error("Error while retrieving metadata field map", ex);
        }
        return fieldMap;
    }

    @Override
    public CCServerMetadataFieldMap getServerMetadataFieldMap() {
        // Same flow as getMetadataFieldMap, but parses under the "serverMetadataFieldMap" tag.
        CCServerMetadataFieldMap fieldMap = null;
        try {
            Object xml = invokeMBeanMethod(metadataRuleService, "getServerMetadataFieldMap");
            if (null == xml) {
                fieldMap = null;
            } else if (xml instanceof String) {
                fieldMap = (CCServerMetadataFieldMap) CCOrderedList.createObject(
                        "serverMetadataFieldMap", (String) xml);
            }
        } catch (CCException ex) {
            logger.error("Error while retrieving server metadata field map", ex);
        }
        return fieldMap;
    }

    @Override
    public void updateMetadataFieldMap(String xml) throws CCException {
        CCMetadataFieldMap fieldMap = null;
        try {
            // An invocation failure is logged and then rethrown to the caller.
            invokeMBeanMethod(metadataRuleService, "updateMetadataFieldMap", xml);
        } catch (CCException ex) {
            logger.error("Error while retrieving metadata field map", ex);
            throw ex;
        }
    }

    @Override
    public void updateServerMetadataFieldMap(String xml) throws CCException {
        CCServerMetadataFieldMap fieldMap = null;
        try {
            // As with updateMetadataFieldMap, a failure is logged and then rethrown to the
            // caller.
            invokeMBeanMethod(metadataRuleService, "updateServerMetadataFieldMap", xml);
        } catch (CCException ex) {
            logger.error("Error while updating server metadata field map", ex);
            throw ex;
        }
    }

    @Override
    public ArrayList getMetadataActionsList() throws CCException {
        // The reply must be an ArrayList; each entry is converted under the "metadataAction" tag.
        Object object = invokeMBeanMethod(metadataRuleService, "getActionList");
        assert (object instanceof ArrayList);
        ArrayList metadataActions = CCOrderedList.createObjects(
                "metadataAction", (ArrayList) object);

        return metadataActions;
    }

    @Override
    public String createMetadataAction(CCMetadataAction metadataAction) throws CCException {
        // The action's XML is logged at debug level before being sent, and the method returns ""
        // whatever the service replies.
        String actionStr = metadataAction.getXMLString();
        logger.debug("Trying to meta data create action:\n" + actionStr);

        invokeMBeanMethod(metadataRuleService, "createAction", actionStr);
        return "";
    }

    @Override
    public void updateMetadataAction(CCMetadataAction metadataAction) throws CCException {
        // Sends the full action XML; the service is left to find which action to replace.
        String actionStr = metadataAction.getXMLString();
        logger.debug("Trying to update an meta data  action:\n" + actionStr);

        invokeMBeanMethod(metadataRuleService, "updateAction", actionStr);
    }

    @Override
    public void deleteMetadataAction(String metadataActionId)
            throws CCException {
        logger.debug("Trying to delete meta data action:" + metadataActionId);

        // Sends only the id, which is logged first at debug level.
        invokeMBeanMethod(metadataRuleService, "deleteAction", metadataActionId);
    }

    public String getMetadataAction(String id) throws CCException {
        assert (id != null);
        // A null reply becomes "", as in getMetadataRule.
        Object o = invokeMBeanMethod(metadataRuleService, "getAction", id);
        if (o != null)
            return o.toString();
        else
            return "";
    }

    @Override
    public ArrayList getMetadataRulesList() throws CCException {
        // Entries are converted under the "metadataRule" tag into a list created with the "rule"
        // tag and then sorted by priority, so callers get priority order rather than the order of
        // the service reply.
        Object object = invokeMBeanMethod(metadataRuleService, "getRuleList");
        assert (object instanceof ArrayList);
        CCOrderedList ccol = new CCOrderedList("rule");
        ccol.addAll(CCOrderedList.createObjects("metadataRule",
                (ArrayList) object));
        ccol.sortRuleByPriority();
        return ccol.getList();
    }

    @Override
    public String createMetadataRule(CCMetadataRule metadataRule)
            throws CCException {
        // Returns "" whatever the service replies; the rule XML is only logged and sent.
        String ruleStr = metadataRule.getXMLString();
        logger.debug("Trying to meta data create rule:\n" + ruleStr);

        invokeMBeanMethod(metadataRuleService, "createRule", ruleStr);
        return "";
    }

    @Override
    public void updateMetadataRule(CCMetadataRule metadataRule) throws CCException {
        // Sends the full rule XML, logged first at debug level.
        String ruleStr = metadataRule.getXMLString();
        logger.debug("Trying to update an meta data  rule:\n" + ruleStr);

        invokeMBeanMethod(metadataRuleService, "updateRule", ruleStr);
    }

    @Override
    public void deleteMetadataRule(String metadataRuleId) throws CCException {
        logger.debug("Trying to delete meta data rule:" + metadataRuleId);

        // Sends only the rule id.
        invokeMBeanMethod(metadataRuleService, "deleteRule", metadataRuleId);
    }

    public String getMetadataRule(String id) throws CCException {
        assert (id != null);
        // A null reply becomes "", so an unknown id and an empty rule look the same to callers.
        Object o = invokeMBeanMethod(metadataRuleService, "getRule", id);
        if (o != null)
            return o.toString();
        else
            return "";
    }

    @Override
    public void moveMetadataRuleUp(String ruleId) throws CCException {
        logger.debug("Trying to moveup META DATA rule:\n" + ruleId);

        // Sends only the id; the overload with num sends the count as a second argument.
        invokeMBeanMethod(metadataRuleService, "moveUp", ruleId);
    }

    @Override
    public void moveMetadataRuleDown(String ruleId) throws CCException {
        logger.debug("Trying to movedown  META DATA  rule:\n" + ruleId);

        // Counterpart of moveMetadataRuleUp, calling moveDown with only the id.
        invokeMBeanMethod(metadataRuleService, "moveDown", ruleId);
    }

    @Override
    public void moveMetadataRuleUp(String ruleId, int num) throws CCException {
        logger.debug("Trying to moveup META DATA rule:\n" + ruleId + " " + num + " positions.");

        // The count goes as the second argument; for example, num 2 asks the service to move the
        // rule up two positions.
        invokeMBeanMethod(metadataRuleService, "moveUp", ruleId, num);
    }

    @Override
    public void moveMetadataRuleDown(String ruleId, int num) throws CCException {
        logger.debug("Trying to movedown META DATA rule:\n" + ruleId + " " + num + " positions.");

        // Same as the counted move up, but calls moveDown with the id and the count.
        invokeMBeanMethod(metadataRuleService, "moveDown", ruleId, num);
    }

    @Override
    public void updateLicenseService(String xml) throws CCException {
        Object o = null;
        logger.debug("Trying to update license service");
        // The reply is only logged at debug level when non-null, and nothing is returned to the
        // caller.
        o = invokeMBeanMethod(licenseMBean, "updateService", xml);
        if (o != null) {
            logger.debug("Setting saved " + o.toString());
        }
    }

}
