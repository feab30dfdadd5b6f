/*
 * Builds the ordered lists of column keys that the web client's tables use: queued, completed and
 * alert monitors, the statistics viewer, the adapter and daemon monitors, server status, and the
 * server and report listings. Each method creates a new raw ArrayList of String keys, adds them in
 * a fixed order and returns it, so a caller may change its copy without affecting later calls. The
 * alerts list is copied from the handled-alerts list. The statistics list is the only one that
 * depends on an argument, the selected server type.
 */
package com.obbenor.scc.client.web.client.util;

import com.obbenor.scc.client.web.client.data.CCWConstants;

import java.util.ArrayList;

public class SCCWebClientTableUtils implements CCWConstants {
	/**
	 * Returns eleven keys. The first seven match the completed monitor; processQueue, stepName and
	 * shortText are specific to queued work.
	 */
	public static ArrayList getQueuedMonitorColumns() {
		ArrayList queuedMonitorColumns = new ArrayList();
		queuedMonitorColumns.add("rowNum");
		queuedMonitorColumns.add("alertIcon");
		queuedMonitorColumns.add("slaIcon");
		queuedMonitorColumns.add("nodeTypeIcon");
		queuedMonitorColumns.add("nodeId");
		queuedMonitorColumns.add("processName");
		queuedMonitorColumns.add("processId");
		queuedMonitorColumns.add("processQueue");
		queuedMonitorColumns.add("submitterId");
		queuedMonitorColumns.add("stepName");
		queuedMonitorColumns.add("shortText");
		return queuedMonitorColumns;
	}

    /**
     * Shares its first seven keys with the queued monitor, then ends with submitterId, returnCode,
     * dateTime and _message. Like the queued list, it has eleven entries.
     */
    public static ArrayList getCompletedMonitorColumns() {
        ArrayList completedMonitorColumns = new ArrayList();
        completedMonitorColumns.add("rowNum");
        completedMonitorColumns.add("alertIcon");
        completedMonitorColumns.add("slaIcon");
        completedMonitorColumns.add("nodeTypeIcon");
        completedMonitorColumns.add("nodeId");
        completedMonitorColumns.add("processName");
        completedMonitorColumns.add("processId");
        completedMonitorColumns.add("submitterId");
        completedMonitorColumns.add("returnCode");
        completedMonitorColumns.add("dateTime");
        completedMonitorColumns.add("_message");
        return completedMonitorColumns;
    }
    
    /**
     * Copies every key from a freshly built handled-alerts list, so both tables show the same
     * columns in the same order.
     */
    public static ArrayList getAlertsMonitorColumns() {
        ArrayList alertsMonitorColumns = new ArrayList();
        alertsMonitorColumns.addAll(getHandledAlertsMonitorColumns());
        
        return alertsMonitorColumns;
    }
    
    
    /**
     * Unlike the process monitors, this list has no slaIcon column. dateTime and ruleId come
     * before processName.
     */
    public static ArrayList getHandledAlertsMonitorColumns() {
        ArrayList handledAlertsMonitorColumns = new ArrayList();
        handledAlertsMonitorColumns.add("rowNum");
        handledAlertsMonitorColumns.add("alertIcon");
        handledAlertsMonitorColumns.add("nodeTypeIcon");
        handledAlertsMonitorColumns.add("nodeId");
        handledAlertsMonitorColumns.add("dateTime");
        handledAlertsMonitorColumns.add("ruleId");
        handledAlertsMonitorColumns.add("processName");
        handledAlertsMonitorColumns.add("processId");
        handledAlertsMonitorColumns.add("_eventName");
        handledAlertsMonitorColumns.add("_message");
        return handledAlertsMonitorColumns;
    }
    
    /**
     * The server type is matched exactly and case-sensitively. "CD" or null gives the seven
     * upper-case log columns, "CE" gives the batch columns, and "FTP" or "GIS" gives six
     * camel-case keys. Any other value, such as "cd" or "", matches no branch and returns an empty
     * list.
     */
    public static ArrayList getStatisticsViewerColumns(String selectedServerType) {
        ArrayList statisticsViewerColumns = new ArrayList();
        
        if (selectedServerType != null) {
            if (selectedServerType.equals("CD")) {
                statisticsViewerColumns.add("rowNum");
                statisticsViewerColumns.add("LOG_DATE_TIME");
                statisticsViewerColumns.add("RECORD_ID");
                statisticsViewerColumns.add("COND_CODE");
                statisticsViewerColumns.add("STEP_NAME");
                statisticsViewerColumns.add("MSG_ID");
                statisticsViewerColumns.add("MSG_SHORT_TXT");
            } else if (selectedServerType.equals("CE")) {
                statisticsViewerColumns.add("rowNum");
                statisticsViewerColumns.add("LOG_DATE_TIME");
                statisticsViewerColumns.add("BATCH_ID");
                statisticsViewerColumns.add("BATCH_NUMBER");
                statisticsViewerColumns.add("MSG_ID");
                statisticsViewerColumns.add("MSG_SHORT_TXT");
                statisticsViewerColumns.add("STATUS");
            } else if (selectedServerType.equals("FTP") || selectedServerType.equals("GIS")) {
                statisticsViewerColumns.add("rowNum");
                statisticsViewerColumns.add("dateTime");
                statisticsViewerColumns.add("_eventName");
                statisticsViewerColumns.add("stepName");
                statisticsViewerColumns.add("messageId");
                statisticsViewerColumns.add("shortText");
            }
        } else {
            statisticsViewerColumns.add("rowNum");
            statisticsViewerColumns.add("LOG_DATE_TIME");
            statisticsViewerColumns.add("RECORD_ID");
            statisticsViewerColumns.add("COND_CODE");
            statisticsViewerColumns.add("STEP_NAME");
            statisticsViewerColumns.add("MSG_ID");
            statisticsViewerColumns.add("MSG_SHORT_TXT");
        }

        return statisticsViewerColumns;
    }
    
