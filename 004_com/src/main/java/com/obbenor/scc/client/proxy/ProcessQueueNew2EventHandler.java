/*
 * Applies a "processQueue" event to one server node in the client model. It looks up the node,
 * copies the queue counters into its server health and counts the EXEC queues. When the server is
 * monitored for queue activity, the event's process list is reconciled against the node's
 * children: existing processes are updated, unseen ones are added if the user's data visibility
 * groups allow it, and ones missing from the event are removed. Otherwise the raw attributes are
 * passed to MonitorServersUtil, keyed by node id.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class contains the behavior for "processQueue" events. This event
 * contains information about the process queues (EXEC) on the server.
 */
public class ProcessQueueNew2EventHandler extends AbstractEventHandler 
{
	private static final Logger logger = Logger.Factory.getLogger(ProcessQueueEventHandler.class);
	private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

	/**
	 * Parsed process data from the latest monitored event. One instance is kept on the handler and
	 * re-initialised with init rather than rebuilt, so it is shared by every node this handler
	 * serves.
	 */
	private ProcessQueueEventData eventData;

	public ProcessQueueNew2EventHandler() 
	{
		super("processQueue");
	}
	
	public void process(Map attribs) throws CCException 
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
    String nodeId = (String) attribs.get("nodeId");
    String nodeType = (String) attribs.get("nodeType");
    CCNode node = cc.getNode(nodeType, nodeId);
    // Events for nodes the proxy does not know are dropped before any state changes.
    if ( node == null ) {
    	return;
    }
    CCServerHealth health = node.getServerHealth();
    if (health != null) 
    {
      // Missing counters default to "0" so the health values always hold a number; only the
      // last-occurrence value may stay null.
      Object value = attribs.get("executingProcs");
      health.setExecProcesses(value == null ? "0" : value.toString());
      value = attribs.get("nonExecutingProcs");
      health.setNonExecProcesses(value == null ? "0" : value.toString());
      value = attribs.get("maxExecutingProcs");
      health.setMaxExecutingProcs(value == null ? "0" : value.toString());
      value = attribs.get("mepOccurrences");
      health.setMepOccurrences(value == null ? "0" : value.toString());
      value = attribs.get("mepLastOccurrence");
      health.setMepLastOccurence(value == null ? null : value.toString());
      // Listeners are notified once, after all five values have been set.
      health.fireValuesChanged();
    }
    
    int n = this.getExecProcessQueues(attribs);
    node.setExecProcesses(n);
    
    // This flag decides both whether eventData is refreshed here and which branch runs below; the
    // branch below reads eventData, so the two checks must stay in step.
    boolean qb = com.obbenor.scc.client.gui.util.MonitorServersUtil.isServerinQueueActMonitor(nodeId);
    if (qb)
    {
		if ( eventData == null )
		{
			eventData = new ProcessQueueEventData(attribs);
		} else {
			eventData.init(attribs);
		}
	}
    
