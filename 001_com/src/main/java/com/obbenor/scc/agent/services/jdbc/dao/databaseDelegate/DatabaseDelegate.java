package com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate;

import com.obbenor.scc.agent.services.jdbc.dao.ExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.SQLExceptionShutdownHandler;

import java.sql.SQLException;

/**
 * this class represents a database delegate used for diagnostic information and error recovery
 */
	public class DatabaseDelegate {

		/**
		 * Each check below matches when either the vendor error code or the SQL state appears in
		 * the configured set for this database.
		 */
		private DatabaseProperties dbProperties;

		public DatabaseDelegate(DatabaseProperties dbProperties) {
			this.dbProperties = dbProperties;
		}
		/**
		 * provide an {@link SQLExceptionShutdownHandler}
		 * @return
		 */
		public ExceptionHandler getExceptionHandler() {
			// A new handler is created on every call; no instance is shared.
			return new SQLExceptionShutdownHandler();
		}
		/**
		 * provide information to the system whether or not an SQLException can be recovered from
		 * @param sqle
		 * @return
		 */
		public boolean isRecoverableException(SQLException sqle) {
			// The code is boxed to Integer because the code sets hold Integer values. A primitive
			// int would be autoboxed the same way, but a Long would never match.
			Integer errorCode = new Integer(sqle.getErrorCode());
			// A null SQL state never matches, because the loaded sets contain only non-empty
			// tokens.
			String sqlState = sqle.getSQLState();
			boolean result = dbProperties.getRecoverableErrorCodes().contains(errorCode) || dbProperties.getRecoverableErrorStates().contains(sqlState);
			return result;
		}
		/***
		 *provide information to the system whether the exception condition is not reportable to the platform
		 * @param sqle
		 * @return
		 */
		public boolean isIgnoredException(SQLException sqle) {
			Integer errorCode = new Integer(sqle.getErrorCode());
			String sqlState = sqle.getSQLState();

			boolean result = dbProperties.getIgnoredErrorCodes().contains(errorCode) || dbProperties.getIgnoredErrorStates().contains(sqlState);
			return result;

		}
		/**
		 * report information whether the reported error is a duplicate error
		 * @param sqle
		 * @return
		 */
		public boolean isDuplicateException(SQLException sqle) {
			Integer errorCode = new Integer(sqle.getErrorCode());
			String sqlState = sqle.getSQLState();
			boolean result = dbProperties.getDuplicateErrorCodes().contains(errorCode) || dbProperties.getDuplicateErrorStates().contains(sqlState);
			return result;
		}
		
		/**
		 * report information to the system where the condition causing this exception and the state of the system requires the system to shut down
		 * @param sqle
		 * @return
		 */
		public boolean isNeedShutdownServer(SQLException sqle) {
			Integer errorCode = new Integer(sqle.getErrorCode());
			String sqlState = sqle.getSQLState();
			boolean result = dbProperties.getNeedRestartErrorCodes().contains(errorCode) || dbProperties.getNeedRestartErrorStates().contains(sqlState);
			return result;
		}
	}
