package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.RecoveryService;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.WorkflowNotificationBroadcaster;
import com.obbenor.component.slc.WorkflowSlcContext;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.MilestoneSlc;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;

import java.io.IOException;
import java.util.Date;

/**
 * Milestone meta monitor for calendar schedules. Its anonymous monitors get a TimeMonitoringWindow
 * built from the milestone's TimeBounds, and subclasses choose the concrete monitor.
 */
public abstract class MilestoneCalendarMetaMonitor extends MilestoneMetaMonitor {
  private static final Logger logger = Logger.Factory.getLogger(MilestoneCalendarMetaMonitor.class);
  private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

  public MilestoneCalendarMetaMonitor(SlcContext slcContext, String id, MilestoneSlc milestoneSlc, WorkflowMetaMonitor workflowMetaMonitor, String moduleName) {
    super(slcContext, id, milestoneSlc, workflowMetaMonitor, moduleName);
  }

  /**
   * Creates an anonymous milestone monitor for the given workflow monitor,
   * registers it as an initial event waiter and adds it to the module.
   */
  @Override
  protected SlcMonitor activate(WorkflowMonitor workflowMonitor) throws SlcException {
    // The new monitor is registered as an initial event waiter before the module receives it. The
    // module looked up here is used without a null check.
    SlcCalendarMonitor anonymousMilestoneMonitor = createAnonymousMonitor(workflowMonitor);
    initialEventWaitersAdd(anonymousMilestoneMonitor);
    Module module = slcContext.lookupModule(moduleName);
    module.addMonitor(anonymousMilestoneMonitor);
    return anonymousMilestoneMonitor;
  }

  /**
   *
   * @param workflowMonitor the workflow monitor which will supply time bounds
   * @return SlcMonitor anonymous monitor instantiated with milestone info
   * @throws SlcException
   */
  private SlcCalendarMonitor createAnonymousMonitor(WorkflowMonitor workflowMonitor) throws SlcException {
    WorkflowSlcContext wfContext = new WorkflowSlcContext(slcContext);
    WorkflowNotificationBroadcaster wfnb = workflowMonitor.getWorkflowNotificationBroadcaster();
    wfContext.setWfNotificationBroadcaster(wfnb);
    MilestoneSlc milestoneSlc = (MilestoneSlc) baseSlc;
    WorkflowSlcGroup group = (WorkflowSlcGroup) milestoneSlc.getGroup();
    // The start and end computed here are replaced below by the workflow monitor's own window
    // start and end. The anonymous monitor therefore watches the same span as its workflow.
    TimeMonitoringWindow monWindow = buildAnonymousMonitoringWindow(workflowMonitor);
    // The workflow monitor must also be an SlcMonitor to supply its monitoring window.
    SlcMonitor slcMonitor = (SlcMonitor) workflowMonitor;
    monWindow.setWindowStart(slcMonitor.getMonitoringWindow().getWindowStart());
    monWindow.setWindowEnd(slcMonitor.getMonitoringWindow().getWindowEnd());
    String monId = milestoneSlc.getId();
    EventMatcher matcher = group.buildEventMatcher(milestoneSlc);
    SlcCalendarMonitor mon = createAnonymousMonitor(wfContext, workflowMonitor,
            this, monId, monWindow, milestoneSlc, matcher);
    if (slcLogger.isDebug()) slcLogger.debug("MilestoneCalendarMetaMonitor().createAnonymousMonitor() returning " + mon.getDescription());
    return mon;
  }

  /**
   *
   * @param workflowMonitor workflow to use for base schedule time if NSR is supported
   * @return TimeMonitoringWindow the monWindow object to build the monitor with
   * @throws SlcException
   */
  private TimeMonitoringWindow buildAnonymousMonitoringWindow(WorkflowMonitor workflowMonitor) throws SlcException {
    MilestoneSlc milestoneSlc = (MilestoneSlc) baseSlc;
    WorkflowSlcGroup group = (WorkflowSlcGroup) milestoneSlc.getGroup();
    // Padding in milliseconds from the group, applied at both ends of the window.
    long startPad = group.getMonWindowPaddingStartMS();
    long endPad = group.getMonWindowPaddingEndMS();
    TimeBounds timeBounds = (TimeBounds) milestoneSlc.getSchedule();
    TimeMonitoringWindow monWindow = null;
    // Absolute milestone timing applies only when the group enables it and the workflow monitor
    // allows it. Otherwise the window is relative to the current time.
    if (group.isAbsoluteMilestoneSchedules() && workflowMonitor.isAbsoluteMilestonePossible()) {
      // In this branch the workflow monitor must be an SlcCalendarMonitor, or the cast fails.
      SlcCalendarMonitor workflowCalendarMonitor = (SlcCalendarMonitor) workflowMonitor;
      CalendarSchedule schedule = workflowCalendarMonitor.getSchedule();
      Date windowStart = workflowCalendarMonitor.getMonitoringWindow().getWindowStart();
      TimeMonitoringWindow wfMonWindow = new TimeMonitoringWindow(
        windowStart, schedule, startPad, endPad);
      // The milestone starts at the NSR start derived from the workflow's calendar schedule and
      // window start.
      Date msStartTime = wfMonWindow.getNsrS();
      if (msStartTime == null) {
        // Without an NSR start no absolute milestone window can be built, so activation fails
        // here.
        throw new SlcException("Null Schedule NSR in calendar schedule");
      }
      monWindow = new TimeMonitoringWindow(
        msStartTime, timeBounds, startPad, endPad);
    }
    else {
      // Relative milestones start from the time the monitor is built.
      Date monitorStartTime = new Date();
      monWindow = new TimeMonitoringWindow(
        monitorStartTime, timeBounds, startPad, endPad);
    }
    return monWindow;
  }

