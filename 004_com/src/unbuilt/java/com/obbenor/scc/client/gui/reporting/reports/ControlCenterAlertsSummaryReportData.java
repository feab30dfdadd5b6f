/*
 * Builds and runs the queries for an alerts summary report with a comment subreport. getQuery and
 * getQueries put alert rows from EVENTS together with rows from EVENTS_EXT, using a UNION unless a
 * DVG filter is active. generateMultipleCSVData runs the alert query and the comment query in
 * turn, adding ordering and a record limit to each, and returns one CSV string per query.
 * buildSubParamMap then groups the comment CSV by event so the subreport can look up each alert's
 * comments.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.reporting.csvParser.CSVParser;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.DateTimePreference;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ControlCenterAlertsSummaryReportData extends DBReportData {

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterAlertsSummaryReportData.class);

    /**
     * Aliases passed to getCriteria and getOrderByClause so that the column names they produce
     * match the e and ex tables named in the queries.
     */
    static String DB_TABLE_ALIAS = "e.";
    static String DB_TABLE_EXT_ALIAS = "ex.";

    /**
     * The literal ' ' as E_DVG pads this list to the same 12 columns as queryExt, which is what
     * lets the two SELECTs be joined by UNION.
     */
    static String query = "SELECT e.DATE_TIME, e.ALERT, NODE_ID, PROC_NAME, PROC_ID, e.RULE_ID, e.ALERT_UPD_TIME, " +
    		"e.ALERT_DELETED " +
    		" ,e.ALERT_DELETED_BY, ALERT_DESC, e.EVENT_ID, ' ' as E_DVG " +
            "FROM EVENTS e WHERE  ";

    static String queryExt = "SELECT ex.DATE_TIME, ex.ALERT, NODE_ID, PROC_NAME, PROC_ID, ex.RULE_ID, ex.ALERT_UPD_TIME, " +
		"ex.ALERT_DELETED " +
		" ,ex.ALERT_DELETED_BY, ALERT_DESC, ex.EVENT_ID, ex.DVG " +
        "FROM EVENTS e, EVENTS_EXT ex WHERE   e.EVENT_ID = ex.EVENT_ID AND ";

    /**
     * Appended after the criteria so that only rows carrying an alert are reported; the Ext form
     * qualifies ALERT with the ex alias.
     */
    static String query2 =  " AND ALERT IS NOT NULL ";
    static String query2Ext =  " AND ex.ALERT IS NOT NULL ";

    static String subQuery = "SELECT ec.DATE_TIME, USER_ID, EVENT_COMMENT, ec.EVENT_ID, ec.DVG FROM EVENT_COMMENTS ec, EVENTS e WHERE ec.EVENT_ID = e.EVENT_ID ";
    /**
     * Sorts the comment rows by column 4 (EVENT_ID) and then by column 1 (DATE_TIME). This keeps
     * each event's comments adjacent for createAlertCommentsMap.
     */
    static String subQuery2 =  " ORDER BY 4,1";
    static String subQueryExt = "SELECT ec.DATE_TIME, USER_ID, EVENT_COMMENT, ec.EVENT_ID, ec.DVG FROM EVENT_COMMENTS ec, EVENTS_EXT ex WHERE ec.EVENT_ID = ex.EVENT_ID ";

    /**
     * parentIndex 10 is the zero-based position of EVENT_ID in both alert SELECT lists.
     */
    public ControlCenterAlertsSummaryReportData() {
        subReportName = "EventCommentsSubreport.jrxml";
        parentIndex = 10;
    }

    public String getJustFName() {
        return "AlertsSummaryReport.jrxml";
    }

    /**
     * Criteria are built twice, once per alias. With a DVG filter only the EVENTS_EXT branch is
     * queried; otherwise both branches are united.
     */
    public String getQuery(Map values) {
        String criteria = getCriteria(values, DB_TABLE_ALIAS);
        String criteriaExt = getCriteria(values, DB_TABLE_EXT_ALIAS);
        String queryString = null;
        if (usedDvgInFilter) {
            queryString = queryExt + criteriaExt + query2Ext;
        }
        else {
        	queryString = query + criteria + query2 + " UNION " + queryExt + criteriaExt + query2Ext;
        }
        return queryString;
    }



    // Index 0 selects the alerts, index 1 their comments for the subreport.
    String[] getQueries(Map values) {
    	String[] queries = new String[2];
        String criteria = getCriteria(values, DB_TABLE_ALIAS);
        String criteriaExt = getCriteria(values, DB_TABLE_EXT_ALIAS);
        String queryString = null;
        if (usedDvgInFilter) {
       		queries[0] = queryExt + criteriaExt + query2Ext;

       		// The comment queries take no criteria. The DVG case reads comments joined to
       		// EVENTS_EXT only.
       		queries[1] = subQueryExt + subQuery2;
        }
        else {
        	queries[0] = query + criteria + query2 + " UNION " + queryExt + criteriaExt + query2Ext;

        	queries[1] = subQuery + " UNION " + subQueryExt + subQuery2;

        }
        return queries;
    }

    public String[] generateMultipleCSVData(Map values) throws CCException {
    	String[] results = new String[2];
    	String[] selects = getQueries(values);
    	for (int i=0;i<selects.length;i++) {
    		String select = selects[i];
        	String orderBy = "", orderByExt = "";
        	List<String> compareFields = new ArrayList();
        	List<String> orderFields = new ArrayList();
        	List<String> compareFieldsExt = new ArrayList();
        	List<String> orderFieldsExt = new ArrayList();
        	// Only the alert query (index 0) gets ordering lists. For the comment query these
        	// lists stay empty.
        	if (i==0) {
                orderBy = getOrderByClause(values, DB_TABLE_ALIAS);
                orderByExt = getOrderByClause(values, DB_TABLE_EXT_ALIAS);
                getOrderByLists(values, compareFields, orderFields, DB_TABLE_ALIAS);
                getOrderByLists(values, compareFieldsExt, orderFieldsExt, DB_TABLE_EXT_ALIAS);
        	}
            // An unfiltered alert query contains one UNION and splits into two halves. Each half
            // is rebuilt with the ordering fields for its own alias before the halves are joined
            // again.
            String[] sels = select.split("UNION");
        	if (i==0) {
        	if (sels.length==2) {

        		select = this.rebuildSelect(sels[0], compareFields) + " UNION " + this.rebuildSelect(sels[1], compareFieldsExt);
        	}
        	else {
        		select = this.rebuildSelect(select, compareFields);
        	}
        	}
        	else {
        		select = this.rebuildSelect(select, compareFields);
        	}
            // The limit falls back to 500 when maxrecords is missing or not a number, because
            // parseInt throws on null and on bad text.
            String limitStr = (String) values.get("maxrecords");
            int limit=500;
            try {
            	limit = Integer.parseInt(limitStr);
            }
            catch (Exception ignore) {
            }
            // comments are fetched without a record limit
            if (i==1)
            	limit=0;
            String query = null;
            if (i==0) {
            	String orderStmt = "";
               	// Pairs each compare field with its direction. Example: [e.DATE_TIME, NODE_ID] and
               	// [DESC, ASC] give " ORDER BY e.DATE_TIME DESC,NODE_ID ASC"; empty lists add
               	// nothing.
               	for (int idx=0;idx<compareFields.size();idx++) {
            		if (idx==0)
            			orderStmt = " ORDER BY ";
            		orderStmt += compareFields.get(idx) + " " + orderFields.get(idx);
            		if ((idx!=compareFields.size()-1))
        				orderStmt += ",";
            	}
              	query = select + orderStmt;
            }
            else
            	query = select + orderBy;

            java.util.TimeZone tz = DateTimePreference.getInstance().getTimeZone();
            results[i] = tierBehavior.query2csvForAlerts(query, limit, tz, compareFields, orderFields);
            // The call returning the query text itself is treated as the failure signal, and the
            // query is quoted in the exception.
            if (results[i] != null && results[i].equals(query)) {
            	String msg = "Error when getting report data with query: " + results[i];
            	throw new CCException(msg);
            }
    	}
    	return results;
    }


    // Groups comment rows by event id plus DVG, keeping each group in arrival order.
    public static Map createAlertCommentsMap(String comments) {
        Map map = new HashMap();
        CSVParser csvParser;
        try {
            csvParser = new CSVParser(new StringReader(comments));
        	List rowElements = csvParser.getLine();
        	String currentEventId  = null;
            List currentList = new ArrayList();
            while (rowElements != null) {
            	// Columns 3 and 4 are ec.EVENT_ID and ec.DVG from the comment SELECT. Example:
            	// event 17 with DVG " A " gives key "17A", and a null DVG gives key "17".
            	String eventId = (String)rowElements.get(3);
            	String eventDvg = (String)rowElements.get(4)==null ? "" : (String)rowElements.get(4);
            	String key = eventId +	eventDvg.trim();
                // A key change closes the group. Input that returns to an earlier key continues
                // that key's earlier group.
                if (currentEventId != null && !key.equals(currentEventId)) {
                    map.put(currentEventId, currentList);
                    currentList = map.containsKey(key) ? (List)map.get(key) : new ArrayList();
                }

                currentEventId = key;
                currentList.add(rowElements);
            	rowElements = csvParser.getLine();
            }
            // Stores the last open group, which the loop never closes. Empty input leaves the map
            // empty.
            if (currentList.size() > 0) {
                map.put(currentEventId, currentList);
            }
        }
        catch (Exception e) {
                // A parse failure is only logged, and the map keeps the groups stored before the
                // failure.
                logger.error(e);
        }
        return map;
    }


    /**
     * Publishes the grouped comments under the key subData in the same values map.
     */
    public void buildSubParamMap(Map values, String data) {
        values.put("subData", createAlertCommentsMap(data));
    }
}
