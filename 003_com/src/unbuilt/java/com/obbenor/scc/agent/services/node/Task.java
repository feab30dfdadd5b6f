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
 * Abstract class for tasks related to a NodeService
 */
public abstract class Task extends TimerTask {

	/**
	 * ThrottleToken() constants
	 */
	private static final String RELEASED_THROTTLE_TOKEN = ": Released ThrottleToken()";
	/**
	 * Suffixes for debug messages that start with the node id, or with SCCAGENT when there is no
	 * node service.
	 */
	private static final String ATTEMPTING_TO_RELEASE_THROTTLE_TOKEN = ": Attempting to  release ThrottleToken()";
	private static final String ACQUIRED_THROTTLE_TOKEN = ": Acquired ThrottleToken()";
	private static final String ATTEMPTING_TO_ACQUIRE_THROTTLE_TOKEN = ": Attempting to acquire ThrottleToken()";
	private static final String SCCAGENT = "SCCAgent";

	/**
	 * Logger of the task, replaced by the node service's logger when a node
	 * service is given
	 */
	protected Logger logger = Logger.Factory.getLogger(Task.class);

	/**
	 * Throttle for all tasks
	 */
	public static final FIFOSemaphore throttle = new FIFOSemaphore(5000);

	/**
	 * The node service this process runnable is executing a task for
	 */
	private NodeService nodeService = null;

	/*
	 * Use a throttle to control the number of task performance at any one time.
	 * A number of tokens are acquired based on the current number of
	 * simultaneous tasks allowed by this agent.
	 */
	static {
		SCCAgent sccAgent = SCCAgentContext.getSCCAgent();
		// The semaphore starts with 5000 permits and this block keeps all but the allowed number.
		// For example, 20 simultaneous tasks means 4980 are held, leaving 20. With no agent, 10
		// are held, leaving 4990. This runs once, when the class loads, before any task can
		// acquire.
		int tasksToReserve = sccAgent == null ? 10 : (5000 - sccAgent.getSimultaneousTasks());
		
		for (int i = 0; i < tasksToReserve; i++) {
			try {
				// An interrupt skips that permit, leaving one more free than intended. The loop
				// still continues.
				throttle.acquire();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Constructor that can be seeded with null
	 * 
	 * @param nodeService
	 *            NodeService
	 */
	public Task(NodeService nodeService) {
		this.nodeService = nodeService;

		if (nodeService != null) {
			// Task output then goes to the node service's logger instead of the class logger.
			logger = nodeService.getLogger();
		}
	}

	/**
	 * Performs the task while holding a throttle token, unless tasks are
	 * stopped or the agent is shutting down.
	 */
	public void run() {
		// Returns before acquiring a token, so an early exit needs no release.
		if ((nodeService != null && nodeService.isStopTasksRequested()) || (SCCAgent.getInstance() != null && SCCAgent.getInstance().isShuttingDown()))
			return;

		boolean successful = false;
		boolean acquired = false;
		final String taskName = getClass().getName();
		OperationMetric metric = null;
		
		try {
			// Acquire token to work
			acquireThrottleToken();
			acquired = true;
			
			// Timed only after the token is held, so waiting in the throttle queue is not counted
			// in the task metric.
			metric = TaskLogger.initializeTaskMetric(taskName);
			
			// Verify don't need to run
			if (nodeService == null || (nodeService != null && !nodeService.isStopTasksRequested() && SCCAgent.getInstance() != null && !SCCAgent.getInstance().isShuttingDown())) {
	
				// Perform specific work required by this task
				perform(nodeService);
			}
			
			// Also true when perform was skipped by the check above, so a skipped run is logged as
			// successful.
			successful = true;

		} catch (Throwable t) {
			// Don't log errors if shutting down.
			boolean shutdownInProgress = false;
			if (SCCAgent.getInstance() != null && SCCAgent.getInstance().isShuttingDown())
				shutdownInProgress = true;

			if (shutdownInProgress == false) {
				EngineMessage msg = new EngineMessage("CCNS001E", nodeService != null ? nodeService.getNodeTypeString() : SCCAGENT,
						nodeService != null ? nodeService.getServiceId() : null);

				// We catch all Throwable and only log the results.
				logger.error(msg, t);
			}
		} finally {
			// a finally is run even if the throwable is thrown.
			if (acquired)
				releaseThrottleToken();
			
			TaskLogger.logTaskMetric(metric, successful);
		}
	}

	/**
	 * Perform the specific work for the task for the initialized node service
	 * parameter
	 * 
	 * @param nodeService
	 */
	public abstract void perform(NodeService nodeService);

	/**
	 * Returns the node service for the task
	 * 
	 * @return NodeService
	 */
	public NodeService getNodeService() {
		return nodeService;
	}

	/**
	 * acquires a Throttle Token, will rethrow InterruptedException which
	 * will need to be checked
	 * 
	 * @throws InterruptedException
	 */
	private void acquireThrottleToken() throws InterruptedException {
		String name = nodeService != null ? nodeService.getNodeId() : SCCAGENT;
		if (logger.isDebug())
			logger.debug(name + ATTEMPTING_TO_ACQUIRE_THROTTLE_TOKEN);

		OperationMetric metric = TaskLogger.initializeTaskMetric("acquireThrottleToken()");

		try {
			// FIFO order: tasks get tokens in the order they asked, so a steady flow of new tasks
			// cannot starve an earlier one.
			throttle.acquire();
		} finally {
			TaskLogger.logTaskMetric(metric);
		}

		if (logger.isDebug())
			logger.debug(name + ACQUIRED_THROTTLE_TOKEN);
	}

	/**
	 * Releases a Throttle Token
	 */
	private void releaseThrottleToken() {
		String name = nodeService != null ? nodeService.getNodeId() : SCCAGENT;
		if (logger.isDebug())
			logger.debug(name + ATTEMPTING_TO_RELEASE_THROTTLE_TOKEN);

		throttle.release();

		if (logger.isDebug())
			logger.debug(name + RELEASED_THROTTLE_TOKEN);
	}

}