    /**
     * The _adapterstatus and displayname keys here equal the adapter-listing XML tag constants
     * used by the servlets.
     */
    public static ArrayList getGisAdapterMonitorColumns() {
        ArrayList gisAdapterMonitorColumns = new ArrayList();
        gisAdapterMonitorColumns.add("rowNum");
        gisAdapterMonitorColumns.add("activestatus");
        gisAdapterMonitorColumns.add("_adapterstatus");
        gisAdapterMonitorColumns.add("displayname");
        gisAdapterMonitorColumns.add("parent");
        gisAdapterMonitorColumns.add("perimeterserver");
        gisAdapterMonitorColumns.add("perimeterstate");
        return gisAdapterMonitorColumns;
    }
    
    /**
     * Returns nine keys, one per attribute of a daemon entry, after rowNum.
     */
    public static ArrayList getCeDaemonStatusMonitorColumns() {
        ArrayList ceDaemonStatusMonitorColumns = new ArrayList();
        ceDaemonStatusMonitorColumns.add("rowNum");
        ceDaemonStatusMonitorColumns.add("name");
        ceDaemonStatusMonitorColumns.add("type");
        ceDaemonStatusMonitorColumns.add("host");
        ceDaemonStatusMonitorColumns.add("pid");
        ceDaemonStatusMonitorColumns.add("originator");
        ceDaemonStatusMonitorColumns.add("resource");
        ceDaemonStatusMonitorColumns.add("sid");
        ceDaemonStatusMonitorColumns.add("state");
        return ceDaemonStatusMonitorColumns;
    }
    
    /* Compound entries list a column followed by its sub-fields, comma separated */
    public static ArrayList getServerStatusColumns() {
        // A caller must split compound entries on commas. For example,
        // "processes,_execProcesses,_nonExecProcesses" gives the column processes with two
        // sub-fields. Unlike most other lists, this one has no rowNum key.
        ArrayList serverStatusColumns = new ArrayList();
        serverStatusColumns.add("iconKey");
        serverStatusColumns.add("serviceId");
        serverStatusColumns.add("alerts,_highAlerts,_mediumAlerts,_lowAlerts");
        serverStatusColumns.add("systemVersion");
        serverStatusColumns.add("license,_licenseExpiryDate,licenseExpiryWarning,_sessionsAccts");
        serverStatusColumns.add("maxconcurrentprocesses,_watermarkHigh,_watermarkNumber,_watermarkDate");
        serverStatusColumns.add("processes,_execProcesses,_nonExecProcesses");
        return serverStatusColumns;
    }
    
    /**
     * Returns seventeen keys with no rowNum. _licenseExpiryDate and licenseExpiryWarning also
     * appear as sub-fields of the license entry in the server status columns.
     */
    public static ArrayList getServerListingViewColumns() {
    	ArrayList serverListingViewColumns = new ArrayList();
        serverListingViewColumns.add("iconKey");
        serverListingViewColumns.add("nodeTypeIcon");
        serverListingViewColumns.add("pathId");
        serverListingViewColumns.add("hostName"); 
        serverListingViewColumns.add("apiPort");
        serverListingViewColumns.add("pollingRate");
        serverListingViewColumns.add("protocol");
        serverListingViewColumns.add("connectionTimeout");
        serverListingViewColumns.add("serverTimeZoneId");
        serverListingViewColumns.add("osType");
        serverListingViewColumns.add("systemVersion");
        serverListingViewColumns.add("securePlusEnabledStatus");
        serverListingViewColumns.add("_licenseExpiryDate");
        serverListingViewColumns.add("licenseExpiryWarning");
        serverListingViewColumns.add("listenerHostName");
        serverListingViewColumns.add("listenerPort");
        serverListingViewColumns.add("heartbeatExpiredSec");
        return serverListingViewColumns;
    }
  
    /**
     * Returns three keys and, like the server listing, has no rowNum column.
     */
    public static ArrayList getReportListingViewColumns() {
    	ArrayList reportListingViewColumns = new ArrayList();
    	reportListingViewColumns.add("id");
    	reportListingViewColumns.add("reporttypevalue");
    	reportListingViewColumns.add("desc"); 
        return reportListingViewColumns;
    }

}
