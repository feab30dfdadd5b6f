/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. The pooled form of AS400JDBCDataSource: a pooled connection fails as the sign-on to the system
 * fails.
 */
package com.ibm.as400.access;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class AS400JDBCConnectionPoolDataSource extends AS400JDBCDataSource implements ConnectionPoolDataSource {

	public PooledConnection getPooledConnection() throws SQLException {
		throw signOnFailure(user, password);
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException {
		throw signOnFailure(user, password);
	}
}
