/*
 * Builds the SQL for a consumer-side route detail report over the V_FG_STATS_LOG view, limited to
 * FG_0701 events. The constructor fills base-class settings (XML column and element map). getQuery
 * appends filter criteria from the base class to one of two query prefixes and then renames
 * DEST_FILE references. getOrderByLists turns the user's sort choices into parallel column and
 * direction lists.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SFGRouteDetailConsumerReportData extends DBReportData {
	/**
	 * Chosen when usedDvgInFilter is set; it also joins EVENTS_EXT on EVENT_ID and qualifies
	 * DATE_TIME with EVENTS. Like query, it ends with AND, so the criteria text completes the
	 * WHERE clause.
	 */
	private String queryDvgRestricted = 
		"SELECT CONS_ORG_KEY CONSUMER, " +
		"NODE_ID SERVER, " +
		"SOURCE_FILE CONSUMER_FILE, " +
		"FILE_SIZE, " +
		"STATE STATUS, " +
		"PROD_ORG_KEY PRODUCER, " +
		"PROC_NAME ARR_FILE_NAME, " +
		"START_TIME, " +
		"EVENTS.DATE_TIME END_TIME " +
		"FROM " +
			"V_FG_STATS_LOG EVENTS, " +
			"EVENTS_EXT " +
		"WHERE EVENTS.MSG_ID = 'FG_0701' " +
		"AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID " +
		"AND ";	
	private String query = 
        "SELECT CONS_ORG_KEY CONSUMER, " +
        "NODE_ID SERVER, " +
        "SOURCE_FILE CONSUMER_FILE, " +
        "FILE_SIZE, " +
        "STATE STATUS, " +
        "PROD_ORG_KEY PRODUCER, " +
        "PROC_NAME ARR_FILE_NAME, " +
        "START_TIME, " +
        "DATE_TIME END_TIME " +
        "FROM V_FG_STATS_LOG EVENTS " +
        "WHERE EVENTS.MSG_ID = 'FG_0701' " +
        "AND ";

	public SFGRouteDetailConsumerReportData() {
		super();
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();
		xmlElementMap.put("FG.PROD_ORG_KEY","FG.PROD_ORG_KEY");
		xmlElementMap.put("FG.STATE","FG.STATE");
		xmlElementMap.put("FG.CONS_ORG_KEY","FG.CONS_ORG_KEY");
		
	}
	public String getJustFName(){
		return "SFGRouteDetailConsumerReport.jrxml";
	}
	
    public String getOrderByClause(Map values ) {
        return "";
    }
    protected String rebuildSelect(String origSelect, List compareFields) {
        return origSelect;
    }
    /**
     * Fills compareFields and orderFields in step, one entry per user column, translating each
     * through getOrderByColumns when it has a mapping and otherwise using the column's own text.
     * Nothing is added when either array is null or empty, or when their lengths differ.
     */
    protected void getOrderByLists( Map values, List compareFields, List orderFields ) {        
        Map orderColumns = getOrderByColumns();
        Object[] cols = (Object[])values.get("usercolumns");
        Object[] sort = (Object[])values.get("usersort");
        if (cols != null && sort != null && cols.length > 0 && cols.length == sort.length) {
            for( int i = 0; i < cols.length; i++ ) {
                String col = null;
                String order = null;
                if (orderColumns.get(cols[i]) == null)
                	col = cols[i].toString();
                else
                	col = (orderColumns.get(cols[i])).toString();
                order = sort[i].toString();
                compareFields.add( col );
                orderFields.add( order );               
            }
        }
        
    }
	public String getQuery(Map values) {
		String resultQuery = null;
		String criteria = getCriteria(values,"EVENTS.");
		if (usedDvgInFilter)
			resultQuery = queryDvgRestricted + criteria;
		else
			resultQuery = query + criteria;
			
	    // Every DEST_FILE in the assembled text, criteria included, becomes SOURCE_FILE, so a
	    // filter such as EVENTS.DEST_FILE = 'a' runs as EVENTS.SOURCE_FILE = 'a'.
	    return resultQuery.replace("DEST_FILE","SOURCE_FILE");
	}
	
	public String getCognosReportSpecificationFileName() {
		return "SFGRouteDetailConsumerReport.xml";
	}
	
}
