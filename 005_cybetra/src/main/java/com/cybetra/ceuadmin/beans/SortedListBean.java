package com.cybetra.ceuadmin.beans;

import java.util.TreeMap;

/**
 * Holds three maps sorted by key. Each getter returns the map itself, so a caller that changes the
 * returned map changes this bean.
 */
public class SortedListBean {
	
	private TreeMap fromMap = new TreeMap();
	private TreeMap toMap = new TreeMap();
	private TreeMap contractMap = new TreeMap();

	/**
	 * @return Returns the fromMap.
	 */
	public TreeMap getFromMap() {
		return fromMap;
	}
	/**
	 * @param value The fromMap to set.
	 */
	public void setFromMap(TreeMap value) {
		this.fromMap = value;
	}
	
	/**
	 * @return Returns the toMap.
	 */
	public TreeMap getToMap() {
		return toMap;
	}
	/**
	 * @param value The toMap to set.
	 */
	public void setToMap(TreeMap value) {
		this.toMap = value;
	}
	
	/**
	 * @return Returns the contractMap.
	 */
	public TreeMap getContractMap() {
		return contractMap;
	}
	/**
	 * @param value The contractMap to set.
	 */
	public void setConractMap(TreeMap value) {
		this.contractMap = value;
	}
}
