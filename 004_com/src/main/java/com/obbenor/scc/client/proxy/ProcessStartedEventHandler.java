/*
 * Handles a "processStarted" event for a known node. If the node already holds a matching process,
 * that process is updated and marked Running. If it does not, a new Running process is added only
 * when no process with the derived key exists. Otherwise the event is logged as out of order and
 * ignored.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.Map;

/**
 * This class contains the behavior for "ProcessStarted" events. This event
 * indicates that a new process was started.
 */
public class ProcessStartedEventHandler extends AbstractEventHandler 
{
	private static final Logger logger = Logger.Factory.getLogger(ProcessStartedEventHandler.class);

	public ProcessStartedEventHandler() 
	{
		super("processStarted");
	}
	
	public void process(Map attribs) throws CCException 
	{
      assert attribs != null;

      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      String nodeId = (String) attribs.get("nodeId");
      String nodeType = (String) attribs.get("nodeType");
      CCNode node = cc.getNode(nodeType, nodeId);
      if ( node == null )
      {
        return;
      }

      CCProcess process = node.getProcess(attribs);
      // The key is built from the same attributes and used to detect a process that the getProcess
      // lookup did not return.
      String processKey = CCProcess.createProcessKey(attribs);

      if (process != null)
      {
        process.change(attribs);
        process.setStatus("Running");
        logger.debug("Updated existing active process object. key="  + process.getKey());
      }
      else
      {
        if (!node.processExists(processKey)) {
        	process = new CCProcess(node, attribs);
        	process.setStatus("Running");
        	node.add(process);
        	logger.debug("Created new executing process. key="  + process.getKey());
        } else {
            logger.debug("Ignoring out of order process started event. key="  + processKey);
        }
      }

	}
}
