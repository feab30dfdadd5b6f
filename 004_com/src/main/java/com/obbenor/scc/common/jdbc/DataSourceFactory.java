/*
 * Picks a DataSourceHandler by database type and delegates data source creation to it. Handlers
 * are built by reflection from the type name and cached in a static map by registerDbType. A type
 * that was never registered, or was unregistered, falls back to the handler for the "Default"
 * type, so callers must register a type before creating data sources for it.
 */
package com.obbenor.scc.common.jdbc;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class DataSourceFactory {
	private static final Map dbTypes = new HashMap();
	private final static String DEFAULT_DB_TYPE = "Default";
	private final static String DATA_SOURCE_HANDLER = "DataSourceHandler";
	private static final String pkg = DataSourceFactory.class.getPackage().getName();
	private static final DataSourceHandler DEFAULT_HANDLER;

	static {
		DataSourceHandler handler = null;
		try {
			handler = createHandler(DEFAULT_DB_TYPE);
		} catch (Exception ex) {
		}
		DEFAULT_HANDLER = handler;
	}
	
	private DataSourceFactory() {
		// Ensure constructor cannot be called.
	}

	private static String lookupFactoryClass(String dbType) {
		if (dbType == null || dbType.equals(""))
			dbType = DEFAULT_DB_TYPE;

		// For example, "Oracle" gives
		// com.obbenor.scc.common.jdbc.OracleDataSourceHandler. Handlers must live in this
		// package and follow that naming.
		String className = pkg + "." + dbType + DATA_SOURCE_HANDLER;

		return className;
	}

	public static ConnectionPoolDataSource createConnectionPoolDataSource(
			DataSourceConfigBean config, Properties poolProps)
			throws SQLException {
		DataSourceHandler handler = createFactory(config);
		ConnectionPoolDataSource ps = handler.createConnectionPoolDataSource(
				config, poolProps);
		return ps;
	}

	public static DataSource createDataSource(
			DataSourceConfigBean config)
			throws SQLException {
		DataSourceHandler handler = createFactory(config);
		DataSource ds = handler.createDataSource(config);
		return ds;
	}

	private static DataSourceHandler createFactory(
			DataSourceConfigBean config) {
		return lookupHandler(config.getDbType());
	}

	private static DataSourceHandler createHandler(String dbType)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		String className = lookupFactoryClass(dbType);
		Class factoryClass = Class.forName(className);
		// Needs a public no-argument constructor; for example, type "MySQL" loads
		// MySQLDataSourceHandler.
		return (DataSourceHandler) factoryClass.newInstance();
	}

	private static DataSourceHandler lookupHandler(String dbType) {
		DataSourceHandler handler = (DataSourceHandler) dbTypes.get(dbType);
		return (handler == null) ? DEFAULT_HANDLER : handler;
	}

	public static void unregisterDbType(String dbType) {
		dbTypes.remove(dbType);
	}

	public static void registerDbType(String dbType)
			throws Exception {
		// If creating the handler throws, nothing is stored and the exception propagates;
		// registering a type again replaces its handler.
		dbTypes.put(dbType, createHandler(dbType));
	}

}
