/*
 * Base class for meta monitors of workflow SLCs. It turns the milestones of the workflow group
 * into milestone meta monitors and later uses them to attach concrete milestone monitors to each
 * workflow monitor. A workflow monitor counts as active once activateWorkflow moves it from
 * initialEventWaiters into procIdMonitors; isActivated reads that same set. Subclasses choose
 * constructWfDurMilestoneMetaMonitors or constructWfCalMilestoneMetaMonitors, and the choice only
 * changes the module names given to each milestone. Deactivation walks both the waiting monitors
 * and the active ones, and for each it also deactivates that monitor's milestones.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.group.Milestone;
import com.obbenor.component.slc.group.MilestoneSlc;
import com.obbenor.component.slc.group.WorkflowSlc;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class WorkflowMetaMonitor extends MetaMonitor {
	private static final Logger logger = Logger.Factory.getLogger(WorkflowMetaMonitor.class);
	private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");
    
    // Meta monitors for the workflow's milestones.
    protected List milestoneMetaMonitors;

    public WorkflowMetaMonitor (SlcContext slcContext, String id, WorkflowSlc workflow, String moduleName) {
        super (slcContext, id, workflow, moduleName);
        milestoneMetaMonitors = new ArrayList ();
    }

    /**
     * There is no state of its own; the result comes from the base SLC.
     */
    public boolean isEnabled () {
        return baseSlc.isEnabled();
    }

    public boolean atConcurrenceCount () {
        int concurrenceCount = getConcurrenceCount();
        int concreteMonitors = getConcreteMonitorCount();

        // For example, a concurrence count of 3 gives true with 3 concrete monitors and false with
        // 2.
        return concreteMonitors >= concurrenceCount ? true : false;
    }

    public int getConcurrenceCount () {
        return ((WorkflowSlcGroup) baseSlc.getGroup()).getConcurrenceCount();
    }

    public void activateWorkflow (WorkflowMonitor monitor) throws SlcException {
        // The monitor leaves the waiters before it joins procIdMonitors, and from then on
        // isActivated returns true for it.
        initialEventWaitersRemove((SlcMonitor)monitor);
        procIdMonitorsAdd ((SlcMonitor)monitor);
    }

    /**
     * The base deactivation runs first, then the milestones. The monitor must implement
     * WorkflowMonitor.
     */
    protected void deActivateMonitor (SlcMonitor monitor) throws SlcException {
        super.deActivateMonitor (monitor);
        WorkflowMonitor wfMonitor = (WorkflowMonitor) monitor;
        wfMonitor .deactivate();
    }
    
    // Build milestone meta monitors for all of the workflow milestones,
    // for a workflow duration SLC.
    protected void constructWfDurMilestoneMetaMonitors () throws SlcException {
        WorkflowSlc workflowSlc = (WorkflowSlc) baseSlc;
        WorkflowSlcGroup workflowGroup = (WorkflowSlcGroup) workflowSlc.getGroup();
        List milestones = workflowGroup.getMilestones();

        Iterator msIter = milestones.iterator();
        while (msIter.hasNext()) {
            Milestone milestone = (Milestone) msIter.next();

            if (milestone.getScheduledDuration() != null) {
                installWfDurMilestoneDurationMetaMonitor(milestone);
            }
            if (milestone.getScheduledTime() != null) {
                installWfDurMilestoneCalendarMetaMonitor(milestone);
            }
        }
    }

    // Build milestone meta monitors for all of the workflow milestones,
    // for a workflow calendar SLC.
    protected void constructWfCalMilestoneMetaMonitors () throws SlcException {
        WorkflowSlc workflowSlc = (WorkflowSlc) baseSlc;
        WorkflowSlcGroup workflowGroup = (WorkflowSlcGroup) workflowSlc.getGroup();
        List milestones = workflowGroup.getMilestones();

        Iterator msIter = milestones.iterator();
        while (msIter.hasNext()) {
            Milestone milestone = (Milestone) msIter.next();

            if (milestone.getScheduledDuration() != null) {
                installWfCalMilestoneDurationMetaMonitor(milestone);
            }
            if (milestone.getScheduledTime() != null) {
                installWfCalMilestoneCalendarMetaMonitor(milestone);
            }
        }
    }

    /// This constructs a MilestoneSlc and installs it as a milestone to monitor.
    private void installWfCalMilestoneDurationMetaMonitor (Milestone milestone) throws SlcException {

        SlcSchedule schedule = milestone.getScheduledDuration();
        List properties = milestone.getMatchCriteria().getProperties();

        // For example, a milestone named "load" under a meta monitor with id "wf1" gets the id
        // "load.wf1".
        String milestoneId = milestone.getName() + "." + id;
        WorkflowSlcGroup wfGroup = (WorkflowSlcGroup) baseSlc.getGroup();
        MilestoneSlc milestoneSlc = new MilestoneSlc (milestoneId, schedule, wfGroup, properties, milestone);

        // A process milestone gets a process meta monitor; otherwise a filename meta monitor
        // tracks the step.
        if (milestone.isMonitoringProcess()) {
            String modName = "milestoneProcCalWfModule";
            MilestoneMetaMonitor msMon = new MilestoneProcessDurationMetaMonitor (slcContext, milestoneId, milestoneSlc, this, modName);
            milestoneMetaMonitors.add (msMon);
        }
        else {
            String modName = "milestoneStepCalWfModule";
            MilestoneMetaMonitor msMon = new MilestoneFilenameDurationMetaMonitor (slcContext, milestoneId, milestoneSlc, this, modName);
            milestoneMetaMonitors.add (msMon);
        }
    }

    private void installWfCalMilestoneCalendarMetaMonitor (Milestone milestone) throws SlcException {

        SlcSchedule schedule = milestone.getScheduledTime();
        // A missing scheduled time throws SlcException, and the milestones that follow in the
        // construct loop are not built.
        if (schedule == null) {
            throw new SlcException("Duration scheules is required for Workflow");
        }

        String milestoneId = milestone.getName() + "." + id;
        List properties = milestone.getMatchCriteria().getProperties();
        WorkflowSlcGroup wfGroup = (WorkflowSlcGroup) baseSlc.getGroup();
        MilestoneSlc milestoneSlc = new MilestoneSlc (milestoneId, schedule, wfGroup, properties, milestone);


        if (milestone.isMonitoringProcess()) {
            String modName = "milestoneProcCalWfModule";
            MilestoneMetaMonitor msMon = new MilestoneProcessCalendarMetaMonitor (slcContext, milestoneId, milestoneSlc, this, modName);
            milestoneMetaMonitors.add (msMon);
        }
        else {
            String modName = "milestoneStepCalWfModule";
            MilestoneMetaMonitor msMon = new MilestoneFilenameCalendarMetaMonitor (slcContext, milestoneId, milestoneSlc, this, modName);
            milestoneMetaMonitors.add (msMon);
        }
    }

    /**
     * Builds the same meta monitor types as the calendar variant, but with the
     * milestoneProcDurWfModule or milestoneStepDurWfModule module name.
     */
    private void installWfDurMilestoneDurationMetaMonitor (Milestone milestone) throws SlcException {

        SlcSchedule schedule = milestone.getScheduledDuration();
        List properties = milestone.getMatchCriteria().getProperties();

        String milestoneId = milestone.getName() + "." + id;
        WorkflowSlcGroup wfGroup = (WorkflowSlcGroup) baseSlc.getGroup();
        MilestoneSlc milestoneSlc = new MilestoneSlc (milestoneId, schedule, wfGroup, properties, milestone);

        if (milestone.isMonitoringProcess()) {
            String modName = "milestoneProcDurWfModule";
            MilestoneMetaMonitor msMon = new MilestoneProcessDurationMetaMonitor (slcContext, milestoneId, milestoneSlc, this, modName);
            milestoneMetaMonitors.add (msMon);
        }
        else {
            String modName = "milestoneStepDurWfModule";
            MilestoneMetaMonitor msMon = new MilestoneFilenameDurationMetaMonitor (slcContext, milestoneId, milestoneSlc, this, modName);
            milestoneMetaMonitors.add (msMon);
        }
    }

    private void installWfDurMilestoneCalendarMetaMonitor (Milestone milestone) throws SlcException {

        // The calendar schedule of the milestone is used even under a duration workflow; without
        // it the method throws.
        SlcSchedule schedule = milestone.getScheduledTime();
        if (schedule == null) {
            throw new SlcException("Duration scheules is required for Workflow");
        }

        String milestoneId = milestone.getName() + "." + id;
        List properties = milestone.getMatchCriteria().getProperties();
        WorkflowSlcGroup wfGroup = (WorkflowSlcGroup) baseSlc.getGroup();
        MilestoneSlc milestoneSlc = new MilestoneSlc (milestoneId, schedule, wfGroup, properties, milestone);


        if (milestone.isMonitoringProcess()) {
            String modName = "milestoneProcDurWfModule";
            MilestoneMetaMonitor msMon = new MilestoneProcessCalendarMetaMonitor (slcContext, milestoneId, milestoneSlc, this, modName);
            milestoneMetaMonitors.add (msMon);
        }
        else {
            String modName = "milestoneStepDurWfModule";
            MilestoneMetaMonitor msMon = new MilestoneFilenameCalendarMetaMonitor (slcContext, milestoneId, milestoneSlc, this, modName);
            milestoneMetaMonitors.add (msMon);
        }
    }

    /**
     * For each milestone meta monitor, activate creates one milestone monitor for the given
     * workflow monitor, which is attached before anything else. A non-null recovery bean marks a
     * restart, and each milestone then runs its restart checks after it is attached.
     */
    protected void createMilestoneMonitors (WorkflowMonitor anonymousWfMonitor, SlcRecoveryBean workflowRecoveryBean) throws SlcException {

	    if (slcLogger.isDebug()) {
	    	slcLogger.debug(">>>> WorkflowMetaMonitor.createMilestoneMonitors() entered.");
	    	slcLogger.debug("WorkflowMonitor = " + anonymousWfMonitor);
	    	slcLogger.debug("anonymousWfMonitor.getMonitorStart()="+anonymousWfMonitor.getMonitorStart());
	    	// Called only when debug logging is on, so a missing schedule cannot affect this path
	    	// otherwise.
	    	slcLogger.debug("baseSlc.getSchedule()="+baseSlc.getSchedule().getXmlDefinition());
	    }
        Iterator msMetaMonIter = milestoneMetaMonitors.iterator();
        while (msMetaMonIter.hasNext()) {
            MilestoneMetaMonitor msMetaMon = (MilestoneMetaMonitor)msMetaMonIter.next();
            SlcMonitor msMonitor = msMetaMon.activate (anonymousWfMonitor);
            
            anonymousWfMonitor.addMsMonitor(msMonitor);

            // When recovering, run the restart checks on the milestone monitor.
            if (workflowRecoveryBean != null) {
                if (slcLogger.isDebug()) {
                    slcLogger.debug("workflowRecoveryBean != null so calling msMetaMon.performRestartChecks()");
                }
                msMetaMon.performRestartChecks(msMonitor, anonymousWfMonitor);
            }
        }

	    if (slcLogger.isDebug()) {
	    	slcLogger.debug("<<<< WorkflowMetaMonitor.createMilestoneMonitors() complete");
	    }
    }

    public boolean isActivated (WorkflowMonitor monitor) {
        // True only while the monitor is held in procIdMonitors.
        return procIdMonitorsContains (monitor);
    }

    /** 
     *  De-activates every monitor in initialEventWaiters and procIdMonitors.
     */
    protected synchronized void deActivate () throws SlcException {
        // The loop runs over a combined copy of both lists, so changes to either list during
        // deactivation do not disturb it. The method is synchronized against other calls on this
        // meta monitor.
        List allMonitors = new ArrayList (initialEventWaiters);
        allMonitors.addAll(procIdMonitors);
        
        // For each monitor, de-activate
        Iterator iter = allMonitors.iterator();
        while (iter.hasNext()) {
            SlcMonitor mon = (SlcMonitor)iter.next();
            deActivateMonitor(mon);
        }
    }


}
