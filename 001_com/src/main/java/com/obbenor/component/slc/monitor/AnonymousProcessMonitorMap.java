package com.obbenor.component.slc.monitor;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.SyncCollection;
import EDU.oswego.cs.dl.util.concurrent.SyncMap;
import EDU.oswego.cs.dl.util.concurrent.SyncSortedSet;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.DebugUtil;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SLC;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

import org.jdom2.Element;

/**
 * AnonymousProcessMonitorMap - keeps anonymous monitors in synchronized sorted sets,
 * keyed by process name.
 */
public class AnonymousProcessMonitorMap implements MonitorMap, AnonymousMonitorCollection
{
    private static final Logger logger = Logger.Factory.getLogger(AnonymousProcessMonitorMap.class);

    Map processAnonymousTimeMonitors;
    Comparator slcMonitorComparator;
    MonitorKeyGenerator keyGenerator;

    /**
     * Constructor builds up the map for storing time Monitors.
     *
     * @param keyGenerator
     *            MonitorKeyGenerator Instance to be used to generate
     *               anonymous monitor keys.
     * @param slcMonitorComparator
     *            Comparator used in comparing two different slc monitors.
     */
    public AnonymousProcessMonitorMap(MonitorKeyGenerator keyGenerator, Comparator slcMonitorComparator){
        this.keyGenerator = keyGenerator;
        this.slcMonitorComparator = slcMonitorComparator;
        // The map is wrapped with a FIFO read-write lock so that lookups and inserts from
        // different threads are ordered. removeMonitor scans a snapshot of all sets taken under
        // this map's reader lock.
        processAnonymousTimeMonitors = new SyncMap(new HashMap(), new FIFOReadWriteLock());
    }

    /**
     * Gets the monitors by Process Name.
     *
     * @param processName
     *            Name of the process the monitor type is keyed off of. Not null
     * @return collection of monitors registered by this processName.
     */
    public Collection getMonitors(String processName){
        return (SortedSet)processAnonymousTimeMonitors.get(processName);
    }

    /**
     * Adds the SlcMonitor by processName key into this Map.
     *
     * @param processName key. Not Null
     * @param monitor the SlcMonitor being added to this list map.
     */
    public synchronized void putMonitor(String processName, SlcMonitor monitor){
        processName.intern();
        SortedSet monitors = (SortedSet)getMonitors(processName);

        // Create the set for this process name if there is none yet.
        if(monitors == null) {
            // Each process name gets its own set, sorted by slcMonitorComparator, so
            // getBestMonitor tries monitors in comparator order. The set is given the outer map
            // and the key it is stored under.
            monitors = new SyncSortedSet(new PurgingTreeSet(slcMonitorComparator, processAnonymousTimeMonitors, processName), new FIFOReadWriteLock());
            processAnonymousTimeMonitors.put(processName, monitors);
        }
        // This method never inserts into the set itself. The monitor only receives the set as its
        // home.
        monitor.setHome(monitors);
    }

    /**
     * @see com.obbenor.component.slc.monitor.MonitorMap#addMonitor(com.obbenor.component.slc.monitor.SlcMonitor)
     */
    public void addMonitor(SlcMonitor slcMonitor) throws SlcException{
        String processKey = keyGenerator.generateAnonymousMonitorKey((SLC)slcMonitor.getSlc());
        putMonitor(processKey, slcMonitor);
    }

    /**
     * @see com.obbenor.component.slc.monitor.MonitorMap#removeMonitor(com.obbenor.component.slc.monitor.SlcMonitor)
     */
    public void removeMonitor(SlcMonitor monitor) throws SlcException{
        String monitorId = monitor.getAnonymousMonitorKey();
        // The map's FIFO lock is not reentrant: a held writer lock blocks the scan itself, and a
        // set emptied below purges itself from the map under that lock. So the sets are scanned
        // as a snapshot taken under the map's reader lock.
        Object[] monitorSets = processAnonymousTimeMonitors.values().toArray();
        for(int i = 0; i < monitorSets.length; i++){
            SortedSet monitorSet = (SortedSet)monitorSets[i];
            // Only the first monitor of each set is compared.
            Iterator setIter = monitorSet.iterator();
            SlcMonitor mon = (SlcMonitor)setIter.next();
            // Only the head of each set is compared. The scan stops at the first match, so
            // at most one monitor is removed per call.
            if(mon.getAnonymousMonitorKey().equals(monitorId)){
                monitorSet.remove(mon);
                return;
            }
        }
    }

    /**
     * @see com.obbenor.component.slc.monitor.MonitorMap#getBestMonitor(
     *                  com.obbenor.component.common.EventNotification)
     */
    public SlcMonitor getBestMonitor(EventNotification eventNotification) throws SlcException{
        String processNameKey = keyGenerator.generateAnonymousMonitorLookupKey(eventNotification);
        // A null lookup key means the event has no anonymous key, so no set is searched.
        if(processNameKey == null){
            return null;
        } else {
            return getBestMonitor(processNameKey, eventNotification);
        }
    }

    /*
     * Searches for monitors in the map at the given processNameKey
     * that match the given EventNotification.
     *
     * @return The first matching monitor found. Otherwise null.
     */
    private SlcMonitor getBestMonitor(String processNameKey, EventNotification eventNotification){
        SortedSet monitorSet = (SortedSet) getMonitors(processNameKey);
        if(monitorSet == null){
            return null;
        }

        // The reader lock on this one set lets several lookups run together while blocking
        // writers. Iterating with unprotectedIterator relies on this lock being held.
        Sync lock = ((SyncCollection) monitorSet).readerSync();
        SlcMonitor mon;

        try{
            lock.acquire();
            try{
                // The first monitor in comparator order that both matches and has the event inside
                // its window is returned. The comparator therefore decides which monitor is
                // "best".
                for(Iterator iter = ((SyncCollection) monitorSet).unprotectedIterator();iter.hasNext();){
                    mon = (SlcMonitor)iter.next();
                    if(mon.matches(eventNotification) && mon.isEventWithinWindow(eventNotification)){
                        return mon;
                    }
                }
            } finally{
                lock.release();
            }
        } catch (InterruptedException ex){
            // An interrupted lookup falls through and returns null, just as if nothing matched.
            logger.error(new ComponentMessage("CSLC131E", "getBestMonitor").getMessage(), ex);
        }
        return null;
    }

    /**
     * @see com.obbenor.component.slc.monitor.MonitorMap#size()
     */
    public int size(){
        int result = 0;

        // Each set is sized separately without a map-wide lock, so the total may mix states from
        // different moments.
        for(Iterator listIter = processAnonymousTimeMonitors.values().iterator(); listIter.hasNext();){
            SortedSet syncList = (SortedSet)listIter.next();
            result += syncList.size();
        }
        return result;
    }

    /**
     * Produces an XML view of the current monitors for debugging.
     */
    public Element produceXml(String prefix){
        return DebugUtil.produceXmlForMap(processAnonymousTimeMonitors, prefix);
    }

}
