package com.obbenor.scc.common;

import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Contract for report-tier operations. It covers user restriction by server group and by data
 * visibility group, display titles for data columns, csv query output, node lists and report data.
 */
public interface ReportsTierBehavior
{
	/**
	 * Get SCC Agent name if we are the SCC Agent for this tier - otherwise
	 * null.
	 * 
	 * @return the SCC Agent name.
	 */
	public String getSccAgentName();


	/**
	 * Get TRUE if the user is has one or more server groups assigned - meaning
	 * they are restricted to a certain set of servers; otherwise FALSE.
	 * 
	 * @return true - user is restricted, or false - user is not restricted.
	 */
	public boolean isUserRestricted();


	/**
	 * Get TRUE if the user is has one or more data visibility groups assigned -
	 * meaning they are restricted to a certain set of data; otherwise FALSE.
	 * 
	 * @return true - user is restricted to a set of data, or false - user is
	 *         not restricted to a set of data.
	 */
	public boolean isUserDvgRestricted();


	/**
	 * Server IDs the user is limited to. Read it together with isUserRestricted, which tells
	 * whether any server group is assigned at all.
	 */
	public String[] getRestrictedUserServerIds();


	/**
	 * This method returns an array of the dvg names associated with the user
	 */
	public String[] getRestrictedUserDvgIds();


	/**
	 * Get the set of server IDs for the given server group.
	 * 
	 * @param serverGroup
	 *            The name of the server group.
	 * @return the set of IDs for the given group.
	 */
	public Set getServerIdsForGroup(String serverGroup) throws CCException;


	/**
	 * Display titles for the four user data columns, numbered to match the userData1 through
	 * userData4 match attributes.
	 */
	public String getUserData1Title();
	
	public String getUserData2Title();
	
	public String getUserData3Title();
	
	public String getUserData4Title();	
	

	/**
	 * Display titles for the ten server data columns, numbered 1 through 10.
	 */
	public String getServerData1Title();


	public String getServerData2Title();


	public String getServerData3Title();


	public String getServerData4Title();


	public String getServerData5Title();


	public String getServerData6Title();


	public String getServerData7Title();


	public String getServerData8Title();


	public String getServerData9Title();


	public String getServerData10Title();


	/**
	 * Execute the query provided as raw SQL. Returns the results as csv data.
	 * 
	 * @param sql
	 *            The query to run.
	 * @param maxMatches
	 *            The most rows allowed. There may be less than maxMatches
	 *            rows found.
	 * @param tz
	 *            The time zone.
	 * @param collectColsFrom
	 *            Where to get the column headings.
	 */
	public String query2csv(String sql, ArrayList requestParameters, int maxMatches, TimeZone tz,
			List collectColsFrom, List beans);
	/**
	 * Same as the overload above but without requestParameters. maxMatches is an upper bound, and
	 * fewer rows may be returned.
	 */
	public String query2csv(String sql, int maxMatches, TimeZone tz,
			List collectColsFrom, List beans);
	
	
	/**
	 * This method gets the Rule DB SQL Dialect used by this instance of SCC
	 * 
	 * @return dbType of SCC's datasource
	 */
	public String getDBType();


	/**
	 * This method gets the Rule DB SQL Dialect used by this instance of SCC and
	 * passes it back to the caller.
	 * 
	 * @return dbType of defaultPoolService of call SCC instance
	 * @throws CCException
	 */
	public String getDefaultPoolDBType() throws CCException;


	/**
	 * Returns the names of the server groups that match the given connection service. The matching
	 * rule belongs to the implementation.
	 */
	public String[] getMatchingServerGroups(String connectionService);


	/**
	 * Returns the names of the data visibility groups that match the given connection service. The
	 * matching rule belongs to the implementation.
	 */
	public String[] getMatchingDataVisibilityGroups(String connectionService);


	/**
	 * Returns a Map built from paramMap and the group and subgroup pairs. This is the FTP
	 * counterpart of buildParamMapGIS.
	 */
	public Map buildParamMapFtp(Map paramMap, ArrayList dvgGroupSubgroupPairs);


