package com.obbenor.component.slc.monitor;

import java.util.ArrayList;
import java.util.Map;

/**
 * A list that removes itself from its container map once it becomes empty.
 *
 * As the FIFORW does not honor the non-recursive locking, the purge has to be done
 * while appropriate synchronizations are still at hand.
 *
 */
public class PurgingArrayList extends ArrayList {

    /**
     * containerKey is both the map key and, once interned, the lock. It must equal the procId that
     * ProcIdMonitorMap.putMonitor locks on.
     */
    String containerKey;
    Map container;


    public PurgingArrayList(Map container, String containerKey) {
        super();
        this.container = container;
        this.containerKey = containerKey;
    }

    /**
     * size is the initial capacity. lockString becomes the container key.
     */
    public PurgingArrayList(Map container, String lockString, int size) {
        super(size);
        this.container = container;
        this.containerKey = lockString;

    }

    /**
    * Removes the element and purges this list from its container when empty.
    * clear() is overridden as well.
    *
    * @return whether the element was removed
    */
   public boolean remove (Object o) {

       // as the FIFORW does not honor the non-recursive locking, the purge
       // has to be done while appropriate synchronizations are still at hand

       Object lock = containerKey.intern();

       // The element removal, the emptiness check and the purge all run under the interned lock.
       boolean retVal;

       synchronized(lock) {
           retVal = super.remove(o);
           // An already-empty list is purged even when o was not present.
           if (0 == this.size() ) {
              container.remove(containerKey);
           }
       }

       return retVal;

   } // end remove()


    public void clear() {
       Object lock = containerKey.intern();
       synchronized(lock) {
           // The entry is removed from the container even if the list was already empty.
           super.clear();
           container.remove(containerKey);
       }
    } // end clear()

}
