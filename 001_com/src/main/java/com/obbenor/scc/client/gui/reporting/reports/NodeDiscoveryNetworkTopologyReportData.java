/*
 * Builds the network topology report from node discovery data. generateCSVData gathers the server
 * keys chosen in the criteria map, turns them into node ids through tierBehavior, and fetches the
 * topology CSV. generateCognosQuery passes that CSV through massageData to split it into explorer
 * rows and discovered rows. It then sends each set to the engine as its own table and returns a
 * SELECT that joins the two returned tables on EXPLORER_NODE_NAME.
 * NodeDiscoveryTopologyReportObject carries the two row buffers from massageData to
 * generateCognosQuery.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodeDiscoveryNetworkTopologyReportData extends CCReportData {
	private String select = "SELECT ";
	/**
	 * Column list for getQuery. It starts with " ," because getQuery places the explorer table's
	 * EXPLORER_NODE_NAME in front as the first column, and it ends with " FROM " so the explorer
	 * table name can follow directly.
	 */
	private String query = 
		" ,API_ADDRESS"+
		" ,DTF_ADDRESS"+
		" ,PLATFORM"+
		" ,LICENSE_KEY_EXPIRATION_DATE"+
		" ,LAST_EXPLORED_DATE_RANGE"+
		" ,LAST_EXPLORED_DATE_TIME"+
		" ,NUMBER_PARTNERS"+
		" ,NUMBER_PROCESSES"+
		" ,DISCOVERED_NODE_NAME"+	
		" ,FOUND"+
		" ,IP_ADDRESS_APPL_ID"+
		" ,DATA_TRANSFER_PORT"+
		" ,DISCOVERED_NODE_PLATFORM"+
		" ,LAST_USED_DATE_TIME"+
		" ,NUMBER_EXPLORER_PARTNERS"+
		" ,NUM_DISCOVERED_NODE_PROCESSES"+
		" FROM ";

	/**
	 * massageData finds this header line and the next one with List.indexOf, so each must equal a
	 * CSV line exactly. Lines between the two headers are explorer rows, and lines after the
	 * second header are discovered rows.
	 */
	public final static String TOPOLOGY_COLHEADERS1 = "_Explorer Node Name,_API Address,_DTF Address,_Platform,_License Key Expiration Date,_Last Explored Date Range,_Last Explored Date/Time,_# Partners,_# Processes";
	public final static String TOPOLOGY_COLHEADERS2 = "_Discovered Node Name,_Found in Netmap/Stats/Both,_IP Address/APPL ID,_Data Transfer Port,_Platform,_Last Used Date/Time,_# Explorer Partners,_# Processes";

	/**
	 * massageData splits the CSV into blocks on this text, and each block is expected to hold both
	 * header lines.
	 */
	public final static String TOPOLOGY_COLEND = ",,,\n";	

	private String where = " WHERE ";
	private String	explorer_node_name =".EXPLORER_NODE_NAME "; 
	private String equals = "=";
	public String getJustFName() {
		return "NDTopologyReport.jrxml";
	}
	/**
	 * Only map values that are Lists count as criteria. Of those, only a list whose element 0 is
	 * "Servers" is used, and its element 2 holds "|"-separated node keys. For example, "A|B" gives
	 * the keys A and B. Keys from several "Servers" entries are merged in order. With none,
	 * selnodes stays an empty array. The disnodes and mynodes lists go to tierBehavior empty.
	 */
	public String generateCSVData(Map values) throws CCException {
		ArrayList expnodes = tierBehavior.getExplorerNodeList();
		ArrayList disnodes = new ArrayList();
		ArrayList mynodes = new ArrayList();
		String selnodes[] = new String[0];
		ArrayList selnodeslist = new ArrayList();
		
		Collection vals = values.values();
		Iterator it = vals.iterator();
		ArrayList criteriaList = new ArrayList();
		while(it.hasNext()) {
			Object o = it.next();
			if(o instanceof List) {
				criteriaList.add(o);
			}
		}
		for(int i = 0; i < criteriaList.size(); i++) {
			if(((List)criteriaList.get(i)).get(0).toString().equals("Servers")) {
				// The pipe is escaped because String.split takes a regular expression, and a bare
				// "|" would split between every character.
				selnodes = ((String)((List)criteriaList.get(i)).get(2)).split("\\|");
				for(int j = 0; j < selnodes.length; j++) {
					selnodeslist.add(selnodes[j]);
				}
			}
		}
		selnodes = (String[])selnodeslist.toArray(new String[0]);
		
		ArrayList nodeids = tierBehavior.getNodeIdsForNodeDiscoveryReports(expnodes, disnodes, mynodes, selnodes, "E");
		String data = tierBehavior.query2csvgetNetworkTopologyReport(nodeids);
		return data;				
	}

	/**
	 * For each selected key, adds the id of the first node with that key from each of the three
	 * lists in turn. A key present in two lists therefore yields two ids, and a key present in
	 * none yields nothing.
	 */
	private ArrayList getNodeIdsForNodeDiscoveryNetworkTopologyReportData(ArrayList expnodes, ArrayList disnodes, ArrayList mynodes, String[] selnodes) {
		ArrayList nodeids = new ArrayList();
		
		for(int i = 0; i < selnodes.length; i++) {
			for(int j = 0; j < expnodes.size(); j++) {
				if(selnodes[i].equals(((CCNodeObject)expnodes.get(j)).getKey())) {
					nodeids.add(new Long(((CCNodeObject)expnodes.get(j)).getId()));
					break;
				}
			}

			for(int j = 0; j < disnodes.size(); j++) {
				if(selnodes[i].equals(((CCNodeObject)disnodes.get(j)).getKey())) {
					nodeids.add(new Long(((CCNodeObject)disnodes.get(j)).getId()));
					break;
				}
			}

			for(int j = 0; j < mynodes.size(); j++) {
				if(selnodes[i].equals(((CCNodeObject)mynodes.get(j)).getKey())) {
					nodeids.add(new Long(((CCNodeObject)mynodes.get(j)).getId()));
					break;
				}
			}
		}
		return nodeids;
	}

	public void initialize() {
	}
	public String getCognosReportSpecificationFileName() {
		return "NDTopologyReport.xml";
	}

	/**
	 * The two engine tables are named from the "reporttype" value plus "_e" and "_d".
	 * setTableNameReturnedbyEngine is called after each upload, so the stored name ends up as the
	 * discovered table's name. A CCException is printed and rethrown unchecked.
	 */
	public String generateCognosQuery(Map values) {
		String explorerTableNameReturnedByEngine = null;
		String discoveredTableNameReturnedByEngine = null;
 		String reportType = (String)values.get("reporttype");
		String explorerTable = reportType + "_e";
		String discoveredTable = reportType + "_d";
		try {
			String csvData = generateCSVData(values);
			NodeDiscoveryTopologyReportObject reportObject = massageData(csvData);
			StringBuffer explorerData = reportObject.getExplorerBuffer();
			StringBuffer discoveredData = reportObject.getDiscoveredBuffer();
			ControlCenterProxy.getInstance();
			
			explorerTableNameReturnedByEngine = tierBehavior.executeNonDBbasedCognosReport(explorerTable, explorerData.toString());
			setTableNameReturnedbyEngine(explorerTableNameReturnedByEngine);
			discoveredTableNameReturnedByEngine = tierBehavior.executeNonDBbasedCognosReport(discoveredTable, discoveredData.toString());
			setTableNameReturnedbyEngine(discoveredTableNameReturnedByEngine);
		} catch (CCException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// This fallback changes only the stored name; the query below uses the two local names.
		if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0 ) {
			setTableNameReturnedbyEngine(reportType);
		}
 		return getQuery(explorerTableNameReturnedByEngine, discoveredTableNameReturnedByEngine);
	}

	/**
	 * For example, tables T_e and T_d give "SELECT T_e.EXPLORER_NODE_NAME  ,API_ADDRESS ... FROM
	 * T_e ,T_d WHERE T_e.EXPLORER_NODE_NAME =T_d.EXPLORER_NODE_NAME ".
	 */
	private String getQuery(String explorerTableNameReturnedByEngine, String discoveredTableNameReturnedByEngine) {
		String q = select + explorerTableNameReturnedByEngine + explorer_node_name + query + explorerTableNameReturnedByEngine + " ," + discoveredTableNameReturnedByEngine + where +
				   explorerTableNameReturnedByEngine + explorer_node_name + equals + discoveredTableNameReturnedByEngine + explorer_node_name;
		return q;
	}
	/**
	 * Null or empty input returns an object whose two buffers are empty. Rows from every block are
	 * appended to the same two buffers, and each row gets LINE_FEED appended. If the first header
	 * is missing, index1 is -1, so the lines before the second header go to the explorer buffer.
	 * If the second header is missing, no explorer rows are added and every line of the block goes
	 * to the discovered buffer.
	 */
	public NodeDiscoveryTopologyReportObject massageData(String input) {
		if(input != null && input.length() != 0) {
			String value[] = input.split(TOPOLOGY_COLEND);
			NodeDiscoveryTopologyReportObject reportObj = new NodeDiscoveryTopologyReportObject();
			StringBuffer explBuffer = reportObj.getExplorerBuffer();
			StringBuffer discBuffer = reportObj.getDiscoveredBuffer();
			for (String val : value) {
				String lines[] = val.split(LINE_FEED);
				List<String> topologyList = Arrays.asList(lines);
				int k = 0;
				int index1 = topologyList.indexOf(TOPOLOGY_COLHEADERS1);
				int index2 = topologyList.indexOf(TOPOLOGY_COLHEADERS2);
				for(k = index1 + 1; k < index2; k++) {
					explBuffer.append(topologyList.get(k)).append(LINE_FEED);				
				}
				int j = 0;
				for(j = index2 + 1; j < topologyList.size(); j++) {
					discBuffer.append(topologyList.get(j)).append(LINE_FEED);
							
				}
			}
		return reportObj;	
		} else {
			return new NodeDiscoveryTopologyReportObject();
		}
	}
	/**
	 * Holds the two buffers. The getters return the live StringBuffer objects, which is how
	 * massageData appends to them in place.
	 */
	public class NodeDiscoveryTopologyReportObject {
		private StringBuffer explorerBuffer = null;
	
		private StringBuffer discoveredBuffer = null;
		
		public NodeDiscoveryTopologyReportObject() {
			setExplorerBuffer(new StringBuffer());
			setDiscoveredBuffer(new StringBuffer());
		}
		public void setExplorerBuffer(StringBuffer explorerBuffer) {
			this.explorerBuffer = explorerBuffer;
		}

		public StringBuffer getExplorerBuffer() {
			return explorerBuffer;
		}
		public void setDiscoveredBuffer(StringBuffer discoveredBuffer) {
			this.discoveredBuffer = discoveredBuffer;
		}

		public StringBuffer getDiscoveredBuffer() {
			return discoveredBuffer;
		}
		
	}
}
