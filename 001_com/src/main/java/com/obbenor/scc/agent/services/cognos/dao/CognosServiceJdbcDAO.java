/*
 * Loads per-report-type SQL from cognos_tables.properties, or builds it from a supplied column
 * list for the dber, dbcd and dbce report types, then creates a named temporary table and fills it
 * with report rows. Each public performOperation call and dropTable hold one shared lock, so table
 * creation, inserts and drops on one DAO never interleave. Rows arrive either as one delimited
 * string, parsed as CSV one row at a time, or as ready-split lists; each row is padded or cut to
 * the column count before insertion. The CSV path sends rows in JDBC batches and falls back to one
 * row at a time after a batch failure. The report type, and for the dynamic types the columns
 * field, must be set before the statement builders run, since both read them; the one-argument
 * constructor also starts a timer that drops old temporary tables.
 */
package com.obbenor.scc.agent.services.cognos.dao;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.client.gui.reporting.csvParser.CSVParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The Class CognosServiceJdbcDAO.
 */
public class CognosServiceJdbcDAO extends RecoverableDAO implements CognosServiceDAO {


	/** The Constant COGNOS_TABLES_PROPERTIES. */
	private static final String COGNOS_TABLES_PROPERTIES = "cognos_tables.properties";

	/** The logger. */
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");

	/** The prop. */
	private Properties prop;

	/** The create statement. */
	private String CREATE_STATEMENT = null;

	/** The insert statement. */
	private String INSERT_STATEMENT = null;

	/** The drop statement. */
	private String DROP_STATEMENT = "DROP TABLE @TABLE_NAME@";

	/** The lock. */
	private Object lock = new Object();

	/** The report type. */
	private String reportType;

	/** The number of columns. */
	private int numberOfColumns = -1;

	/** The database delegate. */
	private DatabaseDelegate dbDelegate = null;
	
	/**
	 * Four hours in milliseconds (14,400,000); the cleanup task uses it both as its timer period
	 * and as the age past which a temporary table is dropped.
	 */
	public static long cleanUpTaskInterval = 4 * 60 * 60 * 1000; // default cleanUpTask inteval 4 hrs
	
	/**
	 * Column names from the last Map-based performOperation call; the dynamic create and insert
	 * builders and getNumberOfColumns read it, and it stays null until that call runs.
	 */
	ArrayList<String> columns = null;
	
	public static String DB_BATCH_SIZE = null;
	static int BATCH_SIZE = 1000;

	static {
		// Rows per JDBC batch come from the DB_BATCH_SIZE system property when it parses as an
		// integer; a missing, empty or non-numeric value keeps 1000.
		DB_BATCH_SIZE = System.getProperty("DB_BATCH_SIZE");
		if (DB_BATCH_SIZE != null && !DB_BATCH_SIZE.isEmpty()) {
			try {
				BATCH_SIZE = Integer.valueOf(DB_BATCH_SIZE);
			} catch (NumberFormatException e) {
				// keep the default batch size
			}
		}
	}

	/**
	 * Instantiates a new cognos service jdbc dao.
	 *
	 * @param os the database delegate
	 */
	public CognosServiceJdbcDAO(DatabaseDelegate os) {
		// Chains to the two-argument constructor with the agent's JDBC service, then hands this
		// DAO to the shared cleanup timer; the timer keeps only the first DAO that reaches
		// startTask.
		this(os, SCCAgentContext.getJDBCService());

		setExceptionHandler(new NoOpExceptionHandler());
				
		// Start the CleanUpTask
		CognosServiceJdbcDAOCleanUpTask.getInstance().startTask(this,
				cleanUpTaskInterval);

	}

	/**
	 * Instantiates a new cognos service jdbc dao.
	 *
	 * @param os the database delegate
	 * @param svc the jdbc service
	 */
	public CognosServiceJdbcDAO(DatabaseDelegate os, JDBCService svc) {
		super(os, svc);

		prop = new Properties();

		// The properties are read from the Cognos reports directory; a missing or unreadable file
		// is only logged, leaving prop empty so every property lookup returns null.
		try (FileInputStream in = new FileInputStream(ConfigMgr.getInstance()
				.getCognosReportsDBDirectoryName()
				+ File.separator
				+ COGNOS_TABLES_PROPERTIES)) {
			prop.load(in);
		} catch (Exception ex) {
			logger.error("Error loading the cognos tables properties file");
		}

		this.dbDelegate = os;
		setExceptionHandler(new NoOpExceptionHandler());

		
	}

