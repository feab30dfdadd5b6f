/*
 * Produces batch summary SQL over CE_STATS_LOG, which is the detail report's query without the
 * byte and flag columns. The SQL runs directly, or with a Cognos ORDER BY when isStagingOverridden
 * is set. Otherwise CSV data goes to the engine through tierBehavior, and the query selects from
 * the table whose name the engine returns. That name lives in inherited state and falls back to
 * the report type when the engine returns nothing.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class ConnectEnterpriseBatchSummaryReportData extends DBReportData {

	/**
	 * Ends in "WHERE " so getCriteria output is appended as the first condition.
	 */
	static String query = "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, RECORD_ID "
			+ "FROM CE_STATS_LOG WHERE ";

	/**
	 * The EVENTS_EXT join is used only when usedDvgInFilter is set after getCriteria.
	 */
	static String queryDvgRestricted = "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, RECORD_ID "
			+ "FROM CE_STATS_LOG, EVENTS_EXT WHERE CE_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";
	/**
	 * Same columns as the SQL query, so the engine table must expose these names.
	 */
	private String cognosQuery = "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, RECORD_ID FROM ";

	@Override
	public String getJustFName() {
		return "CeStatsSummaryReport.jrxml";
	}

	@Override
	public String getQuery(Map values) {
		String criteria = getCriteria(values);
		// getCriteria runs first, so the flag reflects these values.
		if (usedDvgInFilter)
			return queryDvgRestricted + criteria;
		else
			return query + criteria;
	}

	@Override
	public String getCognosReportSpecificationFileName() {
		return "CeStatsSummaryReport.xml";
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
			// The CSV and the report type go to the engine together; the returned name replaces
			// any earlier stored name.
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));

		} catch (CCException e) {

			e.printStackTrace();
			// Wraps the checked CCException with the report type so the caller sees which report
			// failed.
			throw new IllegalStateException("Engine could not prepare the table for report type " + reportType, e);

		}
		// The engine call may have returned nothing. The report type then stands in as
		// the table name.
		if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
			setTableNameReturnedbyEngine(reportType);
		}
		// The table name is placed directly after "FROM ", then the superclass ORDER BY follows.
		return cognosQuery + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
	}

}
