/*
 * Produces the SLC summary report. The tier's CSV text for the requesting user is sent back to the
 * tier, which registers it as a table. generateCognosQuery then returns a SELECT of the listed
 * columns from that table, or from reportType if no name came back.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class SlcSummaryJasperReportData extends CCReportData {

	private static final Logger logger = Logger.Factory.getLogger(SlcSummaryJasperReportData.class);
	/**
	 * The table name is appended after FROM by generateCognosQuery.
	 */
	private static final String query = "SELECT SLC_ID "
			+ ", VISIBILITY_GROUP "
			+ ", MONITORING_ENABLED "
			+ ", MONITORING_WINDOW_START "
			+ ", MONITORING_WINDOW_END "
			+ ",  CONCURRENCE_COUNT "
			+ ", MISSING_WINDOW "
			+ ", RELATIVE_MS_SCHED "
			+ ", SUPPRESS_MS_MESSAGES "
			+ ", SCHEDULE_ID "
			+ ", SCHEDULE_ENABLED "
			+ ", DMIN "
			+ ",  DMAX "
			+ ", NSR_START"
			+ ", NSR_END "
			+ ", NER_START "
			+ ",  NER_END "
			+ ",  NER_DAY  "
			+ ", TIMEZONE  "
			+ ", CALENDAR_ID  "
			+ ", MATCHING_PROPERTIES  "
			+ ", MILESTONE_ID  "
			+ ", MILE_NSR_START  "
			+ ", MILE_NSR_END  "
			+ ", MILE_NER_START  "
			+ ", MILE_NER_END  "
			+ ", MILE_DMIN  "
			+ ", MILE_DMAX"
			+ ", MILE_PROPERTIES"
			+ " FROM ";

	@Override
	public String getJustFName() {
		return "SlcSummaryReport.jrxml";
	}

	@Override
	public String generateCSVData(Map values) throws CCException
	{
		// The _webuser value is preferred; _userId is used when it is absent or empty.
		String userId = (String) values.get("_webuser");

		if (userId == null || userId.length() == 0)
			userId = (String) values.get("_userId");

		String result = tierBehavior.getSlcSummaryReport(userId);
		
		// A null result becomes a CCException, so callers never receive null.
		if (result == null)
		{
			String msg = "Error when getting SLC Summary Report data.";
			throw new CCException(msg);
		} 

		return result;
	}

	@Override
	public void initialize() {
		
		
	}
	
	@Override
	public String getCognosReportSpecificationFileName() {
		return "SlcSummaryReport.xml";
	}
	/**
	 * A CCException from either step, including the null-result case, is rethrown wrapped in a
	 * RuntimeException.
	 */
	@Override	
     public String generateCognosQuery(Map values) {		
 		String reportType = (String) values.get("reporttype"); 	
 	
 		try {
 			String csvData = generateCSVData(values);

 			ControlCenterProxy.getInstance();
 			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType,
 					csvData));
 		} catch (CCException e) {
 			e.printStackTrace();
 			throw new RuntimeException(e);
 		}
 		// An empty name falls back to reportType as the table name.
 		if ((getTableNameReturnedbyEngine() == null) || (getTableNameReturnedbyEngine().length() <= 0)) {
 			setTableNameReturnedbyEngine(reportType);
 		}
 		
 		
 		   
 		// For example, if no name came back, the query ends "FROM " followed by the reportType
 		// value.
 		return (query + getTableNameReturnedbyEngine());
 	}

}
