/*
 * Builds the SQL for a producer-side route detail report over V_FG_STATS_LOG, limited to FG_0701
 * events. getQuery appends base-class criteria to one of two prefixes, picked by usedDvgInFilter.
 * getOrderByLists converts the user's sort selections into matching column and direction lists.
 * getOrderByClause yields no ORDER BY text, and rebuildSelect leaves the select untouched.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SFGRouteDetailProducerReportData extends DBReportData {
	/**
	 * Used when usedDvgInFilter is set: it has the same columns as query plus a join to EVENTS_EXT
	 * on EVENT_ID. The aliases put CONS_ORG_KEY under PRODUCER and PROD_ORG_KEY under CONSUMER,
	 * and END_TIME comes from COMPLETE_TIME. The trailing AND expects the criteria text to supply
	 * the rest of the WHERE clause.
	 */
	private String queryDvgRestricted = 
	" SELECT " +
	"CONS_ORG_KEY PRODUCER, " +
	"NODE_ID SERVER, " +
	"PROC_NAME ARR_FILE_NAME, " +
	"STATE STATUS, " +
	"PROD_ORG_KEY CONSUMER, " +
	"FILE_NAME CONSUMER_FILE,  " +
	"FILE_SIZE,    " +
	"START_TIME, " +
	"COMPLETE_TIME END_TIME " +
	"FROM " +
	"V_FG_STATS_LOG EVENTS, " +
	"EVENTS_EXT " +
	"WHERE  EVENTS.MSG_ID = 'FG_0701' " +
	"AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID " +
	"AND ";	
	
	private String query = 
	" SELECT " +
	"CONS_ORG_KEY PRODUCER, " +
	"NODE_ID SERVER, " +
	"PROC_NAME ARR_FILE_NAME, " +
	"STATE STATUS, " +
	"PROD_ORG_KEY CONSUMER, " +
	"FILE_NAME CONSUMER_FILE,  " +
	"FILE_SIZE,    " +
	"START_TIME, " +
	"COMPLETE_TIME END_TIME " +
	"FROM " +
	"V_FG_STATS_LOG EVENTS " +
	"WHERE EVENTS.MSG_ID = 'FG_0701' " +
	"AND ";
	
	/**
	 * Selects the report's column aliases; the name of the table to read from is meant to follow
	 * the trailing FROM.
	 */
	private String cognosQuery = "SELECT PRODUCER, " +
			"SERVER, " +
			"ARR_FILE_NAME, " +
			"STATUS, " +
			"CONSUMER, " +
			"CONSUMER_FILE, " +
			"FILE_SIZE, " +
			"START_TIME, " +
			"END_TIME " +
			"FROM ";
	
	/**
	 * Comma-separated events columns with no trailing comma; some carry the EVENTS. qualifier and
	 * the rest are bare.
	 */
	protected static final String EVENTS_COLUMN_DATA =
        "USER_DATA_1," +
        "USER_DATA_2," +
        "USER_DATA_3," +
        "USER_DATA_4," +
        "SERVER_DATA_1," +
        "SERVER_DATA_2," +
        "SERVER_DATA_3," +
        "SERVER_DATA_4," +
        "SERVER_DATA_5," +
        "SERVER_DATA_6," +
        "SERVER_DATA_7," +
        "SERVER_DATA_8," +
        "SERVER_DATA_9," +
        "SERVER_DATA_10," +
        "EVENTS.ACTION_ID," +
        "EVENTS.ACTIONS_COMPLETED," +
        "EVENTS.ALERT," +
        "EVENTS.DATE_TIME," +
        "DEST_FILE," +
        "EVENTS.EMAIL_FLAG," +
        "EVENTS.EVENT_ID," +
        "EVENT_TYPE," +
        "FILE_SIZE," +
        "FROM_NODE," +
        "MSG_ID," +
        "NODE_ID," +
        "NODE_TYPE," +
        "ORIG_NODE," +
        "PERCENT_COMPLETE," +
        "PROC_ID," +
        "PROC_NAME," +
        "REMOTE_NODE," +
        "RET_CODE," +
        "EVENTS.RULE_ID," +
        "EVENTS.RULE_INSTANCE_ID," +
        "SEQ_NUM," +
        "SHORT_MSG," +
        "SLC_FLAG," +
        "SLC_ID," +
        "SLC_INSTANCE_ID," +
        "SLC_SOURCE_1," +
        "SLC_SOURCE_2," +
        "SLC_SRC_EVENT_ID," +
        "SOURCE_FILE," +
        "STEP_NAME," +
        "SUBMITTER," +
        "EVENTS.TRAP_FLAG," +
        "EVENTS.USER_OP_FLAG," +
        "EVENTS.XFER";
	
	public SFGRouteDetailProducerReportData() {
		super();
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();
		xmlElementMap.put("FG.PROD_ORG_KEY","FG.PROD_ORG_KEY");
		xmlElementMap.put("FG.STATE","FG.STATE");
		xmlElementMap.put("FG.CONS_ORG_KEY","FG.CONS_ORG_KEY");
		
	}
	public String getJustFName(){
		return "SFGRouteDetailProducerReport.jrxml";
	}
	
    /**
     * Returns empty text, so no ORDER BY is produced here for this report.
     */
    public String getOrderByClause(Map values ) {
        return "";
    }
    protected String rebuildSelect(String origSelect, List compareFields) {
        return origSelect;
    }
    /**
     * Pairs each user column with its sort direction. A column found in getOrderByColumns is
     * replaced by the mapped value, and otherwise its toString is used, so compareFields and
     * orderFields grow by the same count. The whole step is skipped when usercolumns or usersort
     * is missing or empty, or when their lengths differ; for example, two columns with one sort
     * entry add nothing.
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
	/**
	 * Unlike the consumer report, the assembled text is returned as built, with no DEST_FILE
	 * rewrite.
	 */
	public String getQuery(Map values) {
		String criteria = getCriteria(values,"EVENTS.");
		String resultQuery = null;
		if (usedDvgInFilter)
			resultQuery = queryDvgRestricted + criteria;
		else
			resultQuery = query + criteria;
			
	    return resultQuery;
	}
	
	public String getCognosReportSpecificationFileName() {
		return "SFGRouteDetailProducerReport.xml";
	}
	
}
