package com.ibm.cc.svc.server;

import com.ibm.cc.model.Server;
import com.ibm.saas.db.jdbc.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Removes a monitored server. A logical delete keeps its CC_SERVER row, flagged LOGICALLY_DELETED
 * so that its history stays reportable (a later event from the server brings it back); otherwise
 * the row is deleted. Either way the server's pending unprocessed events and its own tag mappings
 * go, in one transaction. Instances come from FACTORY.
 */
public class DeleteServerService {

	public static final Factory FACTORY = new Factory();

	/** Creates the service instances. */
	public static class Factory {
		public Object newInstance() {
			return new DeleteServerService();
		}
	}

	protected DeleteServerService() {
	}

	public void delete(Server server, boolean logically) throws SQLException {
		long serverId = server.getId().longValue();
		Connection con = ConnectionManager.getInstance().getConnection();
		try {
			boolean autoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			try {
				update(con, "DELETE FROM CC_UNPROCESSED_EVENT WHERE SERVER_ID = ?", serverId);
				update(con, "DELETE FROM CC_TAG_MAPPING WHERE SERVER_ID = ?", serverId);
				if (logically) {
					update(con, "UPDATE CC_SERVER SET LOGICALLY_DELETED = 1 WHERE SERVER_ID = ?", serverId);
				} else {
					update(con, "DELETE FROM CC_SERVER WHERE SERVER_ID = ?", serverId);
				}
				con.commit();
			} catch (SQLException e) {
				con.rollback();
				throw e;
			} finally {
				con.setAutoCommit(autoCommit);
			}
		} finally {
			con.close();
		}
		if (logically) {
			server.setLogicallyDeleted(Boolean.TRUE);
		}
	}

	private static void update(Connection con, String sql, long serverId) throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		try {
			stmt.setLong(1, serverId);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}
}
