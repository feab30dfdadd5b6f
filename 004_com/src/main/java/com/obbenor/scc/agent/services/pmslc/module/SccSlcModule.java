/*
 * Common base for the process and filename SLC modules. It keeps the context for subclasses to
 * pass to their monitors, gives both kinds of wildcard monitor the same comparator, and adds a
 * process snapshot step before the inherited event handling.
 */
package com.obbenor.scc.agent.services.pmslc.module;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.module.AbstractSlcModule;
import com.obbenor.scc.agent.services.pmslc.SlcUtil;
import com.obbenor.scc.common.SCCNotification;

import java.util.Comparator;

public abstract class SccSlcModule extends AbstractSlcModule {
    private static final Logger logger = Logger.Factory.getLogger(SccSlcModule.class);

    /**
     * This is the same context given to the superclass; subclasses read it through
     * getSccSlcContext when they build monitors.
     */
    protected SlcContext slcContext;

    public SccSlcModule(String moduleName, SlcContext slcContext) throws SlcException {
        super(moduleName, slcContext);
        this.slcContext = slcContext;
    }

    public SlcContext getSccSlcContext() {
        return slcContext;
    }

    /**
     * Duration and calendar wildcard monitors share one ordering, and SccWcMonitorComparator tells
     * the two kinds apart itself.
     */
    protected Comparator buildWildcardDurationMonitorComparator() {
        return new SccWcMonitorComparator();
    }

    protected Comparator buildWildcardCalendarMonitorComparator() {
        return new SccWcMonitorComparator();
    }

    /**
     * Adds a process snapshot for events of type 16 before the
     * standard event handling.
     * 
     * @param eventNotif The event that just occurred.
     * @param handback Passed on to the standard handling.
     */
    public boolean handleEvent(EventNotification eventNotif, Object handback) throws Exception {
        if (eventNotif.getEventType() == 16) {
            // Type 16 events must be SCCNotification instances or this cast fails. The snapshot is
            // taken before delegating, so it is recorded even if the standard handling then
            // throws.
            SlcUtil.addProcessSnapShot((SCCNotification) eventNotif);
        }
        return super.handleEvent(eventNotif, handback);
    }
}
