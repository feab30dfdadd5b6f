/*
 * Pauses a node service: run skips a null service and logs any Throwable, and perform stops the
 * service, then records PAUSED with a message chosen by whether a user asked.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

class PauseNodeTask extends Task {
	
	boolean user;
	
	public PauseNodeTask(NodeService ns, boolean user) {
		super(ns);
		this.user = user;
	}

	@Override
	public void run() {
		NodeService ns = getNodeService();
		try {
			if (ns != null)
			{
				perform(ns);
			}
		} 
		catch (Throwable t)	{
			// handle any exceptions
			EngineMessage msg = new EngineMessage("CCNS001E", ns
					.getNodeTypeString(), ns.getServiceId());
			logger.error(msg, t);
		}
	}
	
	@Override
	public void perform(NodeService ns)	{
		ns.stopService();
		EngineMessage msg = new EngineMessage(0,
				( user ? "CCNS022I" : "CCNS025I" ), ns.getServiceId(), ns.getLoginID());  
		
		// The flag reset, status change and queue clear happen together under pauseResume, so
		// other code holding that lock sees them as one step.
		synchronized(ns.pauseResume) {
			ns.isBeingPaused = false;
			ns.setNodeStatus(NodeStatus.PAUSED, msg);
			ns.clearQueuedActivity();
		}
	}
}
