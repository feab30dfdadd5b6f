/*
 * Declares the management operations for stored reports and report data. Named reports are
 * created, updated, deleted, listed and fetched by title. SQL queries and search-parameter maps
 * are turned into CSV text under a row limit and a preferred time zone. A high-water-mark report
 * is started through either doHighWaterMarkReport overload and can be stopped or cleared. Its
 * progress is read back through the in-progress flag, the start, end, initiation and completion
 * dates, the stored exception and the result maps. Setters adjust its record limit, maximum
 * processing duration and number of concurrent reports.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

//====================================================================
/**
* ReportServiceMBean Class
* 
* This MBean provides an interface to the stored Reports data.
*/
//====================================================================
public interface ReportServiceMBean extends IBasicService {
	// special server field value
	public static final String ALLSERVERS = "#allServers";

	public void createReport( String name, String report )
			throws ReportServiceException;

	public void updateReport( String name, String report )
			throws ReportServiceException;

	public void deleteReport( String name ) throws ReportServiceException;

	public String[] getReports() throws ReportServiceException;

	/**
	 * Unlike the other report-data methods here, this one declares no checked exception, so
	 * callers get no checked signal for a failing query.
	 */
	public String query2csv( String query, int rowlimit,
			TimeZone preferredTimeZone );

	public void doHighWaterMarkReport( ArrayList servers, Date fromDate,
			Date toDate, int maxRecordsPerServer, long maxProcDuration,
			String processType ) throws ReportServiceException;

	/**
	 * A second way to start the high-water-mark report, keyed by one numeric server and a process
	 * id instead of a server list, date range and limits.
	 */
	public void doHighWaterMarkReport( int sccServer, String processId )
			throws ReportServiceException;

	public void stopHighWaterMarkReport( );

	public boolean isHighWaterMarkReportInProgress( );

	public HashMap getHighWaterMarkReportResults( );

	public Map getAllHighWaterMarkReportResults( );

	public void clearHighWaterMarkReportResults( )
			throws ReportServiceException;

	public int getHighWaterMarkReportLimit( );

	public int getReportRecordLimit();

	public int getReportRecordReadLimit();

	public Date getHighWaterMarkReportStart( );

	public Date getHighWaterMarkReportEnd( );

	public Date getHighWaterMarkReportInitiationTime( );

	public Date getHighWaterMarkReportCompletionTime( );

	public ReportServiceException getHighWaterMarkReportException( );

	public int getHighWaterMarkReportRecordLimit( );

	public void setHighWaterMarkReportRecordLimit( int limit );

	public long getHighWaterMarkReportMaxProcDuration( );

	/**
	 * The duration is passed as a long named minutes, the same type the getter above returns.
	 */
	public void setHighWaterMarkReportMaxProcDuration( long minutes );

	public int getHighWaterMarkReportConcurrentReports( );

	public void setHighWaterMarkReportConcurrentReports( int reports );

	public String getReport( String title ) throws ReportServiceException;

	public String getConfigObjectReportData( Map searchParms, int rowLimit,
			TimeZone preferredTimeZone ) throws ReportServiceException;

	public String getConfigObjectVersionsReportData( Map values, int rowLimit,
			TimeZone timeZone ) throws ReportServiceException;

	public String getConfigChangesAuditReportData( Map values, int rowLimit,
			TimeZone timeZone ) throws ReportServiceException;

	/**
	 * The only method here that also declares SQLException, so callers must handle database errors
	 * apart from ReportServiceException; ReportsEngineTierBehavior.getFGReportData wraps both into
	 * CCException.
	 */
	public String getFileGatewayReport( String repName, int limit,
			TimeZone prefTimeZone, ArrayList compareFields,
			ArrayList orderFields, String selectedTimeZone,
			ArrayList orderedSearchCriteria )
			throws SQLException, ReportServiceException;

}
