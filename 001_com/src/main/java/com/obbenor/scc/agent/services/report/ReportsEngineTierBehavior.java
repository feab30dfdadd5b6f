/*
 * Answers the report layer's questions on the agent side by passing each call to a service looked
 * up through SCCAgentContext or to an agent MBean, and it reports every user as unrestricted. The
 * class keeps no state, so each call fetches its service fresh and calls can come in any order.
 * Failures from those services reach callers in different forms, depending on the method: a
 * CCException, an unchecked exception, null or an empty value. For node discovery reports,
 * getNodeIdsForNodeDiscoveryReports takes lists shaped like those the three node-list getters
 * return and turns selected node keys into a list of Long ids. That list can then be passed as
 * nodeids to the query2csvget... report methods. getNode and getAlertCounts build a node's view
 * straight from its node-service MBean and from the alert store, with no separate proxy round
 * trip.
 */
package com.obbenor.scc.agent.services.report;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Alert;
import com.ibm.cc.model.Server;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.ReportsTierBehavior;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.management.ObjectName;

/**
 * Has no fields; every method reads through static accessors, so one instance can serve any number
 * of callers.
 */
public class ReportsEngineTierBehavior implements ReportsTierBehavior
{

  public ReportsEngineTierBehavior()
  {
  }

  public String getSccAgentName()
  {
    return SCCAgentContext.getSCCAgent().getName();
  }

  /**
   * This tier applies no per-user limits: both id lists are empty and both restriction flags are
   * false, so callers see every server and group.
   */
  public String[] getRestrictedUserServerIds()
  {
    return new String[0];
  }

  public String[] getRestrictedUserDvgIds()
  {
    return new String[0];
  }

  public boolean isUserRestricted()
  {
    return false;
  }

  public boolean isUserDvgRestricted()
  {
    return false;
  }

  /**
   * Copying into a HashSet drops any server id that the access-control MBean lists twice for the
   * group.
   */
  public Set getServerIdsForGroup(String grpName)
    throws CCException
  {
    Set nodeNames = new HashSet();
    List list = SCCAgentContext.getAccessControlMBean().getServersForServerGroup(grpName);
    nodeNames.addAll(list);
    return nodeNames;
  }

