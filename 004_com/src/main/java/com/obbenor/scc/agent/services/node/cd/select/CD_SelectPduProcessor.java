/*
 * Base for PDU processors that adds a shared check marking the node service as timed out when no
 * heartbeat arrived within the allowed window.
 */
package com.obbenor.scc.agent.services.node.cd.select;

public abstract class CD_SelectPduProcessor implements PduProcessor {
	private int timeoutFactor = 2;

	protected boolean testLicenseNotificationTimeout(CD_SelectNodeService nodeService) {
		long licenseTimeoutThreshold = nodeService.getLastHeartbeatArrival() +
			nodeService.getShunnedNodeTimeoutMS(timeoutFactor);
		// Only a threshold strictly earlier than now counts as a timeout; equality returns false.
		if (licenseTimeoutThreshold < System.currentTimeMillis()) {
			nodeService.setState(CD_SelectToken.HB_ARRIVAL_TIMEOUT);
			return true;
		} else {
			return false;
		}
	}
}
