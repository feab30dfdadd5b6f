/*
 * Runs report SQL against the agent database and turns the rows into either one CSV text block or
 * a list of CCObject maps that each carry a CSV_STRING attribute. Each public query method passes
 * its SQL through addAdditionalCriteria, wraps it in an anonymous AbstractDatabaseCommand and
 * hands that to the inherited executeQuery. The commands switch the connection to read-uncommitted
 * isolation, cap the row count and read the result set, then in finally restore the isolation,
 * reset the cap and close resources. Date/time columns are rewritten into the caller's time zone
 * through the shared DateTimePreference instance, locking it around each setTimeZone and convert
 * pair. A separate path builds SCCNotification objects from event rows.
 */
package com.obbenor.scc.agent.services.jdbc.dao.general;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DateTimeColumns;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Both constructors install a NoOpExceptionHandler after the superclass is built, so it replaces
 * whatever handler the superclass set up.
 */
public class ReportServiceJdbcDAO extends RecoverableDAO implements
		ReportServiceDAO {

	private static final Logger logger = Logger.Factory
			.getLogger(ReportServiceJdbcDAO.class);
	
	/**
	 * Returned only by getExecuteQuerySql of the command from retrieveFGEventsDbOper. The
	 * statement that command runs is prepared from the caller's sql instead. The names read in
	 * createNotificationWithOnlyEventInfo (XML_STRING, EVENT_ID, TRAP_FLAG, SLC_FLAG,
	 * USER_OP_FLAG, EMAIL_FLAG, ACTIONS_COMPLETED) all appear in this column list.
	 */
	private static final String SELECT_EVENT_FG_SQL = "SELECT "
			+ "XML_STRING,"
			+ "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
			+ "SERVER_DATA_1,SERVER_DATA_2,"
			+ "SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,"
			+ "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,"
			+ "SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
			+ "ACTIONS_COMPLETED,ALERT,DATE_TIME,"
			+ "DEST_FILE,EMAIL_FLAG,EVENT_ID,"
			+ "EVENT_TYPE,FILE_SIZE,FROM_NODE,"
			+ "MSG_ID,NODE_ID,NODE_TYPE,"
			+ "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
			+ "PROC_NAME,REMOTE_NODE,RET_CODE,"
			+ "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
			+ "SHORT_MSG,SLC_FLAG,SLC_ID,"
			+ "SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,"
			+ "SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,"
			+ "SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS ";



	public ReportServiceJdbcDAO(DatabaseDelegate dd) {
    	// Takes the JDBC service from the agent context.
    	this(dd, SCCAgentContext.getJDBCService());
    }

    public ReportServiceJdbcDAO(DatabaseDelegate dd, JDBCService service) {
    	super(dd, service);
    	setExceptionHandler(new NoOpExceptionHandler());
    }


	@Override
	public String executeQuery(String sql, int maxRows, TimeZone timeZone) throws Exception {
		sql = addAdditionalCriteria(sql);
		JdbcDbOperation dbOperation = retrieveDbOperation(sql, maxRows, timeZone);
		return (String) executeQuery(dbOperation);
	}

	
	@Override
	public List executeQuery1(String sql, int maxRows, TimeZone timeZone, int userMax) throws Exception {
		sql = addAdditionalCriteria(sql);
		JdbcDbOperation dbOperation = retrieveDbOperation1(sql, maxRows, timeZone, userMax);
		return (List) executeQuery(dbOperation);
	}
	
	@Override
	public List executeQuery1(String sql, ArrayList columns, int maxRows, TimeZone timeZone, int colCount) throws Exception {
		sql = addAdditionalCriteria(sql);
		JdbcDbOperation dbOperation = retrieveDbOperation1(sql, columns, maxRows, timeZone, colCount);
		return (List) executeQuery(dbOperation);
	}
	
	/**
	 * The returned command captures the SQL after addAdditionalCriteria, and getExecuteQuerySql
	 * reports that same text.
	 */
	JdbcDbOperation retrieveDbOperation(final String query, final int maxRows, final TimeZone timeZone) {
		return new AbstractDatabaseCommand() {
			
			@Override
			public Object executeQuery(Connection conn) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				// Keeps the previous isolation level so the finally block can put the connection
				// back as it found it.
				int oldIsolation = setupDbConnection (conn, 
						Connection.TRANSACTION_READ_UNCOMMITTED);
	            try {
					pstmt = conn.prepareStatement(query);
					pstmt.setMaxRows(maxRows);
	                rs = pstmt.executeQuery();
	                String result = translateNodesFromResultSet(rs, timeZone);
	                return result;          
	            }
				finally
				{
	                setupDbConnection(conn, oldIsolation);
	                // Zero removes the row cap again before the statement is closed.
	                setMaxRows(pstmt, 0);
		            close(rs);
		            close(pstmt);
				}
			}
			
			
			@Override
			public String getExecuteQuerySql() {
				return query;

			}
		};
	}

	/**
	 * Same connection handling as retrieveDbOperation; only the row translation differs.
	 */
	JdbcDbOperation retrieveDbOperation1(final String query, final int maxRows, final TimeZone timeZone, final int userMax) {
		return new AbstractDatabaseCommand() {
			
			@Override
			public Object executeQuery(Connection conn) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				int oldIsolation = setupDbConnection (conn, 
						Connection.TRANSACTION_READ_UNCOMMITTED);
	            try {
					pstmt = conn.prepareStatement(query);
					pstmt.setMaxRows(maxRows);
	                rs = pstmt.executeQuery();
	                List result = translateNodesFromResultSetToList(rs, timeZone,userMax);
	                return result;          
	            }
				finally
				{
	                setupDbConnection(conn, oldIsolation);
	                setMaxRows(pstmt, 0);
		            close(rs);
		            close(pstmt);
				}
			}
			
			
			@Override
			public String getExecuteQuerySql() {
				return query;

			}
		};
	}

	/**
	 * Same connection handling as retrieveDbOperation; the query text is passed on as well, so the
	 * translator can tell whether XML_STRING was selected.
	 */
	JdbcDbOperation retrieveDbOperation1(final String query, final ArrayList columns, final int maxRows, final TimeZone timeZone, final int colCount) {
		return new AbstractDatabaseCommand() {
			
			@Override
			public Object executeQuery(Connection conn) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				int oldIsolation = setupDbConnection (conn, 
						Connection.TRANSACTION_READ_UNCOMMITTED);
	            try {
					pstmt = conn.prepareStatement(query);
					pstmt.setMaxRows(maxRows);
	                rs = pstmt.executeQuery();
	                List result = translateNodesFromResultSetToList(rs, columns, timeZone, query, colCount);
	                return result;          
	            }
				finally
				{
	                setupDbConnection(conn, oldIsolation);
	                setMaxRows(pstmt, 0);
		            close(rs);
		            close(pstmt);
				}
			}
			
			
			@Override
			public String getExecuteQuerySql() {
				return query;

			}
		};
	}
	
	/**
	 * Non-null values are wrapped in double quotes and followed by a comma, and a null becomes a
	 * bare comma. For example, the values A, null, B build "A",,"B", and the trailing comma is
	 * then dropped, giving "A",,"B".
	 */
	private String translateNodesFromResultSet(ResultSet rs, TimeZone timeZone) throws SQLException {
		
		
		// Renders the UTC string that is handed to utc2preference for millisecond columns.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		DateTimePreference dateTimePreference = DateTimePreference
				.getInstance();
		// The agent's own zone, used to shift millisecond timestamps before they are formatted.
		TimeZone engineTZ = CCTimeZones.getTimeZone(SCCAgent.getInstance()
				.getTimeZoneId());
		dateTimePreference.setTimeZone(timeZone);
		StringBuffer buff = new StringBuffer();
		StringBuffer row = null;
		String record = null;
		ResultSetMetaData md = rs.getMetaData();
		int columns = md.getColumnCount();
		String colName= null;
		while (rs.next()) {
			row = new StringBuffer();
			for (int i = 1; i < columns + 1; i++) {
				record = rs.getString(i);
				// These columns hold date/time strings that utc2preference converts. On a
				// ParseException the raw value is kept.
				if (DateTimeColumns.contains(md.getColumnName(i))) {
					try {
						synchronized(dateTimePreference){
							dateTimePreference.setTimeZone(timeZone);
							record = dateTimePreference.utc2preference(record);
						}
					} catch (ParseException ex) {
						// ignore and display the date/time as is
					}
				}
				else if(DateTimeColumns.isATimeInMillisColumn(md.getColumnName(i))){
					// The value is parsed as a long, and the engine zone's offset at that instant
					// is subtracted. For example, with a +2h offset, 10,000,000 ms becomes
					// 2,800,000 ms. The result is formatted with format and converted as if it
					// were UTC. Any exception, such as a null or non-numeric value, leaves the
					// record unchanged.
					long timeInMillis = -1, offSet;
					try {
					timeInMillis = Long.parseLong(record);
					//Calculate off set to subtract
					offSet = engineTZ.getOffset(timeInMillis);
					Date timeDate = new Date(timeInMillis - offSet);
					String utcTimeString = format.format(timeDate);
					synchronized(dateTimePreference){
						dateTimePreference.setTimeZone(timeZone);
						record = dateTimePreference.utc2preference(utcTimeString);
					}
					}
					catch(Exception ex){}
				}
				if (record != null) {
					// Stripping line breaks keeps each row on one line of the output.
					record = record.replaceAll("\n", "").replaceAll("\r", "");
					row.append('"').append(record).append("\",");
				} else {
					row.append(',');
				}
			}
			// Drops the trailing comma. Every column appends at least one character, so the row is
			// non-empty whenever there is at least one column.
			row.deleteCharAt(row.length() - 1);
			buff.append(row).append('\n');
		}

		return buff.toString();
	}
	
	/**
	 * Columns 1 to colCount become attributes keyed by column name, converted but not stripped of
	 * line breaks. Columns colCount+1 to the end form CSV_STRING. For example, with 5 columns and
	 * colCount 2, columns 1-2 are attributes and 3-5 are CSV. colCount must be below the column
	 * count: a higher value makes getString raise SQLException, and an equal one leaves the row
	 * empty when its last character is removed.
	 */
	private List translateNodesFromResultSetToList(ResultSet rs, TimeZone timeZone, int colCount) throws SQLException {

		
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		DateTimePreference dateTimePreference = DateTimePreference
				.getInstance();
		TimeZone engineTZ = CCTimeZones.getTimeZone(SCCAgent.getInstance()
				.getTimeZoneId());
		dateTimePreference.setTimeZone(timeZone);
		List list = new ArrayList();
		StringBuffer row = null;
		String record = null;
		ResultSetMetaData md = rs.getMetaData();
		int columns = md.getColumnCount();
		String colName= null;
		while (rs.next()) {
			row = new StringBuffer();

			// A new CCObject is made for each row, so attributes never carry over between rows.
			CCObject ccObject = new CCObject(null, new HashMap());
				for (int i = 1; i < colCount+1; i++) {
					record = rs.getString(i);
					if (DateTimeColumns.contains(md.getColumnName(i))) {
						try {
							synchronized(dateTimePreference){
								dateTimePreference.setTimeZone(timeZone);
								record = dateTimePreference.utc2preference(record);
							}
						} catch (ParseException ex) {
							// ignore and display the date/time as is
						}
					}
					else if(DateTimeColumns.isATimeInMillisColumn(md.getColumnName(i))){
						long timeInMillis = -1, offSet;
						try {
							timeInMillis = Long.parseLong(record);
							//Calculate off set to subtract
							offSet = engineTZ.getOffset(timeInMillis);
							Date timeDate = new Date(timeInMillis - offSet);
							String utcTimeString = format.format(timeDate);
							synchronized(dateTimePreference){
								dateTimePreference.setTimeZone(timeZone);
								record = dateTimePreference.utc2preference(utcTimeString);
							}
						}
						catch(Exception ex){}
					}
				  // The column name is read from metadata, so aliases in the SQL become the
				  // attribute keys.
				  String columnName = md.getColumnName(i);
				  ccObject.setAttribute(columnName,record);
				} 
			  
			for (int i = 1+colCount; i < columns+1; i++) {
				record = rs.getString(i);
				// Matches any column name containing XML_STRING. Its text is passed through
				// addColumnDataToXml together with the current row before any conversion.
				if (md.getColumnName(i).contains("XML_STRING")) {
					record = addColumnDataToXml(rs,record);
				}
				if (DateTimeColumns.contains(md.getColumnName(i))) {
					try {
						synchronized(dateTimePreference){
							dateTimePreference.setTimeZone(timeZone);
							record = dateTimePreference.utc2preference(record);
						}
					} catch (ParseException ex) {
						// ignore and display the date/time as is
					}
				}
				else if(DateTimeColumns.isATimeInMillisColumn(md.getColumnName(i))){
					long timeInMillis = -1, offSet;
					try {
					timeInMillis = Long.parseLong(record);
					//Calculate off set to subtract
					offSet = engineTZ.getOffset(timeInMillis);
					Date timeDate = new Date(timeInMillis - offSet);
					String utcTimeString = format.format(timeDate);
					synchronized(dateTimePreference){
						dateTimePreference.setTimeZone(timeZone);
						record = dateTimePreference.utc2preference(utcTimeString);
					}
					}
					catch(Exception ex){}
				}
				if (record != null) {
					record = record.replaceAll("\n", "").replaceAll("\r", "");
					row.append('"').append(record).append("\",");
				} else {
					row.append(',');
				}
			}
			row.deleteCharAt(row.length() - 1);
			// The CSV holds only the columns after the first colCount.
			ccObject.setAttribute("CSV_STRING", row.toString());
			list.add(ccObject);
		}

		return list;
	}

	
	/**
	 * colCount is not read here. For each row, the same column list is walked twice: first to set
	 * attributes, then to build CSV_STRING from recomputed values.
	 */
	public List translateNodesFromResultSetToList(ResultSet rs, ArrayList columnList, TimeZone timeZone, String sql, int colCount) throws SQLException {

		String XML_STRING = "XML_STRING";
		String EVENT_PREFIX = "event.";
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		DateTimePreference dateTimePreference = DateTimePreference
				.getInstance();
		dateTimePreference.setTimeZone(timeZone);
		StringBuffer buff = new StringBuffer();
		StringBuffer row = null;
		String record = null;
		ResultSetMetaData md = rs.getMetaData();
		int columns = md.getColumnCount();
		List list = new ArrayList();
		String colName= null;
    	Map xmlData = new HashMap();
		while (rs.next()) {
			row = new StringBuffer();
			// Reset for each row so that parsed XML fields from one event never fill another's
			// event.* columns.
			xmlData = new HashMap();

			Object xmlo = null;

			//if the query mentions the XML column, parse its data for the event.* columns
			if (sql.indexOf(XML_STRING) > -1 && (xmlo = rs.getString(XML_STRING)) != null) {
				try {
					xmlo = addColumnDataToXml(rs, (String)xmlo);
					xmlData = XMLProcessor.process(xmlo.toString());
				}
				catch(CCException ccEx){
					logger.error(ccEx);
				}
			}
			CCObject ccObject = new CCObject(null, new HashMap());
				for (int i = 0; i < columnList.size(); i++) {
				  String columnName = (String) columnList.get(i);
				  // The raw string is fetched inside the lock. If utc2preference throws
				  // ParseException, the record keeps that raw value.
				  if (DateTimeColumns.contains(columnName)) {
					  try {
							synchronized(dateTimePreference){
								dateTimePreference.setTimeZone(timeZone);
								record = rs.getString(columnName);
								record = dateTimePreference.utc2preference(record);
							}
						} catch (ParseException ex) {
							// ignore and display the date/time as is
						}
				  }
				  else if (columnName.startsWith(EVENT_PREFIX) ) {
						if(xmlData.containsKey(columnName)) {
							record = (String)xmlData.get(columnName);
						}
						else {
							// An empty string rather than null, so in the CSV this field appears
							// as "" instead of a bare comma.
							record = "";
						}
				  }
				  else {
					  record = rs.getString(columnName);
				  }
					ccObject.setAttribute(columnName,record);
				} 
				// Repeats the same lookups to build the CSV line, and also strips line breaks,
				// which the attribute values keep.
				for (int i = 0; i < columnList.size(); i++) {
					String columnName = (String) columnList.get(i);
					if (DateTimeColumns.contains(columnName)) {
						try {
							synchronized(dateTimePreference){
								dateTimePreference.setTimeZone(timeZone);
								record = rs.getString(columnName);
								record = dateTimePreference.utc2preference(record);
							}
						} catch (ParseException ex) {
							// ignore and display the date/time as is
						}
					}
					else if (columnName.startsWith(EVENT_PREFIX) ) {
						if(xmlData.containsKey(columnName)) {
							record = (String)xmlData.get(columnName);
						}
						else {
							record = "";
						}
					}
					else {
						  record = rs.getString(columnName);
					  }
					if (record != null) {
						record = record.replaceAll("\n", "").replaceAll("\r", "");
						row.append('"').append(record).append("\",");
					} else {
						row.append(',');
					}

				}
				// Needs a non-empty columnList, or the row has no trailing comma to remove.
				row.deleteCharAt(row.length() - 1);
				ccObject.setAttribute("CSV_STRING",row.toString());
				list.add(ccObject);
			}

		return list;
	}

	/**
	 * Returns the level that was in force before the call. For DB2, DB2 z/OS or a null connection
	 * nothing changes and the requested level is returned, so the restoring call in finally does
	 * nothing either. Example: current 2 (READ_COMMITTED), requested 1 → sets 1 and returns 2; the
	 * finally call with 2 sets it back.
	 */
	private int setupDbConnection (Connection conn, int isolationLevel) throws SQLException {
		int oldLevel = isolationLevel;
		String dbType = SCCAgentContext.getJDBCService().getJdbcConfig().getDbType();
		// dbType is read from the agent context's JDBC service, not from the service given to the
		// constructor.
		if ((conn != null) && (!JdbcConfiguration.isDB2(dbType)) && (!JdbcConfiguration.isDB2zOS(dbType)))
		{
			try 
			{
				DatabaseMetaData md = conn.getMetaData();
				oldLevel = conn.getTransactionIsolation();
	            // The level is set only if the driver supports it and it differs from the current
	            // level.
	            if (md!=null && 
	            		md.supportsTransactionIsolationLevel(isolationLevel)	&&
	            		oldLevel != isolationLevel) 
	            {
	            	try
	            	{
	            		conn.setTransactionIsolation(isolationLevel);           	
	            	}
	            	catch(SQLException sqle)
	            	{
	            		logger.debug("setupDbConnection()."+"Warning: Got an exception while trying to setup Isolation Level. Message:"+sqle.getMessage());
	            		try{
	            			// Committing ends the open transaction before the retry. A second
	            			// failure of setTransactionIsolation is caught by the outer Throwable
	            			// handler and only logged.
	            			conn.commit();
	            		}
	            		catch(Throwable t){
	            			logger.warn("setupDbConnection():"+"Warning:"+t.getMessage());
	            		}
		            	conn.setTransactionIsolation(isolationLevel);
	            	}
	            	
	            }
			}
			catch (Throwable e) 
			{
				// Any failure leaves the connection at its current level. oldLevel is then either
				// the level read from the connection or, if the failure came before that read, the
				// requested level.
				logger.warn("Exception while setting transaction isolation", e);
			}
		}
		return oldLevel;
	}
	
	@Override
	public List retrieveFGEvents(String sqlKey, int maxNumRecords, TimeZone appletTimeZone,List columnNames, List nodes) throws Exception {
		List lstFGEvents;
		try {
			JdbcDbOperation dbOperation = retrieveFGEventsDbOper(sqlKey, maxNumRecords);
			lstFGEvents = (List) executeQuery(dbOperation);
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception e) {
			logger.error(e);
			lstFGEvents = new ArrayList();
		}
		return lstFGEvents;
	}

	
	
	/**
	 * Unlike the report commands, this one leaves the transaction isolation untouched. Rows whose
	 * notification comes back null are dropped from the result.
	 */
	JdbcDbOperation retrieveFGEventsDbOper(final String sql, final int maxRecords) {
		List l = new ArrayList();
		
		return new AbstractDatabaseCommand(sql, l) {
    		
    		/**
    		 * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#executeQuery(java.sql.Connection)
    		 */
    		@Override
    		public Object executeQuery(Connection connection) throws Exception {
    			List<SCCNotification> result = new ArrayList<SCCNotification>();
    			PreparedStatement pstmt = null;
    			ResultSet rs = null;
    			try 
    			{        
    				pstmt = prepareStatement(connection);
    				pstmt.setMaxRows(maxRecords);
    				rs = pstmt.executeQuery();
    				while(rs.next()){
    					SCCNotification notif = createNotificationWithOnlyEventInfo(rs);
    					if(notif != null){
    						result.add(notif);
    					}
    				}
    				return result;
    			} 
    			finally 
    			{  
    				close(rs);
    				close(pstmt);
    			}
    		}
    		
    		
    		@Override
    		public String getExecuteQuerySql() {
    			// Reports the fixed event SELECT rather than the sql the command was built with.
    			return SELECT_EVENT_FG_SQL;
    		}
    	};
	}	
	/**
	 * Creates a SCCNotification object without LogBLOB
	 * @param rs
	 * @return SCCNotification
	 */
	private SCCNotification createNotificationWithOnlyEventInfo(ResultSet rs){

		if (logger.isDebug()) {
			logger.debug("Creating notification for incomplete event  ");
		}
		String eventXml = null;
        long eventID = 0, slaFlag = 0;
        long emailFlag = 0, userOpFlag = 0;
        long actionsCompleted = 0;
        long trapFlag = 0;
        // Any SQLException while reading the row marks it as failed and logs CREC003E. The method
        // then returns null, so the caller skips that row.
        boolean error = false;
        SCCNotification notif = null;
        try
        {
        eventXml = rs.getString("XML_STRING");
        eventID = rs.getLong("EVENT_ID");
        trapFlag = rs.getLong("TRAP_FLAG");
        slaFlag = rs.getLong("SLC_FLAG");
        userOpFlag = rs.getLong("USER_OP_FLAG");
        emailFlag = rs.getLong("EMAIL_FLAG");
		actionsCompleted = rs.getLong("ACTIONS_COMPLETED");
		eventXml = addColumnDataToXml(rs,eventXml);
        }
        catch(SQLException sqle)
        {
        	error = true;
        	logger.error(new EngineMessage("CREC003E"), sqle);
        }
		if (error) 
		{
			return null;
		}

		// If the constructor throws, CREC002E is logged and null is returned. If a setter throws,
		// the partly flagged notification is still returned.
		try {
			notif = new SCCNotification(this, eventXml);
			notif.setEmailCompletd(emailFlag);
			notif.setUserOpCompleted(userOpFlag);
			notif.setSlaCompleted(slaFlag);
			notif.setTrapCompleted(trapFlag);
			//Always put in true in logCompleted flag , since we are not retrieving Log Blob.
			notif.setLogCompleted();
		} catch (Exception ioe) {
			logger.error(new EngineMessage("CREC002E"), ioe);
		}
		return notif;	
		
	
	}

}