  /**
   * The four user-data title getters share one pattern: a RuleException from the metadata service
   * is printed and null is returned, so callers must accept a null title.
   */
  public String getUserData1Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getMetadataFieldMapObject().getUserData1Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getUserData2Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getMetadataFieldMapObject().getUserData2Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getUserData3Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getMetadataFieldMapObject().getUserData3Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getUserData4Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getMetadataFieldMapObject().getUserData4Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }


  /**
   * Both query2csv overloads hand their arguments unchanged to the JDBC service; this one also
   * passes an explicit column list.
   */
  public String query2csv(String query, ArrayList columns, int limit, TimeZone timeZone,
                          List compareFields, List orderFields)
  {
    return SCCAgentContext.getJDBCService().query2csv(query, columns, limit, timeZone, compareFields,
                                                      orderFields);
  }

  public String query2csv(String query, int limit, TimeZone timeZone, List compareFields, List orderFields)
  {
    return SCCAgentContext.getJDBCService().query2csv(query, limit, timeZone, compareFields, orderFields);
  }


  /**
   * Reads the default pool type from the JDBCService singleton, whereas getDefaultPoolDBType asks
   * the JDBC service held by SCCAgentContext.
   */
  public String getDBType()
  {
    return JDBCService.getInstance().getDefaultPoolDBType();
  }

  /**
   * Searches the ids of all server groups known to the proxy, using search criterion 9 on the "id"
   * field with the match text as the only value, and returns the matching ids in the order the
   * search yields them.
   */
  public String[] getMatchingServerGroups(String serverGroupMatchText)
  {
    List list = new ArrayList();
    try
    {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      CCOrderedList groupList = cc.getGroupsList();
      CCSearch search = CCSearchFactory.createSearch();
      search.setCriteria(9, "id", new String[] { serverGroupMatchText });
      search.setInputList(groupList.getList());
      List results = search.executeSearch();
      // An empty result gives a single "" placeholder entry; any exception in this block is
      // rethrown, so the caller can tell a failure from no match.
      if (results.size() == 0)
        list.add("");
      Iterator it = results.iterator();
      while (it.hasNext())
        list.add(((CCObject)it.next()).getId());
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    // For example, no match gives {""}, while matches with ids "A" and "B" give {"A", "B"}.
    return (String[])list.toArray(new String[0]);
  }
  /**
   * Works the same way as getMatchingServerGroups but searches the data visibility group list.
   */
  public String[] getMatchingDataVisibilityGroups(String dvgMatchText) {
    List list = new ArrayList();
    try {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      CCOrderedList dvgList = cc.getDvgsList();
      CCSearch search = CCSearchFactory.createSearch();
      search.setCriteria(9, "id", new String[] { dvgMatchText });
      search.setInputList(dvgList.getList());
      List results = search.executeSearch();
      // An empty result gives a single "" placeholder entry; any exception in this block is
      // rethrown, so the caller can tell a failure from no match.
      if (results.size() == 0)
        list.add("");
      Iterator it = results.iterator();
      while (it.hasNext())
        list.add(((CCObject)it.next()).getId());
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return (String[])list.toArray(new String[0]);
  }
  /**
   * Looks up each selected name through the proxy, skips names with no node, and returns two
   * comma-separated strings whose entries line up. For example, ["n1", "zz", "n2"] with "zz"
   * unknown gives nodeId "id1, id2" and nodeName "name1, name2". The values map is not read.
   */
  public Map buildParamMapFtp(Map values, ArrayList selnodeslist) {
    StringBuffer selectedServerName = new StringBuffer();
    StringBuffer selectedServerIds = new StringBuffer();
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    for (int i = 0; i < selnodeslist.size(); i++) {
      String nodeName = selnodeslist.get(i).toString();

      CCNode node = cc.getNode(nodeName);
      if (node != null) {

        String serverId = node.getId();
        // The node's own "nodeName" attribute replaces the name the caller gave, so the output
        // shows the proxy's name for the node.
        nodeName = node.getAttribute("nodeName");

        // The separator goes before every found node except the first one found.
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
  /**
   * Produces the same two-key result as buildParamMapFtp, except that the proxy instance is
   * fetched again on each pass of the loop.
   */
  public Map buildParamMapGIS(Map values, ArrayList selnodeslist) {
    StringBuffer selectedServerName = new StringBuffer();
    StringBuffer selectedServerIds = new StringBuffer();
    for (int i = 0; i < selnodeslist.size(); i++) {
      String nodeName = selnodeslist.get(i).toString();
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      CCNode node = cc.getNode(nodeName);
      if (node != null) {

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
  /**
   * A null array and a DiscoveryServiceException both give an empty list, so a caller cannot tell
   * a failure from no discovered nodes.
   */
  public ArrayList getDiscoveredNodeList() {
    ArrayList nodesList = new ArrayList();
    try {
      Node[] nodes = SCCAgentContext.getDiscoveryService().getDiscoveredList();
      if (nodes != null)
        for (int i = 0; i < nodes.length; i++) {
          nodesList.add(nodes[i]);
        }
    } catch (DiscoveryServiceException e) {
      e.printStackTrace();
    }
    return nodesList;
  }

  /**
   * Same copy as getDiscoveredNodeList, but from the explorer list.
   */
  public ArrayList getExplorerNodeList() {
    ArrayList nodesList = new ArrayList();
    try {
      Node[] nodes = SCCAgentContext.getDiscoveryService().getExplorerList();
      if (nodes != null)
        for (int i = 0; i < nodes.length; i++)
          nodesList.add(nodes[i]);
    }
    catch (DiscoveryServiceException e) {
      e.printStackTrace();
    }
    return nodesList;
  }

  /**
   * Keeps only the explorer-list nodes whose isIgnored() is true; a failure or a null array gives
   * an empty list.
   */
  public ArrayList getMyNodeList() {
    ArrayList nodesList = new ArrayList();
    try {
      Node[] nodes = SCCAgentContext.getDiscoveryService().getExplorerList();
      if (nodes != null)
        for (int i = 0; i < nodes.length; i++)
          if (nodes[i].isIgnored())
            nodesList.add(nodes[i]);
    }
    catch (DiscoveryServiceException e)
    {
      e.printStackTrace();
    }
    return nodesList;
  }

  /**
   * A DiscoveryServiceException is printed and rethrown as a CCException, so callers can tell a
   * failed report from an empty one. The three discovery reports below still turn it into an
   * empty string.
   */
  public String query2csvgetConnectionsSummaryReport(ArrayList nodeids) throws CCException {
    try {
      return SCCAgentContext.getDiscoveryService().getConnectionsSummaryReport(nodeids);
    } catch (DiscoveryServiceException e) {
      e.printStackTrace();
      throw new CCException(e.getMessage(), e);
    }
  }

  /**
   * The date goes to the discovery service unchanged; a DiscoveryServiceException is printed and
   * becomes "".
   */
  public String query2csvgetInactiveNetmapEntriesReport(ArrayList nodeids, Date date) throws CCException {
    try {
      return SCCAgentContext.getDiscoveryService().getInactiveNetmapEntriesReport(nodeids, date);
    }
    catch (DiscoveryServiceException e) {
      e.printStackTrace();
    }
    return "";
  }

  public String query2csvgetNetworkTopologyReport(ArrayList nodeids) throws CCException
  {
    try {
      return SCCAgentContext.getDiscoveryService().getNetworkTopologyDetailedReport(nodeids);
    }
    catch (DiscoveryServiceException e) {
      e.printStackTrace();
    }
    return "";
  }

  public String query2csvgetMissingNetmapEntriesReport(ArrayList nodeids) throws CCException {
    try {
      return SCCAgentContext.getDiscoveryService().getMissingNetmapEntriesReport(nodeids);
    }
    catch (DiscoveryServiceException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * The sortFields argument goes into the compareFields position of the JDBC query2csv call.
   */
  public String query2csvForAlerts(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields)
  {
    return SCCAgentContext.getJDBCService().query2csv(query, limit, preferredTZ, sortFields, orderFields);
  }

  public String getLicenseReport()
  {
    return SCCAgentContext.getSCCAgent().getLicenseReport();
  }

  /**
   * An SCCException is printed and rethrown as an unchecked RuntimeException that carries only its
   * message, not the original exception as cause.
   */
  public String getSlcSummaryReport(String userId) {
    try {
      return SCCAgentContext.getSCCAgent().getSlcSummaryReport(userId);
    } catch (SCCException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }

  public String getUserReport(String tz)
  {
    return SCCAgentContext.getAccessControlMBean().getUserReport(tz);
  }

  /**
   * Runs the high-water-mark report through the report service; any exception from it reaches the
   * caller as it is.
   */
  public void startHighWaterMarkReport(ArrayList servers, Date start, Date end, int limit, long maxProcDuration, String rptName)
    throws Exception
  {
    SCCAgentContext.getReportService().doHighWaterMarkReport(servers, start, end, limit, maxProcDuration, rptName);
  }

  public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList expnodes, ArrayList disnodes, ArrayList mynodes, String[] selnodes)
  {
    // Defaults the node type to "E_OR_D", which searches both the explorer list and the discovery
    // lists.
    return getNodeIdsForNodeDiscoveryReports(expnodes, disnodes, mynodes, selnodes, "E_OR_D");
  }
  /**
   * The nodeType decides which lists each selected key is looked up in: "E" uses the explorer
   * nodes, "D" uses the discovered and ignored nodes, and "E_OR_D" uses all three. Any other value
   * gives an empty list. Ids are added in selection order with no de-duplication. For example, if
   * key "k" has id 5 among explorer nodes and id 7 among discovered nodes, "E_OR_D" yields [5, 7]
   * and "E" yields [5]. A key found in no list adds nothing.
   */
  public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList expnodes, ArrayList disnodes, ArrayList mynodes, String[] selnodes, String nodeType) {
    ArrayList nodeids = new ArrayList();

    for (int i = 0; i < selnodes.length; i++) {
      if ("E".equals(nodeType)) {
        addExplorerNodeId(nodeids, expnodes, selnodes[i]);
      }

      if ("D".equals(nodeType)) {
        addDiscoveryNodeId(nodeids, disnodes, mynodes, selnodes[i]);
      }

      if ("E_OR_D".equals(nodeType)) {
        addExplorerNodeId(nodeids, expnodes, selnodes[i]);
        addDiscoveryNodeId(nodeids, disnodes, mynodes, selnodes[i]);
      }
    }
    return nodeids;
  }

  /**
   * Searches disnodes and then mynodes separately and stops at the first key match in each, so one
   * selected key adds zero, one or two ids.
   */
  private void addDiscoveryNodeId(ArrayList nodeids, ArrayList disnodes, ArrayList mynodes, String selnode) {
    for (int j = 0; j < disnodes.size(); j++) {
      Node disNode = (Node)disnodes.get(j);
      if (selnode.equals(disNode.getKey())) {
        nodeids.add(new Long(disNode.getId().longValue()));
        break;
      }
    }

    for (int j = 0; j < mynodes.size(); j++) {
      Node myNode = (Node)mynodes.get(j);
      if (selnode.equals(myNode.getKey())) {
        nodeids.add(new Long(myNode.getId().longValue()));
        break;
      }
    }
  }

  /**
   * Adds only the first explorer node whose key matches; later matches are ignored.
   */
  private void addExplorerNodeId(ArrayList nodeids, ArrayList expnodes, String selnode) {
    for (int j = 0; j < expnodes.size(); j++) {
      Node expNode = (Node)expnodes.get(j);
      if (selnode.equals(expNode.getKey())) {
        nodeids.add(new Long(expNode.getId().longValue()));
        break;
      }
    }
  }

  /**
   * Any exception, including an unchecked one, becomes a CCException that carries only the message
   * and not the cause.
   */
  public String getAuditLogReportData(List searchParms, int rowLimit, TimeZone timeZone, List compareFields, List orderFields)
    throws CCException
  {
    try
    {
      return SCCAgentContext.getAuditLogService().getAuditLogReportData(searchParms, rowLimit, timeZone, compareFields, orderFields);
    }
    catch (Exception e) {
      throw new CCException(e.getMessage());
    }
  }

  /**
   * Same wrapping as getAuditLogReportData: any failure becomes a CCException with only its
   * message.
   */
  public String getConfigObjectReportData(Map searchParms, int rowLimit, TimeZone timeZone)
    throws CCException
  {
    try
    {
      return SCCAgentContext.getReportService().getConfigObjectReportData(searchParms, rowLimit, timeZone);
    }
    catch (Exception e) {
      throw new CCException(e.getMessage());
    }
  }


  public String getDefaultPoolDBType()
    throws CCException
  {
    return SCCAgentContext.getJDBCService().getDefaultPoolDBType();
  }

  /**
   * The ten server-data title getters share one pattern: a RuleException is printed and null is
   * returned.
   */
  public String getServerData10Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData10Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData1Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData1Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData2Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData2Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData3Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData3Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData4Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData4Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData5Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData5Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData6Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData6Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData7Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData7Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData8Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData8Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getServerData9Title()
  {
    try
    {
      return SCCAgentContext.getMetadataService().getServerMetadataFieldMapObject().getServerMetaData9Title();
    }
    catch (RuleException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * ReportServiceException and SQLException are rethrown as CCException; any other runtime
   * exception reaches the caller as it is.
   */
  public String getFGReportData(String query, int limit, TimeZone timeZone, ArrayList orderFields, ArrayList sortDirection, String repType, ArrayList filterList)
    throws CCException
  {
    try
    {
      return SCCAgentContext.getReportService().getFileGatewayReport(query, limit, timeZone, orderFields, sortDirection, repType, filterList);
    }
    catch (ReportServiceException e)
    {
      e.printStackTrace();
      throw new CCException(e.getMessage(), e);
    } catch (SQLException e) {
      e.printStackTrace();
      throw new CCException(e.getMessage(), e);
    }
  }

  /**
   * Any exception from the report service becomes a CCException with only its message.
   */
  public String getConfigObjectVersionsReportData(Map values, int rowLimit, TimeZone timeZone)
    throws CCException
  {
    try
    {
      return SCCAgentContext.getReportService().getConfigObjectVersionsReportData(values, rowLimit, timeZone);
    }
    catch (Exception e) {
      throw new CCException(e.getMessage());
    }
  }

  /**
   * Same message-only wrapping as getConfigObjectVersionsReportData.
   */
  public String getConfigChangesAuditReportData(Map values, int rowLimit, TimeZone timeZone)
    throws CCException
  {
    try
    {
      return SCCAgentContext.getReportService().getConfigChangesAuditReportData(values, rowLimit, timeZone);
    }
    catch (Exception e) {
      throw new CCException(e.getMessage());
    }
  }

  /**
   * A ReportServiceException becomes a CCException that keeps it as the cause; unchecked
   * exceptions pass through unchanged.
   */
  public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters, ReportsOutputGenerator rog, boolean sendEmail) throws CCException
  {
    try
    {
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

  /**
   * The rows are copied into a new ArrayList, so the service always receives an ArrayList whatever
   * List type the caller used.
   */
  public String executeNonDBbasedCognosReport(String reportType, List<List<String>> rows) throws CCException
  {
    try
    {
      return SCCAgentContext.getCognosReportService().executeNonDBbasedCognosReport(reportType, new ArrayList<List<String>>(rows));
    }
    catch (ReportServiceException e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  public boolean isStagingOverriden()
  {
    return SCCAgentContext.getCognosReportService().isStagingOverriden();
  }

  /**
   * Any exception becomes a CCException that keeps the original as its cause; the two
   * process-count methods below use the same wrapping.
   */
  public List getAllServersForUser() throws CCException
  {
    try
    {
      return SCCAgentContext.getSCCAgent().getAllServerIDs();
    }
    catch (Exception e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  public Map<String, Integer> getActiveProcessCountsAllServers() throws CCException
  {
    try
    {
      return SCCAgentContext.getSCCAgent().getActiveProcessCountsAllServers();
    }
    catch (Exception e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  public Map<String, Integer> getQueuedProcessCountsAllServers() throws CCException
  {
    try
    {
      return SCCAgentContext.getSCCAgent().getQueuedProcessCountsAllServers();
    }
    catch (Exception e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  /** The node service's process activity; null for a node without one, as the console's agent answers. */
  public Object getNodeProcessActivityStatus(CCNode node)
  {
    try
    {
      // Invokes a no-argument operation, hence the null parameter and signature arrays. Any
      // exception, whether the name lookup or the invoke fails, collapses into a null result.
      return SCCAgent.MBEAN_SERVER.invoke(SCCAgentContext.getSCCAgent().getNodeServiceObjectName(node.getId()), "getNodeProcessActivityStatus", null, null);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public int getReportRecordLimit()
  {
    return SCCAgentContext.getReportService().getReportRecordLimit();
  }

  public Boolean isReportDeleted(String reportName) throws CCException
  {
    try
    {
      // A ReportServiceException becomes a CCException that keeps it as the cause.
      return SCCAgentContext.getCognosReportService().isReportDeleted(reportName);
    }
    catch (ReportServiceException e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  /** The node service's properties (once started), licence and status as the browser agent reads them; null for an id without a node service. */
  public CCNode getNode(String nodeId) throws CCException
  {
    try
    {
      ObjectName service = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeId);
      if (service == null)
        return null;
      // The node type comes from the MBean name's "Type" key property, parsed as an int and mapped
      // to a short name. A missing or non-numeric value throws, and the outer catch turns that
      // into a CCException.
      CCNode node = new CCNode(ControlCenterProxy.getInstance(), NodeTypesCatalog.getTypeShortName(Integer.parseInt(service.getKeyProperty("Type"))), nodeId);
      String properties = (String) SCCAgent.MBEAN_SERVER.invoke(service, "getProperties", null, null); // null until the service has started
      HashMap attribs = properties == null ? null : XMLProcessor.process(properties);
      // When no properties exist yet, the node's attributes are set to null. Otherwise the parsed
      // map's common prefix, as XMLProcessor reports it, is stripped from the attributes.
      node.setAttributes(attribs == null ? null : XMLProcessor.removePrefix(XMLProcessor.getPrefix(attribs), attribs));
      node.setLicense((ServerLicense) SCCAgent.MBEAN_SERVER.invoke(service, "getServerLicense", null, null));
      Object status = SCCAgent.MBEAN_SERVER.invoke(service, "getNodeStatus", null, null);
      // A status that is not a NodeStatus, null included, shows the node as stopped and never
      // contacted. The contacted flag is true only for a NodeStatus other than NEVER_CONTACTED.
      node.setStatus(status instanceof NodeStatus ? CommonAgent.getNodeStatus((NodeStatus) status) : CommonAgent.STATUS_STOPPED);
      node.setContacted(status instanceof NodeStatus && status != NodeStatus.NEVER_CONTACTED);
      return node;
    }
    catch (Exception e)
    {
      throw new CCException(e.getMessage(), e);
    }
  }

  /** Counts the server's active alerts by severity (1 high, 2 medium, 3 low) whose group (or "null") is one of dvgs. */
  public int[] getAlertCounts(CCNode node, String[] dvgs)
  {
    // counts[severity - 1] holds the tally for each severity, so index 0 is severity 1. For
    // example, with dvgs null, active alerts of severity 1, 3, 3 and 5 give {1, 0, 2}: severity 5
    // lies outside 1..3 and is skipped.
    int[] counts = new int[3];
    ServerInfo server = ServerUtil.getInfo(node.getId(), true);
    // A server that ServerUtil cannot resolve gives all zeros. The check runs before Tenx.setUp,
    // so this early return needs no teardown.
    if (server == null)
      return counts;
    // setUp is paired with tearDown in the finally block, so teardown runs even if the query or
    // the loop throws.
    Tenx.setUp();
    try
    {
      for (Alert alert : Alert.select().where(Alert.STATUS_TYPE.isEqualTo(Alert.StatusType.ACTIVE)
          .and(Alert.SERVER.append(Server.ID).isEqualTo(Integer.valueOf(server.getId())))).execute())
      {
        // An alert with no group is matched as the literal string "null", so a dvgs array holding
        // "null" includes such alerts.
        String dvg = alert.getDvg() == null ? "null" : alert.getDvg().getName();
        Integer severity = alert.getSeverity();
        // A null dvgs counts alerts from every group; a null severity or one outside 1..3 is
        // skipped rather than indexing out of range.
        if (severity != null && severity >= 1 && severity <= 3 && (dvgs == null || Arrays.asList(dvgs).contains(dvg)))
          counts[severity - 1]++;
      }
    }
    finally
    {
      Tenx.tearDown();
    }
    return counts;
  }
}
