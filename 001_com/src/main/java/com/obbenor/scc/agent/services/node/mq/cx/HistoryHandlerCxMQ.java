/*
 * Turns CX statistic records into notifications and hands them to a DAO for storage. Each raw
 * record is wrapped as one CxStatisticImpl, then buildEventFromStatData builds a
 * StatisticNotification for it. A per-process tracker element held by the node service carries
 * data between events: a type 3 event fills it with names, direction, files and size, and later
 * events of the same process read those values back. Certain ending event types remove the
 * element. Both logStatToDB overloads cast to CxStatistic and log DAO failures instead of throwing
 * them.
 */
package com.obbenor.scc.agent.services.node.mq.cx;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticDAO;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.cx.CxProcessTrackerElement;
import com.obbenor.scc.agent.services.node.cx.CxStatistic;
import com.obbenor.scc.agent.services.node.mq.HistoryHandlerImpl;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.agent.services.node.mq.MQStatistic;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A CX-specific extension of HistoryHandlerImpl used to receive stats
 * 
 *
 */
public class HistoryHandlerCxMQ extends HistoryHandlerImpl {
	/**
	 * Shared by both logStatToDB overloads; obtained once per handler from the default DAO factory
	 * for this handler's node service.
	 */
	private CXStatisticDAO dao = DaoFactory.getDefaultDaoFactory().getCXStatisticDAO(nodeService);
	
	/**
	 * Constructor
	 * 
	 * @param nodeService the node service the stats are received for
	 */
	protected HistoryHandlerCxMQ(MQNodeService nodeService) {
		super(nodeService);
	}

	@Override
	protected List<MQStatistic> createStat(String record, Logger logger) {
		// Each raw record yields exactly one statistic, so the list is sized for one.
		List<MQStatistic> stats = new ArrayList<MQStatistic>(1);
		stats.add(new CxStatisticImpl(record, logger));
		return stats;
	}

	@Override
	protected String getRawElementPrefix() {
		return "CX";
	}
	
