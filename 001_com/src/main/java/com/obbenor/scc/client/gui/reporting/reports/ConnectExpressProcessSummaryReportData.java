/*
 * Builds summary SQL for process statistics from V_CX_STATS_LOG, limited to NODE_TYPE '5' and
 * EVENT_TYPE 2. It has the detail report's columns up to SHORT_MSG. getQuery adds view-qualified
 * criteria and joins EVENTS_EXT when usedDvgInFilter is set. generateCognosQuery uses that SQL
 * directly when isStagingOverridden is set. Otherwise it has the engine build a table from CSV
 * data and selects from it, falling back to the report type as the table name.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class ConnectExpressProcessSummaryReportData extends DBReportData {

	private String query  = "SELECT V_CX_STATS_LOG.DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, "
		+ "CX_RET_CODE, MSG_ID, SHORT_MSG FROM V_CX_STATS_LOG WHERE NODE_TYPE='5' AND ";

	private String queryDvgRestricted = "SELECT V_CX_STATS_LOG.DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, "
		+ "CX_RET_CODE, MSG_ID, SHORT_MSG FROM V_CX_STATS_LOG, EVENTS_EXT WHERE NODE_TYPE='5' AND V_CX_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";

	/**
	 * Inserted after the prefix's trailing "AND " and before the criteria, so both joins stay
	 * valid.
	 */
	private String eventTypesOfInterest = " EVENT_TYPE=2 AND ";
	
	/**
	 * Uses RET_CODE where the view query uses CX_RET_CODE; it reads the engine table's columns.
	 */
	private String cognosQuery = "SELECT DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, "
		+ "RET_CODE, MSG_ID, SHORT_MSG FROM ";

	@Override
	public String getQuery(Map values) {
		String resultQuery = null;

		// Criteria columns get the "V_CX_STATS_LOG." prefix so they are unambiguous when
		// EVENTS_EXT is joined.
		String criteria = getCriteria(values, "V_CX_STATS_LOG.");
		
		if (usedDvgInFilter)
			resultQuery = queryDvgRestricted + eventTypesOfInterest + criteria;
		else
			resultQuery = query + eventTypesOfInterest + criteria;

		return resultQuery;
	}

	@Override
	public String getJustFName() {
		return null;
	}

	@Override
	public String getCognosReportSpecificationFileName() {
		return "CxStatsSummaryReport.xml";
	}

	@Override
	public String generateCognosQuery(Map values) {

		if (!isStagingOverridden) {
			return generateQueryUsingTempTable(values);
		} else {
			return getQuery(values) + getCognosOrderByClauseForDBBasedReports(values);
		}
	}

	public String generateQueryUsingTempTable(Map values) {

		String reportType = (String) values.get("reporttype");
		try {

			String csvData = generateCSVData(values);
			ControlCenterProxy.getInstance();
			// The engine builds a table from the CSV; its name is stored in inherited state.
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));
		} catch (CCException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		// An empty or missing engine name falls back to the report type, keeping the FROM clause
		// non-empty.
		if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
			setTableNameReturnedbyEngine(reportType);
		}
		return cognosQuery + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
	}

}
