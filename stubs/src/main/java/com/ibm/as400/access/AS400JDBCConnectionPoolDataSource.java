/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. The pooled form of AS400JDBCDataSource, which keeps its settings; no caller takes pooled
 * connections from it, and it gives none.
 */
package com.ibm.as400.access;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class AS400JDBCConnectionPoolDataSource extends AS400JDBCDataSource implements ConnectionPoolDataSource {

	public PooledConnection getPooledConnection() throws SQLException {
		return getPooledConnection(user, password);
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException {
		throw new SQLFeatureNotSupportedException("No pooled connections to the system's database");
	}
}
