/*
 * Base class for node configuration work run on a timer. The timer calls run, which wraps the
 * subclass's perform in a task metric. Any Throwable is logged as CCFG004E instead of escaping, so
 * one failed run does not end the Timer thread.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.detailed.TaskLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.TimerTask;

public abstract class Task extends TimerTask {

	protected Logger logger = Logger.Factory.getLogger("NodeConfigService");
	private NodeConfigService nodeConfigService;

	public Task(NodeConfigService nodeConfigService) {
		this.nodeConfigService = nodeConfigService;
		// Without a service, the default NodeConfigService logger stays in use.
		if (this.nodeConfigService != null) {
			this.logger = this.nodeConfigService.getLogger();
		}
	}

	public void run() {

		String taskName = this.getClass().getName();
		OperationMetric metric = TaskLogger.initializeTaskMetric(taskName);
		try {
			perform();
		} catch (Throwable t) {
			EngineMessage msg = new EngineMessage("CCFG004E");
			logger.error(msg, t);
		} finally {
			// The metric is logged whether perform returns normally or throws.
			TaskLogger.logTaskMetric(metric);
		}
	}

	/**
	 * Subclasses may throw anything, because run catches every Throwable.
	 */
	public abstract void perform() throws Throwable;

	public NodeConfigService getNodeConfigService() {
		return this.nodeConfigService;
	}

}
