/*
 * Renames the thread that runs this task to the node id followed by the node type in parentheses,
 * and sets that thread to normal priority. When debug logging is on, it logs the thread name and
 * priority before and after the change.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;

public class StartupTask extends Task {
	
	private static final String AFTER_STARTUP_TASK = " (after StartupTask)";
	private static final String CLOSE_PAREN = ")";
	private static final String OPEN_PAREN = "(";
	private static final String START_OF_STARTUP_TASK = " (start of StartupTask)";
	private static final String PRIORITY = ": Priority: ";
	private Logger logger = Logger.Factory.getLogger(StartupTask.class);
	
	public StartupTask(NodeService nodeService) {
		super(nodeService);
		// The class-level logger is replaced by the node service's logger, so this task's messages
		// go wherever that service logs.
		this.logger = nodeService.getLogger();
	}
	
	public void perform(NodeService nodeService) {
		if (logger.isDebug()) {
			logger.debug(Thread.currentThread().getName() + PRIORITY + 
					Thread.currentThread().getPriority() + START_OF_STARTUP_TASK);
		}
		Thread taskThread = Thread.currentThread();
		// For a node id "N1" and type "CD", the new name is "N1(CD)", with no space before the
		// opening parenthesis.
		StringBuilder name = new StringBuilder(nodeService.getNodeId());
		name.append(OPEN_PAREN).append(nodeService.getNodeType()).append(CLOSE_PAREN);
		taskThread.setName(name.toString());
		// Priority is reset to Thread.NORM_PRIORITY (5) whatever it was before, and the rename and
		// priority stay on the thread after perform returns.
		taskThread.setPriority(Thread.NORM_PRIORITY);
		if (logger.isDebug()) {
			logger.debug(Thread.currentThread().getName() + PRIORITY + 
					Thread.currentThread().getPriority() + AFTER_STARTUP_TASK);
		}
	}
}
