/*
 * Classifies a SQLException as recoverable, ignored or duplicate by matching its vendor error code
 * and SQLState against the sets in one DatabaseProperties, and also supplies the shutdown
 * exception handler.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate;

import com.obbenor.scc.agent.services.jdbc.dao.ExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.SQLExceptionShutdownHandler;

import java.sql.SQLException;

/**
 * This delegate is responsible for the following:
 * (1) Supplying the ExceptionHandler
 * (2) Classifying a SQLException using the DatabaseProperties
 **/
public class DatabaseDelegate {
	
	private DatabaseProperties dbProperties;
	
	public DatabaseDelegate(DatabaseProperties dbProperties) {
		this.dbProperties = dbProperties;
	}

	public ExceptionHandler getExceptionHandler() {
		// Builds a new handler on every call; nothing is cached.
		SQLExceptionShutdownHandler result = new SQLExceptionShutdownHandler();
		return result;
	}
	
	public boolean isRecoverableException(SQLException sqle) {
		boolean result = false;
		// The error code is boxed so it can match the Integer entries that DatabasePropertiesMngr
		// puts in the code sets.
		Integer errorCode = new Integer(sqle.getErrorCode());
		String sqlState = sqle.getSQLState();
		// The | operator does not short-circuit, so both sets are always queried, and a match on
		// either is enough. For example, code 5 with state S counts as recoverable when 5 is
		// listed, even if S is not.
		result = dbProperties.getRecoverableErrorCodes().contains(errorCode) | dbProperties.getRecoverableErrorStates().contains(sqlState);
		return result;
	}
	
	public boolean isIgnoredException(SQLException sqle) {
		boolean result = false;
		Integer errorCode = new Integer(sqle.getErrorCode());
		String sqlState = sqle.getSQLState();
		result = dbProperties.getIgnoredErrorCodes().contains(errorCode) | dbProperties.getIgnoredErrorStates().contains(sqlState);
		return result;
	}

	public boolean isDuplicateException(SQLException sqle) {
		boolean result = false;
		Integer errorCode = new Integer(sqle.getErrorCode());
		String sqlState = sqle.getSQLState();
		result = dbProperties.getDuplicateErrorCodes().contains(errorCode) | dbProperties.getDuplicateErrorStates().contains(sqlState);
		return result;
	}
}
