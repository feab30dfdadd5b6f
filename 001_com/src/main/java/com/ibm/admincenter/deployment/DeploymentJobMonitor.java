package com.ibm.admincenter.deployment;

import com.ibm.admincenter.deployment.entity.CCEventsStatusType;
import com.ibm.admincenter.deployment.entity.DeploymentJob;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.SCCAgentContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the DEPLOYMENT_JOB table for jobs with status SCHEDULED or INPROGRESS,
 * starts those whose scheduled time has been reached and which have not been started yet,
 * and updates the job status once its servers are in a terminating state.
 */
public class DeploymentJobMonitor extends Thread {

	private static final Logger logger = LogManager.getLogger(DeploymentJobMonitor.class);

	/*
	 * Ids of the jobs which have already been started by this monitor.
	 */
	private static List<Long> currentlyRunningJobsList = new LinkedList<Long>();

	private static final String SELECT_STATUS_FROM_DEPLOYMENT_JOB_WHERE_JOB_ID_AND_STATUS_INPROGRESS = "SELECT STATUS FROM DEPLOYMENT_JOB WHERE JOB_ID=? AND STATUS = 'INPROGRESS'";


	private static final String SELECT_JOB_ID_SCHEDULED_DATE_TIME_CORRELATION_ID_PACKAGE_ID_FROM_DEPLOYMENT_JOB_WHERE_STATUS_IN_SCHEDULED_INPROGRESS = "SELECT JOB_ID,SCHEDULED_DATE_TIME,CORRELATION_ID,PACKAGE_ID FROM  DEPLOYMENT_JOB WHERE STATUS IN ( 'SCHEDULED','INPROGRESS' ) ";

	@Override
	public void run() {
		try {
			while (true) {
				callDeploymentMonitorRun();
				// The interval is in seconds; a polling interval of 60 gives 60 × 1000 = 60000 ms.
				// The constant is a Long, so the product is computed as a long.
				Thread.sleep(SCCAgentContext.getDeploymentService().getDeploymentJobPollingInterval()
						* DeploymentServiceConstant.SECONDS_TO_MILISECONDS);
			}
		} catch (InterruptedException e) {
			// An interrupt re-sets the flag and ends the loop. Any other exception also ends it,
			// so after one uncaught failure no further polls run.
			logger.error(e);
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			logger.error(e);
		}

	}

	/**
	 * Fetches all jobs whose status is SCHEDULED or INPROGRESS, starts those which have not
	 * been started yet and then updates the job statuses.
	 */
	public void callDeploymentMonitorRun() {
		// Any failure while reading the table yields the rows read so far, possibly none, so a
		// failed poll starts fewer jobs instead of stopping the loop.
		List<DeploymentJob> jobDetails = getDeployementJobDataFromDeploymentJobTable();
		// Jobs this monitor already started are dropped here, so a job that stays SCHEDULED or
		// INPROGRESS across polls is started only once per process.
		List<DeploymentJob> jobsNeedStart = checkForCurrentlyRunningJobs(jobDetails);
		for (DeploymentJob job : jobsNeedStart) {
			scheduleJobByComparingTimeNowOrPassed(job);

		}
		// Status updates run on every poll, even when no job was started in this pass.
		markJobStatusIfServerAreTerminatedState();
	}


	/**
	 * Applies the per-job server status counts from OSAUnprocessedEventMonitor to DEPLOYMENT_JOB.
	 */
	private void markJobStatusIfServerAreTerminatedState() {
		OSAUnprocessedEventMonitor unprocessedEventMonitor = new OSAUnprocessedEventMonitor();
		LinkedHashMap<Long, LinkedHashMap<String, Integer>> updateJobStatusMap = unprocessedEventMonitor
				.jobStatusDetailWithJobCount();
		for (Map.Entry<Long, LinkedHashMap<String, Integer>> currentJobStatus : updateJobStatusMap
				.entrySet()) {
			// A job is updated only when its row is still INPROGRESS or its key is null. A failed
			// lookup returns true here and so skips the job for this poll.
			if (!(null != currentJobStatus.getKey() && getDeployementJobStatus(currentJobStatus.getKey()))) {
				updateJobStatus(currentJobStatus);

			}

		}
	}

