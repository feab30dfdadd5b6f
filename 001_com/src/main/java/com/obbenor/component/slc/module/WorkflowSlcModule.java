package com.obbenor.component.slc.module;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.SyncList;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.DebugUtil;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.WorkflowSlc;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;
import com.obbenor.component.slc.monitor.SlcMonitor;
import com.obbenor.component.slc.monitor.WorkflowCalendarMetaMonitor;
import com.obbenor.component.slc.monitor.WorkflowDurationMetaMonitor;
import com.obbenor.component.slc.monitor.WorkflowMonitor;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Keeps workflow monitors in two lists, split by schedule type, and owns four milestone
 * sub-modules. It never accepts or handles events itself.
 */
public class WorkflowSlcModule extends AbstractWorkflowSlcModule {

    private static final Logger logger = Logger.Factory.getLogger(WorkflowSlcModule.class);

    /** Logger of the SLC service. */
    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService"); 
    
    private List workflowDurationMonitors;

    /**
     * Each list call takes a FIFO read-write lock, so threads adding monitors and threads reading
     * sizes or producing XML are ordered by arrival.
     */
    private List workflowCalendarMonitors = new SyncList(new ArrayList(), new FIFOReadWriteLock());
    
    
    private MilestoneFilenameSlcModule filenameCalWfModule;
    /** holds SlcMonitors between a calendar workflow and calendar processes */
    private MilestoneProcessSlcModule processCalWfModule;
    
    private MilestoneFilenameSlcModule filenameDurWfModule;
    /** holds SlcMonitors between a duration workflow and duration processes */
    private MilestoneProcessSlcModule processDurWfModule;
    
    /** modules name */
    public static final String defaultModuleName = "workflowModule"; //$NON-NLS-1$
    /**  module name */
    public static final String milestoneProcCalWfModule = "milestoneProcCalWfModule"; //$NON-NLS-1$
    
    /**  module name */
    public static final String milestoneStepCalWfModule = "milestoneStepCalWfModule"; //$NON-NLS-1$
    
    /**  module name */
    public static final String milestoneProcDurWfModule = "milestoneProcDurWfModule"; //$NON-NLS-1$
    
    /**  module name */
    public static final String milestoneStepDurWfModule = "milestoneStepDurWfModule"; //$NON-NLS-1$
    
    /**
     * 
     * @param moduleName
     * @param slcContext
     * @throws SlcException
     */
    public WorkflowSlcModule(String moduleName, SlcContext slcContext) throws SlcException {
        super(moduleName,  slcContext);

        // Like the calendar list's initializer, this runs only after super returns, so neither
        // list exists while the superclass constructor runs.
        workflowDurationMonitors = new SyncList(new ArrayList(), new FIFOReadWriteLock());
        
        // One filename and one process sub-module per schedule type, each under a fixed name and
        // sharing this module's context.
        filenameCalWfModule = new MilestoneFilenameSlcModule(milestoneStepCalWfModule, slcContext); 
        
        processCalWfModule = new MilestoneProcessSlcModule(milestoneProcCalWfModule, slcContext);
        
        filenameDurWfModule = new MilestoneFilenameSlcModule(milestoneStepDurWfModule, slcContext);
        
        processDurWfModule = new MilestoneProcessSlcModule(milestoneProcDurWfModule, slcContext);
    }
    
    /**
     * Nothing is initialised by the workflow module.
     */
    @Override
    protected void initialize() throws SlcException {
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
        
        // The cast means any BaseSLC that is not a WorkflowSlc fails with a ClassCastException.
        WorkflowSlc workflow = (WorkflowSlc) baseSlc;
        String id = workflow.getId();

        SlcSchedule schedule = baseSlc.getSchedule();
        if (schedule instanceof DurationSchedule) {
            return new WorkflowDurationMetaMonitor(slcContext, id, workflow, moduleName);
        }
        
        if (schedule instanceof CalendarSchedule) {
            return new WorkflowCalendarMetaMonitor(slcContext, id, workflow, lastPollTime, moduleName);
        }
        
        // Any schedule other than duration or calendar is rejected. A null schedule fails here
        // with a NullPointerException instead.
        throw new SlcException(new ComponentMessage("CSLC139E", schedule.getClass().getName())); //$NON-NLS-1$
    }

