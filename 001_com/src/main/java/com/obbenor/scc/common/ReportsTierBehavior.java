/*
 * Declares what a report run needs from the tier that executes it. This covers user and
 * data-visibility restrictions, custom data field titles, and CSV query results over node lists
 * and filters. It also covers node and server-group lookups, named report data, Cognos report
 * runs, and per-server process and alert counts. Most methods return report output as a String,
 * and many declare CCException.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public interface ReportsTierBehavior {

    /**
     * These three short codes share names with the explorer and discovered node list getters
     * below.
     */
    public static final String EXPLORER = "E" ;
    public static final String DISCOVERED = "D" ;
    public  static final String EXPLORER_OR_DISCOVERED= "E_OR_D";
    /**
     * @return the agentName
     */
    public String getSccAgentName();
    /**
     * Restrictions come as boolean checks plus id arrays. getServerIdsForGroup returns an untyped
     * Set and may throw CCException.
     */
    public boolean isUserRestricted() ;
    public boolean isUserDvgRestricted() ;
    public String[] getRestrictedUserServerIds();
    public String[] getRestrictedUserDvgIds();
    public Set getServerIdsForGroup( String serverGroupName) throws CCException ;

    /**
     * Each custom data title has its own getter with no index argument: four for user data and ten
     * for server data.
     */
    public String getUserData1Title() ;
    public String getUserData2Title() ;
    public String getUserData3Title() ;
    public String getUserData4Title() ;
   
    public String getServerData1Title();
    public String getServerData2Title() ;
    public String getServerData3Title() ;
    public String getServerData4Title() ;
    public String getServerData5Title() ;
    public String getServerData6Title() ;
    public String getServerData7Title() ;
    public String getServerData8Title() ;
    public String getServerData9Title();
    public String getServerData10Title();
     
    /**
     * The two overloads differ only in the leading node list. Both return CSV text and declare no
     * checked exception.
     */
    public String query2csv (String theQuery, ArrayList nodeList, int maxRows, TimeZone timeZone ,List  destUnformattedRecords, List nodeFilters) ;
    public String query2csv (String theQuery, int maxRows, TimeZone timeZone ,List  destUnformattedRecords, List nodeFilters) ;
    
    /**
     * @return the db type
     */
    public String getDBType();
    /**
     * Pattern lookups return arrays of matching group names rather than collections.
     */
    public String[] getMatchingServerGroups(String pattern );
    public String[] getMatchingDataVisibilityGroups(String pattern );
    /**
     * The FTP and GIS builders both take a query parameter map and a node list and return an
     * untyped Map.
     */
    public  Map buildParamMapFtp(Map queryParams, ArrayList nodeList);
    public Map buildParamMapGIS(Map queryParams, ArrayList nodeList);
    
    public ArrayList getExplorerNodeList() ;
    public ArrayList getDiscoveredNodeList() ;
    public ArrayList getMyNodeList() ;
    
    /**
     * Unlike query2csv, these fixed reports take node filters or lists and declare CCException.
     */
    public String query2csvgetConnectionsSummaryReport(ArrayList nodeFilters) throws CCException;
    public String query2csvgetInactiveNetmapEntriesReport(ArrayList nodeFilters, Date inactivePeriod) throws CCException ;
    public String query2csvgetNetworkTopologyReport(ArrayList nodeFilters) throws CCException ;
    public String query2csvgetMissingNetmapEntriesReport(ArrayList nodeList) throws CCException;
    /**
     * Alert queries pass separate select and where column parameter lists instead of node filters.
     */
    public String query2csvForAlerts(String theQuery, int maxRows, TimeZone timeZone, List selectColParams,List whereColParams);

    public String getLicenseReport();

    /**
     * These take a time zone id string, whereas most other report methods take a TimeZone.
     */
    public String getSlcSummaryReport (String timeZoneId);
    public String getUserReport (String timeZoneId);
    
    /**
     * Returns nothing and declares plain Exception. The GMT offset is passed in milliseconds as a
     * long.
     */
    public void startHighWaterMarkReport(ArrayList nodeFilterNodeIds, Date beginDate, Date endDate, int maxRows, long gmtOffsetMsecs, String reportName) throws Exception ;
    public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList nodeList, ArrayList localnodeProps, ArrayList globalnodeProps, String[] docFlowNodeTypes);
    /**
     * Same as the overload above, with a report name added.
     */
    public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList nodeList, ArrayList localnodeProps, ArrayList globalnodeProps, String[] docFlowNodeTypes, String reportName);
        

    /**
     * The only method here that also takes sort column parameters.
     */
    public String getAuditLogReportData(List selectColParams, int maxRows, TimeZone timeZone, List whereColParams, List sortColParams) throws CCException;
    
    /**
     * The three config report methods share one shape: a query map, a row cap and a time zone.
     */
    public String getConfigObjectReportData( Map queryParams, int maxRows , TimeZone timeZone)throws CCException;

    public String getConfigObjectVersionsReportData( Map queryParams, int maxRows , TimeZone timeZone)throws CCException;

    public String getConfigChangesAuditReportData( Map queryParams, int maxRows , TimeZone timeZone)throws CCException;
    
    /**
     * Gets the report data for File Gateway Report
     * @param timeZoneId
     * @param maxRows
     * @param tZone
     * @param nodeList
     * @param filters
     * @param reportName
     * @param destUnformattedRows
     * @return CSV String
     * @throws CCException
     */
    public String getFGReportData(final String timeZoneId, final int maxRows, final TimeZone tZone, 
        final ArrayList nodeList, final ArrayList filters, final String reportName,
        final ArrayList destUnformattedRows) throws CCException; 
    
    /**
     * Unlike getDBType, this lookup may throw CCException.
     */
    public String getDefaultPoolDBType() throws CCException;
    
    /** The Cognos report runs, by the tier that runs them: the console through the engine, the engine and web tiers on the engine's report service. */
    public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters, ReportsOutputGenerator rog, boolean sendEmail) throws CCException;
    /**
     * Non-database Cognos reports accept data as one string, a string plus a value map, or rows of
     * string lists.
     */
    public String executeNonDBbasedCognosReport(String reportType, String data) throws CCException;
    public String executeNonDBbasedCognosReport(String reportType, String data, HashMap values) throws CCException;
    public String executeNonDBbasedCognosReport(String reportType, List<List<String>> rows) throws CCException;
    public boolean isStagingOverriden() throws CCException;

    /** The servers, process counts, record limit and content store that a report reads, by the tier that runs it. */
    public List getAllServersForUser() throws CCException;
    /**
     * Process counts are keyed by string and boxed as Integer.
     */
    public Map<String, Integer> getActiveProcessCountsAllServers() throws CCException;
    public Map<String, Integer> getQueuedProcessCountsAllServers() throws CCException;
    public Object getNodeProcessActivityStatus(CCNode node) throws CCException;
    public int getReportRecordLimit() throws CCException;
    /**
     * Returns a boxed Boolean rather than a primitive.
     */
    public Boolean isReportDeleted(String reportName) throws CCException;
    /** A server of the report with its properties and licence, and its active alerts' high, medium and low counts in the given groups (all with null). */
    public CCNode getNode(String nodeId) throws CCException;
    /**
     * Takes the CCNode form that getNode returns and yields the counts as an int array.
     */
    public int[] getAlertCounts(CCNode node, String[] dvgs) throws CCException;

}
