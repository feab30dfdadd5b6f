/*
 * Drives one deployment job from the database to the agents. perform marks the DEPLOYMENT_JOB row
 * INPROGRESS, loads the job's SCHEDULED servers and hands them to fireAgentRestCall, which splits
 * them into batches of batchSize. Each server in a batch is checked for job cancellation and
 * logical deletion before callAgent POSTs the package description as JSON to the agent's /upgrade
 * endpoint, retrying on non-200 responses and IO errors. Every outcome is written back to
 * DEPLOYMENT_JOB_SERVER by small update helpers that each open and close their own connection, and
 * several of them only touch rows still SCHEDULED. Before a later batch starts, the task polls
 * terminating-status counts until earlier batches finish, and it suspends the rest once failures
 * reach failurePercantage.
 */
package com.ibm.admincenter.deployment;

import com.ibm.admincenter.deployment.entity.DeploymentJob;
import com.ibm.admincenter.deployment.entity.DeploymentPackage;
import com.ibm.admincenter.deployment.entity.ServerWrapper;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.SCCAgentContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Runs a deployment job: fires upgrade requests to the agents of the job's
 * servers in batches and tracks their status in the database.
 */

public class DeploymentTask extends Task {

	private static final Logger DEPLOYEMENT_LOGGER = LogManager.getLogger(DeploymentTask.class);
	/**
	 * Prefix for the debug messages written after the SUSPENDEDBYUSER update.
	 */
	private static final String UPDATE_STATUS = "Upgrade status in the DEPLOYMENT_JOB_SERVER table ";

	/**
	 * Returns one row per SCHEDULED server of the job, in the column order read by
	 * getServerDetailsFromCCServerTable. The left joins keep a job row even without a matching
	 * CC_SERVER or CC_SERVER_COMPONENT row, leaving those columns null. A server with several
	 * component rows comes back once per component.
	 */
	private static final String SELECT_SERVER_SERVER_ID_SERVER_PROPERTIES_SERVER_NAME_SERVER_LOCATION_COMP_PORT_FROM_DEPLOYMENT_JOB_SERVER_JOB_SERVER_INNER_JOIN_CC_SERVER_SERVER_ON_JOB_SERVER_SERVER_ID_SERVER_SERVER_ID_INNER_JOIN_CC_SERVER_COMPONENT_COMP_ON_COMP_SERVER_ID_JOB_SERVER_SERVER_ID_WHERE_JOB_SERVER_UPGRADE_STATUS_IN_SCHEDULED_AND_JOB_SERVER_JOB_ID_AND_SERVER_LOGICALLY_DELETED_0 = "SELECT SERVER.SERVER_ID, SERVER.PROPERTIES,SERVER.NAME,SERVER.LOCATION,COMP.PORT FROM DEPLOYMENT_JOB_SERVER JOB_SERVER  LEFT JOIN CC_SERVER  SERVER ON JOB_SERVER.SERVER_ID =SERVER.SERVER_ID LEFT JOIN CC_SERVER_COMPONENT COMP ON COMP.SERVER_ID = JOB_SERVER.SERVER_ID WHERE JOB_SERVER.UPGRADE_STATUS IN ('SCHEDULED')  AND JOB_SERVER.JOB_ID= ? ";
	/**
	 * The column order must match the fixed indexes 1 to 18 that setPackageDetails reads.
	 */
	private static final String SELECT_PACKAGE_ID_ARCHITECTURE_CHECKSUM_CREATED_BY_CREATED_DATE_DESCRIPTION_F_VERSION_FILE_PATH_I_FIX_M_VERSION_MODIFY_DATE_MODIFIED_BY_NAME_OS_PLATFORM_R_VERSION_RELEASE_NOTE_URL_V_VERSION_LAST_MODIFIED_BY_LAST_MODIFIED_DATE_FROM_DEPLOYMENT_PACKAGE_WHERE_PACKAGE_ID = "SELECT PACKAGE_ID,"
			+ "ARCHITECTURE,CHECKSUM,CREATED_BY,CREATED_DATE,DESCRIPTION,F_VERSION,FILE_PATH,"
			+ "I_FIX,M_VERSION,NAME,OS,PLATFORM,R_VERSION,RELEASE_NOTE_URL,V_VERSION,LAST_MODIFIED_BY,LAST_MODIFIED_DATE FROM DEPLOYMENT_PACKAGE WHERE PACKAGE_ID =?";
	/**
	 * Sets the status of one job/server pair whatever its current status. Parameters are status,
	 * job id, server id; markServerStatusAsServerNotExistInDeploymentJobServerTable uses it for
	 * SERVERNOTEXIST.
	 */
	private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_JOB_ID_AND_SERVER_ID_AND_UPGRADE_STATUS_SCHEDULED = "UPDATE DEPLOYMENT_JOB_SERVER SET UPGRADE_STATUS = ?  WHERE JOB_ID =? AND SERVER_ID=?  ";
	/**
	 * Shared by the FAILED and REATTEMPTEDANDFAILED helpers. It changes the row only while it is
	 * still SCHEDULED, so a status already set elsewhere is not overwritten. Parameters are
	 * status, fired time, job id, server id.
	 */
	private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_REQUEST_FIRED_ON_WHERE_JOB_ID_AND_SERVER_ID_AND_UPGRADE_STATUS_SCHEDULED = "UPDATE DEPLOYMENT_JOB_SERVER SET UPGRADE_STATUS = ? ,  REQUEST_FIRED_ON=? WHERE JOB_ID =? AND SERVER_ID=? AND UPGRADE_STATUS  = 'SCHEDULED' ";
	/**
	 * Stamps every still-SCHEDULED row of the job at once; used for SUSPENDEDBYSYSTEM when the
	 * failure threshold is reached.
	 */
	private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_REQUEST_FIRED_ON_WHERE_JOB_ID_AND_UPGRADE_STATUS_SCHEDULED = "UPDATE DEPLOYMENT_JOB_SERVER SET UPGRADE_STATUS = ? ,  REQUEST_FIRED_ON=? WHERE JOB_ID =? AND UPGRADE_STATUS = 'SCHEDULED' ";
	/**
	 * Counts the job's servers whose upgrade status is marked terminating in
	 * CC_EVENT_STATUS_TYPES, grouped by IS_SUCCESS_FAIL. fireAgentRestCall looks up the group
	 * keyed by the FAILED status string.
	 */
	private static final String SELECT_ES_IS_SUCCESS_FAIL_COUNT_ES_IS_SUCCESS_FAIL_AS_SERVER_COUNT_FROM_DEPLOYMENT_JOB_SERVER_AC_INNER_JOIN_AC_EVENT_STATUS_TYPES_ES_ON_AC_UPGRADE_STATUS_ES_EVENT_STATUS_TO_DISPLAY_WHERE_AC_JOB_ID_AND_ES_IS_TERMINATING_TRUE_GROUP_BY_IS_SUCCESS_FAIL_ORDER_BY_IS_SUCCESS_FAIL_ASC = "SELECT   ES.IS_SUCCESS_FAIL , COUNT(ES.IS_SUCCESS_FAIL) AS SERVER_COUNT FROM DEPLOYMENT_JOB_SERVER AC  INNER JOIN CC_EVENT_STATUS_TYPES  ES ON AC.UPGRADE_STATUS = ES.EVENT_STATUS_TO_DISPLAY WHERE AC.JOB_ID=? AND ES.IS_TERMINATING =1 GROUP BY IS_SUCCESS_FAIL ORDER BY IS_SUCCESS_FAIL ASC ";
	/**
	 * Same scheduled-only bulk update as above but without a timestamp; used for SUSPENDEDBYUSER.
	 */
	private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_JOB_ID_AND_UPGRADE_STATUS_SCHEDULED = "UPDATE DEPLOYMENT_JOB_SERVER SET UPGRADE_STATUS = ? WHERE JOB_ID =? and UPGRADE_STATUS = 'SCHEDULED' ";
	/**
	 * Scheduled-only update for a single server; used for SERVERDELETED.
	 */
	private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_SERVER_IS_DELETED = "UPDATE DEPLOYMENT_JOB_SERVER SET UPGRADE_STATUS = ? WHERE JOB_ID =? and SERVER_ID=?  and UPGRADE_STATUS = 'SCHEDULED' ";
	private static final String UPDATE_DEPLOYMENT_JOB_SET_STATUS_JOB_STARTED_TIME_WHERE_JOB_ID = "UPDATE DEPLOYMENT_JOB SET STATUS = ? ,JOB_STARTED_TIME=? WHERE JOB_ID =? ";
	/**
	 * Unlike the other server updates it has no status guard, and the server id comes before the
	 * job id.
	 */
	private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_REQUEST_FIRED_ON_WHERE_SERVER_ID = "UPDATE DEPLOYMENT_JOB_SERVER SET UPGRADE_STATUS = ? , REQUEST_FIRED_ON=?  WHERE SERVER_ID =? AND JOB_ID=?";
	/**
	 * Returns a row only when the job is CANCELLED, so any row at all means cancelled.
	 */
	private static final String SELECT_FROM_DEPLOYMENT_JOB_WHERE_STATUS_CANCELED_WHERE_JOB_ID = "SELECT STATUS FROM  DEPLOYMENT_JOB WHERE STATUS = 'CANCELLED' AND JOB_ID=?";
	/**
	 * A count above zero means the server is logically deleted.
	 */
	private static final String SELECT_FROM_CC_SERVER_CHECK_SERVER_ID_IS_DELETED = "SELECT COUNT(*) FROM CC_SERVER WHERE SERVER_ID=? AND LOGICALLY_DELETED=1";

