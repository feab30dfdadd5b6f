/*
 * Turns one FTP transfer trap into four node notifications, created and returned in the order of
 * trap ids 3, 1, 2 and 4. The first notification's ID becomes the process number, which is written
 * to the trap and to that notification before the other three are built. The two middle
 * notifications get source, destination, size and direction from a helper that chooses them by the
 * trap's direction. The last two carry the trap's return code and message id.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;

import java.util.ArrayList;

/**
 * Implementation of TrapHandler to handle a multiple trap from node FTP
 */
public class TrapHandlerTransfer extends TrapHandlerAbstract {

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList handleTrap(NodeService nodeService, FtpServerTrap ftpTrap) {
        // The initial capacity of 4 matches the four notifications that are always added.
        ArrayList notifications = new ArrayList<>(4);

        // trapId 3
        NodeNotification notif = createInitialNotification(nodeService, ftpTrap, 3);
        // The process number is the decimal text of the new notification's ID, so ID 1057 gives
        // "1057"; it is set on the trap before the next createInitialNotification call.
        String processNumber = Long.toString(notif.getID());
        ftpTrap.setProcessNumber(processNumber);
        notif.setProcessId(processNumber);
        notifications.add(notif);

        // trapId 1
        notif = createInitialNotification(nodeService, ftpTrap, 1);
        setTransferSourceAndDestElements(ftpTrap, notif);
        notif.setFileSize(ftpTrap.getFileSize());
        notif.setDirection(ftpTrap.isInBound());
        notifications.add(notif);

        // trapId 2
        notif = createInitialNotification(nodeService, ftpTrap, 2);
        setTransferSourceAndDestElements(ftpTrap, notif);
        notif.setFileSize(ftpTrap.getFileSize());
        notif.setDirection(ftpTrap.isInBound());
        notif.setReturnCode(ftpTrap.getReturnCode());
        notif.setMsgId(ftpTrap.getMessageId());
        notifications.add(notif);

        // trapId 4
        notif = createInitialNotification(nodeService, ftpTrap, 4);
        notif.setReturnCode(ftpTrap.getReturnCode());
        notif.setMsgId(ftpTrap.getMessageId());       
        notifications.add(notif);

        return notifications;
    }
    
    private void setTransferSourceAndDestElements(FtpServerTrap ftpTrap, NodeNotification notif) {
    	// Inbound transfers use the submitter as the source file and the trap's destination file
    	// name as the destination. Outbound transfers reverse this, using the source file name as
    	// the source and the submitter as the destination.
    	if (ftpTrap.isInBound()) {
    		notif.setFromNode("P");
    		notif.setSourceFile(ftpTrap.getSubmitter());
    		notif.setDestFile(ftpTrap.getDestFileName());
    	} else {
    		notif.setFromNode("S");
    		notif.setSourceFile(ftpTrap.getSourceFileName());
    		notif.setDestFile(ftpTrap.getSubmitter());
    	}
    }

}
