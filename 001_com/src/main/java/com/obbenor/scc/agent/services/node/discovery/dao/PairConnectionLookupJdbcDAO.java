/*
 * Reads rows of the PAIR_CONN table and turns them into PairConnection objects, looking them up by
 * explorer node id, by discovered node id, by both ids together, or with no filter. Each public
 * select method builds a JdbcDbOperation, an anonymous AbstractDatabaseCommand that holds the SQL
 * and its parameter list. It then hands that operation to the inherited executeQuery and casts
 * whatever comes back. Inside each command, the query runs on the connection it is given, and one
 * shared mapper turns the rows into objects. The result set and statement are then closed in a
 * finally block.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import com.obbenor.scc.agent.services.node.discovery.PairConnectionOid;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class is a JDBC implementation of the pair connection lookup DAO.
 */
public class PairConnectionLookupJdbcDAO extends RecoverableDAO implements
		PairConnectionLookupDAO {
	
	/**
	 * Static, so every DAO instance writes to the same "SqlQueryLog" logger; statements are logged
	 * only when its debug level is on.
	 */
	private static final Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");
        
        /**
         * Created once per DAO instance and passed to parseDate for all four time columns of every
         * row.
         */
        DateFormat dateFormat = SCCNotification.getDateFormat();
	
	/**
	 * Each query selects every column, and the mapper reads columns by name, so column order in
	 * the table does not matter.
	 */
	private static final String selectyByExplorerNodeIdStmt = "SELECT * FROM PAIR_CONN WHERE EXPLORER_ID = ?";
	private static final String selectyByDiscoveredNodeIdStmt = "SELECT * FROM PAIR_CONN WHERE DISCOVERED_ID = ?";
	private static final String selectyByPairConnectionNodeIdStmt = "SELECT * FROM PAIR_CONN WHERE EXPLORER_ID = ? AND DISCOVERED_ID = ?";
	private static final String selectAllStmt = "SELECT * FROM PAIR_CONN";
	
	/**
	 * Installs a NoOpExceptionHandler and a RetryHandler on the inherited DAO before any query can
	 * be run through it.
	 */
	public PairConnectionLookupJdbcDAO(DatabaseDelegate databaseDelegate) {
	              super(databaseDelegate);
                      setExceptionHandler(new NoOpExceptionHandler());
                      setRetryHandler(new RetryHandler());
		}

		/**
		 * Returns the collection built by translatePairConnectionsFromResultSet, which is an empty
		 * list, not null, when no row matches.
		 */
		public Collection selectByExplorerNodeId(String ccName, Long explorerNodeId) throws Exception {

			JdbcDbOperation dbOperation = selectByExplorerNodeIdDbOperation(ccName, explorerNodeId);

			Collection collection = (Collection)this.executeQuery(dbOperation);

			return collection;
		}
		
		@SuppressWarnings("unchecked")
		JdbcDbOperation selectByExplorerNodeIdDbOperation(String ccName, Long explorerNodeId) {
			// The single explorer id fills the one placeholder in the statement.
			List parameters = new ArrayList();
			parameters.add(explorerNodeId);

			return new AbstractDatabaseCommand(selectyByExplorerNodeIdStmt, parameters) {
				@SuppressWarnings("unchecked")
				public Object executeQuery(Connection connection) throws Exception {
					PreparedStatement pstmt = null;
					ResultSet rs = null;

					try {
						// The statement comes from the command's own prepareStatement; the SQL and
						// parameter list were given to the command's constructor.
						pstmt = prepareStatement(connection);

						rs = pstmt.executeQuery();
                 
						Collection pCons = translatePairConnectionsFromResultSet(rs);

						return pCons;
					}
					finally {
						// The finally block runs whether the query succeeded or threw, so the
						// statement and id are logged either way before the result set and then
						// the statement are closed.
						if(queryLogger.isDebug()) {
							queryLogger.debug(selectyByExplorerNodeIdStmt + " (" + explorerNodeId + ")" );
						}
						close(rs);
                        close(pstmt);
					}
				}
				
				public String getExecuteQuerySql() {
					return selectyByExplorerNodeIdStmt;
				}
			};
		}		
		
		/**
		 * Works like selectByExplorerNodeId but filters on DISCOVERED_ID; returns an empty
		 * collection when nothing matches.
		 */
		public Collection selectByDiscoveredNodeId(String ccName, Long discoveredNodeId) throws Exception {

			JdbcDbOperation dbOperation = selectByDiscoveredNodeIdDbOperation(ccName, discoveredNodeId);

			Collection collection = (Collection)this.executeQuery(dbOperation);

			return collection;
		}
		
		@SuppressWarnings("unchecked")
		JdbcDbOperation selectByDiscoveredNodeIdDbOperation(String ccName, Long discoveredNodeId) {
			List parameters = new ArrayList();
			parameters.add(discoveredNodeId);

			return new AbstractDatabaseCommand(selectyByDiscoveredNodeIdStmt, parameters) {
				@SuppressWarnings("unchecked")
				public Object executeQuery(Connection connection) throws Exception {
					PreparedStatement pstmt = null;
					ResultSet rs = null;

					try {
						pstmt = prepareStatement(connection);

						rs = pstmt.executeQuery();
                 
						Collection pCons = translatePairConnectionsFromResultSet(rs);

						return pCons;
					}
					finally {
						if(queryLogger.isDebug()) {
							queryLogger.debug(selectyByDiscoveredNodeIdStmt + " (" + discoveredNodeId + ")" );
						}
						close(rs);
                        close(pstmt);
					}
				}
				
				public String getExecuteQuerySql() {
					return selectyByDiscoveredNodeIdStmt;
				}
			};
		}		
		
		/**
		 * Returns at most one PairConnection, or null when no row has both ids.
		 */
		public PairConnection selectByPairConnection(String ccName, PairConnectionOid primaryKey) throws Exception {

			JdbcDbOperation dbOperation = selectByPairConnectionDbOperation(ccName, primaryKey);

			PairConnection pairConnection = (PairConnection)this.executeQuery(dbOperation);

			return pairConnection;
		}
		
		@SuppressWarnings("unchecked")
		JdbcDbOperation selectByPairConnectionDbOperation(String ccName, PairConnectionOid primaryKey) {
			List parameters = new ArrayList();
			// A null id is added as a null parameter, and a non-null one as a new Long. The
			// explorer id is added before the discovered id, matching the order of the two
			// placeholders.
			parameters.add(primaryKey.getExplorerNodeId() != null ? new Long(primaryKey.getExplorerNodeId().longValue()) : null);
                       
			parameters.add(primaryKey.getDiscoveredNodeId() != null ? new Long(primaryKey.getDiscoveredNodeId().longValue()) : null);

			return new AbstractDatabaseCommand(selectyByPairConnectionNodeIdStmt, parameters) {
				@SuppressWarnings("unchecked")
				public Object executeQuery(Connection connection) throws Exception {
					PreparedStatement pstmt = null;
					ResultSet rs = null;

					try {
						pstmt = prepareStatement(connection);

						rs = pstmt.executeQuery();
                 
                        // The cast holds because the mapper always builds an ArrayList.
                        List pCons = (ArrayList) translatePairConnectionsFromResultSet(rs);						

						// Only the first row is kept. For example, no matching rows gives null,
						// and two matching rows give the first one the driver returned.
						return pCons.size() > 0 ? pCons.get(0) : null;
					}
					finally {
						if(queryLogger.isDebug()) {
							// Unlike the other operations, only the SQL text is logged here,
							// without the two id values.
							queryLogger.debug(selectyByPairConnectionNodeIdStmt );
						}
						close(rs);
                        close(pstmt);
					}
				}
				
				public String getExecuteQuerySql() {
					return selectyByPairConnectionNodeIdStmt;
				}
			};
		}		
		
		/**
		 * Returns every row of PAIR_CONN; empty when the table is empty.
		 */
		public Collection selectAll(String ccName) throws Exception {

			JdbcDbOperation dbOperation = selectAllDbOperation(ccName);

			Collection result = (Collection)this.executeQuery(dbOperation);

			return result;
		}
		
		@SuppressWarnings("unchecked")
		JdbcDbOperation selectAllDbOperation(String ccName) {
			// Empty parameter list, because the query has no placeholders; it runs through a plain
			// Statement, not a PreparedStatement.
			List parameters = new ArrayList();

			return new AbstractDatabaseCommand(selectAllStmt, parameters) {
				@SuppressWarnings("unchecked")
				public Object executeQuery(Connection connection) throws Exception {
					Statement stmt = null;
					ResultSet rs = null;

					try {
						stmt = connection.createStatement();

						rs = stmt.executeQuery(selectAllStmt);
                 
						Collection pCons = translatePairConnectionsFromResultSet(rs);

						return pCons;
					}
					finally {
						if(queryLogger.isDebug()) {
							queryLogger.debug(selectAllStmt);
						}
						close(rs);
                        close(stmt);
					}
				}
				
				public String getExecuteQuerySql() {
					return selectAllStmt;
				}
			};
		}
			
		
		/**
		 * Builds one PairConnection per row, in cursor order, and leaves the result set exhausted.
		 */
		private Collection translatePairConnectionsFromResultSet(ResultSet rs) throws SQLException, ParseException {
			Collection<PairConnection> pConnections = new ArrayList<PairConnection>();
			while (rs.next()) {
				PairConnection pCon = new PairConnection();
				// By the JDBC rules, getLong returns 0 for a SQL NULL, so a null id column becomes
				// 0L here, not null.
				pCon.setExplorerNodeId(new Long(rs.getLong("EXPLORER_ID")));
				pCon.setDiscoveredNodeId(new Long(rs.getLong("DISCOVERED_ID")));
				// The time columns are read as strings and parsed with the shared dateFormat; a
				// ParseException thrown here leaves the mapper and fails the query.
				pCon.setDiscoveryStartTime(parseDate(rs.getString("DISCOVERY_START_TM"), dateFormat));
				pCon.setDiscoveryStopTime(parseDate(rs.getString("DISCOVERY_STOP_TIM"), dateFormat));
				pCon.setLastConnectedEtoD(parseDate(rs.getString("LAST_CONN_E2D"), dateFormat));
				pCon.setLastConnectedDtoE(parseDate(rs.getString("LAST_CONN_D2E"), dateFormat));
				// The counts and flags also follow JDBC defaults for SQL NULL: getInt gives 0 and
				// getBoolean gives false.
				pCon.setTimesConnectedEtoD(rs.getInt("TIMES_CONN_E2D"));
				pCon.setTimesConnectedDtoE(rs.getInt("TIMES_CONN_D2E"));
				pCon.setFromNetmap(rs.getBoolean("FROM_NETMAP"));
				pCon.setFromStats(rs.getBoolean("FROM_STATS"));
				
				pConnections.add(pCon);
			}
			return pConnections;
		}
}
