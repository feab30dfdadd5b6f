/*
 * Handles processEnded events for the completed-process monitor only, and never consults active
 * processes. It drops events the current user may not see under data visibility group
 * restrictions, events for unknown nodes, and events for nodes not in the completed activity
 * monitor. Surviving events add or update the process in the node's bounded completed list. On
 * updates the dvg attribute gathers distinct values joined by " | ".
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;

import java.util.Map;

public class ProcessEndedNew1EventHandler extends AbstractEventHandler {

    private final static Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

    /**
     * Default Ctor
     */
    public ProcessEndedNew1EventHandler() {
        super ("processEnded");   //$NON-NLS-1$
    }

    @Override
    public void process(Map attribs) throws CCException {
    	ControlCenterProxy cc  = ControlCenterProxy.getInstance ();
    	
    	/*
    	 * 
    	 *  is event auth based on dataGroups or not, if so, check here
    	 * 
    	 */

        String[] userDvgs = cc.getUser().getDataVisibilityGroupIds();
        boolean hasEventAuth = false;


        // A restricted user sees the event only if its trimmed _camDvg value, empty when missing,
        // equals one of the user's group ids exactly. If the id array is null the event is
        // dropped; unrestricted users see every event.
        if (cc.getUser().isDvgRestricted()) {
        	   if (userDvgs != null) {
             	String eventDvg = attribs.get("_camDvg") == null?"":(String)attribs.get("_camDvg");
         		eventDvg = eventDvg.trim();
             	
             	for(int i = 0; i < userDvgs.length; i++) {
             		if (userDvgs[i].equals(eventDvg)) {
             			hasEventAuth = true;
             			break;
             		}
             	}
             	
             }
        } else {
        	hasEventAuth = true;
        }
        
       

    	if (hasEventAuth == false) {
    		return;
    	}
    	
        String nodeId = (String) attribs.get ("nodeId");//$NON-NLS-1$
        String nodeType = (String) attribs.get ("nodeType");//$NON-NLS-1$

        CCNode node = cc.getNode (nodeType, nodeId);

        if (node == null) { // Ignore events if the node is not found.
            return;
        }
        
        // This monitor filter runs after the node check and is keyed by nodeId alone.
        boolean cb = MonitorServersUtil.isServerinCompletedActMonitor(nodeId);
        if (cb == false) {
        	
        	return;	
        }
        
        String key = CCProcess.createProcessKey (attribs);
        CCOrderedList completedProcesses = node.getCompletedProcessList ();
        CCProcess process = node.getCompletedProcess (key);

        if (process == null) {
            // Add complete process object.
            process = new CCProcess (node, attribs);
            setReturnCode(attribs, process);
            process.setCompleteStatus ();

            // Remove oldest completed process if completed object limit is hit.
            boolean shouldRemove = false;

            int listSize = completedProcesses.getList().size();
            // At the limit the first entry is evicted and its listeners removed before the new
            // process is appended, so the list size stays at the limit.
            if (listSize >= node.getMaxFileAgentActivity()) {
                shouldRemove = true;
            }

            if (shouldRemove) {
            	CCObject o = completedProcesses.get(0);
                completedProcesses.remove(o);
                o.removeAllListeners();
                eventLogger.debug("ProcessEndedNew1EventHandler removed event from Completed Process because limit hit");//$NON-NLS-1$
            }

            completedProcesses.add (process);           
            eventLogger.debug("ProcessEndedNew1EventHandler Added event to Completed Process Monitor");//$NON-NLS-1$
        } else { // Update existing completed process object          
			
			 String processDvg = process.getAttributes().get("dvg") == null?"":(String)process.getAttributes().get("dvg");
	            
            

			 String newDvg = attribs.get("dvg") == null?"":(String)attribs.get("dvg");
			 processDvg = processDvg.trim();
			 // The stored value is trimmed but the incoming one is not, so blanks around newDvg
			 // make the two differ.
			 if (!processDvg.equals(newDvg)) {
		            //do this list check only if newDvg is not blank, else you will get a blank, blank, blank, etc
			    if (!newDvg.trim().equals("")) {
	                boolean alreadyHave = false;
	                // Pipe-separated parts are compared trimmed. Stored "A | B" with new "B" stays
	                // unchanged, and stored "A" with new "C" becomes "A | C". A stored value
	                // without a pipe is never searched here.
	                if (processDvg.length() > 0 && processDvg.indexOf("|") > -1) {
	                	String []processDvgs = processDvg.split("\\|");
	                	for (int i = 0; i < processDvgs.length; i++) {
	                		if (processDvgs[i].trim().equals(newDvg)) {
	                			alreadyHave = true;
	                			break;
	                		}
	                	}
	                }
	                if (!alreadyHave) {
	                	if (processDvg.length() == 0){
	                		processDvg = newDvg;
	                	} else {
	                	   processDvg = processDvg + " | " + newDvg; //$NON-NLS-1$
	                	}
	                }
			    }
                // The value is written back into the caller's map before the merge below, so a
                // blank incoming dvg cannot overwrite the stored list: the stored value is put
                // back unchanged.
                attribs.put("dvg", processDvg);
			 }
			 
			process.getAttributes().putAll (attribs);
			// Uses the incoming attributes; because setReturnCode skips a null or empty code, the
			// earlier return code survives an event that carries none.
			setReturnCode(attribs, process);
			process.setStatus("Complete");
			
            eventLogger.debug("ProcessEndedNew1EventHandler Updated event on Completed Process Monitor");//$NON-NLS-1$
        }
    }

    private 
    void setReturnCode(Map attribs, CCProcess process) {
        int value = 0;
        String completionCode = (String) attribs.get("returnCode");//$NON-NLS-1$
        // An absent or empty returnCode leaves the process's return code as it was, instead of
        // storing it as a string.
        if (completionCode == null || completionCode.length() == 0) {
            return;
        }

        try {
            value = Integer.valueOf(completionCode);
            process.setReturnCode (value);
        } catch (Exception ex) {
            process.setReturnCode (completionCode);
        }
    }
}
