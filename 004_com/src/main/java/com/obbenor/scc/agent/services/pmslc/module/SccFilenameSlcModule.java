/*
 * Supplies the filename variant of an SLC module. For each SLC it builds the meta monitor that
 * matches the SLC's schedule type, and it plugs filename key generation and filename event
 * filtering into the inherited module. The context given to the constructor is stored by
 * SccSlcModule. That context is then passed to every monitor built here, together with the SLC id
 * and the module name.
 */
package com.obbenor.scc.agent.services.pmslc.module;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.module.EventTypeFilter;
import com.obbenor.component.slc.module.FilenameEventTypeFilter;
import com.obbenor.component.slc.module.FilenameKeyGenerator;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.scc.agent.services.pmslc.monitors.SccFilenameCalendarMetaMonitor;
import com.obbenor.scc.agent.services.pmslc.monitors.SccFilenameDurationMetaMonitor;

public class SccFilenameSlcModule extends SccSlcModule {
    public SccFilenameSlcModule(String moduleName, SlcContext slcContext) throws SlcException {
        super(moduleName, slcContext);
        // initialize runs only after the superclass constructors return, so the context field set
        // in SccSlcModule is already in place when it is called.
        initialize();
    }

    /**
     * Only DurationSchedule and CalendarSchedule are handled. lastPollTime is passed to the
     * monitor as its reference time, and baseSlc must be an SLC or the cast below fails.
     */
    public MetaMonitor selectMetaMonitor(final BaseSLC baseSlc, final long lastPollTime) throws SlcException {
        SlcSchedule schedule = baseSlc.getSchedule();
        String moduleId = getName();
        SlcContext theSlcContext = getSccSlcContext();
        SLC slc = (SLC) baseSlc;
        String id = slc.getId();

        if (schedule instanceof DurationSchedule) {
            return new SccFilenameDurationMetaMonitor(theSlcContext, id,
                    slc, lastPollTime, moduleId);
        } else if (schedule instanceof CalendarSchedule) {
            return new SccFilenameCalendarMetaMonitor(theSlcContext, id,
                    slc, lastPollTime, moduleId);
        } else { //unknown schedule!
            // Any other schedule subclass ends here and is reported with message CSLC139E plus the
            // schedule's class name.
            throw new SlcException(new ComponentMessage("CSLC139E",
                    schedule.getClass().getName()));
        }
    }

    protected MonitorKeyGenerator buildKeyGenerator() throws SlcException {
        return new FilenameKeyGenerator();
    }

    protected EventTypeFilter buildEventTypeFilter() throws SlcException {
        return new FilenameEventTypeFilter();
    }

    /**
     * Returning true marks this module as the filename variant; the process module returns false.
     */
    public boolean isFileNameModule() {
        return true;
    }
}
