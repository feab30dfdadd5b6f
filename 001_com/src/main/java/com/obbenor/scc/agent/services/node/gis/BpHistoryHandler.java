/*
 * Turns workflow history fetched from the gis server into statistic events. getResults resolves
 * the configured excluded BP names to ids and sends a history command built from them. It parses
 * the reply into WfRecord objects, and processRecord then turns each record into events: type 3
 * for a process start (step id "0"), types 1 and 2 for step start and end, and type 4 for a
 * process end. Name and error state per wfId are shared with the node service through
 * saveBpIdNameMapping, saveBpStepResults and isBpInError, so an error seen on one step affects
 * statistics built later for the same workflow. The statistics are stored through a
 * BPStatisticDAO.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticDAO;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;

public class BpHistoryHandler extends AbstractHistoryHandler
{
	private static final String COMMA = ","; //$NON-NLS-1$
	private static final String MILLIS_TO_CREATE_WF_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER = " ms to create wf record list from document obtained from gis server"; //$NON-NLS-1$
	private static final String WF = "Wf"; //$NON-NLS-1$
	private static final String WE_THINK_A_BP_STEP_DID_END_IN_ERROR_SO_CREATING_A_PROC_END_EVENT_FOR = "We think a bp step did end in error so creating a proc end event for "; //$NON-NLS-1$
	private static final String NEXT_AI_ID_EQUALS_ACTIVITY_INFO_ID_SO_CHECKING_TO_SEE_IF_ANY_BP_STEP_ENDED_IN_ERROR_TO_KNOW_IF_WE_SHOULD_CREATE_A_PROC_END_EVENT_FOR = "nextAiId equals activityInfoId so checking to see if any bp step ended in error to know if we should create a proc end event for "; //$NON-NLS-1$
	private static final String SO_CREATING_A_PROC_END_EVENT_FOR = " so Creating a proc end event for "; //$NON-NLS-1$
	private static final String NEXT_AI_ID_MATCHES = "nextAiId matches "; //$NON-NLS-1$
	private static final String CREATING_A_STEP_END_EVENT_FOR = "Creating a step end event for "; //$NON-NLS-1$
	private static final String CREATING_A_STEP_START_EVENT_FOR = "Creating a step start event for "; //$NON-NLS-1$
	private static final String SO_CREATING_A_PROC_START_EVENT_FOR = " so Creating a proc start event for "; //$NON-NLS-1$
	private static final String STEP_ID_MATCHES = "Step id matches "; //$NON-NLS-1$
	/**
	 * A record whose step id is "0" opens a process; a record whose nextAiId is "-1" is its last
	 * step.
	 */
	private static final String PROCESS_START_STEP_ID = "0"; //$NON-NLS-1$
	private static final String PROCESS_END_NEXT_AI_ID = "-1"; //$NON-NLS-1$
	private static final String NON_PROCESS_STEP_END_NEXT_AI_ID = "-2"; //$NON-NLS-1$
	/**
	 * A record with this basic status ends the process even when nextAiId does not say so.
	 */
	private static final String SERVICE_INTERRUPTED_MESSAGE = "450"; //$NON-NLS-1$
	private static final int STARTING_SEQUENCE_NUMBER = 500000;

	BpHistoryHandler(GISNodeService gis) {
		super(gis);
		this.logger = gis.getLogger();
	}

	protected int getStartingSequenceNumber() { return STARTING_SEQUENCE_NUMBER; }
	
	/**
	 * The origin node is always the gis node name, whatever the record holds.
	 */
	protected String getOrigNode(final Record wfRecord, final String gisNodeName) {
		return gisNodeName;
	}

	protected String getProcessName(final Record wfRecord) {
		return ((WfRecord) wfRecord).getWfName();
	}

	protected String getProcessId(final Record wfRecord) {
		return ((WfRecord) wfRecord).getWfId();
	}

	protected void processRecord(final Map<Date, ArrayList<GISStatistic>> stats, final Tracker sessions,
			final Date startPoint, final Record record) {
		this.gis.metrics.startBpProcessRecord();
		final WfRecord wf = (WfRecord) record;
		final String wfId = wf.getWfId();
		final String stepId = wf.getStepId();
		String procName;
		// Step "0" stores the id-to-name mapping so later steps of the same wfId can resolve the
		// name, and emits the process start before the step events.
		if (PROCESS_START_STEP_ID.equals(stepId)) {
			if (logger.isDebug())
				logger.debug(STEP_ID_MATCHES + PROCESS_START_STEP_ID + SO_CREATING_A_PROC_START_EVENT_FOR + wfId);
			procName = wf.getWfName();
			this.gis.saveBpIdNameMapping(wfId, procName);
			this.addStat(stats, wf, 3, wf.getEndTime(), procName);
		} else {
			procName = this.gis.getBpName(wfId);
			// When the lookup yields UNKNOWN_BP_NAME, the record's own workflow name is used and
			// saved, so later steps of this wfId find it in the mapping.
			if (BpTracker.UNKNOWN_BP_NAME.equals(procName)) {
				procName = wf.getWfName();
				this.gis.saveBpIdNameMapping(wfId, procName);
				logger.debug("Never saw Step 0 for BP so set process name to " + procName + " for wfId " + wfId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
		if (logger.isDebug())
			logger.debug(CREATING_A_STEP_START_EVENT_FOR + wfId);
		final GISStatistic stat = this.addStat(stats, wf, 1, wf.getEndTime(), procName);
		// The step-start statistic's error flag is recorded against wfId, so the process-end check
		// below and statistics for later records see it.
		this.gis.saveBpStepResults(wfId, stat.isInError());
		if (logger.isDebug())
			logger.debug(CREATING_A_STEP_END_EVENT_FOR + wfId);
		this.addStat(stats, wf, 2, wf.getEndTime(), procName);
		final String nextAiId = wf.getNextAiId();
		// A process end (type 4) is emitted in three cases: nextAiId is "-1", basic status is
		// "450", or nextAiId equals activityInfoId while the workflow is flagged in error. For
		// example, nextAiId "7" with activityInfoId "7" and the flag set gives type 4; with the
		// flag clear, no end event is made.
		if (PROCESS_END_NEXT_AI_ID.equals(nextAiId)) {
			if (logger.isDebug())
				logger.debug(NEXT_AI_ID_MATCHES + PROCESS_END_NEXT_AI_ID + SO_CREATING_A_PROC_END_EVENT_FOR + wfId);
			this.addStat(stats, wf, 4, wf.getEndTime(), procName);
			//last step
		} else if (SERVICE_INTERRUPTED_MESSAGE.equals(wf.getBasicStatus())) {
			this.addStat(stats, wf, 4, wf.getEndTime(), procName);
		} else {
			final String activityInfoId = wf.getActivityInfoId();
			if (nextAiId.equals(activityInfoId)) {
				if (logger.isDebug())
					logger.debug(
						NEXT_AI_ID_EQUALS_ACTIVITY_INFO_ID_SO_CHECKING_TO_SEE_IF_ANY_BP_STEP_ENDED_IN_ERROR_TO_KNOW_IF_WE_SHOULD_CREATE_A_PROC_END_EVENT_FOR + wfId);
				// only if a bp step ended in error
				if (this.gis.isBpInError(wfId)) {
					if (logger.isDebug())
						logger.debug(WE_THINK_A_BP_STEP_DID_END_IN_ERROR_SO_CREATING_A_PROC_END_EVENT_FOR + wfId);
					this.addStat(stats, wf, 4, wf.getEndTime(), procName);
				}
			}
		}	
		this.gis.metrics.endBpProcessRecord();
	}

	/**
	 * Builds the statistic and marks it in error when the workflow is already flagged; only
	 * process-end events also get return code "8".
	 */
	protected GISStatistic createGISStatistic(final Record wfRecord, final int eventType, final int timeDelta,
			final String gisNodeName, final String procName) {
		final GISStatisticWf stat = new GISStatisticWf((WfRecord) wfRecord, eventType, timeDelta, gisNodeName, procName);
		if (this.gis.isBpInError(((WfRecord) wfRecord).getWfId())) {
			stat.setInError(true);
			// We set the error code for the process end event
			if (4 == eventType) {
				stat.setReturnCode("8");
			}
		}
		return stat;
	}

	/**
	 * Returns null when BP monitoring is off, so callers must treat null as "nothing to process"
	 * rather than as an empty list.
	 */
	protected List<Record> getResults(final Date startPoint, final Date earliestPoint, final int recordLimit)
			throws NodeServiceException, FailedLoginException {

		if (!this.gis.isMonitorBPs()) {
			return null;
		}
		
		// Reset first, so an empty reply leaves the count at 0 instead of the previous poll's
		// value.
		this.setOriginalRecordCount(0);
		final String wfNameExclusionList = this.gis.getBpExclusionList();
		StringBuilder idsToExclude = null;
		final BpList bpList = this.gis.getBpList();
		// Is an excluded BP list defined?
		if (wfNameExclusionList != null && wfNameExclusionList.length() > 0 && bpList != null) {
			// Names are split on commas with no trimming, and names missing from bpList are
			// skipped. For example, "A,B,C" with only A and C known gives "idA,idC".
			final String[] namesToExclude = wfNameExclusionList.split(COMMA);
			idsToExclude = new StringBuilder();
			// Look up the id of each excluded workflow
			for (int i = 0; i < namesToExclude.length; i++) {
				final String idToExclude = bpList.getBpId(namesToExclude[i]);
				if (idToExclude != null) {
					// Add this id to the list of ids to exclude
					if (idsToExclude.length() > 0) { // Put a comma in between list items (but don't do so if this is the first item)
						idsToExclude.append(COMMA);
					}
					idsToExclude.append(idToExclude);
				}
			}
		}

		this.gis.metrics.startBpHistorySoapCall();
		// The exclusion argument is null when no list or no bpList is configured, and an empty
		// string when none of the names resolved.
		final String historyRequest = GetCommand.getWfHistoryCommand(
			((idsToExclude == null) ? null : idsToExclude.toString()), startPoint, recordLimit, this.gis.isBlackList(),
			this.gis.getProcessDataInfoList());
		// Contact gis server to request BP data
		final long getHistoryStartTime = System.currentTimeMillis();		
		// Only the server round trip is timed into addTimeToGetData; parsing is timed separately
		// below.
		final Document resultSetDoc = this.gis.getResults(historyRequest);
		this.getMetrics().addTimeToGetData(System.currentTimeMillis() - getHistoryStartTime);
		this.gis.metrics.endBpHistorySoapCall();
		this.gis.metrics.startConstructBpRecordList();
		final long startTime = System.currentTimeMillis();
		final List<Record> wfRecordsList = RecordBuilder.buildList(WF, resultSetDoc);
		if (!wfRecordsList.isEmpty()) {
			this.setOriginalRecordCount(wfRecordsList.size());
		}		
		this.getMetrics().addCountToRecordsReceived(wfRecordsList.size());
		this.gis.metrics.endConstructBpRecordList(wfRecordsList.size());
		if (GISNodeService.logMetrics) {
			logger.info((System.currentTimeMillis() - startTime) + MILLIS_TO_CREATE_WF_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER);
		}
		return wfRecordsList;
	}
	
	@Override
	protected NodeNotification createGISStatisticNotification(
			GISStatistic statRecord, Date statDate) {
		return new BpGISStatisticNotification(this.gis, statRecord, statDate);
	}

	@Override
	public Metrics getMetrics() {
		return this.gis.bpMetrics;
	}

	/**
	 * Field initializers run after super(gis) returns, so this.gis here is whatever the superclass
	 * constructor left in place.
	 */
	private BPStatisticDAO dao = DaoFactory.getDefaultDaoFactory().getBPStatisticDAO(this.gis);
	
	/**
	 * Every statistic is cast to GISStatisticWf before the batch write. A NodeServiceException
	 * from the DAO is only logged, so that batch is not retried here.
	 */
	protected void logStatToDB(final Logger logger,
			List<GISStatistic> statsSubset, final List<SCCNotification> notificationsSubset) {
		List<GISStatisticWf> wfStatsSubset = new ArrayList<GISStatisticWf>();
		for (GISStatistic stat : statsSubset) {
			wfStatsSubset.add((GISStatisticWf) stat);
		}
		try {
			dao.logStatisticToDB(wfStatsSubset, notificationsSubset);
		} catch (NodeServiceException e) {
			logger.error(e.getMessage());
		}
	}
	
	@Override
	protected void logStatToDB(Logger logger, GISStatistic stat, SCCNotification notif) {
		try {
			dao.logStatisticToDB((GISStatisticWf) stat, notif);
		} catch (NodeServiceException e) {
			logger.error(e.getMessage());
		}
	}
}
