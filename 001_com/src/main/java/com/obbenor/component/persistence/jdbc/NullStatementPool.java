package com.obbenor.component.persistence.jdbc;

import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * A NullStatementPool does not cache or hold any statements so the get
 * method always returns a null and the put is ignored
 */
class NullStatementPool extends StatementPool {
	/* (non-Javadoc)
	 * @see com.obbenor.component.persistence.jdbc.StatementPool#clear(java.sql.PreparedStatement)
	 */
	@Override
	protected void clear(PreparedStatement pstmt) {
		// NOP
	}	
	/* (non-Javadoc)
	 * @see com.obbenor.component.persistence.jdbc.StatementPool#close()
	 */
	@Override
	public void close() {
		// NOP
	}
	/* (non-Javadoc)
	 * @see com.obbenor.component.persistence.jdbc.StatementPool#createProxy(java.sql.PreparedStatement)
	 */
	@Override
	public PreparedStatement createProxy(PreparedStatement pstmt) {
		// Returned unwrapped, so close() reaches the driver statement directly and frees it, since
		// nothing here holds it.
		return pstmt;
	}
	/* (non-Javadoc)
	 * @see com.obbenor.component.persistence.jdbc.StatementPool#get(java.lang.Object[])
	 */
	@Override
	public PreparedStatement get(
		Object[] aParameters) {
			// Always a miss, so every prepare goes to the connection and the following put is
			// discarded; both counters stay at 0.
			return null;
	}
	/* (non-Javadoc)
	 * @see com.obbenor.component.persistence.jdbc.StatementPool#put(java.lang.Object[], java.sql.Statement)
	 */
	@Override
	public void put(
		Object[] aParameters,
		Statement astmt) {
		// NOP
	}
/* (non-Javadoc)
 * @see com.obbenor.component.persistence.jdbc.StatementPool#getStatementsRequested()
 */
@Override
public int getStatementsRequested() {
	// NOP
	return 0;
}
/* (non-Javadoc)
 * @see com.obbenor.component.persistence.jdbc.StatementPool#getStatementsReUsed()
 */
@Override
public int getStatementsReUsed() {
	// NOP
	return 0;
}
}
