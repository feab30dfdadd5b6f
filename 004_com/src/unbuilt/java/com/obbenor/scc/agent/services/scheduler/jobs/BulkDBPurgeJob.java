/*
 * Runs a scheduled database purge driven by the Quartz job data map. For a production purge on a
 * partitioned database it only runs the partition handler's daily operation and records its
 * timing. Otherwise it builds UTC cutoff calendars from the day counts, marks purgeStatus as
 * running, and either moves production rows to staging in moveProductionData or deletes staging
 * rows in purgeData. Afterwards execute writes start, end and duration to the scheduler service's
 * purge statistics and resets purgeStatus to "0". An exception also resets it when it had been
 * set, then fails the job.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.agent.SCCAgentContext;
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
 * As a StatefulJob, Quartz does not run two executions of the same job detail at the same time.
 */
public class BulkDBPurgeJob extends CCJob implements StatefulJob {

	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

	/**
	 * The values match the literal "0" and "1" strings that execute writes to the purgeStatus
	 * property.
	 */
	public static final String PURGE_STATUS_NOT_RUNNING = "0";

	public static final String PURGE_STATUS_RUNNING = "1";
	/**
	 * These tags equal the property names that execute passes to setPurgeStatisticsProperty.
	 */
	public static final String XMLTAG_PURGE_STATUS = "purgeStatus";
	public static final String XMLTAG_LAST_PURGE_START = "lastPurgeStart";
	public static final String XMLTAG_LAST_PURGE_END = "lastPurgeEnd";
	public static final String XMLTAG_LAST_PURGE_DUR = "lastPurgeDur";
	public static final String XMLTAG_NEXT_PURGE = "nextPurge";

	/**
	 * Filled by moveProductionData from the database statistics and read only for the oldest event
	 * and audit record times.
	 */
	private Map statsMap;
	public BulkDBPurgeJob() {
	}

