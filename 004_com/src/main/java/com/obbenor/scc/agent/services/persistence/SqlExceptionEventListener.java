package com.obbenor.scc.agent.services.persistence;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.persistence.ListenerObject;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Observable;
import java.util.Observer;

/**
 * Listens for SQL exceptions reported by connections. Duplicate, truncation
 * and invalid column name errors are tolerated; any other SQL exception is
 * logged and a CJDB026E event is broadcast.
 */
class SqlExceptionEventListener implements Observer {

	private static final Logger logger = Logger.Factory.getLogger(SqlExceptionEventListener.class);

	/**
	 * Only ListenerObject notifications that carry an SQLException are handled. The object they
	 * carry is cast to the Connection that raised the error.
	 */
	public void update(Observable obs, Object data) {
		if (! (data instanceof ListenerObject)) {
			return;
		}
		
		ListenerObject obj = (ListenerObject)data;
		Exception ex = obj.getException();
		
		if (! (ex instanceof SQLException )) {
			return;  // We only know how to handle SQL Exceptions.
		} else {
			Connection con = (Connection)obj.getObject();
			// The full error chain is logged for everything except duplicate-key errors.
			if (!isDuplicateError(con,(SQLException)ex))
			{
				displaySQLErrorDetail((SQLException)ex);
				
			}
	        // Tolerance needs a connection. With a null connection none of these checks can match,
	        // so every exception is broadcast.
	        if (con != null
	              && ( (SqlExceptionEventListener.isDuplicateError(con,(SQLException) ex)
	              || SqlExceptionEventListener.isTruncationError(con, (SQLException) ex)
	            	  || SqlExceptionEventListener.isInvalidColumnNameError(con, (SQLException) ex)) )) {
	              // These errors are tolerated and do not trigger a broadcast.
        	   return;
	        }
	        else
	        {
		// any other SQL error is broadcast, which shuts down the engine
			logger.error("** Event not updated or details on what was being done when error occurred -> Librarian SQL exception",ex);
			logger.error("** Event not updated or details on what was being done when error occurred -> " + ex.getMessage(), ex);
			
			logger.error("** ex=" + ex);
			if (ex != null) {
				logger.error("** ex not null, showing stack trace:");
				ex.printStackTrace();
			} else {
				logger.error("** ex was null on entry, showing stack dump:");
				Util.stackTrace();
			}
			logger.error("** About to broadcast CJDB026E, which will cause engine to shut down ...");
            // The event goes to the rule service with the CJDB026E message text.
            ServiceUtil.broadcastNoUpdateEvent(SCCAgentContext.getRuleService(),
                   "CJDB026E", (new EngineMessage(
                            "CJDB026E")).getMessage());			
			
	        }
		}	
	}

	/**
	 * Decides from vendor-specific text in the exception's toString whether the database server is
	 * unreachable. The vendor comes from the configured dbType, not from the connection, and
	 * unknown types give false.
	 */
	private boolean isDBServerDown(SQLException e)
	{
		// need to determine if the error is because DB server is not up
		String exceptionPrefix = "java.net.ConnectException";
		String oracleExceptionPrefix = "The Network Adapter could not establish the connection";
		String mssqlExceptionPrefix = "Error establishing socket";
		String db2_java_zip_Prefix = "Error opening socket";
		String db2_udb_Prefix = "The DB2 Server may be down";
		boolean isDBServerDown = false;
		JdbcConfiguration jdbcConfig = JDBCServiceUtil.getInstance(null).getJdbcConfig();
		
		
		if (JdbcConfiguration.isMY_SQL(jdbcConfig.getDbType()) && e.toString().indexOf(exceptionPrefix) >= 0)
			isDBServerDown = true;
		else if(JdbcConfiguration.isOracle(jdbcConfig.getDbType()) && e.toString().indexOf(oracleExceptionPrefix) >= 0)
			isDBServerDown = true;
		else if(JdbcConfiguration.isMSSQL(jdbcConfig.getDbType()) && e.toString().indexOf(mssqlExceptionPrefix) >= 0)
		    isDBServerDown = true;
		else if((JdbcConfiguration.isDB2( jdbcConfig.getDbType()) || JdbcConfiguration.isDB2zOS(jdbcConfig.getDbType()))&& 
				(e.toString().indexOf(db2_java_zip_Prefix) >= 0 || e.toString().indexOf(db2_udb_Prefix) >= 0))
		{
			isDBServerDown = true;
		}
		
		return isDBServerDown;	
	}


    /**
     * An SQLException can contain a chain of exceptions if there was more than one
     * error, i.e. in the case of a batch transaction wherein more than one insert resulted
     * in an error.  This method prints all of them out.
     *
     * @param ex - SQLException that contains some nested exceptions
     */
    private static void displaySQLErrorDetail(SQLException ex)
    {
    	logger.error("SQL Error details  ...");
        // Walks the getNextException chain until null, logging the message, vendor code and
        // SQLState of each entry.
        for (; null != ex; ex = ex.getNextException())
        {
            logger.error("SQL Error msg  : " + ex.getMessage());
            logger.error("SQL Error code : " + ex.getErrorCode());
            logger.error("SQL State      : " + ex.getSQLState());
        }
    }


