/*
 * Builds the SQL for a summary of business-process events from GIS nodes: event types 3 and 4
 * whose XML carries <isBP>true</isBP>. The constructor fills the inherited xmlElementMap and
 * reportElements. getQuery appends the inherited criteria text to one of two base queries, using
 * the one that also joins EVENTS_EXT when usedDvgInFilter is set. Ordering options come from a
 * static map shared by all instances.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GISBusinessProcessSummaryReportData extends DBReportData {

	/**
	 * Filled once by the static block below, with the inherited orderByColumns plus an Event Type
	 * entry.
	 */
	private final static Map updatedOrderByColumns = new HashMap();

	/**
	 * Ends in "AND " so getQuery can append the criteria directly, and the join to EVENT_TYPE
	 * supplies EVENT_TYPE_DESCR.
	 */
	private String query = "SELECT XML_STRING, DATE_TIME, EVENT_TYPE_DESCR, NODE_ID, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, SHORT_MSG FROM EVENTS, EVENT_TYPE "
		+ "WHERE XML_STRING LIKE '%<isBP>true</isBP>%' AND EVENTS.EVENT_TYPE in (3,4) "
		+ "AND EVENTS.EVENT_TYPE = EVENT_TYPE.EVENT_TYPE "
		+ "AND NODE_TYPE = '"+ CCNode.getNodeTypeNumber("GIS") +"' " + "AND ";
	private String queryDvgRestricted = "SELECT XML_STRING, EVENTS.DATE_TIME, EVENT_TYPE_DESCR, NODE_ID, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, SHORT_MSG FROM EVENTS, EVENT_TYPE, EVENTS_EXT "
		+ "WHERE XML_STRING LIKE '%<isBP>true</isBP>%' AND EVENTS.EVENT_TYPE in (3,4) "
		+ "AND EVENTS.EVENT_TYPE = EVENT_TYPE.EVENT_TYPE "
		+ "AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID "
		+ "AND  NODE_TYPE = '"+ CCNode.getNodeTypeNumber("GIS") +"' " + "AND ";

	public GISBusinessProcessSummaryReportData() {
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();
		xmlElementMap.put("nodeName", "nodeName");
		xmlElementMap.put("WF.ADV_STATUS", "WF.ADV_STATUS");

		xmlElementMap.put("IS_BP", "isBp");

		reportElements = new ArrayList();
		reportElements.add("DATE_TIME");
		reportElements.add("EVENT_TYPE_DESCR");
		reportElements.add("NODE_ID");
		reportElements.add("event.nodeName");
		reportElements.add("PROC_NAME");
		reportElements.add("PROC_ID");
		reportElements.add("RET_CODE");
		reportElements.add("MSG_ID");
		reportElements.add("event.WF.ADV_STATUS");

	}

	public String getJustFName() {
		return "SIBusinessProcessSummaryReport.jrxml";
	}

	/**
	 * Return the query for the report.
	 * 
	 * @return java.lang.String
	 */
	public String getQuery(Map values) {
		String resultQuery = null;
		String criteria = getCriteria(values, "EVENTS.");
		// getCriteria runs before usedDvgInFilter is read, and the EVENTS. prefix qualifies
		// criteria columns because both queries read from several tables.
		if (usedDvgInFilter) {
			resultQuery = queryDvgRestricted + criteria;
		} else {
			resultQuery = query + criteria;
		}
		return resultQuery;
	}

	/**
	 * Get the order by columns Map.
	 * 
	 * @return java.util.Map
	 */
	protected Map getOrderByColumns() {
		return updatedOrderByColumns;
	}

	static {
		// putAll runs first so that the Event Type entry replaces any inherited mapping under that
		// key.
		updatedOrderByColumns.putAll(orderByColumns);
		updatedOrderByColumns.put("Event Type", "EVENT_TYPE.EVENT_TYPE_DESCR");

	}


}
