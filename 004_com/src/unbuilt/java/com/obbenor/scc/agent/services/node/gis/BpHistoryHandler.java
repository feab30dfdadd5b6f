package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;

/**********************************************************************
* BpHistoryHandler
* 
* Processing GISCommand BP (Business Process) Anatomy Information.
* 
**********************************************************************/
public class BpHistoryHandler extends AbstractHistoryHandler {

	/**
	 * Separator for the configured exclusion list of Business Process names and for the id list
	 * built from it.
	 */
	private static final String COMMA = ",";
	private static final String MILLIS_TO_CREATE_WF_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER = " ms to create wf record list from document obtained from gis server";

	private static final String WF = "Wf"; //$NON-NLS-1$

    private static final String WE_THINK_A_BP_STEP_DID_END_IN_ERROR_SO_CREATING_A_PROC_END_EVENT_FOR = "We think a bp step did end in error so creating a proc end event for ";
    private static final String NEXT_AI_ID_EQUALS_ACTIVITY_INFO_ID_SO_CHECKING_TO_SEE_IF_ANY_BP_STEP_ENDED_IN_ERROR_TO_KNOW_IF_WE_SHOULD_CREATE_A_PROC_END_EVENT_FOR = "nextAiId equals activityInfoId so checking to see if any bp step ended in error to know if we should create a proc end event for ";
	private static final String SO_CREATING_A_PROC_END_EVENT_FOR = " so Creating a proc end event for ";
    private static final String NEXT_AI_ID_MATCHES = "nextAiId matches ";
	private static final String CREATING_A_STEP_END_EVENT_FOR = "Creating a step end event for ";
	private static final String CREATING_A_STEP_START_EVENT_FOR = "Creating a step start event for ";
	private static final String SO_CREATING_A_PROC_START_EVENT_FOR = " so Creating a proc start event for ";
	private static final String STEP_ID_MATCHES = "Step id matches ";

	/**
	 * A step id of "0" marks the first step of a process; only such a record yields a process
	 * start event.
	 */
	private static final String PROCESS_START_STEP_ID = "0";
	/**
	 * A next_ai_id of "-1" marks the last step of a process.
	 */
	private static final String PROCESS_END_NEXT_AI_ID = "-1";
	private static final String NON_PROCESS_STEP_END_NEXT_AI_ID= "-2";
	/**
	 * A step with this basic status also closes its process with a process end event.
	 */
	private static final String SERVICE_INTERRUPTED_MESSAGE = "450";

	/**
	 * Returned by getStartingSequenceNumber as the first sequence number for Business Process
	 * records.
	 */
	private static final int STARTING_SEQUENCE_NUMBER = 500000;

	/**
	 * @param gis
	 */
	BpHistoryHandler(GISNodeService gis) {
		super(gis);
		logger = gis.getLogger();
	}

	@Override
	protected int getStartingSequenceNumber() {
		return STARTING_SEQUENCE_NUMBER;
	}

	@Override
	protected String getOrigNode(Record wfRecord, String gisNodeName) {
		// Business Process records always report the GIS node itself as their originating node.
		return gisNodeName;
	}

	@Override
	protected String getProcessName(Record wfRecord) {
		// Records passed in must be WfRecord instances, or the cast throws ClassCastException.
		return ((WfRecord) wfRecord).getWfName();
	}

	@Override
	protected String getProcessId(Record wfRecord) {
		return ((WfRecord) wfRecord).getWfId();
	}

	@Override
	protected long getCheckPointCount(CheckPointGIS checkPoint) {
		return checkPoint.getCheckPointCountWf();
	}

	@Override
	protected void setSavedDateTime(CheckPointGIS checkPoint, Date savedDateTime) {
		checkPoint.setSavedDateTimeWf(savedDateTime);
	}

	@Override
	protected void setCheckPointCount(CheckPointGIS checkPoint, int sequenceNumber) {
		checkPoint.setCheckPointCountWf(sequenceNumber);
	}

	@Override
	protected Date getSavedDateTime(CheckPointGIS checkPoint) {
		return checkPoint.getSavedDateTimeWf();
	}

