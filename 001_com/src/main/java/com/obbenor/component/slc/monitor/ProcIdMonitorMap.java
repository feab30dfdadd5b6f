package com.obbenor.component.slc.monitor;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.SyncList;
import EDU.oswego.cs.dl.util.concurrent.SyncMap;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.DebugUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * This class wraps a synchronized HashMap to make working with processProcIdMonitors
 * simpler.  The value of a key is a SyncList over a small, self-purging ArrayList.
 */
public class ProcIdMonitorMap implements MonitorMap {

   private static final Logger logger = 
      Logger.Factory.getLogger(ProcIdMonitorMap.class);

   /**
    * Maps a process id to a SyncList over a PurgingArrayList. The list drops its own entry from
    * this map when its last monitor is removed.
    */
   Map processProcIdMonitors;

    public ProcIdMonitorMap() {
        // The FIFO read-write lock grants access to the map in arrival order.
        processProcIdMonitors = new SyncMap(new HashMap(),
            new FIFOReadWriteLock());
    }

    public Collection getMonitors(String procId) {
        // Returns null when no monitors are held for procId.
        return (List)processProcIdMonitors.get(procId);
    }

    public void putMonitor(String procId, SlcMonitor mon) {

        // The interned procId is the same object PurgingArrayList locks on while purging. Creating
        // a list and purging an empty one for the same id therefore cannot interleave.
        Object lock = procId.intern();

        synchronized (lock) {

            List monitors = (List)getMonitors(procId);

            if (monitors == null) {
                // create our own list derivative here that intercepts
                // remove().  This lets the keyed collection clean up the map
                // when the last entry has been removed

                monitors = new SyncList(new PurgingArrayList(
                    processProcIdMonitors, procId, 2), new
                    FIFOReadWriteLock());

                // The list starts with an initial capacity of 2.
                processProcIdMonitors.put(procId, monitors);
            }

            if (logger.isDebug()) {
                logger.debug("Adding to procId Map -" +
                    " addr#: " + Integer.toHexString(System.identityHashCode(monitors))
                    + " - monitor: " + mon.getAnonymousMonitorKey()
                    + " -> " + procId);
            }
            // The monitor is not added to the list here. It is only handed the list through
            // setHome.
            mon.setHome(monitors);
        }
    }

    /**
     * Return the size of the entire map -
     * NOT a count of total keys used
     *
     * @return int
     */
    public int size() {
        // Counts entries across all lists, not keys. Every value must be a SyncList.
        int result = 0;
        Collection values = processProcIdMonitors.values();

        for (Iterator listIter = values.iterator();
             listIter.hasNext(); ) {
          SyncList syncList = (SyncList) listIter.next();
          result += syncList.size();
        }

        return result;
    }

    /**
     * return this Map as an XML Element tree structure.
     *
     * @param  prefix prefix passed to the XML producer
     * @return the produced Element
     */
    public Element produceXml(String prefix) {

        return DebugUtil.produceXmlForMap(processProcIdMonitors, prefix);
    }

}
