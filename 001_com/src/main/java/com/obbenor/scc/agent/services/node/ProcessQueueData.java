package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to hold live process information for specific nodes and handles the details on how
 * to keep it current.
 */
public class ProcessQueueData implements Serializable {

	/**
	 * The logger is transient, so it is null in any instance restored by deserialization.
	 */
	private static final long serialVersionUID = 7005340831600135006L;
	private int executing;
	private int notExecuting;
	/**
	 * Resolved once when the class loads and shared by every instance.
	 */
	private static String messageText = new EngineMessage("CCNS003E").getMessage();
	private Map<String, ProcessInfo> processQueueEventData;
	private String                   nodeID;
	private int                      nodeType;
	private transient Logger         logger;
	
	/**
	 * Construct a new object
	 * @param nodeID The nodeID to be stored
	 * @param nodeType The node type to be stored
	 * @param maxSize The maximum number of processes to keep information
	 * @param logger Handed to the bounded map
	 */
	public ProcessQueueData(final String nodeID, final int nodeType, int maxSize, Logger logger) {
		this.nodeID = nodeID;
		this.nodeType = nodeType;
		this.logger = logger;
		// The capacity is capped at 10000 entries. For example, maxSize 50000 gives a map of
		// 10000, and maxSize 500 stays 500.
		processQueueEventData = new BoundedMap(maxSize > 10000 ? 10000 : maxSize, "ProcessQueueData", logger);
	}

	public String toString() {
		// Building the string recomputes both counts, which also overwrites the executing and
		// notExecuting fields.
		return "[ProcessQueueData for " + nodeID + " executing=(" + getProcessesExecuting() + ")  not executing=(" + getProcessesNotExecuting() + ")  " +
				getMessageText() +  ", " +
				Arrays.toString(getProcessInfoList().toArray())  +
			   "]";
	}

	/**
	 * Get an ID for a ProcessInfo object
	 * @param processData
	 * @return The ID
	 */
	private static String getId(ProcessInfo processData) {
		// The key is built from name, id, originating node and node type. remove(String, String,
		// String, String) builds keys through the same call, passing a null ProcessInfo, so both
		// forms must resolve to the same key.
		return NodeService.getProcessId(processData.getName(), processData.getId(), processData.getOrigNode(), processData, processData.getNodeType());
	}
	
	public String getNodeID() {
		return nodeID;
	}
	
	public int getNodeType() {
		return nodeType;
	}
	
	/**
	 * Update data for the specific ProcessInfo object for this object.<br>
	 * This method will fully replace any old data for this object with this new data.<br>
	 * If you want to add to this, use {@link #merge(ProcessInfo)}.
	 * @param processData The new data
	 * @return The old data replaced by this method
	 * @see #merge(ProcessInfo)
	 */
	public Object update(ProcessInfo processData) {
		return update(processData, false);
	}
	
	/**
	 * Update data for the specific ProcessInfo object for this object.<br>
	 * This method will fully enhance any old data for this object with this new data.<br>
	 * If you want to fully replace this, use {@link #update(ProcessInfo)}.
	 * @param processData The new data
	 * @return The old data enhanced with this method (including this new data)
	 * @see #update(ProcessInfo)
	 */
	public Object merge(ProcessInfo processData) {
		return update(processData, true);
	}
	
