/*
 * Fetches the server license through the node service and stores it back on that service, all
 * while holding this task's monitor, then notifies one thread waiting on the task.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;

public class SetServerLicenseTask extends CDTask {
	private Logger logger = Logger.Factory.getLogger(SetServerLicenseTask.class);

	public SetServerLicenseTask(CDNodeService nodeService) {
		super(nodeService);
		logger = nodeService.getLogger();
	}

	@Override
	protected void cdTask(CDNodeService cd) throws NodeServiceException {
		logger.debug(cd.getNodeId() + ": SetServerLicenseTask.cdTask");
		
		// Wake up any thread waiting on this task once the license is set
		synchronized (this) {
			ServerLicense license = cd.getServerLicenseFromServer();
			cd.setServerLicense(license);
			// The notify comes after the license is stored, so a woken waiter sees it set; if
			// either call throws, the notify is skipped.
			this.notify();
			logger.debug(cd.getNodeId() + ": SetServerLicenseTask.cdTask did notify");
		}
	}
}
