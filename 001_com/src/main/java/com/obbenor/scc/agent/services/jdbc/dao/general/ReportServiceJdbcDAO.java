/*
 * Runs report SQL through the executeQuery(JdbcDbOperation) pipeline inherited from
 * RecoverableDAO. Each public method wraps its SQL in an anonymous AbstractDatabaseCommand. The
 * command's executeQuery(Connection) prepares the statement, reads the ResultSet and converts the
 * rows. Results are one CSV text with one line per row, a list of CCObject rows carrying selected
 * columns plus a CSV_STRING attribute, a map of process IDs to counts, or a list of
 * SCCNotification objects. The three generic query commands read at READ_UNCOMMITTED isolation
 * through setupDbConnection and restore the earlier level in their finally blocks.
 */
package com.obbenor.scc.agent.services.jdbc.dao.general;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DateTimeColumns;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ReportServiceJdbcDAO extends RecoverableDAO implements
		ReportServiceDAO {

	private static final Logger logger = Logger.Factory.getLogger(ReportServiceJdbcDAO.class);
    /**
     * In this file this text is only what getExecuteQuerySql of the FG event command reports; the
     * statement that command runs comes from the query adjusted in retrieveFGEventsDbOper.
     */
    private static final String SELECT_EVENT_FG_SQL = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS ";
    
    /**
     * Uses the JDBC service from the agent context, so callers need only the database delegate.
     */
    public ReportServiceJdbcDAO(DatabaseDelegate databaseDelegate) {

		this(databaseDelegate, SCCAgentContext.getJDBCService());

	}

	public ReportServiceJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {

		super(databaseDelegate, jdbcService);

		// Set right after the super call, so every operation run by this DAO goes through this
		// handler.
		setExceptionHandler(new NoOpExceptionHandler());

	}


	/**
	 * The command returns the CSV text built by translateNodesFromResultSet, hence the cast to
	 * String.
	 */
	@Override
	public String executeQuery(String query, int maxRows, TimeZone timeZone) throws Exception {
		query = addAdditionalCriteria(query);
		
		JdbcDbOperation dbOperation = retrieveDbOperation(query, maxRows,timeZone);

		return (String)executeQuery(dbOperation);
	}

	/**
	 * Unlike the other two query methods, this one does not pass the SQL through
	 * adjustSqlQueryBasedOnDBType, so the row cap comes only from setMaxRows on the statement.
	 */
	@Override
	public List executeQuery1(String query, int maxRows, TimeZone timeZone,int colOffset) throws Exception {
		query = addAdditionalCriteria(query);
		
		JdbcDbOperation dbOperation = retrieveDbOperation1(query, maxRows,timeZone,colOffset);

		return (List)executeQuery(dbOperation);
	}
	/**
	 * Columns are picked by name from columnList rather than by position, and the list order fixes
	 * both the attribute set and the CSV field order.
	 */
	@Override
	public List executeQuery1(String query, ArrayList columnList, int maxRows, TimeZone timeZone,int colOffset) throws Exception {
		query = addAdditionalCriteria(query);
		
		JdbcDbOperation dbOperation = retrieveDbOperation1(query,columnList ,maxRows,timeZone,colOffset);

		return (List)executeQuery(dbOperation);
	}

	
	

	/**
	 * The DB-type adjustment runs once, when the command is built, so the prepared statement and
	 * getExecuteQuerySql both see the adjusted text.
	 */
	JdbcDbOperation retrieveDbOperation(final String baseQuery, final int maxRows,final TimeZone timeZone) {

		final String query = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(baseQuery, maxRows);

		return new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(Connection connection) throws Exception {

				PreparedStatement pstmt = null;
				ResultSet rs = null;
				// Taken before the try, so the finally block can always hand back the level that
				// was in force before.
				int oldIsolation = setupDbConnection(connection,
						Connection.TRANSACTION_READ_UNCOMMITTED);

				try {

					pstmt = connection.prepareStatement(query);
					pstmt.setMaxRows(maxRows);

					rs = pstmt.executeQuery();
					String result = translateNodesFromResultSet(rs, timeZone);
						
				   return result ;
				} finally {
					setupDbConnection(connection, oldIsolation);
					// The isolation level is restored first, then the row limit is reset with 0,
					// which is JDBC's value for no limit, before the result set and statement are
					// closed.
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
	 * Keeps the caller's SQL unchanged, and converts with the positional split controlled by
	 * colOffset.
	 */
	JdbcDbOperation retrieveDbOperation1(final String query, final int maxRows,final TimeZone timeZone,final int colOffset) {

		return new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(Connection connection) throws Exception {

				PreparedStatement pstmt = null;
				ResultSet rs = null;
				int oldIsolation = setupDbConnection(connection,
						Connection.TRANSACTION_READ_UNCOMMITTED);

				try {

					pstmt = connection.prepareStatement(query);
					pstmt.setMaxRows(maxRows);

					rs = pstmt.executeQuery();
					List result = translateNodesFromResultSetToList(rs, timeZone,colOffset);
						
				   return result ;
				}
				finally {

					setupDbConnection(connection, oldIsolation);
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
	 * The adjusted query is also passed to the converter, so its XML_STRING check looks at the SQL
	 * that actually ran.
	 */
	JdbcDbOperation retrieveDbOperation1(final String baseQuery, final ArrayList columnList,final int maxRows,final TimeZone timeZone,final int colOffset) {

		final String query = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(baseQuery, maxRows);
		
		return new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(Connection connection) throws Exception {

				PreparedStatement pstmt = null;
				ResultSet rs = null;
				int oldIsolation = setupDbConnection(connection,
						Connection.TRANSACTION_READ_UNCOMMITTED);

				try {

					pstmt = connection.prepareStatement(query);
					pstmt.setMaxRows(maxRows);

					rs = pstmt.executeQuery();
					List result = translateNodesFromResultSetToList(rs, columnList,timeZone,query, colOffset);
						
				   return result ;
				}
				finally {

					setupDbConnection(connection, oldIsolation);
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
	 * Builds CSV text. Each non-null value has CR and LF removed, is wrapped in double quotes and
	 * is followed by a comma, while a null adds only a comma. Example: values A, null, B give
	 * "A",,"B", after the trailing comma is dropped. Each row ends with a newline, and an empty
	 * result set yields "".
	 */
	private String translateNodesFromResultSet(ResultSet rs, TimeZone timeZone) throws SQLException {
		// There are two spaces between the date and the time. No zone is set on this formatter, so
		// it renders in the JVM default zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
		DateTimePreference dateTimePreference =DateTimePreference.getInstance();
		// The millisecond shift uses the agent's engine time zone. The timeZone argument only goes
		// into the shared DateTimePreference instance on the next line, which changes it for every
		// user of that instance.
		final TimeZone etz = CCTimeZones.getTimeZone(SCCAgent.getInstance().getTimeZoneId());
		dateTimePreference.setTimeZone(timeZone);

		StringBuffer buff = new StringBuffer();
		StringBuffer row = null;
		String record = null;
		ResultSetMetaData md = rs.getMetaData();
		
		int columns = md.getColumnCount();
		
		String colName=null;

		while (rs.next()) {

			row = new StringBuffer();

			for (int i = 1; i < columns + 1; i++) {

					record = rs.getString(i);
					

					// millisecond columns are shifted by the engine time zone offset and formatted
					if (DateTimeColumns.isATimeInMillisColumn(md.getColumnName(i))) {
					long timeInMillis = -1;
					try {	
					// A null or non-numeric value throws here and the empty catch keeps the raw
					// text. Example: 7200000 with an engine offset of 3600000 becomes
					// Date(3600000).
					timeInMillis = Long.parseLong(record);
					long offSet = etz.getOffset(timeInMillis);
					Date timeDate = new Date(timeInMillis - offSet);
				    String utcTimeString = format.format(timeDate);
				    record = utcTimeString;
					} catch (Exception e) {
						
					}
					 
					
					}
				if (record != null) {

					record = record.replaceAll("\n", "").replaceAll("\r", "");

					row.append('"').append(record).append("\",");

				} else {

					row.append(',');

				}

			}

			// Drops the comma left by the last field.
			row.deleteCharAt(row.length() - 1);

			buff.append(row).append('\n');

		}

		return buff.toString();

	}
	
	/**
	 * Each row becomes a CCObject. Columns 1 to colOffset are stored as attributes under their
	 * column names, with millisecond columns formatted. Columns colOffset+1 to the last form the
	 * CSV_STRING attribute. Example: with colOffset 2 and 5 columns, columns 1 and 2 are
	 * attributes and columns 3, 4 and 5 go into the CSV.
	 */
	private List translateNodesFromResultSetToList(ResultSet rs, TimeZone timeZone,int colOffset) throws SQLException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
		DateTimePreference dateTimePreference =DateTimePreference.getInstance();
		final TimeZone etz = CCTimeZones.getTimeZone(SCCAgent.getInstance().getTimeZoneId());
		dateTimePreference.setTimeZone(timeZone);

		List list = new ArrayList();
		StringBuffer row = null;
		String record = null;
		ResultSetMetaData md = rs.getMetaData();
		
		int columns = md.getColumnCount();
		
		String colName=null;

		while (rs.next()) {

			row = new StringBuffer();
			CCObject ccObject = new CCObject(null, new HashMap());
			
			// the first colOffset columns become attributes, the rest form the CSV string
			for (int i = 1; i < colOffset+1; i++) {

					record = rs.getString(i);
					

					if (DateTimeColumns.isATimeInMillisColumn(md.getColumnName(i))) {
					long timeInMillis = -1;
					try {	
					timeInMillis = Long.parseLong(record);
					long offSet = etz.getOffset(timeInMillis);
					Date timeDate = new Date(timeInMillis - offSet);
				    String utcTimeString = format.format(timeDate);
				    record = utcTimeString;
					} catch (Exception e) {
						
					}
					 
					
					}
					String columnName = md.getColumnName(i);
					ccObject.setAttribute(columnName,record );
			
			}
		
			// If colOffset is not less than the column count, this loop adds nothing and the
			// deleteCharAt below is called with index -1, which throws
			// StringIndexOutOfBoundsException.
			for (int i = 1+colOffset; i < columns + 1; i++) {
                  record = rs.getString(i);
           		// The value of any column whose name contains XML_STRING is replaced by what
           		// addColumnDataToXml returns for the current row before it enters the CSV.
           		if (md.getColumnName(i).contains("XML_STRING")) {
					record = addColumnDataToXml(rs,record);
				}

				if (DateTimeColumns.isATimeInMillisColumn(md.getColumnName(i))) {
					long timeInMillis = -1;
					try {
						timeInMillis = Long.parseLong(record);
						long offSet = etz.getOffset(timeInMillis);
						Date timeDate = new Date(timeInMillis - offSet);
						String utcTimeString = format.format(timeDate);
						record = utcTimeString;
					} catch (Exception e) {

					}

				}
						if (record != null) {
							record = record.replaceAll("\n", "").replaceAll("\r", "");
							row.append('"').append(record).append("\",");
						} else {
							row.append(',');
						}			


			}

			row.deleteCharAt(row.length() - 1);
			// The CSV holds only the columns after colOffset, in result-set order.
			ccObject.setAttribute("CSV_STRING",row.toString());
			list.add(ccObject);
		}

		return list;

	}
	
	
	/**
	 * Reads every column by name from columnList. Names starting with "event." are looked up in
	 * the row's parsed event XML, and all others come straight from the result set. Millisecond
	 * columns are not reformatted here. Two passes over columnList fill the attributes and then
	 * the CSV, so both reflect the same values in the same order.
	 */
	public List translateNodesFromResultSetToList(ResultSet rs, ArrayList columnList, TimeZone timeZone,String query, int colOffset) throws SQLException {
		String XML_STRING = "XML_STRING";
		String EVENT_PREFIX = "event.";
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
		DateTimePreference dateTimePreference =DateTimePreference.getInstance();
		dateTimePreference.setTimeZone(timeZone);

		StringBuffer buff = new StringBuffer();
		StringBuffer row = null;
		String record = null;
		ResultSetMetaData md = rs.getMetaData();
		
		int columns = md.getColumnCount();
		
		List list = new ArrayList();
		
		String colName=null;
		Map xmlData=new HashMap();
		
		while (rs.next()) {

			row = new StringBuffer();
			// Reset on every row, so a row without XML never reuses the previous row's parsed
			// values.
			xmlData = new HashMap();
			Object xmlo;
			// The test is a substring match on the SQL text. Whenever the name appears anywhere in
			// the query, the XML_STRING column must be readable by name, or getString throws
			// SQLException.
			if (query.indexOf(XML_STRING) > -1) {
				xmlo = rs.getString(XML_STRING);
				if (xmlo != null) {
			
		            try {
		            	xmlo = addColumnDataToXml(rs,(String)xmlo);

		            	xmlData = XMLProcessor.process(xmlo.toString());
		            } catch (CCException e) {
		            	logger.error(e);
		            } 
				}
			}
			CCObject ccObject = new CCObject(null, new HashMap());
			
			// "event." columns are taken from the parsed event XML, the others from the result set
			for (int i = 0; i < columnList.size(); i++) {

				String columnName =(String)columnList.get(i);
				if (DateTimeColumns.contains(columnName)) {
					// The lock on the shared preference instance covers only this read; the second
					// pass reads the same column without it.
					synchronized (dateTimePreference) {
						record = rs.getString(columnName);
					}
				} else {
				if (columnName.startsWith(EVENT_PREFIX)) {
					
					if (xmlData.containsKey(columnName)) {
					  record = (String)xmlData.get(columnName);
					} else {
						// An event field missing from the XML becomes "", which the CSV writes as
						// "", rather than the bare comma used for null.
						record = "";
					}
				
				} else {
					record=rs.getString(columnName);
				}
				}
				
					ccObject.setAttribute(columnName,record );
			
			}
            for (int i = 0; i < columnList.size(); i++) {

                String columnName =(String)columnList.get(i);
				if (DateTimeColumns.contains(columnName)) {
						record = rs.getString(columnName);
				} else {
				if (columnName.startsWith(EVENT_PREFIX)) {
					
					if (xmlData.containsKey(columnName)) {
					  record = (String)xmlData.get(columnName);
					} else {
						record = "";
					}
				
				} else {
					record=rs.getString(columnName);
				}
				}
				
						if (record != null) {
							record = record.replaceAll("\n", "").replaceAll("\r", "");
							row.append('"').append(record).append("\",");
						} else {
							row.append(',');
						}			
			
			}

			// An empty columnList leaves the row empty, so this call throws
			// StringIndexOutOfBoundsException.
			row.deleteCharAt(row.length() - 1);

			ccObject.setAttribute("CSV_STRING",row.toString());
			list.add(ccObject);

		}

		return list;

	}

	
	
	
	/**
	 * Returns the level to restore later. For DB2 and DB2 z/OS, and for a null connection, nothing
	 * is touched and the requested level comes back unchanged, so the matching restore call is
	 * skipped as well. The level is changed only when the driver supports it and it differs from
	 * the current one.
	 */
	private int setupDbConnection(Connection conn, int isolationLevel) throws SQLException

	{

		int oldLevel = isolationLevel;

		// The DB type comes from the agent context's JDBC service, not from the service given to
		// the constructor.
		String dbType = SCCAgentContext.getJDBCService().getJdbcConfig().getDbType();

		if (conn != null && !JdbcConfiguration.isDB2(dbType) && !JdbcConfiguration.isDB2zOS(dbType)) {

			try {

				DatabaseMetaData md = conn.getMetaData();

				oldLevel = conn.getTransactionIsolation();

				if (md != null
						&& md.supportsTransactionIsolationLevel(isolationLevel)
						&& oldLevel != isolationLevel) {
                    
					try {

						conn.setTransactionIsolation(isolationLevel);

					}

					catch (SQLException sqle) // commit the open transaction and try again

					{
                         
						logger.debug("setupDbConnection().Warning: Got an exception while trying to setup Isolation Level. Message:" + sqle.getMessage());
                        
						try {

							conn.commit();

						}

						catch (Throwable t) {

							logger.warn("setupDbConnection():Warning:" + t.getMessage());

						}

						// If this retry after the commit also fails, the SQLException reaches the
						// outer catch, where it is logged and swallowed.
						conn.setTransactionIsolation(isolationLevel);

					}

				}

			}

			catch (Throwable t)

			{

				// Any failure is swallowed. The result is then the level read before the failure,
				// or the requested level if getTransactionIsolation itself threw.
				logger.warn("Exception while setting transaction isolation", t);

			}

		}

		return oldLevel;

	}
	
	
	 /**
	  * A null or empty query returns an empty map without touching the database. SQLException is
	  * rethrown, while any other exception is logged and also yields an empty map.
	  */
	 @Override
	 public Map retrieveFGProcessIDsandCounts( String query, int maxnumRows) throws Exception {
	        Map m = new HashMap();	       
	        String finalquery;

	        if (query == null || query.isEmpty()) {
	            return m;
	        }
	      
	        // The row limit is applied only through this SQL adjustment; the command below sets no
	        // max rows.
	        finalquery = JDBCServiceUtil.adjustSFGProcessStepCountsQueryBasedonDBType(query, maxnumRows);

	        try {
	            JdbcDbOperation dbOper = retrieveFGProcessIdsandCountsDbOper(finalquery);
	            m = (Map) executeQuery(dbOper);
	        } catch (SQLException se) {
	            throw (se);
	        } catch (Exception e) {

	            logger.error(e);

	        }

	        return m;
	    }
	    
	    /**
	     * Reads column 1 as the process ID and column 2 as the count, with no isolation change.
	     * Per JDBC, a NULL count becomes 0, and a repeated ID keeps the count from its last row.
	     */
	    JdbcDbOperation retrieveFGProcessIdsandCountsDbOper(final String query) {

	        return new AbstractDatabaseCommand() {

	            @Override
	            public Object executeQuery(Connection connection) throws Exception {
	                Map m = new HashMap();
	                PreparedStatement pstmt = null;
	                ResultSet rs = null;

	                try {

	                    pstmt = connection.prepareStatement(query);

	                    rs = pstmt.executeQuery();

	                    while (rs.next()) {

	                        String sfgProcID = rs.getString(1);
	                        Integer count = rs.getInt(2);
	                        m.put(sfgProcID, count);

	                    }
	                } finally {
	                    close(rs);
	                    close(pstmt);
	                }

	                return m;

	            }

	            @Override
	            public String getExecuteQuerySql() {

	                return query;

	            }

	        };

	    }
	    
		 /**
		  * SQLException propagates to the caller, while any other failure is logged and turns into
		  * an empty list.
		  */
		 @Override
		 public List retrieveFGEvents(String remoteProcessIDs, int maxnumRows, TimeZone timeZone,List orderByList, List sortDirection,long from, long to) throws Exception {

		        try {
		            JdbcDbOperation dbOperation = retrieveFGEventsDbOper(remoteProcessIDs, maxnumRows,from,to);
		            List result = (List) executeQuery(dbOperation);
		            return result;
		        } catch (SQLException e) {
		            throw (e);
		        } catch (Exception e) {
		            logger.error(e);
		        }  

		        return new ArrayList();
		    }

		    /**
		     * The base query is adjusted with the row limit and the from/to range. It is logged at
		     * info level and handed to the command's constructor with an empty conjunction list.
		     */
		    JdbcDbOperation retrieveFGEventsDbOper(final String baseQuery, final int maxRows,final long from, final long to) {
                List conjunctions = new ArrayList();
				final String query = JDBCServiceUtil.adjustSFGSQLQueryBasedOnDBType(baseQuery, maxRows,from,to);
				logger.info("retrieveFGEventsDbOper="+query);
		        return new AbstractDatabaseCommand(query,conjunctions) {	
		            @Override
		            public Object executeQuery(Connection connection) throws Exception {		            	
		            	long ts1 = System.currentTimeMillis();
		                List<SCCNotification> result = new ArrayList<SCCNotification>();
		                PreparedStatement pstmt = null;
		                ResultSet rs = null;
		                try {
		                    // Uses the command's inherited prepareStatement(connection), unlike
		                    // the other commands here, which call connection.prepareStatement
		                    // directly.
		                    pstmt = prepareStatement(connection);			           
		                    pstmt.setMaxRows(maxRows);
		                    rs = pstmt.executeQuery();		                  
		                    long ts2 = System.currentTimeMillis();		                  
		                  
		                    while(rs.next()) {
		                        // A null comes back when reading the row failed, and such rows are
		                        // left out of the result.
		                        SCCNotification notif = createNotificationWithOnlyEventInfoSFG(rs);
		                        if(notif!=null) {
		                        	result.add(notif);
		                        }
		                    }
		                    long ts5 = System.currentTimeMillis();
		                } finally {
		                    close(rs);
		                    close(pstmt);

		                }		              		                        
		                return result;
		            }
		           
					@Override
		            public String getExecuteQuerySql() {
		                return SELECT_EVENT_FG_SQL;
		            }		           
		        };
		    }
		    /**
		     * Builds a notification from the row's XML_STRING after running it through
		     * addColumnDataToXml, then copies the email, user-op, SLC and trap flags onto it and
		     * marks logging complete. A SQLException while reading returns null. An exception from
		     * the constructor or setters is logged, and whatever notif holds at that point is
		     * returned.
		     */
		    private SCCNotification createNotificationWithOnlyEventInfo(ResultSet rs) {
		    	if (logger.isDebug()) {
				    logger.debug("Creating notification for incomplete event  ");
				}
		    	long ts1 = System.currentTimeMillis();
		    	SCCNotification notif = null;
		        String eventXml = null;
		        long eventID = 0;
		        long slaFlag = 0;
		        long emailFlag = 0;
		        long userOpFlag = 0;
		        long actionsCompleted = 0;
		     
		        boolean error = false;
		        long trapFlag = 0; 
		        try {	         
		            eventXml = rs.getString("XML_STRING");
		            eventID = rs.getLong("EVENT_ID");
		            trapFlag = rs.getLong("TRAP_FLAG");
		            slaFlag = rs.getLong("SLC_FLAG");
		            userOpFlag = rs.getLong("USER_OP_FLAG");
		            emailFlag = rs.getLong("EMAIL_FLAG");
		            actionsCompleted = rs.getLong("ACTIONS_COMPLETED");
		            long ts2 = System.currentTimeMillis();
		         
		            eventXml = addColumnDataToXml(rs, eventXml);
		            long ts3 = System.currentTimeMillis();
		      
		        } catch (SQLException sqle) {
		            error = true;
		            logger.error(new EngineMessage("CREC003E"), sqle);
		        }

		        if (error) {
		            return null;
		        } else {
		            //add the flags to the notification object for faster future update
		        	try {         
		            
		            long ts2a = System.currentTimeMillis();
		              notif = new SCCNotification(this, eventXml);
		              long ts3a = System.currentTimeMillis();
		                  
		              notif.setEmailCompletd(emailFlag);
		              notif.setUserOpCompleted(userOpFlag);
		              notif.setSlaCompleted(slaFlag);
		              notif.setTrapCompleted(trapFlag);
		              notif.setLogCompleted();
		        
		        	} catch (Exception ioe) {
		        		logger.error(new EngineMessage("CREC002E"), ioe);	        		
		           	}
		        }
		        long ts4 = System.currentTimeMillis();
		        return notif;
		    }
		    
		    
		    
		    /**
		     * Starts from an empty notification and lets addDataToCCNotification fill it from the
		     * current row. A SQLException is logged and gives null, which the caller skips; other
		     * exceptions propagate out of the command.
		     */
		    private SCCNotification createNotificationWithOnlyEventInfoSFG(ResultSet rs) {
		    	
		    	if (logger.isDebug()) {
				    logger.debug("Creating notification for incomplete event  ");
				}
		    	long ts1 = System.currentTimeMillis();
		    	SCCNotification notif=null;
		        notif = new SCCNotification(this);
		        boolean error = false;
		   
		        try {	          
		           
		            long ts2a = System.currentTimeMillis();		        
		            notif = addDataToCCNotification(rs,notif);
		            long ts4a = System.currentTimeMillis();
		        
		        } catch (SQLException sqle) {
		            error = true;
		            logger.error(new EngineMessage("CREC003E"), sqle);
		        }

		        if (error) {
		            return null;
		        }
		        long ts3 = System.currentTimeMillis();
		      
		        return notif;
		    }
}
