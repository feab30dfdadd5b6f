/*
 * Builds the SQL for a report over the CD_STATS_LOG table, aliased cdl, and the parameters for its
 * Cognos report specification. getQuery merges the request's column lists into a SELECT list and
 * adds a FROM clause. It then appends the base class's criteria, and on DB2 or DB2 for z/OS it
 * swaps the table name for a join of CD_STATS_LOG with EVENTS. generateCognosQuery either hands
 * CSV data to the tier behaviour and selects from the table name it returns, or, when staging is
 * overridden, reuses getQuery with an ORDER BY. buildQuery keeps the column lists in instance
 * fields that getCognosQuery reads later.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DBCDStatsLogReport extends DBReportData {

	//######## -- constants --- ########
	static String DB_TABLE_ALIAS = "cdl.";

	/**
	 * Built once when the class loads; maps column keys to the display labels that buildParamMap
	 * uses as titles.
	 */
	private static final Map<String, String> KEYS_TO_LABELS_MAP = translateKeysToLabels();

	//######## -- instance variables --- ########
	ArrayList<String> colTitles = new ArrayList<String>();
	/**
	 * With colTitles, filled by buildParamMap with one key and one title per requested column, in
	 * request order; both lists go into the parameter map as they are.
	 */
	ArrayList<String> columns = new ArrayList<String>();
	/**
	 * Replaced by buildQuery with a fixed-size list view of the request's "columns" array;
	 * getCognosQuery reads it to list columns in the temp-table query.
	 */
	List<Object> selectedColumns = new CopyOnWriteArrayList<Object>();
	/**
	 * Replaced by buildQuery with a view of the "usercolumns" array, whose keys are merged after
	 * the selected ones.
	 */
	List<Object> sortColumns = new CopyOnWriteArrayList<Object>();
	/**
	 * Insertion-ordered union of selected and user columns: a key present in both appears once, at
	 * its first position.
	 */
	Set<Object> allColumns = new LinkedHashSet<Object>();

    @Override
	public String  getQuery(Map values)
	{
		// The alias is passed so the criteria qualify their columns the same way as the FROM
		// clause.
		String criteria = getCriteria(values, DB_TABLE_ALIAS);
		String resultQuery = buildQuery(values, usedDvgInFilter) + criteria;

		// On DB2 the table is read through a subquery joined with EVENTS
		String dbType = tierBehavior.getDBType();
	    	// Example: "FROM CD_STATS_LOG cdl WHERE" becomes "FROM (SELECT ... FROM CD_STATS_LOG
	    	// C, EVENTS E WHERE C.EVENT_ID = E.EVENT_ID) cdl WHERE"; replaceAll does not rescan
	    	// the inserted text, so the inner table name is kept.
	    	if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType))
	    	{
	    		resultQuery = resultQuery.replaceAll("CD_STATS_LOG", CD_STATS_LOG_SUBQUERY);
	    	}
		return resultQuery;
	}

	private String buildQuery(Map values, boolean usedDvgInFilter)
	{
		String sel = "SELECT ";
		StringBuffer sb = new StringBuffer(sel);

		// get the values of columns and usercolumns separately
		Object co[] = (Object[])values.get("columns");
		if (co != null && co instanceof Object[])
		{
			selectedColumns = Arrays.asList(co);
		}
		Object cols[] = (Object[])values.get("usercolumns");
		if (cols != null)
		{
			sortColumns = Arrays.asList(cols);
		}

		// Use LinkedHashSet to ensure the order!
		if(!selectedColumns.isEmpty())
		{
			allColumns.addAll(selectedColumns);
		}

		if(!sortColumns.isEmpty())
		{
			allColumns.addAll(sortColumns);
		}

		// The merged set is written back into the caller's map, so this call changes the map it
		// was given.
		values.put("allColumns", allColumns);

		if (co != null && co instanceof Object[])
		{
			Object[] c = null;
			// Without a staging override the SELECT list is the merged set; with one it is only
			// the requested columns. Example: columns [A, B] and usercolumns [B, C] give "A, B, C"
			// or "A, B"; if A is in NEED_QUAL_ELEMENTS it is written "cdl.A".
			if(!isStagingOverridden)
			{
				c = allColumns.toArray(new Object[0]);
			}
			else
			{
				c = co;
			}

			if (c != null)
			{
				for (int i=0; i < c.length; i++)
				{
					if (NEED_QUAL_ELEMENTS.contains(c[i]))
					{
						sb.append(DB_TABLE_ALIAS + c[i]);
					} else
					{
						sb.append(c[i]);
					}
					if ( i < c.length-1 )
					{
						sb.append(", ");
					}
				}
			}
		}

		// The clause ends in WHERE or AND, so the criteria that getQuery appends form the
		// condition; with the flag set, EVENTS_EXT is joined on EVENT_ID.
		if(usedDvgInFilter )
		{
			sb.append(" FROM CD_STATS_LOG cdl, EVENTS_EXT ex WHERE cdl.EVENT_ID = ex.EVENT_ID AND ");
		}
		else
		{
			sb.append(" FROM CD_STATS_LOG cdl WHERE ");
		}
		return sb.toString();
	}

	@Override
	public String getJustFName()
	{
		return null;
	}

	@Override
	public String getCognosReportSpecificationFileName()
	{
		return "CdStatsLogReport.xml";
	}

	@Override
	public Map buildParamMap(Map values)
	{
		Map map = super.buildParamMap(values);

		// Column titles
		Object co = values.get("columns");
		if (co instanceof Object[])
		{
			Object[] c = (Object[])co;
			for (int i = 0; i < c.length; i++)
			{
				// A key with no label keeps the key itself as its title; each element is cast to
				// String, so a non-string entry throws ClassCastException.
				String title = KEYS_TO_LABELS_MAP.get((String)c[i]);
				if (title == null)
				{
					title = (String)c[i];
				}
				colTitles.add(title);
				columns.add((String)c[i]);
			}
		}

		// These entries replace any "columns" or "colTitles" values that the base map held.
		map.put("columns", columns);
		map.put("colTitles", colTitles);
		return map;
	}

	private static Map translateKeysToLabels()
	{
		// Tags and labels are paired by index, so the label array must be at least as long as the
		// tag array; a repeated tag keeps the later label.
		String[] tags = rf.getStrings("dbcd.param.tagNames");
		String[] labels = rf.getStrings("dbcd.param.labelNames");
		Map<String, String> map = new HashMap<String, String>();

		for (int i = 0; i < tags.length; i++)
		{
			map.put(tags[i], labels[i]);
		}

		return map;
	}

    @Override
    public String generateCognosQuery(Map values) 
    {
    	// Without a staging override the report reads from a table the engine produces; with one
    	// it queries the database directly, ordered by the base class's ORDER BY clause for
    	// database reports.
    	if( ! isStagingOverridden)
    	{
    		return generateQueryUsingTempTable(values);
    	}
    	else
    	{
    		return getQuery(values) + this.getCognosOrderByClauseForDBBasedReports(values);
    	}
    }

    public String generateQueryUsingTempTable(Map values) 
    {
    	String reportType = (String)values.get("reporttype");
    	try 
    	{
    		String csvData  = this.generateCSVData(values);
    		ControlCenterProxy.getInstance();
			// A CCException is rethrown as an unchecked exception to the caller.
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType,csvData, (HashMap)values));
		} 
    	catch (CCException e) 
		{
			throw new RuntimeException(e);
		}

	    // A null or empty name from the engine falls back to the report type as the table name.
	    if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0)
	    {
	    	setTableNameReturnedbyEngine(reportType);
	    }
	    
    	super.getCognosOrderBy();
    	// Example: selected columns [A, B] with A qualified and table T give "SELECT cdl.A, B FROM
    	// T" plus the order-by; replaceAll then drops the "cdl." prefix, because T is not given
    	// that alias.
    	String query = getCognosQuery() + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
    	query = query.replaceAll( DB_TABLE_ALIAS, "" );

    	return query;    
    }


    private String getCognosQuery()
    { 
    	StringBuffer sbCG = new StringBuffer( "SELECT " );
    	String cgnsQuery = null;
    	// Only the selected columns are listed, not the user columns; an empty list yields "SELECT
    	// FROM ".
    	for(int j=0; j < selectedColumns.size();j++)
    	{
    		if (NEED_QUAL_ELEMENTS.contains(selectedColumns.get(j)))
    		{
    			sbCG.append(DB_TABLE_ALIAS + selectedColumns.get(j));
    		} 
    		else
    		{
    			sbCG.append(selectedColumns.get(j));
    		}
    		if ( j < selectedColumns.size()-1 )
    		{
    			sbCG.append(", ");
    		}
    	}
    	cgnsQuery = sbCG.append(" FROM ").toString();
    	return ((cgnsQuery== null) ?"SELECT * FROM ":cgnsQuery);
    }
    


	/**
	 * Derived table that joins CD_STATS_LOG with EVENTS on EVENT_ID and renames EVENTS columns to
	 * CD_STATS_LOG names, for example E.RET_CODE AS COND_CODE, so the outer SELECT list and the
	 * cdl alias still resolve.
	 */
	public static final String CD_STATS_LOG_SUBQUERY =
			  " (SELECT   E.CC_NAME, E.EVENT_ID, E.SEQ_NUM, E.NODE_ID, E.NODE_TYPE, E.DATE_TIME, C.NODE_NAME, E.DATE_TIME AS LOG_DATE_TIME, C.RECORD_CATEGORY, C.RECORD_ID, E.RET_CODE AS COND_CODE, C.FEED_BACK, E.MSG_ID, E.SHORT_MSG AS MSG_SHORT_TXT,"
			  + " E.PROC_NAME, E.PROC_ID AS PROC_NUMBER, C.SUBMIT_NODE, E.SUBMITTER AS SUBMITER, C.SUBMITTER_NODE,"
			  + " E.STEP_NAME, E.ORIG_NODE AS PNODE, E.REMOTE_NODE AS SNODE, C.RETAIN, C.CLASS, C.PRIORITY, C.EXEC_PRIORITY, C.STD_COMPRESSION, C.EXT_COMPRESSION, C.CHECK_POINT, C.LINK_FAIL, C.TRANSLATION, C.SUB_DATE_TIME, C.SCH_DATE_TIME, C.LOCAL_NODE,"
			  + " E.FROM_NODE, C.QUEUE, C.RESTART, C.STATUS, C.FUNCTION_INFO, C.PNODE_PLEX_CLASS, C.SNODE_PLEX_CLASS, C.DEBUG, "
			  + " E.SOURCE_FILE AS SRC_FILE, C.SRC_DISP_1, C.SRC_DISP_2, C.SRC_DISP_3, E.DEST_FILE, C.DEST_DISP_1, C.DEST_DISP_2, C.DEST_DISP_3, C.MEMBER_NAME, C.SOURCE_MEMBER_NAME, C.TARGET_MEMBER_NAME, C.ALIAS_MEMBER_NAME,"
			  + " C.SYS_OPTS, C.BYTES_READ, C.RECORDS_READ, C.BYTES_SENT, C.RUS_SENT, C.BYTES_WRITTEN, RECORDS_WRITTEN, BYTES_RECEIVED, C.RUS_RECEIVED, C.RU_SIZE, "
			  + " C.LOCAL_COND_CODE, C.LOCAL_MSG_ID, C.OTHER_COND_CODE, C.OTHER_MSG_ID, C.PNODE_ACCT_INFO, C.SNODE_ACCT_INFO, C.HOLD, C.SECURE_ENABLED,"
			  + " C.PNODE_ENC_ALG_LIST, C.PNODE_ENC_DATA, C.SNODE_ENC_ALG_LIST, C.SNODE_ENC_DATA, C.CB_ENC_ALG, C.MERGE_EA, C.PNODE_SIGN, C.SNODE_SIGN, C.MERGE_SIGN, C.SUR_SIGN_VERIFIED, C.PREV_SIGN_VERIFIED, C.SERVER_NAME, C.START_TIME, C.STOP_TIME,"
			  + " E.USER_DATA_1, E.USER_DATA_2, E.USER_DATA_3, E.USER_DATA_4, C.SECURE_PROTOCOL, C.CIPHER_SUITE, C.CERT_SUBJECT, C.CERT_ISSUER, C.FASP, C.FASP_POLICY, C.FASP_FSIZE_TRSHLD, C.FASP_BANDWIDTH, E.XFER, E.XML_STRING, E.SERIAL_NUM "
			  + "FROM CD_STATS_LOG C, EVENTS E WHERE C.EVENT_ID = E.EVENT_ID)"; 

}
