/*
 * Asks the node service to validate its license on the server while holding this task's monitor,
 * then notifies one thread waiting on the task.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

public class ValidateServerLicenseTask extends CDTask {
	private Logger logger = Logger.Factory.getLogger(ValidateServerLicenseTask.class);

	public ValidateServerLicenseTask(CDNodeService nodeService) {
		super(nodeService);
		logger = nodeService.getLogger();
	}

	@Override
	protected void cdTask(CDNodeService cd) throws NodeServiceException {
		logger.debug(cd.getNodeId() + ": ValidateServerLicenseTask.cdTask");

		// Wake up any thread waiting on this task once validation is done
		synchronized (this) {
			cd.validateLicenseOnServer();
			// If validateLicenseOnServer throws, this notify is skipped and no waiter is woken by
			// this run.
			this.notify();
			logger.debug(cd.getNodeId() + ": ValidateServerLicenseTask.cdTask did notify");
		}
	}
}
