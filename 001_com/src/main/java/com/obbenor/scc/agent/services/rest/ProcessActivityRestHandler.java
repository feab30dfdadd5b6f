/*
 * Serves the REST layer with alerts, alert comments, queued and completed process activity, file
 * agent activity, counts and status-change summaries. It gathers them from the rule service, the
 * access control MBean and per-server node service MBeans reached through SCCAgent.MBEAN_SERVER.
 * Public methods first work out which servers (and, for processes, which DVGs) the user may see.
 * They then fill an AlertCache or invoke node service operations, split and filter the results,
 * and cap lists at 1000 entries where they do so. Before returning, GMT date/time values named in
 * dateIds are rewritten in place into the preferred web format for the time zone from
 * DateTimeUtil.getUserTimeZone().
 */
package com.obbenor.scc.agent.services.rest;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.ServerCount;
import com.obbenor.scc.agent.ServerStatusCount;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.node.UserProcessInfo;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentTracker;
import com.obbenor.scc.agent.services.node.cd.fileAgent.ServerTracker;
import com.obbenor.scc.agent.services.rule_v3.AlertCounts;
import com.obbenor.scc.agent.services.rule_v3.ruleService.AlertCache;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.ruleService.StatusChangeEventInfo;
import com.obbenor.scc.agent.services.rule_v3.ruleService.StatusChangeType;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCComment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Holds no instance state; every method reads its services from SCCAgentContext or SCCAgent
 * statics, so one instance can serve any number of calls.
 */
public class ProcessActivityRestHandler {
    private static final Logger logger = Logger.Factory.getLogger(ProcessActivityRestHandler.class);
    /**
     * Names used both as XML tags and as keys in the maps built from event XML;
     * generateSeperateEvents reads dvg, eventId, alert and ruleInstanceId through these constants.
     */
    public static final String XMLTAG_SLAINSTANCEID = "slcInstanceId";
    public static final String XMLTAG_SLASCHEDULE = "slaSchedule";
    public static final String XMLTAG_EVENTID = "eventId";
    public static final String XMLTAG_DVG = "dvg";
    public static final String XMLTAG_ALERT = "alert";
    public static final String XMLTAG_RULEINSTANCE_ID = "ruleInstanceId";
    public static final String XMLTAG_NODETYPE = "nodeType";
    public static final String XMLTAG_NODEID = "nodeId";

    /**
     * eventId is trimmed and parsed as a long, so a null or non-numeric id fails here. That
     * failure, like any rule service failure, leaves as a RuntimeException wrapping the cause.
     * Each SCCComment is turned into its string form before its date elements are converted.
     */
    public List getAlertComments(String userID, String eventId) {
        List<SCCComment> commentList = new ArrayList<SCCComment>();
        List alertComments = new ArrayList();
        try {
            long eId = Long.parseLong(eventId.trim());
            commentList = SCCAgentContext.getRuleService().getAlertComments(eId);
            for (SCCComment comment : commentList) {
                alertComments.add(comment.toString());
            }
        } catch(Throwable ex) {
            //Convert all the errors into RuntimeException
            throw new RuntimeException(ex);
        }
        adjustDateTime(alertComments, userID);
        return (alertComments);
    }

    /**
     * Same flow as the two-argument overload, but the rule service lookup is also given dvgId.
     */
    public List getAlertComments(String userID, String eventId, String dvgId) {
        List<SCCComment> commentList = new ArrayList<SCCComment>();
        List alertComments = new ArrayList();
        try {
            long eId = Long.parseLong(eventId.trim());
            commentList = SCCAgentContext.getRuleService().getAlertComments(eId, dvgId);
            for (SCCComment comment : commentList) {
                alertComments.add(comment.toString());
            }
        } catch(Throwable ex) {
            //Convert all the errors into RuntimeException
            throw new RuntimeException(ex);
        }
        adjustDateTime(alertComments, userID);
        return(alertComments);
    }


    /**
     * Returns each alert as its cached string rather than as split maps.
     */
    public List<String> getAlertsOld(String user, boolean activeAlerts) throws Exception {
        List<String> serverIDs = ServiceUtil.getServersForUser(user);
        // For users not restricted by servers, a null entry is appended to the user's server IDs
        // before the list goes to the rule service.
        if(!ServiceUtil.isRestrictedByServers(user)) {
            serverIDs.add(null);
        }
        // The cache is sized by MAX_ALERTS and keeps either active or handled alerts, following
        // activeAlerts.
        AlertCache alerts = new AlertCache(activeAlerts, RestClientServiceConstants.MAX_ALERTS);
        getAlertsByServer(user, activeAlerts, serverIDs, alerts);
        List alertList = alerts.getAlertStrings();
        adjustDateTime(alertList, user);
        return alertList;
    }