	/**
	 * With merge false the new object replaces any entry under its key. With merge true, an
	 * existing entry absorbs the new data and stays the stored object.
	 */
	private Object update(ProcessInfo processData, boolean merge) {
		Object value = null;
		
		String key = getId(processData);
		
		// Every access to the map synchronizes on the map itself. Keep that lock in new code so
		// check-then-act steps such as containsKey followed by get stay atomic.
		synchronized (processQueueEventData) {
			if (merge) {
				if (processQueueEventData.containsKey(key)) {
					ProcessInfo existingProcessData = processQueueEventData.get(key);
					
					existingProcessData.add(processData);
					
					// Store the existing entry, which now holds both
					// In the event that the key is different, the old entry will not be deleted, so we need to do the remove part.
					processData = existingProcessData;
					// Adding data can change the fields the key is built from, so the key is
					// derived again from the merged object.
					String newKey = getId(processData);
					if (!newKey.equals(key)) {
						// Drops the entry under the stale key so the merged object is not stored
						// twice.
						processQueueEventData.remove(key);
						key = newKey;
					}
				}
			}
			
			// When a merge keeps the same key, this returns the existing object that was just
			// stored again. When the key changed, it returns whatever was already under the new
			// key, possibly null.
			value = processQueueEventData.put(key, processData);
		}
		
		return value;
	}

	/**
	 * Remove the data for a specific ProcessInfo object
	 * @param processData The object to remove
	 * @return The data that was removed
	 */
	public Object remove(ProcessInfo processData) {
		return remove(getId(processData));
	}

	public Object remove(String name, String id, String origNode, String nodeType) {
		return remove(NodeService.getProcessId(name, id, origNode, null, nodeType));
	}

	private Object remove(Object key) {
		Object value = null;
		
		synchronized (processQueueEventData) {
			// Returns null when nothing is stored under the key.
			if (processQueueEventData.containsKey(key)) {
				value = processQueueEventData.remove(key);
			}
		}
		
		return value;
	}

	/**
	 * Get a count of the number of executing processes we hold data for
	 * @return The number of executing processes
	 */
	public int getProcessesExecuting() {
		// Recomputed on every call from the "EXEC" queue value. The field only keeps the last
		// result.
		synchronized (processQueueEventData) {
			executing = 0;
			for (ProcessInfo processInfo : processQueueEventData.values()) {
				if ("EXEC".equals(processInfo.getQueue())) {
					executing++;
				}
			}
			return executing;
		}
	}

	/**
	 * Get a count of the number of processes (that we have data for) that are not executing
	 * @return The number of non executing processes
	 */
	public int getProcessesNotExecuting() {
		synchronized (processQueueEventData) {
			notExecuting = 0;
			for (ProcessInfo processInfo : processQueueEventData.values()) {
				// A null queue counts as not executing, so the two counts together always cover
				// every entry.
				if (!"EXEC".equals(processInfo.getQueue())) {
					notExecuting++;
				}
			}
			return notExecuting;
		}
	}

	/**
	 * Get the messageText that is the same value for all of these objects
	 * @return The messageText
	 */
	public String getMessageText() {
		return messageText;
	}

	/**
	 * Get a List of all the ProcessInfo objects stored in this object<br>
	 * This method will create a separate List with it's own internal list, but the objects held in the List will be references to the real data, so if you change one you're changing the other.  Just add and remove from this list.
	 * @return The List
	 */
	public List<ProcessInfo> getProcessInfoList() {
		ArrayList<ProcessInfo> returnData;
		
		synchronized (processQueueEventData) {
			// The copy is taken under the lock so callers can iterate without holding it. The
			// elements are the same objects held in the map.
			returnData = new ArrayList<ProcessInfo>(processQueueEventData.values());
		}
		
		return returnData;
	}
	
	/**
	 * Get the ProcessInfo for a given ID
	 * @param key The process ID
	 * @return The matching ProcessInfo or null if not found
	 */
	public ProcessInfo getProcessInfo(String key) {
		ProcessInfo info;
		
		synchronized (processQueueEventData) {
			info = processQueueEventData.get(key);
		}
		
		return info;
	}
	
	/**
	 * A Set of the keys in the current data map<br>
	 * @return The Set of keys
	 */
	public Set<String> getProcessInfoKeys() {
		Set<String> returnData;
		
		synchronized (processQueueEventData) {
			// A copy, so later changes to the map do not show in the returned set.
			returnData = new HashSet<String>(processQueueEventData.keySet());
		}
		
		return returnData;
	}
}
