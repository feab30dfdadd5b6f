/*
 * Deletes aged rows from the monitoring database's stats, event, audit and email tables, either in
 * production or in staging, as a Quartz job. The execute method reads its settings from the job
 * data map. On a partitioned production database it hands the work to the partition handler and
 * stops there. Otherwise it builds one cutoff date per table group and re-initialises a shared
 * purge DAO with each cutoff before that group runs. runQueryUntilZeroRows then fetches,
 * optionally copies to staging, and deletes batch after batch, and recordDbStatistics adds each
 * batch's counts and timings to the performance counters. The scheduler service holds the purge
 * status, which is set running before the deletes and reset in the finally block.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.detailed.TaskLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DatabasePurgeDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DataMover;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingDAO;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.agent.services.scheduler.SchedulerService;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Implementing Quartz StatefulJob means the scheduler does not run two executions of the same job
 * detail at once, so two purge runs on one detail cannot delete from the same tables concurrently.
 */
public class PurgeDataBaseJob
        extends CCJob
        implements StatefulJob
{

    /**
     * Logs under the "PurgeService" category rather than the class name.
     */
    private static final Logger logger = Logger.Factory.getLogger("PurgeService");

    
    /**
     * Values stored under XMLTAG_PURGE_STATUS through setPurgeStatisticsProperty: RUNNING is
     * written before the row deletes start and NOT_RUNNING in the finally block of execute.
     */
    public static final String PURGE_STATUS_NOT_RUNNING = "0";
    public static final String PURGE_STATUS_RUNNING = "1";
    
    /**
     * Property keys handed to setPurgeStatisticsProperty; the LAST_PURGE start, end and duration
     * entries hold epoch milliseconds written as decimal strings.
     */
    public static final String XMLTAG_PURGE_STATUS = "purgeStatus";
    public static final String XMLTAG_LAST_PURGE_START = "lastPurgeStart";
    public static final String XMLTAG_LAST_PURGE_END = "lastPurgeEnd";
    public static final String XMLTAG_LAST_PURGE_DUR = "lastPurgeDur";
    public static final String XMLTAG_NEXT_PURGE = "nextPurge";
    
    /**
     * Quartz entry point, this is called by Quartz to execute the Job. This is where the DOD purge code is handled.
     */
    public void execute(JobExecutionContext context)
            throws JobExecutionException
    {
    	// Check if Controller is not yet active
    	if (!Controller.getInstance().isActive())
    		return;
    	
        // Fetched before the try so the finally block can reset the status; several writes below
        // check it for null before use.
        SchedulerService schedulerService = null;
        
        schedulerService = SCCAgentContext.getSchedulerService();
        
        // Declared outside the try so the finally block writes the status into the right
        // statistics set; it stays false until the purge type is known, so a failure before that
        // resets the non-production status.
        boolean prodPurge = false;
        String taskName = this.getClass().getName();
        // The metric is started before the try and logged in the finally block, so every path
        // after this point, including the early returns, records it.
        OperationMetric om = TaskLogger.initializeTaskMetric(taskName);
        try
        {
            // vars
            JobDetail jobDetail = context.getJobDetail();

            // check our parms
            if (jobDetail != null)
            {
                // Settings come from the job detail's data map; a missing detail or map skips all
                // work but still runs the finally block.
                JobDataMap jobMap = jobDetail.getJobDataMap();

                // At least one of eventDays, statsDays or auditDays must be present, together with
                // rowlimit, dbType, ccName and purgeType. Otherwise the job does nothing and logs
                // nothing besides the metric.
                if (jobMap != null && (jobMap.get("eventDays") != null || jobMap.get("statsDays") != null || jobMap.get("auditDays") != null) && jobMap.get("rowlimit") != null && jobMap.get("dbType") != null && jobMap.get("ccName") != null && jobMap.get("purgeType") != null)
                {
                    // Called only once the parameters are accepted and before any purge work;
                    // getStopJob() is polled later to end the loops early.
                    startJob();
                    
                    // Ok so we have a Job. Now lets get our daysOld/rowlimit parms so the DAO can do
                    // their stuff.
                    
                    int eventDays = jobMap.get("eventDays") != null ? ((Integer) jobMap.get("eventDays")).intValue() : 0;
                    // Like auditDays, a missing eventDays or statsDays leaves 0, so that purge group is skipped.
                    int statsDays = jobMap.get("statsDays") != null ? ((Integer) jobMap.get("statsDays")).intValue() : 0;
                    // Only a missing auditDays is logged; with 0 the audit block is skipped, as a
                    // 0 in the other two groups skips theirs.
                    int auditDays = 0;
                    Integer auditDaysObj = (Integer) jobMap.get("auditDays");
                    if( auditDaysObj != null )
                    {
                    	auditDays = (auditDaysObj).intValue();
                    }
                    else {
                    	logger.warn( "Audit Log setting 'auditDays' is not set");
                    }
                    // rowlimit, dbType, ccName and purgeType are read without null defaults
                    // because the guard above requires them. A value of the wrong type throws
                    // ClassCastException, which the catch wraps in a JobExecutionException.
                    int rowLimit = ((Integer) jobMap.get("rowlimit")).intValue();
                    String dbType = (String) jobMap.get("dbType");
                    String ccName = (String) jobMap.get("ccName");
                    String purgeType = (String) jobMap.get("purgeType");
                    
                    //
                    // If the database is partitioned, the partition handler does the
                    // daily operation instead of the row-by-row purge below
                    if (purgeType.equals("prodPurge")) {
                    	// Only a production purge consults the partition handler; staging purges
                    	// always take the row-by-row path.
                    	PartitionHandler partitionHandler = PartitionHandlerFactory.getPartitionHandler();	                        
                        // When partitioned, the partition handler's daily operation replaces every
                        // row delete below, including the staging copy and the purge started or
                        // finished events.
                        if (partitionHandler.isPartitioned()) 
                        {                   	            
                            // Always true here because the enclosing branch already matched
                            // "prodPurge"; it is set so the statistics and the finally block
                            // target the production set.
                            prodPurge = purgeType.equals("prodPurge");
                            logger.info("Database is partitioned and doing daily operation...");
                	        
                            // Only the daily operation is timed; the result becomes the production
                            // last start, end and duration entries.
                            long start = System.currentTimeMillis();
                            partitionHandler.doDailyOperation();
                	        long end = System.currentTimeMillis();
                	        
                	        if (schedulerService != null)
                	        {
                	            // The node config purge at the end of this block runs only when
                	            // the scheduler service exists, unlike the non-partitioned path,
                	            // which calls it unconditionally.
                	            schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_LAST_PURGE_START, String.valueOf(start));
                	            schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_LAST_PURGE_END, String.valueOf(end));
                	            schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_LAST_PURGE_DUR, String.valueOf(end - start));
                	            schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_PURGE_STATUS, PURGE_STATUS_NOT_RUNNING);
                	            purgeConfigJobData(prodPurge, eventDays);
                	        }               	        
                	        // Returning inside the try still runs the finally block, which writes
                	        // NOT_RUNNING a second time and logs the metric.
                	        return;
                	    }
                        // Not partitioned
                        else {
                	        // Falls through to the same row-by-row purge a staging run uses.
                	        logger.info("Database is not partitioned");
                	    }   	            
                	}
                    ////////////////////////////////////////////////////////////
                    // Setup Date/Integer objects
                    ////////////////////////////////////////////////////////////
                    
                    // Setup the Calendar for purging the CC_EVENT table.
                    Calendar eventCal = TimeUtil.getUtcCalendar();
                    // The cutoff is the current UTC time moved back eventDays calendar days; with
                    // eventDays = 30 it is now minus 30 days, and with 0 it is now, though the
                    // eventDays > 0 checks then skip those tables.
                    eventCal.add(Calendar.DAY_OF_MONTH, -eventDays);
                    
                    logger.debug("purge type: " + purgeType);
                    logger.debug("cal to use: " + eventCal.getTime());
                    logger.debug("rowlimit: " + rowLimit);
                    logger.debug("event days: " + eventDays);
                    
                    // Setup the Calendar for purging the stats log tables.
                    Calendar statsCal = TimeUtil.getUtcCalendar();
                    // Stats tables use their own retention, so statsDays = 7 with eventDays = 30
                    // removes stats older than a week and events older than a month.
                    statsCal.add(Calendar.DAY_OF_MONTH, -statsDays);
                    
                    logger.debug("cal to use: " + statsCal.getTime());
                    logger.debug("rowlimit: " + rowLimit);
                    logger.debug("stats days: " + statsDays);
                    
                    // Setup the Calendar for purging the CC_AUDITLOG table.
                    Calendar auditCal = TimeUtil.getUtcCalendar();
                    // An absent auditDays gives 0 here, making the cutoff now, but the audit block
                    // is skipped, so no audit rows go.
                    auditCal.add(Calendar.DAY_OF_MONTH, -auditDays);
                    
                    logger.debug("cal to use: " + auditCal.getTime());
                    logger.debug("rowlimit: " + rowLimit);
                    logger.debug("audit days: " + auditDays);
                    
                    // Setup the Calendar for purging the CC_EMAIL table.
                    Calendar emailCal = TimeUtil.getUtcCalendar();
                    // Email rows share the event retention; there is no separate email setting.
                    emailCal.add(Calendar.DAY_OF_MONTH, -eventDays);
                    
                    logger.debug("cal to use: " + emailCal.getTime());
                    logger.debug("rowlimit: " + rowLimit);
                    logger.debug("email days: " + eventDays);
                    
                    EngineMessage eMsg;
                    if (schedulerService != null)
                      schedulerService.sendEvent("CSCH007E");  // Purge Started
                    // The message is built again locally only for the debug log; without a
                    // scheduler service the event is not sent but still logged.
                    eMsg = new EngineMessage("CSCH007E");
                    logger.debug(eMsg.getMessage());
                    
                    DatabasePurgeDAO dao = null;
                    DatabaseStagingDAO stagingDao = null;
                    
                    // Any purgeType other than "prodPurge" is treated as a staging purge.
                    prodPurge = purgeType.equals("prodPurge");
                    
                    if (schedulerService != null)
                      schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_PURGE_STATUS, PURGE_STATUS_RUNNING);
                    ////////////////////////////////////////////////////////////
                    // Ready to go
                    ////////////////////////////////////////////////////////////
                    if (purgeType.equals("prodPurge"))
                    {
                        // Production and staging use different DAOs from the same factory, but the
                        // rest of the flow calls the same methods on either.
                        dao = JdbcDaoFactory.getDefaultDaoFactory().getDatabasePurgeDAO();
                    } else
                    {
                        dao = JdbcDaoFactory.getDefaultDaoFactory().getDatabaseStagingPurgeDAO();
                    }
                    // The first initDao uses the event cutoff. Each table group below calls
                    // initDao again with its own cutoff before its loop, because they all share
                    // this one DAO.
                    dao.initDao(eventCal.getTime(), rowLimit, dbType, ccName, null, null, null);

                    // Rows are copied to staging before deletion only for a production purge, and
                    // only when the staging database is not overridden.
                    if (!JDBCService.isStagingOverriden() && purgeType.equals("prodPurge")){
                        JDBCService service = JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, logger);
                        // A missing staging connection returns before any row is deleted, so
                        // production rows are not removed without their staging copy; the finally
                        // block still resets the status.
                        if (service == null) {
                        	logger.error("Unable to Stage and Purge data because IBM Control Center cannot connect to the staging database.");
                        	return;
                        }
                        // When this is not reached stagingDao stays null, which makes
                        // runQueryUntilZeroRows skip the copy step.
                        stagingDao = JdbcDaoFactory.getDefaultDaoFactory().getDatabaseStagingDAO();
                    }
                    
                    ////////////////////////////////////////////////////////////
                    // Begin dod...
                    ////////////////////////////////////////////////////////////

                    long startTime = System.currentTimeMillis();
                    // Reused as per-table timers for the debug logs; startTime above measures the
                    // whole row purge.
                    long start;
                    long end;

                    logger.info("PurgeDataBaseJob::CD/CE/CX/QF/MQ/AFT/BP/SFG Stats Log, Events, Events Ext, Audit Log, Node Config Job, Event Comments,CC_ALERT purge started. Purge Type:" + purgeType);

                    
                    
                    // The eight stats tables are purged one after another, each to zero rows,
                    // under the statsDays cutoff; statsDays of 0 or less skips the whole group.
                    if (statsDays > 0) {
                        Date statsOlderThan = statsCal.getTime();
                        // Re-initialising with the stats cutoff replaces the event cutoff set
                        // earlier, so the stats tables are not purged against event retention.
                        dao.initDao(statsOlderThan, rowLimit, dbType, ccName, null, null, null);
                        
                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::CD Stats Log Deletion was started:" + start);
                        // Each call returns when a batch deletes nothing or a stop is requested. A
                        // stop makes the remaining calls return at once, because each one checks
                        // getStopJob() before its first batch.
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.CD_STATS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::CD Stats Log ended. Execution time (millis):" + (System.currentTimeMillis() - start));
    
                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::CE Stats Log Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.CE_STATS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::CE Stats Log Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::CX Stats Log Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.CX_STATS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::CX Stats Log Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::QF Stats Log Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.QF_STATS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::QF Stats Log Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::MQ Stats Log Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.MQ_STATS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::MQ Stats Log Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::AFT Stats Log Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.AF_STATS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::AFT Stats Log Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::BP Stats Log Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.BP_STATS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::BP Stats Log Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::SFG Stats Log Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.FG_STATS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::SFG Stats Log Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));
                        
                        // The stats cutoff is recorded as reached only when no stop was requested,
                        // so a run that ended early does not report the older stats rows as gone.
                        if (!getStopJob())
                            schedulerService.setStatsPurgedBeforeDate(statsOlderThan);
                    }

                    // Events, event extensions and comments are purged in that order under the
                    // event cutoff.
                    if (eventDays > 0)
                    {
                        // Re-set because the stats block may have left the DAO on the stats
                        // cutoff.
                        dao.initDao(eventCal.getTime(), rowLimit, dbType, ccName, null, null, null);
                        ////////////////////////////////////////////////////////////
                        // Purging of the CC_EVENTS table is begin. This is a 2 step process, first
                        // is
                        // to load the PK values matching our WHERE clause, then we use to PK
                        // values from the result to purge each row.
                        ////////////////////////////////////////////////////////////

                        // Note CCAlert purge is kicked off from within the
                        // runQueryUntilZeroRows() call for Events table below

                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::Event and CC_ALERT Deletion was started:" + start);
                        // Each events batch first deletes the matching alert rows, then the event
                        // rows.
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.EVENTS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::Event and CC_ALERT Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                        ////////////////////////////////////////////////////////////
                        // Purging of the CC_EVENT_EXT table is begin. This is a 2 step process, first
                        // is
                        // to load the PK values matching our WHERE clause, then we use to PK
                        // values from the result to purge each row.
                        ////////////////////////////////////////////////////////////
                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::Events Ext Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.EVENTS_EXT_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::Events Ext Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                        
                        ////////////////////////////////////////////////////////////
                        // Purging of the CC_EVENT_COMMENTS table is begin. This is a 2 step process, first
                        // is
                        // to load the PK values matching our WHERE clause, then we use to PK
                        // values from the result to purge each row.
                        ////////////////////////////////////////////////////////////
                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::Comments Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.EVENT_COMMENTS_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::Comments Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));

                    }

                    // Audit rows are purged under their own cutoff, and only when auditDays is
                    // positive.
                    if (auditDays > 0)
                    {
                        ////////////////////////////////////////////////////////////
                        // Purging of the CC_AUDITLOG table is begin. This is a 2 step process, first is
                        // to load the PK values matching our WHERE clause, then we use to PK values
                        // from the result to purge each row.
                        ////////////////////////////////////////////////////////////
                        
                        Date auditOlderThan = auditCal.getTime();
                        // The DAO is re-initialised with the audit cutoff, replacing the event
                        // cutoff set for the event block.
                        dao.initDao(auditOlderThan, rowLimit, dbType, ccName, null, null, null);
                        
                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob:: Audit Log Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.AUDIT_LOG_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob:: Audit Log ended. Execution time (millis):" + (System.currentTimeMillis() - start));
                        
                        schedulerService.setAuditPurgedBeforeDate(auditOlderThan);
                    }

                    // Email rows are purged after the audit log under the event retention; the DAO
                    // is re-initialised because the audit block changed its cutoff.
                    if (eventDays > 0)
                    {
                        ////////////////////////////////////////////////////////////
                        // Purging of the CC_EMAIL table is begin. This is a 2 step process,
                        // first is
                        // to load the PK values matching our WHERE clause, then we use to PK
                        // values from the result to purge each row.
                        ////////////////////////////////////////////////////////////
                        
                        Date emailOlderThan = emailCal.getTime();
                        dao.initDao(emailOlderThan, rowLimit, dbType, ccName, null, null, null);
                        
                        start = System.currentTimeMillis();
                        logger.debug("PurgeDataBaseJob::Email Deletion was started:" + start);
                        runQueryUntilZeroRows(dao, stagingDao, DataMover.CC_EMAIL_PURGE, prodPurge);
                        logger.debug("PurgeDataBaseJob::Email Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - start));
                    }
                    
                    // Runs for both purge types, but purgeConfigJobData only acts for a production
                    // purge with a positive eventDays.
                    purgeConfigJobData(prodPurge, eventDays);
                    
                    // The finished event code depends on whether this was a production or a
                    // staging purge.
                    String engMessage = prodPurge ? "CSCH009E" : "CSCH011E";

                    if (schedulerService != null)
                      schedulerService.sendEvent(engMessage);

                    // Print off our duration stat.
                    end = System.currentTimeMillis();
                    // Covers only the row purge from startTime onward, not reading the settings or
                    // choosing the DAO.
                    long duration = end - startTime;
                    eMsg = new EngineMessage(engMessage);
                    logger.debug(eMsg.getMessage());

                    logger.info("PurgeDataBaseJob::CD/CE/CX/QF/MQ/AFT/BP/SFG Stats Log, Events, Audit Log, Node Config Job, Emails, Event Comments and CC_ALERT purge ended. Execution time (millis):" + duration + " Purge Type:" + purgeType);
                    
                    if (schedulerService != null)
                    {
                        // Unlike the partitioned path, the status is not written here; the finally
                        // block resets it to NOT_RUNNING.
                        schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_LAST_PURGE_START, String.valueOf(startTime));
                        schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_LAST_PURGE_END, String.valueOf(end));
                        schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_LAST_PURGE_DUR, String.valueOf(end - startTime));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Logged and then rethrown wrapped, so Quartz sees the run as failed; the finally
            // block still resets the status.
            logger.error(ex);
            throw new JobExecutionException(ex);
        }
        
        // Now set the status Not Running
        finally
        {
            // Runs on every path after the metric starts, including the early returns and a
            // failure, so a failed run does not stay marked as running.
            if (schedulerService != null)
                schedulerService.setPurgeStatisticsProperty(prodPurge, XMLTAG_PURGE_STATUS, PURGE_STATUS_NOT_RUNNING);
            // Pairs with initializeTaskMetric before the try, so each execution that gets past the
            // controller check logs exactly one metric.
            TaskLogger.logTaskMetric(om);
        }
    }

    /**
     * Deletes completed node configuration jobs older than eventDays, and only for a production
     * purge with a positive eventDays. A missing node config service is logged at info and
     * skipped, not treated as an error.
     */
    private void purgeConfigJobData(boolean prodPurge, int eventDays) throws Exception {
        // Purging NodeConfigService Jobs
        if ( (eventDays > 0) && (prodPurge == true) ) {
        	NodeConfigServiceMBean configService = SCCAgentContext.getNodeConfigService();
        	if (configService != null) {
        		long start = System.currentTimeMillis();
        		logger.debug("PurgeDataBaseJob:: Node Config Job Deletion was started:" + start);
        		int numRowsDeleted = SCCAgentContext.getNodeConfigService().purgeCompletedJobs(eventDays);
        		logger.debug("PurgeDataBaseJob:: Node Config Job Deletion ended. "+numRowsDeleted +" rows were deleted. Execution time (millis):"+ (System.currentTimeMillis() - start));
        	}
        	else {
        		logger.info("PurgeDataBaseJob:: Node Config Job Deletion not started, no reference to Node Config Service available");
        	}
        }
		
	}

	/**
	 * Maps a DataMover purge constant to a table label that runQueryUntilZeroRows uses only in its
	 * log text. An unmatched constant yields an empty string rather than an error.
	 */
	private String getTableNameFromPurgeType(int purgeType)
	{
	    String tableName = "";

	    if (purgeType == DataMover.EVENTS_PURGE) {
	        tableName = "EVENTS";
	    } else if (purgeType == DataMover.EVENTS_EXT_PURGE) {
            tableName = "EVENTS_EXT";
        } else if (purgeType == DataMover.CD_STATS_PURGE) {
            tableName = "CD_STATS_LOG";
        } else if (purgeType == DataMover.CE_STATS_PURGE) {
            tableName = "CE_STATS_LOG";
        } else if (purgeType == DataMover.CX_STATS_PURGE) {
            tableName = "CX_STATS_LOG";
        } else if (purgeType == DataMover.QF_STATS_PURGE) {
            tableName = "QF_STATS_LOG";
        } else if (purgeType == DataMover.MQ_STATS_PURGE) {
            tableName = "MQ_STATS_LOG";
        } else if (purgeType == DataMover.AF_STATS_PURGE) {
            tableName = "AF_STATS_LOG";
        } else if (purgeType == DataMover.BP_STATS_PURGE) {
            tableName = "BP_STATS_LOG";
        } else if (purgeType == DataMover.FG_STATS_PURGE) {
            tableName = "FG_STATS_LOG";
        } else if (purgeType == DataMover.EVENT_COMMENTS_PURGE) {
            tableName = "EVENT_COMMENTS";
        } else if (purgeType == DataMover.AUDIT_LOG_PURGE) {
            tableName = "AUDIT_LOG";
        }  else if (purgeType == DataMover.CC_EMAIL_PURGE) {
            tableName = "CC_EMAIL";
        }

	    return tableName;
	}

    /**
     * Repeats fetch, optional staging copy and delete until a pass deletes no rows or a stop is
     * requested. The stop flag is checked before the first pass and after each one. If each fetch
     * returns up to 1000 rows, 2500 eligible rows take four passes, deleting 1000, 1000, 500 and
     * then 0, and the zero pass ends the loop.
     */
    private void runQueryUntilZeroRows(DatabasePurgeDAO dao, DatabaseStagingDAO stagingDao, int purgeType, boolean useProdDb)
            throws Exception
    {
        // Kept outside the loop because the while condition reads the last pass's count; an
        // unmatched purgeType leaves it at 0, so the loop runs once.
        int numRows = 0;
        if (getStopJob())
            return;
        do
        {
            // Reset each pass so a pass without a staging copy reports zero moved rows and a zero
            // move duration to recordDbStatistics.
            int moveRows = 0;
            long moveStart = 0, moveEnd = 0, purgeStart = 0, purgeEnd = 0;

            // The same list is both copied to staging and deleted, so the staged rows are exactly
            // the rows removed in that pass.
            List dataToBePurged = dao.getDataToBePurged(purgeType);

            // stagingDao is non-null only for a production purge with staging enabled; without it
            // the rows are deleted without a copy.
            if (stagingDao != null) {
                String purgeTableName = getTableNameFromPurgeType(purgeType);
                logger.debug("PurgeDataBaseJob::Moving production data from " + purgeTableName + " to Staging Database");
                moveStart = System.currentTimeMillis();
                moveRows = stagingDao.moveDataByPurgeType(dataToBePurged, purgeType);
                moveEnd = System.currentTimeMillis();
                logger.debug("PurgeDataBaseJob::Moved " + moveRows + " rows of production data from " + purgeTableName + " to Staging Database");
            }
            
            purgeStart = System.currentTimeMillis();
            // numRows here still holds the previous pass's count, or 0 on the first pass, not the
            // size of the batch about to be deleted.
            logger.debug(purgeType + "-PurgeDataBaseJob::runQueryUntilZeroRows. Starting to delete " + numRows + " rows.");

            if (purgeType == DataMover.EVENTS_PURGE) {
                // Cascade child CC_ALERT records, then purge parent Event records
                int numAlertsPurgedRows = dao.runCCAlertPure(dataToBePurged);
                logger.debug("PurgeDataBaseJob::runCCAlertPurge in runQueryUntilZeroRows for Events table.  Deleted " + numAlertsPurgedRows + " rows");
                // Only the event delete count drives the loop; the alert count is logged but does
                // not affect termination.
                numRows = dao.runEventsPurge(dataToBePurged);
            } else if (purgeType == DataMover.EVENTS_EXT_PURGE) {
                numRows = dao.runEventsExtPurge(dataToBePurged);
            } else if (purgeType == DataMover.CD_STATS_PURGE) {
                numRows = dao.runCDStatisticsPurge(dataToBePurged);
            } else if (purgeType == DataMover.CE_STATS_PURGE) {
                numRows = dao.runCEStatisticsPurge(dataToBePurged);
            } else if (purgeType == DataMover.CX_STATS_PURGE) {
                numRows = dao.runCXStatisticsPurge(dataToBePurged);
            } else if (purgeType == DataMover.QF_STATS_PURGE) {
                numRows = dao.runQFStatisticsPurge(dataToBePurged);
            } else if (purgeType == DataMover.MQ_STATS_PURGE) {
                numRows = dao.runMQStatisticsPurge(dataToBePurged);
            } else if (purgeType == DataMover.AF_STATS_PURGE) {
                numRows = dao.runAFTStatisticsPurge(dataToBePurged);
            } else if (purgeType == DataMover.BP_STATS_PURGE) {
                numRows = dao.runBPStatisticsPurge(dataToBePurged);
            } else if (purgeType == DataMover.FG_STATS_PURGE) {
                numRows = dao.runSFGStatisticsPurge(dataToBePurged);
            } else if (purgeType == DataMover.EVENT_COMMENTS_PURGE) {
                numRows = dao.runEventCommentsPurge(dataToBePurged);
            } else if (purgeType == DataMover.AUDIT_LOG_PURGE) {
                numRows = dao.runAuditLogPurge(dataToBePurged);
            } else if (purgeType == DataMover.CC_EMAIL_PURGE) {
                numRows = dao.runEmailPurge(dataToBePurged);
            }
            
            purgeEnd = System.currentTimeMillis();
            
            // Called on every pass, including the final zero pass, which adds nothing because the
            // counters only change for positive counts.
            recordDbStatistics(purgeType, useProdDb, moveRows, moveEnd - moveStart, numRows, purgeEnd - purgeStart);
            
            logger.debug(purgeType + "-PurgeDataBaseJob::runQueryUntilZeroRows. Deleted " + numRows);
        } while (!getStopJob() && numRows > 0);
    }

    /**
     * Adds one batch's move and delete counts and durations to the EventHandlerPerformance
     * counters. In a production run, rows copied to staging go to the staging insert counters and
     * deleted rows to the production delete counters; in a staging run, deletes go to the staging
     * delete counters. The events type and the eight stats types have counters; other types change
     * nothing. Example: a production events pass that moves 500 rows in 120 ms and deletes them in
     * 80 ms adds 120 and 500 to the staging insert time and count, and 80 and 500 to the event
     * delete time and count.
     */
    public void recordDbStatistics(int purgeType, boolean prodDb, int moveRows, long moveDuration, int numPurgeRows, long purgeDuration)
    {
        // EVENT purge
        if (purgeType == DataMover.EVENTS_PURGE) {
            // prodDb is the useProdDb flag passed in by runQueryUntilZeroRows, which is the
            // prodPurge value from execute.
            if (prodDb) {
                // moveRows is 0 when no staging copy ran, so a production run without staging adds
                // nothing to the staging insert counters.
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingEventInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingEventInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementEventDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementEventDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                // In a staging purge nothing is moved, so only the delete counters change.
                EventHandlerPerformance.incrementStagingEventDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingEventDeletes(numPurgeRows);
            }
        }

        // CD
        if (purgeType == DataMover.CD_STATS_PURGE) {
            // CD stats follow the same scheme as events: staging inserts and production deletes
            // for a production run, staging deletes for a staging run.
            if (prodDb) {
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingCdStatInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingCdStatInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementCdStatDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementCdStatDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                EventHandlerPerformance.incrementStagingCdStatDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingCdStatDeletes(numPurgeRows);
            }
        }

        // CE
        if (purgeType == DataMover.CE_STATS_PURGE) {
            // Same scheme for the CE stats counters.
            if (prodDb) {
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingCeStatInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingCeStatInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementCeStatDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementCeStatDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                EventHandlerPerformance.incrementStagingCeStatDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingCeStatDeletes(numPurgeRows);
            }
        }

        // CX
        if (purgeType == DataMover.CX_STATS_PURGE) {
            // Same scheme for the CX stats counters.
            if (prodDb) {
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingCxStatInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingCxStatInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementCxStatDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementCxStatDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                EventHandlerPerformance.incrementStagingCxStatDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingCxStatDeletes(numPurgeRows);
            }
        }

        // QF
        if (purgeType == DataMover.QF_STATS_PURGE) {
            // Same scheme for the QF stats counters.
            if (prodDb) {
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingQFStatInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingQFStatInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementQFStatDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementQFStatDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                EventHandlerPerformance.incrementStagingQFStatDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingQFStatDeletes(numPurgeRows);
            }
        }

        // MQ
        if (purgeType == DataMover.MQ_STATS_PURGE) {
            // Same scheme for the MQ stats counters.
            if (prodDb) {
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingMQStatInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingMQStatInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementMQStatDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementMQStatDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                EventHandlerPerformance.incrementStagingMQStatDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingMQStatDeletes(numPurgeRows);
            }
        }

        // AFT
        if (purgeType == DataMover.AF_STATS_PURGE) {
            // The AF_STATS_PURGE type feeds the counters named AFT.
            if (prodDb) {
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingAFTStatInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingAFTStatInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementAFTStatDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementAFTStatDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                EventHandlerPerformance.incrementStagingAFTStatDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingAFTStatDeletes(numPurgeRows);
            }
        }

        // BP
        if (purgeType == DataMover.BP_STATS_PURGE) {
            // Same scheme for the BP stats counters.
            if (prodDb) {
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingBPStatInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingBPStatInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementBPStatDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementBPStatDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                EventHandlerPerformance.incrementStagingBPStatDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingBPStatDeletes(numPurgeRows);
            }
        }

        // SFG
        if (purgeType == DataMover.FG_STATS_PURGE) {
            // The FG_STATS_PURGE type feeds the counters named SFG, matching the SFG log label in
            // execute.
            if (prodDb) {
                if (moveRows > 0) {
                    EventHandlerPerformance.incrementStagingSFGStatInsertTime(moveDuration);
                    EventHandlerPerformance.incrementStagingSFGStatInserts(moveRows);
                }
                if (numPurgeRows > 0) {
                    EventHandlerPerformance.incrementSFGStatDeleteTime(purgeDuration);
                    EventHandlerPerformance.incrementSFGStatDeletes(numPurgeRows);
                }
            } else if (numPurgeRows > 0) {
                EventHandlerPerformance.incrementStagingSFGStatDeleteTime(purgeDuration);
                EventHandlerPerformance.incrementStagingSFGStatDeletes(numPurgeRows);
            }
        }
    }

}
