package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * Task that stops node polling and activates the assignment on the processor
 * 
 */
class StopNodePollingAndActivateAssignmentTask2 extends Task {

	/**
	 * Set once by the constructor and passed unchanged to the node service when the task runs.
	 */
	ServerInfo node = null;
	ServerInfo processor = null;
        /**		
	 * Constructor for this task
	 * 
	 * @param nodeService
	 *            Parent node service
	 */
	public StopNodePollingAndActivateAssignmentTask2(NodeService nodeService, ServerInfo node, ServerInfo processor) {
		super(nodeService);
		this.node = node;
		this.processor = processor;
	}

	/**
	 * Performs the task directly, without the throttle.
	 */
	public void run() {
		// Overrides Task.run, so this task takes no throttle token and skips the stop-requested
		// and shutdown checks. It runs at once even when all tokens are taken.
		NodeService nodeService = getNodeService();

		try {
			if (nodeService != null) {
				perform(nodeService);
			}
		} catch (Throwable t) {
			EngineMessage msg = new EngineMessage("CCNS001E", nodeService.getNodeTypeString(), nodeService.getServiceId());

			// We catch all Throwable and only log the results.
			logger.error(msg, t);
		}
	}

	@Override
	public void perform(NodeService nodeService) {
        // Calls the NodeService method, not the MBean method of the same base name, with the
        // ServerInfo pair given at construction.
        nodeService.stopPollingAndActivateAssignment2(node, processor);
	}

}
