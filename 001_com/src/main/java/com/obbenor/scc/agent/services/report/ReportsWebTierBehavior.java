/*
 * Serves report requests for one user by passing each call on to the agent's services, which it
 * reaches through SCCAgentContext, the control-center proxy and AccessControl, keyed on the userId
 * given to the constructor. The access methods turn role, server and data-visibility-group lists
 * into arrays, and return null rather than an empty array. The title getters print a RuleException
 * and return null. The report and query methods either return the result as is, wrap checked
 * failures in CCException or RuntimeException, or return an empty string. Node selection takes two
 * steps: the node-list getters supply Node objects, and getNodeIdsForNodeDiscoveryReports maps the
 * keys the user picked back to numeric ids.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.ReportsTierBehavior;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ReportsWebTierBehavior implements ReportsTierBehavior {
    /**
     * Every access-control lookup below reads this field at call time. Because it is public and
     * mutable, changing it after construction changes whose restrictions later calls report.
     */
    public String userId = null;

    public ReportsWebTierBehavior(String userId) {
        this.userId = userId;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getSccAgentName()
     */
    public String getSccAgentName() {
        // Returns the agent's name as SCCAgentContext currently holds it; no value is cached here.
        return SCCAgentContext.getSCCAgent().getName();
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getRestrictedUserServerIds()
     */
    public String[] getRestrictedUserServerIds() {
        // Servers are found through the user's role, not the user directly: first the role id,
        // then the servers granted to that role.
        String roleId = AccessControl.getInstance().getRoleForUser(this.userId);
        List<String> serverList = AccessControl.getInstance().getServersForRole(roleId);
        String[] servers = null;
        // A null or empty server list both come back as null, so callers test for null and never
        // see a zero-length array.
        if (serverList != null && serverList.size()>0) {
            servers = serverList.toArray(new String[serverList.size()]);
        }
        return servers;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getRestrictedUserDvgIds()
     */
    public String[] getRestrictedUserDvgIds() {
        // Unlike servers, data-visibility groups are looked up by user id directly, with no role
        // step in between.
        String[] dvgs = null;
        List<String> dvgList = AccessControl.getInstance().getDvgsForUser(this.userId);
        // Same rule as getRestrictedUserServerIds: no groups gives null, not an empty array.
        if (dvgList != null && dvgList.size() > 0) {
            dvgs = dvgList.toArray(new String[dvgList.size()]);
        }
        return dvgs;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#isUserRestricted()
     */
    public boolean isUserRestricted() {
        // Answers from AccessControl on each call; the result is not stored on this object.
        return AccessControl.getInstance().isRestrictedUser(this.userId);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#isUserDvgRestricted()
     */
    public boolean isUserDvgRestricted() {
        return AccessControl.getInstance().isDvgRestrictedUser(this.userId);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerIdsForGroup(java.lang.String)
     */
    public Set getServerIdsForGroup(String grpName) throws CCException {
        // Copying the group's server list into a HashSet drops duplicate entries and does not keep
        // their order. For example, [s1, s2, s1] becomes the set {s1, s2}.
        Set nodeNames = new HashSet();
        List list = SCCAgentContext.getAccessControlMBean().getServersForServerGroup(grpName);
        nodeNames.addAll(list);
        return nodeNames;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getUserData1Title()
     */
    public String getUserData1Title() {
        try {
            // The four user-data title getters differ only in which title they read. On a
            // RuleException each prints the trace and returns null, so a caller cannot tell a
            // failed lookup from a null title.
            return SCCAgentContext.getMetadataService().getMetadataFieldMapObject().getUserData1Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getUserData2Title()
     */
    public String getUserData2Title() {
        try {
            return SCCAgentContext.getMetadataService().getMetadataFieldMapObject().getUserData2Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getUserData3Title()
     */
    public String getUserData3Title() {
        try {
            return SCCAgentContext.getMetadataService().getMetadataFieldMapObject().getUserData3Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getUserData4Title()
     */
    public String getUserData4Title() {
        try {
            return SCCAgentContext.getMetadataService().getMetadataFieldMapObject().getUserData4Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#query2csv(java.lang.String, java.util.ArrayList, int, java.util.TimeZone, java.util.List, java.util.List)
     */
    public String query2csv(String query, ArrayList columns, int limit, TimeZone timeZone, List compareFields, List orderFields) {
        // Passes everything unchanged to the JDBC service. The explicit column list is what sets
        // this overload apart from the one below.
        return SCCAgentContext.getJDBCService().query2csv(query, columns, limit, timeZone, compareFields, orderFields);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#query2csv(java.lang.String, int, java.util.TimeZone, java.util.List, java.util.List)
     */
    public String query2csv(String query, int limit, TimeZone timeZone, List compareFields, List orderFields) {
        // Same call without a column list; the choice of columns is left to the JDBC service.
        return SCCAgentContext.getJDBCService().query2csv(query, limit, timeZone, compareFields, orderFields);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getDBType()
     */
    public String getDBType() {
        // Reads the pool type through JDBCService.getInstance(), whereas getDefaultPoolDBType goes
        // through SCCAgentContext.
        return JDBCService.getInstance().getDefaultPoolDBType();
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getMatchingServerGroups(java.lang.String)
     */
    public String[] getMatchingServerGroups(String serverGroupMatchText) {
        List list = new ArrayList();

        try {
            // The whole lookup runs inside one try block, so a failure at any step (proxy, list or
            // search) ends up in the RuntimeException below.
            ControlCenterProxy cc = ControlCenterProxy.getInstance();

            CCOrderedList groupList = cc.getGroupsList();

            CCSearch search = CCSearchFactory.createSearch();
            // The caller's text is the only value given for the "id" criterion, and the search
            // runs only over the groups list passed in next.
            search.setCriteria(9, "id", new String[] {serverGroupMatchText});
            search.setInputList(groupList.getList());

            List results = search.executeSearch();
            if (results.size() == 0) {
                list.add("");
            }
            // Ids are added in the order the search returns them, and no duplicates are removed.
            for (Iterator it = results.iterator(); it.hasNext();) {
                CCObject group = (CCObject)it.next();
                list.add(group.getId());
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // No match gives a single "" placeholder entry. Any failure, from the proxy, the group list
        // or the search, is rethrown, so it is not taken for no match.
        return (String[])list.toArray(new String[0]);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getMatchingDataVisibilityGroups(java.lang.String)
     */
    public String[] getMatchingDataVisibilityGroups(String dvgMatchText) {
        List list = new ArrayList();

        try {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();

            // Works like getMatchingServerGroups, but searches the data-visibility-group list
            // instead of the server groups.
            CCOrderedList dvgList = cc.getDvgsList();

            CCSearch search = CCSearchFactory.createSearch();
            search.setCriteria(9, "id", new String[] {dvgMatchText});
            search.setInputList(dvgList.getList());

            List results = search.executeSearch();
            if (results.size() == 0) {
                list.add("");
            }
            for (Iterator it = results.iterator(); it.hasNext();) {
                CCObject dvg = (CCObject)it.next();
                list.add(dvg.getId());
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Same rule as getMatchingServerGroups.
        return (String[])list.toArray(new String[0]);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#buildParamMapFtp(java.util.Map, java.util.ArrayList)
     */
    public Map buildParamMapFtp(Map values, ArrayList selnodeslist) {
        // Builds two parallel comma-separated strings, one of ids and one of display names. For
        // example, selected nodes A (id 1) and B (id 2) give nodeId "1, 2" and nodeName "A, B".
        StringBuffer selectedServerName = new StringBuffer();
        StringBuffer selectedServerIds = new StringBuffer();

        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        // Each entry is turned into a String and looked up as a node. Entries the proxy cannot
        // resolve are skipped, so they add neither an id nor a name.
        for (int i=0;i<selnodeslist.size(); i++) {
            String nodeName = selnodeslist.get(i).toString();
            CCNode node = cc.getNode(nodeName);
            if(node!=null) {
                String serverId = node.getId();
                // The name shown is the node's "nodeName" attribute, not the string that was
                // selected.
                nodeName = node.getAttribute("nodeName");
                // The separator goes on both buffers at once, based on the id buffer only, so the
                // two strings keep the same number of entries.
                if (selectedServerIds.length() > 0) {
                    selectedServerName.append(", ");
                    selectedServerIds.append(", ");
                }
                selectedServerName.append(nodeName);
                selectedServerIds.append(serverId);
            }
        }

        // Only these two keys are returned; the incoming values map is not read or changed.
        Map result = new HashMap();
        result.put("nodeId", selectedServerIds.toString());
        result.put("nodeName", selectedServerName.toString());
        return result;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#buildParamMapGIS(java.util.Map, java.util.ArrayList)
     */
    public Map buildParamMapGIS(Map values, ArrayList selnodeslist) {
        // Builds the same nodeId and nodeName strings as buildParamMapFtp, with the same skipping
        // of unknown nodes and the same separator rule.
        StringBuffer selectedServerName = new StringBuffer();
        StringBuffer selectedServerIds = new StringBuffer();

        for (int i=0;i<selnodeslist.size(); i++) {
            String nodeName = selnodeslist.get(i).toString();
            // Here the proxy is fetched on every pass through the loop, not once before it; the
            // resulting strings are the same.
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            CCNode node = cc.getNode(nodeName);
            if(node!=null) {
                String serverId = node.getId();
                nodeName = node.getAttribute("nodeName");
                if (selectedServerIds.length() > 0) {
                    selectedServerName.append(", ");
                    selectedServerIds.append(", ");
                }
                selectedServerName.append(nodeName);
                selectedServerIds.append(serverId);
            }
        }

        Map result = new HashMap();
        result.put("nodeId", selectedServerIds.toString());
        result.put("nodeName", selectedServerName.toString());
        return result;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getDiscoveredNodeList()
     */
    public ArrayList getDiscoveredNodeList() {
        ArrayList nodesList = new ArrayList();
        try {
            // Copies the discovered nodes in array order. A null array gives an empty list.
            Node[] nodes = SCCAgentContext.getDiscoveryService().getDiscoveredList();
            if (nodes !=null) {
                for (int i=0; i<nodes.length; i++) {
                    nodesList.add(nodes[i]);
                }
            }
        } catch (DiscoveryServiceException e) {
            e.printStackTrace();
        }
        return nodesList;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getExplorerNodeList()
     */
    public ArrayList getExplorerNodeList() {
        ArrayList nodesList = new ArrayList();
        try {
            // Same as getDiscoveredNodeList, but reads the explorer list.
            Node[] nodes = SCCAgentContext.getDiscoveryService().getExplorerList();
            if (nodes !=null) {
                for (int i=0; i<nodes.length; i++) {
                    nodesList.add(nodes[i]);
                }
            }
        } catch (DiscoveryServiceException e) {
            e.printStackTrace();
        }
        return nodesList;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getMyNodeList()
     */
    public ArrayList getMyNodeList() {
        ArrayList nodesList = new ArrayList();
        try {
            // Reads the explorer list but keeps only the nodes that report isIgnored(). For
            // example, explorer nodes X (ignored) and Y (not ignored) give [X].
            Node[] nodes = SCCAgentContext.getDiscoveryService().getExplorerList();
            if (nodes !=null) {
                for (int i=0; i<nodes.length; i++) {
                    if (nodes[i].isIgnored()) {
                        nodesList.add(nodes[i]);
                    }
                }

            }
        } catch (DiscoveryServiceException e) {
            e.printStackTrace();
        }
        return nodesList;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#query2csvgetConnectionsSummaryReport(java.util.ArrayList)
     */
    public String query2csvgetConnectionsSummaryReport(ArrayList nodeids) throws CCException {
        try {
            // The node ids are passed to the discovery service without any check.
            return SCCAgentContext.getDiscoveryService().getConnectionsSummaryReport(nodeids);
        } catch (DiscoveryServiceException e) {
            e.printStackTrace();
            throw new CCException(e.getMessage(), e);
        }
        // A DiscoveryServiceException is printed and rethrown as a CCException, so a failed
        // report can be told apart from an empty one. The three report methods below still
        // turn the exception into an empty string.
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#query2csvgetInactiveNetmapEntriesReport(java.util.ArrayList, java.util.Date)
     */
    public String query2csvgetInactiveNetmapEntriesReport(ArrayList nodeids, Date metParmDate) throws CCException {
        try {
            // The date goes to the discovery service unchanged, to be used for the
            // inactive-entries check.
            return SCCAgentContext.getDiscoveryService().getInactiveNetmapEntriesReport(nodeids, metParmDate);
        } catch (DiscoveryServiceException e) {
            e.printStackTrace();
        }
        return "";
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#query2csvgetNetworkTopologyReport(java.util.ArrayList)
     */
    public String query2csvgetNetworkTopologyReport(ArrayList nodeids) throws CCException {
        try {
            // Calls the detailed topology report; no other topology variant is used here.
            return SCCAgentContext.getDiscoveryService().getNetworkTopologyDetailedReport(nodeids);
        } catch (DiscoveryServiceException e) {
            e.printStackTrace();
        }
        return "";
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#query2csvgetMissingNetmapEntriesReport(java.util.ArrayList)
     */
    public String query2csvgetMissingNetmapEntriesReport(ArrayList nodeids) throws CCException {
        try {
            return SCCAgentContext.getDiscoveryService().getMissingNetmapEntriesReport(nodeids);
        } catch (DiscoveryServiceException e) {
            e.printStackTrace();
        }
        return "";
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#query2csvForAlerts(java.lang.String, int, java.util.TimeZone, java.util.List, java.util.List)
     */
    public String query2csvForAlerts(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields) {
        // The caller's sortFields are passed where the other query2csv calls pass compareFields;
        // otherwise this works like the five-argument query2csv.
        return SCCAgentContext.getJDBCService().query2csv(query, limit, preferredTZ, sortFields, orderFields);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getLicenseReport()
     */
    public String getLicenseReport() {
        // Returns the agent's license report text as is.
        return SCCAgentContext.getSCCAgent().getLicenseReport();
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getSlcSummaryReport(java.lang.String)
     */
    public String getSlcSummaryReport(String userId) {
        try {
            // Reports for the userId passed in, not this object's field.
            return SCCAgentContext.getSCCAgent().getSlcSummaryReport(userId);
        } catch (SCCException e) {
            e.printStackTrace();
            // The RuntimeException carries only the message of the SCCException, not the exception
            // itself as its cause.
            throw new RuntimeException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getUserReport(java.lang.String)
     */
    public String getUserReport(String tz) {
        // The tz string is passed on unchanged; it is not parsed here.
        return SCCAgentContext.getAccessControlMBean().getUserReport(tz);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#startHighWaterMarkReport(java.util.ArrayList, java.util.Date, java.util.Date, int, long, java.lang.String)
     */
    public void startHighWaterMarkReport(ArrayList servers, Date start, Date end, int limit, long maxProcDuration, String rptName) throws Exception {
        // Only starts the report. Whatever the report service throws reaches the caller, because
        // this method is declared to throw Exception.
        SCCAgentContext.getReportService().doHighWaterMarkReport(servers, start, end, limit, maxProcDuration, rptName);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getNodeIdsForNodeDiscoveryReports(java.util.ArrayList, java.util.ArrayList, java.util.ArrayList, java.lang.String[])
     */
    public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList expnodes, ArrayList disnodes, ArrayList mynodes, String[] selnodes) {
        // Uses the "E_OR_D" mode, which searches the explorer list and then the discovery and
        // my-node lists for each selection.
        return getNodeIdsForNodeDiscoveryReports(expnodes, disnodes, mynodes, selnodes, "E_OR_D");
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getNodeIdsForNodeDiscoveryReports(java.util.ArrayList, java.util.ArrayList, java.util.ArrayList, java.lang.String[], java.lang.String)
     */
    public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList expnodes, ArrayList disnodes, ArrayList mynodes, String[] selnodes, String nodeType) {
        ArrayList nodeids= new ArrayList();
        // Loops over the selected keys in order. A null selnodes array throws a
        // NullPointerException at this line.
        for (int i=0; i<selnodes.length; i++) {
            // The mode decides which lists are searched. Any nodeType other than "E", "D" or
            // "E_OR_D" matches none of these branches and gives an empty list.
            if ("E".equals(nodeType)) {
                addExplorerNodeId(nodeids, expnodes, selnodes[i]);
            }
            if ("D".equals(nodeType)) {
                addDiscoveryNodeId(nodeids, disnodes, mynodes, selnodes[i]);
            }
            if ("E_OR_D".equals(nodeType)) {
                // In this mode one key can add more than one id. For example, a key found in the
                // explorer list and in mynodes adds both ids, explorer first.
                addExplorerNodeId(nodeids, expnodes, selnodes[i]);
                addDiscoveryNodeId(nodeids, disnodes, mynodes, selnodes[i]);
            }
        }
        return nodeids;
    }

    /**
     * Private method used by getNodeIdsForNodeDiscoveryReports to add node id for the discovered node.
     *
     * @param nodeids
     * @param disnodes
     * @param mynodes
     * @param selnode
     */
    private void addDiscoveryNodeId(ArrayList nodeids, ArrayList disnodes, ArrayList mynodes, String selnode) {
        // Searches the discovered list first, then mynodes, and stops each list at its first key
        // match. A key found in both lists adds two ids, and a key found in neither adds nothing.
        for (int j=0;j<disnodes.size(); j++) {
            Node disNode =(Node)disnodes.get(j);
            if (selnode.equals(disNode.getKey())) {
                // The id is rebuilt as a new Long from getId().longValue(), so the list holds Long
                // values. A node with a null id throws a NullPointerException here.
                nodeids.add(new Long(disNode.getId().longValue()));
                break;
            }
        }
        for (int j=0;j<mynodes.size(); j++) {
            Node myNode =(Node)mynodes.get(j);
            if (selnode.equals(myNode.getKey())) {
                nodeids.add(new Long(myNode.getId().longValue()));
                break;
            }
        }
    }

    /**
     * Private method used by getNodeIdsForNodeDiscoveryReports to add node id for the explorer node.
     *
     * @param nodeids
     * @param expnodes
     * @param selnode
     */
    private void addExplorerNodeId(ArrayList nodeids, ArrayList expnodes, String selnode) {
        // Adds the id of the first explorer node whose key equals selnode. If nothing matches,
        // nodeids is left as it was.
        for (int j=0;j<expnodes.size(); j++) {
            Node expNode =(Node)expnodes.get(j);
            if (selnode.equals(expNode.getKey())) {
                nodeids.add(new Long(expNode.getId().longValue()));
                break;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getAuditLogReportData(java.util.List, int, java.util.TimeZone, java.util.List, java.util.List)
     */
    public String getAuditLogReportData(List searchParms, int rowLimit, TimeZone timeZone, List compareFields, List orderFields) throws CCException {
        try {
            return SCCAgentContext.getAuditLogService().getAuditLogReportData(searchParms, rowLimit, timeZone, compareFields, orderFields);
        } catch (Exception e) {
            // Any failure becomes a CCException with only the original message; the cause and its
            // stack trace are lost.
            throw new CCException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getConfigObjectReportData(java.util.Map, int, java.util.TimeZone)
     */
    public String getConfigObjectReportData(Map searchParms, int rowLimit, TimeZone timeZone) throws CCException {
        try {
            // Same wrapping as getAuditLogReportData: every exception becomes a CCException that
            // carries only the message.
            return SCCAgentContext.getReportService().getConfigObjectReportData(searchParms, rowLimit, timeZone);
        } catch (Exception e) {
            throw new CCException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getDefaultPoolDBType()
     */
    public String getDefaultPoolDBType() throws CCException {
        // Goes through SCCAgentContext, whereas getDBType uses JDBCService.getInstance().
        return SCCAgentContext.getJDBCService().getDefaultPoolDBType();
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData10Title()
     */
    public String getServerData10Title() {
        try {
            // The ten server-data title getters follow one pattern: read a title from the server
            // metadata field map, and on a RuleException print the trace and return null.
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData10Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData1Title()
     */
    public String getServerData1Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData1Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData2Title()
     */
    public String getServerData2Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData2Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData3Title()
     */
    public String getServerData3Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData3Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData4Title()
     */
    public String getServerData4Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData4Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData5Title()
     */
    public String getServerData5Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData5Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData6Title()
     */
    public String getServerData6Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData6Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData7Title()
     */
    public String getServerData7Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData7Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData8Title()
     */
    public String getServerData8Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData8Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getServerData9Title()
     */
    public String getServerData9Title() {
        try {
            return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData9Title();
        } catch (RuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getFGReportData(java.lang.String, int, java.util.TimeZone, java.util.ArrayList, java.util.ArrayList, java.lang.String, java.util.ArrayList)
     */
    public String getFGReportData(String query, int limit, TimeZone timeZone, ArrayList orderFields, ArrayList sortDirection, String repType, ArrayList filterList) throws CCException {
        try {
            // Every argument, including the sort directions and the filter list, goes to the
            // file-gateway report unchanged.
            return SCCAgentContext.getReportService().getFileGatewayReport(query, limit, timeZone, orderFields, sortDirection, repType, filterList);
        } catch (ReportServiceException e) {
            e.printStackTrace();
            throw new CCException(e.getMessage(), e);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new CCException(e.getMessage(), e);
        }
        // ReportServiceException and SQLException are rethrown as CCException. Any unchecked
        // exception from the report service still propagates.
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getConfigObjectVersionsReportData(java.util.Map, int, java.util.TimeZone)
     */
    public String getConfigObjectVersionsReportData(Map searchParms, int rowLimit, TimeZone timeZone) throws CCException {
        try {
            return SCCAgentContext.getReportService().getConfigObjectVersionsReportData(searchParms, rowLimit, timeZone);
        } catch (Exception e) {
            throw new CCException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.common.ReportsTierBehavior#getConfigChangesAuditReportData(java.util.Map, int, java.util.TimeZone)
     */
    public String getConfigChangesAuditReportData(Map searchParms, int rowLimit, TimeZone timeZone) throws CCException {
        try {
            return SCCAgentContext.getReportService().getConfigChangesAuditReportData(searchParms, rowLimit, timeZone);
        } catch (Exception e) {
            throw new CCException(e.getMessage());
        }
    }

  public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters, ReportsOutputGenerator rog, boolean sendEmail) throws CCException
  {
    try
    {
      // Unlike the catch blocks above, this one keeps the ReportServiceException as the cause of
      // the CCException and prints nothing.
      return SCCAgentContext.getCognosReportService().executeCognosReport(id, sql, specFile, reportParameters, rog, sendEmail);
    }
    catch (ReportServiceException e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  public String executeNonDBbasedCognosReport(String reportType, String data) throws CCException
  {
    try
    {
      // The three executeNonDBbasedCognosReport overloads wrap a ReportServiceException the same
      // way, keeping it as the cause.
      return SCCAgentContext.getCognosReportService().executeNonDBbasedCognosReport(reportType, data);
    }
    catch (ReportServiceException e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  public String executeNonDBbasedCognosReport(String reportType, String data, HashMap values) throws CCException
  {
    try
    {
      return SCCAgentContext.getCognosReportService().executeNonDBbasedCognosReport(reportType, data, values);
    }
    catch (ReportServiceException e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  public String executeNonDBbasedCognosReport(String reportType, List<List<String>> rows) throws CCException
  {
    try
    {
      // The rows are copied into a new ArrayList so the service always receives an ArrayList. The
      // copy is shallow, so the inner row lists are still the caller's own.
      return SCCAgentContext.getCognosReportService().executeNonDBbasedCognosReport(reportType, new ArrayList<List<String>>(rows));
    }
    catch (ReportServiceException e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  public boolean isStagingOverriden()
  {
    // Reads the flag from the Cognos report service on every call.
    return SCCAgentContext.getCognosReportService().isStagingOverriden();
  }

  /** The web tier runs in the engine: these are read from the engine's services, as the engine tier reads them. */
  private final ReportsEngineTierBehavior engineTier = new ReportsEngineTierBehavior();

  /**
   * This method and the ones after it pass straight to engineTier and add no handling of their
   * own.
   */
  public List getAllServersForUser() throws CCException
  {
    return engineTier.getAllServersForUser();
  }

  public Map<String, Integer> getActiveProcessCountsAllServers() throws CCException
  {
    return engineTier.getActiveProcessCountsAllServers();
  }

  public Map<String, Integer> getQueuedProcessCountsAllServers() throws CCException
  {
    return engineTier.getQueuedProcessCountsAllServers();
  }

  public Object getNodeProcessActivityStatus(CCNode node)
  {
    return engineTier.getNodeProcessActivityStatus(node);
  }

  public int getReportRecordLimit()
  {
    return engineTier.getReportRecordLimit();
  }

  public Boolean isReportDeleted(String reportName) throws CCException
  {
    return engineTier.isReportDeleted(reportName);
  }

  public CCNode getNode(String nodeId) throws CCException
  {
    return engineTier.getNode(nodeId);
  }

  public int[] getAlertCounts(CCNode node, String[] dvgs)
  {
    return engineTier.getAlertCounts(node, dvgs);
  }
}
