/*
 * Adds an FtpNodeService's log-monitoring settings as named property elements, after
 * FtpNodeProperties has added host, port and polling entries in its own constructor.
 */
package com.obbenor.scc.agent.services.node.ftp;

public class FtpLogNodeProperties extends FtpNodeProperties {

    public FtpLogNodeProperties(FtpNodeService nodeService) {
        super(nodeService);
        // Both classes declare a private initializeProperties, so each constructor runs its own
        // and neither replaces the other.
        initializeProperties(nodeService);
    }

    private void initializeProperties(FtpNodeService nodeService) {
        addPropertyElement("systemOS", nodeService.getNodeOSType());
        addPropertyElement("systemVersion", nodeService.getNodeVersion());

        addPropertyElement("agentAddr", nodeService.getAgentAddress());
        addPropertyElement("agentPort", nodeService.getAgentPort());
        addPropertyElement("logFilename", nodeService.getLogFilename());
        addPropertyElement("logType", nodeService.getLogType());
        addPropertyElement("logKey", nodeService.getLogKey());
        addPropertyElement("welcomeMessage", nodeService.getWelcomeMessage());
        addPropertyElement("sourcePort", nodeService.getSourcePort());
    }

}
