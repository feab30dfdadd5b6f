package com.obbenor.scc.agent.services.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Lends database connections: at once or, with a timeout in milliseconds, after waiting for one
 * to come free.
 */
public interface ConnectionBroker {

    Connection getConnection() throws SQLException;

    Connection getConnection(long timeout) throws SQLException;
}
