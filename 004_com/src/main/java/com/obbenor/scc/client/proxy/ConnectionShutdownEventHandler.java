/*
 * Handles "connectionShutdownStarted" events by marking the referenced process finished on its
 * node. Nothing happens if the node is unknown, if isEventProcessEnded treats the event as a
 * business process, or if MonitorServersUtil reports the server is not in completed-activity
 * monitoring. An active process with the event's key is updated and deleted. Otherwise a completed
 * process with that key is updated, or a new completed one is appended.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.MonitorServersUtil;

import java.util.Map;

public class ConnectionShutdownEventHandler extends AbstractEventHandler
{
   private static String[] REQUIRED_ATTRIBS = new String[] { };

   public ConnectionShutdownEventHandler()
   {
      super("connectionShutdownStarted", REQUIRED_ATTRIBS);
   }

   @Override
   public void process(Map attribs) throws CCException
   {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();

      String nodeId = (String) attribs.get("nodeId");
      String nodeType = (String) attribs.get("nodeType");
      CCNode node = cc.getNode(nodeType, nodeId);
      if(node == null) {
          return;
      }
      // Processing continues only when the event counts as ended and the server is monitored for
      // completed activity.
      if (isEventProcessEnded(attribs, node)) {
			boolean cb = MonitorServersUtil.isServerinCompletedActMonitor(nodeId);
			if (cb) {
				String processKey = CCProcess.createProcessKey(attribs);

				CCProcess process = node.getActiveProcess(processKey);
				if (process != null) {
					// The event's attributes overwrite the process's before the return code is
					// applied and the process is deleted.
					process.getAttributes().putAll(attribs);
					setReturnCode(attribs, process); 
					node.delete(process);
				} else {
					// check in completed list
					CCOrderedList completedProcesses = node.getCompletedProcessList();
					process = node.getCompletedProcess(processKey);
					if (process == null) {
						// not found; create new CCProcess

						process = new CCProcess(node, attribs);
						setReturnCode(attribs, process); 
						process.setCompleteStatus();

						// Check if completedProcesses is at max
						int listSize = completedProcesses.getList().size();
						boolean shouldRemove = false;
						// Keeps the list at capacity: with a maximum of 100 and 100 entries, the
						// first entry is removed and its listeners detached before the new process
						// is added.
						if (listSize >= node.getMaxCompletedProcs()) {
							shouldRemove = true;
						}
						if (shouldRemove) {                    
							CCObject o = completedProcesses.get(0);
							completedProcesses.remove(o);
							o.removeAllListeners();
						}
						completedProcesses.add(process);
					} else {
						process.getAttributes().putAll(attribs);
						// Reads the code from the merged attributes, so a code stored earlier
						// survives when this event carries none.
						setReturnCode(process.getAttributes(), process); 
						process.setStatus("Complete");
					}
				}
			}
		}
   }

	/**
	 * A missing or empty code leaves the process unchanged; "0" sets the integer 0, and a
	 * non-numeric text such as "n/a" is stored as a string.
	 */
	private void setReturnCode(Map attribs, CCProcess process) {
		int value = 0;
		String completionCode = (String)(attribs.get("returnCode"));
		if (completionCode == null || completionCode.length() == 0) {
			return;
		}
		else {
			try {
				value = Integer.valueOf(completionCode).intValue();
				process.setReturnCode(value);
			}
			catch(Exception ex) {
				process.setReturnCode(completionCode);
			}
		}
	}
	
	protected boolean isEventProcessEnded(Map attribs, CCNode node) {
		// Returns false only when the node's "monitorBPs" is "true", WFD_NAME is present and not
		// "UNKNOWN" in any case, and isBP is present and not "false".
		boolean result = true;
		if (node.getAttribute("monitorBPs") != null
				&& node.getAttribute("monitorBPs").equals("true")) {
			Object wfName = attribs.get("WFD_NAME");
			if (wfName != null && !wfName.toString().equalsIgnoreCase("UNKNOWN")) {
				Object isBP = attribs.get("isBP");
				if (null == isBP || isBP.toString().equalsIgnoreCase("false")) {
					result = true;
				} else {
					// business process: not treated as ended here
					result = false;
				}
			}
		} else {
			result = true;
		}
		return result;
	}
}
