/*
 * Holds one node's current process queue entries in a size-bounded map, keyed by the process id
 * that NodeService.getProcessId builds from name, id and originating node. update replaces an
 * entry. merge folds new data into an existing entry through ProcessInfo.add and moves the entry
 * if the merge changed its key. The executing and non-executing counts are recomputed on each call
 * by checking each entry's queue name against EXEC. Every map access locks the map itself, and
 * readers get copies they can iterate without holding the lock.
 */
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

public class ProcessQueueData implements Serializable {

	private static final long serialVersionUID = 7005340831600135006L;

	private int executing, notExecuting;
	/**
	 * Static, so all instances share one CCNS003E message text, resolved when the class is loaded.
	 */
	private static String messageText = new EngineMessage("CCNS003E").getMessage();
	// All access to this map is synchronized on the map itself
	private Map<String, ProcessInfo> processQueueEventData;
	private String nodeID;
	private int nodeType;
	/**
	 * Transient, so it is null after deserialization.
	 */
	private transient Logger logger;

	public ProcessQueueData(String nodeID, int nodeType, int maxSize, Logger logger) {
		this.nodeID = nodeID;
		this.nodeType = nodeType;
		this.logger = logger;
		// Capacity is capped at 10000 whatever maxSize asks for: 25000 gives 10000, while 500
		// stays 500.
		processQueueEventData = new BoundedMap(maxSize > 10000 ? 10000 : maxSize, "ProcessQueueData", logger);
	}

	public String toString() {
		return new StringBuilder().append("[ProcessQueueData for ").append(this.nodeID).append(" executing=(")
				.append(getProcessesExecuting()).append(") ").append(" not executing=(")
				.append(getProcessesNotExecuting()).append(") ").append(" ").append(getMessageText()).append(", ")
				.append(Arrays.toString(getProcessInfoList().toArray())).append("]").toString();
	}

	private static String getId(ProcessInfo processData) {
		// Passes the whole record as the fourth argument, whereas the name/id/origNode remove
		// overload passes null.
		String key = NodeService.getProcessId(processData.getName(), processData.getId(), processData.getOrigNode(),
				processData);
		return key;
	}

	public String getNodeID() {
		return this.nodeID;
	}

	public int getNodeType() {
		return this.nodeType;
	}

	public Object update(ProcessInfo processData) {
		return update(processData, false);
	}

	public Object merge(ProcessInfo processData) {
		return update(processData, true);
	}

	// When merging, the new data is added to the existing entry, which is
	// re-keyed if its key changed as a result
	private Object update(ProcessInfo processData, boolean merge) {
		Object value = null;
		String key = getId(processData);
		synchronized (this.processQueueEventData) {
			// Without merge, or when no entry exists yet, the incoming record is stored as given
			// and replaces any entry under the same key.
			if (merge && this.processQueueEventData.containsKey(key)) {
				ProcessInfo existingProcessData = processQueueEventData.get(key);
				existingProcessData.add(processData);
				processData = existingProcessData;
				String newKey = getId(processData);
				// add can fill in a name, id or origin that was empty and so change the key; the
				// old key is removed so the entry is not held twice.
				if (!newKey.equals(key)) {
					this.processQueueEventData.remove(key);
					key = newKey;
				}
			}
			// Returns the map's previous value for the final key, or null if there was none.
			value = this.processQueueEventData.put(key, processData);
		}
		return value;
	}

	public Object remove(ProcessInfo processData) {
		return remove(getId(processData));
	}

	public Object remove(String name, String id, String origNode) {
		return remove(NodeService.getProcessId(name, id, origNode, null));
	}

	private Object remove(Object key) {
		Object value = null;
		synchronized (this.processQueueEventData) {
			if (this.processQueueEventData.containsKey(key)) {
				value = this.processQueueEventData.remove(key);
			}
		}
		return value;
	}

	public int getProcessesExecuting() {
		synchronized (this.processQueueEventData) {
			// The field is reset and recounted under the lock on every call; it is meaningful only
			// as this call's return value.
			this.executing = 0;
			for (ProcessInfo processInfo : this.processQueueEventData.values()) {
				if ("EXEC".equals(processInfo.getQueue())) {
					this.executing += 1;
				}
			}
			return this.executing;
		}
	}

	public int getProcessesNotExecuting() {
		synchronized (this.processQueueEventData) {
			this.notExecuting = 0;
			for (ProcessInfo processInfo : this.processQueueEventData.values()) {
				// Entries with an empty queue name count as not executing.
				if (!"EXEC".equals(processInfo.getQueue())) {
					this.notExecuting += 1;
				}
			}
			return this.notExecuting;
		}
	}

	public String getMessageText() {
		return messageText;
	}

	// Returns a copy of the process entries
	public List<ProcessInfo> getProcessInfoList() {
		ArrayList<ProcessInfo> returnData;
		synchronized (this.processQueueEventData) {
			returnData = new ArrayList<ProcessInfo>(this.processQueueEventData.values());
		}
		return returnData;
	}

	// Synchronized locally
	public Set<String> getProcessInfoKeys() {
		Set<String> returnData;
		synchronized (this.processQueueEventData) {
			returnData = new HashSet<String>(this.processQueueEventData.keySet());
		}
		return returnData;
	}
}
