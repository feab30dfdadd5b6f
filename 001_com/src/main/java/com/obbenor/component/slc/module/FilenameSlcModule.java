package com.obbenor.component.slc.module;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.monitor.FilenameCalendarMetaMonitor;
import com.obbenor.component.slc.monitor.FilenameDurationMetaMonitor;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;

/**
 ****************************************FilenameSlcModule************************************************
 *  This class contains the SLC Module for monitoring Filename events: both calendar and duration.
 */

public class FilenameSlcModule extends SlcModule {

    /**
     * Constructor.
     * Calls base class SlcModule (the parent class) and initializes the various fields.
     * 
     * @param name the name of the module
     * @param ctx the SlcContext for this module
     * @throws SlcException
     */
    public FilenameSlcModule(String name, SlcContext ctx) throws SlcException {
        // initialize runs only after the base constructor has finished, so anything it needs from
        // SlcModule is already set.
        super(name, ctx);
        initialize();
    }


    /**
     * This method creates the filename meta monitor matching the schedule of the provided baseSlc.
     *
     * @param baseSlc the base SLC
     * @param lastPollTime the last poll time of the SLC
     * @return the selected MetaMonitor
     * @throws SlcException if the schedule type is not supported
     */
    @Override
    public MetaMonitor selectMetaMonitor(BaseSLC baseSlc, long lastPollTime) throws SlcException {

        // A null schedule matches neither instanceof test, so the getClass call in the throw line
        // fails with NullPointerException.
        SlcSchedule schedule = baseSlc.getSchedule();

        SlcContext theSlcContext = getSccSlcContext();
        // The cast assumes every BaseSLC passed in is an SLC; any other subtype throws
        // ClassCastException.
        SLC slc = (SLC) baseSlc;
        String id = slc.getId();

        // Duration is tested before calendar. Any schedule type other than these two ends in
        // CSLC139E.
        if (schedule instanceof DurationSchedule) {
            return new FilenameDurationMetaMonitor(theSlcContext, id, slc, moduleName);
        }
        else if (schedule instanceof CalendarSchedule) {
            // Only the calendar meta monitor takes lastPollTime; the duration one is built without
            // it.
            return new FilenameCalendarMetaMonitor(theSlcContext, id, slc, lastPollTime, moduleName);
        }
        throw new SlcException(new ComponentMessage("CSLC139E", schedule.getClass().getName() ));  // P:cannot add meta monitor
    }


    @Override
    protected MonitorKeyGenerator buildKeyGenerator() throws SlcException {
        // Keys take the filename form nodeId.destFile.stepName.processId.origNode.
        return new FilenameKeyGenerator();
    }

    @Override
    protected EventTypeFilter buildEventTypeFilter() throws SlcException {
        // Accepts event types 1, 2 and 9; 16 and 66 are always rejected.
        return new FilenameEventTypeFilter();
    }


    @Override
    public boolean isFileNameModule(){
        // Callers use this to branch on filename modules.
        return true;
    }
}