	// @see com.obbenor.scc.agent.services.cognos.dao.CognosServiceDAO#performOperation(java.lang.String, java.lang.String)
	@Override
	public String performOperation(String tableName, String args) {
		synchronized (lock) {
			String result = null;
			String[] csvValues = null;
			// Tables whose name contains CERT separate rows with @@@, all others put one row per
			// line; null or empty args gives null rows, so the table is still created but nothing
			// is inserted.
			if (tableName.indexOf("CERT")!=-1){
				csvValues = splitValues(args, "@@@");
			} else {
				csvValues = splitValues(args, "\n");
			}
			
			


			int numColumns = getNumberOfColumns();
			// A count of zero or less, including the initial -1 when neither an args.<type>
			// property nor an earlier call has set it, hands the whole request to the dynamic DAO
			// instead of creating the table here.
			if (numColumns <= 0) {
				DynamicCognosReportServiceDAO dynamicReport = new DynamicCognosReportServiceDAO(
						dbDelegate);
				return result = dynamicReport.performOperation(tableName, args);
			}
			// The create result is overwritten; only the insert result is returned.
			result = createTable(tableName);
			result = insertValuesIntoTable(tableName, csvValues, numColumns);
			return result;
		}
	}
	
	@Override
	public String performOperation(String tableName, String args, Map values) {
		synchronized (lock) {
			String result = null;
			String[] csvValues = null;
			csvValues = splitValues(args, "\n");
			// The shared column list is rebuilt before createTable because the dynamic create and
			// insert statements are generated from it; allColumns wins over columns, and a value
			// that is not a LinkedHashSet leaves the list empty.
			columns = new ArrayList<String>();
			Object co = null;
			co = values.get("allColumns");
	        if (co == null) {
	        	co = values.get("columns");
	        }
	        if (co != null) {
	        	if (co instanceof LinkedHashSet) {
	        		Object[] c = ((LinkedHashSet)co).toArray();
	        		for (int i=0; i<c.length; i++) {
	        			columns.add((String)c[i]);
	        		}
	        	}
	        }	
			
			result = createTable(tableName);
			// Rows are padded or cut to the number of columns found here, not to
			// getNumberOfColumns.
			result = insertValuesIntoTable(tableName, csvValues, columns.size());
			return result;
		}
	}

