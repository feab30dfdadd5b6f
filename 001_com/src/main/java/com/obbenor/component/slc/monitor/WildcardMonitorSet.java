/*
 * Keeps anonymous wildcard monitors in a TreeSet ordered by the supplied comparator, wrapped in a
 * SyncSortedSet guarded by a writer-preference read/write lock. Lookups scan under the reader
 * lock, while adds and re-sorting hold the writer lock. If the wait for a lock is interrupted, it
 * is logged and the operation is dropped. Each added monitor is told this set is its home, and
 * resortSet restores the order after monitors change in ways the comparator sees.
 */
package com.obbenor.component.slc.monitor;

import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.SyncCollection;
import EDU.oswego.cs.dl.util.concurrent.SyncSortedSet;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.DebugUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom2.Element;

/**
 * Holds a sorted, read/write-locked set of <code>SlcMonitor</code> that can be
 * looked up by the Monitor's <code>AnonymousMonitorKey</code>.
 * 
 */
public class WildcardMonitorSet implements MonitorSet {
    private static final Logger logger = Logger.Factory.getLogger(WildcardMonitorSet.class);


    /**
     * Always a SyncSortedSet, since getMonitor, addMonitor and resortSet cast it to SyncCollection
     * to reach its locks.
     */
    protected SortedSet anonWcMonitors;

    public WildcardMonitorSet(Comparator wcComparator) {
        anonWcMonitors = new SyncSortedSet(
                new TreeSet(wcComparator), new ReentrantWriterPreferenceReadWriteLock());

    }


    public SlcMonitor getMonitor(String monitorId) {
        SyncCollection coll = (SyncCollection)anonWcMonitors;
        Sync lock = coll.readerSync();
        try {
            lock.acquire();
            try {
                // Linear scan in comparator order; the first monitor whose anonymous key equals
                // monitorId is returned. Null comes back when none matches or the wait for the
                // lock is interrupted.
                for(final Iterator setIter = anonWcMonitors.iterator(); setIter.hasNext();) {
                    SlcMonitor monitor = (SlcMonitor)setIter.next();
                    if(monitor.getAnonymousMonitorKey().equals(monitorId)) {
                        return monitor;
                    }
                }
               return null;
            }
            finally {
                lock.release();
            }
        }
        catch(InterruptedException ex) {
            logger.error(new ComponentMessage("CSLC131E", "getBestMonitor").getMessage(), ex);
            return null;
        }
    }

    public void addMonitor(SlcMonitor monitor) {
        SyncCollection coll = (SyncCollection)anonWcMonitors;
        Sync lock = coll.writerSync();
        try {
            lock.acquire();
            try {
                // The lock is reentrant, so the set's own locking inside add can take the writer
                // lock again. A monitor the comparator ranks equal to one already held is not
                // added by the TreeSet, yet its home is still set.
                coll.add(monitor);
                monitor.setHomeOnly(this.anonWcMonitors);
            }
            finally {
                lock.release();
            }
        }
        catch(InterruptedException ex) {
            logger.error(new ComponentMessage("CSLC131E", "getBestMonitor").getMessage(), ex);
        }
    }

     /**
     * @return the size of the Monitor Set.
     */
    public int size() {
        return anonWcMonitors.size();
    }

    /**
     * Re-sorts the set by removing and re-adding all monitors under the writer lock.
     */
    public void resortSet() {
        SyncCollection coll = (SyncCollection)anonWcMonitors;
        List data = new ArrayList();
        try {
            coll.writerSync().acquire();
            try {
                // Copied under the writer lock, so a monitor added meanwhile is not cleared away.
                data.addAll(anonWcMonitors);
                // A TreeSet keeps each element where it was inserted, so clearing and re-adding is
                // what moves monitors whose sort keys changed. Any two that now compare equal end
                // up as one entry.
                anonWcMonitors.clear();
                anonWcMonitors.addAll(data);
            }
            finally {
                coll.writerSync().release();
            }
        }
        catch(InterruptedException ex) {
            logger.error(new ComponentMessage("CSLC131E"), ex);
        }
        
    }

    /**
     * Generates the XML for a WildcardMonitorSet.
     */
    public Element produceXml(String prefix) {
        return DebugUtil.produceXmlForSet(anonWcMonitors, prefix);
    }

}
