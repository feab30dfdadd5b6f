/*
 * Turns a command trap into one notification of event type 12 that carries the trap's source and
 * destination file names, return code and message id.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;

import java.util.ArrayList;

public class TrapHandlerCommand extends TrapHandlerAbstract { 	

	/**
	 * Type 12 is neither 1 nor 3, so the shared notification setup stamps it with the trap's stop
	 * time rather than its start time.
	 */
	public ArrayList handleTrap(NodeService nodeService, FtpServerTrap ftpTrap )  {
	      ArrayList notifications = new ArrayList(1);	  
	      // event type 12 identifies a command notification
	      NodeNotification notif = createInitialNotification(nodeService, ftpTrap, 12);
	      
	      // copy the operation details from the trap onto the notif

	      notif.setSourceFile(ftpTrap.getSourceFileName());
	      notif.setDestFile(ftpTrap.getDestFileName());
	      notif.setReturnCode(ftpTrap.getReturnCode());	      
	      notif.setMsgId(ftpTrap.getMessageId());
	      notifications.add(notif);	
	    return notifications;		
	}

}
