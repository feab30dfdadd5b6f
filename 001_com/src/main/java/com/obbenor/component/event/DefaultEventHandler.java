/*
 * Matches a notification against the assigned rule engine and forwards it to listeners; it runs on
 * a pool thread, with one instance per event. findMatch borrows a rule session, gets the matching
 * rule id, looks the Rule up and records the id on the notification as "ruleId".
 * broadcastNotification then sends the notification once through the router. executeActions
 * resolves a rule's action ids in the same engine and runs them. The timing totals are static and
 * shared by every instance and thread, so each update takes the class lock, and displayStatistics
 * turns them into per-event averages.
 */
package com.obbenor.component.event;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.util.RuleSession;

import java.util.List;

import javax.management.Notification;

/**
 * Default EventHandler. It runs the rules of the assigned rule engine against
 * a received notification, records the id of the matched rule on the
 * notification and broadcasts the notification through the EventRouter to
 * all interested listeners. Timing statistics are collected for each step.
 */
public class DefaultEventHandler extends EventHandler {

    protected Logger logger = Logger.Factory.getLogger(DefaultEventHandler.class);
    /**
     * The dispatcher builds a new handler for each event and run calls findMatch once, so on that
     * path a handler logs at most one of these warnings.
     */
    private int ruleEngineWarningCount = 10;

    // Statistics
    public static long totalEventsHandled =0L;
    /**
     * Totals are milliseconds from System.currentTimeMillis and are only ever added to; nothing
     * here resets them.
     */
    public static long totalRuleMatchTime =0L;
    public static long totalRuleQueryTime =0L;
    public static long totalRuleSessionAccquireTime =0L;
    public static long totalRuleSessionReleaseTime =0L;
    public static long totalEventUpdateTime =0L;
    public static long totalFindMatchTime =0L;


    /**
     * Each average is its total divided by totalEventsHandled; for example, 300 ms of match time
     * over 150 events gives 2.0. Before any event is counted the division is 0.0/0 in double
     * arithmetic, so the averages read NaN rather than throwing. The text is printed and also
     * returned.
     */
    public static String displayStatistics(){
        StringBuffer stats = new StringBuffer();
        stats.append("\n-------- Default EventHandler statistics ------------");
        stats.append("\nTotal Number of events handled : "+totalEventsHandled);
        double averageRuleSessionAccquireTime = (totalRuleSessionAccquireTime*1.0d)/totalEventsHandled *1.0d;
        stats.append("\nAverage Rule Session accquire time : "  + averageRuleSessionAccquireTime);
        double averageRuleMatchTime = (totalRuleMatchTime*1.0d)/totalEventsHandled *1.0d;
        stats.append("\nAverage Rule match time : "+averageRuleMatchTime);
        double averageRuleQueryTime = (totalRuleQueryTime*1.0d)/totalEventsHandled *1.0d;
        stats.append("\nAverage Rule Query time : "+averageRuleQueryTime);
        double averageEventUpdateTime = (totalEventUpdateTime*1.0d)/totalEventsHandled *1.0d;
        stats.append("\nAverage EventUpdate time : "+averageEventUpdateTime);
        double averageRuleSessionReleaseTime = (totalRuleSessionReleaseTime*1.0d)/totalEventsHandled *1.0d;
        stats.append("\nAverage Rule Session release time : "+averageRuleSessionReleaseTime);

        double averageFindMatchTime = (totalFindMatchTime*1.0d)/totalEventsHandled *1.0d;
        stats.append("\nAverage Find Match time : "+averageFindMatchTime);
        System.out.println(stats.toString());
        return stats.toString();
    }