	/**
	 * Returns the result of the last single-row insert, or null when every batch succeeds or there
	 * are no rows. If a batch fails the loop stops while fallbackStart still points at that
	 * batch's first row, so the fallback resends from there one row at a time: with 2500 rows and
	 * a batch size of 1000, a failure in the second batch leaves rows 0-999 already sent and sends
	 * rows 1000-2499 singly.
	 */
	private String insertValuesIntoTable(String tableName, String[] values,
			int numColumns) {
		String result = null;
		String reportType = getReportType();
		String insertStmt = getInsertStatement(reportType);
		insertStmt = insertStmt.replaceAll("@TABLE_NAME@", tableName);
		String[] tempVal = null;
		boolean isBatchInsertException = false;
		int fallbackStart = 0;
		List<List<String>> bList = new ArrayList<List<String>>();
		JdbcDbOperation dmlOper = null;
		if ((values != null) && values.length > 0) {
			try{
				List<String> batchList = Arrays.asList(values);
				
				for (int index = 0 ; index < batchList.size();) {
				// The last batch takes whatever is left, e.g. 2500 rows give batches of 1000, 1000
				// and 500.
				int batchSize = Math.min(BATCH_SIZE, batchList.size() - index);
				logger.info("Inserting a batch of " + batchSize + " records");
				List<String> subList = batchList.subList(index, index+batchSize);
				 for(String val: subList){
					 // protect escaped quotes from the CSV parser
					 val = val.replace(ONE_SLASH+"\"",
								ESCAPED_SLASH+"\"");
					 // After the marker swap the parser sees a plain quote instead of a backslash
					 // before it; the marker is turned back into a backslash in each parsed value
					 // below.
					 CSVParser csvParser = new CSVParser(new StringReader(val));
					 List cvsLineValuesList = csvParser.getLine();
					 // Lines the parser yields nothing for are skipped, so a batch may hold fewer
					 // rows than batchSize.
					 if (cvsLineValuesList == null) {
						 continue;
					 }
					 
					 String[] csvRowValues = (String[])cvsLineValuesList.toArray(new String[0]);
					 for(int ii = 0 ; ii < csvRowValues.length; ii++){
						 if(csvRowValues[ii].contains("&BACKSLASH;")){
						 csvRowValues[ii] = csvRowValues[ii].replace("&BACKSLASH;","\\" );
						 }
					 }
					 
					String[] insertableValues = csvRowValues;
					// Short rows are padded with single spaces and long rows are cut by the copy
					// below: with four columns, a,b becomes a, b, space, space, and a five-value
					// row keeps its first four.
					if (csvRowValues.length < numColumns) {
						insertableValues = new String[numColumns];
						int ii = 0;
						for (; ii < csvRowValues.length; ii++) {
							insertableValues[ii] = csvRowValues[ii];
						}
						for (; ii < numColumns; ii++) {
							insertableValues[ii] = " ";
						}
					}
					String[] tempValArr = new String[numColumns];
					System.arraycopy(insertableValues, 0, tempValArr, 0, numColumns);
					bList.add(Arrays.asList(tempValArr));
				}
				// Any failure while sending ends batching at once; bList is not cleared, but the
				// fallback re-parses rows from values and does not reuse it.
				try {
					JdbcDbOperation batchInsertOper = insertValuesinBatch(insertStmt, bList);
					executeBatchUpdate(batchInsertOper, true);
				} catch(Throwable t){
					isBatchInsertException = true;
					break;
				}
				bList.clear();
				index+=batchSize;
				// Advances only after a batch succeeds, marking where the fallback would resume.
				fallbackStart = index;
			}
			
			}catch(Throwable t){
				// Any other failure while preparing a batch also triggers the fallback from the
				// start of the current batch, because fallbackStart has not moved past it.
				isBatchInsertException = true;
			}
			
			// fall back to inserting the rows one by one
			if(isBatchInsertException){
				isBatchInsertException = false;
				// Each remaining row is parsed and inserted on its own; a failing row is logged
				// with its values and skipped, so the later rows still go in.
				for (String val : Arrays.asList(values).subList(fallbackStart, values.length)) {
					// protect escaped quotes from the CSV parser
					val = val.replace(ONE_SLASH+"\"",
								ESCAPED_SLASH+"\"");
					CSVParser csvParser = new CSVParser(new StringReader(val));
					try {
						// A fresh array per row, so the values logged on failure belong to the row
						// that failed.
						tempVal = new String[numColumns];
						List cvsLineValuesList = csvParser.getLine();

						if (cvsLineValuesList != null) {
							String[] csvRowValues = (String[]) cvsLineValuesList
									.toArray(new String[0]);
							for (int ii = 0; ii < csvRowValues.length; ii++) {
								csvRowValues[ii] = csvRowValues[ii].replace("&BACKSLASH;", "\\");
							}
							String[] insertableValues = csvRowValues;
							if (csvRowValues.length < numColumns) {
								insertableValues = new String[numColumns];
								int ii = 0;
								for (; ii < csvRowValues.length; ii++) {
									insertableValues[ii] = csvRowValues[ii];
								}
								for (; ii < numColumns; ii++) {
									insertableValues[ii] = " ";
								}
							}
							System.arraycopy(insertableValues, 0, tempVal, 0,
									numColumns);

							dmlOper = dmlDBOperation(insertStmt, tempVal);
							result = performDBOperation(dmlOper);

						}
					} catch (Exception e) {
						String msg = e.getMessage();
						if (msg != null) {
							logger
									.error("Got exception while inserting values into the database, message="
											+ msg + " exception=" + e);
	
						}
						logger.debug("Query that was being executed "
								+ insertStmt);
						logger
								.debug("Values that were being inserted into the temporary table ");
						for (String vl : tempVal) {
							logger.debug("Value = " + vl);
						}
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Writes each element as index=value to standard output, e.g. 0=a; a null or empty array
	 * prints nothing.
	 */
	private void printArray(String[] array) {
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				System.out.println(i + "=" + array[i]);
			}
		}
	}

	/**
	 * Creates the table.
	 *
	 * @param tableName the table name
	 * @return the string
	 */
	private String createTable(String tableName) {
		// Builds the CREATE for the current report type, fills in the table name, adapts it to the
		// database type through DB_Init and runs it; a failure comes back as an empty string from
		// performDBOperation.
		String dbType = super.getDbType();

		String reportType = getReportType();
		String createStmt = getCreateStatement(reportType);
		createStmt = createStmt.replaceAll("@TABLE_NAME@", tableName);

		createStmt = DB_Init.fixCreateStatement(createStmt, dbType);

		// Append database instance to create statement.
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			// On DB2 for z/OS the table is placed in the configured database by appending IN
			// DATABASE and its name.
			createStmt += " IN DATABASE "
					+ JDBCService.getInstance().getDbName();

		}

		logger.debug("Statement " + createStmt);
		JdbcDbOperation dbOper = ddlDbOperation(createStmt);
		String result = performDBOperation(dbOper);
		return result;
	}

	/**
	 * Perform db operation.
	 *
	 * @param dbOper the db oper
	 * @return the result as a string, empty if none
	 */
	private String performDBOperation(JdbcDbOperation dbOper) {
		// Exceptions from executeQuery are logged rather than thrown and a null result becomes an
		// empty string, so callers never see a failure directly.
		Object result = null;
		try {
			result = executeQuery(dbOper);
		} catch (Exception e) {
			logger.error(e);
		}
		return result == null ? "" : result.toString();
	}

	/**
	 * Ddl db operation.
	 *
	 * @param query the query
	 * @return the jdbc db operation
	 */
	JdbcDbOperation ddlDbOperation(final String query) {
		// Wraps one parameterless DDL statement; executeQuery returns the update count, and the
		// statement is closed whether or not it succeeds.
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(query);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#
			 * getExecuteUpdateSql()
			 */
			@Override
			public String getExecuteUpdateSql() {
				return query;
			}
		};
	}
	
	JdbcDbOperation insertValuesinBatch(final String query, final List<List<String>> valuesList) {
		// Prepares the insert once and adds every row in valuesList to a single batch;
		// executeBatch returns one update count per row.
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(query);
					for (int k=0; k<valuesList.size(); k++) {							
						List<String> list = valuesList.get(k);
						String[] values = list.toArray(new String[0]);
						setSqlParmValues(values, pstmt);
						pstmt.addBatch();
					}
					
					int[] result = null;
					result = pstmt.executeBatch();
					return result;
				} finally {
					close(pstmt);
				}
			}