    @Override
    public boolean isEventOfInterest(EventNotification eventNotif) throws SlcException {
        // Always false, consistent with handleEvent never handling anything.
        return false;
    }
    
    /**
     * The workflow module uses no keyGenerator.
     * 
     * @return null
     * @throws SlcException
     */
    @Override
    protected MonitorKeyGenerator buildKeyGenerator() throws SlcException { return null; }

    /**
     * The workflow module uses no EventFilter.
     * 
     * @return null
     * @throws SlcException
     */
    @Override
    protected EventTypeFilter buildEventTypeFilter() throws SlcException { return null; }

    /**
     * Events are never handled by the workflow module.
     * 
     */
    @Override
    public boolean handleEvent(EventNotification eventNotif, Object arg) throws Exception {
        
        // eventNotif.toXml() is only evaluated when debug logging is on.
        if (slcLogger.isDebug()) {
            slcLogger.debug(">>>> WorkflowSlcModule.handleEvent() class="+this.getClass().getName()+", module" //$NON-NLS-1$
                        +moduleName+", event="+eventNotif.toXml()+",   Returning not handled as always!!!!"); //$NON-NLS-1$
        }
        return false;
    }
    
    @Override
    public void addMonitor(SlcMonitor slcMonitor) throws SlcException {
        
        SlcSchedule schedule = slcMonitor.getSlc().getSchedule();
        
        // The monitor is recorded before the cast and the schedule check. A monitor rejected below
        // still stays as the last one created.
        lastWorkflowSlcMonitorCreated = slcMonitor;

        // A monitor that is not a WorkflowMonitor fails here with a ClassCastException.
        WorkflowMonitor wfMonitor = (WorkflowMonitor) slcMonitor;
        
        // The schedule type decides which list becomes the monitor's home.
        if (schedule instanceof CalendarSchedule) {
            //put into calendar set
            slcMonitor.setHome(workflowCalendarMonitors);
        } else if (schedule instanceof DurationSchedule) {
            //put into duration set
            slcMonitor.setHome(workflowDurationMonitors);
        } else {
            // By this point the rejected monitor is already recorded as the last one created.
            throw new SlcException("Dont recognise the schedule for "+slcMonitor.getMonitorId()+" : "+schedule); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Always throws; workflow monitors are never attached by process key.
     */
    @Override
    public void attachMonitorToProcess(String procIdKey, SlcMonitor mon) { throw new RuntimeException(); }
    

    /**
     * Each size is read under the list's own lock. The two counts are not read together
     * atomically.
     */
    public int numberOfWorkflowCalendarMonitors() {
        return workflowCalendarMonitors.size();
    }
    public int numberOfWorkflowDurationMonitors() {
        return workflowDurationMonitors.size();
    }

    @Override
    public void resortSets() {
        
    }
    
    /**
     * Accessor to return the FileNameMonWfCal Module
     * @return the FileNameMonWfCal Module
     */
    public MilestoneFilenameSlcModule getFilenameModuleWfCal() { return filenameCalWfModule; }

    /**
     * Accessor to return the ProcessMonWfCal Module
     * @return the ProcessMonWfCal Module
     */
    public MilestoneProcessSlcModule getProcessModuleWfCal() { return processCalWfModule; }

    /**
     * Accessor to return the FileNameMonWfDur Module
     * @return the FileNameMonWfDur Module
     */
    public MilestoneFilenameSlcModule getFilenameModuleWfDur() { return filenameDurWfModule; }

    /**
     * Accessor to return the ProcessMonWfDur Module
     * @return the ProcessMonWfDur Module
     */
    public MilestoneProcessSlcModule getProcessModuleWfDur() { return processDurWfModule; }


    @Override
    protected Document produceXml(String type) {
        // Only the two workflow lists are written, calendar first; the four milestone sub-modules
        // are not included.
        Document result = new Document();
        Element root = new Element("module").setAttribute( //$NON-NLS-1$
                    new Attribute("name", moduleName)); //$NON-NLS-1$
        result.addContent(root);
        root.addContent(DebugUtil.produceXmlForList(workflowCalendarMonitors, "Workflow Calendar Monitors")); //$NON-NLS-1$
        root.addContent(DebugUtil.produceXmlForList(workflowDurationMonitors, "Workflow Duration Monitors")); //$NON-NLS-1$
        return result;
    }

    @Override
    public boolean isFileNameModule() {
        return false;
    }

}
