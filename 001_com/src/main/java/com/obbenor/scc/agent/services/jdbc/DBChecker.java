/*
 * Verifies that a database holds the tables, sequences, indexes and views defined by DDL scripts,
 * and reports driver and product metadata. DDL lines come either from script files under the
 * scripts directory (standard mode, via the JDBCService constructor) or from command lists handed
 * to the second constructor (guiInstallation mode), and they accumulate in the three instance
 * lists. Tables are checked by running a column-listing SELECT that returns no rows, so a missing
 * table or column surfaces as an SQLException. Indexes, sequences and views are checked by
 * comparing names parsed from the DDL against names read from the catalog. Pooled connections are
 * freed in finally blocks, while the connection passed in guiInstallation mode belongs to the
 * caller and is not freed here.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.CCInstallDBConnChecker;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DBChecker {
	private static final Logger logger = Logger.Factory.getLogger(DBChecker.class);
	private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
	/**
	 * Each list holds one DDL statement per line; readDefsSql and the guiInstallation branches
	 * only append and never clear, so repeated checks or getTableColumns calls add the same lines
	 * again.
	 */
	private List dbTablesList = new ArrayList();
	private List dbIndexList = new ArrayList();
	private List dbViewList = new ArrayList();
	/**
	 * These lists are set only by the guiInstallation constructor; createViewCmds is never
	 * assigned in this class, so it stays null.
	 */
	private ArrayList createTableCmds = null;
	private ArrayList createIndexCmds = null;
	private ArrayList createViewCmds = null;
	private JDBCService jdbcService;
	private CCInstallDBConnChecker dbCC = null;
	/**
	 * In guiInstallation mode this is the caller's connection, used by verifyTable and the catalog
	 * queries; in standard mode getIndexes, getSequences and getViews overwrite it with a pooled
	 * connection and free it afterwards.
	 */
	private Connection conn = null;
	/**
	 * Selects between the two sources of DDL and connections; it is true only via the second
	 * constructor.
	 */
	private boolean guiInstallation = false;

	public DBChecker(JDBCService jdbcService) {
		this.jdbcService = jdbcService;
	}
	
	/**
	 * In guiInstallation mode jdbcService stays null, so the check methods skip both their
	 * null-service early return and the service-ID lookup.
	 */
	public DBChecker(CCInstallDBConnChecker dbCC, Connection conn,
			ArrayList createTableCmds, ArrayList createIndexCmds) {
		this.dbCC = dbCC;
		this.conn = conn;
		this.createTableCmds = createTableCmds;
		this.createIndexCmds = createIndexCmds;
		guiInstallation = true;
	}

	/**
	 * Sends the same text to the class logger and the EngineStartup logger, so it also appears in
	 * the startup log.
	 */
	public void logDBInfo() {
		StringBuffer info = getDBInfo();
		logger.info(info.toString());
		startupLogger.info(info.toString());
	}

	/**
	 * Always returns at least the header line; if the connection or a metadata call throws, a
	 * warning is logged and the lines appended before the failure are returned. It uses
	 * jdbcService, so it needs the standard constructor.
	 */
	public StringBuffer getDBInfo() {
		Connection con = null;
		StringBuffer info = new StringBuffer();
		info.append("-------- Database Details --------" + Constants.LINE_SEP);
		try {
			con = jdbcService.getConnection();
			DatabaseMetaData dbData = con.getMetaData();
			if (dbData != null) {
				info.append("DatabaseProductName    ="
						+ dbData.getDatabaseProductName() + Constants.LINE_SEP);
				info.append("DatabaseProductVersion ="
						+ dbData.getDatabaseProductVersion()
						+ Constants.LINE_SEP);
				info.append("DatabaseMajorVersion   ="
						+ dbData.getDatabaseMajorVersion() + Constants.LINE_SEP);
				info.append("DatabaseMinorVersion   ="
						+ dbData.getDatabaseMinorVersion() + Constants.LINE_SEP);
				info.append("DriverMajorVersion     ="
						+ dbData.getDriverMajorVersion() + Constants.LINE_SEP);
				info.append("DriverMinorVersion     ="
						+ dbData.getDriverMinorVersion() + Constants.LINE_SEP);
				info.append("DriverName             ="
						+ dbData.getDriverName() + Constants.LINE_SEP);
				info.append("DriverVersion          ="
						+ dbData.getDriverVersion() + Constants.LINE_SEP);
				info.append("JDBCMajorVersion       ="
						+ dbData.getJDBCMajorVersion() + Constants.LINE_SEP);
				info.append("JDBCMinorVersion       ="
						+ dbData.getJDBCMinorVersion() + Constants.LINE_SEP);
				info.append("MaxConnections         ="
						+ dbData.getMaxConnections() + Constants.LINE_SEP);
				info.append("URL                    ="
						+ dbData.getURL() + Constants.LINE_SEP);
				// The DBSSL line appears only for CacheConnection instances, because getDbSSL is
				// not part of plain DatabaseMetaData.
				if( con instanceof CacheConnection ) {
					info.append("DBSSL                  ="
							+ ((CacheConnection)con).getDbSSL() + Constants.LINE_SEP);
				}
				info.append("UserName               ="
						+ dbData.getUserName() + Constants.LINE_SEP);
				info.append("DefaultTransactionIsolation ="
						+ dbData.getDefaultTransactionIsolation()
						+ Constants.LINE_SEP);
			}
		} catch (Throwable t) {
			logger.warn("Unable to get DB Info..." + t.getMessage());
		} finally {
			if (null != con)
				jdbcService.freeConnection(con);
		}
		return info;
	}
	
	/**
	 * Only warns about missing indexes or missing permission; unlike checkTables, it throws only
	 * when the index script cannot be read.
	 */
	public void checkIndexes() throws SCCException {
		String jdbcServiceID = "...";
		if (!guiInstallation) {//standard installation
			if (jdbcService == null) {
				return;
			}
			if (jdbcService.getServiceConfiguration() != null) {
				jdbcServiceID = " for " + jdbcService.getJdbcConfiguration().getServiceId() + " ...";
			}
		}
		String beginMsg = "Verifying required indexes on the target DB server " + jdbcServiceID;
		logger.debug(beginMsg);
		printLine(beginMsg);
		
		if (!guiInstallation){//standard installation
			readDefsSql(getConfigCCIndexesDDLFile(), SQLType.INDEX);
		} else{//Config CC installation
			for (Object index : createIndexCmds) {
				dbIndexList.add(index.toString());	
			}
		}
		List<String> expectedIndexes = new ArrayList<String>();
		// Index names come from whitespace-split tokens: 'CREATE INDEX IDX_A ON T (C)' gives
		// elements[2] = IDX_A, and 'CREATE UNIQUE INDEX IDX_B ON T (C)' gives elements[3] = IDX_B.
		// A unique line does not contain 'CREATE INDEX' as a substring, so only one branch adds
		// its name.
		for (int i = 0; i < dbIndexList.size(); i ++){
			String indexDef = (String) dbIndexList.get(i);
			if (indexDef.replaceAll("\\s+"," ").contains("CREATE INDEX")){
				String[] elements = indexDef.split("\\s+");
				expectedIndexes.add(elements[2]);
			}
			if (indexDef.replaceAll("\\s+"," ").contains("CREATE UNIQUE INDEX")){
				String[] elements = indexDef.split("\\s+");
				expectedIndexes.add(elements[3]);
			}
		}
		List<String> databaseIndexes = getIndexes();
		// Null comes from an SQLException in the catalog query or from any other failure while
		// preparing it.
		if (databaseIndexes == null){
			logger.warn("User does not have database permission to check indexes");
		} else if (!databaseIndexes.containsAll(expectedIndexes)) {
			logger.warn("Indexes are out-of-date");
		} 
		String doneMsg = "Required DB index verification completed.";
		logger.debug(doneMsg);
		printLine(doneMsg);
	}

	/**
	 * Throws SCCException CJDB027E when a table probe fails or an expected sequence is missing.
	 * The table probes run inside the loop before the sequence check, so the first missing table
	 * aborts the method.
	 */
	public void checkTables() throws SCCException {
		String jdbcServiceID = "...";
		if (!guiInstallation){//standard installation
			if (jdbcService == null) {
				return;
			}
			if (jdbcService.getServiceConfiguration() != null) {
				jdbcServiceID = " for " + jdbcService.getJdbcConfiguration().getServiceId() + " ...";
			}
		}
		String beginMsg = "Verifying required tables on the target DB server " + jdbcServiceID;
		logger.debug(beginMsg);
		printLine(beginMsg);
		
		if (!guiInstallation) {//standard installation
			// Both script files feed the same list; a missing file raises SCCException from
			// readDefsSql.
			readDefsSql(getTablesDDLFile(), SQLType.TABLE);
			readDefsSql(getConfigCCTablesDDLFile(), SQLType.TABLE);
		} else { //Config CC installation
			for (Object table : createTableCmds) {
				dbTablesList.add(table.toString());	
			}
		}
		List<String> expectedSequences = new ArrayList<String>();
		for (int i = 0; i < dbTablesList.size(); i ++){
			String tableDef = (String) dbTablesList.get(i);
			// Sequence lines are split on single spaces: 'CREATE SEQUENCE SEQ_A START WITH 1'
			// gives elements[2] = SEQ_A. When such a line has no '(', buildSelectStmt returns null
			// and no table probe runs for it.
			if (tableDef.replaceAll("\\s+"," ").contains("CREATE SEQUENCE")){
				String[] elements = tableDef.split(" ");
				expectedSequences.add(elements[2]);
			}
			String selectStmt = buildSelectStmt(tableDef);
			if (null == selectStmt || selectStmt.trim().equals(""))
				continue;
			verifyTable(selectStmt);
		}
		// getSequences returns null when the catalog query fails with SQLException, and an empty
		// list when its setup throws.
		List<String> databaseSequences = getSequences();
		if (databaseSequences == null){
			logger.warn("User does not have database permission to check sequences");
		} else if (!databaseSequences.containsAll(expectedSequences)) {
			logger.warn("Expected sequences: " + expectedSequences + ConfigMgr.LINE_SEP + 
					"Sequences that exist in DB: " + databaseSequences);
			throw new SCCException(new EngineMessage("CJDB027E"));
		} 
		String doneMsg = "Required DB tables verification completed.";
		logger.debug(doneMsg);
		printLine(doneMsg);
	}

	/**
	 * Only warns. In guiInstallation mode createViewCmds is null, so nothing is added to
	 * dbViewList and no views are expected unless earlier calls filled it.
	 */
	public void checkViews() throws SCCException {
		String jdbcServiceID = "...";
		if (!guiInstallation){//standard installation
			if (jdbcService == null) {
				return;
			}
			if (jdbcService.getServiceConfiguration() != null) {
				jdbcServiceID = " for " + jdbcService.getJdbcConfiguration().getServiceId() + " ...";
			}
		}
		String beginMsg = "Verifying required views on the target DB server " + jdbcServiceID;
		logger.debug(beginMsg);
		printLine(beginMsg);
		
		if (!guiInstallation) {//standard installation
			readDefsSql(getViewsDDLFile(), SQLType.VIEW);
		} else if (createViewCmds != null) { //Config CC installation
			for (Object view : createViewCmds) {
				dbViewList.add(view.toString());	
			}
		}
		List<String> expectedViews = new ArrayList<String>();
		for (int i = 0; i < dbViewList.size(); i ++){
			String viewDef = (String) dbViewList.get(i);
			// 'CREATE VIEW V_A AS SELECT ...' gives elements[2] = V_A.
			if (viewDef.replaceAll("\\s+"," ").contains("CREATE VIEW")){
				String[] elements = viewDef.split("\\s+");
				expectedViews.add(elements[2]);
			}
		}
		List<String> databaseViews = getViews();
		if (databaseViews == null){
			logger.warn("User does not have database permission to check views");
		} else if (!databaseViews.containsAll(expectedViews)) {
			logger.warn("Views are out-of-date");
		} 
		String doneMsg = "Required DB view verification completed.";
		logger.debug(doneMsg);
		printLine(doneMsg);
	}
	
	/**
	 * Returns the comma-separated column names of the first table definition whose name matches
	 * tableId ignoring case, e.g. 'ID, NAME'. It returns null for a null tableId or when nothing
	 * matches, and it re-reads both table scripts on every call.
	 */
	public String getTableColumns(String tableId) throws SCCException {
		String beginMsg = "Getting table columns for table " + tableId + " ...";
		if (tableId == null) {
			return null;
		}
		logger.debug(beginMsg);
		readDefsSql(getTablesDDLFile(), SQLType.TABLE);
		readDefsSql(getConfigCCTablesDDLFile(), SQLType.TABLE);
		for (int i = 0; i < dbTablesList.size(); i ++){
			String tableDef = (String)dbTablesList.get(i);
			String columnString = getTableColumns(tableDef, tableId);
			if (null == columnString || columnString.trim().equals(""))
				continue;
			return columnString;
		}
		return null;
	}
	
	/**
	 * Returns the index names or null on any exception. In standard mode the type and user come
	 * from the JDBC config file in the config directory's services/system folder, and the
	 * connection comes from the JDBCService singleton rather than the jdbcService field. In
	 * guiInstallation mode both come from dbCC and the stored conn.
	 */
	public List<String> getIndexes(){
		List<String> indexes = new ArrayList<String>();
		String dbType = "";
		String dbUser = "";
		try {
			if (!guiInstallation){//standard installation
				ConfigMgr configMgr = ConfigMgr.getInstance();
				JDBCService js = new JDBCService();
				conn = null;
				String filePath = configMgr.getConfigDirAbsolutePath() + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP + "system" + ConfigMgr.FILE_SEP + JDBCConstants.JDBC_CONFIG_FILE;
				JdbcConfiguration jdbcConfiguration = js.getJdbcConfiguration(filePath);
				conn = JDBCService.getInstance().getConnection();
				dbType = jdbcConfiguration.getDbType();
				dbUser = jdbcConfiguration.getUser();
			}
			else{//Config CC installation
				dbType = dbCC.getDbType();
				dbUser = dbCC.getDbUser();
			}
			String query = "";
			String columnName = "";
			// dbType is matched ignoring case; any value that matches none of the three names,
			// including an empty one, falls through to the last branch, which filters by the
			// upper-cased user as schema.
			if (dbType.equalsIgnoreCase("MSSQL")){
				query = "SELECT NAME FROM SYS.INDEXES";
				columnName = "NAME";
			} else if (dbType.equalsIgnoreCase("ORACLE")) {
				query = "SELECT INDEX_NAME FROM USER_INDEXES";
				columnName = "INDEX_NAME";
			} else if (dbType.equalsIgnoreCase("MySQL")) {
				query = "SELECT INDEX_NAME FROM INFORMATION_SCHEMA.STATISTICS WHERE TABLE_SCHEMA = DATABASE()";
				columnName = "INDEX_NAME";
			} else {//DB2
				query = "SELECT INDNAME FROM SYSCAT.INDEXES WHERE INDSCHEMA = '"+escapeLiteral(dbUser.toUpperCase())+"'";
				columnName = "INDNAME";
			}
			indexes = getDatabaseResults(conn, query, columnName);
		}
		catch(Exception e) {
			logger.error("Unable to read the database indexes", e);
			indexes = null;
		}finally {
			// The caller's connection is never freed in guiInstallation mode.
			if(null != conn && !guiInstallation){ //standard installation
				JDBCService.getInstance().freeConnection(conn);
			}
		}	
		return indexes;
	}
	
	/**
	 * Unlike getIndexes, an exception before the query leaves the initial empty list in place, so
	 * the caller sees an empty list rather than null; null comes only from a failed query in
	 * getDatabaseResults.
	 */
	public List<String> getSequences(){
		List<String> sequences = new ArrayList<String>();
		String dbType = "";
		String dbUser = "";
		try {
			if (!guiInstallation){//standard installation
				ConfigMgr configMgr = ConfigMgr.getInstance();
				JDBCService js = new JDBCService();				
				String filePath = configMgr.getConfigDirAbsolutePath() + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP + "system" + ConfigMgr.FILE_SEP + JDBCConstants.JDBC_CONFIG_FILE;
				JdbcConfiguration jdbcConfiguration = js.getJdbcConfiguration(filePath);
				conn = JDBCService.getInstance().getConnection();
				dbType = jdbcConfiguration.getDbType();
				dbUser = jdbcConfiguration.getUser();
			}
			else{//Config CC installation
				dbType = dbCC.getDbType();
				dbUser = dbCC.getDbUser();
			}
			String query = "";
			String columnName = "";
			if (dbType.equalsIgnoreCase("MSSQL")){
				query = "SELECT NAME FROM sys.objects WHERE type = 'so'";
				columnName = "NAME";
			} else if (dbType.equalsIgnoreCase("ORACLE")) {
				// The DB_OBJECTS_OWNER system property, when it holds non-blank text, replaces the
				// upper-cased user as the owner filter in the DBA_SEQUENCES half of the UNION.
				String schemaPattern = System.getProperty("DB_OBJECTS_OWNER");
				if (schemaPattern == null || schemaPattern.trim().length() < 1){
					schemaPattern = dbUser.toUpperCase();
				}
				query = "SELECT SEQUENCE_NAME FROM user_sequences  UNION SELECT SEQUENCE_NAME FROM DBA_SEQUENCES WHERE SEQUENCE_OWNER ='" + escapeLiteral(schemaPattern) + "'";
				columnName = "SEQUENCE_NAME";
			} else if (dbType.equalsIgnoreCase("MySQL")) {
				query = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'SEQUENCE'";
				columnName = "TABLE_NAME";
			} else {//DB2
				query = "SELECT SEQNAME FROM SYSCAT.SEQUENCES WHERE SEQSCHEMA = '"+escapeLiteral(dbUser.toUpperCase())+ "'";
				columnName = "SEQNAME";
			}
			sequences = getDatabaseResults(conn, query, columnName);
		}
		catch(Exception e) {
			logger.error(e.getStackTrace());
		}finally {
			if( null != conn && !guiInstallation){ //standard installation
				JDBCService.getInstance().freeConnection(conn);
			}
		}	
		return sequences;
	}
	
	/**
	 * Follows the same pattern as getSequences: it returns an empty list if setup throws and null
	 * if the query fails.
	 */
	public List<String> getViews(){
		List<String> views = new ArrayList<String>();
		String dbType = "";
		String dbUser = "";
		try {
			if (!guiInstallation){//standard installation
				ConfigMgr configMgr = ConfigMgr.getInstance();
				JDBCService js = new JDBCService();				
				String filePath = configMgr.getConfigDirAbsolutePath() + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP + "system" + ConfigMgr.FILE_SEP + JDBCConstants.JDBC_CONFIG_FILE;
				JdbcConfiguration jdbcConfiguration = js.getJdbcConfiguration(filePath);
				conn = JDBCService.getInstance().getConnection();
				dbType = jdbcConfiguration.getDbType();
				dbUser = jdbcConfiguration.getUser();
			}
			else{//Config CC installation
				dbType = dbCC.getDbType();
				dbUser = dbCC.getDbUser();
			}
			String query = "";
			String columnName = "";
			if (dbType.equalsIgnoreCase("MSSQL")){
				query = "SELECT NAME FROM SYS.VIEWS";
				columnName = "NAME";
			} else if (dbType.equalsIgnoreCase("ORACLE")) {
				query = "SELECT VIEW_NAME FROM USER_VIEWS";
				columnName = "VIEW_NAME";
			} else if (dbType.equalsIgnoreCase("MySQL")) {
				query = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = DATABASE()";
				columnName = "TABLE_NAME";
			} else {//DB2
				query = "SELECT VIEWNAME FROM SYSCAT.VIEWS WHERE VIEWSCHEMA = '"+escapeLiteral(dbUser.toUpperCase())+"'";
				columnName = "VIEWNAME";
			}
			views = getDatabaseResults(conn, query, columnName);
		}
		catch(Exception e) {
			logger.error(e.getStackTrace());
		} finally {
			if(null != conn && !guiInstallation){ //standard installation
				JDBCService.getInstance().freeConnection(conn);
			}
		}	
		return views;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}
	
	/**
	 * Reads one named column from every row as a String, so SQL NULLs become null entries, and
	 * returns null on SQLException. Only the ResultSet and Statement are closed here; the
	 * connection stays with the caller.
	 */
	private List<String> getDatabaseResults(Connection con, String sqlQuery, String columnName) {
		List<String> queryResults = new ArrayList<String>();
		ResultSet rs = null;
		Statement stmt = null;
		try{
			stmt = con.createStatement();
			rs = stmt.executeQuery(sqlQuery);
			String data = null;
			if (rs != null) {
				while (rs.next()) {
					data = rs.getString(columnName);
					queryResults.add(data);
				}
			}
		}catch(SQLException e) {
			logger.error(e.getStackTrace());
			return null;
		} finally {
			// Close errors are swallowed so they cannot replace the returned list or the null.
			try { if (rs != null) rs.close(); } catch (Throwable ex) { }
			try { if (stmt != null) stmt.close(); } catch (Throwable ex) { }
		}
		return queryResults;
	}

	/**
	 * Turns one CREATE TABLE line into a probe query. For 'CREATE TABLE FOO (ID INT NOT NULL, NAME
	 * VARCHAR(20), PRIMARY KEY (ID))', the text before the first '(' yields FOO, the column text
	 * is cut at PRIMARY KEY, and the result is 'SELECT ID, NAME FROM FOO WHERE 1 = 2'.
	 */
	private String buildSelectStmt(String tableDef) {
		StringBuffer selectStmt = new StringBuffer();
	
		if (null == tableDef || tableDef.trim().equals(""))
			return null;
		int createTableIdx = tableDef.indexOf("(");
		// A '(' at index 0, or no '(' at all (-1), leaves no statement prefix, so the line is not
		// treated as a table definition.
		if (createTableIdx <= 0)
			return null;

		String tableName = extractTableName(tableDef, createTableIdx);
		if (null == tableName)
			return null;
		
		String colDef = extractColDef(tableDef);
		
		StringTokenizer st = new StringTokenizer(colDef, ",");
		StringBuffer columnList = new StringBuffer();
		boolean first = true;
		while( st.hasMoreTokens() ) {
			// Each comma-separated part contributes its first word; the blank part left before
			// PRIMARY KEY gives null from extractColName and is skipped.
			String colName = extractColName(st.nextToken());
			if (null == colName)
				continue;
			if (!first){
				columnList.append(", ");
			} else {
				first=false;
			}
			columnList.append(colName);
		}
		if(columnList.length() == 0)
			return null;

		String sqlBegin = "SELECT ";
		selectStmt.append(sqlBegin);
		selectStmt.append(columnList);
		selectStmt.append(" FROM ");
		selectStmt.append(tableName);
		// 1 = 2 is never true, so no rows come back, yet the database must still resolve the table
		// and every listed column.
		selectStmt.append(" WHERE 1 = 2");

		logger.debug("Table verification SQL  = " + selectStmt.toString());
		
		return selectStmt.toString();
	}
	
	/**
	 * Uses the same parsing as buildSelectStmt, but returns only the column list, and only when
	 * the parsed table name equals tableId ignoring case.
	 */
	private String getTableColumns(String tableDef, String tableId) {
		StringBuffer columnsStmt = new StringBuffer();
		
		if (null == tableDef || tableDef.trim().equals(""))
			return null;
		int createTableIdx = tableDef.indexOf("(");
		if (createTableIdx <= 0)
			return null;

		String tableName = extractTableName(tableDef, createTableIdx);
		if (null != tableName && tableName.equalsIgnoreCase(tableId)){
			String colDef = extractColDef(tableDef);
			StringTokenizer st = new StringTokenizer(colDef, ",");
			StringBuffer columnList = new StringBuffer();
			boolean first = true;
			while( st.hasMoreTokens() ) {
				String colName = extractColName(st.nextToken());
				if (null == colName)
					continue;
				if (!first){
					columnList.append(", ");
				} else {
					first=false;
				}
				columnList.append(colName);
			}
			if(columnList.length() == 0)
				return null;

			columnsStmt.append(columnList);
			logger.debug(tableId + " Table columns  = " + columnsStmt.toString());	
			return columnsStmt.toString(); 
		}
		
		return null;
	}

	private String extractTableName(String tableDef, int createTableIdx) {
		String createTableString = tableDef.substring(0, createTableIdx);
		String tableName = parseTableName(createTableString);
		return tableName;
	}

	/**
	 * The column text runs from just after the first '(' to the last ')', or to the last 'PRIMARY
	 * KEY' when that appears after index 0. A line with '(' but no ')' makes the first substring
	 * throw StringIndexOutOfBoundsException.
	 */
	private String extractColDef(String tableDef) {
		int colDefBegin = tableDef.indexOf("(");
		int colDefEnd = tableDef.lastIndexOf(")");
		int colPrimaryKey = tableDef.lastIndexOf("PRIMARY KEY");
		String colDef = tableDef.substring(colDefBegin+1, colDefEnd);
		if (colPrimaryKey > 0){
			 colDef = tableDef.substring(colDefBegin+1,colPrimaryKey);
		}
		return colDef;
	}

	/**
	 * Any SQLException, whether from creating the statement or from running the probe, becomes
	 * SCCException CJDB027E with the cause attached. In guiInstallation mode the probe runs on the
	 * stored conn and leaves it open.
	 */
	private void verifyTable(String sqlSelectStmt) throws SCCException {
		Connection con = null;
		logger.debug("Verifying ..." + sqlSelectStmt);
		try {
			if (!guiInstallation){//standard installation
				con = jdbcService.getConnection();
			} else {
				con = conn;
			}
			Statement stmt = con.createStatement();
			try {
				// On Derby connections, the query text is rewritten with Util.replaceString to put
				// TRANSLATION in double quotes before it runs.
				if (isDerby(con)){
					sqlSelectStmt = Util.replaceString(sqlSelectStmt, "TRANSLATION", "\"TRANSLATION\"");
				}
				stmt.execute(sqlSelectStmt);
			}
			catch (SQLException ex1) {
				logger.info("Exception encountered while running..." + sqlSelectStmt);
				throw new SCCException(new EngineMessage("CJDB027E"), ex1);
			} finally {
				// stmt is closed in an inner finally, so it is released whether the probe succeeds
				// or throws.
				try { stmt.close(); } catch (Throwable ex) { }
			}
			logger.debug("Verification for "+sqlSelectStmt+" is done ...");
		} catch (SQLException ex) {
			logger.info("Verification Message :" + ex.toString());
			throw new SCCException(new EngineMessage("CJDB027E"), ex);
		} finally {
			if (null != con && !guiInstallation) { //standard installation
				jdbcService.freeConnection(con);
			}
		}
	}

	/**
	 * Progress goes to standard output as well as the debug log, so it shows on the console.
	 */
	private static void printLine(String s) {
		System.out.println(s);
	}
	
	/**
	 * Appends each kept line of the UTF-8 file to the list chosen by type, so every statement must
	 * fit on one line. A line whose first character is '-' is skipped even without a second dash,
	 * while an indented line is skipped only if it starts with '--' after trimming. A missing or
	 * unreadable file becomes SCCException CJDB027E.
	 */
	private void readDefsSql(String filename, SQLType type) throws SCCException {
		SCCBufferedReader bufRead = null;
		try {
			bufRead = new SCCBufferedReader(new InputStreamReader(
					new FileInputStream(filename),"UTF8"));
			String disp_filename = filename;
			String cmd = null;
			while ((cmd = bufRead.readLine()) != null) {
				if ((cmd.length() == 0) || (cmd.startsWith("-")) || 
						(cmd.trim().equals("")) || (cmd.trim().startsWith("--")))
					continue;
				switch (type) {
					case TABLE : 
						dbTablesList.add(cmd);
						break;
					case INDEX : 
						dbIndexList.add(cmd);
						break;
					case VIEW : 
						dbViewList.add(cmd);
						break;
				}
			}
		} catch (IOException ex) {
			throw new SCCException(new EngineMessage("CJDB027E"), ex);
		} finally {
			try {
				if (null != bufRead) {
					bufRead.close();
				}
			} catch (Throwable ex1) { 
				logger.warn("Unable to close the reader ..." + ex1.toString());
			}
		}
	}
	/**
	 * Applies the same line filter as readDefsSql to a caller-supplied stream and returns the kept
	 * lines in a new list instead of storing them, so it needs no instance.
	 */
	public static ArrayList readDDLSqls(InputStream input) throws SCCException {
		ArrayList fileContents = new ArrayList();
		SCCBufferedReader bufRead = null;
		try {
			bufRead = new SCCBufferedReader(new InputStreamReader(input,"UTF8"));
			String cmd = null;
			while ((cmd = bufRead.readLine()) != null) {
				if ((cmd.length() == 0) || (cmd.startsWith("-")) || 
						(cmd.trim().equals("")) || (cmd.trim().startsWith("--")))
					continue;
				fileContents.add(cmd);
			}
		} catch (IOException ex) {
			throw new SCCException(new EngineMessage("CJDB027E"), ex);
		} finally {
			try {
				if (null != bufRead) {
					bufRead.close();
				}
			} catch (Throwable ex1) { 
				logger.warn("Unable to close the reader ..." + ex1.toString());
			}
		}
		return fileContents;
	}
	
	/**
	 * Returns the third whitespace token: 'CREATE TABLE FOO ' gives FOO, and fewer than three
	 * tokens give null. A qualified name such as S.FOO is returned unchanged.
	 */
	private String parseTableName(String sql) {
		String tableName = null;
		StringTokenizer st = new StringTokenizer(sql);
		int i = 0;
		while (st.hasMoreTokens()) {
			if (++i == 3) {
				tableName = st.nextToken();
				break;
			}
			st.nextToken();
		}
		return tableName;
	}

	/**
	 * Returns the first whitespace token of a column clause, e.g. ' NAME VARCHAR(20)' gives NAME;
	 * a blank clause gives null.
	 */
	private String extractColName(String columnPart) {
		String colName = null;
		StringTokenizer st = new StringTokenizer(columnPart);
		if (st.hasMoreTokens()) {
			colName = st.nextToken();
		}
		return colName;
	}

	/**
	 * The DB_SCRIPTS_DIR property overrides the scripts folder. When it is unset or holds the
	 * literal text 'null', the path falls back to the db folder beside the config root, e.g.
	 * configRoot/../db/create_tables.sql.
	 */
	private String getTablesDDLFile() {
		String scriptsDir = System.getProperty("DB_SCRIPTS_DIR");
		if (scriptsDir == null || scriptsDir.equals("null")) {
			scriptsDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "db";
		}
		return scriptsDir + File.separator + "create_tables.sql";
	}
	
	/**
	 * Follows the same directory rule as getTablesDDLFile; only the file name differs.
	 */
	private String getConfigCCTablesDDLFile() {
		String scriptsDir = System.getProperty("DB_SCRIPTS_DIR");
		if (scriptsDir == null || scriptsDir.equals("null")) {
			scriptsDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "db";
		}
		return scriptsDir + File.separator + "create_configCC_tables.sql";
	}
	
	private String getConfigCCIndexesDDLFile() {
		String scriptsDir = System.getProperty("DB_SCRIPTS_DIR");
		if (scriptsDir == null || scriptsDir.equals("null")) {
			scriptsDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "db";
		}
		return scriptsDir + File.separator + "create_configCC_indexes.sql";
	}

	private String getViewsDDLFile() {
		String scriptsDir = System.getProperty("DB_SCRIPTS_DIR");
		if (scriptsDir == null || scriptsDir.equals("null")) {
			scriptsDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "db";
		}
		return scriptsDir + File.separator + "create_views.sql";
	}

	/**
	 * Reports whether a CCC_INFO table exists, checking the name as written, upper-cased and
	 * lower-cased against DBConn.getTableList. Any failure, including a null jdbcService, is
	 * logged and yields false, and the connection is freed either way.
	 */
	public boolean has4100AlreadyInstalled() {
		String prefix = "has4000AlreadyInstalled()...";
		logger.info(prefix + "Checking if IBM Control Center 4.1.xx tables already exist in the database....");
		boolean isIt4100Install = false;
		boolean cc4100TableExists = false;
		Connection con = null;
		try {
			logger.info(prefix + "Getting the connection ...");
			con = jdbcService.getConnection();
			logger.info(prefix + "Getting existing tables List...");
			ArrayList dbTableList = DBConn.getTableList(con);
			logger.info(prefix + "Existing tables are :" + dbTableList);
			String cc4100Table = "CCC_INFO";
			logger.info(prefix + "Checking to see if CCC 4.1.xx table exists or not ...");
			if (dbTableList.contains(cc4100Table) ||
					dbTableList.contains(cc4100Table.toUpperCase()) ||
					dbTableList.contains(cc4100Table.toLowerCase())) {
				isIt4100Install = true;
				logger.info(prefix + "CCC 4.1.xx table " +  cc4100Table +" exists.");
			}else {
				isIt4100Install = false;
				logger.info(prefix + "CCC 4.1.xx table " +  cc4100Table +"does NOT exist.");
			}

		} catch (Throwable t) {
			logger.warn(prefix
					+ "An error has occured while trying to find if the DB has CC 4.1.xx tables or not. The erorr is :"
					+ t.getMessage());
			logger.error("Warning:", t);
		} finally {
			if (null != con) {
				jdbcService.freeConnection(con);
			}
		}
		return isIt4100Install;
	}
	
	/**
	 * Decides by driver name via JDBCService.isDerby; any metadata failure is logged and treated
	 * as not Derby.
	 */
	public boolean isDerby(Connection con){
		boolean derby = false;
		try{
			DatabaseMetaData dbData = con.getMetaData();
			if (dbData != null) {
				String jdbcDriverName = dbData.getDriverName();
				if (JDBCService.isDerby(jdbcDriverName))
					derby = true;
			}
		} catch (Throwable t) {
			logger.warn("Unable to get JDBC Meta data", t);
		}
		return derby;
	}
	
	/**
	 * Picks which instance list readDefsSql appends to.
	 */
	private enum SQLType{
		TABLE,
		INDEX,
		VIEW
	}
}
