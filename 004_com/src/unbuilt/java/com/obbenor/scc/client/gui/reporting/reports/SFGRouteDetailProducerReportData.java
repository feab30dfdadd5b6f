/*
 * Builds the SQL and sort settings for a report over EVENTS rows whose XML_STRING contains an FG
 * source tag, using a fixed jrxml template. The constructor names the XML column and three element
 * paths for DBReportData to read. getQuery calls getCriteria first and then checks usedDvgInFilter
 * to choose between the plain and the EVENTS_EXT join prefix.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SFGRouteDetailProducerReportData extends DBReportData {
	
	protected static final String EVENTS_COLUMN_DATA = "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,EVENTS.ACTION_ID,EVENTS.ACTIONS_COMPLETED,EVENTS.ALERT,EVENTS.DATE_TIME,DEST_FILE,EVENTS.EMAIL_FLAG,EVENTS.EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,EVENTS.RULE_ID,EVENTS.RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,EVENTS.TRAP_FLAG,EVENTS.USER_OP_FLAG";

	private String query = "SELECT XML_STRING,"
		+ EVENTS_COLUMN_DATA 
		+ " FROM EVENTS WHERE ";
	
	/**
	 * Ends with AND so that the appended criteria continue the join condition.
	 */
	private String queryDvgRestricted = "SELECT XML_STRING,"
		+ EVENTS_COLUMN_DATA
		+ " FROM EVENTS, EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";

	public SFGRouteDetailProducerReportData()
	{
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();
		xmlElementMap.put("FG.PROD_ORG_KEY", "FG.PROD_ORG_KEY");
		xmlElementMap.put("FG.STATE", "FG.STATE");
		xmlElementMap.put("FG.CONS_ORG_KEY", "FG.CONS_ORG_KEY");
	}
	
	@Override
	public String getJustFName() {
		return "SFGRouteDetailProducerReport.jrxml";
	}
	

	@Override
	public String getOrderByClause(Map values) {
		return "";
	}
	
	@Override	
	protected String rebuildSelect( String origSelect, List compareFields) {
		
		return origSelect;
	}
	
	@Override
	protected void getOrderByLists(Map values, List compareFields, List orderFields) {
		Map orderColumns = getOrderByColumns();
		
		Object[] cols = (Object[]) values.get("usercolumns");
		Object[] sort = (Object[]) values.get("usersort");
		
		// Sorting is applied only when both arrays are present, non-empty and the same length;
		// otherwise both lists are left untouched.
		if ( cols != null && sort != null && cols.length > 0 && cols.length == sort.length ) {
			for ( int i = 0; i < cols.length; i++ ) {
				String col=null;
				String order=null;
				
				// A column with no entry in getOrderByColumns is sorted under its own name.
				if ( orderColumns.get(cols[i]) == null )
					col = cols[i].toString();
				else
					col = orderColumns.get(cols[i]).toString();
				
				order = sort[i].toString();
				
				compareFields.add( col );
				orderFields.add( order );
			}
		}
		
	}
	@Override
	public String getQuery(Map values) {
		String criteria = getCriteria(values,"EVENTS.");
		
		String resultQuery=null;
		
		if(usedDvgInFilter)
			resultQuery = queryDvgRestricted + criteria;
		else
			resultQuery = query + criteria;
		
		// Looks at the five characters before the last one: with empty criteria the plain query
		// ends in "WHERE ", so this reads "WHERE" and the FG filter is added without a leading
		// AND.
		if ( 	
				resultQuery.substring(
					resultQuery.length() - 6,
					resultQuery.length() - 1).equals("WHERE") )
				
				resultQuery += " XML_STRING LIKE '%<siSrc>FG</siSrc>%' ";
		else
			resultQuery += " AND  XML_STRING LIKE '%<siSrc>FG</siSrc>%' ";
		
		return resultQuery;
	}
}
