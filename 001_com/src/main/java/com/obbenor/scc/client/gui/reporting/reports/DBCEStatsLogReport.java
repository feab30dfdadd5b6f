/*
 * Builds the SQL for a report over the CE_STATS_LOG table, aliased cel, and the parameters for its
 * Cognos report specification. getQuery merges the request's column lists into a SELECT list, adds
 * a FROM clause ending in WHERE or AND, and appends the base class's criteria. generateCognosQuery
 * either hands CSV data to the tier behaviour and selects from the table name it returns, or, when
 * staging is overridden, uses getQuery with an ORDER BY. buildQuery stores the column lists in
 * instance fields that getCognosQuery reads later.
 */
package com.obbenor.scc.client.gui.reporting.reports;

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

public class DBCEStatsLogReport extends DBReportData {

  //######## -- constants --- ########
	static String DB_TABLE_ALIAS = "cel.";

  /**
   * Built once at class load from the dbce tag and label arrays; maps column keys to display
   * titles.
   */
  private static final Map<String, String> KEYS_TO_LABELS_MAP = translateKeysToLabels();

  //######## -- instance variables --- ########
	ArrayList<String> colTitles = new ArrayList<String>();
	ArrayList<String> columns = new ArrayList<String>();
	/**
	 * Replaced by buildQuery with a view of the request's "columns" array; getCognosQuery lists
	 * these columns in the temp-table query.
	 */
	List<Object> selectedColumns = new CopyOnWriteArrayList<Object>();
	List<Object> sortColumns = new CopyOnWriteArrayList<Object>();
	/**
	 * Insertion-ordered union of selected then user columns; a duplicate key keeps its first
	 * position.
	 */
	Set<Object> allColumns = new LinkedHashSet<Object>();
  
  @Override
	public String getQuery(Map values)
	{
		String criteria = getCriteria(values, DB_TABLE_ALIAS);
		String resultQuery = buildQuery(values, usedDvgInFilter) + criteria;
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

		// The merged set is written back into the caller's map under "allColumns".
		values.put("allColumns", allColumns);

		if (co != null && co instanceof Object[])
		{
			Object[] c = null;
			// Without a staging override the user columns are selected too. Example: columns [A]
			// and usercolumns [A, B] give "A, B"; with the override only "A". A key in
			// NEED_QUAL_ELEMENTS is written with the "cel." prefix.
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

		// With the flag set, EVENTS_EXT is joined on EVENT_ID and the trailing AND leaves room for
		// the criteria.
		if(usedDvgInFilter )
		{
			sb.append(" FROM CE_STATS_LOG cel, EVENTS_EXT ex WHERE cel.EVENT_ID = ex.EVENT_ID AND ");
		}
		else
		{
			sb.append(" FROM CE_STATS_LOG cel WHERE ");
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
		return "CeStatsLogReport.xml";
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
				// A key with no label falls back to the key itself; each element is cast to
				// String.
				String title = KEYS_TO_LABELS_MAP.get((String)c[i]);
				if (title == null)
				{
					title = (String)c[i];
				}
				colTitles.add(title);
				columns.add((String)c[i]);
			}
		}
		map.put("columns", columns);
		map.put("colTitles", colTitles);

		return map;
  }

	private static Map translateKeysToLabels()
	{
		// Tags and labels are paired by index, so the label array must be at least as long as the
		// tag array.
		String[] tags = rf.getStrings("dbce.param.tagNames");
		String[] labels = rf.getStrings("dbce.param.labelNames");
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
    	// Without a staging override the report reads from an engine-produced table; with one it
    	// queries CE_STATS_LOG directly, ordered for database reports.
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
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	    // A null or empty name from the engine falls back to the report type.
	    if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0)
	    {
	    	setTableNameReturnedbyEngine(reportType);
	    }
	    
    	super.getCognosOrderBy();
    	String query = getCognosQuery() + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
    	// The engine table carries no alias, so every "cel." prefix is removed from the finished
    	// query.
    	query = query.replaceAll( DB_TABLE_ALIAS, "" );

    	return query;    
    }


    private String getCognosQuery()
    { 
    	StringBuffer sbCG = new StringBuffer( "SELECT " );
    	String cgnsQuery = null;
    	// Only the selected columns are listed; an empty list yields "SELECT  FROM ".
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

}
