package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.RecoveryService;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.group.WorkflowSlc;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;
import com.obbenor.component.slc.schedule.DurationSchedule;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * process-id-less workflow (monitored and deleted to the workflow) that generates durations.
 *
 */
public class WorkflowDurationMetaMonitor extends WorkflowMetaMonitor {
    private static final Logger logger = Logger.Factory.getLogger(WorkflowDurationMetaMonitor.class);
    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

    public WorkflowDurationMetaMonitor(SlcContext slcContext, String id, WorkflowSlc workflow,
            String moduleName) throws SlcException {
        super(slcContext, id, workflow, moduleName);
        // Milestone meta monitors are built even when the SLC is disabled. Only the workflow
        // monitors depend on isEnabled.
        constructWfDurMilestoneMetaMonitors();
        if (this.isEnabled()) {
            constructWorkflowWithRecovery();
        }
    }

    private void constructWorkflowWithRecovery() throws SlcException {

        if (slcLogger.isDebug()){
            slcLogger.debug("WorkflowDurationMetaMonitor.constructWorkflowWithRecovery() " + getId());
        }
        if (!isEnabled()) {
            if (slcLogger.isDebug()) {
                slcLogger.debug("Not creating Workflow monitor because the SLC is disabled. " + this.id);
            }
            return;
        }
        DurationSchedule sched = (DurationSchedule) baseSlc.getSchedule();
        Date monitoringStart = new Date();
        DurationMonitoringWindow monWindow = new DurationMonitoringWindow(sched, monitoringStart);

        // this code takes care of case of recovery when there are no
        // monitors at all in the system for this workflow

        SlcMonitor durationWfMonitor = constructAndRegisterWorkflow(monWindow,
                null);

        // A fresh anonymous monitor is always registered before recovery, so one monitor is
        // waiting for the next first event even when nothing is recovered. Each recovered bean
        // below gets its own extra monitor.
        RecoveryService recoveryService = this.getSlcContext()
                .getRecoveryService();

        List crashedMonitorInfo = recoveryService
                .getAllRecoveryInfo(durationWfMonitor);

        Iterator crashedMonIter = crashedMonitorInfo.iterator();

        while (crashedMonIter.hasNext()) {
            SlcRecoveryBean monInfo = (SlcRecoveryBean) crashedMonIter
                    .next();
            if (slcLogger.isDebug()) {
                slcLogger.debug("Trying to recover "
                        + monInfo.toDisplayString());
            }

            // make monitoring window for the anonymous
            // WorkflowMonitor and
            // the workflow itself

            DurationMonitoringWindow wfMonWindow = new DurationMonitoringWindow(
                    sched, monitoringStart);

            // set anonymous monitor start time
            if (monInfo.getMonStartTime() > 0) {
                // A value of zero or less means no start time was recorded, so the window keeps
                // the current monitoringStart. Both window start and monitor start take the
                // recovered time.
                Date recoveredTime = new Date(monInfo.getMonStartTime());
                wfMonWindow.setWindowStart(recoveredTime);
                wfMonWindow.setMonitorStart(recoveredTime);
            }

            // set anonymous monitor end time
            if (monInfo.getMonEndTime() > 0) {
                Date recoveredTime = new Date(monInfo.getMonEndTime());
                wfMonWindow.setWindowEnd(recoveredTime);
            }

            WorkflowDurationMonitor recoveredWfMonitor = constructAndRegisterWorkflow(
                    wfMonWindow, monInfo);

            // this is to set workflow activated state correctly
            recoveredWfMonitor.handleRecoveryFirstPseudoEvent();

            // after recovery from crash, restart the timers
            // of the monitors that had already started

            if (recoveredWfMonitor.isStartEventReceived()) {
                // Timers restart only for a monitor that got its start event but not its end
                // event. The expiry timer is scheduled whenever a start event was received.
                if (!recoveredWfMonitor.isEndEventReceived()) {
                    recoveredWfMonitor.startTimers();
                }

                recoveredWfMonitor.scheduleExpiryTimer();
            }

        }

    }

