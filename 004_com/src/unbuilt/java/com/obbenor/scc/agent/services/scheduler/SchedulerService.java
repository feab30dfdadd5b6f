/*
 * Runs a Quartz scheduler as an agent service that keeps database purge jobs scheduled and also
 * schedules method calls, Runnable tasks and named notification topics. The constructor creates
 * and starts the scheduler and stores this service, a TopicManager and a TaskManager in the
 * scheduler context, from which the topic and task methods read the managers back. initService
 * must run before startService or updateService, because it sets the static directory and file
 * name those methods use to build SchedulerServiceConfiguration. startService then migrates the
 * saved settings and schedules the production, alert and, unless staging is overridden, staging
 * purge jobs. The static schedulerConfig backs every purge getter and is replaced by startService,
 * migrateSchedulerSettings and updateService.
 */
package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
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
import com.obbenor.scc.agent.services.scheduler.jobs.PurgeDataBaseJob;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationListener;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Implements SchedulerServiceMBean; startService registers this instance and its JMX object name
 * with SCCAgentContext, through which the rest of the agent reaches it.
 */
public class SchedulerService extends AbstractServiceImpl implements SchedulerServiceMBean
{
  /**
   * Quartz group names of the two purge jobs; each group holds a single job named dbPurge, and the
   * literals "prodPurge" and "stagingPurge" used throughout the class must keep the same values.
   */
  public static final String PROD_PURGE = "prodPurge";
  public static final String STAGING_PURGE = "stagingPurge";
  /**
   * Interval types: with "minutes" the interval setting is a count of minutes, with "daily" it is
   * an HH:MM time of day; addPurgeDbJob treats anything other than "daily", including null, as
   * minutes.
   */
  public static final String MINUTES_STAGING_TYPE = "minutes";
  public static final String DAILY_STAGING_TYPE = "daily";
  /**
   * Defaults kept as strings, the form in which they appear in the configuration XML;
   * migrateSchedulerSettings writes the same literals for the staging row limit, daily time, days
   * and increment.
   */
  public static final String DEFAULT_ROW_LIMIT = "4000";
  public static final String DEFAULT_DAILY_TIME = "02:00";
  public static final String DEFAULT_STAGING_DAILY_TIME = "03:00";
  public static final String DEFAULT_STAGING_DAYS = "30";
  public static final String DEFAULT_AUDIT_DAYS = "180";
  public static final String DEFAULT_STAGING_INCREMENT = "6";
  public static final String DEFAULT_PARTITION_RANGE = "1";
  public static final String DEFAULT_PARTITION_FUTURE_PERIOD = "30";
  public static final String DEFAULT_PARTITION_CONVERSION_RANGE = "6";
  /**
   * Matches the "7" that migrateSchedulerSettings writes for production event and stats days.
   */
  public static final int DEFAULT_PROD_DAYS = 7;
  public static final int MINIMUM_PROD_DAYS = 2;
  /**
   * Keys and names shared with the scheduler: the context key under which the constructor stores
   * this service, the job group of every topic job, and the job data key that holds a topic's
   * name.
   */
  static final String mbeanKey = "SchedulerServiceMBean";
  static final String globalTopic = "GlobalTopic";
  static final String topicNameKey = "topicName";
  private static Logger logger = Logger.Factory.getLogger(SchedulerService.class.getName());

  /**
   * Separate logger named "PurgeService" for purge activity; it is handed to
   * JDBCServiceUtil.getInstance and used when running purge jobs are stopped.
   */
  private static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");
  /**
   * Counter appended after the timestamp in generateJobName so that two names made in the same
   * millisecond still differ.
   */
  private static long seqNum = 0L;
  private String serviceId;
  private Scheduler scheduler;
  /**
   * Static, so the values set by initService are shared by every instance and by the static
   * getSchedulerConfiguration.
   */
  private static String CONFIG_DIR = null;
  private static String configFileName = null;
  private static SchedulerServiceConfiguration schedulerConfig;
  /**
   * Only stored and returned through their setters and getters in this class.
   */
  private Date statsPurgedBeforeDate;
  private Date auditPurgedBeforeDate;
  /**
   * Purge statistics as string keys and values, one map per database; writes synchronize on the
   * map itself, and getPurgeStatisticsMap returns the live map rather than a copy.
   */
  private Map prodPurgeStatisticsMap = new HashMap();
  private Map stagingPurgeStatisticsMap = new HashMap();

  /**
   * Listeners are added before start so they see every scheduler event, and the managers go into
   * the scheduler context where addTopic, the topic subscription methods and schedule(Runnable,
   * ...) look them up by key. Any Quartz failure is rethrown wrapped, keeping the original as
   * cause.
   */
  public SchedulerService()
    throws SchedulerException
  {
    try
    {
      SchedulerFactory schedulerFactory = new StdSchedulerFactory();
      this.scheduler = schedulerFactory.getScheduler();
      this.scheduler.getContext().put("SchedulerServiceMBean", this);

      TopicManager topicManager = new TopicManager();
      this.scheduler.addSchedulerListener(topicManager);
      this.scheduler.getContext().put("TopicManager", topicManager);

      TaskManager taskManager = new TaskManager();
      this.scheduler.addSchedulerListener(taskManager);
      this.scheduler.getContext().put("TaskManager", taskManager);

      // Starting here means jobs scheduled later fire as soon as their triggers allow, without a
      // separate start call.
      this.scheduler.start();
    }
    catch (SchedulerException ex) {
      throw new SchedulerException(ex);
    }
  }

  /**
   * Only records the location of the configuration file; nothing is read until startService or
   * updateService.
   */
  public void initService(String configDir, String configFile) throws Exception
  {
    CONFIG_DIR = configDir;
    configFileName = configFile;
  }

