/*
 * Handles a processEnded event for the completed activity monitor. It first drops events the user
 * may not see by data visibility group, then drops events for unknown nodes or for servers not in
 * that monitor. The remaining events are added to the node's completed-process list or merged into
 * an entry already there. Unlike ProcessEndedEventHandler, it never looks at or deletes active
 * processes.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;

import java.util.Map;

public class ProcessEndedNew1EventHandler extends AbstractEventHandler
{
  private static final Logger eventLogger          = Logger.Factory.getLogger("EventProcessing");

  public ProcessEndedNew1EventHandler(){
    super( "processEnded" );
  }


  @Override
  public void process(Map attribs) throws CCException
  {
    //-- Check Data Visibility Group authorization for the event
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    boolean hasEventAuth = false;
    String[] userDvgs = cc.getUser().getDataVisibilityGroupIds();	
    // A restricted user needs the event's trimmed _camDvg to equal one of their group ids exactly,
    // and a null id array rejects every event; an unrestricted user accepts all events.
    if(cc.getUser().isDvgRestricted())
    {
    	if (userDvgs != null) 
    	{
    		String eventDvg = ((String)attribs.get("_camDvg") == null ? "" : ((String)attribs.get("_camDvg")).trim());	    		
    		for (int i =0; i < userDvgs.length; i++) {
    			if (userDvgs[i].equals(eventDvg)) {
    				hasEventAuth = true;
    				break;
    			}
    		}
    	}
    } else {
    	hasEventAuth = true;
    }
    if (!hasEventAuth)
    	return;

    String nodeId = (String) attribs.get("nodeId");
    String nodeType = (String) attribs.get("nodeType") ;

    CCNode node = cc.getNode(nodeType, nodeId);
    if (node == null)
    {
      return;
    }

    boolean cb = MonitorServersUtil.isServerinCompletedActMonitor(nodeId);
    
    //Only track the process if the server is in the completed activity monitor
	if (cb) {
		
	    String processKey = CCProcess.createProcessKey(attribs);
	    CCOrderedList completedProcesses = node.getCompletedProcessList();
	    CCProcess process = node.getCompletedProcess(processKey);

	        if (null == process) {
	        	process = new CCProcess(node, attribs);
	        	setReturnCode( attribs, process );
	        	process.setCompleteStatus();
	        	
		        
	        	boolean shouldRemove = false;
	        	int listSize = completedProcesses.getList().size();
		        //limit the number of process events being kept on a node
		        if (listSize >= node.getMaxCompletedProcs())
		        	shouldRemove = true;
	
		        // The evicted oldest entry also loses its listeners before the new process is
		        // appended.
		        if (shouldRemove) {
		        	CCObject o = completedProcesses.get(0);
		            completedProcesses.remove(o);	
		            o.removeAllListeners();
		            eventLogger.debug("ProcessEndedNew1EventHandler removed event from Completed Process because limit hit");
		        }
		        completedProcesses.add(process);
		        eventLogger.debug("ProcessEndedNew1EventHandler Added event to Completed Process Monitor");
	        }
	        else {
	        	//Update the dvg list of the process object
	    		String processDvg = (String)process.getAttributes().get("dvg") == null ? "" : (String)process.getAttributes().get("dvg");
	    		String newDvg = (String)attribs.get("dvg") == null ? "" : (String)attribs.get("dvg");
	    		processDvg = processDvg.trim();
	    		// The stored value is trimmed while the new one is compared as given. Stored "A"
	    		// and new "B" become "A | B"; a blank new value, or one already found anywhere
	    		// inside the stored string, leaves the stored value as it is. The result is
	    		// written back into attribs, which changes the caller's map, so the putAll below
	    		// keeps the merged value rather than the event's raw dvg.
	    		if (!processDvg.equals(newDvg)) {
	    			if (!(newDvg.trim()).equals("") && (processDvg.indexOf(newDvg) == -1)) {
						if (processDvg.length() == 0)
							processDvg = newDvg;
						else
							processDvg = processDvg + " | " + newDvg;
					}    	    			
	    			attribs.put("dvg", processDvg);
	    		}
	        	
	        	process.getAttributes().putAll(attribs);
	        	setReturnCode( attribs, process );
	            process.setStatus("Complete");
	            eventLogger.debug("ProcessEndedNew1EventHandler Updated event on Completed Process Monitor");
	        }
		} 


  }

  /**
   * Unlike ProcessEndedEventHandler's version, a missing or empty returnCode leaves the process's
   * existing return code untouched; otherwise numeric codes become ints and others stay strings.
   */
  private void setReturnCode(final Map attribs, final CCProcess process) {

    final String completionCode = (String) attribs.get("returnCode");
    if (completionCode == null) {
      return;
    }
    if (completionCode.length() == 0) {
      return;
    }

    int value = 0;
    // if it's a numeric value, treat it as such, else just set it
    try {
      value = Integer.valueOf(completionCode);
      process.setReturnCode(value);
    } catch (final Exception ex) {
      process.setReturnCode(completionCode);
    }
  }


}
