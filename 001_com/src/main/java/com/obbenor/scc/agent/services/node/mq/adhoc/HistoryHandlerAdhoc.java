/*
 * Turns one history record into notifications and database rows for the QF statistics store.
 * createStat parses the record into AdhocStatistic objects, one per recipient when there are
 * recipients. It also splits each transfer file event into a pair typed 1 and 2.
 * buildEventFromStatData then turns each statistic into a StatisticNotification, with the fields
 * it copies depending on the event type. Both logStatToDB overloads cast to AdhocStatistic, hand
 * the data to the QFStatisticDAO obtained once in the constructor, and only log a
 * NodeServiceException.
 */
package com.obbenor.scc.agent.services.node.mq.adhoc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatistic.QFStatisticDAO;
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

public class HistoryHandlerAdhoc extends HistoryHandlerImpl {
	
    /**
     * Shared by both logStatToDB overloads for the life of the handler.
     */
    private QFStatisticDAO dao;

	
	public HistoryHandlerAdhoc(MQNodeService nodeService) {
		super(nodeService);
        // Uses the nodeService field that the superclass constructor has already set.
        this.dao = DaoFactory.getDefaultDaoFactory().getQFStatisticDAO(this.nodeService);
	}
	
	@Override
	protected List<MQStatistic> createStat(String record, Logger logger) {
		List<MQStatistic> stats = new ArrayList<MQStatistic>();
		AdhocStatistic stat = new AdhocStatistic(record, logger);
		
		/* step start/end records are skipped; a transfer file event yields a step start and a step end record */
		if (stat.getEventType() != 1 && stat.getEventType() != 2)
		{
			if (stat.getRecipients().size() > 0)
			{
				for (int i = 0; i < stat.getRecipients().size(); i++)
				{
					// Each recipient gets a freshly parsed object because useRecipient and
					// setEventType change the instance. Reusing one object would alter entries
					// already stored in the list.
					stat = new AdhocStatistic(record, logger);
					stat.useRecipient(i);
					stats.add(stat);
					if (isTransferFileEvent(stat)) {
						// The entry already added to the list is relabelled to 1 through the
						// shared reference. A second parse of the same record becomes its type 2
						// partner.
						stat.setEventType(1);
						stat = new AdhocStatistic(record, logger);
						stat.useRecipient(i);
						stat.setEventType(2);
						stats.add(stat);
					}
				}
			}
			else
			{
				// With no recipients, the single parse is kept without calling useRecipient.
				stats.add(stat);
				if (isTransferFileEvent(stat)) {
					stat.setEventType(1);
					stat = new AdhocStatistic(record, logger);
					stat.setEventType(2);
					stats.add(stat);
				}
			}
		}
		
		return stats;
	}
	
	/**
	 * Both comparisons are exact and case-sensitive, and are called on the literals, so a null
	 * event type string or operation simply gives false.
	 */
	public boolean isTransferFileEvent(AdhocStatistic stat)
	{
		return "fileEvent".equals(stat.getEventTypeString()) && ("Downloaded".equals(stat.getOperation()) || "Sent".equals(stat.getOperation()) 
				|| "AV Scanned".equals(stat.getOperation()) || "Archived".equals(stat.getOperation()) || "DLP Scanned".equals(stat.getOperation()));
	}
	
	@Override
	protected String getRawElementPrefix() {
		return "QF";
	}

    /**
     * Builds the notification for a record, adding the localNode, processQueue and submitterId elements.
     */
    @Override
    protected NodeNotification buildEventFromStatData(MQStatistic record) {
        int eventType = record.getEventType();
        Date logDateTime = record.getRecordDate();
        logDateTime = getAdjustedLogDateTime(logDateTime);
        NodeNotification notif = new StatisticNotification(nodeService, 
        													logDateTime, 
        													Integer.toString(eventType), 
        													record.getProcessName(),
        													record.getProcessNumber(),
        													record.getMessageId(), 
        													record.getMessageText(), 
        													record.getReturnCode(), 
        													record.getSequenceNumber());

        addInRawRecordElements(notif, record);
        notif.setNodeName(nodeService.getNodeName());
        notif.setSubmitterId(record.getSubmitterId());
        notif.setProcessQueue(record.getProcessQueue());
        notif.setLocalNode(record.getLocalNode());
        notif.setProcessId(record.getProcessNumber());
        notif.setProcessName(record.getProcessName());

        // Origin, remote and from node are copied only for types 3, 1, 2, 9 and 4. Every other
        // type carries only the common fields set above.
        if (3 == eventType 
        		|| 1 == eventType 
        		|| 2 == eventType 
        		|| 9 == eventType
        		|| 4 == eventType) {
            notif.setOrigNode(record.getOrigNode());
            notif.setRemoteNode(record.getRemoteNode());
            notif.setFromNode(record.getFromNode());
            // Types 1 and 2 also get file names, size and the composite step name.
            if (2 == eventType || 1 == eventType) {
                notif.setSourceFile(record.getSourceFileName());
                notif.setDestFile(record.getDestFileName());
                notif.setFileSize(record.getFileSize());
                notif.setStepName(getStepName(record));
            }
            // Type 4 is flagged as a transfer and gets file size and names, but no step name.
            if (4 == eventType) {
                notif.setTransfer(true);
                notif.setFileSize(record.getFileSize());
                notif.setSourceFile(record.getSourceFileName());
                notif.setDestFile(record.getDestFileName());
            }
        }
        return notif;
    }
    
    /**
     * Builds processNumber.email.fileName, using the recipient email only for operation "Sent".
     * For example, process 42 sent to recipient R with file a.txt gives "42.R.a.txt". The cast
     * fails with ClassCastException for anything that is not an AdhocStatistic, and null parts are
     * appended as the text "null".
     */
    private String getStepName(MQStatistic record)
    {
    	AdhocStatistic adhocRecord = (AdhocStatistic)record;
    	StringBuilder stepName = new StringBuilder();
    	stepName.append(adhocRecord.getProcessNumber());
    	stepName.append(".");
    	if ("Sent".equals(adhocRecord.getOperation()))
    		stepName.append(adhocRecord.getRecipientUserEmail());
    	else
    		stepName.append(adhocRecord.getUserEmail());
    	stepName.append(".");
    	stepName.append(adhocRecord.getFileName());
    	return stepName.toString();
    }

    @Override
	protected void logStatToDB(Logger logger, List<MQStatistic> statsSubset, List<SCCNotification> notificationsSubset)
	{
    	// The DAO takes a List of AdhocStatistic, so the entries are cast one by one. A non-Adhoc
    	// entry throws ClassCastException before the DAO is reached.
    	List<AdhocStatistic> qfStatsSubset = new ArrayList<AdhocStatistic>();
    	for (MQStatistic stat : statsSubset) {
    		qfStatsSubset.add((AdhocStatistic) stat);
    	}
		try
		{
			dao.logStatisticToDB(qfStatsSubset, notificationsSubset);
		}
		catch (NodeServiceException e)
		{
			// Only the message is logged and the exception is not rethrown, so the caller carries
			// on as if the write succeeded.
			logger.error(e.getMessage());
		}
	}

	@Override
	protected void logStatToDB(Logger logger, MQStatistic stat, SCCNotification notif)
	{
		try
		{
			// Single-record variant with the same cast and the same log-only error handling.
			dao.logStatisticToDB((AdhocStatistic) stat, notif);
		}
		catch (NodeServiceException e)
		{
			logger.error(e.getMessage());
		}
	}

}