	/**
	 * Checks whether the given job is not in INPROGRESS status.
	 * 
	 * @param deploymentJobId id of the deployment job
	 * @return true if the job is not INPROGRESS or the lookup failed, false otherwise
	 */
	private boolean getDeployementJobStatus(Long deploymentJobId) {
		Connection con = null;
		java.sql.PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			preparedStatement = con.prepareStatement(SELECT_STATUS_FROM_DEPLOYMENT_JOB_WHERE_JOB_ID_AND_STATUS_INPROGRESS);
			preparedStatement.setLong(1, deploymentJobId);
			rs = preparedStatement.executeQuery();
			// No matching row means the job is missing or has left INPROGRESS.
			if (!rs.next()) {
				return true;
			}
			return false;

		} catch (Exception e) {
			logger.error(e);
			// Errors report "not INPROGRESS", which makes the caller skip the update.
			return true;
		} finally {
			closeConnObjects(rs, preparedStatement, null, con);
		}
	}

	/**
	 * this Method Update Job status by examing Job Status Map which will contain following data such as
	 * <Long jobId,LinkedHashMap<String serverStatus,Integer serverStausCount>>
	 */
	public void updateJobStatus(Map.Entry<Long, LinkedHashMap<String, Integer>> currentJobStatus) {
		OSAUnprocessedEventMonitor unprocessedEventMonitor = new OSAUnprocessedEventMonitor();
		List<CCEventsStatusType> eventStatusFromACEventsStatusTable = unprocessedEventMonitor
				.getEventStatusFromACEventsStatusType();
		Map<String, String> statusToIsSuccessFail = unprocessedEventMonitor
				.getStatusToIsSuccessFail(eventStatusFromACEventsStatusTable);
		List<String> terminatigList = unprocessedEventMonitor.getTerminatigList(eventStatusFromACEventsStatusTable);
		Map<String, String> displayNameToStatus = unprocessedEventMonitor
				.getDisplayNameMapToStatus(eventStatusFromACEventsStatusTable);
		Map<String, Integer> statusToIsterminatingMap = unprocessedEventMonitor
				.getStatusToIsterminatingMap(eventStatusFromACEventsStatusTable);
		LinkedHashMap<String, Integer> currentStatusMap = currentJobStatus.getValue();
		if (currentStatusMap.size() == 1) {
			logger.debug(
					"entred to update Job status for server as current job has only one server in it with status changed.Deployment Job Monitor:  for Job id : "
							+ currentJobStatus.getKey());
			for (String status : currentStatusMap.keySet()) {
				// Map keys are looked up in lower case. Only a terminating status with flag 1 sets
				// the job's success or fail value, and SUSPENDEDBYUSER never does.
				if (statusToIsterminatingMap.containsKey(status.toLowerCase())
						&& statusToIsterminatingMap.get(status.toLowerCase()) == 1
						&& !status.equalsIgnoreCase(JobStatus.SUSPENDEDBYUSER.getStatus())) {
					unprocessedEventMonitor.updateJobStatus(currentJobStatus.getKey(),
							statusToIsSuccessFail.get(status.toLowerCase()));

				}

			}
		} else {
			logger.debug(
					"entred to update Job status for server as current job has only Many server in it with many status changed.");
			// An empty status map also reaches this branch. An empty list passes containsAll, so
			// such a job is marked PARTIAL.
			Set<String> statusKeys = currentStatusMap.keySet();
			List<String> status = new LinkedList<String>();

			/*
			 * Iterate through each status key and convert the status key to actual status by
			 * using DisplayNameMapToStatus get the each status.
			 */
			for (String currenStatus : statusKeys) {
				// A display name with no mapping adds null, so containsAll then holds only if the
				// terminating list contains null.
				status.add(displayNameToStatus.get(currenStatus));
			}
			// Example: {"Success"=3, "Failed"=1} with both statuses terminating sets the job to
			// PARTIAL. If any server status is not terminating, nothing is written.
			if (terminatigList.containsAll(status)) {
				logger.info(
						"Updating Job Status  as 'PARTIAL' in DEPLOYMENT_JOBS table if Some Server are in Failed/Success/RollBack etc in DEPLOYMENT_JOB_SERVER Table ");
				unprocessedEventMonitor.updateJobStatus(currentJobStatus.getKey(), JobStatus.PARTIAL.getStatus());
			}

		}

	}

	/**
	 * Returns the jobs from the given list which have not been started yet.
	 */
	private List<DeploymentJob> checkForCurrentlyRunningJobs(List<DeploymentJob> jobDetails) {
		List<DeploymentJob> jobReallyNeedStartAgain = new LinkedList<DeploymentJob>();
		for (DeploymentJob currentJobDetails : jobDetails) {
			// Matching uses Long.equals over a linked list, so the cost grows linearly with the
			// number of jobs started.
			if (!currentlyRunningJobsList.contains(currentJobDetails.getJobId())) {
				jobReallyNeedStartAgain.add(currentJobDetails);
				logger.debug("adding job which need to run now." + currentJobDetails.getJobId());

			}

		}
		return jobReallyNeedStartAgain;

	}

	/**
	 * This will get deployment job table data for status SCHEDULED OR INPROGESS.
	 */
	private List<DeploymentJob> getDeployementJobDataFromDeploymentJobTable() {
		Connection con = null;
		java.sql.PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<DeploymentJob> job = new ArrayList<DeploymentJob>();
		try {
			con = ConnectionManager.getInstance().getConnection();
			preparedStatement = con
					.prepareStatement(SELECT_JOB_ID_SCHEDULED_DATE_TIME_CORRELATION_ID_PACKAGE_ID_FROM_DEPLOYMENT_JOB_WHERE_STATUS_IN_SCHEDULED_INPROGRESS);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				DeploymentJob jobs = new DeploymentJob();
				jobs.setJobId(rs.getLong(1));
				Timestamp scheduledDate = rs.getTimestamp(2);
				// A null SCHEDULED_DATE_TIME leaves the scheduled date time unset, so that job is
				// not started while the other rows are still read.
				if (null != scheduledDate) {
					jobs.setScheduledDateTime(convertToUTCTime(scheduledDate));
				}
				if (null != rs.getString(3)) {
					jobs.setCorrelationID(rs.getString(3));
				}
				// JDBC getInt returns 0 for a NULL PACKAGE_ID.
				jobs.setCdPackageID(rs.getInt(4));

				job.add(jobs);
			}
		} catch (Exception e) {
			logger.error(e);
			return job;
		} finally {
			closeConnObjects(rs, preparedStatement, null, con);
		}
		return job;
	}

	/**
	 * Gives the timestamp's instant as wall-clock time in UTC. An instant shown as 10:00 in a
	 * UTC+2 zone becomes 08:00.
	 */
	private LocalDateTime convertToUTCTime(Timestamp date) {  
		LocalDateTime localUTCTime = date.toInstant().atZone(ZoneId.of(DeploymentServiceConstant.UTC)).toLocalDateTime();
		return localUTCTime;

	}

	/**
	 * Compares the scheduled date time of the job with the current time and starts the job
	 * if its scheduled time has been reached.
	 */
	private void scheduleJobByComparingTimeNowOrPassed(DeploymentJob job) {
		/*
		 * The current date time in the UTC zone.
		 */
		ZonedDateTime nowTimeUTCZone = ZonedDateTime.now(ZoneId.of(DeploymentServiceConstant.UTC));
		LocalDateTime nowTimeUTC = nowTimeUTCZone.toLocalDateTime();
		logger.debug(
				"Comparing the scheduled date time of job with the current date time and starting job using Timer Task");
		// Starts the job when its scheduled time is at or before now.
		if (job.getScheduledDateTime() != null && (!job.getScheduledDateTime().isAfter(nowTimeUTC)
				|| (job.getScheduledDateTime().equals(nowTimeUTC)))) {
			logger.debug("going to schedule job as it is expected to start now ::" + job.getJobId());
			startJobInstantly(job, nowTimeUTC);
			// Ids are only ever added to this static list, never removed, so every instance of the
			// monitor sees them and none starts the job again.
			currentlyRunningJobsList.add(job.getJobId());

			logger.debug("List of already ran job or it could running right now.  " + currentlyRunningJobsList);

		}

	}

	/**
	 * Each call creates its own Timer thread. Timer runs the task at once when the given date has
	 * already passed.
	 */
	private void startJobInstantly(DeploymentJob job, LocalDateTime time) {
		final Timer taskScheduler = new Timer("DeploymentTimerTask");
		logger.debug("Going to Scheduled jobs based upon Job ID using  Timer Task  ");
		final DeploymentTask deploymentConfigTask = new DeploymentTask(job);
		taskScheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					deploymentConfigTask.run();
				} finally {
					taskScheduler.cancel();
				}
			}
		}, Date.from(time.atZone(ZoneId.of(DeploymentServiceConstant.UTC)).toInstant()));

	}

	/**
	 * Each close is tried on its own, and failures are logged, not thrown, so one failure never
	 * prevents closing the rest. Any argument may be null.
	 */
	public static void closeConnObjects(ResultSet rs, PreparedStatement preparedStmt, Statement stmt, Connection con) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				logger.error(e);
			}
		}

		if (preparedStmt != null) {
			try {
				preparedStmt.close();
			} catch (SQLException e) {
				logger.error(e);
			}
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				logger.error(e);
			}
		}

		try {
			if (con != null && !con.isClosed()) {
				// Commit comes before close. A connection that is already closed is skipped.
				con.commit();
				con.close();
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

}
