package com.obbenor.scc.agent.services.node.cd.os400.dao;

import com.ibm.as400.access.AS400JDBCDataSource;
import com.obbenor.scc.agent.services.jdbc.DataSourceConfigurationBean;
import com.obbenor.scc.agent.services.node.NodeAttributes;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Factory for creating database connections to an AS/400 db2 database
 *
 */
public class AS400DaoFactory {

	private static AS400DaoFactory singletonFactory;

	/**
	 * Returns a singleton instance of this factory
	 * @return Instance of this factory
	 */
	public static AS400DaoFactory getDefaultFactory () {
		if (singletonFactory == null) {
			synchronized (AS400DaoFactory.class) {
				if (singletonFactory == null) {
					singletonFactory = new AS400DaoFactory();
				}
			}
		}
		return singletonFactory;
	}

	private AS400DaoFactory() {
	}

	/**
	 * Creates a connection using the configuration from a node
	 *
	 * @param nodeAttributes  Node attributes from the node
	 */
	public Connection createConnection(NodeAttributes nodeAttributes) throws SQLException {
		DataSourceConfigurationBean config = toDataSourceConfig(nodeAttributes);
		DataSource ds = createDataSource(config);
		return ds.getConnection();
	}

	/**
	 * Factory method to create a DataSource
	 * @param config  Configuration for this specific database
	 */
	private DataSource createDataSource(DataSourceConfigurationBean config) throws SQLException {
		AS400JDBCDataSource ds = new AS400JDBCDataSource();
		ds.setExtendedDynamic(true);
		ds.setErrors("full");
		ds.setTranslateBinary(true);
		ds.setServerName(config.getDbHost());
		ds.setUser(config.getUser());
		ds.setPassword(config.getPassword());
		ds.setDatabaseName(config.getDatabase());
		ds.setPackageLibrary(config.getLocation());

		return ds;
	}

	/**
	 * convert node Attributes to DataSourceConfigurationBean
	 */
	private DataSourceConfigurationBean toDataSourceConfig(NodeAttributes nodeAttributes) {
		DataSourceConfigurationBean config = new DataSourceConfigurationBean();
		config.setDbType("AS400");
		config.setDriver("com.ibm.as400.access.AS400JDBCDriver");
		config.setDbHost(nodeAttributes.getHostName());
		config.setDbPort(nodeAttributes.getDbPort() );
		config.setUser(nodeAttributes.getUserId());
		config.setPassword(String.valueOf(nodeAttributes.getPassword()));
		config.setDatabase(nodeAttributes.getDbName());
		config.setLocation(nodeAttributes.getDbLibrary());
		return config;
	}

}
