/*
 * Defines a detail report of business process events on GIS nodes: EVENTS rows of types 1 to 4
 * whose XML_STRING contains the marker <isBP>true</isBP>, joined to EVENT_TYPE for a type
 * description. It also pulls several XML elements into report columns. Sorting by Event Type uses
 * the description column, through a copy of the inherited order-by map that getOrderByColumns
 * returns.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GISBusinessProcessDetailReportData extends DBReportData {


    /**
     * Built once per class. putAll copies the inherited entries, which the superclass has filled
     * by the time this runs, and the following put replaces only the Event Type entry.
     */
    private static final Map updatedOrderByColumns = new HashMap();
    static {
    	updatedOrderByColumns.putAll(orderByColumns);
    	updatedOrderByColumns.put("Event Type","EVENT_TYPE.EVENT_TYPE_DESCR");
    }

    /**
     * The LIKE pattern matches the isBP marker anywhere in XML_STRING. The EVENT_TYPE join
     * supplies EVENT_TYPE_DESCR.
     */
    private String query = "SELECT XML_STRING, DATE_TIME, EVENTS.EVENT_TYPE, EVENT_TYPE_DESCR, NODE_ID, PROC_NAME, PROC_ID," +
    		" RET_CODE, MSG_ID, SHORT_MSG, STEP_NAME FROM EVENTS, EVENT_TYPE WHERE XML_STRING LIKE '%<isBP>true</isBP>%'" +
    		" AND EVENTS.EVENT_TYPE in (1,2,3,4) AND EVENTS.EVENT_TYPE = EVENT_TYPE.EVENT_TYPE" +
    		" AND NODE_TYPE = '"+CCNode.getNodeTypeNumber("GIS")+"' AND ";

    private String queryDvgRestricted = "SELECT XML_STRING, EVENTS.DATE_TIME, EVENTS.EVENT_TYPE, EVENT_TYPE_DESCR," +
    		" NODE_ID, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, SHORT_MSG, STEP_NAME" +
    		" FROM EVENTS, EVENT_TYPE, EVENTS_EXT WHERE XML_STRING LIKE '%<isBP>true</isBP>%'" +
    		" AND EVENTS.EVENT_TYPE in (1,2,3,4) AND EVENTS.EVENT_TYPE = EVENT_TYPE.EVENT_TYPE" +
    		" AND NODE_TYPE = '"+CCNode.getNodeTypeNumber("GIS")+"' AND "+
    		" EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";

    public GISBusinessProcessDetailReportData() {
    	xmlDbColumn = "XML_STRING";
    	xmlElementMap = new HashMap();
    	// Keys are the XML element names. The report entries prefixed with event., such as
    	// event.nodeName and event.WF.STEP_ID, refer to these keys.
    	xmlElementMap.put("nodeName", "nodeName");
    	xmlElementMap.put("stepName", "stepName");
    	xmlElementMap.put("WF.ADV_STATUS", "WF.ADV_STATUS");
    	xmlElementMap.put("WF.STEP_ID", "WF.STEP_ID");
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
        reportElements.add("STEP_NAME");
        reportElements.add("event.WF.STEP_ID");
        reportElements.add("event.WF.ADV_STATUS");
    }

    public String getJustFName() {
        return "SIBusinessProcessDetailsReport.jrxml";
    }

    public String getQuery(Map values) {
        String resultQuery = null;
        // Criteria use the full EVENTS. prefix because EVENT_TYPE also has an EVENT_TYPE column.
        String criteria = getCriteria(values, "EVENTS" + ".");
        if (usedDvgInFilter) {
            resultQuery = queryDvgRestricted + criteria;
        }
        else {
        	resultQuery = query + criteria;
        }

        return resultQuery;
    }

    /**
     * Overrides the inherited lookup so that sorting by Event Type orders on
     * EVENT_TYPE.EVENT_TYPE_DESCR.
     */
    protected Map getOrderByColumns() {
    	return updatedOrderByColumns;
    }

}
