/*
 * Drives date-based partitioning of the agent's event, statistics, comment, audit and alert
 * tables, and leaves the database-specific work to subclasses through abstract hooks such as
 * createPartitionTable, doDailyOperation, getPartsCount and getCCAlertTruncateStatemet.
 * createPartitions converts each table in a fixed order, handles CC_ALERT last, then refreshes a
 * static cache that records whether partitioning is complete. doDailyOperation reads purge days
 * from the live scheduler configuration or its stored XML, runs the subclass purge per table, and
 * starts background row-count threads when the purge reports a non-zero result. Helper methods
 * read one-statement-per-line SQL scripts under the DB_SCRIPTS_DIR directory to find create-table
 * text, index names and views. Partition names are a two-letter table prefix plus a yyyyMMdd date,
 * and fatal failures end the process through System.exit.
 */
package com.obbenor.scc.agent.db.partition;

import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceConfiguration;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.w3c.dom.Document;

public abstract class AbstractPartitionHandler {
	/**
	 * In this class only getPartitionName(Date) reads this pattern, to render the date part of a
	 * partition name. It is an instance field, so each handler can change it.
	 */
	public String partDateFormatString = "yyyy/MM/dd";
	/**
	 * Table names used as SQL identifiers and as keys in TABLES_TO_PREFIX_MAP and in the create,
	 * purge and check sequences below.
	 */
	public static String EVENTS = "EVENTS";
	public static String EVENT_COMMENTS = "EVENT_COMMENTS";
	public static String CD_STATS_LOG = "CD_STATS_LOG";
	public static String CE_STATS_LOG = "CE_STATS_LOG";
	public static String CX_STATS_LOG = "CX_STATS_LOG";
	public static String QF_STATS_LOG = "QF_STATS_LOG";
	public static String MQ_STATS_LOG = "MQ_STATS_LOG";
	public static String AF_STATS_LOG = "AF_STATS_LOG";
	public static String BP_STATS_LOG = "BP_STATS_LOG";
	public static String FG_STATS_LOG = "FG_STATS_LOG";
	public static String AUDIT_LOG = "AUDIT_LOG";
	public static String EVENTS_EXT = "EVENTS_EXT";
	public static String CC_ALERT = "CC_ALERT";
	/**
	 * Two-letter prefixes that begin every partition name, so "EV" followed by eight date digits
	 * names an EVENTS partition (see getPartitionName).
	 */
	public static String EVENTS_PREFIX = "EV";
	public static String EVENT_COMMENTS_PREFIX = "EC";
	public static String CD_STATS_LOG_PREFIX = "CD";
	public static String CE_STATS_LOG_PREFIX = "CE";
	public static String CX_STATS_LOG_PREFIX = "CX";
	public static String QF_STATS_LOG_PREFIX = "QF";
	public static String MQ_STATS_LOG_PREFIX = "MQ";
	public static String AF_STATS_LOG_PREFIX = "AF";
	public static String BP_STATS_LOG_PREFIX = "BP";
	public static String FG_STATS_LOG_PREFIX = "FG";
	public static String AUDIT_LOG_PREFIX = "AL";
	public static String EVENTS_EXT_PREFIX = "EX";
	public static String CC_ALERT_PREFIX = "CA";
	/**
	 * Timestamp columns the tables are partitioned on. EVENTS, EVENT_COMMENTS, EVENTS_EXT and
	 * CC_ALERT use DATE_TIME; the statistics tables and AUDIT_LOG use LOG_DATE_TIME.
	 */
	public static String DATE_TIME = "DATE_TIME";
	public static String LOG_DATE_TIME = "LOG_DATE_TIME";
	// max possible partition date for table EVENTS
	public static java.util.Date maxPartitionDate;
	// min possible partition date for table EVENTS
	public static java.util.Date minPartitionDate;
	/**
	 * getPurgeDays returns this value, so getMinPartitionDate uses it. The constructor loads it
	 * from the scheduler configuration when that is available, and doDailyOperation overwrites it
	 * with purgeDays before purging EVENTS.
	 */
	public int partitionPurgeDays = 7;
	public boolean isDBupgrade = false;
	/**
	 * Static lookup from table name to prefix, filled once in the initializer below and read by
	 * isTablePartitioned.
	 */
	public static Map<String, String> TABLES_TO_PREFIX_MAP = new HashMap<String, String>();
	// tables for which no views are dropped or recreated
	public static List<String> NOVIEWS;

	static {
		TABLES_TO_PREFIX_MAP.put(EVENTS, EVENTS_PREFIX);
		TABLES_TO_PREFIX_MAP.put(EVENT_COMMENTS, EVENT_COMMENTS_PREFIX);
		TABLES_TO_PREFIX_MAP.put(CD_STATS_LOG, CD_STATS_LOG_PREFIX);
		// table CE_STATS_LOG has no entry in this map
		TABLES_TO_PREFIX_MAP.put(CX_STATS_LOG, CX_STATS_LOG_PREFIX);
		TABLES_TO_PREFIX_MAP.put(QF_STATS_LOG, QF_STATS_LOG_PREFIX);
		TABLES_TO_PREFIX_MAP.put(MQ_STATS_LOG, MQ_STATS_LOG_PREFIX);
		TABLES_TO_PREFIX_MAP.put(AF_STATS_LOG, AF_STATS_LOG_PREFIX);
		TABLES_TO_PREFIX_MAP.put(BP_STATS_LOG, BP_STATS_LOG_PREFIX);
		TABLES_TO_PREFIX_MAP.put(FG_STATS_LOG, FG_STATS_LOG_PREFIX);
		TABLES_TO_PREFIX_MAP.put(AUDIT_LOG, AUDIT_LOG_PREFIX);
		TABLES_TO_PREFIX_MAP.put(EVENTS_EXT, EVENTS_EXT_PREFIX);
		TABLES_TO_PREFIX_MAP.put(CC_ALERT, CC_ALERT_PREFIX);
		// For any table listed here, dropViews and recreateViews return at once without reading a
		// script.
		NOVIEWS = new ArrayList<String>();
		NOVIEWS.add(EVENT_COMMENTS);
		NOVIEWS.add(EVENTS_EXT);
		NOVIEWS.add(AUDIT_LOG);
	}
	
