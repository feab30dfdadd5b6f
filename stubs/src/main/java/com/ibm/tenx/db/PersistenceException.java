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
}
