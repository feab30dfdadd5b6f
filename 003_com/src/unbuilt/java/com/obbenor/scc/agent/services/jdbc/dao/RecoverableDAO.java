/*
 * Gives JDBC data access objects three retrying wrappers. Each runs a JdbcDbOperation on a
 * JDBCService connection, pauses retryInterval seconds between runs and allows maxRetries retries.
 * The wrappers ask the DatabaseDelegate whether an SQLException is a duplicate, recoverable or
 * calls for shutdown. A static throttle sends a notification, at most hourly across all instances,
 * when a call needed WARN_RETRY_COUNT runs. Static helpers log exception chains and close the
 * persistence session. The rest turns EVENTS rows into event XML and adds node-type statistics and
 * EVENTS_EXT group rows, either per event or through an EventCacheManager that loads each table
 * once per batch.
 */
package com.obbenor.scc.agent.services.jdbc.dao;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCacheManager;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.RowSetIterator;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatistic.QFStatisticJdbcDAO;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.rowset.CachedRowSetImpl;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.apache.openjpa.persistence.RollbackException;

/**
 * Subclasses inherit the retrying executeUpdate, executeBatchUpdate and executeQuery overrides of
 * JdbcDAO. Instance state is the retry settings, delegate, handlers and formatters. The last-event
 * timestamp and WARN_RETRY_COUNT are static and shared by every subclass instance.
 */
public abstract class RecoverableDAO extends JdbcDAO {
   
	private static final Logger logger = Logger.Factory.getLogger(RecoverableDAO.class);
	
	/**
	 * Comma-separated EVENTS column names with no spaces. It holds the columns
	 * addAdditionalCriteria adds, plus ALERT_DELETED, which that method does not add.
	 */
	public static final String EVENTS_COLUMN_DATA = "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG";

	/*
	 *	The XML Tag for a date/time in an Event's XML string 
	 */
	private static final String X_DATE_TIME = "<dateTime>";

   /**
	* Max number of retries for execution
	*/
	private int maxRetries;
   
  /**
	* Retry interval  in Secs for execution
	*/
   private int retryInterval;
   
   /**
	* Database specific exception classification and handling
	*/
   protected DatabaseDelegate databaseDelegate;
   
   /**
	* Exception handler to be used
	*/
   private ExceptionHandler exceptionHandler;
   
  /**
	* Decides whether queries may be retried
	*/
   private RetryHandler retryHandler;
   
   /**
    * Source of connections, retry count, retry interval and database type. The constructor takes
    * it from the argument or, when that is null, from SCCAgentContext.
    */
   private JDBCService jdbcService;


	/**
	 * Formats ACTIONS_COMPLETED times for event XML. The constructor switches it to UTC, and the
	 * pattern puts two spaces between the date and time parts and keeps milliseconds.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
	// default value
	private boolean RETRY_NON_DUP_EXCEPTION_IN_BATCH = true;
	
	/**
	 * Name of the system property that the static initializer reads once to set WARN_RETRY_COUNT.
	 */
	public static final String INSERT_EVENT_DB_WARN_RETRY_COUNT = "INSERT_EVENT_DB_WARN_RETRY_COUNT";
	/**
	 * Used when the property is absent, is not an integer, or is below 2.
	 */
	public static final int INSERT_EVENT_DB_WARN_RETRY_COUNT_DEFAULT = 6;
	/**
	 * Only convertCompletedTimeToDateString uses it, as a holder for the time being formatted. Its
	 * zone does not change the output, because dateFormat carries its own UTC zone.
	 */
	protected Calendar cal = Calendar.getInstance();

	/**
	 * Convenience constructor that takes the JDBC service from SCCAgentContext, so the context
	 * must already hold one.
	 */
	public RecoverableDAO(DatabaseDelegate databaseDelegate){
		this(databaseDelegate,SCCAgentContext.getJDBCService());
	}	
	
