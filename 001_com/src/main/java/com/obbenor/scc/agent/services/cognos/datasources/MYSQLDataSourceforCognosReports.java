/*
 * Builds a DSN-only Cognos connection string for a MySQL reporting database, with no host, port or
 * JDBC part, and sets no isolation level.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

public class MYSQLDataSourceforCognosReports extends
		AbstractDataSourceforCognosReports {

	@Override
	public String getConnectionString() {
		return "^User ID:^?Password:;LOCAL;OD;DSN=" + super.getdatabaseName()
				+ ";UID=%s;PWD=%s;@ASYNC=0@0/0@COLSEQ=";
	}

	@Override
	public String getIsolationLevel() {
		return null;
	}
}
