package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.scc.agent.services.node.mq.GetHistoryTask;
import com.obbenor.scc.agent.services.node.mq.HistoryHandler;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;

/**
 * Handles the retrieval of history jobs from the MQ node
 */
public class GetHistoryTaskSSP extends GetHistoryTask {
   /**
    * Creates the history task
    *
    * @param nodeService the nodeService
    */
   public GetHistoryTaskSSP(MQNodeService nodeService) {
      super(nodeService);
   }

   /**
    * Copy constructor used by createGetHistoryTask to build a new task from an existing one.
    */
   public GetHistoryTaskSSP(GetHistoryTaskSSP originalTask) {
      super(originalTask);
   }

   protected HistoryHandler createHistoryHandler(MQNodeService nodeService) {
      return new HistoryHandlerSSP(nodeService);
   }

   /**
    * The cast requires the original task to be a GetHistoryTaskSSP; any other GetHistoryTask
    * throws ClassCastException.
    */
   protected GetHistoryTask createGetHistoryTask(GetHistoryTask originalTask) {
      return new GetHistoryTaskSSP((GetHistoryTaskSSP) originalTask);
   }

}
