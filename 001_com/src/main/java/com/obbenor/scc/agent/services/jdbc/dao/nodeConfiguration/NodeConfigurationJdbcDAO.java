/*
 * Persists node configuration jobs, their target server IDs, configuration objects and versions in
 * relational tables, and reads them back as Job, Version and ConfigObject instances. Each public
 * method builds one or more JdbcDbOperation commands and passes them to the inherited
 * executeUpdate, executeBatchUpdate or executeQuery. Most commands are anonymous
 * AbstractDatabaseCommand subclasses that hold SQL and an ordered list of placeholder values.
 * Before binding, string values are cut to column widths that are read from database metadata into
 * a static map shared by every instance. Saving a job first deletes its old rows, and a parameter
 * value longer than its column is also written to a blob column that reads check first. Job
 * listings for restricted users are narrowed with an IN clause over the servers their role allows.
 */
package com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.ExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.PropogateExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.nodeconfig.ConfigTask;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigService;
import com.obbenor.scc.client.gui.util.CCParamTableWhereClauseCreator;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.ConfigObjectsVersion;
import com.obbenor.scc.common.nodeconfig.ID;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SearchParm;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

/**
 * JDBC DAO that stores node configuration jobs, config objects and versions.
 */
public class NodeConfigurationJdbcDAO extends RecoverableDAO implements NodeConfigurationDAO {

	// table names
	public static final String CONFIG_JOBS = "CONFIG_JOBS";
	public static final String CONFIG_SERVER_IDS = "CONFIG_SERVER_IDS";
	public static final String CONFIG_OBJECTS = "CONFIG_OBJECTS";
	public static final String CONFIG_VERSIONS = "CONFIG_VERSIONS";
	public static final String EVENTS = "EVENTS";
	/**
	 * This array drives both the width lookup in setColumnWidthLimits and the table-by-table
	 * delete in clearDataStore, so a table added here is also measured and cleared.
	 */
	public static final String[] TABLE_NAMES = {CONFIG_JOBS, CONFIG_SERVER_IDS, CONFIG_OBJECTS, CONFIG_VERSIONS, EVENTS};

	// column names
	public static final String CC_NAME = "CC_NAME";
	public static final String JOB_ID = "JOB_ID";
	public static final String OPERATION_TYPE = "OPERATION_TYPE";
	public static final String OBJECT_TYPE = "OBJECT_TYPE";
	public static final String PARM_TYPE = "PARM_TYPE";
	public static final String DISP = "DISP";
	public static final String OPERATIONS = "OPERATIONS";
	public static final String OPS_COMPLETED = "OPS_COMPLETED";
	public static final String SCHEDULED_TIME = "SCHEDULED_TIME";
	public static final String SUBMIT_TIME = "SUBMIT_TIME";
	public static final String STARTED_TIME = "STARTED_TIME";
	public static final String COMPLETED_TIME = "COMPLETED_TIME";
	public static final String USER_ID = "USER_ID";
	public static final String STATUS = "STATUS";
	public static final String MSG_ID = "MSG_ID";
	public static final String RET_CODE = "RET_CODE";
	public static final String SHORT_MSG = "SHORT_MSG";
	public static final String NODE_ID = "NODE_ID";
	public static final String CONFIG_ID = "CONFIG_ID";
	public static final String OBJECT_ID = "OBJECT_ID";
	public static final String PARM_NAME = "PARM_NAME";
	public static final String PARM_VALUE = "PARM_VALUE";
	public static final String PARM_VALUE_BLOB = "PARM_VALUE_BLOB";
	public static final String CONFIG_OBJ_TYPE = "CONFIG_OBJ_TYPE";
	public static final String VERSION_ID = "VERSION_ID";
	public static final String ADDED_BY = "ADDED_BY";
	public static final String ADDED_TIME = "ADDED_TIME";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String NAME_PREFIX = "NAME_PREFIX";
	public static final String NAME_SUFFIX = "NAME_SUFFIX";
	public static final String VALUE_PREFIX = "VALUE_PREFIX";
	public static final String VALUE_SUFFIX = "VALUE_SUFFIX";
	public static final String SEQ_NUM = "SEQ_NUM";
	public static final String SECTION_NAME = "SECTION_NAME";
	public static final String JOB_NAME = "JOB_NAME";

	/**
	 * Messages go to the logger category named here, not to one named after this class.
	 */
	private static final Logger logger = Logger.Factory.getLogger("NodeConfigService");
	// column widths keyed by "table.column"
	private static Map<String, Integer> limitTable = new ConcurrentHashMap<String, Integer>();
	/**
	 * This is the fallback width for any column that metadata did not report, or reported as zero.
	 * getTableColumnLimit stores it under the missing key so that each miss is logged only once.
	 */
	private static final Integer DEFAULT_COLUMN_WIDTH = new Integer(255);
	/**
	 * Times are formatted and parsed in UTC, so the stored text stands for the same instant
	 * whatever the default zone of the host that reads or writes it.
	 */
	private static final TimeZone utcTimeZone = CCTimeZones.getTimeZone("UTC");
	
	/**
	 * A new formatter is built on every call because SimpleDateFormat keeps mutable state and must
	 * not be shared between threads. The pattern has two spaces between date and time, so the
	 * epoch formats as "1970/01/01  00:00:00.000". The fields are fixed-width and run from year
	 * down to milliseconds, so comparing two such strings as text orders them in time. The purge
	 * and version queries compare and sort these strings directly.
	 */
	private SimpleDateFormat getDateFormat(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
		dateFormat.setTimeZone(utcTimeZone);
		return dateFormat;
	}