	/**
	 * Retry count and interval are copied once here, so later changes to the service settings do
	 * not reach an existing DAO. executeQuery can still lower maxRetries for the rest of this
	 * instance's life.
	 */
	public RecoverableDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
		this.databaseDelegate = databaseDelegate;
		if(jdbcService != null) {
			this.jdbcService = jdbcService;
		}else {
			this.jdbcService=SCCAgentContext.getJDBCService();
		}
		// Number of retries after the first attempt. Each wrapper runs the operation up to
		// maxRetries + 1 times.
		maxRetries=this.jdbcService.getRetry();
		// In seconds. The wrappers multiply it by 1000 both for the sleep between attempts and for
		// the connection wait.
		retryInterval=this.jdbcService.getRetryInterval();
		dateFormat.setTimeZone(CCTimeZones.getTimeZone("UTC"));
	
	}
   
   /**
    * Like the four checks below, delegates to JdbcConfiguration with getDbType(), which is null
    * when the service has no JDBC configuration. What the check returns for null is up to
    * JdbcConfiguration.
    */
   public boolean isMySQL()
	{
   	if (JdbcConfiguration.isMY_SQL(getDbType()))
   	{
   		return true;
   	}
   	return false;   		
	}

  public boolean isMSSQL()
	{
		if (JdbcConfiguration.isMSSQL(getDbType()))
		{
			return true;
		}
		return false;   		
	}

  	public boolean isOracle()
	{
		if (JdbcConfiguration.isOracle(getDbType()))
		{
			return true;
		}
		return false;   		
	}

  	/**
  	 * DB2 and DB2 on z/OS are separate checks, so a caller that wants either must test both, as
  	 * setupDbConnection does.
  	 */
  	public boolean isDB2()
  	{
  		if (JdbcConfiguration.isDB2(getDbType()))
  		{
  			return true;
  		}
  		return false;
  	}
  	
  	public boolean isDB2zOS()
  	{
  		if (JdbcConfiguration.isDB2zOS(getDbType()))
  		{
  			return true;
  		}
  		return false;
  	}
  	
  	/**
  	 * Re-read from the system properties on every retryable failure, so the setting can change
  	 * while the agent runs. Only a case-insensitive "false" turns retrying off; an absent property
  	 * or any other value, such as "no", leaves it on.
  	 */
  	private void getRetryProperty(){
		if ( System.getProperty("RETRY_NON_DUP_EXCEPTION_IN_BATCH") != null
							&& System.getProperty("RETRY_NON_DUP_EXCEPTION_IN_BATCH").equalsIgnoreCase("true")
			) {
			RETRY_NON_DUP_EXCEPTION_IN_BATCH= true;
		} else if (System.getProperty("RETRY_NON_DUP_EXCEPTION_IN_BATCH") != null
							&& System.getProperty("RETRY_NON_DUP_EXCEPTION_IN_BATCH").equalsIgnoreCase("false")) {
			RETRY_NON_DUP_EXCEPTION_IN_BATCH=false;
		} else {
			RETRY_NON_DUP_EXCEPTION_IN_BATCH = true;
		}					
	}
  	
  	/**
  	 * Picks a logging route by exception type. OpenJPA rollback and persistence exceptions and
  	 * SQLExceptions go to dedicated handlers. The two wrapper types recurse into their cause, so
  	 * only the innermost wrapped exception is logged. Every route except a plain
  	 * non-VirtualMachineError throwable also closes the current persistence session when that
  	 * runtime is set up.
  	 */
  	public static void showError(Logger logger, String msg, Throwable t){
  		// RollbackException is tested before the general OpenJPA PersistenceException branch so
  		// that it gets its own message.
  		if ( t instanceof RollbackException) {
  			RollbackException pe = (RollbackException) t;
  			handleOpenJpaRollbackException(logger, msg, pe);
  		}
  		else if ( t instanceof org.apache.openjpa.persistence.PersistenceException) {
  			org.apache.openjpa.persistence.PersistenceException pe = (org.apache.openjpa.persistence.PersistenceException)t;
  			handleOpenJpaPersistenceException(logger, msg, pe);
  		}
  		else if (t instanceof SQLException) { 			
  			handleSqlException(logger, msg, (SQLException)t); 			
  		}
  		else if (t instanceof com.ibm.tenx.db.PersistenceException) {
  			com.ibm.tenx.db.PersistenceException pe = (com.ibm.tenx.db.PersistenceException)t;
  			// With no cause there is nothing deeper to unwrap, so this exception itself is logged
  			// with its stack trace.
  			if ( pe.getCause() == null ) {
  				logger.error(msg+" - "+t.getMessage(),t);
  	  			closePersistenceSessionIf10xSetup(logger, t);
  			} else {
  				// Recursion continues through nested wrappers. A tenx PersistenceException
  				// wrapping a BaseRuntimeException wrapping an SQLException ends in the
  				// SQLException handler.
  				showError(logger, msg, pe.getCause());
  			}
  		}
  		else if (t instanceof BaseRuntimeException) {
  			BaseRuntimeException bre = (BaseRuntimeException)t;
  			if ( bre.getCause() == null ) {
  				logger.error(msg+" - "+t.getMessage(),t);
  				closePersistenceSessionIf10xSetup(logger, t);
  			} else {
  				showError(logger, msg, bre.getCause());
  			}
  		}
  		else {
  			logger.error(msg+" - "+t.getMessage(),t);
  			// Among unclassified throwables, only a VirtualMachineError such as OutOfMemoryError
  			// closes the persistence session; other errors are only logged.
  			if ( t instanceof VirtualMachineError )
  			{
  				closePersistenceSessionIf10xSetup(logger, t);
  			}
  		}
  			
  	}
  	
   /**
    * Both flags must hold; with either one alone, the persistence layer is not asked for a
    * session.
    */
   private static boolean is10xSetup() {
		return TenxRuntime.isInitialized() && TenxRuntime.isSetup();
	}

  	/**
  	 * Closes the session that PersistenceSession.currentSession() returns and logs which exception
  	 * class caused it. Nothing happens when the runtime is not set up or there is no current
  	 * session.
  	 */
  	private static void closePersistenceSessionIf10xSetup(Logger logger, Throwable t ) {
  		if ( is10xSetup() ){ 
   			PersistenceSession ps = PersistenceSession.currentSession();
   			if ( ps != null ) {
   				logger.info("Because "+t.getClass().getName()+" occurred, closing persistence session.");
   				ps.close();
   			}
   		}
  	}
  	
  	/**
  	 * Logs the fatal flag, type, subtype and failed object in one line. It then logs each nested
  	 * throwable with an index starting at 0 and finally closes the persistence session.
  	 */
  	private static void handleOpenJpaPersistenceException(Logger logger, String msg, org.apache.openjpa.persistence.PersistenceException pe) {
  		logger.error(msg + " - org.apache.openjpa.persistence.PersistenceException occurred.  fatal = "+pe.isFatal()+", type = "+pe.getType()+", subtype = "+pe.getSubtype()+", failed object = "+pe.getFailedObject());
  		Throwable[] throwables = pe.getNestedThrowables();
  		if ( throwables != null ) {
			int nestLevel = 0;
			logger.error("There are "+throwables.length+" nested throwables...");
			for(Throwable tt: throwables ) {
				logger.error("Nested throwable "+nestLevel+":",tt);
				nestLevel++;
			}
		}
  		closePersistenceSessionIf10xSetup(logger, pe);
  	}
  	
  	/**
  	 * Same logging as the persistence-exception handler, for the rollback type, which showError
  	 * reaches through its own branch.
  	 */
  	private static void handleOpenJpaRollbackException(Logger logger, String msg, RollbackException pe) {
  		logger.error(msg + " - org.apache.openjpa.persistence.RollbackException occurred.  fatal = "+pe.isFatal()+", type = "+pe.getType()+", subtype = "+pe.getSubtype()+", failed object = "+pe.getFailedObject());
  		Throwable[] throwables = pe.getNestedThrowables();
  		if ( throwables != null ) {
			int nestLevel = 0;
			logger.error("There are "+throwables.length+" nested throwables...");
			for(Throwable tt: throwables ) {
				logger.error("Nested throwable "+nestLevel+":",tt);
				nestLevel++;
			}
		}
  		closePersistenceSessionIf10xSetup(logger, pe);
   	}
  	
  	/**
  	 * Walks the getNextException chain. Only the first exception is logged with its stack trace;
  	 * later ones get a message with their position, so a chain of three gives the first entry plus
  	 * "nested exception[1]" and "nested exception[2]". The error flag chooses error or warn for
  	 * every entry, and the session is closed once.
  	 */
  	public static void handleSqlException(Logger logger, String msg, SQLException sqlException, boolean error) {
		SQLException originalException = sqlException;
		int nestLevel = 0;
		while ( null != sqlException ){
			if ( nestLevel == 0 ) {
				if ( error ) {
					logger.error(msg+" - "+sqlException.getMessage()+", error code = "+sqlException.getErrorCode()+", SQL state = "+sqlException.getSQLState(), sqlException);
				} else {
					logger.warn(msg+" - "+sqlException.getMessage()+", error code = "+sqlException.getErrorCode()+", SQL state = "+sqlException.getSQLState(), sqlException);
				}
			} else {
				if ( error )
					logger.error(msg+" - "+sqlException.getMessage()+" (nested exception["+nestLevel+"]) error code = "+sqlException.getErrorCode()+", SQL state = "+sqlException.getSQLState());
				else
					logger.warn(msg+" - "+sqlException.getMessage()+" (nested exception["+nestLevel+"]) error code = "+sqlException.getErrorCode()+", SQL state = "+sqlException.getSQLState());
			}
			sqlException = sqlException.getNextException();
			nestLevel++;
		}
		// sqlException is null after the loop, so the saved first exception is passed as the
		// reason instead.
		closePersistenceSessionIf10xSetup(logger, originalException);
  	}
  	
  	/**
  	 * Error-level variant used by showError.
  	 */
  	private static void handleSqlException(Logger logger, String msg, SQLException sqlException) {
  		handleSqlException(logger, msg, sqlException, true);
  	}
   
	/**
	 * Waits as long as the service decides; the retry wrappers use the timed overload instead.
	 */
	protected Connection getConnection()
		throws SQLException
	{
     return jdbcService.getConnection();
	}
   
   /**
    * The wrappers pass 1000 * retryInterval, so the connection wait matches the pause between
    * attempts.
    */
   protected Connection getConnection(long timeout)
      throws SQLException
   {
     return jdbcService.getConnection(timeout);
   }
   
   /**
    * Close failures are swallowed because callers use this in finally blocks, where a second
    * exception would hide the first.
    */
   protected void close(ResultSet rs)
   {
      if (rs != null)
      {
         try
         {
            rs.close();
         }
         catch (SQLException e) {
		}
      }
   }
   

   /**
    * Same swallowing rule as the ResultSet overload, for statements.
    */
   protected void close(Statement stmt)
   {
      if (stmt != null)
      {
         try
         {
            stmt.close();
         }
         catch (SQLException e) {
		}
      }
   }
   
   /**
    * A failure to set the limit is ignored, so the statement runs without the row limit instead of
    * failing.
    */
   protected void setMaxRows ( Statement stmt, int maxRows ) {
	   if (stmt != null) {
		   try {
			   stmt.setMaxRows(maxRows);
		   }catch (SQLException e) { }   
	   }
   }
   
   /**
    * Used on failure paths to hand a broken connection back to the service so the next attempt
    * gets a different one. Both release and free ignore null; what the service then does with the
    * connection is up to JDBCService.
    */
   protected void releaseConnection (Connection connection) throws SQLException {

		   if (connection != null)
			   jdbcService.releaseConnection (connection);
	   }

   
   /**
    * Used in finally blocks for the normal return of a connection. On some failure paths the same
    * connection has already been passed to releaseConnection.
    */
   protected void freeConnection(Connection connection)
		throws SQLException
	{
      if (connection != null)
			jdbcService.freeConnection(connection);
	}

   /**
    * A handler set through setExceptionHandler wins; otherwise the delegate's handler is used, so
    * databaseDelegate must be non-null when none was set.
    */
   protected ExceptionHandler getExceptionHandler()
   {
      if(exceptionHandler != null)
		{
			return exceptionHandler;
		}
      return databaseDelegate.getExceptionHandler();
      
   }
   
   public void setExceptionHandler(ExceptionHandler exceptionHandler)
   {
      this.exceptionHandler = exceptionHandler;
   }
   
   /**
    * Null unless set; executeQuery only consults it when it is non-null.
    */
   public RetryHandler getRetryHandler()
   {
      return retryHandler;
   }
   
   public void setRetryHandler(RetryHandler retryHandler)
   {
      this.retryHandler = retryHandler;
   }
	
	/**
	 * A null text gives null rather than an exception. parseDateToLong, by contrast, rejects null.
	 */
	protected Date parseDate(String dateText, DateFormat dateFormat) throws ParseException{
		if (dateText == null)
			return null;
		return dateFormat.parse(dateText);
	}
	
	/**
	 * Rejects null with a ParseException at offset 0, because a primitive long has no empty value.
	 */
	protected long parseDateToLong(String dateText, DateFormat dateFormat) throws ParseException{
		if (dateText == null){
			throw new ParseException("Null Date Text",0);
		}
		return dateFormat.parse(dateText).getTime();
	}
	
	/**
	 * A null date gives null text, so callers can pass optional columns straight through.
	 */
	protected String formatDate(Date date, DateFormat dateFormat){
		if (date == null)
			return null;
		return dateFormat.format(date);
	}
	
	/**
	 * A null Long gives null; any other value is treated as epoch milliseconds.
	 */
	protected String formatDate(Long time, DateFormat dateFormat){
		if (time == null)
			return null;
		return formatDate(new Date(time.longValue()), dateFormat);
	}
	
	protected String formatDate(long time, DateFormat dateFormat){
		return formatDate(new Date(time), dateFormat);
	}
	
	/**
	 * Duplicate-key exceptions are treated here like any other SQLException.
	 */
	@Override
	protected int executeUpdate(JdbcDbOperation dbOperation) throws Exception{		
		int result = executeUpdate(dbOperation,false);
		return result;
	}
	
	/**
	 * Runs the operation and retries retryable SQLExceptions. The loop test uses a post-increment,
	 * so with maxRetries 3 the operation runs at most four times and executionAttempts ends at 4,
	 * the number of runs. An ignored duplicate, or an exception the delegate finds neither
	 * recoverable nor shutdown-worthy, is rethrown at once. Because it is thrown from the
	 * SQLException catch, the Exception catch below never sees it and the handler is not called.
	 */
	protected int executeUpdate(JdbcDbOperation dbOperation, boolean ignoreDupsException) throws Exception{
		int executionAttempts = 0;
		Exception lastException = null;
		boolean exceptionLogged = false;
		boolean exceptionOccured=false;
		// Holds the details logged on the first failure, so a later success can report which
		// exception was overcome.
		StringBuffer errorMessage = new StringBuffer();
		do {
			// No sleep before the first attempt; each retry waits retryInterval seconds.
			if(executionAttempts>0)
			{
				Thread.currentThread();				
				Thread.sleep(1000*retryInterval);
			}
			Connection connection = null;
			try {
			   // Getting the connection is inside the try, so an SQLException from it goes through
			   // the same classification as a failed statement.
			   connection = getConnection(1000*retryInterval);				
				int result = dbOperation.executeUpdate(connection);
				// Reported only when an earlier attempt in this call failed.
				if(exceptionOccured)
			    {
			       logger.info("Retry succeeded for the exception : " + Constants.LINE_SEP + errorMessage.toString());		    	  
			    }
				exceptionOccured=false;
				lastException = null;
				// Passes the 1-based number of this successful attempt. A call that succeeded only
				// on its sixth run still triggers the warning event at the default threshold,
				// subject to the hourly throttle.
				generateTooManyRetriesEventIfAppropriate(executionAttempts+1);
				return result;
				
			}catch (SQLException sqlex) {
				exceptionOccured=true;
				
				// Checked before classification, so duplicates are never retried when the caller
				// asked to ignore them.
				if(ignoreDupsException && isDuplicateException(sqlex)){
					//if the exception is a dupException, we should not retry
					throw sqlex;
				}
				logger.warn("SQLException occurred in RecoverableDAO.executeUpdate() Error Code = "
						    + sqlex.getErrorCode() + " and SQL State = "
						    + sqlex.getSQLState());
				
				if (isNeedShutdownException(sqlex) ||
					isRecoverableException(sqlex))
				{
					
					// Details are built once per call. A failure while building them is only
					// logged and leaves exceptionLogged false, so the next failure tries again.
					if(!exceptionLogged)
					{				
						try
						{
							errorMessage = getExceptionDetails(dbOperation, sqlex, "executeUpdate");
							logger.warn(errorMessage.toString());	
							exceptionLogged = true;
						}
						catch (Throwable t)
						{
							logger.warn(t);
						}
					}
					
					// Kept so that, if every attempt fails, the last failure is the one handed to
					// the handler and thrown.
					lastException=sqlex;
					
					//release this connection so later pick other one;
					releaseConnection(connection);
	
					// With retrying turned off, the first retryable failure is rethrown at once.
					// It skips the handler call that follows an exhausted loop.
					getRetryProperty();
					if ( ! RETRY_NON_DUP_EXCEPTION_IN_BATCH ) throw sqlex;
				} else {
					throw sqlex;
				}
			}catch (Exception ex) {
				// Non-SQL failures are not retried. The connection is released, the handler sees
				// the exception, and the local is nulled so the finally block frees nothing more.
				releaseConnection (connection);				
				getExceptionHandler().execute(ex);
				connection = null;
				throw ex;
			} finally {				
				// Frees the connection after success and after retryable failures; freeConnection
				// ignores null.
				freeConnection(connection);
			}       
		}while(exceptionOccured && executionAttempts++ < maxRetries);

		// After the loop is exhausted, executionAttempts equals maxRetries + 1, the number of
		// runs, and that number is compared with WARN_RETRY_COUNT.
		generateTooManyRetriesEventIfAppropriate(executionAttempts);

		// Set only when every run failed with a retryable exception.
		if(lastException != null)
		{
			logger.error("Execute Query was tried for " + maxRetries + ". Error :" + lastException.getMessage());
			logger.error(lastException);
			getExceptionHandler().execute(lastException);
			throw lastException;
		}
		
		return -1;
	}
	
	/**
	 * 3,600,000 ms, the spacing between too-many-retries events.
	 */
	protected static long MILLIS_PER_HOUR=1000*60*60; // millis in an hour
	// tracks when the last too-many-retries event was generated
	private static long lastTimeWeGeneratedTooManyRetriesEvent = 0;
	/**
	 * Static and read once per class load, so all instances share the threshold.
	 */
	private static int WARN_RETRY_COUNT;
	static {
		// Reads the property with the default as fallback text. "10" gives 10; "1" is logged as an
		// error and replaced by 6; "abc" fails to parse and also gives 6. The value in use is
		// always logged.
		String retryCount = System.getProperty(INSERT_EVENT_DB_WARN_RETRY_COUNT, ""+INSERT_EVENT_DB_WARN_RETRY_COUNT_DEFAULT);
		try {
			WARN_RETRY_COUNT = Integer.parseInt(retryCount);
			if ( WARN_RETRY_COUNT < 2 ) {
				logger.error("Value specified for "+INSERT_EVENT_DB_WARN_RETRY_COUNT+" must be greater than one.  Value found: "+WARN_RETRY_COUNT);
				WARN_RETRY_COUNT = INSERT_EVENT_DB_WARN_RETRY_COUNT_DEFAULT;				
			}
		} catch (Exception e) {
			WARN_RETRY_COUNT = INSERT_EVENT_DB_WARN_RETRY_COUNT_DEFAULT;
			logger.error("Value specified for system property "+INSERT_EVENT_DB_WARN_RETRY_COUNT+" could not be converted to an integer.  Error: "+e.getMessage());				
		}
		logger.info("Using "+WARN_RETRY_COUNT+" for "+INSERT_EVENT_DB_WARN_RETRY_COUNT);
	}

	/**
	 * Generates an SCC Event indicating that the database execution operation had too many retries
	 */
	public void generateTooManyRetriesEventIfAppropriate(int executionAttempts ) {
	
		// Without a running agent there is no service ID or broadcaster, so nothing is sent.
		if ( SCCAgentContext.getSCCAgent() == null ) {
			return;
		}
		// Throttle: a new event needs more than one hour since the last one sent by any instance.
		// The timestamp starts at 0, so the first qualifying call is never held back.
		if ( ( System.currentTimeMillis() - lastTimeWeGeneratedTooManyRetriesEvent) <= MILLIS_PER_HOUR ) {
			return;
		}
		
		// Counts below the threshold are normal; at the default of 6, five runs send nothing and
		// six runs send an event.
		if ( executionAttempts < WARN_RETRY_COUNT ) {
			return;
		}
		
		// Builds the notification with the current time, event type "15", this agent's service ID
		// as node ID, and the CC node type.
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("15");
		String nodeId = SCCAgentContext.getSCCAgent().getServiceId();
		notif.setNodeId(nodeId);
		notif.setNodeType(NodeTypesCatalog.CC_STR);
		
		// The message carries the attempt count as its argument. The same message is logged as a
		// warning, and its text becomes the short text.
		EngineMessage em = new EngineMessage("CCTR134I", executionAttempts+"");
		notif.setMsgId("CCTR134I");
		notif.setShortText(em.getMessage());
		logger.warn(em);
		// Sent through the agent's static broadcaster.
		SCCAgent.getEventBroadCaster().sendNotification(notif);

		// Recorded after sending. If the send throws, the throttle is not armed and the next
		// qualifying call tries again.
		lastTimeWeGeneratedTooManyRetriesEvent = System.currentTimeMillis();
	}

	
	
	/**
	 * Perform multiple execution. Single connection will be used for batch update.
	 * 
	 * @param dbOperation
	 * @param ignoreDupsException - ignore duplicate exception and exit 
	 */
	@Override
	protected int[] executeBatchUpdate(JdbcDbOperation dbOperation, boolean ignoreDupsException) throws Exception{
		// Same counting and post-increment loop as executeUpdate. Here the whole batch runs on one
		// connection inside one transaction, so a retry replays every statement.
		int executionAttempts = 0;
		Exception lastException = null;
		boolean exceptionLogged = false;
		boolean exceptionOccured=false;
		StringBuffer errorMessage = new StringBuffer();
		
		// Set when the agent reports it is shutting down; the loop then ends without another
		// attempt.
		boolean shutdownInProgress = false;
		do {
			// Checked before every attempt. If shutdown is seen before any failure, lastException
			// is null and the method returns {-1}. If it is seen after a retryable failure, that
			// failure goes to the handler and is thrown.
			if (SCCAgent.getInstance() != null) {
				if (SCCAgent.getInstance().isShuttingDown() // server is shutting down
						) {
					shutdownInProgress = true;						
					break;					
				}
			}			
			if(executionAttempts>0)
			{
				Thread.currentThread();
				Thread.sleep(1000*retryInterval);
			}
			Connection connection = null;
			// Default for the finally block when the connection cannot be set up before the real
			// value is read. That block only acts on a non-null connection.
			boolean saved = true;
			boolean committed = false;
			try {
				connection = getConnection(1000*retryInterval);				
								
				// The original auto-commit mode is saved so the finally block can hand the
				// connection back as it was.
				saved = connection.getAutoCommit();
				
				// Auto-commit is turned off so the batch is committed or rolled back as a unit.
				connection.setAutoCommit(false);				
				
				int[] results = dbOperation.executeBatchUpdate(connection);

				connection.commit();				
				
				// Stops the finally block from rolling back a batch that has already been
				// committed.
				committed = true;
				if (exceptionOccured)
				{
					logger.info ("Retry succeeded for the exception : " + Constants.LINE_SEP + errorMessage.toString());
				}
				
				exceptionOccured = false;
				lastException = null;
				// Same 1-based attempt count as in executeUpdate.
				generateTooManyRetriesEventIfAppropriate(executionAttempts+1);
				return results;
				
			}catch (BatchUpdateException batchUpdateSqlex) {
				// The stack trace and codes are printed only in debug mode. The details block
				// below is logged on the first failure regardless.
				if (logger.isDebug()) {
					batchUpdateSqlex.printStackTrace();				
					logger.warn("The executeBatchUpdate Batch SQL Exception has Error Code "
							+ batchUpdateSqlex.getErrorCode() + " and SQL State "
							+ batchUpdateSqlex.getSQLState());
				}
				exceptionOccured=true;
				
				// Per-statement counts reported by the driver. When they are null or empty, the
				// chained-exception lookup below does nothing.
				int[] ucs = batchUpdateSqlex.getUpdateCounts();
								
				// A duplicate reported on the batch exception itself ends the call without retry.
				if((ignoreDupsException && isDuplicateException(batchUpdateSqlex))){
					//if the exception is a dupException, we should not retry
					throw batchUpdateSqlex;
				}
				
				//look into the next sql exception, it may be dup exception				
				SQLException nextException = null;
				// Reads the exception chained to the batch exception and stops on the first
				// non-null result. When the count array is null or empty the loop does not run and
				// nextException stays null.
				for ( int neCount=0 ;ucs != null && neCount < ucs.length; neCount ++  ) {										
					nextException = batchUpdateSqlex.getNextException();
					if (nextException != null)
						break;
				}
				
				// The chained exception can carry the per-row cause, such as a duplicate key, so
				// it is checked for duplicates too and thrown in place of the batch exception.
				if ((nextException != null) &&
            (ignoreDupsException && isDuplicateException(nextException))) {
					//if the exception is a dupException, we should not retry
					if (logger.isDebug())
					{
						logger.warn("Duplicate row exception during a batch insert. " + nextException.getMessage());
					}
					throw nextException;
				}
				
				// Classifies the chained exception when there is one, otherwise the batch
				// exception. Only recoverable or shutdown-worthy exceptions fall through to the
				// retry steps; all others are thrown.
				if (nextException != null)
        {
          if (isNeedShutdownException(nextException) ||
              isRecoverableException(nextException))
          {
             //we get a valid exception that need retry
          }
          else
          {
            //we get a invalid exception need throw.
           if (logger.isDebug())
           {
            logger.warn("The executeBatchUpdate next SQL Exception has Error Code "
                + nextException.getErrorCode() + " and SQL State "
                + nextException.getSQLState());
           }
            throw nextException;
          }
        }
        else 
        {
          if (isNeedShutdownException(batchUpdateSqlex) ||
              isRecoverableException(batchUpdateSqlex))
          {
           //we get a valid exception that need retry
          }
          else
          {
            //we get a invalid exception need throw.
           if (logger.isDebug())
           {
            logger.warn("The executeBatchUpdate original SQL Exception has Error Code "
                + batchUpdateSqlex.getErrorCode() + " and SQL State "
                + batchUpdateSqlex.getSQLState());
           }
            throw batchUpdateSqlex;
          }
        }
				
				// The failed-statement search and the details block run only on the first batch
				// failure of a call.
				if(!exceptionLogged)
				{				
					try{
						// find the first statement reported as EXECUTE_FAILED (-3)
						int failedStatement = 0;
						// Update counts {1, -3, 1} give index 1. An empty array leaves 0. When
						// no entry is -3, the index equals the array length.
						do {
							if(ucs == null) break;
							if(failedStatement >= ucs.length) break;
							if(ucs[failedStatement] == -3) break;
							failedStatement++;
						}while(true);
									
						
						// The index goes to getBactchExceptionDetails, which asks the operation
						// for that statement's SQL text.
						errorMessage = getBactchExceptionDetails(dbOperation, batchUpdateSqlex, ucs, failedStatement);
						logger.info(errorMessage.toString());	
						exceptionLogged = true;
					}
					catch (Throwable t)
					{
						logger.warn(t);
					}
				}
				
				// Remembered for the handler call and throw after the final attempt.
				lastException=batchUpdateSqlex;
				
				//release this connection so later pick other one;
				releaseConnection(connection);
				
				// As in executeUpdate, only a "false" property value stops retrying, and the batch
				// exception is then thrown at once.
				getRetryProperty();
				if ( ! RETRY_NON_DUP_EXCEPTION_IN_BATCH ) throw batchUpdateSqlex;
				
			}catch (SQLException sqlex) {
				exceptionOccured=true;
				
				if(ignoreDupsException && isDuplicateException(sqlex)){
					//if the exception is a dupException, we should not retry
					throw sqlex;
				}
												
				// Details are logged at most once per call.
				if (!exceptionLogged && !shutdownInProgress)
				{// only output the stack trace on the first pass and when shutdown is not in progress				
					try
					{
						errorMessage = getExceptionDetails(dbOperation, sqlex, "executeBatchUpdate");
						logger.info(errorMessage.toString());
						exceptionLogged = true;
					}
					catch (Throwable t)
					{
						logger.warn(t);
					}
				}
				
				lastException = sqlex;
				
				//release this connection so later pick other one;					
				releaseConnection(connection);
			}catch (Exception ex) {
				// Only non-SQL failures arrive here. They are logged with the delegate and
				// handler, then passed to the handler and rethrown without retry.
				logger.error("RecoverableDAO.executeBatchUpdate() got a non SQLException: "+
						ex.getMessage()+", databaseDelegate: "+databaseDelegate+
						", exceptionHandler: "+exceptionHandler,ex);

				// Released before the handler runs, then rethrown without retry. Unlike
				// executeUpdate, the local is not nulled, so the finally block still rolls back,
				// restores auto-commit and frees the connection.
				releaseConnection (connection);
				getExceptionHandler().execute(ex);
				
				throw ex;
			} finally {				
				 // Runs on every exit. An uncommitted batch is rolled back and the saved
				 // auto-commit mode restored. Each step has its own try, so a failure in one is
				 // only warned about and skips neither the other step nor the free.
				 if (connection != null)
				 {
				      if (!committed)
				      {
				        try
				        {
				          connection.rollback();
				        }
				        catch (Throwable e)
				        {
				          logger.warn("Exception while rolling back the batch. Message:" + e.getMessage());
				        }
				      }
				      try
				      {
				        connection.setAutoCommit(saved);
				      } 
				      catch (Throwable e)
				      {
				    	  logger.warn("Exception while setting the Auto commit level back to original setting. Message:" + e.getMessage());
				      }
				 }
						
		       freeConnection(connection);
		       // Cleared so the next loop pass starts with no connection.
		       connection = null;
			}
		}while(exceptionOccured && executionAttempts++ < maxRetries);

		// Same reporting as executeUpdate. When shutdown stops the first pass the count is 0, so
		// nothing is sent.
		generateTooManyRetriesEventIfAppropriate(executionAttempts);

		// Non-null only when the last attempt failed and was judged retryable.
		if(lastException != null)
		{
			logger.error("Execute Query was tried for " + maxRetries + ". Error :" + lastException.getMessage());
			logger.error(lastException);
			getExceptionHandler().execute(lastException);
			throw lastException;
		}
		
		// Reached only when the shutdown check ended the loop before any failure.
		return new int[] {-1};
	}
	
	/**
	 * Builds the first-failure log block: message, SQL state, error code, all update counts, the
	 * failed index and that statement's SQL. It then lists at most as many chained exceptions as
	 * there are update counts. With counts {1, -3, 1} and five chained exceptions only three are
	 * listed; with null counts none are.
	 */
	private StringBuffer getBactchExceptionDetails(JdbcDbOperation dbOperation, BatchUpdateException batchUpdateSqlex,
													int []ucs, int failedStatement)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(Constants.LINE_SEP);
		buf.append("<----------------- executeBatchUpdate() - Exception Info - Begin -------->");
		buf.append(Constants.LINE_SEP);
		buf.append("executeBatchUpdate - SQL Exception msg : " + batchUpdateSqlex.getMessage());
		buf.append(Constants.LINE_SEP);
		buf.append("executeBatchUpdate - SQL State : " + batchUpdateSqlex.getSQLState());
		buf.append(Constants.LINE_SEP);
		buf.append("executeBatchUpdate - SQL Error Code : " + batchUpdateSqlex.getErrorCode());
		buf.append(Constants.LINE_SEP);	
		buf.append("executeBatchUpdate - SQL Update Counts : " + Arrays.toString(ucs));
		buf.append(Constants.LINE_SEP);	
		buf.append("executeBatchUpdate - SQL Failed statement at index : " + failedStatement);
		buf.append(Constants.LINE_SEP);
		buf.append("executeBatchUpdate - SQL cmd :" + dbOperation.getExecuteBatchSql(failedStatement));
		buf.append(Constants.LINE_SEP);
		buf.append("<----------------- executeBatchUpdate() - Exception Info - End --------->");
		buf.append(Constants.LINE_SEP);
		
		SQLException nextException = batchUpdateSqlex;
		// A failure while walking the chain is logged, and the block built so far is still
		// returned.
		try {
	    	int neCount = 1;
			while ( ucs != null && neCount <= ucs.length  ) {				
				nextException = nextException.getNextException();
				if ( nextException == null ) break;
				buf.append("Nested SQL exception["+neCount+"]:");
				buf.append(" Message: "+nextException.getMessage());
				buf.append(" SQLSTATE: "+nextException.getSQLState());
				buf.append(" Error code: "+nextException.getErrorCode());
				buf.append(Constants.LINE_SEP);
				neCount++;
			}
		} catch (Throwable t ) {				
			logger.warn("Exception while trying to getNextException : " + t.getMessage());
		}
		return buf;
	}
	
	/**
	 * Prints the query SQL when the operation has one, otherwise its update SQL. It then adds
	 * message, state and code for every exception in the getNextException chain, with no limit on
	 * its length.
	 */
	private StringBuffer getExceptionDetails(JdbcDbOperation dbOperation, SQLException sqlex, String methodName)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(Constants.LINE_SEP);
		buf.append("<----------------- " + methodName + " - Exception Info - Begin -------->");
		buf.append(Constants.LINE_SEP);
		buf.append(methodName +" - SQL cmd :" + (dbOperation.getExecuteQuerySql() != null ? dbOperation.getExecuteQuerySql() : dbOperation.getExecuteUpdateSql()));
		while (sqlex != null)
		{
			buf.append(Constants.LINE_SEP);
			buf.append(methodName + " - SQL Exception msg : " + sqlex.getMessage());
			buf.append(Constants.LINE_SEP);	
			buf.append(methodName + " - SQL State : " + sqlex.getSQLState());
			buf.append(Constants.LINE_SEP);	
			buf.append(methodName + " - SQL Error Code : " + sqlex.getErrorCode());
			sqlex = sqlex.getNextException();
		}
		buf.append(Constants.LINE_SEP);
		buf.append("<-----------------" + methodName + " - Exception Info - End --------->");
		buf.append(Constants.LINE_SEP);		
		return buf;
	}
	
	/**
	 * Runs a read with retries and returns whatever the operation returns, possibly null. Every
	 * SQLException is retried without asking the delegate; other exceptions go to the handler and
	 * are rethrown at once. The connection is switched to read-uncommitted for the query, and its
	 * previous isolation is restored before it is freed.
	 */
	@Override
	protected Object executeQuery(JdbcDbOperation dbOperation) throws Exception
	{
		int executionAttempts = 0;
		Object results = null;
		Exception lastException = null;
		boolean exceptionLogged = false;
		boolean exceptionOccured=false;
		StringBuffer errorMessage = new StringBuffer();
		// Restore level used if setupDbConnection never returns, for example when getting the
		// connection fails.
		int oldIsolation = Connection.TRANSACTION_READ_COMMITTED;		
		// Both stay 0 unless a retry happens. start is taken just before the first retry sleep, so
		// the logged duration covers the retries, not the first attempt.
		long start = 0;
		long end = 0;
		
		boolean shutdownInProgress = false;
		while (true) {
			// Checked before every attempt. On shutdown the loop ends and the method returns null,
			// unless an earlier attempt already failed; in that case that failure is thrown.
			if (SCCAgent.getInstance() != null) {
				if (SCCAgent.getInstance().isShuttingDown() // server is shutting down
						) {
					shutdownInProgress = true;						
					break;
				}
			}
			if(executionAttempts>0)
			{
				// Only the first retry records the start time.
				if ( executionAttempts == 1 ) {
					start = System.currentTimeMillis();
				}
				Thread.currentThread();
				Thread.sleep(1000*retryInterval);
				logger.info("Retrying for another time to execute query.");				
			}

				// A retry handler that refuses retries sets the field maxRetries to 1. That still
				// allows one retry, two runs in all, and the value keeps applying to later calls
				// on this DAO because the configured count is never restored.
				if (getRetryHandler() != null && !getRetryHandler().isRetry())
				{
					maxRetries = 1;
				}

			Connection connection = null;
			try {				
				connection = getConnection(1000*retryInterval);					 	
    			// The query may see uncommitted rows from other transactions. The returned old
    			// level is what the finally block restores.
    			oldIsolation = setupDbConnection(connection, Connection.TRANSACTION_READ_UNCOMMITTED);
				results = dbOperation.executeQuery(connection);
				
				if(exceptionOccured)
				{
					logger.info ("Retry succeeded for the exception : " + Constants.LINE_SEP + errorMessage.toString());			           
				}
				
				exceptionOccured = false;
				lastException = null;
				// Leaves the loop with results set and lastException cleared.
				break;// the following do not occur if there is no exception
				
			}catch (SQLException sqlex) {
				exceptionOccured=true;
				lastException = sqlex;

				// Only the first failure of a call logs details, and only when no shutdown is in
				// progress.
				if (!exceptionLogged)
				{// only output the stack trace on the first pass
						
					if (!shutdownInProgress)
					{// but only if there is no shut-down in progress 
						try
						{
							errorMessage = getExceptionDetails(dbOperation, sqlex, "executeQuery");
						    logger.info(errorMessage.toString());
						    exceptionLogged = true;
						}
						catch (Throwable t)
						{
						    logger.warn(t);
						}
					}
				}

				// Broken connections go back through releaseConnection; the finally block still
				// restores isolation and frees the connection.
				releaseConnection (connection);
			}catch (Exception ex) {
				logger.info("executeQuery(): Releasing connection after exception.");
				releaseConnection (connection);				
				getExceptionHandler().execute(ex);
				
				throw ex;
			}
			finally {
				// Restores the old isolation level only while the connection is open. An
				// SQLException from this block, such as from isClosed, is rethrown and replaces
				// whatever the try block was returning or throwing. The inner finally still frees
				// the connection.
				try {
					if (connection != null && !connection.isClosed()) {
		               setupDbConnection(connection, oldIsolation);
		            }
				} 
				catch (SQLException sqle) {
		            throw sqle;
		        }
		        finally {
		        	try {
		        		freeConnection(connection);
		        	} catch (Throwable t) { 
		        		// A failing free is only logged, so it cannot replace the query result or
		        		// exception.
		        		logger.warn("Exception while free connection",t);
		        	}
		        }
			}
			
			// Same post-increment rule as the other wrappers: with maxRetries 2 there are at most
			// three runs.
			if (exceptionOccured && executionAttempts++ < maxRetries)
			{
				continue;
			}
			
			break;
		}

		// lastException is set here only when the last run failed. Null means success or a stop
		// for shutdown.
		if (lastException != null) // so we didn't find results
		{
      	   end = System.currentTimeMillis();
      	   long diffMillis = end - start;
      	   // Whole seconds, rounded down, between the first retry and now.
      	   long diff = diffMillis/1000;
		   logger.info("Query execution started at "+new Date(start)+" and ended at "+new Date(end));
  		   logger.error("The query was executed "+maxRetries+
  		   	" times for "+ diff +" seconds. However, the engine did not succeed in performing the database operation, "+
  		   	"because of the following. Error :" + lastException.getMessage());
  		  
  		   logger.error(lastException);
  		  
		   // The handler sees the final failure before it is thrown to the caller.
		   getExceptionHandler().execute(lastException);
  		  
		   throw lastException;
    	}
		
		return results;
	}
	
	/**
	 * The classification rules live in the database-specific delegate. These four wrappers let
	 * subclasses and the retry loops ask without touching the delegate directly.
	 */
	protected boolean isRecoverableException(SQLException sqle)
	{
	   return databaseDelegate.isRecoverableException(sqle);
	}
	
	protected boolean isIgnoredException(SQLException sqle)
	{
	   return databaseDelegate.isIgnoredException(sqle);
	}
	
	/**
	 * Used by the wrappers to stop retrying when the caller tolerates duplicate rows.
	 */
	public boolean isDuplicateException(SQLException sqle)
	{
     return databaseDelegate.isDuplicateException(sqle);
  }
	
	
  /**
   * Delegates to isNeedShutdownServer; the retry loops treat such exceptions like recoverable
   * ones.
   */
  public boolean isNeedShutdownException(SQLException sqle)
  {
     return databaseDelegate.isNeedShutdownServer(sqle);
  }
  
		
	
	/**
	 * Maps a null Long to -1 for storage in a primitive column: null becomes -1 and 42 stays 42.
	 */
	protected long convertNullForMSSQL(Long val)
	{
		return (val == null)?-1:val.longValue(); 
	}
	
	/**
	 * Reverse mapping for reads. Any value of 0 or less becomes null, so a stored -1 and a stored
	 * 0 both come back as null, while 42 comes back as 42.
	 */
	protected Long retrieveNullForMSSQL(long val)
	{
		return (val <= 0)?null:new Long(val); 
	}
	
	
	/**
	 * Tries to set the requested isolation and returns the level that was in effect, for the
	 * caller to restore. DB2, DB2 on z/OS and Derby are left alone, and the requested level is
	 * returned as the old one, so the later restore is skipped the same way. Failures while
	 * reading or changing the level are logged as warnings, not thrown.
	 */
	private int setupDbConnection(Connection conn, int isolationLevel) throws SQLException {
		// Returned unchanged when the database is skipped, or when metadata fails before the
		// current level is read.
		int oldLevel = isolationLevel;		
      String dbType = jdbcService.getJdbcConfig().getDbType();
      if (conn != null && !(JdbcConfiguration.isDB2(dbType)) && !(JdbcConfiguration.isDB2zOS(dbType)) && !JdbcConfiguration.isDerby(dbType)) {
	         try {
	            DatabaseMetaData md = conn.getMetaData();
					oldLevel = conn.getTransactionIsolation();
	            // Changes the level only when the driver reports support for it and the connection
	            // is not already at it.
	            if (md != null && md.supportsTransactionIsolationLevel(isolationLevel)) {

						if (oldLevel != isolationLevel ) {

							try {
								conn.setTransactionIsolation(isolationLevel);
							}
							catch ( SQLException sqle ) {
								logger.warn("Getting exception ...",sqle);
								logger.debug("setupDbConnection().Warning: Got an exception while trying to setup Isolation Level. Message:"+sqle.getMessage());
								
								// If the first attempt fails, any open transaction is committed
								// and the level is set once more. A second failure reaches the
								// outer catch and is only warned about.
								try {
									conn.commit();
								} catch (Throwable t) {
									logger.warn("setupDbConnection():Warning:" + t.getMessage());									
								}
								conn.setTransactionIsolation(isolationLevel);							    
							}
						}
					}
	         }
	         catch ( Throwable t) {
	            logger.warn("Exception while setting transaction isolation",t);
	         } 
      }
      return oldLevel;
		
	}
   
   /**
    * Stores the date as text in SCCNotification's format; a date at epoch 0 is written as a null
    * string. dateTime must not be null, because getTime() is called on it first.
    */
   protected void setDateTimeParmValue(PreparedStatement prep, int index, Date dateTime)
			throws SQLException
	{
		if (dateTime.getTime() != 0)
		{
			prep.setString(index, SCCNotification.getDateFormat().format(dateTime));
		}
		else
			prep.setString(index, null);
	}
   
   /**
    * Acts only on queries that mention " EVENTS" in any case and already select XML_STRING. Each
    * listed EVENTS column not yet selected is added in front of " FROM ", qualified with
    * "EVENTS.". A null query, or one without XML_STRING, is returned as given.
    */
   public static String addAdditionalCriteria(String query)
	{
		if (query != null && query.toUpperCase().contains(" EVENTS"))
		{
			if (selectContainsColumn(query, "XML_STRING"))
			{
				query = updateQueryToSelect(query, "USER_DATA_1");
				query = updateQueryToSelect(query, "USER_DATA_2");
				query = updateQueryToSelect(query, "USER_DATA_3");
				query = updateQueryToSelect(query, "USER_DATA_4");
				query = updateQueryToSelect(query, "SERVER_DATA_1");
				query = updateQueryToSelect(query, "SERVER_DATA_2");
				query = updateQueryToSelect(query, "SERVER_DATA_3");
				query = updateQueryToSelect(query, "SERVER_DATA_4");
				query = updateQueryToSelect(query, "SERVER_DATA_5");
				query = updateQueryToSelect(query, "SERVER_DATA_6");
				query = updateQueryToSelect(query, "SERVER_DATA_7");
				query = updateQueryToSelect(query, "SERVER_DATA_8");
				query = updateQueryToSelect(query, "SERVER_DATA_9");
				query = updateQueryToSelect(query, "SERVER_DATA_10");
				query = updateQueryToSelect(query, "ACTION_ID");
				query = updateQueryToSelect(query, "ACTIONS_COMPLETED");
				query = updateQueryToSelect(query, "ALERT");
				query = updateQueryToSelect(query, "DATE_TIME");
				query = updateQueryToSelect(query, "DEST_FILE");
				query = updateQueryToSelect(query, "EMAIL_FLAG");
				query = updateQueryToSelect(query, "EVENT_ID");
				query = updateQueryToSelect(query, "EVENT_TYPE");
				query = updateQueryToSelect(query, "FILE_SIZE");
				query = updateQueryToSelect(query, "FROM_NODE");
				query = updateQueryToSelect(query, "MSG_ID");
				query = updateQueryToSelect(query, "NODE_ID");
				query = updateQueryToSelect(query, "NODE_NAME");
				query = updateQueryToSelect(query, "NODE_TYPE");
				query = updateQueryToSelect(query, "ORIG_NODE");
				query = updateQueryToSelect(query, "PERCENT_COMPLETE");
				query = updateQueryToSelect(query, "PROC_ID");
				query = updateQueryToSelect(query, "PROC_NAME");				
				query = updateQueryToSelect(query, "REMOTE_NODE");
				query = updateQueryToSelect(query, "RET_CODE");
				query = updateQueryToSelect(query, "RULE_ID");
				query = updateQueryToSelect(query, "RULE_INSTANCE_ID");
				query = updateQueryToSelect(query, "SEQ_NUM");
				query = updateQueryToSelect(query, "SHORT_MSG");
				query = updateQueryToSelect(query, "SLC_FLAG");
				query = updateQueryToSelect(query, "SLC_ID");
				query = updateQueryToSelect(query, "SLC_INSTANCE_ID");
				query = updateQueryToSelect(query, "SLC_SOURCE_1");
				query = updateQueryToSelect(query, "SLC_SOURCE_2");
				query = updateQueryToSelect(query, "SLC_SRC_EVENT_ID");
				query = updateQueryToSelect(query, "SOURCE_FILE");
				query = updateQueryToSelect(query, "STEP_NAME");
				query = updateQueryToSelect(query, "SUBMITTER");
				query = updateQueryToSelect(query, "TRAP_FLAG");
				query = updateQueryToSelect(query, "USER_OP_FLAG");
				query = updateQueryToSelect(query, "XFER");
				query = updateQueryToSelect(query, "COMPONENT_ID");
				query = updateQueryToSelect(query, "XFER_DIRECTION");
			}
		}
		return query;
	}

	/**
	 * String.replace rewrites every occurrence of the uppercase " FROM ", so a query with a
	 * subquery gets the column before each FROM. A lowercase " from " never matches, and the query
	 * is then left unchanged.
	 */
	protected static String updateQueryToSelect(String query, String column)
	{
		// if the select statement doesn't already contain the column, then add the column to the select statement
		if (!selectContainsColumn(query, column))
		{
			query = query.replace(" FROM ", ", EVENTS."+column+" FROM ");
		}		
		return query;
	}
	
	/**
	 * Tests only the select list: the uppercased text up to the space before the first " FROM ",
	 * found case-sensitively in the original query. A column counts when a space or comma follows
	 * it, so "SELECT XML_STRING, EVENT_ID FROM EVENTS" contains both XML_STRING and EVENT_ID. A
	 * qualified "EVENTS.XFER " also matches XFER. Column names must be uppercase.
	 */
	protected static boolean selectContainsColumn(String query, String column)
	{
		if (query == null || query.length() == 0)
		{
			return false;
		}
		if (column == null || column.length() == 0)
		{
			return false;
		}
		// When the query has no uppercase " FROM ", indexOf gives -1 and the select text is empty,
		// so nothing is found.
		String select = query.toUpperCase().substring(0, query.indexOf(" FROM ") + 1);
		return select.contains(column+" ") || select.contains(column+",");
	}
	
	/**
	 * Joins the IDs with commas and no quoting: ["7", "9"] gives "7,9", and an empty list gives an
	 * empty string. The result is pasted unquoted into the IN lists of the batch queries.
	 */
	private String convertEventIDsToStr(ArrayList<String> eventIds)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < eventIds.size(); i++)
		{
			sb.append(eventIds.get(i));
			if (i != eventIds.size() - 1)
			{
				sb.append(",");
			}
		}
		return sb.toString();
	}
	
    /**
     * Rebuilds an event's XML from its stored XML_STRING and the current EVENTS row. The closing
     * tag is cut off and each non-empty column appended as an element. Node-type statistics are
     * then fetched with one query and the tag closed. EVENTS_EXT rows are merged when a dvg
     * element is present. Statistics queries run through the retrying executeQuery on their own
     * connections.
     */
    protected String addColumnDataToXml(ResultSet rs, String oldXml) throws SQLException
    {
        String actionID = null;
        String actionsCompleted = null;
        String alert = null;

        String nodeID = null;
        String nodeType = null;
        String processID = null;
        String processName = null;
        String shortText = null;
        String destFile = null;
        Integer eventType = null;
        String remoteNode = null;
        String fileSize = null;
        String userOpFlag = null;

        String dateTime = null;
        String percentComplete = null;
        String slaFlag = null;
        String slcID = null;
        String slcSource1 = null;
        String slcSource2 = null;
        String slcInstanceID = null;
        String submitterId = null;
        String emailFlag = null;
        String trapFlag = null;
        String xfer = null;
        String returnCode = null;
        String messageId = null;
        String sequenceNumber = null;
        String stepName = null;
        String originatingNode = null;
        String fromNode = null;
        String componentID = null;
        String ruleID = null;
        String ruleInstanceID = null;
        String slcSrcEventId = null;
        String sourceFile = null;
        String eventID = null;
        StringBuilder newXml = null;

  			try {
  				// Without a row there is nothing to add, so the stored XML is returned as is, even
  				// if it is null.
  				if (rs == null) {
  					return oldXml;
  				}
  				
  				// Missing XML is treated as an empty event, so the appends below still produce a
  				// complete element.
  				if (oldXml == null || oldXml.length() == 0) {
  					oldXml = "<event></event>";
  				}
  				
  				// indexOf must be greater than 0, so a dateTime element at the very start of the
  				// string would not count as already processed.
  				if (oldXml.indexOf(X_DATE_TIME ) > 0) {
  					// we've been here before, return what we have.
  					return oldXml;
  				}
  				// For creating a new XML_STRING, take the existing one and chop off the ending
  				int endIndex = oldXml.indexOf("</event>");
  				// The closing tag must come after position 0. Otherwise the stored XML is
  				// discarded, a warning is logged, and a fresh event element is started.
  				if (endIndex > 0) {
  					newXml = new StringBuilder(oldXml.substring(0, endIndex));
  				}
  				else {
  					logger.warn("Invalid Event XML_STRING detected.  Event ID: "+rs.getString("EVENT_ID")+", XML_STRING = "+oldXml);
  					newXml = new StringBuilder("<event>");
  				}
  				
  				// add the user data and server data columns to the event
  				
              newXml.append(getXmlElement("userData1", rs.getString("USER_DATA_1")));
              // Blank or null values produce no element, so only populated user and server data
              // fields appear.
              newXml.append(getXmlElement("userData2", rs.getString("USER_DATA_2")));
              newXml.append(getXmlElement("userData3", rs.getString("USER_DATA_3")));
              newXml.append(getXmlElement("userData4", rs.getString("USER_DATA_4")));
              newXml.append(getXmlElement("serverMetaData1", rs.getString("SERVER_DATA_1")));
              newXml.append(getXmlElement("serverMetaData2", rs.getString("SERVER_DATA_2")));
              newXml.append(getXmlElement("serverMetaData3", rs.getString("SERVER_DATA_3")));
              newXml.append(getXmlElement("serverMetaData4", rs.getString("SERVER_DATA_4")));
              newXml.append(getXmlElement("serverMetaData5", rs.getString("SERVER_DATA_5")));
              newXml.append(getXmlElement("serverMetaData6", rs.getString("SERVER_DATA_6")));
              newXml.append(getXmlElement("serverMetaData7", rs.getString("SERVER_DATA_7")));
              newXml.append(getXmlElement("serverMetaData8", rs.getString("SERVER_DATA_8")));
              newXml.append(getXmlElement("serverMetaData9", rs.getString("SERVER_DATA_9")));
              newXml.append(getXmlElement("serverMetaData10", rs.getString("SERVER_DATA_10")));

              // these are also used by the DVG processing below, where an event
              // can have more than one EVENTS_EXT row.
              ruleID = rs.getString("RULE_ID");
              actionID = rs.getString("ACTION_ID");
              ruleInstanceID = rs.getString("RULE_INSTANCE_ID");
              emailFlag = rs.getString("EMAIL_FLAG");
              trapFlag = rs.getString("TRAP_FLAG");
              userOpFlag = rs.getString("USER_OP_FLAG");
              alert = rs.getString("ALERT");
              // JDBC getLong returns 0 for SQL NULL, so a missing completion time ends up as an
              // actionsFlag element holding "0".
              Long date = rs.getLong("ACTIONS_COMPLETED");
              actionsCompleted = convertCompletedTimeToDateString(date);
              
              newXml.append(getXmlElement("actionsFlag", actionsCompleted));
              newXml.append(getXmlElement("actionId", actionID));
              newXml.append(getXmlElement("alert", alert));
              dateTime = rs.getString("DATE_TIME");
              // This element is what the dateTime check above detects when the same XML is passed
              // in again.
              newXml.append(getXmlElement("dateTime", dateTime));
              destFile = rs.getString("DEST_FILE");
              newXml.append(getXmlElement("destFile", destFile));
              newXml.append(getXmlElement("eMailFlag", emailFlag));
              eventID = rs.getString("EVENT_ID");
              newXml.append(getXmlElement("eventId", eventID));
              eventType = null;

              eventType = rs.getInt("EVENT_TYPE");
              newXml.append(getXmlElement("eventType", (eventType == null ? null : eventType.toString())));
              fileSize = rs.getString("FILE_SIZE");
              newXml.append(getXmlElement("fileSize", fileSize));
              fromNode = rs.getString("FROM_NODE");
              newXml.append(getXmlElement("fromNode", fromNode));
              messageId = rs.getString("MSG_ID");
              newXml.append(getXmlElement("messageId", messageId));
              nodeID = rs.getString("NODE_ID");
              newXml.append(getXmlElement("nodeId", nodeID));
              nodeType = rs.getString("NODE_TYPE");
              newXml.append(getXmlElement("nodeType", nodeType));
              originatingNode = rs.getString("ORIG_NODE");
              newXml.append(getXmlElement("origNode", originatingNode));
              percentComplete = rs.getString("PERCENT_COMPLETE");
              newXml.append(getXmlElement("percentComplete", percentComplete));
              processID = rs.getString("PROC_ID");
              processName = rs.getString("PROC_NAME");
              newXml.append(getXmlElement("processId", processID));
              newXml.append(getXmlElement("processName", processName));
              remoteNode = rs.getString("REMOTE_NODE");
              newXml.append(getXmlElement("remoteNode", remoteNode));
              returnCode = rs.getString("RET_CODE");
              newXml.append(getXmlElement("returnCode", returnCode));
              newXml.append(getXmlElement("ruleId", ruleID));
              newXml.append(getXmlElement("ruleInstanceId", ruleInstanceID));
              sequenceNumber = rs.getString("SEQ_NUM");
              newXml.append(getXmlElement("seqNum", sequenceNumber));
              shortText = rs.getString("SHORT_MSG");
              newXml.append(getXmlElement("shortText", shortText));
              slaFlag = rs.getString("SLC_FLAG");
              newXml.append(getXmlElement("slaFlag", slaFlag));
              slcID = rs.getString("SLC_ID");
              newXml.append(getXmlElement("slcId", slcID));
              slcInstanceID = rs.getString("SLC_INSTANCE_ID");
              newXml.append(getXmlElement("slcInstanceId", slcInstanceID));
              slcSource1 = rs.getString("SLC_SOURCE_1");
              newXml.append(getXmlElement("slcSource1", slcSource1));
              slcSource2 = rs.getString("SLC_SOURCE_2");
              newXml.append(getXmlElement("slcSource2", slcSource2));
              slcSrcEventId = rs.getString("SLC_SRC_EVENT_ID");
              newXml.append(getXmlElement("slcSourceEventId", slcSrcEventId));
              sourceFile = rs.getString("SOURCE_FILE");
              newXml.append(getXmlElement("sourceFile", sourceFile));
              stepName = rs.getString("STEP_NAME");
              newXml.append(getXmlElement("stepName", stepName));
              submitterId = rs.getString("SUBMITTER");
              newXml.append(getXmlElement("submitterId", submitterId));
              newXml.append(getXmlElement("trapFlag", trapFlag));
              newXml.append(getXmlElement("userOpFlag", userOpFlag));
              xfer = rs.getString("XFER");
              newXml.append(getXmlElement("xfer", xfer));
              componentID = rs.getString("COMPONENT_ID");
              newXml.append(getXmlElement("componentId", componentID));
				
				// Without an event type the event is invalid; fall back to 0.
				if (eventType == null)
				{
					logger.error("Invalid event detected in database.  No event type.  : " + newXml);
					eventType = 0;
				}

				// If the node type is supplied, then get additional columns from the statistic
				// table correlating with the node type.
				if (nodeType != null) {
					// Picks the statistics table by node type; any other node type, or none, adds
					// no statistics.
					if (nodeType.equals(NodeTypesCatalog.CD_STR)) {
						addConnectDirectColumnDataToXml(eventType, newXml, eventID);
					}
					else if (nodeType.equals(NodeTypesCatalog.CE_STR)) {
						addConnectEnterpriseColumnDataToXml(eventType, newXml, eventID);
					}
					else if (nodeType.equals(NodeTypesCatalog.CX_STR)) {
						addConnectExpressColumnDataToXml(eventType, newXml, eventID);
					}
					else if (nodeType.equals(NodeTypesCatalog.ADHOC_STR)) {
						addQuickFileColumnDataToXml(eventType, newXml, eventID);
					}
					else if (nodeType.equals(NodeTypesCatalog.GIS_STR)) {
						addGISColumnDataToXml(eventType, newXml, eventID);
					}
					else if (nodeType.equals(NodeTypesCatalog.MQMFT_STR)) {
						addMQMFTColumnDataToXml(eventType, newXml, eventID);
					}
				}
				// Finish out the xml
				newXml.append("</event>");
				// The statistics elements are already in place before the dvg check, so a dvg
				// element from any part of the XML triggers the merge.
				String xmlString = newXml.toString();
				
				// If the new Xml contains any data variable group data (ie "<dvg>"), then we need to
				// go out to the database and get the additional DVG data which isn't part of the
				// same row as the EVENTS data
				if (newXml.indexOf("<dvg>") != -1) {
					// Runs one EVENTS_EXT query for this event and replaces the dvg and
					// rule-related elements with pipe-joined lists.
					xmlString = addDvgColumnDataToXml(xmlString, eventID, ruleID, actionID, ruleInstanceID, emailFlag, trapFlag, userOpFlag, actionsCompleted, alert);
				}
				return xmlString;
			}
			catch (SQLException sql) {
				logger.error(sql);
				throw sql;
			}
			catch (Throwable t) {
				logger.warn("Event Type not in the result set.", t);
				throw new RuntimeException(t);
			}
    }
    
    /**
     * Builds the same XML as the protected variant, but node-type statistics and EVENTS_EXT rows
     * come from the EventCacheManager. The first event of each type loads rows for all events the
     * manager holds, and later events read from that cached row set. Enterprise statistics are
     * still read with one query per event.
     */
    public String addColumnDataToXml(ResultSet rs, String oldXml, EventCacheManager ecm) throws SQLException
    {
        String actionID = null;
        String actionsCompleted = null;
        String alert = null;

        String nodeID = null;
        String nodeType = null;
        String processID = null;
        String processName = null;
        String shortText = null;
        String destFile = null;
        Integer eventType = null;
        String remoteNode = null;
        String fileSize = null;
        String userOpFlag = null;

        String dateTime = null;
        String percentComplete = null;
        String slaFlag = null;
        String slcID = null;
        String slcSource1 = null;
        String slcSource2 = null;
        String slcInstanceID = null;
        String submitterId = null;
        String emailFlag = null;
        String trapFlag = null;
        String xfer = null;
        String returnCode = null;
        String messageId = null;
        String sequenceNumber = null;
        String stepName = null;
        String originatingNode = null;
        String fromNode = null;
        String componentID = null;
        String ruleID = null;
        String ruleInstanceID = null;
        String slcSrcEventId = null;
        String sourceFile = null;
        String eventID = null;
        StringBuilder newXml = null;

  			try {
  				if (rs == null) {
  					return oldXml;
  				}
  				
  				if (oldXml == null || oldXml.length() == 0) {
  					oldXml = "<event></event>";
  				}
  				
  				// As in the uncached variant, an XML that already holds a dateTime element is
  				// returned untouched, so repeated calls do not append columns twice.
  				if (oldXml.indexOf(X_DATE_TIME ) > 0) {
  					// we've been here before, return what we have.
  					return oldXml;
  				}
  				// For creating a new XML_STRING, take the existing one and chop off the ending
  				int endIndex = oldXml.indexOf("</event>");
  				if (endIndex > 0) {
  					newXml = new StringBuilder(oldXml.substring(0, endIndex));
  				}
  				else {
  					logger.warn("Invalid Event XML_STRING detected.  Event ID: "+rs.getString("EVENT_ID")+", XML_STRING = "+oldXml);
  					newXml = new StringBuilder("<event>");
  				}
  				
  				// add the user data and server data columns to the event
  				
              newXml.append(getXmlElement("userData1", rs.getString("USER_DATA_1")));
              newXml.append(getXmlElement("userData2", rs.getString("USER_DATA_2")));
              newXml.append(getXmlElement("userData3", rs.getString("USER_DATA_3")));
              newXml.append(getXmlElement("userData4", rs.getString("USER_DATA_4")));
              newXml.append(getXmlElement("serverMetaData1", rs.getString("SERVER_DATA_1")));
              newXml.append(getXmlElement("serverMetaData2", rs.getString("SERVER_DATA_2")));
              newXml.append(getXmlElement("serverMetaData3", rs.getString("SERVER_DATA_3")));
              newXml.append(getXmlElement("serverMetaData4", rs.getString("SERVER_DATA_4")));
              newXml.append(getXmlElement("serverMetaData5", rs.getString("SERVER_DATA_5")));
              newXml.append(getXmlElement("serverMetaData6", rs.getString("SERVER_DATA_6")));
              newXml.append(getXmlElement("serverMetaData7", rs.getString("SERVER_DATA_7")));
              newXml.append(getXmlElement("serverMetaData8", rs.getString("SERVER_DATA_8")));
              newXml.append(getXmlElement("serverMetaData9", rs.getString("SERVER_DATA_9")));
              newXml.append(getXmlElement("serverMetaData10", rs.getString("SERVER_DATA_10")));

              // these are also used by the DVG processing below, where an event
              // can have more than one EVENTS_EXT row.
              ruleID = rs.getString("RULE_ID");
              actionID = rs.getString("ACTION_ID");
              ruleInstanceID = rs.getString("RULE_INSTANCE_ID");
              emailFlag = rs.getString("EMAIL_FLAG");
              trapFlag = rs.getString("TRAP_FLAG");
              userOpFlag = rs.getString("USER_OP_FLAG");
              alert = rs.getString("ALERT");
              Long date = rs.getLong("ACTIONS_COMPLETED");
              actionsCompleted = convertCompletedTimeToDateString(date);
              
              newXml.append(getXmlElement("actionsFlag", actionsCompleted)); 
              newXml.append(getXmlElement("actionId", actionID));
              newXml.append(getXmlElement("alert", alert));
              dateTime = rs.getString("DATE_TIME");
              newXml.append(getXmlElement("dateTime", dateTime));
              destFile = rs.getString("DEST_FILE");
              newXml.append(getXmlElement("destFile", destFile));
              newXml.append(getXmlElement("eMailFlag", emailFlag));
              eventID = rs.getString("EVENT_ID");
              newXml.append(getXmlElement("eventId", eventID));
              eventType = null;

              eventType = rs.getInt("EVENT_TYPE");
              newXml.append(getXmlElement("eventType", (eventType == null ? null : eventType.toString())));
              fileSize = rs.getString("FILE_SIZE");
              newXml.append(getXmlElement("fileSize", fileSize));
              fromNode = rs.getString("FROM_NODE");
              newXml.append(getXmlElement("fromNode", fromNode));
              messageId = rs.getString("MSG_ID");
              newXml.append(getXmlElement("messageId", messageId));
              nodeID = rs.getString("NODE_ID");
              newXml.append(getXmlElement("nodeId", nodeID));
              nodeType = rs.getString("NODE_TYPE");
              newXml.append(getXmlElement("nodeType", nodeType));
              originatingNode = rs.getString("ORIG_NODE");
              newXml.append(getXmlElement("origNode", originatingNode));
              percentComplete = rs.getString("PERCENT_COMPLETE");
              newXml.append(getXmlElement("percentComplete", percentComplete));
              processID = rs.getString("PROC_ID");
              processName = rs.getString("PROC_NAME");
              newXml.append(getXmlElement("processId", processID));
              newXml.append(getXmlElement("processName", processName));
              remoteNode = rs.getString("REMOTE_NODE");
              newXml.append(getXmlElement("remoteNode", remoteNode));
              returnCode = rs.getString("RET_CODE");
              newXml.append(getXmlElement("returnCode", returnCode));
              newXml.append(getXmlElement("ruleId", ruleID));
              newXml.append(getXmlElement("ruleInstanceId", ruleInstanceID));
              sequenceNumber = rs.getString("SEQ_NUM");
              newXml.append(getXmlElement("seqNum", sequenceNumber));
              shortText = rs.getString("SHORT_MSG");
              newXml.append(getXmlElement("shortText", shortText));
              slaFlag = rs.getString("SLC_FLAG");
              newXml.append(getXmlElement("slaFlag", slaFlag));
              slcID = rs.getString("SLC_ID");
              newXml.append(getXmlElement("slcId", slcID));
              slcInstanceID = rs.getString("SLC_INSTANCE_ID");
              newXml.append(getXmlElement("slcInstanceId", slcInstanceID));
              slcSource1 = rs.getString("SLC_SOURCE_1");
              newXml.append(getXmlElement("slcSource1", slcSource1));
              slcSource2 = rs.getString("SLC_SOURCE_2");
              newXml.append(getXmlElement("slcSource2", slcSource2));
              slcSrcEventId = rs.getString("SLC_SRC_EVENT_ID");
              newXml.append(getXmlElement("slcSourceEventId", slcSrcEventId));
              sourceFile = rs.getString("SOURCE_FILE");
              newXml.append(getXmlElement("sourceFile", sourceFile));
              stepName = rs.getString("STEP_NAME");
              newXml.append(getXmlElement("stepName", stepName));
              submitterId = rs.getString("SUBMITTER");
              newXml.append(getXmlElement("submitterId", submitterId));
              newXml.append(getXmlElement("trapFlag", trapFlag));
              newXml.append(getXmlElement("userOpFlag", userOpFlag));
              xfer = rs.getString("XFER");
              newXml.append(getXmlElement("xfer", xfer));
              componentID = rs.getString("COMPONENT_ID");
              newXml.append(getXmlElement("componentId", componentID));
				
				// Without an event type the event is invalid; fall back to 0.
				if (eventType == null)
				{
					logger.error("Invalid event detected in database.  No event type.  : " + newXml);
					eventType = 0;
				}

				// If the node type is supplied, then get additional columns from the statistic
				// table correlating with the node type.
				if (nodeType != null) {
					if (nodeType.equals(NodeTypesCatalog.CD_STR)) {
						// The cached variants read every statistics row the iterator yields for
						// the event, while the single-event variants use only the first row.
						addConnectDirectColumnDataToXml(eventType, newXml, eventID, nodeType, ecm);
					}
					else if (nodeType.equals(NodeTypesCatalog.CE_STR)) {
						// This node type has no cached variant, so each event costs one query.
						addConnectEnterpriseColumnDataToXml(eventType, newXml, eventID);
					}
					else if (nodeType.equals(NodeTypesCatalog.CX_STR)) {
						addConnectExpressColumnDataToXml(eventType, newXml, eventID, nodeType, ecm);
					}
					else if (nodeType.equals(NodeTypesCatalog.ADHOC_STR)) {
						addQuickFileColumnDataToXml(eventType, newXml, eventID, nodeType, ecm);
					}
					else if (nodeType.equals(NodeTypesCatalog.GIS_STR)) {
						addGISColumnDataToXml(eventType, newXml, eventID, nodeType, ecm);
					}
					else if (nodeType.equals(NodeTypesCatalog.MQMFT_STR)) {
						addMQMFTColumnDataToXml(eventType, newXml, eventID, nodeType, ecm);
					}
				}
				// Finish out the xml
				newXml.append("</event>");
				String xmlString = newXml.toString();
				
				// If the new Xml contains any data variable group data (ie "<dvg>"), then we need to
				// go out to the database and get the additional DVG data which isn't part of the
				// same row as the EVENTS data
				if (newXml.indexOf("<dvg>") != -1) {
					// Uses the EVENTS_EXT rows cached in the manager, filtered to the user's
					// visibility groups, instead of a per-event query.
					xmlString = addDvgColumnDataToXml(xmlString, eventID, ruleID, actionID, ruleInstanceID, emailFlag, trapFlag, userOpFlag, actionsCompleted, alert, ecm);
				}
				return xmlString;
			}
			catch (SQLException sql) {
				logger.error(sql);
				throw sql;
			}
			catch (Throwable t) {
				logger.warn("Event Type not in the result set.", t);
				throw new RuntimeException(t);
			}
    }
    

    /**
     * Copies some EVENTS columns into notification attributes, then the seven FG.* attributes from
     * columns the result set may lack. If an FG column is missing, copying stops there and the
     * problem is printed to standard output. The attributes already set are kept.
     */
    protected SCCNotification addDataToCCNotification(ResultSet rs, SCCNotification notif) throws SQLException
   {
      try
      {
         if (rs == null)
         {
            return notif;
         }
         
         String dateTime = null;
         String destFile = null;
         Integer eventType = null;
         String processID = null;
         String processName = null;
         String shortText = null;
         String fileSize = null;
         String nodeID = null;
         String stepName = null;
         String messageId = null;
         
         // Read only for the log message about a missing event type.
         long eventId = rs.getLong("EVENT_ID");
         
         dateTime = rs.getString("DATE_TIME");
         notif.setAttribute("dateTime", dateTime);
         destFile = rs.getString("DEST_FILE");
         notif.setAttribute("destFile", destFile);
         String eventID = rs.getString("EVENT_ID");
         notif.setAttribute("eventId", eventID);
         eventType = null;

         eventType = rs.getInt("EVENT_TYPE");
         notif.setAttribute("eventType", (eventType == null ? null : eventType.toString()));
         fileSize = rs.getString("FILE_SIZE");
         notif.setAttribute("fileSize", fileSize);
         messageId = rs.getString("MSG_ID");
         notif.setAttribute("messageId", messageId);
         nodeID = rs.getString("NODE_ID");
         notif.setAttribute("nodeId", nodeID);
         processID = rs.getString("PROC_ID");
         processName = rs.getString("PROC_NAME");
         notif.setAttribute("processId", processID);
         notif.setAttribute("processName", processName);
         shortText = rs.getString("SHORT_MSG");
         notif.setAttribute("shortText", shortText);
         stepName = rs.getString("STEP_NAME");
         notif.setAttribute("stepName", stepName);
         
         // Without an event type the event is invalid; fall back to 0.
         if (eventType == null)
         {
            logger.error("Invalid event detected in database.  No event type. Event ID:" + eventId);
            eventType = 0;
         }
         
      		// Grouped in their own try, so a result set without these columns still returns the
      		// notification.
      		try {
	      		notif.setAttribute("FG.CONS_ORG_KEY",rs.getString("CONS_ORG_KEY"));
	      		notif.setAttribute("FG.DELIVERY_KEY",rs.getString("DELIVERY_KEY"));
	      		notif.setAttribute("FG.EVENT_ID",rs.getString("EVENT_ID"));
	      		notif.setAttribute("FG.MESSAGE_ID",rs.getString("MESSAGE_ID"));
	      		notif.setAttribute("FG.PROD_ORG_KEY",rs.getString("PROD_ORG_KEY"));
	      		notif.setAttribute("FG.ROUTE_KEY",rs.getString("ROUTE_KEY"));
	      		notif.setAttribute("FG.STATE",rs.getString("STATE"));
	      	}
      		catch (Throwable e) {
	      		System.out.println("Not Found ee." + e.getMessage());
	      	}
         
         return notif;
      }
      catch (SQLException sql) {
			logger.error(sql);
			throw sql;
		}
      catch (Throwable t) {
			logger.warn("Event Type not in the result set.", t);
			throw new RuntimeException(t);
		}
   }
   
   /**
    * Null stays null and 0 becomes "0". Any other value is formatted in UTC with dateFormat; 1500
    * ms, for instance, ends in "00:00:01.500", with two spaces before the time.
    */
   private String convertCompletedTimeToDateString(Long date)
   {
     
		String completed = null;
		
		if(date != null)
		{
			if(date.longValue() != 0)
			{
				// cal only carries the value between Date and format; the output depends on
				// dateFormat's zone.
				cal.setTime(new Date(date.longValue()));
			   completed = dateFormat.format(cal.getTime());
			}
			else
			{
				completed = "0";
			}
		}
	    
		return completed;
   }
    /**
     * Per-event DVG merge through the retrying executeQuery. SQLExceptions propagate; any other
     * failure is logged and the XML is returned without the merge.
     */
    private String addDvgColumnDataToXml(String xmlString, String eventID, String ruleID, String actionID, String ruleInstanceID, String emailFlag, String trapFlag, String userOpFlag, String actionsCompleted, String alert) throws SQLException {		
    	JdbcDbOperation dbOperation = retrieveEventsExtDbOper(xmlString, eventID, ruleID, actionID, ruleInstanceID, emailFlag, trapFlag, userOpFlag, actionsCompleted, alert);
    	try
		{			
			xmlString  = (String)executeQuery(dbOperation);			
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			new NodeServiceException(new EngineMessage("CREC005E"), ex);
			logger.error(ex);
		}
        return xmlString;      
    }
    
    /**
     * Builds the operation that reads this event's EVENTS_EXT rows, using the NOLOCK query on SQL
     * Server. The EVENTS row values seed each list, and every EVENTS_EXT row appends "|" and its
     * value. A rule ID "R1" followed by rows with "R2" and null gives "R1|R2|". DVG names start
     * from the first row with no leading separator.
     */
    private JdbcDbOperation retrieveEventsExtDbOper(final String xmlString, final String eventID, final String ruleID, final String actionID, final String ruleInstanceID, final String emailFlag, final String trapFlag, final String userOpFlag, final String actionsCompleted, final String alert) {
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand((isMSSQL() ? SELECT_EVENTS_EXT_MSSQL : SELECT_EVENTS_EXT), params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					StringBuilder dvgs = null;
					StringBuilder ruleIDs = getStringBuilder(ruleID);
					StringBuilder actionIDs = getStringBuilder(actionID);
					StringBuilder ruleInstanceIDs = getStringBuilder(ruleInstanceID);
			        StringBuilder emailFlags = getStringBuilder(emailFlag);
			        StringBuilder trapFlags = getStringBuilder(trapFlag);
			        StringBuilder userOpFlags = getStringBuilder(userOpFlag);
			        StringBuilder actionsCompleteds = getStringBuilder(actionsCompleted);
			        StringBuilder alerts = getStringBuilder(alert);
			        
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					try {
											
						pstmt = prepareStatement(connection);
						rs = pstmt.executeQuery();

						
						// Each row adds one entry to every list, keeping positions aligned across
						// the lists.
						while (rs.next()) {
							String dvg = rs.getString("DVG");
							if(dvgs == null)
							{
								dvgs = new StringBuilder(dvg);
							}
							else
							{
								appendToStringBuilder(dvgs, dvg);	
							}
							
							appendToStringBuilder(ruleIDs, rs.getString("RULE_ID"));
							appendToStringBuilder(actionIDs, rs.getString("ACTION_ID"));
							appendToStringBuilder(ruleInstanceIDs, rs.getString("RULE_INSTANCE_ID"));
							appendToStringBuilder(emailFlags, rs.getString("EMAIL_FLAG"));
							appendToStringBuilder(trapFlags, rs.getString("TRAP_FLAG"));
							appendToStringBuilder(userOpFlags, rs.getString("USER_OP_FLAG"));
							appendToStringBuilder(alerts, rs.getString("ALERT"));
							Long date = rs.getLong("ACTIONS_COMPLETED");
							appendToStringBuilder(actionsCompleteds, convertCompletedTimeToDateString(date));
						}
						
						String newXmlString = xmlString;
						// With no EVENTS_EXT rows the dvg element is removed through XMLUtil, and
						// the other elements are rewritten with only their EVENTS values.
						if(dvgs == null)
						{
							newXmlString =XMLUtil.deleteElement(newXmlString, "dvg", Boolean.toString(true));
						}
						else
						{
							newXmlString = XMLUtil.changeElement(newXmlString, "dvg", dvgs.toString());
						}
						
						// Replaces the elements appended earlier with the joined lists; each
						// replacement relies on XMLUtil.changeElement finding the element by name.
						newXmlString = XMLUtil.changeElement(newXmlString, "ruleId", ruleIDs.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "actionId", actionIDs.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "ruleInstanceId", ruleInstanceIDs.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "eMailFlag", emailFlags.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "trapFlag", trapFlags.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "userOpFlag", userOpFlags.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "actionsFlag", actionsCompleteds.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "alert", alerts.toString());
						
						return newXmlString;
					} finally {
						close(rs);
						close(pstmt);
					}
			}

	        @Override
			public String getExecuteQuerySql() {
			            // Supplies the SQL text for the retry wrapper's failure details.
			            return (isMSSQL() ? SELECT_EVENTS_EXT_MSSQL : SELECT_EVENTS_EXT);
			    }
		};		    		    	    	
		
    }   
    
    
    /**
     * Cached DVG merge. The first call for a batch loads EVENTS_EXT rows for every event ID the
     * manager holds into a CachedRowSet stored under the EVENTS_EXT key. Every call then walks the
     * rows for its event and builds the same pipe-joined lists as the per-event version. Non-SQL
     * failures are logged, and the XML is returned as far as it had been rewritten.
     */
    private String addDvgColumnDataToXml(String xmlString, String eventID, String ruleID, String actionID, String ruleInstanceID, String emailFlag, String trapFlag, String userOpFlag, String actionsCompleted, String alert, EventCacheManager ecm) throws SQLException {		
    	String newXmlString = xmlString;
    	CachedRowSet crs = null;
    	try
		{
    		// The load happens once per manager; later events read from the stored row set.
    		if (!ecm.containsTabData(EVENTS_EXT))
    		{
    			crs = new CachedRowSetImpl();
    			ArrayList<String> eventIds = ecm.getAllEventIDs();
    			JdbcDbOperation dbOperation = retrieveAllEventsExtDbOper(eventIds, crs);
    			executeQuery(dbOperation);
    			ecm.putTabData(EVENTS_EXT, crs);
    		}

    	    StringBuilder dvgs = null;
    	    StringBuilder ruleIDs = getStringBuilder(ruleID);
    	    StringBuilder actionIDs = getStringBuilder(actionID);
    	    StringBuilder ruleInstanceIDs = getStringBuilder(ruleInstanceID);
            StringBuilder emailFlags = getStringBuilder(emailFlag);
            StringBuilder trapFlags = getStringBuilder(trapFlag);
            StringBuilder userOpFlags = getStringBuilder(userOpFlag);
            StringBuilder actionsCompleteds = getStringBuilder(actionsCompleted);
            StringBuilder alerts = getStringBuilder(alert);
            
    		RowSetIterator iter = ecm.getEventDataIterator(EVENTS_EXT, eventID);
			// Reset so that, after a successful load, the finally block does not close the row set
			// just handed to the manager. After the loop the variable is null again.
			crs = null;
			while ( (crs = iter.next()) != null ) {
					String dvg = crs.getString("DVG");
							if(dvgs == null)
							{
								dvgs = new StringBuilder(dvg);
							}
							else
							{
								appendToStringBuilder(dvgs, dvg);	
							}
							
							appendToStringBuilder(ruleIDs, crs.getString("RULE_ID"));
							appendToStringBuilder(actionIDs, crs.getString("ACTION_ID"));
							appendToStringBuilder(ruleInstanceIDs, crs.getString("RULE_INSTANCE_ID"));
							appendToStringBuilder(emailFlags, crs.getString("EMAIL_FLAG"));
							appendToStringBuilder(trapFlags, crs.getString("TRAP_FLAG"));
							appendToStringBuilder(userOpFlags, crs.getString("USER_OP_FLAG"));
							appendToStringBuilder(alerts, crs.getString("ALERT"));
							Long date = crs.getLong("ACTIONS_COMPLETED");
							appendToStringBuilder(actionsCompleteds, convertCompletedTimeToDateString(date));									
						}
						
						if(dvgs == null)
						{
							newXmlString =XMLUtil.deleteElement(newXmlString, "dvg", Boolean.toString(true));
						}
						else
						{
							newXmlString = XMLUtil.changeElement(newXmlString, "dvg", dvgs.toString());
						}
						
						newXmlString = XMLUtil.changeElement(newXmlString, "ruleId", ruleIDs.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "actionId", actionIDs.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "ruleInstanceId", ruleInstanceIDs.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "eMailFlag", emailFlags.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "trapFlag", trapFlags.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "userOpFlag", userOpFlags.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "actionsFlag", actionsCompleteds.toString());
						newXmlString = XMLUtil.changeElement(newXmlString, "alert", alerts.toString());						
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CREC005E"), ex);
			logger.error(nse);
			return newXmlString;
		}
		finally {
			// Closes only a row set still referenced when an exception interrupted the load or the
			// iteration.
			if ( crs != null ) {
				try { crs.close(); } catch ( Exception e) {}
				crs = null;
			}
		}
        return newXmlString;      
    } 
    
    
    /**
     * Builds the batch EVENTS_EXT query: the base SQL plus the parenthesised ID list. When the
     * logged-in user's role has visibility groups, a DVG IN list of quoted names is appended, with
     * single quotes doubled; groups A and B'x give " AND DVG IN ('A','B''x')". The row set is
     * passed to the DatabaseCommand with the query.
     */
    private JdbcDbOperation retrieveAllEventsExtDbOper(final ArrayList<String> eventIds, CachedRowSet crs) throws SQLException {
      List<String> params = new ArrayList<String>();
    	String qry = ((isMSSQL() ? SELECT_ALL_EVENTS_EXT_MSSQL : SELECT_ALL_EVENTS_EXT)) + "(" + convertEventIDsToStr(eventIds) + ")";
      List<String> dvgs = getDvgsForUser(null);
      // getDvgsForUser returns [null] when no groups apply, so the filter is added only for a real
      // list of groups.
      if (!((dvgs.size() == 1) && (dvgs.get(0) == null)) && (dvgs.size() > 0)) {
    	  StringBuffer sb = new StringBuffer();
    	  qry += " AND DVG IN (";
    	  for (String d : dvgs) {
        	  sb.append("'");
    		  // escape quotes so the DVG name stays a literal
    		  sb.append(String.valueOf(d).replace("'", "''"));
    		  sb.append("'");
    		  sb.append(",");
    	  }
    	  // Drops the trailing comma the loop leaves.
    	  sb.setLength(sb.length() - 1);
    	  sb.append(")");
    	  qry += sb.toString();
      }
      return new DatabaseCommand(qry, params, crs);      
    }   
    
    /**
     * A null value seeds an empty builder, so appended entries still line up with the other lists.
     */
    private StringBuilder getStringBuilder(String input)
    {
    	return (input==null)?new StringBuilder(""):new StringBuilder(input);
    }

    /**
     * The separator is added even for null, so a null value keeps its position as an empty entry.
     */
    private void appendToStringBuilder(StringBuilder sb, String newText)
    {
    	sb.append("|");
    	if (newText != null )
    		sb.append(newText);
    }
    
    /**
     * Enterprise statistics for one event. SQLExceptions propagate; other failures are logged with
     * the event ID, and the XML keeps what was built so far.
     */
    private void addConnectEnterpriseColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws SQLException
    {    	
    	JdbcDbOperation dbOperation = retrieveCEStatDbOper(eventType, newXml, eventID);
    	try
		{			
			executeQuery(dbOperation);
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}      
    }

    /**
     * Package-visible builder of the enterprise statistics query for one event. The operation
     * appends the first row's columns to newXml and returns null, so its only effect is on the
     * caller's builder.
     */
    JdbcDbOperation retrieveCEStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand((isMSSQL() ? SELECT_CE_STAT_MSSQL : SELECT_CE_STAT), params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					// Prepared before the try, so a preparation failure leaves nothing for this
					// block to close.
					pstmt = prepareStatement(connection);
					try {						
						rs = pstmt.executeQuery();
						if (rs.next()) {
							addConnectEnterpriseColumnDataToXml(eventType, rs, newXml);
						}					
					} finally {
						close(rs);
						close(pstmt);
					}
				
					return null;
			}

	        @Override
			public String getExecuteQuerySql() {
	            return (isMSSQL() ? SELECT_CE_STAT_MSSQL : SELECT_CE_STAT);
	    		}
		};		    		    	    	
    }
    
    /**
     * Single-event CX statistics, with the same error handling as the enterprise variant.
     */
    private void addConnectExpressColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws SQLException
    {    	
    	JdbcDbOperation dbOperation = retrieveCXStatDbOper(eventType, newXml, eventID);
    	try
		{			
			executeQuery(dbOperation);
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}      
    }
    
    /**
     * Cached CX statistics keyed by node type. The first event loads statistics for every event ID
     * the manager lists for that type, and each event then appends all of its rows.
     */
    private void addConnectExpressColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws SQLException
    {    	
    	CachedRowSet crs = null;
    	try
		{
    		if (!ecm.containsTabData(nodeType))
    		{
    			crs = new CachedRowSetImpl();
    			ArrayList<String> eventIds = ecm.getEventIDsForNodeType(nodeType);
    			JdbcDbOperation dbOperation = retrieveAllCXStatDbOper(eventIds, crs);
    			executeQuery(dbOperation);
    			ecm.putTabData(nodeType, crs);
    		}
			
			RowSetIterator iter = ecm.getEventDataIterator(nodeType, eventID);
			crs = null;
			while ( (crs = iter.next()) != null ) {
					addConnectExpressColumnDataToXml(eventType, crs, newXml);
				}

		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}
		finally {
			if ( crs != null ) {
				try { crs.close(); } catch ( Exception e) {}
				crs = null;
			}
		}    
    }

    /**
     * Same shape as the enterprise operation, for the CX statistics table.
     */
    JdbcDbOperation retrieveCXStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand((isMSSQL() ? SELECT_CX_STAT_MSSQL : SELECT_CX_STAT), params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					pstmt = prepareStatement(connection);
					try {						
						rs = pstmt.executeQuery();
						if (rs.next()) {
							addConnectExpressColumnDataToXml(eventType, rs, newXml);
						}					
					} finally {
						close(rs);
						close(pstmt);
					}
				
					return null;
			}

	        @Override
			public String getExecuteQuerySql() {
	           return (isMSSQL() ? SELECT_CX_STAT_MSSQL : SELECT_CX_STAT);
			     }
		};		    		    	    	
    }
    
    /**
     * No bind parameters; the IDs are written into the SQL text as an IN list.
     */
    JdbcDbOperation retrieveAllCXStatDbOper(final ArrayList<String> eventIds, CachedRowSet crs) {
    	List<String> params = new ArrayList<String>();     	
    	String qry = (isMSSQL())?SELECT_ALL_CX_STAT_MSSQL+ "(" + convertEventIDsToStr(eventIds) + ")":(SELECT_ALL_CX_STAT+ "(" + convertEventIDsToStr(eventIds) + ")");
    	return new DatabaseCommand(qry, params, crs);	    
    }
    
    /**
     * Single-event quick-file statistics, with the shared error handling.
     */
    private void addQuickFileColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws SQLException
    {    	
    	JdbcDbOperation dbOperation = retrieveQFStatDbOper(eventType, newXml, eventID);
    	try
		{			
			executeQuery(dbOperation);
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}      
    }
    
    /**
     * Cached quick-file statistics keyed by node type, filled on first use for all event IDs of
     * that type.
     */
    private void addQuickFileColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws SQLException
    {    	
    	CachedRowSet crs = null;
    	try
		{
    		if (!ecm.containsTabData(nodeType))
    		{
    			crs = new CachedRowSetImpl();
    			ArrayList<String> eventIds = ecm.getEventIDsForNodeType(nodeType);
    			JdbcDbOperation dbOperation = retrieveALLQFStatDbOper(eventIds, crs);
    			executeQuery(dbOperation);
    			ecm.putTabData(nodeType, crs);
    		}
			
			RowSetIterator iter = ecm.getEventDataIterator(nodeType, eventID);
			crs = null;
			while ( (crs = iter.next()) != null ) {				
					addQuickFileColumnDataToXml(eventType, crs, newXml);
				}
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}
		finally {
			if ( crs != null ) {
				try { crs.close(); } catch ( Exception e) {}
				crs = null;
			}
		}
	       
    }

    /**
     * GIS events carry their statistics kind in a siDataType element already in the XML. AFT, BP
     * and SFG each select a table; an unknown kind is logged and skipped, and a missing element
     * adds nothing.
     */
    private void addGISColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws SQLException
    {    	
    	JdbcDbOperation dbOperation = null;
    	String siDataType = XMLUtil.extractElement("siDataType", newXml);
    	if (null != siDataType) {
    		if ("AFT".equals(siDataType)) {
    			dbOperation = retrieveAFTStatDbOper(eventType, newXml, eventID);
    		}
    		else if ("BP".equals(siDataType)) {
    			dbOperation = retrieveBPStatDbOper(eventType, newXml, eventID);
    		}
    		else if ("SFG".equals(siDataType)) {
    			dbOperation = retrieveSFGStatDbOper(eventType, newXml, eventID);
    		}
    		else {
    			logger.error("UH OH PAT.  RecoverableDAO.addGISColumnDataToXml() doesn't know what to do with "+newXml);
    			return;
    		}
	    	try
			{			
				executeQuery(dbOperation);
			}
			catch (SQLException ex)
			{
				throw ex;
			}
			catch (Exception ex)
			{
				NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
				logger.error(nse);
			}
		}
    }


    /**
     * Cached GIS statistics. The cache key joins node type and siDataType, so a GIS node type with
     * "BP" gives the node type followed by "_BP", and each kind has its own row set and event
     * list.
     */
    private void addGISColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws SQLException
    {    	
    	JdbcDbOperation dbOperation = null;
    	String siDataType = XMLUtil.extractElement("siDataType", newXml);
    	if (null != siDataType) {
    		
    		CachedRowSet crs = null;
    	
			String tabKey = nodeType+"_"+siDataType;
    		// Looked up before the cache check, so the list is read even when the cached rows
    		// already exist.
    		ArrayList<String> eventIds = ecm.getEventIDsForNodeType(tabKey);
    		
    		try {
    		
    			if (!ecm.containsTabData(tabKey))
    			{
    				crs = new CachedRowSetImpl();
    				if (siDataType.equals("AFT")) {    				
    					dbOperation = retrieveAllAFTStatDbOper(eventIds, crs);
    				}
    				else if (siDataType.equals("BP")) {
    					dbOperation = retrieveAllBPStatDbOper(eventIds, crs);
    				}
    				else if (siDataType.equals("SFG")) {
    					dbOperation = retrieveAllSFGStatDbOper(eventIds, crs);
    				}
    				else {
    					// An unknown kind returns before any query, and the finally block closes
    					// the empty row set just created.
    					logger.error("UH OH PAT.  RecoverableDAO.addGISColumnDataToXml() doesn't know what to do with "+newXml);
    					return;
    				}
    				executeQuery(dbOperation);
    				ecm.putTabData(tabKey, crs);
    			}
    			
    			RowSetIterator iter = ecm.getEventDataIterator(tabKey, eventID);
    	
    			crs = null;
    			// The same kind decides which column mapper reads the cached rows.
    			if (siDataType.equals("AFT")) {    				
    				while ( (crs = iter.next()) != null ) {
    					addAFTColumnDataToXml(eventType, crs, newXml);
    				}
    			}
    			else if (siDataType.equals("BP")) {
    				while ( (crs = iter.next()) != null ) {
    					addBPColumnDataToXml(eventType, crs, newXml);
    				}    				
    			}
    			else if (siDataType.equals("SFG")) {
    				while ( (crs = iter.next()) != null ) {    				
    					addSFGColumnDataToXml(eventType, crs, newXml);
    				}    	
    			}
    			
    		}
    		catch (SQLException ex)
    		{
    			throw ex;
    		}
    		catch (Exception ex)
    		{
    			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
    			logger.error(nse);
    		}
    		finally {
    			if ( crs != null ) {
    				try { crs.close(); } catch ( Exception e) {}
    				crs = null;
    			}
    		}
    	}
    }

    
    /**
     * Single-event MQMFT statistics, with the shared error handling.
     */
    private void addMQMFTColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws SQLException
    {    	
    	JdbcDbOperation dbOperation = retrieveMQStatDbOper(eventType, newXml, eventID);
    	try
		{			
			executeQuery(dbOperation);
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}      
    }
    
    /**
     * Cached MQMFT statistics keyed by node type and filled on first use.
     */
    private void addMQMFTColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws SQLException
    {    	
    	CachedRowSet crs = null;
    	try
		{
    		if (!ecm.containsTabData(nodeType))
    		{
    			crs = new CachedRowSetImpl();
    			ArrayList<String> eventIds = ecm.getEventIDsForNodeType(nodeType);
    			JdbcDbOperation dbOperation = retrieveAllMQStatDbOper(eventIds, crs);
    			executeQuery(dbOperation);
    			ecm.putTabData(nodeType, crs);
    		}
			
			RowSetIterator iter = ecm.getEventDataIterator(nodeType, eventID);
			crs = null;
			while ( (crs = iter.next()) != null ) {
					addMQMFTColumnDataToXml(eventType, crs, newXml);
				}
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}
		finally {
			if ( crs != null ) {
				try { crs.close(); } catch ( Exception e) {}
				crs = null;
			}
		}
       
    }
    
    /**
     * Quick-file statistics for one event; only the first row is used.
     */
    JdbcDbOperation retrieveQFStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand((isMSSQL() ? SELECT_QF_STAT_MSSQL : SELECT_QF_STAT), params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					pstmt = prepareStatement(connection);
					try {						
						rs = pstmt.executeQuery();
						if (rs.next()) {
							addQuickFileColumnDataToXml(eventType, rs, newXml);
						}					
					} finally {
						close(rs);
						close(pstmt);
					}
				
					return null;
			}

	        @Override
			public String getExecuteQuerySql() {
	            return (isMSSQL() ? SELECT_QF_STAT_MSSQL :SELECT_QF_STAT);
	   		}
		};		    		    	    	
    }
    
	/**
	 * Batch quick-file query with the IDs written into the SQL.
	 */
	JdbcDbOperation retrieveALLQFStatDbOper(final ArrayList<String> eventIds, CachedRowSet crs) {
		List<String> params = new ArrayList<String>();
		String qry = (isMSSQL()) ? SELECT_ALL_QF_STAT_MSSQL + "(" + convertEventIDsToStr(eventIds) + ")"
				: (SELECT_ALL_QF_STAT + "(" + convertEventIDsToStr(eventIds) + ")");

		return new DatabaseCommand(qry, params, crs);
	} 
    
    /**
     * AFT statistics for one event; only the first row is used.
     */
    JdbcDbOperation retrieveAFTStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand((isMSSQL()? SELECT_AF_STAT_MSSQL : SELECT_AF_STAT), params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					pstmt = prepareStatement(connection);
					try {						
						rs = pstmt.executeQuery();
						if (rs.next()) {							
							addAFTColumnDataToXml(eventType, rs, newXml);
						}					
					} finally {						
						close(rs);
						close(pstmt);
					}				
					return null;
			}

	        @Override
			public String getExecuteQuerySql() {
	            return (isMSSQL() ? SELECT_AF_STAT_MSSQL :SELECT_AF_STAT);
	    		}
		};		    		    	    	
    } 
    
    /**
     * Batch AFT query with the IDs written into the SQL.
     */
    JdbcDbOperation retrieveAllAFTStatDbOper(final ArrayList<String> eventIds, CachedRowSet crs) { 
    	List<String> params = new ArrayList<String>();
    	String qry = (isMSSQL())?SELECT_ALL_AF_STAT_MSSQL+ "(" + convertEventIDsToStr(eventIds) + ")":(SELECT_ALL_AF_STAT+ "(" + convertEventIDsToStr(eventIds) + ")");
    	return new DatabaseCommand(qry, params, crs);
    } 

    /**
     * BP statistics for one event; only the first row is used.
     */
    JdbcDbOperation retrieveBPStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand((isMSSQL() ? SELECT_BP_STAT_MSSQL :SELECT_BP_STAT), params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					pstmt = prepareStatement(connection);
					try {						
						rs = pstmt.executeQuery();
						if (rs.next()) {							
							addBPColumnDataToXml(eventType, rs, newXml);
						}					
					} finally {						
						close(rs);
						close(pstmt);
					}					
					return null;
			}

	        @Override
			public String getExecuteQuerySql() {
	            return (isMSSQL()? SELECT_BP_STAT_MSSQL :SELECT_BP_STAT);
	   		}
		};		    		    	    	
    } 
    
    /**
     * Batch BP query with the IDs written into the SQL.
     */
    JdbcDbOperation retrieveAllBPStatDbOper(final ArrayList<String> eventIds, CachedRowSet crs) { 
    	List<String> params = new ArrayList<String>();
    	String qry = (isMSSQL())?SELECT_ALL_BP_STAT_MSSQL+ "(" + convertEventIDsToStr(eventIds) + ")":SELECT_ALL_BP_STAT+ "(" + convertEventIDsToStr(eventIds) + ")";
    	return new DatabaseCommand(qry, params, crs);	    
    }
    
    /**
     * SFG statistics for one event, read from the FG statistics table; only the first row is used.
     */
    JdbcDbOperation retrieveSFGStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
    	
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand(isMSSQL() ? SELECT_FG_STAT_MSSQL : SELECT_FG_STAT, params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					pstmt = prepareStatement(connection);
					try {						
						rs = pstmt.executeQuery();
						if (rs.next()) {							
							addSFGColumnDataToXml(eventType, rs, newXml);
						}					
					} finally {						
						close(rs);
						close(pstmt);
					}					
					return null;
			}

	        @Override
			public String getExecuteQuerySql() {
	            return (isMSSQL()? SELECT_FG_STAT_MSSQL : SELECT_FG_STAT);
	   		}
		};		    		    	    	
    } 
    
    /**
     * Batch SFG query with the IDs written into the SQL.
     */
    JdbcDbOperation retrieveAllSFGStatDbOper(final ArrayList<String> eventIds, CachedRowSet crs) { 
    	List<String> params = new ArrayList<String>();
		String qry = (isMSSQL()) ? SELECT_ALL_FG_STAT_MSSQL + "(" + convertEventIDsToStr(eventIds) + ")"
				: (SELECT_ALL_FG_STAT + "(" + convertEventIDsToStr(eventIds) + ")");
		return new DatabaseCommand(qry, params, crs);		
    }
    
    /**
     * MQMFT statistics for one event; only the first row is used.
     */
    JdbcDbOperation retrieveMQStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand((isMSSQL() ? SELECT_MQ_STAT_MSSQL :SELECT_MQ_STAT), params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					pstmt = prepareStatement(connection);
					try {						
						rs = pstmt.executeQuery();
						if (rs.next()) {
							addMQMFTColumnDataToXml(eventType, rs, newXml);
						}					
					} finally {
						close(rs);
						close(pstmt);
					}				
					return null;
			}

	        @Override
			public String getExecuteQuerySql() {
	            return (isMSSQL() ? SELECT_MQ_STAT_MSSQL :SELECT_MQ_STAT);
	    		}
		};		    		    	    	
    }
    
    /**
     * Batch MQMFT query with the IDs written into the SQL.
     */
    JdbcDbOperation retrieveAllMQStatDbOper(final ArrayList<String> eventIds, CachedRowSet crs) {	 
    	List<String> params = new ArrayList<String>();
    	String qry = (isMSSQL())?SELECT_ALL_MQ_STAT_MSSQL+ "(" + convertEventIDsToStr(eventIds) + ")":SELECT_ALL_MQ_STAT+ "(" + convertEventIDsToStr(eventIds) + ")";
    	return new DatabaseCommand(qry, params, crs);
    }    
    
    /**
     * Single-event CD statistics, with the shared error handling.
     */
    private void addConnectDirectColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws SQLException
    {    	
    	JdbcDbOperation dbOperation = retrieveCDStatDbOper(eventType, newXml, eventID);
    	try
		{			
			executeQuery(dbOperation);
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}      
    }
    
    /**
     * Cached CD statistics keyed by node type and filled on first use.
     */
    private void addConnectDirectColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws SQLException
    {    	
    	CachedRowSet crs = null;
    	try
		{
    		if (!ecm.containsTabData(nodeType))
    		{
    			crs = new CachedRowSetImpl();
    			ArrayList<String> eventIds = ecm.getEventIDsForNodeType(nodeType);
    			JdbcDbOperation dbOperation = retrieveAllCDStatDbOper(eventIds, crs);
    			executeQuery(dbOperation);
    			ecm.putTabData(nodeType, crs);
    		}
			
			RowSetIterator iter = ecm.getEventDataIterator(nodeType, eventID);
			crs = null;
			while ( (crs = iter.next()) != null ) {
					addConnectDirectColumnDataToXml(eventType, crs, newXml);
				}
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
			logger.error(nse);
		}
		finally {
			if ( crs != null ) {
				try { crs.close(); } catch ( Exception e) {}
				crs = null;
			}
		}
       
    }

    /**
     * CD statistics for one event, read from V_CD_STATS_LOG; only the first row is used.
     */
    JdbcDbOperation retrieveCDStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
    	List<String> params = new ArrayList<String>();
        params.add(eventID);
    	return new AbstractDatabaseCommand((isMSSQL() ? SELECT_CD_STAT_MSSQL :SELECT_CD_STAT), params) {
            @Override
			public Object executeQuery(Connection connection) throws Exception {				
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					pstmt = prepareStatement(connection);
					try {						
						rs = pstmt.executeQuery();
						if (rs.next()) {
							addConnectDirectColumnDataToXml(eventType, rs, newXml);
						}					
					} finally {
						close(rs);
						close(pstmt);
					}				
					return null;
			}

	        @Override
			public String getExecuteQuerySql() {
	            return (isMSSQL() ? SELECT_CD_STAT_MSSQL :SELECT_CD_STAT);
	    		}
		};		    		    	    	
    }  
    
    /**
     * Batch CD query with the IDs written into the SQL.
     */
    JdbcDbOperation retrieveAllCDStatDbOper(final ArrayList<String> eventIds, CachedRowSet crs) {	 
    	List<String> params = new ArrayList<String>();
    	String qry = (isMSSQL())?SELECT_ALL_CD_STAT_MSSQL+ "(" + convertEventIDsToStr(eventIds) + ")":SELECT_ALL_CD_STAT+ "(" + convertEventIDsToStr(eventIds) + ")";
    	return new DatabaseCommand(qry, params, crs);
    }
    
    
    /**
     * Appends core event columns through the lenient lookup, so a column missing from the result
     * set adds nothing. XML_STRING is read directly, so the result set must select it. What is
     * appended is whatever XMLUtil.extractElement returns for its event element.
     */
    protected void addEventColumnDataToXml(ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )return;
        xml.append(getXmlElement(rs, "eventId", "EVENT_ID"));
        xml.append(getXmlElement(rs, "seqNum", "SEQ_NUM"));
        xml.append(getXmlElement(rs, "nodeId", "NODE_ID"));
        xml.append(getXmlElement(rs, "nodeType", "NODE_TYPE"));
        xml.append(getXmlElement(rs, "eventType", "EVENT_TYPE"));
        xml.append(getXmlElement(rs, "destFile", "DEST_FILE"));
        xml.append(getXmlElement(rs, "sourceFile", "SOURCE_FILE"));
        xml.append(getXmlElement(rs, "fromNode", "FROM_NODE"));
        xml.append(getXmlElement(rs, "origNode", "ORIG_NODE"));
        xml.append(getXmlElement(rs, "remoteNode", "REMOTE_NODE"));
        xml.append(getXmlElement(rs, "processName", "PROC_NAME"));
        xml.append(getXmlElement(rs, "processId", "PROC_ID"));
        xml.append(getXmlElement(rs, "fileSize", "FILE_SIZE"));
        xml.append(getXmlElement(rs, "submitterId", "SUBMITTER"));
        xml.append(getXmlElement(rs, "returnCode", "RET_CODE"));
        xml.append(getXmlElement(rs, "messageId", "MSG_ID"));
        xml.append(getXmlElement(rs, "shortText", "SHORT_MSG"));
        xml.append(getXmlElement(rs, "xfer", "XFER"));
        xml.append(getXmlElement(rs, "componentId", "COMPONENT_ID"));
        xml.append(getXmlElement(rs, "stepName", "STEP_NAME"));
        xml.append(getXmlElement(rs, "userData1", "USER_DATA_1"));
        xml.append(getXmlElement(rs, "userData2", "USER_DATA_2"));
        xml.append(getXmlElement(rs, "userData3", "USER_DATA_3"));
        xml.append(getXmlElement(rs, "userData4", "USER_DATA_4"));
        xml.append(XMLUtil.extractElement("event", rs.getString("XML_STRING")));
    }
    
    /**
     * Maps statistics columns to short element names in a fixed order. Columns are read with
     * getString directly, so a missing column raises SQLException. BYTES_WRITTEN feeds both
     * bytesSent and DBYW.
     */
    protected void addConnectDirectColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )
        {
          return;
        }

        xml.append (getXmlElement("SUBI", rs.getString("SUBMITTER_NODE")));
        xml.append (getXmlElement("SBND", rs.getString("SUBMIT_NODE")));
        xml.append (getXmlElement("STPT", rs.getString("STOP_TIME")));
        xml.append (getXmlElement("STRT", rs.getString("START_TIME")));
        xml.append (getXmlElement("SCHD", rs.getString("SCH_DATE_TIME")));
        xml.append (getXmlElement("TDSB", rs.getString("SUB_DATE_TIME")));
        xml.append (getXmlElement("CERI", rs.getString("CERT_ISSUER")));
        xml.append (getXmlElement("CERT", rs.getString("CERT_SUBJECT")));
        xml.append (getXmlElement("CSPE", rs.getString("SECURE_ENABLED")));
        xml.append (getXmlElement("CSPP", rs.getString("SECURE_PROTOCOL")));
        xml.append (getXmlElement("CSPS", rs.getString("CIPHER_SUITE")));
        xml.append (getXmlElement("SRVR", rs.getString("SERVER_NAME")));
        xml.append (getXmlElement("PSIN", rs.getString("PREV_SIGN_VERIFIED")));
        xml.append (getXmlElement("CSIN", rs.getString("SUR_SIGN_VERIFIED")));
        xml.append (getXmlElement("MCSI", rs.getString("MERGE_SIGN")));
        xml.append (getXmlElement("SCSI", rs.getString("SNODE_SIGN")));
        xml.append (getXmlElement("PCSI", rs.getString("PNODE_SIGN")));
        xml.append (getXmlElement("MPEA", rs.getString("MERGE_EA")));
        xml.append (getXmlElement("CBEA", rs.getString("CB_ENC_ALG")));
        xml.append (getXmlElement("SPEA", rs.getString("SNODE_ENC_DATA")));
        xml.append (getXmlElement("SEAL", rs.getString("SNODE_ENC_ALG_LIST")));
        xml.append (getXmlElement("PPEA", rs.getString("PNODE_ENC_DATA")));
        xml.append (getXmlElement("PEAL", rs.getString("PNODE_ENC_ALG_LIST")));
        xml.append (getXmlElement("HOLD", rs.getString("HOLD")));
        xml.append (getXmlElement("SACC", rs.getString("SNODE_ACCT_INFO")));
        xml.append (getXmlElement("PACC", rs.getString("PNODE_ACCT_INFO")));
        xml.append (getXmlElement("OMSG", rs.getString("OTHER_MSG_ID")));
        xml.append (getXmlElement("OCCD", rs.getString("OTHER_COND_CODE")));
        xml.append (getXmlElement("LMSG", rs.getString("LOCAL_MSG_ID")));
        xml.append (getXmlElement("LCCD", rs.getString("LOCAL_COND_CODE")));
        xml.append (getXmlElement("RUSZ", rs.getString("RU_SIZE")));
        xml.append (getXmlElement("SOPT", rs.getString("SYS_OPTS")));
        xml.append (getXmlElement("DBUG", rs.getString("DEBUG")));
        xml.append (getXmlElement("SPLX", rs.getString("SNODE_PLEX_CLASS")));
        xml.append (getXmlElement("PPLX", rs.getString("PNODE_PLEX_CLASS")));
        xml.append (getXmlElement("FUNC", rs.getString("FUNCTION_INFO")));
        xml.append (getXmlElement("status", rs.getString("STATUS")));
        xml.append (getXmlElement("RSTR", rs.getString("RESTART")));
        xml.append (getXmlElement("QUEU", rs.getString("QUEUE")));
        xml.append (getXmlElement("XLAT", rs.getString("TRANSLATION")));
        xml.append (getXmlElement("LKFL", rs.getString("LINK_FAIL")));
        xml.append (getXmlElement("EPRT", rs.getString("EXEC_PRIORITY")));
        xml.append (getXmlElement("PRTY", rs.getString("PRIORITY")));
        xml.append (getXmlElement("CLAS", rs.getString("CLASS")));
        xml.append (getXmlElement("RETN", rs.getString("RETAIN")));
        xml.append (getXmlElement("FDBK", rs.getString("FEED_BACK")));
				xml.append (getXmlElement("recCat", rs.getString("RECORD_CATEGORY")));
        // Only event type 2 adds the extra transfer columns that follow.
        if (eventType == 2)
        {
            xml.append (getXmlElement("CKPT", rs.getString("CHECK_POINT")));
            xml.append (getXmlElement("ECMP", rs.getString("EXT_COMPRESSION")));
            xml.append (getXmlElement("SCMP", rs.getString("STD_COMPRESSION")));
            xml.append (getXmlElement("MEMA", rs.getString("ALIAS_MEMBER_NAME")));
            xml.append (getXmlElement("SMEM", rs.getString("SOURCE_MEMBER_NAME")));
            xml.append (getXmlElement("MEMB", rs.getString("TARGET_MEMBER_NAME")));
            xml.append (getXmlElement("DDS3", rs.getString("DEST_DISP_1")));
            xml.append (getXmlElement("DDS2", rs.getString("DEST_DISP_2")));
            xml.append (getXmlElement("DDS1", rs.getString("DEST_DISP_3")));
            xml.append (getXmlElement("SDS3", rs.getString("SRC_DISP_1")));
            xml.append (getXmlElement("SDS2", rs.getString("SRC_DISP_2")));
            xml.append (getXmlElement("SDS1", rs.getString("SRC_DISP_3")));
            xml.append (getXmlElement("bytesSent", rs.getString("BYTES_WRITTEN")));
            xml.append (getXmlElement("bytesRead", rs.getString("BYTES_READ")));
            xml.append (getXmlElement("SRCR", rs.getString("RECORDS_READ")));
            xml.append (getXmlElement("SRUX", rs.getString("RUS_SENT")));
            xml.append (getXmlElement("DBYW", rs.getString("BYTES_WRITTEN")));
            xml.append (getXmlElement("DRCW", rs.getString("RECORDS_WRITTEN")));
            xml.append (getXmlElement("DBYX", rs.getString("BYTES_RECEIVED")));
            xml.append (getXmlElement("DRUX", rs.getString("RUS_RECEIVED")));
        }
        // These come after the type-specific block, so their position in the XML does not depend
        // on the event type.
        xml.append (getXmlElement("recordId", rs.getString("RECORD_ID")));
        xml.append (getXmlElement("fasp", rs.getString("FASP")));
        xml.append (getXmlElement("faspPolicy", rs.getString("FASP_POLICY")));
        xml.append (getXmlElement("faspFileSizeThreshold", rs.getString("FASP_FSIZE_TRSHLD")));
        xml.append (getXmlElement("faspBandwidth", rs.getString("FASP_BANDWIDTH")));
    }
    
    /**
     * Enterprise statistics mapping. As in the CD mapping, byte counts are added only for event
     * type 2, and a missing column raises SQLException.
     */
    protected void addConnectEnterpriseColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )return;
        xml.append (getXmlElement("url", rs.getString("WRKFLOW_URL")));
        xml.append (getXmlElement("wkFlow", rs.getString("WKFLOW_ID")));
        xml.append (getXmlElement("session", rs.getString("SESSION_ID")));
        xml.append (getXmlElement("listName", rs.getString("LIST_NAME")));
        xml.append (getXmlElement("remoteName", rs.getString("REMOTE_NAME")));
        xml.append (getXmlElement("lineName", rs.getString("LINE_NAME")));
        xml.append (getXmlElement("ruleName", rs.getString("RULE_NAME")));
        xml.append (getXmlElement("relativeSelectStmt", rs.getString("REL_SELECT_STMT")));
        xml.append (getXmlElement("ruleMemberName", rs.getString("RULE_MEMBER_NAME")));
        xml.append (getXmlElement("applAgentType", rs.getString("APPL_AGENT_TYPE")));
        xml.append (getXmlElement("ceJobId", rs.getString("JOB_ID")));
        xml.append (getXmlElement("jobName", rs.getString("JOB_NAME")));
        xml.append (getXmlElement("oid", rs.getString("OID")));
        xml.append (getXmlElement("timeUp", rs.getString("TIME_UP")));
        xml.append (getXmlElement("mailboxFlags", rs.getString("MAILBOX_FLAGS")));
        xml.append (getXmlElement("recipientMailboxId", rs.getString("RECIP_MAILBOX_ID")));
        xml.append (getXmlElement("mailBoxId", rs.getString("MAILBOX_ID")));
        xml.append (getXmlElement("status", rs.getString("STATUS")));
        xml.append (getXmlElement("batchNumber", rs.getString("BATCH_NUMBER")));
        xml.append (getXmlElement("batchId", rs.getString("BATCH_ID")));
        xml.append (getXmlElement("recCat", rs.getString("RECORD_CATEGORY")));
        if (eventType == 2)
        {
            xml.append (getXmlElement("bytesSent", rs.getString("BYTES_WRITTEN")));
            xml.append (getXmlElement("bytesRead", rs.getString("BYTES_READ")));
        }
        xml.append (getXmlElement("recordId", rs.getString("RECORD_ID")));
    }
    
    /**
     * Element order follows the declaration order of the enum values, and the lenient lookup skips
     * missing columns silently. eventType is not used.
     */
    protected void addAFTColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )return;
        for (AFTStatisticJdbcDAO.COLUMN_NAMES column_name: AFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
        	xml.append(getXmlElement(rs, column_name));
        }    	
    }  
    
    /**
     * Same enum-driven pattern as AFT, with the lenient lookup.
     */
    protected void addBPColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )return;
        for (BPStatisticJdbcDAO.COLUMN_NAMES column_name: BPStatisticJdbcDAO.COLUMN_NAMES.values()) {
        	xml.append(getXmlElement(rs, column_name));
        }    	
    }  
    
    /**
     * Same enum-driven pattern as AFT, with the lenient lookup.
     */
    protected void addSFGColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )return;
        for (SFGStatisticJdbcDAO.COLUMN_NAMES column_name: SFGStatisticJdbcDAO.COLUMN_NAMES.values()) {
        	xml.append(getXmlElement(rs, column_name));
        }    	
    } 
    
    /**
     * Unlike AFT, BP, SFG and MQMFT, the CX and QF lookups read columns directly, so a missing
     * column raises SQLException.
     */
    protected void addConnectExpressColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )return;
        for (CXStatisticJdbcDAO.COLUMN_NAMES column_name: CXStatisticJdbcDAO.COLUMN_NAMES.values()) {
        	xml.append(getXmlElement(rs, column_name));
        }   	
    }
    
    /**
     * Each constant's toString() names the column and getElementName() names the element.
     */
    private StringBuilder getXmlElement(ResultSet rs, CXStatisticJdbcDAO.COLUMN_NAMES column_name) throws SQLException {
    	return getXmlElement(column_name.getElementName(), rs.getString(column_name.toString()));
    }
    
    protected void addQuickFileColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )return;
        for (QFStatisticJdbcDAO.COLUMN_NAMES column_name: QFStatisticJdbcDAO.COLUMN_NAMES.values()) {
        	xml.append(getXmlElement(rs, column_name));
        }    	
    } 
    
    private StringBuilder getXmlElement(ResultSet rs, QFStatisticJdbcDAO.COLUMN_NAMES column_name) throws SQLException {
    	return getXmlElement(column_name.getElementName(), rs.getString(column_name.toString()));
    }
    
    /**
     * Uses the lenient lookup, so a column absent from the row adds nothing.
     */
    protected void addMQMFTColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws SQLException{
        if (rs == null )return;
        for (MQMFTStatisticJdbcDAO.COLUMN_NAMES column_name: MQMFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
        	xml.append(getXmlElement(rs, column_name ));
        }    	
    }
    
    /**
     * Shared result for failed lookups. Callers only append it, so it must never be modified;
     * otherwise its text would leak into every later event.
     */
    private final static StringBuilder EMPTY = new StringBuilder();
    /**
     * Returns EMPTY on any exception, including a column the result set does not have.
     */
    private StringBuilder getXmlElement(ResultSet rs, String elementName, String column_name) {

    	try {
	    	String elementValue = rs.getString(column_name.toString());
	    	return getXmlElement(elementName, elementValue);
    	}catch ( Exception e) {
    		return EMPTY;
    	}
    }
    
    private StringBuilder getXmlElement(ResultSet rs, MQMFTStatisticJdbcDAO.COLUMN_NAMES column_name) {
    	return getXmlElement(rs, column_name.getElementName(), column_name.toString());
    }    

   private StringBuilder getXmlElement(ResultSet rs, BPStatisticJdbcDAO.COLUMN_NAMES column_name) {
    	return getXmlElement(rs, column_name.getElementName(), column_name.toString());
    }
    
    private StringBuilder getXmlElement(ResultSet rs, AFTStatisticJdbcDAO.COLUMN_NAMES column_name) {
    	return getXmlElement(rs, column_name.getElementName(), column_name.toString());    	
    }
    
    private StringBuilder getXmlElement(ResultSet rs, SFGStatisticJdbcDAO.COLUMN_NAMES column_name) {
    	return getXmlElement(rs, column_name.getElementName(), column_name.toString());    	
    }
    
    /**
     * Trims the value; null, empty or blank values produce no element. A "-1" is dropped only when
     * the element name ends with FILE_SIZE or KBYTES_XFER, case-sensitively, so ("fileSize", "-1")
     * still yields "<fileSize>-1</fileSize>". Other values are escaped by
     * XMLUtil.replaceEntityChars; ("processId", " 42 ") gives "<processId>42</processId>".
     */
    private StringBuilder getXmlElement(String elementName, String elementValue) {
    	StringBuilder xmlElement = new StringBuilder("");    	
        if (elementValue != null) {    	
        	String trimmedElementValue = elementValue.trim();
	    	if (trimmedElementValue.length() > 0) {
	    		// a size of -1 means unknown, so leave the element out
	    		if("-1".equals(trimmedElementValue) && (elementName.endsWith("FILE_SIZE") || elementName.endsWith("KBYTES_XFER"))) {
	    			return xmlElement;
	    		}else { 	
	    			xmlElement.append("<").append(elementName).append(">");
	    			xmlElement.append(XMLUtil.replaceEntityChars(trimmedElementValue));
	    			xmlElement.append("</").append(elementName).append(">");
	    		}
	    	}
        }
        return xmlElement;    	
    }
    
    /**
     * Null when the service or its configuration is missing, which the is* checks must tolerate.
     */
    protected String getDbType() {
    	String dbType = null;
    	if(jdbcService != null && jdbcService.getJdbcConfig() != null ) {
    		dbType = jdbcService.getJdbcConfig().getDbType();    		
    	}
    	return dbType;
    }
    
    /**
     * Null when there is no context checker or the lookup throws.
     */
    protected String getLoginID() {
    	String userID = null;
    	try {
    		if(null == SCCAgentContext.getSccContextChecker()) return null;
    		userID = SCCAgentContext.getSccContextChecker().getLoginID();
    	} catch (Exception e) {}
    	return userID;
    }
    
    /**
     * Null when access control is unavailable or the lookup throws AclException.
     */
    protected String getRoleID(String userID) {
    	String roleID = null;
    	AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
    	if ( ac != null ) {
    		try {
    			roleID = ac.getRoleForUser(userID);
    		} catch (AclException e) {}
    	}
    	return roleID;
    }

    /**
     * Null when access control is unavailable.
     */
    protected Role getRole(String roleID) {
    	Role role = null;
    	AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
    	if ( ac != null ) {
    		role = ac.getRoleObject(roleID);
    	}
    	return role;
    }
    
    /**
     * Decides which visibility groups a query may see. No user or role gives [dvgID]. A role with
     * groups gives those groups when dvgID is null, [dvgID] when it is one of them, and a
     * SecurityException otherwise. A role without groups gives [dvgID]. The list always has at
     * least one entry, and with a null dvgID and no groups it is [null].
     */
    protected List<String> getDvgsForUser(String dvgID) {
    	List<String> dvgs = new ArrayList<String>();
    	String userID = getLoginID();
    	if ( userID != null ) {
    		String roleID = getRoleID(userID);
    		if ( roleID != null ) {
    			Role role = getRole(roleID);
    			dvgs = role.getVisibilityGroups();
    			if ( dvgs.size() > 0 ) {
    				// There are DVGs assigned for this user's Role
    				if ( dvgID != null ) {
    					// Make sure the DVG ID they asked for is in the list of theirs
    					if ( ! dvgs.contains(dvgID) ) {
    						// Raised only when the role has groups and the requested one is not
    						// among them.
    						throw new SecurityException("StatsMgr.getStats() request specified a dvg the user's role is not authorized for.  dvgID: "+dvgID+", userID: "+userID);
    					}
    					// limit the query to the group ID the user wants.
    					dvgs.clear();
    					dvgs.add(dvgID);
    				}
    			} else {
    				// set the controlled visibility group list to be empty
    				dvgs.clear();
    			}
    		}
    	}
    	// with no visibility groups, fall back to the requested DVG ID (may be null)
    	if ( dvgs.size() == 0 ) {
    		dvgs.add(dvgID);
    	}
    	return dvgs;
    }
    
    /**
     * SQL Server table hint that reads without taking shared locks; the MSSQL query variants
     * insert it after the table name.
     */
    private static final String WITH_NOLOCK = " WITH(NOLOCK) ";
    
	/**
	 * Single-event queries bind the event ID as their one parameter.
	 */
	private static final String SELECT_EVENTS_EXT = "SELECT * FROM EVENTS_EXT WHERE EVENT_ID = ?";
	private static final String SELECT_EVENTS_EXT_MSSQL = "SELECT * FROM EVENTS_EXT "+WITH_NOLOCK+" WHERE EVENT_ID = ?";
    
    /**
     * Also the EventCacheManager key for cached EVENTS_EXT rows.
     */
    private static final String EVENTS_EXT = "EVENTS_EXT";
    /**
     * The batch variants end with "IN ", and the caller appends the parenthesised ID list.
     */
    private static final String SELECT_ALL_EVENTS_EXT = "SELECT * FROM EVENTS_EXT WHERE EVENT_ID IN ";
    private static final String SELECT_ALL_EVENTS_EXT_MSSQL = "SELECT * FROM EVENTS_EXT "+WITH_NOLOCK+" WHERE EVENT_ID IN ";
    
    //SELECT Stats Queries
    private static final String SELECT_CE_STAT = "SELECT * FROM V_CE_STATS_LOG WHERE EVENT_ID = ? ";
    /**
     * The enterprise table has only a single-event query, matching its lack of a cached variant.
     */
    private static final String SELECT_CE_STAT_MSSQL = "SELECT * FROM V_CE_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID = ? ";
        
    private static final String SELECT_CX_STAT = "SELECT * FROM CX_STATS_LOG WHERE EVENT_ID = ?";
    private static final String SELECT_CX_STAT_MSSQL = "SELECT * FROM CX_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID = ?";
    /**
     * Batch variants like this one have no parameters; callers concatenate the ID list onto the
     * text.
     */
    private static final String SELECT_ALL_CX_STAT = "SELECT * FROM CX_STATS_LOG WHERE EVENT_ID in ";
    private static final String SELECT_ALL_CX_STAT_MSSQL = "SELECT * FROM CX_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID in ";    
    
    private static final String SELECT_QF_STAT = "SELECT * FROM QF_STATS_LOG WHERE EVENT_ID = ?";
    private static final String SELECT_QF_STAT_MSSQL = "SELECT * FROM QF_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID = ?";
    private static final String SELECT_ALL_QF_STAT = "SELECT * FROM QF_STATS_LOG WHERE EVENT_ID in ";
    private static final String SELECT_ALL_QF_STAT_MSSQL = "SELECT * FROM QF_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID in ";    
    
    private static final String SELECT_AF_STAT = "SELECT * FROM AF_STATS_LOG WHERE EVENT_ID = ?";
    private static final String SELECT_AF_STAT_MSSQL = "SELECT * FROM AF_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID = ?";    	
    private static final String SELECT_ALL_AF_STAT = "SELECT * FROM AF_STATS_LOG WHERE EVENT_ID in ";
    private static final String SELECT_ALL_AF_STAT_MSSQL = "SELECT * FROM AF_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID in ";
    
    private static final String SELECT_BP_STAT = "SELECT * FROM BP_STATS_LOG WHERE EVENT_ID = ?";
    private static final String SELECT_BP_STAT_MSSQL = "SELECT * FROM BP_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID = ?";    	 
    private static final String SELECT_ALL_BP_STAT = "SELECT * FROM BP_STATS_LOG WHERE EVENT_ID in ";
    private static final String SELECT_ALL_BP_STAT_MSSQL = "SELECT * FROM BP_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID in ";
    
    private static final String SELECT_FG_STAT = "SELECT * FROM FG_STATS_LOG WHERE EVENT_ID = ?";
    private static final String SELECT_FG_STAT_MSSQL = "SELECT * FROM FG_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID = ?";    	 
    private static final String SELECT_ALL_FG_STAT = "SELECT * FROM FG_STATS_LOG WHERE EVENT_ID in ";
    private static final String SELECT_ALL_FG_STAT_MSSQL = "SELECT * FROM FG_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID in ";    
    
    private static final String SELECT_MQ_STAT = "SELECT * FROM MQ_STATS_LOG WHERE EVENT_ID = ?";
    private static final String SELECT_MQ_STAT_MSSQL = "SELECT * FROM MQ_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID = ?";
    private static final String SELECT_ALL_MQ_STAT = "SELECT * FROM MQ_STATS_LOG WHERE EVENT_ID in ";
    private static final String SELECT_ALL_MQ_STAT_MSSQL = "SELECT * FROM MQ_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID in ";        
	
    /**
     * Single-event and batch CD queries read the same source, so the cached and uncached paths see
     * the same columns.
     */
    private static final String SELECT_CD_STAT = "SELECT * FROM V_CD_STATS_LOG WHERE EVENT_ID = ?";
    private static final String SELECT_CD_STAT_MSSQL = "SELECT * FROM V_CD_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID = ?";
    private static final String SELECT_ALL_CD_STAT = "SELECT * FROM V_CD_STATS_LOG WHERE EVENT_ID in ";
    private static final String SELECT_ALL_CD_STAT_MSSQL = "SELECT * FROM V_CD_STATS_LOG"+WITH_NOLOCK+" WHERE EVENT_ID in ";
    
}
