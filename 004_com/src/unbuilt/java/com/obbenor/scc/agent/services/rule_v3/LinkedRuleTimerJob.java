/*
 * Carries out the timeout of a linked rule as a Quartz StatefulJob. When its trigger fires,
 * execute reads the rule ID, original event, router and the two engines that
 * LinkedRuleEngine.addRule put in the job data map, then looks the rule up in the linked engine.
 * If the rule is still there, invoke builds a new notification from the original event, runs the
 * rule's non-resolution action taken from the parent engine, and broadcasts the notification
 * through the router. Whether or not the action succeeds, a rule that was found is then deleted
 * from the linked engine, which also drops its job record.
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
 * Job that is created for each non-resolution event.
 * If the job executes that means that a resolution event has not been
 * received, hence the non-resolution event-action needs to be executed.
 */
public class LinkedRuleTimerJob implements StatefulJob {

    // group	: "linkedRule"
    // name		: rule ID

    private static final com.obbenor.component.common.logging.Logger logger =
            Logger.Factory.getLogger(LinkedRuleTimerJob.class);


    /**
     * Quartz creates the job through this no-argument constructor each time it fires, so the job
     * keeps no state of its own between runs.
     */
    public LinkedRuleTimerJob() {
    }

    public void execute(JobExecutionContext context)
            throws JobExecutionException {

        LinkedRuleEngine lre = null;
        Rule rule = null;

        try {
            JobDetail jobDetail = context.getJobDetail();
            if (jobDetail != null) {
                JobDataMap jobMap = jobDetail.getJobDataMap();
                if ((jobMap != null) && (jobMap.get("ruleId") != null)) {
                    RuleEngine ruleEngine = (RuleEngine) jobMap.get("ruleengine");
                    lre = (LinkedRuleEngine) jobMap.get("linkedruleengine");
                    EventRouterMBean router = (EventRouterMBean) jobMap.get("router");
                    String id = (String) jobMap.get("ruleId");
                    // A null or non-linked result skips the action below. The finally block only
                    // deletes a rule that was found.
                    rule = lre.getRule(id);


                    Notification event = (Notification) jobMap.get("event");

                    SCCNotification sccnotif = null;
                    // invoke builds the new event from sccnotif, so the stored event must be an
                    // SCCNotification.
                    if (event instanceof SCCNotification) {
                        sccnotif = (SCCNotification) event;
                    }

                    if (rule instanceof SCCLinkedRule) {
                        SCCLinkedRule sr = (SCCLinkedRule) rule;
                        logger.info("Starting execute non-resolution action for linked rule: " + sr.getID() + " " + new Date());
                        String nonResolutionActionId = sr.getNonResolutionActionId();
                        List actionsList = new ArrayList();
                        // The action list holds the single non-resolution action ID, which invoke
                        // records as text through the list's toString.
                        actionsList.add(nonResolutionActionId);
                        invoke(event, ruleEngine, sccnotif, actionsList, router);
                        logger.info("Ending execute non-resolution action for linked rule: " + sr.getID() + " " + new Date());
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure is logged and rethrown to Quartz as a JobExecutionException, after the
            // finally block below has run.
            logger.error(ex);
            throw new JobExecutionException(ex);
        } finally {
            try {
                // The rule is deleted whether the action succeeded or failed, so it does not
                // outlive its timeout. Nothing is deleted when the rule was not found.
                if (lre != null && rule != null) {
                    lre.deleteRule(rule.getID());
                }
            } catch (RuleException e) {
                e.printStackTrace();
            }
        }

    }


    /*
     * invoke the action(s) and do the necessary notification broadcasts
     */
    private void invoke(Notification event,
                        RuleEngineMBean ruleEngine,
                        SCCNotification eventNotification,
                        List actionsList,
                        EventRouterMBean router) {

        // create the appropriate event notification
        SCCNotification notif = new SCCNotification(eventNotification.getSource());

        // Derives a new event from the original rather than changing it: same source, a copied
        // attribute map and its own ID. It then runs each action in the list and broadcasts the
        // event once for the single-action list built by execute. The printouts below appear only
        // when SCCNotificationJdbcDAO.DEBUG is set.
        boolean showStuff = SCCNotificationJdbcDAO.DEBUG;
        if (showStuff) {
            System.out.println("@@@@@@@ LinkedRuleTimerJob.invoke() entered.  Dealing with non resolution action.");
            System.out.println("  input  event: " + event);
            System.out.println("  clone event1: " + notif);
        }

        // Assign the new event a new sequence number:
        long ID;
        // The new notification's own ID becomes its eventId, its seqNum and its sequence number,
        // so it carries its own identity rather than the original's.
        ID = ((SCCNotification) notif).getID();
        // Copying into a new HashMap keeps attributes later set on the new event, such as eventId
        // and actionId, out of the original's map.
        Map orgEventAttributes = new HashMap(eventNotification.getAttributes());
        notif.setAttributes(orgEventAttributes);  // fresh copy of the attributes
        notif.setAttribute("eventId", Long.valueOf(ID));
        notif.setAttribute("seqNum", Long.valueOf(ID));
        notif.setSequenceNumber(ID);

        String dvgName = null;
        if (ruleEngine != null) {
            dvgName = ruleEngine.getDvgName();
        }
        if (showStuff) {
            System.out.println("  clone event2: " + notif);
            System.out.println("  dvgName = " + dvgName);
        }

        // The DVG name comes from the parent engine and stays null when there is none. It scopes
        // the rule ID, rule instance ID and actionId set below.
        notif.setDvgID(dvgName);
        notif.setCurrentDvg(dvgName);
        notif.setEventType("15");
        notif.setDateTime();  // need to redo the time stamp
        // The rule ID is the original event's rule ID for this DVG, and the rule instance ID is
        // the original event's own ID, which ties the new event back to the one that started the
        // timer.
        notif.setRuleId(((SCCNotification) eventNotification).getRuleId(dvgName), dvgName);
        notif.setRuleInstanceId(((SCCNotification) eventNotification).getID(), dvgName);
        notif.setTriedMatchingRules();
        if (showStuff) {
            System.out.println("  clone event3: " + notif);
        }

        // Get information from the original notification to build up the msgTxt:
        String msgId = "NONE";
        String msgText = "NONE";
        // A missing message ID or short text falls back to "NONE" in the CRUL150I message; for
        // example, a null short text puts "NONE" in the text argument.
        if (eventNotification.getMessageId() != null) {
            msgId = eventNotification.getMessageId();
        }
        if (eventNotification.getShortTxt() != null) {
            msgText = eventNotification.getShortTxt();
        }

        EngineMessage msg = new EngineMessage("CRUL150I", eventNotification.getRuleId(dvgName), msgId, msgText);
        notif.setMsgId("CRUL150I");
        notif.setShortText(msg.getMessage());
        if (showStuff) {
            System.out.println("  clone event4: " + notif);
        }

        // find out if we are going to do the broadcast, done thru CompositeAction
        boolean broadcastingDone = false;


        // will only have 1 element at the moment
        for (int i = 0; (i < actionsList.size()); i++) {
            // Each ID is looked up in the parent engine. An ID with no action, or no engine at
            // all, runs nothing, but the event is still broadcast after the loop.
            Object actionId = actionsList.get(i);
            if (showStuff) {
                System.out.println("  >>> Iterating thru the actionsList.  Now dealing with actionId=" + actionId);
            }
            Action action = null;
            if (null != ruleEngine) {
                action = ruleEngine.getAction((String) actionId);
            }

            if (null != action) {
                // Only index 0 writes the actionId attribute, set to the whole list as text, such
                // as "[NR1]".
                if ((i == 0) && (notif != null)) {
                    if (showStuff) {
                        System.out.println("    Since this is the first iteration, we're going to set the actionID value for the dvg " + dvgName);
                        System.out.println("    just before event5: " + notif);
                    }
                    notif.setAttribute("actionId", actionsList.toString(), dvgName);
                    if (showStuff) {
                        System.out.println("    Since this is the first iteration, we're set the actionID value for the dvg " + dvgName);
                        System.out.println("    event5: " + notif);
                    }
                }

                // For a CompositeAction, its pre-broadcast actions run on the event, the event is
                // broadcast, and only then does execute run. The flag stops a second broadcast
                // after the loop.
                if (action instanceof CompositeAction) {
                    CompositeAction compositeAction = (CompositeAction) action;

                    if (ruleEngine != null) {
                        if (showStuff) {
                            System.out.println("    Setting the CompositeAction dvgName to: " + ruleEngine.getDvgName());
                        }
                        compositeAction.setDvgName(ruleEngine.getDvgName());
                    }

                    compositeAction.executePreBroadcastActions(notif);
                    System.out.println("    Just did compositAction.executePreBroadcastActions()  event6: " + notif);

                    // With no router in the job data, the agent rule service's event router is
                    // used.
                    if (router == null) {  // shouldn't be
                        router = SCCAgentContext.getRuleService().getEventRouter();
                    }
                    if (showStuff) {
                        System.out.println("  Broadcasting event: " + notif);
                    }
                    this.broadcastNotification(notif, router);
                    broadcastingDone = true;
                }

                if (showStuff) {
                    System.out.println("  Doing action.excute() for event: " + notif);
                }
                // Each action found runs execute, composite or not.
                action.execute(notif);

            }

        }

        // if we haven't done the broadcast until now (in the above CompositeAction section) then do it now:
        if (!broadcastingDone) {
            if (showStuff) {
                System.out.println("  Broadcasting wasn't done before so doing it now for notif: " + notif);
            }
            // Reached only when no CompositeAction broadcast the event. Only this path also marks
            // the event completed with "actionsFlag" after broadcasting it.
            this.broadcastNotification(notif, router);
            // update event in DB as action was completed with no error:
            updateEvent(notif, "actionsFlag");
            if (showStuff) {
                System.out.println("  Updated the notif after it was broadcast: " + notif);
            }
        }

        if (showStuff) {
            System.out.println("@@@@@@@ LinkedRuleTimerJob.invoke() exiting.");
        }

    }

    /**
     * Skips events flagged for no database update. Otherwise setCompleted records the flag, and
     * any exception is logged as CRUL037E rather than thrown, so a failed update does not stop the
     * job.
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
     * A null event is ignored and a null router sends nothing; neither case raises an error.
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
