/*
 * Keeps an in-memory registry of tracked processes in a BoundedMap created with MAX_TRACK as its
 * bound, keyed by server name and process number joined with a dot. Add, lookup-or-create and
 * remove all lock the map itself, and a high-water mark of its size is kept alongside. Static
 * helpers build keys and split them back into their two parts.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;

import java.util.Map;

public class CxProcessTracker {
    private static final String SPLIT_CHAR = ".";

    private Logger logger;
    private Map<String, CxProcessTrackerElement> cXProcessMap;
    /**
     * Largest map size seen; only raised inside the map's lock, never lowered.
     */
    private int maxCxProcessMapSize = 0;
	private static int MAX_TRACK = 20000;

	public CxProcessTracker(Logger logger){
		this.logger = logger;
		// The map's label includes the name of the constructing thread.
		cXProcessMap = new BoundedMap(MAX_TRACK, "CxProcTracker-" + Thread.currentThread().getName(), logger);
	}

	/**
     * Starts tracking a new process.
     * 
     * @param serverName the server name
     * @param processNumber the process number
     * @return the new tracker element
     */
    public CxProcessTrackerElement addCxProcessInfo(String serverName, String processNumber) {
    	CxProcessTrackerElement processInfo = new CxProcessTrackerElement(serverName, processNumber);

        synchronized (cXProcessMap) {
        	// Replaces any element already stored under the same key.
        	cXProcessMap.put(getKey(serverName, processNumber), processInfo);
            if (cXProcessMap.size() > maxCxProcessMapSize) {
            	maxCxProcessMapSize = cXProcessMap.size();
            }
        }

        return processInfo;    	
    }

    public CxProcessTrackerElement getProcessInfo(String serverName, String processNumber, boolean okayToCreate) {
    	return getCxProcessInfo(getKey(serverName, processNumber), okayToCreate);
    }

    /**
     * Keys round-trip only when processNumber has no dot, because splitting uses the last dot:
     * ("a.b", "17") gives "a.b.17", which splits back to "a.b" and "17".
     */
    public static String getKey(String serverName, String processNumber) {
    	String id = serverName + SPLIT_CHAR + processNumber;
    	return id;
    }

    public static String getServerName(String key) {
    	int index = getSplitPoint(key);
    	String serverName = key.substring(0, index);
    	return serverName;
    }

    public static String getProcessNumber(String key) {
    	int index = getSplitPoint(key);
    	String processNumber = key.substring(index + 1);
    	return processNumber;
    }

    private static int getSplitPoint(String id) {
    	// A key with no dot throws IllegalArgumentException, so both getters reject it.
    	int splitPoint = id.lastIndexOf(SPLIT_CHAR);

    	if (splitPoint == -1)
    		throw new IllegalArgumentException("Invalid id - " + id);
    	else
    		return splitPoint;
    }

    public void removeCxProcessInfo(String id) {
        synchronized (cXProcessMap) {
        	cXProcessMap.remove(id);
        }
    }

    public void removeCxProcessInfo(String serverName, String processNumber) {
    	removeCxProcessInfo(getKey(serverName, processNumber));
    }

    /**
     * Returns the map itself, the same object this class locks on, not a copy.
     */
    public Map<String, CxProcessTrackerElement> getCxProcessInfos() {
		return cXProcessMap;
    }

    public int getCxMaxProcessInfos() {
    	return maxCxProcessMapSize;
    }

    
    private CxProcessTrackerElement getCxProcessInfo(String key, boolean okayToCreate) {
    	CxProcessTrackerElement processInfo; 

    	// Lookup and creation share one lock, so two callers asking for a missing key with
    	// okayToCreate true end up with the same element.
    	synchronized(cXProcessMap) {
    		processInfo = cXProcessMap.get(key);

        	if (processInfo == null && okayToCreate) {
        		String serverName = getServerName(key);
        		String processNumber = getProcessNumber(key);
        		processInfo = new CxProcessTrackerElement(serverName, processNumber);
        		cXProcessMap.put(key, processInfo);    
        		if (cXProcessMap.size() > maxCxProcessMapSize) {
        			maxCxProcessMapSize = cXProcessMap.size();
        		}
        	}
		}

    	return processInfo;
    }
}
