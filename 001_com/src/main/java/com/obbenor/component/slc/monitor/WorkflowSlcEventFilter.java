package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.slc.MessageList;
import com.obbenor.component.slc.NotificationBuilder;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcNotification;
import com.obbenor.component.slc.SlcNotificationWrapper;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.WorkflowSlc;
import com.obbenor.component.slc.group.WorkflowSlcGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Filters events for a workflow SLC monitor, handling fire-once and jeopardy messages.
 */
public class WorkflowSlcEventFilter implements SlcEventFilter {

    private SlcContext slcContext;
    private SlcMonitor workflowSlcMonitor;
    private long monitorId;
    private WorkflowSlc workflowSlc;
    // Names of milestones that have not yet received an event carrying their milestone id
    private Set milestonesNotStarted;
    private List messageIdsBroadcast; // list of already seen message id's. This is to avoid sending fire only once events duplicated  
    private boolean suppressNotifications; // group setting that suppresses milestone notifications
    private String jeopardyMessageListName; // list of message id's that signifies an event in list is a jeopardy event.
    private String fireOnceMessageListName; // list of message id's that signifies a fire only once event

    private static final String token = ","; // token to encode a list of message ids into a csv string

    /**
     * 
     * @param slcContext
     * @param monitor WorkflowMonitor that has the slc member not null.
     */
    public WorkflowSlcEventFilter(SlcContext slcContext, SlcMonitor monitor) {
        // The type check comes before any field is set, so a wrong monitor fails before any state
        // exists.
        if (!(monitor instanceof WorkflowMonitor)) {
            throw new RuntimeException("monitor needs to be instanceof WorkflowMonitor " + monitor);
        }
        this.monitorId = monitor.getMonitorId();
        if ((monitor.getSlc() instanceof WorkflowSlc) == false) {
            throw new RuntimeException("Slc type not WorkflowSlc, was " + monitor.getSlc().getClass().getName());
        }
        this.workflowSlc = (WorkflowSlc) monitor.getSlc();
        // The SLC's group must be a WorkflowSlcGroup, or this cast throws. The suppress flag and
        // both list names are read once here and kept for the life of the filter.
        WorkflowSlcGroup group = (WorkflowSlcGroup) this.workflowSlc.getSlcSet().getSlcGroup();
        suppressNotifications = group.isSuppressMilestoneMessages();
        this.slcContext = slcContext;
        this.workflowSlcMonitor = monitor;
        jeopardyMessageListName = group.getJeopardyMessageListName();
        fireOnceMessageListName = group.getFireOnceMessageListName();
        // Single calls on the wrapped set are synchronized. Iteration and clear-then-refill still
        // lock on the set itself, as the methods below do.
        this.milestonesNotStarted = Collections.synchronizedSet(new HashSet());
        this.messageIdsBroadcast = new ArrayList();
    }

    /**
     * Replaces the set of not-started milestones with the milestone names of the given monitors.
     * @param monitorsNotStarted collection of MilestoneMonitor instances
     */
    @Override
    public void initMilestonesNotStarted(Collection monitorsNotStarted) {
        // The lock is held across clear and refill so a concurrent jeopardy broadcast never
        // iterates a half-built set.
        synchronized (milestonesNotStarted) {
            milestonesNotStarted.clear();
            Iterator itor = monitorsNotStarted.iterator();
            while (itor.hasNext()) {
                MilestoneMonitor milestoneMonitor = (MilestoneMonitor) itor.next();
                milestonesNotStarted.add(milestoneMonitor.getMilestoneName());
            }
        }
    }

    @Override
    public void filter(EventNotification event) throws SlcException {
        boolean stateChanged = false;
        String messageId = event.getMessageId();
        // This runs before the jeopardy broadcast, so the triggering event's own milestone is
        // already removed and is not reported as in jeopardy.
        updateMilestonesNotStartedList(event);
        // An event with no message id only updates the not-started set. Nothing is sent and the
        // monitor is not saved.
        if (messageId != null) {
            boolean broadcastEvent = true;
            // A null fire-once list means no fire-once filtering. A listed id is broadcast
            // normally the first time and sent as suppressed on every repeat.
            MessageList fireOnce = this.slcContext.lookupMessageList(fireOnceMessageListName);
            if (fireOnce != null) {
                if (fireOnce.contains(messageId)) {
                    if (messageIdsBroadcast.contains(messageId) == false) {
                        messageIdsBroadcast.add(messageId);
                        // The monitor is saved at the end only when the list of broadcast ids
                        // grew.
                        stateChanged = true;
                    } else {
                        broadcastEvent = false;
                    }
                }
            }
            if (broadcastEvent && this.suppressNotifications == false) {
                slcContext.getBroadcaster().sendNotification(event);
            } else {
                // Repeated fire-once events and suppressed notifications are sent marked as suppressed
                event.setEventType(EventList.STR_SLA_SUPPRESSED);
                slcContext.getBroadcaster().sendNotification(event);
            }

            // Jeopardy handling runs even when the triggering event was sent as suppressed above.
            MessageList jeopardy = this.slcContext.lookupMessageList(jeopardyMessageListName);
            if (jeopardy != null) {
                if (jeopardy.contains(messageId)) {
                    // If CSLC229I is in the fire-once list, jeopardy notifications go out at most
                    // once per monitor. That is tracked under the CSLC229I id in the same
                    // broadcast list.
                    boolean doJeopardyEvents = true;
                    if (fireOnce != null) {
                        if (fireOnce.contains("CSLC229I")) {
                            if (messageIdsBroadcast.contains("CSLC229I") == false) {
                                messageIdsBroadcast.add("CSLC229I");
                                stateChanged = true;
                            } else {
                                doJeopardyEvents = false;
                            }
                        }
                    }
                    if (doJeopardyEvents) {
                        broadcastJeopardyEvents(event);
                    }
                }
            }
        }

        if (stateChanged) {
            slcContext.getRecoveryService().updateMonitor(workflowSlcMonitor);
        }
    }