	/**
	 * Returns without doing anything when the job detail, the data map or a required key is
	 * missing. Every exception thrown inside is logged and rethrown as a JobExecutionException.
	 */
	@Override
	public void execute(JobExecutionContext context)
		throws JobExecutionException {
		// Declared outside the try block so the catch can write purgeStatus to the same set of
		// statistics, production or staging, that the run used.
		boolean prodPurge = false;

		SchedulerService schedulerService = null;
		// Becomes true only after purgeStatus is set to "1", so the catch resets the status only
		// for runs that had marked it as running.
		boolean statusRunning = false;

		schedulerService = SCCAgentContext.getSchedulerService();
		try {
			JobDetail jobDetail = context.getJobDetail();

			if (jobDetail != null) {
				JobDataMap jobMap = jobDetail.getJobDataMap();

				// At least one of eventDays or statsDays must be present, along with rowlimit,
				// dbType, ccName and purgeType, while auditDays is optional. For example, a map
				// that holds only auditDays skips the whole run.
				if ((jobMap != null)
						&& ((jobMap.get("eventDays") != null) || (jobMap
								.get("statsDays") != null))
						&& (jobMap.get("rowlimit")) != null
						&& (jobMap.get("dbType")) != null
						&& (jobMap.get("ccName")) != null
						&& (jobMap.get("purgeType")) != null) {
					startJob();
					// A missing day count becomes 0, and later checks skip a category whose count
					// is not above 0. A value that is not an Integer throws ClassCastException,
					// which ends in the catch below.
					int eventDays = (jobMap.get("eventDays") != null) ? ((Integer) jobMap.get("eventDays"))
						.intValue() : 0;
					int statsDays = (jobMap.get("statsDays") != null) ? ((Integer) jobMap.get("statsDays"))
						.intValue() : 0;
					int auditDays = (jobMap.get("auditDays") != null) ? ((Integer) jobMap.get("auditDays"))
						.intValue() : 0;
					int rowLimit = ((Integer) jobMap.get("rowlimit")).intValue();
					String dbType = (String) jobMap.get("dbType");
					String ccName = (String) jobMap.get("ccName");

					String purgeType = (String) jobMap.get("purgeType");
					// Only a production purge checks for partitioning; a staging purge always
					// takes the row-by-row path.
					if (purgeType.equals("prodPurge")) {
						PartitionHandler ph = PartitionHandlerFactory
							.getPartitionHandler();
						// A partitioned database is maintained by its daily partition operation instead
						if (ph.isPartitioned()) {
							prodPurge = purgeType.equals("prodPurge");
							logger
								.info("Database is partitioned and doing daily operation...");
							long startTime = System.currentTimeMillis();
							ph.doDailyOperation();
							long end = System.currentTimeMillis();
							// purgeStatus is never set to "1" on this path, so if doDailyOperation
							// throws, statusRunning is still false and the catch leaves the status
							// alone.
							if (schedulerService != null) {
								schedulerService.setPurgeStatisticsProperty(
										prodPurge, "lastPurgeStart",
										String.valueOf(startTime));
								schedulerService.setPurgeStatisticsProperty(
										prodPurge, "lastPurgeEnd",
										String.valueOf(end));
								schedulerService.setPurgeStatisticsProperty(
										prodPurge, "lastPurgeDur",
										String.valueOf(end - startTime));
								schedulerService.setPurgeStatisticsProperty(
										prodPurge, "purgeStatus", "0");
							}
							// Returning here skips the cutoff calculation, the start and end
							// events and moveProductionData.
							return;
						}
						logger.info("Database is not partitioned");
					}

					// Calendar field 5 is Calendar.DATE, so this subtracts whole days from the
					// current UTC time. For example, eventDays 30 gives a cutoff 30 days before
					// now. With eventDays 0 the cutoff is now, but the event step is skipped.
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

					// Any purgeType other than "prodPurge" goes to purgeData, which acts only on
					// "stagingPurge".
					prodPurge = purgeType.equals("prodPurge");
					String engMessage = "";

					if (schedulerService != null) {
						schedulerService.sendEvent("CSCH007E");
						// "purgeStatus" goes back to "0" at the end, or in the catch below if an
						// exception is thrown.
						schedulerService.setPurgeStatisticsProperty(
								prodPurge, "purgeStatus",
								"1");
						statusRunning = true;
					}
					logger.debug(new EngineMessage("CSCH007E").getMessage());
					// The start time is taken after the running status and start event are sent,
					// so the recorded duration covers only the purge or move itself.
					long startTime = System.currentTimeMillis();
					if (prodPurge)
						moveProductionData(eventDays, statsDays, auditDays,
								purgeType, eventCal, statsCal, auditCal,
								rowLimit);
					else {
						purgeData(eventDays, statsDays, auditDays, purgeType,
								eventCal, statsCal, auditCal, rowLimit);
					}

					// For a staging purge, sent even when purgeData returned early because of a
					// connection failure. A production purge sends its own event from moveProductionData.
					if (prodPurge)
						engMessage = "CSCH009E";
					else {
						engMessage = "CSCH011E";
					}
					if (schedulerService != null && !prodPurge) {
						schedulerService.sendEvent(engMessage);
					}
					long end = System.currentTimeMillis();
					long duration = end - startTime;

					logger.debug(new EngineMessage(engMessage).getMessage());

					// These are also written when moveProductionData aborted on a non-zero return
					// code or failed to read statistics, because in those cases it returns
					// normally.
					if (schedulerService != null) {
						schedulerService.setPurgeStatisticsProperty(prodPurge,
								"lastPurgeStart", String.valueOf(startTime));
						schedulerService.setPurgeStatisticsProperty(prodPurge,
								"lastPurgeEnd", String.valueOf(end));
						schedulerService.setPurgeStatisticsProperty(prodPurge,
								"lastPurgeDur", String.valueOf(end - startTime));
						schedulerService.setPurgeStatisticsProperty(prodPurge,
								"purgeStatus",  "0");
					}
				}
			}
		} catch (Exception ex) {
			// The status is reset before rethrowing so that a failed run does not stay marked as
			// running.
			logger.error(ex);
			if (statusRunning && schedulerService != null) {
				schedulerService.setPurgeStatisticsProperty(prodPurge,
						"purgeStatus", "0");
			}
			throw new JobExecutionException(ex);
		}
	}

