package com.obbenor.scc.agent.services.node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks DVG names per process queue key. Backed by a plain HashMap with no locking of its own.
 */
public class ProcessTracker {
	
	private Map<String, ProcessTrackerEntry> processTracker;

	public ProcessTracker() {
		super();
		processTracker = new HashMap<String, ProcessTrackerEntry>();
	}

	/**
	 * Returns the DVG names (if any) for the given process queue key
	 * @param key
	 * @return
	 */
	public List<String> getDvgAll(String key) {
		// An unknown key gives an empty list, never null.
		List<String> returnData = new ArrayList<String>();
		ProcessTrackerEntry pte = processTracker.get(key);
		if (pte != null) {
			returnData.addAll(pte.getDvgs());
		}
		return returnData;
	}

	/**
	 * Sets the DVG name for the entry corresponding to the given process queue key
	 * @return The DVG names that are set on the entry
	 */
	public List<String> setDvg(String key, List<String> dvgNames) {
		ProcessTrackerEntry pte = processTracker.get(key);
		// Creates the entry on first use. Later calls add names to it and never remove any.
		if (pte == null) {
			pte = new ProcessTrackerEntry(key);
			processTracker.put(key, pte);
		}
		pte.setDvg(dvgNames);
		return pte.getDvgs();
	}

	/**
	 * Removes the ProcessTrackerEntry corresponding to the given process queue key
	 * @param key
	 * @return
	 */
	public ProcessTrackerEntry remove(String key) {
		ProcessTrackerEntry pte = processTracker.remove(key);
		return pte;
	}

	/**
	 * Gets the ProcessTrackerEntry corresponding to the given process queue key
	 * @param key
	 * @return
	 */
	public ProcessTrackerEntry get(String key) {
		ProcessTrackerEntry pte = processTracker.get(key);
		return pte;
	}

	/**
	 * Marks the entry corresponding to the given process queue key for removal
	 * @param key
	 * @return
	 */
	public ProcessTrackerEntry markForRemoval(String key) {
		// Only flags the entry, which stays in the map until remove is called. An unknown key
		// returns null.
		ProcessTrackerEntry pte = processTracker.get(key);
		if (pte != null) {
			pte.setMarkedForRemoval(true);
		}
		return pte;
	}

	/**
	 * Gets all the ProcessTrackerEntry instances
	 * @return
	 */
	public List<ProcessTrackerEntry> getEntries() {
		// The list is a copy, but the entries in it are the live objects.
		List<ProcessTrackerEntry> returnData = new ArrayList<ProcessTrackerEntry>(processTracker.values());
		return returnData;
	}

	/**
	 * Gets all the ProcessTrackerEntry instances that are marked for removal
	 * @return
	 */
	public List<ProcessTrackerEntry> getEntriesMarkedForRemoval() {
		List<ProcessTrackerEntry> returnData = new ArrayList<ProcessTrackerEntry>();
		ProcessTrackerEntry pte;
		Iterator<ProcessTrackerEntry> iterator = processTracker.values().iterator();
		while (iterator.hasNext()) {
			pte = iterator.next();
			if (pte.isMarkedForRemoval()) {
				returnData.add(pte);
			}
		}
		return returnData;
	}
	
	@Override
	public String toString() {
		return Arrays.toString(processTracker.values().toArray());
	}

}
