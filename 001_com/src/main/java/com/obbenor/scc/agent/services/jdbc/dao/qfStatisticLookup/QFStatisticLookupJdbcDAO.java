package com.obbenor.scc.agent.services.jdbc.dao.qfStatisticLookup;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.StatRecXmlMarshaler;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * JDBC Implementation of the data access object for retrieving Statistics for a business process.
 * 
 * This class is a reader for the V_QF_STATS_LOG view. 
 *
 */

public class QFStatisticLookupJdbcDAO extends RecoverableDAO implements QFStatisticLookupDAO {
    
    // Local Data ***********************************************************************************
    
    /** A logger for this class. */
    private static final Logger logger = Logger.Factory.getLogger(QFStatisticLookupJdbcDAO.class);
    private static final Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");
    
    private NodeService qf;
    
    private static final String QF_STAT_RECORD = "qfStatRecord";
    
    public static final String QF_STATS_LOG = "QF_STATS_LOG";
    /**
     * The queries read the view, not the table: this evaluates to "V_QF_STATS_LOG".
     */
    public static final String QF_STATS_LOG_VIEW = "V_" + QF_STATS_LOG;
    
    /**
     * Binds in order NODE_ID, PROC_NAME, PROC_ID. The conjunctions list in
     * getStatsForProcessDbOperation must follow the same order.
     */
    private static final String statsSelectStmt =
    	"SELECT * FROM " + QF_STATS_LOG_VIEW + " WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY SERIAL_NUM ";
    
    // Constructor(s) ********************************************************************************
    
