package com.obbenor.scc.client.gui.reporting.reports;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Report data for the SFG route detail consumer report. Every query it builds is limited to events
 * whose XML_STRING contains "<siSrc>FG</siSrc>".
 */
public class SFGRouteDetailConsumerReportData extends DBReportData
{
	/**
	 * Ends in "WHERE " with a trailing space, so criteria can be appended directly; getQuery
	 * relies on that trailing text.
	 */
	private String query ="SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
	"EVENTS.ACTION_ID,EVENTS.ACTIONS_COMPLETED,EVENTS.ALERT,EVENTS.DATE_TIME,DEST_FILE,EVENTS.EMAIL_FLAG,EVENTS.EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +
	"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,EVENTS.RULE_ID,EVENTS.RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2," +
	"SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,EVENTS.TRAP_FLAG,EVENTS.USER_OP_FLAG " +
	"FROM EVENTS WHERE ";

	/**
	 * The join variant. Columns that EVENTS_EXT could also hold are qualified with EVENTS, and the
	 * text ends in "AND " so criteria follow the join condition.
	 */
	private String queryDvgRestricted = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
	"EVENTS.ACTION_ID,EVENTS.ACTIONS_COMPLETED,EVENTS.ALERT,EVENTS.DATE_TIME,DEST_FILE,EVENTS.EMAIL_FLAG,EVENTS.EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +
	"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,EVENTS.RULE_ID,EVENTS.RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2," +
	"SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,EVENTS.TRAP_FLAG,EVENTS.USER_OP_FLAG " +
	"FROM EVENTS, EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";

	public SFGRouteDetailConsumerReportData()
	{
      xmlDbColumn = "XML_STRING";
      /* 
       * Strings listed are keys to xmlElementMap. The string shows where the matched node is in the Xml structure
       */
      xmlElementMap = new HashMap();
      // Each key maps to itself, so the element path is the key.
      xmlElementMap.put("FG.PROD_ORG_KEY", "FG.PROD_ORG_KEY");
      xmlElementMap.put("FG.STATE","FG.STATE");
      xmlElementMap.put("FG.CONS_ORG_KEY","FG.CONS_ORG_KEY");
	}
	
	/**
	 * This subclass uses no ORDER BY clause.
	 */
	public String getOrderByClause(Map values)
	{
		return "";
	}

	/**
	 * SFG does not want order by built into the select, so the select is returned unchanged.
	 */
	protected String rebuildSelect(String origSelect, List compareFields)
	{
        return origSelect;
	}

	/**
	 * Builds the compare and order lists from the user selected columns and sort directions.
	 */
    protected void getOrderByLists(Map values, List compareFields, List orderFields)
    {
        Map orderColumns = getOrderByColumns();
        Object[] cols = (Object[]) values.get("usercolumns");
        Object[] sort = (Object[]) values.get("usersort");

        // Both lists are filled only when both arrays exist, are non-empty and have equal length.
        // Otherwise they are left unchanged. A column with no entry in the order-by map is used by
        // its own name.
        if (cols != null && sort != null && cols.length > 0 && (cols.length == sort.length)) {
            for (int i = 0; i < cols.length; i++) {
                String col = null;
                String order = null;
                if(orderColumns.get(cols[i]) == null)
                    col = cols[i].toString();
                else
                    col = orderColumns.get(cols[i]).toString();
                order = sort[i].toString();
                compareFields.add(col);
                orderFields.add(order);
            }
        }
    }

	/**
	 * Get the query from the global query and any criteria from the user defined values.
	 * 
	 * If DVG restriction criteria is included, use a join between the EVENTS and EVENTS_EXT tables.
	 */
	public String getQuery(Map values)
	{
	    String resultQuery=null;
		String criteria = getCriteria(values, "EVENTS."); // force column reference to EVENTS table
		// The flag is read only after getCriteria has run for these values.
		if (usedDvgInFilter)
			resultQuery = queryDvgRestricted + criteria;
		else
		    resultQuery = query + criteria;
		
		//this is sfg route reports so add this where clause also
		if(resultQuery.substring(resultQuery.length()-6,resultQuery.length()-1).equals("WHERE")){
			  // substring(len-6, len-1) drops the final character and takes the five before it.
			  // With no criteria, the query still ends "WHERE ", which gives "WHERE", so the FG
			  // filter is the first condition.
			  resultQuery = resultQuery + " XML_STRING LIKE '%<siSrc>FG</siSrc>%' ";
	    }else{
	    	 // Criteria are present, so the FG filter has to be joined with AND.
	    	 resultQuery = resultQuery + "AND " + " XML_STRING LIKE '%<siSrc>FG</siSrc>%' ";
	    }
		return resultQuery;
	}
    
    public String getJustFName()
    {
        // JasperReports template used to render this report.
        return "SFGRouteDetailConsumerReport.jrxml";
    }
}
