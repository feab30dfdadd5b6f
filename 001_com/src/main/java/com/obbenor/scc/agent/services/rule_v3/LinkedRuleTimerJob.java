/*
 * Quartz job that fires when a linked rule's timer expires: it removes the rule from the linked
 * rule engine and runs the rule's non-resolution action against a new notification built from the
 * triggering event. Everything it works on comes from the job data map (keys "ruleId",
 * "ruleengine", "linkedruleengine", "router" and "event"), which `execute` reads before passing it
 * to `invoke`. `invoke` marks the copy with message CRUL150I, runs the actions and broadcasts the
 * copy through the event router exactly once. Composite actions broadcast right after their
 * pre-broadcast step; otherwise the copy is broadcast at the end and marked completed.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.event.EventRouterMBean;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleEngineMBean;
import com.obbenor.component.rule.RuleException;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationJdbcDAO;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.Notification;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Being a Quartz StatefulJob, the scheduler keeps its job data map between runs and does not run
 * the same job detail concurrently.
 */
public class LinkedRuleTimerJob implements StatefulJob {
    private static final Logger logger = Logger.Factory.getLogger(LinkedRuleTimerJob.class);

    public LinkedRuleTimerJob() {
    }

    /**
     * A missing job detail, a missing "ruleId" or an id the linked engine no longer holds makes
     * this a no-op apart from cleanup.
     */
    public void execute(JobExecutionContext context)
            throws JobExecutionException {


        // Declared outside the try so the finally block can see how far the work got.
        LinkedRuleEngine lre = null;
        boolean deletedRule = false;
        Rule rule = null;
        try {
            JobDetail jobDetail = context.getJobDetail();
            if (jobDetail != null) {
                JobDataMap jobMap = jobDetail.getJobDataMap();
                if (jobMap != null && jobMap.get("ruleId") != null) {
                    RuleEngine ruleEngine = (RuleEngine) jobMap.get("ruleengine");
                    lre = (LinkedRuleEngine) jobMap.get("linkedruleengine");
                    EventRouterMBean router = (EventRouterMBean) jobMap.get("router");
                    String id = (String) jobMap.get("ruleId");
                    // The rule is removed before its action runs. deletedRule records success so
                    // the finally block does not delete it a second time.
                    rule = lre.getRule(id);
                    if (rule != null) {
                        lre.deleteRule(id);
                        deletedRule = true;
                    }

                    // When the rule is an SCCLinkedRule, invoke reads the notification directly,
                    // so the event stored under "event" is expected to be an SCCNotification.
                    Notification event = (Notification) jobMap.get("event");
                    SCCNotification sccnotif = null;
                    if (event instanceof SCCNotification) {
                        sccnotif = (SCCNotification) event;
                    }
                    // Rules of any other type are only removed; no action is executed for them.
                    if (rule instanceof SCCLinkedRule) {
                        SCCLinkedRule sr = (SCCLinkedRule) rule;
                        logger.info("Starting execute non-resolution action for linked rule: " + sr.getID() + " " + new Date());
                        String actionId = sr.getNonResolutionActionId();
                        // invoke accepts a list, but here it always holds the single
                        // non-resolution action id.
                        List actionIds = new ArrayList();
                        actionIds.add(actionId);
                        invoke(event, ruleEngine, sccnotif, actionIds, router);
                        logger.info("Ending execute non-resolution action for linked rule: " + sr.getID() + " " + new Date());
                    }
                }

            }
        } catch (Exception ex) {
            // Wrapping the error in JobExecutionException reports the failure to Quartz; the
            // finally block still runs first.
            logger.error(ex);
            throw new JobExecutionException(ex);
        } finally {
            try {
                // Reached with deletedRule false when the delete above threw, or when an earlier
                // step failed after the rule was fetched; the deletion is then retried.
                if (!deletedRule) {
                    if (lre != null) {
                        if (rule != null) {
                            lre.deleteRule(rule.getID());
                        }
                    }
                }
            } catch (RuleException e) {
                // Errors from this retry are only printed and not rethrown, so they cannot replace
                // an exception already propagating from the try block.
                e.printStackTrace();
            }
        }
    }

