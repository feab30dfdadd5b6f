/*
 * Declares the report queries run against the agent database: SQL text turned into a CSV string or
 * a list of row objects, FG event retrieval over a time range, and a map of process IDs to counts.
 */
package com.obbenor.scc.agent.services.jdbc.dao.general;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public interface ReportServiceDAO {

	public String executeQuery (String query, int maxRows, TimeZone timeZone) throws Exception;
	public List executeQuery1 (String query, int maxRows, TimeZone timeZone,int colOffset) throws Exception;
	public List executeQuery1 (String query, ArrayList columnList, int maxRows, TimeZone timeZone,int colOffset) throws Exception;
	public List retrieveFGEvents(String query, int maxRows, TimeZone timeZone,List orderByList, List sortDirection,long from, long to) throws Exception ;
	public Map retrieveFGProcessIDsandCounts(String remoteProcessIDs, int maxnumofrows)  throws Exception ;
	

}
