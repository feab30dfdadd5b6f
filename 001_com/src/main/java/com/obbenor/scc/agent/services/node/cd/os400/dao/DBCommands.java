package com.obbenor.scc.agent.services.node.cd.os400.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class contains static methods that return <code>JdbcDbOperations</code>
 * that are used to retrieve and set various elements and states of the system and
 * the C:D on OS/400 process and the QMC database.
 * 
 */
public class DBCommands {

	/**
	 * The schema name is appended after the trailing space as SQL text, so it must already be a
	 * valid schema identifier.
	 */
	private static final String SET_SCHEMA = "SET CURRENT SCHEMA ";
	private static final String SELECT_SCHEMA = "SELECT CURRENT SCHEMA FROM SYSIBM.SYSDUMMY1";
	/**
	 * For example alias X, file F and member M give "CREATE ALIAS X FOR F(M)". The arguments are
	 * strings, so MessageFormat inserts them as they are.
	 */
	private static final String CREATE_ALIAS = "CREATE ALIAS {0} FOR {1}({2})";
	private static final String DROP_ALIAS = "DROP ALIAS ";
    
    private final static Logger logger = Logger.Factory.getLogger(DBCommands.class);

	
	/**
	 * Only the static factories are used; no instances are created.
	 */
	private DBCommands() {}
	
	/**
	 * Returns the <code>JdbcDbOperation</code> object for setting the current
	 * schema.
	 */
	public static JdbcDbOperation setSchema(final String schema) {
		return new AbstractDatabaseCommand() {
			public Object execute(Connection connection) throws SQLException {
				PreparedStatement pstmt = connection.prepareStatement(SET_SCHEMA + schema);
				try {
					int r = pstmt.executeUpdate();
					return new Integer(r);
				}
				finally {
					close(pstmt);
				}
			}
			
			public String getCommandString() {
				return SET_SCHEMA + schema;
			}
		};
	}

	/**
	 * Returns the <code>JdbcDbOperation</code> for getting the current schema.
	 */
    public static JdbcDbOperation selectSchema() {
    	return new AbstractDatabaseCommand() {
    		public Object execute(Connection connection) throws SQLException {
	    		PreparedStatement pstmt = connection.prepareStatement(SELECT_SCHEMA);
	    		ResultSet rs = null;
				
	    		try {
	    			rs = pstmt.executeQuery();
	    			
	    			// A query that returns no row yields an empty string rather than null.
	    			return rs.next() ? rs.getString(1) : "";
	    		}
	    		finally {
	    			close(rs);
	    			close(pstmt);
	    		}
    		}
    		
    		@Override
    		public String getExecuteQuerySql() {
    			return SELECT_SCHEMA;
    		}    		
    	};
    }    	
    
    /**
     * Returns the <code>JdbcDbOperation</code> for getting the initialization parameters.
     */
    public static JdbcDbOperation getInitParms(final String path) {
    	return new AbstractDatabaseCommand() {
    		// Holds the statement being run, so after a failure getCommandString reports whichever
    		// of the CREATE or the SELECT was in progress.
    		String sql;		// saved to allow log to trace sql
    		public Object execute (Connection connection) throws SQLException, Exception {
    			// The alias name is fixed, so it must not already exist in the current schema when
    			// this runs. The finally block drops it again.
    			String alias = "parms";
 
				// Create an ALIAS for the initialization file
				sql = MessageFormat.format("CREATE ALIAS {0} FOR {1}", alias, path);
				if (logger.isDebug()) {
					logger.debug("getInitParms() createAlias: " + sql);
				}
				Statement stmt = connection.createStatement();
				ResultSet rs = null;
				try {
					stmt.executeUpdate(sql);

					sql = "SELECT * FROM " + alias;	// Select parms from init file
					if (logger.isDebug()) {
						logger.debug("getInitParms() select: " + sql);
					}
					rs = stmt.executeQuery(sql);
					
					Map map = new HashMap();
					while (rs.next()) {
						// Column 1 is the key and column 2 the value. Keys are trimmed and values
						// are not. A duplicate key keeps the last row's value, and a null key
						// throws NullPointerException.
						String key = rs.getString(1);
						String value = rs.getString(2);
						map.put(key.trim(), value);
					}
					return map;
				}
				finally {
					close(rs);
					close(stmt);
					// This runs after the result set and statement are closed. Unlike
					// getServerLicense, a failure to drop the alias is not caught here and
					// propagates from execute.
					dropAlias(alias).executeUpdate(connection);
				}
    		}
    		public String getCommandString() {
    		    return sql;
    		}
    	};
    }
    