    /**
     * Sends one "M" notification per not-started milestone unless notifications are suppressed. It
     * then always sends one "WF" notification for the whole workflow.
     */
    private void broadcastJeopardyEvents(EventNotification event) throws SlcException {
        String triggerMilestoneId = event.getString("milestoneId");
        String reason = event.getString("shortText");
        event.getString("slcId");
        if (this.suppressNotifications == false) {
            synchronized (this.milestonesNotStarted) {
                Iterator msIdIter = this.milestonesNotStarted.iterator();
                while (msIdIter.hasNext()) {
                    // A new notification is built for each milestone because each one carries its
                    // own milestone id.
                    SlcNotification jeopardyEvent = constructJeopardyNotification(event, "M", triggerMilestoneId, workflowSlc, reason);
                    String inJeopardyMilestoneId = (String) msIdIter.next();
                    jeopardyEvent.setMilestoneId(inJeopardyMilestoneId);
                    slcContext.getBroadcaster().sendNotification(jeopardyEvent.getEventNotification());
                }
            }
        }
        // The workflow-level notification is sent even when milestone notifications are
        // suppressed.
        SlcNotification jeopardyEvent = constructJeopardyNotification(event, "WF", triggerMilestoneId, workflowSlc, reason);
        slcContext.getBroadcaster().sendNotification(jeopardyEvent.getEventNotification());
    }

    /**
     * Builds a CSLC229I jeopardy notification.
     * @param event event that triggered the jeopardy
     * @param activityType activity type of the generated notification
     * @param triggerMilestoneId milestone id of the triggering event
     * @param slc  the slc whose id is inserted into the CSLC229I message
     * @param reason  insert parameter to CSLC229I generated message
     * @return the wrapped jeopardy notification
     * @throws SlcException
     */
    private SlcNotification constructJeopardyNotification(EventNotification event, String activityType, String triggerMilestoneId, BaseSLC slc, String reason)
            throws SlcException {
        String[] messageParms = { slc.getId(), SlcMonitor.getActivityTypeString(activityType), reason };
        ComponentMessage message = new ComponentMessage("CSLC229I", messageParms);
        NotificationBuilder builder = slcContext.getNotificationBuilder();
        EventNotification newEvent = builder.buildNotification(this.workflowSlc, message.getMessage(), "CSLC229I", null, workflowSlcMonitor.getSlcSource1(),
                workflowSlcMonitor.getSlcSource2(), workflowSlcMonitor.getMonitorId(), event.getDateLongVal("dateTime"), activityType, event);
        newEvent.setDvgID(this.slcContext.getVisibilityGroup());
        newEvent.setVisibilityGroupCriteriaApplied();
        SlcNotification jeopardyEvent = new SlcNotificationWrapper(newEvent);
        jeopardyEvent.setTriggerMilestoneId(triggerMilestoneId);
        return jeopardyEvent;
    }

    /**
     * Returns true only if the milestone name was still in the set.
     */
    private boolean updateMilestonesNotStartedList(EventNotification event) {
        boolean updated = false;
        String milestoneName = event.getString("milestoneId");

        if (milestoneName != null) {
            synchronized (milestonesNotStarted) {
                updated = milestonesNotStarted.remove(milestoneName);
            }
        }
        return updated;
    }

    @Override
    public String encodeMessageIdsBroadcast() {
        // Joins ids with commas. For example, [A, B] becomes "A,B" and an empty list becomes "".
        StringBuffer result = new StringBuffer();
        Iterator listIter = messageIdsBroadcast.iterator();
        while (listIter.hasNext()) {
            String messageId = (String) listIter.next();
            result.append(messageId + token);
        }
        // Drops the trailing comma. On an empty buffer, end stays 0.
        int end = (result.length() > 0 ? result.length() - 1 : 0);
        return result.substring(0, end);
    }

    @Override
    public void initMessageIdsBroadcast(String encodedMsgIds) {
        // A null input gives an empty list. StringTokenizer skips empty tokens, so "A,,B" gives
        // [A, B]. Ids must not contain a comma, or they will not round-trip.
        List result = new ArrayList();
        if (encodedMsgIds != null) {
            StringTokenizer tokenizer = new StringTokenizer(encodedMsgIds, token);
            while (tokenizer.hasMoreElements()) {
                String messageId = tokenizer.nextToken();
                result.add(messageId);
            }
        }
        // The list reference is replaced rather than cleared and refilled.
        messageIdsBroadcast = result;
    }
}
