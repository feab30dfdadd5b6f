/*
 * A StatementPool that pools nothing: get always misses, put discards, createProxy returns the
 * statement unchanged, and both counters stay zero.
 */
package com.obbenor.scc.common.jdbc;

import java.sql.PreparedStatement;
import java.sql.Statement;

class NullStatementPool extends StatementPool {

	protected void clear(PreparedStatement pstmt) {}

	public void close() {}

	public PreparedStatement createProxy(PreparedStatement pstmt) {
		return pstmt;
	}

	public PreparedStatement get(Object[] args) {
		return null;
	}

	public void put(Object[] args, Statement pstmt) {}
	
	public int getStatementsRequested() { return 0; }
	
	public int getStatementsReUsed() { return 0; }
	
}
