package com.obbenor.component.slc.monitor;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;

/**
 * TreeSet counterpart of PurgingArrayList. Elements the comparator reports as equal are kept only
 * once.
 */
public class PurgingTreeSet extends TreeSet {

    String containerKey;
    Map container;

    public PurgingTreeSet(Comparator comparator, Map container, String containerKey) {
        super(comparator);
        this.container = container;
        this.containerKey = containerKey;
    }

   public boolean remove (Object o) {

       // as the FIFORW does not honor the non-recursive locking, the purge
       // has to be done while appropriate synchronizations are still at hand

       Object lock = containerKey.intern();

       // The removal, the emptiness check and the purge all hold the interned key lock.
       boolean retVal;

       synchronized(lock) {
           retVal = super.remove(o);
           if (0 == this.size() ) {
              container.remove(containerKey);
           }
       }

       return retVal;

   } // end remove()


    public void clear() {
       Object lock = containerKey.intern();
       synchronized(lock) {
           // The entry is always removed from the container, even if the set was already empty.
           super.clear();
           container.remove(containerKey);
       }
    } // end clear()

}