  /**
   * Order matters: the service is registered first, then the given XML is parsed, then
   * migrateSchedulerSettings replaces that configuration with the saved file (keeping the parsed
   * one only if migration fails), and only then are jobs scheduled from the getters.
   */
  public void startService(String xml) throws SchedulerServiceException {
    SCCAgentContext.setSchedulingService(this);

    SCCAgentContext.setSchedulerServiceObjectName(this.jmxObjectName);
    // Makes the rule service a listener of this broadcaster, so the events sent below through
    // sendEvent reach it.
    addNotificationListener(SCCAgentContext.getRuleService(), null, null);
    try {
      schedulerConfig = new SchedulerServiceConfiguration(CONFIG_DIR, configFileName);
      schedulerConfig.parseConfigDef(xml);

      migrateSchedulerSettings(schedulerConfig);
      sendEvent("CSCH001E");
      // The purge getters read the static schedulerConfig, so the values are the same whichever
      // instance the context returns.
      SchedulerService scheduler = SCCAgentContext.getSchedulerService();

      // The results are ORed, so CSCH003E is sent when at least one of the jobs was scheduled and
      // CSCH004E when none was.
      boolean jobAdded = addPurgeDbJob(scheduler.getDbPurgeEventDays(), scheduler.getDbPurgeStatsDays(), scheduler.getDbPurgeAuditDays(), scheduler.getDbPurgeRowLimit(), scheduler.getDbPurgeInterval(), scheduler.getDbPurgeIntervalType(), "prodPurge");

      // The alert purge always runs every 60 minutes and reuses the production row limit.
      jobAdded |= addPurgeAlertsDbJob(scheduler.getDbPurgeAlertHours(), scheduler.getDbPurgeRowLimit(), 60);

      if (!JDBCService.isStagingOverriden()) {
        jobAdded |= addPurgeDbJob(scheduler.getDbStagingPurgeEventDays(), scheduler.getDbStagingPurgeStatsDays(), scheduler.getDbStagingPurgeAuditDays(), scheduler.getDbStagingPurgeRowLimit(), scheduler.getDbStagingPurgeInterval(), scheduler.getDbStagingPurgeIntervalType(), "stagingPurge");
      }

      if (jobAdded)
        sendEvent("CSCH003E");
      else
        sendEvent("CSCH004E");
    }
    catch (Exception ex) {
      throw new SchedulerServiceException(ex);
    }
  }

