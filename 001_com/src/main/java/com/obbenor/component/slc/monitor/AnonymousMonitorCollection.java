package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.SlcException;

/**
 * AnonymousMonitorCollection - This intended as a common interface for
 * managing a collection of SlcMonitors that is keyed somehow.
 *
 * @see MonitorMap
 */
public interface AnonymousMonitorCollection{

	/**
	 * Gets the best monitor contained in this collection.
	 * What exactly makes a "best" is implementation specific.
	 *
	 * @param event the event to find a monitor for.
	 * @return SlcMonitor the best match monitor.
	 */
	public SlcMonitor getBestMonitor(EventNotification event) throws SlcException;

	/**
	 * Adds the argument monitor to this collection.
	 * @param aMon the monitor to add.
	 */
	public void addMonitor(SlcMonitor aMon) throws SlcException;

    /**
     * Remove the given SlcMonitor from this collection.
     *
     * @param aMon monitor to remove
     */
	public void removeMonitor(SlcMonitor aMon) throws SlcException;

	/**
	 * Determines the size of the collection.
	 *
	 * @return the size of the collection.
	 */
	public int size();
}
