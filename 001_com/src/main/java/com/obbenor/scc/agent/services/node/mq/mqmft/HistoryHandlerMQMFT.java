/*
 * Turns parsed MQMFT statistic records into node notifications, then stores and broadcasts them in
 * batches. processStatRecords walks the records and skips any whose adjusted date is unusable. It
 * expands item-start records into a start and end pair per item, and expands process-end records
 * with step flags into a start and end pair per step ahead of the record's own event; other
 * records become one event. Each event comes from buildEventFromStatData, which reads the instance
 * fields adjustedLogDateTime and localNode, so records must be handled one at a time, in order.
 * Notifications and matching stat copies are then written batch by batch, marked logged and
 * broadcast.
 */
package com.obbenor.scc.agent.services.node.mq.mqmft;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticDAO;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.mq.HistoryHandlerImpl;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.agent.services.node.mq.MQStatistic;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HistoryHandlerMQMFT extends HistoryHandlerImpl {

	/**
	 * Field initializers run after the super constructor returns, so this call sees nodeService as
	 * the superclass constructor left it.
	 */
	private MQMFTStatisticDAO dao = DaoFactory.getDefaultDaoFactory().getMQMFTStatisticDAO(nodeService);

	private String className;
	private static String PNODE = "P";
	private static String SNODE = "S";
	private String fromNode = PNODE;
	/**
	 * Set only by event type 3 and kept across calls, so the from-node and local node of later
	 * type 1, 2 and 9 events depend on which type 3 record came before them.
	 */
	private String localNode = PNODE;
	private long fileSize = 0;

	protected HistoryHandlerMQMFT(MQNodeService nodeService) {
		super(nodeService);

		className = getClass().getName();
		logger = nodeService.getLogger();
	}

	@Override
	protected List<MQStatistic> createStat(String record, Logger logger) {
		// Each raw record yields at most one statistic: a one-element list when the parsed record
		// is valid, an empty list otherwise, so invalid input is dropped without error.
		MQMFTStatistic mqs = new MQMFTStatistic(record, logger, (MQMFTNodeService) nodeService);
		if (mqs.isValid()) {
			List<MQStatistic> stats = new ArrayList<MQStatistic>(1);
			stats.add(mqs);
			return stats;
		} else {
			return new ArrayList<MQStatistic>(0);
		}

	}

	@Override
	protected String getRawElementPrefix() {
		// Prepended to every raw-data key copied onto a notification, keeping these attributes
		// apart from the notification's own.
		return "MQMFT";
	}

	@Override
	protected NodeNotification buildEventFromStatData(MQStatistic record) {
		int eventType = record.getEventType();
		// The timestamp is the instance field adjustedLogDateTime, which processStatRecords sets
		// for the current record before calling here.
		NodeNotification notif = new StatisticNotification(nodeService, adjustedLogDateTime, Integer.toString(eventType),
				record.getProcessName(), record.getProcessNumber(), record.getMessageId(), record.getMessageText(),
				record.getReturnCode());

		// Only these five event types get local-node, direction and file details; every other type
		// skips to updateNotif with only the common fields.
		if (3 == eventType || 9 == eventType || 1 == eventType || 2 == eventType || 4 == eventType) {
			if (3 == eventType) {
				if (record.isLocalNodeProcessOriginator()) {
					localNode = PNODE;
				} else {
					localNode = SNODE;
				}

				record.isLocalNodeReceiving();
				updateFileSize(record);
			}
			if (1 == eventType || 9 == eventType || 2 == eventType) {
				record.isLocalNodeReceiving();
				// The result is S when the local node is P and receiving, or when it is S and
				// sending; otherwise P. For example, local node S with isLocalNodeReceiving false
				// gives S.
				notif.setFromNode((PNODE.equals(localNode) && record.isLocalNodeReceiving())
						|| (SNODE.equals(localNode) && !record.isLocalNodeReceiving()) ? SNODE : PNODE);
				notif.setDirection(record.isLocalNodeReceiving());

				notif.setSourceFile(record.getSourceFileName());
				notif.setDestFile(record.getDestFileName());
				notif.setFileSize(record.getFileSize());
				if (2 == eventType) {
					try {
						// Type 2 events are marked as transfers only when the copied file size is
						// zero or more.
						if (notif.getFileSize() >= 0)
							notif.setTransfer(true);
					} catch (Exception e) {
					}
				}

				if (9 == eventType) {
					notif.setBytesSent(((MQMFTStatistic) record).getTransferred());
					// Stays -1 unless both counts parse and the total is positive. Sent 512 of
					// 2048 gives (512*100)/2048 = 25; integer division truncates, so 999 of 1000
					// gives 99.
					String percentComplete = "-1";
					try {
						String sentB = ((MQMFTStatistic) record).getTransferred();
						String totalB = ((MQMFTStatistic) record).getTransferredSize();
						long sentI = Long.parseLong(sentB);
						long totalI = Long.parseLong(totalB);
						if (totalI > 0)
							percentComplete = "" + ((sentI * 100) / totalI);
					} catch (NumberFormatException nfe) {
					}
					notif.setPercentComplete(percentComplete);
				}
				
				if (2 == eventType || 9 == eventType) {
					String bytesXferred = record.getBytesTransferred();
					// A null or blank count is treated as 0. The count is set only if it parses as
					// a long, and a type 9 file size is refreshed only then.
					if (bytesXferred == null || bytesXferred.trim().length() == 0)
						bytesXferred = "0";
					try {
						Long.parseLong(bytesXferred);
						notif.setBytesXferred(bytesXferred);
						if (9 == eventType) {
							updateFileSize(record);
						}
					} catch (NumberFormatException nfe) {
					}
				}
			}
			notif.setLocalNode(localNode);
			notif.setProcessName(record.getProcessName());
		}

		// Runs for every event type, so origin, remote node, sequence number, submitter and raw
		// attributes are always copied.
		updateNotif(notif, (MQMFTStatistic)record);
		return notif;
	}

	private void updateNotif(NodeNotification notif, MQMFTStatistic record) {
		notif.setComponentId(record.getOrigNode());
		notif.setNodeName(record.getOrigNode());
		notif.setOrigNode(record.getOrigNode());
		notif.setRemoteNode(record.getRemoteNode());
		notif.setStatSequenceNumber(record.getSequenceNumber());
		notif.setSubmitterId(record.getSubmitterId());
		addInRawRecordElements(notif, record);
	}

	@Override
	protected void addInRawRecordElements(NodeNotification notif, MQStatistic record) {
		String prefix = getRawElementPrefix();
		Map<String, String> rawData = record.getRawDataMap();
		for (String keyOrig : rawData.keySet()) {
			// Each key is rewritten with the shortening pairs below until nothing more changes.
			// For example "source/checksum" becomes "src.cs" and is stored as "MQMFTsrc.cs".
			String keyNew = StringUtils.replaceEachRepeatedly(keyOrig, FIND_ARRAY, REPLACE_ARRAY);
			notif.setAttribute(prefix + keyNew, rawData.get(keyOrig));
		}
	}

	/**
	 * Entries pair by position with REPLACE_ARRAY, so both arrays must keep the same length and
	 * order; commons-lang rejects arrays of unequal length.
	 */
	public static final String[] FIND_ARRAY = { "transferSet", "source", "Source", "destination", "Destination", "architecture",
			"version", "checksum", "method", "last-modified", "disposition", "command", "message", "queue", "callResult",
			"result", "outcome", "returnCode", "/" };
	public static final String[] REPLACE_ARRAY = { "ts", "src", "Src", "dest", "Dest", "arch", "ver", "cs", "meth", "lmod",
			"disp", "cmd", "msg", "q", "crslt", "rslt", "oc", "rc", "." };

	private Date adjustedLogDateTime;

	/**
	 * An unparsable size leaves the previous fileSize in place and only prints the record.
	 */
	private void updateFileSize(MQStatistic record) {
		try {
			long l = Long.parseLong(record.getFileSize());
			fileSize = l;
		} catch (NumberFormatException nfe) {
			System.out.println("Invalid filesize value detected: " + record);
		}
	}

	@Override
	protected void logStatToDB(Logger logger, List<MQStatistic> statsSubset, List<SCCNotification> notificationsSubset) {
		// Each element is cast, so a non-MQMFT statistic in the list raises ClassCastException
		// before the DAO is called.
		List<MQMFTStatistic> mqmftStatsSubset = new ArrayList<MQMFTStatistic>();
		for (MQStatistic stat : statsSubset) {
			mqmftStatsSubset.add((MQMFTStatistic) stat);
		}
		try {
			// DAO failures are logged and swallowed, so the caller still advances and broadcasts
			// the batch.
			dao.logStatisticToDB(mqmftStatsSubset, notificationsSubset);
		} catch (NodeServiceException e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	protected void logStatToDB(Logger logger, MQStatistic stat, SCCNotification notif) {
		try {
			dao.logStatisticToDB((MQMFTStatistic) stat, notif);
		} catch (NodeServiceException e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	protected void processStatRecords(List<MQStatistic> statRecords) {
		if (logger.isDebug()) {
			logger.debug(className + ".processStatRecords()  Count: " + statRecords.size());
		}
		
		// An empty list returns before any list is built or anything is written.
		if (statRecords.size() == 0)
			return;

		// Compute and set event and statistic sequence numbers.
		List<SCCNotification> notifications = new ArrayList<SCCNotification>();
		List<MQStatistic> statRecordsForDB = new ArrayList<MQStatistic>();
		for (MQStatistic statRecord : statRecords) {
			// Must be set before any buildEventFromStatData call for this record, since that
			// method reads the field.
			adjustedLogDateTime = statRecord.getRecordDate();
			adjustedLogDateTime = getAdjustedLogDateTime(adjustedLogDateTime);
			// A rejected record produces no events, and also skips the process-end queue clearing
			// at the bottom of the loop.
			if (!isDateOkayToUse(adjustedLogDateTime.getTime())) {
				logger.warn(className
						+ ".processStatRecords() not processing statRecord because its adjusted date time is "
						+ adjustedLogDateTime);
				continue;
			}
			// populateWithNextItem loads the next item into this same record and returns false
			// once none are left. The record itself is not stored, only one start and one end copy
			// per item.
			if (statRecord.getEventType() == MQMFTStatistic.EVENT_TYPE_ITEM_START) {
				boolean gotOne = true;
				while (gotOne) {
					gotOne = ((MQMFTStatistic) statRecord).populateWithNextItem();
					if (gotOne) {
						((MQMFTStatistic) statRecord).setEventType(MQMFTStatistic.EVENT_TYPE_ITEM_START);
						statRecord.setSequenceNumber(EventID.getNextID());

						// The end event's id is reserved before the start event is built, so each
						// pair gets its ids together.
						long procEndSeq = EventID.getNextID();
						NodeNotification notif = buildEventFromStatData(statRecord);
						nodeService.doEventPreProcessing(notif);

						notifications.add(notif);
						// A clone is stored because statRecord is changed again right after (event
						// type, sequence, next item); storing it directly would leave every list
						// entry showing its last state.
						MQMFTStatistic mqmfts = ((MQMFTStatistic) statRecord).clone();
						statRecordsForDB.add(mqmfts);

						((MQMFTStatistic) statRecord).setEventType(MQMFTStatistic.EVENT_TYPE_ITEM_END);
						statRecord.setSequenceNumber(procEndSeq);
						notif = buildEventFromStatData(statRecord);
						nodeService.doEventPreProcessing(notif);

						notifications.add(notif);
						MQMFTStatistic mqmftse = ((MQMFTStatistic) statRecord).clone();
						statRecordsForDB.add(mqmftse);

					}
				}
			} else if (statRecord.getEventType() == MQMFTStatistic.EVENT_TYPE_PROCESS_END
					&& (((MQMFTStatistic) statRecord).isPreSource() || ((MQMFTStatistic) statRecord).isPostSource()
							|| ((MQMFTStatistic) statRecord).isPreDestination() || ((MQMFTStatistic) statRecord).isPostDestination()
							|| ((MQMFTStatistic) statRecord).isCall())) {
				// Each flagged step gets its own start and end events from separate clones, in the
				// fixed order call, pre-source, post-source, pre-destination, post-destination.
				// The end id is reserved before the start event is built.
				NodeNotification notif = null;

				if (((MQMFTStatistic) statRecord).isCall()) {
					MQMFTStatistic mqmfts = ((MQMFTStatistic) statRecord).clone();
					mqmfts.setToCallStart(EventID.getNextID());
					long stepEndSeq = EventID.getNextID();
					notif = buildEventFromStatData(mqmfts);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmfts);
					MQMFTStatistic mqmftse = ((MQMFTStatistic) statRecord).clone();
					mqmftse.setToCallEnd(stepEndSeq);
					notif = buildEventFromStatData(mqmftse);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmftse);
				}
				if (((MQMFTStatistic) statRecord).isPreSource()) {
					MQMFTStatistic mqmfts = ((MQMFTStatistic) statRecord).clone();
					mqmfts.setToPreSourceStart(EventID.getNextID());
					long stepEndSeq = EventID.getNextID();
					notif = buildEventFromStatData(mqmfts);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmfts);
					MQMFTStatistic mqmftse = ((MQMFTStatistic) statRecord).clone();
					mqmftse.setToPreSourceEnd(stepEndSeq);
					notif = buildEventFromStatData(mqmftse);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmftse);
				}

				if (((MQMFTStatistic) statRecord).isPostSource()) {
					MQMFTStatistic mqmfts = ((MQMFTStatistic) statRecord).clone();
					mqmfts.setToPostSourceStart(EventID.getNextID());
					long stepEndSeq = EventID.getNextID();
					notif = buildEventFromStatData(mqmfts);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmfts);
					MQMFTStatistic mqmftse = ((MQMFTStatistic) statRecord).clone();
					mqmftse.setToPostSourceEnd(stepEndSeq);
					notif = buildEventFromStatData(mqmftse);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmftse);
				}

				if (((MQMFTStatistic) statRecord).isPreDestination()) {
					MQMFTStatistic mqmfts = ((MQMFTStatistic) statRecord).clone();
					mqmfts.setToPreDestinationStart(EventID.getNextID());
					long stepEndSeq = EventID.getNextID();
					notif = buildEventFromStatData(mqmfts);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmfts);
					MQMFTStatistic mqmftse = ((MQMFTStatistic) statRecord).clone();
					mqmftse.setToPreDestinationEnd(stepEndSeq);
					notif = buildEventFromStatData(mqmftse);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmftse);
				}
				if (((MQMFTStatistic) statRecord).isPostDestination()) {
					MQMFTStatistic mqmfts = ((MQMFTStatistic) statRecord).clone();
					mqmfts.setToPostDestinationStart(EventID.getNextID());
					long stepEndSeq = EventID.getNextID();
					notif = buildEventFromStatData(mqmfts);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmfts);
					MQMFTStatistic mqmftse = ((MQMFTStatistic) statRecord).clone();
					mqmftse.setToPostDestinationEnd(stepEndSeq);
					notif = buildEventFromStatData(mqmftse);
					nodeService.doEventPreProcessing(notif);
					notifications.add(notif);
					statRecordsForDB.add(mqmftse);
				}
				((MQMFTStatistic) statRecord).setPreSource(false);
				((MQMFTStatistic) statRecord).setPreDestination(false);
				((MQMFTStatistic) statRecord).setPostSource(false);
				((MQMFTStatistic) statRecord).setPostDestination(false);
				((MQMFTStatistic) statRecord).setCall(false);
				// The step flags were cleared just above, so this final process-end event and its
				// stored record carry none of them.
				statRecord.setSequenceNumber(EventID.getNextID());
				notif = buildEventFromStatData(statRecord);
				nodeService.doEventPreProcessing(notif);
				notifications.add(notif);
				statRecordsForDB.add(statRecord);
			} else {
				statRecord.setSequenceNumber(EventID.getNextID());
				NodeNotification notif = buildEventFromStatData(statRecord);

				// Process-status events only update the EXEC queue data; they are neither stored
				// nor broadcast.
				if (isProcessStatus(notif)) {
					notif.setQueueId("EXEC");
					nodeService.updateProcessQueueData((StatisticNotification) notif);
				} else {
					nodeService.doEventPreProcessing(notif);
					if (statRecord.getEventType() == MQMFTStatistic.EVENT_TYPE_PROCESS_START) {
						// Registers a progress holder in the node service's shared map, keyed by
						// the record's id; a repeated id replaces the earlier holder.
						Map<String, MQMFTProgressHolder> mph = ((MQMFTNodeService) nodeService).getMapOfProgressHolders();
						MQMFTProgressHolder ph = new MQMFTProgressHolder(((MQMFTStatistic) statRecord).getJobName(),
								statRecord.getOrigNode(), statRecord.getSubmitterId(), ((MQMFTStatistic) statRecord).getActionTime());
						mph.put(((MQMFTStatistic) statRecord).getId(), ph);
						notif.setQueueId("EXEC");
						nodeService.updateProcessQueueData((StatisticNotification) notif);
					}
					notifications.add(notif);
					statRecordsForDB.add(statRecord);
				}
			}

			// Applies to every process-end record, whichever branch above handled it, removing its
			// queue entry by process name, id and origin node.
			if (statRecord.getEventType() == MQMFTStatistic.EVENT_TYPE_PROCESS_END) {
				nodeService.clearProcessQueueData(((MQMFTStatistic) statRecord).getProcessName(),
						((MQMFTStatistic) statRecord).getId(), statRecord.getOrigNode(), false);
			}
		}

		if (logger.isDebug()) {
			logger.debug(className + ".processStatRecords()  Notifications Count: " + notifications.size());
		}
		// Every notification was added together with one stat record, so both lists share indexes
		// and the same subList range selects matching items.
		int index = 0;
		
		while (index < notifications.size()) {
			int batchSize = Math.min(BATCH_INSERT_LIMIT, notifications.size() - index);
			List<SCCNotification> notificationsSubset = notifications.subList(index, index + batchSize);
			
			if (logger.isDebug()) {
				logger.debug(className + " about to insert " + batchSize + " records.  Index at: " + index);				
			}
			// The index moves only when the events are written; on a false result the same batch
			// is attempted again on the next pass.
			if (nodeService.logEventToDB(logger, notificationsSubset)) {
				if (!nodeService.isDontPopulateStatsTable()) {
					// The stats for the batch are written only if the events were written and the
					// service does not disable the statistics table.
					List<MQStatistic> statsSubset = statRecordsForDB.subList(index, index + batchSize);
					logStatToDB(logger, statsSubset, notificationsSubset);

				}
				index += batchSize;

				if (logger.isDebug()) {
					logger.debug(className + " finished inserting " + batchSize + " records.  Index at: " + index);				
				}

				// notify self that we've logged the notification
				for (SCCNotification notification : notificationsSubset) {
					// Each notification is marked logged before it is broadcast, and only after
					// its batch has been written.
					notification.setLogCompleted();
					nodeService.broadcast((NodeNotification) notification);
				}
				if (logger.isDebug()) {
					logger.debug(className + " finished broadcasting " + batchSize + " notifications");
				}
			}
		}
	}
}
