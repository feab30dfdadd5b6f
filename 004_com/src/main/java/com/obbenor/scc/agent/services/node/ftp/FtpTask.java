/*
 * Runs one unit of FTP node work while holding a lock on the node service: it signs on, calls the
 * subclass's ftpTask only when the node is READY, and handles failures. A rejected login stops the
 * node's tasks without retrying. Any other sign-on failure stops them and schedules a SignOnTask
 * at the poll rate. Neither happens if a stop has already been requested. A failure inside ftpTask
 * marks the node DOWN, signs off, and then sleeps for one poll interval after the lock is
 * released.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.SignOnTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import javax.security.auth.login.FailedLoginException;

public abstract class FtpTask extends Task {
	private Logger logger = Logger.Factory.getLogger(FtpTask.class);

	public FtpTask(NodeService nodeService) {
		super(nodeService);
	}

	@Override
	public void perform(NodeService mbean) {
		boolean somethingWrong = false;
		FtpNodeService nodeService = (FtpNodeService) mbean;
		// Replaced on each call by the node service's own logger.
		logger = nodeService.getLogger();
		// Holding the service's monitor keeps sign-on, the task and sign-off from interleaving
		// with other code that locks the same service.
		synchronized (nodeService) {
			try {
				nodeService.signOn();
			} catch (FailedLoginException ex) {
				logger.error(new EngineMessage("CCTR035E")
						+ Constants.LINE_SEP + Thread.currentThread().getName()
						+ " - " + ex.getMessage());
				if (!nodeService.isStopTasksRequested()) {
					nodeService.stopTasks();
				}
				return;
			} catch (Exception ex) {
				// Schedule a sign-on retry at the poll rate
				logger.error(ex.getMessage());
				if (!nodeService.isStopTasksRequested()) {
					nodeService.stopTasks();
					nodeService.startScheduler();
					Task signOnTask = new SignOnTask(nodeService);
					// Poll rate is both the initial delay and the repeat period of the retry.
					nodeService.scheduleTask(signOnTask, nodeService
							.getPollRateInMillis(), nodeService
							.getPollRateInMillis());
				}
				return;
			}
			try {
				if (nodeService.getNodeStatus().equals(NodeStatus.READY)) {
					ftpTask(nodeService);
				}
			} catch (Exception ex) {
				somethingWrong = true;
				logger.error(
						new EngineMessage("CFTP049E", nodeService.getNodeId()),
						ex);
				// NEVER_CONTACTED and SHUNNED are kept rather than overwritten with DOWN.
				if (!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED)
						&& !nodeService.isNodeStatus(NodeStatus.SHUNNED)) {
					nodeService.setNodeStatus(NodeStatus.DOWN);
				}
				nodeService.signOff();
			}
		}  // end synchronized
		 // The sleep runs outside the synchronized block, so other threads can lock the node
		 // service while this one waits.
		 if (somethingWrong) {
					logger.error( "FtpTask.perform() found somethingWrong true - about to wait pollRateMillis - " + nodeService.getPollRateInMillis());
					try {
						Thread.sleep(nodeService.getPollRateInMillis());
					} catch (InterruptedException ex) {
						//ignore an interrupt just means the thread will wakeup - will lock on nodeService and go trying again
					} 
		 }
	}

	/**
	 * Subclasses do the actual FTP work; it runs only after a successful sign-on with the node
	 * READY, and any exception it throws leads to DOWN and sign-off.
	 */
	protected abstract void ftpTask(FtpNodeService nodeService)
			throws NodeServiceException, FailedLoginException;
}
