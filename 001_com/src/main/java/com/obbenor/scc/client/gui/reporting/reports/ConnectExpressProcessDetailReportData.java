/*
 * Builds detail SQL for process statistics from V_CX_STATS_LOG, limited to NODE_TYPE '5' and
 * EVENT_TYPE 2. getQuery qualifies the criteria with the view name and picks the prefix that joins
 * EVENTS_EXT when usedDvgInFilter is set. generateCognosQuery returns that SQL plus a Cognos ORDER
 * BY when isStagingOverridden is set. Otherwise it loads CSV data into an engine table and selects
 * from it. No Jasper file name is given, since getJustFName returns null.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class ConnectExpressProcessDetailReportData extends DBReportData {
	
	/**
	 * Only DATE_TIME carries the view prefix here; the criteria are qualified separately in
	 * getQuery.
	 */
	private String query	  = "SELECT V_CX_STATS_LOG.DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, "
		+ "CX_RET_CODE, MSG_ID, SHORT_MSG, REMOTE_NODE, DEST_FILE, FILE_BYTES "
		+ "FROM V_CX_STATS_LOG WHERE NODE_TYPE='5' AND ";

	private String queryDvgRestricted = "SELECT V_CX_STATS_LOG.DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, "
		+ "CX_RET_CODE, MSG_ID, SHORT_MSG, REMOTE_NODE, DEST_FILE, FILE_BYTES  "
		+ "FROM V_CX_STATS_LOG, EVENTS_EXT WHERE NODE_TYPE='5' AND V_CX_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";
	
	/**
	 * Selects RET_CODE rather than CX_RET_CODE, so it must match the column names of the engine
	 * table, not the view.
	 */
	private String cognosQuery = "SELECT DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, "
		+ "RET_CODE, MSG_ID, SHORT_MSG, REMOTE_NODE, DEST_FILE, FILE_BYTES FROM ";

	/**
	 * Sits between the prefix, which ends in "AND ", and the criteria, so it needs its own
	 * trailing "AND ".
	 */
	private String eventTypesOfInterest = " EVENT_TYPE=2 AND ";

	@Override
	public String getQuery(Map values) {
		String resultQuery = null;

		// The prefix qualifies the criteria columns; this matters in the joined form, where
		// EVENTS_EXT is also in the FROM list.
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
		return "CxStatsDetailsReport.xml";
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
			// The returned name is stored and used as the FROM target below.
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));

		} catch (CCException e) {
			e.printStackTrace();
			// CCException is checked and generateCognosQuery declares none, so it is wrapped.
			throw new IllegalStateException(e);
		}
		// Covers an empty engine result.
		if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
			setTableNameReturnedbyEngine(reportType);
		}
		return cognosQuery + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
	}
}
