/*
 * Defines the SQL and column mappings for a summary report on GIS business process events. It
 * reads the V_BP_STATS_LOG view under the alias EVENTS, joins EVENT_TYPE, and keeps only event
 * types 3 and 4 for the GIS node type. SHORT_MSG is selected, and STEP_NAME and STEP_ID are not.
 * getQuery appends the getCriteria output and uses the EVENTS_EXT join when usedDvgInFilter is
 * set. A static block prepares copies of the base order-by and criteria maps with "Event Type" and
 * "Node Name" redirected, and the overridden getters return them.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GISBusinessProcessSummaryReportData extends DBReportData{

	/**
	 * A static copy shared by all instances, so redirecting "Event Type" leaves the base map
	 * untouched.
	 */
	private static final Map updatedOrderByColumns = new HashMap();
  private static final Map updatedCriteriaTagColumns;

  /**
   * The trailing "AND " requires getCriteria to supply the remaining conditions; the EVENTS alias
   * lets its "EVENTS." prefix refer to the view.
   */
  private String query = "SELECT DATE_TIME, EVENT_TYPE_DESCR, NODE_ID, ORIG_NODE, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, SHORT_MSG " +
									"FROM V_BP_STATS_LOG EVENTS, EVENT_TYPE WHERE EVENTS.EVENT_TYPE in (3,4) AND EVENTS.EVENT_TYPE = EVENT_TYPE.EVENT_TYPE " +
									"AND NODE_TYPE = '" + CCNode.getNodeTypeNumber("GIS") + "' AND ";

	/**
	 * Joins EVENTS_EXT on EVENT_ID, and DATE_TIME is qualified with EVENTS. because two tables
	 * share the FROM list.
	 */
	private String queryDvgRestricted = "SELECT EVENTS.DATE_TIME, EVENT_TYPE_DESCR, NODE_ID, ORIG_NODE, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, SHORT_MSG " +
      "FROM V_BP_STATS_LOG EVENTS, EVENT_TYPE, EVENTS_EXT WHERE EVENTS.EVENT_TYPE in (3,4) AND EVENTS.EVENT_TYPE = EVENT_TYPE.EVENT_TYPE " +
      "AND NODE_TYPE = '" + CCNode.getNodeTypeNumber("GIS") + "' AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";  
	
  static{
    // Copies the base entries as they are at class initialisation, then overrides one key.
    updatedOrderByColumns.putAll(orderByColumns);
    updatedOrderByColumns.put("Event Type", "EVENT_TYPE.EVENT_TYPE_DESCR");
    
    updatedCriteriaTagColumns = new HashMap();
    updatedCriteriaTagColumns.putAll(criteriaTagColumns);
    // Node name criteria filter on the ORIG_NODE column for this report.
    updatedCriteriaTagColumns.put("Node Name", "ORIG_NODE");
  }

  public GISBusinessProcessSummaryReportData(){
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();

		xmlElementMap.put("nodeName", "nodeName");
		xmlElementMap.put("stepName", "stepName");
		xmlElementMap.put("WF.ADV_STATUS", "WF.ADV_STATUS");
		xmlElementMap.put("IS_BP", "isBp");

		reportElements = new ArrayList();
		reportElements.add("DATE_TIME");
		reportElements.add("EVENT_TYPE_DESCR");
		reportElements.add("NODE_ID");
		// event.nodeName and event.WF.ADV_STATUS correspond to keys mapped in xmlElementMap; the
		// rest match selected columns.
		reportElements.add("event.nodeName");
		reportElements.add("PROC_NAME");
		reportElements.add("PROC_ID");
		reportElements.add("RET_CODE");
		reportElements.add("MSG_ID");		reportElements.add("event.WF.ADV_STATUS");


	}

	public String getJustFName(){
		return "SIBusinessProcessSummaryReport.jrxml";
	}

	public String getQuery(Map values){
		String resultQuery = null;
		// The criteria are built first, and usedDvgInFilter decides the base SELECT only after
		// that.
		String criteria = getCriteria(values, "EVENTS.");
		 if(usedDvgInFilter)
      resultQuery = queryDvgRestricted + criteria;
    else
      resultQuery = query + criteria;

		return resultQuery;
	}
  
  protected Map getOrderByColumns(){
    return updatedOrderByColumns;
  }
  
  /**
   * Returns the copied map in which "Node Name" maps to ORIG_NODE.
   */
  protected Map getCriteriaTagColumns(){
    return updatedCriteriaTagColumns;
  }
  
  public String getCognosReportSpecificationFileName(){
    return "SIBusinessProcessSummaryReport.xml";
  }
}