	/**
	 * Matches the vendor's duplicate-key error code, choosing the vendor from the connection's
	 * driver name. DB2 z/OS is checked through the JDBCService instance, and only after all the
	 * driver-name tests fail. Unknown drivers, a null connection and metadata failures all give
	 * false.
	 */
	public static boolean isDuplicateError(Connection con , SQLException sqle) 
	{
		try {
			if (con != null && con.getMetaData() != null) 
			{
				String driverName = con.getMetaData().getDriverName();
				JDBCService jdbcService = JDBCService.getInstance();
				if (JDBCService.isMySql(driverName)) {
					return sqle.getErrorCode() == 1062; // Mysql duplicate
				} else if (JDBCService.isOracle(driverName)) {
					return sqle.getErrorCode() == 1; // Oracle duplicate
				} else if (JDBCService.isDB2(driverName)) {
					return sqle.getErrorCode() == -803; // DB2 duplicate
				}
				else if (JDBCService.isMSSQL(driverName)) {
					return sqle.getErrorCode() == 2601; // MSSQL duplicate
				}                
	            else if (jdbcService.isDB2zOS())
	            {
	                return sqle.getErrorCode() == -803; // DB2 duplicate
				}                

			}
		}
		catch(SQLException ex)
		{
			// do nothing
		}
		return false;
	}


	/**
	 * Uses exactly the same codes and vendor order as isDuplicateError.
	 */
	public static boolean isComparisonError(Connection con , SQLException sqle) {
		try {
			if (con != null && con.getMetaData() != null) 
			{
				String driverName = con.getMetaData().getDriverName();
				JDBCService jdbcService = JDBCService.getInstance();
				if (JDBCService.isMySql(driverName))
				{
					return sqle.getErrorCode() == 1062; 
				} 
				else if (JDBCService.isOracle(driverName))
				{
					return sqle.getErrorCode() == 1; // Oracle duplicate
				} 
				else if (JDBCService.isDB2(driverName)) 
				{
					return sqle.getErrorCode() == -803; // DB2 duplicate
				}
				else if (JDBCService.isMSSQL(driverName)) 
				{
					return sqle.getErrorCode() == 2601; // MSSQL duplicate
				}                
	            else if (jdbcService.isDB2zOS())
	            {
	                return sqle.getErrorCode() == -803; // DB2 duplicate
				}                
	
			}
		}
		catch(SQLException ex)
		{
			// do nothing
		}
		return false;
	}

	/**
	 * Oracle needs both code 1401 and state 23000, and MSSQL needs both 8152 and 22001. DB2 is
	 * matched on state 22001 alone. MySQL and DB2 z/OS are not matched and give false, as do a
	 * null connection and metadata failures.
	 */
	public static boolean isTruncationError(Connection con, SQLException ex) {
		try {
			if (con != null && con.getMetaData() != null) 
			{
				String driverName = con.getMetaData().getDriverName();
				if (JDBCService.isOracle(driverName)) 
				{ // Oracle
					return ex.getErrorCode() == 1401
					&& ex.getSQLState().equals("23000");
				} 
				else if (JDBCService.isDB2(driverName)) 
				{
					return ex.getSQLState().equals("22001");
				}
				else if (JDBCService.isMSSQL(driverName)) 
				{
					return ex.getErrorCode() == 8152
					&& ex.getSQLState().equals("22001");
				}
			}
		}
		catch(SQLException e)
		{
			// do nothing
		}
		return false;
	}
	
	/**
	 * Uses the same vendor selection and false cases as isDuplicateError, matched against
	 * invalid-column codes.
	 */
	public static boolean isInvalidColumnNameError(Connection con , SQLException sqle) {
		try {
			if (con != null && con.getMetaData() != null) 
			{
				String driverName = con.getMetaData().getDriverName();
				JDBCService jdbcService = JDBCService.getInstance();
				if (JDBCService.isMySql(driverName))
				{
					return sqle.getErrorCode() == 1054; 
				} 
				else if (JDBCService.isOracle(driverName))
				{
					return sqle.getErrorCode() == 904; // Oracle invalid column
				} 
				else if (JDBCService.isDB2(driverName)) 
				{
					return sqle.getErrorCode() == -206; // DB2 invalid column
				}
				else if (JDBCService.isMSSQL(driverName)) 
				{
					return sqle.getErrorCode() == 207; // MSSQL invalid column
				}                
	            else if (jdbcService.isDB2zOS())
	            {
	                return sqle.getErrorCode() == -206; // DB2 invalid column
				}                
	
			}
		}
		catch(SQLException ex)
		{
			// do nothing
		}
		return false;
	}

}
