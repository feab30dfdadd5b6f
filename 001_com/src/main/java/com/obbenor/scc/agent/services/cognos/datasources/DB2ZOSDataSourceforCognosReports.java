/*
 * Builds the Cognos connection string for a DB2 z/OS reporting database. Unlike the DB2 form, the
 * JDBC URL ends with the location from getDBLocation, not the database name, and carries no driver
 * properties; isolation is read-uncommitted.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

public class DB2ZOSDataSourceforCognosReports extends
		AbstractDataSourceforCognosReports {

	/* Connection Strings for the Db2 Data Source in the Cognos BI Server */
	private static final String connectionString1 = "^User ID:^?Password:;LOCAL;D2;DSN=";
	private static final String connectionString2 = ";UID=%s;PWD=%s;@ASYNC=0@0/0@COLSEQ=IBM_JD_CNX_STR:^User ID:^?Password:;LOCAL;JD-D2;";
	private static final String connectionString3 = ";URL=jdbc:db2://";
	private static final String connectionString4 = ";DRIVER_NAME=com.ibm.db2.jcc.DB2Driver";
	private static final String db2SSLString = "sslConnection=true;";
	
	@Override
	public String getConnectionString() {
		if (super.isSecure()){
			return connectionString1 + super.getdatabaseName() + connectionString2+ connectionString3+ super.getdatabaseHostName() + ":" + super.getdbPort() + "/"+super.getDBLocation() + ":" + db2SSLString + connectionString4;
		}else {
			return connectionString1 + super.getdatabaseName() + connectionString2
					+ connectionString3 + super.getdatabaseHostName() + ":"
					+ super.getdbPort() + "/"+super.getDBLocation() + connectionString4;
		}
	}

	@Override
	public String getIsolationLevel() {
		return super.ISOLATION_READ_UNCOMMITTED;
	}
}