	/**
	 * Defaults for the partition settings. getPurgeDates replaces all three from the scheduler
	 * XML, and because they are static the new values apply to every handler instance.
	 */
	public static int partitionRange=1;
	public static int futurePeriod=30;
	public static int conversionRange=6;

	String scriptsDir;
	int purgeDays = 30; // default if the scheduler configuration is not available
	int purgeAuditDays = 180; // default if the scheduler configuration is not available

	// limit code to do/not do certain operations.
	boolean normalDailyOperation = false;

	/**
	 * 24 h × 60 min × 60 s × 1000 ms. Being a long, it makes purgeDays * MILLIS_PER_DAY use long
	 * arithmetic.
	 */
	private static final long MILLIS_PER_DAY = 86400000L;

	/**
	 * Static tri-state cache for isPartitioned: null means not yet determined, otherwise it holds
	 * the last result. All handler instances share it.
	 */
	private static Boolean partitioned = null;

	AbstractPartitionHandler() {
		// Scripts directory taken from a JVM system property. getSQL, getIndexNamesForTable,
		// dropViews, recreateViews and createIndexes all resolve their file names against it.
		scriptsDir = System.getProperty("DB_SCRIPTS_DIR");
        // The scheduler service may not be available yet (e.g. during an upgrade);
        // the default purge days are kept then.
        try {
        	SchedulerServiceConfiguration config = SCCAgentContext.getSchedulerService().getSchedulerServiceConfiguration();
            if( config != null ) {
            	// Only the event purge days are read here. A null configuration also keeps the
            	// default of 7.
            	this.partitionPurgeDays = config.getDbPurgeEventDays();
            }
        } catch (Throwable t) {
		}
	}

	public void createPartitions() {
		// Tables are converted strictly one after another in the order below. Each goes through
		// createPartitionTables, which wraps the subclass's createPartitionTable in console start
		// and end lines.
		this.getLogger().info("Starting partition creation ....");
		String tableName = EVENTS;
		String prefix = EVENTS_PREFIX;
		String dateTimeColumn = DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = CD_STATS_LOG;
		prefix = CD_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);
		
