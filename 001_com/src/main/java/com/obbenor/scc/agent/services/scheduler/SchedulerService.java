/*
 * Runs one Quartz scheduler for the agent's database maintenance jobs and for generic scheduled
 * work such as invoked methods, runnables and notification topics. startService loads and migrates
 * the XML settings into the static schedulerConfig, then each add...Job method looks up its fixed
 * job key, deletes any jobs already in that group, builds a fresh trigger and schedules the job.
 * updateService repeats this for the purge jobs whenever settings change. Topic and task
 * scheduling depend on the TopicManager and TaskManager that the constructor stores in the Quartz
 * context, and the JMX getters read the shared configuration. initService must run before
 * startService, because configuration objects are built from the directory and file name it
 * stores.
 */
package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.scheduler.jobs.BulkDBPurgeJob;
import com.obbenor.scc.agent.services.scheduler.jobs.CCJob;
import com.obbenor.scc.agent.services.scheduler.jobs.PurgeAlertsJob;
import com.obbenor.scc.agent.services.scheduler.jobs.PurgeClusterEventJob;
import com.obbenor.scc.agent.services.scheduler.jobs.PurgeDataBaseJob;
import com.obbenor.scc.agent.services.scheduler.jobs.PurgeSessionJob;
import com.obbenor.scc.agent.services.scheduler.jobs.PurgeTokenJob;
import com.obbenor.scc.agent.services.scheduler.jobs.QueuedProcessesClearJob;
import com.obbenor.scc.agent.services.scheduler.jobs.SummaryTablesPurgeJob;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.management.ListenerNotFoundException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationListener;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * The Scheduler service provides an interface to the Quartz scheduler.
 *
 */
public class SchedulerService extends AbstractServiceImpl implements SchedulerServiceMBean {
	/**
	 * Quartz group names for the two dbPurge jobs. Both jobs use the job name dbPurge, so only the
	 * group keeps the production and staging purge apart in the scheduler.
	 */
	public static final String PROD_PURGE = "prodPurge";
	public static final String STAGING_PURGE = "stagingPurge";
	/**
	 * Values of an interval type setting. DAILY_STAGING_TYPE means the interval holds an HH:mm
	 * time of day; any other value, including null, makes the interval be read as a number of
	 * minutes.
	 */
	public static final String MINUTES_STAGING_TYPE = "minutes";
	public static final String DAILY_STAGING_TYPE = "daily";
	/**
	 * The string defaults are written verbatim as element text when migrateSchedulerSettings adds
	 * a missing element, for example DEFAULT_STAGING_DAYS produces
	 * <dbStagingPurgeEventDays>30</dbStagingPurgeEventDays>.
	 */
	public static final String DEFAULT_ROW_LIMIT = "4000";
	public static final String DEFAULT_SUMMARY_DAYS = "0";
	public static final int MAX_SUMMARY_DAYS = 100000;
	public static final String DEFAULT_DAILY_TIME = "02:00";
	public static final String DEFAULT_STAGING_DAILY_TIME = "03:00";
	public static final String DEFAULT_STAGING_DAYS = "30";
	public static final String DEFAULT_AUDIT_DAYS = "180";
	public static final String DEFAULT_STAGING_INCREMENT = "6";
	public static final String DEFAULT_PARTITION_RANGE = "1";
	public static final String DEFAULT_PARTITION_FUTURE_PERIOD = "30";
	public static final String DEFAULT_PARTITION_CONVERSION_RANGE = "6";

	public static final int DEFAULT_PROD_DAYS = 7;
	public static final int MINIMUM_PROD_DAYS = 2;

	/**
	 * Keys and names shared with Quartz: mbeanKey stores this service in the scheduler context,
	 * globalTopic is the job and trigger group of every topic job, and topicNameKey carries the
	 * topic name in the NotificationJob data map.
	 */
	static final String mbeanKey = "SchedulerServiceMBean";
	static final String globalTopic = "GlobalTopic";
	static final String topicNameKey = "topicName";

    private static Logger logger = Logger.Factory.getLogger( SchedulerService.class.getName() );
	private static final Logger purgeLogger = Logger.Factory.getLogger( "PurgeService" );

	/**
	 * Suffix counter for generated job names; it is static, so generateJobName only increments it
	 * while holding the SchedulerService class lock.
	 */
	private static long seqNum = 0;
	private String  serviceId;
	private Scheduler scheduler;
	/**
	 * These three are static, so all instances share the directory, the file name and the parsed
	 * configuration, and every configuration getter below reads schedulerConfig.
	 */
	private static String CONFIG_DIR = null;
	private static String configFileName = null;
	private static SchedulerServiceConfiguration schedulerConfig;
	/**
	 * startService sets this to the UTC time now minus the production event days; this class only
	 * stores and returns it.
	 */
	private Date statsPurgedBeforeDate;
	private Date auditPurgedBeforeDate;

	/**
	 * Per-database purge statistics keyed by name. Writers in setPurgeStatisticsProperty lock on
	 * the map itself because HashMap is not thread-safe.
	 */
	private Map prodPurgeStatisticsMap = new HashMap();
	private Map stagingPurgeStatisticsMap = new HashMap();

	/**
	 * Creates the default Quartz scheduler and puts this service and both managers into its
	 * context, so jobs and the topic and task methods can fetch them by key. Each manager is also
	 * registered as a scheduler listener.
	 */
	public SchedulerService() throws org.quartz.SchedulerException {
		try	{
			SchedulerFactory schedulerFactory = new org.quartz.impl.StdSchedulerFactory();
			scheduler = schedulerFactory.getScheduler();
			scheduler.getContext().put( mbeanKey, this );
			TopicManager topicManager = new TopicManager();
	        scheduler.getListenerManager().addSchedulerListener( topicManager );
	        scheduler.getContext().put( "TopicManager", topicManager );
			TaskManager taskManager = new TaskManager();
	        scheduler.getListenerManager().addSchedulerListener( taskManager );
	        scheduler.getContext().put( "TaskManager", taskManager );
			// The scheduler starts here, so anything scheduled later fires at once when due, even
			// before initService or startService have run.
			scheduler.start();
		}
		catch ( org.quartz.SchedulerException ex ) {
			// Any Quartz failure during setup is wrapped in a new SchedulerException and the
			// service is not constructed.
			throw new org.quartz.SchedulerException( ex );
		}
	}

	/**
	 * initializes the SchedulerService
	 *
	 * @param configDir    the path to the configuration directory
	 * @param configFile   the path to the configuration file, if not absolute it is assumed to be the path to the configuration directory
	 *
	 */
	@Override
    public void initService( String configDir, String configFile ) throws Exception {
		// Stored statically and read when SchedulerServiceConfiguration objects are built in
		// startService, updateService and migrateSchedulerSettings, so this call has to come
		// first.
		CONFIG_DIR = configDir;
		configFileName = configFile;
	}

