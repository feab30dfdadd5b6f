package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.MilestoneSlc;
import com.obbenor.component.slc.module.Module;

import java.util.Collection;

/**
 * A meta-monitor of a Workflow Milestone
 *
 */
public abstract class MilestoneMetaMonitor extends MetaMonitor {

    private static final Logger logger = Logger.Factory.getLogger(MilestoneMetaMonitor.class);
    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

    private WorkflowMetaMonitor workflowMetaMonitor;

    /**
     * Constructor 
     */
    public MilestoneMetaMonitor(SlcContext slcContext, String id, MilestoneSlc milestoneSlc, 
                                WorkflowMetaMonitor workflowMetaMonitor, String moduleName)
{
        super(slcContext, id, milestoneSlc, moduleName);
        this.workflowMetaMonitor = workflowMetaMonitor;
    }	


    /**
     * Create a simple ProcInfo object; subclasses may override this if their monitors store additional data in the ProcInfo.
     */
    protected ProcInfo buildProcessInfo(EventNotification event) {
        return new ProcInfo(event);
    }


    /**
     * Move an AnonymousMonitor from this metaMonitors initialEventWaiters IEW list to the procIdMonitors list.
     * A monitor should be moved to this list after receiving an event that would cause the monitor to become active.
     * In this case, the first valid starting event given to the monitor
     */
    public void moveMonitorToProcIdMap(SlcMonitor monitor, String procIdKey, ProcInfo procInfo) throws SlcException { 
        // Normal first-event path: the monitor must be in both the initial-event-waiters list and
        // its home pool, or an exception is thrown.
        moveMonitorToProcIdMap(monitor, procIdKey, procInfo, false);
    }


    /**
     * Same method - when restart is true the monitor is allowed to not exist in the IEW list or anonymous pool
     */
    public void moveMonitorToProcIdMap(SlcMonitor monitor, String procIdKey, ProcInfo procInfo, boolean restart) throws SlcException { 

        if (logger.isDebug()) {
            logger.debug("Moving Clone monitor to procIdMap: " + monitor.getAnonymousMonitorKey() + " -> " + procIdKey);
        }

        if (slcLogger.isDebug()) {
            slcLogger.debug(">>>>> MilestoneMetaMonitor.moveMonitorProcIdMap() entered" 
                            + " for procIdKey=" + procIdKey
                            + ", moduleName=" + moduleName
                            + ", " + this + monitor.getDescription()
                            + ", initialEventWaiters=" + initialEventWaiters
                            + ", procIdMonitors=" + procIdMonitors
                            + ", anonMonitors=" + monitor.getHome());
        }

        // Key and ProcInfo are set before any list changes, so they are already present if one of
        // the checks below throws.
        monitor.setProcIdMonitorKey(procIdKey);
        monitor.setProcInfo(procInfo);

        // remove the monitor from the initialEventWaiters list
        boolean removed = initialEventWaitersRemove(monitor);
        // A missing entry is tolerated only on restart.
        if (!removed && !restart) {
            throw new SlcException("Anonymous Monitor not found in MetaMonitor's IEWList");
        }

        // add the monitor to the proccessIdMonitors list
        procIdMonitorsAdd(monitor); 

        // remove the monitor from the anonymous pool
        Collection anonMonitors = monitor.getHome();
        // getHome is the anonymous pool holding the monitor. Collection.remove matches by equals.
        removed = anonMonitors.remove(monitor);
        // This check runs after procIdMonitorsAdd, so a throw here leaves the monitor in
        // procIdMonitors.
        if (!removed && !restart) { 
            throw new SlcException("Anonymous Monitor not found in its current 'home'");
        }

        // The module is looked up by name on every move. An unknown name throws after the monitor
        // has already been moved between the lists.
        Module module = this.getSlcContext().lookupModule(moduleName);
        if (module == null)
            throw new SlcException("Unable to lookup module with name: " + moduleName);

        // Attaching last means the module receives the monitor under procIdKey only after both
        // list moves succeed.
        module.attachMonitorToProcess(procIdKey, monitor);

        if (slcLogger.isDebug()) {
            slcLogger.debug("<<<<< MilestoneMetaMonitor.moveMonitorProcIdMap() returning" 
                            + ", procIdKey=" + procIdKey
                            + ", moduleName= " + moduleName
                            + ", " + this + monitor.getDescription());
        }
    }




    /**
     * Create an monitor clone object and put it into the self.initialEventsWaiters list
     */
    protected abstract SlcMonitor activate(WorkflowMonitor workflowMonitor) throws SlcException;


    /**
     * Does nothing for milestone meta-monitors.
     */
    @Override
    protected synchronized void reActivate(boolean anonMon, boolean procIdMon, long referenceTime) throws SlcException {
    }



    public WorkflowMetaMonitor getWorkflowMetaMonitor() {
        return workflowMetaMonitor;
    }


    /**
     * Perform checks to determine if a monitor is allowed to restart.
     * 
     * @throws SlcException if any of the checks fail
     */
    abstract void performRestartChecks(SlcMonitor monitor, WorkflowMonitor workflowMonitor) throws SlcException;


    /**
     * Handle the monitors first event; move the monitor to the procIdMonitor list via moveMonitorToProcIdMap
     */
    @Override
    public synchronized void handleMonitorsFirstEvent(SlcMonitor monitor, EventNotification event, String procIdKey)
        throws SlcException {

        // ProcInfo is built from the first event before the move, so moveMonitorToProcIdMap can
        // store it on the monitor.
        ProcInfo procInfo = buildProcessInfo(event);

        // The move precedes handleFirstEvent, so the monitor is already keyed by procIdKey when it
        // handles the event. Restart is false here, so a monitor outside the waiters list fails.
        moveMonitorToProcIdMap(monitor, procIdKey, procInfo);
        monitor.handleFirstEvent(event);
    }


    /**
     * perform any handling of the correlator information
     */
    public void handleCorrelator(SlcMonitor monitor, EventNotification event) {

        // Nothing is saved when the monitor has no correlator source.
        String correlator = monitor.getCorrelatorSource();
        if (correlator != null) {
            // The event attribute named by the source is cast to String, so another type there
            // throws ClassCastException.
            String correlatorValue = (String) event.getAttribute(correlator);

            // Save correlator value in WorkFlowMonitor
            SlcMonitor wfMonitor = (SlcMonitor) ((MilestoneMonitor) monitor).getParentWorklow();
            // The monitor must be a MilestoneMonitor whose parent workflow is also an SlcMonitor.
            // The value is stored on the workflow, not on the milestone.
            wfMonitor.setCorrelatorValue(correlatorValue);

            if (slcLogger.isDebug()) {
                slcLogger.debug("Saving correlator value |" + correlatorValue + "|, " 
                                + this + monitor.getDescription());
            }
        }
    }

}