	/**
	 * Does nothing when staging is overridden or purgeType is not "stagingPurge". Each category is
	 * purged only when its day count is above 0, using its own cutoff calendar and the same
	 * rowLimit.
	 */
	private void purgeData(int eventDays, int statsDays, int auditDays,
			String purgeType, Calendar eventCal, Calendar statsCal,
			Calendar auditCal, int rowLimit) {
		if (!(JDBCService.isStagingOverriden()))
			if (purgeType.equals("stagingPurge")) {
				// The service is fetched only to check that the staging database can be reached;
				// DataPurger is created without it.
				JDBCService service = JDBCServiceUtil.getInstance(
						JDBCConstants.JDBC_STAGING_CONFIG_FILE, BulkDBPurgeJob.logger);
				if (service == null) {
					logger.error("Unable to Stage and Purge data because Sterling Control Center cannot connect to the staging database.");
					return;
				}

				DataPurger dp = new DataPurger();
				if (statsDays > 0) {
					// CD and CE statistics share the statsDays cutoff and are purged in that
					// order.
					dp.purgeCDStatsData(statsCal, rowLimit);
					dp.purgeCEStatsData(statsCal, rowLimit);
				}
				if (eventDays > 0) {
					dp.purgeEventsData(eventCal, rowLimit);
				}
				if (auditDays > 0) {
					dp.purgeAuditData(auditCal, rowLimit);
				}
			}
	}

