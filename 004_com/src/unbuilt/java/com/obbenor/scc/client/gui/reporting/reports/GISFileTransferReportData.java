/*
 * Builds the SQL for file-transfer events from GIS nodes: type 2 events whose XML mentions
 * SESSION.PROTOCOL. The constructor maps XML element names and lists the report columns. getQuery
 * appends the inherited criteria to a base query, joining EVENTS_EXT when usedDvgInFilter is set.
 * generateCSVData first collects the selected server names from the filter map into selnodeslist,
 * then hands the map to the superclass.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GISFileTransferReportData extends DBReportData {


	/**
	 * Kept on the instance, so each generateCSVData call appends its names here, and nothing in
	 * this class clears it.
	 */
	private ArrayList selnodeslist = new ArrayList();

	private String query = "SELECT XML_STRING, DATE_TIME, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, ORIG_NODE, REMOTE_NODE, FILE_SIZE, SUBMITTER, DEST_FILE, SHORT_MSG  FROM EVENTS "
		+ "WHERE EVENT_TYPE=2 AND XML_STRING LIKE '%SESSION.PROTOCOL%' "
		+ "AND NODE_TYPE = '"+CCNode.getNodeTypeNumber("GIS")+"' " + "AND ";
	private String queryDvgRestricted = "SELECT XML_STRING, EVENTS.DATE_TIME, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, ORIG_NODE, REMOTE_NODE, FILE_SIZE, SUBMITTER, DEST_FILE, SHORT_MSG  FROM EVENTS, EVENTS_EXT "
		+ "WHERE EVENT_TYPE=2 AND XML_STRING LIKE '%SESSION.PROTOCOL%' "
		+ "AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID " 
		+ "AND NODE_TYPE = '"+CCNode.getNodeTypeNumber("GIS")+"' " + "AND ";


	public GISFileTransferReportData() {
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();
		xmlElementMap.put("IS_BP", "isBp");
		xmlElementMap.put("direction", "direction");
		xmlElementMap.put("adapterName", "SESSION.ADAPTER_NAME");
		xmlElementMap.put("endPoint2", "SESSION.ENDPOINT2");
		xmlElementMap.put("protocol", "SESSION.PROTOCOL");
		xmlElementMap.put("secureMode", "SESSION.SECURE_MODE");

		// Plain names match columns in the SELECT list, while the event.-prefixed names reuse
		// element paths from xmlElementMap, such as event.SESSION.PROTOCOL.
		reportElements = new ArrayList();
		reportElements.add("DATE_TIME");
		reportElements.add("event.SESSION.ADAPTER_NAME");
		reportElements.add("PROC_NAME");
		reportElements.add("PROC_ID");
		reportElements.add("RET_CODE");
		reportElements.add("MSG_ID");
		reportElements.add("ORIG_NODE");
		reportElements.add("REMOTE_NODE");
		reportElements.add("event.direction");
		reportElements.add("FILE_SIZE");
		reportElements.add("SUBMITTER");
		reportElements.add("event.SESSION.PROTOCOL");
		reportElements.add("event.SESSION.SECURE_MODE");
		reportElements.add("DEST_FILE");
		reportElements.add("SHORT_MSG");
	}



	@Override
	public String getJustFName() {
		return "SIFileTransferReport.jrxml";
	}

	@Override
	public String getQuery(Map values) {
		String resultQuery = null;
		String criteria = getCriteria(values, "EVENTS.");
		if (usedDvgInFilter) {
			resultQuery = queryDvgRestricted + criteria;
		} else {
			resultQuery = query + criteria;
		}
		return resultQuery;
	}

	@Override
	public String generateCSVData(Map values) throws CCException {
		String[] selnodes = new String[0];
		String startDate="";
		Date date = null;
		Collection vals = values.values();
		Iterator it = vals.iterator();
		ArrayList realCriteria = new ArrayList();
		// Only List values are treated as criteria, and any other entries in the map are skipped.
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof List) {
		     realCriteria.add(o);
			}
		}
		for (int i=0;i<realCriteria.size();i++) { 
			// get selected nodes.
			if (((List)realCriteria.get(i)).get(0).toString().equals("Servers")){
				// Element 2 holds the server names joined by |, which is escaped because split
				// takes a regex; for example "n1|n2" gives {"n1", "n2"}.
				selnodes =  ((String) (((List)realCriteria.get(i)).get(2))).split("\\|");

				for(int j=0;j<selnodes.length;j++){
					selnodeslist.add(selnodes[j]);				

				}

			}
		}


		selnodes = (String[]) (((ArrayList) selnodeslist).toArray(new String[0]));

		// CSV generation itself is left to the superclass, which receives the unchanged values
		// map.
		return super.generateCSVData(values);
	}

}
