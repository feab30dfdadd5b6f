package com.obbenor.component.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds the component data for a group of DVGs
 */
public class DvgDataManager implements Serializable {

	private static final long serialVersionUID = 1816497833746613573L;
	
	/** Used for object level synchronization */
	private String lock = new String();
	/** list of known Dvgs */
	private Set<String> dvgList;
	/** list of all Dvgs */
	private Set<String> allDvgList;
	/** mapping of Dvge names to their data mappings */
	private Map<Object, Object> dvgElementData;
	/** Flag that is set to true when the dvg data structures are allocated */
	private volatile boolean dvgDataStructuresAllocated;
	
	/**
	 * The flag is tested again inside the lock, so only one caller allocates. The sets are sorted,
	 * so DVG names come back in natural order and duplicates are dropped.
	 */
	private void allocateDvgDataStructures() {
		synchronized (lock) {
			if (!dvgDataStructuresAllocated) {
				dvgList = Collections.synchronizedSortedSet(new TreeSet<String>());
				allDvgList = Collections.synchronizedSortedSet(new TreeSet<String>());
				dvgElementData = Collections.synchronizedMap(new HashMap<Object, Object>());
				dvgDataStructuresAllocated = true;
			}
		}
	}
	
	public boolean isDvgDataStructuresAllocated() {
		return dvgDataStructuresAllocated;
	}

	/**
	 * Creates a pipe separated list of all values
	 * 
	 * @param values A list of values
	 * @return A String with values seperated by pipe "|" characters
	 */
	protected String getBarSeparatedValues(List<String> values) {
		// Every value gets a leading bar. For example, ["a","b"] gives "|a|b" and an empty list
		// gives "".
		StringBuilder sb = new StringBuilder("");
		for (Object value : values) {
			sb.append("|").append(value);
		}
		return sb.toString();
	}

	/**
	 * Sets the attribute value for the given DVG
	 * 
	 * @param key The key we want to store the name value by
	 * @param value The value to store
	 * @param dvgName The DVG that we want to store the key/value pair for
	 */
	public void setAttribute(Object key, Object value, Object dvgName) {

		if (!dvgDataStructuresAllocated) {
			allocateDvgDataStructures();
		}
		
		// The first attribute for a DVG creates its map and registers the DVG in dvgList, so
		// getAttributes then reports a slot for it.
		synchronized (lock) {
			Map<Object, Object> elementData = (Map<Object, Object>) dvgElementData.get(dvgName);
			if (elementData == null) {
				// Per-DVG maps are plain HashMaps, not synchronized wrappers.
				elementData = new HashMap<Object, Object>();
				dvgElementData.put(dvgName, elementData);
				setDvg(dvgName);
			}
			elementData.put(key, value);
		}
	}

	/**
	 * Gets the attribute value from a given value DVG
	 * 
	 * @param key The key the data is stored under
	 * @param dvgName The DVG name the data is stored under
	 * @return Object The object that matches the key for this DVG
	 */
	public Object getAttribute(Object key, Object dvgName) {
		// Before anything is set, this returns null without allocating.
		if (dvgDataStructuresAllocated) {
			Map<Object, Object> elementData = (Map<Object, Object>) dvgElementData.get(dvgName);
			if (elementData != null) {
				synchronized (lock) {
					return elementData.get(key);
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets all attribute values for all DVGs an attribute key
	 * The values it set in the order they appear in the getDvgs list
	 *  
	 * @param key The key to search for
	 * @return A String with values separated by pipe "|" characters
	 */
	public String getAttributes(Object key) {
		if (dvgDataStructuresAllocated) {
			// "dvg" and "allDvg" are reserved keys that list DVG names instead of attribute
			// values. A null key throws NullPointerException.
			if (key.equals("dvg")) {
				return getBarSeparatedValues(getDvgs());
			} else if (key.equals("allDvg")) {
				return getBarSeparatedValues(getDvgAlls());
			} else {
				// One slot per DVG, in getDvgs order, left empty when the DVG has no value. For
				// example, DVGs A and B with "x" only on B give "||x".
				final StringBuilder sb = new StringBuilder(""); 
				List<String> dvgs = getDvgs();
				for(Object dvg: dvgs) {
					Object value = getAttribute(key, dvg);
					sb.append("|");
					if (value != null) {
						sb.append(value);
					}
				}			
				return sb.toString();
			} 
		}
		// Same result as an empty DVG list.
		return "";
	}
	
	/**
	 * Associates a DVG with this DvgDataManager
	 * @param dvgName A Dvg 
	 */
	public void setDvg(Object dvgName) {
		if (dvgName != null) {
			if (!dvgDataStructuresAllocated) {
				allocateDvgDataStructures();
			}
			// Names must be Strings. Any other type fails this cast.
			dvgList.add((String) dvgName);
		}
	}

	/**
	 * Adds a DVG to the list of all DVGs of this DvgDataManager
	 * @param dvgName A Dvg 
	 */
	public void setDvgAll(Object dvgName) {
		if (dvgName != null) {
			if (!dvgDataStructuresAllocated) {
				allocateDvgDataStructures();
			}
			// Kept apart from dvgList, so setDvgAll does not make a DVG appear in getDvgs.
			allDvgList.add((String) dvgName);
		}
	}
	
	/**
	 * Get the list of all DVGs that we are monitoring
	 * 
	 * @return A list of DVGs
	 */
	public List<String> getDvgs() {
		// Returns a copy. Changing it does not affect the manager.
		List<String> list = new ArrayList<String>();
		if (dvgDataStructuresAllocated) {
			synchronized (lock) {
				list.addAll(dvgList);
			}
		}
		return list;
	}
	
	/**
	 * Get the list of all DVGs
	 * 
	 * @return A list of DVGs
	 */
	public List<String> getDvgAlls() {
		List<String> list = new ArrayList<String>();
		if (dvgDataStructuresAllocated) {
			synchronized (lock) {
				list.addAll(allDvgList);
			}
		}
		return list;
	}
}
