/*
 * Keeps a node's active and completed process lists in step with processQueue events, according to
 * which of two monitors watches the node. Server health is updated first, then MonitorServersUtil
 * selects one of four branches. With the queue monitor on, processes are added, updated or removed
 * to match the event. With only the completed monitor on, the stored previous event is compared
 * with this one, and processes that left the queue are recorded as completed. With neither on,
 * only the count and the stored event change.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Proxy Handler for processQueue events
 */
public class ProcessQueueNew1EventHandler extends AbstractEventHandler {

	/**
	 * Logs under the ProcessQueueEventHandler category, not this class.
	 */
	private final static Logger logger = Logger
			.Factory.getLogger(ProcessQueueEventHandler.class);
	/**
	 * Kept between calls and refreshed only while a monitor is on, so in every monitored branch it
	 * reflects the current event.
	 */
	private ProcessQueueEventData eventData;    
	public ProcessQueueNew1EventHandler() {
		super("processQueue");
	}

	@Override
	public void process(final Map attribs) throws CCException {

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String nodeId = (String) attribs.get("nodeId");
		String nodeType = (String) attribs.get("nodeType");
		CCNode node = cc.getNode(nodeType, nodeId);
		if (node == null) {
			// Dropped event, node removed
			return;
		}

		// -----------------------------------------------------------------------------------

		// update CCServerHealth node

		CCServerHealth health = node.getServerHealth();
		if (health != null) {
			health.setExecProcesses((String) attribs.get("executingProcs"));
			health
					.setNonExecProcesses((String) attribs
							.get("nonExecutingProcs"));
			health.setMaxExecutingProcs((String) attribs
					.get("maxExecutingProcs"));
			health.setMepOccurrences((String) attribs.get("mepOccurrences"));
			health
					.setMepLastOccurence((String) attribs
							.get("mepLastOccurrence"));

			health.fireValuesChanged();
		}

		// -----------------------------------------------------------------------------------

		// get the states of the monitor
		boolean qb = MonitorServersUtil.isServerinQueueActMonitor(nodeId);
		boolean cb = MonitorServersUtil.isServerinCompletedActMonitor(nodeId);

		// Create the wrapper object
		if (qb || cb) {
			// The first monitored event creates the wrapper; later ones call init(Map), so keys
			// and per-process maps are replaced, not merged.
			if(this.eventData == null) //called once in scenario qb/cb
			    this.eventData = new ProcessQueueEventData(attribs);
			else //sub-sequent calls in scenario qb/cb
			    this.eventData.init(attribs);
		}

		if (qb && cb) {
			// Both Queue and Completed are set to be 'watched'

			int n = getExecProcessQueues(attribs);
			node.setExecProcesses(n);

			String[] processKeys = this.eventData.getProcessKeys();

			HashMap active = new HashMap();
			HashMap nodeProcesses = new HashMap();

			for (int i = 0; i < processKeys.length; i++) {
				active.put(processKeys[i], processKeys[i]);
			}

			// This array is taken before any add, so processes added by the next loop are not
			// revisited by the removal loop.
			CCProcess[] processes = node.getProcesses();
			for (int i = 0; i < processes.length; i++) {
				nodeProcesses.put(processes[i].getKey(), processes[i]
						.getKey());
			}

			Set keys = active.keySet();
			Iterator its = keys.iterator();
			while (its.hasNext()) {
				String processKey = (String) its.next();
				// A key gets a new process only if the node lacks it, it is not already in the
				// completed list, and the event has a data map for it.
				if (!nodeProcesses.containsKey(processKey)
						&& node.getCompletedProcess(processKey) == null
						&& this.eventData.getProcessData(processKey) instanceof Map) {
					logger.debug("Adding process. Key = " + processKey);
					CCProcess process = new CCProcess(node, this.eventData.getProcessData(processKey));
					node.add(process);
				}
			}

			for (int j = 0; j < processes.length; j++) {
				String processKey = processes[j].getKey();
				// Here a process missing from the event is deleted only when it is not already
				// completed; every other existing process is updated with the current event's
				// data.
				if (!active.containsKey(processKey)
						&& node.getCompletedProcess(processKey) == null) {
					logger.debug("Removing process. Key = "
							+ processes[j].getKey());
					processes[j].removeAttribute("returnCode");
					node.delete(processes[j]);
				} else {
					processes[j].change(this.eventData.getProcessData(processKey));
					logger.debug("Active Process object updated. key="
							+ processKey);
				}
			}
		} else if (qb && !cb) {
			// Only Queue event button is set to be 'watched', while
			// Completed is not.
			int n = getExecProcessQueues(attribs);
			node.setExecProcesses(n);

			String[] processKeys = this.eventData.getProcessKeys();

			HashMap active = new HashMap();
			HashMap nodeProcesses = new HashMap();

			for (int i = 0; i < processKeys.length; i++) {
				active.put(processKeys[i], processKeys[i]);
			}

			CCProcess[] processes = node.getProcesses();
			for (int i = 0; i < processes.length; i++) {
				nodeProcesses.put(processes[i].getKey(), processes[i]
						.getKey());
			}

			Set keys = active.keySet();
			Iterator its = keys.iterator();
			while (its.hasNext()) {
				String processKey = (String) its.next();
				if (!nodeProcesses.containsKey(processKey)
						&& node.getCompletedProcess(processKey) == null
						&& this.eventData.getProcessData(processKey) instanceof Map) {
					logger.debug("Adding process. Key = " + processKey);
					CCProcess process = new CCProcess(node, this.eventData.getProcessData(processKey));
					node.add(process);

				}
			}

			for (int j = 0; j < processes.length; j++) {
				String processKey = processes[j].getKey();
				// Unlike the branch above, removal ignores the completed list and detaches
				// listeners and the child directly instead of calling node.delete.
				if (!active.containsKey(processKey)) {
					logger.debug("Removing process. Key = "
							+ processes[j].getKey());
					processes[j].removeAllListeners();
					node.removeChild(processes[j]);
				} else {
					processes[j].change(this.eventData.getProcessData(processKey));
					logger.debug("Active Process object updated. key="
							+ processKey);
				}
			}

			// Get the previous ProcessQueueEventData from the Monitor Queue Map
			// to check the 'Process keys' in both queue and monitor event
			// to identify the processes not in queue but in moniter
		} else if (!qb && cb) {
			// Only Completed button is set to be 'watch'ed
			// while Queue button is idle/not watched

			int n = getExecProcessQueues(attribs);
			node.setExecProcesses(n);

			// The event stored by an earlier call; until one exists, for example on the first
			// event for this node, nothing is recorded as completed.
			Object o = MonitorServersUtil.getQueueEvent(nodeId);

			if (o instanceof Map) {
				Map oldE = (Map) o;
				ProcessQueueEventData oldEventData = new ProcessQueueEventData(oldE);

				HashMap active = new HashMap();
				String[] processKeys = this.eventData.getProcessKeys();

				for (int i = 0; i < processKeys.length; i++) {
					active.put(processKeys[i], processKeys[i]);
				}

				HashMap old = new HashMap();
				String[] oldProcessKeys = oldEventData.getProcessKeys();

				for (int i = 0; i < oldProcessKeys.length; i++) {
					old.put(oldProcessKeys[i], oldProcessKeys[i]);
				}

				// processes of the previous event that left the queue
				Set keys = old.keySet();
				Iterator its = keys.iterator();

				while (its.hasNext()) {
					String processKey = (String) its.next();

					// A key present in the previous event but not in this one means the process
					// left the queue, so it is built from the old data.
					if (old.containsKey(processKey)
							&& !active.containsKey(processKey)
							&& node.getCompletedProcess(processKey) == null
							&& oldEventData.getProcessData(processKey) instanceof Map) {
						logger.debug("Adding process. Key = " + processKey);
						CCProcess process = new CCProcess(node, oldEventData.getProcessData(processKey));
						CCOrderedList completedProcesses = node.getCompletedProcessList();

						// The return code is taken from the event as a whole, not from a
						// per-process list, so every process completed by one event gets the same
						// code.
						setReturnCode(attribs, process);

						process.setCompleteStatus();

						int listSize = completedProcesses.getList().size();
						boolean shouldRemove = false;

						// The list is capped by removing its first entry before adding; with a
						// maximum of 50 and 50 entries, for example, one is removed and the list
						// stays at 50.
						if (listSize >= node.getMaxCompletedProcs()) {
							shouldRemove = true;

						}

						if (shouldRemove) {
							CCObject po = completedProcesses.get(0);
							completedProcesses.remove(po);
							po.removeAllListeners();
						}

						completedProcesses.add(process);

					}
				} // of-while
			}

			// Stored after the comparison so that the next completed-only event compares against
			// this one; the queue-monitored branches do not update it.
			MonitorServersUtil.putQueueEvent(nodeId, attribs);
		} else if (!qb & !cb) {
			int n = getExecProcessQueues(attribs);
			node.setExecProcesses(n);

			// Saving the current Queue Event data to Monitor Queue Map.
			MonitorServersUtil.putQueueEvent(nodeId, attribs);
		}

	}// of-process()

