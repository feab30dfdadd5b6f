// Stand-in for the tenx persistence framework's "no row with that key" failure (IBM, not served by any registry).
package com.ibm.tenx.db;

public class NoSuchObjectException extends PersistenceException {

	private static final long serialVersionUID = 1L;

	public NoSuchObjectException(String message) {
		super(message);
	}
}
