/*
 * Builds AS400 JDBC data sources from a DataSourceConfigBean in plain and pooled forms. Both get
 * the same settings: extended dynamic support, full error text, binary translation, host,
 * credentials and a library list taken from the config location.
 */
package com.obbenor.scc.common.jdbc;

import com.ibm.as400.access.AS400JDBCConnectionPoolDataSource;
import com.ibm.as400.access.AS400JDBCDataSource;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class AS400DataSourceHandler implements DataSourceHandler {

	public AS400DataSourceHandler() {

	}

	public DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException {
		AS400JDBCDataSource ps = new AS400JDBCDataSource();
		ps.setExtendedDynamic(true);
		ps.setErrors("full");
		ps.setTranslateBinary(true);
		ps.setServerName(config.getDbHost());
		ps.setUser(config.getUser());
		ps.setPassword(config.getPassword());
		ps.setDatabaseName(config.getDbHost());
		ps.setLibraries(config.getLocation());
		return ps;
	}

	public ConnectionPoolDataSource createConnectionPoolDataSource(
			DataSourceConfigBean config, Properties poolProps) throws SQLException {
		// Mirrors createDataSource line for line, so a setting added to one should be added to the
		// other; poolProps is not read.
		AS400JDBCConnectionPoolDataSource ps = new AS400JDBCConnectionPoolDataSource();
		ps.setExtendedDynamic(true);
		ps.setErrors("full");
		ps.setTranslateBinary(true);
		ps.setServerName(config.getDbHost());
		ps.setUser(config.getUser());
		ps.setPassword(config.getPassword());
		ps.setDatabaseName(config.getDbHost());
		ps.setLibraries(config.getLocation());
		return ps;
	}

}