    /**
     * Run the non-resolution action(s) on a copy of the given notification in the current thread.
     *
     * @param event      the event that triggered the action.
     * @param ruleEngine the rule engine used to look up the actions and the dvg name.
     */
    private void invoke(Notification event, RuleEngineMBean ruleEngine, SCCNotification eventNotification, List actionsList, EventRouterMBean router) {
        /*
         * The actions work on a new notification so that the incoming one stays unchanged.
         */
        SCCNotification notif = new SCCNotification(eventNotification.getSource());
        // Verbose console tracing is switched by the notification DAO's DEBUG flag, not by the
        // logger level.
        boolean showStuff = SCCNotificationJdbcDAO.DEBUG;
        if (showStuff) {
            System.out.println("@@@@@@@ LinkedRuleTimerJob.invoke() entered.  Dealing with non resolution action.");
            System.out.println("  input  event: " + event);
            System.out.println("  clone event1: " + notif);
        }

        // The new notification's own ID becomes its eventId, seqNum and JMX sequence number, so
        // all three agree.
        long ID = notif.getID();
        // The attribute map is copied into a new HashMap, so adding or replacing attributes on the
        // copy leaves the original notification's map as it was.
        Map orgEventAttributes = new HashMap(eventNotification.getAttributes());
        notif.setAttributes(orgEventAttributes);
        notif.setAttribute("eventId", Long.valueOf(ID));
        notif.setAttribute("seqNum", Long.valueOf(ID));
        notif.setSequenceNumber(ID);
        // dvgName stays null without a rule engine; every dvg-scoped setter below then receives
        // null.
        String dvgName = null;
        if (ruleEngine != null) {
            dvgName = ruleEngine.getDvgName();
        }
        if (showStuff) {
            System.out.println("  clone event2: " + notif);
            System.out.println("  dvgName = " + dvgName);
        }
        notif.setDvgID(dvgName);
        notif.setCurrentDvg(dvgName);
        notif.setEventType("15");
        notif.setDateTime();
        // The copy keeps the original's rule id and takes the original notification's ID as its
        // rule instance id, linking it back to the event that started the timer.
        notif.setRuleId(eventNotification.getRuleId(dvgName), dvgName);
        notif.setRuleInstanceId(eventNotification.getID(), dvgName);
        notif.setTriedMatchingRules();
        if (showStuff) System.out.println("  clone event3: " + notif);
        // "NONE" stands in for a missing message id or short text, so the CRUL150I message always
        // has both arguments.
        String msgId = "NONE";
        String msgText = "NONE";

        if (eventNotification.getMessageId() != null) {
            msgId = eventNotification.getMessageId();
        }
        if (eventNotification.getShortTxt() != null) {
            msgText = eventNotification.getShortTxt();
        }
        EngineMessage msg = new EngineMessage("CRUL150I", eventNotification.getRuleId(dvgName), msgId, msgText);

        notif.setMsgId("CRUL150I");
        notif.setShortText(msg.getMessage());
        if (showStuff) System.out.println("  clone event4: " + notif);
        boolean broadcastingDone = false;
        // Actions the rule engine cannot find, or every action when ruleEngine is null, are
        // skipped without any log entry.
        for (int i = 0; i < actionsList.size(); i++) {
            Object actionId = actionsList.get(i);
            if (showStuff) System.out.println("  >>> Iterating thru the actionsList.  Now dealing with actionId=" + actionId);

            Action action = null;
            if (null != ruleEngine) {
                action = ruleEngine.getAction((String) actionId);
            }
            if (null != action) {
                // only the first iteration sets the actionId attribute for the dvg
                if (i == 0 && notif != null) {
                    if (showStuff) {
                        System.out.println("    Since this is the first iteration, we're going to set the actionID value for the dvg " + dvgName);
                        System.out.println("    just before event5: " + notif);
                    }
                    // The attribute holds the whole list's toString, e.g. "[A7]" for one id. It is
                    // set only if the first id resolves to an action; if that lookup fails, later
                    // actions run without it.
                    notif.setAttribute("actionId", actionsList.toString(), dvgName);
                    if (showStuff) {
                        System.out.println("    Since this is the first iteration, we're set the actionID value for the dvg " + dvgName);
                        System.out.println("    event5: " + notif);
                    }
                }
                // A composite action still gets its ordinary execute call below, after its
                // pre-broadcast actions and the broadcast.
                if (action instanceof CompositeAction) {
                    CompositeAction compositeAction = (CompositeAction) action;
                    if (ruleEngine != null) {
                        if (showStuff) System.out.println("    Setting the CompositeAction dvgName to: " + ruleEngine.getDvgName());
                        compositeAction.setDvgName(ruleEngine.getDvgName());
                    }
                    compositeAction.executePreBroadcastActions(notif);
                    if (showStuff) System.out.println("    Just did compositAction.executePreBroadcastActions()  event6: " + notif);
                    // broadcast right after the pre-broadcast actions and remember it so it is not broadcast again later
                    if (router == null) {
                        router = SCCAgentContext.getRuleService().getEventRouter();
                    }
                    if (showStuff) System.out.println("  Broadcasting event: " + notif);
                    broadcastNotification(notif, router);
                    broadcastingDone = true;
                }
                if (showStuff) System.out.println("  Doing action.excute() for event: " + notif);

                // Every action executes against the same copy, so each one sees the changes made
                // by the actions before it.
                action.execute(notif);
            }

        }
        // Only when no composite action ran is the copy broadcast here, after all actions; a null
        // router makes that broadcast do nothing. Only this path marks the notification completed.
        if (!broadcastingDone) {
            if (showStuff) System.out.println("  Broadcasting wasn't done before so doing it now for notif: " + notif);
            broadcastNotification(notif, router);
            updateEvent(notif, "actionsFlag");
            if (showStuff) System.out.println("  Updated the notif after it was broadcast: " + notif);
        }
        if (showStuff) {
            System.out.println("@@@@@@@ LinkedRuleTimerJob.invoke() exiting.");
        }
    }

    /**
     * Marks the notification completed with the given flag unless it is set to skip database
     * updates; failures are logged as CRUL037E and not rethrown.
     */
    private void updateEvent(SCCNotification sccNotif, String flag) {
        if (sccNotif.isNoDbUpdate()) {
            return;
        }
        try {
            sccNotif.setCompleted(flag);
        } catch (Exception e) {
            logger.error(new EngineMessage("CRUL037E"), e);
        }

    }

    /**
     * Null events are ignored, and a null router means nothing is sent; no error is raised in
     * either case.
     */
    protected void broadcastNotification(Notification event, EventRouterMBean router) {

        if (logger.isDebug()) {
            logger.debug("LinkedRuleTimerJob broadcastNotification ...start");
        }
        if (null == event) {
            return;
        }

        if (null != router) {
            router.sendNotification(event);
        }
        if (logger.isDebug()) {
            logger.debug("LinkedRuleTimerJob broadcastNotification ...end ");
        }
    }


}
