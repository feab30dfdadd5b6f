/*
 * Fallback handler for trap types with no registered handler: it never returns a notification and
 * always throws a NodeServiceException carrying message CCFA017E with the trap's record ID and
 * trap text.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.agent.services.node.TrapUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class TrapHandlerUnsupported extends TrapHandlerAbstract
{
	public FileAgentNodeNotification handleTrap(FileAgentService fileAgentService, FileAgentTrap ftpTrap, String serverID)
			throws NodeServiceException
	{
		EngineMessage msg = new EngineMessage("CCFA017E", ftpTrap.getRecId(), TrapUtil.getTrapText(ftpTrap.getTrap()));
		throw new NodeServiceException(msg);
	}
}
