/*
 * Contract for handlers that register the reporting database in Cognos: the connector is set
 * first, then createDataSource reports success as a boolean.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

import com.obbenor.scc.agent.services.cognos.CognosConnector;

public interface DataSourceforCognosReports {

	public static final String SEMICOLON = ";";
	public static final String COLON = ":";

	public void setConnection(CognosConnector connection);

	public boolean createDataSource();

	public CognosConnector getConnection();

}
