/*
 * Builds the SQL for a report over the EVENTS table and the parameters for its Cognos report
 * specification. getQuery merges the request's selected and user columns into one SELECT list and
 * qualifies some names with "EVENTS.". It joins EVENTS_EXT when the filter needs it and appends
 * the base class's criteria. For Cognos, CSV data is handed to the tier behaviour, and the query
 * selects the selected columns from the table name it returns, or from the report type when no
 * name comes back.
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

public class DBEventsReport extends DBReportData {

  //######## -- constants --- ########
	static String DB_TABLE_ALIAS = "EVENTS.";
	/**
	 * Built once at class load from the dber tag and label arrays; maps column keys to display
	 * titles.
	 */
	private static final Map<String, String> KEYS_TO_LABELS_MAP = translateKeysToLabels();
  
  //######## -- instance variables --- ########
	ArrayList<String> colTitles = new ArrayList<String>();
	ArrayList<String> columns = new ArrayList<String>();
	List<Object> selectedColumns = new CopyOnWriteArrayList<Object>();
	List<Object> sortColumns = new CopyOnWriteArrayList<Object>();
	/**
	 * Insertion-ordered union of selected then user columns; a duplicate key appears once.
	 */
	Set<Object> allColumns = new LinkedHashSet<Object>();
  
	@Override
	public String  getQuery(Map values) 
	{
		// The literal equals DB_TABLE_ALIAS, so the criteria qualify columns the same way as the
		// SELECT list.
		String criteria = getCriteria(values, "EVENTS.");
		String resultQuery = buildQuery(values) + criteria;
		return resultQuery;
	}
	

	private String buildQuery(Map values)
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

		values.put("allColumns", allColumns);

		if (co != null && co instanceof Object[])
		{
			Object[] c = null;

			// There is no staging check here: the SELECT list is the merged set. Example: columns
			// [A, B] and usercolumns [C] give "A, B, C", or "EVENTS.A, B, C" if A is in
			// NEED_QUAL_ELEMENTS.
			c = allColumns.toArray(new Object[0]);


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

		if(usedDvgInFilter )
		{
			// The EVENTS_EXT join on EVENT_ID ends in AND, so the criteria that getQuery appends
			// complete the condition.
			sb.append(" FROM EVENTS, EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND ");
		}
		else
		{
			sb.append(" FROM EVENTS WHERE ");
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
		return "DBEventsReport.xml";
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

	@Override
	public String generateCognosQuery(Map values) 
	{
		// Every call takes the engine-table route; there is no direct database branch.
		return generateQueryUsingTempTable(values);
	}

	public String generateQueryUsingTempTable(Map values) 
	{
		String reportType = (String)values.get("reporttype");
		try 
		{
			String csvData  = this.generateCSVData(values);
			ControlCenterProxy.getInstance();
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType,csvData, (HashMap)values));
		} 
		catch (CCException e) 
		{
			// The exception is only printed, and the method goes on: if no table name is stored,
			// the report type is used.
			e.printStackTrace();
		}
		if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0)
		{
			setTableNameReturnedbyEngine(reportType);
		}
		super.getCognosOrderBy();
		String query = getCognosQuery() + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
		// The engine table has no EVENTS alias, so the prefix is stripped from the finished query.
		query = query.replaceAll( DB_TABLE_ALIAS, "" );
		return query;    
	}
	
	private static Map translateKeysToLabels()
 	{
		// Tags and labels are paired by index, so the label array must be at least as long as the
		// tag array.
		String[] tags = rf.getStrings("dber.param.tagNames");
		String[] labels = rf.getStrings("dber.param.labelNames");
		Map<String, String> map = new HashMap<String, String>();
		
		for (int i = 0; i < tags.length; i++)
		{
			map.put(tags[i], labels[i]);
		}

		return map;
	}

	private String getCognosQuery()
	{ 
		StringBuffer sbCG = new StringBuffer( "SELECT " );
		String cgnsQuery = null;
		// Only the selected columns are listed; before buildQuery has run on this instance the
		// list is empty and the result is "SELECT  FROM ".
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
