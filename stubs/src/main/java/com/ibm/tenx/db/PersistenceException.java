// Stand-in for the tenx persistence framework's failure (IBM, not served by any registry).
package com.ibm.tenx.db;

public class PersistenceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PersistenceException(String message) {
		super(message);
	}

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The vendor code of the SQL failure behind this one, or 0. */
	public int getErrorCode() {
		return getCause() instanceof java.sql.SQLException ? ((java.sql.SQLException) getCause()).getErrorCode() : 0;
	}

	/** The SQL state of the SQL failure behind this one, or null. */
	public String getErrorType() {
		return getCause() instanceof java.sql.SQLException ? ((java.sql.SQLException) getCause()).getSQLState() : null;
	}
}
