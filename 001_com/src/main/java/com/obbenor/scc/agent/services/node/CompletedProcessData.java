package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Maintains a maximum-size collection of 'recently' completed processes. This collection is used to
 * tell whether a process has already been seen as completed.
 */
public class CompletedProcessData {

    /**
     * Each completed process lives in three collections kept in step under the
     * completedProcessData lock: key to event XML, the set of ids, and id to key. A maxSize below
     * 1 disables storage entirely.
     */
    private int maxSize;
	private Logger logger;
	
    private TreeMap<String,String> completedProcessData = new TreeMap<String,String>(); 
    private TreeMap<String,String> completedProcessIdProcessKeyMap = new TreeMap<String,String>(); // processId: processKey
    private Set<String> completedProcesses = new HashSet<String>();

    // These are read without synchronizing on the completedProcessData TreeMap.
    // That map is the source of the truth for these so should be used as needed
    private long lastUpdateTime;
    private int endedInError;

    /**
     * Creates a collection holding no more than maxSize entries -- the entries with the smallest keys will be lost.
     * @param maxSize Maximum size of this collection.  If less than 1, entries won't be added to this collection
     * @param logger The logger to log debug messages to
     */
    public CompletedProcessData(int maxSize, Logger logger) {
        this.lastUpdateTime = System.currentTimeMillis();
        this.endedInError = 0;

        this.maxSize = maxSize;
        this.logger = logger;
    }
    
    // Debug output is disabled.
    private void debug(String msg) {
    }
    
