package com.obbenor.component.slc.monitor;

import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.SyncCollection;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;

import java.util.Comparator;
import java.util.Iterator;

/**
 * "Measured" version of this class
 */
public class PmWildcardMonitorSet extends WildcardMonitorSet
    implements AnonymousMonitorCollection {

      private final static Logger logger = Logger.Factory.getLogger(PmWildcardMonitorSet.class);

      private MonitorKeyGenerator keyGenerator;

      public PmWildcardMonitorSet(Comparator wcComparator) {
          super(wcComparator);
      }

      /**
       * return the first active monitor, in comparator order, whose parent is
       * not at its concurrence count and which matches the event within its window
       *
       * @param event the event to match
       * @return the matching monitor, or null if none matches
       */
      public SlcMonitor getBestMonitor(EventNotification event) {
          // anonWcMonitors must be a SyncCollection. The reader lock lets lookups run together
          // while excluding the writer lock taken in removeMonitor.
          SyncCollection coll = (SyncCollection) anonWcMonitors;
          Sync lock = coll.readerSync();
          try {
              lock.acquire();

              try {
                  // unprotectedIterator skips the collection's own locking, so it may only be used
                  // while the reader lock is held.
                  Iterator iter = coll.unprotectedIterator();
                  // The first match in iteration order is returned, so the comparator's order
                  // decides which monitor receives the event.
                  while (iter.hasNext()) {
                      SlcMonitor mon = (SlcMonitor) iter.next();
                     SlcMetaMonitor metamon = (SlcMetaMonitor)mon.getParent();

                      // A monitor whose parent meta monitor is at its concurrence count is
                      // skipped, even if it would match.
                      if (!metamon.atConcurrenceCount()) {
                          if ( (mon.isActive() &&
                                (mon.matches(event) &&
                                 (mon.isEventWithinWindow(event))))) {
                              return mon;
                          } // end match
                      }  // end the one monitor was active
                  } // end next monitor
              }
              finally {
                  lock.release();
              }
          } catch (InterruptedException ex1) {
              // An interrupt while waiting for the lock is logged, and the method returns null as
              // if nothing matched.
              logger.error(
                new ComponentMessage("CSLC131E", "getBestMonitor").getMessage(),
                ex1);
          } // end try-catch
          return null;
      } // end getBestMonitor()


      public void removeMonitor(SlcMonitor monitor) {
          // Every monitor with this anonymous key is removed, not just the instance passed in.
          String monitorId = monitor.getAnonymousMonitorKey();

          SyncCollection coll = (SyncCollection) anonWcMonitors;
          // The writer lock keeps getBestMonitor from iterating while entries are removed.
          Sync lock = coll.writerSync();

          try {
              lock.acquire();
              try {
                  Iterator iter = coll.unprotectedIterator();
                  while (iter.hasNext()) {
                      SlcMonitor mon = (SlcMonitor) iter.next();
                      if (mon.getAnonymousMonitorKey().equals(monitorId)) {
                          // Used Iterator rather than get(monitorId) as there
                          // could be more than 1 wildcard monitor for a SLC
                          iter.remove();
                      }
                  }
              }
              finally {
                  lock.release();
              }

          } catch (InterruptedException ex1) {
              // If the wait for the lock is interrupted, nothing is removed.
              logger.error(
                new ComponentMessage("CSLC131E", "removeMonitor").getMessage(),
                ex1);
          }
      } // end removeMonitor()

}
