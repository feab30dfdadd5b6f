/*
 * Finds and removes anonymous milestone monitors kept in the inherited anonWcMonitors collection,
 * which is cast to a SyncCollection so reads and writes can take its reader and writer locks.
 * getBestMonitor holds the reader lock and returns the first monitor, in iteration order, that
 * passes every filter and whose window contains the event. removeMonitor holds the writer lock and
 * drops every entry with the given monitor's anonymous key. Each lock is released in a finally
 * block, so it is freed even when a check throws.
 */
package com.obbenor.component.slc.monitor;

import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.SyncCollection;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;

import java.util.Comparator;
import java.util.Iterator;

public class MilestoneMonitorSet extends WildcardMonitorSet
	implements AnonymousMonitorCollection  {

	private static final Logger logger = Logger.Factory.getLogger(MilestoneMonitorSet.class);
	
	private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");
	
	private MonitorKeyGenerator keyGenerator;

	public MilestoneMonitorSet(Comparator wcComparator) {
		super(wcComparator);
	}
	
	/**
	 * The result depends only on the debug level of the shared SLCService logger, not on the
	 * event.
	 */
	private boolean isLog(EventNotification event) {
		if (!slcLogger.isDebug()) return false;
		return true;
	}

	public SlcMonitor getBestMonitor(EventNotification event) {
		final SyncCollection coll = (SyncCollection)anonWcMonitors;
		Sync lock = coll.readerSync();
		try {
			lock.acquire();
			try {
				// The unprotected iterator is used because the reader lock is already held; the
				// debug dump uses it up, so it is created again afterwards.
				Iterator iter = coll.unprotectedIterator();
				if (isLog(event)) {slcLogger.debug("MilestoneMonitorSet.getBestMonitor("+event.toXml()+")  coll="+coll+", coll.size()="+coll.size());
				if (coll.size() > 0) {
					slcLogger.debug("  Current list of monitors in anonWcMonitors:");
					while (iter.hasNext()) {
						SlcMonitor mon = (SlcMonitor) iter.next();
						slcLogger.debug("   " + mon.getDescription());
					}
					iter = coll.unprotectedIterator();  // Reset to beginning of the list
				}}
				
				while (iter.hasNext()) {
				
					SlcMonitor mon = (SlcMonitor) iter.next();
					
					final WorkflowMonitor wfmon = ((MilestoneMonitor)mon).getParentWorklow();

					if (isLog(event))
					slcLogger.debug("  Wondering if this monitor's the one: " + mon +", "+ mon.getMonitorId() +", " + mon.getAnonymousMonitorKey());
					if (isLog(event)) {
						slcLogger.debug("  It's parent workflow is "+wfmon+", activated="+wfmon.isActivated()+", atConcurrenceCount="+wfmon.atConcurrenceCount());
					}
					// A monitor is passed over when its parent workflow is inactive and has
					// reached its concurrence count.
					if ( ! wfmon.isActivated() && wfmon.atConcurrenceCount()) {
						if (isLog(event))
							slcLogger.debug("  Skipping this one because not active && at concurrenceCount");
						continue;
					}
					
					final String correlatorSource = mon.getCorrelatorSource();
					// When the monitor names a correlator source attribute, the event must carry a
					// value for it; a monitor with no source skips this check.
					if (correlatorSource != null && event.getAttribute( correlatorSource ) == null) {
						if (isLog(event))
							slcLogger.debug("  Skipping this one because a correlator source was specified but the event has no value for it");
						continue;
					}
					
					if ( mon.matches(event)) {
						if (isLog(event))
							slcLogger.debug("  Could be this one because mon.matches() is true");

						// Matching is not enough: the event must also fall inside the monitor's
						// window, or the scan moves on to the next monitor.
						if (mon.isEventWithinWindow(event)) {
							if (isLog(event)) {
								slcLogger.debug("  It is this one because we're within the window!");
							}
							return mon;
						}
						else {
							if (isLog(event))
								slcLogger.debug("  Event is not within the window!");
						}
					}
					else {
						if (isLog(event))
							slcLogger.debug("  Event is not a match");
					}

				}
			}
			finally {
				if (isLog(event) && coll.size() > 0 ) {
					Iterator iter = coll.unprotectedIterator();
					slcLogger.debug("  Before leaving MMS.GBM, here's the collection of anonWcMonitors, note size="+coll.size());
					while (iter.hasNext()) {
						SlcMonitor mon = (SlcMonitor) iter.next();
						slcLogger.debug("   " + mon.getDescription());
					}
				}
				lock.release();
			}
		}
		catch (InterruptedException ex) {
			logger.error(new ComponentMessage("CSLC131E", "getBestMonitor").getMessage(), ex);
		}

		// Reached when no monitor qualifies, when the collection is empty, or when acquiring the
		// lock was interrupted.
		return null;
	}

	public void removeMonitor(SlcMonitor monitor) {
		String monitorId = monitor.getAnonymousMonitorKey();
		final SyncCollection coll = (SyncCollection)anonWcMonitors;
		Sync lock = coll.writerSync();
		try {
			lock.acquire();
			try {
				Iterator iter = coll.unprotectedIterator();
				while (iter.hasNext()) {
					SlcMonitor mon = (SlcMonitor) iter.next();
					// Every entry with an equal key is removed, not only the first.
					if  ( mon.getAnonymousMonitorKey().equals(monitorId) )
						iter.remove();
				}
			}
			finally {
				lock.release();
			}
		}
		catch (InterruptedException ex) {
			logger.error(new ComponentMessage("CSLC131E", "removeMonitor").getMessage(), ex);
		}
	}
}
