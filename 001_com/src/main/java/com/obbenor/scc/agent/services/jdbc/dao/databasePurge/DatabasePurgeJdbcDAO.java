/*
 * Purges rows older than a cutoff date from event, statistics, comment, audit, email and alert
 * tables, one bounded batch at a time. A caller first fixes the cutoff, row limit, database type
 * and alert-marking values with initDao. It then asks getDataToBePurged for one purge type, which
 * renders a dialect-specific SELECT and reads the matching rows into maps of column name to value.
 * Those maps go to a run* method, which renders one DELETE or UPDATE per row from the row's
 * EVENT_ID, LOG_ID or CC_EMAIL_ID and runs them, in a JDBC batch where the connection supports it.
 * PurgeDataCommand does both the placeholder substitution and the per-row execution, and CC_ALERT
 * has extra paths that reset active alerts or delete by date.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databasePurge;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DataMover;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingJdbcDAO;
import com.obbenor.scc.common.SCCNotification;

import java.sql.BatchUpdateException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabasePurgeJdbcDAO extends RecoverableDAO implements DatabasePurgeDAO {

	private static final Logger logger = Logger.Factory.getLogger("PurgeService");

	/**
	 * Built in each constructor on the same delegate as this DAO; runInsertComments writes
	 * comments for purged rows through it.
	 */
	private EventCommentDAO ecDAO;

	/**
	 * Shared purge settings, written only by initDao and copied into every PurgeDataCommand when
	 * it is built, so initDao must run before any select or purge call.
	 */
	private Date olderThan;
	private int rowLimit;
	private String querySql;

	private String dbType;
	private String ccName;
	private String deleteBy;
	private String alertDesc;
	private String updateTime;

	/**
	 * Map keys looked up in each selected row; PurgeDataCommand.executeUpdate tries EVENT_ID
	 * first, then LOG_ID, then CC_EMAIL_ID to find the row's id.
	 */
	public static final String EVENT_ID = "EVENT_ID";
	public static final String DVG = "DVG";
	public static final String LOG_ID = "LOG_ID";
	public static final String EMAIL_ID = "CC_EMAIL_ID";
	/**
	 * Dialect fragments that replace %limitQuery%; with rowLimit 500 they become " limit 500", "
	 * AND RowNum <= 500" and " fetch first 500 rows only", and the empty default adds no bound.
	 */
	public static final String MYSQL_QUERY_LIMIT = " limit ";
	public static final String ORACLE_QUERY_LIMIT = " AND RowNum <= ";
	public static final String DB2_QUERY_LIMIT = " fetch first %rowLimit% rows only ";
	public static final String DEFAULT_QUERY_LIMIT = "";
	public static final String LIMIT_QUERY_KEY = "%limitQuery%";

	/**
	 * %limitQuery% sits right after the WHERE predicate, so the MySQL and DB2 forms append a
	 * trailing clause while the Oracle form extends the condition with AND RowNum.
	 */
	public static final String SELECT_PURGE_EVENTS_QUERY =  "SELECT * FROM EVENTS " +
			"WHERE DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_EVENTS_EXT_QUERY =  "SELECT * FROM EVENTS_EXT " +
			"WHERE DATE_TIME < %dateTime% %limitQuery%"; 
	public static final String SELECT_PURGE_CD_LOG_QUERY = "SELECT * FROM V_CD_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_CE_LOG_QUERY = "SELECT * FROM V_CE_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_CX_LOG_QUERY = "SELECT * FROM CX_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_QF_LOG_QUERY = "SELECT * FROM V_QF_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_MQ_LOG_QUERY = "SELECT * FROM V_MQ_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_AF_LOG_QUERY = "SELECT * FROM V_AF_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_BP_LOG_QUERY = "SELECT * FROM V_BP_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_FG_LOG_QUERY = "SELECT * FROM V_FG_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_EVENT_COMMENTS_QUERY =  "SELECT * FROM EVENT_COMMENTS " +
			"WHERE DATE_TIME < %dateTime% %limitQuery%";
	public static final String SELECT_PURGE_AUDIT_LOG_QUERY = "SELECT * FROM AUDIT_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% %limitQuery%";

	/**
	 * SQL Server variants, picked in getMSQuerySql by exact string equality with the generic
	 * template; TOP takes the place of %limitQuery%, and ORDER BY makes each batch take the oldest
	 * rows first.
	 */
	public static final String MSSQL_SELECT_PURGE_EVENTS_QUERY =  "SELECT TOP %rowLimit% * FROM EVENTS " +
			"WHERE DATE_TIME < %dateTime% ORDER BY DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_EVENTS_EXT_QUERY =  "SELECT TOP %rowLimit% * FROM EVENTS_EXT " +
			"WHERE DATE_TIME < %dateTime% ORDER BY DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_CD_LOG_QUERY = "SELECT TOP %rowLimit% * FROM V_CD_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_CE_LOG_QUERY = "SELECT TOP %rowLimit% * FROM V_CE_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_CX_LOG_QUERY = "SELECT TOP %rowLimit% * FROM CX_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_QF_LOG_QUERY = "SELECT TOP %rowLimit% * FROM V_QF_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_MQ_LOG_QUERY = "SELECT TOP %rowLimit% * FROM V_MQ_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_AF_LOG_QUERY = "SELECT TOP %rowLimit% * FROM V_AF_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_BP_LOG_QUERY = "SELECT TOP %rowLimit% * FROM V_BP_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_FG_LOG_QUERY = "SELECT TOP %rowLimit% * FROM V_FG_STATS_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_EVENT_COMMENTS_QUERY =  "SELECT TOP %rowLimit% * FROM EVENT_COMMENTS " +
			"WHERE DATE_TIME < %dateTime% ORDER BY DATE_TIME";
	public static final String MSSQL_SELECT_PURGE_AUDIT_LOG_QUERY = "SELECT TOP %rowLimit% * FROM AUDIT_LOG " +
			"WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";

	/**
	 * Delete templates run once per selected row; %eventId% is substituted without quotes, so the
	 * id must be numeric text. Several statistics deletes target base tables while the matching
	 * selects read the V_ views, so the view rows must carry the EVENT_ID that the base table is
	 * keyed on.
	 */
	public static final String DELETE_PURGE_EVENTS_QUERY =  "DELETE FROM EVENTS " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_EVENTS_EXT_QUERY =  "DELETE FROM EVENTS_EXT " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_CD_LOG_QUERY = "DELETE FROM CD_STATS_LOG " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_CE_LOG_QUERY = "DELETE FROM CE_STATS_LOG " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_CX_LOG_QUERY = "DELETE FROM CX_STATS_LOG " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_QF_LOG_QUERY = "DELETE FROM QF_STATS_LOG " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_AF_LOG_QUERY = "DELETE FROM AF_STATS_LOG " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_BP_LOG_QUERY = "DELETE FROM BP_STATS_LOG " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_FG_LOG_QUERY = "DELETE FROM FG_STATS_LOG " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_MQ_LOG_QUERY = "DELETE FROM MQ_STATS_LOG " +
			"WHERE EVENT_ID = %eventId%";
	public static final String DELETE_PURGE_EVENT_COMMENTS_QUERY =  "DELETE FROM EVENT_COMMENTS " +
			"WHERE EVENT_ID = %eventId%";
	/**
	 * The audit log is keyed by LOG_ID; getQuery fills %logId% with the same per-row id it uses
	 * for %eventId%.
	 */
	public static final String DELETE_PURGE_AUDIT_LOG_QUERY = "DELETE FROM AUDIT_LOG " +
			"WHERE LOG_ID = %logId%";
	public static final String DELETE_PURGE_CC_EMAIL_QUERY = "DELETE FROM CC_EMAIL " +
			"WHERE CC_EMAIL_ID = %eventId%";
	
	/**
	 * The parentheses keep the null-date branch inside the limit, since the Oracle fragment
	 * appends AND RowNum and AND binds tighter than OR; the SQL Server form needs none because TOP
	 * bounds the whole result.
	 */
	public static final String SELECT_PURGE_CC_EMAIL_QUERY = "SELECT * FROM CC_EMAIL " +
			"WHERE (DATE_TIME is null OR DATE_TIME < %dateTime%) %limitQuery%"; 
	
	public static final String MSSQL_SELECT_PURGE_CC_EMAIL_QUERY = "SELECT TOP %rowLimit% * FROM CC_EMAIL " +
			"WHERE DATE_TIME is null OR DATE_TIME < %dateTime%";

	public static final String DELETE_PURGE_CC_ALERT_QUERY = "DELETE FROM CC_ALERT " +
			"WHERE EVENT_ID = %eventId%";
	
	public static final String DELETE_PURGE_CC_ALERT_BY_DATE = "DELETE FROM CC_ALERT " +
			"WHERE DATE_TIME < %dateTime%";
	
	/**
	 * Prepared with two parameters, the modification timestamp then the event id; only rows still
	 * at STATUS_TYPE 1 are changed, to 0.
	 */
	public static final String UPDATE_PURGE_CC_ALERT_QUERY = "UPDATE CC_ALERT " +
			"SET STATUS_TYPE=0,MODIFICATION_DATE=? WHERE EVENT_ID=? AND STATUS_TYPE=1";
	
	/**
	 * DISTINCT returns each event once even when it has several active alert rows; the SQL Server
	 * form wraps the DISTINCT in derived table T so that TOP counts distinct ids rather than raw
	 * rows.
	 */
	public static final String SELECT_PURGE_CC_ALERT_QUERY = "SELECT DISTINCT EVENT_ID FROM CC_ALERT " +
			"WHERE DATE_TIME < %dateTime% AND STATUS_TYPE=1 %limitQuery%";

	public static final String MSSQL_SELECT_PURGE_CC_ALERT_QUREY = "SELECT TOP %rowLimit% T.EVENT_ID FROM " +
			"(SELECT DISTINCT EVENT_ID FROM CC_ALERT " +
			"WHERE DATE_TIME < %dateTime% AND STATUS_TYPE=1) AS T";

	/**
	 * Selects events whose ALERT is set and not yet flagged; the matching updates set
	 * ALERT_DELETED to 'Y', which drops those rows from the next select, so repeated runs move
	 * through the backlog batch by batch.
	 */
	public static final String SELECT_EVENTS_NONSLC_QUERY =  "SELECT EVENT_ID FROM EVENTS WHERE " +
			"DATE_TIME < %dateTime% AND ALERT_DELETED is null AND " +
			"ALERT is not null %limitQuery%";
	public static final String SELECT_EVENTS_EXT_NONSLC_QUERY = "SELECT EVENT_ID, DVG FROM EVENTS_EXT " +
			"WHERE DATE_TIME < %dateTime% AND ALERT_DELETED is null AND ALERT is not null %limitQuery% ";
	
	public static final String MSSQL_SELECT_EVENTS_NONSLC_QUERY = "SELECT TOP %rowLimit% EVENT_ID FROM EVENTS WHERE " +
			"DATE_TIME < %dateTime% AND ALERT_DELETED is null AND " +
			"ALERT is not null ORDER BY DATE_TIME";
	public static final String MSSQL_SELECT_EVENTS_EXT_NONSLC_QUERY = "SELECT TOP %rowLimit% EVENT_ID, DVG FROM EVENTS_EXT " +
			"WHERE DATE_TIME < %dateTime% AND ALERT_DELETED is null AND ALERT is not null ORDER BY DATE_TIME";

	public static final String UPDATE_EVENTS_NONSLC_QUERY =  "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_UPD_TIME = %updateTime% WHERE " +
			"EVENT_ID = %eventId%";

	public static final String UPDATE_EVENTS_EXT_NONSLC_QUERY = "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_UPD_TIME = %updateTime% WHERE " +
			"EVENT_ID = %eventId% ";
	
	/**
	 * DB2 forms that return only the id range and row count of the unflagged alerts rather than
	 * the rows themselves.
	 */
	public static final String DB2_SELECT_EVENTS_NONSLC_QUERY =  "SELECT MIN(EVENT_ID), MAX(EVENT_ID), COUNT(*) from EVENTS WHERE " +
			"DATE_TIME < %dateTime% AND ALERT_DELETED is null AND " +
			"ALERT is not null fetch first %rowLimit% rows only";

	public static final String DB2_SELECT_EVENTS_EXT_NONSLC_QUERY = "SELECT MIN(EVENT_ID), MAX(EVENT_ID), COUNT(*) from EVENTS_EXT " +
			"WHERE DATE_TIME < %dateTime% AND ALERT_DELETED is null AND ALERT is not null fetch first %rowLimit% rows only";
		
	/**
	 * WHERE fragments for SQL Server that bound an update to the first rowLimit unflagged alert
	 * ids through a TOP subquery.
	 */
	public static final String MSSQL_UPDATE_EVENTS_NONSLC_QUERY_LIMIT =  " EVENT_ID IN (SELECT top %rowLimit% EVENT_ID from EVENTS WHERE " +
	"DATE_TIME < %dateTime% AND ALERT_DELETED is null AND " +
	"ALERT is not null )";

	public static final String MSSQL_UPDATE_EVENTS_EXT_NONSLC_QUERY_LIMIT =  " EVENT_ID IN (SELECT top %rowLimit% EVENT_ID from EVENTS_EXT WHERE " +
	"DATE_TIME < %dateTime% AND ALERT_DELETED is null AND " +
	"ALERT is not null )";
	
	/**
	 * Both constructors install a NoOpExceptionHandler on this DAO and build the comment DAO on
	 * the same delegate, and service where given.
	 */
	public DatabasePurgeJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
		super(databaseDelegate, jdbcService);
		this.setExceptionHandler(new NoOpExceptionHandler());

		ecDAO = new EventCommentJdbcDAO(databaseDelegate, jdbcService);
	}

	public DatabasePurgeJdbcDAO(DatabaseDelegate databaseDelegate) {
		super(databaseDelegate);
		this.setExceptionHandler(new NoOpExceptionHandler());

		ecDAO = new EventCommentJdbcDAO(databaseDelegate);
	}

	/**
	 * Renders and runs one delete per row through PurgeDataCommand and returns what executeUpdate
	 * reports; a null list returns 0 without touching the database. No alert-marking values are
	 * passed, so templates here may use only the date, limit, name and id placeholders.
	 */
	private int runPurge(List dataToBePurged, String deleteQuery)
	throws Exception {

		int numPurge = 0;
		if(dataToBePurged != null) {
			JdbcDbOperation deleteDbOperation = 
				new PurgeDataCommand(deleteQuery, olderThan, rowLimit, dbType, ccName, null, dataToBePurged);

			numPurge = executeUpdate(deleteDbOperation);
		}

		return numPurge;
	}
	
	/**
	 * Same as runPurge but also hands deleteBy, alertDesc and updateTime to the command, which the
	 * alert UPDATE templates need for %updateTime%.
	 */
	private int runAltPurge(List dataToBePurged, String updateQuery) 
	throws Exception {

		int numPurge = 0;
		if(dataToBePurged != null) {
			JdbcDbOperation updateDbOperation = 
				new PurgeDataCommand(updateQuery, olderThan, rowLimit, dbType, ccName,
						deleteBy, alertDesc, updateTime, null, dataToBePurged);

			numPurge = executeUpdate(updateDbOperation);
		}

		return numPurge;
	}

	/**
	 * Each wrapper below pairs one delete template with runPurge; the list should come from
	 * getDataToBePurged for the matching purge type so every row carries the key the template
	 * expects.
	 */
	public int runEventsPurge(List dataToPurge) throws Exception {
		int numEventsPurged = runPurge(dataToPurge, DELETE_PURGE_EVENTS_QUERY);
		return numEventsPurged;
	}

	public int runEventsExtPurge(List dataToPurge) throws Exception {
		int numEventsPurged = runPurge(dataToPurge, DELETE_PURGE_EVENTS_EXT_QUERY);
		return numEventsPurged;
	}

	public int runQFStatisticsPurge(List dataToPurge) throws Exception {
		int numStatsPurged = runPurge(dataToPurge, DELETE_PURGE_QF_LOG_QUERY);
		return numStatsPurged;
	}

	public int runAFTStatisticsPurge(List dataToPurge) throws Exception {
		int numStatsPurged = runPurge(dataToPurge, DELETE_PURGE_AF_LOG_QUERY);
		return numStatsPurged;
	}

	public int runBPStatisticsPurge(List dataToPurge) throws Exception {
		int numStatsPurged = runPurge(dataToPurge, DELETE_PURGE_BP_LOG_QUERY);
		return numStatsPurged;
	}

	public int runSFGStatisticsPurge(List dataToPurge) throws Exception {
		int numStatsPurged = runPurge(dataToPurge, DELETE_PURGE_FG_LOG_QUERY);
		return numStatsPurged;
	}

	public int runMQStatisticsPurge(List dataToPurge) throws Exception {
		int numStatsPurged = runPurge(dataToPurge, DELETE_PURGE_MQ_LOG_QUERY);
		return numStatsPurged;
	}


	public int runCXStatisticsPurge(List dataToPurge) throws Exception {
		int numStatsPurged = runPurge(dataToPurge, DELETE_PURGE_CX_LOG_QUERY);
		return numStatsPurged;
	}

	public int runCDStatisticsPurge(List dataToPurge) throws Exception {
		int numStatsPurged = runPurge(dataToPurge, DELETE_PURGE_CD_LOG_QUERY);
		return numStatsPurged;
	}

	public int runCEStatisticsPurge(List dataToPurge) throws Exception {
		int numStatsPurged = runPurge(dataToPurge, DELETE_PURGE_CE_LOG_QUERY);
		return numStatsPurged;
	}

	public int runEventCommentsPurge(List dataToPurge) throws Exception {
		int numCommentsPurged = runPurge(dataToPurge, DELETE_PURGE_EVENT_COMMENTS_QUERY);
		return numCommentsPurged;
	}
	
	public int runAuditLogPurge(List dataToPurge) throws Exception {
		int numCommentsPurged = runPurge(dataToPurge, DELETE_PURGE_AUDIT_LOG_QUERY);
		return numCommentsPurged;
	}
	
	/**
	 * Alerts are not deleted; runAltPurge flags each event with ALERT_DELETED='Y' and the
	 * configured update time.
	 */
	public int runAlertsPurge(List dataToPurge) throws Exception {
		int numAlertsPurged = runAltPurge(dataToPurge, UPDATE_EVENTS_NONSLC_QUERY);
		return numAlertsPurged;
	}

	public int runAlertsExtPurge(List dataToPurge) throws Exception {
		int numAlertsPurged = runAltPurge(dataToPurge, UPDATE_EVENTS_EXT_NONSLC_QUERY);
		return numAlertsPurged;
	}

	public int runEmailPurge(List dataToPurge) throws Exception {
		int numEmailPurged = runPurge(dataToPurge, DELETE_PURGE_CC_EMAIL_QUERY);
		return numEmailPurged;
	}

	/**
	 * addComments receives the whole list with the current time; on success the result is the list
	 * size, not a count reported by the database, and on failure it is 0.
	 */
	public int runInsertComments(List purgedData) 
	throws Exception {

		int numCommentsInserted = 0;
		if(ecDAO.addComments(purgedData, alertDesc, deleteBy, ccName, new Date())) {
			numCommentsInserted = purgedData.size();
		}

		return numCommentsInserted;
	}

	/**
	 * Must be called before any select or purge. updateTime is later parsed with Long.parseLong
	 * whenever it is non-null, so it must be decimal epoch-millisecond text or null.
	 */
	public void initDao(Date olderThan, int rowLimit, String dbType, String ccName, String deleteBy, String alertDesc, String updateTime) {
		this.olderThan = olderThan;
		this.rowLimit = rowLimit;
		this.dbType = dbType;
		this.ccName = ccName;
		this.deleteBy = deleteBy;
		this.alertDesc = alertDesc;
		this.updateTime = updateTime;
	}

	/**
	 * Maps a DataMover purge-type constant to its generic SELECT template; a value matching no
	 * branch yields the empty string.
	 */
	private String getSelectQueryFromPurgeType(int purgeType) {
		String selectQuery = "";
		if(purgeType == DataMover.EVENTS_PURGE) {
			selectQuery = SELECT_PURGE_EVENTS_QUERY;
		} else if (purgeType == DataMover.EVENTS_EXT_PURGE) {
			selectQuery = SELECT_PURGE_EVENTS_EXT_QUERY;
		} else if (purgeType == DataMover.CD_STATS_PURGE) {
			selectQuery = SELECT_PURGE_CD_LOG_QUERY;
		} else if (purgeType == DataMover.CE_STATS_PURGE) {
			selectQuery = SELECT_PURGE_CE_LOG_QUERY;
		} else if (purgeType == DataMover.EVENT_COMMENTS_PURGE) {
			selectQuery = SELECT_PURGE_EVENT_COMMENTS_QUERY;
		} else if(purgeType == DataMover.ALERTS_PURGE) {
			selectQuery = SELECT_EVENTS_NONSLC_QUERY;
		} else if(purgeType == DataMover.ALERTS_EXT_PURGE) {
			selectQuery = SELECT_EVENTS_EXT_NONSLC_QUERY;
		} else if(purgeType == DataMover.AUDIT_LOG_PURGE) {
			selectQuery = SELECT_PURGE_AUDIT_LOG_QUERY;
		} else if (purgeType == DataMover.CX_STATS_PURGE) {
			selectQuery = SELECT_PURGE_CX_LOG_QUERY;
		} else if (purgeType == DataMover.QF_STATS_PURGE) {
			selectQuery = SELECT_PURGE_QF_LOG_QUERY;
		} else if (purgeType == DataMover.MQ_STATS_PURGE) {
			selectQuery = SELECT_PURGE_MQ_LOG_QUERY;
		} else if (purgeType == DataMover.AF_STATS_PURGE) {
			selectQuery = SELECT_PURGE_AF_LOG_QUERY;
		} else if (purgeType == DataMover.BP_STATS_PURGE) {
			selectQuery = SELECT_PURGE_BP_LOG_QUERY;
		} else if (purgeType == DataMover.FG_STATS_PURGE) {
			selectQuery = SELECT_PURGE_FG_LOG_QUERY;
		} else if (purgeType == DataMover.CC_ALERT_PURGE) {
			selectQuery = SELECT_PURGE_CC_ALERT_QUERY;
		} else if (purgeType == DataMover.CC_EMAIL_PURGE) {
			selectQuery = SELECT_PURGE_CC_EMAIL_QUERY;
		}

		return selectQuery;
	}

	/**
	 * Works in two steps: a PurgeDataCommand only renders the dialect-specific SQL text, then
	 * queryData runs that text and returns one map per row. The result can be null when no SQL
	 * text was produced.
	 */
	@SuppressWarnings("unchecked")
	public List getDataToBePurged(int purgeType) throws Exception {

		List dataToBePurged = new ArrayList();
		String selectQuery = getSelectQueryFromPurgeType(purgeType);

		PurgeDataCommand dbOperation = 
			new PurgeDataCommand(selectQuery, olderThan, rowLimit, dbType, ccName, null, null, null, null, null);

		// PurgeDataCommand.executeQuery returns the rendered SQL string, not rows, so the cast is
		// to String.
		String processedSelectQuery = (String) executeQuery(dbOperation);
		logger.debug("Getting " + rowLimit + " rows. Purge Type " + purgeType);
		dataToBePurged = getDataToBePurged(processedSelectQuery);
		int numberOfRows = 0;
		if (dataToBePurged != null)
			numberOfRows = dataToBePurged.size(); 
		
		logger.debug("Got " + numberOfRows + " rows.  Purge Type " + purgeType);
		
		return dataToBePurged;
	}

	/**
	 * Runs already-rendered SQL; a null query returns null rather than an empty list.
	 */
	@SuppressWarnings("unchecked")
	private List getDataToBePurged(String selectQuery) 
	throws Exception {

		List prodData = null;
		if(selectQuery != null) {
			final JdbcDbOperation dbOperation = queryData(selectQuery);
			prodData = (List) executeQuery(dbOperation);
		}

		return prodData;
	}

	/**
	 * Returns an anonymous command that reads every column of every row into a HashMap keyed by
	 * the driver's column name. CLOB values are read whole into Strings, and when two columns
	 * share a name the later one overwrites the earlier.
	 */
	JdbcDbOperation queryData(final String queryString) {
		return new AbstractDatabaseCommand() {

			@SuppressWarnings("unchecked")
			public Object executeQuery(Connection connection) throws Exception {

				final List rsList = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;

				try {
					stmt = connection.createStatement();
					rs = stmt.executeQuery(queryString);
					ResultSetMetaData rsmd = rs.getMetaData();
					int colCnt = rsmd.getColumnCount();

					while (rs.next()) {
						Map rowMap = new HashMap();
						// JDBC columns are 1-based, so the loop runs from 1 to colCnt inclusive.
						for (int i = 1; i < colCnt + 1; i++) {
							Object obj = rs.getObject(i);
							if (obj instanceof Clob) {
								Clob clob = (Clob)obj ;
								// The CLOB is copied into a String here while the result set is
								// still open; the finally block then closes the result set and
								// statement.
								String content = clob.getSubString(1, (int)clob.length());							
								rowMap.put(rsmd.getColumnName(i), content);
							}
							else {
								rowMap.put(rsmd.getColumnName(i), obj);
							}
						}
						rsList.add(rowMap);
					}  	     
				} finally {
					close(rs);
					close(stmt);
				}
				return rsList;
			}

			public String getExecuteQuerySql() {
				return queryString;
			}
		};
	}

	/**
	 * Holds one SQL template plus a copy of the DAO settings. executeQuery renders the template
	 * into SQL text, while executeUpdate renders and runs one statement per row of data. eventId
	 * is overwritten for each row before rendering, so an instance builds only one statement at a
	 * time.
	 */
	class PurgeDataCommand extends AbstractDatabaseCommand { 

		Date olderThan;
		int rowLimit;
		String  querySql;
		String dbType;
		String ccName;

		String deleteBy;
		String alertDesc;
		String updateTime;
		
		String eventId;
		List data;

		/**
		 * eventId and data are null for select rendering; data carries the selected row maps for
		 * deletes and updates.
		 */
		public PurgeDataCommand(String querySql, Date olderThan, int rowLimit, String dbType, String ccName, 
				String deleteBy, String alertDesc, String updateTime, String eventId, List data) {

			this.querySql = querySql;
			this.olderThan = olderThan;
			this.rowLimit = rowLimit;
			this.dbType = dbType;
			this.ccName = ccName;

			this.deleteBy = deleteBy;
			this.alertDesc = alertDesc;
			this.updateTime = updateTime;

			this.eventId = eventId;
			this.data = data;
		}

		public PurgeDataCommand(String querySql, Date olderThan, int rowLimit, String dbType, String ccName, 
				String eventId, List data) {
			this(querySql, olderThan, rowLimit, dbType, ccName, null, null, null, eventId, data);
		}

		/**
		 * Returns the number of entries iterated, including null maps and maps with no id, not the
		 * row counts reported by the database. With a null connection or an empty or null list it
		 * returns 0 and runs nothing.
		 */
		public int executeUpdate(Connection connection) throws SQLException {

			if (connection == null)
				return 0;

			Statement stmt = null;
			int numAffected = 0;
			boolean batchSupported = false;
			boolean runExecute = true;
			if(data != null && data.size() > 0) {
				batchSupported = DatabaseStagingJdbcDAO.checkIfBatchSupported(connection);
				// Normally runs once; it loops again only after a BatchUpdateException, and then
				// reissues every statement of the batch one at a time.
				while(runExecute)
				{
					// A fresh statement is needed on each pass because the finally block closes
					// the previous one.
					stmt = connection.createStatement();
					try {
						for(Iterator it = data.iterator(); it.hasNext();) {
							Map map = (Map)it.next();

							if (map != null) {
								Object eventId  = map.get(EVENT_ID);

								// either EVENT_ID, LOG_ID, or CC_EMAIL_ID exists;
								if (eventId == null) {
									eventId = map.get(LOG_ID);
								}

								if (eventId == null) {
									eventId = map.get(EMAIL_ID);
								}

								// A map with none of the three keys produces no SQL but is still
								// counted below.
								if(eventId != null) {
									this.eventId = eventId.toString();
									String sql = getQuery(connection);
									try
									{
										if(batchSupported) 
										{
											stmt.addBatch(sql);
										}
										else
											stmt.executeUpdate(sql);                            
									} catch(SQLException sqle) {
										// Duplicate-key errors are logged and skipped so one such
										// row does not stop the others; any other SQLException
										// ends the whole command. In batch mode, execution errors
										// appear at executeBatch instead of here.
										if(!isDuplicateException(sqle)) {
											throw sqle;
										} else {
											logger.debug("DatabaseStagingJdbcDAO::Received duplicate key exception while moving data to staging db", sqle);
										}
									}
								}
							}
							// With three maps of which one is null, two statements run and the
							// method still returns 3.
							numAffected++;
						}
						
						if(numAffected > 0 && batchSupported) 
						{
							stmt.executeBatch();
						}
						runExecute = false;
					}
					// retry the whole batch record by record
					catch(BatchUpdateException bue) {
						logger.info("Informational: Received Batch Update Exception Switching to Single Record Move Mode for this batch of records");
						// Turning batching off makes the next pass execute each statement
						// directly, and resetting the count keeps it from being doubled.
						batchSupported = false;
						numAffected=0;
					}
					finally {
						close(stmt);
					}	
				}//End of while loop
			}
			return numAffected;
		}

		public Object executeQuery(Connection connection) throws Exception {
			return getSelectQuery(connection);
		}

		/**
		 * Fills placeholders with String.replaceAll, so each replacement value is treated as a
		 * regex replacement and any '$' or '\' in it has special meaning. Placeholders that are
		 * absent from the template are simply left alone.
		 */
		public String getQuery(Connection connection) throws SQLException {
			if (connection == null)
				return null;

			String sql = "";
			// Must run before the substitutions: on SQL Server it replaces querySql with the TOP
			// template, which has its own %rowLimit% and %dateTime%.
			String limitQuery = getLimitQuery(connection, dbType, rowLimit);
			if(limitQuery == null) {
				return null;
			}
			DateFormat df = SCCNotification.getDateFormat();
			String specifiedDate = df.format(olderThan);
			// For SELECT_PURGE_EVENTS_QUERY on MySQL with rowLimit 500 the result is "SELECT *
			// FROM EVENTS WHERE DATE_TIME < '<formatted cutoff>'  limit 500".
			sql = querySql.replaceAll(LIMIT_QUERY_KEY, limitQuery);
			sql = sql.replaceAll("%dateTime%", "'"+specifiedDate+"'");
			sql = sql.replaceAll("%ccName%", "'"+ccName+"'");
			sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));


			if(deleteBy != null)
				sql = sql.replaceAll("%deleteBy%", "'"+deleteBy+"'");

			if(alertDesc != null)
				sql = sql.replaceAll("%alertDesc%", "'"+alertDesc+"'");

			if(eventId != null)
				sql = sql.replaceAll("%eventId%", String.valueOf(eventId));

			// The same per-row id fills %logId%, which only the audit-log delete uses.
			if(eventId != null)
				sql = sql.replaceAll("%logId%", String.valueOf(eventId));

			if(updateTime != null) {
				sql = sql.replaceAll("%updateTime%", String.valueOf(updateTime));
				// The Long.parseLong argument is evaluated before replaceAll runs, so it throws
				// NumberFormatException on non-numeric updateTime even when the template has no
				// %strUpdateTime%.
				sql = sql.replaceAll("%strUpdateTime%",
						"'" + SCCNotification.getDateFormat().format(new Date(Long.parseLong(updateTime)))+ "'");
			}

			return sql;
		}

		/**
		 * Only the generic SELECT templates have SQL Server twins; delete and update templates,
		 * and anything else that does not match exactly, come back unchanged.
		 */
		private String getMSQuerySql(String queryTemplate, int rowLimit) {

			String sql = queryTemplate;

			if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_EVENTS_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_EVENTS_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_EVENTS_EXT_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_EVENTS_EXT_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_CD_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_CD_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_CE_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_CE_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_EVENT_COMMENTS_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_EVENT_COMMENTS_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_EVENTS_NONSLC_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_EVENTS_NONSLC_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_EVENTS_EXT_NONSLC_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_EVENTS_EXT_NONSLC_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_AUDIT_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_AUDIT_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_CX_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_CX_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_QF_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_QF_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_MQ_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_MQ_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_AF_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_AF_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_BP_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_BP_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_FG_LOG_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_FG_LOG_QUERY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_CC_ALERT_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_CC_ALERT_QUREY;
			} else if (queryTemplate.equals(DatabasePurgeJdbcDAO.SELECT_PURGE_CC_EMAIL_QUERY)) {
				sql = DatabasePurgeJdbcDAO.MSSQL_SELECT_PURGE_CC_EMAIL_QUERY;
			}

			return sql;
		}

		/**
		 * On SQL Server this also rewrites querySql as a side effect, so later calls and
		 * getCommandString see the TOP template. An unrecognised dbType gets an empty fragment,
		 * which leaves the select with no row bound.
		 */
		private String getLimitQuery(Connection connection, String dbType, int rowLimit) 
		throws SQLException {

			String limitQuery = null;
			if (JdbcConfiguration.isMY_SQL(dbType)) {
				limitQuery = MYSQL_QUERY_LIMIT + rowLimit;
			} else if (JdbcConfiguration.isOracle(dbType)) {
				limitQuery = ORACLE_QUERY_LIMIT + rowLimit;
			} else if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)) {
				limitQuery = DatabasePurgeJdbcDAO.DB2_QUERY_LIMIT.replaceAll("%rowLimit%", String.valueOf(rowLimit));
			} else if(JdbcConfiguration.isMSSQL(dbType)) {
				querySql = getMSQuerySql(querySql, rowLimit);
				limitQuery = DatabasePurgeJdbcDAO.DEFAULT_QUERY_LIMIT;
			} else {
				limitQuery = DatabasePurgeJdbcDAO.DEFAULT_QUERY_LIMIT;
			}

			return limitQuery;
		}

		/**
		 * Returns the template, not the substituted SQL; after a SQL Server render it is the TOP
		 * variant.
		 */
		public String getCommandString() {
			return querySql;
		}

		public String getSelectQuery(Connection connection) throws SQLException {
			return getQuery(connection);
		}

	}
	/**
	 * Resets CC_ALERT rows still at status 1 back to 0 for each selected EVENT_ID in one prepared
	 * batch. The result is the length of the batch result array, one entry per non-null map, not
	 * the number of rows changed. Any exception, including a map without EVENT_ID, is logged and
	 * makes the method return 0.
	 */
	@SuppressWarnings("unchecked")
	public int handleAciveAlertsInCCAlert(List dataToBePurged)
	throws Exception {

		int[] result = new int[0];
		if(dataToBePurged != null && dataToBePurged.size()>0)
		{
			try {
				JdbcDbOperation dbOperation = getCCAlertPureOpearton(dataToBePurged);
				result = executeBatchUpdate(dbOperation,true);
			}
			catch(Exception ex) {
				logger.error(ex);
			}
		}
		return result.length;
	}
	@SuppressWarnings("unchecked")
	private JdbcDbOperation getCCAlertPureOpearton(final List dataToBePurged) {
		
		return new AbstractDatabaseCommand() {

			public int[] executeBatchUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(UPDATE_PURGE_CC_ALERT_QUERY);
					for(Iterator it = dataToBePurged.iterator(); it.hasNext();)
					{
						Map   map = (Map)it.next();

						if (map != null) {                
							// Each row gets its own timestamp taken when it is added to the batch,
							// so times within one batch can differ slightly.
							pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
							// Going through toString lets EVENT_ID arrive as any numeric type or
							// as text.
							pstmt.setLong(2, Long.valueOf(map.get(EVENT_ID).toString()));
							pstmt.addBatch();                 
						}        
					}
					int[] result =   pstmt.executeBatch();

					return result;
				}
				finally {
					close(pstmt);
				}
			}

			// Renders the statement at position command, counting non-null maps, with its values
			// for logging; a position above the list size falls back to 0. For maps [A, null, B]
			// and command 1, A is set first, the null is skipped, and B is shown. Any error, such
			// as an EVENT_ID that is not a Long, is logged and null is returned.
			@SuppressWarnings("unchecked")
			public String getExecuteBatchSql(int command)
			{
				String stmt = null;
				try
				{                                 	        
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(UPDATE_PURGE_CC_ALERT_QUERY);
					if(command > dataToBePurged.size()) 
					{
						logger.warn("getCCAlertPureOpearton.getExecuteBatchSql asked to get statement that does not exist.  Total statements: " + dataToBePurged.size() + "  Statement requested: " + command);
						command = 0;
					}                            

					int index=0;
					for(Iterator it = dataToBePurged.iterator(); it.hasNext();)
					{

						Map   map = (Map)it.next();
						if (map == null)
						{
							continue;
						}
						dbs.setTimestamp(1,new Timestamp(System.currentTimeMillis()));
						dbs.setLong(2, (Long) map.get(EVENT_ID));
						if (index == command)
						{
							break;
						}
						else
						{
							index++;
						}
					}
					stmt = dbs.getValueStatementAndPositionValuePairs();

				}
				catch (Throwable t)
				{
					logger.warn("getCCAlertPureOpearton.getExecuteBatchSql:" + t.getMessage());
				}
				return stmt;

			}  
		};
	}

	/**
	 * Deletes every CC_ALERT row older than the cutoff in one statement, with no row limit and no
	 * prior select; the formatted date is inlined as a quoted literal, so the prepared statement
	 * has no parameters. Returns what executeUpdate reports.
	 */
	public int runCCAlertPurgeByDate() throws Exception{
		DateFormat df = SCCNotification.getDateFormat();
		String specifiedDate = df.format(olderThan);
		
		String deleteStatement = DELETE_PURGE_CC_ALERT_BY_DATE.replaceAll("%dateTime%", "'"+specifiedDate+"'");
		JdbcDbOperation deleteDBOperation = getPurgeCCAlertByDateOperation(deleteStatement);    	
		int numAlertsPurged = executeUpdate(deleteDBOperation);
		
		return numAlertsPurged;      
	}
	
	private JdbcDbOperation getPurgeCCAlertByDateOperation(final String statement) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(statement);
					int result = pstmt.executeUpdate();
					return result;
				}
				finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return statement;
				
			}
		};
	}

	/**
	 * Deletes CC_ALERT rows one event at a time through runPurge, using the EVENT_ID values from
	 * the selected rows.
	 */
	public int runCCAlertPure(List dataToBePurged) throws Exception{
		int numEventsPurged = runPurge(dataToBePurged, DELETE_PURGE_CC_ALERT_QUERY);
		return numEventsPurged;        
	}
}