    /**
     * Same server selection as getAlertsOld, but each cached event is split into per-remote-event
     * maps and filtered by active state and severity before date fields are converted.
     */
    public List<Map<String, String>> getAlerts(String user, boolean activeAlerts) throws Exception {
        List<String> serverIDs = ServiceUtil.getServersForUser(user);
        if(!ServiceUtil.isRestrictedByServers(user)) {
            serverIDs.add(null);
        }

        AlertCache alerts = new AlertCache(activeAlerts, RestClientServiceConstants.MAX_ALERTS);
        getAlertsByServer(user, activeAlerts, serverIDs, alerts);
        List<Map<String, String>> alertList = generateSeperateAlerts(alerts,activeAlerts);
        adjustDateTimeInMap(alertList, user);
        return alertList;
    }

    /**
     * statusChange=true makes the active flag irrelevant: both active and handled alerts with
     * severity 0 to 3 are kept.
     */
    private List<Map<String, String>> generateSeperateStatusChangeAlerts( AlertCache alerts) throws Exception{
        return generateSeperateEvents(alerts, true, true);
    }

    private List<Map<String, String>> generateSeperateAlerts( AlertCache alerts, boolean activeAlerts) throws Exception{

        return generateSeperateEvents(alerts, false, activeAlerts);
    }

    /**
     * Parses each cached alert XML into an attribute map, strips its expected "event" prefix and
     * lets ControlCenterProxy split it into one map per remote event. It keeps only maps that pass
     * the DVG check, carry an alert severity, have a recognised activeAlert value and a valid
     * severity for the requested mode. Maps matched by checkAndModifyAlert are not appended again.
     */
    private List<Map<String, String>> generateSeperateEvents( AlertCache alerts, boolean statusChange, boolean activeAlerts) throws Exception{
        ArrayList alertsXMLList = alerts.getAlertXml();
        List alertList = new ArrayList();
        for (int i = 0; i < alertsXMLList.size(); i++) {
            String xml = (String)alertsXMLList.get(i);
            HashMap attribs = XMLProcessor.process(xml);
            HashMap multiRemoteEvent = attribs;
            String prefix = XMLProcessor.getPrefix(attribs);
            // The assert only runs when assertions are enabled; otherwise any prefix is stripped
            // as is.
            assert (prefix.equalsIgnoreCase("event"));
            HashMap data = XMLProcessor.removePrefix(prefix, attribs);
            ArrayList<HashMap> rmtEventList = ControlCenterProxy.getInstance().generateSeparateEvents(data);

            for (int k = 0; k < rmtEventList.size(); k++) {
                HashMap remoteEvent = rmtEventList.get(k);
                String eventId;
                String dvg = (String) remoteEvent.get(ProcessActivityRestHandler.XMLTAG_DVG);
                // A dvg of a single space is treated the same as no dvg.
                if (dvg != null && dvg.equals(" ")) {
                    dvg = null;
                }

                // Skip events whose dvg does not match their dvgID
                String dvgID = (String) remoteEvent.get("dvgID");
                // Keeps an event when dvg equals dvgID or when both are absent. For example, dvg
                // "A" with dvgID "A" is kept, dvg "A" with dvgID "B" is skipped, and dvg null with
                // dvgID "B" is skipped.
                if(dvg != null || dvgID == null) {
                    if(dvg != null && !dvg.equals(dvgID)) {
                        continue;
                    }

                } else {
                    continue;
                }


                eventId = (String) remoteEvent.get(ProcessActivityRestHandler.XMLTAG_EVENTID);
                // Events without an alert key contribute nothing to the result.
                if (remoteEvent.containsKey(ProcessActivityRestHandler.XMLTAG_ALERT)) {
                    Object alert = (String) remoteEvent.get(ProcessActivityRestHandler.XMLTAG_ALERT);
                    if (alert != null) {
                        boolean validAlert = false;
                        String alertStr = alert.toString();
                        String activeAlert = (String) remoteEvent.get("activeAlert");
                        // activeAlert is compared case-insensitively with "true" and "false"; null
                        // or any other value leaves both flags false and the event is dropped in
                        // every mode.
                        boolean isActiveAlert = Boolean.valueOf(true).toString().equalsIgnoreCase(activeAlert);
                        boolean isHandledAlert = Boolean.valueOf(false).toString().equalsIgnoreCase(activeAlert);


                        // Active listings accept only active alerts with severity 1 to 3. Handled
                        // listings accept only handled alerts with severity 0 to 3.
                        if (!statusChange) {
                            if (activeAlerts) {
                                if (isActiveAlert) {
                                    validAlert = isValidAlerts(true, alertStr);
                                }
                            } else {
                                if (isHandledAlert) {
                                    validAlert = isValidAlerts(false, alertStr);
                                }
                            }
                        } else {
                            if (isActiveAlert || isHandledAlert) {
                                validAlert = isValidAlerts(false, alertStr);
                            }
                        }

                        if (validAlert == true) {
                            String ruleInstanceId = (String) remoteEvent.get(ProcessActivityRestHandler.XMLTAG_RULEINSTANCE_ID);
                            // The event is appended only when checkAndModifyAlert returns false
                            // for its ruleInstanceId against the alerts collected so far.
                            boolean alertAlreadyExists = ControlCenterProxy.checkAndModifyAlert(remoteEvent, ruleInstanceId, alertList);
                            if (!alertAlreadyExists) {
                                alertList.add(remoteEvent);
                            }
                        }
                    }
                }

            }

        }
        return alertList;
    }