	@Override
	protected NodeNotification buildEventFromStatData(MQStatistic record) {
		int eventType = record.getEventType();
		Date logDateTime = record.getRecordDate();

		// The record date goes through the inherited adjustment before it is stamped on the
		// notification.
		logDateTime = getAdjustedLogDateTime(logDateTime);
		
		NodeNotification notif = new StatisticNotification(nodeService, logDateTime, 
					Integer.toString(eventType), record.getProcessName(), record.getProcessNumber(), 
					record.getMessageId(), record.getMessageText(), record.getReturnCode());

		CxProcessTrackerElement processInfo = null;
		// Only types 3, 9, 1, 2 and 4 consult the tracker; for any other type processInfo stays
		// null and the origin, remote and submitter fields below fall back to the record's own
		// values.
		if (3 == eventType ||
				9 == eventType ||
				1 == eventType ||
				2 == eventType ||
				4 == eventType) {
			// The tracker element is looked up by server name and process number.
			processInfo = ((CxMQNodeService)nodeService).getCxProcessInfo(
					record.getServerName(), record.getProcessNumber(), true);
			// Type 3 populates the tracker element so that later events of the same process can
			// reuse its values.
			if (3 == eventType) {
				processInfo.setProcessName(record.getProcessName());
				
				boolean localNodeIsProcessOriginator = record.isLocalNodeProcessOriginator();
				processInfo.setLocalNode(localNodeIsProcessOriginator);
				
				processInfo.setSubmitterId(record.getSubmitterId());
				
				boolean localNodeIsReceiving = record.isLocalNodeReceiving();
				processInfo.setInBound(localNodeIsReceiving);
				
				// source and dest files determined by direction
				if (localNodeIsReceiving) {
					processInfo.setDestFile(((CxStatistic)record).getLocalFileName());
					processInfo.setSourceFile(((CxStatistic)record).getFileLabel());
				}
				else {
					processInfo.setDestFile(((CxStatistic)record).getFileName());
					processInfo.setSourceFile(((CxStatistic)record).getLocalFileName());
				}
				
				// save file size from this event
				updateProcessInfoFileSize(record, processInfo);
				
				processInfo.setOrigNode(record.getOrigNode());
				processInfo.setRemoteNode(record.getRemoteNode());
			}
			
			// For types 1, 9 and 2, direction and file names come from the tracker rather than
			// from the record.
			if (1 == eventType ||
					9 == eventType ||
					2 == eventType) {
				notif.setFromNode(processInfo.getFromNode());
				notif.setDirection(processInfo.isInBound());
				notif.setSourceFile(processInfo.getSourceFile());
				notif.setDestFile(processInfo.getDestFile());
				
				if (2 == eventType ||
						9 == eventType ) {
					String bytesXferred = record.getBytesTransferred();
					// A blank count falls back to the value saved by an earlier type 9 event.
					if (bytesXferred == null || bytesXferred.trim().length() == 0) {
						System.out.println("Bytes transferred not set: " + record);
						bytesXferred = processInfo.getBytesTransferred(); // try to get saved value
						System.out.println("Grabbed value saved in processInfo: " + bytesXferred);
					}
					
					// only numeric values are passed on
					try {
						// The parsed value is discarded; a null or non-numeric string throws,
						// which leaves the byte count unset.
						Long.parseLong(bytesXferred);
						notif.setBytesXferred(bytesXferred);
						
						// save the transferred bytes and file size in the process info
						if (9 == eventType) {
							// Only type 9 saves the count and size for later events to reuse.
							processInfo.setBytesTransferred(bytesXferred);
							updateProcessInfoFileSize(record, processInfo);
						}
					} catch (NumberFormatException nfe) {
					}
					
				}
				
				try {
					if (2 == eventType) {
						// The saved size must parse to a non-negative number: "0" sets transfer,
						// "-1" does not. A null or unparseable size is caught below and leaves
						// transfer unset.
						if (Long.valueOf(processInfo.getFileSize()) >= 0L) {
							notif.setTransfer(true);
						}
					}
				} catch (Exception e) {
					// if we can't determine transfer status, leave it unset
				}
			}
			
			// copy select process info elements into the notification
			notif.setFileSize(processInfo.getFileSize());
			notif.setLocalNode(processInfo.getLocalNode());
			notif.setProcessName(processInfo.getProcessName());
		}
		// These fields are set for every event type.
		notif.setNodeName(nodeService.getNodeName());
		notif.setOrigNode(processInfo == null ? record.getOrigNode() : processInfo.getOrigNode());
		notif.setRemoteNode(processInfo == null ? record.getRemoteNode() : processInfo.getRemoteNode());
		notif.setStatSequenceNumber(record.getSequenceNumber());
		notif.setSubmitterId(processInfo == null ? record.getSubmitterId() : processInfo.getSubmitterId());
		
		addInRawRecordElements(notif, record);

		String eventTypeStr = Integer.toString(eventType);
		// The string form is checked against "4", "14" and the EventList constant; each of these
		// drops the tracker element after the notification has been built from it.
		if ("4".equals(eventTypeStr) || EventList.STR_PROCESS_INTERRUPTED.equals(eventTypeStr) || "14".equals(eventTypeStr)) {
			((CxMQNodeService)nodeService).removeCxProcessInfo(record.getServerName(), record.getProcessName());
		}
		return notif;
	}

	/**
	 * Copies the record's file size only when it parses as a long; for example, "1024" is saved,
	 * while "" is rejected, the record is printed, and the earlier size is kept.
	 */
	private void updateProcessInfoFileSize(MQStatistic record,
			CxProcessTrackerElement processInfo) {
		try {
			// simply test the value for long-ness
			Long.parseLong(record.getFileSize());
			processInfo.setFileSize(record.getFileSize());
		} catch (NumberFormatException e) {
			System.out.println("Invalid filesize value detected: " + record);
		}
	}

	@Override
	protected void logStatToDB(Logger logger, List<MQStatistic> statsSubset, List<SCCNotification> notificationsSubset) {
		List<CxStatistic> cxStatsSubset = new ArrayList<CxStatistic>(); 
		for (MQStatistic stat : statsSubset) {
			// The cast assumes every stat came from createStat; any other MQStatistic type throws
			// ClassCastException.
			cxStatsSubset.add((CxStatistic)stat);
		}
		try {
			dao.logStatisticToDB(cxStatsSubset, notificationsSubset);
		} catch (NodeServiceException e) {
			logger.error(e.getMessage());
		}
	}
	
	@Override
	protected void logStatToDB(Logger logger, MQStatistic stat, SCCNotification notif) {
		try {
			// Single-record counterpart of the batch overload, with the same cast and error
			// handling.
			dao.logStatisticToDB((CxStatistic)stat, notif);
		} catch (NodeServiceException e) {
			logger.error(e.getMessage());
		}
	}
}
