/*
 * Applies a "processStatus" event to a node's processes and uses the event id to discard stale
 * updates. An active process with the same key is updated only by a newer event. If only a
 * completed process exists, an event at least as new creates a fresh active process. With neither,
 * a new process is added unless the node already finds one for these attributes.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.Map;

/**
 * This class contains the behavior for "processStatus" events. This event
 * indicates the status of a process at a point in time.
 */
public class ProcessStatusEventHandler extends AbstractEventHandler 
{
	private static final Logger logger = Logger.Factory.getLogger(ProcessStatusEventHandler.class);

	public ProcessStatusEventHandler() 
	{
		super("processStatus");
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

	  // A missing or unparseable eventId leaves -1, so such an event loses both comparisons below
	  // against any process whose stored id is 0 or more.
	  long eventId = -1;
	  try
	  {
	    eventId = Long.parseLong((String)attribs.get("eventId"));
	  } catch (Exception ex) {
		  //DO NOTHING
	  }

	  String processKey = CCProcess.createProcessKey(attribs);
	  // Events from which no process key can be built are ignored.
	  if ( processKey.equals("") )
	  {
	    return;
	  }

	  CCProcess activeProcess = node.getActiveProcess( processKey );
	  CCProcess completedProcess = node.getCompletedProcess( processKey );

	  if ( activeProcess != null )
	  {
	    // The comparison is strict, so a repeated id counts as out of order: with a stored id of
	    // 12, an incoming 12 is ignored and 13 is applied.
	    if ( eventId > activeProcess.getEventId() )
	    {
	      activeProcess.change(attribs);
	      logger.debug( "Active Process object updated. key=" + activeProcess.getKey() );
	    } else {
	      logger.debug( "Out of order event for active process ignored. key=" + activeProcess.getKey() );
	    }
	  } else {
		if ( completedProcess != null ) {
		  // Equal ids are accepted here, unlike in the active case.
		  if (eventId < completedProcess.getEventId()) {
		    logger.debug( "Out of order event for completed process ignored. key=" + completedProcess.getKey() );
		  } else {
            CCProcess process = new CCProcess( node, attribs );
            node.add( process );
            logger.debug( "Created new process. Found completed but not active. key=" + process.getKey() );
		  }
		} else {
	      CCProcess process = new CCProcess( node, attribs );
	        if ( node.getProcess( attribs ) == null )
	        {
	          node.add( process );
	          logger.debug( "Created new process. Found no processes. key=" + process.getKey() );
	        }
	        else
	        {
	          logger.debug( "Did not created new process. Process found. key=" + process.getKey() );
	        }
		}
	  }
	}
}