    /**
     * Returns the <code>JdbcDbOperation</code> for getting the server license keys.
     */
    public static JdbcDbOperation getServerLicense(final String path) {
    	return new AbstractDatabaseCommand() {
    		String sql = null;		// saved to allow log to trace sql
    		@Override
    		public Object executeQuery (Connection connection) throws SQLException {
    			String alias = "license";
 
				// Create an ALIAS for the license file
				sql = MessageFormat.format("CREATE ALIAS {0} FOR {1}", alias, path);
				if (logger.isDebug()) {
					logger.debug("getServerLicense() createAlias: " + sql);
				}
				Statement stmt = connection.createStatement();
				ResultSet rs = null;
				try {
					stmt.executeUpdate(sql);

					sql = "SELECT * FROM " + alias;	// Select keys from license file
					if (logger.isDebug()) {
						logger.debug("getServerLicense() select: " + sql);
					}
					rs = stmt.executeQuery(sql);
					
					StringBuffer sb = new StringBuffer();
					// A newline goes before every row except the first. Rows "A " and " B" give
					// "A", newline, "B", and an empty result gives "". Only column 1 is read.
					int i = 0;
					while (rs.next()) {
						if (i++ != 0) {
							sb.append('\n');
						}
						sb.append(rs.getString(1).trim());
					}
					return sb.toString();
				}
				finally {
					close(rs);
					close(stmt);
					// A failure to drop the alias is ignored, so it cannot replace the license
					// text or an exception already thrown.
					try {
					    dropAlias(alias).executeUpdate(connection);
					}
					catch (Exception e) { }
				}
    		}
    		public String getCommandString() {
    		    return sql;
    		}

    	};
    }
      
    /**
     * Returns the <code>JdbcDbOperation</code> for creating an alias
     * for a member.
     */
    public static JdbcDbOperation createAlias(final String alias, final String file, final String member) {
    	return new AbstractDatabaseCommand() {
    		String sql = null;
    		@Override
    		public int executeUpdate(Connection connection) throws SQLException {
    			// The SQL is built only when this executes, so getCommandString returns null
    			// before that.
    			sql = MessageFormat.format(CREATE_ALIAS, alias, file, member);
    			if (logger.isDebug()) {
    				logger.debug("createAlias() sql: " + sql);
    			}
	    		PreparedStatement pstmt = connection.prepareStatement(sql);
	    		try {
    				int r = pstmt.executeUpdate();
    				return r;
    			}
				finally {
					close(pstmt);
				}
    		}
    		
    		public String getCommandString() {
    			return sql;
    		}		
    	};
    }  
    
    /**
     * Returns the <code>JdbcDbOperation</code> for dropping an alias.
     */
    public static JdbcDbOperation dropAlias(final String alias) {
    	return new AbstractDatabaseCommand() {
    		// The SQL is built at construction, so getCommandString is valid before execution.
    		String sql = DROP_ALIAS + alias;
    		@Override
    		public int executeUpdate(Connection connection) throws SQLException {
    			if (logger.isDebug()) {
    				logger.debug("dropAlias() sql: " + sql);
    			}
	    		PreparedStatement pstmt = connection.prepareStatement(sql);
	    		try {
    				int r = pstmt.executeUpdate();
    				return r;
    			}
				finally {
					close(pstmt);
				}
    		}
    		
    		public String getCommandString() {
    			return sql;
    		}		
    	};
    }
}