	/**
	 * Moves statistics, events with their comments, and audit rows older than their cutoffs to
	 * staging, in that order. The first non-zero return code from a mover stops the remaining
	 * steps and skips the completion event.
	 */
	private void moveProductionData(int eventDays, int statsDays, int auditDays,
			String purgeType, Calendar eventCal, Calendar statsCal,
			Calendar auditCal, int rowLimit) {
		Calendar eventStartCal = null;
		Calendar auditStartCal = null;
		// When staging is overridden or purgeType is not "prodPurge", the oldest-record calendars
		// stay null, but the move steps below still run with those nulls.
		if (!(JDBCService.isStagingOverriden()))
			if (purgeType.equals("prodPurge")) {
				JDBCService service = JDBCServiceUtil.getInstance(
						JDBCConstants.JDBC_STAGING_CONFIG_FILE, BulkDBPurgeJob.logger);
				if (service == null) {
					logger.error("Unable to Stage and Purge data because Sterling Control Center cannot connect to the staging database.");
					return;
				}
				// If the statistics cannot be read, nothing is moved and the method returns
				// normally, so execute still records the run as finished.
				try {
					this.statsMap = JDBCServiceUtil
							.getDatabaseStatistics(true);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				String eventStartTime = (String) this.statsMap
						.get("eventOldestRecord");
				logger.debug("Events oldest record= " + eventStartTime);
				String auditStartTime = (String) this.statsMap
						.get("auditOldestRecord");
				logger.debug("Audit oldest record = " + auditStartTime);
				try {
					// An empty or missing audit value leaves auditStartCal null, which skips the
					// audit move below. A parse failure fails the job before any data is moved.
					eventStartCal = DateUtil.parseDBDateAsGMT(eventStartTime);
					if ((auditStartTime != null)
							&& (!(auditStartTime.equals("")))) {
						auditStartCal = DateUtil
								.parseDBDateAsGMT(auditStartTime);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					throw new IllegalStateException(e);
				}
			}
		long startTime = System.currentTimeMillis();
		logger
				.info("BulkDBPurgeJob::CD/CE Stats Log, Events, Event Comments and Audit Log purge started. Purge Type: "
						+ purgeType);

		if (statsDays > 0) {
			Date statsOlderThan = statsCal.getTime();
			long before = System.currentTimeMillis();
			logger.debug("BulkDBPurgeJob::CD Stats Log Deletion was started: "
					+ before);
			DataMover cddm = DataMoverFactory.getCdStatsDataMover();
			int rc = cddm.moveDataToStaging(statsCal, rowLimit, eventStartCal);
			// A non-zero return code stops the CE, event, comment and audit steps as well.
			if (rc != 0) {
				logger.error("BulkDBPurgeJob:: CD Stats Log failed.  Aborting job.  Execution time (millis): "
						+ (System.currentTimeMillis() - before));
				return;
			}
			long after = System.currentTimeMillis();
			logger.debug("BulkDBPurgeJob::CD Stats Log ended. Execution time (millis): "
					+ (System.currentTimeMillis() - before));

			before = System.currentTimeMillis();
			logger.debug("BulkDBPurgeJob::CE Stats Log Deletion was started: "
					+ before);
			DataMover cedm = DataMoverFactory.getCeStatsDataMover();
			rc = cedm.moveDataToStaging(statsCal, rowLimit, eventStartCal);
			if (rc != 0) {
				logger.error("BulkDBPurgeJob:: CE Stats Log failed.  Aborting job.  Execution time (millis): "
						+ (System.currentTimeMillis() - before));
				return;
			}
			after = System.currentTimeMillis();
			logger.debug("BulkDBPurgeJob::CE Stats Log Deletion ended. Execution time (millis): "
					+ (System.currentTimeMillis() - before));

			// Reached only when both the CD and the CE moves returned 0, so the recorded date is
			// the statsDays cutoff of a completed statistics move.
			SCCAgentContext.getSchedulerService().setStatsPurgedBeforeDate(
					statsOlderThan);
		}

		// Events and their comments use the same cutoff and oldest-event calendar, with events
		// moved first.
		if (eventDays > 0) {
			long before = System.currentTimeMillis();
			logger.debug("BulkDBPurgeJob::Event data move was started: "
					+ before);
			DataMover edm = DataMoverFactory.getEventDataMover();
			int rc = edm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
			if (rc != 0) {
				logger.error("BulkDBPurgeJob:: Events failed.  Aborting job.  Execution time (millis): "
						+ (System.currentTimeMillis() - before));
				return;
			}
			long after = System.currentTimeMillis();

			before = System.currentTimeMillis();
			logger.debug("BulkDBPurgeJob::Comments data move was started: "
					+ before);
			DataMover ecdm = DataMoverFactory.getEventCommentsDataMover();
			rc = ecdm.moveDataToStaging(eventCal, rowLimit, eventStartCal);
			if (rc != 0) {
				logger.error("BulkDBPurgeJob:: Event Comments failed.  Aborting job.  Execution time (millis): "
						+ (System.currentTimeMillis() - before));
				return;
			}
			logger.debug("BulkDBPurgeJob::Comments data move ended. Execution time (millis): "
					+ (System.currentTimeMillis() - before));
		}

		// The audit step also needs a parsed oldest audit record, so it is skipped when that
		// statistic is empty or missing, even if auditDays is above 0.
		if ((auditDays > 0) && (auditStartCal != null)) {
			long before = System.currentTimeMillis();
			logger.debug("BulkDBPurgeJob::Audit Log data move was started: "
					+ before);
			DataMover aldm = DataMoverFactory.getAuditLogDataMover();
			// Unlike the other steps, the audit mover gets the oldest audit record rather than the
			// oldest event record.
			int rc = aldm.moveDataToStaging(auditCal, rowLimit, auditStartCal);
			if (rc != 0) {
				logger.error("BulkDBPurgeJob:: Audit Log failed.  Aborting job.  Execution time (millis): "
						+ (System.currentTimeMillis() - before));
				return;
			}
			logger.debug("BulkDBPurgeJob::Audit Log data move ended. Execution time (millis): "
					+ (System.currentTimeMillis() - before));
		}

		// execute calls this method only for "prodPurge", so CSCH009E is the message sent from
		// here.
		String engMessage = "";
		if (purgeType.equals("prodPurge"))
			engMessage = "CSCH009E";
		else {
			engMessage = "CSCH011E";
		}

		// Reached only when every enabled step returned 0; any early return skips this completion
		// event.
		if (SCCAgentContext.getSchedulerService() != null) {
			SCCAgentContext.getSchedulerService().sendEvent(engMessage);
		}
		logger.debug(new EngineMessage(engMessage).getMessage());

		logger
				.info("PurgeDataBaseJob::CD/CE Stats Log, Events and Event Comments purge ended. Execution time (millis): "
						+ (System.currentTimeMillis() - startTime)
						+ " Purge Type: " + purgeType);
	}
}
