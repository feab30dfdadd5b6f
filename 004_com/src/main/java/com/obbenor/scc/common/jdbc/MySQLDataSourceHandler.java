/*
 * Builds MySQL data sources by reflection. It loads the driver's plain or pooled data source class
 * by name and calls its String setters for database, user, password and URL, so the MySQL classes
 * are needed only at run time.
 */
package com.obbenor.scc.common.jdbc;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class MySQLDataSourceHandler implements DataSourceHandler {


	public DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException {
		DataSource ds = null;
		try {
			Class cls = Class
					.forName("com.mysql.jdbc.jdbc2.optional.MysqlDataSource");
			ds = (DataSource) cls.newInstance();
			setVal("setDatabaseName", ds, cls, config.getDatabase());
			setVal("setUser", ds, cls, config.getUser());
			setVal("setPassword", ds, cls, config.getPassword());
			setVal("setUrl", ds, cls, config.getUrl());
		} catch (Exception e) {
			// Also catches the RuntimeException thrown by setVal and wraps it once more, so
			// callers see a RuntimeException, not an SQLException.
			throw new RuntimeException(e);
		}
		return ds;
	}

	public void setVal(String methodName, Object methodObj, Class classT,
			String value) {
		try {

			Class[] partypes = new Class[1];
			partypes[0] = String.class;
			// Looks up a public method taking one String; a missing method, an access error or an
			// exception from the setter itself is rethrown wrapped in a RuntimeException.
			Method meth = classT.getMethod(methodName, partypes);

			Object[] arglist = new Object[1];
			arglist[0] = value;
			meth.invoke(methodObj, arglist);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ConnectionPoolDataSource createConnectionPoolDataSource(
			DataSourceConfigBean config, Properties poolProps)
			throws SQLException {
		ConnectionPoolDataSource ds = null;
		try {
			Class cls = Class
					.forName("com.mysql.jdbc.jdbc2.optional.MysqlConnectionPoolDataSource");
			ds = (ConnectionPoolDataSource) cls.newInstance();
			setVal("setDatabaseName", ds, cls, config.getDatabase());
			setVal("setUser", ds, cls, config.getUser());
			setVal("setPassword", ds, cls, config.getPassword());
			setVal("setUrl", ds, cls, config.getUrl());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return ds;
	}

}
