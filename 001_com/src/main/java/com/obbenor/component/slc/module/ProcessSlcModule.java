package com.obbenor.component.slc.module;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;
import com.obbenor.component.slc.monitor.ProcessCalendarMetaMonitor;
import com.obbenor.component.slc.monitor.ProcessDurationMetaMonitor;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;

/**
 * An SlcModule which holds monitors related to processes.
 */
public class ProcessSlcModule extends SlcModule {

    /**
     * Construct the Process SLC module and initialize it.
     * 
     * @param moduleName the name of the module
     * @param slcContext the context affording access to objects shared by all SLCs
     * @throws SlcException
     */
    public ProcessSlcModule(String moduleName, SlcContext slcContext) throws SlcException {        
        super(moduleName, slcContext);

        // initialize() runs only after the superclass constructors finish, so slcContext is
        // already set by SlcModule.
        initialize();
    }

    /**
     * Select the appropriate MetaMonitor for managing a particular Slc's monitor set.
     * 
     * @param baseSlc SLC
     * @param lastPollTime time of last poll
     * @throws SlcException
     */
    @Override
    public MetaMonitor selectMetaMonitor(BaseSLC baseSlc, long lastPollTime) throws SlcException {
        // The schedule type alone picks the MetaMonitor. A null schedule reaches the else branch
        // and fails with a NullPointerException on getClass().
        SlcSchedule schedule = baseSlc.getSchedule();
        MetaMonitor metaMonitor = null;
        SlcContext theSlcContext = getSccSlcContext();
        // The cast means any BaseSLC that is not an SLC fails with a ClassCastException.
        SLC slc = (SLC) baseSlc;
        String id = slc.getId();
        if (schedule instanceof DurationSchedule) {
            metaMonitor = new ProcessDurationMetaMonitor(theSlcContext, id, slc, moduleName);
        }
        else if (schedule instanceof CalendarSchedule) {
            // Only the calendar variant takes lastPollTime; the duration variant ignores it.
            metaMonitor = new ProcessCalendarMetaMonitor(theSlcContext, id, slc, lastPollTime, moduleName);
        }  else {
            throw new SlcException(new ComponentMessage("CSLC139E", schedule.getClass().getName())); //$NON-NLS-1$
        }
        return metaMonitor;
    }

    /**
     * Build the keyGenerator to be used by the monitor.
     * 
     * @return a ProcessKeyGenerator
     * @throws SlcException
     */
    @Override
    protected MonitorKeyGenerator buildKeyGenerator() throws SlcException {
        // A new generator is built on each call.
        return new ProcessKeyGenerator();
    }

    /**
     * Build the EventFilter to be used by the monitor.
     * 
     * @return a ProcessEventTypeFilter
     * @throws SlcException
     */
    @Override
    protected EventTypeFilter buildEventTypeFilter() throws SlcException {
        return new ProcessEventTypeFilter();
    }

    @Override
    public boolean isFileNameModule() {
        return false;
    }
    
}