	/**
	 * Servers per batch, also the divisor of the failure ratio in fireAgentRestCall.
	 */
	private Integer batchSize;
	/**
	 * Failure threshold in percent, compared with the integer ratio computed per poll.
	 */
	private Integer failurePercantage;
	private DeploymentJob job;
	/**
	 * Number of retries callAgent allows after the first attempt for one server.
	 */
	private Integer agentRestCallMaxNumberOfTime;
	/**
	 * Pause between agent retries in milliseconds, converted once in the constructor.
	 */
	private Long agentRestCallTimeInterval;

	/**
	 * Reads all settings once from the deployment service, so later changes to them do not affect
	 * a task already built.
	 */
	public DeploymentTask(DeploymentJob job) {
		super(job);
		this.job = job;
		this.batchSize = SCCAgentContext.getDeploymentService().getBatchSize();
		this.failurePercantage = SCCAgentContext.getDeploymentService().getFailurePercentage();
		this.agentRestCallMaxNumberOfTime = SCCAgentContext.getDeploymentService()
				.getAgentRestCallMaxNumberOfTime();
		// The configured interval is multiplied by the seconds-to-milliseconds constant because it
		// is passed straight to Thread.sleep.
		this.agentRestCallTimeInterval = SCCAgentContext.getDeploymentService().getAgentRestCallTimeInterval()
				* DeploymentServiceConstant.SECONDS_TO_MILISECONDS;
	}

	/**
	 * Leaves job and every setting null; perform and the batching code need an instance built with
	 * the job constructor.
	 */
	public DeploymentTask() {
	}

	/**
	 * Marks the job as in progress and fires the upgrade requests for all of
	 * its scheduled servers.
	 */
	@Override
	public void perform() throws Throwable {
		// The job row is marked INPROGRESS before any server is loaded, so it keeps that status
		// even when no server is found.
		DEPLOYEMENT_LOGGER.debug(
				"Updating  job Status as  'INPROGRESS' in DEPLOYMENT_JOB table for JobID : " + job.getJobId());
		updateJobStatusInDeploymentJobTable(job);
		DEPLOYEMENT_LOGGER.debug(
				"Getting Server Details  from CC_SERVER table  for all the  server present in DEPLOYMENT_JOB_SERVER for JOB_ID :"
						+ job.getJobId());
		// An empty list means either no SCHEDULED server or a failed query; in both cases no agent
		// call is made.
		List<ServerWrapper> serverDetails = getServerDetailsFromCCServerTable(job.getJobId());
		DEPLOYEMENT_LOGGER.debug("Making a Rest call to agent for JobId: " + job.getJobId());

		if (!serverDetails.isEmpty()) {
			fireAgentRestCall(serverDetails, job);
		}
		DEPLOYEMENT_LOGGER.debug(" Rest call has been fired agent for JobId: " + job.getJobId());

	}

