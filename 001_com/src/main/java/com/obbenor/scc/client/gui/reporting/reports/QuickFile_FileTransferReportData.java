/*
 * Builds the query for a QuickFile file transfer report from V_QF_STATS_LOG. getQuery adds the
 * getCriteria output to a base SELECT, chosen by usedDvgInFilter, and then appends fixed event and
 * node filters. generateCognosQuery uses that SQL plus an order-by clause when isStagingOverridden
 * is set. Otherwise it sends generated CSV to the engine and selects from the table name the
 * engine returns.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class QuickFile_FileTransferReportData extends DBReportData {

	private String query = 
		"SELECT " +
		"V_QF_STATS_LOG.DATE_TIME, " +
		"PROC_NAME, " +
		"FILE_NAME, " +
		"FILE_SIZE, " +
		"USER_FNAME, " +
		"USER_EMAIL, " +
		"OPERATION, " +
		"STATUS_CODE " +
		"FROM V_QF_STATS_LOG " +
		"WHERE "; 

	/**
	 * Variant used when usedDvgInFilter is set. It joins EVENTS_EXT on EVENT_ID and ends in "AND "
	 * so the criteria can follow.
	 */
	private String queryDvgRestricted = 
		"SELECT " +
		"V_QF_STATS_LOG.DATE_TIME, " +
		"PROC_NAME, " +
		"FILE_NAME, " +
		"FILE_SIZE, " +
		"USER_FNAME, " +
		"USER_EMAIL, " +
		"OPERATION, " +
		"STATUS_CODE " +
		"FROM V_QF_STATS_LOG, " +
		"EVENTS_EXT " +
		"WHERE " +
		"V_QF_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID " +
		"AND ";
	
	/**
	 * Appended after the criteria in both variants, so rows always need EVENT_TYPE 2 and NODE_TYPE
	 * '6'.
	 */
	private String stepEnds = 
		" AND EVENT_TYPE = 2 " + 
		"AND NODE_TYPE = '6' ";

	/**
	 * Selects from the engine-returned table, whose column names differ from those in the view
	 * queries. The string ends in "FROM " so the table name can follow.
	 */
	private String cognosQuery =
		"SELECT DATE_TIME, PACKAGE_SUBJECT, " +
		"ADHOC_FILE, FILE_SIZE, USR_NAME, USR_EMAIL, " +
		"OPERATION, STATUS_CODE FROM ";
	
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
	 * A CCException is rethrown as a RuntimeException. If the engine returns a null or empty name,
	 * the report type becomes the table name. For example, reporttype "qf" yields the column list,
	 * then "FROM qf", then the QuickFile order-by clause.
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
			throw new RuntimeException(e);
		}
		// This is reached when the engine returns no table name; the report type then serves as the
		// table name.
		if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0 ) {
			setTableNameReturnedbyEngine(reportType);
		}
		return cognosQuery + getTableNameReturnedbyEngine() + super.getOrderByClauseForQuickFileReports(values);
	}

	public String getJustFName() {
		return "QuickFile_FileTransferReport.xml";
	}
	public String getCognosReportSpecificationFileName() {
		return "QuickFile_FileTransferReport.xml";
	}
	
}
