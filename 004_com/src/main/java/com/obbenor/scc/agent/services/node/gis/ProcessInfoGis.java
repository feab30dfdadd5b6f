/*
 * Fills process info from a GISStatisticNotification. The identity fields are always copied, but
 * the transfer fields only for event types 1 and 2. Other event types leave them at whatever
 * ProcessInfoAbstract starts with.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessInfoAbstract;

public class ProcessInfoGis extends ProcessInfoAbstract implements ProcessInfo  {
	
	public ProcessInfoGis(GISStatisticNotification notif) {
		setName(notif.getProcessName());
		setId(notif.getProcessId());
		setRemoteNode(notif.getRemoteNode());
		setOrigNode(notif.getOrigNode());
		setSubmitter(notif.getSubmitter());
		setQueue(notif.getProcessQueue());
		setBP(notif.isBP());			
		// transfer details only for event types 1 and 2
		if (notif.getEventType() == 1 ||
		    notif.getEventType() == 2) {
      setPercentComplete(notif.getPercentComplete());
      setStepName(notif.getStepName());
      setSourceFile(notif.getSourceFile());
      setDestFile(notif.getDestFile());
      setLocalNode(notif.getLocalNode());
      // The bytes transferred value comes from the notification's bytes-sent count.
      setBytesXferred(notif.getBytesSent());
      setFileSize(notif.getFileSize());
		}
	}
}