	/**
	 * Called after callAgent returned true. It sets INPROGRESS and the fired time for the
	 * job/server pair regardless of the row's current status. Database errors are only logged, so
	 * the batch loop continues.
	 */
	private void markInProgressGetServerList(Long serverID, Long jobID) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			DEPLOYEMENT_LOGGER.debug(
					"Going to update DEPLOYMENT_JOB_SERVER upgrade status and the rest call request fired time for server ID : "
							+ serverID);
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(
					UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_REQUEST_FIRED_ON_WHERE_SERVER_ID);
			stmt.setString(1, JobStatus.INPROGRESS.getStatus());
			// Current UTC wall-clock time is passed through LocalDateTime so that
			// Timestamp.valueOf keeps those field values instead of shifting them to the JVM zone.
			ZonedDateTime nowTimeUTCZone = ZonedDateTime.now(ZoneId.of("UTC"));
			LocalDateTime nowTimeInUTC = nowTimeUTCZone.toLocalDateTime();
			stmt.setTimestamp(2, Timestamp.valueOf(nowTimeInUTC));
			stmt.setLong(3, serverID);
			stmt.setLong(4, jobID);
			int count = stmt.executeUpdate();
			if (count > 0) {
				DEPLOYEMENT_LOGGER.debug("updated UPGRADE_STATUS as " + JobStatus.INPROGRESS.getStatus()
						+ " and REQUEST_FIRED_ON  in DEPLOYMENT_JOB_SERVER table for  Server ID " + serverID);
			} else {
				DEPLOYEMENT_LOGGER.debug("updated Status  as " + JobStatus.INPROGRESS.getStatus()
						+ " updation Failed for the Server ID " + serverID);
			}
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e.getMessage());
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
		}

	}

	/**
	 * Builds one ServerWrapper per result row, setting only the fields whose columns are non-null
	 * or non-zero.
	 */
	private List<ServerWrapper> getServerDetailsFromCCServerTable(Long jobID) {
		List<ServerWrapper> serverDetailsList = new LinkedList<>();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			DEPLOYEMENT_LOGGER.debug(
					"Getting Server Details  from CC_SERVER table  for all the  server present in DEPLOYMENT_JOB_SERVER table for JOB_ID:"
							+ jobID);
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(SELECT_SERVER_SERVER_ID_SERVER_PROPERTIES_SERVER_NAME_SERVER_LOCATION_COMP_PORT_FROM_DEPLOYMENT_JOB_SERVER_JOB_SERVER_INNER_JOIN_CC_SERVER_SERVER_ON_JOB_SERVER_SERVER_ID_SERVER_SERVER_ID_INNER_JOIN_CC_SERVER_COMPONENT_COMP_ON_COMP_SERVER_ID_JOB_SERVER_SERVER_ID_WHERE_JOB_SERVER_UPGRADE_STATUS_IN_SCHEDULED_AND_JOB_SERVER_JOB_ID_AND_SERVER_LOGICALLY_DELETED_0);
			stmt.setLong(1, jobID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ServerWrapper serverDetails = new ServerWrapper();
				// getLong yields 0 for SQL NULL, so a server without a CC_SERVER match keeps its
				// serverID unset.
				if (rs.getLong(1) != 0) {
					serverDetails.setServerID(rs.getLong(1));
				}
				// The PROPERTIES column holds XML. apiPort and hostName are read from its service
				// element, and hostName becomes the address callAgent puts in the agent URL.
				if (rs.getString(2) != null) {
					serverDetails.setProperties(rs.getString(2));
					String serverProperties = serverDetails.getProperties();
					serverDetails.setApiPort(
							(Integer) convertXMLToJSON(serverProperties, "apiPort", "Integer"));

					serverDetails.setIpAddress(
							(String) convertXMLToJSON(serverProperties, "hostName", "String"));
				}
				if (rs.getString(3) != null) {
					serverDetails.setServerName(rs.getString(3));
				}
				if (rs.getString(4) != null) {
					serverDetails.setCdInstallationPath(rs.getString(4));
				}
				// A NULL or zero port leaves agentPort unset. callAgent then marks the server
				// SERVERNOTEXIST without calling it.
				if (rs.getInt(5) != 0) {
					serverDetails.setAgentPort(rs.getInt(5));
				}
				serverDetailsList.add(serverDetails);
			}
			DEPLOYEMENT_LOGGER.debug(
					"Server Details  fetched from CC_SERVER table  for all the  server present in DEPLOYMENT_JOB_SERVER for JOB_ID "
							+ jobID);
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
			// On a failure mid-read, the rows already added are returned, so the job may be
			// dispatched to only part of its servers.
			return serverDetailsList;
		} finally {
			DeploymentJobMonitor.closeConnObjects(rs, stmt, null, con);
		}
		return serverDetailsList;

	}

	/**
	 * A failed update is only logged; perform still goes on to load servers and call agents.
	 */
	private void updateJobStatusInDeploymentJobTable(DeploymentJob job) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			DEPLOYEMENT_LOGGER.debug(
					"Updating  status as  'INPROGRESS' and job started time in  in DEPLOYMENT_JOB table for JobID : "
							+ job.getJobId());
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SET_STATUS_JOB_STARTED_TIME_WHERE_JOB_ID);
			stmt.setString(1, JobStatus.INPROGRESS.getStatus());
			ZonedDateTime nowTimeUTCZone = ZonedDateTime.now(ZoneId.of("UTC"));
			LocalDateTime nowTimeInUTC = nowTimeUTCZone.toLocalDateTime();
			stmt.setTimestamp(2, Timestamp.valueOf(nowTimeInUTC));
			stmt.setLong(3, job.getJobId());
			int count = stmt.executeUpdate();
			if (count > 0) {
				DEPLOYEMENT_LOGGER.debug(
						"Job  status Updated as  'INPROGRESS' and JOB_STARTED_TIME as current time in DEPLOYMENT_JOB table for JobID : "
								+ job.getJobId());
			} else {
				DEPLOYEMENT_LOGGER
						.debug("Job Status updation failed in in DEPLOYMENT_JOB table for JobID : " + job.getJobId());
			}
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
		}
	}

	/**
	 * Fires the agent calls batch by batch. Before each further batch it waits
	 * until every server of the previous batches reached a terminating status,
	 * and suspends the remaining servers once the failure percentage is
	 * reached.
	 */
	private void fireAgentRestCall(List<ServerWrapper> listServerDetails, DeploymentJob job) {
		// Starts as an alias of the caller's list. The iterator.remove calls during the first
		// split take the first batch out of that list before a fresh list replaces it.
		List<ServerWrapper> finalListOfServerDetails = listServerDetails;
		DEPLOYEMENT_LOGGER.debug("Entered to fire agent");
		List<ServerWrapper> batchedServerList = new LinkedList<>();
		// Loaded once and shared by every call of the job. A null package makes setBodyForAgent
		// throw inside callAgent, whose generic catch marks that server FAILED.
		DeploymentPackage acPackage = getpackageDetails(job.getCdPackageID());
		// False on the first pass, so the first batch is fired without waiting.
		boolean firstRunFlag = false;
		boolean hasEntrySmallerThanBatch = false;
		// Number of batches started so far; the wait loop expects batchSize times this many
		// terminating rows.
		long restFiredTillNowBatchSize = 0L;
		// Size of the final, possibly short batch, kept for the wait condition.
		long smallBacthSize = 0L;
		Integer failRatioAchived = 0;
		DEPLOYEMENT_LOGGER.debug("Current Batch Size is " + batchSize);
		do {
			if (firstRunFlag) {
				// Queries the status counts again on every pass, with no pause, until the break or
				// the suspend-and-return below. An empty map, from no terminating rows or a failed
				// query, just repeats the query.
				while (true) {
					LinkedHashMap<String, Long> successFailCountRatioMap = getServerStatusAssociatedWithJob(
							job.getJobId());
					if (null != successFailCountRatioMap && !successFailCountRatioMap.isEmpty()) {
						int numberOfUpdatedServersStatus = 0;
						for (Map.Entry<String, Long> currentJobStatus : successFailCountRatioMap.entrySet()) {
							numberOfUpdatedServersStatus += currentJobStatus.getValue();
						}
						if (null != successFailCountRatioMap
								&& null != successFailCountRatioMap.get(JobStatus.FAILED.getStatus())) {
							// Cumulative FAILED count times 100, divided by one batch size with
							// integer division. For example, batchSize 10 and 3 failures give 30.
							// With 2 batches fired and 4 failures it gives 40, since the count
							// spans all batches.
							failRatioAchived = (int) ((successFailCountRatioMap.get(JobStatus.FAILED.getStatus())
									* 100) / batchSize);
							// Once the threshold is reached, only rows still SCHEDULED become
							// SUSPENDEDBYSYSTEM. Servers already fired keep their status and no
							// further batch is sent.
							if (failRatioAchived >= failurePercantage) {
								markServerStatusAsSuspendedInACJobServerTable(job.getJobId());
								return;
							}
						}
						// Waits until every server of every batch fired so far has a terminating
						// status. With batchSize 5 after two batches, the loop exits when the
						// counts add up to exactly 10.
						if (numberOfUpdatedServersStatus == (batchSize * restFiredTillNowBatchSize)
								|| hasEntrySmallerThanBatch && numberOfUpdatedServersStatus == smallBacthSize) {
							break;
						}
					}
				}
			}
			// Takes the first batchSize servers off the current list and copies the rest into a
			// new list. With 12 servers and batchSize 5 the batches are 5, 5 and then 2 through
			// the else branch. With exactly 10 the second batch of 5 goes through the else branch.
			if (batchSize < finalListOfServerDetails.size()) {
				ListIterator<ServerWrapper> namesIterator = finalListOfServerDetails.listIterator();
				for (int i = 0; namesIterator.hasNext() && i != batchSize; i++) {
					ServerWrapper value = namesIterator.next();
					batchedServerList.add(value);
					namesIterator.remove();

				}
				finalListOfServerDetails = new LinkedList<>();
				while (namesIterator.hasNext()) {
					finalListOfServerDetails.add(namesIterator.next());
				}
			} else {
				// The remaining servers, at most batchSize, form the last batch. Setting the list
				// to null ends the do-while after this batch.
				smallBacthSize = finalListOfServerDetails.size();
				hasEntrySmallerThanBatch = true;
				batchedServerList = finalListOfServerDetails;
				finalListOfServerDetails = null;
			}
			restFiredTillNowBatchSize += 1;
			int restFiredTillNow = 0;
			for (ServerWrapper currentServerDetails : batchedServerList) {
				restFiredTillNow++;
				// Cancellation is checked before every server. On cancel, all still-SCHEDULED rows
				// of the job become SUSPENDEDBYUSER and the method returns; servers already called
				// keep their status.
				if (isJobCanceled(job.getJobId())) {
					DEPLOYEMENT_LOGGER.info(
							"Marking upgrade status in DEPLOYMENT_JOB_SERVER as  'SUSPENDEDBYUSER'  because job has been canceled by the user");
					updateJobServerAsSuspendByUser(job.getJobId());
					return;
				} else if (isServerDeleted(currentServerDetails.getServerID())) {
					DEPLOYEMENT_LOGGER.info(
							"Marking upgrade status in DEPLOYMENT_JOB_SERVER as  'SERVERDELETED'  because server is already deleted from system by the user");
					updateJobServerAsServerDeleted(job.getJobId(), currentServerDetails.getServerID());
					String dataToWriteInLogTable = "This server has already been deleted from system hence the job deployement has been skipped for "
							+ currentServerDetails.getServerName();
					OSAUnprocessedEventMonitor oSAUnprocessedEventMonitor = new OSAUnprocessedEventMonitor();
					oSAUnprocessedEventMonitor.defaultFileData(currentServerDetails.getServerID(), job.getJobId(),
							".gz", dataToWriteInLogTable);
					continue;
				}
				// Returns true only when the agent answered 200, possibly after retries. Every
				// other outcome has already written its own status inside callAgent.
				boolean markStatus = callAgent(currentServerDetails, job, acPackage, agentRestCallMaxNumberOfTime);
				DEPLOYEMENT_LOGGER.info("came back from Call agent with status :" + markStatus + ": for Server "
						+ currentServerDetails.getServerID());
				if (markStatus ) {
					DEPLOYEMENT_LOGGER.info(
							"Updating server status as 'INPROGRESS' in DEPLOYMENT_JOB_SERVER table for Server ID : "
									+ currentServerDetails.getServerID());
					// Only accepted requests reach INPROGRESS here, with the time the request was
					// fired.
					markInProgressGetServerList(currentServerDetails.getServerID(), job.getJobId());
				}
				DEPLOYEMENT_LOGGER.info("For job ID : " + job.getJobId()
						+ " server iterated till now from current batch :: " + restFiredTillNow);
				DEPLOYEMENT_LOGGER.info("For job ID :: " + job.getJobId() + " Rest Call LEFT in current batchsize :: "
						+ (batchedServerList.size() - restFiredTillNow));
				DEPLOYEMENT_LOGGER.info(
						"For job ID ::: " + job.getJobId() + " BATCH fired till now " + restFiredTillNowBatchSize);
			}
			// A fresh list for the next batch, because the else branch made batchedServerList the
			// same object as the last remainder.
			batchedServerList = new LinkedList<>();
			// From now on each new batch first waits for the earlier batches to reach terminating
			// statuses.
			firstRunFlag = true;
		} while (finalListOfServerDetails != null);
	}


	/**
	 * Affects every row of the job still SCHEDULED, leaving rows already fired or failed as they
	 * are.
	 */
	private void updateJobServerAsSuspendByUser(Long jobId) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_JOB_ID_AND_UPGRADE_STATUS_SCHEDULED);
			stmt.setString(1, JobStatus.SUSPENDEDBYUSER.getStatus());
			stmt.setLong(2, jobId);
			int count = stmt.executeUpdate();
			if (count > 0) {
				DEPLOYEMENT_LOGGER
						.debug(UPDATE_STATUS + JobStatus.SUSPENDEDBYUSER.getStatus() + " for the job ID : " + jobId);
			} else {
				DEPLOYEMENT_LOGGER.debug(UPDATE_STATUS + jobId);
			}

		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
		}
	}

	/**
	 * Changes only this server's row, and only while it is still SCHEDULED.
	 */
	private void updateJobServerAsServerDeleted(Long jobId, Long serverID) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_SERVER_IS_DELETED);
			stmt.setString(1, JobStatus.SERVERDELETED.getStatus());
			stmt.setLong(2, jobId);
			stmt.setLong(3, serverID);
			int count = stmt.executeUpdate();
			if (count > 0) {
				DEPLOYEMENT_LOGGER.debug(UPDATE_STATUS + "updated as " + JobStatus.SERVERDELETED.getStatus()
						+ " for the job ID : " + jobId);
			} else {
				DEPLOYEMENT_LOGGER
						.debug("Upgrade Status updation Failed for the job ID : " + jobId);
			}
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
		}

	}

	/**
	 * Any database error is read as not cancelled, so dispatching continues.
	 */
	private boolean isJobCanceled(Long jobId) {
		Connection con = null;
		PreparedStatement preparedstmt = null;
		ResultSet rs = null;
		try {
			DEPLOYEMENT_LOGGER
					.debug("Getting Job status from DEPLOYMENT_JOB Table whether job is canceled or not. ");
			con = ConnectionManager.getInstance().getConnection();
			preparedstmt = con.prepareStatement(
					SELECT_FROM_DEPLOYMENT_JOB_WHERE_STATUS_CANCELED_WHERE_JOB_ID);
			preparedstmt.setLong(1, jobId);
			rs = preparedstmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
			return false;
		} finally {
			DeploymentJobMonitor.closeConnObjects(rs, preparedstmt, null, con);
		}

	}

	/**
	 * A failed query is read as not deleted, so the server is still called.
	 */
	private boolean isServerDeleted(Long serverID) {
		Connection con = null;
		PreparedStatement preparedstmt = null;
		ResultSet rs = null;
		try {
			DEPLOYEMENT_LOGGER.debug("Checking for is server is deleted state or not");
			con = ConnectionManager.getInstance().getConnection();
			preparedstmt = con.prepareStatement(
					SELECT_FROM_CC_SERVER_CHECK_SERVER_ID_IS_DELETED);

			preparedstmt.setLong(1, serverID);
			rs = preparedstmt.executeQuery();
			if (rs.next()) {
				int count = rs.getInt(1);
				if (count > 0) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
			return false;
		} finally {
			DeploymentJobMonitor.closeConnObjects(rs, preparedstmt, null, con);
		}
	}

	/**
	 * Maps each IS_SUCCESS_FAIL value to its server count, in ascending key order as the
	 * LinkedHashMap keeps insertion order. On error it returns whatever was read, often empty,
	 * which makes the wait loop query again.
	 */
	private LinkedHashMap<String, Long> getServerStatusAssociatedWithJob(Long jobId) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		LinkedHashMap<String, Long> successFailCountRatio = new LinkedHashMap<>();
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(SELECT_ES_IS_SUCCESS_FAIL_COUNT_ES_IS_SUCCESS_FAIL_AS_SERVER_COUNT_FROM_DEPLOYMENT_JOB_SERVER_AC_INNER_JOIN_AC_EVENT_STATUS_TYPES_ES_ON_AC_UPGRADE_STATUS_ES_EVENT_STATUS_TO_DISPLAY_WHERE_AC_JOB_ID_AND_ES_IS_TERMINATING_TRUE_GROUP_BY_IS_SUCCESS_FAIL_ORDER_BY_IS_SUCCESS_FAIL_ASC);
			stmt.setLong(1, jobId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				successFailCountRatio.put(rs.getString(1), rs.getLong(2));
			}
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
			return successFailCountRatio;
		} finally {
			DeploymentJobMonitor.closeConnObjects(rs, stmt, null, con);
		}
		return successFailCountRatio;

	}

	/**
	 * Stamps all still-SCHEDULED rows of the job as SUSPENDEDBYSYSTEM with the current UTC time.
	 */
	private void markServerStatusAsSuspendedInACJobServerTable(Long jobId) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {

			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_REQUEST_FIRED_ON_WHERE_JOB_ID_AND_UPGRADE_STATUS_SCHEDULED);
			stmt.setString(1, JobStatus.SUSPENDEDBYSYSTEM.getStatus());
			ZonedDateTime nowTimeUTCZone = ZonedDateTime.now(ZoneId.of("UTC"));
			LocalDateTime nowTimeInUTC = nowTimeUTCZone.toLocalDateTime();

			stmt.setTimestamp(2, Timestamp.valueOf(nowTimeInUTC));
			stmt.setLong(3, jobId);
			int count = stmt.executeUpdate();
			if (count > 0) {
				DEPLOYEMENT_LOGGER.debug("upgrade status in the DEPLOYMENT_JOB_SERVER table updated as "
						+ JobStatus.SUSPENDEDBYSYSTEM.getStatus() + " for the job ID: " + jobId);
			} else {
				DEPLOYEMENT_LOGGER
						.debug("Upgrade Status updation Failed for the job ID :  " + jobId);
			}
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
		}

	}

	/**
	 * Used once callAgent has spent all retries on a non-200 response or IO error. The
	 * scheduled-only guard leaves rows alone if they already moved on.
	 */
	private void markServerStatusAsReattemptedFailedInACJobServerTable(Long jobId, Long serverID) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_REQUEST_FIRED_ON_WHERE_JOB_ID_AND_SERVER_ID_AND_UPGRADE_STATUS_SCHEDULED);
			stmt.setString(1, JobStatus.REATTEMPTEDANDFAILED.getStatus());
			ZonedDateTime nowTimeUTCZone = ZonedDateTime.now(ZoneId.of("UTC"));
			LocalDateTime nowTimeInUTC = nowTimeUTCZone.toLocalDateTime();
			stmt.setTimestamp(2, Timestamp.valueOf(nowTimeInUTC));
			stmt.setLong(3, jobId);
			stmt.setLong(4, serverID);
			int count = stmt.executeUpdate();
			if (count > 0) {
				DEPLOYEMENT_LOGGER.debug("Upgrade Status in the DEPLOYMENT_JOB_SERVER table updated as  "
						+ JobStatus.REATTEMPTEDANDFAILED.getStatus() + " for the job id :" + jobId
						+ " and server Id " + serverID);
			} else {
				DEPLOYEMENT_LOGGER.debug("Upgrade Status updation Failed for the job ID : " + jobId
						+ " and server ID " + serverID);
			}
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
		}

	}

	/**
	 * Used for final failures that are not retried: 400, 403 or an unexpected exception. Also
	 * scheduled-only.
	 */
	private void markServerStatusFailedInACJobServerTable(Long jobId, Long serverID) {

		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_REQUEST_FIRED_ON_WHERE_JOB_ID_AND_SERVER_ID_AND_UPGRADE_STATUS_SCHEDULED);
			stmt.setString(1, JobStatus.FAILED.getStatus());
			ZonedDateTime nowTimeUTCZone = ZonedDateTime.now(ZoneId.of("UTC"));
			LocalDateTime nowTimeInUTC = nowTimeUTCZone.toLocalDateTime();
			stmt.setTimestamp(2, Timestamp.valueOf(nowTimeInUTC));
			stmt.setLong(3, jobId);
			stmt.setLong(4, serverID);
			int count = stmt.executeUpdate();
			if (count > 0) {
				DEPLOYEMENT_LOGGER.debug("Upgrade Status in the DEPLOYMENT_JOB_SERVER table updated as "
						+ JobStatus.FAILED.getStatus() + " for the job ID :"+jobId+" and Server ID "+ serverID);
			} else {
				DEPLOYEMENT_LOGGER
						.debug("Upgrade Status updation Failed for the job ID :"+jobId+" and Server ID "+serverID);
			}
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
		}

	}

	/**
	 * If several rows came back the last one read wins; with none, or after an error before any
	 * row, it returns null.
	 */
	private DeploymentPackage getpackageDetails(Integer cdPackageID) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DeploymentPackage acPackage = null;
		try {
			DEPLOYEMENT_LOGGER
					.debug("Getting Package Details From  DEPLOYMENT_PACKAGE Table for packageID: " + cdPackageID);
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(SELECT_PACKAGE_ID_ARCHITECTURE_CHECKSUM_CREATED_BY_CREATED_DATE_DESCRIPTION_F_VERSION_FILE_PATH_I_FIX_M_VERSION_MODIFY_DATE_MODIFIED_BY_NAME_OS_PLATFORM_R_VERSION_RELEASE_NOTE_URL_V_VERSION_LAST_MODIFIED_BY_LAST_MODIFIED_DATE_FROM_DEPLOYMENT_PACKAGE_WHERE_PACKAGE_ID);
			stmt.setInt(1, cdPackageID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				acPackage = setPackageDetails(rs);
			}
			DEPLOYEMENT_LOGGER.debug("Package Details From  DEPLOYMENT_PACKAGE Table for for packageID: " + cdPackageID
					+ " retrieved");
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
			return acPackage;
		} finally {
			DeploymentJobMonitor.closeConnObjects(rs, stmt, null, con);
		}
		return acPackage;
	}

	/**
	 * Reads by position, so any change to the SELECT column list must be mirrored here. Both
	 * timestamps go through convertToUTCTime.
	 */
	private DeploymentPackage setPackageDetails(ResultSet rs) throws SQLException {
		DeploymentPackage deploymentPackage = new DeploymentPackage();
		deploymentPackage.setPackageId(rs.getInt(1));
		deploymentPackage.setArchitecture(rs.getString(2));
		deploymentPackage.setChecksum(rs.getString(3));
		deploymentPackage.setCreatedBy(rs.getString(4));
		Timestamp createdDateTime = rs.getTimestamp(5);
		deploymentPackage.setCreatedDate(convertToUTCTime(createdDateTime));
		deploymentPackage.setDescription(rs.getString(6));
		deploymentPackage.setfVersion(rs.getInt(7));
		deploymentPackage.setFilePath(rs.getString(8));
		deploymentPackage.setiFix(rs.getString(9));
		deploymentPackage.setmVersion(rs.getInt(10));
		deploymentPackage.setPackageName(rs.getString(11));
		deploymentPackage.setOs(rs.getString(12));
		deploymentPackage.setPlatform(rs.getString(13));
		deploymentPackage.setrVersion(rs.getInt(14));
		deploymentPackage.setReleaseNotesUrl(rs.getString(15));
		deploymentPackage.setvVersion(rs.getInt(16));
		deploymentPackage.setLastModifiedBy(rs.getString(17));
		Timestamp lastModifiedDateTime = rs.getTimestamp(18);
		deploymentPackage.setLastModifiedDate(convertToUTCTime(lastModifiedDateTime));
		return deploymentPackage;
	}

	/**
	 * currentAgentRestCallNumber is the number of retries left. Each retry sleeps
	 * agentRestCallTimeInterval and calls this method again with one less. With a maximum of 3
	 * there are at most 4 attempts and 3 sleeps, and the deepest call's result is returned.
	 */
	private boolean callAgent(ServerWrapper serverDetails, DeploymentJob job, DeploymentPackage deploymentPackage,
			Integer currentAgentRestCallNumber) {
		OutputStream os = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		String dataToWriteInLogTable = null;
		try {
			// Without an address or agent port no request is made. The row becomes SERVERNOTEXIST
			// and false is returned.
			if (serverDetails != null && (null == serverDetails.getIpAddress() || null == serverDetails.getAgentPort())) {
				DEPLOYEMENT_LOGGER
						.debug("Found Ip Address or Agent port as Null " + serverDetails.getIpAddress() + " :: "
								+ serverDetails.getAgentPort() + " For Job " + job.getJobId());
				markServerStatusAsServerNotExistInDeploymentJobServerTable(job.getJobId(), serverDetails.getServerID());
				return false;
			}
			String agentURL = "https://" + serverDetails.getIpAddress() + ":"
					+ serverDetails.getAgentPort() + "/upgrade";
			DEPLOYEMENT_LOGGER.info(
					"Rest URL for Agent is: "+agentURL+" For Job " + job.getJobId()+ " CorrelationID "+job.getCorrelationID());
			URL url = new URL(agentURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("X-CORRELATION-ID", job.getCorrelationID());
			connection.setDoOutput(true);
			// Both the connect and the read timeout are 10 seconds, and a timeout surfaces as an
			// IOException handled by the retry branch.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);

			DEPLOYEMENT_LOGGER.info("Going to connect For Job " + job.getJobId());
			// Opening the output stream establishes the connection, so unreachable agents fail
			// here with an IOException.
			os = connection.getOutputStream();
			DEPLOYEMENT_LOGGER.debug("Connected to Agent For Job " + job.getJobId());
			JSONObject jsonObj = setBodyForAgent(deploymentPackage);
			DEPLOYEMENT_LOGGER.info("Body params for Agent from EP :: "+jsonObj);
			String jasonString = jsonObj.toString();
			byte[] out = jasonString.getBytes(StandardCharsets.UTF_8);
			os.write(out);
			// Reading the response code sends the request body and waits for the agent's reply.
			int responseCode = connection.getResponseCode();
			DEPLOYEMENT_LOGGER.info("ResponseCode from Agent when hitted from EP code :: "+responseCode);
			// 400 and 403 are treated as final. The agent's error body, or a default text, is
			// stored as a log entry, the row becomes FAILED and no retry happens.
			if (responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				DEPLOYEMENT_LOGGER.info(connection.getErrorStream());
				JSONObject jsonResponse = extractDataFromHttpResponse(connection.getErrorStream());
				if (!jsonResponse.isEmpty()) {
					DEPLOYEMENT_LOGGER.info(" Agent Response for server IP address : "
							+ serverDetails.getIpAddress() + " and " + "Agent Port"
							+ serverDetails.getAgentPort() + jsonResponse.toString());
					dataToWriteInLogTable = jsonResponse.toString();
				} else {

					DEPLOYEMENT_LOGGER
							.info(" Agent Response for server IP address : " + serverDetails.getIpAddress() + "and "+ "Agent Port " + serverDetails.getAgentPort());
					dataToWriteInLogTable = "Agent did not give any response with details while Deployement Job tried to conenct to ServerIP:: "
							+ serverDetails.getIpAddress() + " server Name " + serverDetails.getServerName()
							+ " and Agent Port :: " + serverDetails.getAgentPort()
							+ " as exception occurred to connect it. Hence writing Default logs.";
				}
				DEPLOYEMENT_LOGGER.info(
						"Agent sent response as " + responseCode + " so persisting data log file in Table");
				OSAUnprocessedEventMonitor oSAUnprocessedEventMonitor = new OSAUnprocessedEventMonitor();
				oSAUnprocessedEventMonitor.defaultFileData(serverDetails.getServerID(), job.getJobId(),
						".gz", dataToWriteInLogTable);
				DEPLOYEMENT_LOGGER.info("Marking Deployment_job_server as FAILED"+job.getJobId()+serverDetails.getServerID());
				markServerStatusFailedInACJobServerTable(job.getJobId(), serverDetails.getServerID());
				return false;
			}
			// On 200 the code falls through the finally block to return true.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				DEPLOYEMENT_LOGGER.info("Agent call fired for the Server IP address :" + serverDetails.getIpAddress()
						+ " and "+ "Agent Port " + serverDetails.getAgentPort() + " with job ID :" + job.getJobId());
			} else {
				// Any other code is retried. The error body, when present, is kept as the text
				// stored if the retries run out.
				inputStream = connection.getErrorStream();
				if (null != inputStream) {
					JSONObject jsonResponse = extractDataFromHttpResponse(inputStream);
					DEPLOYEMENT_LOGGER.info("Agent Response for server IP address :" + serverDetails.getIpAddress()
					+ " and "+"Agent Port " + serverDetails.getAgentPort() + jsonResponse);
					dataToWriteInLogTable = jsonResponse.toString();

				}

				if (currentAgentRestCallNumber > 0) {
					currentAgentRestCallNumber--;
					// An interrupt during this sleep is not an IOException, so it lands in the
					// generic catch and marks the server FAILED.
					Thread.sleep(agentRestCallTimeInterval);
					DEPLOYEMENT_LOGGER
							.info("Going to Recursive call for call number " + currentAgentRestCallNumber);
					return callAgent(serverDetails, job, deploymentPackage, currentAgentRestCallNumber);
				} else {
					// Retries exhausted: the last error text is stored and the row becomes
					// REATTEMPTEDANDFAILED.
					DEPLOYEMENT_LOGGER.info("Agent sent response code as " + responseCode
							+ " so persisting log file in Table");
					OSAUnprocessedEventMonitor oSAUnprocessedEventMonitor = new OSAUnprocessedEventMonitor();
					oSAUnprocessedEventMonitor.defaultFileData(serverDetails.getServerID(), job.getJobId(),
							".gz", dataToWriteInLogTable);
					markServerStatusAsReattemptedFailedInACJobServerTable(job.getJobId(),
							serverDetails.getServerID());
					return false;
				}

			}

		} catch (IOException connectionEx) {
			// Covers connect and read timeouts, refused connections and failures writing the body
			// or reading the error stream. It uses the same retry budget as the non-200 branch.
			DEPLOYEMENT_LOGGER.error("Connection exception and going to reconnect : " + serverDetails.getServerName()
					+ " :: " + "and job " + job.getJobId() + " " + connectionEx.getMessage());
			if (currentAgentRestCallNumber > 0) {
				currentAgentRestCallNumber--;
				try {
					Thread.sleep(agentRestCallTimeInterval);
				} catch (InterruptedException e1) {
					DEPLOYEMENT_LOGGER.error(e1);
					// Restores the interrupt flag after logging; the retry below still goes ahead.
					Thread.currentThread().interrupt();
				}
				DEPLOYEMENT_LOGGER.info("recursive Call for JOBID " + job.getJobId() + " ServerID "
						+ serverDetails.getServerID() + " call number " + currentAgentRestCallNumber);
				return callAgent(serverDetails, job, deploymentPackage, currentAgentRestCallNumber);
			} else {
				DEPLOYEMENT_LOGGER.info("Agent sent response as " + connectionEx
						+ " so persisting log file in Table");
				dataToWriteInLogTable = "Agent response: '" + connectionEx + "' Persisting log file in table for server "
						+serverDetails.getServerName() + " for job id "+ job.getJobId();
				OSAUnprocessedEventMonitor oSAUnprocessedEventMonitor = new OSAUnprocessedEventMonitor();
				oSAUnprocessedEventMonitor.defaultFileData(serverDetails.getServerID(), job.getJobId(),
						".gz", dataToWriteInLogTable);
				markServerStatusAsReattemptedFailedInACJobServerTable(job.getJobId(),
						serverDetails.getServerID());
				return false;
			}

		} catch (Exception exception) {
			// Anything other than an IOException is final: the row becomes FAILED and the
			// exception text is stored as the log entry.
			DEPLOYEMENT_LOGGER.info("Exception occured with Agent :: Details server :: "
					+ serverDetails.getServerName() + " and job " + job.getJobId() + " Message is "
					+ exception.getMessage() + " Cause is ::" + exception.getCause());
			markServerStatusFailedInACJobServerTable(job.getJobId(), serverDetails.getServerID());
			dataToWriteInLogTable = exception.getMessage() + " Exception :: " + exception.getClass();
			DEPLOYEMENT_LOGGER.info("persisting log file in log table for failed Deployment call to Agnet");
			OSAUnprocessedEventMonitor oSAUnprocessedEventMonitor = new OSAUnprocessedEventMonitor();
			oSAUnprocessedEventMonitor.defaultFileData(serverDetails.getServerID(), job.getJobId(),
					".gz", dataToWriteInLogTable);
			return false;
		} finally {
			// Runs at every recursion level, including after a nested retry returned. It
			// disconnects first and then flushes and closes the stream; an IOException from either
			// is only logged.
			try {
				DEPLOYEMENT_LOGGER.debug("Going to disconnect from agent for the Server IP address : "
						+ serverDetails.getIpAddress() + " and "+ "Agent Port" + serverDetails.getAgentPort()
						+ " with job ID :" + job.getJobId());
				if (null != connection) {
					connection.disconnect();
				}
				if (os != null) {
					os.flush();
					os.close();
				}

			} catch (IOException e) {
				DEPLOYEMENT_LOGGER.error("Exception Occurred:- " + e);
			}
		}

		return true;

	}

	private JSONObject setBodyForAgent(DeploymentPackage deploymentPackage) {
		JSONObject jsonObj = new JSONObject();
		Integer packageId = deploymentPackage.getPackageId();
		String packageVersion = "";
		if (deploymentPackage.getvVersion() != null) {
			packageVersion += deploymentPackage.getvVersion();
		}
		if (deploymentPackage.getrVersion() != null) {
			packageVersion += "." + deploymentPackage.getrVersion();
		}
		if (deploymentPackage.getmVersion() != null) {
			packageVersion += "." + deploymentPackage.getmVersion();
		}
		if (deploymentPackage.getfVersion() != null) {
			packageVersion += "." + deploymentPackage.getfVersion();
		}
		if (deploymentPackage.getiFix() != null && !deploymentPackage.getiFix().isEmpty()) {
			packageVersion += "_" + deploymentPackage.getiFix();
		}
		jsonObj.put("packageId", packageId);
		jsonObj.put("checksum", deploymentPackage.getChecksum());
		jsonObj.put("packageVersion", packageVersion);
		jsonObj.put("architecture", deploymentPackage.getArchitecture());
		jsonObj.put("platform", deploymentPackage.getPlatform());
		jsonObj.put("packageName", deploymentPackage.getPackageName());
		return jsonObj;
	}

	/**
	 * Concatenates all lines without separators, using the platform default charset. A body that
	 * starts with "{" is parsed as JSON, and a parse error there ends up in callAgent's generic
	 * catch.
	 */
	private JSONObject extractDataFromHttpResponse(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder response = new StringBuilder();
		String input;
		while ((input = reader.readLine()) != null) {
			response.append(input);
		}
		DEPLOYEMENT_LOGGER.debug("response extracted is " + response);
		if (response.toString().startsWith("{")) {
			return new JSONObject(response.toString());
		} else if (response.toString() != "" && response.toString().contains("\"")) {
			// Double quotes are turned into single quotes so the text can sit inside the quoted
			// data value. For example, `bad "x"` becomes {"data":"bad 'x'"}.
			String s = response.toString().replaceAll("\"", "'");
			return new JSONObject("{ \"data\":\"" + s + "\"}");
		}
		// Text without double quotes is wrapped as is under the data key.
		return new JSONObject("{ \"data\":\"" + response.toString() + "\"}");
	}

	/**
	 * Expresses the Timestamp's instant as UTC wall-clock time; null stays null.
	 */
	private LocalDateTime convertToUTCTime(Timestamp date) {
		if (null != date) {
			return date.toInstant().atZone(ZoneId.of("UTC")).toLocalDateTime();
		}
		return null;

	}

	/**
	 * Sets SERVERNOTEXIST without a status guard when callAgent finds no address or agent port.
	 */
	private void markServerStatusAsServerNotExistInDeploymentJobServerTable(Long jobID, Long serevrID) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(
					UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_JOB_ID_AND_SERVER_ID_AND_UPGRADE_STATUS_SCHEDULED);
			stmt.setString(1, JobStatus.SERVERNOTEXIST.getStatus());
			stmt.setLong(2, jobID);
			stmt.setLong(3, serevrID);
			int count = stmt.executeUpdate();
			if (count > 0) {
				DEPLOYEMENT_LOGGER.debug("Upgrade Status in the DEPLOYMENT_JOB_SERVER table updated as "
						+ JobStatus.SERVERNOTEXIST.getStatus() + " for the job ID :" + jobID + "and server ID :"
						+ serevrID);
			} else {
				DEPLOYEMENT_LOGGER
						.debug("Upgrade Status updation Failed for the job ID :" + jobID + " and server ID :" + serevrID);
			}
		} catch (Exception e) {
			DEPLOYEMENT_LOGGER.error(e);
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
		}
	}

	/**
	 * Expects properties XML whose root element is service. XML.toJSONObject turns each child
	 * element into a key, and the value of keyName is read as a String or an int according to
	 * type. For <service><apiPort>9443</apiPort></service>, the key apiPort with type Integer
	 * gives 9443. A missing root or key, an unknown type or any JSONException gives null.
	 */
	public static Object convertXMLToJSON(String xmlData, String keyName, String type) {
		try {
			JSONObject jsonPropertiesObj = XML.toJSONObject(xmlData);
			if (!jsonPropertiesObj.has("service")) {
				return null;
			}
			JSONObject serviceObj = (JSONObject) jsonPropertiesObj.get("service");
			if (!serviceObj.has(keyName)) {
				return null;
			}

			if (type.equalsIgnoreCase("String")) {
				return serviceObj.getString(keyName);
			} else if (type.equalsIgnoreCase("Integer")) {
				return serviceObj.getInt(keyName);
			} else if (type.equalsIgnoreCase("Integer")) {
				return serviceObj.getInt(keyName);
			}
			return null;

		} catch (JSONException josnException) {
			DEPLOYEMENT_LOGGER.error(josnException);
			return null;
		}

	}
}
