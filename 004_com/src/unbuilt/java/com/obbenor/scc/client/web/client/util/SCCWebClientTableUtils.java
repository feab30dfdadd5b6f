/*
 * Builds a new list of column ids for one monitor or listing table on each call, so a caller may
 * change its list without affecting later calls. Most lists are fixed. The alerts list reuses the
 * handled-alerts list behind a leading checkbox column, and the statistics list depends on a
 * product code. The server status list packs several comma-separated ids into some of its entries.
 */
package com.obbenor.scc.client.web.client.util;

import com.obbenor.scc.client.web.client.data.CCWConstants;

import java.util.ArrayList;

public class SCCWebClientTableUtils implements CCWConstants
{	
	/**
	 * Queued rows show the process queue, step name and short text; completed rows replace these
	 * with return code, date and message.
	 */
	public static ArrayList getQueuedMonitorColumns(){
		ArrayList columns = new ArrayList();
		columns.add("rowNum");
		columns.add("alertIcon");
		columns.add("slaIcon");
		columns.add("nodeTypeIcon");
		columns.add("nodeId");
		columns.add("processName");
		columns.add("processId");
		columns.add("processQueue");
		columns.add("submitterId");
		columns.add("stepName");
		columns.add("shortText");
		return columns;
	}
	
	public static ArrayList getCompletedMonitorColumns(){
		ArrayList columns = new ArrayList();
		columns.add("rowNum");
		columns.add("alertIcon");
		columns.add("slaIcon");
		columns.add("nodeTypeIcon");
		columns.add("nodeId");
		columns.add("processName");
		columns.add("processId");
		columns.add("submitterId");
		columns.add("returnCode");
		columns.add("dateTime");
		columns.add("_message");
		return columns;
	}
	
	/**
	 * Built from the handled-alerts list, so the two stay in step; the only difference is the
	 * leading "_checkbox" id.
	 */
	public static ArrayList getAlertsMonitorColumns(){
		ArrayList columns = new ArrayList();
		columns.add("_checkbox");
		columns.addAll(getHandledAlertsMonitorColumns());
		return columns;
	}
	
	public static ArrayList getHandledAlertsMonitorColumns(){
		ArrayList columns = new ArrayList();
		columns.add("rowNum");
		columns.add("alertIcon");
		columns.add("nodeTypeIcon");
		columns.add("nodeId");
		columns.add("dateTime");
		columns.add("ruleId");
		columns.add("processName");
		columns.add("processId");
		columns.add("_eventName");
		columns.add("_message");
		return columns;
	}
	
	/** SELECT_STATS_TYPE */
	
	public static ArrayList getStatisticsViewerColumns(String productCode){
		// Search stats for any products
		// Column ids are from the fields in the result set
		ArrayList stats = new ArrayList();
		// Example: "CD" and a null code give the same seven upper-case result-set ids, and "GIS"
		// and "FTP" give identical camel-case lists. Any other non-null code, including "cd" in
		// lower case since equals is case-sensitive, matches no branch and returns an empty list.
		if(productCode != null){
			if(productCode.equals("CD")){
				stats.add("rowNum");
				stats.add("LOG_DATE_TIME");
				stats.add("RECORD_ID");
				stats.add("COND_CODE");
				stats.add("STEP_NAME");
				stats.add("MSG_ID");
				stats.add("MSG_SHORT_TXT");
			} else if(productCode.equals("CE")){
				stats.add("rowNum");
				stats.add("LOG_DATE_TIME");
				stats.add("BATCH_ID");
				stats.add("BATCH_NUMBER");
				stats.add("MSG_ID");
				stats.add("MSG_SHORT_TXT");
				stats.add("STATUS");
			} else if(productCode.equals("GIS")) {
				stats.add("rowNum");
				stats.add("dateTime");
				stats.add("_eventName");
				stats.add("stepName");
				stats.add("messageId");
				stats.add("shortText");
			} else if(productCode.equals("FTP")){
				stats.add("rowNum");
				stats.add("dateTime");
				stats.add("_eventName");
				stats.add("stepName");
				stats.add("messageId");
				stats.add("shortText");
			}
		} else {
			stats.add("rowNum");
			stats.add("LOG_DATE_TIME");
			stats.add("RECORD_ID");
			stats.add("COND_CODE");
			stats.add("STEP_NAME");
			stats.add("MSG_ID");
			stats.add("MSG_SHORT_TXT");		
		}
		return stats;
		
	}
	
	/** END SELECT_STATS_TYPE */
	
	public static ArrayList getGisAdapterMonitorColumns(){
		ArrayList columns = new ArrayList();
		columns.add("rowNum");
		columns.add("activestatus");
		columns.add("_adapterstatus");
		columns.add("displayname");
		columns.add("parent");
		columns.add("perimeterserver");
		columns.add("perimeterstate");
		return columns;
	}
	
	public static ArrayList getCeDaemonStatusMonitorColumns(){
		ArrayList columns = new ArrayList();
		columns.add("rowNum");
		columns.add("name");
		columns.add("type");
		columns.add("host");
		columns.add("pid");
		columns.add("originator");
		columns.add("resource");
		columns.add("sid");
		columns.add("state");
		return columns;
	}
	
	public static ArrayList getServerStatusColumns(){
		
		ArrayList columns = new ArrayList();
		columns.add("iconKey");
		columns.add("serviceId");
		// Four entries here hold several field ids in one column slot: alerts by level, license
		// details, concurrent process watermarks and process counts. Whatever reads this list
		// meets entries that are not single ids.
		columns.add("alerts,_highAlerts,_mediumAlerts,_lowAlerts");
		columns.add("systemVersion");
		columns.add("license,_licenseExpiryDate,licenseExpiryWarning,_sessionsAccts");
		columns.add("maxconcurrentprocesses,_watermarkHigh,_watermarkNumber,_watermarkDate");
		columns.add("processes,_execProcesses,_nonExecProcesses");
		return columns;
	}
	
	/**
	 * Unlike the server status list, every entry here is a single id, and the license expiry
	 * fields appear as their own columns.
	 */
	public static ArrayList getServerListingViewColumns(){
		
		ArrayList columns = new ArrayList();
		columns.add("iconKey");
		columns.add("nodeTypeIcon");
		columns.add("pathId");
		columns.add("hostName");
		columns.add("apiPort");
		columns.add("pollingRate");
		columns.add("protocol");
		columns.add("connectionTimeout");
		columns.add("serverTimeZoneId");
		columns.add("osType");
		columns.add("systemVersion");
		columns.add("securePlusEnabledStatus");
		columns.add("_licenseExpiryDate");
		columns.add("licenseExpiryWarning");
		columns.add("listenerHostName");
		columns.add("listenerPort");
		columns.add("heartbeatExpiredSec");
		return columns;
		
    }
	public static ArrayList getReportListingViewColumns(){
		
		ArrayList columns = new ArrayList();
		columns.add("id");
		columns.add("reporttypevalue");
		columns.add("desc");
		return columns;
		
    }
}
