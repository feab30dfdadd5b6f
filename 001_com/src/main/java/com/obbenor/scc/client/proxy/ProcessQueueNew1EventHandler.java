/*
 * Applies a node's process-queue event to the client's model of that node. It copies the server
 * health values, sets the node's count of EXEC queues, and then reconciles the process lists in
 * one of four ways, chosen by whether the node is watched by the queue monitor, the completed
 * monitor, both, or neither. With the queue monitor on, the event's process keys decide which
 * processes are added, removed or updated. With only the completed monitor on, the previous event
 * kept by MonitorServersUtil is compared with this one, and processes that dropped out are moved
 * to the completed list; that branch and the unmonitored one save this event as the next baseline.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProcessQueueNew1EventHandler extends AbstractEventHandler{

	private static final Logger logger = Logger.Factory.getLogger(ProcessQueueEventHandler.class);
	/**
	 * Parsed view of the latest monitored event, built on the first monitored call and refreshed
	 * with init afterwards; every branch that reads it runs only when at least one monitor is
	 * active, so it is set by then.
	 */
	private ProcessQueueEventData eventData;
	
	public ProcessQueueNew1EventHandler() {
		super("processQueue");
	}

    @Override
    @SuppressWarnings("unchecked")
	public void process(Map attribs) throws CCException {
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String nodeId = (String) attribs.get("nodeId");
		String nodeType = (String) attribs.get("nodeType");
		
		CCNode node = cc.getNode(nodeType, nodeId);
		// Events for nodes the proxy does not know are dropped without touching any state.
		if (node == null) 
			return;
		
		CCServerHealth health = node.getServerHealth();

		// All five health values are set before fireValuesChanged, so listeners are notified once,
		// with a consistent set of values.
		if (health != null) {
			health.setExecProcesses((String)attribs.get("executingProcs"));
			health.setNonExecProcesses((String)attribs.get("nonExecutingProcs"));
			health.setMaxExecutingProcs((String)attribs.get("maxExecutingProcs"));
			health.setMepOccurrences((String)attribs.get("mepOccurrences"));
			health.setMepLastOccurence((String)attribs.get("mepLastOccurrence"));
			health.fireValuesChanged();
		} 
	    // Are we currently monitoring the queue and completed lists for this node?
        boolean inQueueMonitor = MonitorServersUtil.isServerinQueueActMonitor(nodeId);
        boolean inCompletedMonitor = MonitorServersUtil.isServerinCompletedActMonitor(nodeId);
        
        if (inQueueMonitor || inCompletedMonitor) {
       		if (eventData == null) {
       			eventData = new ProcessQueueEventData(attribs);
      		} else {
       			eventData.init(attribs);
       		}
       	}
        
        if (inQueueMonitor && inCompletedMonitor) { //We are monitoring both the queue and completed process
        	int n = this.getExecProcessQueues(attribs);
        	node.setExecProcesses(n);
        	String[] processKeys = eventData.getProcessKeys();
        	HashMap active = new HashMap();
        	HashMap nodeProcesses = new HashMap();
        	for (int i = 0; i < processKeys.length; i++) {
        		  active.put(processKeys[i], processKeys[i]);
        	}
        	CCProcess[] processes = node.getProcesses();

        	for (int i = 0; i < processes.length; i++) {
        		nodeProcesses.put(processes[i].getKey(), processes[i].getKey());
        	}

        	Set keys = active.keySet();
        	String processKey;
        	for (Iterator its = keys.iterator(); its.hasNext(); ) { 
        		
        		processKey = (String)its.next();
        		// Only keys that are new to the node and not already completed are added, and only
        		// when their data is a Map, so missing data is skipped. Example: event keys {A,B},
        		// node holds {B,C}, none completed: A is added here, then the loop below deletes C
        		// and updates B.
        		if (!nodeProcesses.containsKey(processKey) && node.getCompletedProcess(processKey) == null) {
        			//Add to active process list
        			if (eventData.getProcessData(processKey) instanceof Map) {
        				logger.debug("Adding process. Key = " + processKey);
        				CCProcess process = new CCProcess(node, eventData.getProcessData(processKey));
        				node.add(process);
        			}
        		}
        	}

        	// Walks the snapshot taken before the additions, so processes added above are not
        	// revisited. A process is deleted, with its returnCode cleared first, only when the
        	// event no longer lists it and it is not completed; every other process goes to the
        	// change branch.
        	for (int j = 0; j < processes.length; j++) {
        		processKey = processes[j].getKey();
        		if (!active.containsKey(processKey) && node.getCompletedProcess(processKey) == null) {
        			//Need to remove from active process list
        			logger.debug("Removing process. Key = " + processes[j].getKey());
        			processes[j].removeAttribute("returnCode");
        			node.delete(processes[j]);
        		} else {
        		   //Active process that needs to be updated in the list
        		   processes[j].change(eventData.getProcessData(processKey));
       			   logger.debug("Active Process object updated. key=" +processKey);
        		}
        	}
        }
        else if (inQueueMonitor) { //We are monitoring only the queue for this process
        	int n = this.getExecProcessQueues(attribs);
        	node.setExecProcesses(n);
        	String[] processKeys = eventData.getProcessKeys();
        	HashMap active = new HashMap();
        	HashMap nodeProcesses = new HashMap();
        	for (int i = 0; i < processKeys.length; i++) {
        		  active.put(processKeys[i], processKeys[i]);
        	}
        	CCProcess[] processes = node.getProcesses();

        	for (int i = 0; i < processes.length; i++) {
        		nodeProcesses.put(processes[i].getKey(), processes[i].getKey());
        	}

        	Set keys = active.keySet();
        	String processKey;
        	for (Iterator its = keys.iterator(); its.hasNext(); ) { 
        		
        		processKey = (String)its.next();
        		if (!nodeProcesses.containsKey(processKey) && node.getCompletedProcess(processKey) == null) {
        			//Add to active process list
        			if (eventData.getProcessData(processKey) instanceof Map) {
          				logger.debug("Adding process. Key = " + processKey);
          				CCProcess process = new CCProcess(node, eventData.getProcessData(processKey));
          				node.add(process);
        			}
        		}
        	}

        	for (int j = 0; j < processes.length; j++) {
        		processKey = processes[j].getKey();
        		if (!active.containsKey(processKey)) {
        			//Need to remove from active process list
        			logger.debug("Removing process. Key = " + processes[j].getKey());
        			processes[j].removeAllListeners();
        			node.removeChild(processes[j]);
        		} else {
        		   //Active process that needs to be updated in the list
          		   processes[j].change(eventData.getProcessData(processKey));
        		   logger.debug("Active Process object updated. key=" +processKey);
        		}
        	}
        }
        else if (inCompletedMonitor) { //We are monitoring the completed for this process
        	int n = this.getExecProcessQueues(attribs);
        	node.setExecProcesses(n);
        	
   			// Previous event for this node, as saved by putQueueEvent; on the first call nothing
   			// is stored yet, so no process is moved and only the current event is saved.
   			Object queueEvent = MonitorServersUtil.getQueueEvent(nodeId);
        	if (queueEvent instanceof Map) {
        		Map oldEvent = ((Map)queueEvent);
           		ProcessQueueEventData oldEventData = new ProcessQueueEventData(oldEvent);
           		HashMap active = new HashMap();
        		String[] processKeys = eventData.getProcessKeys();
           		for (int i = 0; i < processKeys.length; i++) {
             		  active.put(processKeys[i], processKeys[i]);
           		}
           		HashMap old = new HashMap();
           		String[] oldProcessKeys = oldEventData.getProcessKeys();
           		for (int i = 0; i < oldProcessKeys.length; i++) {
           			  old.put(oldProcessKeys[i], oldProcessKeys[i]);
           		}
           		Set keys = old.keySet();
          		String processKey;
        		for (Iterator its = keys.iterator(); its.hasNext(); ) { 
       				processKey = (String)its.next();
            		// A key present in the previous event but gone from this one is treated as
            		// finished. Example: old keys {A,B}, new keys {B}: A becomes a completed
            		// process built from the old event's data, unless the node already has A as
            		// completed.
            		if (old.containsKey(processKey) && !active.containsKey(processKey) && node.getCompletedProcess(processKey) == null) {
              			if (oldEventData.getProcessData(processKey) instanceof Map) {
            				logger.debug("Adding process. Key = " + processKey);
              				CCProcess process = new CCProcess(node, oldEventData.getProcessData(processKey));
               				CCOrderedList completedProcesses = node.getCompletedProcessList();
                   			// The return code comes from the current event's attributes, not from
                   			// the old event the process was built from.
                   			setReturnCode(attribs, process); //utility method to convert return code to a Java object
              				process.setCompleteStatus(); //Set status of process to Completed
              				
              				//Internal logic to remove oldest process out of Completed list and add new.
               				int listSize = completedProcesses.getList().size();
            				boolean shouldRemove = false;
              				// The completed list is capped at the node's max file agent activity.
              				// With a cap of 10 and 10 entries, the oldest entry at index 0 is
              				// removed and its listeners are dropped, then the new one is appended,
              				// leaving 10.
              				if (listSize >= node.getMaxFileAgentActivity()) {
                				shouldRemove = true;
              				}
              				if (shouldRemove) {
                				//remove oldest from list and dispose
                				CCObject first = completedProcesses.get(0);
                				completedProcesses.remove(first);
                				first.removeAllListeners();
              				}
              				//NOTE: We only add processes that are in the old list and not in the new
              				//list and not yet in our own completed process list.
            				completedProcesses.add(process);
            			}
            		} 
            		
            	}
        	}
        	MonitorServersUtil.putQueueEvent(nodeId, attribs);

        } 
        else {  //Not monitoring either
        	int n = this.getExecProcessQueues(attribs);
        	node.setExecProcesses(n);
    		// Stored even when not monitoring, so a later switch to completed monitoring has an
    		// earlier event to compare with.
    		MonitorServersUtil.putQueueEvent(nodeId, attribs);
        }
	}

    //utility method to convert return code to a Java object
    private void setReturnCode(Map attribs, CCProcess process) {
        // Stores a numeric code as an int and anything else as the raw string: "8" becomes 8,
        // while "ERR" or " 8" (Integer.valueOf rejects the space) stay strings. A missing or empty
        // returnCode leaves the process unchanged.
        int value = 0;
        String completionCode = (String)attribs.get("returnCode");
        if (completionCode == null || completionCode.length() == 0) return;
        try {
          value = Integer.valueOf(completionCode).intValue();
          process.setReturnCode(value);
        } catch (Exception ex) {
          process.setReturnCode(completionCode);
        }
    }

    /**
     * Counts the comma-separated entries of processQueues that equal EXEC, ignoring case; null or
     * blank input gives 0. Entries are not trimmed after the split, so "EXEC, exec,HOLD" counts 1,
     * because " exec" carries a leading space.
     */
    public int getExecProcessQueues(Map attribs) {
    	int n = 0;
    	String EXEC = "EXEC";
    	String string = (String)attribs.get("processQueues");

    	if (string == null)
    		return n;
    	string = string.trim();
        if (string.trim().equals("")) 
          	return n;

        String[] processQueues = string.split(",");
    	for (int i = 0; i < processQueues.length; i++) {      		
    		if (processQueues[i] != null && processQueues[i].equalsIgnoreCase(EXEC)) {
    			n++;
    		}
    	}
    	return n;
    }

}
