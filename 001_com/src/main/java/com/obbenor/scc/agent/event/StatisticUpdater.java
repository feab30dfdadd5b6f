/*
 * Fills in NODE_TYPE for ROLL_UP rows whose NODE_ID names a specific node while NODE_TYPE is still
 * "**". update() first counts such rows and returns early when there are none. Otherwise it loads
 * a server-name to NODE_TYPE_ID map from CC_SERVER, selects the distinct affected NODE_IDs and
 * issues batched UPDATEs keyed by NODE_ID. The map is static and is filled through the lazily
 * created singleton. Progress and errors go to both the logger and standard output.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.util.EntityUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks for workflow entries in the ROLL_UP
 * table which have not been correctly
 * configured.  The goal here is to make
 * sure that for any entries that do
 * have a NODE_ID that is not **, we
 * have already set the NODE_TYPE
 */
public class StatisticUpdater {
	/**
	 * Created on first getInstance call; that method is synchronized, so concurrent first callers
	 * still share one instance.
	 */
	private static StatisticUpdater initializer = null;
	private static final Logger s_log = Logger.Factory.getLogger(StatisticUpdater.class);

	private StatisticUpdater() {
	}
	
	/**
	 * Maps CC_SERVER.NAME to NODE_TYPE_ID. It is never cleared, so a later load overwrites entries
	 * with the same name and keeps the others.
	 */
	private static Map<String, String> serverTypeByServer = new HashMap<String, String>();
	
	/**
	 * Returns true only after every CC_SERVER row has been read. On SQLException it logs and
	 * returns false, and the map may then hold only the rows read before the failure. The result
	 * set, statement and connection are closed in finally on both paths.
	 */
	private boolean initializeServerTypeByServer() {
		s_log.info("Initializing serverTypeByServer...");
		Connection con = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			String sql = "SELECT NAME, NODE_TYPE_ID FROM CC_SERVER";
			statement = con.prepareStatement(sql);
			rs = statement.executeQuery();
			while (rs.next()) {
				serverTypeByServer.put(rs.getString("NAME"), rs.getString("NODE_TYPE_ID"));
			}
			s_log.info("serverTypeByServer initialized.");
			return true;
		} catch (SQLException e) {
			RecoverableDAO.showError(s_log, "Error initializing serverTypeByServer map", e);
		} finally {
			EntityUtil.close(rs, statement, con);
		}
		return false;
	}

	public static synchronized StatisticUpdater getInstance() {
		if (initializer == null) {
			initializer = new StatisticUpdater();
		}
		return initializer;
	}

	public void update() {
		s_log.info("Ensuring ROLL_UP table data configured correctly...");
		System.out.println("Ensuring ROLL_UP table data configured correctly...");
		// Two connections are used: getCon reads the distinct NODE_IDs while updateCon runs the
		// update batches, so the open result set is not on the connection being written to.
		Connection getCon = null;
		Connection updateCon = null;
		PreparedStatement searchStatement = null;
		PreparedStatement updateStatement = null;
		ResultSet rs = null;
		try {
			long rowsToUpdate = 0l;
			getCon = ConnectionManager.getInstance().getConnection();
			String countSQL = "SELECT COUNT(*) FROM ROLL_UP WHERE NODE_ID <> '**' AND NODE_TYPE = '**'";
			searchStatement = getCon.prepareStatement(countSQL);
			rs = searchStatement.executeQuery();
			// COUNT(*) yields a single row, so this loop only picks up that one value.
			while(rs.next()) {
				rowsToUpdate = rs.getLong(1);
			}
			if (rowsToUpdate == 0) {
				s_log.info("ROLL_UP table data already configured correctly");
				System.out.println("ROLL_UP table data already configured correctly");
				return;
			} else {
				s_log.info("ROLL_UP table data does require updating...");
				System.out.println("ROLL_UP table data does require updating.  This will take a few moments...");
				 // If the server map fails to load, no rows are touched; the SQL error was already
				 // logged inside the loader.
				 if (initializeServerTypeByServer() == true) {
					long updatedRows = 0l;
					long updates = 0l;
					int count = 0;
					updateCon = ConnectionManager.getInstance().getConnection();
					String toBeUpdatedSQL = "SELECT DISTINCT NODE_ID FROM ROLL_UP WHERE NODE_ID <> '**' AND NODE_TYPE = '**'";
					// The count query's result set and statement are closed before getCon is
					// reused, and the variables are reassigned so finally closes the second
					// query's objects.
					rs.close();
					searchStatement.close();
					searchStatement = getCon.prepareStatement(toBeUpdatedSQL);
					rs = searchStatement.executeQuery();
					int batchSize = 1000;
					String updateSQL = "UPDATE ROLL_UP SET NODE_TYPE = ? WHERE NODE_ID = ?";
					updateStatement = updateCon.prepareStatement(updateSQL);
					while (rs.next()) {
						String nodeId = rs.getString("NODE_ID");
						// A NODE_ID with no CC_SERVER row of that name is skipped and keeps
						// its "**" NODE_TYPE.
						String nodeType = serverTypeByServer.get(nodeId);
						if (nodeType == null) {
							continue;
						}
						updateStatement.setString(1, nodeType);
						updateStatement.setString(2, nodeId);
						updateStatement.addBatch();
						// Example: 2500 mapped NODE_IDs run batches here at the 1000th and 2000th
						// entries, and the last 500 run after the loop, giving updates = 3. Each
						// entry may change many rows, and a driver may report a non-count status
						// instead of a row count, so updatedRows is only the sum of what was
						// reported.
						if (++count >= batchSize) {
							updates++;
							int[] results = updateStatement.executeBatch();
							for (int result : results) {
								updatedRows = updatedRows + result;
							}
							// Commits only when auto-commit is off; with auto-commit on, each
							// statement is already committed by the driver.
							if (!updateCon.getAutoCommit()) {
								updateCon.commit();
							}
							count = 0;
						}
					}
					// Flushes the final partial batch. count is 0 when no NODE_ID mapped or the
					// total was an exact multiple of 1000, and then no extra batch runs.
					if (count > 0) {
						int[] results = updateStatement.executeBatch();
						updates++;
						for (int result : results) {
							updatedRows = updatedRows + result;
						}
						if (!updateCon.getAutoCommit()) {
							updateCon.commit();
						}
					}
					s_log.info("Finish updating " + updatedRows + " rows (that we know of) via " + updates + " update(s) of the ROLL_UP table.");
					System.out.println("Finish updating " + updatedRows + " rows (that we know of) via " + updates + " update(s) of the ROLL_UP table.");
				} else {
					System.out.println("Unable to update ROLL_UP table data.  See Logs for more details.");
				}
			}
		} catch (SQLException e) {
			RecoverableDAO.showError(s_log, "Error updating the ROLL_UP table", e);
			System.out.println("Error updating the ROLL_UP table.  See Logs for more details.");
		} finally {
			EntityUtil.close(rs, searchStatement, getCon);
			// The update statement and connection are opened only on the update path, so they get
			// their own close call, separate from the search objects.
			EntityUtil.close(null, updateStatement, updateCon);
		}
	}
}
