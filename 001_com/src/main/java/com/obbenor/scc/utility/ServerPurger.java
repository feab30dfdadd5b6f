/*
 * Removes every NODE_TYPE row with code "gm" from a fixed local SQL Server database, then deletes
 * rows in related tables that no longer point to a remaining node type or server. The statements
 * must run in the order shown, because each "not in" subquery sees only the rows left by the
 * deletes before it. SQL errors are wrapped in BaseRuntimeException.
 */
package com.obbenor.scc.utility;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.db.jdbc.SimpleConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;

public class ServerPurger {

	public static void main(String[] args) {
		String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		String url = "jdbc:sqlserver://localhost\\sqlexpress:1433;databaseName=SCC";
		String username = "sa";
		String password = "password";
		String serverType = "gm";
		
		Connection con = null;
		
		System.out.println("Purging all evidence that servers of type \"" + serverType + "\" ever existed...");
		try {
			SimpleConnectionManager conMgr = new SimpleConnectionManager(driver, url, username, password, 1);
			con = conMgr.getConnection();
			JDBCUtil.executePreparedStatementUpdate(con, "delete from NODE_TYPE where NODE_TYPE_CODE = ?", true, new Object[]{serverType});
			// CC_SERVER is pruned before the component, process, file transfer and event tables,
			// because their checks look up the CC_SERVER rows that remain.
			JDBCUtil.executePreparedStatementUpdate(con, "delete from CC_SERVER where NODE_TYPE_ID not in (select NODE_TYPE FROM NODE_TYPE)", true, new Object[]{});
			JDBCUtil.executePreparedStatementUpdate(con, "delete from CC_SERVER_COMPONENT where SERVER_ID not in (SELECT SERVER_ID FROM CC_SERVER)", true, new Object[]{});
			JDBCUtil.executePreparedStatementUpdate(con, "delete from CC_SERVER_GROUP where NODE_TYPE_ID not in (select NODE_TYPE FROM NODE_TYPE)", true, new Object[]{});
			JDBCUtil.executePreparedStatementUpdate(con, "delete from CC_PROCESS WHERE SERVER_ID not in (SELECT SERVER_ID FROM CC_SERVER)", true, new Object[]{});
			JDBCUtil.executePreparedStatementUpdate(con, "delete from CC_FILE_TRANSFER WHERE SERVER_ID not in (SELECT SERVER_ID FROM CC_SERVER)", true, new Object[]{});
			// Events are matched against server names, not server IDs.
			JDBCUtil.executePreparedStatementUpdate(con, "delete from EVENTS where NODE_ID not in (SELECT NAME FROM CC_SERVER)", true, new Object[]{});
			// Empties CC_UNPROCESSED_EVENT completely, whatever the server type.
			JDBCUtil.executePreparedStatementUpdate(con, "delete from CC_UNPROCESSED_EVENT", true, new Object[]{});
			System.out.println("Done!");
		}
		catch (SQLException e) {
			throw new BaseRuntimeException(e);
		}
		finally {
			// A failure while closing is also wrapped, and an exception thrown here replaces any
			// exception raised in the try block.
			if (con != null) {
					try {
						con.close();
					}
					catch (SQLException e) {
						throw new BaseRuntimeException(e);
					}
				}
		}
	}
}
