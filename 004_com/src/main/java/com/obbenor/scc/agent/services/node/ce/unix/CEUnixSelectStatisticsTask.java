package com.obbenor.scc.agent.services.node.ce.unix;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ce.CECheckPoint;
import com.obbenor.scc.agent.services.node.ce.CETask;
import com.obbenor.scc.common.NodeServiceException;

/**
 * The main task that does the work
 */
public class CEUnixSelectStatisticsTask extends CETask {
	private Logger logger = Logger.Factory.getLogger(CEUnixSelectStatisticsTask.class);
	CEUnixNodeService ce = null;
	private String type = "";
	private CEUnixSelectStatistics ceSelStats = null;
	private CECheckPoint checkPoint = null;

	   public CEUnixSelectStatisticsTask(NodeService nodeService, String type) {
		   super(nodeService);
		   this.logger = nodeService.getLogger();
		   this.ce = (CEUnixNodeService)nodeService;
		   this.type = type;
		   // Each task owns a CEUnixSelectStatistics whose start time is read from the node's
		   // checkpoint at construction.
		   this.ceSelStats = new CEUnixSelectStatistics(ce, type);
	   }
	   
	   /**
	    * The replacement shares the same CEUnixSelectStatistics, so the start time, stop time and
	    * caughtUp carry over between loop iterations.
	    */
	   public CEUnixSelectStatisticsTask(CEUnixSelectStatisticsTask other) {
		   super(other.getNodeService());
		   this.type = other.getType();
		   this.ceSelStats = other.getSelStats();
		   this.ce=(CEUnixNodeService)other.getNodeService();
	   }

		@Override
		public void ceTask(NodeService nodeService) throws NodeServiceException {
			logger.debug(type+" called.");
			try {
				checkPoint = ceSelStats.doSelectStats(ce.getCheckPoint());
				// A null checkPoint means the request failed or stopping was requested.
				if (checkPoint == null) {
					// Returning here skips the catch-up check below, so no immediate replacement
					// task is scheduled.
					ce.signOff();
					return;
				}
				ce.setCheckPoint(checkPoint);
				ce.clearQueuedActivity();
			} catch(Exception ex) {
				// An exception skips the catch-up check, so this task retries at its normal poll
				// rate instead of being rescheduled at once.
				logger.debug(type+" failed: "+ex);
				ex.printStackTrace();
				return;
			}
			// If we have not caught up to real-time, replace this task with a new one that runs immediately,
			// so the task loops until it is caught up.
			if( ! ceSelStats.isCaughtUp() ) {
				 // delete old task
		        cancel();
                // start new task
		        ce.scheduleTask(new CEUnixSelectStatisticsTask(this), 0, ce.getPollRateInMillis()); // 0 as the first argument will force this to loop in a 'tight loop' until caughtUp!
			}
		}
		
		public String getType() {
			return type;
		}
		
        public CEUnixSelectStatistics getSelStats(){
            return ceSelStats;
        }

}
