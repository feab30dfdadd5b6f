package com.obbenor.component.common;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.SyncMap;

import com.obbenor.component.common.logging.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class used to bound a LinkedHashMap to a certain size (e.g - 500 elements max). Java's LinkedHashMap automatically supports
 * eviction policies with overridable removeEldestEntry method. Extend it to implement maximum cache size.
 * 
 * Note: Typically, you wrap this in a SynchMap like so (read-write lock):
 * 
 * Map bm = new SyncMap(new BoundedMap(5), new FIFOReadWriteLock());
 * 
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {

	int maxSize;
	String mapName = null;
	/**
	 * Transient, so a deserialized map does no eviction logging.
	 */
	private transient Logger logger = null;

	public BoundedMap(int maxSize) {
		this.maxSize = maxSize;
	}
	
	public BoundedMap(int maxSize, String mapName, Logger logger) {
		this.maxSize = maxSize;
		this.mapName = mapName;
		this.logger = logger;
	}


	/**
	 * LinkedHashMap calls this after each put. Returning true drops the eldest entry in insertion
	 * order, so size stays at most maxSize. With maxSize 5 and 20 puts, key15 to key19 remain.
	 */
	protected boolean removeEldestEntry(Map.Entry eldest) {
		boolean removeIt = size() > maxSize;
		// Logs only when both a logger and a map name were given.
		if (logger != null && logger.isDebug() && removeIt && mapName != null) {
			logger.debug("@@@@@@@@@@ BoundedMap " + mapName + " at limit so removing eldest entry: " + eldest.getKey() + ",  " + eldest.getValue());
		}
		return removeIt;
	}

	public static void main(String[] args) {
		Map bm = new SyncMap(new BoundedMap(5), new FIFOReadWriteLock());

		for (int i = 0; i < 20; i++) {
			bm.put("key" + i, "value" + i);
		}

		System.out.println(bm);

		Collection vals = bm.values();
		Iterator iter = vals.iterator();
		while (iter.hasNext()) {
			String element = (String) iter.next();
			System.out.println(element);
		}
	}
}
