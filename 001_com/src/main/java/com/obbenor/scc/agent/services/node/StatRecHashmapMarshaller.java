/*
 * Converts JDBC result rows into maps from column name to the column's string value.
 * lookupForQuery keeps one instance per query text, reading column count and names from the
 * metadata only when that query is first seen; later calls reuse them and ignore the metadata
 * passed.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatRecHashmapMarshaller {
	private static  Map queryCache = new HashMap();
	private int dbColumns = 0;
	private ArrayList dbElements = null;
	private ArrayList dbElementTypes = null;
	
	public static StatRecHashmapMarshaller lookupForQuery(String queryString, ResultSetMetaData rsmd)  throws NodeServiceException
	{
	  StatRecHashmapMarshaller result = (StatRecHashmapMarshaller)queryCache.get(queryString);
	  if (result == null) {
	    result = new StatRecHashmapMarshaller(rsmd);
	    queryCache.put(queryString,result);
	  }
	  return result;
	}

	private StatRecHashmapMarshaller(ResultSetMetaData rsmd) throws NodeServiceException
	{
	  this.initializeDbInfo(rsmd);
	}

	/**
	 * Columns are numbered from 1 in JDBC but stored from 0 in the name list, hence i - 1; if two
	 * columns share a name, the later value replaces the earlier in the map.
	 */
	public Map createHashMapStatRecord(ResultSet rs) throws NodeServiceException
	{
	  HashMap atts = new HashMap();	

	  for (int i = 1; i <= dbColumns; i++)
	  {
	    try
	    {
	      atts.put((String) dbElements.get(i - 1),rs.getString(i));
	    }
	    catch (Exception ex)
	    {
	      throw new NodeServiceException(new EngineMessage("CNCD041E"), ex);
	    }
	  }
	  return atts;
	}

	private void initializeDbInfo(ResultSetMetaData rsmd) throws NodeServiceException
	{
	  try
	  {
	    dbColumns = rsmd.getColumnCount();

	    dbElements = new ArrayList(dbColumns);
	    dbElementTypes = new ArrayList(dbColumns);

		
	    for (int i = 1; i <= dbColumns; i++)
	    {
	      dbElements.add(rsmd.getColumnName(i));
	      dbElementTypes.add(new Integer(rsmd.getColumnType(i)));
	    }
	  }
	  catch (SQLException sqle)
	  {
	    // Metadata read failures are wrapped so callers see only NodeServiceException.
	    throw new NodeServiceException(new EngineMessage("CNCD040E"), sqle);
	  }
	}

}
