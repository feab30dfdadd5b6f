/*
 * Adapts the shared MQ history handling to SSP statistics by overriding the base class hooks. Each
 * raw stat string is parsed into an SSPStatistic. Records of event type 99 go back to the caller,
 * which turns them into StatisticNotifications through buildEventFromStatData. Records of event
 * type 100 that carry a before or after object become a broadcast StatusNotification and an audit
 * log entry right away, and they are not returned.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.agent.services.node.mq.HistoryHandlerImpl;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.agent.services.node.mq.MQStatistic;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryHandlerSSP extends HistoryHandlerImpl {

   public HistoryHandlerSSP(MQNodeService nodeService) {
      super(nodeService);
   }

   @Override
   protected Date getSavedDateTime(CheckPoint checkPoint) {
      // Polling resumes from the checkpoint's last poll time.
      return checkPoint.getLastPollDateTime();
   }

   /**
    * Returns at most one record: a list holding the parsed stat when its event type is 99, or an
    * empty list for any other type, including 100.
    */
   protected List<MQStatistic> createStat(String lastStatData, Logger log) {
      List<MQStatistic> result = new ArrayList<>();
      SSPStatistic stat = new SSPStatistic(lastStatData, log);
      if (99 == stat.getEventType()) {
         result.add(stat);
      }

      // if config change event, generate system audit event
      if (100 == stat.getEventType() &&
            ( null != stat.getBeforeObject() || null != stat.getAfterObject() ) ) {
         // The message id, object name, user id and node id form one EngineMessage, and its text
         // is reused for the audit log entry below, so the notification and the log carry the same
         // message.
         EngineMessage engineMessage = new EngineMessage(stat.getMessageId(), stat.getAuditInfo().getName(), stat.getAuditInfo().getUserID(), nodeService.getNodeId());
         StatusNotification notif = new StatusNotification(nodeService, engineMessage);
         // Stamped with the record's own date rather than the time the history was polled.
         notif.setDateTime(stat.getRecordDate());
         notif.setUserID(stat.getAuditInfo().getUserID());
         notif.setObjectId(stat.getAuditInfo().getName());
         notif.setObjectType(stat.getAuditInfo().getTypeString());
         // The broadcast runs before the audit log write, so a failure while logging happens after
         // the notification has already gone out.
         nodeService.broadcast(notif);
         // The numeric object type and operation codes from the audit info are converted through
         // NodeConfigUtils before logging, and the before and after objects are passed along with
         // the record date.
         SCCAgentContext.getAuditLogService().log(stat.getAuditInfo().getUserID(), NodeConfigUtils.getObjectType(stat.getAuditInfo().getType()), stat.getAuditInfo().getName(),
               NodeConfigUtils.getOperationType(stat.getAuditInfo().getOperation()), stat.getMessageId(), engineMessage.getMessage(),
               stat.getBeforeObject(), stat.getAfterObject(), nodeService.getNodeId(), stat.getRecordDate());
      }

      return result;
   }

   @Override
   protected String getRawElementPrefix() {
      return "SSP";
   }

   @Override
   protected NodeNotification buildEventFromStatData(MQStatistic record) {
      int eventType = record.getEventType();
      Date logDateTime = record.getRecordDate();
      // The record date is run through the inherited adjustment before it becomes the notification
      // time.
      logDateTime = getAdjustedLogDateTime(logDateTime);

      // The int event type is turned into its decimal string for the notification, so 99 becomes
      // "99".
      NodeNotification notif = new StatisticNotification(nodeService, logDateTime, Integer.toString(eventType), record.getProcessName(), record.getProcessNumber(), record.getMessageId(), record.getMessageText(), record.getReturnCode(), record.getSequenceNumber());
      addInRawRecordElements(notif, record);
      notif.setNodeName(nodeService.getNodeName());
      return notif;
   }

   @Override
   protected void logStatToDB(Logger logger, List<MQStatistic> records, List<SCCNotification> eventsEmitted) {
      throw new UnsupportedOperationException();
   }

   protected void logStatToDB(Logger logger, MQStatistic record, SCCNotification eventEmitted) {
      throw new UnsupportedOperationException();
   }

}