        tableName = CE_STATS_LOG;
        prefix = CE_STATS_LOG_PREFIX;
        dateTimeColumn = LOG_DATE_TIME;
        this.createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = CX_STATS_LOG;
		prefix = CX_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = QF_STATS_LOG;
		prefix = QF_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = MQ_STATS_LOG;
		prefix = MQ_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = AF_STATS_LOG;
		prefix = AF_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = BP_STATS_LOG;
		prefix = BP_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = FG_STATS_LOG;
		prefix = FG_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);

		tableName = EVENT_COMMENTS;
		prefix = EVENT_COMMENTS_PREFIX;
		dateTimeColumn = DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);

		tableName = AUDIT_LOG;
		prefix = AUDIT_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);

		tableName = EVENTS_EXT;
		prefix = EVENTS_EXT_PREFIX;
		dateTimeColumn = DATE_TIME;
		this.createPartitionTables(tableName, prefix, dateTimeColumn);

		// dateTimeColumn still holds DATE_TIME from the EVENTS_EXT step, and CC_ALERT is
		// partitioned on that column. Reordering or changing the steps above would change the
		// column passed here.
		this.createCCAlertPartition(dateTimeColumn);
		// Clears the cached partition state and recomputes it from the database, so isPartitioned
		// reflects the tables just converted.
		this.setIsPartitioned();
	}

	/**
	 * The count, the seed insert, the partitioning and the truncate all use one pooled connection
	 * and one Statement. Errors of any kind go to exitCreatePartitionTables, which calls
	 * System.exit. On the normal path the finally block closes the statement and returns the
	 * connection.
	 */
	private void createCCAlertPartition(String dateTimeColumn) {
		Statement stmt = null;
		Connection con = null;
		boolean alertExists = true;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			String countAlert = "SELECT COUNT(*) FROM CC_ALERT";
			ResultSet rs = stmt.executeQuery(countAlert);
			if(rs!=null) {
				while(rs.next()) {
					int num = rs.getInt(1);
					// COUNT(*) yields one row, and a count of zero marks the table as empty. If no
					// row comes back, alertExists stays true and no seeding happens.
					if(num <= 0) {
						alertExists=false;
					}
				}
			}
			// if the Alert table is empty, seed it with the minimum date in EVENTS
			// before partitioning and empty it again afterwards
			if(!alertExists) {
				syncCCAlertDateTime(stmt, dateTimeColumn);				
			}
			this.createPartitionTables(CC_ALERT, CC_ALERT_PREFIX, dateTimeColumn);
			if(!alertExists) {
				emptyCCAlert(stmt);				
			}			
		} catch (SQLException e) {
			exitCreatePartitionTables(e);
			return;
		} catch (Throwable e) {
			exitCreatePartitionTables(e);
			return;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Throwable t) {
					this.getLogger().warn("Unable to close the statement", t);
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
	}

	/**
	 * When EVENTS is empty, MIN yields SQL NULL and getString returns null. No seed row is
	 * inserted then, and CC_ALERT is partitioned while still empty.
	 */
	private void syncCCAlertDateTime(Statement stmt, String dateTimeColumn) throws SQLException  {
		String minDate = null;
		String sql = "SELECT MIN(" + dateTimeColumn + ") FROM " + EVENTS;
		ResultSet rs = stmt.executeQuery(sql);
		if(rs!=null) {
			while(rs.next()) {
				minDate = rs.getString(1);					
			}				
		}
		if(minDate != null  ) {
			insertIntoCCAlert(stmt, minDate);	
		}
	}

	private void emptyCCAlert(Statement stmt) throws SQLException {
		String emptySQL = getCCAlertTruncateStatemet();
		stmt.execute(emptySQL);
	}

	/**
	 * Subclasses return the complete SQL that empties CC_ALERT; emptyCCAlert runs it on the shared
	 * statement after partitioning.
	 */
	protected abstract String getCCAlertTruncateStatemet();

	private void insertIntoCCAlert(Statement stmt, String date) throws SQLException {
		// The seed row uses ALERT_ID 1 and EVENT_ID 1, and puts the date text exactly as the
		// database returned it between quotes. That text must therefore be a form the database
		// accepts back as a timestamp literal.
		String insertSQL = "INSERT INTO CC_ALERT (ALERT_ID, EVENT_ID, DATE_TIME) VALUES (1, 1,'"+date+"')";
		stmt.execute(insertSQL);
	}

	private void createPartitionTables(String tableName, String prefix,
			String dateTimeColumn) {
		// The start and end messages go to standard output, not to the logger.
		start(tableName);
		// have the concrete child do the work
		this.createPartitionTable(tableName, prefix, dateTimeColumn);
		end(tableName);
	}

	private void start(String t) {
		String starting = "Starting partitioning conversion of table: ";
		System.out.println(starting + t);
	}

	private void end(String t) {
		String ending = "  End of partitioning conversion of table: ";
		System.out.println(ending + t);
	}

	private void startDo(String t) {
		String starting = "Starting daily operation of table: ";
		System.out.println(starting + t);
	}

	private void endDo(String t) {
		String ending = "  End of daily operation of table: ";
		System.out.println(ending + t);
	}

	/**
	 * Logs and prints the error with its stack trace, then ends the whole JVM with status -1. It
	 * does not return normally, so statements after a call to it are not reached.
	 */
	protected void exitCreatePartitionTables(Throwable e) {
		this.getLogger().error(e);
		System.out.println(e);
		e.printStackTrace();
		this.getLogger().error("Aborting the conversion to partition....");
		System.out.println("Aborting the conversion to partition....");
		System.exit(-1);
	}

	/**
	 * Overload for a SQL statement and its return code. It prints both, then exits with -1 like
	 * the overload above.
	 */
	protected void exitCreatePartitionTables(String sql, int ret) {
		System.out.println("Return code: " + ret + " from: " + sql);
		getLogger().error("Aborting the conversion to partition....");
		System.out.println("Aborting the conversion to partition....");
		System.exit(-1);
	}

	/**
	 * Same exit behaviour as exitCreatePartitionTables, with messages that name the daily
	 * operation instead.
	 */
	protected void exitDoDailyOperation(Throwable e) {
		this.getLogger().error(e);
		System.out.println(e);
		e.printStackTrace();
		this.getLogger().error("Aborting the daily operation....");
		System.out.println("Aborting the daily operation....");
		System.exit(-1);
	}

	protected void exitDoDailyOperation(String sql, int ret) {
		System.out.println("Return code: " + ret + " from: " + sql);
		this.getLogger().error("Aborting the daily operation....");
		System.out.println("Aborting the daily operation....");
		System.exit(-1);
	}

	/**
	 * Subclass hook called once per table by createPartitionTables. prefix names the table's
	 * partitions and dateTimeColumn is the partitioning column.
	 */
	abstract void createPartitionTable(String tableName, String prefix,
			String dateTimeColumn);

	/**
	 * Copies the static maxPartitionDate into a java.sql.Date with the same millisecond value. It
	 * returns null while the static field is unset, and the final conditional simply returns
	 * maxDate.
	 */
	public java.sql.Date getMaxPartitionDate() {
		java.sql.Date maxDate = null;
		if (maxPartitionDate != null) {
			Long l = maxPartitionDate.getTime();
			maxDate = new java.sql.Date(l);
		}
		return (maxDate == null ? null : maxDate);
	}

	/**
	 * Sets the minimum partition date of table EVENTS to the start of the UTC
	 * day of the given purge date. Other tables are ignored.
	 * 
	 * @param targetPurgeDate
	 * @param tableName
	 */
	public static void setMinPartitionDate(java.util.Date targetPurgeDate, String tableName) {
		if (tableName != null && tableName.equals(EVENTS)) {
			// Truncating in UTC stores the UTC midnight of targetPurgeDate whatever the JVM
			// default time zone is. A null targetPurgeDate makes setTime throw.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.setTime(targetPurgeDate);
			cal.set( Calendar.HOUR_OF_DAY, 0 );
			cal.set( Calendar.MINUTE, 0);
			cal.set( Calendar.SECOND, 0);
			cal.set( Calendar.MILLISECOND, 0);
			minPartitionDate = cal.getTime();
		}
	}

	public java.util.Date getMinPartitionDate() {

		// Unlike the static minPartitionDate, this value is recomputed from the clock on every
		// call, using getPurgeDays, which returns partitionPurgeDays.
		int purgeDays = this.getPurgeDays();
		// start of the UTC day that lies purgeDays before now
		long pd = purgeDays * MILLIS_PER_DAY;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long lastTime = System.currentTimeMillis() - pd;
		cal.setTimeInMillis(lastTime);
		// If now minus pd falls at 15:30 UTC, these fields reset it to 00:00:00.000 UTC of that
		// same day, so the cutoff moves only once per day.
		cal.set( Calendar.HOUR_OF_DAY, 0 );
		cal.set( Calendar.MINUTE, 0);
		cal.set( Calendar.SECOND, 0);
		cal.set( Calendar.MILLISECOND, 0);
		java.util.Date minDate = new java.util.Date(cal.getTimeInMillis());
		return minDate;
	}
    /**
     * This will read the SQL file to acquire the create table statement
     * @param filename1
     * @param tableName
     * @throws SQLException
     * @throws IOException
     */
	protected String getSQL(String filename1, String tableName)
			throws SQLException, IOException {
		String filename = filename1;
		// A name that already starts with scriptsDir is used as given; any other name is joined to
		// scriptsDir with the platform separator.
		if (!filename1.startsWith(scriptsDir)) {
			filename = scriptsDir + File.separator + filename1;
		}
		String cmd = null;
		// The file is decoded as UTF-8 and read line by line. A CREATE TABLE statement must
		// therefore begin its own line and name the table after a space on that same line.
		SCCBufferedReader bufRead = new SCCBufferedReader(new InputStreamReader(
				new FileInputStream(filename), "UTF8"));
		while ((cmd = bufRead.readLine()) != null) {
			// Empty lines and lines starting with "-", such as SQL "--" comments, are skipped.
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				continue;
			}
			// "create table" is matched case-insensitively, but the table name is matched with the
			// case given. The first match breaks out with cmd holding that line. With no match the
			// loop ends with cmd null, and null is returned.
			if (!cmd.toLowerCase().startsWith("create table")
					|| !cmd.contains(" " + tableName)) {
				continue;
			}
			break;
		}
		try {
			// A close failure only prints a stack trace; the line already found is still returned.
			bufRead.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;
	}

	/**
	 * Formats in the JVM default time zone with two spaces between date and time. A new
	 * SimpleDateFormat is built per call, so no formatter instance is shared between calls.
	 */
	protected String getSCCDate(java.util.Date dt) {
		String today = "";
		String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
		today = dateFormat.format(dt);

		return today;
	}

	/**
	 * Keeps the first ten characters, which for a "yyyy/MM/dd ..." value is the date alone. A null
	 * argument means today in the default time zone, and a string shorter than ten characters
	 * throws StringIndexOutOfBoundsException.
	 */
	protected String getPartitionValue(String date) {
		String today = "";
		if (date == null) {
			String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					DATE_FORMAT_STRING);
			today = dateFormat.format(new java.util.Date()).substring(0, 10);
			return today;
		}
		return date.substring(0, 10);
	}

	/**
	 * Gives the same ten-character "yyyy/MM/dd" date as the String overload, computed from a Date
	 * in the JVM default time zone.
	 */
	protected String getPartitionValue(java.util.Date date) {
		String today = "";
		String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
		today = dateFormat.format(date).substring(0, 10);
		return today;
	}

	/**
	 * Keeps the first ten characters and strips both "/" and "-", so "yyyy/MM/dd" and "yyyy-MM-dd"
	 * values give the same name. With prefix "EV" the result is "EV" followed by eight digits.
	 */
	protected String getPartitionName(String prefix, String date) {
		String dt = date.substring(0, 10);
		dt = dt.replaceAll("/", "");
		dt = dt.replaceAll("-", "");
		return prefix + dt;
	}

	protected String getPartitionName(String prefix, java.util.Date date) {
			// Uses partDateFormatString in the default time zone. With the default pattern, the
			// date part becomes "yyyyMMdd" once the separators are removed.
			String dt = new SimpleDateFormat(this.partDateFormatString).format(date);
			dt = dt.replaceAll("/", "");
			dt = dt.replaceAll("-", "");
			return prefix + dt;
	}
    /**
     * This reads the SQL file and returns a List of index names
     * @param filename1
     * @param tableName
     * @throws IOException
     */
	protected List<String> getIndexNamesForTable(String filename1,
			String tableName) throws IOException {
		String filename = filename1;
		// Same path rule as getSQL.
		if (!filename1.startsWith(scriptsDir)) {
			filename = scriptsDir + File.separator + filename1;
		}
		// Upper-casing both the name and each line makes the pre-filter case-insensitive. " " plus
		// the name also matches longer names, such as " EVENTS_EXT" when looking for EVENTS, and
		// the exact comparison below rejects those.
		tableName = tableName.toUpperCase();
		List<String> retList = new ArrayList<String>();
		String cmd = null;
		SCCBufferedReader bufRead = new SCCBufferedReader(new InputStreamReader(
				new FileInputStream(filename), "UTF8"));
		while ((cmd = bufRead.readLine()) != null) {
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				continue;
			}
			if (cmd.toUpperCase().contains(" " + tableName)) {
				// Tabs become spaces so that StringTokenizer, which splits on spaces only here,
				// sees each word separately.
				cmd = cmd.replaceAll("\\t", " ");
				StringTokenizer st = new StringTokenizer(cmd, " ");
				List<String> ll = new ArrayList<String>(st.countTokens());

				while (st.hasMoreTokens()) {
					ll.add(st.nextToken().trim());
				}

				// CREATE INDEX
				// (index1)
				// ON
				// (table)(attrs)

				// CREATE UNIQUE
				// (index1)
				// ON
				// (table)(attrs)

				int offset = 0;
				// Lines with fewer than five tokens are ignored. "CREATE INDEX EV_IDX ON
				// EVENTS(DATE_TIME)" gives tokens CREATE, INDEX, EV_IDX, ON, EVENTS(DATE_TIME):
				// the index is token 2, and splitting token 4 at "(" yields EVENTS.
				if (ll.size() >= 5) {
					// With UNIQUE as the second word, every position moves right by one. In
					// "CREATE UNIQUE INDEX EV_UX ON EVENTS (ID)" the index is token 3 and the
					// table token 5.
					if(ll.get(1).equalsIgnoreCase("UNIQUE")) {
						offset = 1;
					}
					String index = ll.get(2 + offset);
					String tabn = ll.get(4 + offset);
					String[] tabname = tabn.split("\\(");
					// The text before "(" must equal the table name, ignoring case. Matches are
					// added in file order, duplicates included.
					if (tableName.equalsIgnoreCase(tabname[0])) {
						retList.add(index);
					}
				}
			}

		}
		try {
			bufRead.close();
		} catch (Exception e) {
			// Close failures are only logged and the collected names are still returned. An empty
			// list means no line matched.
			this.getLogger().info("Unable to close buffer " + e);
		}
		return retList;
	}
	
	/**
	 * Runs the daily operation for each table. During normal operation the
	 * DB row counts are refreshed in the background for tables that had
	 * partitions dropped.
	 */
	public void doDailyOperation() {
		SchedulerServiceConfiguration config = null;
		try {
			// config stays null when this call throws. getPurgeDates then reads the settings from
			// the stored SchedulerService.xml, and any failure there leaves this method as a
			// RuntimeException.
			config = SCCAgentContext.getSchedulerService().getSchedulerServiceConfiguration();
		} catch (Throwable t) {
			this.getPurgeDates();
		}
        
		// normalDailyOperation becomes true only when the live configuration was obtained, and the
		// row-count threads below start only in that case. If the live call returns null without
		// throwing, neither source is used and the defaults of 30 and 180 days remain.
		if( config != null ) {
			this.normalDailyOperation = true;
			this.purgeDays = config.getDbPurgeEventDays();
			this.purgeAuditDays = config.getDbPurgeAuditDays();
		}

		String prefix = CC_ALERT_PREFIX;
		String tableName = CC_ALERT;
		// The CC_ALERT purge runs first, uses the event purge days, and is skipped when the
		// STOP_CC_ALERT_PURGE property is true.
		if(!Util.getBooleanPropertyValue("STOP_CC_ALERT_PURGE", false)) {
			this.doDailyOperation(purgeDays, prefix, tableName);
		}

		prefix = EVENTS_PREFIX;
		tableName = EVENTS;
		// Set before the EVENTS purge so that getPurgeDays and getMinPartitionDate see the days
		// just loaded. The CC_ALERT call above ran before this assignment.
		this.partitionPurgeDays = purgeDays;
		int numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		// A non-zero subclass result starts a separate thread to refresh production row counts.
		// Its number, 1 to 9, is passed to JDBCServiceUtil.getDatabaseRowCounts and picks the log
		// label in DBCountsThread.
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadEvents = new DBCountsThread(true, 1, this.getLogger());  
			prodDBCountsThreadEvents.start();
		}
				 
		prefix = EVENTS_EXT_PREFIX;
		tableName = EVENTS_EXT;
		// EVENTS_EXT, EVENT_COMMENTS and AUDIT_LOG never start a row-count thread, whatever their
		// result.
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);

		prefix = CD_STATS_LOG_PREFIX;
		tableName = CD_STATS_LOG;
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadCDStats = new DBCountsThread(true, 2, this.getLogger());  
			prodDBCountsThreadCDStats.start();
		}
		
		prefix = CE_STATS_LOG_PREFIX;
		tableName = CE_STATS_LOG;
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadCEStats = new DBCountsThread(true, 3, this.getLogger());  
			prodDBCountsThreadCEStats.start();
		}

		prefix = CX_STATS_LOG_PREFIX;
		tableName = CX_STATS_LOG;
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadCXStats = new DBCountsThread(true, 4, this.getLogger());  
			prodDBCountsThreadCXStats.start();
		}
		
		prefix = QF_STATS_LOG_PREFIX;
		tableName = QF_STATS_LOG;
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadQFStats = new DBCountsThread(true, 5, this.getLogger());  
			prodDBCountsThreadQFStats.start();
		}
		
		prefix = MQ_STATS_LOG_PREFIX;
		tableName = MQ_STATS_LOG;
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadMQStats = new DBCountsThread(true, 6, this.getLogger());  
			prodDBCountsThreadMQStats.start();
		}
		
		prefix = AF_STATS_LOG_PREFIX;
		tableName = AF_STATS_LOG;
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadAFTStats = new DBCountsThread(true, 7, this.getLogger());  
			prodDBCountsThreadAFTStats.start();
		}

		prefix = BP_STATS_LOG_PREFIX;
		tableName = BP_STATS_LOG;
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadBPStats = new DBCountsThread(true, 8, this.getLogger());  
			prodDBCountsThreadBPStats.start();
		}
		
		prefix = FG_STATS_LOG_PREFIX;
		tableName = FG_STATS_LOG;
		numDropped = this.doDailyOperation(purgeDays, prefix, tableName);
		if( this.normalDailyOperation && (numDropped != 0) ) {
			DBCountsThread prodDBCountsThreadSFGStats = new DBCountsThread(true, 9, this.getLogger());
			prodDBCountsThreadSFGStats.start();
		}

		prefix = EVENT_COMMENTS_PREFIX;
		tableName = EVENT_COMMENTS;
		this.doDailyOperation(purgeDays, prefix, tableName);

		prefix = AUDIT_LOG_PREFIX;
		tableName = AUDIT_LOG;
		// AUDIT_LOG is the only table purged with purgeAuditDays.
		this.doDailyOperation(purgeAuditDays, prefix, tableName);

	}

	/**
	 * This method will iterate over a table schema and drop the views according to a standardized format
	 * @param tableName
	 * @param filename1
	 * @param stmt
	 * @throws SQLException
	 * @throws IOException
	 */
	protected void dropViews(String tableName, String filename1,
			Statement stmt) throws SQLException, IOException {
		if(NOVIEWS.contains(tableName)) {
			return;
		}
		// Unlike getSQL, the name is always joined to scriptsDir, so callers pass a name relative
		// to that directory.
		String filename = scriptsDir + File.separator + filename1;

		String cmd = null;
		SCCBufferedReader bufRead = new SCCBufferedReader(new InputStreamReader(
				new FileInputStream(filename), "UTF8"));
		try {
		while ((cmd = bufRead.readLine()) != null) {
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				continue;
			}

			// Every remaining line is treated as a CREATE VIEW statement whose third
			// space-separated word is the view name. "CREATE VIEW EV_VIEW AS ..." becomes "DROP
			// VIEW EV_VIEW", and a line with fewer than three words throws
			// IndexOutOfBoundsException.
			StringTokenizer st = new StringTokenizer(cmd, " ");
			List<String> ll = new ArrayList<String>(st.countTokens());

			while (st.hasMoreTokens()) {
				ll.add(st.nextToken().trim());
			}

			// CREATE VIEW
			// (view)

			String sql = "DROP VIEW " + ll.get(2);

			this.getLogger().debug("Executing: " + sql); 
			DB_Init.executeSQL(stmt, sql, false);
		}
		} finally {
			// The finally block closes the reader even when a statement throws.
			try {
				bufRead.close();
			} catch (Exception e) {
				this.getLogger().warn("Unable to close buffer", e);
			}
		}
	}

    /**
     * This will iterate over a table schema and recreate the views managed by the service
     * @param tableName
     * @param filename1
     * @param stmt
     * @throws SQLException
     * @throws IOException
     */
	protected void recreateViews(String tableName, String filename1,
			Statement stmt) throws SQLException, IOException {
		if(NOVIEWS.contains(tableName)) {
			return;
		}
		// Same fixed path rule as dropViews.
		String filename = scriptsDir + File.separator + filename1;

		String cmd = null;
		SCCBufferedReader bufRead = new SCCBufferedReader(new InputStreamReader(
				new FileInputStream(filename), "UTF8"));
		try {
		while ((cmd = bufRead.readLine()) != null) {
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				continue;
			}

			this.getLogger().debug("Executing: " + cmd); 
			// Each non-blank, non-comment line runs as one complete statement, so every view
			// definition in the file must fit on a single line.
			DB_Init.executeSQL(stmt, cmd, false);
		}
		} finally {
			try {
				bufRead.close();
			} catch (Exception e) {
				this.getLogger().warn("Unable to close buffer", e);
			}
		}
	}

    /**
     * This will iterate over the indexes from a sql and create the initial index.
     * @param filename1
     * @param tableName
     * @param stmt
     * @param suffix
     * @throws SQLException
     * @throws IOException
     */
	protected String createIndexes(String filename1, String tableName,
			Statement stmt, String suffix) throws SQLException, IOException {
		String filename = filename1;
		if (!filename1.startsWith(scriptsDir)) {
			filename = scriptsDir + File.separator + filename1;
		}

		String cmd = null;
		SCCBufferedReader bufRead = new SCCBufferedReader(new InputStreamReader(
				new FileInputStream(filename), "UTF8"));
		try {
		while ((cmd = bufRead.readLine()) != null) {
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				continue;
			}
			// DB_Init.checkCreateIndex may rewrite the line, and lines it returns empty are
			// skipped.
			cmd = DB_Init.checkCreateIndex(cmd);
			// A line is kept only when its upper-cased text has the table name after a space and
			// before a space, "(" or " (". So " EVENTS_EXT " does not match EVENTS. tableName is
			// compared as given, so it must already be upper case.
			if (cmd.isEmpty() || cmd==null ||
					(!cmd.toUpperCase().contains(" " + tableName + " ")
					&& !cmd.toUpperCase().contains(" " + tableName + "(")
					&& !cmd.toUpperCase().contains(" " + tableName + " ("))) {
				continue;
			}

			// suffix is appended after one space, so the caller can add a trailing clause to every
			// index statement.
			String sql = cmd + " " + suffix;

			this.getLogger().debug("Executing: " + sql); 
			DB_Init.executeSQL(stmt, sql, false);
		}
		} finally {
			try {
				bufRead.close();
			} catch (Exception e) {
				this.getLogger().warn("Unable to close buffer", e);
			}
		}
		// After a complete read cmd is null, so a normal return yields null.
		return cmd;
	}

	public boolean isTablePartitioned(String tableName) {
		// Tables without a prefix mapping, such as CE_STATS_LOG, give false without a query.
		// Otherwise more than one part counts as partitioned, so a single part does not.
		boolean partitioned = false;
		String prefix = TABLES_TO_PREFIX_MAP.get(tableName);
		if(prefix != null) {
			int parts = getPartsCount(tableName,prefix);
			if (parts > 1) {
				partitioned = true;
			} 
		}
		return partitioned;
	}

	/**
	 * Checks the tables in turn and returns true as soon as one of them still has
	 * an _OLD copy or is already partitioned.
	 */
	public boolean isPartiallyPartitioned() {
		// The method returns true at the first sign of partitioning and false once every check has
		// failed.
		boolean partial = false;
		Statement stmt = null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			// WHERE 1 = 2 returns no rows, so the query only tests whether the _OLD table exists.
			// Success returns true at once.
			String sql = "SELECT * FROM EVENTS_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(EVENTS, EVENTS_PREFIX);
				// When the _OLD table is missing, more than one part in the live table also counts
				// as partial.
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM EVENTS_EXT_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(EVENTS_EXT, EVENTS_EXT_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM CD_STATS_LOG_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(CD_STATS_LOG, CD_STATS_LOG_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM CE_STATS_LOG_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(CE_STATS_LOG, CE_STATS_LOG_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM CX_STATS_LOG_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(CX_STATS_LOG, CX_STATS_LOG_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM QF_STATS_LOG_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(QF_STATS_LOG, QF_STATS_LOG_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM MQ_STATS_LOG_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(MQ_STATS_LOG, MQ_STATS_LOG_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM AF_STATS_LOG_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(AF_STATS_LOG, AF_STATS_LOG_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM BP_STATS_LOG_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(BP_STATS_LOG, BP_STATS_LOG_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM FG_STATS_LOG_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(FG_STATS_LOG, FG_STATS_LOG_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			sql = "SELECT * FROM EVENT_COMMENTS_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(EVENT_COMMENTS, EVENT_COMMENTS_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
			// CC_ALERT is probed last, and AUDIT_LOG has no probe in this sequence.
			sql = "SELECT * FROM CC_ALERT_OLD WHERE 1 = 2";
			this.getLogger().debug("Executing: " + sql); 
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				// expected if table does not exist.
				int parts = getPartsCount(CC_ALERT, CC_ALERT_PREFIX);
				if (parts > 1) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		} catch (Throwable t) {
			throw t;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Throwable t) {
					this.getLogger().warn("Unable to close the statement", t);
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return partial;
	}

	public boolean isPartitioned() {
		boolean useCachedValue = true;
		return isPartitioned(useCachedValue);
	}

	public boolean isPartitioned(boolean useCachedValue) {
		// The cache is static, so a result stored by any instance is reused by all. Passing false
		// forces a fresh check that overwrites the cache.
		if (useCachedValue && partitioned != null) {
			// we already determined we are partitioned
			// or
			// we already determined we are not partitioned.
			// saves DB hit.
			return partitioned.booleanValue();
		}

		// Twelve tables, AUDIT_LOG not among them, must each have at least two parts. The first
		// with fewer stores FALSE and stops the checks.
		int parts = getPartsCount(EVENTS, EVENTS_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + EVENTS + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}

		parts = getPartsCount(EVENTS_EXT, EVENTS_EXT_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + EVENTS_EXT + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}

		parts = getPartsCount(EVENT_COMMENTS, EVENT_COMMENTS_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + EVENT_COMMENTS + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}

		parts = getPartsCount(CD_STATS_LOG, CD_STATS_LOG_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + CD_STATS_LOG + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}

		parts = getPartsCount(CE_STATS_LOG, CE_STATS_LOG_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + CE_STATS_LOG + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}
		
		parts = getPartsCount(CX_STATS_LOG, CX_STATS_LOG_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + CX_STATS_LOG + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}
		
		parts = getPartsCount(QF_STATS_LOG, QF_STATS_LOG_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + QF_STATS_LOG + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}
		
		parts = getPartsCount(MQ_STATS_LOG, MQ_STATS_LOG_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + MQ_STATS_LOG + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}

		parts = getPartsCount(AF_STATS_LOG, AF_STATS_LOG_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + AF_STATS_LOG + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}
		
		parts = getPartsCount(BP_STATS_LOG, BP_STATS_LOG_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + BP_STATS_LOG + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}
		
		parts = getPartsCount(FG_STATS_LOG, FG_STATS_LOG_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + FG_STATS_LOG + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}
		
		parts = getPartsCount(CC_ALERT, CC_ALERT_PREFIX);
		if (parts < 2) {
			this.getLogger().info("Table '" + CC_ALERT + "' is not partitioned and determined that no partitioning has been done...");
			AbstractPartitionHandler.partitioned = Boolean.FALSE;
			return false;
		}

		// TRUE is stored only after every check above has passed.
		AbstractPartitionHandler.partitioned = Boolean.TRUE;
		this.getLogger().info("All tables have been partitioned and determined that partitioning has been done...");
		return true;
	}

	private void setIsPartitioned() {
		// Clearing first leaves the state unknown to other callers until the fresh query below
		// completes.
		AbstractPartitionHandler.partitioned = null;
		this.isPartitioned(false);
	}

    /**
     * This method reads the Scheduler service XML file to determine when to purge data.
     * This parsing is done manually as the scheduler service configuration is not available.
     */
    void getPurgeDates() {
        // Looks the file up through FilesTableAdapter, by the system services directory name from
        // ConfigMgr and the file name. A missing entry ends with a RuntimeException.
        Files file = FilesTableAdapter.getInstance().findByPathAndName(ConfigMgr.getInstance().getSystemServicesDirectoryName(), "SchedulerService.xml"); 
        if (null == file) {
            throw new RuntimeException("Content of Agent configuration is empty");
        }
        String aXml = file.getContent();
        
        try {
        	// Any failure while parsing is wrapped in a RuntimeException. On success, the instance
        	// purge days and the three static partition settings are all assigned.
        	Document configuration = XMLUtil.getDocument(aXml);
            CachedXPathHelper xpathHelper  = new CachedXPathHelper(configuration);
            this.purgeDays = SchedulerServiceHelper.parseForDbPurgeEventDays(xpathHelper);
            this.purgeAuditDays = SchedulerServiceHelper.parseForDbPurgeAuditDays(xpathHelper);
            partitionRange = SchedulerServiceHelper.parseForDbPartitionRange(xpathHelper);
            futurePeriod = SchedulerServiceHelper.parseForDbPartitionFuturePeriod(xpathHelper);
            conversionRange = SchedulerServiceHelper.parseForDbPartitionConversionRange(xpathHelper);
            
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public int getPurgeDays() {
    	// Returns partitionPurgeDays, not the purgeDays field that doDailyOperation passes to the
    	// subclass.
    	return this.partitionPurgeDays;
	}

	/**
	 * Subclass hook giving the number of parts for a table. Every check in this class treats a
	 * result above 1 as partitioned.
	 */
	protected abstract int getPartsCount(String tableName, String prefix);

	abstract protected Logger getLogger();

	public boolean isDBupgrade() {
		return isDBupgrade;
	}

	public void setDBupgrade(boolean isDBupgrade) {
		this.isDBupgrade = isDBupgrade;
	}

	/**
	 * Subclass hook that purges one table for the given days. doDailyOperation starts a row-count
	 * thread for most tables when this returns a non-zero value.
	 */
	protected abstract int doDailyOperation(int days, String prefix, String tableName);

	/**
	 * Thread started by doDailyOperation. It reads only the values passed to its constructor.
	 */
	class DBCountsThread extends Thread {
		boolean useProdDb = true;
		int whichOne = 0;	// 1 Events 2 CD Stats 3 CE Stats ...
		Logger logger = null;

		DBCountsThread(boolean useProdDb, int whichOne, Logger logger) {
			this.useProdDb = useProdDb;
			this.whichOne = whichOne;
			this.logger = logger;
		}

		@Override
		public void run() {
			// Value 1, and any number outside 2 to 9, keeps the " Events" label.
			String which = " Events";
			if (whichOne == 2)
				which = " CD Stats";
			if (whichOne == 3)
				which = " CE Stats";
			if (whichOne == 4)
				which = " CX Stats";
			if (whichOne == 5)
				which = " QF Stats";
			if (whichOne == 6)
				which = " MQ Stats";
			if (whichOne == 7)
				which = " AFT Stats";
			if (whichOne == 8)
				which = " BP Stats";
			if (whichOne == 9)
				which = " SFG Stats";
			
			logger.info("Getting DB Row Counts for " + (useProdDb ? "Production " : "Staging ") + which);
			
			try {
				// Exceptions are printed and logged here, so a failed count ends only this thread
				// and not the daily operation.
				JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
				
				logger.info("Completed getting DB Row Counts for " + (useProdDb ? "Production " : "Staging ")  + which); 
			} catch (Exception e) {
				System.out.println("Error in getting DB Row Counts for " + (useProdDb ? "Production " : "Staging ") + e.getMessage());
				logger.info("Error in getting DB Row Counts for " + (useProdDb ? "Production " : "Staging "), e);
			}
		}
	}
	
	// true by default; subclasses may override
	public boolean checkIndexes() {		
		return true;
	}
	
	/**
	 * Same ten-character cut as getPartitionValue, but with "-" separators, giving "yyyy-MM-dd"
	 * for today when date is null. A given string is cut without checking its separators.
	 */
	protected String getPartitionValueForAuditLog(String date) {
		String today = ""; 
		String DATE_FORMAT_STRING = "yyyy-MM-dd  HH:mm:ss.SSS";
		if(date == null){
			SimpleDateFormat dateFormat = new	SimpleDateFormat(DATE_FORMAT_STRING);
			today = dateFormat.format(new java.util.Date()).substring(0,10);
			return today;
		}
		return date.substring(0,10);
	}
	/**
	 * Date version of the dashed form, computed in the JVM default time zone.
	 */
	protected String getPartitionValueForAuditLog(java.util.Date date) {
		String today = ""; 
		String DATE_FORMAT_STRING = "yyyy-MM-dd  HH:mm:ss.SSS";
		SimpleDateFormat dateFormat = new	SimpleDateFormat(DATE_FORMAT_STRING);
		today = dateFormat.format(date).substring(0,10);
		return today;
	}
		
	/**
	 * Returns the whole formatted value: "yyyy-MM-dd", two spaces, then the time with
	 * milliseconds, not just the date.
	 */
	protected String getPartitionValueForAuditLogMSSQL(java.util.Date date) {
		String today = ""; 
		String DATE_FORMAT_STRING = "yyyy-MM-dd  HH:mm:ss.SSS"; 
		SimpleDateFormat dateFormat = new	SimpleDateFormat(DATE_FORMAT_STRING);
		today = dateFormat.format(date);
		return today;
	}	
}
