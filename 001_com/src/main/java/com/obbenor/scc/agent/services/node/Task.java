package com.obbenor.scc.agent.services.node;

import EDU.oswego.cs.dl.util.concurrent.FIFOSemaphore;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.detailed.TaskLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.TimerTask;

/**
 * Each run takes a token from the shared throttle, so the number of tasks performing at once is
 * capped.
 */
public abstract class Task extends TimerTask {

	private static final String RELEASED_THROTTLE_TOKEN = ": Released ThrottleToken()";
	private static final String ATTEMPTING_TO_RELEASE_THROTTLE_TOKEN = ": Attempting to  release ThrottleToken()";
	private static final String ACQUIRED_THROTTLE_TOKEN = ": Acquired ThrottleToken()";
	private static final String ATTEMPTING_TO_ACQUIRE_THROTTLE_TOKEN = ": Attempting to acquire ThrottleToken()";
	private static final String SCCAGENT = "SCCAgent";
	protected Logger logger = Logger.Factory.getLogger(Task.class);
	
	// Limits how many tasks may run at the same time; starts with 5000 tokens.
	public static final FIFOSemaphore throttle = new FIFOSemaphore(5000L);

	private NodeService nodeService;

	static {
		// yank out tokens depending on number of simultaneous 
		// tasks that are allowed on the SCCAgent 
		// to avoid bottlenecks.
		SCCAgent sccAgent = SCCAgentContext.getSCCAgent();
		// This runs once, at class load. It holds back tokens so that only getSimultaneousTasks()
		// remain: 5000 - 50 leaves 50. With no agent, 10 are held and 4,990 remain. An interrupted
		// acquire is skipped, which leaves one more token free.
		int tasksToReserve = sccAgent == null ? 10 : 5000 - sccAgent.getSimultaneousTasks();
		for (int i = 0; i < tasksToReserve; i++) {
			try {
				throttle.acquire();
			} catch (InterruptedException e) {
				continue;
			}
		}
	}

	/**
	 * Constructor.
	 * 
	 * NOTE: Subclasses MUST invoke this constructor with a non-null NodeService
	 * parameter.
	 * 
	 * @param nodeService
	 */
	public Task(NodeService nodeService) {
		this.nodeService = nodeService;
		if (nodeService != null)
			this.logger = nodeService.getLogger();
	}

	/**
	 * Handler for Timer task.
	 */
	@Override
	public void run() {
		// This checks for a stop before waiting on the throttle, so a stopping service does not
		// queue for a token.
		if (nodeService != null && nodeService.isStopTasksRequested())
			return;

		boolean successful = false;
		boolean acquired = false;
		String taskName = getClass().getName();
		OperationMetric metric = null;
		try {
			//Set start time right after we access a throttle resource.
			acquireThrottleToken();
			acquired = true;
			// The metric starts only after the token is held, so time spent waiting is not counted
			// as task time.
			metric = TaskLogger.initializeTaskMetric(taskName);
			// The stop request is checked again because it may have arrived while this task waited
			// for a token.
			if (nodeService == null
					|| (nodeService != null && !nodeService.isStopTasksRequested()))
				perform(nodeService);
			successful = true;
		} catch (Throwable t) {
			// Every Throwable, including an interrupted wait for a token, is logged here so the
			// timer thread keeps running.
			EngineMessage msg = new EngineMessage("CCNS001E",
					nodeService != null ? nodeService.getNodeTypeString() : SCCAGENT,
					nodeService != null ? nodeService.getServiceId() : null);
			logger.error(msg, t);
		} finally {
			// The token is given back even when perform() throws.
			if (acquired)
				releaseThrottleToken();
			// Record whether the task succeeded.
			TaskLogger.logTaskMetric(metric, successful);
		}
	}

	/**
	 * Perform this task.
	 * 
	 * @param nodeService
	 *            The NodeService instance for this task.
	 */
	abstract public void perform(NodeService nodeService);

	public NodeService getNodeService() {
		return nodeService;
	}
	
	private void acquireThrottleToken() throws InterruptedException {
		String name = nodeService != null ? nodeService.getNodeId() : SCCAGENT;
		if (logger.isDebug())
			logger.debug(name + ATTEMPTING_TO_ACQUIRE_THROTTLE_TOKEN);
		
		// Measure how long it takes to acquire a throttle token.
		OperationMetric metric = TaskLogger.initializeTaskMetric("acquireThrottleToken()");
		try {
			// This blocks until a token is free. FIFOSemaphore serves waiters in arrival order.
			throttle.acquire();
		} finally {
			TaskLogger.logTaskMetric(metric);
		}
		if (logger.isDebug())
			logger.debug(name + ACQUIRED_THROTTLE_TOKEN);
	}

	private void releaseThrottleToken() {
		String name = nodeService != null ? nodeService.getNodeId() : SCCAGENT;
		if (logger.isDebug())
			logger.debug(name + ATTEMPTING_TO_RELEASE_THROTTLE_TOKEN);
		throttle.release();
		if (logger.isDebug())
			logger.debug(name + RELEASED_THROTTLE_TOKEN);
	}
}
