/*
 * Answers report-tier questions for the GUI by forwarding them to the ControlCenterProxy
 * singleton, its agent, the current user and the metadata field maps. Most methods are one-line
 * pass-throughs. The rest resolve names to ids: group names to node ids, pipe-separated match text
 * to group or data visibility group ids, selected node names to comma-joined id and name strings,
 * and selected node keys to numeric ids taken from the explorer, discovered and my-node lists. The
 * proxy and field maps are static state read once when the class loads. The user is captured per
 * instance at construction, so a behavior object keeps answering for the user it saw then.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.HighWatermarkGUIStatus;
import com.obbenor.scc.common.ReportsTierBehavior;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Implements ReportsTierBehavior for the GUI tier by delegating to the
 * ControlCenterProxy and its agent.
 */
public class ReportsGUITierBehavior implements ReportsTierBehavior {
	/**
	 * Proxy singleton captured at class load and shared by every instance; several methods below
	 * call getInstance() again instead of using this field.
	 */
	protected static ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * Set only by getDBType, which refetches the JDBC service on each call before reading its
	 * attributes.
	 */
	protected CCService jdbc;
	/**
	 * Read from the proxy when each instance is constructed; the restriction getters below answer
	 * for this user, not for whoever is current later.
	 */
	protected CCUser user = cc.getInstance().getUser();
	/**
	 * Fetched once at class initialization and shared by all instances; the four user data title
	 * getters read from this object.
	 */
	static CCMetadataFieldMap fieldMap = cc.getMetadataFieldMap();

	/**
	 * Also fetched once at class initialization; server data titles 1 through 10 map to the
	 * metadata title with the same number.
	 */
	static CCServerMetadataFieldMap serverMetadataFieldMap = ControlCenterProxy
			.getInstance().getServerMetadataFieldMap();

	@Override
	public String getSccAgentName() {
		return cc.getCcName();
	}

	@Override
	public String[] getRestrictedUserServerIds() {
		return user.getServerIds();
	}

	@Override
	public String[] getRestrictedUserDvgIds() {
		return user.getDataVisibilityGroupIds();
	}

	@Override
	public boolean isUserRestricted() {
		return user.isRestricted();
	}

	@Override
	public boolean isUserDvgRestricted() {
		return user.isDvgRestricted();
	}

	@Override
	public Set getServerIdsForGroup(String grpName) throws CCException {
		// A set, so a node appearing twice in the group contributes its id once.
		Set nodeNames = new HashSet();
		// This local proxy reference shadows the static field but comes from the same
		// getInstance() singleton.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCGroup group = cc.getGroup(grpName);
		// An unknown group name yields an empty set rather than an exception; only errors raised
		// by getGroup itself propagate as CCException.
		if (group != null) {
			CCNode nodes[] = group.getNodes();
			for (int i = 0; i < nodes.length; i++) {
				nodeNames.add(nodes[i].getId());
			}
		}
		return nodeNames;
	}

	@Override
	public String getUserData1Title() {
		return fieldMap.getUserData1Title();
	}

	@Override
	public String getUserData2Title() {
		return fieldMap.getUserData2Title();
	}

	@Override
	public String getUserData3Title() {
		return fieldMap.getUserData3Title();
	}

	@Override
	public String getUserData4Title() {
		return fieldMap.getUserData4Title();
	}

	@Override
	public String getServerData1Title() {
		return serverMetadataFieldMap.getServerMetadata1Title();
	}

	@Override
	public String getServerData2Title() {
		return serverMetadataFieldMap.getServerMetadata2Title();
	}

	@Override
	public String getServerData3Title() {
		return serverMetadataFieldMap.getServerMetadata3Title();

	}

	@Override
	public String getServerData4Title() {
		return serverMetadataFieldMap.getServerMetadata4Title();

	}

	@Override
	public String getServerData5Title() {
		return serverMetadataFieldMap.getServerMetadata5Title();

	}

	@Override
	public String getServerData6Title() {
		return serverMetadataFieldMap.getServerMetadata6Title();

	}

	@Override
	public String getServerData7Title() {
		return serverMetadataFieldMap.getServerMetadata7Title();

	}