	@Override
	protected void processRecord(Map stats, Tracker sessions, Date startPoint, Record rec) {
		gis.metrics.startBpProcessRecord();

		String procName;
    	WfRecord wf = (WfRecord)rec;

		String wfId = wf.getWfId();
		String stepId = wf.getStepId();

		if (PROCESS_START_STEP_ID.equals(stepId)) {
			if (logger.isDebug()) {
				logger.debug(STEP_ID_MATCHES+PROCESS_START_STEP_ID+SO_CREATING_A_PROC_START_EVENT_FOR+wfId);
			}

			// Record Process name, add Process Start to stats collection
			procName = wf.getWfName();
			// Saving on step 0 replaces any earlier entry for this wfId, which also clears its
			// error state.
			gis.saveBpIdNameMapping(wfId,procName);
			addStat(stats,wf,3,wf.getEndTime(),procName);
		}
		else {
			// Get Process name from previously saved map
			procName = gis.getBpName(wfId);
			if ("Unknown".equals(procName)) {
				// This should not happen, but just in case put something in the name field
				procName = wf.getWfName();
				gis.saveBpIdNameMapping(wfId,procName);
				logger.warn("Never saw Step 0 for BP so set process name to "+procName+" for wfId "+wfId);
			}
		}
		// Add Step Start to stats collection
		if (logger.isDebug()) {
			logger.debug(CREATING_A_STEP_START_EVENT_FOR+wfId);
		}

		// This stat's error flag is what gets saved for the process, so it must be built before
		// saveBpStepResults.
		GISStatistic stat = addStat(stats,wf,1,wf.getEndTime(),procName);

		// Find out if Step ended in error and save - some step end records have next_ai_id = -1
		// (process end) and we won't know that the process was in error if a step in the
		// process ended in error - multiple steps can be created before process actually ends
		gis.saveBpStepResults(wfId,stat.isInError());

		// Add Step End to stats collection
		if (logger.isDebug()) {
			logger.debug(CREATING_A_STEP_END_EVENT_FOR+wfId);
		}
		// Built after the error state is saved, so createGISStatistic marks the step end in error
		// when this step failed.
		addStat(stats,wf,2,wf.getEndTime(),procName);

		// If next step is -1 then we know that the process ended
		String nextAiId = wf.getNextAiId();
		if (PROCESS_END_NEXT_AI_ID.equals(nextAiId)) {
			if (logger.isDebug()) {
				logger.debug(NEXT_AI_ID_MATCHES+PROCESS_END_NEXT_AI_ID+SO_CREATING_A_PROC_END_EVENT_FOR+wfId);
			}
			// Add Process End to stats collection
			stat = addStat(stats,wf,4,wf.getEndTime(),procName);
		}
		else if (SERVICE_INTERRUPTED_MESSAGE.equals(wf.getBasicStatus())) {
			// Add Process End to stats collection
			stat = addStat(stats,wf,4,wf.getEndTime(),procName);
		}
		else {
			// We can't assume that just because next_ai_id equals activity_info_id that the BP
			// ended, steps can also be ending prior to proceeding to a same-located following step
			// - but we need to check to see if any earlier step ended in error to help us know if
			// the BP itself ended in error
			String activityInfoId = wf.getActivityInfoId();
			// Equal ids alone do not end the process; a process end is emitted only when this or
			// an earlier step was in error.
			if (nextAiId.equals(activityInfoId)) {
				if (logger.isDebug()) {
					logger.debug(NEXT_AI_ID_EQUALS_ACTIVITY_INFO_ID_SO_CHECKING_TO_SEE_IF_ANY_BP_STEP_ENDED_IN_ERROR_TO_KNOW_IF_WE_SHOULD_CREATE_A_PROC_END_EVENT_FOR+wfId);
				}
				if (gis.isBpInError(wfId)) {
					if (logger.isDebug()) {
						logger.debug(WE_THINK_A_BP_STEP_DID_END_IN_ERROR_SO_CREATING_A_PROC_END_EVENT_FOR+wfId);
					}
					stat = addStat(stats,wf,4,wf.getEndTime(),procName);
				}
			}
		}

		gis.metrics.endBpProcessRecord();
	}

    @Override
    protected GISStatistic createGISStatistic(Record wfRecord,int eventType,int timeDelta,String gisNodeName,String procName) {
    	GISStatisticWf stat = new GISStatisticWf((WfRecord)wfRecord,eventType,timeDelta,gisNodeName,procName);
    	String wfId = ((WfRecord)wfRecord).getWfId();
        if (gis.isBpInError(wfId)) {
        	stat.setInError(true);
        	if (4 == eventType) {
        		stat.setReturnCode("8");
          	}
    	}
        return stat;
    }

	@Override
	protected List getResults(Date startPoint,int recordLimit) throws NodeServiceException, FailedLoginException {
		// Returns null rather than an empty list when Business Processes are not monitored.
		if (!gis.isMonitorBPs()) {
			return null;
		}
		// Return all Business Processes except for those on the exclusion list
		String wfNameExclusionList = gis.getBpExclusionList();
		StringBuilder idsToExclude = null;
		BpList bpList = gis.getBpList();

   	    // With no exclusion list or no BpList, idsToExclude stays null and nothing is excluded.
   	    if ( (wfNameExclusionList != null) && (wfNameExclusionList.length() > 0) && (bpList != null) ) {
   	    	// Exclusion list names must be converted to ids
 	    	String[] namesToExclude = wfNameExclusionList.split(COMMA);
 	    	idsToExclude = new StringBuilder();
 	    	String idToExclude;

 			for (int i=0; i<namesToExclude.length; i++) {
 				// Names without a known id are skipped; e.g. "A,B" with only B known as 17 yields
 				// "17". If none match, an empty string is passed on, not null.
 				idToExclude = bpList.getBpId(namesToExclude[i]);
 				if (idToExclude != null) {
 					if (idsToExclude.length() > 0) {
 	 					idsToExclude.append(COMMA);
  	 				}
 					idsToExclude.append(idToExclude);
 				}
 			}
        }

		gis.metrics.startBpHistorySoapCall();
		String historyRequest = GetCommand.getWfHistoryCommand(idsToExclude == null ? null : idsToExclude.toString(),startPoint,recordLimit,gis.getProcessDataInfoList());
		Document resultSetDoc = gis.getResults(historyRequest);
		gis.metrics.endBpHistorySoapCall();
    	gis.metrics.startConstructBpRecordList();
		long startTime = System.currentTimeMillis();
		List wfRecordsList = RecordBuilder.buildList(WF,resultSetDoc);
    	gis.metrics.endConstructBpRecordList(wfRecordsList.size());
		// Build time is logged only when metrics logging is on.
		if (GISNodeService.logMetrics) logger.info((System.currentTimeMillis() - startTime)+MILLIS_TO_CREATE_WF_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER);
		return wfRecordsList;
	}

	@Override
	protected NodeNotification createGISStatisticNotification(GISStatistic statRecord, Date statDate) {
		return new BpGISStatisticNotification(gis, statRecord, statDate);
	}
}
