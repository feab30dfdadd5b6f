/*
 * Builds one row of ten text columns per server for a server status report, and a SELECT over the
 * table the tier returns after it is given those rows. generateReportData first parses the Servers
 * and Server Groups filter from the criteria text into the serverMatch fields. It then gets the
 * server list from tierBehavior and sorts it by id. Next it narrows the list with a CCSearch built
 * from list criteria whose titles initialize has mapped in criteriaTagColumns. Finally it writes
 * rows only for servers that allowServer admits. generateCognosQuery runs that whole path and
 * hands the rows to the tier.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeProcessActivityStatus;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ServerStatusReportData extends CCReportData implements Constants {

	/**
	 * Maps each server metadata title the tier reports to a search column name serverMetaData1 to
	 * serverMetaData10. It is empty until initialize runs, and while empty, generateReportData
	 * passes no list criteria to the search.
	 */
	HashMap criteriaTagColumns = new HashMap();

	/**
	 * Set by getMatchingCriteria when a Servers or Server_Groups line is found; while true,
	 * allowServer admits only ids in serverMatchValue.
	 */
	boolean serverMatch = false;

	boolean serverTypeMatch = false;

	Set<String> serverMatchValue = new HashSet();

	String serverTypeMatchString = "";

	String serverMatchOperation = "";

	private static final Logger logger = Logger.Factory.getLogger(ServerStatusReportData.class);
	/**
	 * The ten columns are in the same order as the ten entries each row gets in
	 * generateReportData; generateCognosQuery appends the table name after FROM.
	 */
	private String query = "SELECT SERVER_NAME, ALERTS, SERVER_VERSION, LICENSE_EXPIRE_DATE, LICENSE_TYPE, LICENSE_NOTIFICATION, SESSIONS_ACCOUNTS, MAX_PROCESSES_TIMES_REACHED, PROCESSES_EXEC, PROCESSES_NON_EXEC FROM ";

	@Override
	public String getJustFName() {
		return "ServerStatusReport.jrxml";
	}

	public List<List<String>> generateReportData(Map values) throws CCException {

		
		logger.debug("generateReportData=" + values);
		List<List<String>> reportData = new ArrayList<List<String>>();		
		// Must run before rows are built, because allowServer reads the filter fields it sets.
		getMatchingCriteria(values);
		
		List nodeNames = null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		// A restricted user sees only the servers of their role (the tier's user: the console's, the
		// web user's). Everyone else gets every server the tier returns for the user.
		if (tierBehavior.isUserRestricted()) {
			String[] serverIds = tierBehavior.getRestrictedUserServerIds();
			// A null id array gives an empty list. For a restricted user the fallback below is
			// skipped, so no rows are produced.
			nodeNames = serverIds == null ? new ArrayList() : Arrays.asList(serverIds);
		} else {

			nodeNames = tierBehavior.getAllServersForUser();

		}

		CCNode[] nodes = new CCNode[nodeNames.size()];

		for (int i = 0; i < nodes.length; i++) {

			nodes[i] = tierBehavior.getNode((String) nodeNames.get(i));

		}
		
		// If no server names resolved for an unrestricted user, every node the proxy knows is used instead.
		if (nodes.length == 0 && !tierBehavior.isUserRestricted()) {

			nodes = cc.getNodes();

		}

		// Rows are written in the order of this id-sorted array, after the search below has
		// filtered it.
		Arrays.sort(nodes, CCObject.compareById);
		
		ArrayList criteria = new ArrayList();
		Set vals = values.keySet();
		Iterator iter = vals.iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object val = values.get(key);
			if (val instanceof ArrayList) {
				// Server and server group filters are skipped here because getMatchingCriteria and
				// allowServer apply them. Any other list is kept only if its first entry is a
				// mapped title. That entry is replaced in place, so the caller's list changes. For
				// example, the tier title Region mapped by initialize turns [Region, op,
				// East|West] into [serverMetaData1, op, East|West].
				if (key.toString().toLowerCase().equals("servers-equals")|| key.toString().toLowerCase().equals("servergroups-equals")) {

				} else {
					String listKey = (String) ((ArrayList) val).get(0);
					if (listKey != null && criteriaTagColumns.containsKey(listKey)) {
						((ArrayList) val).set(0, criteriaTagColumns.get(listKey));
						
						criteria.add(val);
					}
				}
			}
		}
		CCSearch search;
		try {

			// Passing null makes createCCSearchCriteria create a new search and load it with the
			// mapped criteria.
			search = createCCSearchCriteria(criteria, null);

			if (search != null) {

				search.setInputList(Arrays.asList(nodes));
				List results = search.executeSearch();
				nodes = (CCNode[]) results.toArray(CCNode.EMPTY_NODE_ARRAY);

			}
		} catch (InvalidSearchCriteriaException e) {

			// On invalid criteria the error is only printed, and nodes keeps the unsearched,
			// sorted list.
			e.printStackTrace();

		}

		logger.debug("nodes=" + nodes);
		
		for (int i = 0; i < nodes.length; i++) {

			logger.debug("node[" +i+"]="+nodes[i]);			
		}

		CCServerHealth[] status = new CCServerHealth[nodes.length];

		boolean isDvgRestricted = tierBehavior.isUserDvgRestricted();
		String[] tempDvgs = tierBehavior.getRestrictedUserDvgIds();
		String[] dvgs = null;

		// *** This checks Data Visibility Groups ***
		if (tempDvgs != null && tempDvgs.length > 0 && tempDvgs[0] != null) {

			if (!isDvgRestricted) {

				dvgs = new String[tempDvgs.length + 2];
				dvgs[0] = "null";
				dvgs[1] = " ";
				for (int ii = 0; ii < tempDvgs.length; ii++) {

					dvgs[(ii + 2)] = tempDvgs[ii];

				}

			} else {

				dvgs = tempDvgs;

			}
		}
		
		
		// Fetched once for all servers and looked up by node id below; a server missing from a map
		// counts as 0.
		Map<String, Integer> activeProcessMap = tierBehavior.getActiveProcessCountsAllServers();
		Map<String, Integer> queuedProcessMap = tierBehavior.getQueuedProcessCountsAllServers();
		logger.debug("queuedProcessMap="+queuedProcessMap);
		for (int i = 0; i < nodes.length; i++) {
			if(nodes[i]!= null){
			status[i] = nodes[i].getServerHealth();
			List<String> reportRowData = new ArrayList<String>();

			String nodeId = nodes[i].getId();
			// Servers that fail the filter get no row at all.
			if (allowServer(nodeId)) {
				reportRowData.add(nodes[i].getId());

				int[] alerts = tierBehavior.getAlertCounts(nodes[i], dvgs);
				// The three alert counts are joined by spaces, e.g. {2, 0, 5} gives "2 0 5".
				reportRowData.add(alerts[0] + " " + alerts[1] + " " + alerts[2]);

				String systemVersion = status[i].getAttribute("systemVersion");
				reportRowData.add(systemVersion != null ? systemVersion : "");

				// Commas in the expiry date become spaces.
				reportRowData.add(status[i].getAttribute("_licenseExpiryDate") != null ? status[i].getAttribute(
						"_licenseExpiryDate").replaceAll(",", " ") : "");

				reportRowData.add(nodes[i].getLicense() != null ? nodes[i].getLicense().getLicenseType() : "");

				reportRowData.add(nodes[i].getAttribute("licenseExpiryWarning") != null ? nodes[i].getAttribute("licenseExpiryWarning"):"");
				
				reportRowData.add(status[i].getAttribute("_sessionsAccts") != null ? status[i].getAttribute("_sessionsAccts") : "");

				
				
				// High-water column. A max of 12 reached 3 times gives "12 / 3", and a max of 0
				// reached 3 times gives " / 3". An occurrence count of 0 or null gives "". If the
				// tier returns no NodeProcessActivityStatus, both strings stay empty and the
				// column is "".
				String hwMark = "";
				String hwMarkNo = "";
				Object processActivity = tierBehavior.getNodeProcessActivityStatus(nodes[i]);
				if (processActivity instanceof NodeProcessActivityStatus) {
					NodeProcessActivityStatus activityStatus = (NodeProcessActivityStatus) processActivity;

					Object value = activityStatus.getMaxExecutingProcesses();
					hwMark = value == null ? "0" : value.toString();

					 value = activityStatus.getMaxExecutingProcessesOccurence();
					hwMarkNo = value == null ? "0" : value.toString();
					

					if (hwMark.equals("0")) {
						hwMark = null;

					}
					if (hwMarkNo.equals("0")) {

						hwMarkNo = null;
					}

				}
			
				if (hwMark != null && hwMarkNo != null && hwMarkNo.length() > 0) {

					reportRowData.add(hwMark + " / " + hwMarkNo);

					
				} else if (hwMark == null && hwMarkNo != null && hwMarkNo.length() > 0) {

					reportRowData.add(" / " + hwMarkNo);

				} else {
					reportRowData.add("");
				}

				int active = activeProcessMap.get(nodes[i].getId()) == null ? 0 : activeProcessMap.get(nodes[i].getId());
				int queued = queuedProcessMap.get(nodes[i].getId()) == null ? 0 : queuedProcessMap.get(nodes[i].getId());
			
				String execProcesses = active == 0 ? "0" : Integer.toString(active);
				String nonExecProcesses = queued == 0 ? "0" : Integer.toString(queued);

				reportRowData.add(execProcesses);
				reportRowData.add(nonExecProcesses);

				// Each row holds ten entries, in the column order of query.
				reportData.add(reportRowData);
			}
			}
		}

		logger.debug("reportData="+reportData);
		return reportData;

	}

	/**
	 * Admits every id when no server filter was parsed; otherwise membership alone decides,
	 * whatever serverMatchOperation holds.
	 */
	private boolean allowServer(String serverName) {

		if (serverMatch) {

			return serverMatchValue.contains(serverName);
		}

		return true;

	}
	
	void getMatchingCriteria(Map values){
		
		// Server Groups is joined with an underscore so that splitting on runs of spaces into at
		// most three parts keeps the label as one token. For example, "Servers op s1|s2" yields
		// the set {s1, s2}. Each matching line replaces the set, so the last such line wins.
		String criteria = getCriteriaString(values).replaceAll("Server Groups", "Server_Groups");
		String[] crit = criteria.split("\\n");
		for (int i = 0; i < crit.length; i++) {
			
			String[] mat = crit[i].split("[ ]+", 3);
			if(mat.length == 3 ){
				  if(mat[0].equals("Servers")){
					  serverMatch = true;
					  serverMatchOperation = mat[1];
					  serverMatchValue = new HashSet();
					  String[] strArr = mat[2].split("\\|");
					  for(String str: strArr){
						  serverMatchValue.add(str);
					  }
				  }	  				  
			      if (mat[0].equals("Server_Groups")) {
				  
				    	  serverMatch = true;
						  serverMatchOperation = mat[1];
						  serverMatchValue = new HashSet();
						  String[] strArr = mat[2].split("\\|");
						  try {
							for(String str: strArr){
								 
								   serverMatchValue.addAll(tierBehavior.getServerIdsForGroup(str));
								  
							  }
						} catch (CCException e) {
							// A failed group lookup ends parsing with serverMatch already true and
							// only the ids gathered so far in the set.
							return;
						}						  
					 
				  }				  
				
			}
		}
		
	}
	
	
	
	/**
	 * Each criterion must be a three-entry list of column, operation name and value; lists of any
	 * other size are ignored. Existing criteria are cleared whenever a list is given.
	 */
	protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {

		if (search == null) {

			search = CCSearchFactory.createSearch();

		}

		if (criteria != null) {

			search.clearAllCriteria();
			Iterator it = criteria.iterator();
			while (it.hasNext()) {

				ArrayList crit = (ArrayList) it.next();
				if (crit.size() == 3) {

					Object paramVal = crit.get(2);
					String[] params = null;
					if (paramVal instanceof String) {

						// A String value is split on '|', so "a|b" gives [a, b]. A value with no
						// tokens, such as "", gives one empty parameter instead of none.
						StringTokenizer st = new StringTokenizer((String) paramVal, "|");
						params = new String[st.countTokens()];
						if (st.countTokens() == 0) {

							params = new String[1];
							params[0] = "";

						}

						int i = 0;
						while (st.hasMoreTokens()) {

							params[i] = st.nextToken();
							i++;

						}
					} else if (paramVal instanceof ListItem) {

						// A ListItem's id is split the same way, but an empty id gives a
						// zero-length array. A value of any other type leaves params null.
						StringTokenizer st = new StringTokenizer(((ListItem) paramVal).getId(), "|");
						params = new String[st.countTokens()];
						int i = 0;

						while (st.hasMoreTokens()) {

							params[i] = st.nextToken();

							i++;

						}
					}

					search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)), (String) crit.get(0), params);

				}
			}
		}

		return search;

	}

	@Override
	public void initialize() {
		// If two titles are equal, the later column name replaces the earlier one.
		criteriaTagColumns.put(tierBehavior.getServerData1Title(), "serverMetaData1");
		criteriaTagColumns.put(tierBehavior.getServerData2Title(), "serverMetaData2");
		criteriaTagColumns.put(tierBehavior.getServerData3Title(), "serverMetaData3");
		criteriaTagColumns.put(tierBehavior.getServerData4Title(), "serverMetaData4");
		criteriaTagColumns.put(tierBehavior.getServerData5Title(), "serverMetaData5");
		criteriaTagColumns.put(tierBehavior.getServerData6Title(), "serverMetaData6");
		criteriaTagColumns.put(tierBehavior.getServerData7Title(), "serverMetaData7");
		criteriaTagColumns.put(tierBehavior.getServerData8Title(), "serverMetaData8");
		criteriaTagColumns.put(tierBehavior.getServerData9Title(), "serverMetaData9");
		criteriaTagColumns.put(tierBehavior.getServerData10Title(), "serverMetaData10");

	}


	@Override
	public String getCognosReportSpecificationFileName() {
		return "ServerStatusReport.xml";
	}
	
	
	@Override
	public String generateCognosQuery(Map values) {

		// A CCException is passed on; other errors are printed and swallowed. If no table name came
		// back, reportType is used as the table name.
		String reportType = (String) values.get("reporttype");
		try {
			List<List<String>> reportData = generateReportData(values);
			
			ControlCenterProxy.getInstance();
			setTableNameReturnedbyEngine(  tierBehavior.executeNonDBbasedCognosReport(reportType,
					reportData));
		} catch (CCException e) {
			System.out.println(e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		catch (Throwable t) {
			System.out.println(t);
			t.printStackTrace();
		}
		if ((getTableNameReturnedbyEngine() == null) || (getTableNameReturnedbyEngine().length() <= 0)) {
			setTableNameReturnedbyEngine(reportType);
		}
		// With a returned table T1, the result is the SELECT text ending "FROM T1".
		return (query + getTableNameReturnedbyEngine());

	}

	@Override
	public String generateCSVData(Map values) throws CCException {
		// Always returns null; this report passes row lists from generateReportData to the tier
		// rather than CSV text.
		return null;
	}

}
