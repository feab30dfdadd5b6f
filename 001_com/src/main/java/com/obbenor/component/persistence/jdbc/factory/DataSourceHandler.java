package com.obbenor.component.persistence.jdbc.factory;

import com.obbenor.component.persistence.jdbc.DataSourceConfigBean;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

/**
 * 
 * This interface defines classes that can be utilized ConnectionPoolDataSource,
 * and DataSources for different data bases. Different database vendors from the
 * default collection of Drivers can be used by implementing this class and
 * registering it with the DataSourceFactory.
 * 
 */
public interface DataSourceHandler {

	/**
	 * Constructs a DataSource based on the JDBC configuration bean.
	 * 
	 * @param config
	 * @return
	 * @throws SQLException
	 */
	public DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException;

	/**
	 * Constructs a ConnectionPoolDataSource based on the configuration bean and
	 * properties. The properties could include system properties.
	 * 
	 * @param config
	 * @param poolProps
	 * @return
	 * @throws SQLException
	 */
	public ConnectionPoolDataSource createConnectionPoolDataSource(
			DataSourceConfigBean config, Properties poolProps)
			throws SQLException;

}
