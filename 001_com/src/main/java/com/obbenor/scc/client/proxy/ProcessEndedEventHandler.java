/*
 * Handles a processEnded event by finding the node it names and either removing the matching
 * process from the node's active processes or recording it in the node's bounded completed list.
 * The process key is derived from the event attributes by CCProcess.createProcessKey. The return
 * code is stored as an int when it parses, otherwise as a string.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.Map;

public class ProcessEndedEventHandler extends AbstractEventHandler {

    private final static Logger logger = Logger.Factory.getLogger(ProcessEndedEventHandler.class);

    /**
     * Default Ctor
     */
    public ProcessEndedEventHandler() {
        super ("processEnded");
    }

    @Override
    public void process(Map attribs) throws CCException {
        assert attribs != null;
        ControlCenterProxy cc  = ControlCenterProxy.getInstance ();

        String nodeId = (String) attribs.get ("nodeId");
        String nodeType = (String) attribs.get ("nodeType");

        CCNode node = cc.getNode (nodeType, nodeId);

        if (node == null) { // Ignore events if the node is not found.
            return;
        }

        String processKey = CCProcess.createProcessKey (attribs);
        CCProcess process = node.getActiveProcess (processKey);

        // An active match is merged with the event and passed to node.delete; this path returns
        // before the debug log and does not touch the completed list in this method.
        if (process != null) {
            // Update the active process and remove it from the node.
            process.getAttributes().putAll (attribs);
            setReturnCode(attribs, process);
            node.delete (process);
            return;
        } else {   // Otherwise add/update process in completed collection
            CCOrderedList completedProcesses = node.getCompletedProcessList ();

            process = node.getCompletedProcess (processKey);

            if (process == null) {
                // Add complete process object.
                process = new CCProcess (node, attribs);
                setReturnCode(attribs, process);
                process.setCompleteStatus();

                // Remove oldest completed process if completed object limit is hit.
                boolean shouldRemove = false;

            	int listSize = completedProcesses.getList().size();
                // The completed list is bounded by getMaxFileAgentActivity. With a limit of 50 and
                // 50 entries, the entry at index 0 is removed and the new one appended, keeping
                // 50; at most one entry is removed per event.
                if (listSize >= node.getMaxFileAgentActivity()) {
                    shouldRemove = true;
                }

                if (shouldRemove) {
                    completedProcesses.remove(completedProcesses.get(0));
                }

                completedProcesses.add (process);
            } else { // Update existing completed process object
                process.getAttributes().putAll (attribs);
                // The code is read from the merged attributes, so an event without returnCode
                // keeps the earlier value.
                setReturnCode(process.getAttributes(), process);
                process.setStatus("Complete");
            }
        }

        logger.debug("Moved process object to completed collection. key="+process.getKey());
    }

	/**
	 * Integer.valueOf throws NumberFormatException on null or non-numeric text. "0" stores int 0,
	 * while "ABC" is stored as the string and a missing code as a null string.
	 */
	private void setReturnCode(Map attribs, CCProcess process) {
		int	 value = 0;
		String	completionCode = (String)attribs.get("returnCode");
		try {
			value = Integer.valueOf(completionCode);
			process.setReturnCode(value);
		} catch (Exception ex) {
		    process.setReturnCode(completionCode);
		}
	}
}
