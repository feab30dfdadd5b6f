/*
 * Contract that each database-specific handler implements to build a plain or a pooled data source
 * from a DataSourceConfigBean.
 */
package com.obbenor.scc.common.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public interface DataSourceHandler {

	public DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException;

	public ConnectionPoolDataSource createConnectionPoolDataSource(
			DataSourceConfigBean config, Properties poolProps)
			throws SQLException;

}
