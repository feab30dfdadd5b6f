/*
 * Applies one process status event to the matching process on a node, using the event id to ignore
 * stale events. An active process is updated in place, a completed-only one gets a fresh active
 * copy, and an unknown one is added unless node.getProcess already finds it.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.Map;

/** The <code>ProcessStatusEventHandler</code> is responsible
 *  for processing process status notification events from
 *  the Control Center agent.
 * 
 */
public class ProcessStatusEventHandler extends AbstractEventHandler {

	private static final Logger logger = Logger.Factory.getLogger(ProcessStatusEventHandler.class);
	
    public ProcessStatusEventHandler() {
    	super("processStatus");
	}
	
	@Override
	public void process(Map attribs) throws CCException {		
		assert(attribs != null);

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String nodeId = (String) attribs.get("nodeId");
		String nodeType = (String) attribs.get("nodeType");

		CCNode node = cc.getNode(nodeType, nodeId);
		if (node == null)
			return;
		
		// Stays -1 when eventId is missing or not a number, so such an event never passes the
		// strictly-greater check against an active process whose stored id is -1 or higher.
		long eventId = -1;
		try {
			eventId = Long.parseLong((String) attribs.get("eventId"));
		} catch(Exception ex) {}

		// Find process and update activity status.
		String processKey = CCProcess.createProcessKey(attribs);
		// Events whose attributes yield an empty process key are dropped.
		if (processKey.equals("")) {
			return;
		}
		CCProcess activeProcess = node.getActiveProcess(processKey);
		CCProcess completedProcess = node.getCompletedProcess(processKey);
		if (activeProcess != null) {
			if(eventId > activeProcess.getEventId()) {
				activeProcess.change(attribs);
				logger.debug("Active Process object updated. key=" +activeProcess.getKey());			
			} else {
				logger.debug("Out of order event for active process ignored. key=" + activeProcess.getKey());
			}
		} else if (completedProcess != null) {
			// Equal ids are accepted here, unlike the active case, which needs a strictly newer
			// id: for a completed process with id 5, an event with id 5 creates a new active
			// process, while id 4 is ignored.
			if(eventId < completedProcess.getEventId()) {
				logger.debug("Out of order event for completed process ignored. key=" + completedProcess.getKey());					
			} else {
				CCProcess process = new CCProcess(node, attribs);
				node.add(process);
				logger.debug("Created new process. Found completed but not active. key=" +process.getKey());											
			}
		} else {
			CCProcess process = new CCProcess(node, attribs);
			if (node.getProcess(attribs) == null) {
				node.add(process);
				logger.debug("Created new process. Found no processes. key=" +process.getKey());						
			} else {
				logger.debug("Did not created new process. Process found. key=" +process.getKey());										
			}
		}
	}
}
