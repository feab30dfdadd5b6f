/*
 * Adds a row limit to a query in the syntax of the default pool's database type. It also keeps the
 * last result in a static field that getSql returns.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

public class WebUIDatabaseUtil {
	/**
	 * Shared by every caller and overwritten on each adjust call, so getSql returns only the most
	 * recent result.
	 */
	private static String sql;

	public static String getSql() {
		return sql;
	}
	
	/**
	 * This method returns an SQL query that has had its syntax changed for what the specific database uses
	 */
	public static String adjustSqlQueryBasedOnDBType(String input, int count) {
		
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();

		// This stays empty when none of the database types below matches, and the method then
		// returns it in place of the input.
		String sql = "";
		
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			sql = " FETCH FIRST " + count + " ROWS ONLY";

			sql = input + sql;
		}
		if(JdbcConfiguration.isMSSQL(dbType)) {
			sql = "SELECT DISTINCT TOP " + count + " ";
			
			// For count 50, "SELECT DISTINCT A FROM T" becomes "SELECT DISTINCT TOP 50 A FROM T".
			if (input.indexOf("SELECT DISTINCT ") != -1) {
				// replaceFirst rewrites only the outer select, leaving subqueries intact.
				input = input.replaceFirst("SELECT DISTINCT ", sql);
				sql = input;
			}
			else {
				sql = "SELECT TOP " + count + " ";
				
				if (input.indexOf("SELECT ") != -1) {
					input = input.replaceFirst("SELECT ", sql);
					sql = input;
				}
			}
		}
		if(JdbcConfiguration.isMY_SQL(dbType)) {
			sql = " LIMIT " + count;
			
			sql = input + sql;
		}
		if(JdbcConfiguration.isDB2(dbType)) {
			sql = " FETCH FIRST " + count + " ROWS ONLY";
			
			sql = input + sql;
		} 
		// Oracle wraps the whole query: count 50 gives "SELECT * FROM ( input ) WHERE ROWNUM <= 50
		// ".
		if(JdbcConfiguration.isOracle(dbType)) {
			sql = " ) WHERE ROWNUM <= " + count + " "; 
			
			sql = "SELECT * FROM ( " + input + sql;
		}
		
		WebUIDatabaseUtil.sql = sql;
		return sql;
	}
}