  /**
   * Factory method for instantiation of more refined subclass beans within.
   *
   * These anonymous monitors represent the first stage in initial
   * milestone events prior to procId assignment
   * @return SlcCalendarMonitor the subclass implementation of SlcCalendarMonitor
   */
  public abstract SlcCalendarMonitor createAnonymousMonitor(WorkflowSlcContext wfContext,
                                                        WorkflowMonitor workflowMonitor,
                                                        MilestoneMetaMonitor metaMon,
                                                        String monId,
                                                        TimeMonitoringWindow monWindow,
                                                        MilestoneSlc milestoneSlc,
                                                        EventMatcher matcher) throws SlcException;

  /**
   * Checkpoint performed by monitor before monitoring can resume.
   * Its queries the recovery service for recovery information
   * Checkpoints are performed at the Workflow and Milestone Monitor level.
   * @param slcMonitor the monitor being recovered
   * @throws com.obbenor.component.slc.SlcException
   */
  @Override
  void performRestartChecks(SlcMonitor slcMonitor, WorkflowMonitor workflowMonitor) throws SlcException {
    if (slcLogger.isDebug()) slcLogger.debug("Initiating recovery for Milestone Monitor SLC: " + id);
    SlcCalendarMonitor anonymousMonitor = (SlcCalendarMonitor)slcMonitor;
    RecoveryService recoveryService = this.getSlcContext().getRecoveryService();
    // Only the earliest recovery record is used. A null result means nothing was saved, and the
    // monitor stays an anonymous waiter.
    SlcRecoveryBean recoveryBean = (SlcRecoveryBean)recoveryService.getEarliestRecoveryInfo(anonymousMonitor);

    if (recoveryBean != null) {
      String encodedProcInfo = recoveryBean.getProcData();
      ProcInfo procInfo = new ProcInfo();
      try {
        procInfo.decodeProcessInformation(encodedProcInfo);
      } catch (IOException ex) {
        // A record that cannot be decoded aborts recovery for this monitor.
        throw new SlcException(ex);
      }
      anonymousMonitor.setProcStartTime(recoveryBean.getProcStartTime());
      anonymousMonitor.setProcEndTime(recoveryBean.getProcEndTime());
      anonymousMonitor.setMonitorId(recoveryBean.getMonitorId());
      anonymousMonitor.setBroadcastedEventMessages(recoveryBean.getEventsBroadcast());

      // rebuild monitoring window and assign to anonymousSlcMonitor
      TimeMonitoringWindow tmw = buildProcessAssignedMonitoringWindow(workflowMonitor);
      // A null window means the workflow monitor had no process start time in relative mode; the
      // monitor keeps its current window.
      if (tmw != null) {
        // The saved bounds in epoch milliseconds override the freshly computed start and end.
        tmw.setWindowStart(new Date(recoveryBean.getMonStartTime()));
        tmw.setWindowEnd(new Date(recoveryBean.getMonEndTime()));
        anonymousMonitor.resetMonitoringWindow(tmw);
      }

      String procIdKey = recoveryBean.getProcessIdKey();
      // Only a non-blank process id key moves the monitor to the procId side. Otherwise it keeps
      // its restored times but stays an initial event waiter.
      if (procIdKey != null && procIdKey.trim().length() > 0) {
        if (slcLogger.isDebug()) slcLogger.debug("Transitioning wildcard monitor to procId Map with key: " + procIdKey);
        moveMonitorToProcIdMap(anonymousMonitor, procIdKey, procInfo, true);
        // Runs after the move, so the pseudo event is handled by a monitor already filed under its
        // key.
        anonymousMonitor.handleRecoveryFirstPseudoEvent();
      }
    }
  }
  
   /**
   * Builds a new TimeMonitoringWindow from supplied parameters.
   * New window will be used to restore a Milestone monitor's monitoring window
   * during recovery.
   *
   * @return the TimeMonitoringWindow for a milestone monitor that was past its initial event check in,
   *         or null if the workflow monitor has no process start time.
   *
   */
  private TimeMonitoringWindow buildProcessAssignedMonitoringWindow(WorkflowMonitor workflowMonitor) throws SlcException {
    // Unlike the anonymous window, this is based on the workflow's actual process: its NSR start
    // in absolute mode, or its process start time otherwise.
    MilestoneSlc milestoneSlc = (MilestoneSlc) baseSlc;
    WorkflowSlcGroup group = (WorkflowSlcGroup) milestoneSlc.getGroup();
    long startPad = group.getMonWindowPaddingStartMS();
    long endPad = group.getMonWindowPaddingEndMS();
    TimeBounds timeBounds = (TimeBounds) milestoneSlc.getSchedule();
    TimeMonitoringWindow monWindow = null;
    SlcMonitor slcMonitor;
    if (group.isAbsoluteMilestoneSchedules() && workflowMonitor.isAbsoluteMilestonePossible()) {
      SlcCalendarMonitor workflowCalendarMonitor = (SlcCalendarMonitor) workflowMonitor;
      // The workflow monitor's window must be a TimeMonitoringWindow here. Its NSR start is used
      // without a null check.
      TimeMonitoringWindow wfTmw = (TimeMonitoringWindow)workflowCalendarMonitor.getMonitoringWindow();
      Date wfProcNsrsTime = wfTmw.getNsrS();
      monWindow = new TimeMonitoringWindow(wfProcNsrsTime, timeBounds, startPad, endPad);
    }
    else {
      slcMonitor = (SlcMonitor) workflowMonitor;
      Long wfProcStartTime = slcMonitor.getProcStartTime();
      if (wfProcStartTime != null) {
        monWindow = new TimeMonitoringWindow(new Date(wfProcStartTime), timeBounds, startPad, endPad);
      }
    }

    return monWindow;
  }
}
