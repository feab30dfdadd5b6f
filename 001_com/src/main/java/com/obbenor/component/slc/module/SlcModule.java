package com.obbenor.component.slc.module;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.PmWcMonitorComparator;

import java.util.Comparator;

/**
 * The base class for all SLC modules to implement.
 * 
 */
public abstract class SlcModule extends AbstractSlcModule {

    /**
     * Construct the SlcModule and configure it.
     * 
     * @param moduleName the name of the module
     * @param slcContext the context affording access to objects shared by all SLCs
     * @throws SlcException
     */
    public SlcModule(String moduleName, SlcContext slcContext) throws SlcException {

        super(moduleName, slcContext);
        // Stores the context in the inherited field so getSccSlcContext returns exactly the
        // instance passed here.
        this.slcContext = slcContext;
    }

    /**
     * Get reference to slcContext
     * @return this modules reference to the SLC Context
     */
    public SlcContext getSccSlcContext() {
        return slcContext;
    }

    @Override
    protected Comparator buildWildcardDurationMonitorComparator() {
        // Duration and calendar wildcard sets share the same ordering, each through its own new
        // PmWcMonitorComparator.
        return new PmWcMonitorComparator();
    }

    @Override
    protected Comparator buildWildcardCalendarMonitorComparator() {
        return new PmWcMonitorComparator();
    }

    @Override
    public boolean handleEvent(EventNotification eventNotif, Object arg) throws Exception {
        return super.handleEvent(eventNotif, arg);
    }

}
