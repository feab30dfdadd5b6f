/*
 * Static factories that return JdbcDbOperation objects for DB2 on AS/400. They set or read the
 * current schema, create and drop aliases, and read parameter or license rows through a temporary
 * alias. getInitParms and getServerLicense each create an alias over the given path, select
 * everything from it, and then drop it through dropAlias in their finally blocks. For most
 * operations, getCommandString reports the SQL text held in a field. In getInitParms,
 * getServerLicense and createAlias that field is only filled while execution runs, so it is null
 * before the first run.
 */
package com.obbenor.scc.agent.services.node.cd.os400.dao;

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

public class DBCommands
{
	
	private static final String SET_SCHEMA = "SET CURRENT SCHEMA ";
	private static final String SELECT_SCHEMA = "SELECT CURRENT SCHEMA FROM SYSIBM.SYSDUMMY1";
	/**
	 * The placeholders take the alias, file and member in that order. For example,
	 * createAlias("A", "F", "M") produces "CREATE ALIAS A FOR F(M)".
	 */
	private static final String CREATE_ALIAS = "CREATE ALIAS {0} FOR {1}({2})";
	private static final String DROP_ALIAS = "DROP ALIAS ";
	
	/**
	 * The constructor is private because all members are static.
	 */
	private DBCommands()
	{
		// You can't use me!
	}

    /**
     * Set database schema
     */
	public static JdbcDbOperation setSchema(final String schema)
	{
		return new AbstractDatabaseCommand()
		{
			public Object execute(Connection connection) throws SQLException
			{
                PreparedStatement pstmt = connection.prepareStatement(SET_SCHEMA + schema);
                
                try
                {
                	int r = pstmt.executeUpdate();
                    // The update count is boxed because execute returns Object.
                    return new Integer(r);
                }
                finally
                {
                	close(pstmt);
                }
            }

			public String getCommandString() {
                return SET_SCHEMA + schema;
            }
        };
    }

	
	public static JdbcDbOperation selectSchema()
	{
	       return new AbstractDatabaseCommand()
	            {
					public Object execute(Connection connection) throws SQLException
		            {
		            	PreparedStatement pstmt = connection.prepareStatement(SELECT_SCHEMA);
			                ResultSet rs = null;
			                try
			                {
			                    rs = pstmt.executeQuery();
			                    // Returns the first column of the first row, or "" when the query
			                    // yields no row.
			                    return rs.next()? rs.getString(1) : "";
			                }
			                finally
			                {
			                    close(rs);
			                    close(pstmt);
			                }
			            }

			            @Override
			            public String getExecuteQuerySql()
			            {
			                return SELECT_SCHEMA;
			            }

	            };
	}
	

	public static JdbcDbOperation getInitParms(final String path)

	{
		return new AbstractDatabaseCommand()
		{
			String sql;

			@SuppressWarnings("unchecked")
			public Object execute(Connection connection)
				throws SQLException, Exception
				{
					String alias = "parms";
					
					// With path "P", this builds "CREATE ALIAS parms FOR P"; sql is later
					// overwritten by the SELECT, so getCommandString reports the last statement
					// built.
					sql = MessageFormat.format("CREATE ALIAS {0} FOR {1}",alias, path);
					
					Statement stmt = connection.createStatement();
					ResultSet rs = null;
					try
					{
						stmt.executeUpdate(sql);

						sql = "SELECT * FROM " + alias;
						rs = stmt.executeQuery(sql);
						Map map = new HashMap();
						while (rs.next())
						{
							String key = rs.getString(1);
							String value = rs.getString(2);
							
							// Keys are trimmed but values are not. When two rows trim to the same
							// key, the later row overwrites the earlier one.
							map.put(key.trim(), value);
						}
						return map;
					}
					finally
					{
						close(rs);
						close(stmt);
						
						// The drop runs after the result set and statement close. It is not
						// wrapped in a catch, so a failure here leaves execute with that
						// exception, replacing any exception the body had already thrown.
						dropAlias(alias).executeUpdate(connection);
					}
				}

			public String getCommandString()
			{
				return sql;
			}
		};
	}
	
	public static JdbcDbOperation getServerLicense(final String path)
	{
		return new AbstractDatabaseCommand()
		{
			String sql = null;

			@Override
			public Object executeQuery(Connection connection) throws SQLException
			{
				String alias = "license";
				sql = MessageFormat.format("CREATE ALIAS {0} FOR {1}",alias, path);
				Statement stmt = connection.createStatement();
				ResultSet rs = null;
				try
				{
					stmt.executeUpdate(sql);
					sql = "SELECT * FROM license";
					rs = stmt.executeQuery(sql);
					StringBuffer sb = new StringBuffer();
					int i=0;
					while (rs.next())
					{
						// i counts the rows already appended, so a newline goes before every row
						// except the first. Rows "A " and " B" give "A\nB"; an empty table gives
						// "".
						if (i++!=0)
						{
							sb.append('\n');
						}
						sb.append(rs.getString(1).trim());	// First column	
					}
					return sb.toString();
				}
				finally
				{
					close(rs);
					close(stmt);
					
					try
					{
						// Unlike getInitParms, a failed drop here does not disturb the license
						// text or an exception already thrown.
						dropAlias(alias).executeUpdate(connection);
					}
					catch (Exception ex)
					{
						// Failure to drop the alias is ignored
					}
				}
			}
			
			
			public String getCommandString() 
			{
				return sql;
			}
		};
		
		
	}
	
	public static JdbcDbOperation createAlias(final String alias, final String file, final String member)
	{
		return new AbstractDatabaseCommand()
		{
			String sql = null;

			@Override
			public int executeUpdate(Connection connection) throws SQLException
			{
				// The alias text is built only when the update runs, so getCommandString returns
				// null before that.
				sql = MessageFormat.format(CREATE_ALIAS, alias, file, member);
				PreparedStatement pstmt = connection.prepareStatement(sql);

	            try
	            {
	            	int r = pstmt.executeUpdate();
	                return r;
	            }
	            finally
	            {
	            	close(pstmt);
	            }
			}

			public String getCommandString()
			{
				return sql;
			}
		};
	}

	public static JdbcDbOperation dropAlias(final String alias)
	{
		return new AbstractDatabaseCommand()
		{
			// Built at construction, so getCommandString returns the DROP text even before the
			// command runs.
			String sql = DROP_ALIAS + alias;
			
			@Override
			public int executeUpdate(Connection connection) throws SQLException
			{
				PreparedStatement pstmt = connection.prepareStatement(sql);
				
				try
				{
					int r = pstmt.executeUpdate();
					return r;
				}
				finally
				{
					close(pstmt);
				}
			}

			public String getCommandString()
			{
				return sql;
			}
		};
	}
	
}
