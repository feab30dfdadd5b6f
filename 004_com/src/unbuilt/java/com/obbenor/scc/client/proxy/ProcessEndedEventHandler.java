/*
 * Handles a processEnded event by finding the node named by nodeId and nodeType and settling the
 * process keyed by the event's attributes. A still-active process is updated and deleted from the
 * node. Otherwise the process is recorded in the node's completed list, created there if new, with
 * the oldest entry evicted once the list reaches the node's limit. Events for unknown nodes are
 * ignored.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.Map;

public class ProcessEndedEventHandler extends AbstractEventHandler
{
  private static final Logger          logger = Logger.Factory.getLogger(ProcessEndedEventHandler.class);

	
    public ProcessEndedEventHandler(){
        super( "processEnded" );
    }


    @Override
    public void process(Map attribs) throws CCException
    {
        assert(attribs != null);

        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        String nodeId = (String) attribs.get("nodeId");
        String nodeType = (String) attribs.get("nodeType") ;

        CCNode node = cc.getNode(nodeType, nodeId);
        if (node == null)
        {
            return;
        }
        
        String processKey = CCProcess.createProcessKey(attribs);
        CCProcess process = node.getActiveProcess(processKey);
        // This path returns before the debug log, and the ended process is not added to the
        // completed list here.
        if (null != process) {
        	process.getAttributes().putAll(attribs);
        	setReturnCode( attribs, process );
        	node.delete(process);
        	return;
        }
        
        CCOrderedList completedProcesses = node.getCompletedProcessList();
        process = node.getCompletedProcess(processKey);
        if (null == process) {
        	process = new CCProcess(node, attribs);
        	setReturnCode( attribs, process );
        	process.setCompleteStatus();
        	
	        
        	boolean shouldRemove = false;
        	// Example: with a limit of 50 and 50 entries already kept, the entry at index 0 is
        	// removed before the new one is appended, keeping the size at 50; only one entry is
        	// removed per event.
        	int listSize = completedProcesses.getList().size();
	        //limit the number of process events being kept on a node
	        if (listSize >= node.getMaxCompletedProcs())
	        	shouldRemove = true;

	        if (shouldRemove)
	            completedProcesses.remove(completedProcesses.get(0));
	        completedProcesses.add(process);
        }
        else {
        	process.getAttributes().putAll(attribs);
        	setReturnCode( process.getAttributes(), process );
            process.setStatus("Complete");
        }

		logger.debug("Moved process object to completed collection. key=" + process.getKey());
    }
    
    /**
     * A numeric returnCode such as "0" is stored as an int; anything Integer.valueOf rejects,
     * including a missing value, is stored as the raw string.
     */
    private void setReturnCode(final Map attribs, final CCProcess process) {
		int value = 0;
		final String completionCode = (String) attribs.get("returnCode");

		// if it's a numeric value, treat it as such, else just set it
		try {
			value = Integer.valueOf(completionCode);
			process.setReturnCode(value);
		} catch (final Exception ex) {
			process.setReturnCode(completionCode);
		}
    }
}