    /**
     * @return The number of processes we know have ended with an error.
     * Note that this is consistent with the completedProcesses collection so won't give the entire story if more
     * than maxSize processes have completed
     */
    public int getEndedInError() {
        return endedInError;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Adds the notification to the collection of completed processes if will be part of the 'most recently exited'.
     * Updates are synchronized to ensure integrity of the completedProcessData collection keys which will be ordered
     * by the dateTime value of the input notification.
     */
    public void addToCompletedProcesses(StatisticNotification notif) {
        addToCompletedProcesses(notif.toXml());
    }
    
    /**
     * Adds the notification XML to the collection of completed processes if will be part of the 'most recently exited'.
     * Updates are synchronized to ensure integrity of the completedProcessData collection keys which will be ordered
     * by the dateTime value of the input notification.
     */
    public void addToCompletedProcesses(String eventXML) {
        if (maxSize <= 0) {
            return;
        }
        
        debug(">>>> addToCompletedProcesses() entered...");

        debug("Event: " + eventXML);

        String processId = getProcessId(eventXML);
        // Keys sort as strings, so their order is chronological only as far as the dateTime text
        // sorts that way. The appended event id separates events that have the same dateTime.
        String processKey = getUniqueCacheKey(eventXML);
        
        debug("Computed processId: " + processId);
        debug("Computed key: " + processKey);

        // A process seen again first loses its old entry, so its new event can take that slot.
        // When the collection is full, an event whose key is not larger than the smallest key is
        // dropped. For example, with maxSize 2 and keys "B" and "C", a key "A" is ignored.
        synchronized (completedProcessData) {
            
        	// remove the older entry for this process from the completed collections. The old
        	// event is removed so that the new event replaces it in the returned collection. 
            if (completedProcesses.contains(processId)) {
            	// get the cached processKey for the processId in the map
            	debug("This process was in the set already, so we'll remove it before adding the updated notification...");
                String keyToRemove = completedProcessIdProcessKeyMap.get(processId);
                completedProcesses.remove(processId);
                if (keyToRemove != null) {
                    String oldXml = completedProcessData.remove(keyToRemove);
                    String oldRc = (oldXml == null) ? null : XMLUtil.extractElement("returnCode", oldXml);
                    if (oldRc != null && !oldRc.equals("0")) {
                        endedInError--;
                    }
                } else {
                    debug("Interesting but this process couldn't be found in completedProcessData even though the processId was in completedProcesses...  processId: " + processId);
                }
            }
        	
			/**
			 * Check the completed process collection. If we don't have any empty slots we want to make sure the current
			 * process is worth adding (its key is larger than the smallest key currently in the completed processes
			 * collection). If it is, it gets added and the first entry in the collection gets removed at the end
			 * of the method. Each completed process is tracked in three collections. The completedProcessData
			 * collection has the cache key and the completed process event. The completedProcesses collection has
			 * the process Id, and completedProcessIdProcessKeyMap maps the process Id to the cache key.
			 */
        	if (completedProcessData.size() >= maxSize && (processKey.compareTo(completedProcessData.firstKey()) <= 0) == true) {
            	// if we've exceeded the max, then only process the event if its key is larger than the smallest one
        		// we are working with a sorted collection so the first entry will have the smallest key
                debug("*** No need to update process cache as this process is older than anything in our already full cache");
        	} else {
        		// there is room to add the process, or it's ok to bump the smallest entry   	
        		
        		debug("Adding this completed process to the cache and set of process Ids");
                    
				/**
				 * add the new event to the completed process collections (if the map is over its size threshold, the
				 * first entry will be removed at the end of the method)
				 */
                completedProcessData.put(processKey, eventXML);
				// All three collections change together here; the eviction below restores the size
				// bound.
				completedProcesses.add(processId);
                completedProcessIdProcessKeyMap.put(processId, processKey);
                
				// increment the completed process counter if the current process ended in error (code is not 0)
                String rc = XMLUtil.extractElement("returnCode", eventXML);
                // Only a present returnCode other than the exact text "0" counts as an error. A
                // missing code does not count, and "00" does.
                if (rc != null && !rc.equals("0")) {
                    endedInError++;
                }
					
                debug("Updating the last update time for the cache");
				// change the last updated timestamp to the current time
                lastUpdateTime = System.currentTimeMillis();
					
                // At most one entry over the bound can exist, so removing the single smallest key
                // is enough.
                if (completedProcessData.size() > maxSize) {					
					// removing a process since we are already at the max limit 
                    debug("Noticed the cache exceeded the specified maximum of " + maxSize + " so removing the 'eldest' entry...");

					// get the map key of the first entry in the cache (the eldest event)
                    String eldestKey = completedProcessData.firstKey();
                    debug("Eldest's key: " +  eldestKey);

					// remove the eldest event from the completed process event collection
                    String eldestProcess = completedProcessData.remove(eldestKey);

					// get the process Id from the eldest event
                    String eldestProcessId = getProcessId(eldestProcess);
                    debug("Eldest's process Id: " + eldestProcessId);

					// remove the eldest process Id from the process Id map
                    if (eldestProcessId != null) {
                        // The two-argument remove drops the mapping only if the id still points at
                        // the evicted key.
                        completedProcessIdProcessKeyMap.remove(eldestProcessId, eldestKey);
                    }

					// remove the eldest process Id from the completed process Id collection
                    completedProcesses.remove(eldestProcessId);
	
                    // The count is decremented by the same rule it was incremented by, keeping it
                    // matched to the stored events.
                    rc = XMLUtil.extractElement("returnCode", eldestProcess);
						
					// decrement the error count if the eldest event ended in error (the event code is not 0)
                    if ((rc != null) && !rc.equals("0")) {
                        endedInError--;
                    }
						
				} else {
                    debug("There was room to add process to the cache without having to remove anything.");
				}	
			}
        }
        debug("<<<< addToCompletedProcesses() complete.  completedProcesses.size()=" + completedProcesses.size() + "  completedProcessData.size()=" + completedProcessData.size());
    }

    public int getCompletedProcessMaxSize() {
        return maxSize;
    }

    /**
     * Returns a copy of the event XML of all the completed processes in this object, ordered by cache key.
     * 
     * @return a new list holding the completed process events
     */
	public List<String> getCompletedProcesses() {
		List<String> values;
        synchronized(completedProcessData) {
            // The copy is in ascending key order and is detached from later updates.
            values = new ArrayList<String>(completedProcessData.values());
        }
		return values;
	}

    /**
     * @return true if this id has been cached as representing a completed process.
     */
	public boolean isProcessCompleted(String id) {
		boolean value;
		synchronized (completedProcessData) {
			value = completedProcesses.contains(id);
		}
		return value;
	}
	
	private static String getProcessId(String eventXml) {
        return NodeService.getProcessId(eventXml);
	}

	/**
	 * Returns the event Xml for given processId
	 * @param processId The processId to return the event XML for
	 * @return The XML for the processId or null if the XML is not found.
	 */
	public String getEventXmlForProcessId(String processId) {
		String eventXml = null;
		if (processId != null) {
            synchronized (completedProcessData) {
                String processKey = completedProcessIdProcessKeyMap.get(processId);
                if (processKey != null) {
                    eventXml = completedProcessData.get(processKey);
                }
            }
		}
		return eventXml;
	}

    /**
     * Replaces the XML for a processId already in the completed process collection
     * @param processId The id of the process to set the event XML for
     * @param eventXml The event XML
     */
    public void setEventXmlForProcessId(String processId, String eventXml) {
        synchronized (completedProcessData) {
            String key = completedProcessIdProcessKeyMap.get(processId);
            // The entry keeps its key, so its position and eviction order do not change, and
            // endedInError is not adjusted for the new XML.
            completedProcessData.put(key, eventXml);
        }
    }

    /**
     * @return A String version of a processes' process date and event Id to act as a unique key into a map of
     * recent completed process instances.
     * Format: The dateTime value of the event, followed by ".", followed by the next event Id
     */
    private static String getUniqueCacheKey(String eventXML) {
        String key;

        String processDate = XMLUtil.extractElement("dateTime", eventXML);
        String eventId = String.valueOf(EventID.getNextID());
        key = processDate + "." + eventId;

        return key;
    }

}