    /**
     * Returns null, before any timing starts, for a null event or one that is not an
     * EventNotification. It also returns null when no engine is set or none of its rules are
     * enabled. The start time is taken before the session is requested, so both the acquire and
     * find-match intervals include any wait for a session.
     */
    protected Rule findMatch(Notification event){
        if(null==event){ return null;}
        if(!(event instanceof EventNotification)){ return null;}
        long findMatchStartTime  =  System.currentTimeMillis();
        EventNotification eventNotification = (EventNotification) event;

        if(logger.isDebug()){logger.debug("DefaultEventHandler.findMatch() ... start ");}

        Rule matchedRule = null;
        RuleSession ruleSession=null;
        String ruleID = null;

        if (null != ruleEngine && ruleEngine.getEnabledRulesCount() >0) {
            long ruleMatchStartTime  = 0;
            long ruleMatchEndTime  = 0;
            long ruleMatchTime = 0;
            long ruleQueryEndTime  = 0;
            long ruleSessionReleaseEndTime  = 0;
            long eventUpdateEndTime  = 0;
            long ruleSessionAccquireEndTime  = 0;

            try {
                ruleSession =  ruleEngine.getRuleSession();
                 ruleSessionAccquireEndTime  =  System.currentTimeMillis();
                synchronized (DefaultEventHandler.class) { totalRuleSessionAccquireTime += (ruleSessionAccquireEndTime-findMatchStartTime); }
                // Events are counted only after a session is obtained, so calls that fall into the
                // no-engine branch add to totalFindMatchTime without raising the divisor used by
                // displayStatistics.
                synchronized (DefaultEventHandler.class) { totalEventsHandled++; }

                ruleMatchStartTime  =  System.currentTimeMillis();
                ruleID = ruleSession.performRuleMatch(eventNotification);
                ruleMatchEndTime  =  System.currentTimeMillis();
                ruleMatchTime  =  ruleMatchEndTime - ruleMatchStartTime;
                synchronized (DefaultEventHandler.class) { totalRuleMatchTime += ruleMatchTime; }


                matchedRule = ruleEngine.getRule(ruleID);
                ruleQueryEndTime  =  System.currentTimeMillis();
                synchronized (DefaultEventHandler.class) { totalRuleQueryTime +=  (ruleQueryEndTime-ruleMatchEndTime); }


                // Record the id of the matched rule on the notification
                eventNotification.setAttribute("ruleId", ruleID);

                 eventUpdateEndTime  =  System.currentTimeMillis();
                synchronized (DefaultEventHandler.class) { totalEventUpdateTime +=  (eventUpdateEndTime-ruleQueryEndTime); }

            } catch (RuleException re) {
                // RuleException is rethrown unchecked because findMatch declares no checked
                // exceptions; the finally block frees the session before the exception propagates.
                throw new RuntimeException(re);
            }finally{
                ruleEngine.freeRuleSession(ruleSession);
                 ruleSessionReleaseEndTime  =  System.currentTimeMillis();
                // Release time is measured from the end of the rule query, so it also spans the
                // attribute update. It is skipped when matching threw before that point, because
                // ruleQueryEndTime is then still zero.
                if (ruleQueryEndTime != 0) {
                    synchronized (DefaultEventHandler.class) { totalRuleSessionReleaseTime +=  (ruleSessionReleaseEndTime-ruleQueryEndTime); }
                }
            }
        } else {
            // The counter starts at 10, so the warning is logged at most ten times per handler
            // instance.
            if(ruleEngineWarningCount >0){
                logger.warn(" *** No  Rule Engine has been assigned for this Event Handler ****");
                ruleEngineWarningCount--;
                if(ruleEngineWarningCount ==0) {
                    logger.warn(" *** Final Warning : No  Rule Engine has been assigned for this Event Handler ****");
                }
            }
        }

        long findMatchEndTime = System.currentTimeMillis();
        long findMatchTime =  findMatchEndTime -findMatchStartTime ;
        synchronized (DefaultEventHandler.class) { totalFindMatchTime += findMatchTime; }
        return matchedRule;
    }


    /**
     * Executes the list of actions defined in the matched rule, passing the
     * notification to each action found in the rule engine.
     */
    public void executeActions(Rule matchedRule, Notification event){
        if(logger.isDebug()){logger.debug("DefaultEventHandler. executeActions ...start");}

        // A null rule or event returns quietly, and a null action list only logs a warning.
        // Entries are cast to String as action ids, so the list must hold strings.
        if(null==matchedRule || null ==event)       return;
        List actions = matchedRule.getActions();
        if(null==actions){
            logger.warn("No actions specified for rule :" +matchedRule.getID());
            return;
        }
        EventNotification eventNotification = null;
        if(event instanceof EventNotification){
            eventNotification = (EventNotification)  event;
        }

        for(int i=0; i < actions.size(); i++){
            Object actionId = actions.get(i);
            Action action = null;
            if(null!=ruleEngine){
                action = ruleEngine.getAction((String)actionId);
            }


            if(null !=action){
                // The whole action list, not one id, is stored under "actionId", and only when the
                // first entry resolves to an action. If it does not, the attribute stays unset
                // even when later actions run.
                if(i==0 && eventNotification !=null)
                    eventNotification.setAttribute("actionId", actions);

                action.execute(event);
            }
        }
        if(logger.isDebug()){logger.debug("DefaultEventHandler. executeActions ...end");}
    }

    private void delay(long milliSeconds){
        try{
            Thread.sleep(milliSeconds);
        }catch(Throwable throwable){}

    }

    /**
     * Sends at most once per notification: setNotification clears hasBeenBroadcasted, and the flag
     * is set here or by doNotBroadcast, which suppresses the send. Without a router nothing is
     * sent and the flag stays unset.
     */
    public void broadcastNotification(Notification event){
        if(logger.isDebug()){logger.debug("DefaultEventHandler broadcastNotification ...start");}
        if(null==event){return;}

        if(null !=eventRouter){

            if(!hasBeenBroadcasted){
                eventRouter.sendNotification(event);
                hasBeenBroadcasted = true;
            }
        }

        if(logger.isDebug()){logger.debug("DefaultEventHandler broadcastNotification ...end ");}

    }

}
