/*
 * Checks a database reached through a JDBCService: it logs driver and server metadata, checks that
 * each table in a DDL script can be queried, and probes for marker tables or columns. checkTables
 * reads create_tables.sql into dbTablesList, turns each CREATE TABLE line into a SELECT of its
 * columns that matches no rows, and runs it, so a missing table or column becomes an SCCException.
 * The probe methods get table or column names through DBConn and test for fixed names in three
 * letter cases. Methods that open a connection take it from jdbcService and return it with
 * freeConnection in a finally block.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DBChecker {
	//~ Static fields/initializers ---------------------------------------------------------------------------------------------------------------------------------------------------------

	
	private static final Logger logger = Logger.Factory.getLogger(DBChecker.class);
	/**
	 * The same metadata report also goes to this named startup log, so logDBInfo writes it twice.
	 */
	private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
	
	//~ Instance fields --------------------------------------------------------------------------------------------------------------------------------------------------------------------

	private String TABLE_DEF_DDL_FILE_NAME = "create_tables.sql";
    /**
     * One raw DDL line per entry, filled by readTableDefsSql; the list is never cleared, so each
     * checkTables call appends the file's lines again.
     */
    private List dbTablesList = new ArrayList();
    /**
     * Source and sink of every connection this class opens; each borrowed connection goes back
     * through freeConnection.
     */
    private JDBCService jdbcService;
    
    //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------------------------------------------

	public DBChecker(JDBCService jdbcService) {
		this.jdbcService=jdbcService;
    }


 	//~ Methods ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public void logDBInfo() {
		// The buffer is built once and written to both loggers.
		StringBuffer info = getDBInfo();
		logger.info(info.toString());
		startupLogger.info(info.toString());
    }

    /**
     * Returns the header line plus one "name =value" line per metadata property; on any failure it
     * returns what was appended before the error, and it never throws.
     */
    public StringBuffer getDBInfo() {
    	Connection con = null;
    	
		// The header is appended before the try, so even a failed lookup returns at least this
		// line.
		StringBuffer info = new StringBuffer();
		info.append("-------- Database Details --------" + Constants.LINE_SEP);
		try {
			con = jdbcService.getConnection();
			DatabaseMetaData dbData = con.getMetaData();
			// With null metadata only the header is returned.
			if (dbData != null) {
				info.append("DatabaseProductName    =" + dbData.getDatabaseProductName() + Constants.LINE_SEP);
				info.append("DatabaseProductVersion =" + dbData.getDatabaseProductVersion() + Constants.LINE_SEP);
				info.append("DatabaseMajorVersion   =" + dbData.getDatabaseMajorVersion() + Constants.LINE_SEP);
				info.append("DatabaseMinorVersion   =" + dbData.getDatabaseMinorVersion() + Constants.LINE_SEP);
				info.append("DriverMajorVersion     =" + dbData.getDriverMajorVersion() + Constants.LINE_SEP);
				info.append("DriverMinorVersion     =" + dbData.getDriverMinorVersion() + Constants.LINE_SEP);
				info.append("DriverName             =" + dbData.getDriverName() + Constants.LINE_SEP);
				info.append("DriverVersion          =" + dbData.getDriverVersion() + Constants.LINE_SEP);
				info.append("JDBCMajorVersion       =" + dbData.getJDBCMajorVersion() + Constants.LINE_SEP);
				info.append("JDBCMinorVersion       =" + dbData.getJDBCMinorVersion() + Constants.LINE_SEP);
				info.append("MaxConnections         =" + dbData.getMaxConnections() + Constants.LINE_SEP);
				info.append("URL                    =" + dbData.getURL() + Constants.LINE_SEP);
				info.append("UserName               =" + dbData.getUserName() + Constants.LINE_SEP);
				info.append("DefaultTransactionIsolation =" + dbData.getDefaultTransactionIsolation() + Constants.LINE_SEP);
			}
		} catch (Throwable t) {
			// Catching Throwable lets a missing metadata method or a driver error degrade to a
			// partial report instead of breaking startup logging.
			logger.warn("Unable to get DB Info..." + t.getMessage());
			// This return still runs the finally block, so the connection is freed on the failure
			// path too.
			return info;
		} finally {
			// con stays null if getConnection itself failed, so there is nothing to free.
			if (null != con )
				jdbcService.freeConnection(con);
		}
		
		return info;
    }

    /**
     * Stops at the first table that fails verification, leaving later tables unchecked.
     */
    public void checkTables() throws SCCException {

		String beginMsg = "Verifying required tables on the target DB server ...";
		logger.debug(beginMsg);
		print(beginMsg);

		// Must run before the loop; it fills dbTablesList from the DDL file and throws
		// SCCException if the file can't be read.
		readTableDefsSql();

		for (int i=0; i < dbTablesList.size(); i++) {
		    String tableDef = (String)dbTablesList.get(i);
		    String selectStmt = buildSelectStmt(tableDef);

		    // Lines that don't parse into a table name and at least one column give null and are
		    // skipped, not reported.
		    if ((null == selectStmt) || (selectStmt.trim().equals(""))) {
				continue;
		    }

		    // Verify if the table as been created
		    verifyTable(selectStmt);
		} //~ Of for loop ...
	
		String doneMsg = "Required DB tables verification completed.";

		logger.debug(doneMsg);
		print(doneMsg);
    }

    /**
     * Example: "CREATE TABLE FOO (ID INT, NAME VARCHAR(20))" gives table FOO, column text "ID INT,
     * NAME VARCHAR(20)", columns ID and NAME, and returns "SELECT ID, NAME FROM FOO WHERE 1 = 2".
     * Returns null on blank input, no parenthesis, no third token or no column names.
     */
    private String buildSelectStmt(String tableDef) {
		StringBuffer selectStmt = new StringBuffer();
		if ((null == tableDef) || (tableDef.trim().equals(""))) {
		    return null;
		}

		// The given tableDef string, is supposed to be starting with 'CREATE TABLE <table_name> (<column definitions>) ...'
		// Looking for the '('. 

		int createTableIdx = tableDef.indexOf("(");
		// -1 means no "(" at all; 0 means nothing before it, so there is no CREATE TABLE prefix to
		// read a name from.
		if (createTableIdx <=0) {
		    return null;
		}
		// Extract the Table name first. the string located before the '(' is the CREATE TABLE 'statement'
		String tableName = extractTableName(tableDef, createTableIdx);
		if (null == tableName) {
		    return null;
		}

		// After the table name, it is the column data. The idea here is to extract the column part of the table Def statement.
		String colDef = extractColDef(tableDef);

		// Extract the column name into a list
		StringTokenizer st = new StringTokenizer(colDef, ",");
		StringBuffer columnList = new StringBuffer();
		boolean first = true;

		// Builds a ", "-joined list; first keeps the separator off the front.
		while (st.hasMoreTokens()) {
		    String colName = extractColName(st.nextToken());
		    if (null != colName) {
				if (!first) {
				    columnList.append(", ");
				} else {
				    first = false;
				}
				columnList.append(colName);
		    }
		}

		// No column names means there is nothing to select, so the line is treated as unparseable.
		if (columnList.length() ==0 ) {
		    return null;
		}
		
		// Build the SQL select statement ...
		String sqlBegin = "SELECT ";

		selectStmt.append(sqlBegin);
		selectStmt.append(columnList);
		selectStmt.append(" FROM ");
		selectStmt.append(tableName);
		// The false condition returns no rows, yet the database must still resolve the table and
		// every column, so a missing one makes execution fail.
		selectStmt.append(" WHERE 1 = 2");

		logger.debug("Table verification SQL  = " + selectStmt.toString());
		return selectStmt.toString();
    }

    private String extractTableName(String tableDef, int createTableIdx) {
		// createTableIdx is the position of the first "(", found by the caller, so this substring
		// is the statement head, e.g. "CREATE TABLE FOO ".
		String createTableString = tableDef.substring(0, createTableIdx);
		String tableName = parseTableName(createTableString);
		return tableName;
    }

    private String extractColDef(String tableDef) {
		int colDefBegin = tableDef.indexOf("(");
		int colDefEnd = tableDef.lastIndexOf(")");
		// Assumes a ")" follows the first "("; buildSelectStmt has already checked the "(".
		String colDef = tableDef.substring(colDefBegin+1, colDefEnd);
		return colDef;
    }

    /**
     * Throws SCCException with message CJDB027E when the statement fails or the statement object
     * can't be made; on success it returns nothing.
     */
    private void verifyTable(String sqlSelectStmt) throws SCCException {
    	Connection con = null;
		logger.debug("Verifying ..." + sqlSelectStmt);
		try {
			con = jdbcService.getConnection();
		    Statement stmt = con.createStatement();
		    try {
		    	// For Derby, the statement first goes through Util.replaceString to put
		    	// TRANSLATION in double quotes.
		    	if(isDerby(con))
		    		sqlSelectStmt=Util.replaceString(sqlSelectStmt, "TRANSLATION", "\"TRANSLATION\"");
		    	
		    	// Only whether this throws matters; any result is ignored.
		    	stmt.execute(sqlSelectStmt);
		    } catch (SQLException ex1) {
		    	// The statement is closed before rethrowing because the close further down is
		    	// skipped on this path.
		    	try { stmt.close(); } catch (Throwable ex3) {}
		    	// SCCException is not an SQLException, so the outer catch lets it through, while
		    	// finally still frees the connection.
		    	throw new SCCException(new EngineMessage("CJDB027E"), ex1);
		    }

		    // Close the statement
		    try { stmt.close(); } catch (Throwable ex2) {}
		    
		    logger.debug("Verification for " + sqlSelectStmt + " is done ...");
		} catch (SQLException ex) {
			// Reached when createStatement fails, or when getConnection throws SQLException.
			logger.info("Verification Message :"+ex.toString());
			throw new SCCException(new EngineMessage("CJDB027E"), ex);
		} finally {
			if ( null != con) jdbcService.freeConnection(con);
		}

    }

    private static void print(String message) {
		// Progress messages go to standard output as well as the debug log, so they show on a
		// console run.
		System.out.println(message);
    }

    /**
     * Each non-blank, non-comment line is taken as a whole statement, so each CREATE TABLE must
     * sit on one line.
     */
    private void readTableDefsSql() throws SCCException {
		// Get the full DDL file name ...
		String filename = getTablesDDLFile();

		// Read the create file definition file and build the table object ...
		BufferedReader bufRead =null;
		try {
		    // Read as UTF-8; a missing file or read error becomes SCCException CJDB027E.
		    bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF8"));
            String disp_filename = filename;
		    String cmd = null;

		    // Read create table definition, line by line ...
		    while ( (cmd = bufRead.readLine()) != null) {
				// Filter out comments,
				if ((cmd.length() ==0) || cmd.startsWith("-") || (cmd.trim().equals("")) || (cmd.trim().startsWith("--")))
                     continue;
				// Skipped above are empty or all-whitespace lines, lines starting with "-", and
				// lines whose trimmed text starts with "--".
				dbTablesList.add(cmd);
		    }
		} catch(IOException ex) {
		    throw new SCCException(new EngineMessage("CJDB027E"),ex);
		} finally {
		    try {
		        // A failed close is only logged, so it never hides an exception thrown by the
		        // read.
		        if (null != bufRead) bufRead.close();
		    } catch(Throwable ex1) {
		        logger.warn("Unable to close the reader ..." + ex1.toString());
		    }
		}
    }

    /**
     * Returns the third whitespace-separated token, or null if there are fewer than three; e.g.
     * "CREATE TABLE FOO " gives FOO.
     */
    private String parseTableName(String sql) {
		String tableName = null;

		StringTokenizer st = new StringTokenizer(sql);
		int i=0;
		while (st.hasMoreTokens()) {
		    i++;
		    // i counts tokens from 1; the first two are consumed and discarded, the third is kept.
		    if (i == 3) {
				// Table name
				tableName = st.nextToken();
				break;
		    }
		    st.nextToken();
		}
		return tableName;
    }

    /**
     * Returns the first whitespace-separated word of a column piece, e.g. " NAME VARCHAR(20" gives
     * NAME, or null for a blank piece.
     */
    private String extractColName(String columnPart) {
        // The column part sub string should contains the Column name and its datatype
		String colName = null;
		StringTokenizer st = new StringTokenizer(columnPart);

		if (st.hasMoreTokens()) {
		    colName = st.nextToken();
		}
		return colName;
    }

    private String getTablesDDLFile() {
		// The literal text "null" is treated the same as an unset property.
		String scriptsDir = System.getProperty("DB_SCRIPTS_DIR");
		// Fallback is a db directory beside the config root, e.g. root /opt/app/conf gives
		// /opt/app/conf/../db.
		if ( scriptsDir == null || scriptsDir.equals("null") )
			scriptsDir = ConfigMgr.getInstance().getConfigDirRoot()+File.separator + ".." + File.separator + "db";
		
		// The script is always create_tables.sql inside the chosen directory.
		return scriptsDir + File.separator + TABLE_DEF_DDL_FILE_NAME;
    }
    
    /**
     * True only when PAIR_CONN is listed and META_DATA_LABELS is not; any error is logged and
     * gives false.
     */
    public boolean isExistingTablesFor3000() {
		String prefix = "has3000AlreadyInstalled()...";
		logger.info(prefix+"Checking if Sterling Control Center 3.0.xx tables already exist in the database....");
		boolean isIt3000Install = false;
		boolean cc4000TableExists = false;
		boolean cc3000TableExists = false;
		Connection con = null;

		try {
		    logger.info(prefix + "Getting the connection ...");
		    con = jdbcService.getConnection();
		    
		    logger.info(prefix+"Getting existing tables List...");
		  
		    // The list holds names as the database reports them, so each name is tested as
		    // written, upper-cased and lower-cased; a mixed-case form other than these three is
		    // not matched.
		    ArrayList dbTableList = DBConn.getTableList(con);		    
		    logger.info(prefix+"Existing tables are :"+dbTableList);
		    		    
		  
		    String cc4000Table = "META_DATA_LABELS";
		    
		    String cc3000Table ="PAIR_CONN";
		        		    
		    logger.info(prefix+"Checking to see if CCC 4.x.xx table exists or not ...");
		    		    
		    if(dbTableList.contains(cc4000Table)||(dbTableList.contains(cc4000Table.toUpperCase())||(dbTableList.contains(cc4000Table.toLowerCase())))) {
		    	cc4000TableExists = true;
		    	logger.info(prefix+"CCC 4.x.xx table "+cc4000Table+" exists.");
		    }
		    else {
		    	cc4000TableExists = false;
		    	logger.info(prefix+"CCC 4.x.xx table "+cc4000Table+"does NOT exist.");
		    }
		    		    
		    logger.info(prefix+"Checking to see if CCC 3.x.xx table exists or not ...");
		    
		    // is there a table name PAIR_CONN
		    if(dbTableList.contains(cc3000Table)||(dbTableList.contains(cc3000Table.toUpperCase())||(dbTableList.contains(cc3000Table.toLowerCase())))) {
		    	cc3000TableExists = true;
		    	logger.info(prefix+"CCC 3.x.xx table "+cc3000Table+" exists.");
		    }
		    else {
		    	cc3000TableExists = false;
		    	logger.info(prefix+"CCC 3.x.xx table "+cc3000Table+"does NOT exist.");
		    }
		    
		    // Both probes must have run first; a database with both tables counts as not matching.
		    if(cc3000TableExists && !cc4000TableExists) {
		    	isIt3000Install = true;
		    	 logger.info(prefix+"CCC 3.x.xx table exist in the database.");
		    }
		    else{
		    	logger.info(prefix+"CCC 3.x.xx table does NOT exist in the database.");
		    }
		    
		} catch (Throwable t) {
		    // Errors are logged at warn and error level and swallowed, leaving the flag false.
		    logger.warn(prefix+"An error has occured while trying to find if the DB has CC 3.0.xx tables or not."+ " The erorr is :"+ t.getMessage());
		    logger.error("Warning:",t);
		    
		} finally {
		    if (null != con) jdbcService.freeConnection(con);
		}
		    return isIt3000Install;
    }
    
    /**
     * Returns true when CCC_INFO is listed, or when META_DATA_LABELS is listed without CCC_INFO;
     * in effect, true if either table exists. Errors give false.
     */
    public boolean isExistingTablesFor4000() {
		String prefix = "has4000AlreadyInstalled()...";
		logger.info(prefix+"Checking if Sterling Control Center 4.0.xx tables already exist in the database....");
		boolean isIt4000Install = false;
		boolean cc4100TableExists = false;
		boolean cc4000TableExists = false;
		Connection con = null;

		try {
		    logger.info(prefix + "Getting the connection ...");
		    con = jdbcService.getConnection();
		    
		    logger.info(prefix+"Getting existing tables List...");
		  
		    ArrayList dbTableList = DBConn.getTableList(con);		    
		    logger.info(prefix+"Existing tables are :"+dbTableList);
		    		    
		  
		   
		    String cc4100Table = "CCC_INFO";
		    
		    String cc4000Table = "META_DATA_LABELS";
		        		    
		    logger.info(prefix+"Checking to see if CCC 4.1.xx table exists or not ...");
		    		    
		    if(dbTableList.contains(cc4100Table)||(dbTableList.contains(cc4100Table.toUpperCase())||(dbTableList.contains(cc4100Table.toLowerCase())))) {
		    	cc4100TableExists = true;
		    	cc4000TableExists=true;
		    	// The flag is set here directly, so the later else branch that logs "does NOT
		    	// exist" does not clear it when both tables exist.
		    	isIt4000Install = true;                                                             		        	    
		    	logger.info(prefix+"CCC 4.1.xx table "+cc4100Table+" exists.");
		    }
		    else {
		    	cc4100TableExists = false;
		    	logger.info(prefix+"CCC 4.1.xx table "+cc4100Table+"does NOT exist.");
		    }
		   		    
		    logger.info(prefix+"Checking to see if CCC 4.0.xx table exists or not ...");
		    
		    if(dbTableList.contains(cc4000Table)||(dbTableList.contains(cc4000Table.toUpperCase())||(dbTableList.contains(cc4000Table.toLowerCase())))) {
		    	cc4000TableExists = true;
		    	logger.info(prefix+"CCC 4.0.xx table "+cc4000Table+" exists.");
		    }
		    else {
		    	cc4000TableExists = false;
		    	logger.info(prefix+"CCC 4.0.xx table "+cc4000Table+"does NOT exist.");
		    }
		    
		    // This only adds the case of META_DATA_LABELS without CCC_INFO; a true set earlier
		    // stays true.
		    if(cc4000TableExists && !cc4100TableExists) {
		    	isIt4000Install = true;
		    	 logger.info(prefix+"CCC 4.0.xx table exist in the database.");
		    }
		    else{
		    	logger.info(prefix+"CCC 4.0.xx table does NOT exist in the database.");
		    }
		    
		} catch (Throwable t) {
		    logger.warn(prefix+"An error has occured while trying to find if the DB has CC 4.0.xx tables or not."+ " The erorr is :"+ t.getMessage());
		    logger.error("Warning:",t);
		    
		} finally {
		    if (null != con) jdbcService.freeConnection(con);
		}
		    return isIt4000Install;
    }
    
    /**
     * True exactly when CCC_INFO is listed in any of the three letter cases; errors give false.
     */
    public boolean has4100AlreadyInstalled() {
		String prefix = "has4000AlreadyInstalled()...";
		logger.info(prefix+"Checking if Sterling Control Center 4.1.xx tables already exist in the database....");
		boolean isIt4100Install = false;
		Connection con = null;

		try {
		    logger.info(prefix + "Getting the connection ...");
		    con = jdbcService.getConnection();
		    
		    logger.info(prefix+"Getting existing tables List...");
		  
		    ArrayList dbTableList = DBConn.getTableList(con);		    
		    logger.info(prefix+"Existing tables are :"+dbTableList);
		    		    
		  
		   
		    String cc4100Table = "CCC_INFO";
		    		    
		    logger.info(prefix+"Checking to see if CCC 4.1.xx table exists or not ...");
		    		    		    
		    if(dbTableList.contains(cc4100Table)||(dbTableList.contains(cc4100Table.toUpperCase())||(dbTableList.contains(cc4100Table.toLowerCase())))) {
		    	isIt4100Install = true;                                                             		        	    
		    	logger.info(prefix+"CCC 4.1.xx table "+cc4100Table+" exists.");
		    }
		    else {
		    	isIt4100Install = false;
		    	logger.info(prefix+"CCC 4.1.xx table "+cc4100Table+"does NOT exist.");
		    }
		    		    
		} catch (Throwable t) {
		    logger.warn(prefix+"An error has occured while trying to find if the DB has CC 4.1.xx tables or not."+ " The erorr is :"+ t.getMessage());
		    logger.error("Warning:",t);
		    
		} finally {
		    if (null != con) jdbcService.freeConnection(con);
		}
		    return isIt4100Install;
    }
    
    /**
     * True when META_DATA_LABELS is listed, whatever else exists; errors give false.
     */
    public boolean has4000Tables() {
    		String prefix = "has4000AlreadyInstalled()...";
    		logger.info(prefix+"Checking if Sterling Control Center 4.0.xx tables already exist in the database....");
    		boolean cc4000TableExists = false;
    		Connection con = null;

    		try {
    		    logger.info(prefix + "Getting the connection ...");
    		    con = jdbcService.getConnection();
    		    
    		    logger.info(prefix+"Getting existing tables List...");
    		  
    		    ArrayList dbTableList = DBConn.getTableList(con);		    
    		    logger.info(prefix+"Existing tables are :"+dbTableList);
    		    
    		   
    		    String cc4100Table = "CCC_INFO";
    		    
    		    String cc4000Table = "META_DATA_LABELS";
    		        		    
    		    logger.info(prefix+"Checking to see if CCC 4.0.xx table exists or not ...");
    		    		    
    		    if(dbTableList.contains(cc4000Table)||(dbTableList.contains(cc4000Table.toUpperCase())||(dbTableList.contains(cc4000Table.toLowerCase())))) {
    		    	cc4000TableExists = true;
    		    	logger.info(prefix+"CCC 4.0.xx table "+cc4000Table+" exists.");
    		    }
    		    else {
    		    	cc4000TableExists = false;
    		    	logger.info(prefix+"CCC 4.0.xx table "+cc4000Table+"does NOT exist.");
    		    }
    		    		    
    		} catch (Throwable t) {
    		    logger.warn(prefix+"An error has occured while trying to find if the DB has CC 4.0.xx tables or not."+ " The erorr is :"+ t.getMessage());
    		    logger.error("Warning:",t);
    		    
    		} finally {
    		    if (null != con) jdbcService.freeConnection(con);
    		}
    		    return cc4000TableExists;
    }
    
    public boolean has4001AlreadyInstalled(){
    
    		String prefix = "has4001AlreadyInstalled()...";
		logger.info(prefix+"Checking if Sterling Control Center 4.0.01 tables already exist in the database....");
		boolean cc4001ColExists = false;
		    return cc4001ColExists;
    }
    
    /**
     * Probes a column, not a table: true when META_DATA_LABELS has USER_DATA_FIELD; errors,
     * including a failed column lookup, give false.
     */
    public boolean has4004AlreadyInstalled(){
    
    		String prefix = "has4000AlreadyInstalled()...";
			logger.info(prefix+"Checking if Sterling Control Center 3.0.xx tables already exist in the database....");
			boolean cc4004ColExists = false;
			Connection con = null;

			try {
			    logger.info(prefix + "Getting the connection ...");
			    con = jdbcService.getConnection();
			    
			    logger.info(prefix+"Getting existing tables List...");
			  
			    // DBConn is given the table name in upper case only, while the column name is then
			    // tested in three cases.
			    ArrayList dbColumnList = DBConn.getColumnList(con, "META_DATA_LABELS");		    
			    logger.info(prefix+"Existing columns are :"+dbColumnList);
			    		    
			   
			    String cc4004Col = "USER_DATA_FIELD";
			    
			    logger.info(prefix+"Checking to see if CCC 4.0.xx table exists or not ...");
			    
			    if(dbColumnList.contains(cc4004Col)||(dbColumnList.contains(cc4004Col.toUpperCase())||(dbColumnList.contains(cc4004Col.toLowerCase())))) {
			    	cc4004ColExists = true;
			    	logger.info(prefix+"CCC 4.0.xx column "+cc4004ColExists+" exists.");
			    }
			    else {
			    	cc4004ColExists = false;
			    	logger.info(prefix+"CCC 4.0.xx column "+cc4004ColExists+"does NOT exist.");
			    }
			    
			} catch (Throwable t) {
			    logger.warn(prefix+"An error has occured while trying to find if the DB has CC 4.0.xx tables or not."+ " The erorr is :"+ t.getMessage());
			    logger.error("Warning:",t);
			    
			} finally {
			    if (null != con) jdbcService.freeConnection(con);
			}
			    return cc4004ColExists;
    }

    /**
     * True when CD_STATS_LOG has a SECURE_PROTOCOL column in one of the three letter cases; errors
     * give false.
     */
    public boolean has4006AlreadyInstalled(){
        
		String prefix = "has4006AlreadyInstalled()...";
			logger.info(prefix+"Checking if Sterling Control Center 4.0.06 tables already exist in the database....");
			boolean cc4006ColExists = false;
			Connection con = null;

			try {
			    logger.info(prefix + "Getting the connection ...");
			    con = jdbcService.getConnection();
			    
			    logger.info(prefix+"Getting existing tables List...");			
			  
			    ArrayList dbColumnList = DBConn.getColumnList(con, "CD_STATS_LOG");	    
			    logger.info(prefix+"Existing columns are :"+dbColumnList);
			    		    
			   
			    String cc4006Col = "SECURE_PROTOCOL";
			    
			    logger.info(prefix+"Checking to see if CCC 4.0.xx table exists or not ...");
			    
			    // Same three-case test as the other probes, applied to column names.
			    if(dbColumnList.contains(cc4006Col)||(dbColumnList.contains(cc4006Col.toUpperCase())||(dbColumnList.contains(cc4006Col.toLowerCase())))) {
				    	cc4006ColExists = true;
				    	logger.info(prefix+"CCC 4.0.06 column "+cc4006ColExists+" exists.");
				    }
				    else {
				    	cc4006ColExists = false;
				    	logger.info(prefix+"CCC 4.0.06 column "+cc4006ColExists+"does NOT exist.");
				    }
				    
				} catch (Throwable t) {
				    logger.warn(prefix+"An error has occured while trying to find if the DB has CC 4.0.06 tables or not."+ " The erorr is :"+ t.getMessage());
				    logger.error("Warning:",t);
				    
				} finally {
				    if (null != con) jdbcService.freeConnection(con);
				}
				    return cc4006ColExists;
    }

    /**
     * Uses the caller's connection and neither frees nor closes it.
     */
    public boolean isDerby(Connection con) {
		
		boolean derby = false;
		
		try {
			DatabaseMetaData dbData = con.getMetaData();
			if (dbData != null) {
				String jdbcDriverName = dbData.getDriverName();
				// The decision rests only on the driver name, passed to JDBCService.isDerby.
				if(JDBCService.isDerby(jdbcDriverName))
					derby = true;
			}
		} catch (Throwable t) {
			// Any failure reading metadata is logged and treated as not Derby.
			logger.warn("Unable to get JDBC Meta data", t);
		}
		
		return derby;
	}
}
