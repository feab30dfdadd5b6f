/*
 * Timer task that pushes one node service's state to the table adapter through updateServerEntity.
 * The push is skipped when stopping tasks is requested, when the agent is not running, or when
 * that check itself fails.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.common.i18n.EngineMessage;

class UpdateServerEntityTask extends Task {

	public UpdateServerEntityTask(NodeService nodeService) {
		super(nodeService);
	}

	/**
	 * Handler for Timer task.
	 */
	public void run() {
		// Overrides Task.run(), so this task takes no throttle token and records no task metric.
		NodeService nodeService = getNodeService();

		try {
			if (nodeService != null)
				perform(nodeService);
		} catch (Throwable t) {
			// Only a non-null nodeService reaches here, since perform is never called without one.
			EngineMessage msg = new EngineMessage("CCNS001E",
					nodeService.getNodeTypeString(), nodeService.getServiceId());
			logger.error(msg, t);
		}
	}

	public void perform(NodeService nodeService) {
		boolean run = true;
		try {
			run = !nodeService.isStopTasksRequested();
			// State 3 means the agent is running
			if (run && SCCAgent.getInstance() != null)
				run = SCCAgent.getInstance().getState() == 3;
		} catch (Exception e) {
			// Any failure while checking the shutdown state counts as "do not run".
			run = false;
			logger.warn("Exception occurred ascertaining if we should invoke updateServerEntity so we will not.",
					e);
		}

		if (!run) {
			if (logger.isDebug())
				logger.debug("Skipped updateServerEntity as system shutting down.");
			return;
		}

		NodeServiceTableAdapter.getInstance().updateServerEntity(nodeService);
	}
}
