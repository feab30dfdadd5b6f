/*
 * Builds queries for file-transfer rows of V_MQ_STATS_LOG, restricted to NODE_TYPE '7', EVENT_TYPE
 * 2 and XFER 'Y', followed by the inherited criteria. When usedDvgInFilter is set, the view is
 * joined to EVENTS_EXT on EVENT_ID. For the Cognos path, the rows are staged through the engine
 * unless isStagingOverridden is set; in that case the view is queried directly with an order-by
 * clause.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class MQMFTFileTransferReportData extends DBReportData {
	private String query = "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, RET_CODE, MSG_ID, SHORT_MSG, ORIG_NODE, SOURCE_FILE, REMOTE_NODE, DEST_FILE, FILE_SIZE  FROM V_MQ_STATS_LOG WHERE NODE_TYPE='7' AND ";
	private String queryDvgRestricted = "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, RET_CODE, MSG_ID, SHORT_MSG, ORIG_NODE, SOURCE_FILE, REMOTE_NODE, DEST_FILE, FILE_SIZE  " +
			" FROM V_MQ_STATS_LOG, EVENTS_EXT WHERE NODE_TYPE='7' AND V_MQ_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";	
	private String cognosQuery = "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_ID, SUBMITTER, RET_CODE, MSG_ID, SHORT_MSG, ORIG_NODE, SOURCE_FILE, REMOTE_NODE, DEST_FILE, FILE_SIZE FROM ";
	/**
	 * These fragments end in "AND " so that the criteria string can follow them directly.
	 */
	private String eventTypesOfInterest = " EVENT_TYPE=2 AND ";
	private String fileTransferFlag = "XFER='Y' AND ";

	public String getQuery(Map values) {
		
		String resultQuery = null;
		String criteria = getCriteria(values, "V_MQ_STATS_LOG.");
		
		if(usedDvgInFilter)
			resultQuery = queryDvgRestricted + eventTypesOfInterest + fileTransferFlag + criteria;
		else
			resultQuery = query + eventTypesOfInterest + fileTransferFlag + criteria;
		
		// Any COND_CODE in the criteria is renamed to RET_CODE, the column this view selects.
		return resultQuery.replace("COND_CODE", "RET_CODE");
		
	}

	public String getJustFName() {
		return null;
	}
	
	public String getCognosReportSpecificationFileName()
	{
		return "MQMFTFileTransferReport.xml";
	}
	
	public String generateCognosQuery(Map values) {
		// Without the staging override, the query reads the engine's table; with it, the query
		// reads the live view.
		if(!isStagingOverridden){
			return generateQueryUsingTempTable(values);
		}
		
		return getQuery(values)+getCognosOrderByClauseForDBBasedReports(values);
	}

	public String generateQueryUsingTempTable(Map values) {
		String reportType = (String)values.get("reporttype");
		try
		{
			String csvData = generateCSVData(values);
			
			ControlCenterProxy.getInstance();
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));
		}
		catch(CCException e)
		{
			// Here a CCException is only printed, so the query falls back to using the report type
			// as the table name.
			e.printStackTrace();
		}
		
		if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) 
			setTableNameReturnedbyEngine(reportType);  
		
		return cognosQuery + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
	}
}
