/*
 * Keeps a shared, size-bounded registry of transfer-process records, keyed by server name and
 * process number joined with a dot. Records are added, looked up (optionally created on a miss)
 * and removed, each while holding a lock on the map itself, and the static key helpers split a key
 * back into its two parts. A high-water mark of the map size is kept for reporting.
 */
package com.obbenor.scc.agent.services.node.mqmft;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;

import java.util.Map;

public class MQMFTProcessTracker
{
    private static final String SPLIT_CHAR = ".";
    private Logger logger;

    private Map<String, MQMFTProcessTrackerElement> mqmftProcessMap;
    /**
     * Largest size seen right after an addMQMFTProcessInfo put; removing entries never lowers it.
     */
    private int maxMQMFTProcessMapSize = 0;

    // max number of processes to track
    private static int MAX_TRACK = 20000;

    public MQMFTProcessTracker(Logger logger)
    {
        this.logger = logger;
        mqmftProcessMap = new BoundedMap<String, MQMFTProcessTrackerElement>(MAX_TRACK, "MQMFTProcTracker-"+Thread.currentThread().getName(), logger);
    }

    public MQMFTProcessTrackerElement addMQMFTProcessInfo(String serverName, String processNumber)
    {
        MQMFTProcessTrackerElement processInfo = new MQMFTProcessTrackerElement(serverName, processNumber);

        synchronized (mqmftProcessMap)
        {
            // An existing entry for the same key is replaced by this fresh element, dropping any
            // details set on the old one.
            mqmftProcessMap.put(getKey(serverName, processNumber), processInfo);
            if (mqmftProcessMap.size() > maxMQMFTProcessMapSize) {
                maxMQMFTProcessMapSize = mqmftProcessMap.size();
            }
        }
        return processInfo;
    }


    public MQMFTProcessTrackerElement getProcessInfo(String serverName, String processNumber, boolean okayToCreate)
    {
        return getMQMFTProcessInfo(getKey(serverName, processNumber), okayToCreate);
    }

    public static String getKey(String serverName, String processNumber)
    {
        return serverName + SPLIT_CHAR + processNumber;
    }

    public static String getServerName(String key)
    {
            int index = getSplitPoint(key);
            String serverName = key.substring(0, index);
            return serverName;
    }

    public static String getProcessNumber(String key)
    {
            int index = getSplitPoint(key);
            String processNumber = key.substring(index + 1);
            return processNumber;
    }

    private static int getSplitPoint(String id)
    {
        // Splitting at the last dot lets server names contain dots but not process numbers: key
        // srv.a.42 gives server srv.a and process 42, so a process number must not contain a dot.
        int splitPoint = id.lastIndexOf(SPLIT_CHAR);

        if (splitPoint == -1) {
            throw (new IllegalArgumentException("Invalid id - " + id));
        }
        else {
            return splitPoint;
        }
    }

    public void removeMQMFTProcessInfo(String id)
    {
        synchronized (mqmftProcessMap)
        {
            mqmftProcessMap.remove(id);
        }
    }

    public void removeMQMFTProcessInfo (String serverName, String processNumber)
    {
        removeMQMFTProcessInfo(getKey(serverName, processNumber));
    }

    public Map<String, MQMFTProcessTrackerElement> getMQMFTProcessInfos()
    {
         // Returns the live map, not a copy; iterate it while holding its lock, as the other
         // methods do.
         return this.mqmftProcessMap;
    }

    public int getMQMFTMaxProcessInfos() {
        return this.maxMQMFTProcessMapSize;
    }

    private MQMFTProcessTrackerElement getMQMFTProcessInfo(String key, boolean okayToCreate)
    {
        synchronized (mqmftProcessMap)
        {
            MQMFTProcessTrackerElement processInfo = mqmftProcessMap.get(key);
            // On a miss with okayToCreate false the result is null; otherwise a new element is
            // built by splitting the key and stored, which throws IllegalArgumentException if the
            // key has no dot.
            if ((processInfo == null) && (okayToCreate))
            {
                // Create a new MQMFTProcessTrackerElement object
                String serverName = getServerName(key);
                String processNumber = getProcessNumber(key);
                processInfo = new MQMFTProcessTrackerElement(serverName, processNumber);
                mqmftProcessMap.put(key, processInfo);
            }
            return processInfo;
        }

    }
}
