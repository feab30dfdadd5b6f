/*
 * Defines the SQL and output columns for a GIS file transfer report. Both query strings read the
 * V_AF_STATS_LOG view under the alias EVENTS, keep EVENT_TYPE 2 for the GIS node type, and expose
 * XFER_DIRECTION as DIRECTION; the EVENTS_EXT join is chosen when usedDvgInFilter is set. The
 * order-by and criteria getters are not overridden here, so the inherited mappings apply.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GISFileTransferReportData extends DBReportData{

	private ArrayList selnodeslist = new ArrayList();

	/**
	 * The EVENTS alias lets the "EVENTS." prefix from getCriteria resolve against the view, and
	 * the trailing "AND " is completed by that criteria text.
	 */
	private String query = "SELECT DATE_TIME, ADAPTER_NAME, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, ORIG_NODE, REMOTE_NODE, XFER_DIRECTION DIRECTION, " +
  "FILE_SIZE, SUBMITTER, PROTOCOL, SECURE_MODE " +
  "FROM V_AF_STATS_LOG EVENTS WHERE EVENT_TYPE=2 AND NODE_TYPE = '" + CCNode.getNodeTypeNumber("GIS") + "' AND ";		

  /**
   * Joins EVENTS_EXT on EVENT_ID, with DATE_TIME qualified as EVENTS.DATE_TIME since two tables
   * are in the FROM list.
   */
  private String queryDvgRestricted = "SELECT EVENTS.DATE_TIME, ADAPTER_NAME, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, ORIG_NODE, REMOTE_NODE, XFER_DIRECTION DIRECTION, " +
      "FILE_SIZE, SUBMITTER, PROTOCOL, SECURE_MODE " +
      "FROM V_AF_STATS_LOG EVENTS, EVENTS_EXT WHERE EVENT_TYPE=2 AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND NODE_TYPE = '" + CCNode.getNodeTypeNumber("GIS") + "' AND ";
  
  public GISFileTransferReportData(){
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();


		// Maps XML element names to the paths that reportElements refers to under the event.
		// prefix, such as endPoint2 to SESSION.ENDPOINT2.
		xmlElementMap.put("IS_BP", "isBp");
		xmlElementMap.put("endPoint2", "SESSION.ENDPOINT2");
		xmlElementMap.put("protocol", "SESSION.PROTOCOL");
		xmlElementMap.put("secureMode", "SESSION.SECURE_MODE");
		xmlElementMap.put("nodeName", "nodeName");


		// Sets the output column order; entries prefixed with event. name XML paths, and the
		// others name columns.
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

	public String getJustFName(){
		return "SIFileTransferReport.jrxml";
	}

	public String getQuery(Map values){
		String resultQuery = null;
		// usedDvgInFilter is checked only after getCriteria has built the criteria text.
		String criteria = getCriteria(values, "EVENTS.");
    if(usedDvgInFilter)
      resultQuery = queryDvgRestricted + criteria;
    else
      resultQuery = query + criteria;

		return resultQuery;
	}

  public String getCognosReportSpecificationFileName(){
		return "SIFileTransferReport.xml";
	}
}