    public QFStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate, NodeService qf) {
        super(databaseDelegate);
        init(qf);
        this.setExceptionHandler(new NoOpExceptionHandler());
        this.setRetryHandler(new RetryHandler());
    }
    
    public void init(NodeService qf) {
        this.qf = qf;
        // Runs on every init call, so swapping the NodeService also resets cal's time zone to UTC.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    public QFStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate,
    		JDBCService jdbcService, NodeService qf) {
    	super(databaseDelegate, jdbcService);
    	init(qf);
    	this.setExceptionHandler(new NoOpExceptionHandler());
    	this.setRetryHandler(new RetryHandler());
	}

	// DAO Methods **********************************************************************************
    
	/**
	 * Return a List of StatRecords of the given process name and process id
	 * @param pName - process name
	 * @param pNumber - process id
	 * @param maxRows - the max rows to fetch
	 * @return List - List of StatRecords
	 * @throws NodeServiceException
	 * @throws SQLException
	 */
    public List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException {
    	List stats = new ArrayList();

    	// Any failure, SQLException included, is logged and rethrown as NodeServiceException
    	// CNQF038E, so callers never get a raw SQLException.
    	try{
    		// The node id is read on every call, so results are always limited to the current
    		// node.
    		String nodeId = qf.getNodeId();

    		JdbcDbOperation dbOperation = getStatsForProcessDbOperation(nodeId, pName, pNumber, maxRows);
    		stats = (List)executeQuery(dbOperation);
    	}
    	catch( Exception ex )
    	{
    		// Wrap exception
    		NodeServiceException nse = new NodeServiceException(new EngineMessage("CNQF038E", ""), ex);
    		logger.error(nse);  // Log as error and throw exception
    		throw nse;
    	}
    	return stats;
    }
    
    JdbcDbOperation getStatsForProcessDbOperation(final String nodeId,
    		final String pName, final String pNumber, final int maxRows){
    	List conjunctions = new ArrayList();
    	conjunctions.add(nodeId);
    	conjunctions.add(pName);
    	conjunctions.add(pNumber);
    	// The row limit goes into the SQL text here and onto the statement through setMaxRows. The
    	// adjusted text is what gets prepared, logged and used for the marshaler lookup.
    	final String statsSelectStmta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(statsSelectStmt, maxRows);
    	return new AbstractDatabaseCommand(statsSelectStmta,conjunctions){

			@Override
			public Object executeQuery(Connection connection) throws Exception,NodeServiceException {
				List stats = new ArrayList();
				PreparedStatement pstmt = null;

				try{
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					// Pass the adjusted SQL, not statsSelectStmt, because the marshaler is looked
					// up by the exact query string.
					stats = getStats(pstmt, statsSelectStmta);
				}
				finally{
					// This logging sits in finally, so the statement and its bind values are
					// logged even when the query fails.
					if (queryLogger.isDebug()) 
						queryLogger.debug(statsSelectStmta + " ("+nodeId + ", "+ pName + ", "+ pNumber + 
								")");
					// Reset the row limit before closing
					setMaxRows(pstmt, 0);
					close(pstmt);
				}
				return stats;
			}

			@Override
			public String getExecuteQuerySql() {
				return statsSelectStmta;
			}
    	};
    }
    
	/**
	 * Return a List of StatRecords of the given process name and process id
	 * within the timeframe from fromTime to toTime
	 * @param pName - process name
	 * @param pNumber - process id
	 * @param fromTime,toTime - timeframe within to fetch stats
	 * @return List - List of StatRecords
	 * @throws NodeServiceException
	 * @throws SQLException
	 */
    public List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException, SQLException {
        try{
        	String nodeId = qf.getNodeId();
        	
        	JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime, toTime);
        	List stats = (List)executeQuery(dbOperation);

        	return stats;
    	}
    	catch( Exception ex )
    	{
    		// Wrap exception
    		NodeServiceException nse = new NodeServiceException(new EngineMessage("CNQF038E", ""), ex);
    		logger.error(nse);  // Log as error and throw exception
    		throw nse;
    	}
    }
    
    /**
     * Both bounds are inclusive. The times are bound as strings and compared by the database. This
     * query has no row limit.
     */
    private final String SQL_SELECT_STATS_DATE = 
		"SELECT * FROM " + QF_STATS_LOG_VIEW + " WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ?"
    	+ " AND DATE_TIME >= ? AND DATE_TIME <= ?"
    	+ " ORDER BY SERIAL_NUM";
    
    /**
     * Bind values must stay in placeholder order: node, name, id, from, to.
     */
    JdbcDbOperation getStatsByDateDbOperation(final String nodeId,
    		final String pName, final String pNumber, final String fromTime, final String toTime){
    	List conjunctions = new ArrayList();
    	conjunctions.add(nodeId);
    	conjunctions.add(pName);
    	conjunctions.add(pNumber);
    	conjunctions.add(fromTime);
    	conjunctions.add(toTime);
    	return new AbstractDatabaseCommand(SQL_SELECT_STATS_DATE,conjunctions){

			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
		        PreparedStatement pstmt = null;
		        
		        try
		        {
		        	pstmt = prepareStatement(connection);
		        	// No setMaxRows here, so every matching row is returned.
		        	stats = getStats(pstmt, SQL_SELECT_STATS_DATE);
		
		        }
		        finally
		        {
		        	if (queryLogger.isDebug()) 
						queryLogger.debug(SQL_SELECT_STATS_DATE + " ("+nodeId + ", "+ pName + ", "+ pNumber + 
								", "+ fromTime + ", " + toTime + ")" );
		        	
		        	close(pstmt);
		        }
		        return stats;
			}

			@Override
			public String getExecuteQuerySql() {
				return SQL_SELECT_STATS_DATE;
			}
    	};
    	
    }    

    
	/**
	 * Return a List of StatRecords since a date and a given serial number
	 * @param logDateTime - date/time of log entry
	 * @param seqNum - serial number of last entry processed
	 * @return List - List of StatRecords
	 * @throws NodeServiceException
	 * @throws SQLException
	 */
    public List getStatsForFileCounts(
    	String logDateTime,
		long seqNum) throws NodeServiceException, SQLException {
    	 	
    	List stats = new ArrayList(); 
    	
    	try{
    		String nodeId = qf.getNodeId();
    		JdbcDbOperation dbOperation = getStatsForFileCountsDbOperation(nodeId,logDateTime, seqNum);
    		stats = (List)executeQuery(dbOperation);
    	}
    	catch( Exception ex )
    	{
    		// Wrap exception
    		NodeServiceException nse = new NodeServiceException(new EngineMessage("CNQF038E", ""), ex);
    		logger.error(nse);  // Log as error and throw exception
    		throw nse;
    	}
    	return stats;
    	
    }
    
    /*
     * Filters and orders by both the date/time and the serial number.
     */
    private static final String statsFileCountsSelectStmt =
    	"SELECT * FROM "+ QF_STATS_LOG_VIEW + " WHERE NODE_ID = ? AND DATE_TIME >= ? AND SEQ_NUM > ? ORDER BY DATE_TIME, SEQ_NUM " ;
    
    JdbcDbOperation getStatsForFileCountsDbOperation(final String nodeId,
    		final String logDateTime, final long seqNum){
    	List conjunctions = new ArrayList();
    	conjunctions.add(nodeId);
    	conjunctions.add(logDateTime);
    	// seqNum is autoboxed to Long for binding.
    	conjunctions.add(seqNum);
    	return new AbstractDatabaseCommand(statsFileCountsSelectStmt,conjunctions){

			@Override
			public Object executeQuery(Connection connection) throws Exception,NodeServiceException {
				    		
    			List stats = new ArrayList(); 

    			PreparedStatement pstmt = null;

    			try{
    				pstmt = prepareStatement(connection);
    				stats = getStats(pstmt, statsFileCountsSelectStmt);
    			}
    			finally{
    				if (queryLogger.isDebug()) 
    					queryLogger.debug(statsFileCountsSelectStmt + " ("+nodeId + ", "+ logDateTime + ", "+ seqNum + 
    							")" );
    				setMaxRows(pstmt, 0);
    				close(pstmt);
    			}    
    			return stats;
			}

			@Override
			public String getExecuteQuerySql() {
				return statsFileCountsSelectStmt;
			}
    	};
    	
    }
    
	/**
	 * Runs the prepared statement and turns each row into a "qfStatRecord" element. An empty
	 * result gives an empty list. Only the ResultSet is closed here; the caller closes pstmt.
	 */
	private List getStats(PreparedStatement pstmt, String queryString )
	throws SQLException, NodeServiceException {
		ArrayList stats = new ArrayList();
		ResultSet rs = pstmt.executeQuery();
		try{
			ResultSetMetaData rsmd = rs.getMetaData();
			// The marshaler depends on both the query string and the column metadata, so callers
			// must pass the SQL that was actually prepared.
			StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler.lookupForQuery(queryString, rsmd);
			while (rs.next()) {
				stats.add(xmlMarshaler.createXMLStatRecord( rs, QF_STAT_RECORD));
			}
		}
		finally{
			close(rs);
		}
		return stats;
	}
}
