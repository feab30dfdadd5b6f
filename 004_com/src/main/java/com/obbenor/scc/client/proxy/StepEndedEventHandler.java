/*
 * Handles "processStepEnd" events. It uses the event's nodeType and nodeId to find the node
 * through the ControlCenterProxy singleton, asks that node for the matching process, and applies
 * the event attributes to it. Events are dropped with no change when the node is unknown, no
 * process matches, or the process status is already "Complete".
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.Map;

public class StepEndedEventHandler extends AbstractEventHandler {

    static private final Logger logger = Logger.Factory.getLogger(StepEndedEventHandler.class);

    public StepEndedEventHandler() {
        super("processStepEnd");
    }

    @Override
    public void process(Map attribs)
            throws CCException {

        assert(attribs != null);

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String nodeId = (String)attribs.get("nodeId");
        String nodeType = (String)attribs.get("nodeType");

        CCNode node = cc.getNode(nodeType, nodeId);
        if (node == null) {
       	return;
        }
        CCProcess process = node.getProcess(attribs);

        if (process == null) {
            logger.debug("Event ignored. Either out of order or no process exist with this id.");
            return;
        }

        if (process.getStatus().equals("Complete")) {
            logger.debug("Event ignored. This is an out of order event for a completed process. key=" + process.getKey());
            return;
        }

        // Keep the current step name when the event does not carry one.
        String		curStepName = process.getStepName();
		if (curStepName != null)
			if (attribs.get("stepName") == null )
				attribs.put("stepName", curStepName);
		
		
        // The attribs map has already been changed in place, so the caller's map also holds any
        // filled-in stepName.
        process.change(attribs);   

        logger.debug("Existing process object updated. key=" + process.getKey());

    }

}