  /**
   * Replaces any existing dbPurge job in the group named by purgeType and returns true only when a
   * job ends up scheduled. The job is dropped instead, and false returned, when the database type
   * or agent name is unknown, all three day counts are zero or less, the row limit is zero or
   * less, or the interval is null. For example, eventDays 0, statsDays 0, auditDays 180 still
   * schedules a job, since only one positive count is needed.
   */
  public boolean addPurgeDbJob(int eventDays, int statsDays, int auditDays, int rowLimit, String interval, String intervalType, String purgeType)
    throws SchedulerServiceException
  {
    JobDataMap jobMap = null;
    Trigger trigger = null;

    boolean jobAdded = false;
    try
    {
      JobDetail jobDetail = this.scheduler.getJobDetail("dbPurge", purgeType);

      String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
      String ccName = SCCAgentContext.getSCCAgent().getName();

      // A single positive day count is enough; the row limit and interval are checked on their
      // own.
      if ((dbType == null) || (ccName == null) || ((eventDays <= 0) && (statsDays <= 0) && (auditDays <= 0)) || (rowLimit <= 0) || (interval == null))
      {
        if (jobDetail != null) {
          // Deletes the group's jobs and asks any running instance to stop, so a disabled purge
          // also halts one already in progress.
          unscheduleAllInGroup(purgeType);
          jobAdded = false;
        }
      }
      else {
        // An existing JobDetail is reused after its group is cleared, so the job class chosen the
        // first time, bulk or not, is kept and only its data and trigger change.
        if (jobDetail != null) {
          unscheduleAllInGroup(purgeType);
        } else {
          boolean canAccessStaging = false;
          String useBulkDBPurge = System.getProperty("BULK_DB_PURGE");
          // Bulk purging is considered only when the BULK_DB_PURGE system property is unset or
          // equals "true" in any case, and the production and staging databases are on the same
          // server.
          if (((useBulkDBPurge == null) || (useBulkDBPurge.toLowerCase().equals("true"))) && (JDBCService.areTheyOnSameServer()))
          {
            // Only these four database types have a qualified name form for the staging probe
            // below; any other type falls through to PurgeDataBaseJob.
            if ((dbType != null) && ((dbType.equals(JdbcConfiguration.DB2_OS390)) || (dbType.equals(JdbcConfiguration.MSSQL)) || (dbType.equals(JdbcConfiguration.MY_SQL)) || (dbType.equals(JdbcConfiguration.ORACLE))))
            {
              String stagingDBUser = "UNKNOWN";
              String stagingDBName = "UNKNOWN";

              JdbcConfiguration dbConf = DB_Config.getStagingJdbcConfig();
              stagingDBUser = dbConf.getUser();
              stagingDBName = dbConf.getDatabase();

              // Probe whether the staging tables are reachable through the production connection
              String testSql = "";
              // DB2 on OS/390 and Oracle qualify the table by the staging user as schema, SQL
              // Server by database.dbo and MySQL by the database name. The WHERE 1 = 2 clause
              // returns no rows, so the query only checks that the staging table is visible over
              // the production connection.
              if ((dbType != null) && (dbType.equals(JdbcConfiguration.DB2_OS390))) {
                testSql = "SELECT * FROM " + stagingDBUser + ".CCC_INFO WHERE 1 = 2";
              } else if ((dbType != null) && (dbType.equals(JdbcConfiguration.MSSQL)))
              {
                testSql = "SELECT * FROM " + stagingDBName + ".dbo.CCC_INFO WHERE 1 = 2";
              } else if ((dbType != null) && (dbType.equals(JdbcConfiguration.MY_SQL)))
              {
                testSql = "SELECT * FROM " + stagingDBName + ".CCC_INFO WHERE 1 = 2";
              } else if ((dbType != null) && (dbType.equals(JdbcConfiguration.ORACLE))) {
                testSql = "SELECT * FROM " + stagingDBUser + ".CCC_INFO WHERE 1 = 2";
              }

              Connection con = null;
              ResultSet rs = null;
              Statement stmt = null;
              try
              {
                con = SCCAgentContext.getJDBCService().getConnection();

                stmt = con.createStatement();
                rs = stmt.executeQuery(testSql);
                ResultSetMetaData md = rs.getMetaData();
                // Reading the metadata completes the probe; any Throwable before this line leaves
                // canAccessStaging false and is only logged.
                md.getColumnCount();
                canAccessStaging = true;
              } catch (Throwable e) {
                logger.warn("Unable to access Staging database from with Production DB connection details. Message: " + e.toString());
              }
              finally
              {
                if (stmt != null) {
                  try {
                    stmt.close();
                  } catch (Exception e) {
                  }
                }
                // The connection goes back to the JDBC service pool rather than being closed.
                if (con != null)
                  SCCAgentContext.getJDBCService().freeConnection(con);
                if (rs != null) {
                  try {
                    rs.close();
                  } catch (Exception e) {
                  }
                }
              }
              logger.info("Access to Staging DB : " + canAccessStaging);
            }
          }

          // BulkDBPurgeJob is used only when the staging table was reachable from the production
          // connection; otherwise PurgeDataBaseJob.
          if (canAccessStaging)
          {
            jobDetail = new JobDetail("dbPurge", purgeType, BulkDBPurgeJob.class);
          }
          else
          {
            jobDetail = new JobDetail("dbPurge", purgeType, PurgeDataBaseJob.class);
          }
        }
        // A new map replaces any earlier job data on each call, so a rescheduled job sees only the
        // latest settings; note the key "rowlimit" is lower case.
        jobMap = new JobDataMap();
        jobMap.put("eventDays", new Integer(eventDays));
        jobMap.put("statsDays", new Integer(statsDays));
        jobMap.put("auditDays", new Integer(auditDays));
        jobMap.put("rowlimit", new Integer(rowLimit));
        jobMap.put("dbType", dbType);
        jobMap.put("ccName", ccName);
        jobMap.put("purgeType", purgeType);
        jobDetail.setJobDataMap(jobMap);

        long intervalInMillis = 0L;

        // First fire time is the start of the next hour: at 14:37:12 the minute and second become
        // zero, giving 14:00:00, and adding one hour gives 15:00:00.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.HOUR, 1);

        // Daily jobs repeat every 86,400,000 ms (24 hours) and take their time of day from
        // "HH:MM", keeping the date computed above; at 14:37 with "02:00" the start becomes 02:00
        // of the same day. A value without a colon leaves the start at the next hour.
        if ((intervalType != null) && (intervalType.equals("daily"))) {
          intervalInMillis = 86400000L;
          String[] intervalArray = interval.split(":");
          if ((intervalArray != null) && (intervalArray.length > 1)) {
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(intervalArray[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(intervalArray[1]));
          }
        }
        else {
          // For minutes the interval must parse as a long: "60" gives 3,600,000 ms; a non-numeric
          // value throws NumberFormatException, which the catch below wraps.
          intervalInMillis = 60000L * Long.parseLong(interval);
        }
        // Repeat count -1 with a null end time makes the trigger repeat without limit; the trigger
        // takes the job's name and group.
        trigger = new SimpleTrigger("dbPurge", purgeType, cal.getTime(), null, -1, intervalInMillis);

        boolean shouldScheduleJob = true;

        JDBCService service = null;
        service = JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);
        if (shouldScheduleJob) {
          schedule(jobDetail, trigger);
          jobAdded = true;
        }
      }
      JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);
    }
    catch (SchedulerException ex) {
      throw new SchedulerServiceException(ex);
    }
    catch (Exception ex) {
      throw new SchedulerServiceException(ex);
    }

