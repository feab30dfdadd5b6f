/*
 * Reads and writes rows of the META_DATA_LABELS table, where each row pairs a CC_NAME with a title
 * and a field. Each public method builds a JdbcDbOperation, here an anonymous
 * AbstractDatabaseCommand, and passes it to the executeQuery or executeUpdate inherited from
 * RecoverableDAO, which supplies the connection. Commands built with an SQL string and a one-item
 * parameter list bind the ccName through prepareStatement(connection), while the insert commands
 * bind their three values themselves. Server metadata rows share the table with the other rows and
 * are told apart only by titles that start with SERVERMETADATA in any letter case.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService.dao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetadataFieldMapJdbcDao extends RecoverableDAO implements MetadataFieldMapDAO {

	/**
	 * The single placeholder is bound from the parameter list given to AbstractDatabaseCommand, so
	 * the count covers one ccName only.
	 */
	private static final String countStmt = "SELECT COUNT(*) FROM META_DATA_LABELS WHERE CC_NAME = ? ";

	private static final String truncateStmt = "TRUNCATE META_DATA_LABELS";
	private static final String insertSQL = "INSERT INTO META_DATA_LABELS (CC_NAME, USER_DATA_TITLE, USER_DATA_FIELD) values (?, ?, ?)";
	private static final String insertServerMetadataSQL = "INSERT INTO META_DATA_LABELS (CC_NAME, USER_DATA_TITLE, USER_DATA_FIELD) values (?, ?, ?)";

	/**
	 * Matches every row of the ccName, server metadata titles included.
	 */
	static final String deleteSQL = "DELETE FROM META_DATA_LABELS WHERE CC_NAME = ? ";
	/**
	 * UPPER makes the prefix test case-insensitive, so titles such as "ServerMetadata.os" and
	 * "SERVERMETADATA" both match, while other titles under the same ccName are left in place.
	 */
	static final String deleteServerMetataSQL = "DELETE FROM META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'SERVERMETADATA%' AND CC_NAME = ? ";

	private static final String selectStmt = "SELECT * FROM META_DATA_LABELS WHERE CC_NAME = ? ";
	private static final String selectServerStmt = "SELECT * FROM META_DATA_LABELS WHERE  UPPER(USER_DATA_TITLE) LIKE 'SERVERMETADATA%' AND CC_NAME = ? ";

	public MetadataFieldMapJdbcDao(final DatabaseDelegate databaseDelegate) {

		super(databaseDelegate);
	
	}

	@Override
	public Integer countEntries(String ccName) throws Exception {
		JdbcDbOperation dbOperation = selectCountDbOperation(ccName);
		
		return (Integer)executeQuery(dbOperation);
	}

	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	JdbcDbOperation selectCountDbOperation(String ccName) {
		List l = new ArrayList<>();
		l.add(ccName);
		
		return new AbstractDatabaseCommand(countStmt, l) {

			@Override
			public Object executeQuery(Connection connection) throws Exception {

				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
					// COUNT(*) returns one row even when nothing matches, giving 0 rather than
					// null in the usual case.
					if(!rs.next()) {
						return null;
					}
					int result = rs.getInt(1);
					return new Integer(result);
				} finally {
					// The result set is closed before the statement that produced it.
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return countStmt;
			}

		};
	}
	

	@Override
	public void clearTable() throws Exception {
		JdbcDbOperation dbOperation = truncateDbOperation();
		
		executeUpdate(dbOperation);
	}
	
	JdbcDbOperation truncateDbOperation() {
		return new AbstractDatabaseCommand() {

			@Override
			public int executeUpdate(Connection connection) throws Exception {

				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// The statement has no parameters, so it is prepared straight from the
					// connection, and the command is built with the no-argument constructor.
					pstmt = connection.prepareStatement(truncateStmt);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return truncateStmt;
			}

		};
	}

	@Override
	public int insertMap(String ccName, MetadataFieldMap metadataFieldMap) throws Exception {
		Map mdMap = metadataFieldMap.getFieldMap();
		Set keySet = mdMap.keySet();
        Iterator iter = keySet.iterator();
        while(iter.hasNext()) {
        	String title = (String) iter.next();
        	String fieldTitle = (String)mdMap.get(title);
        	JdbcDbOperation dbOperation = insertMapFieldDbOper(ccName, title, fieldTitle);
        	executeUpdate(dbOperation);
        }
        return 1;
	}

	
	
	/**
	 * The parameters are final so that the anonymous command can read them when it is run later.
	 */
	JdbcDbOperation insertMapFieldDbOper(final String ccName, final String title, final String fieldTitle) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws Exception {
				// The statement is prepared before the try, so if preparing fails there is nothing
				// yet to close.
				PreparedStatement pstmt = connection.prepareStatement(insertSQL);
				try {					
					pstmt.setString(1, ccName);
					pstmt.setString(2, title);
					pstmt.setString(3, fieldTitle);
					int result = pstmt.executeUpdate();
					return result;	
				} finally {
					close(pstmt);
				}
			}

			@Override
            public String getExecuteUpdateSql() {
                return insertSQL;
            }
		};
				
	}

	@Override
	public int insertServerMetadataMap(String ccName, ServerMetadataFieldMap metadataFieldMap) throws Exception  {
		Map mdMap = metadataFieldMap.getFieldMap();
		Set keySet = mdMap.keySet();
        Iterator iter = keySet.iterator();
        while(iter.hasNext()) {
        	String title = (String) iter.next();
        	String fieldTitle = (String)mdMap.get(title);
        	JdbcDbOperation dbOperation = insertServerMetadataMapFieldDbOper(ccName, title, fieldTitle);
        	executeUpdate(dbOperation);
        }
        return 1;
	}
	
	JdbcDbOperation insertServerMetadataMapFieldDbOper(final String ccName, final String title, final String fieldTitle) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = connection.prepareStatement(insertServerMetadataSQL);
				try {					
					pstmt.setString(1, ccName);
					pstmt.setString(2, title);
					pstmt.setString(3, fieldTitle);
					int result = pstmt.executeUpdate();
					return result;	
				} finally {
					close(pstmt);
				}
			}

			@Override
            public String getExecuteUpdateSql() {
                return insertServerMetadataSQL;
            }
		};
	}
	

	@Override
	public int clearEntries(String ccName) throws Exception {
		JdbcDbOperation dbOperation = deleteDbOperation(ccName);
		int result = executeUpdate(dbOperation);
		return result;
	}
	
	JdbcDbOperation deleteDbOperation(String ccName) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		List l = new ArrayList<>();
		l.add(ccName);
		return new AbstractDatabaseCommand(deleteSQL, l) {
			@Override
			public int executeUpdate(Connection connection) throws Exception {	
				PreparedStatement pstmt = null;			

				try {
					pstmt = prepareStatement(connection);

					
		            int result = pstmt.executeUpdate();
					return result;	
				} finally {
					close(pstmt);
				}
			}

			@Override
            public String getExecuteUpdateSql() {
                return  deleteSQL;
            }
		

			
		};
		
	}
	
	
	@Override
	public int clearServerMetadataEntries(String ccName) throws Exception {
		JdbcDbOperation dbOperation = deleteServerMetadataDbOperation(ccName);
		int result = executeUpdate(dbOperation);
		return result;
	}
	
	JdbcDbOperation deleteServerMetadataDbOperation(String ccName) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		List l = new ArrayList<>();
		l.add(ccName);
		return new AbstractDatabaseCommand(deleteServerMetataSQL, l) {
			@Override
			public int executeUpdate(Connection connection) throws Exception {	
				PreparedStatement pstmt = null;			

				try {
					pstmt = prepareStatement(connection);

					
		            int result = pstmt.executeUpdate();
					return result;	
				} finally {
					close(pstmt);
				}
			}

			@Override
            public String getExecuteUpdateSql() {
                return  deleteSQL;
            }
		

			
		};
		
	}
	
	@Override
	public MetadataFieldMap retrieveMap(String ccName) throws Exception {
		JdbcDbOperation dbOperation = retrieveDbOperation(ccName);
		MetadataFieldMap result = (MetadataFieldMap)executeQuery(dbOperation);
		return result;
		
	}

	@SuppressWarnings("rawtypes")
	JdbcDbOperation retrieveDbOperation(String ccName) {
		@SuppressWarnings("unchecked")
		List l = new ArrayList<>();
		l.add(ccName);
		
		return new AbstractDatabaseCommand(selectStmt, l) {
			@Override
			public Object executeQuery(Connection connection) throws Exception {	
				// This empty map is replaced once all rows are read, so a ccName with no rows
				// yields an empty map rather than null.
				MetadataFieldMap result = new MetadataFieldMap();
				PreparedStatement pstmt = null;			

				try {
					pstmt = prepareStatement(connection);
					// The result set is not closed separately; under JDBC, closing the statement
					// in the finally block also closes it.
					ResultSet rs = pstmt.executeQuery();
					Map hashMap = new HashMap<>();
					while(rs.next()) {
						String title = rs.getString("USER_DATA_TITLE");
						String fieldTitle = rs.getString("USER_DATA_FIELD");
						// If two rows share a title, the later one read replaces the earlier; the
						// SELECT has no ORDER BY, so which value is kept is not fixed.
						hashMap.put(title, fieldTitle);
					}
					result = new MetadataFieldMap(hashMap);
 
					return result;	
				} finally {
					close(pstmt);
				}
			}

			@Override
            public String getExecuteQuerySql() {
                return  selectStmt;
            }
		};
		
	}
	
	@Override
	public ServerMetadataFieldMap retrieveServerMetadataMap(String ccName) throws Exception {
		JdbcDbOperation dbOperation = retrieveServerMetadataDbOperation(ccName);
		ServerMetadataFieldMap result = (ServerMetadataFieldMap)executeQuery(dbOperation);
		return result;
		
	}

	@SuppressWarnings("rawtypes")
	JdbcDbOperation retrieveServerMetadataDbOperation(String ccName) {
		@SuppressWarnings("unchecked")
		List l = new ArrayList<>();
		l.add(ccName);
		
		return new AbstractDatabaseCommand(selectServerStmt, l) {
			@Override
			public Object executeQuery(Connection connection) throws Exception {	
				ServerMetadataFieldMap result = new ServerMetadataFieldMap();
				PreparedStatement pstmt = null;			

				try {
					pstmt = prepareStatement(connection);
					ResultSet rs = pstmt.executeQuery();
					// Rows are gathered into a plain map first and then wrapped into a
					// ServerMetadataFieldMap; a repeated title keeps the value of the row read
					// last.
					Map hashMap = new HashMap<>();
					while(rs.next()) {
						String title = rs.getString("USER_DATA_TITLE");
						String fieldTitle = rs.getString("USER_DATA_FIELD");
						hashMap.put(title, fieldTitle);
					}
					result = new ServerMetadataFieldMap(hashMap);
 
					return result;	
				} finally {
					close(pstmt);
				}
			}

			@Override
            public String getExecuteQuerySql() {
                return  selectStmt;
            }
		};
		
	}


}
