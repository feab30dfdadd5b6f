/*
 * Builds the query for a QuickFile users detail report from V_QF_STATS_LOG, including registration
 * and recipient columns. getQuery adds the getCriteria output to one of two base SELECTs, choosing
 * the EVENTS_EXT join when usedDvgInFilter is set, and always ends with fixed event and node
 * filters. generateCognosQuery returns that SQL with an order-by clause when isStagingOverridden
 * is set. Otherwise it uploads generated CSV to the engine and builds a SELECT over the table the
 * engine names.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class QuickFile_UsersDetailReportData extends DBReportData {

	private String query = 
		"SELECT " +
		"V_QF_STATS_LOG.DATE_TIME, " +
		"PROC_NAME, " +
		"FILE_NAME, " +
		"FILE_SIZE, " +
		"USER_EMAIL, " +
		"USER_REG, " +
		"USER_FNAME, " +
		"RECP_USER_EMAIL, " +
		"OPERATION, " +
		"STATUS_CODE " +
		"FROM " +
		"V_QF_STATS_LOG " +
		"WHERE ";

	/**
	 * Chosen when usedDvgInFilter is set. It keeps only log rows whose EVENT_ID matches an
	 * EVENTS_EXT row, and the trailing "AND " lets the criteria follow.
	 */
	private String queryDvgRestricted = 
		"SELECT " +
		"V_QF_STATS_LOG.DATE_TIME, " +
		"PROC_NAME, " +
		"FILE_NAME, " +
		"FILE_SIZE, " +
		"USER_EMAIL, " +
		"USER_REG, " +
		"USER_FNAME, " +
		"RECP_USER_EMAIL, " +
		"OPERATION, " +
		"STATUS_CODE " +
		"FROM " +
		"V_QF_STATS_LOG, " +
		"EVENTS_EXT " +
		"WHERE " +
		"V_QF_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID " +
		"AND ";
	
	/**
	 * Added after the criteria in both variants, limiting rows to EVENT_TYPE 2 and NODE_TYPE '6'.
	 */
	private String stepEnds = 
		" AND EVENT_TYPE = 2 " + 
		"AND NODE_TYPE = '6' ";
	
	/**
	 * Column names of the engine-returned table, which differ from the view's column names. The
	 * string ends with "FROM " so the table name can follow.
	 */
	private String cognosQuery =
		"SELECT DATE_TIME, PACKAGE_SUBJECT, " +
		"ADHOC_FILE, FILE_SIZE, USR_ID, " +
		"USER_REGISTERED, USR_NAME, " +
		"RECIPIENT, OPERATION, STATUS_CODE FROM ";
	
	public QuickFile_UsersDetailReportData() {
	}

	/**
	 * The criteria are built with the "V_QF_STATS_LOG." prefix. This keeps their column references
	 * tied to the view even when EVENTS_EXT is also in the FROM list.
	 */
	public String getQuery(Map values) {
		String resultQuery = null;
		String criteria = getCriteria(values,"V_QF_STATS_LOG.");
		if (usedDvgInFilter){
			resultQuery = queryDvgRestricted + criteria;
		}else{
			resultQuery = query + criteria;
		}

		return resultQuery + stepEnds;
	}
	
	public String generateCognosQuery(Map values) {
		if (!isStagingOverridden) {
			return generateQueryUsingTempTable(values);
		}else {
			return getQuery(values) + getCognosOrderByClauseForDBBasedReports(values);
		}
	}

	/**
	 * The stack trace is printed before a CCException is rethrown unchecked. If the engine returns
	 * a null or empty name, the report type is used as the table. For example, reporttype "qf"
	 * yields "... STATUS_CODE FROM qf" followed by the QuickFile order-by clause.
	 */
	public String generateQueryUsingTempTable(Map values) {
		String tableNameReturnedByEngine;
		String reportType = (String)values.get("reporttype");
		try {
			String csvData = generateCSVData(values);
			ControlCenterProxy.getInstance();
			tableNameReturnedByEngine = tierBehavior.executeNonDBbasedCognosReport(reportType, csvData);
			setTableNameReturnedbyEngine(tableNameReturnedByEngine);
		} catch (CCException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// If the agent call returned an empty name, the report type is used as the table name.
		if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0 ) {
			setTableNameReturnedbyEngine(reportType);
		}
		return cognosQuery + getTableNameReturnedbyEngine() + super.getOrderByClauseForQuickFileReports(values);
	}
	
	public String getJustFName() {
		return "QuickFile_UsersDetailReport.xml";
	}

	public String getCognosReportSpecificationFileName() {
		return "QuickFile_UsersDetailReport.xml";
	}
	
}
