/*
 * Base for tasks run against a CDNodeService: perform locks the service, signs on, runs the
 * subclass's cdTask and recovers from failures. A failed sign-on reschedules a SignOnTask instead
 * of running the task. A failure inside cdTask may mark the node DOWN or SHUNNED, then signs off
 * and waits one poll interval.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.SignOnTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import javax.security.auth.login.FailedLoginException;

public abstract class CDTask extends Task {
    
    /**
     * Replaced by the service's logger in the constructor.
     */
    private Logger logger = Logger.Factory.getLogger(CDTask.class);
    
	public CDTask(NodeService nodeService) {
		super(nodeService);
		logger = nodeService.getLogger();
	}

	@Override
	public void perform(NodeService mbean) {

		CDNodeService nodeService = (CDNodeService) mbean;
		
		// Holding the service's monitor serializes sign-on, task work and sign-off with other code
		// synchronized on the same service, including the poll-interval sleep after a failure.
		synchronized (nodeService) {
			// Sign on
			try {
				nodeService.signOn();
			} catch (FailedLoginException ex) {
				logger.error(new EngineMessage("CCTR035E") + Constants.LINE_SEP + Thread.currentThread().getName() + " - " + ex.getMessage());
				
				// Check to see if stop tasks was requested.  Only continue to
				// schedule if it wasn't requested.
				if (!nodeService.isStopTasksRequested()) {
					nodeService.stopTasks();
					if (!nodeService.getNodeStatus().equals(NodeStatus.SHUNNED)) {
						nodeService.startScheduler();
						Task signOnTask = new SignOnTask(nodeService);
						nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(),
								                 nodeService.getPollRateInMillis());
					}
				}
				return;
			} catch (Exception ex) {
				logger.error(ex.getMessage());
				
				// Check to see if stop tasks was requested.  Only continue to
				// schedule if it wasn't requested.
				if (!nodeService.isStopTasksRequested()) {
					nodeService.stopTasks();
					nodeService.startScheduler();
					Task signOnTask = new SignOnTask(nodeService);
					nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(),
							                 nodeService.getPollRateInMillis());
				}
				return;
			}
			try {
				cdTask(nodeService);
			} catch (Exception ex) {
			    if (!SCCAgent.getInstance().isShuttingDown()) {
			        logger.error(new EngineMessage("CNCD049E", nodeService.getNodeId()), ex);
					
			    }
			    // Status changes only for nodes that are neither NEVER_CONTACTED nor SHUNNED; a
			    // KQVString parse error in the message marks the node SHUNNED, and any other
			    // failure marks it DOWN.
			    if (!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED) && !nodeService.isNodeStatus(NodeStatus.SHUNNED)) {
					if (ex.getMessage() != null && ex.getMessage().contains("KQVString.parse() detected data problem at location ")) {
						nodeService.setNodeStatus(NodeStatus.SHUNNED);
					} else {
						nodeService.setNodeStatus(NodeStatus.DOWN);
					}
			    	}
				nodeService.signOff();
				try {
					Thread.sleep(nodeService.getPollRateInMillis());
				} catch (InterruptedException ex1) {
				}
			}
		}
	}
	
	protected abstract void cdTask(CDNodeService nodeService) throws NodeServiceException;
}
