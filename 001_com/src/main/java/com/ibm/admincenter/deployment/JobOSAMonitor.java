/*
 * Polls the deployment database on a background thread and fails per-server deployment jobs whose
 * agent has gone quiet for longer than a configured limit. On each cycle,
 * compareLastOSATimeWithCurrentTime reads the server rows whose status counts as still running and
 * works out how old their last OSA and request times are. compareTimeAndMarkStatus then applies
 * the limit to each row, updateServerStatus records the failure and a log entry, and
 * changeJobStatus recomputes the parent job's status. The limit in lastOSATimeDifference is set
 * once in run() before any comparison uses it.
 */
package com.ibm.admincenter.deployment;

import com.ibm.admincenter.deployment.entity.CCEventsStatusType;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class JobOSAMonitor extends Thread {
	private static final Logger logger = Logger.Factory.getLogger(JobOSAMonitor.class);

	/**
	 * Only rows still at INPROGRESS change, so a row selected with another running status updates
	 * nothing and its job is left as it is.
	 */
	private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_SERVER_ID_AND_JOB_ID = "UPDATE DEPLOYMENT_JOB_SERVER SET UPGRADE_STATUS = ? WHERE SERVER_ID =? AND  JOB_ID =? AND UPGRADE_STATUS='INPROGRESS'";

	private static final String SELECT_LAST_OSA_RECEIVED_ON_REQUEST_FIRED_ON_SERVER_ID_JOB_ID_FROM_DEPLOYMENT_JOB_SERVER_WHERE_UPGRADE_STATUS_IN_INPROGRESS = "SELECT LAST_OSA_RECEIVED_ON, REQUEST_FIRED_ON, SERVER_ID , JOB_ID  FROM DEPLOYMENT_JOB_SERVER WHERE UPGRADE_STATUS IN (SELECT EVENT_STATUS_TO_DISPLAY from CC_EVENT_STATUS_TYPES WHERE IS_SUCCESS_FAIL='OTHERS' )";
	/**
	 * Timeout in milliseconds; stays null until run() sets it, so comparisons need run() to have
	 * started first.
	 */
	private Long lastOSATimeDifference;

	@Override
	public void run() {
		lastOSATimeDifference = SCCAgentContext.getDeploymentService().getLastOSARecivedTimeDifferenceToMarkJobFailed()
				* DeploymentServiceConstant.SECONDS_TO_MILISECONDS;

		logger.info("Job will marked failed in Second :: "
				+ (lastOSATimeDifference / DeploymentServiceConstant.SECONDS_TO_MILISECONDS));

		// The timeout is read once, but the polling interval is read again every cycle, so a
		// changed interval applies from the next sleep.
		while (!Thread.currentThread().isInterrupted()) {
			compareLastOSATimeWithCurrentTime();

			try {
				Thread.sleep(SCCAgentContext.getDeploymentService().getLastOSAPollingInterval()
						* DeploymentServiceConstant.SECONDS_TO_MILISECONDS);
			} catch (InterruptedException e) {
				logger.error(e);
				// Sleep clears the interrupt flag when it throws, so it is set again here to make
				// the loop condition stop the thread.
				Thread.currentThread().interrupt();
			}
		}
	}

	/*
	 * To compare with current time by getting last OSA received time from
	 * deployment_job_server
	 */

	public void compareLastOSATimeWithCurrentTime() {
		Connection con;
		PreparedStatement stmt;
		ResultSet rs;
		Timestamp lastOSADateTime;
		Timestamp osaRequestFiredOn;

		con = null;
		stmt = null;
		rs = null;

		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(
					SELECT_LAST_OSA_RECEIVED_ON_REQUEST_FIRED_ON_SERVER_ID_JOB_ID_FROM_DEPLOYMENT_JOB_SERVER_WHERE_UPGRADE_STATUS_IN_INPROGRESS);
			rs = stmt.executeQuery();
			while (rs.next()) {

				// Both sides of each difference are UTC wall-clock times, so Duration.between
				// gives the real elapsed milliseconds.
				ZonedDateTime nowTimeUTCZone = ZonedDateTime.now(ZoneId.of("UTC"));
				LocalDateTime nowTimeUTC = nowTimeUTCZone.toLocalDateTime();
				LocalDateTime lastOSADateTimeUTC = null;
				LocalDateTime osaRequestFiredOnUTC = null;
				lastOSADateTime = rs.getTimestamp(1);
				osaRequestFiredOn = rs.getTimestamp(2);
				// A row with neither time has nothing to measure and is never failed.
				if (lastOSADateTime == null && osaRequestFiredOn == null) {

					continue;

				}

				// A missing time leaves its age at 0, which never exceeds a positive limit.
				Long diffInMilliOfLastOSA = 0L;
				Long diffInMilliOfLastOSAFiredOn = 0L;

				if (lastOSADateTime != null) {
					lastOSADateTimeUTC = lastOSADateTime.toInstant().atZone(ZoneId.of("UTC")).toLocalDateTime();
					logger.debug("lastOSADateTime DateTime In UTC is Given As:" + lastOSADateTime);

					diffInMilliOfLastOSA = Duration.between(lastOSADateTimeUTC, nowTimeUTC).toMillis();

				}

				if (osaRequestFiredOn != null) {
					osaRequestFiredOnUTC = osaRequestFiredOn.toInstant().atZone(ZoneId.of("UTC")).toLocalDateTime();
					logger.debug("osaRequestFiredOn DateTime In UTC is Given As:" + osaRequestFiredOn);

					diffInMilliOfLastOSAFiredOn = Duration.between(osaRequestFiredOnUTC, nowTimeUTC).toMillis();
				}

				compareTimeAndMarkStatus(rs, lastOSADateTime, diffInMilliOfLastOSA, diffInMilliOfLastOSAFiredOn);

			}

		} catch (Exception e) {
			// Any failure ends this cycle's scan, and remaining rows are retried on the next poll.
			logger.error(e);
		} finally {

			DeploymentJobMonitor.closeConnObjects(rs, stmt, null, con);
		}
	}

	/**
	 * Reads columns 3 and 4 from rs, so the caller must keep the cursor on the row being judged.
	 */
	public void compareTimeAndMarkStatus(ResultSet rs, Timestamp lastOSADateTime, Long diffInMilliOfLastOSA,
			Long diffInMilliOfLastOSAFiredOn) throws SQLException {
		Long serverID;
		Long jobID;
		int updatedServer;
		// With a 600000 ms limit, a last OSA 700000 ms old fails the row; with no last OSA, a
		// request fired 500000 ms ago does not. A recent last OSA makes the request age
		// irrelevant.
		if (diffInMilliOfLastOSA > lastOSATimeDifference
				|| (lastOSADateTime == null && diffInMilliOfLastOSAFiredOn > lastOSATimeDifference)) {

			logger.debug("Compared  Last OSA received Date time with current Date time ");

			serverID = rs.getLong(3);
			jobID = rs.getLong(4);

			updatedServer = updateServerStatus(serverID, jobID);

			if (updatedServer > 0) {

				changeJobStatus(jobID);

			}
		}
	}

	/**
	 * Uses its own connection, separate from the open query, and returns the row count; exceptions
	 * are logged and not rethrown, so the caller sees 0 when the update failed.
	 */
	public int updateServerStatus(Long serverID, Long jobID) throws SQLException {
		PreparedStatement preStmt = null;
		Connection con = null;
		int updatedServer = 0;
		try {

			con = ConnectionManager.getInstance().getConnection();

			logger.debug(
					"Updating UPGRADE_STATUS in DEPLOYMENT_JOB_SERVER if the difference between Last OSA  datetime and current datetime greater than a configurable datetime:");
			// updating status as failedLastOSANotRecived
			preStmt = con.prepareStatement(
					UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_SERVER_ID_AND_JOB_ID);

			preStmt.setString(1, JobStatus.FAILEDLASTOSANOTRECIVED.getStatus());
			preStmt.setLong(2, serverID);
			preStmt.setLong(3, jobID);

			updatedServer = preStmt.executeUpdate();

			if (updatedServer > 0) {

				logger.debug(
						"UPGRADE_STATUS Updated  as  'FAILEDLASTOSANOTRECIVED' successfully  in DEPLOYMENT_JOB Table based on time difference for serverID:"
								+ serverID + " and JobID ::" + jobID);

				logger.debug(" inserting Default logs in Log table as FAILEDLASTOSANOTRECIVED for " + serverID
						+ " and JobID :" + jobID);

				// The message divides milliseconds by 60000, so a limit of 1800000 ms reads as 30
				// minutes.
				String dataToWriteInLogTable = "The connection with Agent has timed out. No activity reported in the last "
						+ (lastOSATimeDifference / 60000L)
						+ " minutes. Deployment job for this server marked failed.";
				OSAUnprocessedEventMonitor oSAUnprocessedEventMonitor = new OSAUnprocessedEventMonitor();
				oSAUnprocessedEventMonitor.defaultFileData(serverID, jobID, ".gz", dataToWriteInLogTable);

			} else {
				logger.debug(
						"UPGRADE_STATUS as 'FAILEDLASTOSANOTRECIVED'  Updation failed in DEPLOYMENT_JOB table  for serverID:"
								+ serverID + " and JobID :" + jobID);
			}

		} catch (Exception e) {
			logger.error(e);
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, preStmt, null, con);
		}
		return updatedServer;
	}

	/**
	 * A job whose status map has exactly one key becomes FAILED; otherwise it becomes PARTIAL only
	 * when every key is a terminating status, and is left unchanged if any is not.
	 */
	public void changeJobStatus(Long jobID) {
		OSAUnprocessedEventMonitor osaEvents = new OSAUnprocessedEventMonitor();

		List<CCEventsStatusType> eventStatusFromACEventsStatusTable = osaEvents.getEventStatusFromACEventsStatusType();
		List<String> terminatigList = osaEvents.getTerminatigList(eventStatusFromACEventsStatusTable);

		LinkedHashMap<Long, LinkedHashMap<String, Integer>> updateJobStatusMap = osaEvents.jobStatusDetailWithJobCount();

		// Assumes the job appears in the map; an absent job ID gives null here.
		LinkedHashMap<String, Integer> currentStatusMap = updateJobStatusMap.get(jobID);

		if (currentStatusMap.size() == 1) {
			logger.info("Updating Job Status as 'FAILED' in DEPLOYMENT_JOBS table for JOB ID :" + jobID + " as FAILED");

			osaEvents.updateJobStatus(jobID, JobStatus.FAILED.getStatus());// updating Status as Failed

		} else {
			Set<String> statusKeys = currentStatusMap.keySet();

			if (terminatigList.containsAll(statusKeys))

			{
				logger.info(
						"Updating Job Status  as 'PARTIAL' in DEPLOYMENT_JOBS table if Some Server are in Failed/Success/RollBack etc in DEPLOYMENT_JOB_SERVER Table ");

				osaEvents.updateJobStatus(jobID, JobStatus.PARTIAL.getStatus());// updating Status as Partial

			}

		}
	}

}