	/**
	 * Returns without change if returnCode is missing or empty; "8" is set as the int 8, while
	 * "abc" or " 8" fails Integer.valueOf and is set as the string itself.
	 */
	private void setReturnCode(final Map attribs, CCProcess process) {
		int value = 0;
		String completionCode = (String) attribs.get("returnCode");
		if (completionCode == null || completionCode.length() == 0) {
			return;
		}
		try {
			value = Integer.valueOf(completionCode).intValue();
			process.setReturnCode(value);
		} catch (Exception ex) {
			process.setReturnCode(completionCode);

		}
	}

	/**
	 * Counts entries equal to EXEC, ignoring case but without trimming; "EXEC,wait,exec, EXEC"
	 * gives 2, since " EXEC" keeps its leading space. A missing or blank value gives 0.
	 */
	public int getExecProcessQueues(Map attribs) {
		int n = 0;
		final String EXEC = "EXEC";

		String string = (String) attribs.get("processQueues");

		if (string == null) {
			return n;
		}

		string = string.trim();
		if (string.trim().equals("")) {
			return n;
		} else {
			String[] processQueues = string.split(",");
			for (int i = 0; i < processQueues.length; i++) {
				if (processQueues[i] != null) {
					if (processQueues[i].equalsIgnoreCase(EXEC)) {
						n++;
					}
				}
			}
		}
		return n;
	}

}// of-Class
