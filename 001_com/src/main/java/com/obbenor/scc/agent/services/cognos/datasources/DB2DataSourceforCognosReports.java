/*
 * Builds the Cognos connection string for a DB2 reporting database, joining a native DSN part and
 * a JDBC URL part, and asks for read-uncommitted isolation.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

public class DB2DataSourceforCognosReports extends
		AbstractDataSourceforCognosReports {
	/* Connection Strings for the Db2 Data Source in the Cognos BI Server */
	private static final String connectionString1 = "^User ID:^?Password:;LOCAL;D2;DSN=";
	/**
	 * The %s placeholders stay in the string as written; this class fills in no user or password.
	 */
	private static final String connectionString2 = ";UID=%s;PWD=%s;@ASYNC=0@0/0@COLSEQ=IBM_JD_CNX_STR:^User ID:^?Password:;LOCAL;JD-D2;";
	private static final String connectionString3 = ";URL=jdbc:db2://";
	/**
	 * DB2 JDBC properties placed after the colon that follows the database name in the URL.
	 */
	private static final String connectionString3a = "driverType=4;fullyMaterializeLobData=true;fullyMaterializeInputStreams=true;progressiveStreaming=2;progresssiveLocators=2;";
	private static final String connectionString4 = ";DRIVER_NAME=com.ibm.db2.jcc.DB2Driver";
	private static final String db2SSLString = "sslConnection=true;";
	
	@Override
	public String getConnectionString() {
		if (super.isSecure()){
			return connectionString1 + super.getdatabaseName() + connectionString2+ connectionString3+ super.getdatabaseHostName() + ":" + super.getdbPort() + "/"+super.getdatabaseName() + ":" + db2SSLString + connectionString3a + connectionString4;
		}else {
			return connectionString1 + super.getdatabaseName() + connectionString2
					+ connectionString3 + super.getdatabaseHostName() + ":"
					+ super.getdbPort() + "/" + super.getdatabaseName() + ":"
					+ connectionString3a+ connectionString4;
		}
	}

	@Override
	public String getIsolationLevel() {
		return super.ISOLATION_READ_UNCOMMITTED;
	}
}
