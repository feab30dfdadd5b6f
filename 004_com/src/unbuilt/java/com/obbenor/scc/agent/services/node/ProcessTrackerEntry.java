/*
 * Holds the DVG names collected for one process key, plus a flag marking the entry for removal;
 * the names accumulate across setDvg calls without duplicates.
 */
package com.obbenor.scc.agent.services.node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessTrackerEntry {
	
	private String id;
	private Set<String> dvgNames;
	private boolean markedForRemoval;
	
	public ProcessTrackerEntry(String id) {
		dvgNames = new HashSet<String>();
		this.id = id;
	}

	public String getID() {
		return id;
	}
	
	public void setDvg(List<String> newDvgNames) {
		dvgNames.addAll(newDvgNames);
	}

	public List<String> getDvgs() {
		// Returns a copy, so callers cannot change the stored set through it.
		List<String> returnData = new ArrayList<String>(dvgNames);
		return returnData;
	}
	
	public void setMarkedForRemoval(boolean markedForRemoval) {
		this.markedForRemoval = markedForRemoval;
	}

	public boolean isMarkedForRemoval() {
		return markedForRemoval;
	}

	@Override
	public String toString() {
		return id + "  DVGs=" + Arrays.toString(getDvgs().toArray()) + "  Marked for Removal: " + isMarkedForRemoval();
	}

}
