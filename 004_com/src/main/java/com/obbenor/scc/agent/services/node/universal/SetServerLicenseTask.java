/*
 * Fetches the server license from the node's agent, stores it on the node service, and wakes one
 * thread waiting on this task's monitor.
 */
package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;

public class SetServerLicenseTask extends UniversalTask {

	private static final Logger logger = Logger.Factory.getLogger(SetServerLicenseTask.class);

	public SetServerLicenseTask(UniversalNodeService ns) {
		super(ns);
	}

	@Override
	void universalTask(UniversalNodeService ns) throws NodeServiceException {
		logger.debug(ns.getNodeId() + ": SetServerLicenseTask.universalTask");
		synchronized (this) {
			ServerLicense license = ns.agent.getLicense();
			ns.setServerLicense(license);
			// notify() must be called while holding this object's lock, hence the synchronized
			// block; if getLicense throws, no notify happens.
			notify();
			logger.debug(ns.getNodeId() + ": SetServerLicenseTask.universalTask did notify");

		}
	}

}
