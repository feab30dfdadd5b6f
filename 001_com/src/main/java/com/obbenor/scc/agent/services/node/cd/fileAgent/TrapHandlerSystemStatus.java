/*
 * Builds a system-status notification with event type "5". Unlike the submit and config-change
 * handlers, it takes the message id from the trap itself and looks up the short text for that id
 * through ControlCenterCDStatistic.getNewMsgText, passing null as the second argument, so no agent
 * name or server id goes into the text.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.services.node.cd.ControlCenterCDStatistic;

public class TrapHandlerSystemStatus extends TrapHandlerAbstract {
    public FileAgentNodeNotification handleTrap(FileAgentService fileAgentService,
            FileAgentTrap fileAgentTrap, String serverID) {

        FileAgentNodeNotification notif = createInitialNotification(fileAgentService, serverID, fileAgentTrap, "5");

        notif.setNodeId(serverID);
        notif.setNodeName(fileAgentTrap.getNodeName());
        notif.setNodeType(NodeTypesCatalog.CD_STR);
        
        notif.setMsgId(fileAgentTrap.getMessageId());
        notif.setShortText(ControlCenterCDStatistic.getNewMsgText(
                fileAgentTrap.getMessageId(), null));

        notif.setReturnCode(fileAgentTrap.getReturnCode());
        return notif;
    }
}
