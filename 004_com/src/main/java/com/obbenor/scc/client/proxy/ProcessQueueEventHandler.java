/*
 * Handles processQueue events by removing from the event's node every process whose key is absent
 * from the event's process lists, then copying the event's queue counters into the node's server
 * health object. getProcessKeys and parseValues turn the comma-separated lists into keys, and
 * process uses those keys to decide which processes to remove. This handler never adds or updates
 * a process.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProcessQueueEventHandler extends AbstractEventHandler
{

    private final static Logger logger = Logger.Factory.getLogger(ProcessQueueEventHandler.class);
    
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    
    protected static String[] getProcessKeys( Map attribs ) {
        String nodeId = (String)attribs.get("nodeId");
        String nodeType = (String)attribs.get("nodeType");
        String[] processIds = parseValues(attribs,"processIds");
        String[] processNames = parseValues(attribs,"processNames");
        String[] remoteNodes = parseValues(attribs,"remoteNodes");
        String[] submitterIds = parseValues(attribs,"submitterIds");
        
        // All four lists must have the same length or no keys are produced; for example,
        // processIds "1,2" with remoteNodes "n1" gives an empty array, and process then treats
        // every process on the node as inactive and removes it.
        if( processIds.length != processNames.length
            || processIds.length != processNames.length
            || processIds.length != remoteNodes.length 
            || processIds.length != submitterIds.length)
        {
            return EMPTY_STRING_ARRAY;
        }
        
        ArrayList processKeys = new ArrayList();
        
        // One map is reused for every index: nodeId and nodeType stay set while the four
        // per-process entries are overwritten on each pass, and unlike ProcessQueueEventData this
        // map also carries submitterId.
        HashMap temp = new HashMap();
        temp.put("nodeId", nodeId);
        temp.put("nodeType", nodeType);

        for( int i=0; i<processIds.length; i++ ) {
            temp.put("processId", processIds[i]);
            temp.put("processName", processNames[i]);
            temp.put("remoteNode", remoteNodes[i]);
            temp.put("submitterId", submitterIds[i]);
            String processKey = CCProcess.createProcessKey(temp);
            processKeys.add(processKey);
        }
        return (String[])processKeys.toArray(EMPTY_STRING_ARRAY);
    }
    
    
	/**
	 * Converts comma separated string to String array
	 * @param attribs - The container for the string
	 * @param tag - The containees key
	 * @return The string array
	 */
	protected static String[] parseValues(final Map attribs, final String tag) {
		assert attribs != null;
		assert tag != null;

		String string = (String)attribs.get(tag);
		if (string == null) {
			return EMPTY_STRING_ARRAY;
		}

		string = string.trim();
		if (string.trim().equals("")) {
			return EMPTY_STRING_ARRAY;
		}
		else {
			return string.split(",");
		}
	}
    

    

    public ProcessQueueEventHandler()
    {
        super("processQueue");
    }


    @Override
    public void process( Map attribs ) throws CCException {
        assert attribs != null;
        
        final ControlCenterProxy cc = ControlCenterProxy.getInstance();

        String nodeId = (String)attribs.get("nodeId");
        String nodeType = (String)attribs.get("nodeType");
        CCNode node = cc.getNode(nodeType, nodeId);
        // An event for a node the proxy no longer knows is ignored entirely, including its health
        // values.
        if( node == null ) {
            // Dropped event, node removed
            return;
        }

        String[] processKeys = getProcessKeys(attribs);
        HashMap active = new HashMap();
        for( int i=0; i<processKeys.length; i++ ) {
            active.put(processKeys[i], processKeys[i]);
        }//of-for


        // remove processes that are no longer active
        
        CCProcess[] processes = node.getProcesses();
        for( int i=0; i<processes.length; i++ ) {
            String processKey = processes[i].getKey();
            
            // The process is marked Complete and its returnCode is dropped before it is deleted
            // and the event is broadcast, so listeners receive it in that final state.
            if( !active.containsKey(processKey) ) {
                logger.debug("Removing process. Key = " + processes[i].getKey());
                processes[i].setStatus("Complete");
                processes[i].removeAttribute("returnCode");

                node.delete(processes[i]);
                node.broadcast(new CCEvent(node, 3,
                        processes[i]));
            }
        }

        // update CCServerHealth node
        
        CCServerHealth health = node.getServerHealth();
        // Health values are set as raw strings, null when a key is missing, and a single
        // fireValuesChanged call follows all five setters.
        if( health != null ) {
            health.setExecProcesses((String)attribs.get("executingProcs"));
            health.setNonExecProcesses((String)attribs.get("nonExecutingProcs"));
            health.setMaxExecutingProcs((String)attribs.get("maxExecutingProcs"));
            health.setMepOccurrences((String)attribs.get("mepOccurrences"));
            health.setMepLastOccurence((String)attribs.get("mepLastOccurrence"));
            
            health.fireValuesChanged();                
        }

    }


}
