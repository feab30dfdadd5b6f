/*
 * Fills the node's status fields from its agent properties XML. The welcomeMessage, systemVersion
 * and systemOS elements become the welcome message, node version and OS type, each falling back to
 * "Unknown".
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.NodeServiceException;

/**
 *
 * GetStatusTask reads the agent properties for the server/node status.
 *
 */
public class GetStatusTask extends FtpTask {

    protected Logger logger = Logger.Factory.getLogger(GetStatusTask.class);

    public GetStatusTask(FtpNodeServiceXferlog nodeService) {
        super(nodeService);
    }

    @Override
    protected void ftpTask(FtpNodeService nodeService) throws NodeServiceException {

        FtpNodeServiceXferlog node = (FtpNodeServiceXferlog) nodeService;
        String xml = node.getAgentProperties();

        // Get the Welcome Message
        String welcomeMessage = XMLUtil.extractElement("welcomeMessage", xml);
        // A null result is replaced by "Unknown", so each setter gets a value on every run.
        node.setWelcomeMessage((welcomeMessage == null) ? "Unknown" : welcomeMessage);

        // Get the System Version
        String nodeVersion = XMLUtil.extractElement("systemVersion", xml);
        node.setNodeVersion(nodeVersion == null ? "Unknown" : nodeVersion);

        // Get the System OS
        String nodeOSType = XMLUtil.extractElement("systemOS", xml);
        node.setNodeOSType(nodeOSType == null ? "Unknown" : nodeOSType);

    }

}
