/*
 * Builds the SQL for a batch detail report over CE_STATS_LOG rows. getQuery appends the filter
 * criteria to one of two SELECT prefixes, choosing the one that joins EVENTS_EXT when
 * usedDvgInFilter is set. generateCognosQuery reuses that SQL with a Cognos ORDER BY when
 * isStagingOverridden is set. Otherwise it sends CSV data to the engine through tierBehavior and
 * selects from the table the engine names. That name is stored in inherited state through
 * setTableNameReturnedbyEngine, so each call replaces the previous one.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class ConnectEnterpriseBatchDetailReportData extends DBReportData {

	/**
	 * The prefix ends in "WHERE ", so the criteria text must begin with a condition.
	 */
	static String query = "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, BYTES_WRITTEN, MAILBOX_FLAGS, RECORD_ID "
			+ "FROM CE_STATS_LOG WHERE ";

	/**
	 * The join condition ends in "AND ", so the appended criteria extend the same WHERE clause.
	 */
	static String queryDvgRestricted = "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, BYTES_WRITTEN, MAILBOX_FLAGS, RECORD_ID "
			+ "FROM CE_STATS_LOG, EVENTS_EXT WHERE CE_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";
	
	/**
	 * Ends in "FROM " because the engine's table name is appended right after it.
	 */
	private String cognosQuery = "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID,  BATCH_NUMBER, BYTES_WRITTEN, MAILBOX_FLAGS, RECORD_ID FROM ";

	@Override
	public String getJustFName() {
		return "CeStatsDetailsReport.jrxml";
	}

	@Override
	public String getQuery(Map values) {
		String criteria = getCriteria(values);
		// The flag is read only after getCriteria has run for these values.
		if (usedDvgInFilter)
			return queryDvgRestricted + criteria;
		else
			return query + criteria;
	}

	@Override
	public String getCognosReportSpecificationFileName() {
		return "CeStatsDetailsReport.xml";
	}

	@Override
	public String generateCognosQuery(Map values) {

		if (!isStagingOverridden)
			return generateQueryUsingTempTable(values);
		else
			return getQuery(values) + getCognosOrderByClauseForDBBasedReports(values);
	}

	public String generateQueryUsingTempTable(Map values) {

		String reportType = (String) values.get("reporttype");
		try {
			String csvData = generateCSVData(values);
			ControlCenterProxy.getInstance();
			// The engine gets the report type and the CSV built from the same values; the name it
			// returns becomes the FROM target.
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));

		} catch (CCException e) {

			e.printStackTrace();
			// Rethrown unchecked because generateCognosQuery declares no checked exception.
			throw new RuntimeException(e);
		}
		// The engine may still return a null or empty name here.
		// Falling back to the report type keeps the returned query non-empty.
		if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
			setTableNameReturnedbyEngine(reportType);
		}
		// With a table named T1 the result is the column list, then "FROM T1", then the superclass
		// ORDER BY text.
		return cognosQuery + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
	}
}
