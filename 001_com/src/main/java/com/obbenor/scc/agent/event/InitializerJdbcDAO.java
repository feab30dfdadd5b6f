package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.util.EntityUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.PersistenceSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the initializers that copy rows of a query into entities: each row the query gives is
 * turned into an entity by the subclass, and the entities are stored in batches.
 */
public abstract class InitializerJdbcDAO {

	/** Rows read per round trip and entities stored per commit. */
	private static final int BATCH_SIZE = 500;

	/** The entity for one row, or null to skip the row. */
	public abstract Entity createEntity(ResultSet rs);

	public abstract Logger getLogger();

	/**
	 * Runs the query and stores the entity of each row, committing every BATCH_SIZE entities.
	 * Errors are logged, and the entities committed before them stay.
	 */
	protected void executeBatchInsertion(String sql) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Tenx.setUp();
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.createStatement();
			stmt.setFetchSize(BATCH_SIZE);
			rs = stmt.executeQuery(sql);
			PersistenceSession ps = PersistenceSession.currentSession();
			int pending = 0;
			int stored = 0;
			while (rs.next()) {
				Entity entity = createEntity(rs);
				if (entity == null) {
					continue;
				}
				ps.saveOrUpdate(entity);
				if (++pending == BATCH_SIZE) {
					ps.commit();
					stored += pending;
					pending = 0;
				}
			}
			ps.commit();
			stored += pending;
			getLogger().info(stored + " rows stored from: " + sql);
		} catch (Exception e) {
			getLogger().error("Error while storing the rows of: " + sql, e);
		} finally {
			close(rs, stmt, con);
			Tenx.tearDown();
		}
	}

	protected void close(ResultSet rs, Statement stmt, Connection con) {
		EntityUtil.close(rs, stmt, con);
	}
}