    /**
     * Severity must be exactly "1", "2" or "3", or also "0" when active is false. Surrounding
     * spaces are not trimmed for the match, so " 1" is rejected. For example, "0" gives false with
     * active=true and true with active=false.
     */
    private boolean isValidAlerts(boolean active, String severity) {
        if (severity == null || severity.trim().isEmpty()) {
            return false;
        }
        boolean valid = (severity.equals("1") || severity.equals("2") || severity.equals("3"));
        if (!active) valid = valid || severity.equals("0");
        return valid;
    }


    /**
     * Unlike getAlertsOld, no null entry is added; only servers both in the group and visible to
     * the user are queried.
     */
    public List<String> getAlertsByServerGroupOld(String user, boolean activeAlerts, String serverGroupID) throws Exception {
        AlertCache alerts = new AlertCache(activeAlerts, RestClientServiceConstants.MAX_ALERTS);
        List<String> authorizedServerIDs = getServersForServerGroup(user, serverGroupID);
        getAlertsByServer(user, activeAlerts, authorizedServerIDs, alerts);
        List alertList = alerts.getAlertStrings();
        adjustDateTime(alertList, user);
        return alertList;
    }

    public List<Map<String, String>> getAlertsByServerGroup(String user, boolean activeAlerts, String serverGroupID) throws Exception {
        AlertCache alerts = new AlertCache(activeAlerts, RestClientServiceConstants.MAX_ALERTS);
        List<String> authorizedServerIDs = getServersForServerGroup(user, serverGroupID);
        getAlertsByServer(user, activeAlerts, authorizedServerIDs, alerts);

        List<Map<String, String>> alertList = generateSeperateAlerts(alerts,activeAlerts);

        adjustDateTimeInMap(alertList, user);
        return alertList;
    }

    /**
     * Single-server variant returning cached alert strings.
     */
    public List<String> getAlertsByServerOld(String user, boolean activeAlerts, String serverID) throws Exception {
        AlertCache alerts = new AlertCache(activeAlerts, RestClientServiceConstants.MAX_ALERTS);
        getAlertsByServer(user, activeAlerts, serverID, alerts);
        List alertList = alerts.getAlertStrings();
        adjustDateTime(alertList, user);
        return alertList;
    }

    /**
     * Single-server variant returning split, filtered alert maps.
     */
    public List<Map<String, String>> getAlertsByServer(String user, boolean activeAlerts, String serverID) throws Exception {
        AlertCache alerts = new AlertCache(activeAlerts, RestClientServiceConstants.MAX_ALERTS);
        getAlertsByServer(user, activeAlerts, serverID, alerts);
        List<Map<String, String>> alertList = generateSeperateAlerts(alerts,activeAlerts);
        adjustDateTimeInMap(alertList, user);
        return alertList;
    }

    /**
     * With no rule service the cache stays empty, so callers return an empty list instead of
     * failing.
     */
    private void getAlertsByServer(String user, boolean activeAlerts, List<String> serverIDs,
                                   AlertCache alerts) throws Exception {
        RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
        if (ruleService != null) {
            ruleService.getAlerts(activeAlerts, serverIDs, user, alerts);
        }
    }

    /**
     * Same as the list overload but passes one server ID to the rule service.
     */
    private void getAlertsByServer(String user, boolean activeAlerts, String serverID,
                                   AlertCache alerts) throws Exception {
        RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
        if (ruleService != null) {
            ruleService.getAlerts(activeAlerts, serverID, user, alerts);
        }
    }

    /**
     * Queries every server returned for the user; the list overload stops after more than 1000
     * entries.
     */
    public List<UserProcessInfo> getQueuedProcesses(String user) throws Exception {
        List<String> serverIDs = ServiceUtil.getServersForUser(user);
        return getQueuedProcessesByServer(user, serverIDs);
    }