    /**
     * The order matters. Proc times and broadcast ids are restored before registration. Milestones
     * are created before the filter reads the not-started list. startMonitoring runs last, once
     * the monitor is complete. This is package-visible because WorkflowDurationMonitor calls it to
     * create the next waiting monitor.
     */
    WorkflowDurationMonitor constructAndRegisterWorkflow(
            DurationMonitoringWindow monWindow,
            SlcRecoveryBean recoveryBean) throws SlcException {
        WorkflowSlc workflowSlc = (WorkflowSlc) baseSlc;

        if (slcLogger.isDebug()){
            slcLogger.debug("WrokflowDuratonMetaMonitor.constructAndRegisterWorkflow() Creating the anonymous workflow monitor: " + id);
        }

        SlcContext ctx = this.getSlcContext();

        WorkflowDurationMonitor anonymousWfMonitor = new WorkflowDurationMonitor(
                ctx, this, // parent - meta monitor
                id, monWindow, workflowSlc);

        // Calculate the monitoring window end for a Duration Monitor
        long endPadMS = this.baseSlc.getGroup()
                .getMonWindowPaddingEndMS();

        // set the monitoring window end for this Workflow duration
        // monitor

        monWindow.calculateWindowEnd(System.currentTimeMillis(),
                endPadMS);

        // The bean is null for a fresh monitor. When it is non-null, the monitor takes over the
        // crashed monitor's id, correlator, proc times and broadcast message ids.
        if (recoveryBean != null) {
            anonymousWfMonitor.setMonitorId(recoveryBean.getMonitorId());

            anonymousWfMonitor.setCorrelatorValue(recoveryBean
                    .getCorrelatorValue());
            anonymousWfMonitor.setProcStartTime(recoveryBean
                    .getProcStartTime());
            anonymousWfMonitor
                    .setProcEndTime(recoveryBean.getProcEndTime());

            // rehydrate the messageIdsBroadcast on the event filter
            SlcEventFilter eventFilter = anonymousWfMonitor.getEventFilter();

            // This reads the same encoding that buildRecoveryBean stores, so the filter does not
            // rebroadcast messages it already sent.
            eventFilter.initMessageIdsBroadcast(recoveryBean
                    .getMessageIdsBroadcast());
        }

        this.initialEventWaitersAdd(anonymousWfMonitor);

        // need the actual workflow
        Module module = workflowSlc.getGroup().getModule();
        // Register with the module
        module.addMonitor(anonymousWfMonitor);

        // extract the proc definitions for milestone monitors

        createMilestoneMonitors(anonymousWfMonitor, recoveryBean);

        // add milestones to the anonymous duration monitor
        // for it to know the set of milestones

        SlcEventFilter eventFilter = anonymousWfMonitor.getEventFilter();

        // This must follow createMilestoneMonitors, otherwise the filter sees an empty set of
        // not-started milestones.
        eventFilter
                .initMilestonesNotStarted(
                        anonymousWfMonitor.getMilestoneManager()
                                .getNotStartedMilestones());

        // see if we need to initialize the monitor in a waiting mode

        anonymousWfMonitor.startMonitoring();

        return anonymousWfMonitor;

    }

    @Override
    public void handleMonitorsFirstEvent(SlcMonitor childMon,
            EventNotification event, String procIdKey) throws SlcException {
        // procIdKey is ignored because workflow duration monitors have no proc id.
        childMon.handleFirstEvent(event);
    }

    /**
     * The arguments are ignored. Every reactivation registers one new anonymous monitor with no
     * recovery state.
     */
    @Override
    protected synchronized void reActivate(boolean anonMon, boolean procIdMon,
            long referenceTime) throws SlcException {

        if (!this.isEnabled()) {
            // slc not enabled yet
            if (slcLogger.isDebug()) {
                slcLogger.debug("Not creating Workflow monitor because the SLC is disabled. " + id);
            }
            return;
        }

        DurationSchedule sched = (DurationSchedule) baseSlc.getSchedule();
        Date monitoringStart = new Date();
        DurationMonitoringWindow monWindow = new DurationMonitoringWindow(sched, monitoringStart);
        constructAndRegisterWorkflow(monWindow, null);

    }

}
