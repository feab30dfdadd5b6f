/*
 * Contract for turning one parsed file agent trap from a server into a notification.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.common.NodeServiceException;

public interface TrapHandler
{
	FileAgentNodeNotification handleTrap(FileAgentService fileAgentService, FileAgentTrap fileAgentTrap, String serverID) throws NodeServiceException;
}
