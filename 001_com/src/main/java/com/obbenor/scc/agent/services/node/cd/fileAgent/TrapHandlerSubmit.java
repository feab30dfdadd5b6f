/*
 * Builds the notification for a submit trap. Besides the node fields and event type "12" that it
 * shares with the config-change handler, it records the process number and name, the source file
 * that triggered the agent and the matched rule name. Its message is CCFA007I, formatted from the
 * agent name and the server id.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.common.i18n.EngineMessage;

public class TrapHandlerSubmit extends TrapHandlerAbstract
{
    public FileAgentNodeNotification handleTrap(FileAgentService fileAgentService, FileAgentTrap fileAgentTrap, String serverID)
    {
        FileAgentNodeNotification notif = createInitialNotification(fileAgentService, serverID, fileAgentTrap, "12");

        notif.setNodeId(serverID);
        notif.setNodeName(fileAgentTrap.getNodeName());
        notif.setNodeType(NodeTypesCatalog.CD_STR);
        notif.setProcessId(fileAgentTrap.getProcessNumber());
        notif.setProcessName(fileAgentTrap.getProcessName());
        notif.setFileAgentTriggerFile(fileAgentTrap.getSourceFileName());
        notif.setMsgId("CCFA007I");
        notif.setShortText(new EngineMessage("CCFA007I", fileAgentTrap.getFileAgentName(), serverID).getMessage());
        notif.setReturnCode(fileAgentTrap.getReturnCode());
        notif.setFileAgentRule(fileAgentTrap.getRuleName());
        return notif;
    }
}
