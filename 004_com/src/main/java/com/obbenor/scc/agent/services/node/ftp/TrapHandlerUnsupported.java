/*
 * Rejects any FTP trap passed to it: handleTrap never returns a list and always throws.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.TrapUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;

/**
 * Implementation for unsupported traps for FTPServices node.
 */
public class TrapHandlerUnsupported extends TrapHandlerAbstract {

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList handleTrap(NodeService nodeService, FtpServerTrap ftpTrap) throws NodeServiceException {
        // The exception message carries code CFTP044E, the trap's record id and the trap's text as
        // given by TrapUtil.
        EngineMessage msg = new EngineMessage("CFTP044E", ftpTrap.getRecId(),
            TrapUtil.getTrapText(ftpTrap.getTrap()));
        throw new NodeServiceException(msg);
    }
}
