/*
 * Integer codes for the web client's task and view kinds: node refresh, queued and completed
 * processes, alerts, statistics, adapters, daemons, server status and listings.
 */
package com.obbenor.scc.client.web.client.util;

public interface WebClientTaskConstants
{	
	int NODE_REFRESH 			= 0;
	int QUEUED_TYPE 			= 1;
	int COMPLETED_TYPE 			= 2;
	int ACTIVE_ALERTS_TYPE 		= 3;
	int HANDLED_ALERTS_TYPE 	= 4;
	int SELECT_STATS_TYPE 		= 5;
	int GIS_ADAPTERS_TYPE 		= 6;
	int CE_DAEMON_TYPE 			= 7;
	int SERVER_STSTUS_TYPE 		= 8;
	int SERVER_LISTING_TYPE 	= 9;
	int REPORT_LISTING_TYPE 	= 10;
	int SELECT_PROCHISTORY_TYPE	= 11;
	int DASHBOARD_TYPE			= 11;
}