	/**
	 * Returns a Map built from paramMap and the group and subgroup pairs. This is the GIS
	 * counterpart of buildParamMapFtp.
	 */
	public Map buildParamMapGIS(Map paramMap, ArrayList dvgGroupSubgroupPairs);

	
	/**
	 * This method returns visible explorer node list
	 * 
	 * @return arraylist of explorer nodes
	 */
	public ArrayList getExplorerNodeList();

	/**
	 * This method returns visible discovered node list
	 * 
	 * @return arraylist of discovered nodes
	 */
	public ArrayList getDiscoveredNodeList();

    
    /**
     * This method returns visible MyNode list
     * 
     * @return arraylist of my nodes
     */
	public ArrayList getMyNodeList();

	/**
	 * This method runs the query for connections summary report and returns
	 * csv data to the caller
	 */
		
	public String query2csvgetConnectionsSummaryReport(ArrayList requestParameters)
			throws CCException;

	/**
	 * This method runs the query for inactive netmap entries report and returns
	 * csv data to the caller
	 */
	public String query2csvgetInactiveNetmapEntriesReport(ArrayList requestParameters, Date lastUpdatedDate)
			throws CCException;

	/**
	 * This method runs the query for Network Topology report and returns csv
	 * data to the caller
	 */
	public String query2csvgetNetworkTopologyReport(ArrayList requestParameters)
			throws CCException;

	/**
	 * This method runs the query for Missing netmap entries report and returns
	 * csv data to the caller
	 */
	public String query2csvgetMissingNetmapEntriesReport(ArrayList requestParameters)
			throws CCException;
	
	/**
	 * This method return the csv for query request made by alert fgs
	 * 
	 * @param sql
	 *            The query to run.
	 * @param maxResults
	 *            The most rows allowed. There may be less than maxResults
	 *            rows found.
	 * @param tz
	 *            The time zone.
	 * @param collectColsFrom
	 *            Where to get the column headings.
	 * @return The report for alerts
	 */
	public String query2csvForAlerts(String sql, int maxResults, TimeZone tz,
			List collectColsFrom, List beans);

	/**
	 * This method returns the license report
	 * 
	 */
	public String getLicenseReport();	

	/**
	 * This method returns the SLC summary report
	 * 
	 */
	public String getSlcSummaryReport();	

	/**
	 * This method returns the user report
	 * 
	 */
	public String getUserReport(String fileName);


	/**
	 * This method starts the execution of high water mark report
	 * 
	 * @param nodeIds
	 * @param startDate
	 * @param endDate
	 * @param fileSize
	 * @param frequency
	 * @param locale
	 * @throws Exception
	 */
	public void startHighWaterMarkReport (ArrayList nodeIds , Date startDate , 
			Date endDate,int fileSize,long frequency,String locale) throws Exception;

	
	/**
	 * This method returns the list of nodes
	 * 
	 * @param dvgIds
	 * @param nodeIds
	 * @param nodeTypes
	 */
	public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList dvgIds,ArrayList nodeIds,ArrayList nodeTypes, String[] toFilter);
	
	
	/**
	 * This method returns AuditLog Reports data
	 * 
	 * @param requestParameters
	 * @param maxResults
	 * @param tz
	 * @param reportBeans
	 */
	public String getAuditLogReportData(List requestParameters, int maxResults,
			TimeZone tz, List reportBeans,List runStatus) 
		throws CCException;
	
	
	/**
	 * This method returns ConfigObject Reports data
	 * 
	 * @param requestParameters
	 * @param tz
	 */
	public String getConfigObjectReportData(Map requestParameters,int pos, TimeZone tz) 
		throws CCException;
	
	/**
	 * This method returns fileguard report data
	 * 
	 * @param fileguardName
	 * @param runId
	 * @param tz
	 * @throws CCException
	 */
	public String getFGReportData(String fileguardName,int runId,
								  TimeZone tz,ArrayList requestParameters, ArrayList reportBeans,String dateFormat, ArrayList dvgNames)
	 	   				throws CCException;
}
