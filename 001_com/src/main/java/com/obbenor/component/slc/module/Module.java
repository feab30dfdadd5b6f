package com.obbenor.component.slc.module;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;
import com.obbenor.component.slc.monitor.SlcMonitor;

/**
 * Interface for Modules
 *
 */
public interface Module {

    /**
     * Get the name of the module
     *
     * @return the name of the module
     */
    String getName();

    /**
     * Check whether the notification is of interest
     *
     * @param notification to be checked
     * @return boolean if interested
     * @throws SlcException blows up
     */
    boolean isEventOfInterest(EventNotification notification) throws SlcException;

    /**
     * Check if the module is a filename module
     * @return true if this is a filename module
     */
    boolean isFileNameModule();

    /**
     * This method takes an event notification and an additional argument as input parameters and handles an event using a
     * MonitorKeyGenerator.
     *
     * @param eventNotif to be handled
     * @param object additional argument
     * @return returns a boolean value whether event was handled
     * 
     * @throws Exception can happen
     */
    boolean handleEvent(EventNotification eventNotif, Object object) throws Exception;

    /**
     * This method selects & creates the meta monitor object for the slc group based on whether or not its a calendar or a duration SLC.
     *
     * @param baseSlc name of the newly Added SLC group
     * @param lastPollTime  of the module
     *
     * @return the metamonitor that was selected
     *
     * @throws SlcException if a monitor cannot be successfully selected
     */
    MetaMonitor selectMetaMonitor(BaseSLC baseSlc, long lastPollTime) throws SlcException;

    /**
     * This method is used by the meta monitor to spawn and add wild card monitors: duration and calendar.
     *
     * @param slcMonitor to be added
     *
     * @throws SlcException if it blows up
     */
    void addMonitor(SlcMonitor slcMonitor) throws SlcException;

    /**
     * Attach a process ID to the slc monitor of the SLC group
     *
     * @param key ID
     * @param slcMonitor the corresponding slc monitor
     */
    void attachMonitorToProcess(String key, SlcMonitor slcMonitor);

    /**
     * An internal listing of the current monitors associated with this module and/or meta monitor.
     *
     * @param prefixString  inout argument
     *
     * @return    the prefix and current data
     */
    String printSlcMonitorTable(String prefixString);
 
    /**
     * Resort the monitor sets held by this module.
     */
    void resortSets();

    /**
     * Get the key generator for this module
     *
     * @return the key generator
     */
    MonitorKeyGenerator getKeyGenerator();


}