	/**
	 * starts the SchedulerService
	 *
	 * @param xml XML that contains the configuration for the service,
	 *            can be null if defaults are to be used
	 */
	@Override
    public void startService ( String xml ) throws SchedulerServiceException {
        //Register this as the scheduling service and listen for rule change notifications
        SCCAgentContext.setSchedulingService( this );
		// Publishes this service and its JMX name through SCCAgentContext before any job is
		// scheduled, so later lookups in this method and in jobs resolve to a registered service.
		SCCAgentContext.setSchedulerServiceObjectName( jmxObjectName );
        // Adds the rule service as a listener on this service's notifications, with no filter and
        // no handback object.
        addNotificationListener( SCCAgentContext.getRuleService(), null, null );

		try	{
			// Parses the supplied XML first; migrateSchedulerSettings then replaces
			// schedulerConfig with the file's contents and keeps this parsed object only as a
			// fallback if migration throws.
			schedulerConfig = new SchedulerServiceConfiguration( CONFIG_DIR, configFileName );
			schedulerConfig.parseConfigDef( xml );
			migrateSchedulerSettings(schedulerConfig);

			sendEvent( "CSCH001E" );

			// This local variable hides the scheduler field. Its getters read the static
			// schedulerConfig, so they return the same values whichever instance SCCAgentContext
			// holds.
			SchedulerService scheduler = SCCAgentContext.getSchedulerService();
			Calendar statsCal = TimeUtil.getUtcCalendar();
			// Example: with 7 production event days, a start at UTC noon records noon seven days
			// earlier as the stats purge boundary.
			statsCal.add(Calendar.DAY_OF_MONTH, -scheduler.getDbPurgeEventDays());
			this.setStatsPurgedBeforeDate(statsCal.getTime());
			// Each add method returns true only when it scheduled its job, so jobAdded ends true
			// if at least one maintenance job was scheduled and selects which of the two events is
			// sent.
			boolean jobAdded = addPurgeDbJob(scheduler.getDbPurgeEventDays(), scheduler.getDbPurgeStatsDays(), scheduler.getDbPurgeAuditDays(), scheduler.getDbPurgeRowLimit(), scheduler.getDbPurgeInterval(), scheduler.getDbPurgeIntervalType(), PROD_PURGE);
			// The alerts purge is always given an interval of 60 minutes here, so it repeats
			// hourly.
			jobAdded |= addPurgeAlertsDbJob(scheduler.getDbPurgeAlertHours(), scheduler.getDbPurgeRowLimit(), 60);
			jobAdded |= addPurgeTokensDbJob();
			jobAdded |= addPurgeClusterEventDbJob();
			jobAdded |= addQueuedProcessesClearJob();
			jobAdded |= addPurgeSummaryTablesJob(scheduler.getDbPurgeSummaryDays(), scheduler.getDbPurgeInterval(), scheduler.getDbPurgeIntervalType());
			jobAdded |= addPurgeSessionsDbJob();

			// The staging purge reuses addPurgeDbJob with the staging settings and the
			// STAGING_PURGE group, so it gets its own dbPurge job beside the production one.
			if (!JDBCService.isStagingOverriden()) {
				// if staging override - don't bother scheduling staging job
				jobAdded |= addPurgeDbJob(scheduler.getDbStagingPurgeEventDays(), scheduler.getDbStagingPurgeStatsDays(), scheduler.getDbStagingPurgeAuditDays(), scheduler.getDbStagingPurgeRowLimit(), scheduler.getDbStagingPurgeInterval(), scheduler.getDbStagingPurgeIntervalType(), STAGING_PURGE);
			}

			if (jobAdded) {
				sendEvent( "CSCH003E" );
			}
			else {
				sendEvent( "CSCH004E" );
			}
		} catch (Exception ex) {
			// Any failure, including a configuration parse error, stops startService with a
			// SchedulerServiceException, and jobs already scheduled by this call stay scheduled.
			throw new SchedulerServiceException( ex );
		}
	}

	/**
	 * Schedules or reschedules the dbPurge job of the given group and returns true when it is
	 * scheduled. It needs a database type, an agent name, at least one positive day count, a
	 * positive row limit and a non-null interval; otherwise any existing job in the group is
	 * deleted and false is returned. The job class is chosen only when no job exists yet, so a
	 * later call reuses the stored detail and keeps its class while replacing the data map and
	 * trigger.
	 */
	public boolean addPurgeDbJob(int eventDays, int statsDays, int auditDays, int rowLimit, String interval, String intervalType, String purgeType) throws SchedulerServiceException {
		JobDataMap jobMap = null;
		Trigger trigger = null;
		boolean jobAdded = false;
		try {
			JobDetail jobDetail = scheduler.getJobDetail( new JobKey("dbPurge", purgeType) );
			String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			String ccName = SCCAgentContext.getSCCAgent().getName();
			// Example: eventDays 0, statsDays 0, auditDays 30 and rowLimit 4000 still pass,
			// because only one of the three day counts has to be positive.
			if ((dbType!=null) && (ccName!=null) &&
                (eventDays > 0 || statsDays > 0 || auditDays > 0) && (rowLimit > 0) && (interval != null)) {
				// The detail fetched above is kept after its group is deleted and is rescheduled
				// below, which is why rescheduling never re-checks staging access.
				if (jobDetail != null) {
					//Remove the matching jobs and make sure they aren't running, they will be recreated below the if block
					unscheduleAllInGroup(purgeType);
				}
				else {
					//Check whether the staging database can be reached for a bulk purge
					boolean canAccessStaging = false;
					// Bulk purge is only considered when the BULK_DB_PURGE system property is
					// "true" in any letter case; the default "false" skips straight to the
					// standard job.
					String useBulkDBPurge = System.getProperty("BULK_DB_PURGE", "false");
					if ((useBulkDBPurge==null) || (useBulkDBPurge.toLowerCase().equals("true"))){
						// Staging access is only probed when JDBCService reports both databases on
						// the same server and the type is one of the four listed.
						if (JDBCService.areTheyOnSameServer()) {
							if ((dbType!=null) && ((dbType.equals(JdbcConfiguration.DB2_OS390))||(dbType.equals(JdbcConfiguration.MSSQL))||(dbType.equals(JdbcConfiguration.MY_SQL))||(dbType.equals(JdbcConfiguration.ORACLE)))) {
								String stagingDBUser="UNKNOWN";
								String stagingDBName="UNKNOWN";
								JdbcConfiguration dbConf = DB_Config.getStagingJdbcConfig();
								stagingDBUser = dbConf.getUser();
								stagingDBName = dbConf.getDatabase();
								String testSql = "";
								if ((dbType!=null) && dbType.equals(JdbcConfiguration.DB2_OS390)) {
									// DB2 on OS/390 and Oracle qualify the table by the staging
									// user, MSSQL by database name plus dbo, and MySQL by database
									// name alone.
									testSql = "SELECT * FROM "+stagingDBUser+".CCC_INFO WHERE 1 = 2";
								}
								else if ((dbType!=null) && dbType.equals(JdbcConfiguration.MSSQL)) {
									testSql = "SELECT * FROM "+stagingDBName+".dbo.CCC_INFO WHERE 1 = 2";
								}
								else if ((dbType!=null) && dbType.equals(JdbcConfiguration.MY_SQL)) {
									testSql = "SELECT * FROM "+stagingDBName+".CCC_INFO WHERE 1 = 2";
								}
								else if ((dbType!=null) && dbType.equals(JdbcConfiguration.ORACLE)) {
									testSql = "SELECT * FROM "+stagingDBUser+".CCC_INFO WHERE 1 = 2";
								}
								
								java.sql.Connection con = null;
								java.sql.ResultSet rs = null;
								java.sql.Statement stmt = null;
								// The condition 1 = 2 returns no rows, so the query only proves
								// that the staging table can be resolved through a production
								// pooled connection; reading the metadata completes the check.
								try {
									con = SCCAgentContext.getJDBCService().getConnection();
									stmt = con.createStatement();
									rs = stmt.executeQuery(testSql);
									java.sql.ResultSetMetaData md = rs.getMetaData();
									md.getColumnCount();
						
									//The staging tables are reachable through the production connection
									canAccessStaging = true;
								} catch (Throwable e) {
									// Any error, including a missing table or a failed connection,
									// is logged and leaves canAccessStaging false, so the standard
									// purge job is chosen.
									logger.warn("Unable to access Staging database from with Production DB connection details. Message: " + e.toString());
								} finally {
									// Result set and statement are closed quietly, and the
									// connection goes back to the pool through freeConnection
									// rather than being closed.
									if (rs!=null) {
										try {
											rs.close();
										} catch (Exception e) {}
									}
									if (stmt!=null) {
										try {
											stmt.close();
										} catch (Exception e) {}
									}
									if (con!=null) {
										SCCAgentContext.getJDBCService().freeConnection(con);
									}
								}
								
								logger.info("Access to Staging DB : " + canAccessStaging);
							}
						}
					}
					// A reachable staging table selects BulkDBPurgeJob; every other case,
					// including bulk purge being switched off, selects PurgeDataBaseJob.
					if (canAccessStaging) {
						jobDetail = new JobDetailImpl( "dbPurge", purgeType, BulkDBPurgeJob.class );
					}
					else {
						jobDetail = new JobDetailImpl( "dbPurge", purgeType, PurgeDataBaseJob.class );
					}
				}
				// A new map replaces whatever data the reused detail carried, so the job always
				// runs with the latest day counts, row limit, database type, agent name and purge
				// group.
				jobMap = new JobDataMap();
				jobMap.put( "eventDays", new Integer( eventDays ) );
				jobMap.put( "statsDays", new Integer( statsDays ) );
				jobMap.put( "auditDays", new Integer( auditDays ) );
                jobMap.put( "rowlimit",  new Integer( rowLimit ) );
                jobMap.put( "dbType", dbType );
                jobMap.put( "ccName", ccName );
                jobMap.put( "purgeType", purgeType );
				((JobDetailImpl)jobDetail).setJobDataMap( jobMap );

				long intervalInMillis = 0;

				// The start time is computed in the configured agent time zone, not the JVM
				// default.
				Calendar cal = new java.util.GregorianCalendar();
				TimeZone tz = CCTimeZones.getTimeZone(SCCAgent.getConfiguredTimeZoneId());
	            cal.setTimeZone(tz);

				// Example: at 10:37:15 this yields 11:00:00 of the same day, the next top of the
				// hour; milliseconds are left as they were.
				cal.set( Calendar.MINUTE, 0 );
				cal.set( Calendar.SECOND, 0);
				cal.add( Calendar.HOUR, 1 );
				// Daily mode repeats every 86,400,000 ms and takes the first run's hour and minute
				// from the HH:mm interval; a value without a colon keeps the next top of the hour.
				if (intervalType != null && intervalType.equals(DAILY_STAGING_TYPE)) {
					intervalInMillis = 1000*60*60*24;
					String[] intervalArray = interval.split(":");
					if (intervalArray != null && intervalArray.length > 1) {
						// Only the time of day changes, not the date. With "02:00" at 10:37 the
						// start is 02:00 today, already past; at 23:37 the added hour rolls into
						// tomorrow, so the start is 02:00 tomorrow.
						cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(intervalArray[0]));
						cal.set(Calendar.MINUTE, Integer.parseInt(intervalArray[1]));
					}
				}
				else {
					// The default interval type is 'minutes'
					intervalInMillis = (1000*60*Long.parseLong(interval));
				}
				// No end time and an unlimited repeat count, so the trigger keeps firing at this
				// interval until the job is deleted.
				trigger = new SimpleTriggerImpl("dbPurge", purgeType, cal.getTime(), null, SimpleTrigger.REPEAT_INDEFINITELY, intervalInMillis);

				boolean shouldScheduleJob = true;
				JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);

				if (shouldScheduleJob){
					this.schedule(jobDetail, trigger);
					jobAdded = true;
				}
			}
			else {
				//Ensure that all purge jobs of this type are stopped since purging is disabled
				if (jobDetail != null) {
					// Purging is disabled for this group, so the stored job is deleted and any
					// running instance is asked to stop.
					unscheduleAllInGroup(purgeType);
					jobAdded = false;
				}
			}

			JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);
		}
		catch ( SchedulerException ex ) {
			// Both Quartz and other failures, such as a bad interval number, reach the caller as
			// SchedulerServiceException.
			throw new SchedulerServiceException( ex );
		}
		catch (Exception ex) {
			throw new SchedulerServiceException( ex );
		}
		return jobAdded;
	}

	/**
	 * Schedules the token purge unconditionally, with no job data, starting at the next top of the
	 * hour in the JVM default time zone and repeating every 24 hours. An existing job is deleted
	 * and its detail rescheduled.
	 */
	public boolean addPurgeTokensDbJob() throws SchedulerServiceException {
		Trigger trigger = null;
		boolean jobAdded=false;
		String jobName = "dbTokensPurge";
		String groupName = "dbTokensPurgeGroup";

		try {
			JobDetail jobDetail = scheduler.getJobDetail( new JobKey(jobName, groupName) );
			if (jobDetail != null) {
				//Remove the matching jobs and make sure they aren't running, they will be recreated below the if block
				unscheduleAllInGroup(groupName);
			}
			else {
				jobDetail = new JobDetailImpl( jobName, groupName, PurgeTokenJob.class );
			}

			// 1000*60*60*24 is 86,400,000, which still fits in an int before it is widened to
			// long.
			long intervalinMillis = 1000*60*60*24;

			Calendar cal = new java.util.GregorianCalendar();
			cal.set( Calendar.MINUTE, 0 );
			cal.set( Calendar.SECOND, 0);
			cal.add( Calendar.HOUR, 1 );
			trigger = new SimpleTriggerImpl(jobName, groupName, cal.getTime(), null, SimpleTrigger.REPEAT_INDEFINITELY, intervalinMillis);

			this.schedule(jobDetail, trigger);
			jobAdded = true;
		}
		catch (Exception ex) {
			throw new SchedulerServiceException( ex );
		}
		return jobAdded;
	}

	/**
	 * Schedules the cluster event purge unconditionally, hourly, with its first run two hours
	 * ahead at the top of the hour in the JVM default zone.
	 */
	public boolean addPurgeClusterEventDbJob() throws SchedulerServiceException {
		Trigger trigger = null;
		boolean jobAdded=false;
		String jobName = "dbClusterEventPurge";
		String groupName = "dbClusterEventGroup";

		try {
			JobDetail jobDetail = scheduler.getJobDetail( new JobKey(jobName, groupName) );
			if (jobDetail != null) {
				//Remove the matching jobs and make sure they aren't running, they will be recreated below the if block
				unscheduleAllInGroup(groupName);
			}
			else {
				jobDetail = new JobDetailImpl( jobName, groupName, PurgeClusterEventJob.class );
			}

			long intervalinMillis = 1000*60*60;

			Calendar cal = new java.util.GregorianCalendar();
			cal.set( Calendar.MINUTE, 0 );
			cal.set( Calendar.SECOND, 0);
			// Example: at 10:37 the first run is at 12:00, then 13:00, 14:00 and so on.
			cal.add( Calendar.HOUR, 2 );
			trigger = new SimpleTriggerImpl(jobName, groupName, cal.getTime(), null, SimpleTrigger.REPEAT_INDEFINITELY, intervalinMillis);

			this.schedule(jobDetail, trigger);
			jobAdded = true;
		}
		catch (Exception ex) {
			throw new SchedulerServiceException( ex );
		}
		return jobAdded;
	}
	
	
	/**
	 * This job will periodically sweep & clear any stale 'processing' or 'scheduled' processes in the database.
	 * 
	 * @return true if the job was scheduled
	 * @throws SchedulerServiceException
	 */
	public boolean addQueuedProcessesClearJob() throws SchedulerServiceException {
		// The interval comes from the QUEUED_PROCS_CLEAR_JOB_INTERVAL system property in minutes;
		// the job's group is always deleted first, so a disabled interval also leaves no old job
		// behind.
		Trigger trigger = null;
		boolean jobAdded=false;
		String jobName = "queuedProcsClearJob";
		String groupName = "queuedProcsClearGroup";

		try {
			JobDetail jobDetail = scheduler.getJobDetail( new JobKey(jobName, groupName) );
			if (jobDetail != null) {
				//Remove the matching jobs and make sure they aren't running, they will be recreated below the if block
				unscheduleAllInGroup(groupName);
			}
			else {
				jobDetail = new JobDetailImpl( jobName, groupName, QueuedProcessesClearJob.class );
			}
			
			long defaultInterval = 5;// every 5 min
			long intervalInMinutes = defaultInterval;
			try {
				// A missing property makes parseInt(null) throw NumberFormatException, as does any
				// non-number, and both fall back to 5 minutes.
				intervalInMinutes = Integer.parseInt(System.getProperty("QUEUED_PROCS_CLEAR_JOB_INTERVAL"));
			} catch (Throwable t) {
				//We don't care
				intervalInMinutes = defaultInterval;
			}
			
			// Positive intervals below the default are raised to the default; zero or less disables the job.
			if (intervalInMinutes < defaultInterval && intervalInMinutes > 0)
				intervalInMinutes = defaultInterval;

			// Examples: "10" gives 600,000 ms; "2" was raised to 5 and gives 300,000 ms; "0" gives
			// 0 and "-3" gives -180,000, and both skip scheduling below.
			long intervalInMillis = 1000*60*intervalInMinutes;// convert minutes to miliseconds

			// The first run is immediate, at the current time, rather than at the next top of the
			// hour used by the other jobs.
			if(intervalInMillis>0){
				Date now = new Date();

				trigger = new SimpleTriggerImpl(jobName, groupName, now, null, SimpleTrigger.REPEAT_INDEFINITELY, intervalInMillis);

				this.schedule(jobDetail, trigger);
				jobAdded = true;
			} else {
				purgeLogger.info("Queued Process clear job is NOT scheudled. Interval in Minutes = "+intervalInMinutes);
			}

		} catch (Exception ex) {
			throw new SchedulerServiceException( ex );
		}
		return jobAdded;
	}	

	/**
	 * Schedules the summary table purge with tooOld, the age limit passed to the job, and uses the
	 * production interval and interval type. Unlike the other methods it always builds a new
	 * detail, and with tooOld zero or below the group is only deleted, so false is returned.
	 */
	public boolean addPurgeSummaryTablesJob(int tooOld, String interval, String intervalType) throws SchedulerServiceException {
		Trigger trigger = null;
		JobDataMap jobMap = null;
		boolean jobAdded=false;
		String jobName = "summaryTablesPurgeJob";
		String groupName = "summaryTablesPurgeGroup";

		try {
			JobDetail jobDetail = scheduler.getJobDetail( new JobKey(jobName, groupName) );
			if (jobDetail != null) {
				//Remove the matching jobs and make sure they aren't running, they will be recreated below the if block
				unscheduleAllInGroup(groupName);
			}
			
			//If it's set to zero or negative number, don't bother creating a purge job at all.
			if (tooOld > 0) {
				jobDetail = new JobDetailImpl( jobName, groupName, SummaryTablesPurgeJob.class );
	
				jobMap = new JobDataMap();
				jobMap.put( "tooOld", new Integer( tooOld ) );
				((JobDetailImpl)jobDetail).setJobDataMap( jobMap );
	
				long intervalInMillis = 0;
	
				Calendar cal = new java.util.GregorianCalendar();
				TimeZone tz = CCTimeZones.getTimeZone(SCCAgent.getConfiguredTimeZoneId());
	            cal.setTimeZone(tz);
	
				// Milliseconds are cleared here as well, so the first run lands exactly on the
				// minute, for example 11:00:00.000 when called at 10:37.
				cal.set( Calendar.MILLISECOND, 0 );
				cal.set( Calendar.MINUTE, 0 );
				cal.set( Calendar.SECOND, 0);
				cal.add( Calendar.HOUR, 1 );
				// Same parsing as in addPurgeDbJob: daily mode reads HH:mm for the first run and
				// repeats every 24 hours, otherwise the interval is a number of minutes.
				if (intervalType != null && intervalType.equals(DAILY_STAGING_TYPE)) {
					intervalInMillis = 1000*60*60*24;
					String[] intervalArray = interval.split(":");
					if (intervalArray != null && intervalArray.length > 1) {
						cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(intervalArray[0]));
						cal.set(Calendar.MINUTE, Integer.parseInt(intervalArray[1]));
					}
				}
				else {
					// The default interval type is 'minutes'
					intervalInMillis = (1000*60*Long.parseLong(interval));
				}
				trigger = new SimpleTriggerImpl(jobName, groupName, cal.getTime(), null, SimpleTrigger.REPEAT_INDEFINITELY, intervalInMillis);
	
				this.schedule(jobDetail, trigger);
				jobAdded = true;
			}
		}
		catch (Exception ex) {
			throw new SchedulerServiceException( ex );
		}
		return jobAdded;
	}

	/**
	 * Schedules the session purge unconditionally, daily from the next top of the hour in the JVM
	 * default zone, with no job data; an existing detail is reused after its group is deleted.
	 */
	public boolean addPurgeSessionsDbJob() throws SchedulerServiceException {
		Trigger trigger = null;
		boolean jobAdded=false;
		String jobName = "dbSessionsPurge";
		String groupName = "dbSessionsPurgeGroup";

		try {
			JobDetail jobDetail = scheduler.getJobDetail( new JobKey(jobName, groupName) );
			if (jobDetail != null) {
				//Remove the matching jobs and make sure they aren't running, they will be recreated below the if block
				unscheduleAllInGroup(groupName);
			}
			else {
				jobDetail = new JobDetailImpl( jobName, groupName, PurgeSessionJob.class );
			}

			long intervalinMillis = 1000*60*60*24;

			Calendar cal = new java.util.GregorianCalendar();
			cal.set( Calendar.MINUTE, 0 );
			cal.set( Calendar.SECOND, 0);
			cal.add( Calendar.HOUR, 1 );
			trigger = new SimpleTriggerImpl(jobName, groupName, cal.getTime(), null, SimpleTrigger.REPEAT_INDEFINITELY, intervalinMillis);

			this.schedule(jobDetail, trigger);
			jobAdded = true;
		}
		catch (Exception ex) {
			throw new SchedulerServiceException( ex );
		}
		return jobAdded;
	}

	/**
	 * Schedules the alerts purge when the database type and agent name are known and alertHours,
	 * rowLimit and interval are all positive; otherwise any existing alerts purge job is deleted
	 * and false is returned. The interval is in minutes.
	 */
	public boolean addPurgeAlertsDbJob(int alertHours, int rowLimit, int interval) throws SchedulerServiceException {
		JobDataMap jobMap = null;
		Trigger trigger = null;
		boolean jobAdded = false;
		try {
			JobDetail jobDetail = scheduler.getJobDetail( new JobKey("dbAlertsPurge", "dbAlertsPurgeGroup") );
			String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			String ccName = SCCAgentContext.getSCCAgent().getName();
			if ((dbType!=null) && (ccName!=null) &&
                (alertHours > 0) && (rowLimit > 0) && (interval > 0)) {
				if (jobDetail != null) {
					//Remove the matching jobs and make sure they aren't running, they will be recreated below the if block
					unscheduleAllInGroup("dbAlertsPurgeGroup");
				}
				else {
					jobDetail = new JobDetailImpl( "dbAlertsPurge", "dbAlertsPurgeGroup", PurgeAlertsJob.class );
				}
				jobMap = new JobDataMap();
				jobMap.put( "alertHours", new Integer( alertHours ) );
                jobMap.put( "rowlimit",   new Integer( rowLimit ) );
				jobMap.put( "dbType", dbType );
				jobMap.put( "ccName", ccName );
				// The job data fixes the deleting user to "admin" and takes the alert description
				// from the localized CSCH006E engine message.
				jobMap.put( "deleteBy", "admin" );
				EngineMessage engMsg = new EngineMessage("CSCH006E");
                jobMap.put( "alertDesc", engMsg.getMessage() );
				((JobDetailImpl)jobDetail).setJobDataMap( jobMap );

				// Example: interval 60 gives 3,600,000 ms, so with the start at the next top of
				// the hour the purge runs every hour on the hour.
				long intervalInMillis = 1000*60*interval;

				Calendar cal = new java.util.GregorianCalendar();
				cal.set( Calendar.MINUTE, 0 );
				cal.set( Calendar.SECOND, 0);
				cal.add( Calendar.HOUR, 1 );
				trigger = new SimpleTriggerImpl("dbAlertsPurge", "dbAlertsPurgeGroup", cal.getTime(), null, SimpleTrigger.REPEAT_INDEFINITELY, intervalInMillis);

				this.schedule(jobDetail, trigger);
				jobAdded = true;
			}
			else {
				//Ensure that all alert purge jobs are stopped since purging is disabled
				if (jobDetail != null) {
					unscheduleAllInGroup("dbAlertsPurgeGroup");
					jobAdded = false;
				}
			}
		}
		catch ( SchedulerException ex ) {
			throw new SchedulerServiceException( ex );
		}
		catch (Exception ex) {
			throw new SchedulerServiceException( ex );
		}
		return jobAdded;
	}

	/**
	 * Broadcasts the engine message code as a notification from this service. Failures are only
	 * logged, so a failed event never interrupts scheduling.
	 */
	public void sendEvent( String engineMessage ) {
		try {
			ServiceUtil.broadcastEvent( this, 15, new EngineMessage( engineMessage, null, null ), null, null, null, this );
		}
		catch( Exception re ) {
            logger.error( re );
		}
	}

	/**
	 * Get the name of the service
	 */
	@Override
    public String getName () {
		// Falls back to a fixed display name while serviceId is still null.
		return (serviceId == null) ? "Scheduler Service" : serviceId;
	}

	@Override
    public String getServiceId () {
		return serviceId;
	}

    /**
     * Builds one JobHandle per trigger of every stored job across all groups. A job with no
     * trigger contributes nothing, and a job with two triggers contributes two handles.
     */
    @Override
    public JobHandle[] getScheduledJobsInfo() throws SchedulerServiceException {
        try {
            List<JobHandle> result = new ArrayList<JobHandle>();
            List<String> jobGroupNames = scheduler.getJobGroupNames();
            for (String jobGroupName : jobGroupNames) {
                Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(jobGroupName));
                for (JobKey jobKey : jobKeys) {
                    List<JobHandle> triggers = lookupTrigger(jobKey);
                    result.addAll(triggers);
                }
            }
            return result.toArray(new JobHandle[0]);
        } catch (SchedulerException ex) {
            throw new SchedulerServiceException(ex);
        }

}

    /**
     * Returns a handle for each trigger attached to the job; the list is empty when the job has
     * none.
     */
    private List<JobHandle> lookupTrigger(JobKey jobKey) throws SchedulerException {
        return lookupTrigger(jobKey.getName(), jobKey.getGroup());
    }

    private List lookupTrigger(String jobName, String jobGroup) throws SchedulerException {
        List result = new ArrayList();
        List<? extends Trigger> triggers = scheduler.getTriggersOfJob(new JobKey(jobName, jobGroup));
        for (Trigger trigger : triggers) {
            result.add(new JobHandle(jobName, jobGroup,
                                     trigger.getKey().getName(), trigger.getKey().getGroup()));
        }
        return result;
    }

    /**
	 * Schedules a job
     * @param jobDetail
	 * @param trigger
	 * @throws SchedulerServiceException
	 */
    JobHandle schedule(JobDetail jobDetail, Trigger trigger) throws SchedulerServiceException {
        try {
            // Quartz rejects a job whose key is already stored, which is why every add...Job
            // method deletes its group before calling this.
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (SchedulerException e) {
        	throw new SchedulerServiceException(e.getMessage(), e);
		}
        // The handle records the job and trigger keys that the remove and pause methods use later.
        return new JobHandle(jobDetail, trigger);
    }

    /**
	 * Unschedules a job.
     * @param job
	 * @throws SchedulerServiceException
	 */
    @Override
	public void unschedule(JobHandle job) throws SchedulerServiceException {
		try {
            // Deleting a job in Quartz also removes all of its triggers.
            scheduler.deleteJob(new JobKey(job.getJobName(), job.getJobGroup()));
        } catch (SchedulerException e) {
			throw new SchedulerServiceException( e );
		}
	}

    @Override
    public void unschedule(String jobId, String jobGroup) throws org.quartz.SchedulerException {
        scheduler.deleteJob(new JobKey(jobId, jobGroup));
        // Also deletes a Quartz calendar that has the same name as the job id, as addCalendar
        // callers may have registered one under that name.
        scheduler.deleteCalendar(jobId);
    }

    @Override
	public void unscheduleAll() throws SchedulerServiceException {
		try {
            // Only jobs that have at least one trigger appear in this list, so jobs stored without
            // a trigger are left in place.
            JobHandle[] jobIDs = getScheduledJobsInfo();
			for (int idx=0; idx<jobIDs.length; idx++) {
                JobHandle jobID = jobIDs[idx];
                scheduler.deleteJob(new JobKey(jobID.getJobName(), jobID.getJobGroup()));
            }
		}
		catch ( SchedulerException e ) {
			throw new SchedulerServiceException( e );
		}
	}

    @Override
	public void unscheduleAllInGroup(String groupID) throws SchedulerServiceException {
        try {
            // Jobs are deleted before running instances are stopped, so no new run of the group
            // can start while the stop requests are sent.
            Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(groupID));
            for (JobKey jobKey : jobKeys) {
                if (logger.isDebug()){
                    logger.debug("Removing job " + jobKey.getName() + " from group " + groupID );
                }
                scheduler.deleteJob(jobKey);
            }
            //Also stop the jobs
			List list = scheduler.getCurrentlyExecutingJobs();
			// Deleting a job does not end a run already in progress, so each executing job of this
			// group that is a CCJob is asked to stop; other job types keep running to completion.
			if (list!=null) {
				Iterator it = list.iterator();
				while(it.hasNext()){
					JobExecutionContext jobContext = (JobExecutionContext)it.next();
					if ((jobContext!=null) && (jobContext.getJobDetail()!=null)) {
						JobDetail jobDetail = jobContext.getJobDetail();
						if (jobDetail!=null) {
							if (jobDetail.getKey().getGroup().equals(groupID)) {
								Object job = jobContext.getJobInstance();
								if (job instanceof CCJob) {
									((CCJob)job).stopJob();
									purgeLogger.info("Stopping Job " + jobDetail.getKey().getName());
								}
							}
						}
					}
				}
			}
		}
		catch ( SchedulerException e ) {
			throw new SchedulerServiceException( e );
		}
	}

	/**
	 * Update preferences
	 */
	@Override
    public void updateService ( String configXml )
		throws ServiceConfigurationException {

		// Parses the new XML and makes it the shared configuration before saving, so the getters
		// see the new values even if a later step fails.
		SchedulerServiceConfiguration schedConfiguration = new SchedulerServiceConfiguration( CONFIG_DIR, configFileName );

		schedConfiguration.parseConfigDef( configXml );
		schedulerConfig = schedConfiguration;
        try {
            // The file is saved first; then only the production purge, alerts purge, summary purge
            // and, when staging is not overridden, staging purge are rebuilt with the new
            // settings. Token, session, cluster event and queued process jobs keep their
            // schedules.
            schedConfiguration.save();
            //Reschedule the purge jobs with the new settings
            addPurgeDbJob( schedConfiguration.getDbPurgeEventDays(), schedConfiguration.getDbPurgeStatsDays(), schedConfiguration.getDbPurgeAuditDays(), schedConfiguration.getDbPurgeRowLimit(), schedConfiguration.getDbPurgeInterval(), schedConfiguration.getDbPurgeIntervalType(), PROD_PURGE );
            addPurgeAlertsDbJob( schedConfiguration.getDbPurgeAlertHours(), schedConfiguration.getDbPurgeRowLimit(), 60);
            addPurgeSummaryTablesJob( schedConfiguration.getDbPurgeSummaryDays(), schedConfiguration.getDbPurgeInterval(), schedConfiguration.getDbPurgeIntervalType());
			if (!JDBCService.isStagingOverriden()) {
				// if staging override - don't bother scheduling staging job
				addPurgeDbJob( schedConfiguration.getDbStagingPurgeEventDays(), schedConfiguration.getDbStagingPurgeStatsDays(), schedConfiguration.getDbStagingPurgeAuditDays(), schedConfiguration.getDbStagingPurgeRowLimit(), schedConfiguration.getDbStagingPurgeInterval(), schedConfiguration.getDbStagingPurgeIntervalType(), STAGING_PURGE );
			}
			sendEvent( "CSCH005E" );
            // serviceDef is updated only after saving and every reschedule succeed, so a failure
            // leaves the previous definition recorded.
            serviceDef = configXml;
        }
        catch ( ServiceConfigurationException sce ){
            throw sce;
        }
        catch ( Throwable t ){
            throw new ServiceConfigurationException( t );
        }
        logger.info(new EngineMessage("CJDB022E"));
    }

    @Override
	public JobDetail[] getJobsInGroup(String groupID) throws SchedulerServiceException {
        // Returns the stored detail of each job in the group, in the order the key set yields
        // them; an unknown group gives an empty array.
        List result = new ArrayList();
        try {
            Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(groupID));
            for (JobKey jobKey : jobKeys) {
                JobDetail jobDetail = scheduler.getJobDetail(jobKey);
                result.add(jobDetail);
            }
        } catch (SchedulerException e) {
            throw new SchedulerServiceException( e );
        }
        return (JobDetail[])result.toArray(new JobDetail[0]);
	}
	
    @Override
	public void pause ( JobHandle jobID ) throws SchedulerServiceException {
		try {
			// Pausing by job key pauses all triggers of that job until resume is called with the
			// same handle.
			scheduler.pauseJob(new JobKey(jobID.getJobName(), jobID.getJobGroup()));
		}
		catch ( SchedulerException e ) {
			throw new SchedulerServiceException( e );
		}
	}
	
    @Override
	public void resume ( JobHandle jobID ) throws SchedulerServiceException {
		try {
			scheduler.resumeJob(new JobKey(jobID.getJobName(), jobID.getJobGroup()));
		}
		catch ( SchedulerException e ) {
			throw new SchedulerServiceException( e );
		}
	}
	
	/**
	 * @param jobName
	 * @param jobGroup
	 */
    @Override
	public JobDetail getJobDetail(String jobName, String jobGroup) throws org.quartz.SchedulerException {
		// Returns null when no job with this name and group is stored.
		return scheduler.getJobDetail(new JobKey(jobName, jobGroup));
	}
	
    /**
	 * Removes a job.
	 *
	 * @param jobID
	 * @return true if the job is removed, false if not
	 */
    @Override
	public boolean removeJob(JobHandle jobID) throws SchedulerServiceException {
		try {
		    // Quartz returns false when no job with this key was stored.
		    return scheduler.deleteJob(new JobKey(jobID.getJobName(), jobID.getJobGroup()));
		}
		catch ( SchedulerException ex ) {
			throw new SchedulerServiceException( ex );
		}
	}

	/**
	 * Builds names such as "JobID:" plus the current milliseconds plus the counter with no
	 * separator; for example milliseconds 5000 and counter 12 give JobID:500012. The counter keeps
	 * two names made in the same millisecond apart.
	 */
	private String generateJobName(){
		StringBuffer sb = new StringBuffer( "JobID:" );
		sb.append( Long.toString( System.currentTimeMillis() ) );
		synchronized (SchedulerService.class) {
			sb.append( Long.toString( seqNum++ ) );
		}
		return sb.toString();
	}
	
    @Override
	public void shutdown() throws SchedulerServiceException{
		try {
		  // Shuts down the shared Quartz scheduler; the scheduling methods of this service depend
		  // on it afterwards.
		  scheduler.shutdown();
		} catch (SchedulerException e) {
            throw new SchedulerServiceException(e.getMessage(), e);
        }
	}

    @Override
	public JobHandle schedule(Method invokedMethod, String groupName, Schedule schedule) throws SchedulerServiceException {
		// The method object travels in the job data map, where InvokedMethodJob can fetch it when
		// the trigger fires.
		JobDetail jobDetail = new JobDetailImpl(generateJobName(), groupName, InvokedMethodJob.class);
		jobDetail.getJobDataMap().put("method", invokedMethod);
        Trigger trigger = schedule.generateTrigger(groupName, ((JobDetailImpl)jobDetail).getName(), ((JobDetailImpl)jobDetail).getGroup());
        return schedule(jobDetail, trigger);
    }

	@Override
    public void addTopic( String topicName, Schedule schedule )
		throws SchedulerServiceException, DuplicateTopicException {
	    // Both the topic job and its trigger use the topic name as their name and GlobalTopic as
	    // their group, so each topic maps to exactly one job key.
	    Trigger trigger = schedule.generateTrigger(topicName, globalTopic, topicName, globalTopic);
        JobDetail jobDetail =new JobDetailImpl( topicName, globalTopic, NotificationJob.class);
		jobDetail.getJobDataMap().put( topicNameKey, topicName );

		try {
			TopicManager topicManager = (TopicManager)scheduler.getContext().get( "TopicManager");
			// The topic is defined in the TopicManager before the job is scheduled, so it already
			// exists when the job first fires and when listeners subscribe.
			topicManager.defineTopic( topicName );
			scheduler.scheduleJob( jobDetail, trigger );
		} catch (SchedulerException ex) {
			throw new SchedulerServiceException( ex );
		}
	}

	/**
	 * Removes a topic.
	 *
	 * @param topicName
	 */
	@Override
    public void removeTopic(String topicName)
		throws SchedulerServiceException {
		try {
			// Only the scheduled job is deleted here; the TopicManager is not called.
			scheduler.deleteJob(new JobKey(topicName, globalTopic));
		} catch (SchedulerException ex) {
			throw new SchedulerServiceException( ex );
		}
	}

    @Override
	public void schedule(String topicName, NotificationListener listener) throws SchedulerServiceException, UnknownTopicException {
        TopicManager topicManager = null;
        try {
            topicManager = (TopicManager)scheduler.getContext().get("TopicManager");
        } catch (SchedulerException ex) {
        	throw new SchedulerServiceException( ex );
		}
		// Subscribers attach to the topic's own broadcaster, so they only receive that topic's
		// notifications.
		Topic topic = topicManager.lookupTopic(topicName);
		if (topic==null) {
			throw new UnknownTopicException( "Unable to locate a topic with name "+topicName);
		}
		NotificationBroadcasterSupport blaster = topic.getBlaster();
		// No filter and no handback object are passed, so the listener gets every notification of
		// the topic.
		blaster.addNotificationListener(listener, null, null);
    }

	@Override
    public void removeFromTopic ( String topicName, NotificationListener listener )
		throws SchedulerServiceException, UnknownTopicException
	{
        TopicManager topicManager = null;
        try {
            topicManager = (TopicManager)scheduler.getContext().get("TopicManager");
        } catch (SchedulerException ex) {
        	throw new SchedulerServiceException( ex );
		}
		Topic topic = topicManager.lookupTopic(topicName);
		if (topic==null) {
			throw new UnknownTopicException( "Unable to locate a topic with name "+topicName);
		}
		NotificationBroadcasterSupport blaster = topic.getBlaster();
		try {
			// Removing a listener that was never added raises ListenerNotFoundException, which is
			// wrapped for the caller.
			blaster.removeNotificationListener(listener);
		} catch (ListenerNotFoundException e) {
			throw new SchedulerServiceException( e );
		}
    }

    @Override
	public JobHandle schedule(Runnable task, String groupName, Schedule schedule) throws SchedulerServiceException {
		// The trigger is built before the task is registered so that the TaskManager can key the
		// runnable by this trigger.
		String jobName = generateJobName();
        Trigger trigger = schedule.generateTrigger(groupName, jobName, groupName);
		JobDetail jobDetail = new JobDetailImpl(jobName, groupName, TaskJob.class);
		try {
			TaskManager taskManager = (TaskManager)scheduler.getContext().get("TaskManager");
			// The task is registered with the manager before scheduling, so the runnable is
			// already known when the trigger first fires.
			taskManager.addTask(trigger, task);
			scheduler.scheduleJob(jobDetail, trigger);
			return new JobHandle(jobDetail, trigger);
		} catch (SchedulerException ex) {
			throw new SchedulerServiceException( ex );
		}
	}

	/**
	 * Removes the schedule associated with this job handle.
	 *
	 * @param jobHandle  A handle returned from one of the schedule... calls.
	 */
    @Override
	public void removeSchedule(JobHandle jobHandle)
			throws SchedulerServiceException {
		String name = jobHandle.getScheduleName();
		String group = jobHandle.getScheduleGroup();
		try {
			// Only the trigger is removed. The job detail may remain stored; removeTask deletes
			// the job with all its triggers.
			scheduler.unscheduleJob(new TriggerKey(name, group));
		} catch (SchedulerException e) {
			throw new SchedulerServiceException( e );
		}
	}

	/**
	 * Removes the task and schedule associated with this job handle.
	 *
	 * @param jobHandle  A handle returned from one of the schedule... calls.
	 */
    @Override
	public void removeTask(JobHandle jobHandle)
		throws SchedulerServiceException {
		String name = jobHandle.getJobName();
		String group = jobHandle.getJobGroup();
		try {
			// Deleting by job key removes the job together with every trigger attached to it.
			scheduler.deleteJob(new JobKey(name, group));
		} catch (SchedulerException e) {
			throw new SchedulerServiceException( e );
		}
	}

    @Override
	public String getServiceConfiguration () throws ServiceConfigurationException {
        try{
            // Reads the configuration from the file each time, through the one-argument
            // constructor, rather than returning the in-memory schedulerConfig.
            SchedulerServiceConfiguration schedConfiguration = getSchedulerConfiguration();
            return schedConfiguration.getConfigXml();
        }
        catch ( Throwable t ){
            throw new ServiceConfigurationException( t );
        }
    }

	@Override
    public int getDbPartitionFuturePeriod(){
		// This and the getters below delegate to the static schedulerConfig, so they throw
		// NullPointerException until startService or updateService has set it.
		return schedulerConfig.getDbPartitionFuturePeriod();
	}
	@Override
    public int getDbPurgeEventDays(){
		return schedulerConfig.getDbPurgeEventDays();
	}

	public int getDbPurgeSummaryDays(){
		return schedulerConfig.getDbPurgeSummaryDays();
	}
	
	public int getDbPurgeStatsDays(){
		return schedulerConfig.getDbPurgeStatsDays();
	}

	public int getDbPurgeAuditDays(){
		return schedulerConfig.getDbPurgeAuditDays();
	}

	public String getDbPurgeInterval(){
		return schedulerConfig.getDbPurgeInterval();
	}

	public String getDbPurgeIntervalType(){
		return schedulerConfig.getDbPurgeIntervalType();
	}

	public int getDbPurgeRowLimit(){
		return schedulerConfig.getDbPurgeRowLimit();
	}

	public int getDbPurgeAlertHours(){
		return schedulerConfig.getDbPurgeAlertHours();
	}

	public int getDbStagingPurgeEventDays(){
		return schedulerConfig.getDbStagingPurgeEventDays();
	}

	public int getDbStagingPurgeStatsDays(){
		return schedulerConfig.getDbStagingPurgeStatsDays();
	}

	public int getDbStagingPurgeAuditDays(){
		return schedulerConfig.getDbStagingPurgeAuditDays();
	}

	public String getDbStagingPurgeInterval(){
		return schedulerConfig.getDbStagingPurgeInterval();
	}

	public int getDBStagingPurgeIncrement(){
		return schedulerConfig.getDbStagingPurgeIncrement();
	}

	public String getDbStagingPurgeIntervalType(){
		return schedulerConfig.getDbStagingPurgeIntervalType();
	}

	public int getDbStagingPurgeRowLimit(){
		return schedulerConfig.getDbStagingPurgeRowLimit();
	}

	@Override
	public boolean isProductionPurgeJobRunning() {
		boolean jobRunning = false;
		try {
			// True whenever a dbPurge job is stored in the production group, whether or not it is
			// executing at this moment.
			jobRunning = scheduler.getJobDetail(new JobKey("dbPurge", PROD_PURGE)) != null;
		} catch (Exception e) {
			//We don't care
		}

		return jobRunning;
	}

	@Override
    public boolean isProductionPartitioned() {
		// Asks the partition handler from PartitionHandlerFactory; migrateSchedulerSettings uses
		// the answer to force daily production purges.
		return PartitionHandlerFactory.getPartitionHandler().isPartitioned();
	}

	@Override
	public boolean isStagingPurgeJobRunning() {
		boolean jobRunning = false;
		try {
			jobRunning = scheduler.getJobDetail(new JobKey("dbPurge", STAGING_PURGE)) != null;
		} catch (Exception e) {
			//We don't care
		}

		return jobRunning;
	}

    /**
     * Edits the raw XML of the configuration file, not the XML passed to startService.
     * schedulerConfig is reloaded from the file first, and re-parsed and saved only if something
     * changed. Any exception is logged, and startService continues with the configuration that
     * was passed in.
     */
    private void migrateSchedulerSettings(SchedulerServiceConfiguration config) {
		// The flag records whether any edit was made, so the file is only rewritten when something
		// actually changed.
		try {
			boolean updatedConfig = false;
			schedulerConfig = new SchedulerServiceConfiguration( CONFIG_DIR, configFileName );
			schedulerConfig.initialize();
			String origXml = schedulerConfig.getConfigXml();
			// Collapses doubled CRLF line breaks so repeated migrations do not keep adding blank
			// lines.
			origXml = origXml.replaceAll( "\r\n\r\n", "\r\n" );

			// elementExists matches the literal opening tag, so a file with <dbPurgeSummaryDays>
			// in any value keeps it untouched.
			if (!elementExists(origXml, "dbPurgeSummaryDays")){
				origXml = addElementAfterElement(origXml, "dbPurgeSummaryDays", "0", "serviceClass");
				updatedConfig = true;
			}
	
			// Fill in default purge settings when they are missing or zero
            if(schedulerConfig.getDbPurgeEventDays()==0 && schedulerConfig.getDbPurgeStatsDays()==0 && schedulerConfig.getDbPurgeIntervalType()==null){
                // Both day counts zero and no interval type set the production purge to 7 days,
                // daily at 02:00.
                origXml = XMLUtil.changeElement(origXml, "dbPurgeEventDays", "7");
                origXml = XMLUtil.changeElement(origXml, "dbPurgeStatsDays", "7");
                origXml = addElementAfterElement(origXml, "dbPurgeIntervalType", DAILY_STAGING_TYPE, "serviceClass");
                origXml = XMLUtil.changeElement(origXml, "dbPurgeInterval", DEFAULT_DAILY_TIME);
                updatedConfig = true;
            }
            else{
	        	// Only the missing or zero values are filled here. A missing interval type becomes
	        	// minutes, which keeps the existing interval read as a count of minutes.
	        	if (schedulerConfig.getDbPurgeEventDays() == 0) {
    			    origXml = XMLUtil.changeElement(origXml, "dbPurgeEventDays", "7");
                    updatedConfig = true;
                }
	        	if (schedulerConfig.getDbPurgeStatsDays() == 0) {
                    origXml = XMLUtil.changeElement(origXml, "dbPurgeStatsDays", "7");
                    updatedConfig = true;
                }
    			if (schedulerConfig.getDbPurgeIntervalType()==null) {
    				origXml = addElementAfterElement(origXml, "dbPurgeIntervalType", MINUTES_STAGING_TYPE, "serviceClass");
    				updatedConfig = true;
    			}
	        }

	        // Make dbPurgeStatsDays and dbPurgeEventDays match for purging.
	        if (schedulerConfig.getDbPurgeEventDays() != schedulerConfig.getDbPurgeStatsDays()){
	        	// The getters still return the file's values, not the edited XML, so the larger
	        	// count wins. Example: event 7 and stats 30 set event to 30; event 0 and stats 30
	        	// first get 7 above, then 30 here.
	        	if (schedulerConfig.getDbPurgeEventDays() < schedulerConfig.getDbPurgeStatsDays()){
        			origXml = XMLUtil.changeElement(origXml, "dbPurgeEventDays", String.valueOf(schedulerConfig.getDbPurgeStatsDays()));
        			updatedConfig = true;
	        	}
	        	else{
        			origXml = XMLUtil.changeElement(origXml, "dbPurgeStatsDays", String.valueOf(schedulerConfig.getDbPurgeEventDays()));
        			updatedConfig = true;
	        	}
	        }

	        // Add the staging elements automatically - if they do not already exist
	        if (!elementExists(origXml, "dbStagingPurgeEventDays") &&
	        !elementExists(origXml, "dbStagingPurgeStatsDays") &&
	        !elementExists(origXml, "dbStagingPurgeInterval") &&
	        !elementExists(origXml, "dbStagingPurgeRowLimit") &&
	        schedulerConfig.getDbStagingPurgeIntervalType()==null) {
	            //Element does not exist - add it
	            origXml = addElementAfterElement(origXml, "dbStagingPurgeEventDays", DEFAULT_STAGING_DAYS, "serviceClass");
	            // Each element is inserted right after </serviceClass>, so later insertions land
	            // before earlier ones, and the five staging elements end in reverse order: row
	            // limit, interval, interval type, stats days, event days.
	            origXml = addElementAfterElement(origXml, "dbStagingPurgeStatsDays", DEFAULT_STAGING_DAYS, "serviceClass");
				origXml = addElementAfterElement(origXml, "dbStagingPurgeIntervalType", DAILY_STAGING_TYPE, "serviceClass");
				origXml = addElementAfterElement(origXml, "dbStagingPurgeInterval", DEFAULT_STAGING_DAILY_TIME, "serviceClass");
				origXml = addElementAfterElement(origXml, "dbStagingPurgeRowLimit", DEFAULT_ROW_LIMIT, "serviceClass");
	            updatedConfig = true;
			}

	        // The staging increment is added on its own, so configurations that already have the
	        // other staging elements still receive it.
	        if (!elementExists(origXml, "dbStagingPurgeIncrement")) {
	            //Element does not exist - add it
	        	origXml = addElementAfterElement(origXml, "dbStagingPurgeIncrement", DEFAULT_STAGING_INCREMENT, "serviceClass");
	        	updatedConfig = true;
	        }

			// A partitioned production database with a minutes-based purge is switched to daily at
			// 02:00, and the previous minute interval is logged to both loggers.
			if( elementExists( origXml, "dbPurgeIntervalType" ) &&
				elementExists( origXml, "dbPurgeInterval" ) &&
				isProductionPartitioned() &&
				MINUTES_STAGING_TYPE.equals( schedulerConfig.getDbPurgeIntervalType() ) ) {

				//
				// Change over to a daily schedule at 2am
				//
				String priorInterval = schedulerConfig.getDbPurgeInterval();

				//
				// Only change if it's "minutes"
				//
				origXml = XMLUtil.changeElement( origXml, "dbPurgeIntervalType", DAILY_STAGING_TYPE );
				origXml = XMLUtil.changeElement( origXml, "dbPurgeInterval", DEFAULT_DAILY_TIME );

				logger.warn( "Since the production database is partitioned, the system setting for the database data purge has been " +
                 "changed from 'Run Every " + priorInterval + " minutes' to 'Run Daily at " + DEFAULT_DAILY_TIME + "'." );
                purgeLogger.warn( "Since the production database is partitioned, the system setting for the database data purge has been " +
                                  "changed from 'Run Every " + priorInterval + " minutes' to 'Run Daily at " + DEFAULT_DAILY_TIME + "'." );

				updatedConfig = true;
			}

	        // The edited XML is parsed into the freshly loaded schedulerConfig and then saved, so
	        // both the running values and the file reflect the migration.
	        if (updatedConfig) {
				schedulerConfig.parseConfigDef(origXml);
				schedulerConfig.save();
			}
		}
		catch (Exception ex) {
			// On any failure the configuration parsed by startService is restored, and the file
			// stays as it was unless save had already run.
			logger.warn("Unable to migrate the scheduler settings", ex);
			schedulerConfig = config;
		}
	}

	/**
	 * Builds a configuration from the file name alone, without the directory, and loads it through
	 * initialize.
	 */
	private static SchedulerServiceConfiguration getSchedulerConfiguration() throws ServiceConfigurationException {
		SchedulerServiceConfiguration schedConfiguration = new SchedulerServiceConfiguration( configFileName );
		schedConfiguration.initialize();
		return schedConfiguration;
	}

	/**
	 * A plain substring search for the opening tag; a tag with attributes or a self-closing tag is
	 * not matched.
	 */
	private static boolean elementExists ( String oldDef, String elementName ) {
		boolean exists = false;
		String ELEMENT_BEGIN = "<" + elementName + ">";

		int i = oldDef.indexOf( ELEMENT_BEGIN );
		if ( i > -1 ) exists = true;
		return exists;
	}

	/**
	 * Inserts a newline and a space, then <elementName>value</elementName>, right after the first
	 * closing tag of afterElement. Example: afterElement serviceClass and
	 * "<a><serviceClass>x</serviceClass></a>" give the new element between </serviceClass> and
	 * </a>.
	 */
	private static String addElementAfterElement ( String oldDef, String elementName, String elementValue, String afterElement ) {
		String newRuleDef = oldDef;
		String ELEMENT_BEGIN = "\n <" + elementName + ">";
		String ELEMENT_END = "</" + elementName + ">";
		String newElement = ELEMENT_BEGIN + elementValue + ELEMENT_END;

		String AFTER_ELEMENT_END = "</" + afterElement + ">";

		//Look for the end of afterElement
		int i = oldDef.indexOf( AFTER_ELEMENT_END );
		// Without afterElement the element goes after the first ">" in the text, which for a
		// document that opens with an XML declaration is the end of that declaration.
		if ( i < 0 ) {
			//Last resort, we'll put this new stuff after the first ">" - not good for <?xml
			i = oldDef.indexOf( ">" );
			//Add the new element after the first tag
			newRuleDef = oldDef.substring( 0, i + 1 ) + newElement + oldDef.substring( (i + 1), oldDef.length() );
		}
		else {
			// The same search as above is repeated; the insertion point is just past the end of
			// that closing tag.
			i = oldDef.indexOf( AFTER_ELEMENT_END );
			//Add the new element after the afterElement
			newRuleDef = oldDef.substring( 0, (i + AFTER_ELEMENT_END.length()) ) + newElement + oldDef.substring( (i + AFTER_ELEMENT_END.length()), oldDef.length() );
		}

		return newRuleDef;
	}

	@Override
    public void addCalendar(String calName, org.quartz.Calendar calendar, boolean replace) throws org.quartz.SchedulerException {
        // Passing true makes Quartz recompute the next fire times of existing triggers that use
        // this calendar.
        boolean updateTriggers = true;
        scheduler.addCalendar(calName, calendar, replace, updateTriggers);
    }

	@Override
    public Date scheduleJob(JobDetail jobDetail, Trigger trigger) throws org.quartz.SchedulerException {
        // Passes straight through to Quartz and returns the first fire time it computes.
        return scheduler.scheduleJob(jobDetail, trigger);
	}

	@Override
    public Trigger[] getTriggersOfJob(String jobName, String groupName) throws org.quartz.SchedulerException {
        // An unknown job gives an empty array rather than null.
        List<? extends Trigger> triggers = scheduler.getTriggersOfJob(new JobKey(jobName, groupName));
        return triggers.toArray( new Trigger[0]);
	}

	@Override
	public Date getStatsPurgedBeforeDate() {
		return statsPurgedBeforeDate;
	}

	@Override
	public void setStatsPurgedBeforeDate(Date statsPurgedBeforeDate) {
		this.statsPurgedBeforeDate = statsPurgedBeforeDate;
	}

	@Override
	public Map getPurgeStatisticsMap(boolean useProdStats) {
		// Refreshes the nextPurge entry before returning the map, as the epoch milliseconds of the
		// matching dbPurge trigger's next firing; when no trigger exists the previous value stays.
		try {
			Date nextFireTime;
			if (useProdStats) {
				nextFireTime = getNextFireTimeForJob("dbPurge", PROD_PURGE);
			} else {
				nextFireTime = getNextFireTimeForJob("dbPurge", STAGING_PURGE);
			}
			if (nextFireTime!=null) {
				setPurgeStatisticsProperty(useProdStats, "nextPurge", String.valueOf(nextFireTime.getTime()));
			}
		}
		catch (org.quartz.SchedulerException se) {
			logger.warn("Problem getting next purge firing dates", se);
		}
		// The live map itself is returned, so callers see later updates, and they read it without
		// the lock the setter takes.
		return (useProdStats) ? this.prodPurgeStatisticsMap : this.stagingPurgeStatisticsMap;
	}

	/**
	 * Chooses the production or staging map by the flag and stores the pair while holding that
	 * map's lock; an existing key is overwritten.
	 */
	public void setPurgeStatisticsProperty(boolean useProdDb, String key, String value) {
		if (useProdDb){
			synchronized (this.prodPurgeStatisticsMap) {
				this.prodPurgeStatisticsMap.put(key, value);
			}
		} else {
			synchronized (this.stagingPurgeStatisticsMap) {
				this.stagingPurgeStatisticsMap.put(key, value);
			}
		}
	}

	public Date getNextFireTimeForJob( String jobName, String groupName ) throws org.quartz.SchedulerException {
		Date nextFireTime = null;
		// Only the first trigger's next fire time is used, and null is returned when the job has
		// no trigger or none remain to fire.
		Trigger[] triggers = this.getTriggersOfJob(jobName, groupName);
		if ((triggers!=null) && (triggers.length>0)) {
			nextFireTime = triggers[0].getNextFireTime();
		}
		return nextFireTime;
	}

	public Date getAuditPurgedBeforeDate() {
		return auditPurgedBeforeDate;
	}

	public void setAuditPurgedBeforeDate(Date auditPurgedBeforeDate) {
		this.auditPurgedBeforeDate = auditPurgedBeforeDate;
	}
	
	@Override
	public SchedulerServiceConfiguration getSchedulerServiceConfiguration() {
		// Returns the shared static configuration object, which startService,
		// migrateSchedulerSettings and updateService each replace.
		return schedulerConfig;
	}
}
