/*
 * Records, per ID, whether its work has started or ended, in one map, so callers can test either
 * state and later purge finished IDs with cleanUp(). started() and ended() overwrite any earlier
 * state, and the undo calls roll back one step.
 */
package com.obbenor.scc.agent.services.node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps track of IDs between the time they start and end.
 * The IDs remain in the list until cleanUp() is run.
 *
 */
public class Tracker {
	private static final String STARTED = "S";
	private static final String ENDED = "E";
	private Map ids = new HashMap(500);
	
	public void clear() {
		ids.clear();
	}
	
	public void started(Object id) {
		ids.put(id, STARTED);
	}
	
	/**
	 * Throws when the ID is absent, which includes an ID that ended and was already purged by
	 * cleanUp().
	 */
	public void undoStart(Object id) {
		if (!ids.containsKey(id))
			throw new RuntimeException("undoStart() invoked for id that never started - " + id);
		
		ids.remove(id);
	}
	
	public void ended(Object id) {
		ids.put(id, ENDED);
	}
	
	/**
	 * Only an ID still in the map is set back to started; an unknown ID stays unknown.
	 */
	public void undoEnd(Object id) {
		if (ids.containsKey(id))
			ids.put(id, STARTED);
	}
	
	/**
	 * Also true for ended IDs, since they stay in the map until cleanUp().
	 */
	public boolean isStarted(Object id) {
		return ids.containsKey(id);
	}
	
	public boolean isEnded(Object id) {
		return ENDED.equals(ids.get(id));
	}
	
	public void cleanUp() {
		if (ids.size() > 0) {
			for (Iterator itor = ids.keySet().iterator(); itor.hasNext();) {
				Object key = itor.next();
				// Removes through the iterator, so the map is not changed behind the loop; started
				// IDs are kept.
				if (ENDED.equals(ids.get(key)))
					itor.remove();
			}
		}
	}
	
	public int count() {
		return ids.size();
	}
}
