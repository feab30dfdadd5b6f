/*
 * Builds the Cognos connection string for a SQL Server reporting database. An OLE DB part naming
 * the host and catalog is followed by a JDBC URL part, and the connection asks for
 * read-uncommitted isolation.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

public class MSSQLDataSourceforCognosReports extends
		AbstractDataSourceforCognosReports {

	/* Connection Strings for the MSSQL Data Source in the Cognos BI Server */
	private String connectionString1 = "^User ID:^?Password:;LOCAL;OL;DBInfo_Type=MS;Provider=SQLOLEDB;User ID=%s;Password=%s;Data Source=";
	/**
	 * Used by the secure form, which also appends ;encrypt=true to the JDBC part.
	 */
	private String connectionString1ssl = "^User ID:^?Password:;LOCAL;OL;DBInfo_Type=MS;Provider=SQLNCLI10;User ID=%s;Password=%s;Data Source=";
	private String connectionString2 = "Provider_String=Initial Catalog=";
	private String connectionString3 = ";@COLSEQ=IBM_JD_CNX_STR:^User ID:^?Password:;LOCAL;JD-SS;URL=jdbc:sqlserver://";
	private String connectionString4 = "DATABASE=";
	private String sslString = ";encrypt=true";
	private String connectionString5 = ";LOGINTIMEOUT=0;DRIVER_NAME=com.microsoft.sqlserver.jdbc.SQLServerDriver";
	private String connectionString6 = "^User ID:^?Password:;LOCAL;JD-SS;URL=jdbc:sqlserver://";

	@Override
	public String getConnectionString() {

		// createDataSource calls this only after iscanContinue has passed, so the host is non-null
		// there.
		String databaseHostName = super.getdatabaseHostName();
		String dbHostPortString = databaseHostName + ":" + super.getdbPort();
		
		// A semicolon in the host marks an instance name. E.g. srv;INST becomes srv\INST in the
		// JDBC URL, with no port, while the OLE DB Data Source keeps srv;INST as given.
		if (databaseHostName.indexOf(";") !=  -1) {
			dbHostPortString = databaseHostName.replace(";", "\\"); // SQL Server instance name
		}

		if (super.isSecure()) {
		return connectionString1ssl +databaseHostName + SEMICOLON
				+ connectionString2 + super.getdatabaseName() + connectionString3
				+ dbHostPortString + ";" 
				+ connectionString4 + super.getdatabaseName()
				+sslString+connectionString5;
		}
		else {
			return connectionString1 +databaseHostName + SEMICOLON
					+ connectionString2 + super.getdatabaseName() + connectionString3
					+ dbHostPortString + ";" 
					+ connectionString4 + super.getdatabaseName()
					+connectionString5;
		}
	}

	@Override
	public String getIsolationLevel() {
		return super.ISOLATION_READ_UNCOMMITTED;
	}

}
