/*
 * Partitions a fixed set of event, statistics and audit tables by day, and purges old partitions
 * each day. createPartitions hands each of six tables to the subclass's createPartitionTable, with
 * console markers around each call. doDailyOperation first loads purge day counts, either from the
 * running scheduler service or from the scheduler XML file, and then calls the subclass's
 * per-table purge. The helpers read DDL scripts under the DB_SCRIPTS_DIR system property to find
 * create-table lines, index names, index statements and view statements. The exit helpers log the
 * failure and end the JVM with status -1.
 */
package com.obbenor.scc.agent.db.partition;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceConfiguration;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public abstract class AbstractPartitionHandler {
	/**
	 * Used only by getPartitionName(String, Date); the slashes are stripped afterwards, so
	 * partition names carry the date as eight yyyyMMdd digits.
	 */
	public String partDateFormatString = "yyyy/MM/dd";

	public static String EVENTS = "EVENTS";
	public static String EVENT_COMMENTS = "EVENT_COMMENTS";
	public static String CD_STATS_LOG = "CD_STATS_LOG";
	public static String CE_STATS_LOG = "CE_STATS_LOG";
	public static String AUDIT_LOG = "AUDIT_LOG";
	public static String EVENTS_EXT = "EVENTS_EXT";
	
	/**
	 * Two-letter prefixes that getPartitionName joins to the date digits, so EVENTS partitions are
	 * named EV followed by yyyyMMdd.
	 */
	public static String EVENTS_PREFIX = "EV";
	public static String EVENT_COMMENTS_PREFIX = "EC";
	public static String CD_STATS_LOG_PREFIX = "CD";
	public static String CE_STATS_LOG_PREFIX = "CE";
	public static String AUDIT_LOG_PREFIX = "AL";
	public static String EVENTS_EXT_PREFIX = "EX";
	
	/**
	 * EVENTS, EVENT_COMMENTS and EVENTS_EXT are split on DATE_TIME; the stats and audit logs are
	 * split on LOG_DATE_TIME.
	 */
	public static String DATE_TIME = "DATE_TIME";
	public static String LOG_DATE_TIME = "LOG_DATE_TIME";
	
	/**
	 * dropViews and recreateViews return at once for these tables without opening their script.
	 */
	public static List<String> NOVIEWS = new ArrayList<String>();
	
    static {
    	NOVIEWS.add(EVENT_COMMENTS);
    	NOVIEWS.add(EVENTS_EXT);
    	NOVIEWS.add(AUDIT_LOG);
    }
	/**
	 * Static defaults that getPurgeDates overwrites from the scheduler XML; being static, the new
	 * values are seen by every handler instance.
	 */
	public static int partitionRange = 1;
	public static int futurePeriod = 30;
	public static int conversionRange = 6;
	/**
	 * getSQL, getIndexNamesForTable and createIndexes call startsWith on this value, so the
	 * property must be set before they run.
	 */
	String scriptsDir;
	/**
	 * purgeDays applies to every table except AUDIT_LOG, which uses purgeAuditDays instead.
	 */
	int purgeDays = 30;
	int purgeAuditDays = 180;
	
	// True when the purge settings come from the running agent's scheduler service
	boolean normalDailyOperation = false;

	/**
	 * Package-private, so only subclasses in this package can be built.
	 */
	AbstractPartitionHandler () {
        scriptsDir = System.getProperty("DB_SCRIPTS_DIR");
	}
	
	/**
	 * Tables are converted one at a time in this fixed order; a subclass that exits through
	 * exitCreatePartitionTables stops the run part way through the list.
	 */
	public void createPartitions() {
		getLogger().info("Starting partition creation ....");

		String tableName = EVENTS;
		String prefix = EVENTS_PREFIX;
		String dateTimeColumn = DATE_TIME;
		createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = CD_STATS_LOG;
		prefix = CD_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = CE_STATS_LOG;
		prefix = CE_STATS_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = EVENT_COMMENTS;
		prefix = EVENT_COMMENTS_PREFIX;
		dateTimeColumn = DATE_TIME;
		createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = AUDIT_LOG;
		prefix = AUDIT_LOG_PREFIX;
		dateTimeColumn = LOG_DATE_TIME;
		createPartitionTables(tableName, prefix, dateTimeColumn);
		
		tableName = EVENTS_EXT;
		prefix = EVENTS_EXT_PREFIX;
		dateTimeColumn = DATE_TIME;
		createPartitionTables(tableName, prefix, dateTimeColumn);
	}
	
	private void createPartitionTables(String tableName, String prefix, String dateTimeColumn) {
		start(tableName);
		createPartitionTable(tableName, prefix, dateTimeColumn);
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
	 * Subclass hook that does the conversion of one table; tableName, prefix and dateTimeColumn
	 * come from the constant pairs above.
	 */
	abstract void createPartitionTable(String tableName, String prefix, String dateTimeColumn);
	
	/**
	 * Neither exit helper returns, because System.exit(-1) ends the JVM; code after a call to one
	 * is never reached.
	 */
	protected  void exitCreatePartitionTables(Throwable e){
		getLogger().error(e);
		System.out.println(e);
		e.printStackTrace();
		getLogger().error(	"Aborting the conversion to partition....");
		System.out.println(	"Aborting the conversion to partition....");
		System.exit(-1);
	}

	/**
	 * Overload for a statement that returned a status code rather than throwing; both the code and
	 * the SQL are printed before exiting.
	 */
	protected void exitCreatePartitionTables(String sql, int ret) {
		System.out.println("Return code: " + ret + " from: " + sql);
		getLogger().error("Aborting the conversion to partition....");
		System.out.println("Aborting the conversion to partition....");
		System.exit(-1);
	}
	
	protected void exitDoDailyOperation(Throwable e){
		getLogger().error(e);
		System.out.println(e);
		e.printStackTrace();
		getLogger().error(	"Aborting the daily operation....");
		System.out.println(	"Aborting the daily operation....");
		System.exit(-1);
	}

	protected void exitDoDailyOperation(String sql, int ret) {
		System.out.println("Return code: " + ret + " from: " + sql);
		getLogger().error("Aborting the daily operation....");
		System.out.println("Aborting the daily operation....");
		System.exit(-1);
	}
	
	/**
	 * Returns the first non-comment line that starts with "create table" in any case and contains
	 * a space followed by tableName, or null if no line matches. The name test is a case-sensitive
	 * substring test, so a search for EVENTS also matches a line creating EVENTS_EXT, and
	 * whichever line comes first wins. Only that one line is returned, so the statement must fit
	 * on a single line of the script.
	 */
	protected String getSQL(String filename1, String tableName) throws SQLException, IOException {
    	String filename = filename1;
    	// A name that already begins with the scripts directory is used as it stands; otherwise
    	// the directory and a separator are put in front of it.
    	if (!filename1.startsWith(scriptsDir))
    	    filename = scriptsDir + File.separator + filename1;

		String cmd = null;
		BufferedReader bufRead = new BufferedReader(
				new InputStreamReader(new FileInputStream (filename), "UTF8"));
		cmd = bufRead.readLine();

		while(cmd != null) {

			// Ignore comments
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				cmd = bufRead.readLine();
				continue;
			}

			// Stop at the create table line for this table
			if (cmd.toLowerCase().startsWith("create table")) {
				if (cmd.contains(" "+tableName))
					break;
			}
			cmd = bufRead.readLine();
		}
		

		try {
			bufRead.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cmd;
	}
	
	/**
	 * Produces text in the form yyyy/MM/dd  HH:mm:ss.SSS, with two spaces between the date and the
	 * time.
	 */
	protected String getSCCDate(Date dt) {
		String today = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd" + "  HH:mm:ss.SSS");
		today = dateFormat.format(dt);
		return today;
	}
	
	/**
	 * Keeps the first ten characters, the yyyy/MM/dd part. A null argument gives today's date in
	 * the same form, and a string shorter than ten characters throws
	 * StringIndexOutOfBoundsException.
	 */
	protected String getPartitionValue(String date) {
		String today = "";
		if (date == null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd" + "  HH:mm:ss.SSS");
			today = dateFormat.format(new Date()).substring(0, 10);
			return today;
		}
		return date.substring(0, 10);
	}
	
	protected String getPartitionValue(Date date) {
		String today = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd" + "  HH:mm:ss.SSS");
		today = dateFormat.format(date).substring(0, 10);
		return today;
	}

	/**
	 * Takes the first ten characters and removes slashes and dashes, so both yyyy/MM/dd and
	 * yyyy-MM-dd input give prefix plus eight digits, for example CD followed by yyyyMMdd.
	 */
	protected String getPartitionName(String prefix, String date) {
		String dt = date.substring(0, 10);
		dt = dt.replaceAll("/", "");
		dt = dt.replaceAll("-", "");
		return prefix +  dt;
	}

	protected String getPartitionName(String prefix, Date date) {
		String dt = new SimpleDateFormat(partDateFormatString).format(date);
		dt = dt.replaceAll("/", "");
		dt = dt.replaceAll("-", "");
		return prefix +  dt;
	}

	/**
	 * Collects the index names that the script creates on tableName. Candidate lines contain a
	 * space followed by the upper-cased name. The name after the ON keyword is then compared
	 * exactly, which drops EVENTS_EXT indexes when EVENTS is asked for.
	 */
	protected List<String> getIndexNamesForTable(String filename1, String tableName) throws IOException {
    	String filename = filename1;
    	if (!filename1.startsWith(scriptsDir))
    	    filename = scriptsDir + File.separator + filename1;
    	
    	tableName = tableName.toUpperCase();

		List<String> retList = new ArrayList<>();

		String cmd = null;
		BufferedReader bufRead = new BufferedReader(
				new InputStreamReader(new FileInputStream (filename), "UTF8"));
		cmd = bufRead.readLine();
		
		while(cmd != null) {
			// Ignore comments
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				cmd = bufRead.readLine();
				continue;
			}

			if (cmd.toUpperCase().contains(" "+tableName)) {
				// Gather up the table indexes 
				//    CREATE INDEX EVENTS_IDX2 ON EVENTS(APP,EVENT_TYPE,ID)
				//    CREATE UNIQUE INDEX EVENTS_IDX3 ON EVENTS(APP,EVENT_TYPE,ID)
				cmd = cmd.replaceAll("\\t", " ");
				StringTokenizer st = new StringTokenizer(cmd, " ");
				List<String> ll = new ArrayList<String>(st.countTokens());
				while (st.hasMoreTokens())
					ll.add(st.nextToken().trim());
				int offset = 0;
				// The tokens are expected in the form CREATE [UNIQUE] INDEX name ON table(cols).
				// For "CREATE UNIQUE INDEX EVENTS_IDX3 ON EVENTS(APP,EVENT_TYPE,ID)" the offset is
				// 1, so the index is token 3, EVENTS_IDX3. Token 5 is split at "(" to give EVENTS.
				// Lines with fewer than five tokens are skipped.
				if (ll.size() >= 5) {
					if (ll.get(1).equalsIgnoreCase("UNIQUE"))
						offset = 1;
					String index = ll.get(2+offset);
					String tabn = ll.get(4+offset);  // tablename(columns)
					String[] tabname = tabn.split("\\(");
					if (tableName.equalsIgnoreCase(tabname[0]))
						retList.add(index);
				}
			}
			cmd = bufRead.readLine();
		}
		
		try {
			bufRead.close();
		} catch (Exception e) {
			getLogger().info("Unable to close buffer "+e);
			 /* Ignore */
		}
		
		return retList;
	}
	
	abstract protected int getPartsCount(String tableName, String prefix);
	
	/**
	 * The purge settings must be loaded before any table is processed. Row-count threads are
	 * started only for EVENTS (1), CD_STATS_LOG (2) and CE_STATS_LOG (3), and only when running
	 * inside the agent and the subclass returned a nonzero count. The threads are not joined, so
	 * this method can return while they are still running.
	 */
	public void doDailyOperation() {
		// Make use of the Scheduler Service configuration for purging
		SchedulerServiceConfiguration config = null;
		// Any Throwable here switches to getPurgeDates, which itself throws a RuntimeException if
		// the XML file is missing or unreadable. A null configuration returned without an error
		// leaves the defaults and normalDailyOperation false.
		try {
			config = SCCAgentContext.getSchedulerService().getSchedulerServiceConfiguration();
		} catch (Throwable t) {
			// Not running inside the Agent: read the purge settings from the configuration file
			getPurgeDates();
		}
		if (config != null) {
			normalDailyOperation = true;
			purgeDays = config.getDbPurgeEventDays();
			purgeAuditDays = config.getDbPurgeAuditDays();
		}
		
		int numDropped = 0;

		String prefix = EVENTS_PREFIX;
		String tableName = EVENTS;
		numDropped = doDailyOperation(purgeDays, prefix, tableName);
		
		if (normalDailyOperation && numDropped != 0) {
			DBCountsThread prodDBCountsThreadEvents = new DBCountsThread(true, 1,getLogger());
			prodDBCountsThreadEvents.start();
		}
		
		prefix = EVENTS_EXT_PREFIX;
		tableName = EVENTS_EXT;
		numDropped = doDailyOperation(purgeDays, prefix, tableName);
		
		prefix =  CD_STATS_LOG_PREFIX;
		tableName = CD_STATS_LOG;
		numDropped = doDailyOperation(purgeDays, prefix, tableName);

		if (normalDailyOperation && numDropped != 0) {
			DBCountsThread prodDBCountsThreadCDStats = new DBCountsThread(true, 2,getLogger());
			prodDBCountsThreadCDStats.start();
		}

		prefix = CE_STATS_LOG_PREFIX;
		tableName = CE_STATS_LOG;
		numDropped = doDailyOperation(purgeDays, prefix, tableName);
		if (normalDailyOperation && numDropped != 0) {
			DBCountsThread prodDBCountsThreadCEStats = new DBCountsThread(true, 3,getLogger());
			prodDBCountsThreadCEStats.start();
		}

		prefix = EVENT_COMMENTS_PREFIX;
		tableName = EVENT_COMMENTS;
		numDropped = doDailyOperation(purgeDays, prefix, tableName);
		
		prefix = AUDIT_LOG_PREFIX;
		tableName = AUDIT_LOG;
		// AUDIT_LOG is the only table purged with the audit retention instead of purgeDays.
		numDropped = doDailyOperation(purgeAuditDays, prefix, tableName);
		
	}

	abstract protected int doDailyOperation(int purgeDays, String prefix, String tableName);

	abstract protected Logger getLogger();

	/**
	 * The third token of each non-comment line is taken as a view name, so "CREATE VIEW V1 AS ..."
	 * becomes "DROP VIEW V1". A line with fewer than three tokens throws
	 * IndexOutOfBoundsException. Unlike the other readers, the scripts directory is always put in
	 * front of the name.
	 */
	protected void dropViews(String tableName, String filename1, Statement stmt) throws SQLException, IOException {
		if (NOVIEWS.contains(tableName))
			return;
    	String filename = scriptsDir + File.separator + filename1;
		String cmd = null;
		BufferedReader bufRead = new BufferedReader(
				new InputStreamReader(new FileInputStream (filename), "UTF8"));
		try {
		cmd = bufRead.readLine();

		while(cmd != null) {

			// Ignore comments
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				cmd = bufRead.readLine();
				continue;
			}
			StringTokenizer st = new StringTokenizer(cmd, " ");
			List<String> ll = new ArrayList<String>(st.countTokens());
			while (st.hasMoreTokens())
				ll.add(st.nextToken().trim());

			String sql = "DROP VIEW " + ll.get(2);
			getLogger().debug("Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);

			cmd = bufRead.readLine();
		}

		} finally {
		try {
			bufRead.close();
		} catch (Exception e) {
			getLogger().warn("Unable to close buffer", e);
			 /* Ignore */
		}
		}

	}
	
	/**
	 * Runs each non-comment line of the script as one complete statement, so each view definition
	 * must fit on a single line.
	 */
	protected void recreateViews(String tableName, String filename1, Statement stmt) throws SQLException, IOException {
		if (NOVIEWS.contains(tableName))
			return;
    	String filename = scriptsDir + File.separator + filename1;
		String cmd = null;
		BufferedReader bufRead = new BufferedReader(
				new InputStreamReader(new FileInputStream (filename), "UTF8"));
		try {
		cmd = bufRead.readLine();

		while(cmd != null) {

			// Ignore comments
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				cmd = bufRead.readLine();
				continue;
			}
			String sql = cmd;
			getLogger().debug("Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);

			cmd = bufRead.readLine();
		}

		} finally {
		try {
			bufRead.close();
		} catch (Exception e) {
			getLogger().warn("Unable to close buffer", e);
			 /* Ignore */
		}
		}

	}

	/**
	 * Executes every script line that names tableName followed by a space, "(" or " (", with
	 * suffix appended after a space; this keeps EVENTS from matching EVENTS_EXT. The line is
	 * upper-cased but tableName is not, so callers must pass the name in upper case. The loop ends
	 * only at end of file, so a normal return gives null.
	 */
	protected String createIndexes(String filename1, String tableName, Statement stmt, String suffix) throws SQLException, IOException {
    	String filename = filename1;
    	if (!filename1.startsWith(scriptsDir))
    	    filename = scriptsDir + File.separator + filename1;

		String cmd = null;
		BufferedReader bufRead = new BufferedReader(
				new InputStreamReader(new FileInputStream (filename), "UTF8"));
		try {
		cmd = bufRead.readLine();

		while(cmd != null) {

			// Ignore comments
			if (cmd.length() == 0 || cmd.startsWith("-")) {
				cmd = bufRead.readLine();
				continue;
			}

			// Run each index line for this table with the suffix appended
			if (cmd.toUpperCase().contains(" "+tableName+" ")||
				cmd.toUpperCase().contains(" "+tableName+"(") || 
				cmd.toUpperCase().contains(" "+tableName+" ("))  {
				String sql = cmd + " " + suffix;
				getLogger().debug("Executing: " + sql);
				DB_Init.executeSQL(stmt, sql, false);
			}
			cmd = bufRead.readLine();
		}
		

		} finally {
		try {
			bufRead.close();
		} catch (Exception e) {
			getLogger().warn("Unable to close buffer", e);
			 /* Ignore */
		}
		}
		return cmd;
	}

	/**
	 * Probes each table in turn: if its _OLD copy exists, or it already has more than one
	 * partition, the answer is true. The result is false only when every table passes both checks.
	 * Any other exception, such as failing to get a connection, also gives false. The finally
	 * block closes the statement and gives the connection back in every case.
	 */
	public boolean isPartiallyPartitioned() {
		Statement stmt = null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			// The condition 1 = 2 is never true, so the query returns no rows and only fails when
			// the table does not exist.
			String sql = "SELECT * FROM EVENTS_OLD WHERE 1 = 2";
			getLogger().debug("Executing: " + sql);
			try {
				stmt.executeQuery(sql);
				return true;
			} catch (SQLException e) {
				int parts = getPartsCount(EVENTS, EVENTS_PREFIX);
				if (parts > 1)
					return true;
				sql = "SELECT * FROM EVENTS_EXT_OLD WHERE 1 = 2";
				getLogger().debug("Executing: " + sql);
				try {
					stmt.executeQuery(sql);
					return true;
				} catch (SQLException e2) {
					parts = getPartsCount(EVENTS_EXT, EVENTS_EXT_PREFIX);
					if (parts > 1)
						return true;
					
					sql = "SELECT * FROM CD_STATS_LOG_OLD WHERE 1 = 2";
					getLogger().debug("Executing: " + sql);
					try {
						stmt.executeQuery(sql);
						return true;
					} catch (SQLException e3) {
						parts = getPartsCount(CD_STATS_LOG, CD_STATS_LOG_PREFIX);
						if (parts > 1)
							return true;

						sql = "SELECT * FROM CE_STATS_LOG_OLD WHERE 1 = 2";
						getLogger().debug("Executing: " + sql);
						try {
							stmt.executeQuery(sql);
							return true;
						} catch (SQLException e4) {
							parts = getPartsCount(CE_STATS_LOG, CE_STATS_LOG_PREFIX);
							if (parts > 1)
								return true;

							sql = "SELECT * FROM EVENT_COMMENTS_OLD WHERE 1 = 2";
							getLogger().debug("Executing: " + sql);
							try {
								stmt.executeQuery(sql);
								return true;
							} catch (SQLException e5) {
								parts = getPartsCount(EVENT_COMMENTS, EVENT_COMMENTS_PREFIX);
								if (parts > 1)
									return true;
								// On DB2 for z/OS the audit log is left out, as it is in
								// isPartitioned.
								if (DB_Init.db2zOS)
									return false;

								sql = "SELECT * FROM AUDIT_LOG_OLD WHERE 1 = 2";
								getLogger().debug("Executing: " + sql);
								try {
									stmt.executeQuery(sql);
									return true;
								} catch (SQLException e6) {
									parts = getPartsCount(AUDIT_LOG, AUDIT_LOG_PREFIX);
									if (parts > 1)
										return true;
								}
							}
						}		
					}		
				}		
			}

			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					getLogger().debug("Unable to close statement " + e);
				}
			}
			if (con != null)
				JDBCService.getInstance().freeConnection(con);
		}
	}
	
	/**
	 * Needs at least two partitions on every table; the first table with fewer ends the check with
	 * false. AUDIT_LOG is checked only when not on DB2 for z/OS.
	 */
	public boolean isPartitioned() {
		int parts = getPartsCount(EVENTS, EVENTS_PREFIX);
		if (parts < 2)
			return false;
		parts = getPartsCount(EVENTS_EXT, EVENTS_EXT_PREFIX);
		if (parts < 2)
			return false;
		parts = getPartsCount(EVENT_COMMENTS, EVENT_COMMENTS_PREFIX);
		if (parts < 2)
			return false;
		parts = getPartsCount(CD_STATS_LOG, CD_STATS_LOG_PREFIX);
		if (parts < 2)
			return false;
		parts = getPartsCount(CE_STATS_LOG, CE_STATS_LOG_PREFIX);
		if (parts < 2)
			return false;
		if (!DB_Init.db2zOS) {
			parts = getPartsCount(AUDIT_LOG, AUDIT_LOG_PREFIX);
			if (parts < 2)
				return false;
		}
		
		return true;
	}
	
	/**
	 * The path is relative to the process working directory. Every failure, including a missing
	 * file, an empty file or bad XML, is raised as a RuntimeException. On success it sets both
	 * purge counts and the three static partition settings.
	 */
	void getPurgeDates() {
		String configFileName = "../conf/services/system/SchedulerService.xml";
		StringBuffer serviceXML = null;
		File configFile = null;
		
		configFile = new File(configFileName);
		if (!configFile.exists()) {
			throw new RuntimeException("Configuration file (" + configFileName + ")" + " not found.");
		}
		
		try {
			serviceXML = FileUtil.readFile(configFile);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
		
		// A file that is empty or holds only whitespace is rejected before XML parsing.
		if (null == serviceXML || serviceXML.toString().trim().equals("")) {
			throw new RuntimeException("Content of Agent configuration is empty");
		}
		String aXml = serviceXML.toString();
		Document configuration = null;
		try {

			configuration = XMLUtil.getDocument(aXml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

			purgeDays = SchedulerServiceHelper.parseForDbPurgeEventDays(xpathHelper);
			purgeAuditDays = SchedulerServiceHelper.parseForDbPurgeAuditDays(xpathHelper);
			partitionRange = SchedulerServiceHelper.parseForDbPartitionRange(xpathHelper);
			futurePeriod = SchedulerServiceHelper.parseForDbPartitionFuturePeriod(xpathHelper);
			conversionRange = SchedulerServiceHelper.parseForDbPartitionConversionRange(xpathHelper);
			
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}	
	
	/**
	 * Worker that refreshes database row counts in the background after partitions are dropped;
	 * whichOne picks the data set and is passed straight to JDBCServiceUtil.getDatabaseRowCounts.
	 * Errors are printed and logged, never thrown.
	 */
	class DBCountsThread extends Thread {
		boolean useProdDb = true;
		int whichOne = 0;
		Logger logger = null;
		DBCountsThread(boolean useProdDb, int whichOne, Logger logger) {
			this.useProdDb = useProdDb;
			this.whichOne = whichOne;
			this.logger = logger;
		}
		public void run () {
			String which = " Events";
			// Any value other than 2 or 3 keeps the Events label.
			if (whichOne == 2)
				which = " CD Stats";
			if (whichOne == 3)
				which = " CE Stats";
			logger.info("Getting DB Row Counts for "  + (useProdDb  ? "Production " :"Staging ") + which);
			try {
				JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
				logger.info("Completed getting DB Row Counts for "  + (useProdDb  ? "Production " :"Staging ") + which);
			} catch (Exception e) {
				System.out.println("Error in getting DB Row Counts for "  + (useProdDb ? "Production " :"Staging ") + e.getMessage());
				logger.info("Error in getting DB Row Counts for "  + (useProdDb ? "Production " :"Staging "), e);
			}
		}
	}
	

}
