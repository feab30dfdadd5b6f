/*
 * Runs a scheduled database purge: depending on the job's "purgeType" it either deletes old rows
 * from the staging database or moves old production rows into staging, then records timing and
 * status through the scheduler service. execute validates the job data, turns the day counts into
 * UTC cutoff calendars and hands them to purgeData or moveProductionData. Those two methods throw
 * on any failure, and execute turns that into a JobExecutionException after resetting the purge
 * status. For a partitioned database a production purge runs the partition handler's daily
 * operation instead of moving rows.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DataPurger;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DataMover;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DataMoverFactory;
import com.obbenor.scc.agent.services.scheduler.SchedulerService;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * This class defines the Database Purge Quartz job.
 * 
 */
public class BulkDBPurgeJob extends com.obbenor.scc.agent.services.scheduler.jobs.CCJob implements StatefulJob {
  /**
   * Log lines from this job are written under the "BulkDataMover" logger name.
   */
  private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

  /**
   * execute writes the literal strings "0", "1" and the tag names rather than these constants, so
   * changing a constant does not change what the job writes.
   */
  public static final String PURGE_STATUS_NOT_RUNNING = "0";
  public static final String PURGE_STATUS_RUNNING = "1";
  public static final String XMLTAG_PURGE_STATUS = "purgeStatus";
  public static final String XMLTAG_LAST_PURGE_START = "lastPurgeStart";
  public static final String XMLTAG_LAST_PURGE_END = "lastPurgeEnd";
  public static final String XMLTAG_LAST_PURGE_DUR = "lastPurgeDur";
  public static final String XMLTAG_NEXT_PURGE = "nextPurge";

  /**
   * Filled by moveProductionData from the database statistics and read straight after, on each
   * production run; it is instance state, which the StatefulJob contract keeps from being shared
   * by concurrent runs of the same job.
   */
  private java.util.Map statsMap;


