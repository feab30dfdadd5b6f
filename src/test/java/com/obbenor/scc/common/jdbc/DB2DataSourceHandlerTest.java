package com.obbenor.scc.common.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/** The DB2 data sources that the factory finds by database type connect where their settings point. */
class DB2DataSourceHandlerTest {

	/** Stands where a DB2 driver jar would, and refuses each connection naming what it was asked. */
	private static class RecordingDriver implements Driver {
		public Connection connect(String url, Properties info) throws SQLException {
			if (!acceptsURL(url)) return null;
			throw new SQLException(url + " as " + info.getProperty("user"));
		}
		public boolean acceptsURL(String url) { return url.startsWith("jdbc:db2:"); }
		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
		public int getMajorVersion() { return 1; }
		public int getMinorVersion() { return 0; }
		public boolean jdbcCompliant() { return false; }
		public Logger getParentLogger() { return null; }
	}

	private static String connect(String dbType) throws Exception {
		DataSourceConfigBean config = new DataSourceConfigBean();
		config.setDbType(dbType);
		config.setDbHost("db2host");
		config.setDbPort("50001");
		config.setDatabase("CCDB");
		config.setLocation("LOC1");
		config.setUser("db2inst1");
		config.setPassword("secret");
		DataSourceFactory.registerDbType(dbType);
		return assertThrows(SQLException.class, () -> DataSourceFactory.createDataSource(config).getConnection()).getMessage();
	}

	@Test
	void db2TakesTheDatabaseAndZosTheLocation() throws Exception {
		Driver driver = new RecordingDriver();
		DriverManager.registerDriver(driver);
		try {
			assertEquals("jdbc:db2://db2host:50001/CCDB as db2inst1", connect("DB2"));
			assertEquals("jdbc:db2://db2host:50001/LOC1 as db2inst1", connect("DB2zOS"));
		} finally {
			DriverManager.deregisterDriver(driver);
		}
	}
}
