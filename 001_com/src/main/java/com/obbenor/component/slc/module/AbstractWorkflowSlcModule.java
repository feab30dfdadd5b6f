package com.obbenor.component.slc.module;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.monitor.MilestoneMonitor;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;
import com.obbenor.component.slc.monitor.SlcMonitor;

/**
 * <code>AbstractWorkflowSlcModule</code>
 * 
 * This class implements a common subset of functionality required by workflow SLC modules.
 */
public abstract class AbstractWorkflowSlcModule 
    extends AbstractModule
{
    
    @SuppressWarnings("unused")
    private static final Logger logger 
        = Logger.Factory.getLogger(AbstractWorkflowSlcModule.class);

    /**
     * Unlike AbstractSlcModule, this base sets up no monitor collections. Storage and routing are
     * left to subclasses.
     */
    protected String moduleName;
    protected SlcContext slcContext;
    
    // Most recently matched milestone monitors.
    public MilestoneMonitor calendarMsMonitorMatched;
    public MilestoneMonitor durationMsMonitorMatched;
    public MilestoneMonitor concreteMsMonitorMatched;
    
    /**
     * Neither field is assigned here. Subclasses must set them in initialize(), otherwise
     * getKeyGenerator() returns null.
     */
    protected MonitorKeyGenerator keyGenerator;
    protected EventTypeFilter eventFilter;
    
    public SlcMonitor lastWorkflowSlcMonitorCreated;
    
    public AbstractWorkflowSlcModule(String moduleName, SlcContext slcContext) 
        throws SlcException {

        this.moduleName = moduleName;
        this.slcContext = slcContext;

        // Runs before any subclass field initializer or constructor body. Overrides of
        // initialize() must not depend on subclass state set there.
        initialize();
    }
    
    /**
     * 
     * Called from the constructor; subclasses set up their
     * delegates here.
     * 
     * @throws SlcException
     */
    abstract protected void initialize() throws SlcException;
    
    public MonitorKeyGenerator  getKeyGenerator() {
       
        return keyGenerator;
    }
    
    abstract protected MonitorKeyGenerator buildKeyGenerator() throws SlcException;
    
    abstract protected EventTypeFilter buildEventTypeFilter() throws SlcException;

    public String getName() {

        return moduleName;
    }

    
    /**
     * Adds a monitor to this module.
     * 
     * @param slcMonitor An SLC embedded in an SlcMonitor. 
     * @throws SlcException
     */
    public abstract void addMonitor(SlcMonitor slcMonitor) throws SlcException;
    
    /**
     *  Attaches a monitor to the process identified by the given key.
     */
    public abstract void attachMonitorToProcess(String procIdKey, SlcMonitor slcMonitor);

    /**
     * The default always throws an unchecked exception with no message. Subclasses that select
     * meta monitors must override it.
     */
    public MetaMonitor selectMetaMonitor(BaseSLC slc, long lastPollTime) throws SlcException{
        throw new RuntimeException();
    }

    /**
     * Resort child set collections, where needed.
     *
     */
    public abstract void resortSets();
}
