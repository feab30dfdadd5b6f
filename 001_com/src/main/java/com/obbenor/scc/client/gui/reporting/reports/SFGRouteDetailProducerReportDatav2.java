/*
 * Builds the SQL for a producer route report against V_SFG_ROUTE_PRODUCER_REPORT, ordered by
 * PROC_ID, plus a second query that reads from a table produced by a report engine.
 * generateCognosQuery first sends CSV data built by the base class to tierBehavior. It then takes
 * the returned table name, or the report type when none comes back, and selects the report aliases
 * from that table. Sort choices flow through getOrderByLists as in the other route reports.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SFGRouteDetailProducerReportDatav2 extends DBReportData {
/**
 * Column list shared by both query variants; view columns carry the EVENTS. prefix and the rest
 * are unqualified.
 */
private String COLUMN_NAMES =
	" EVENTS.DATE_TIME, EVENTS.DEST_FILE, EVENTS.EVENT_ID, EVENTS.EVENT_TYPE," +
	" EVENTS.MSG_ID, EVENTS.NODE_ID, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG," +
	"EVENTS.STEP_NAME,EVENTS.FILE_SIZE, CONS_ORG_KEY,   DELIVERY_KEY,  MESSAGE_ID, " +
	"PROD_ORG_KEY, ROUTE_KEY,  STATE ";
	
	private String queryDvgRestricted = 
	" SELECT " + COLUMN_NAMES +
	" FROM " +
	"V_SFG_ROUTE_PRODUCER_REPORT EVENTS, " +
	"EVENTS_EXT " +
	"WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID " +
	"AND ";	
	
	/**
	 * The parentheses keep the EVENT_TYPE and MSG_ID alternatives together, so the criteria
	 * appended after AND restrict both branches and not only the MSG_ID test.
	 */
	private String query = 
		"SELECT " + COLUMN_NAMES +
		" FROM " +
		"V_SFG_ROUTE_PRODUCER_REPORT EVENTS " +
		"WHERE  ( EVENT_TYPE IN (1,2,3,4) OR MSG_ID = 'FG_0701') AND ";
	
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
	
	public SFGRouteDetailProducerReportDatav2() {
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
	
    public String getOrderByClause(Map values ) {
        return "";
    }
    protected String rebuildSelect(String origSelect, List compareFields) {
        return origSelect;
    }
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
		String criteria = getCriteria(values,"EVENTS.");
		String resultQuery = null;
		if (usedDvgInFilter)
			resultQuery = queryDvgRestricted + criteria + " ORDER BY PROC_ID";
		else
			resultQuery = query + criteria + " ORDER BY PROC_ID";
			
	    return resultQuery;
	}
	
	public String getCognosReportSpecificationFileName() {
		return "SFGRouteDetailProducerReport.xml";
	}
	
	 public String generateCognosQuery(Map values) {
			String reportType = (String)values.get("reporttype");
			try {
				String csvData = generateCSVData(values);
				ControlCenterProxy.getInstance();
				// The engine returns the name of the table that holds the CSV data. A CCException
				// is printed and rethrown unchecked, so the caller gets no query.
				this.setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData ));
			} catch (CCException e1) {
				e1.printStackTrace();
				throw new RuntimeException(e1);
			}
		 

			// A null or empty table name falls back to the report type as the table to select
			// from.
			if (getTableNameReturnedbyEngine()  == null || 
					getTableNameReturnedbyEngine().length() <= 0){
				setTableNameReturnedbyEngine(reportType);
			}
			String tempSQL = cognosQuery + getTableNameReturnedbyEngine() ;

		 // A non-blank order clause from the base class wins; otherwise rows sort by PRODUCER.
		 // Example: table T1 with no user order gives SELECT PRODUCER, ... END_TIME FROM T1 ORDER
		 // BY PRODUCER.
		 String tempOrderBy = super.getCognosOrderBy();
		 if (tempOrderBy != null && tempOrderBy.trim().length() > 0)
			 tempSQL += tempOrderBy;
		 else
			 tempSQL += " ORDER BY PRODUCER ";
		 return tempSQL;
	 }
	 public static void main(String[] args) {
	}
	
}
