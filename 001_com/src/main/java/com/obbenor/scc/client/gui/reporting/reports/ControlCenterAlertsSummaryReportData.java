/*
 * Builds alert-summary queries over EVENTS and EVENTS_EXT and a second query for the comments on
 * those events. getQueries returns the alert query first and the comments query second.
 * generateMultipleCSVData runs both through tierBehavior.query2csvForAlerts and records
 * cognosOrderBy on the first pass. generateCognosQuery loads each CSV into an engine table,
 * left-joins the comments table onto the alert table when comments exist, and sets
 * isshowAlertComments, which getCognosReportSpecificationFileName reads afterwards.
 * createAlertCommentsMap groups comment rows, and buildSubParamMap puts them into the values map
 * for the subreport.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.reporting.csvParser.CSVParser;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ControlCenterAlertsSummaryReportData extends DBReportData {

	private static final Logger logger = Logger.Factory.getLogger(ControlCenterAlertsSummaryReportData.class);

	/**
	 * Passed to getCriteria so the same filter is rendered once for EVENTS e and once for
	 * EVENTS_EXT ex.
	 */
	static String DB_TABLE_ALIAS = "e.";
	static String DB_TABLE_EXT_ALIAS = "ex.";

	/**
	 * Searched for as literal text; with the extra " " there are two spaces before the operator,
	 * so criteria written otherwise are not matched. The marker is 15 characters long.
	 */
	private static final String E_DATE_TIME_GREATER = "e.DATE_TIME " + " " + ">" + " ";
	private static final String E_DATE_TIME_LESSER = "e.DATE_TIME " + " " + "<" + " ";

	/**
	 * The blank E_DVG column gives this branch twelve columns, lining it up with ex.DVG for the
	 * UNION.
	 */
	static String query = "SELECT e.DATE_TIME, e.ALERT, NODE_ID, PROC_NAME, PROC_ID, e.RULE_ID, e.ALERT_UPD_TIME, e.ALERT_DELETED  "
			+ ",e.ALERT_DELETED_BY, ALERT_DESC, e.EVENT_ID, ' ' as E_DVG FROM EVENTS e WHERE  ";

	static String queryExt = "SELECT ex.DATE_TIME, ex.ALERT, NODE_ID, PROC_NAME, PROC_ID, ex.RULE_ID, ex.ALERT_UPD_TIME, ex.ALERT_DELETED  "
			+ ",ex.ALERT_DELETED_BY, ALERT_DESC, ex.EVENT_ID, ex.DVG FROM EVENTS e, EVENTS_EXT ex WHERE  "
			+ " e.EVENT_ID = ex.EVENT_ID AND ";

	static String query2 = " AND ALERT IS NOT NULL ";

	static String query2Ext = " AND ex.ALERT IS NOT NULL ";

	static String subQuery = "SELECT ec.DATE_TIME, USER_ID, EVENT_COMMENT, ec.EVENT_ID, ec.DVG "
			+ "FROM EVENT_COMMENTS ec, EVENTS e WHERE ec.EVENT_ID = e.EVENT_ID ";

	/**
	 * Sorts by column 4, EVENT_ID, then column 1, DATE_TIME, so the comments of one event arrive
	 * together.
	 */
	static String subQuery2 = " ORDER BY 4,1";

	static String subQueryExt = "SELECT ec.DATE_TIME, USER_ID, EVENT_COMMENT, ec.EVENT_ID, ec.DVG "
			+ "FROM EVENT_COMMENTS ec, EVENTS_EXT ex WHERE ec.EVENT_ID = ex.EVENT_ID ";

	private String cognosQuery1 = "SELECT DATE_TIME, ALERT, NODE_ID, PROC_NAME, PROC_ID, RULE_ID, "
			+ "ALERT_UPD_TIME, ALERT_DELETED, ALERT_DELETED_BY FROM ";

	private String cognosQuery2 = "SELECT DATE_TIME, ALERT, NODE_ID, PROC_NAME, PROC_ID, RULE_ID, "
			+ "ALERT_UPD_TIME, ALERT_DELETED, ALERT_DELETED_BY, COMMENTS_DATE, COMMENTS_ENTERED_BY, COMMENTS FROM ";

	/**
	 * Set by generateCognosQuery when comment data is non-empty; nothing here sets it back, so it
	 * stays true for later calls on this instance.
	 */
	private boolean isshowAlertComments = false;

	private String cognosOrderBy = null;

	/**
	 * Default constructor, initializes sub report names and parent report
	 * indices
	 */
	public ControlCenterAlertsSummaryReportData() {
		subReportName = "EventCommentsSubreport.jrxml";
		// 10 is the zero-based position of EVENT_ID in the main select list.
		parentIndex = 10;
	}

	@Override
	public String getJustFName() {
		return "AlertsSummaryReport.jrxml";
	}

	@Override
	public String getQuery(Map values) {
		String criteria = getCriteria(values, DB_TABLE_ALIAS);
		String criteriaExt = getCriteria(values, DB_TABLE_EXT_ALIAS);

		String queryString = null;

		// Without DVG filtering, the plain EVENTS rows are unioned with the joined EVENTS_EXT
		// rows.
		if (usedDvgInFilter) {
			queryString = queryExt + criteriaExt + query2Ext;
		} else {
			queryString = query + criteria + query2 + " UNION " + queryExt + criteriaExt + query2Ext;
		}
		return queryString;
	}

	@Override
	String[] getQueries(Map values) {
		String[] queries = new String[2];

		String criteria = getCriteria(values, DB_TABLE_ALIAS);
		String criteriaExt = getCriteria(values, DB_TABLE_EXT_ALIAS);

		String queryString = null;

		if (usedDvgInFilter) {
			queries[0] = queryExt + criteriaExt + query2Ext;
			queries[1] = subQueryExt + query2Ext + subQuery2;
		} else {
			queries[0] = query + criteria + query2 + " UNION " + queryExt + criteriaExt + query2Ext;

			// Date bounds are copied into the comments query only when the criteria hold the lower
			// DATE_TIME bound.
			if (criteria != null && !criteria.isEmpty() && criteria.indexOf(E_DATE_TIME_GREATER) != -1) {
				String crit3 = "";
				String crit4 = "";

				int index = criteria.indexOf(E_DATE_TIME_GREATER);
				int dateTimeLength = index + E_DATE_TIME_GREATER.length();
				// Takes 26 characters after the operator as the value. With the marker at index 0,
				// crit1 is characters 0 to 14 and crit2 is characters 15 to 40. Shorter criteria
				// make substring throw.
				int dateTimeCriteriaLength = dateTimeLength + 26;
				String crit1 = criteria.substring(index, dateTimeLength);
				String crit2 = criteria.substring(dateTimeLength, dateTimeCriteriaLength);

				int index1 = criteria.indexOf(E_DATE_TIME_LESSER);

				if (index1 != -1) {
					crit3 = criteria.substring(index1, index1 + E_DATE_TIME_LESSER.length());
					crit4 = criteria.substring(index1 + E_DATE_TIME_LESSER.length(), index1 + E_DATE_TIME_LESSER.length() + 26);
				}

				// For the EVENTS_EXT branch, each "e." in the copied bounds becomes "ex.";
				// subQuery2 then orders the whole union.
				queries[1] = subQuery + query2 + " AND " + crit1 + crit2 + (index1 != -1 ? " AND " : "") + crit3 + crit4
						+ " UNION " + subQueryExt + query2Ext + " AND " + crit1.replace("e.", "ex.") + crit2.replace("e.", "ex.")
						+ (index1 != -1 ? " AND " : "") + crit3.replace("e.", "ex.") + crit4.replace("e.", "ex.") + subQuery2;
			} else
				queries[1] = subQuery + query2 + " UNION " + subQueryExt + query2Ext + subQuery2;
		}

		return queries;
	}

	@Override
	public String[] generateMultipleCSVData(Map values) throws CCException {

		String[] results = new String[2];

		String[] selects = getQueries(values);
		for (int i = 0; i < selects.length; i++) {
			String select = selects[i];
			String orderBy = "";
			String orderByExt = "";
			List compareFields = new ArrayList();
			List orderFields = new ArrayList();
			List compareFieldsExt = new ArrayList();
			List orderFieldsExt = new ArrayList();

			// Order clauses and compare lists are filled only on the alert pass. On the comments
			// pass they stay empty, so that pass keeps its own ORDER BY 4,1.
			if (i == 0) {
				orderBy = getOrderByClause(values, DB_TABLE_ALIAS);
				// For ORDER BY in Cognos.
				cognosOrderBy = getOrderByClause(values, "");

				orderByExt = getOrderByClause(values, DB_TABLE_EXT_ALIAS);
				getOrderByLists(values, compareFields, orderFields, DB_TABLE_ALIAS);
				getOrderByLists(values, compareFieldsExt, orderFieldsExt, DB_TABLE_EXT_ALIAS);
			}

			// Splits the alert query into its EVENTS and EVENTS_EXT halves so each half is rebuilt
			// with its own aliased compare fields.
			String[] sels = select.split("UNION");

			if (i == 0) {
				if (sels.length == 2) {
					select = rebuildSelect(sels[0], compareFields) + " UNION " + rebuildSelect(sels[1], compareFieldsExt);
				} else
					select = rebuildSelect(select, compareFields);
			} else
				select = rebuildSelect(select, compareFields);

			String limitStr = (String) values.get("maxrecords");
			// A missing or non-numeric maxrecords keeps 500, because the parse exception is
			// swallowed. The comments pass is then set to 0.
			int limit = 500;
			try {
				limit = Integer.parseInt(limitStr);
			} catch (Exception e) {
			}

			if (i == 1)
				limit = 0;

			String query = null;

			if (i == 0) {
				String orderStmt = "";
				// Pairs the two lists by index. For example, [A, B] with [ASC, DESC] gives " ORDER
				// BY A ASC,B DESC".
				for (int idx = 0; idx < compareFields.size(); idx++) {
					if (idx == 0)
						orderStmt = " ORDER BY ";

					orderStmt += compareFields.get(idx) + " " + orderFields.get(idx);

					if (idx != compareFields.size() - 1)
						orderStmt += ",";

				}
				query = select + orderStmt;
			} else {
				query = select + orderBy;
			}

			DateTimePreference.getInstance();
			TimeZone tz = DateTimePreference.getClosestTimeZone(TimeZone.getTimeZone("UTC"));

			results[i] = tierBehavior.query2csvForAlerts(query, limit, tz, compareFields, orderFields);

			// The backend returning the query text itself is treated as a failure.
			if (results[i] != null && results[i].equals(query)) {
				String msg = "Error when getting report data with query: " + results[i];
				throw new CCException(msg);
			}

		}
		return results;
	}

	@Override
	public String generateCognosQuery(Map values) {
		String reportType = (String) values.get("reporttype");
		String alertTable = null;
		String cognosAlertQuery = null;
		String alertCommentsTable = null;
		String csvData = null;
		String csvSubData = null;
		try {
			String[] result = generateMultipleCSVData(values);
			csvData = result[0];
			csvSubData = result[1];
			ControlCenterProxy.getInstance();
			alertTable = tierBehavior.executeNonDBbasedCognosReport(reportType, csvData);
			setTableNameReturnedbyEngine(alertTable);
			if (csvSubData != null && csvSubData.length() > 0) {
				isshowAlertComments = true;
				alertCommentsTable = tierBehavior.executeNonDBbasedCognosReport("alert_comments", csvSubData);
				// This overwrites the stored name, so afterwards it holds the comments table
				// rather than alertTable.
				setTableNameReturnedbyEngine(alertCommentsTable);
			}
		} catch (CCException e) {
			throw new RuntimeException(e);
		}
		// The fallback changes only the stored name; the SQL below uses alertTable directly.
		if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
			setTableNameReturnedbyEngine(reportType);
		}

		if (csvSubData != null && csvSubData.length() > 0) {

			// With tables A and C this gives "... FROM A LEFT JOIN C ON A.EVENT_ID= C.EVENT_ID",
			// followed by any stored ORDER BY.
			cognosAlertQuery = cognosQuery2 + alertTable + " LEFT JOIN " + alertCommentsTable + " ON " + alertTable
					+ ".EVENT_ID= " + alertCommentsTable + ".EVENT_ID" + (cognosOrderBy == null ? "" : cognosOrderBy);

		} else {
			cognosAlertQuery = cognosQuery1 + alertTable + (cognosOrderBy == null ? "" : cognosOrderBy);
		}

		return cognosAlertQuery;
	}

	/**
	 * Groups comment CSV rows by event id plus DVG.
	 * 
	 * @param comments
	 *            comment rows as CSV text
	 * @return map of event key to its list of comment rows
	 */
	public static Map createAlertCommentsMap(String comments) {

		Map map = new HashMap();

		try {
			CSVParser csvParser = new CSVParser(new StringReader(comments));

			List rowElements = csvParser.getLine();
			String currentEventId = null;
			List currentList = new ArrayList();

			while (rowElements != null) {
				// Fields 3 and 4 are EVENT_ID and DVG, following the comments select's column
				// order. A null DVG counts as "".
				String eventId = (String) rowElements.get(3);
				String eventDvg = (String) rowElements.get(4);
				eventDvg = eventDvg == null ? "" : eventDvg;
				String key = eventId + eventDvg.trim();

				// When the key changes, the finished run is stored. A key seen before resumes its
				// existing list, so split runs merge.
				if (currentEventId != null && !key.equals(currentEventId)) {
					map.put(currentEventId, currentList);
					currentList = map.containsKey(key) ? (List) map.get(key) : new ArrayList();
				}

				currentEventId = key;

				currentList.add(rowElements);
				rowElements = csvParser.getLine();
			}

			// With no rows nothing is stored and the map is empty.
			if (currentList.size() > 0) {
				map.put(currentEventId, currentList);
			}

		} catch (Exception e) {
			// A parse failure is logged and the rows grouped so far are returned.
			logger.error(e);
		}

		return map;
	}

	/**
	 * Embeds a map of alert and comments pairs into a values map.
	 */
	@Override
	public void buildSubParamMap(Map values, String data) {
		values.put("subData", createAlertCommentsMap(data));
	}

	@Override
	public String getCognosReportSpecificationFileName() {
		String reportSpecFileName = null;

		// Correct only after generateCognosQuery has run for this report.
		if (isshowAlertComments) {
			reportSpecFileName = "Alerts_Comments_SummaryReport.xml";
		} else {
			reportSpecFileName = "AlertsSummaryReport.xml";
		}
		return reportSpecFileName;
	}
}