    if (qb)
    {
		String[] processKeys = eventData.getProcessKeys();
		HashMap active = new HashMap();
		HashMap nodeProcesses = new HashMap();
		// The keys go into a map to give constant-time membership tests in the removal loop at the
		// end.
		for ( int i = 0; i < processKeys.length; i++ )
		{
			active.put(processKeys[i], processKeys[i]);
		}
		
		// Snapshot taken before any adds, so processes created during this call are never
		// candidates for removal.
		CCProcess[] processes = node.getProcesses();

		// Do not show processes the user does not have access to
		Set keys = active.keySet();
		Iterator its = keys.iterator();
		while (its.hasNext())
		{
			String processKey = (String) its.next();
			Object activeprocess = node.getChild(processKey);
			boolean userDvgRestricted = cc.getUser().isDvgRestricted();
			String[] userDvgs = cc.getUser().getRole().getDataVisibilityGroupIds();
			// A child already on the node is updated in place with the user's restriction flag and
			// groups; only processes not yet present go through the access check below.
			if (activeprocess instanceof CCProcess)
			{
				eventLogger.debug( "ProcessQueueNew2EventHandler.process() updating active process object. key=" + processKey );
				((CCProcess)activeprocess).change(eventData.getProcessData(processKey), userDvgRestricted, userDvgs);
	        	logger.debug("Active Process object updated. key=" + processKey);
			} else {
				if (eventData.getProcessData(processKey) instanceof Map) 
				{
					eventLogger.debug( "ProcessQueueNew2EventHandler.process() testing dvg authority for key=" + processKey );
			    	boolean canAccessProcess = false;
			         String processDvgsStr = (String)eventData.getProcessData(processKey).get("dvg");
			         String[] processDvgs = (processDvgsStr == null ? null : processDvgsStr.split(" | "));
			         String allProcessDvgsStr = (String)eventData.getProcessData(processKey).get("alldvg");
			         String[] allProcessDvgs = (allProcessDvgsStr == null ? null : allProcessDvgsStr.split(" | "));	               
						if (eventLogger.isDebug()) 
						{
							StringBuffer userDvgsStr = new StringBuffer("");
							if (userDvgs != null) {
								for (int i=0; userDvgs.length > i; i++) 
								{
									userDvgsStr.append(userDvgs[i]);
									if (i < userDvgs.length-1) userDvgsStr.append("|");
								}
							}
							if (userDvgRestricted) {
								eventLogger.debug( "ProcessQueueNew2EventHandler.process() process has dvg=" + processDvgsStr + " and alldvg=" + allProcessDvgsStr + " and user dvgs=" + userDvgsStr );
							}
						}
						
					// Unrestricted users see every process. For restricted users the "dvg" groups
					// are tried first, then the "alldvg" groups, and one shared id is enough: user
					// groups {A, B} against dvg {C, B} grant access at B. If either list is null,
					// that step grants nothing.
					if (!userDvgRestricted) {
						canAccessProcess = true;
					} else {
						//check the install group
						if (processDvgs != null && userDvgs != null) {
							for (int i=0;i<processDvgs.length;i++) {
								for (int ii=0;ii<userDvgs.length;ii++) {
									if (processDvgs[i].equals(userDvgs[ii])) {
										canAccessProcess = true;
										break;
									}
								}
								if (canAccessProcess) break;
							}
						}
	
						//check the process groups
						if (!canAccessProcess) {
							if (allProcessDvgs != null && userDvgs != null) {
								for (int i=0;i<allProcessDvgs.length;i++) {
									for (int ii=0;ii<userDvgs.length;ii++) {
										if (allProcessDvgs[i].equals(userDvgs[ii])) {
											canAccessProcess = true;
											break;
										}
									}
									if (canAccessProcess) break;
								}
							} else {
								canAccessProcess = false;
							}
						}
					}

		        	if (canAccessProcess) 
		        	{
		        		eventLogger.debug( "ProcessQueueNew2EventHandler.process() adding active process object. key=" + processKey );
		        		logger.debug("Adding process. Key = " + processKey);
		        		CCProcess process = new CCProcess(node, eventData.getProcessData(processKey));
		        		node.add(process);
		        		eventLogger.debug( "ProcessQueueNew2EventHandler.process() added process "+ process.toString() );
		        	}
				}
			}
		}
     
		// Any node process whose key is absent from this event is detached from the node and loses
		// its listeners.
		for ( int j = 0; j < processes.length; j++ )
		{
			String processKey = processes[j].getKey();
			if (!active.containsKey(processKey))
			{
				logger.debug("Removing process. Key = " + processes[j].getKey());
				node.removeChild(processes[j]);
				processes[j].removeAllListeners();
			}
		}
	} else {
		// Unmonitored servers are not reconciled here; the whole attribute map is handed over
		// under the node id.
		MonitorServersUtil.putQueueEvent(nodeId, attribs);
	}
		
  }
	
	/**
	 * Counts the comma-separated entries of "processQueues" that equal "EXEC" ignoring case, so
	 * "EXEC,NONEXEC,exec" gives 2. Entries are not trimmed, so "EXEC, EXEC" gives 1. Null or blank
	 * input gives 0.
	 */
	public int getExecProcessQueues(Map attribs)
	{
		int n=0;
	      String EXEC = "EXEC";
	      String queue = "";
	      String string = (String)attribs.get("processQueues");
	      
	      if (string == null) return n;
	      string = string.trim();
	      if (string.trim().equals("")) return n;
	      //else we got something
	      
	    String queues[]= string.split(",");
	    for (int i=0;i<queues.length;i++) {
	      queue = queues[i];
	     
	      if (queue != null && queue.equalsIgnoreCase(EXEC)){
	        n++;
	      }
	    }
		return n;
	}

}