	@Override
	public String getServerData8Title() {
		return serverMetadataFieldMap.getServerMetadata8Title();

	}

	@Override
	public String getServerData9Title() {
		return serverMetadataFieldMap.getServerMetadata9Title();

	}

	@Override
	public String getServerData10Title() {
		return serverMetadataFieldMap.getServerMetadata10Title();

	}

	@SuppressWarnings("rawtypes")
	@Override
	public String query2csv(String query, ArrayList columns, int limit,
			TimeZone timeZone, List compareFields, List orderFields) {
		// The column-list variant and the one below both hand the query, limit, time zone and sort
		// lists unchanged to the agent, which builds the CSV text.
		return ControlCenterProxy.getInstance().getAgent()
				.query2csv(query, columns, limit, timeZone, compareFields, orderFields);
	}

	@Override
	public String query2csv(String query, int limit, TimeZone timeZone,
			List compareFields, List orderFields) {
		return ControlCenterProxy.getInstance().getAgent()
				.query2csv(query, limit, timeZone, compareFields, orderFields);
	}

	@Override
	public String getDBType() {
		try
		{
			// The JDBC service is looked up again on every call and stored in the jdbc field
			// before its attributes are read.
			jdbc = cc.getJDBCService();
		}
		catch (CCException e)
		{
			
		}
		// The database type is the value stored under the "dbType" key in the service's attribute
		// map, cast to String.
		return (String) (jdbc.getAttributes().get("dbType"));
	}
	@SuppressWarnings("unchecked")
	@Override
	public String[] getMatchingServerGroups(String serverGroupMatchText) {
		List list = new ArrayList();
		try {
			// The "\\|" argument is a regex for a literal pipe, so "east|west" becomes two pieces,
			// each searched separately; ids from all pieces are collected in order, and a group
			// matched by both pieces appears twice.
			String[] delimValues = com.obbenor.scc.client.gui.reporting.reports.DBReportData
					.splitOnDelim(serverGroupMatchText, "\\|");
			for (int i = 0; i < delimValues.length; i++) {
				serverGroupMatchText = delimValues[i];
				// The group list is fetched from the proxy again for each piece, so each search
				// runs over the list as it stands at that moment.
				CCOrderedList groupList = cc.getGroupsList();

				CCSearch search = CCSearchFactory.createSearch();
				// Each search filters the group list on its "id" attribute against a single piece
				// of the match text.
				search.setCriteria(9, "id",
						new String[] { serverGroupMatchText });
				search.setInputList(groupList.getList());

				List results = search.executeSearch();
				// A piece with no matches adds nothing and the loop moves on to the next piece.
				if (results.size() == 0) {
					continue;
				}

				for (Iterator it = results.iterator(); it.hasNext();) {
					CCObject o = (CCObject) it.next();
					list.add(o.getId());
				}
			}
		} catch (Exception e) {
		}
		// Passing a zero-length String array makes toArray return a String[] of the right size. If
		// any step throws, the ids collected before the failure are returned, and an empty array
		// results when nothing matched.
		return (String[]) list.toArray(new String[] {});
	}
	@SuppressWarnings({"rawtypes", "unchecked" })
	@Override
	public String[] getMatchingDataVisibilityGroups(String dvgMatchText)
	{
		List list = new ArrayList();

		try
		{
			String[] delimValues = com.obbenor.scc.client.gui.reporting.reports.DBReportData
					.splitOnDelim(dvgMatchText, "\\|");
			for (int i = 0; i < delimValues.length; i++)
			{
				dvgMatchText = delimValues[i];

				// Mirrors getMatchingServerGroups but searches the data visibility group list; the
				// same pipe splitting, per-piece search and duplicate behavior apply.
				CCOrderedList dvgList = cc.getDvgsList();

				CCSearch search = CCSearchFactory.createSearch();
				search.setCriteria(9, "id",
						new String[]
				{ dvgMatchText });
				search.setInputList(dvgList.getList());

				List results = search.executeSearch();

				if (results.size() == 0)
					continue;

				for (Iterator it = results.iterator(); it.hasNext();)
				{
					CCObject o = (CCObject) it.next();
					list.add(o.getId());
				}
			}
		}
		catch (Exception e)
		{
		}

		return (String[]) list.toArray(new String[]
		{});
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public Map buildParamMapFtp(Map values, ArrayList selnodeslist)
	{
		// Names and ids are built in parallel so the nth entry of each string refers to the same
		// node.
		StringBuffer selectedServerName = new StringBuffer();
		StringBuffer selectedServerIds = new StringBuffer();

		for (int i = 0; i < selnodeslist.size(); i++)
		{
			String nodeName = selnodeslist.get(i).toString();
			// Names the proxy cannot resolve are skipped entirely, so they add neither an entry
			// nor a separator.
			CCNode node = cc.getNode(nodeName);
			if (node != null)
			{
				String serverId = node.getId();
				// The displayed name is replaced by the node's own "nodeName" attribute, so the
				// output can differ from the string that was selected.
				nodeName = node.getAttribute("nodeName");
				// A separator goes before each resolved node except the first. For
				// ["a","b"] with ids 1 and 2, the result is "1, 2".
				if (selectedServerIds.length() > 0)
				{
					selectedServerName.append(", ");
					selectedServerIds.append(", ");
				}
				selectedServerName.append(nodeName);
				selectedServerIds.append(serverId);
			}
		}

		// Both keys are always present; when no selected node resolves, both values are empty
		// strings.
		Map result = new HashMap();
		result.put("nodeId", selectedServerIds.toString());
		result.put("nodeName", selectedServerName.toString());

		return result;
	}
	@SuppressWarnings({"rawtypes", "unchecked" })
	@Override
	public Map buildParamMapGIS(Map values, ArrayList selnodeslist)
	{
		// Produces exactly the same map as buildParamMapFtp for the same selection.
		StringBuffer selectedServerName = new StringBuffer();
		StringBuffer selectedServerIds = new StringBuffer();

		for (int i = 0; i < selnodeslist.size(); i++)
		{
			String nodeName = selnodeslist.get(i).toString();
			CCNode node = cc.getNode(nodeName);
			if (node != null)
			{
				String serverId = node.getId();
				nodeName = node.getAttribute("nodeName");
				// The separator test looks at the id buffer, so the name buffer still gets its ",
				// " even when a node's name attribute is empty, keeping the two strings aligned.
				if (selectedServerIds.length() > 0)
				{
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
	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList getDiscoveredNodeList() {
		// Unwraps the proxy's ordered list into its ArrayList; the explorer and my-node variants
		// below do the same with their own lists.
		return cc.getDiscoveredNodeList().getList();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList getExplorerNodeList()
	{
		return cc.getExplorerNodeList().getList();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList getMyNodeList()
	{
		return cc.getMyNodeList().getList();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String query2csvgetConnectionsSummaryReport(ArrayList nodeids)
			throws CCException
	{
		// The network report methods pass the node id list straight to the agent, and any
		// CCException it raises reaches the caller.
		return cc.getAgent().query2csvgetConnectionsSummaryReport(nodeids);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String query2csvgetInactiveNetmapEntriesReport(ArrayList nodeids, Date date)
			throws CCException
	{
		return cc.getAgent().query2csvgetInactiveNetmapEntriesReport(nodeids,
				date);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String query2csvgetNetworkTopologyReport(ArrayList nodeids)
			throws CCException
	{
		return cc.getAgent().query2csvgetNetworkTopologyReport(nodeids);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String query2csvgetMissingNetmapEntriesReport(ArrayList nodeids)
			throws CCException
	{
		return cc.getAgent().query2csvgetMissingNetmapEntriesReport(nodeids);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String query2csvForAlerts(String query, int limit,
			TimeZone preferredTZ, List sortFields, List orderFields)
	{
		return cc.getAgent().query2csvForAlerts(query, limit, preferredTZ,
				sortFields, orderFields);
	}

	@Override
	public String getLicenseReport()
	{
		return cc.getAgent().getLicenseReport();
	}

	@Override
	public String getSlcSummaryReport(String userId)
	{
		return cc.getAgent().getSlcSummaryReport(userId);
	}

	@Override
	public String getUserReport(String tz)
	{
		return cc.getAgent().getUserReport(tz);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void startHighWaterMarkReport(ArrayList servers, Date start,
			Date end, int limit,
			long maxProcDuration, String reportName)
			throws CCException
	{
		// Unlike the other reports, this one starts through the HighWatermarkGUIStatus singleton
		// rather than the agent, and returns nothing to the caller.
		HighWatermarkGUIStatus.getInstance().startReport(servers, start, end,
				limit, maxProcDuration, reportName);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList expnodes,
			ArrayList disnodes, ArrayList mynodes, String[] selnodes)
	{
		// Without an explicit node type, both explorer and discovery lists are searched.
		return getNodeIdsForNodeDiscoveryReports(expnodes, disnodes, mynodes,
				selnodes, "E_OR_D");
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList expnodes,
			ArrayList disnodes, ArrayList mynodes, String[] selnodes,
			String nodeType)
	{
		// "E" searches only explorer nodes, "D" searches discovered and my-node lists, and
		// "E_OR_D" searches all three. Any other value, including null, matches none of the
		// literal-first equals checks and returns an empty list.
		ArrayList nodeids = new ArrayList();
		for (int i = 0; i < selnodes.length; i++)
		{
			if ("E".equals(nodeType))
			{
				addExplorerNodeId(nodeids, expnodes, selnodes[i]);
			}
			if ("D".equals(nodeType))
			{
				addDiscoveryNodeId(nodeids, disnodes, mynodes, selnodes[i]);
			}
			if ("E_OR_D".equals(nodeType))
			{
				// Explorer ids are added before discovery ids, so for selnodes ["n1"] with n1 at
				// id 5 in expnodes and id 7 in mynodes the result is [5, 7].
				addExplorerNodeId(nodeids, expnodes, selnodes[i]);
				addDiscoveryNodeId(nodeids, disnodes, mynodes, selnodes[i]);
			}
		}
		return nodeids;
	}

	@SuppressWarnings("rawtypes")
	private void addDiscoveryNodeId(ArrayList nodeids, ArrayList disnodes,
			ArrayList mynodes, String selnode)
	{
		// Linear scan that stops at the first node whose key equals the selection; selnode must be
		// non-null because equals is called on it.
		for (int j = 0; j < disnodes.size(); j++)
		{
			if (selnode.equals(((CCNodeObject) disnodes.get(j)).getKey()))
			{
				nodeids.add(new Long(((CCNodeObject) disnodes.get(j)).getId()));
				break;
			}
		}
		// The my-node list is searched independently of the discovered list, so a key present in
		// both adds two ids.
		for (int j = 0; j < mynodes.size(); j++)
		{
			if (selnode.equals(((CCNodeObject) mynodes.get(j)).getKey()))
			{
				nodeids.add(new Long(((CCNodeObject) mynodes.get(j)).getId()));
				break;
			}
		}
	}
	@SuppressWarnings("rawtypes")
	private void addExplorerNodeId(ArrayList nodeids, ArrayList expnodes,
			String selnode)
	{
		// Adds at most one id, taken from the first explorer node whose key matches, boxed as a
		// Long.
		for (int j = 0; j < expnodes.size(); j++)
		{
			if (selnode.equals(((CCNodeObject) expnodes.get(j)).getKey()))
			{
				nodeids.add(new Long(((CCNodeObject) expnodes.get(j)).getId()));
				break;
			}
		}
	}
	@SuppressWarnings("rawtypes")
	@Override
	public String getAuditLogReportData(List searchParms, int rowLimit, TimeZone timeZone, List compareFields, List orderFields) throws CCException
	{
		// The audit log search parameters, row limit, time zone and sort lists go unchanged to the
		// agent, which returns the report data as a string.
		return ControlCenterProxy.getInstance().getAgent().getAuditLogReportData(searchParms,rowLimit, timeZone, compareFields,
				orderFields);
	}
	@SuppressWarnings("rawtypes")
	@Override
	public String getConfigObjectReportData(Map values, int rowLimit, TimeZone timeZone) throws CCException
	{
	    return ControlCenterProxy.getInstance().getAgent().getConfigObjectReportData(values, rowLimit, timeZone);
	}
	@Override
	public String getDefaultPoolDBType() throws CCException
	{
		
		// Reads the type straight from the proxy, unlike getDBType, which reads it from the JDBC
		// service's attributes.
		return ControlCenterProxy.getInstance().getDbType();
	}
	@SuppressWarnings("rawtypes")
	@Override
	public String getFGReportData(String query, int limit, TimeZone timeZone, ArrayList orderFields, ArrayList sortDirection, String repType, ArrayList filterList) throws CCException
	{
		return ControlCenterProxy.getInstance().getAgent().getFGReportData(query, limit, timeZone, orderFields, sortDirection, repType, filterList);

	}
	@SuppressWarnings("rawtypes")
	@Override
	public String getConfigObjectVersionsReportData(Map values, int rowLimit, TimeZone timeZone) throws CCException
	{
	    return ControlCenterProxy.getInstance().getAgent().getConfigObjectVersionsReportData(values, rowLimit, timeZone);
	}
	@SuppressWarnings("rawtypes")
	@Override
	public String getConfigChangesAuditReportData(Map values, int rowLimit, TimeZone timeZone) throws CCException
	{
	    return ControlCenterProxy.getInstance().getAgent().getConfigChangesAuditReportData(values, rowLimit, timeZone);
	}

	public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters, ReportsOutputGenerator rog, boolean sendEmail) throws CCException {
		// getAgent is called on the class, so it is static and reaches the same agent as the
		// instance-qualified calls above; the Cognos and server activity methods below all forward
		// this way.
		return ControlCenterProxy.getAgent().executeCognosReport(id, sql, specFile, reportParameters, rog, sendEmail);
	}

	public String executeNonDBbasedCognosReport(String reportType, String data) throws CCException {
		return ControlCenterProxy.getAgent().executeNonDBbasedCognosReport(reportType, data);
	}

	public String executeNonDBbasedCognosReport(String reportType, String data, HashMap values) throws CCException {
		return ControlCenterProxy.getAgent().executeNonDBbasedCognosReport(reportType, data, values);
	}

	public String executeNonDBbasedCognosReport(String reportType, List<List<String>> rows) throws CCException {
		return ControlCenterProxy.getAgent().executeNonDBbasedCognosReport(reportType, rows);
	}

	public boolean isStagingOverriden() throws CCException {
		return ControlCenterProxy.getAgent().isStagingOverriden();
	}

	public List getAllServersForUser() throws CCException {
		return ControlCenterProxy.getAgent().getAllServersForUser();
	}

	public Map<String, Integer> getActiveProcessCountsAllServers() throws CCException {
		return ControlCenterProxy.getAgent().getActiveProcessCountsAllServers();
	}

	public Map<String, Integer> getQueuedProcessCountsAllServers() throws CCException {
		return ControlCenterProxy.getAgent().getQueuedProcessCountsAllServers();
	}

	public Object getNodeProcessActivityStatus(CCNode node) throws CCException {
		return ControlCenterProxy.getAgent().getNodeProcessActivityStatus(node);
	}

	public int getReportRecordLimit() throws CCException {
		return ControlCenterProxy.getAgent().getReportRecordLimit();
	}

	public Boolean isReportDeleted(String reportName) throws CCException {
		return ControlCenterProxy.getAgent().isReportDeleted(reportName);
	}

	public CCNode getNode(String nodeId) {
		// Unknown ids return null with no property refresh; a found node has its properties
		// updated by the proxy before it is returned.
		CCNode node = ControlCenterProxy.getInstance().getNode(nodeId);
		if (node != null)
			ControlCenterProxy.getInstance().updateNodeProperties(node);
		return node;
	}

	public int[] getAlertCounts(CCNode node, String[] dvgs) {
		// The alerts map is reinitialized before the health object is read; node must be non-null.
		node.reinitAlertsMap();
		CCServerHealth status = node.getServerHealth();
		// Returns three counts in fixed order: high, medium, low, each filtered by the same data
		// visibility group ids.
		return new int[] {status.getHighAlert(dvgs), status.getMediumAlert(dvgs), status.getLowAlert(dvgs)};
	}
}
