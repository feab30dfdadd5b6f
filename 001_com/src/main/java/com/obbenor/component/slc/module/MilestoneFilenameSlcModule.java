package com.obbenor.component.slc.module;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;

/**
 * Contains an SLC Module for monitoring milestone filename events.
 *
 */
public class MilestoneFilenameSlcModule extends MilestoneSlcModule {

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.Factory.getLogger(MilestoneFilenameSlcModule.class);


    /**
     * Constructor
     * @param name the name of the module
     * @param ctx the SlcContext for this module
     * @throws SlcException
     */
     public MilestoneFilenameSlcModule(String name, SlcContext ctx) throws SlcException {
        // The key generator and event filter come from the two overrides below.
        super(name, ctx); 
    }

    @Override
    protected MonitorKeyGenerator buildKeyGenerator() throws SlcException {
        // The anonymous lookup key is nodeId.destFile, and the process key has the five-part
        // filename form.
        return new FilenameKeyGenerator();
    }

    @Override
    protected EventTypeFilter buildEventTypeFilter() throws SlcException {
        // The filename filter is shared with FilenameSlcModule: types 1, 2 and 9 pass.
        return new FilenameEventTypeFilter();
    }

    @Override
    public boolean isFileNameModule(){
    // Because this is true, handleEvent never offers event type 9 to anonymous monitors in this
    // module.
    return true;
    }
}
