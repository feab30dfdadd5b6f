/*
 * Remembers, per activity id, whether a start or an end event has already been produced, so that
 * later passes over the same history can skip duplicates. Each id maps to "S" after started or
 * undoEnd and to "E" after ended. isStarted is true in either state, and isEnded only for "E".
 * cleanUp drops ended ids, and maxAftEventsMapSize keeps the largest map size seen after started
 * or ended.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;

import java.util.Iterator;
import java.util.Map;

public class AftTracker {

    private static final String STARTED = "S";
    private static final String ENDED = "E";

    private Map ids;

    /**
     * Provides a profile into how large this AftTracker can grow for a given collection
     */
    protected int maxAftEventsMapSize = 0; 
    
    @SuppressWarnings("unused") private int size;
    
    
    protected Logger logger = Logger.Factory.getLogger(AftTracker.class);

    public AftTracker(int size, Logger logger) {
        
        this.logger = logger;
        this.size = size;
    
        // The map is built with 15 times the given size, so a size of 200 passes 3000.
        ids = new BoundedMap(15 * size, "AftTracker", logger);
    }
    public void clear() {
        ids.clear();
    }
    public void started(Object id) {
        ids.put(id, STARTED);
        if(ids.size() > maxAftEventsMapSize){
          maxAftEventsMapSize = ids.size(); 
        }
    }
    public void undoStart(Object id) {
        if (!ids.containsKey(id)) {
            // Undoing a start for an id that was never recorded is treated as a caller error and
            // throws.
            throw new RuntimeException("undoStart() invoked for id that never started - " + id);
        } else {
            ids.remove(id);
        }
    }
    public void ended(Object id) {
        ids.put(id, ENDED);

        if(ids.size() > maxAftEventsMapSize){
          maxAftEventsMapSize = ids.size(); 
        }
        
    }
    public void undoEnd(Object id) {
        // reset to "started" if the object is already there
        if (ids.containsKey(id)) { // ... otherwise, don't do anything
            // Turns an ended id back into a started one so that its end can be recorded again; an
            // unknown id stays absent.
            ids.put(id, STARTED);
        }
    }
    public boolean isStarted(Object id) {
        return ids.containsKey(id);
    }
    public boolean isEnded(Object id) {
        return ENDED.equals(ids.get(id));
    }
    public void cleanUp() {
        // remove anything with an end
        if (ids.size() > 0) {
            // Iterator.remove is used so that entries can be deleted during the walk over the key
            // set without invalidating it.
            Iterator itor = ids.keySet().iterator();
            while (itor.hasNext()) {
                Object key = itor.next();
                if (ENDED.equals(ids.get(key))) {
                    itor.remove();
                }
            }
        }
    }
    public int count() {
        return ids.size();
    }

    /**
     * 
     * @return maximum size this Aft Event Tracker grew to.
     */
    public int getMaxAftEventsSize(){
      return maxAftEventsMapSize;
    }
}
