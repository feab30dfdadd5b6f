package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.common.NodeServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Subclasses start from createInitialNotification and add fields for their event type.
 */
public abstract class TrapHandlerAbstract implements TrapHandler {
	public abstract ArrayList handleTrap(NodeService nodeService, FtpServerTrap ftpTrap) throws  NodeServiceException;
	
	protected NodeNotification createInitialNotification(NodeService nodeService, FtpServerTrap ftpTrap, int eventType) 
	{
	    	  Date time = getTimeToUse(ftpTrap, eventType); 
	    	  // The return code starts as GOOD_RETURN_CODE. Subclasses may overwrite it.
	    	  NodeNotification  notif = new StatisticNotification(
	    			  											nodeService, 
	    			  											time, 
	    			  											Integer.toString(eventType), 
	    			  											ftpTrap.getProcessName(), 
	    			  											ftpTrap.getProcessNumber(),
	    			  											null,
	    			  											null,
	    			  											GOOD_RETURN_CODE);
	    	  
	    	  // origNode is the submitter (user name) of the trap
	    	  notif.setOrigNode(ftpTrap.getSubmitter());

	    	  // remoteNode is the node name carried by the trap
	    	  notif.setRemoteNode(ftpTrap.getNodeName());
	    	  
	    	  // submitterId is added to an event and is seen in the change event
	    	  notif.setSubmitterId(ftpTrap.getSubmitter());
	    	  addInRawTrapElements(notif, ftpTrap);
	    	  return notif;
	}

	protected void addInRawTrapElements(NodeNotification notif, FtpServerTrap ftpTrap) 
	{
		// Every raw trap entry becomes a string attribute. A null value throws
		// NullPointerException.
		Iterator itor = ftpTrap.getTrapKeyValues().keySet().iterator();
		while (itor.hasNext()) {
			Object key = itor.next();
			notif.setAttribute(key, ftpTrap.getTrapKeyValues().get(key).toString());
		}
	}
	   
	   
  // event types 1 and 3 use the start time, all others the stop time
  private Date getTimeToUse(FtpServerTrap ftpTrap, int eventType)
  {
	  Date time ;
	  if (eventType == 1 ||
		   eventType == 3 ) {		       			   
		    time = ftpTrap.getStartTime();  
	  } else {
		    // Command notifications (type 12) take this branch, so they carry the stop time.
		    time = ftpTrap.getStopTime();
	  }
	  return time;
  }
  
	  
}
