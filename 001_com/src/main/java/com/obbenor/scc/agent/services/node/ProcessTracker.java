/*
 * Tracks alert and SLA alert levels per process key and per DVG name, holding one
 * ProcessTrackerEntry per key in a concurrent map. Entries are created only by setDvg, so it must
 * run for a key before setAlertLevel or setSlaAlertLevel, which do nothing for an unknown key.
 * Readers return null, or an empty list, when the key is absent, and list results are fresh
 * copies. Removal can be two-step: markForRemoval flags an entry, getEntriesMarkedForRemoval
 * collects the flagged ones, and remove deletes a key from the map.
 */
package com.obbenor.scc.agent.services.node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProcessTracker {
	private Map<String, ProcessTrackerEntry> processTracker;

	/**
	 * Exercises the tracker with three DVGs at levels 1 to 3 and prints the results; since the
	 * lowest non-"0" string wins, the null selection prints 1, DVG2 alone prints 2, and DVG3 plus
	 * DVG2 prints 2.
	 */
	public static void main(String[] args) {
		System.out.println("Howdy folks!!!");
		ProcessTracker pt = new ProcessTracker();
		
		List<String> dvgNames = new ArrayList<String>();
		dvgNames.add("DVG1");
		dvgNames.add("DVG2");
		dvgNames.add("DVG3");
		pt.setDvg("P1", dvgNames);

		// Load up some initial data
		pt.setAlertLevel("P1", "DVG1", "1");
		pt.setAlertLevel("P1", "DVG2", "2");
		pt.setAlertLevel("P1", "DVG3", "3");
		
		// Test getting the correct data
		System.out.println(pt.getAlertLevel("P1", null));
		System.out.println(pt.getAlertLevel("P1", dvgNames));
		dvgNames.clear();
		dvgNames.add("DVG1");
		System.out.println(pt.getAlertLevel("P1", dvgNames));
		dvgNames.clear();
		dvgNames.add("DVG2");
		System.out.println(pt.getAlertLevel("P1", dvgNames));
		dvgNames.clear();
		dvgNames.add("DVG3");
		System.out.println(pt.getAlertLevel("P1", dvgNames));
		dvgNames.add("DVG2");
		System.out.println(pt.getAlertLevel("P1", dvgNames));
		dvgNames.add("DVG1");
		System.out.println(pt.getAlertLevel("P1", dvgNames));
		
		/////////////////////////////////////////////////////////////
		
		// Load up some initial data
		pt.setSlaAlertLevel("P1", "DVG1", "1");
		pt.setSlaAlertLevel("P1", "DVG2", "2");
		pt.setSlaAlertLevel("P1", "DVG3", "3");
		
		// Test getting the correct data
		System.out.println(pt.getSlaAlertLevel("P1", null));
		System.out.println(pt.getSlaAlertLevel("P1", dvgNames));
		dvgNames.clear();
		dvgNames.add("DVG3");
		System.out.println(pt.getSlaAlertLevel("P1", dvgNames));
		dvgNames.clear();
		dvgNames.add("DVG2");
		System.out.println(pt.getSlaAlertLevel("P1", dvgNames));
		dvgNames.clear();
		dvgNames.add("DVG1");
		System.out.println(pt.getSlaAlertLevel("P1", dvgNames));
		dvgNames.add("DVG2");
		System.out.println(pt.getSlaAlertLevel("P1", dvgNames));
		dvgNames.add("DVG3");
		System.out.println(pt.getSlaAlertLevel("P1", dvgNames));
	}
	
	public ProcessTracker() {
		processTracker = new ConcurrentHashMap<String, ProcessTrackerEntry>();
	}
	
	public void setAlertLevel(String key, String dvgName, String alert) {
		ProcessTrackerEntry pte = processTracker.get(key);
		
		if (pte != null) {
			pte.setAlertLevel(dvgName, alert);
		}
	}
	
	/**
	 * Delegates to the entry, which picks the lowest non-"0" level by string order among the
	 * selected DVGs; a null or empty list, or one containing null, selects every DVG.
	 */
	public String getAlertLevel(String key, List<String> dvgNames) {
		String value = null;
		ProcessTrackerEntry pte = processTracker.get(key);
		
		if (pte != null) {
			value = pte.getAlert(dvgNames);
		}
		
		return value;
	}

	/**
	 * Unlike setAlertLevel, the entry stores the given SLA level unconditionally, replacing any
	 * earlier one for that DVG.
	 */
	public void setSlaAlertLevel(String key, String dvgName, String sla) {
		// get process
		ProcessTrackerEntry pte = processTracker.get(key);
		
		// set SLA alert level for a given DVG
		if (pte != null) {
			pte.setSlaAlertLevel(dvgName, sla);
		}
	}
	
	public String getSlaAlertLevel(String key, List<String> dvgNames) {
		// initially the value is null. It indicates a no alert level
		String value = null;
		ProcessTrackerEntry pte = processTracker.get(key);
		
		// get the highest alert level for selected DVGs
		if (pte != null) {
			value = pte.getSlaAlert(dvgNames);
		}
		
		// return alert level
		return value;
	}
	
	public List<String> getDvgAll(String key) {
		List<String> returnData = new ArrayList<String>();
		ProcessTrackerEntry pte = processTracker.get(key);
		
		if (pte != null) {
			returnData.addAll(pte.getDvgs());
		}
		
		return returnData;
	}
	
	/**
	 * Creates the entry on first use; names are added to the entry's set, so repeated calls
	 * accumulate DVGs without duplicates, and the returned list holds all of them.
	 */
	public List<String> setDvg(String key, List<String> dvgNames) {
		ProcessTrackerEntry pte = processTracker.get(key);
		
		if (pte == null) {
			pte = new ProcessTrackerEntry(key);
			processTracker.put(key, pte);
		}

		pte.setDvg(dvgNames);
		
		return pte.getDvgs();
	}
	
	public ProcessTrackerEntry remove(String key) {
		ProcessTrackerEntry pte = processTracker.remove(key);
		
		return pte;
	}
	
	public ProcessTrackerEntry get(String key) {
		ProcessTrackerEntry pte = processTracker.get(key);
		
		return pte;
	}
	
	public ProcessTrackerEntry markForRemoval(String key) {
		ProcessTrackerEntry pte = processTracker.get(key);
		
		if (pte != null) {
			pte.setMarkedForRemoval(true);
		}
		
		return pte;
	}
	
	/**
	 * Copies the values, so later changes to the map do not alter the returned list.
	 */
	public List<ProcessTrackerEntry> getEntries() {
		List<ProcessTrackerEntry> returnData = new ArrayList<ProcessTrackerEntry>(processTracker.values());
		
		return returnData;
	}
	
	/**
	 * Iterating the concurrent map's values is weakly consistent, so entries marked or removed
	 * during the scan may or may not appear.
	 */
	public List<ProcessTrackerEntry> getEntriesMarkedForRemoval() {
		List<ProcessTrackerEntry> returnData = new ArrayList<ProcessTrackerEntry>();
		
		for (ProcessTrackerEntry pte : processTracker.values()) {
			if (pte.isMarkedForRemoval()) {
				returnData.add(pte);
			}
		}
		
		return returnData;
	}
	
	public String toString() {
		return Arrays.toString(processTracker.values().toArray());
		
	}
}
