package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.SignOnTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import javax.security.auth.login.FailedLoginException;

/* This is a utility class that encapsulates the signon and signoff logic used by other
 * tasks.  Specialized tasks should extend this class and provide a method to perform
 * the specialized functionality.  Standard logic signs on to the node service, performs
 * the specialized functionality via the subclass, and then signs off from the node
 * if the specialized functionality fails.
 */
public abstract class UniversalTask extends Task {
	private static final Logger logger = Logger.Factory.getLogger(UniversalTask.class);

	public UniversalTask(NodeService ns) {
		super(ns);
	}

	@Override
	public void perform(NodeService mbean) {
		UniversalNodeService nodeService = (UniversalNodeService) mbean;

		// synchronised on nodeService object to prevent multithreaded overlap
		synchronized (nodeService) {
			try {
				// A bad login stops all tasks with no retry. Any other sign-on failure stops
				// tasks, restarts the scheduler and schedules a repeating SignOnTask at the poll
				// rate.
				nodeService.signOn();
			} catch (FailedLoginException ex) {
				logger.error(new EngineMessage("CCTR035E"), ex);
				nodeService.stopTasks();
				return;
			} catch (Exception ex) {
				logger.error(ex);
				nodeService.stopTasks();
				nodeService.startScheduler();

				Task signOnTask = new SignOnTask(nodeService);
				nodeService.scheduleTask(signOnTask, 0, nodeService.getPollRateInMillis());
				return;
			}

			// Implemented by tasks extending UniversalTask
			// One concrete paradigm of the template method design pattern.
			try {
				universalTask(nodeService);
			} catch (Exception ex) {
				logger.error(new EngineMessage("CNCD049E", nodeService.getNodeId()), ex);
				// Signs off only when the task fails. After success the session stays open for the
				// next task.
				nodeService.signOff();
			}
		}
	}

	/**
	 * Called while holding the node service lock, after a sign-on that raised nothing.
	 */
	abstract void universalTask(UniversalNodeService nodeService) throws NodeServiceException;
}
