package com.obbenor.component.persistence.jdbc.factory;

import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.jdbc.DataSourceConfigBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

/**
 * This class is used to provide a mapping of the DBType and a DataSourceHandler
 * which can construct DataSources and ConnectionPoolDataSources, DataSource
 * vendors may have special implementations of ConnectionPoolDataSources. It is
 * up the user to make sure the corresponding factory classes are available on
 * the class path.
 * <p>
 * Handler classes are looked up in this package as the DB type followed by
 * "DataSourceHandler". If no handler is registered for a DB type, the Default
 * handler is used.
 * </p>
 * 
 */
public class DataSourceFactory {

	/**
	 * Database type to Factory map
	 */
	private static final Map dbTypes = new HashMap();

	private static final String DEFAULT_DB_TYPE = "Default";

	private static final String DATA_SOURCE_HANDLER = "DataSourceHandler";

	private static final String pkg = DataSourceFactory.class.getPackage()
			.getName();

	private static final DataSourceHandler DEFAULT_HANDLER;

	static {
		// A missing or unloadable default handler is swallowed so class loading never fails.
		// DEFAULT_HANDLER is then null and is returned for unregistered types.
		DataSourceHandler handler = null;
		try {
			handler = createHandler(DEFAULT_DB_TYPE);
		} catch (Exception e) {
			// ignore errors
		}
		DEFAULT_HANDLER = handler;
	}

	private DataSourceFactory() {

	}

	/**
	 * Returns the name of the class given a Database Type. Based on the Data
	 * Base Type the class name corresponds to the data base class.
	 * 
	 * @param dbType
	 * @return
	 */
	private static String lookupFactoryClass(String dbType) {
		// if the type is not found make it the default.
		if (null == dbType || dbType.equals("")) {
			dbType = DEFAULT_DB_TYPE;
		}

		String className;
		// For example, dbType "Sample" gives
		// com.obbenor.component.persistence.jdbc.factory.SampleDataSourceHandler. Null or
		// "" resolves to DefaultDataSourceHandler.
		className = pkg + '.' + dbType + DATA_SOURCE_HANDLER;
		return className;
	}

	/**
	 * Factory method for the retrieval of ConnectionPoolDataSource. This returns
	 * the corresponding ConnectionPoolDataSource.
	 * 
	 * 
	 * 
	 * @param config
	 * @param poolProps
	 */
	public static ConnectionPoolDataSource createConnectionPoolDataSource(
			DataSourceConfigBean config, Properties poolProps)
			throws SQLException {

		DataSourceHandler handler = createFactory(config);
		ConnectionPoolDataSource ps = handler.createConnectionPoolDataSource(
				config, poolProps);

		return ps;
	}

	/**
	 * Factory method for the retrieval of DataSource. This returns the
	 * corresponding DataSource.
	 * 
	 * @param config
	 */
	public static DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException {
		DataSourceHandler handler = createFactory(config);
		DataSource ds = handler.createDataSource(config);
		return ds;
	}

	/**
	 * Creates the Factory using the db type from the Config Bean.
	 * 
	 * @param config
	 */
	private static DataSourceHandler createFactory(DataSourceConfigBean config) {
		String dbType = config.getDbType();
		return lookupHandler(dbType);
	}

	private static DataSourceHandler createHandler(String dbType)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		String className = lookupFactoryClass(dbType);
		// Class.forName uses this class's loader, so handler classes must be visible to it.
		Class factoryClass = Class.forName(className);
		// A class that does not implement DataSourceHandler fails here with ClassCastException.
		// registerDbType wraps that in a PersistenceException.
		return (DataSourceHandler) factoryClass.newInstance();
	}

	/**
	 * Returns a registered DataSource Handler for the defined dbType if no handler
	 * is registered a default handler is returned.
	 * 
	 * @param dbType
	 * @return
	 */
	private static DataSourceHandler lookupHandler(String dbType) {

		// Only exact registered keys match. Anything else, including null or "", gets
		// DEFAULT_HANDLER.
		DataSourceHandler handler = (DataSourceHandler) dbTypes.get(dbType);
		return (handler == null) ? DEFAULT_HANDLER : handler;
	}

	/**
	 * Unregisters a DataSourceHandler for the specified database type. 
	 * If non existent, nothing is done.
	 * 
	 * @param dbType
	 */
	public static void unregisterDbType(String dbType) {
		dbTypes.remove(dbType);
	}

	/**
	 * Registers a new DataSourceHandler for the specified database type.
	 * Replaces existing DataSourceHandlers for the defined type.
	 * 
	 * 
	 * @param dbType
	 * @throws PersistenceException
	 */
	public static void registerDbType(String dbType) throws PersistenceException {
		try {
			// The handler is built at registration time, so a bad type fails here rather than on
			// first use. An existing entry is replaced.
			dbTypes.put(dbType, createHandler(dbType));
		} catch (Exception ex) {
			throw new PersistenceException(ex);
		}
	}

}