    public List<UserProcessInfo> getQueuedProcessesByServerGroup(String user, String serverGroupID) throws Exception {
        List<String> authorizedServerIDs = getServersForServerGroup(user, serverGroupID);
        return getQueuedProcessesByServer(user, authorizedServerIDs);
    }

    /**
     * Invokes getQueuedActivity on the server's node service MBean with the user's DVG names. With
     * no SCCAgent instance or no access control MBean the result is empty. More than 1000 entries
     * are cut to the first 1000 in a new list.
     */
    public List<UserProcessInfo> getQueuedProcessesByServer(String user, String serverID) throws Exception {
        List<UserProcessInfo> values = new ArrayList<UserProcessInfo>();
        SCCAgent sccAgent = SCCAgent.getInstance();
        if (sccAgent != null) {
            AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
            if (accessMBean != null) {
                List<String> dvgNames = accessMBean.getDvgsForUser(user);
                ObjectName nodeServiceObjectName = sccAgent.getNodeServiceObjectName(
                        serverID);
                values = (List)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName,
                                                            "getQueuedActivity",
                                                            new Object[]{ dvgNames },
                                                            new String[]{ List.class.getName() });
            }
        }
        return (values.size() <= 1000) ? values :
               new ArrayList<UserProcessInfo>(values.subList(0, 1000));
    }

    /**
     * Intersects the group's servers with the user's servers, keeping group order. An absent
     * access control MBean gives an empty list, and duplicates in the group list are kept.
     */
    private List<String> getServersForServerGroup(String userID, String groupID) throws Exception {
        List<String> serverIDs = new ArrayList<String>();
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            List<String> roleServerIDs = ServiceUtil.getServersForUser(userID);
            List<String> groupServerIDs = accessMBean.getServersForServerGroup(groupID);
            for (String ID : groupServerIDs) {
                if (roleServerIDs.contains(ID)) {
                    serverIDs.add(ID);
                }
            }
        }
        return serverIDs;
    }

    /**
     * The loop breaks once the running total passes 1000, then the list is trimmed. For example,
     * two servers with 600 entries each give 1200 after the second server; the first 1000 are
     * returned, all 600 from the first and 400 from the second. A null server list yields an empty
     * result.
     */
    private List<UserProcessInfo> getQueuedProcessesByServer(String user, List<String> serverIDs) throws Exception {
        List<UserProcessInfo> values = new ArrayList<UserProcessInfo>();
        if (serverIDs != null) {
            for (String serverID : serverIDs) {
                values.addAll(getQueuedProcessesByServer(user, serverID));
                if (values.size() > 1000) {
                    break;
                }
            }
        }
        return (values.size() <= 1000) ? values :
               new ArrayList<UserProcessInfo>(values.subList(0, 1000));
    }

    /**
     * A null user returns an empty list at once. Without an access control MBean the server list
     * stays empty, so the result is empty too.
     */
    public List getCompletedProcessHistory(String user,
                                           String groupId) throws Exception {
        // Get Completed Processes History for a userID
        List<ProcessEvent> completedProcessesList = new ArrayList<ProcessEvent>();
        List serverList = new ArrayList();
        StringBuffer strbuf = new StringBuffer();
        StringBuffer buf = new StringBuffer();
        boolean isDVGRestricted = false;
        List dvgs = new ArrayList();
        List completedProcs = new ArrayList();
        if (user == null)
            return completedProcessesList;
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            serverList = ServiceUtil.getServersForUser(user);
            // DVGs are filled only for DVG-restricted users; an empty list later means one
            // unfiltered query per server.
            if (accessMBean.isDvgRestrictedUser(user)) {
                isDVGRestricted = true;
                dvgs = accessMBean.getDvgsForUser(user);
            }
        }

        // A non-empty groupId narrows the servers to that group's intersection with the user's
        // servers; both branches then convert, sort and cap the same way.
        if (groupId != null && !groupId.equals("")) {
            serverList = getServersForServerGroup(user, groupId);
            completedProcs = getCompletedProcessesForSelectedServers(serverList, dvgs);
            // Dates are converted before sorting, so the dateTime values placed into each
            // ProcessEvent are already in the user's format.
            adjustDateTime(completedProcs, user);
            completedProcessesList = getSortedCompletedProcessesList(completedProcs);
        } else {
            completedProcs = getCompletedProcessesForSelectedServers(serverList, dvgs);
            adjustDateTime(completedProcs, user);
            completedProcessesList = getSortedCompletedProcessesList(completedProcs);
        }
        return completedProcessesList;
    }

    /**
     * For each server with a node service, isStartedOrAll is asked first and a result of -1 skips
     * the server. Then getCompletedProcesses is called once unfiltered, or once per DVG with the
     * results concatenated.
     */
    private List getCompletedProcessesForSelectedServers(List serverList,
                                                         List dvgs) {
        List results = new ArrayList();
        List completedProcesses = new ArrayList();
        for (Object server : serverList) {
            ObjectName nodeServiceObjectName =
                SCCAgent.nodeServiceController.getNodeServiceObjectName(server.toString());
            if (nodeServiceObjectName != null) {
                try {
                    Integer isStarted =
                        (Integer)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName,
                                                              "isStartedOrAll",
                                                              null, null);
                    // Unboxes the Integer result; the comparison is numeric.
                    if (isStarted == -1)
                        continue;
                    if (dvgs.isEmpty()) {

                        // Any failure of a single getCompletedProcesses call is logged and counted
                        // as empty, so other servers and DVGs still contribute.
                        try {
                            completedProcesses =
                                    (List)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName,
                                                                       "getCompletedProcesses",
                                                                       null,
                                                                       null);
                        } catch (Throwable e) {
                            logger.warn("Unable to get completed processes for :" +
                                        nodeServiceObjectName, e);
                            completedProcesses = new ArrayList();
                        }
                        if (!completedProcesses.isEmpty())
                            results.addAll(completedProcesses);
                    } else {
                        for (Object dvg : dvgs) {
                            try {
                                completedProcesses =
                                        (List)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName,
                                                                           "getCompletedProcesses",
                                                                           new Object[] { dvg },
                                                                           new String[] { String.class.getName() });
                            } catch (Throwable e) {
                                logger.warn("Unable to get completed processes for :" +
                                            nodeServiceObjectName +
                                            " and for dvg :" + dvg, e);
                                completedProcesses = new ArrayList();
                            }
                            if (!completedProcesses.isEmpty())
                                results.addAll(completedProcesses);
                        }
                    }
                } catch (InstanceNotFoundException e) {
                    logger.error(e);
                } catch (ReflectionException e) {
                    logger.error(e);
                } catch (MBeanException e) {
                    logger.error(e);
                }
            }
        }
        return results;
    }

    /**
     * Returns an empty list when the server has no node service object name. Otherwise it uses one
     * unfiltered getCompletedProcesses call when the user has no DVGs, or one call per DVG with
     * results appended. It then converts dates and sorts like getCompletedProcessHistory.
     */
    public List<ProcessEvent> getCompletedProcessHistoryForAServer(String userId,
                                                                   String serverId) {
        List result = new ArrayList();
        List dvgs = null;
        ObjectName nodeServiceObjectName =
            SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
        if (nodeServiceObjectName == null)
            return result;

        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            dvgs = accessMBean.getDvgsForUser(userId);
        }
        if (dvgs.isEmpty()) {
            result =
                    (List)invokeMBeanMethod(nodeServiceObjectName, "getCompletedProcesses",
                                            null, null);
        } else {
            List completedProcs = new ArrayList();
            for (Object dvg : dvgs) {
                completedProcs =
                        (List)invokeMBeanMethod(nodeServiceObjectName, "getCompletedProcesses",
                                                new Object[] { dvg },
                                                new String[] { String.class.getName() });
                result.addAll(completedProcs);
            }
        }
        adjustDateTime(result, userId);
        return getSortedCompletedProcessesList(result);
    }

    /**
     * Returns the File Agent activities cached for a server, sorted by date/time.
     *
     * @param userId
     * @param serverId
     * @return List of File Agent activities for a Server.
     */
    public List<ProcessEvent> getFileAgentActivitiesForAServer(String userId,
                                                               String serverId) {
        List result = new ArrayList();
        List dvgs = null;
        ObjectName nodeServiceObjectName =
            SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
        if (nodeServiceObjectName == null)
            return result;

        AccessControlMBean accessMBean =
            SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            dvgs = accessMBean.getDvgsForUser(userId);
        }
        // Collects the activity cache strings of every file agent node tracked for this server;
        // nodes with a null cache add nothing, and a server with no tracker gives an empty list.
        ServerTracker serverTracker =
            SCCAgentContext.getFileAgentService().getServerTracker();
        FileAgentTracker fileAgentTracker =
            serverTracker.getFileAgentTracker(serverId);
        if (fileAgentTracker != null) {
            Collection<FileAgentNode> fileAgentNodes =
                fileAgentTracker.getFileAgentNodes();
            for (FileAgentNode aFileAgentNode : fileAgentNodes) {
                Collection<String> activityCache =
                    aFileAgentNode.getActivityCache();
                if (activityCache != null) {
                    result.addAll(activityCache);
                }
            }
        }
        // The cached strings are rewritten and sorted with the same date handling as completed
        // processes, so they must carry a dateTime element to appear in the result.
        adjustDateTime(result, userId);
        return getSortedCompletedProcessesList(result);
    }

    /**
     * Entries without a dateTime element are dropped. The rest are wrapped as ProcessEvent,
     * ordered by ProcessEventDateTimeComparator and capped, so 1500 dated entries yield 1000.
     */
    private List<ProcessEvent> getSortedCompletedProcessesList(List completedProcs) {

        List<ProcessEvent> completedProcsForAllServers = new ArrayList<ProcessEvent>();

        for (Object completedProcEvent : completedProcs) {
            String dateTime =
                XMLUtil.extractElement("dateTime", completedProcEvent.toString());
            if (dateTime != null) {
                ProcessEvent dt =
                    new ProcessEvent(completedProcEvent.toString(), dateTime);
                completedProcsForAllServers.add(dt);
            }
        }

        Collections.sort(completedProcsForAllServers,
                         new ProcessEventDateTimeComparator());
        // subList returns a view backed by the freshly built list, capped at 1000 entries.
        return completedProcsForAllServers.subList(0,
                                                   Math.min(completedProcsForAllServers.size(),
                                                            1000));
    }

    /**
     * Returns null when the ObjectName is null or when the invocation throws one of the three JMX
     * exceptions, which are logged. Callers receive null rather than an exception in those cases.
     */
    private Object invokeMBeanMethod(ObjectName obj, String methodName,
                                     Object[] params,
                                     String[] signature) {
        Object result = null;
        if (obj != null) {
            try {
                result =
                        SCCAgent.MBEAN_SERVER.invoke(obj, methodName, params,
                                                     signature);
            } catch (InstanceNotFoundException e) {
                logger.error(e);
            } catch (ReflectionException e) {
                logger.error(e);
            } catch (MBeanException e) {
                logger.error(e);
            }
        }
        return result;
    }

    /**
     * attribs must hold the server ID under "nodeId". A missing ID or a server without a node
     * service does nothing. The operation is looked up with a HashMap and a String parameter, and
     * the options string is empty.
     */
    public void deleteProcess(Map attribs) throws NodeServiceException {
        String options = "";
        String serverId = (String)attribs.get("nodeId");
        if (serverId != null) {
            ObjectName nodeServiceObjectName =
                SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
            if (nodeServiceObjectName != null) {
                // The return value is ignored, so a failed invocation is only visible in the log.
                invokeMBeanMethod(nodeServiceObjectName, "deleteProcess",
                                        new Object[] { attribs, options },
                                        new String[] { java.util.HashMap.class.getName(),
                                                       String.class.getName() });
            }
        }
    }

    /**
     * Same lookup and silent skipping as deleteProcess, but the options string passed is
     * "hold=no".
     */
    public void changeProcess(Map attribs) throws NodeServiceException {
        String options = "hold=no";
        String serverId = (String)attribs.get("nodeId");
        if (serverId != null) {
            ObjectName nodeServiceObjectName =
                SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
            if (nodeServiceObjectName != null) {
                invokeMBeanMethod(nodeServiceObjectName, "changeProcess",
                                        new Object[] { attribs, options },
                                        new String[] { java.util.HashMap.class.getName(),
                                                       String.class.getName() });
            }
        }
    }

    /**
     * Same lookup and silent skipping as deleteProcess, invoking suspendProcess with empty
     * options.
     */
    public void suspendProcess(Map attribs) throws NodeServiceException {
        String options = "";
        String serverId = (String)attribs.get("nodeId");
        if (serverId != null) {
            ObjectName nodeServiceObjectName =
                SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
            if (nodeServiceObjectName != null) {
                invokeMBeanMethod(nodeServiceObjectName, "suspendProcess",
                                                new Object[] { attribs, options },
                                                new String[] { java.util.HashMap.class.getName(),
                                                               String.class.getName() });
            }
        }
    }

    /**
     * Counts for active alerts; getHandledAlertCounts passes false for handled ones.
     */
    public List<AlertCounts> getAlertCounts() throws Exception {
        return getAlertCounts(true);
    }

    public List<AlertCounts> getHandledAlertCounts() throws Exception {
        return getAlertCounts(false);
    }

    /**
     * With no rule service an empty list is returned instead of an exception.
     */
    public List<AlertCounts> getAlertCounts(boolean active) throws Exception {
        RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
        return (ruleService == null) ? new ArrayList<AlertCounts>() : ruleService.getAlertCounts(active);
    }

    /**
     * Delegates directly to the SCCAgent singleton.
     */
    public List<ServerCount> getCompletedProcessesInError() throws Exception {
        List<ServerCount> sc =
            SCCAgent.getInstance().getCompletedProcessesInError();
        return sc;
    }

    /**
     * Delegates directly to the SCCAgent singleton.
     */
    public List<ServerStatusCount> getServerStatusCounts() throws Exception {
        List<ServerStatusCount> ssc =
            SCCAgent.getInstance().getServerStatusCounts();
        return ssc;
    }

    /*
     * Names of the date/time elements that adjustDateTime and adjustDateTimeInMap
     * convert from GMT to the user's time zone format.
     */
    private static final List dateIds;
    static {
        // Built once at class load and only read afterwards; adding a name here makes both
        // adjusters convert that element or key.
        dateIds = new ArrayList();
        dateIds.add("dateTime");
        dateIds.add("time");
        dateIds.add("STPT");
        dateIds.add("STRT");
        dateIds.add("DATE_TIME");
        dateIds.add("LOG_DATE_TIME");
        dateIds.add("START_TIME");
        dateIds.add("STOP_TIME");
    }

    /**
     * Rewrites each string in the list in place: every element named in dateIds is parsed as a GMT
     * web date and replaced by its preferred-format value. The time zone comes from
     * DateTimeUtil.getUserTimeZone(), not from userId. Without a time zone, the DateTimePreference
     * keeps its own default.
     */
    private void adjustDateTime(List stats, String userId) {
        TimeZone userTimeZone = DateTimeUtil.getUserTimeZone();
        DateTimePreference pref = new DateTimePreference("");
        if (userTimeZone != null) {
            pref.setTimeZone(userTimeZone);
        }

        Calendar cal = null;
        String prefSavedDateTime = null;
        for (int i = 0; i < stats.size(); i++) {
            String xml = (String)stats.get(i);


            for (int j = 0; j < ProcessActivityRestHandler.dateIds.size(); j++) {
                try {
                    String xmlDate =
                        XMLUtil.extractElement((String)dateIds.get(j), xml);
                    if (xmlDate != null) {

                        // This method take date in GMT Time zone
                        cal =
                                DateUtil.parseWebDateAsGMT(xmlDate);
                        Date d = cal.getTime();
                        try {
                            // Reset before each attempt so a value formatted for an earlier
                            // element is never written into one whose formatting failed.
                            prefSavedDateTime = null;
                            prefSavedDateTime = pref.utc2PrefWebFormat(d);
                        } catch (Throwable e) {
                            logger.warn("Unable to format date time. " + (String)dateIds.get(j) +
                                        " :" + d + ", Time Zone:" +
                                        userTimeZone);
                        }

                        if (prefSavedDateTime != null) {
                            //change new value
                            xml =
                                    XMLUtil.changeElement(xml, (String)dateIds.get(j),
                                                          prefSavedDateTime);
                            // Removing then inserting at i replaces the entry without changing the
                            // list size, so the loop index stays valid; the list must be mutable.
                            stats.remove(i);
                            stats.add(i, xml);
                        }
                    }
                } catch (Exception e) {
                    logger.error(e);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Map counterpart of adjustDateTime: values under the dateIds keys must be Strings. They are
     * replaced in the same map, and removing and re-adding at i puts that same map object back at
     * its position.
     */
    private void adjustDateTimeInMap(List stats, String userId) {
        TimeZone userTimeZone = DateTimeUtil.getUserTimeZone();
        DateTimePreference pref = new DateTimePreference("");
        if (userTimeZone != null) {
            pref.setTimeZone(userTimeZone);
        }

        Calendar cal = null;
        String prefSavedDateTime = null;
        for (int i = 0; i < stats.size(); i++) {
            Map props = (Map)stats.get(i);
            for (int j = 0; j < ProcessActivityRestHandler.dateIds.size(); j++) {
                try {
                    String xmlDate =
                        (String)props.get((String)dateIds.get(j));
                    if (xmlDate != null) {
                        // This method take date in GMT Time zone
                        cal =
                                DateUtil.parseWebDateAsGMT(xmlDate);
                        Date d = cal.getTime();
                        try {
                            prefSavedDateTime = null;
                            prefSavedDateTime = pref.utc2PrefWebFormat(d);
                        } catch (Throwable e) {
                            logger.warn("Unable to format date time. " + (String)dateIds.get(j) +
                                        " :" + d + ", Time Zone:" +
                                        userTimeZone);
                        }

                        if (prefSavedDateTime != null) {
                            //change new value
                            props.put((String)dateIds.get(j), prefSavedDateTime);
                            stats.remove(i);
                            stats.add(i, props);
                        }
                    }
                } catch (Exception e) {
                    logger.error(e);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * With no rule service an empty map is returned.
     */
    public Map<String, String> getActiveAlertTotalCount() throws Exception {
        RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
        return (ruleService == null) ? new HashMap<String, String>() :
               ruleService.getActiveAlertTotalCount();
    }

    /**
     * Status changes of servers of the given node type, limited to MAX_ALERTS cached events.
     */
    public List<Map<String, String>> getStatusChangeAlertsByServerType(int nodeType) throws Exception {
        return getStatusChangeAlerts(StatusChangeType.SERVER, nodeType, RestClientServiceConstants.MAX_ALERTS);
    }

     /**
      * Uses the ADAPTER change type with node type 3.
      */
     public List<Map<String, String>> getAdapterStatusChangeAlerts() throws Exception {
        return getStatusChangeAlerts(StatusChangeType.ADAPTER, 3, RestClientServiceConstants.MAX_ALERTS);
    }

    /**
     * Uses the DAEMON change type with node type 2.
     */
    public List<Map<String, String>> getDaemonStatusChangeAlerts() throws Exception {
        return getStatusChangeAlerts(StatusChangeType.DAEMON, 2, RestClientServiceConstants.MAX_ALERTS);
    }

    /**
     * Asks the rule service for a cache of status-change events. It splits them with the
     * status-change filter (severity 0 to 3, active or handled) and converts their dates; the
     * login ID is taken only for that conversion call.
     */
    private List<Map<String, String>> getStatusChangeAlerts(StatusChangeType changeType, int nodeType, int limit) throws Exception {
        AlertCache alertCache = null;
        List<Map<String, String>> statusChanges = null;
        String user = ServiceUtil.getLoginID();
        RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
        alertCache = ruleService.getStatusChangeAlerts(changeType, nodeType, limit);
        statusChanges = generateSeperateStatusChangeAlerts(alertCache);
        adjustDateTimeInMap(statusChanges, user);
        return statusChanges;
    }



    /**
     * Builds one summary per non-zero id in NodeTypesCatalog.nodeTypeIds, in catalog order, then
     * one for Adapter and one for Daemon. Three non-zero ids, for example, give five maps. limit
     * caps the changes listed in each summary.
     */
    public List<Map<String, ?>> getStatusChangeNotifications(int limit)  throws Exception {
        List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
        //Get status changes for servers by type
        SCCAgent sa = SCCAgent.getInstance();
        int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;
        for (int i=0; i<nodeTypes.length; i++) {
            if(nodeTypes[i]!=0) {
            List<Map<String, String>> alerts = getStatusChangeAlertsByServerType(nodeTypes[i]);
            result.add(getSummaryOfStatusChange(alerts, new Integer(nodeTypes[i]).toString(), limit));
            }
        }
        //get status changes for Adapter
        List<Map<String, String>> adpaterAlerts = getAdapterStatusChangeAlerts();
        result.add(getSummaryOfStatusChange(adpaterAlerts, "Adapter", limit));

        //get status changes for Daemon
        List<Map<String, String>> daemonAlerts = getDaemonStatusChangeAlerts();
        result.add(getSummaryOfStatusChange(daemonAlerts, "Daemon", limit));

        return result;
    }

    /**
     * Reduces each alert to dateTime, nodeId and changeSeverity, the state of the first built-in
     * rule whose message ID matches. changeSeverity is left out when messageId is null or
     * unmatched.
     */
    private Map getSummaryOfStatusChange(List<Map<String, String>> alerts, String changeType, int limit) {
        Map statusChange = new HashMap<String, String>();
        RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
        Collection<StatusChangeEventInfo> builtInRules = ruleService.getStatusChangeEventInfos();
        List<Map<String, String>> changes = new ArrayList<Map<String, String>>();
        int count=0;
        for(Map<String, String> alert:alerts) {
            count++;
            // A limit of zero or less lists all alerts; otherwise the loop stops after limit
            // entries.
            if(limit>0 && count>limit) break;
            Map<String, String> statusChangesByType = new HashMap<String, String>();
            statusChangesByType.put("dateTime", alert.get("dateTime"));
            statusChangesByType.put("nodeId", alert.get("nodeId"));
            String msgId = alert.get("messageId");
            if(msgId!=null) {
                for(StatusChangeEventInfo builtInRule:builtInRules) {
                    if(msgId.equals(builtInRule.getMessageID())) {
                        statusChangesByType.put("changeSeverity", builtInRule.getState());
                        break;
                    }
                }
             }
            changes.add(statusChangesByType);
        }
        statusChange.put("changes", changes);
        statusChange.put("changeType", changeType);
        // changeNumber counts every alert, not just those listed, so 12 alerts with limit 5 give
        // five changes and a changeNumber of 12.
        statusChange.put("changeNumber", alerts.size());
        return statusChange;
    }


}
