/*
 * Synchronises a node's process list with a full "processQueue" event. The event is parsed into
 * the reused eventData. Processes that are in the event but not on the node, and not already
 * completed there, are added. Processes on the node but missing from the event are deleted, and
 * the rest are updated from the event data. The server health counters are then copied straight
 * from the attributes and listeners are notified.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class contains the behavior for "processQueue" events. This event
 * contains all of the information about the processes on the server and
 * can be used to synchronize the client state with the server.
 */
public class ProcessQueueNewEventHandler extends AbstractEventHandler 
{
	private static final Logger logger = Logger.Factory.getLogger(ProcessQueueEventHandler.class);
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  private ProcessQueueEventData eventData;

  public ProcessQueueNewEventHandler() 
  {
  	super("processQueue");
  }

  public void process(Map attribs) throws CCException 
  {
    assert attribs != null;

    // Parsing happens before the node lookup, so eventData reflects this event even when the node
    // is unknown.
    if ( eventData == null )
    {
      eventData = new ProcessQueueEventData(attribs);
    } else {
      eventData.init(attribs);
    }

    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    String nodeId = (String) attribs.get("nodeId");
    String nodeType = (String) attribs.get("nodeType");
    CCNode node = cc.getNode(nodeType, nodeId);
    if ( node == null ) {
    	return;
    }

    String[] processKeys = eventData.getProcessKeys();

    HashMap active = new HashMap();
    HashMap nodeProcesses = new HashMap();

    for ( int i = 0; i < processKeys.length; i++ )
    {
      active.put(processKeys[i], processKeys[i]);
    }

    CCProcess[] processes = node.getProcesses();
    for ( int i = 0; i < processes.length; i++ )
    {
      nodeProcesses.put(processes[i].getKey(), processes[i].getKey());
    }


    Set keys = active.keySet();
    Iterator its = keys.iterator();
    while (its.hasNext()) 
    {
      String processKey = (String) its.next();
      if (!nodeProcesses.containsKey(processKey)) 
      {
    	  // This unbraced if governs the whole following if, so a key that matches a completed
    	  // process on the node is never re-added as active.
    	  if (node.getCompletedProcess(processKey) == null)
        if (eventData.getProcessData(processKey) instanceof Map) 
        {
          logger.debug("Adding process. Key = " + processKey);
          CCProcess process = new CCProcess(node, eventData.getProcessData(processKey));
          node.add(process);
        }
      }
    }

    // Runs over the snapshot taken before the adds, so newly added processes are not updated a
    // second time.
    for ( int j = 0; j < processes.length; j++ )
    {
      String processKey = processes[j].getKey();
      if (!active.containsKey(processKey))
      {
        logger.debug("Removing process. Key = " + processes[j].getKey());
        processes[j].removeAttribute("returnCode");
        node.delete(processes[j]);
      } else {
        processes[j].change(eventData.getProcessData(processKey));
        logger.debug("Active Process object updated. key=" + processKey);
      }
    }

    CCServerHealth health = node.getServerHealth();
    if (health != null) 
    {
      // Missing values are passed through as null here rather than being defaulted.
      health.setExecProcesses((String)attribs.get("executingProcs"));
      health.setNonExecProcesses((String)attribs.get("nonExecutingProcs"));
      health.setMaxExecutingProcs((String)attribs.get("maxExecutingProcs"));
      health.setMepOccurrences((String)attribs.get("mepOccurrences"));
      health.setMepLastOccurence((String)attribs.get("mepLastOccurrence"));
      health.fireValuesChanged();
    }
  }

}
