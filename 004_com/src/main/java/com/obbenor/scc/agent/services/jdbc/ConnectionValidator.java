package com.obbenor.scc.agent.services.jdbc;

import java.sql.Connection;

/**
 * Interface that can be used to validate a Connection.
 * Anyone can implement this interface and register it
 * with the ConnectionPool. By default ConnectionPool uses
 * a DefaultValidator that verifies that the connection is not closed.
 */
public interface ConnectionValidator {
	/**
	 * Returning false, or throwing, makes ConnectionPool.isValid reject the connection.
	 */
	public boolean isValid(Connection con);
}
