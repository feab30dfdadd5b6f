/*
 * Runs a caller-supplied SQL query and turns each returned row into an XML statistic record.
 * getStats builds a one-off command from queryStatsDbOperation and passes it to executeQuery,
 * inherited from RecoverableDAO, which supplies the Connection. Any failure is wrapped in a
 * NodeServiceException with message CNCD038E, logged and rethrown.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.StatRecXmlMarshaler;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CDStatisticLookupJdbcDAO extends RecoverableDAO implements CDStatisticLookupDAO
{
	
	private static final Logger logger = Logger.Factory.getLogger(CDStatisticLookupJdbcDAO.class);
	private static final String CD_STAT_RECORD = "cdStatRecord";
	
	public CDStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService){
		super(databaseDelegate, jdbcService);
		// This is set after super returns, so it replaces any handler the superclass constructor
		// may have installed; both constructors do this.
		setExceptionHandler(new NoOpExceptionHandler());
	}
	
	public CDStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate){
		super(databaseDelegate);
		setExceptionHandler(new NoOpExceptionHandler());
	}
	
	public List getStats(String queryString, int maxRows) throws NodeServiceException {
		List stats = null;
		try {
			JdbcDbOperation dbOperation = queryStatsDbOperation(maxRows, queryString);
			stats = (List)executeQuery(dbOperation);
		}
		catch(Exception ex) {
			// Every Exception is caught here, RuntimeException included, so callers see only
			// NodeServiceException, with the original kept as its cause.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
		return stats;
	}
	
	
	JdbcDbOperation queryStatsDbOperation(final int maxRows, final String queryString) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;
				try {
					stmt = connection.createStatement();
					// Caps the rows the driver returns. Under JDBC, 0 means no limit and a
					// negative value makes setMaxRows throw SQLException.
					stmt.setMaxRows(maxRows);
					rs = stmt.executeQuery(queryString);
					ResultSetMetaData rsmd = rs.getMetaData();
					// The marshaler is chosen once, from the query text and column metadata,
					// before the loop, so every row goes through the same marshaler.
					StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler.lookupForQuery(queryString, rsmd);
					while (rs.next()) {
						stats.add(xmlMarshaler.createXMLStatRecord(rs, CD_STAT_RECORD));
					}
					
				} finally {
					// Because this runs in finally, the result set and then the statement are
					// closed even if the query or marshaling throws; the connection is not closed
					// here.
					close(rs);
					close(stmt);
				}
				return stats;
				
			}
			@Override
			public String getExecuteQuerySql() {
				return queryString;
			}
		};
	}
	
}
