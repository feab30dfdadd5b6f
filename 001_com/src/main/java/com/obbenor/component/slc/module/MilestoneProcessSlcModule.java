package com.obbenor.component.slc.module;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;

/**
 * Contains an SLC Module for monitoring milestone process events.
 * 
 */
public class MilestoneProcessSlcModule extends MilestoneSlcModule {

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.Factory.getLogger(MilestoneProcessSlcModule.class);

    /**
     * Constructor
     *
     * @param name the name of the module
     * @param ctx the SlcContext for this module
     * @throws SlcException
     */
    public MilestoneProcessSlcModule( String name, SlcContext ctx) throws SlcException {
        // The key generator and event filter come from the two overrides below.
        super(name, ctx);
    }

    @Override
    protected MonitorKeyGenerator buildKeyGenerator() throws SlcException {
        // Process-based keys are used instead of filename keys for both lookups in handleEvent.
        return new ProcessKeyGenerator();
    }

    @Override
    protected EventTypeFilter buildEventTypeFilter() throws SlcException {
        // Process-based event filtering replaces the filename filter's table.
        return new ProcessEventTypeFilter();
    }

    @Override
    public boolean isFileNameModule(){
    // Because this is false, event type 9 is still offered to the anonymous calendar and duration
    // sets.
    return false;
    }
}