	/**
	 * Both constructors end in init, which needs a working JDBCService because it reads column
	 * metadata over a pooled connection before the object is used.
	 */
	public NodeConfigurationJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
		super(databaseDelegate, jdbcService);
		init(jdbcService);
	}

	/**
	 * This constructor takes the JDBCService from SCCAgentContext instead of a parameter, so the
	 * context must be set up before it runs.
	 */
	public NodeConfigurationJdbcDAO(DatabaseDelegate databaseDelegate) {
		super(databaseDelegate);
		init(SCCAgentContext.getJDBCService());
	}

	/**
	 * init installs a NoOpExceptionHandler as the default, and searchConfigObjects swaps it out
	 * for the length of one query. oracleDB comes from the default pool's database type and
	 * decides how setBlob binds long values. The width lookup reads the type from the JDBC
	 * configuration instead.
	 */
	private void init(JDBCService jdbcService) {
		setExceptionHandler(new NoOpExceptionHandler());
		setColumnWidthLimits(jdbcService);
		String dbType = jdbcService.getDefaultPoolDBType();
		oracleDB = JdbcConfiguration.ORACLE.equals(dbType);
	}

	/**
	 * Despite the name, both debug overloads write at error level, and the second one also prints
	 * the stack trace to standard error.
	 */
	private static void debug(String message) {
		logger.error(message);
	}

	private static void debug(String message, Exception e) {
		e.printStackTrace();
		logger.error(message, e);
	}

	/**
	 * Fills limitTable from database metadata for each table in TABLE_NAMES. A SQLException stops
	 * the loop and is only logged, so tables not yet read fall back to the default width on first
	 * use. The finally block returns the connection to the pool whether or not reading succeeded.
	 */
	private void setColumnWidthLimits(JDBCService jdbcService) {

		Connection connection = null;
		try {
			connection = jdbcService.getConnection();
			String dbType = jdbcService.getJdbcConfig().getDbType();
			String schema = jdbcService.getJdbcConfig().getUser();
						
			DatabaseMetaData dbMetadata = connection.getMetaData();

			for (int i = 0; i < TABLE_NAMES.length; i++) {
				setLimit(dbMetadata, dbType, schema, TABLE_NAMES[i]);
			}
		} catch (SQLException e) {
			debug("Error performing setColumnWidthLimits.", e);
		} finally {
			if (connection != null) {
				jdbcService.freeConnection(connection);
			}
		}
	}

	/**
	 * On Oracle, unquoted identifiers are stored in upper case, so the schema (the configured
	 * user) and the table name are both uppercased, and the schema limits the search to that
	 * user's tables. Other databases are searched by table name alone, across all schemas. Each
	 * column becomes a limitTable entry keyed by the table name as passed in and the column name
	 * exactly as the driver returns it. Lookups use the upper-case constants, so they only find a
	 * width when the driver reports names in that case.
	 */
	private void setLimit(DatabaseMetaData dbMetadata, String dbType, String schema, String tableName) throws SQLException {

		ResultSet rsColumns;
		if (dbType.equalsIgnoreCase("ORACLE")) {
			rsColumns = dbMetadata.getColumns(null, schema.toUpperCase(), tableName.toUpperCase(), null);
		} else {
			rsColumns = dbMetadata.getColumns(null, null, tableName, null);
		}

		try {
			while (rsColumns.next()) {
				String name = rsColumns.getString("COLUMN_NAME");
				int size = rsColumns.getInt("COLUMN_SIZE");
				limitTableAdd(tableName, name, size);
			}
		} finally {
			rsColumns.close();
		}
	}

	private static void limitTableAdd(String tableName, String columnName, int value) {
		String key = getLimitTableKey(tableName, columnName);
		limitTable.put(key, new Integer(value));
	}

	/**
	 * Returns the stored width for table.column. A missing entry or a width of zero yields 255,
	 * and the 255 is stored back so later calls for the same column skip the log message. Example:
	 * if metadata never reported CONFIG_JOBS.JOB_NAME, the first call logs and caches 255, and
	 * every later call returns 255 without logging.
	 */
	private static int getTableColumnLimit(String tableName, String columnName) {
		String key = getLimitTableKey(tableName, columnName);
		Integer value = limitTable.get(key);
		if (value == null || value.intValue() == 0) {
			value = DEFAULT_COLUMN_WIDTH;
			debug("Error in getTableColumnLimit, no limit found for table " + tableName + ", column " + columnName + ", using value of " + value + ".");
			limitTableAdd(tableName, columnName, value.intValue());
		}
		return value.intValue();
	}

	private static String getLimitTableKey(String tableName, String columnName) {
		return tableName + "." + columnName;
	}

	/**
	 * Never returns null: a null input becomes the empty string, so optional fields are written as
	 * "" rather than SQL NULL. Other values are cut to the column width by
	 * StringUtil.truncateString. Overflow is logged for every column except PARM_VALUE. Long
	 * values are expected there because initConfigObjectsPstmt also writes the whole value to the
	 * blob column.
	 */
	private static String truncate(String tableName, String columnName, String data) {		
		if (data == null) {
			return "";
		}
		int len = getTableColumnLimit(tableName, columnName);
		if (len < data.length() && !PARM_VALUE.equals(columnName)) {
			debug("Data was truncated for column " + columnName + " in table " + tableName + ".  Column width: " + len + "  Value length: " + data.length()
					+ "  Value: " + data);
		}
		return StringUtil.truncateString(data, len);
	}
	/**
	 * Tells initConfigObjectsPstmt whether a value exceeds its column, which decides whether the
	 * full text also goes to the blob column. Null is never too long. Example: with a PARM_VALUE
	 * width of 255, a 256-character value gives true and a 255-character value gives false.
	 */
	private static boolean isTooLong(String tableName, String columnName, String data)
	{
	    if (data == null) {
            return false;
        }
        int len = getTableColumnLimit(tableName, columnName);
        if (len < data.length())
        {
            return  true;
        }
        return false;
	    
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#saveJob(java.lang.String, com.obbenor.scc.common.nodeconfig.Job)
	 */
	public void saveJob(String ccName, Job job) throws Exception {
		
		// saveJob replaces a job wholesale. It first removes every row with the same job ID from
		// the jobs, server IDs and config objects tables, so saving the same job twice leaves a
		// single copy.
		long startTime = System.currentTimeMillis();
		logger.debug(">>> NodeConfigurationJdbcDAO.saveJob() for Job " + job);
		
		// Remove job before trying to insert
		deleteJob(ccName, job);
		
		// add base info to the config jobs table
		JdbcDbOperation dbOperation = saveJobInConfigJobs(ccName, job);
		// The steps run as separate operations, in this order: the job row, then one batch of
		// server IDs, then the config objects in batches of ten. The objects are stored with
		// configObjectType 1, while addVersion uses 0, and the read queries filter on that column.
		executeUpdate(dbOperation, false);		
		logger.debug("  saveJob finished saveJobInConfigJobs for Job " + job.getJobID() );
		
		// add servers to the config server ids table
		long jobID = job.getJobID().getID();
		// The numeric ID goes to CONFIG_SERVER_IDS as a long, while CONFIG_JOBS received
		// JobID.toString(). The delete and select helpers bind the string form for both tables.
		dbOperation = saveJobInConfigServerIDs(ccName, jobID, job.getServerIDs());
		executeBatchUpdate(dbOperation, false);
		logger.debug("  saveJob finished saveJobInConfigServerIDs for Job " + job.getJobID() );
		
		// add config objects to the config objects table
		addConfigObject(ccName, job.getJobID(), job.getObjects(), 1);
		logger.debug("<<< NodeConfigurationJdbcDAO.saveJob() complete for Job " + job.getJobID() + "  Time it took " + (System.currentTimeMillis() - startTime) + "ms");
	}
	
	
    /*
     * This handles the special case of what to do when there are no parms, in this case, add a dummy parm entry as a place holder
     */
    private List<Parameter> getAdjustedParameters(List<Parameter> parameters) {
        // Every config object needs at least one CONFIG_OBJECTS row, or an object saved without
        // parameters would leave no OBJECT_ID behind. A null or empty list is replaced by a
        // one-element list holding DUMMY_PARM, and the read path recognises that row and keeps it
        // out of the object's parameters. A non-empty list is returned as it is, without a copy.
        if (parameters == null || parameters.size() == 0) {

            parameters = new ArrayList<Parameter>(1);
            parameters.add(DUMMY_PARM);
        }
        return parameters;
    }
    
    /**
     * This shared placeholder is written for objects without parameters and is compared with
     * equals against every row read back, so it must not be modified.
     */
    private static final Parameter DUMMY_PARM = new Parameter();

	// ///////////////////////////////////////////////////////////////////////////
	//
	// saveJob() JDBC Operations
	//
	// ///////////////////////////////////////////////////////////////////////////
    private boolean oracleDB;
	/**
	 * The eighteen placeholders follow the column list in order, and saveJobInConfigJobs binds
	 * positions one to eighteen in that same order. The four time columns hold formatted text, not
	 * SQL timestamps.
	 */
	private static final String CONFIG_JOBS_INSERT_SQL = "INSERT INTO CONFIG_JOBS (" + CC_NAME + ", " + JOB_ID + ", " + OPERATION_TYPE + ", " + OBJECT_TYPE
			+ ", " + DISP + ", " + OPERATIONS + ", " + OPS_COMPLETED + ", " + SCHEDULED_TIME + ", " + SUBMIT_TIME + ", " + STARTED_TIME + ", "
			+ COMPLETED_TIME + ", " + USER_ID + ", " + STATUS + ", " + MSG_ID + ", " + RET_CODE + ", " + SHORT_MSG + ", "+JOB_NAME+", "+DESCRIPTION+")" + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Returns a command that inserts one CONFIG_JOBS row when it is executed. The job is read only
	 * at execution time, so changes made to it before then are what gets stored.
	 */
	JdbcDbOperation saveJobInConfigJobs(final String ccName, final Job job) {

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {

			public int executeUpdate(Connection connection) throws Exception {

				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(CONFIG_JOBS_INSERT_SQL);

					pstmt.setString(1, truncate(CONFIG_JOBS, CC_NAME, ccName));
					// JOB_ID is stored as the text of the JobID, and getJobs and the job-list
					// queries read it back with getLong, so that text has to parse as a number for
					// those rows to be returned.
					pstmt.setString(2, truncate(CONFIG_JOBS, JOB_ID, job.getJobID().toString()));
					pstmt.setInt(3, job.getOperationType());
					pstmt.setInt(4, job.getObjectType());
					pstmt.setInt(5, job.getDisposition());
					pstmt.setInt(6, job.getOperations());
					pstmt.setInt(7, job.getOperationsCompleted());
					// Missing times are stored as empty strings rather than NULL, and getDate
					// turns them back into null when read.
					pstmt.setString(8, getDateString(job.getScheduledTime()));
					pstmt.setString(9, getDateString(job.getSubmitTime()));
					pstmt.setString(10, getDateString(job.getStartedTime()));
					pstmt.setString(11, getDateString(job.getCompletedTime()));
					pstmt.setString(12, truncate(CONFIG_JOBS, USER_ID, job.getUserID()));
					pstmt.setInt(13, job.getStatus());
					pstmt.setString(14, truncate(CONFIG_JOBS, MSG_ID, job.getMessageID()));
					pstmt.setInt(15, job.getReturnCode());
					pstmt.setString(16, truncate(CONFIG_JOBS, SHORT_MSG, job.getMessage()));
					pstmt.setString(17, truncate(CONFIG_JOBS, JOB_NAME, job.getName()));
					pstmt.setString(18, truncate(CONFIG_JOBS, DESCRIPTION, job.getDescription()));

					int count = pstmt.executeUpdate();
					return count;

				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return CONFIG_JOBS_INSERT_SQL;
			}
		};
		return dbOperation;
	}

	/**
	 * A null date becomes the empty string, and any other date is formatted with the UTC pattern
	 * from getDateFormat.
	 */
	private String getDateString(Date date) {
		if (date == null) {
			return "";
		}
		return getDateFormat().format(date);
	}

	private static final String CONFIG_SERVER_IDS_INSERT_SQL = "INSERT INTO CONFIG_SERVER_IDS (" + CC_NAME + ", " + JOB_ID + ", " + NODE_ID + ") VALUES (?, ?, ?)";

	/**
	 * Inserts one server ID row for a job. The list overload below does the same for many IDs in a
	 * single batch.
	 */
	JdbcDbOperation saveJobInConfigServerIDs(final String ccName, final long jobID, final String serverID) {

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {

			public int executeUpdate(Connection connection) throws Exception {

				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(CONFIG_SERVER_IDS_INSERT_SQL);

					pstmt.setString(1, truncate(CONFIG_SERVER_IDS, CC_NAME, ccName));
					pstmt.setLong(2, jobID);
					pstmt.setString(3, truncate(CONFIG_SERVER_IDS, NODE_ID, serverID));

					int count = pstmt.executeUpdate();
					return count;

				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return CONFIG_SERVER_IDS_INSERT_SQL;
			}
		};
		return dbOperation;
	}

	/**
	 * Binds every server ID onto one prepared statement and sends them as a single batch,
	 * returning the per-row update counts from executeBatch. All three values are set for each row
	 * before addBatch records it.
	 */
	JdbcDbOperation saveJobInConfigServerIDs(final String ccName, final long jobID, final List<String> serverIDs) {

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {

			public int[] executeBatchUpdate(Connection connection) throws Exception {

				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(CONFIG_SERVER_IDS_INSERT_SQL);

					for (String serverID : serverIDs) {
						pstmt.setString(1, truncate(CONFIG_SERVER_IDS, CC_NAME, ccName));
						pstmt.setLong(2, jobID);
						pstmt.setString(3, truncate(CONFIG_SERVER_IDS, NODE_ID, serverID));
						pstmt.addBatch();
					}

					int[] result = pstmt.executeBatch();
					return result;
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return CONFIG_SERVER_IDS_INSERT_SQL;
			}
		};
		return dbOperation;
	}

    /**
     * Inserts the parameter rows of several config objects in one batch. Each object's parameters
     * are numbered from zero in SEQ_NUM, and an object with no parameters gets the single
     * DUMMY_PARM row. Example: object A with parameters p and q, and object B with none, give
     * three rows: A/p seq 0, A/q seq 1, B/placeholder seq 0. addConfigObject passes slices of at
     * most ten objects.
     */
    JdbcDbOperation saveInConfigObjectsAll(final String ccName, final long id, final List<ConfigObject> configObjects, final int configObjectType) {

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {

            public int[] executeBatchUpdate(Connection connection) throws Exception {

                PreparedStatement pstmt = null;
                try {
                    
                    pstmt = connection.prepareStatement(CONFIG_OBJECTS_INSERT_SQL);

                    for (ConfigObject configObject : configObjects) {

                        List<Parameter> parameters  = getAdjustedParameters(configObject.getParms());

                        int seqNum = 0;
                        for (Parameter parm : parameters) {
                            String objectID = configObject.getID();
                            initConfigObjectsPstmt(ccName, id, objectID, parm, configObjectType, configObject.getType(), seqNum++, pstmt);
                            pstmt.addBatch();
                        }
                    }

                    int[] result = pstmt.executeBatch();
                    return result;
                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            // Returns the plain insert SQL for any batch index and does not rebuild the bound
            // values.
            public String getExecuteBatchSql(int which) {
                String stmt = CONFIG_OBJECTS_INSERT_SQL;
                return stmt;
            }
        };
        return dbOperation;
    }

    /**
     * Batches every parameter of one config object, with SEQ_NUM running 0, 1, 2 in list order.
     * addConfigObject passes a list that getAdjustedParameters has already made non-empty.
     */
    JdbcDbOperation saveInConfigObjects(final String ccName, final long id, final String objectID, final List<Parameter> parameters, final int configObjectType, final int objectType) {

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {

            public int[] executeBatchUpdate(Connection connection) throws Exception {

                PreparedStatement pstmt = null;
                try {

                    pstmt = connection.prepareStatement(CONFIG_OBJECTS_INSERT_SQL);
                    int seqNum = 0;
                    for (Parameter parm : parameters) {
                        initConfigObjectsPstmt(ccName, id, objectID, parm, configObjectType, objectType, seqNum++, pstmt);
                        pstmt.addBatch();
                    }

                    int[] result = pstmt.executeBatch();
                    return result;
                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            // Builds a readable form of batch entry which. The same binding routine fills a
            // DebuggablePreparedStatement instead of a real statement, which then supplies its
            // statement and value pairs. An index greater than the list size is logged and
            // replaced by zero. Any failure while building is logged and the bare SQL is returned,
            // so this method does not throw.
            public String getExecuteBatchSql(int which) {
                String stmt = CONFIG_OBJECTS_INSERT_SQL;

                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(CONFIG_OBJECTS_INSERT_SQL);
                    if (which > parameters.size()) {
                        logger.warn("NodeConfigurationJdbcDAO.saveInConfigObjects.getExecuteQuerySql asked to get statement that does not exist.  Total statements: " + parameters.size()
                                + "  Statement requested: " + which);
                        which = 0;
                    }
                    Parameter parm = parameters.get(which);
                    initConfigObjectsPstmt(ccName, id, objectID, parm, configObjectType, objectType, which, dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("NodeConfigurationJdbcDAO.saveInConfigObjects.getExecuteQuerySql: " + t.getMessage());
                }
                return stmt;
            }
        };
        return dbOperation;
    }

    
    
    
    /**
     * Single-row insert of one parameter with a SEQ_NUM chosen by the caller. Unlike the batch
     * variants, it does not substitute DUMMY_PARM.
     */
    JdbcDbOperation saveInConfigObjects(final String ccName, final long id, final String objectID, final Parameter parm, final int configObjectType, final int objectType, final int seqNum) {

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {

            public int executeUpdate(Connection connection) throws Exception {

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(CONFIG_OBJECTS_INSERT_SQL);
                    initConfigObjectsPstmt(ccName, id, objectID, parm, configObjectType, objectType, seqNum, pstmt);
                    int count = pstmt.executeUpdate();
                    return count;

                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            public String getExecuteQuerySql() {
                return CONFIG_OBJECTS_INSERT_SQL;
            }
        };
        return dbOperation;
    }

    /**
     * Fifteen placeholders. Position 14 is PARM_VALUE_BLOB, which initConfigObjectsPstmt binds
     * right after PARM_VALUE even though it comes late in the column list.
     */
    private static final String CONFIG_OBJECTS_INSERT_SQL = "INSERT INTO CONFIG_OBJECTS (" + CC_NAME + ", " + CONFIG_ID + ", " + OBJECT_ID + ", " + PARM_NAME
            + ", " + PARM_VALUE + ", " + CONFIG_OBJ_TYPE + ", " + OBJECT_TYPE + ", " + PARM_TYPE + ", " + NAME_PREFIX + ", " + NAME_SUFFIX + ", " + VALUE_PREFIX
            + ", " + VALUE_SUFFIX + ", " + SEQ_NUM + ", " + PARM_VALUE_BLOB + ", " + SECTION_NAME + ")" + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Binds one CONFIG_OBJECTS row onto any PreparedStatement, including the
     * DebuggablePreparedStatement used for logging. Parameters whose names are in
     * NodeConfigConstants.SECRET_PARMS are encoded with SCIUtil before storage, and the length
     * checks apply to the encoded text. PARM_VALUE always gets the value cut to its width.
     * Position 14 gets the whole value as a blob when it is too long, and SQL NULL otherwise.
     * Reads take the blob first, so a long value comes back untruncated.
     */
    public void initConfigObjectsPstmt(String ccName, long id, String objectID, Parameter parm, int configObjectType, int objectType, int seqNum, PreparedStatement pstmt)
            throws SQLException, SCIProviderException, IOException, SerialException {
        pstmt.setString(1, truncate(CONFIG_OBJECTS, CC_NAME, ccName));
        pstmt.setLong(2, id);
        pstmt.setString(3, truncate(CONFIG_OBJECTS, OBJECT_ID, objectID));
        pstmt.setString(4, truncate(CONFIG_OBJECTS, PARM_NAME, parm.getName()));
        // The secret check goes by parameter name, and reads decode values using the same name
        // set, so renaming a parameter changes whether its stored value is encoded.
        String value = NodeConfigConstants.SECRET_PARMS.contains(parm.getName()) ? encryptValue(parm.getValue()) : parm.getValue();
        pstmt.setString(5, truncate(CONFIG_OBJECTS, PARM_VALUE, value));
        if (isTooLong(CONFIG_OBJECTS, PARM_VALUE, value)) {
            setBlob(pstmt, 14, value);
        } else {
            pstmt.setNull(14, java.sql.Types.BLOB);
        }
        pstmt.setInt(6, configObjectType);
        pstmt.setInt(7, objectType);
        pstmt.setInt(8, parm.getType());
        pstmt.setString(9, truncate(CONFIG_OBJECTS, NAME_PREFIX, parm.getNamePrefix()));
        pstmt.setString(10, truncate(CONFIG_OBJECTS, NAME_SUFFIX, parm.getNameSuffix()));
        pstmt.setString(11, truncate(CONFIG_OBJECTS, VALUE_PREFIX, parm.getValuePrefix()));
        pstmt.setString(12, truncate(CONFIG_OBJECTS, VALUE_SUFFIX, parm.getValueSuffix()));
        pstmt.setInt(13, seqNum);
        pstmt.setString(15, truncate(CONFIG_OBJECTS, SECTION_NAME, parm.getSectionName()));
    }

    /**
     * On Oracle the bytes are streamed with an explicit length, and elsewhere they are wrapped in
     * a SerialBlob. Both paths use String.getBytes with the platform default charset, and getBlob
     * decodes with the same default. The writer and the reader must therefore share that charset
     * for non-ASCII text to come back unchanged.
     */
    private void setBlob(PreparedStatement pstmt, int index, String value) throws IOException, SerialException, SQLException {
        if (oracleDB) {
            // Convert the String into a byte stream
            byte[] bytes = value.getBytes();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            pstmt.setBinaryStream(index, inputStream, bytes.length);
        } else {
            // For non-oracle variants
            Blob blob = new SerialBlob(value.getBytes());

            pstmt.setBlob(index, blob);
        }
    }

    /**
     * Removes the job row, its server ID rows and its config object rows, matching each table by
     * the string form of the job ID. The statements match on the ID alone.
     */
    private void deleteJob(String ccName, Job job) throws Exception {

        JdbcDbOperation dbOperation = deleteJobFromConfigJobs(ccName, job);
        executeUpdate(dbOperation, false);

        dbOperation = deleteJobFromConfigServerIDs(ccName, job);
        executeUpdate(dbOperation, false);

        dbOperation = deleteFromConfigObjects(ccName, job.getJobID());
        executeUpdate(dbOperation, false);
    }

    private static final String DELETE_FROM_CONFIG_OBJECTS = "DELETE FROM " + CONFIG_OBJECTS + " WHERE CONFIG_ID = ?";

    /**
     * Deletes every CONFIG_OBJECTS row whose CONFIG_ID equals the given ID, whatever its object or
     * config object type. Job IDs and version IDs are both stored as CONFIG_ID, so deleteJob and
     * deleteVersion both use this method.
     */
    private JdbcDbOperation deleteFromConfigObjects(final String ccName, final ID id) {

        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(truncate(CONFIG_OBJECTS, CONFIG_ID, new String(id.toString())));

        // The conjunctions list supplies the placeholder values in the order they appear in the
        // SQL. prepareStatement, inherited from AbstractDatabaseCommand, works from this list and
        // the SQL passed to the constructor.
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(DELETE_FROM_CONFIG_OBJECTS, conjunctions) {

            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection); // conjunctions
                    return pstmt.executeUpdate();
                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            public String getExecuteQuerySql() {
                return DELETE_FROM_CONFIG_OBJECTS;
            }
        };
        return dbOperation;
    }

    private static final String DELETE_FROM_CONFIG_OBJECTS2 = "DELETE FROM " + CONFIG_OBJECTS + " WHERE CONFIG_ID = ? AND OBJECT_TYPE = ? AND CONFIG_OBJ_TYPE = ? AND OBJECT_ID = ?";

    /**
     * A narrower delete that removes only the rows of one object. The four values are added in the
     * same order as the four placeholders: CONFIG_ID, OBJECT_TYPE, CONFIG_OBJ_TYPE, OBJECT_ID.
     */
    private JdbcDbOperation deleteFromConfigObjects(final String ccName, final ID id, final String objectID, final int objectType, final int configObjectType) {

        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(truncate(CONFIG_OBJECTS, CONFIG_ID, new String(id.toString())));
        conjunctions.add(Integer.valueOf(objectType));
        conjunctions.add(Integer.valueOf(configObjectType));
        conjunctions.add(truncate(CONFIG_OBJECTS, OBJECT_ID, (objectID)));

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(DELETE_FROM_CONFIG_OBJECTS2, conjunctions) {

            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection); // conjunctions
                    return pstmt.executeUpdate();
                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            public String getExecuteQuerySql() {
                return DELETE_FROM_CONFIG_OBJECTS2;
            }
        };
        return dbOperation;
    }

    private static final String DELETE_JOB_FROM_CONFIG_SERVER_IDS = "DELETE FROM " + CONFIG_SERVER_IDS + " WHERE JOB_ID = ?";

    private JdbcDbOperation deleteJobFromConfigServerIDs(final String ccName, final Job job) {

        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(truncate(CONFIG_SERVER_IDS, JOB_ID, new String(job.getJobID().toString())));

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(DELETE_JOB_FROM_CONFIG_SERVER_IDS, conjunctions) {

            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection); // conjunctions
                    return pstmt.executeUpdate();
                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            public String getExecuteQuerySql() {
                return DELETE_JOB_FROM_CONFIG_SERVER_IDS;
            }
        };
        return dbOperation;
    }

    private static final String DELETE_JOB_FROM_CONFIG_JOBS = "DELETE FROM " + CONFIG_JOBS + " WHERE JOB_ID = ?";

    private JdbcDbOperation deleteJobFromConfigJobs(final String ccName, final Job job) {

        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(truncate(CONFIG_JOBS, JOB_ID, new String(job.getJobID().toString())));

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(DELETE_JOB_FROM_CONFIG_JOBS, conjunctions) {

            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection); // conjunctions
                    return pstmt.executeUpdate();
                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            public String getExecuteQuerySql() {
                return DELETE_JOB_FROM_CONFIG_JOBS;
            }
        };
        return dbOperation;
    }

	// ///////////////////////////////////////////////////////////////////////////
	//
	// updateJobParms() JDBC Operations
	//
	// ///////////////////////////////////////////////////////////////////////////

	private static final String UPDATE_JOB_PARMS = "UPDATE " + CONFIG_JOBS + " SET " + DISP + " = ?, " + OPS_COMPLETED + " = ?, " + STARTED_TIME + " = ?, "
			+ COMPLETED_TIME + " = ?, " + USER_ID + " = ?, " + STATUS + " = ?, " + MSG_ID + " = ?, " + RET_CODE + " = ?, " + SHORT_MSG + " = ? WHERE " + JOB_ID
			+ " = ?";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#updateJobParms(java.lang.String, com.obbenor.scc.common.nodeconfig.Job)
	 */
	public void updateJobParms(String ccName, Job job) throws Exception {
		// Updates only the status-related columns of an existing job row. Name, description,
		// types, operation count, scheduled time and submit time stay as saveJob wrote them, and
		// when no row has the job ID, no row changes.
		JdbcDbOperation dbOperation = updateJobParmsDbOperation(ccName, job);
		executeUpdate(dbOperation, false);
	}

	private JdbcDbOperation updateJobParmsDbOperation(final String ccName, final Job job) {
		// Values are added in the order of the SET list and end with JOB_ID for the WHERE clause.
		// Moving any of these lines breaks the pairing with UPDATE_JOB_PARMS.
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Integer(job.getDisposition()));
		conjunctions.add(new Integer(job.getOperationsCompleted()));
		conjunctions.add(getDateString(job.getStartedTime()));
		conjunctions.add(getDateString(job.getCompletedTime()));
		conjunctions.add(truncate(CONFIG_JOBS, USER_ID, job.getUserID()));
		conjunctions.add(new Integer(job.getStatus()));
		conjunctions.add(truncate(CONFIG_JOBS, MSG_ID, job.getMessageID()));
		conjunctions.add(new Integer(job.getReturnCode()));
		conjunctions.add(truncate(CONFIG_JOBS, SHORT_MSG, job.getMessage()));
		conjunctions.add(truncate(CONFIG_JOBS, JOB_ID, job.getJobID().toString()));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(UPDATE_JOB_PARMS, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions
					return pstmt.executeUpdate();
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return UPDATE_JOB_PARMS;
			}
		};
		return dbOperation;
	}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// getJobs() JDBC Operations
	//
	// ///////////////////////////////////////////////////////////////////////////

	private static final String SELECT_JOBS = "SELECT "+JOB_ID+" FROM "+CONFIG_JOBS+" WHERE "+JOB_NAME+" = ? "+" ORDER BY JOB_ID DESC";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getJobs(java.lang.String, java.lang.String, int)
	 */
	@SuppressWarnings("unchecked")
	public List<JobID> getJobs(String ccName, String jobName, int limit) throws Exception {

		// Returns the IDs of jobs with the given name, highest ID first, at most limit of them.
		JdbcDbOperation dbOperation = getJobsDbOperation(ccName, jobName, limit);
		List<JobID> jobIDs = (List<JobID>) executeQuery(dbOperation);
		return jobIDs;

	}

	/**
	 * The limit is applied twice. adjustSqlQueryBasedOnDBType rewrites the SQL for the database
	 * type using it, and setMaxRows caps the rows the driver returns; under JDBC, zero in
	 * setMaxRows means no cap. A row whose JOB_ID cannot be read is logged and skipped, so the
	 * result may be shorter than the number of matching rows.
	 */
	private JdbcDbOperation getJobsDbOperation(final String ccName, final String jobName, final int limit) {

		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_JOBS, JOB_NAME, jobName)); 
		
		String select_jobs = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(SELECT_JOBS, limit);

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(select_jobs, conjunctions) {

			public Object executeQuery(Connection connection) throws Exception {
				List<JobID> results = new ArrayList<JobID>();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions
					pstmt.setMaxRows(limit);

					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {

						try {
							JobID jobID = new JobID(getLong(rs, JOB_ID));
							results.add(jobID);
						} catch (Exception e) {
						    logger.error("NodeConfigurationJdbcDAO.getJobsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + JOB_NAME + "=" + jobName, e);
						}
					}

					return results;
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return select_jobs;
			}
		};
		return dbOperation;
	}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// getJob() JDBC Operations
	//
	// ///////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	public Job getJob(String ccName, JobID jobID) throws Exception {

		// The job is built from three separate queries: the CONFIG_JOBS row, its server IDs, then
		// its config objects. If no job row exists, JobParms keeps its defaults, so a Job is still
		// returned, with epoch times and "Unknown" strings instead of null.
		JdbcDbOperation dbOperation = getJobParmsDbOperation(ccName, jobID);
		JobParms jobParms = (JobParms) executeQuery(dbOperation);

		dbOperation = getJobServersDbOperation(ccName, jobID);
		List<String> serverIDs = (List<String>) executeQuery(dbOperation);

		dbOperation = getConfigObjectsDbOperation(ccName, jobID);
		List<ConfigObject> dbConfigObjects = (List<ConfigObject>) executeQuery(dbOperation);
		
		// Config objects come back in hash order, so an object that
		// NodeConfigService.isEndOfListConfigObject accepts is held aside and appended after all
		// the others.
		ConfigObject eolco = null;
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		for (ConfigObject configObject : dbConfigObjects)
		{
		    if (NodeConfigService.isEndOfListConfigObject(configObject))
		    {
		        eolco = configObject;
		    }
		    else
		    {
		        configObjects.add(configObject);
		    }
		    
		}
		if (eolco != null)
		{
		    configObjects.add(eolco);
		}

		Job job = new Job(jobID, jobParms.status, jobParms.operationsCompleted, jobParms.submitTime, jobParms.returnCode, jobParms.operationType, jobParms.userID, serverIDs,
				configObjects, jobParms.objectType, jobParms.disposition, jobParms.messageID, jobParms.message, jobParms.jobName, jobParms.description, jobParms.configTask, false);
		// Scheduled and completed times are set even when null (stored as an empty string). The
		// started time is set only when present, which leaves the value the Job constructor chose.
		job.setScheduledTime(jobParms.scheduledTime);
		job.setCompletedTime(jobParms.completedTime);

		if (jobParms.startedTime != null) {
			job.setStartedTime(jobParms.startedTime);
		}
		
		return job;
	}

	/**
	 * Epoch date used as the default for every time field of JobParms and VersionParms. It appears
	 * only when no row was read or a read failed before reaching that field.
	 */
	private static final Date INITIAL_DATE_VALUE = new Date(0);
	/**
	 * Default text for unread string fields. It is a different value from the upper-case "UNKNOWN"
	 * that getLoggedInUserid returns.
	 */
	private static final String UNKNOWN = "Unknown";

	/**
	 * A plain holder filled field by field from one CONFIG_JOBS row. Defaults remain when no row
	 * matches, or for every field after a column that fails to read, because fields set before the
	 * failure keep their new values. configTask is not filled here and reaches the Job as null.
	 */
	class JobParms {

		int operations;
		Date scheduledTime = INITIAL_DATE_VALUE;
		Date submitTime = INITIAL_DATE_VALUE;
		Date startedTime = INITIAL_DATE_VALUE;
		Date completedTime = INITIAL_DATE_VALUE;
		int objectType;
		int operationType;
		int operationsCompleted;
		String userID = UNKNOWN;
		int status;
		int disposition;
		int returnCode;
		String messageID = UNKNOWN;
		String message = UNKNOWN;
		String jobName = UNKNOWN;
		String description = UNKNOWN;
		ConfigTask configTask = null;
	}

	private static final String SELECT_JOB_FROM_CONFIG_JOBS = "SELECT " + CC_NAME + ", " + JOB_ID + ", " + OPERATION_TYPE + ", " + OBJECT_TYPE
			+ ", " + DISP + ", " + OPERATIONS + ", " + OPS_COMPLETED + ", " + SCHEDULED_TIME + ", "
			+ SUBMIT_TIME + ", " + STARTED_TIME + ", " + COMPLETED_TIME + ", " + USER_ID + ", " + STATUS + ", " + MSG_ID + ", " + RET_CODE + ", " + SHORT_MSG + ", " + JOB_NAME + ", " + DESCRIPTION +
	        " FROM " + CONFIG_JOBS + " WHERE JOB_ID = ?";

	/**
	 * Reads only the first matching row, binding the job ID as a string. Empty time columns become
	 * null through getDate. A time that does not parse throws from getDate, and the row catch logs
	 * it, leaving the later fields at their defaults.
	 */
	private JdbcDbOperation getJobParmsDbOperation(final String ccName, final JobID jobID) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_JOBS, JOB_ID, new String(jobID.toString())));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(SELECT_JOB_FROM_CONFIG_JOBS, conjunctions) {

			public Object executeQuery(Connection connection) throws Exception {
				JobParms jobParms = new JobParms();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions

					ResultSet rs = pstmt.executeQuery();
					if (rs.next()) {
						try {
							jobParms.operations = getInt(rs, OPERATIONS);

							jobParms.scheduledTime = getDate(getString(rs, SCHEDULED_TIME));
							jobParms.submitTime = getDate(getString(rs, SUBMIT_TIME));
							jobParms.startedTime = getDate(getString(rs, STARTED_TIME));
							jobParms.completedTime = getDate(getString(rs, COMPLETED_TIME));
							jobParms.objectType = getInt(rs, OBJECT_TYPE);
							jobParms.operationType = getInt(rs, OPERATION_TYPE);
							jobParms.operationsCompleted = getInt(rs, OPS_COMPLETED);
							jobParms.userID = getString(rs, USER_ID);
							jobParms.status = getInt(rs, STATUS);
							jobParms.messageID = getString(rs, MSG_ID);
							jobParms.message = getString(rs, SHORT_MSG);
							jobParms.returnCode = getInt(rs, RET_CODE);
							jobParms.disposition = getInt(rs, DISP);
							jobParms.jobName = getString(rs, JOB_NAME);
							jobParms.description = getString(rs, DESCRIPTION);

						} catch (Exception e) {
						    logger.error("NodeConfigurationJdbcDAO.getJobParmsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + JOB_ID + "=" + jobID, e);
						}
					}

					return jobParms;
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return SELECT_JOB_FROM_CONFIG_JOBS;
			}
		};
		return dbOperation;
	}

	/**
	 * getInt and getLong are thin wrappers that read by column label, and as JDBC specifies they
	 * return 0 for SQL NULL.
	 */
	public static final int getInt(ResultSet rs, String value) throws SQLException {
		return rs.getInt(value);
	}

	public static final long getLong(ResultSet rs, String value) throws SQLException {
		return rs.getLong(value);
	}

	/**
	 * Maps SQL NULL to "", so callers can use string methods on the result without a null check,
	 * and an empty column and a NULL column look the same.
	 */
	public static final String getString(ResultSet rs, String value) throws SQLException {
		String text = rs.getString(value);
		if (text == null) {
			return "";
		}
		return text;
	}

	/**
	 * Returns null when the blob column is SQL NULL, and the config-object reader then falls back
	 * to PARM_VALUE. Otherwise the whole blob is read, with its length cast to int, and decoded
	 * with the platform default charset to match setBlob.
	 */
	public static final String getBlob(ResultSet rs, String value) throws SQLException {
		String result = null;
		Blob blob = rs.getBlob(value);
		if (blob != null) {
			byte[] bdata = blob.getBytes(1, (int) blob.length());
			result = new String(bdata);
		}
		return result;
	}

	/**
	 * The inverse of getDateString: null or empty text gives null, so a date stored as "" reads
	 * back as null. Text that does not match the pattern is logged together with the expected
	 * pattern, and the exception is rethrown to the caller.
	 */
	private Date getDate(String dateText) throws Exception {
		Date parsedDate = null;
		if (dateText != null && dateText.length() > 0) {
			try {
				parsedDate = getDateFormat().parse(dateText);
			} catch (Exception e) {
				logger.error("NodeConfigurationJdbcDAO.getDate() got exception parsing input date of: |" + dateText + "|, expected date format: " + "yyyy/MM/dd  HH:mm:ss.SSS" + ", exception: " + e.getMessage());
				throw e;
			}

		}
		return parsedDate;
	}

	private static final String SELECT_SERVERS_FROM_CONFIG_SERVER_IDS = "SELECT " + NODE_ID + " FROM " + CONFIG_SERVER_IDS + " WHERE JOB_ID = ?";

	/**
	 * Collects every NODE_ID row for the job in the order the database returns them. SQL NULL
	 * entries become empty strings through getString.
	 */
	private JdbcDbOperation getJobServersDbOperation(final String ccName, final JobID jobID) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_SERVER_IDS, JOB_ID, new String(jobID.toString())));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(SELECT_SERVERS_FROM_CONFIG_SERVER_IDS, conjunctions) {

			public Object executeQuery(Connection connection) throws Exception {
				List<String> serverIDs = new ArrayList<String>();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions

					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {
						try {

							serverIDs.add(getString(rs, NODE_ID));
						} catch (Exception e) {
						    logger.error("NodeConfigurationJdbcDAO.getJobServersDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + JOB_ID + "=" + jobID.toString(), e);
						}
					}

					return serverIDs;
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return SELECT_SERVERS_FROM_CONFIG_SERVER_IDS;
			}
		};
		return dbOperation;
	}

	/**
	 * The shared tail of SELECT_CONFIG_OBJECT_PARMS1; none of the other selects uses it.
	 */
	private static final String SELECT_CONFIG_OBJECT_SUFFIX = CONFIG_ID + " = ? ORDER BY " + SEQ_NUM;
	/**
	 * All three selects return the same fifteen columns and sort by SEQ_NUM, so each object's rows
	 * arrive in the order its parameters were saved. They differ only in their filters: CONFIG_ID
	 * alone; object, both types and CONFIG_ID; both types and CONFIG_ID.
	 */
	private static final String SELECT_CONFIG_OBJECT_PARMS1 = "SELECT " + CC_NAME + ", " + CONFIG_ID + ", " + OBJECT_ID + ", " + PARM_NAME + ", " + PARM_VALUE
			+ ", " + CONFIG_OBJ_TYPE + ", " + OBJECT_TYPE + ", " + PARM_TYPE + ", " + NAME_PREFIX + ", " + NAME_SUFFIX + ", " + VALUE_PREFIX + ", " + VALUE_SUFFIX
			+ ", " + SEQ_NUM + ", " + PARM_VALUE_BLOB + ", " + SECTION_NAME +
	        " FROM " + CONFIG_OBJECTS + " WHERE " + SELECT_CONFIG_OBJECT_SUFFIX;

	private static final String SELECT_CONFIG_OBJECT_PARMS2 = "SELECT " + CC_NAME + ", " + CONFIG_ID + ", " + OBJECT_ID + ", " + PARM_NAME + ", " + PARM_VALUE
			+ ", " + CONFIG_OBJ_TYPE + ", " + OBJECT_TYPE + ", " + PARM_TYPE + ", " + NAME_PREFIX + ", " + NAME_SUFFIX + ", " + VALUE_PREFIX + ", " + VALUE_SUFFIX
			+ ", " + SEQ_NUM + ", " + PARM_VALUE_BLOB + ", " + SECTION_NAME + 
	        " FROM " + CONFIG_OBJECTS + " WHERE " + OBJECT_ID + " = ? AND " + OBJECT_TYPE + " = ? AND "
			+ CONFIG_OBJ_TYPE + " = ? AND " + CONFIG_ID + " = ? ORDER BY " + SEQ_NUM;

	private static final String SELECT_CONFIG_OBJECT_PARMS3 = "SELECT " + CC_NAME + ", " + CONFIG_ID + ", " + OBJECT_ID + ", " + PARM_NAME + ", " + PARM_VALUE
	+ ", " + CONFIG_OBJ_TYPE + ", " + OBJECT_TYPE + ", " + PARM_TYPE + ", " + NAME_PREFIX + ", " + NAME_SUFFIX + ", " + VALUE_PREFIX + ", " + VALUE_SUFFIX
	+ ", " + SEQ_NUM + ", " + PARM_VALUE_BLOB + ", " + SECTION_NAME + 
    " FROM " + CONFIG_OBJECTS + " WHERE " + OBJECT_TYPE + " = ? AND "
	+ CONFIG_OBJ_TYPE + " = ? AND " + CONFIG_ID + " = ? ORDER BY " + SEQ_NUM;


	/**
	 * Loads every object stored under one job or version ID, whatever its types.
	 */
	private JdbcDbOperation getConfigObjectsDbOperation(final String ccName, final ID id) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_OBJECTS, CONFIG_ID, new String(id.toString())));
		return getConfigObjectsJdbcDbOperation(conjunctions, SELECT_CONFIG_OBJECT_PARMS1);
	}

	/**
	 * Filters to a single object. The values follow the placeholder order of
	 * SELECT_CONFIG_OBJECT_PARMS2, with OBJECT_ID first and CONFIG_ID last.
	 */
	private JdbcDbOperation getConfigObjectsDbOperation(final String ccName, final ID id, final String objectID, final int objectType, final int configObjectType) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_OBJECTS, OBJECT_ID, objectID));
		conjunctions.add(Integer.valueOf(objectType));
		conjunctions.add(Integer.valueOf(configObjectType));
		conjunctions.add(truncate(CONFIG_OBJECTS, CONFIG_ID, new String(id.toString())));
		return getConfigObjectsJdbcDbOperation(conjunctions, SELECT_CONFIG_OBJECT_PARMS2);
	}

	/**
	 * Filters by both types within one ID. The value order is OBJECT_TYPE, CONFIG_OBJ_TYPE,
	 * CONFIG_ID, as in SELECT_CONFIG_OBJECT_PARMS3.
	 */
	private JdbcDbOperation getConfigObjectsDbOperation(final String ccName, final ID id, final int objectType, final int configObjectType) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(Integer.valueOf(objectType));
		conjunctions.add(Integer.valueOf(configObjectType));
		conjunctions.add(truncate(CONFIG_OBJECTS, CONFIG_ID, new String(id.toString())));
		return getConfigObjectsJdbcDbOperation(conjunctions, SELECT_CONFIG_OBJECT_PARMS3);
	}

	/**
	 * Rebuilds ConfigObject instances from flat parameter rows, grouped by OBJECT_ID in a HashMap.
	 * The first row of an ID creates the object with that row's object type, and each row adds its
	 * parameter. Parameters therefore keep SEQ_NUM order, while the returned objects come out in
	 * hash order. Example: rows (A,p,0), (B,x,0), (A,q,1) give A with p and q, and B with x.
	 */
	private JdbcDbOperation getConfigObjectsJdbcDbOperation(final List<Object> conjunctions, final String sql) {

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(sql, conjunctions) {

			public Object executeQuery(Connection connection) throws Exception {

				Map<String, ConfigObject> configObjects = new HashMap<String, ConfigObject>();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions

					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {

						// get values
						String objectID = UNKNOWN;
						String parmName = UNKNOWN;
						String parmValue = UNKNOWN;
						int objectType = 0;
						int parmType = 0;
						String namePrefix = UNKNOWN;
						String nameSuffix = UNKNOWN;
						String valuePrefix = UNKNOWN;
						String valueSuffix = UNKNOWN;
						String sectionName = UNKNOWN;
						try {
                            objectID = getString(rs, OBJECT_ID);
                            parmName = getString(rs, PARM_NAME);
                            // The blob column holds the full value whenever it was too long for
                            // PARM_VALUE. It is read first, and the possibly truncated PARM_VALUE
                            // is used only when the blob is NULL.
                            parmValue = getBlob(rs, PARM_VALUE_BLOB);
                            if (parmValue == null) {
                                parmValue = getString(rs, PARM_VALUE);
                            }
							// Decoding happens after the choice between blob and text, so it
							// always works on the complete stored value.
							if (NodeConfigConstants.SECRET_PARMS.contains(parmName)) {
								parmValue = decryptValue(parmValue);
							}
							objectType = getInt(rs, OBJECT_TYPE);
							parmType = getInt(rs, PARM_TYPE);
							namePrefix = getString(rs, NAME_PREFIX);
							nameSuffix = getString(rs, NAME_SUFFIX);
							valuePrefix = getString(rs, VALUE_PREFIX); 
							valueSuffix = getString(rs, VALUE_SUFFIX); 
							sectionName = getString(rs, SECTION_NAME);

						} catch (Exception e) {
						    logger.error("NodeConfigurationJdbcDAO.getConfigObjectsJdbcDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", Parmeters=" + conjunctions, e);
						    // A row that fails to read is logged and skipped entirely, so it
						    // neither creates an object nor adds a parameter.
						    continue;
						}

						ConfigObject configObject = configObjects.get(objectID);
						if (configObject == null) {
							configObject = ConfigObject.getInstance(objectID, objectType);

							configObjects.put(objectID, configObject);
						}

						Parameter parameter = new Parameter(parmName, parmValue);
						parameter.setType(parmType);
                        // The placeholder row written for an object without parameters still
                        // creates the object above but is not added to it. The object comes back
                        // without that placeholder parameter.
                        if (!parameter.equals(DUMMY_PARM)) {
                            parameter.setType(parmType);
                            parameter.setNamePrefix(namePrefix);
                            parameter.setNameSuffix(nameSuffix);
                            parameter.setValuePrefix(valuePrefix);
                            parameter.setValueSuffix(valueSuffix);
                            parameter.setSectionName(sectionName);

                            configObject.addParm(parameter);
                        }

					}

					// The map values are copied into a new list whose order is the HashMap's, not
					// the stored order.
					return new ArrayList<ConfigObject>(configObjects.values());
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return sql;
			}
		};
		return dbOperation;
	}
		
	   // ///////////////////////////////////////////////////////////////////////////////////////
	    //
	    // getIncompleteJobs() JDBC Operations
	    //
	    // ///////////////////////////////////////////////////////////////////////////////////////

	    private static final String SELECT_INCOMPLETE_JOBS = "SELECT DISTINCT " + JOB_ID + " FROM " + CONFIG_JOBS + " WHERE "
	            + STATUS + " != ?" + " ORDER BY " + JOB_ID + " DESC";

    
	    /**
	     * The three-table join is chosen only when the filter clause names CONFIG_OBJECTS. The 1a
	     * form joins jobs with server IDs alone, which the server restriction needs. Both exclude
	     * the bound status value 0, the same value the completed-job queries select.
	     */
	    private static final String SELECT_INCOMPLETE_JOBS1 = "SELECT DISTINCT " + CONFIG_JOBS + "." + JOB_ID + " FROM "
	            + CONFIG_JOBS + "," + CONFIG_SERVER_IDS + "," + CONFIG_OBJECTS + " WHERE " + CONFIG_JOBS + "." + JOB_ID
                + " = " + CONFIG_SERVER_IDS + "." + JOB_ID + " AND " + CONFIG_JOBS + "." + JOB_ID + " = "
                + CONFIG_OBJECTS + "." + CONFIG_ID + " AND "
	            + CONFIG_JOBS + "." + STATUS + " != ?";

	    private static final String SELECT_INCOMPLETE_JOBS1a = "SELECT DISTINCT " + CONFIG_JOBS + "." + JOB_ID
                + " FROM " + CONFIG_JOBS + "," + CONFIG_SERVER_IDS + " WHERE " + CONFIG_JOBS + "." + JOB_ID + " = "
	            + CONFIG_SERVER_IDS + "." + JOB_ID + " AND " + CONFIG_JOBS + "." + STATUS + " != ?";

	    /**
	     * Appended after any filter and server clauses, because ORDER BY must end the statement.
	     */
	    private static final String SELECT_INCOMPLETE_JOBS2 = " ORDER BY " + CONFIG_JOBS + "." + JOB_ID + " DESC";

	     /*
         * (non-Javadoc)
         * 
         * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getIncompleteJobs(java.lang.String)
         */
	    public List<JobID> getIncompleteJobs(String ccName) throws Exception {

	        JdbcDbOperation dbOperation = getIncompleteJobsDbOperation(ccName);
	        List<JobID> jobIDs = (List<JobID>) executeQuery(dbOperation);
	        return jobIDs;
	    }
	    
		
		

	    /*
         * (non-Javadoc)
         * 
         * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getIncompleteJobs(java.lang.String,
         *      int, java.util.ArrayList)
         */

		public List<JobID> getIncompleteJobs(String ccName, int cacheSize, ArrayList filter) throws Exception {
           
			JdbcDbOperation dbOperation = getIncompleteJobsDbOperation(ccName, cacheSize, filter);
            List<JobID> jobIDs = (List<JobID>) executeQuery(dbOperation);
            return jobIDs;
		}
		

	    /**
	     * Builds the filtered incomplete-jobs query. The filter's first " WHERE " is replaced by "
	     * AND " so the clause continues the base condition: a clause " WHERE X = 1" becomes " AND
	     * X = 1". A clause that names CONFIG_OBJECTS selects the three-table base; any other
	     * clause selects the two-table base. A restricted user's server clause and the ORDER BY
	     * are appended, and cacheSize is applied through adjustSqlQueryBasedOnDBType.
	     */
	    private JdbcDbOperation getIncompleteJobsDbOperation(final String ccName, final int cacheSize, final ArrayList filter) {

                CCParamTableWhereClauseCreator where = new CCParamTableWhereClauseCreator(filter, CONFIG_JOBS);
                String wh = where.buildWhereClause(null, false);
                wh = wh.replaceFirst(" WHERE ", " AND ");
                // A filter that yields only the keyword is dropped, because keeping it would leave
                // a dangling AND before ORDER BY.
                if (wh.trim().equals("AND"))
                {
                    wh = "";
                }

                String baseSql = SELECT_INCOMPLETE_JOBS1;
                // A plain substring test on the table name decides which join is used.
                if (wh.indexOf(CONFIG_OBJECTS) == -1 )
                    baseSql = SELECT_INCOMPLETE_JOBS1a; 
                
                //check if user is server restricted, get restriction limits
                String userID = getLoggedInUserid();
                if (isRestrictedUser(userID))
                {
                    List<String> servers = getServersForRestrictedUser(userID);
                    String andInClause = buildServersInClause(servers);
                    wh = wh + andInClause;
                }
                
                String sql = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(baseSql + wh + SELECT_INCOMPLETE_JOBS2, cacheSize);

                List<Object> conjunctions = new ArrayList<Object>();
                // Binds the STATUS != ? placeholder of either base query. It is the only bound
                // value, because the filter and the server names are written into the SQL text.
                conjunctions.add(new Integer(0));
                
                JdbcDbOperation dbOperation = new AbstractDatabaseCommand(sql, conjunctions) {

	            // Unlike the completed-job commands, this one does not call setMaxRows, so
	            // cacheSize acts only through the SQL adjustment.
	            public Object executeQuery(Connection connection) throws Exception {
	            	
	                List<JobID> results = new ArrayList<JobID>();
	                PreparedStatement pstmt = null;
	                try {
	                    pstmt = prepareStatement(connection); // conjunctions

	                    ResultSet rs = pstmt.executeQuery();
	                    while (rs.next()) {

	                        try {
	                        	
	                      
	                            JobID jobID = new JobID(getLong(rs, JOB_ID));
	                            results.add(jobID);
	                        } catch (Exception e) {
	                            logger
	                                    .error(
	                                            "NodeConfigurationJdbcDAO.getIncompleteJobsDbOperation() error occurred obtaining values, SQL: "
	                                                    + getExecuteQuerySql() + ", " + STATUS + "=" + 0, e);
	                        }
	                    }

	                    return results;
	                } finally {
	                    try {
	                        close(pstmt);
	                    } finally {
	                    }
	                }
	            }

	            public String getExecuteQuerySql() {
	                return SELECT_INCOMPLETE_JOBS;
	            }
	        };
	        return dbOperation;
	    }

	    /**
	     * Without a filter, an unrestricted user gets the single-table query over CONFIG_JOBS. A
	     * restricted user needs the join with CONFIG_SERVER_IDS so that the NODE_ID IN clause has
	     * a table to refer to. Neither case applies a row cap.
	     */
	    private JdbcDbOperation getIncompleteJobsDbOperation(final String ccName) {

	        List<Object> conjunctions = new ArrayList<Object>();
	        conjunctions.add(new Integer(0));

	        String s = SELECT_INCOMPLETE_JOBS;

            // check if user is server restricted, get restriction limits
            String userID = getLoggedInUserid();
            if (isRestrictedUser(userID))
            {
                List<String> servers = getServersForRestrictedUser(userID); 
                String andInClause = buildServersInClause(servers);
                s = SELECT_INCOMPLETE_JOBS1a + andInClause + SELECT_INCOMPLETE_JOBS2;
            }

	        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(s, conjunctions) {

	            public Object executeQuery(Connection connection) throws Exception {

	                List<JobID> results = new ArrayList<JobID>();
	                PreparedStatement pstmt = null;
	                try {
	                    pstmt = prepareStatement(connection); // conjunctions

	                    ResultSet rs = pstmt.executeQuery();
	                    while (rs.next()) {

	                        try {
	                            JobID jobID = new JobID(getLong(rs, JOB_ID));
	                            results.add(jobID);
	                        } catch (Exception e) {
	                            logger
	                                    .error(
	                                            "NodeConfigurationJdbcDAO.getIncompleteJobsDbOperation() error occurred obtaining values, SQL: "
	                                                    + getExecuteQuerySql() + ", " + STATUS + "=" + 0, e);
	                        }
	                    }

	                    return results;
	                } finally {
	                    try {
	                        close(pstmt);
	                    } finally {
	                    }
	                }
	            }

	            public String getExecuteQuerySql() {
	                return SELECT_INCOMPLETE_JOBS;
	            }
	        };
	        return dbOperation;
	    }

	    // ///////////////////////////////////////////////////////////////////////////////////////
	    //
	    // getCompletedJobs() JDBC Operations
	    //
	    // ///////////////////////////////////////////////////////////////////////////////////////

	    private static final String SELECT_COMPLETE_JOBS = "SELECT DISTINCT " + JOB_ID + " FROM " + CONFIG_JOBS
                + " WHERE " + STATUS + " = ? ";
                
	    /**
	     * The ORDER BY for the single-table completed-jobs query. It needs no leading space
	     * because SELECT_COMPLETE_JOBS already ends with one.
	     */
	    private static final String SELECT_COMPLETE_JOBSa =  "ORDER BY " + JOB_ID + " DESC";
       
	    /**
	     * These have the same shapes as the incomplete-job queries, but they select rows whose
	     * STATUS equals the bound value, which is 0.
	     */
	    private static final String SELECT_COMPLETE_JOBS1 = "SELECT DISTINCT " + CONFIG_JOBS + "." + JOB_ID + " FROM "
            + CONFIG_JOBS + "," + CONFIG_SERVER_IDS + "," + CONFIG_OBJECTS + " WHERE " + CONFIG_JOBS + "." + JOB_ID
            + " = " + CONFIG_SERVER_IDS + "." + JOB_ID + " AND " + CONFIG_JOBS + "." + JOB_ID + " = "
            + CONFIG_OBJECTS + "." + CONFIG_ID + " AND " + CONFIG_JOBS + "." + STATUS + " = ?";

	    private static final String SELECT_COMPLETE_JOBS1a = "SELECT DISTINCT " + CONFIG_JOBS + "." + JOB_ID
                + " FROM " + CONFIG_JOBS + "," + CONFIG_SERVER_IDS + " WHERE " + CONFIG_JOBS + "." + JOB_ID + " = "
                + CONFIG_SERVER_IDS + "." + JOB_ID + " AND " + CONFIG_JOBS + "." + STATUS + " = ?";

	    private static final String SELECT_COMPLETE_JOBS2 = " ORDER BY " + CONFIG_JOBS + "." + JOB_ID + " DESC";
        /*
         * (non-Javadoc)
         * 
         * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getCompletedJobs(java.lang.String,
         *      int, java.util.ArrayList)
         */
	    @SuppressWarnings("unchecked")
	    public List<JobID> getCompletedJobs(String ccName, int cacheSize, ArrayList filter) throws Exception {

                JdbcDbOperation dbOperation = getCompletedJobsDbOperation(ccName, cacheSize, filter);
                List<JobID> jobIDs = (List<JobID>) executeQuery(dbOperation);
                return jobIDs;
	    }

	    /*
         * (non-Javadoc)
         * 
         * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getCompletedJobs(java.lang.String, int)
         */
	    @SuppressWarnings("unchecked")
	    public List<JobID> getCompletedJobs(String ccName, int cacheSize) throws Exception {

	        JdbcDbOperation dbOperation = getCompletedJobsDbOperation(ccName, cacheSize);
	        List<JobID> jobIDs = (List<JobID>) executeQuery(dbOperation);
	        return jobIDs;
	    }

	    /**
	     * Built like the filtered incomplete-jobs query, with STATUS = ? instead of !=. It also
	     * calls setMaxRows(cacheSize) at execution, so cacheSize both shapes the SQL and caps the
	     * rows the driver returns.
	     */
	    private JdbcDbOperation getCompletedJobsDbOperation(final String ccName, final int cacheSize, List filter) {
                CCParamTableWhereClauseCreator where = new CCParamTableWhereClauseCreator(filter, CONFIG_JOBS);
                String wh = where.buildWhereClause(null, false);
                wh = wh.replaceFirst(" WHERE ", " AND ");
                if (wh.trim().equals("AND"))
                {
                    wh = "";
                }

                String baseSql = SELECT_COMPLETE_JOBS1;
                if (wh.indexOf(CONFIG_OBJECTS) == -1 )
                    baseSql = SELECT_COMPLETE_JOBS1a;
    
                List<Object> conjunctions = new ArrayList<Object>();
                conjunctions.add(new Integer(0));

                //check if user is server restricted, get restriction limits
                String userID = getLoggedInUserid();
                if (isRestrictedUser(userID))
                {
                    List<String> servers = getServersForRestrictedUser(userID);
                    String andInClause = buildServersInClause(servers);
                    wh = wh + andInClause;
                }

                String sql = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(baseSql + wh + SELECT_COMPLETE_JOBS2, cacheSize);

	        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(sql, conjunctions) {

	            public Object executeQuery(Connection connection) throws Exception {

	                List<JobID> results = new ArrayList<JobID>();
	                PreparedStatement pstmt = null;
	                try {
	                    pstmt = prepareStatement(connection); // conjunctions
	                    pstmt.setMaxRows(cacheSize);

	                    ResultSet rs = pstmt.executeQuery();
	                    while (rs.next()) {

	                        try {
	                            JobID jobID = new JobID(getLong(rs, JOB_ID));
	                            results.add(jobID);
	                        } catch (Exception e) {
	                            logger
	                                    .error(
	                                            "NodeConfigurationJdbcDAO.getCompletedJobsDbOperation() error occurred obtaining values, SQL: "
	                                                    + getExecuteQuerySql() + ", " + STATUS + "=" + 0, e);
	                        }
	                    }

	                    return results;
	                } finally {
	                    try {
	                        close(pstmt);
	                    } finally {
	                    }
	                }
	            }

	            public String getExecuteQuerySql() {
	                return sql;
	            }
	        };
	        return dbOperation;
	    }
	    
		/**
		 * Unrestricted users get the single-table query with its own ORDER BY. Restricted users
		 * switch both the base and the ORDER BY to the joined, table-qualified forms, because a
		 * bare JOB_ID would be ambiguous between the two joined tables.
		 */
		private JdbcDbOperation getCompletedJobsDbOperation(final String ccName, final int cacheSize) {

	        List<Object> conjunctions = new ArrayList<Object>();
	        conjunctions.add(new Integer(0));
           
                //check if user is server restricted, get restriction limits
                String userID = getLoggedInUserid();
                String sql = SELECT_COMPLETE_JOBS;
                String orderBy = SELECT_COMPLETE_JOBSa;
                if (isRestrictedUser(userID))
                {
                    List<String> servers = getServersForRestrictedUser(userID);
                    String andInClause = buildServersInClause(servers);
                    sql = SELECT_COMPLETE_JOBS1a + andInClause;
                    orderBy = SELECT_COMPLETE_JOBS2;
                }
            
                
	           
                String adjustedSql = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sql+orderBy, cacheSize);

	        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(adjustedSql, conjunctions) {

	            public Object executeQuery(Connection connection) throws Exception {

	                List<JobID> results = new ArrayList<JobID>();
	                PreparedStatement pstmt = null;
	                try {
	                    pstmt = prepareStatement(connection); // conjunctions
	                    pstmt.setMaxRows(cacheSize);

	                    ResultSet rs = pstmt.executeQuery();
	                    while (rs.next()) {

	                        try {
	                            JobID jobID = new JobID(getLong(rs, JOB_ID));
	                            results.add(jobID);
	                        } catch (Exception e) {
	                            logger
	                                    .error(
	                                            "NodeConfigurationJdbcDAO.getCompletedJobsDbOperation() error occurred obtaining values, SQL: "
	                                                    + getExecuteQuerySql() + ", " + STATUS + "=" + 0, e);
	                        }
	                    }

	                    return results;
	                } finally {
	                    try {
	                        close(pstmt);
	                    } finally {
	                    }
	                }
	            }

	            public String getExecuteQuerySql() {
	                return adjustedSql;
	            }
	        };
	        return dbOperation;
	    }


    // //////////////////////////////////////////////////////////////////////////////////////
	//
	// getJobResults() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	private static final String SELECT_JOB_RESULTS1 = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_TYPE = ? AND XML_STRING LIKE '%<jobId>";
            

	    /**
	     * The closing half of the LIKE pattern. The job ID text goes between the two halves, so an
	     * ID whose text is 42 gives '%<jobId>42</jobId>%', which matches any XML_STRING containing
	     * that element.
	     */
	    private static final String SELECT_JOB_RESULTS2 = "</jobId>%' ";

	    /*
         * (non-Javadoc)
         * 
         * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getJobResults(java.lang.String, com.obbenor.scc.common.nodeconfig.JobID)
         */
	    @SuppressWarnings("unchecked")
	    public List<String> getJobResults(String ccName, final JobID jobID) throws Exception {

	        JdbcDbOperation dbOperation = getJobResultsDbOperation(ccName, jobID);
	        List<String> results = (List<String>) executeQuery(dbOperation);
	        return results;
	    }

	    /**
	     * Only EVENT_TYPE is bound; the job ID is written into the SQL text. Each matching EVENTS
	     * row yields one string: its XML_STRING after addColumnDataToXml has processed it with
	     * that row. A row that fails is logged and left out.
	     */
	    private JdbcDbOperation getJobResultsDbOperation(final String ccName, final JobID jobID) {

	        List<Object> conjunctions = new ArrayList<Object>();
	        conjunctions.add(new Integer(12));

	        String sql = SELECT_JOB_RESULTS1 + jobID.toString() + SELECT_JOB_RESULTS2;

            JdbcDbOperation dbOperation = new AbstractDatabaseCommand(sql, conjunctions) {

	            public Object executeQuery(Connection connection) throws Exception {

	                List<String> results = new ArrayList<String>();
	                PreparedStatement pstmt = null;
	                try {
	                    pstmt = prepareStatement(connection); // conjunctions

	                    ResultSet rs = pstmt.executeQuery();
	                    while (rs.next()) {

	                        try {
	                            // XML is the first column in the select statement
	                            String xml = getString(rs, "XML_STRING");
	                            xml = addColumnDataToXml(rs, xml);
	                            results.add(xml);
	                        } catch (Exception e) {
	                            logger.error("NodeConfigurationJdbcDAO.getJobResults() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + "EVENT_TYPE" + "=" + 12, e);
	                        }
	                    }

	                    return results;
	                } finally {
	                    try {
	                        close(pstmt);
	                    } finally {
	                    }
	                }
	            }

	            public String getExecuteQuerySql() {
	                return sql;
	            }
	        };
	        return dbOperation;
	    }


    // //////////////////////////////////////////////////////////////////////////////////////
	//
	// clearDataStore() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#clearDataStore(java.lang.String)
	 */
	public void clearDataStore(String ccName) throws Exception {

		// Deletes table by table in TABLE_NAMES order, including EVENTS, removing every row whose
		// CC_NAME is not null; ccName does not narrow the delete. This is the only caller here
		// that uses the one-argument executeUpdate.
		for (int i = 0; i < TABLE_NAMES.length; i++) {
			JdbcDbOperation dbOperation = getClearDbOperation(ccName, TABLE_NAMES[i]);
			executeUpdate(dbOperation);
		}
	}

	/**
	 * The SQL is built from the table name and has no placeholders, so the conjunctions list stays
	 * empty.
	 */
	private static JdbcDbOperation getClearDbOperation(final String ccName, String tableName) {

		List<Object> conjunctions = new ArrayList<Object>();

		final String sql = "DELETE FROM " + tableName + " WHERE " + CC_NAME + " IS NOT NULL";

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(sql, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions
					return pstmt.executeUpdate();
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return sql;
			}
		};
		return dbOperation;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// updateVersionTimeStamp() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	class VersionParms {

		/**
		 * Holder for one CONFIG_VERSIONS row. getVersionParmsDbOperation returns null instead when
		 * no row matches, so the defaults show only when reading a column fails.
		 */
		String serverID = UNKNOWN;
		int objectType;
		String addedBy = UNKNOWN;
		Date addedTime = INITIAL_DATE_VALUE;
		String description = UNKNOWN;
	}

	/**
	 * Rewrites ADDED_TIME for one version as UTC text. getVersions sorts on this column, so
	 * changing it can change which version counts as the newest.
	 */
	public void updateVersionTimeStamp(String ccName, VersionID versionID, Date date) throws Exception {

		JdbcDbOperation dbOperation = setVersionTimeStampDbOperation(ccName, versionID, date);
		executeUpdate(dbOperation, false);
	}

	private static final String UPDATE_VERSION_TIMESTAMP = "UPDATE " + CONFIG_VERSIONS + " SET " + ADDED_TIME + " = ? WHERE " + VERSION_ID + " = ?";

	private JdbcDbOperation setVersionTimeStampDbOperation(final String ccName, final VersionID versionID, final Date date) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(getDateFormat().format(date));
		conjunctions.add(truncate(CONFIG_VERSIONS, VERSION_ID, versionID.toString()));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(UPDATE_VERSION_TIMESTAMP, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions
					return pstmt.executeUpdate();
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return UPDATE_VERSION_TIMESTAMP;
			}
		};
		return dbOperation;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// addVersion() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	public void addVersion(String ccName, Version version) throws Exception {

		// Writes the CONFIG_VERSIONS row first, then each config object in its own batch with
		// configObjectType 0, in contrast to the 1 used by saveJob.
		JdbcDbOperation dbOperation = saveVersionInConfigVersions(ccName, version);
		executeUpdate(dbOperation, false);

		for (ConfigObject configObject : version.getObjects()) {
			addConfigObject(ccName, version.getVersionID(), configObject, 0);
		}
	}

	/**
	 * Removes all parameter rows of one object under one ID, matching on all four keys.
	 */
	public void deleteConfigObject(String ccName, ID uniqueID, String objectID, int objectType, int configObjectType) throws Exception {

		JdbcDbOperation dbOperation = deleteFromConfigObjects(ccName, uniqueID, objectID, objectType, configObjectType);
		executeUpdate(dbOperation, false);
	}

	
	/**
	 * dbOperations grows by one per addConfigObject call, not per batch.
	 */
	long timeToStoreConfigObjects = 0;
	long configObjectsStored = 0;
	long dbOperations = 0;

	// ///////////////////////////////////////////////////////////////////////////////////////
	//
	// getConfigObjectIDs() JDBC Operations
	//
	// ///////////////////////////////////////////////////////////////////////////////////////

	private static final String SELECT_CONFIG_OBJECT_IDS = "SELECT DISTINCT " + OBJECT_ID + " FROM " + CONFIG_OBJECTS + " WHERE " + CONFIG_ID + " = ? AND "
			+ OBJECT_TYPE + " = ? AND " + CONFIG_OBJ_TYPE + " = ?";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getConfigObjectIDs(java.lang.String, com.obbenor.scc.common.nodeconfig.ID, int, int)
	 */
	@SuppressWarnings("unchecked")
	public List<String> getConfigObjectIDs(String ccName, final ID id, final int objectType, final int configObjectType) throws Exception {

		JdbcDbOperation dbOperation = getConfigObjectIDsDbOperation(ccName, id, objectType, configObjectType);
		List<String> configObjectIDs = (List<String>) executeQuery(dbOperation);
		return configObjectIDs;
	}

	/**
	 * Returns the distinct object IDs under one ID for one pair of types. The values are added in
	 * the order of the three placeholders.
	 */
	private JdbcDbOperation getConfigObjectIDsDbOperation(final String ccName, final ID id, final int objectType, final int configObjectType) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_OBJECTS, CONFIG_ID, (id.toString())));
		conjunctions.add(Integer.valueOf(objectType));
		conjunctions.add(Integer.valueOf(configObjectType));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(SELECT_CONFIG_OBJECT_IDS, conjunctions) {

			public Object executeQuery(Connection connection) throws Exception {
				List<String> results = new ArrayList<String>();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions

					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {

						try {
							String objectID = getString(rs, OBJECT_ID);
							results.add(objectID);
						} catch (Exception e) {
							logger
									.error(
											"NodeConfigurationJdbcDAO.getConfigObjectIDsDbOperation() error occurred obtaining values, SQL: "
													+ getExecuteQuerySql() + ", " + CONFIG_ID + "=" + id.toString()
													+ ", " + OBJECT_TYPE + "=" + objectType + ", " + CONFIG_OBJ_TYPE
													+ "=" + configObjectType, e);
						}
					}

					return results;
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return SELECT_CONFIG_OBJECT_IDS;
			}
		};
		return dbOperation;
	}


    // //////////////////////////////////////////////////////////////////////////////////////
    //
    // addConfigObject() JDBC Operations
    //
    // //////////////////////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#addConfigObject(java.lang.String, com.obbenor.scc.common.nodeconfig.ID,
     *      com.obbenor.scc.common.nodeconfig.ConfigObject, int)
     */
    public void addConfigObject(String ccName, final ID uniqueID, final ConfigObject configObject, final int configObjectType) throws Exception {

        long startTime = System.currentTimeMillis();

        final String objectID = configObject.getID();
        final long id = uniqueID.getID();
        // The parameters are adjusted here because saveInConfigObjects, unlike
        // saveInConfigObjectsAll, does not substitute the placeholder itself.
        final List<Parameter> parameters  = getAdjustedParameters(configObject.getParms());

        dbOperations++;
        JdbcDbOperation dbOperation = saveInConfigObjects(ccName, id, objectID, parameters, configObjectType, configObject.getType());
        executeBatchUpdate(dbOperation, false);
    }


    /**
     * Splits the list into slices of at most ten objects and runs one batch per slice, which
     * bounds the size of each JDBC batch. Example: 23 objects give the slices [0,10), [10,20) and
     * [20,23). subList returns views of the caller's list, so that list must not change
     * structurally while this runs. An empty list runs no batch.
     */
    public void addConfigObject(String ccName, final ID uniqueID, final List<ConfigObject> configObjects, final int configObjectType) throws Exception {

        long startTime = System.currentTimeMillis();

        final long id = uniqueID.getID();

        dbOperations++;

        int limit = 10; 
        for (int i = 0; i < configObjects.size(); i += limit)
        {
            int end = i + limit;
            if (end > configObjects.size()) {
                end = configObjects.size();
            }

            List<ConfigObject> subsetConfigObjects = configObjects.subList(i,end);
            JdbcDbOperation dbOperation = saveInConfigObjectsAll(ccName, id, subsetConfigObjects, configObjectType);
            executeBatchUpdate(dbOperation, false);
            
            logger.debug("  saveJob addConfigObject() just saved " + configObjects.size() + " config objects");
        }

    }

    // //////////////////////////////////////////////////////////////////////////////////////
    //
    // getConfigObject() JDBC Operations
    //
    // //////////////////////////////////////////////////////////////////////////////////////
 


    public ConfigObject getConfigObject(String ccName, final ID id, final String objectID, final int objectType, final int configObjectType) throws Exception {
        
        // The query is narrowed to one OBJECT_ID, so at most one object comes back; with no rows
        // the method returns null.
        JdbcDbOperation dbOperation = getConfigObjectsDbOperation(ccName, id, objectID, objectType, configObjectType);
        List<ConfigObject> configObjects = (List<ConfigObject>) executeQuery(dbOperation);
        return configObjects.size() > 0 ? configObjects.get(0) : null;
    }

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// getConfigObjects() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getConfigObjects(java.lang.String, com.obbenor.scc.common.nodeconfig.ID, int, int)
	 */
	@SuppressWarnings("unchecked")
	public List<ConfigObject> getConfigObjects(String ccName, final ID id, final int objectType, final int configObjectType) throws Exception {

		JdbcDbOperation dbOperation = getConfigObjectsDbOperation(ccName, id, objectType, configObjectType);
		List<ConfigObject> configObjects = (List<ConfigObject>) executeQuery(dbOperation);
		return configObjects;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// saveVersion() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	private static final String CONFIG_VERSIONS_INSERT_SQL = "INSERT INTO " + CONFIG_VERSIONS + " (" + CC_NAME + ", " + NODE_ID + ", " + VERSION_ID + ", "
			+ OBJECT_TYPE + ", " + ADDED_BY + ", " + ADDED_TIME + ", " + DESCRIPTION + ")"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?)";

	/**
	 * VERSION_ID is bound as a long and ADDED_TIME as UTC text. A null added time makes format
	 * throw before the insert runs.
	 */
	private JdbcDbOperation saveVersionInConfigVersions(final String ccName, final Version version) {

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(CONFIG_VERSIONS_INSERT_SQL);

					pstmt.setString(1, truncate(CONFIG_VERSIONS, CC_NAME, ccName));
					pstmt.setString(2, truncate(CONFIG_VERSIONS, NODE_ID, version.getServerID()));
					pstmt.setLong(3, version.getVersionID().getID());
					pstmt.setInt(4, version.getObjectType());
					pstmt.setString(5, truncate(CONFIG_VERSIONS, ADDED_BY, version.getAddedBy()));
					pstmt.setString(6, getDateFormat().format(version.getAddedTime()));
					pstmt.setString(7, truncate(CONFIG_VERSIONS, DESCRIPTION, version.getDescription()));

					int count = pstmt.executeUpdate();
					return count;

				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return CONFIG_VERSIONS_INSERT_SQL;
			}
		};
		return dbOperation;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// getVersionTimeStamp() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getVersionTimeStamp(java.lang.String, com.obbenor.scc.common.nodeconfig.VersionID)
	 */
	public Date getVersionTimeStamp(String ccName, VersionID versionID) throws Exception {

		JdbcDbOperation dbOperation = getVersionParmsDbOperation(ccName, versionID);
		VersionParms versionParms = (VersionParms) executeQuery(dbOperation);
		// Returns null when no version row matches, and also when the stored time is empty,
		// because getDate turns "" into null.
		return versionParms == null ? null : versionParms.addedTime;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// getVersion() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	private static final String SELECT_PARMS_FROM_CONFIG_VERSIONS = "SELECT " + CC_NAME + ", " + NODE_ID + ", " + VERSION_ID + ", " + OBJECT_TYPE + ", " + ADDED_BY + ", " + ADDED_TIME + ", " + DESCRIPTION +
	        " FROM " + CONFIG_VERSIONS + " WHERE VERSION_ID = ?";

	/**
	 * Reads the first matching row, or returns null when there is none. Values are assigned in
	 * order, so if parsing ADDED_TIME throws, serverID, objectType and addedBy are already set,
	 * addedTime and description keep their defaults, and the holder is still returned.
	 */
	private JdbcDbOperation getVersionParmsDbOperation(final String ccName, VersionID versionID) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_VERSIONS, VERSION_ID, new String(versionID.toString())));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(SELECT_PARMS_FROM_CONFIG_VERSIONS, conjunctions) {

			public Object executeQuery(Connection connection) throws Exception {

				VersionParms versionParms = new VersionParms();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions
					ResultSet rs = pstmt.executeQuery();
					if (rs.next()) {

						try {
							versionParms.serverID = getString(rs, NODE_ID);
							versionParms.objectType = getInt(rs, OBJECT_TYPE);
							versionParms.addedBy = getString(rs, ADDED_BY);
							versionParms.addedTime = getDate(getString(rs, ADDED_TIME));
							versionParms.description = getString(rs, DESCRIPTION);
						} catch (Exception e) {
						    logger.error("NodeConfigurationJdbcDAO.getVersionParmsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + VERSION_ID + "=" + versionID,
		                            e);
						}
					} else {
						return null;
					}

					return versionParms;
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return SELECT_PARMS_FROM_CONFIG_VERSIONS;
			}
		};
		return dbOperation;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// deleteVersion() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#deleteVersion(java.lang.String, com.obbenor.scc.common.nodeconfig.VersionID)
	 */
	public void deleteVersion(String ccName, VersionID versionID) throws Exception {

		// Deletes the CONFIG_VERSIONS row first, then every CONFIG_OBJECTS row stored under the
		// version ID, whatever its types.
		JdbcDbOperation dbOperation = deleteVersionFromConfigObjects(ccName, versionID);
		executeUpdate(dbOperation, false);

		dbOperation = deleteFromConfigObjects(ccName, versionID);
		executeUpdate(dbOperation, false);
	}

	private static final String DELETE_VERSION_FROM_CONFIG_VERSIONS = "DELETE FROM " + CONFIG_VERSIONS + " WHERE VERSION_ID = ?";

	/**
	 * Despite its name, this command deletes from CONFIG_VERSIONS, matching VERSION_ID as text.
	 */
	private JdbcDbOperation deleteVersionFromConfigObjects(final String ccName, final VersionID versionID) {

		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_VERSIONS, VERSION_ID, versionID.toString()));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(DELETE_VERSION_FROM_CONFIG_VERSIONS, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					return pstmt.executeUpdate();
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return DELETE_VERSION_FROM_CONFIG_VERSIONS;
			}
		};
		return dbOperation;
	}
	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// getVersion() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getVersion(java.lang.String, java.lang.String, int)
	 */
	
	
	public Version getVersion(String ccName, String serverID, int objectType) throws Exception {

		// getVersions sorts by ADDED_TIME and then VERSION_ID, both descending, so the first entry
		// is the newest version. The method returns null when the server has no version of this
		// type.
		List<VersionID> versionIDs = getVersions(ccName, serverID, objectType);
		if (versionIDs.size() == 0) {
			return null;
		}

		return getVersion(ccName, versionIDs.get(0));
	}

    
    @SuppressWarnings("unchecked")
    public Version getVersion(String ccName, final VersionID versionID) throws Exception {

        long startTime = System.currentTimeMillis();
        
        // A missing version row returns null before any object query runs.
        JdbcDbOperation dbOperation = getVersionParmsDbOperation(ccName, versionID);
        VersionParms versionParms = (VersionParms) executeQuery(dbOperation);
        if (versionParms == null)
        {
            return null;

        }

        dbOperation = getConfigObjectsDbOperation(ccName, versionID);
        List<ConfigObject> configObjects = (List<ConfigObject>) executeQuery(dbOperation);

        // remove the fasp parameters from config objects that use one of these link types
        for (int loc = 0; loc < configObjects.size(); loc++) {
            // In each object, the first parameter whose value contains one of the listed
            // substrings triggers removal of every parameter whose name contains "fasp". Both
            // tests are case-sensitive substring matches. Removal runs backwards by index so that
            // the indexes still to be visited stay valid. The break then leaves the for-each at
            // once, because its iterator must not continue after the list has changed.
            List<Parameter> parameters = configObjects.get(loc).getParms();
            for (Parameter parm : parameters) {
                if ((parm.getValue().contains("SNA")) || (parm.getValue().contains("SNUF")) || (parm.getValue().contains("LU62")) || (parm.getValue().contains("CTCA"))
                        || (parm.getValue().contains("UDT33"))) {
                    int parmSize = parameters.size();
                    for (int i = (parmSize - 1); i >= 0; --i) {
                        if ((parameters.get(i).getName().contains("fasp"))) {
                            parameters.remove(i);
                        }
                    }
                    configObjects.get(loc).setParms(parameters);
                    break;
                }
            }

        }

        // The version is built from the VersionParms values and the filtered objects.
        Version version = new ConfigObjectsVersion(versionID, versionParms.serverID, versionParms.objectType, versionParms.addedBy, versionParms.addedTime, versionParms.description,
                configObjects);

        return version;
    }

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// getVersions() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	private static final String SELECT_VERSION_IDS = "SELECT " + VERSION_ID + "," + ADDED_TIME + " FROM " + CONFIG_VERSIONS + " WHERE NODE_ID = ? AND "
			+ OBJECT_TYPE + " = ? ORDER BY " + ADDED_TIME + " DESC, " + VERSION_ID + " DESC";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#getVersions(java.lang.String, java.lang.String, int)
	 */
	@SuppressWarnings("unchecked")
	public List<VersionID> getVersions(String ccName, String serverID, int objectType) throws Exception {

		JdbcDbOperation dbOperation = getVersionIDsDbOperation(ccName, serverID, objectType);
		List<VersionID> versionIDs = (List<VersionID>) executeQuery(dbOperation);
		return versionIDs;
	}

	/**
	 * Rows with an empty ADDED_TIME are logged and left out, because VersionID needs a parsed
	 * date. A time that fails to parse is logged by the row catch and also left out. The SQL sets
	 * the order: newest ADDED_TIME first, with ties broken by the higher VERSION_ID.
	 */
	private JdbcDbOperation getVersionIDsDbOperation(final String ccName, final String serverID, final int objectType) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_VERSIONS, NODE_ID, serverID));
		conjunctions.add(new Integer(objectType));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(SELECT_VERSION_IDS, conjunctions) {

			public Object executeQuery(Connection connection) throws Exception {

				List<VersionID> results = new ArrayList<VersionID>();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions

					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {

						try {
							String dateAdded = getString(rs, ADDED_TIME);
							if (dateAdded == null || dateAdded.trim().length() <= 0) {
								logger.error("NodeConfigurationJdbcDAO.getVersionIDsDbOperation() encountered a invalid ADDED_TIME value for result set of this SQL: " + getExecuteQuerySql()
										+ ", " + NODE_ID + "=" + serverID + ", " + OBJECT_TYPE + "=" + objectType + ", " + ADDED_TIME + "=" + dateAdded);
							} else {
								VersionID versionID = new VersionID(getLong(rs, VERSION_ID), getDate(dateAdded));
								results.add(versionID);
							}
						} catch (Exception e) {
							logger
									.error(
											"NodeConfigurationJdbcDAO.getVersionIDsDbOperation() error occurred obtaining values, SQL: "
													+ getExecuteQuerySql() + ", " + NODE_ID + "=" + serverID + ", "
													+ OBJECT_TYPE + "=" + objectType, e);
						}
					}

					return results;
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return SELECT_VERSION_IDS;
			}
		};
		return dbOperation;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// getConfigObjectVersionCountsandCurrentVersionDate() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////
		
	private static final String SELECT_VERSION_IDS_COUNT_MAX_ADDEDTIME = "SELECT COUNT(*) AS NUMBER_OF_VERSIONS, MAX(ADDED_TIME) AS CURRENT_VERSION FROM "+CONFIG_VERSIONS+" WHERE "+NODE_ID+" = ? AND "+OBJECT_TYPE+" = ? AND "+ADDED_TIME+" > ? AND "+ADDED_TIME+" < ? GROUP BY "+OBJECT_TYPE+","+NODE_ID;
	
	/**
	 * Returns a flat list rather than objects: an Integer count followed by the latest ADDED_TIME
	 * text, or an empty list when no version falls in the range. NODE_ID and OBJECT_TYPE are fixed
	 * by the WHERE clause and are also the GROUP BY keys, so at most one row, and at most two
	 * entries, come back. Both bounds are exclusive and compared as text, so they must use the
	 * same pattern as the stored times.
	 */
	public List getConfigObjectVersionCountsandCurrentVersionDate(String ccName, String serverID, int objectType, String startDate, String endDate) throws Exception {

		JdbcDbOperation dbOperation = getCurrentConfigObjectVersionCountsDbOperation(ccName, serverID, objectType, startDate, endDate);
		List result = (List)executeQuery(dbOperation);
		return result;
	}

	
	
	
	/**
	 * The date bounds are truncated like any other value bound to ADDED_TIME. The four values
	 * follow the placeholder order: NODE_ID, OBJECT_TYPE, lower bound, upper bound.
	 */
	private JdbcDbOperation getCurrentConfigObjectVersionCountsDbOperation(final String ccName, final String serverID, final int objectType, final String startDate, final String endDate) {

	   List conjunctions = new ArrayList();
	   conjunctions.add(truncate(CONFIG_VERSIONS, NODE_ID, serverID));
	   conjunctions.add(new Integer(objectType));
	   conjunctions.add(truncate(CONFIG_VERSIONS, ADDED_TIME, startDate));
	   conjunctions.add(truncate(CONFIG_VERSIONS, ADDED_TIME, endDate));
	   
	   JdbcDbOperation dbOperation  = new AbstractDatabaseCommand(SELECT_VERSION_IDS_COUNT_MAX_ADDEDTIME, conjunctions)
		{
		    public Object executeQuery(Connection connection) throws Exception
		    {
		        List results = new java.util.ArrayList();
		        PreparedStatement pstmt = null;
		        try
		        {
		            pstmt = prepareStatement(connection); // conjunctions
		            java.sql.ResultSet rs = pstmt.executeQuery();
		            while (rs.next())
		            {
		                try
		                {
		            	    int count = getInt(rs, "NUMBER_OF_VERSIONS");
			            	String currentVerion = getString(rs, "CURRENT_VERSION");
			            	
		            	    results.add(Integer.valueOf(count));
		            	    results.add(currentVerion);
		                }
		                catch (Exception e)
		                {
		            		logger.error("NodeConfigurationJdbcDAO.getCurrentConfigObjectVersionCountsDbOperation() error occurred obtaining values, SQL: "+getExecuteQuerySql(),e);
		                }
		            }

		            return results;
		        }
		        finally
		        {
		            try
		            {
		                close(pstmt);
		            }
		            finally
		            {}
		        }
		    }
		    public String getExecuteQuerySql()
		    {
		        return SELECT_VERSION_IDS_COUNT_MAX_ADDEDTIME;
		    }
		};
		return dbOperation;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// getConfigObjectVersionCountsandOldestVersionDate() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////
		
	private static final String SELECT_VERSION_IDS_COUNT_MIN_ADDEDTIME = "SELECT COUNT(*) AS NUMBER_OF_VERSIONS, MIN(ADDED_TIME) AS OLDEST_VERSION FROM "+CONFIG_VERSIONS+" WHERE "+NODE_ID+" = ? AND "+OBJECT_TYPE+" = ? GROUP BY "+OBJECT_TYPE+","+NODE_ID;
	
	/**
	 * Returns the same flat shape as the range query, [count, earliest ADDED_TIME] for the server
	 * and type, or an empty list, with no date bounds applied.
	 */
	public List getConfigObjectVersionCountsandOldestVersionDate(String ccName, String serverID, int objectType) throws Exception {
		
		JdbcDbOperation dbOperation = getConfigObjectVersionCountsDbOperation(ccName, serverID, objectType);
		List result = (List)executeQuery(dbOperation);
		return result;
	}

	
	private JdbcDbOperation getConfigObjectVersionCountsDbOperation(final String ccName, final String serverID, final int objectType) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_VERSIONS, NODE_ID, serverID));
		conjunctions.add(new Integer(objectType));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(SELECT_VERSION_IDS_COUNT_MIN_ADDEDTIME, conjunctions) {

	        public Object executeQuery(Connection connection) throws Exception
		        {
		            List results = new java.util.ArrayList();
		            PreparedStatement pstmt = null;
		            try
		            {
		                pstmt = prepareStatement(connection); // conjunctions
		                java.sql.ResultSet rs = pstmt.executeQuery();
		                while (rs.next())
		                {
		                    try
		                    {
		                	    int count = getInt(rs, "NUMBER_OF_VERSIONS");
			            	    String oldestVersion = getString(rs, "OLDEST_VERSION");
			            	    
		                	    results.add(Integer.valueOf(count));
		                	    results.add(oldestVersion);
		                    }
		                    catch (Exception e)
		                    {
		                		logger.error("NodeConfigurationJdbcDAO.getVersionIDsDbOperation() error occurred obtaining values, SQL: "+getExecuteQuerySql()+", "+NODE_ID+"="+serverID+", "+OBJECT_TYPE+"="+objectType,e);
		                    }
		                }

		                return results;
		            }
		            finally
		            {
		                try
		                {
		                    close(pstmt);
		                }
		                finally
		                {}
		            }
		        }
		        public String getExecuteQuerySql()
		        {
		            return SELECT_VERSION_IDS_COUNT_MIN_ADDEDTIME;
		        }
		    };
		    return dbOperation;
		}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// setVersionDescription() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	private static final String UPDATE_VERSION_DESC = "UPDATE " + CONFIG_VERSIONS + " SET " + DESCRIPTION + " = ? WHERE " + VERSION_ID + " = ?";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#setVersionDescription(java.lang.String, com.obbenor.scc.common.nodeconfig.VersionID,
	 *      java.lang.String)
	 */
	public void setVersionDescription(String ccName,

	final VersionID versionID, final String description) throws Exception {
		// Only the description changes. It is truncated to the DESCRIPTION width before binding,
		// and a null description is stored as the empty string.
		JdbcDbOperation dbOperation = setVersionDescriptionDbOperation(ccName, versionID, description);
		executeUpdate(dbOperation, false);
	}

	private JdbcDbOperation setVersionDescriptionDbOperation(final String ccName, final VersionID versionID, final String description) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(truncate(CONFIG_VERSIONS, DESCRIPTION, description));
		conjunctions.add(truncate(CONFIG_VERSIONS, VERSION_ID, versionID.toString()));

		JdbcDbOperation dbOperation = new AbstractDatabaseCommand(UPDATE_VERSION_DESC, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection); // conjunctions
					return pstmt.executeUpdate();
				} finally {
					try {
						close(pstmt);
					} finally {
					}
				}
			}

			public String getExecuteQuerySql() {
				return UPDATE_VERSION_DESC;
			}
		};
		return dbOperation;
	}



    // //////////////////////////////////////////////////////////////////////////////////////
	//
	// searchConfigObjects() JDBC Operations
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	private static final String encryptValue(String value) throws SCIProviderException {
		// A null value is returned unchanged. Any other value is turned into bytes with the
		// platform default charset and encoded by SCIUtil.encode, and that encoded text is what
		// gets stored and measured against the column width.
		if (value == null) {
			return value;
		} else {
			String encrypted = SCIUtil.encode(value.getBytes());
			return encrypted;
		}
	}

	/**
	 * Reverses encryptValue: SCIUtil.decode gives bytes, which are turned back into text with the
	 * platform default charset. A null value is returned unchanged.
	 */
	private static final String decryptValue(String value) throws SCIProviderException {
		if (value == null) {
			return value;
		} else {
			byte[] decrypted = SCIUtil.decode(value);
			return new String(decrypted);
		}
	}

    /**
     * Searches parameter values across config objects. During this one query the exception handler
     * is replaced by a PropogateExceptionHandler, so failures reach the caller instead of the
     * NoOpExceptionHandler installed by init. The handler is instance state that every other
     * method also uses, so the finally block restores the previous one even when the query throws.
     */
    @SuppressWarnings("unchecked")
    public List<ConfigObjectSearchResult> searchConfigObjects(String ccName, final String valueOp, final String valuePattern, final List<Integer> configObjectTypes, final List<Integer> objectTypes,
            final boolean matchCase, final int limit, final boolean currentVersionsOnly, ConfigObjectSearchParms searchParms) throws Exception {

        JdbcDbOperation dbOperation = searchConfigObjectsDbOperation(ccName, valueOp, valuePattern, configObjectTypes, objectTypes, matchCase, limit, currentVersionsOnly, searchParms);

        // search errors are propagated to the caller; the previous handler is restored afterwards
        ExceptionHandler currentHandler = getExceptionHandler();
        PropogateExceptionHandler noOp = new PropogateExceptionHandler();
        setExceptionHandler(noOp);
        List<ConfigObjectSearchResult> results;
        try {
            results = (List<ConfigObjectSearchResult>) executeQuery(dbOperation);
        } finally {
            setExceptionHandler(currentHandler);
        }
        
        return results;
    }

	/**
	 * Selects each CONFIG_OBJECTS row together with the NODE_ID and ADDED_TIME of its version. The
	 * LEFT OUTER JOIN on CONFIG_ID = VERSION_ID keeps rows that have no matching version, with
	 * NULL in those two columns. CC_NAME and OBJECT_TYPE are qualified with CO because both tables
	 * have those columns.
	 */
	private static final String SELECT_CONFIG_OBJECTS1a = "SELECT CO." + CC_NAME + ", " + CONFIG_ID + ", " + OBJECT_ID	+ ", " + PARM_NAME + ", " + PARM_VALUE + ", "
			                                                + CONFIG_OBJ_TYPE + ", CO." + OBJECT_TYPE + ", " + PARM_TYPE + ", " + NAME_PREFIX + ", " + NAME_SUFFIX + ", "
		                                                    + VALUE_PREFIX + ", " + VALUE_SUFFIX + ", " + SEQ_NUM + ", " + SECTION_NAME + "," + "CV." + NODE_ID + "," + "CV." + ADDED_TIME + 
			                                                " FROM " + CONFIG_OBJECTS + " CO LEFT OUTER JOIN " + CONFIG_VERSIONS + "  CV  ON CO." + CONFIG_ID + " = CV." + VERSION_ID + "  WHERE ";

	/**
	 * Fragments placed around the type lists. The leading placeholder receives the search pattern
	 * and follows the caller's operator.
	 */
	private static final String WHERE_CONFIG_OBJECT_TYPE = "  ? AND " + CONFIG_OBJ_TYPE
                                                                + " IN (";

	private static final String WHERE_OBJECT_TYPE = ") AND CO." + OBJECT_TYPE+ " IN (";

	private static final String WHERE_CC_NAME  = ") ";

	/**
	 * Keeps only objects that belong to the highest VERSION_ID for each OBJECT_TYPE and NODE_ID
	 * pair. This picks the current version by ID, whereas getVersion(ccName, serverID, objectType)
	 * sorts by ADDED_TIME first.
	 */
	private static String WHERE_CURRENT_VERSION = " CO." + CONFIG_ID + " IN (SELECT MAX(" + VERSION_ID + ") AS MAX_VERSION_ID FROM " + CONFIG_VERSIONS + " V1" + " GROUP BY "
                                                                     + OBJECT_TYPE + ", " + NODE_ID + " )";
    /**
     * Two placeholders: the status to purge and the cut-off submit time as text.
     */
    private static final String DELETE_COMPLETED_JOBS = "DELETE FROM " + CONFIG_JOBS + " WHERE " + STATUS
            + " =  ? AND " + SUBMIT_TIME + " < ?";

	
    /**
     * Selects the distinct object IDs stored under one CONFIG_ID. getVersionObjectsIDs runs it for
     * the newest version.
     */
    private static final String SELECT_CONFIG_OBJECT_PARMS11 = "SELECT DISTINCT " + OBJECT_ID + " FROM " + CONFIG_OBJECTS + " WHERE " + CONFIG_ID + "= ?";
	
    /**
     * Assembles the search SQL as text, with the pattern as the only bound value. When matchCase
     * is false, the pattern is uppercased and the column is wrapped in UPPER, so case is ignored.
     * The type lists are written in as Arrays.toString output with the brackets trimmed. Example:
     * valueOp " LIKE ", matchCase false and object types [3, 5] give UPPER(PARM_VALUE) LIKE ? ...
     * AND CO.OBJECT_TYPE IN (3, 5), followed by any optional AND clauses.
     */
    private JdbcDbOperation searchConfigObjectsDbOperation(final String ccName, final String valueOp, final String valuePattern, final List<Integer> configObjectTypes, final List<Integer> objectTypes,
            final boolean matchCase, final int limit, final boolean currentVersionsOnly, ConfigObjectSearchParms searchParms) {
      

        List<Object> conjunctions = new ArrayList<Object>();
        // The pattern is truncated to the PARM_VALUE width, the same as a stored value.
        conjunctions.add(truncate(CONFIG_OBJECTS, PARM_VALUE, matchCase ? valuePattern : valuePattern.toUpperCase()));

        String configObjectTypeList = Arrays.toString(configObjectTypes.toArray());
        String objectTypeList = Arrays.toString(objectTypes.toArray());
        String sql = SELECT_CONFIG_OBJECTS1a + 
			(matchCase ? "" : "UPPER(")+ PARM_VALUE+ (matchCase ? "" : ")")+valueOp+ WHERE_CONFIG_OBJECT_TYPE+
                     configObjectTypeList.substring(1, configObjectTypeList.length() - 1) + WHERE_OBJECT_TYPE+
                     objectTypeList.substring(1, objectTypeList.length() - 1) + WHERE_CC_NAME;
        if(currentVersionsOnly) sql += "AND " + WHERE_CURRENT_VERSION;
        
        
        // Each extra search option adds its own clause text, joined with AND after the fixed
        // conditions. These clauses are written into the SQL rather than bound.
        if (searchParms.getOtherSearchOptions() != null) {

            for (SearchParm searchParm : searchParms.getOtherSearchOptions()) {
                String where = " AND " + searchParm.getWhereClause();
                sql = sql + where;
            }
        }
        // When this system property is set, the SQL and the database information are printed to
        // standard output.
        if (System.getProperty("ANTHILL") != null) {
            System.out.println("SQL =" + sql);
            DBChecker db = new DBChecker(JDBCService.getInstance());
            System.out.println(db.getDBInfo());
        }

        // ConfigObjectSearchCommand receives the SQL, the single bound pattern and the limit.
        JdbcDbOperation searchOp = new ConfigObjectSearchCommand(sql, conjunctions, limit);

        return searchOp;
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    //
    // purgeCompletedJobs() JDBC Operations
    //
    // //////////////////////////////////////////////////////////////////////////////////////
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO#purgeCompletedJobs(java.lang.String, int)
     */
    public int purgeCompletedJobs(String ccName, int days) throws Exception {

        // The cut-off is the current time minus the given number of days on the local calendar,
        // formatted as UTC text. Jobs with status 0 whose SUBMIT_TIME text sorts below that value
        // are deleted. Only CONFIG_JOBS rows are deleted here, and the method returns the number
        // of rows removed.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        String purgeDateTime = getDateFormat().format(cal.getTime());
        JdbcDbOperation dbOperation = purgeCompletedJobsDbOperation(ccName, purgeDateTime);
        int count = executeUpdate(dbOperation, false);
        return count;

    }

    
    private JdbcDbOperation purgeCompletedJobsDbOperation(final String ccName, final String dateTime) {
        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(Integer.valueOf(0)); // completed code
        conjunctions.add(truncate(CONFIG_JOBS, SUBMIT_TIME, dateTime));

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(DELETE_COMPLETED_JOBS, conjunctions) {

            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection); // conjunctions
                    return pstmt.executeUpdate();
                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            public String getExecuteQuerySql() {
                return DELETE_COMPLETED_JOBS;
            }
        };
        return dbOperation;
    }
    
    
	
	/**
	 * Returns null when the server has no version of this type. Otherwise it returns the distinct
	 * object IDs of the newest version, as ordered by getVersions.
	 */
	@SuppressWarnings("unchecked")
    public List<String> getVersionObjectsIDs(String ccName, String serverID, int objectType) throws Exception {

        List<VersionID> versionIDs = getVersions(ccName, serverID, objectType);
        if (versionIDs.size() == 0) {
            return null;
        }

        List<String> IDs = getVersionObjectsIDs(ccName, versionIDs.get(0));
        return IDs;
    }	
	
	
    
    @SuppressWarnings("unchecked")
    private List<String> getVersionObjectsIDs(String ccName, final VersionID versionID) throws Exception {
        JdbcDbOperation dbOperation = getVersionObjectsIDsDbOperation(ccName, versionID);
        List<String> IDs = (List<String>) executeQuery(dbOperation);
        return IDs;
    }

  
    private JdbcDbOperation getVersionObjectsIDsDbOperation(final String ccName, final VersionID versionID) {
        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(truncate(CONFIG_OBJECTS, CONFIG_ID, versionID.toString()));
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(SELECT_CONFIG_OBJECT_PARMS11, conjunctions) {

            public Object executeQuery(Connection connection) throws Exception {

                List<String> objectIDs = new ArrayList<String>();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection); // conjunctions

                    java.sql.ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {

                        try {
                            objectIDs.add(getString(rs, OBJECT_ID));
                        } catch (Exception e) {
                            logger
                                    .error(
                                            "NodeConfigurationJdbcDAO.getVersionObjectsIDsDbOperation() error occurred obtaining values, SQL: "
                                                    + getExecuteQuerySql() + ", " + VERSION_ID + "=" + versionID.toString(), e);
                        }

                    }

                    return objectIDs;
                } finally {
                    try {
                        close(pstmt);
                    } finally {
                    }
                }
            }

            public String getExecuteQuerySql() {
                return SELECT_CONFIG_OBJECT_PARMS11;
            }
        };
        return dbOperation;
    }
	
    /**
     * Builds the restriction clause with the server names written into the SQL, doubling any
     * single quote inside a name. Example: A and O'B give AND CONFIG_SERVER_IDS.NODE_ID IN
     * ('A','O''B'). A null entry becomes the text 'null'. An empty list gives IN (NULL), which
     * matches no row because a comparison with NULL is never true, so a restricted user with no
     * servers sees no jobs.
     */
    private String buildServersInClause(List<String> servers)
    {

        StringBuffer sb = new StringBuffer(" AND " + CONFIG_SERVER_IDS + "." + NODE_ID + " IN (");
        
        for (String server: servers)
        {
            sb.append("'");
            sb.append(server == null ? null : server.replace("'", "''"));
            sb.append("',");
        }
        //remove trailing comma
        if (servers.isEmpty()) {
            sb.append("NULL");
        } else {
            sb.setLength(sb.length()-1);
        }
        sb.append(")");

        return sb.toString();
    }
    
    /**
     * Falls back to the text UNKNOWN when there is no context checker, when it has no login ID, or
     * when asking throws; a thrown exception is logged.
     */
    private String getLoggedInUserid()
    {
        String userID = "UNKNOWN";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();

                if (null == userID) {
                    userID = "UNKNOWN";
                } 
            }
        } catch (Exception e) {
            logger.error(e);
        }
        
        return userID;
        
    }
    
    /**
     * Starts from every node service name the agent knows. A restricted user with a role gets that
     * role's servers instead. A user without a role, or an AclException, leaves the full list,
     * while any other exception from the access control bean propagates to the caller.
     */
    private List<String> getServersForRestrictedUser(String userID)
    {
        List<String> possibleServers = SCCAgentContext.getSCCAgent().getAllNodeServiceNames();
        if (isRestrictedUser(userID)) {
            try {

                String roleID = SCCAgentContext.getAccessControlMBean().getRoleForUser(userID);
                if (roleID != null) {
                    possibleServers = SCCAgentContext.getAccessControlMBean().getServersForRole(roleID);
                } 
            } catch (AclException e) {
            }
        }
        return possibleServers;
    }
    
    /**
     * Any exception while asking the access control bean, including a null bean, counts as not
     * restricted.
     */
    private boolean isRestrictedUser(String userID) 
    {
        boolean restricted = false;
        
        try{
            restricted = SCCAgentContext.getAccessControlMBean().isRestrictedUser(userID);
        }
        
        catch (Exception ignore){};
        
        return restricted;
    }

} // end class NodeConfigurationJdbcDAO