			// Converts each value by its parameter's declared Java class: for BigDecimal
			// parameters a null, empty or blank value becomes 0, and any other null becomes an
			// empty string. Then surrounding double quotes are removed ("abc" gives abc), &quot;
			// becomes a quote for report types starting with ad, and a backslash followed by n
			// becomes a newline.
			private void setSqlParmValues(String[] values,
					PreparedStatement pstmt) throws SQLException {
				ParameterMetaData paramMetaData = pstmt.getParameterMetaData();

				/*
				 * The below just replaces " " or "" with '0' for decimal values
				 */

				for (int i = 0; i < values.length; i++) {
					String dataTyp = null;
					if (paramMetaData != null) {
						dataTyp = paramMetaData.getParameterClassName(i + 1);
					}
					String val = values[i];
					if (dataTyp != null
							&& dataTyp.equals("java.math.BigDecimal")) {
						if (val == null || val.equals("")
								|| val.trim().length() == 0) {
							val = "0";
						}
					} else {
						if (val == null || val.equals(""))
							val = "";
					}

					if (val.startsWith("\"") && val.endsWith("\"")) {
						val = val.substring(1, val.length() - 1);
					}
					if (CognosServiceJdbcDAO.this.getReportType().toLowerCase().startsWith("ad")) {
						val = val.replaceAll("&quot;", "\"");
					}
					val = val.replaceAll("\\\\n", "\n");

					if (dataTyp != null
							&& dataTyp.equals("java.math.BigDecimal")) {
						// A value that is not a number here makes the BigDecimal constructor throw
						// NumberFormatException, which fails the whole batch.
						pstmt.setBigDecimal(i + 1, new BigDecimal(val));
					} else {
						pstmt.setString(i + 1, val);
					}

				}
			}

