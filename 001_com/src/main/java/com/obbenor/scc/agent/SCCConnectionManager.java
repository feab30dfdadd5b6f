/*
 * Builds a pooled database connection manager whose drivers, URL, user and password come from the
 * JDBCServiceUtil singleton's JDBC config, so that config must be available before either
 * constructor runs.
 */
package com.obbenor.scc.agent;

import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;

import java.sql.SQLException;

public class SCCConnectionManager extends SimpleConnectionManager {

	public SCCConnectionManager() throws SQLException {
		// Defaults the pool to 20 connections.
		this(20);
	}

	public SCCConnectionManager(int maxConnectionsInPool) throws SQLException {
		super(
				JDBCServiceUtil.getInstance().getJdbcConfig().getDrivers(), 
				JDBCServiceUtil.getInstance().getJdbcConfig().getUrl(),
				JDBCServiceUtil.getInstance().getJdbcConfig().getUser(),
				JDBCServiceUtil.getInstance().getJdbcConfig().getPassword(),
				maxConnectionsInPool, 
				Long.MAX_VALUE);
	}
}
