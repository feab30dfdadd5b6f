/*
 * Holds two comma-separated header rows for topology reports. On any operation it passes the input
 * document to the inherited splitValues with a newline separator, discards the result and returns
 * null.
 */
package com.obbenor.scc.agent.services.cognos.dao;

import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;

public class DynamicCognosReportServiceDAO extends CognosServiceJdbcDAO {

	/**
	 * Each header row ends with a newline, and every column name starts with an underscore.
	 */
	public static final String TOPOLOGY_COLHEADERS1 = "_Explorer Node Name,_API Address,_DTF Address,_Platform,_License Key Expiration Date,_Last Explored Date Range,_Last Explored Date/Time,_# Partners,_# Processes\n";
	public static final String TOPOLOGY_COLHEADERS2 = "_Discovered Node Name,_Found in Netmap/Stats/Both,_IP Address/APPL ID,_Data Transfer Port,_Platform,_Last Used Date/Time,_# Explorer Partners,_# Processes\n";
	
	public DynamicCognosReportServiceDAO(DatabaseDelegate dd) {
		super(dd);
	}

	@Override
	public String performOperation(String operation, String inputDoc) {
		splitValues(inputDoc, "\n");
		return null;
	}

}