			public String getExecuteBatchSql() {
				return query;
			}
		};
	}

	/**
	 * Dml db operation.
	 *
	 * @param query the query
	 * @param values the values
	 * @return the jdbc db operation
	 */
	JdbcDbOperation dmlDBOperation(final String query, final String[] values) {
		// Same parameter handling as the batch command, but for one row run with executeUpdate;
		// the update count is the result.
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(query);
					setSqlParmValues(values, pstmt);

					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			// Same conversion as the batch version, so a change to one must be made to both for
			// batch and single-row inserts to store the same text.
			private void setSqlParmValues(String[] values,
					PreparedStatement pstmt) throws SQLException {
				ParameterMetaData paramMetaData = pstmt.getParameterMetaData();

				/*
				 * The below just replaces " " or "" with '0' for decimal values
				 */

				for (int i = 0; i < values.length; i++) {
					String dataTyp = null;
					if (paramMetaData != null) {
						dataTyp = paramMetaData.getParameterClassName(i + 1);
					}
					String val = values[i];
					if (dataTyp != null
							&& dataTyp.equals("java.math.BigDecimal")) {
						if (val == null || val.equals("")
								|| val.trim().length() == 0) {
							val = "0";
						}
					} else {
						if (val == null || val.equals(""))
							val = "";
					}

					if (val.startsWith("\"") && val.endsWith("\"")) {
						val = val.substring(1, val.length() - 1);
					}
					if (CognosServiceJdbcDAO.this.getReportType().toLowerCase().startsWith("ad")) {
						val = val.replaceAll("&quot;", "\"");
					}
					val = val.replaceAll("\\\\n", "\n");

					if (dataTyp != null
							&& dataTyp.equals("java.math.BigDecimal")) {
						pstmt.setBigDecimal(i + 1, new BigDecimal(val));
					} else {
						pstmt.setString(i + 1, val);
					}

				}
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#
			 * getExecuteUpdateSql()
			 */
			@Override
			public String getExecuteUpdateSql() {
				return query;
			}
		};
	}

	/**
	 * Drops the given table.
	 *
	 * @param tableName the table name
	 * @return the result of the drop statement
	 */
	public String dropTable(String tableName) {
		// Takes the same lock as the inserts, so a cleanup drop waits for any load in progress on
		// this DAO.
		synchronized (lock) {
			String dropStmt = getDropStatement(getReportType());
			dropStmt = dropStmt.replaceAll("@TABLE_NAME@", tableName);
			JdbcDbOperation dbOper = ddlDbOperation(dropStmt);
			Object result = performDBOperation(dbOper);
			return result.toString();
		}
	}
	
	protected String[] splitValues(String input, String regEx) {
		String[] output;
		// Null or empty input yields null rather than an empty array, and the insert methods treat
		// null as no rows; regEx is a regular expression, not a literal separator.
		if (input == null || input.length() == 0) {
			return null;

		} else {
			output = input.split(regEx);

		}
		return output;
	}

	// @see com.obbenor.scc.agent.services.cognos.dao.CognosServiceDAO#setReportType(java.lang.String)
	@Override
	public void setReportType(String reptType) {
		reportType = reptType;
	}

	// @see com.obbenor.scc.agent.services.cognos.dao.CognosServiceDAO#getReportType()
	@Override
	public String getReportType() {
		return reportType;
	}

	/**
	 * The insert paths swap a backslash that precedes a quote for this marker before CSV parsing
	 * and turn the marker back into one backslash afterwards.
	 */
	String ONE_SLASH = "\\";
	String ESCAPED_SLASH = "&BACKSLASH;";
	
	public String getCreateStatement(String reportType) {
		// For the dynamic types each column becomes @VARCHAR@(255), except XML_STRING,
		// SLC_SOURCE_1, SLC_SOURCE_2 and SLC_ID at @VARCHAR@(4000), and XML_STRING under dber as
		// @CLOB@; columns A and XML_STRING for dber give CREATE TABLE @TABLE_NAME@ (A
		// @VARCHAR@(255),XML_STRING @CLOB@). Other types read create_table.<type>. Here dber must
		// match exactly, while dbcd and dbce match ignoring case.
		if (reportType.equals("dber") || reportType.equalsIgnoreCase("dbcd") || reportType.equalsIgnoreCase("dbce")){
			StringBuffer sb = new StringBuffer("CREATE TABLE @TABLE_NAME@ (");
			for (int i = 0; i < columns.size(); i++) {
				if (columns.get(i).equalsIgnoreCase("XML_STRING")  || columns.get(i).equalsIgnoreCase("SLC_SOURCE_1") || 
						columns.get(i).equalsIgnoreCase("SLC_SOURCE_2") || columns.get(i).equalsIgnoreCase("SLC_ID")) {
					if(columns.get(i).equalsIgnoreCase("XML_STRING") && reportType.equals("dber")){
						sb.append(columns.get(i) + " @CLOB@");
					}else{
					sb.append(columns.get(i) + " @VARCHAR@(4000)");
					}
				} else {
					sb.append(columns.get(i) + " @VARCHAR@(255)");
				}
				if (i == columns.size() - 1)
					sb.append(")");
				else
					sb.append(",");
			}
			CREATE_STATEMENT = sb.toString();
		}else{
			CREATE_STATEMENT = prop.getProperty("create_table." + reportType);			
		}
		return CREATE_STATEMENT;
	}

	public String getInsertStatement(String reportType) {
		// Columns A, B and C give INSERT INTO @TABLE_NAME@ (A,B,C) VALUES (?,?,?); other types
		// read insert_table.<type> from the properties.
		if (reportType.equals("dber") || reportType.equalsIgnoreCase("dbcd") || reportType.equalsIgnoreCase("dbce")){
			StringBuffer sb = new StringBuffer("INSERT INTO @TABLE_NAME@ (");
			for (int i = 0; i < columns.size()-1; i++) {
				sb.append(columns.get(i) + ",");
			}
			sb.append(columns.get(columns.size()-1) + ")");
			sb.append(" VALUES (");
			for (int i = 0; i < columns.size()-1; i++) {
				sb.append("?,");
			}
			sb.append("?)");
			INSERT_STATEMENT = sb.toString();
		}else{
			INSERT_STATEMENT = prop.getProperty("insert_table." + reportType);
		}
		return INSERT_STATEMENT;
	}

	public String getDropStatement(String reportType) {
		// The report type is ignored; every table is dropped with the same statement.
		return DROP_STATEMENT;
	}

	public int getNumberOfColumns() {
		// Dynamic types first take the column list size, but an args.<type> property that parses
		// as an integer overrides it. A missing or non-numeric property makes Integer.valueOf
		// throw NumberFormatException, which leaves the earlier value, so a type without the
		// property keeps the count an earlier call set, or -1.
		if (reportType.equalsIgnoreCase("dber") || reportType.equalsIgnoreCase("dbcd") || reportType.equalsIgnoreCase("dbce")){
			numberOfColumns = columns.size();
		}
		try {
			numberOfColumns = Integer
					.valueOf(prop.getProperty("args." + getReportType()));
		} catch (NumberFormatException e) {
			// no need to do anything, keep the previous number of columns
		}
		return numberOfColumns;
	}

	public void setNumberOfColumns(int number_of_args) {
		this.numberOfColumns = number_of_args;
	}
	
	@Override
	public String performOperation(String tableName, List<List<String>> reportData) {
		synchronized (lock) {
			String result = null;
			// Rows arrive already split, so no CSV parsing takes place and each row is inserted on
			// its own.
			int numColumns = getNumberOfColumns();
			
			result = createTable(tableName);
			result = insertValuesIntoTable(tableName, reportData, numColumns);
			return result;
		}
	}
	
	private String insertValuesIntoTable(String tableName, List<List<String>> reportData, int numColumns) {
		String result = null;
		String reportType = getReportType();
		String insertStmt = getInsertStatement(reportType);
		insertStmt = insertStmt.replaceAll("@TABLE_NAME@", tableName);
		// Each non-null row is padded with spaces or cut to numColumns and inserted singly;
		// tempVal is reused across rows because every copy overwrites all numColumns slots.
		// Returns the last row's result, or null when there are no rows.
		String[] tempVal = new String[numColumns];
		JdbcDbOperation dmlOper = null;
		if ((reportData != null) && reportData.size() > 0) {
			for (int i=0; i<reportData.size(); i++) {
				List<String> reportRow = reportData.get(i);
				if (reportRow != null) {
					String[] reportRowValues = reportRow.toArray(new String[0]);
					String[] insertableValues = reportRowValues;
			
					if (reportRowValues.length < numColumns) {
						insertableValues = new String[numColumns];
						int ii = 0;
						for (; ii < reportRowValues.length; ii++) {
							insertableValues[ii] = reportRowValues[ii];
						}
						for (; ii < numColumns; ii++) {
							insertableValues[ii] = " ";
						}
					}
					
					System.arraycopy(insertableValues, 0, tempVal, 0, numColumns);

					dmlOper = dmlDBOperation(insertStmt, tempVal);
					result = performDBOperation(dmlOper);
				}
			}
		}
		return result;
	}
}
