/*
 * Contract for database work run on a supplied JDBC connection, in two error-handling variants.
 */
package com.obbenor.scc.agent.services.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface DBCommand { 
	public Object execute(Connection con) throws SQLException;
	public Object executeWithShutdownOnException(Connection con);
}