    return jobAdded;
  }

  /**
   * Same pattern as addPurgeDbJob with a fixed job name and group and always PurgeAlertsJob;
   * returns true only when the job is scheduled, and an invalid hours, row limit or interval value
   * removes any existing one.
   */
  public boolean addPurgeAlertsDbJob(int alertHours, int rowLimit, int interval)
    throws SchedulerServiceException
  {
    JobDataMap jobMap = null;
    Trigger trigger = null;

    boolean jobAdded = false;
    try
    {
      JobDetail jobDetail = this.scheduler.getJobDetail("dbAlertsPurge", "dbAlertsPurgeGroup");

      String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
      String ccName = SCCAgentContext.getSCCAgent().getName();

      if ((dbType == null) || (ccName == null) || (alertHours <= 0) || (rowLimit <= 0) || (interval <= 0))
      {
        if (jobDetail != null) {
          unscheduleAllInGroup("dbAlertsPurgeGroup");
          jobAdded = false;
        }
      }
      else {
        if (jobDetail != null) {
          unscheduleAllInGroup("dbAlertsPurgeGroup");
        } else {
          jobDetail = new JobDetail("dbAlertsPurge", "dbAlertsPurgeGroup", PurgeAlertsJob.class);
        }
        jobMap = new JobDataMap();
        jobMap.put("alertHours", new Integer(alertHours));
        jobMap.put("rowlimit", new Integer(rowLimit));
        jobMap.put("dbType", dbType);
        jobMap.put("ccName", ccName);
        // Besides the limits the job receives the deleting user "admin" and the localized text of
        // message CSCH006E as the alert description.
        jobMap.put("deleteBy", "admin");
        EngineMessage engMsg = new EngineMessage("CSCH006E");
        jobMap.put("alertDesc", engMsg.getMessage());
        jobDetail.setJobDataMap(jobMap);

        // The interval is in minutes; the product is formed in int before widening, and the
        // callers here pass 60, giving 3,600,000 ms.
        long intervalInMillis = 60000 * interval;

        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.HOUR, 1);

        trigger = new SimpleTrigger("dbAlertsPurge", "dbAlertsPurgeGroup", cal.getTime(), null, -1, intervalInMillis);

        schedule(jobDetail, trigger);
        jobAdded = true;
      }
    }
    catch (SchedulerException ex) {
      throw new SchedulerServiceException(ex);
    }
    catch (Exception ex) {
      throw new SchedulerServiceException(ex);
    }

    return jobAdded;
  }

  /**
   * Broadcasts the given engine message as an event from this service; a failure is logged and
   * never thrown, so a failed broadcast does not stop startup or an update.
   */
  public void sendEvent(String engineMessage)
  {
    try {
      ServiceUtil.broadcastEvent(this, 15, new EngineMessage(engineMessage, null, null), null, null, null, this);
    }
    catch (Exception re) {
      logger.error(re);
    }
  }

  public String getName() {
    // Falls back to a fixed display name while serviceId is null.
    return this.serviceId == null ? "Scheduler Service" : this.serviceId;
  }

  public String getServiceId() {
    return this.serviceId;
  }

  /**
   * Returns one handle per trigger, not per job: a job with no triggers adds nothing and a job
   * with two triggers adds two handles.
   */
  public JobHandle[] getScheduledJobsInfo()
    throws SchedulerServiceException
  {
    try
    {
      List result = new ArrayList();
      String[] groupNames = this.scheduler.getJobGroupNames();
      for (int gidx = 0; gidx < groupNames.length; gidx++) {
        String jobGroup = groupNames[gidx];
        String[] jobNames = this.scheduler.getJobNames(jobGroup);
        for (int nidx = 0; nidx < jobNames.length; nidx++) {
          String jobName = jobNames[nidx];
          List triggers = lookupTrigger(jobName, jobGroup);
          result.addAll(triggers);
        }
      }
      return (JobHandle[])(JobHandle[])result.toArray(new JobHandle[0]);
    } catch (SchedulerException ex) {
      throw new SchedulerServiceException(ex);
    }
  }

  /**
   * Builds a handle for each trigger attached to the job, pairing the job's name and group with
   * the trigger's.
   */
  private List lookupTrigger(String jobName, String jobGroup) throws SchedulerException {
    List result = new ArrayList();
    Trigger[] triggers = this.scheduler.getTriggersOfJob(jobName, jobGroup);
    for (int idx = 0; idx < triggers.length; idx++) {
      String triggerName = triggers[idx].getName();
      String triggerGroup = triggers[idx].getGroup();
      result.add(new JobHandle(jobName, jobGroup, triggerName, triggerGroup));
    }
    return result;
  }

  /**
   * Wraps Quartz failures keeping the message; the returned handle is built from the detail and
   * trigger just scheduled.
   */
  JobHandle schedule(JobDetail jobDetail, Trigger trigger) throws SchedulerServiceException {
    try {
      this.scheduler.scheduleJob(jobDetail, trigger);
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e.getMessage(), e);
    }
    return new JobHandle(jobDetail, trigger);
  }

  /**
   * Deleting the job in Quartz also removes every trigger attached to it.
   */
  public void unschedule(JobHandle job) throws SchedulerServiceException {
    try {
      this.scheduler.deleteJob(job.getJobName(), job.getJobGroup());
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e);
    }
  }

  /**
   * Also deletes a scheduler calendar registered under the same name as the job; Quartz exceptions
   * pass through unwrapped.
   */
  public void unschedule(String jobId, String jobGroup) throws SchedulerException {
    this.scheduler.deleteJob(jobId, jobGroup);
    this.scheduler.deleteCalendar(jobId);
  }

  /**
   * Works from the trigger handles, so a job with several triggers is deleted on its first handle
   * and later deletes for it find nothing.
   */
  public void unscheduleAll() throws SchedulerServiceException {
    try {
      JobHandle[] jobIDs = getScheduledJobsInfo();
      for (int idx = 0; idx < jobIDs.length; idx++) {
        JobHandle jobID = jobIDs[idx];
        this.scheduler.deleteJob(jobID.getJobName(), jobID.getJobGroup());
      }
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e);
    }
  }

  /**
   * Deleting a job prevents further fires but does not end one already running, so the method then
   * scans the executing jobs of the same group and calls stopJob on each CCJob instance. It
   * returns without waiting for those jobs to finish.
   */
  public void unscheduleAllInGroup(String groupID) throws SchedulerServiceException {
    try {
      String[] jobNames = this.scheduler.getJobNames(groupID);
      for (int idx = 0; idx < jobNames.length; idx++) {
        String jobID = jobNames[idx];
        if (logger.isDebug())
          logger.debug("Removing job " + jobID + " from group " + groupID);
        this.scheduler.deleteJob(jobID, groupID);
      }

      List list = this.scheduler.getCurrentlyExecutingJobs();
      if (list != null) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
          JobExecutionContext jobContext = (JobExecutionContext)it.next();
          if ((jobContext != null) && (jobContext.getJobDetail() != null)) {
            JobDetail jobDetail = jobContext.getJobDetail();
            if ((jobDetail != null) && (jobDetail.getGroup().equals(groupID))) {
              Object job = jobContext.getJobInstance();
              if ((job instanceof CCJob)) {
                ((CCJob)job).stopJob();
                purgeLogger.info("Stopping Job " + jobDetail.getName());
              }
            }
          }
        }
      }
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e);
    }
  }

  /**
   * Unlike startService it does not migrate: the given XML is parsed, made the static
   * configuration before saving, saved to the file, and then the three purge jobs are rescheduled
   * from it. The static configuration is replaced even if saving fails afterwards.
   */
  public void updateService(String configXml) throws ServiceConfigurationException
  {
    SchedulerServiceConfiguration schedConfiguration = new SchedulerServiceConfiguration(CONFIG_DIR, configFileName);

    schedConfiguration.parseConfigDef(configXml);
    schedulerConfig = schedConfiguration;
    try {
      schedConfiguration.save();

      // The return values are ignored, so CSCH005E is sent whether or not any job ends up
      // scheduled.
      addPurgeDbJob(schedConfiguration.getDbPurgeEventDays(), schedConfiguration.getDbPurgeStatsDays(), schedConfiguration.getDbPurgeAuditDays(), schedConfiguration.getDbPurgeRowLimit(), schedConfiguration.getDbPurgeInterval(), schedConfiguration.getDbPurgeIntervalType(), "prodPurge");

      addPurgeAlertsDbJob(schedConfiguration.getDbPurgeAlertHours(), schedConfiguration.getDbPurgeRowLimit(), 60);

      if (!JDBCService.isStagingOverriden()) {
        addPurgeDbJob(schedConfiguration.getDbStagingPurgeEventDays(), schedConfiguration.getDbStagingPurgeStatsDays(), schedConfiguration.getDbStagingPurgeAuditDays(), schedConfiguration.getDbStagingPurgeRowLimit(), schedConfiguration.getDbStagingPurgeInterval(), schedConfiguration.getDbStagingPurgeIntervalType(), "stagingPurge");
      }

      sendEvent("CSCH005E");
      // The stored service definition changes only after saving and rescheduling succeed.
      this.serviceDef = configXml;
    } catch (ServiceConfigurationException sce) {
      throw sce;
    }
    catch (Throwable t) {
      throw new ServiceConfigurationException(t);
    }
    logger.info(new EngineMessage("CJDB022E"));
  }

  /**
   * A job deleted between listing names and reading details yields a null entry in the array.
   */
  public JobDetail[] getJobsInGroup(String groupID) throws SchedulerServiceException {
    List result = new ArrayList();
    try {
      String[] jobNames = this.scheduler.getJobNames(groupID);
      for (int idx = 0; idx < jobNames.length; idx++) {
        String jobID = jobNames[idx];
        JobDetail jobDetail = this.scheduler.getJobDetail(jobID, groupID);
        result.add(jobDetail);
      }
      return (JobDetail[])(JobDetail[])result.toArray(new JobDetail[0]);
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e);
    }
  }

  /**
   * Pauses every trigger of the job; resume below reverses it.
   */
  public void pause(JobHandle jobID) throws SchedulerServiceException {
    try {
      this.scheduler.pauseJob(jobID.getJobName(), jobID.getJobGroup());
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e);
    }
  }

  public void resume(JobHandle jobID) throws SchedulerServiceException {
    try {
      this.scheduler.resumeJob(jobID.getJobName(), jobID.getJobGroup());
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e);
    }
  }

  public JobDetail getJobDetail(String jobName, String jobGroup) throws SchedulerException {
    return this.scheduler.getJobDetail(jobName, jobGroup);
  }

  /**
   * Returns Quartz's result, false when no job with that name and group exists.
   */
  public boolean removeJob(JobHandle jobID) throws SchedulerServiceException {
    try {
      return this.scheduler.deleteJob(jobID.getJobName(), jobID.getJobGroup());
    } catch (SchedulerException ex) {
      throw new SchedulerServiceException(ex);
    }
  }

  /**
   * Name is "JobID:" followed by the current time in milliseconds and then the counter with no
   * separator, e.g. time 1000 and counter 5 give "JobID:10005".
   */
  private String generateJobName()
  {
    StringBuffer sb = new StringBuffer("JobID:");
    sb.append(Long.toString(System.currentTimeMillis()));
    sb.append(Long.toString(seqNum++));

    return sb.toString();
  }

  public void shutdown() throws SchedulerServiceException {
    try {
      this.scheduler.shutdown();
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e.getMessage(), e);
    }
  }

  /**
   * Stores the given object under "method" in the job data map of a new InvokedMethodJob with a
   * generated name, and schedules it with the trigger the Schedule builds.
   */
  public JobHandle schedule(Method invokedMethod, String groupName, Schedule schedule)
    throws SchedulerServiceException
  {
    JobDetail jobDetail = new JobDetail(generateJobName(), groupName, InvokedMethodJob.class);

    jobDetail.getJobDataMap().put("method", invokedMethod);

    Trigger trigger = schedule.generateTrigger(groupName, jobDetail.getName(), jobDetail.getGroup());

    JobHandle job = schedule(jobDetail, trigger);
    return job;
  }

  /**
   * Each topic is a NotificationJob named after the topic in the GlobalTopic group, carrying the
   * topic name in its data map. The topic is defined in TopicManager before the job is scheduled,
   * so it exists when the trigger first fires.
   */
  public void addTopic(String topicName, Schedule schedule) throws SchedulerServiceException, DuplicateTopicException {
    Trigger trigger = schedule.generateTrigger(topicName, "GlobalTopic", topicName, "GlobalTopic");

    JobDetail jobDetail = new JobDetail(topicName, "GlobalTopic", NotificationJob.class);

    jobDetail.getJobDataMap().put("topicName", topicName);
    try
    {
      TopicManager topicManager = (TopicManager)this.scheduler.getContext().get("TopicManager");

      topicManager.defineTopic(topicName);
      this.scheduler.scheduleJob(jobDetail, trigger);
    }
    catch (SchedulerException ex)
    {
      throw new SchedulerServiceException(ex);
    }
  }

  /**
   * Removes only the job and its triggers; nothing here touches the topic's entry in TopicManager
   * or its listeners.
   */
  public void removeTopic(String topicName) throws SchedulerServiceException {
    try {
      this.scheduler.deleteJob(topicName, "GlobalTopic");
    } catch (SchedulerException ex) {
      throw new SchedulerServiceException(ex);
    }
  }

  /**
   * Subscribes the listener to the topic's broadcaster with no filter and no handback; an
   * undefined topic raises UnknownTopicException.
   */
  public void schedule(String topicName, NotificationListener listener)
    throws SchedulerServiceException, UnknownTopicException
  {
    TopicManager topicManager = null;
    try {
      topicManager = (TopicManager)this.scheduler.getContext().get("TopicManager");
    } catch (SchedulerException ex) {
      throw new SchedulerServiceException(ex);
    }

    Topic topic = topicManager.lookupTopic(topicName);
    if (topic == null) {
      throw new UnknownTopicException("Unable to locate a topic with name " + topicName);
    }

    NotificationBroadcasterSupport blaster = topic.getBlaster();

    blaster.addNotificationListener(listener, null, null);
  }

  /**
   * A listener that was never subscribed raises ListenerNotFoundException, rethrown wrapped.
   */
  public void removeFromTopic(String topicName, NotificationListener listener)
    throws SchedulerServiceException, UnknownTopicException
  {
    TopicManager topicManager = null;
    try {
      topicManager = (TopicManager)this.scheduler.getContext().get("TopicManager");
    } catch (SchedulerException ex) {
      throw new SchedulerServiceException(ex);
    }

    Topic topic = topicManager.lookupTopic(topicName);
    if (topic == null)
      throw new UnknownTopicException("Unable to locate a topic with name " + topicName);

    NotificationBroadcasterSupport blaster = topic.getBlaster();
    try
    {
      blaster.removeNotificationListener(listener);
    } catch (ListenerNotFoundException e) {
      throw new SchedulerServiceException(e);
    }
  }

  /**
   * The task is registered with TaskManager under its trigger before the job is scheduled, so it
   * is already known when the trigger can first fire.
   */
  public JobHandle schedule(Runnable task, String groupName, Schedule schedule)
    throws SchedulerServiceException
  {
    String jobName = generateJobName();
    Trigger trigger = schedule.generateTrigger(groupName, jobName, groupName);
    JobDetail jobDetail = new JobDetail(jobName, groupName, TaskJob.class);
    try
    {
      TaskManager taskManager = (TaskManager)this.scheduler.getContext().get("TaskManager");

      taskManager.addTask(trigger, task);
      this.scheduler.scheduleJob(jobDetail, trigger);
      return new JobHandle(jobDetail, trigger);
    }
    catch (SchedulerException ex) {
      throw new SchedulerServiceException(ex);
    }
  }

  /**
   * Removes only the trigger named by the handle's schedule name and group; removeTask below
   * deletes the whole job.
   */
  public void removeSchedule(JobHandle jobHandle) throws SchedulerServiceException {
    String name = jobHandle.getScheduleName();
    String group = jobHandle.getScheduleGroup();
    try
    {
      this.scheduler.unscheduleJob(name, group);
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e);
    }
  }

  public void removeTask(JobHandle jobHandle) throws SchedulerServiceException {
    String name = jobHandle.getJobName();
    String group = jobHandle.getJobGroup();
    try {
      this.scheduler.deleteJob(name, group);
    } catch (SchedulerException e) {
      throw new SchedulerServiceException(e);
    }
  }

  /**
   * Reads the configuration file afresh through getSchedulerConfiguration rather than returning
   * the in-memory static configuration.
   */
  public String getServiceConfiguration() throws ServiceConfigurationException {
    try {
      SchedulerServiceConfiguration schedConfiguration = getSchedulerConfiguration();
      return schedConfiguration.getConfigXml();
    }
    catch (Throwable t) {
      throw new ServiceConfigurationException(t);
    }
  }

  /**
   * Every purge getter below delegates to the static schedulerConfig, so they need startService or
   * updateService to have set it first.
   */
  public int getDbPurgeEventDays()
  {
    return schedulerConfig.getDbPurgeEventDays();
  }

  public int getDbPurgeStatsDays() {
    return schedulerConfig.getDbPurgeStatsDays();
  }

  public int getDbPurgeAuditDays() {
    return schedulerConfig.getDbPurgeAuditDays();
  }

  public String getDbPurgeInterval() {
    return schedulerConfig.getDbPurgeInterval();
  }

  public String getDbPurgeIntervalType() {
    return schedulerConfig.getDbPurgeIntervalType();
  }

  public int getDbPurgeRowLimit() {
    return schedulerConfig.getDbPurgeRowLimit();
  }

  public int getDbPurgeAlertHours() {
    return schedulerConfig.getDbPurgeAlertHours();
  }

  public int getDbStagingPurgeEventDays() {
    return schedulerConfig.getDbStagingPurgeEventDays();
  }

  public int getDbStagingPurgeStatsDays() {
    return schedulerConfig.getDbStagingPurgeStatsDays();
  }

  public int getDbStagingPurgeAuditDays() {
    return schedulerConfig.getDbStagingPurgeAuditDays();
  }

  public String getDbStagingPurgeInterval() {
    return schedulerConfig.getDbStagingPurgeInterval();
  }

  public int getDBStagingPurgeIncrement() {
    return schedulerConfig.getDbStagingPurgeIncrement();
  }

  public String getDbStagingPurgeIntervalType() {
    return schedulerConfig.getDbStagingPurgeIntervalType();
  }

  public int getDbStagingPurgeRowLimit() {
    return schedulerConfig.getDbStagingPurgeRowLimit();
  }

  /**
   * True when the production purge job is registered with the scheduler, not only while it
   * executes; any exception counts as false.
   */
  public boolean isProductionPurgeJobRunning() {
    boolean jobRunning = false;
    try {
      jobRunning = this.scheduler.getJobDetail("dbPurge", "prodPurge") != null;
    }
    catch (Exception ignore)
    {
    }
    return jobRunning;
  }

  public boolean isProductionPartitioned() {
    return PartitionHandlerFactory.getPartitionHandler().isPartitioned();
  }

  /**
   * Same check for the staging purge job.
   */
  public boolean isStagingPurgeJobRunning() {
    boolean jobRunning = false;
    try {
      jobRunning = this.scheduler.getJobDetail("dbPurge", "stagingPurge") != null;
    }
    catch (Exception ignore)
    {
    }
    return jobRunning;
  }

  /**
   * Reads the saved file, fills zero or missing purge settings with defaults, and saves only if
   * something changed. It replaces the static schedulerConfig, so the getters then reflect the
   * file. Every exception is logged and the given configuration is kept, so startup continues
   * either way.
   */
  private void migrateSchedulerSettings(SchedulerServiceConfiguration config) {
    try {
      boolean updatedConfig = false;
      schedulerConfig = new SchedulerServiceConfiguration(CONFIG_DIR, configFileName);

      // Loads the saved file, so the checks below see the stored values rather than the XML passed
      // to startService.
      schedulerConfig.initialize();

      String origXml = schedulerConfig.getConfigXml();
      // Collapses doubled CRLF line breaks in one pass of non-overlapping matches: four CRLFs
      // become two, three become two.
      origXml = origXml.replaceAll("\r\n\r\n", "\r\n");
      // All three settings unset is treated as a fresh configuration: 7 event and stats days,
      // daily at 02:00. Otherwise each zero value becomes 7, and a missing interval type becomes
      // "minutes" so an existing interval keeps being read as minutes.
      if ((schedulerConfig.getDbPurgeEventDays() == 0) && (schedulerConfig.getDbPurgeStatsDays() == 0) && (schedulerConfig.getDbPurgeIntervalType() == null))
      {
        origXml = XMLUtil.changeElement(origXml, "dbPurgeEventDays", "7");
        origXml = XMLUtil.changeElement(origXml, "dbPurgeStatsDays", "7");
        origXml = addElementAfterElement(origXml, "dbPurgeIntervalType", "daily", "serviceClass");
        origXml = XMLUtil.changeElement(origXml, "dbPurgeInterval", "02:00");
        updatedConfig = true;
      }
      else {
        if (schedulerConfig.getDbPurgeEventDays() == 0) {
          origXml = XMLUtil.changeElement(origXml, "dbPurgeEventDays", "7");
          updatedConfig = true;
        }

        if (schedulerConfig.getDbPurgeStatsDays() == 0) {
          origXml = XMLUtil.changeElement(origXml, "dbPurgeStatsDays", "7");
          updatedConfig = true;
        }

        if (schedulerConfig.getDbPurgeIntervalType() == null) {
          origXml = addElementAfterElement(origXml, "dbPurgeIntervalType", "minutes", "serviceClass");
          updatedConfig = true;
        }

      }

      // Event and stats days are equalized to the larger value. The comparison uses the values
      // read from the file, not the edits above: with event 0 and stats 10, the first branch
      // writes event 7 and this step then writes event 10.
      if (schedulerConfig.getDbPurgeEventDays() != schedulerConfig.getDbPurgeStatsDays()) {
        if (schedulerConfig.getDbPurgeEventDays() < schedulerConfig.getDbPurgeStatsDays()) {
          origXml = XMLUtil.changeElement(origXml, "dbPurgeEventDays", String.valueOf(schedulerConfig.getDbPurgeStatsDays()));
          updatedConfig = true;
        }
        else {
          origXml = XMLUtil.changeElement(origXml, "dbPurgeStatsDays", String.valueOf(schedulerConfig.getDbPurgeEventDays()));

          updatedConfig = true;
        }
      }

      // Staging defaults are added only when all five staging settings are absent. Each element
      // goes directly after </serviceClass>, so the last one added appears first: row limit,
      // interval, interval type, stats days, then event days.
      if ((!elementExists(origXml, "dbStagingPurgeEventDays")) && (!elementExists(origXml, "dbStagingPurgeStatsDays")) && (!elementExists(origXml, "dbStagingPurgeInterval")) && (!elementExists(origXml, "dbStagingPurgeRowLimit")) && (schedulerConfig.getDbStagingPurgeIntervalType() == null))
      {
        origXml = addElementAfterElement(origXml, "dbStagingPurgeEventDays", "30", "serviceClass");
        origXml = addElementAfterElement(origXml, "dbStagingPurgeStatsDays", "30", "serviceClass");
        origXml = addElementAfterElement(origXml, "dbStagingPurgeIntervalType", "daily", "serviceClass");
        origXml = addElementAfterElement(origXml, "dbStagingPurgeInterval", "03:00", "serviceClass");
        origXml = addElementAfterElement(origXml, "dbStagingPurgeRowLimit", "4000", "serviceClass");
        updatedConfig = true;
      }

      if (!elementExists(origXml, "dbStagingPurgeIncrement")) {
        origXml = addElementAfterElement(origXml, "dbStagingPurgeIncrement", "6", "serviceClass");
        updatedConfig = true;
      }

      // The edited XML is reparsed and saved only when something changed, so an up-to-date file is
      // left untouched.
      if (updatedConfig) {
        schedulerConfig.parseConfigDef(origXml);
        schedulerConfig.save();
      }
    }
    catch (Exception ex)
    {
      schedulerConfig = config;
      logger.warn("Unable to migrate scheduler settings", ex);
    }
  }

  /**
   * Builds a configuration from the file name alone, without CONFIG_DIR, and loads it.
   */
  private static SchedulerServiceConfiguration getSchedulerConfiguration()
    throws ServiceConfigurationException
  {
    SchedulerServiceConfiguration schedConfiguration = new SchedulerServiceConfiguration(configFileName);

    schedConfiguration.initialize();
    return schedConfiguration;
  }

  /**
   * Plain substring search for "<name>", so an element written with attributes or as "<name/>" is
   * not found.
   */
  private static boolean elementExists(String oldDef, String elementName)
  {
    boolean exists = false;
    String newRuleDef = oldDef;
    String ELEMENT_BEGIN = "<" + elementName + ">";
    String newElement = ELEMENT_BEGIN;

    int i = oldDef.indexOf(ELEMENT_BEGIN);
    if (i > -1) {
      exists = true;
    }

    return exists;
  }

  /**
   * Inserts "\n <name>value</name>" right after the first closing tag of afterElement; e.g. adding
   * x=1 to "<a><serviceClass>X</serviceClass></a>" gives "<a><serviceClass>X</serviceClass>\n
   * <x>1</x></a>". Without that tag the element goes after the first ">" in the text.
   */
  private static String addElementAfterElement(String oldDef, String elementName, String elementValue, String afterElement)
  {
    String newRuleDef = oldDef;

    String ELEMENT_BEGIN = "\n <" + elementName + ">";
    String ELEMENT_END = "</" + elementName + ">";
    String newElement = ELEMENT_BEGIN + elementValue + ELEMENT_END;

    String AFTER_ELEMENT_END = "</" + afterElement + ">";

    int i = oldDef.indexOf(AFTER_ELEMENT_END);
    if (i < 0) {
      i = oldDef.indexOf(">");
      newRuleDef = oldDef.substring(0, i + 1) + newElement + oldDef.substring(i + 1, oldDef.length());
    }
    else
    {
      i = oldDef.indexOf(AFTER_ELEMENT_END);
      newRuleDef = oldDef.substring(0, i + AFTER_ELEMENT_END.length()) + newElement + oldDef.substring(i + AFTER_ELEMENT_END.length(), oldDef.length());
    }

    return newRuleDef;
  }

  /**
   * Triggers that already reference the calendar have their fire times recomputed, because
   * updateTriggers is passed as true.
   */
  public void addCalendar(String calName, org.quartz.Calendar calendar, boolean replace)
    throws SchedulerException
  {
    boolean updateTriggers = true;
    this.scheduler.addCalendar(calName, calendar, replace, updateTriggers);
  }

  public Date scheduleJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException {
    return this.scheduler.scheduleJob(jobDetail, trigger);
  }

  public Trigger[] getTriggersOfJob(String jobName, String groupName) throws SchedulerException {
    return this.scheduler.getTriggersOfJob(jobName, groupName);
  }

  public Date getStatsPurgedBeforeDate() {
    return this.statsPurgedBeforeDate;
  }

  public void setStatsPurgedBeforeDate(Date statsPurgedBeforeDate) {
    this.statsPurgedBeforeDate = statsPurgedBeforeDate;
  }

  /**
   * Refreshes "nextPurge" with the next fire time in epoch milliseconds before returning the map;
   * with no trigger or no further fire the previous value stays.
   */
  public Map getPurgeStatisticsMap(boolean useProdStats) {
    try {
      Date nextFireTime;
      if (useProdStats) {
        nextFireTime = getNextFireTimeForJob("dbPurge", "prodPurge");
      }
      else {
        nextFireTime = getNextFireTimeForJob("dbPurge", "stagingPurge");
      }

      if (nextFireTime != null)
        setPurgeStatisticsProperty(useProdStats, "nextPurge", String.valueOf(nextFireTime.getTime()));
    }
    catch (SchedulerException se)
    {
      logger.warn("Problem getting next purge firing dates", se);
    }

    return useProdStats ? this.prodPurgeStatisticsMap : this.stagingPurgeStatisticsMap;
  }

  public void setPurgeStatisticsProperty(boolean useProdDb, String key, String value)
  {
    if (useProdDb) {
      synchronized (this.prodPurgeStatisticsMap) {
        this.prodPurgeStatisticsMap.put(key, value);
      }
    }
    else synchronized (this.stagingPurgeStatisticsMap) {
        this.stagingPurgeStatisticsMap.put(key, value);
      }
  }

  /**
   * Looks only at the job's first trigger; returns null when the job has no triggers or that
   * trigger will not fire again.
   */
  public Date getNextFireTimeForJob(String jobName, String groupName)
    throws SchedulerException
  {
    Date nextFireTime = null;
    Trigger[] triggers = getTriggersOfJob(jobName, groupName);
    if ((triggers != null) && (triggers.length > 0)) {
      nextFireTime = triggers[0].getNextFireTime();
    }

    return nextFireTime;
  }

  public Date getAuditPurgedBeforeDate() {
    return this.auditPurgedBeforeDate;
  }

  public void setAuditPurgedBeforeDate(Date auditPurgedBeforeDate) {
    this.auditPurgedBeforeDate = auditPurgedBeforeDate;
  }

  /**
   * Returns the shared static configuration, which is null until startService or updateService has
   * run.
   */
  public SchedulerServiceConfiguration getSchedulerServiceConfiguration()
  {
    return schedulerConfig;
  }
}
