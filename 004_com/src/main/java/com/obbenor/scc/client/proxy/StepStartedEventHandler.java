/*
 * Handles "processStepStart" events. It finds the node from the event's nodeType and nodeId, gets
 * that node's process from the same attributes, and applies the attributes to it. Events for
 * unknown nodes or completed processes are ignored.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.Map;

public class StepStartedEventHandler extends AbstractEventHandler {

    static private final Logger logger = Logger.Factory.getLogger(StepStartedEventHandler.class);

    public StepStartedEventHandler() {
        super("processStepStart");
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

        // Unlike the step-end handler, this handler drops an event with no matching process
        // without logging it.
        if (process == null) {
            return;
        }

        if (process.getStatus().equals("Complete")) {
            logger.debug("Event ignored. This is an out of order event for a completed process. key=" + process.getKey());
            return;
        }

        process.change(attribs);

        logger.debug("Existing process object updated. key=" + process.getKey());


    }

}