  /**
   * This method is the Quartz execute method for each interval when the Database Purge Quartz job executes in the
   * Engine. It will call method to execute the job.
   * 
   * @param context - is the JobExecutionContext for the running job.
   */
  public void execute(JobExecutionContext context) throws JobExecutionException {
	  
	// When the controller is inactive the job returns normally, without touching purge status or
	// raising an error to Quartz.
	if (!Controller.getInstance().isActive()) {
		return;
	}
	
    boolean prodPurge = false;
    boolean purgeRunning = false;
    SchedulerService schedulerService = null;

    schedulerService = SCCAgentContext.getSchedulerService();

    try {
      JobDetail jobDetail = context.getJobDetail();
      if (jobDetail == null)
        return; //nothing to do
      JobDataMap jobMap = jobDetail.getJobDataMap();
      if (jobMap == null)
        return; //rather not throw exceptions above
      // At least one of "eventDays" or "statsDays" must be present; a job with only "auditDays"
      // returns here and never purges audit data.
      if ((jobMap.get("eventDays") == null) && (jobMap.get("statsDays") == null)) {
        return; //nothing to do
      }
      if (jobMap.get("rowlimit") == null)
        return;

      if (jobMap.get("dbType") == null)
        return;
      if (jobMap.get("ccName") == null)
        return;

      if (jobMap.get("purgeType") == null) {
        return;
      }
      // Called only after every required key has been checked, so runs that return early above
      // never reach it.
      this.startJob();
      // A missing day count leaves 0, so that category is skipped.
      int eventDays = jobMap.get("eventDays") != null ? ((Integer) jobMap.get("eventDays")).intValue() : 0;
      int statsDays = jobMap.get("statsDays") != null ? ((Integer) jobMap.get("statsDays")).intValue() : 0;

      int auditDays = jobMap.get("auditDays") != null ? ((Integer) jobMap.get("auditDays")).intValue() : 0;
      // A value of the wrong type throws ClassCastException here; the catch block wraps it, and
      // because purgeRunning is still false the status is left unchanged.
      int rowLimit = ((Integer) jobMap.get("rowlimit")).intValue();
      String dbType = (String) jobMap.get("dbType");
      String ccName = (String) jobMap.get("ccName");
      String purgeType = (String) jobMap.get("purgeType");

      // On a partitioned database the daily partition operation replaces the row-by-row move and
      // the method returns. This path never writes status "1" and sends no events; if
      // doDailyOperation throws, purgeRunning is false so the catch block does not rewrite the
      // status.
      if (purgeType.equals("prodPurge")) {
        PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
        if (ph.isPartitioned()) {
          prodPurge = purgeType.equals("prodPurge");
          logger.info("Database is partitioned and doing daily operation...");
          long startTime = System.currentTimeMillis();
          ph.doDailyOperation();
          long end = System.currentTimeMillis();
          if (schedulerService != null) {
            schedulerService.setPurgeStatisticsProperty(prodPurge, "lastPurgeStart", String.valueOf(startTime));
            schedulerService.setPurgeStatisticsProperty(prodPurge, "lastPurgeEnd", String.valueOf(end));
            schedulerService.setPurgeStatisticsProperty(prodPurge, "lastPurgeDur", String.valueOf(end - startTime));
            schedulerService.setPurgeStatisticsProperty(prodPurge, "purgeStatus", "0");
          }
          return;
        }
        logger.info("Database is not partitioned");
      }
      // Calendar field 5 is Calendar.DATE, so this moves the cutoff back by whole days. For
      // example, eventDays 30 gives a UTC cutoff 30 days before now, while 0 leaves it at now,
      // though the purge methods skip a category whose day count is not positive.
      Calendar eventCal = TimeUtil.getUtcCalendar();
      eventCal.add(5, -eventDays);

      logger.debug("purge type: " + purgeType);
      logger.debug("cal to use: " + eventCal.getTime());
      logger.debug("rowlimit: " + rowLimit);
      logger.debug("event days: " + eventDays);

      Calendar statsCal = TimeUtil.getUtcCalendar();
      statsCal.add(5, -statsDays);
      Calendar auditCal = TimeUtil.getUtcCalendar();
      auditCal.add(5, -auditDays);

      logger.debug("cal to use: " + statsCal.getTime());
      logger.debug("rowlimit: " + rowLimit);
      logger.debug("stats days: " + statsDays);

      // Set again here because the partitioned branch above, which also sets it, does not run for
      // staging purges or for non-partitioned databases.
      prodPurge = purgeType.equals("prodPurge");

      // "1" is written before the work starts, and "0" only after it returns. An exception goes to
      // the catch block, which writes "0" again.
      if (schedulerService != null) {
        schedulerService.sendEvent("CSCH007E");
        schedulerService.setPurgeStatisticsProperty(prodPurge, "purgeStatus", "1");
        // purgeRunning becomes true only when the status was actually written, so the catch block
        // resets the status only after it was set to "1".
        purgeRunning = true;
      }

      logger.debug(new EngineMessage("CSCH007E").getMessage());

      // The recorded start and duration cover only the purge or move itself, not the validation
      // and calendar setup above.
      long startTime = System.currentTimeMillis();
      if (prodPurge) {
        moveProductionData(eventDays, statsDays, auditDays, purgeType, eventCal, statsCal, auditCal, rowLimit);
      }
      else {
        purgeData(eventDays, statsDays, auditDays, purgeType, eventCal, statsCal, auditCal, rowLimit);
      }

      // A production move sends "CSCH009E" itself, so for prodPurge this message is only logged
      // here.
      String engMessage = prodPurge ? "CSCH009E" : "CSCH011E";

      // This is reached only when the purge or move did not fail, because those methods throw on
      // failure. A production move sends its own completion event.
      if (schedulerService != null && !prodPurge) {
        schedulerService.sendEvent(engMessage);
      }
      long end = System.currentTimeMillis();
      long duration = end - startTime;

      logger.debug(new EngineMessage(engMessage).getMessage());

      if (schedulerService != null) {
        schedulerService.setPurgeStatisticsProperty(prodPurge, "lastPurgeStart", String.valueOf(startTime));
        schedulerService.setPurgeStatisticsProperty(prodPurge, "lastPurgeEnd", String.valueOf(end));
        schedulerService.setPurgeStatisticsProperty(prodPurge, "lastPurgeDur", String.valueOf(end - startTime));
        schedulerService.setPurgeStatisticsProperty(prodPurge, "purgeStatus", "0");
      }
    }
    catch (Exception ex) {
      // Every failure, including the IllegalStateExceptions thrown by the purge and move methods,
      // ends here and reaches Quartz as a JobExecutionException.
      logger.error(ex);
      if (purgeRunning && schedulerService != null) {
        schedulerService.setPurgeStatisticsProperty(prodPurge, "purgeStatus", "0");
      }
      throw new JobExecutionException(ex);
    }
  }

  
  /**
   * Deletes old rows from the staging database. The three limit arguments are the day counts and
   * serve only as on/off switches (greater than zero). The cutoffs themselves come from the
   * calendars, and rowLimit is passed to every delete.
   */
  private void purgeData(int eventLimit, int statsLimit, int auditLimit, String purgeType, Calendar eventCal, Calendar statsCal, Calendar auditCal, int rowLimit) {

    // When staging is overridden, or the type is anything other than "stagingPurge", the method
    // returns without deleting anything, and execute still reports completion.
    if (!JDBCService.isStagingOverriden() && purgeType.equals("stagingPurge")) {
      // The service is used only to confirm the staging connection; it is not passed to
      // DataPurger.
      JDBCService service = JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, logger);

      if (service == null) {
        logger.error("Unable to Stage and Purge data because IBM Control Center cannot connect to the staging database.");
        throw new IllegalStateException("Staging database connection unavailable");
      }

      DataPurger dp = new DataPurger();

      // Statistics for all five families use the same statsCal cutoff; events and audit then
      // follow, each with its own cutoff.
      if (statsLimit > 0) {
        dp.purgeCDStatsData(statsCal, rowLimit);
        dp.purgeCEStatsData(statsCal, rowLimit);
        dp.purgeCXStatsData(statsCal, rowLimit);
        dp.purgeQFStatsData(statsCal, rowLimit);
        dp.purgeMQStatsData(statsCal, rowLimit);
      }

      if (eventLimit > 0) {
        dp.purgeEventsData(eventCal, rowLimit);
      }
      if (auditLimit > 0) {
        dp.purgeAuditData(auditCal, rowLimit);
      }
    }

  }

  
  /**
   * Moves production rows older than each cutoff into staging, category by category. A mover that
   * returns a nonzero code aborts the run with IllegalStateException, so categories after it are
   * not moved in that run. On success it sends the completion event itself.
   */
  private void moveProductionData(int eventLimit, int statsLimit, int auditLimit, String purgeType, Calendar eventCal, Calendar statsCal, Calendar auditCal, int rowLimit)
  {
    Calendar eventStartCal = null;

    Calendar auditStartCal = null;

    // When staging is overridden the statistics lookup is skipped and both start calendars stay
    // null. Stats and event moves then receive a null start, and the audit move is skipped
    // entirely (see the audit check below).
    if ((!JDBCService.isStagingOverriden()) && (purgeType.equals("prodPurge"))) {
      JDBCService service = JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, logger);

      if (service == null) {
        logger.error("Unable to Stage and Purge data because IBM Control Center cannot connect to the staging database.");
        throw new IllegalStateException("Staging database connection unavailable");
      }
      try {
        // The statistics map is replaced on every run, so oldest-record values are never reused
        // from an earlier execution.
        this.statsMap = JDBCServiceUtil.getDatabaseStatistics(true);
      } catch (Exception e) {
        e.printStackTrace();
        throw new IllegalStateException(e);
      }

      String eventStartTime = (String) this.statsMap.get("eventOldestRecord");

      logger.debug("Events oldest record= " + eventStartTime);
      String auditStartTime = (String) this.statsMap.get("auditOldestRecord");

      logger.debug("Audit oldest record = " + auditStartTime);
      try
      {
        eventStartCal = DateUtil.parseDBDateAsGMT(eventStartTime);

        // A null or empty audit timestamp leaves auditStartCal null, which later skips the audit
        // move even when auditDays is positive.
        if ((auditStartTime != null) && (!auditStartTime.equals(""))) {
          auditStartCal = DateUtil.parseDBDateAsGMT(auditStartTime);
        }
      }
      catch (ParseException e) {
        // A date that cannot be parsed stops the run before any data is moved.
        e.printStackTrace();
        throw new IllegalStateException(e);
      }
    }

    long startTime = System.currentTimeMillis();
    logger.info("BulkDBPurgeJob::CD/CE/CX/QF/MQ Stats Log, Events, Event Comments and Audit Log purge started. Purge Type: " + purgeType);

    if (statsLimit > 0) {
      // Taken before any mover runs, so the date recorded at the end of this block is the statsCal
      // cutoff even if the moves take a long time.
      Date statsOlderThan = statsCal.getTime();
      long before;
      long after;
      before = System.currentTimeMillis();
      logger.debug("BulkDBPurgeJob::CD Stats Log Deletion was started: " + before);

      DataMover cddm = DataMoverFactory.getCdStatsDataMover();
      // A return code of 0 means success; any other value stops the job here, and CE through SFG
      // are not moved in that run.
      int rc = cddm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: CD Stats Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("CD Stats Log move failed");
      }

      after = System.currentTimeMillis();

      logger.debug("BulkDBPurgeJob::CD Stats Log ended. Execution time (millis): " + (System.currentTimeMillis() - before));

      before = System.currentTimeMillis();
      logger.debug("BulkDBPurgeJob::CE Stats Log Deletion was started: " + before);

      DataMover cedm = DataMoverFactory.getCeStatsDataMover();
      rc = cedm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: CE Stats Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("CE Stats Log move failed");
      }

      after = System.currentTimeMillis();

      logger.debug("BulkDBPurgeJob::CE Stats Log Deletion ended. Execution time (millis): " + (System.currentTimeMillis() - before));

      before = System.currentTimeMillis();
      logger.debug("BulkDBPurgeJob::CX Stats Log Deletion was started: " + before);

      DataMover cxdm = DataMoverFactory.getCxStatsDataMover();
      rc = cxdm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: CX Stats Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("CX Stats Log move failed");
      }

      after = System.currentTimeMillis();

      logger.debug("BulkDBPurgeJob::CX Stats Log Deletion ended. Execution time (millis): " + (System.currentTimeMillis() - before));

      before = System.currentTimeMillis();
      logger.debug("BulkDBPurgeJob::QF Stats Log Deletion was started: " + before);

      DataMover qfdm = DataMoverFactory.getQFStatsDataMover();
      rc = qfdm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: QF Stats Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("QF Stats Log move failed");
      }

      after = System.currentTimeMillis();

      logger.debug("BulkDBPurgeJob::QF Stats Log Deletion ended. Execution time (millis): " + (System.currentTimeMillis() - before));

      before = System.currentTimeMillis();
      logger.debug("BulkDBPurgeJob::MQ Stats Log Deletion was started: " + before);

      DataMover mqdm = DataMoverFactory.getMQStatsDataMover();
      rc = mqdm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: MQ Stats Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("MQ Stats Log move failed");
      }

      after = System.currentTimeMillis();

      logger.debug("BulkDBPurgeJob::MQ Stats Log Deletion ended. Execution time (millis): " + (System.currentTimeMillis() - before));

      // AFT, BP and SFG follow MQ under the same rule: a nonzero code aborts the job.
      DataMover aftdm = DataMoverFactory.getAFTStatsDataMover();
      rc = aftdm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: AFT Stats Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("AFT Stats Log move failed");
      }

      after = System.currentTimeMillis();

      logger.debug("BulkDBPurgeJob::AFT Stats Log Deletion ended. Execution time (millis): " + (System.currentTimeMillis() - before));

      DataMover bpdm = DataMoverFactory.getBPStatsDataMover();
      rc = bpdm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: BP Stats Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("BP Stats Log move failed");
      }

      after = System.currentTimeMillis();

      logger.debug("BulkDBPurgeJob::BP Stats Log Deletion ended. Execution time (millis): " + (System.currentTimeMillis() - before));

      DataMover sfgdm = DataMoverFactory.getSFGStatsDataMover();
      rc = sfgdm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: SFG Stats Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("SFG Stats Log move failed");
      }

      after = System.currentTimeMillis();

      logger.debug("BulkDBPurgeJob::SFG Stats Log Deletion ended. Execution time (millis): " + (System.currentTimeMillis() - before));

      // Reached only after all eight stats movers have returned 0, so the stored date is advanced
      // only when every stats category was moved.
      SCCAgentContext.getSchedulerService().setStatsPurgedBeforeDate(statsOlderThan);
    }

    if (eventLimit > 0) {
      long before = System.currentTimeMillis();
      logger.debug("BulkDBPurgeJob::Event data move was started: " + before);

      DataMover edm = DataMoverFactory.getEventDataMover();
      // Events are moved before their comments, and the comments move runs only if the events move
      // returned 0.
      int rc = edm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: Events failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("Events move failed");
      }

      long after = System.currentTimeMillis();

      before = System.currentTimeMillis();
      logger.debug("BulkDBPurgeJob::Comments data move was started: " + before);

      DataMover ecdm = DataMoverFactory.getEventCommentsDataMover();
      rc = ecdm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: Event Comments failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("Event Comments move failed");
      }

      logger.debug("BulkDBPurgeJob::Comments data move ended. Execution time (millis): " + (System.currentTimeMillis() - before));
    }

    // The audit move needs both a positive day count and a parsed oldest audit record.
    if ((auditLimit > 0) && (auditStartCal != null)) {
      long before = System.currentTimeMillis();
      logger.debug("BulkDBPurgeJob::Audit Log data move was started: " + before);

      DataMover aldm = DataMoverFactory.getAuditLogDataMover();
      // Unlike the other movers, this one uses the audit cutoff and the audit start calendar.
      int rc = aldm.moveDataToStaging(auditCal, rowLimit, auditStartCal);
      if (rc != 0) {
        logger.error("BulkDBPurgeJob:: Audit Log failed.  Aborting job.  Execution time (millis): " + (System.currentTimeMillis() - before));

        throw new IllegalStateException("Audit Log move failed");
      }

      logger.debug("BulkDBPurgeJob::Audit Log data move ended. Execution time (millis): " + (System.currentTimeMillis() - before));
    }

    // execute calls this method only for "prodPurge", so in practice "CSCH009E" is sent.
    String engMessage = purgeType.equals("prodPurge") ? "CSCH009E" : "CSCH011E";

    if (SCCAgentContext.getSchedulerService() != null) {
      SCCAgentContext.getSchedulerService().sendEvent(engMessage);
    }

    logger.debug(new EngineMessage(engMessage).getMessage());
    // The elapsed time is measured from the start of the moves, after the statistics lookup and
    // date parsing.
    logger.info("PurgeDataBaseJob::CD/CE/CX/QF Stats Log, Events and Event Comments purge ended. Execution time (millis): " + (System.currentTimeMillis() - startTime) + " Purge Type: " + purgeType);
  }
}
