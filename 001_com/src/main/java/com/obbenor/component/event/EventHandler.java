package com.obbenor.component.event;

import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngineMBean;

import javax.management.Notification;

/**
 * Subclasses have to implement the abstract methods provided in this class.
 */
public abstract  class EventHandler implements Runnable,Cloneable {
    private Notification event;   // current event
    protected RuleEngineMBean ruleEngine;
    protected RuleEngineMBean linkedRuleEngine;
    protected EventRouterMBean eventRouter; // EventRouter whose broadcaster will be used
    /**
     * Reset by setNotification(), and set by doNotBroadcast() or after sending. It keeps an event
     * from going out twice.
     */
    protected boolean hasBeenBroadcasted;



    public void setNotification(Notification eventNotification){
        this.event = eventNotification;  
        hasBeenBroadcasted = false;
    }

    public void doNotBroadcast(){
        this.hasBeenBroadcasted = true;
    }


    /**
     * Finds the matching rule for the current event and then broadcasts the
     * event.
     */
    public void run() {
        // The matched rule is discarded here; run() does not execute actions.
        findMatch(this.event);
        broadcastNotification(this.event);
    }


    protected Rule findMatch(Notification eventNotification){
        // By default nothing matches; DefaultEventHandler overrides this.
        return null;
    }


    /**
     * Executes the actions specified by the rule.
     */
    public abstract void executeActions(Rule matchedRule, Notification event);
    public abstract void broadcastNotification(Notification event);


    /**
     * Sets the RuleEngine
     */
    public void setRuleEngine(RuleEngineMBean ruleEngineMBean) {
        ruleEngine = ruleEngineMBean;
    }

    /**
     * EventRouter where  notification needs to get broadcasted
     */
    public void setEventRouter(EventRouterMBean eventRouterMBean){
        eventRouter = eventRouterMBean;
    }

    /**
     * This retrieves the RuleEngineMBean
     */
    public RuleEngineMBean getRuleEngine(){
        return ruleEngine;
    }

    public RuleEngineMBean getLinkedRuleEngine() {
        return linkedRuleEngine;
    }

    public void setLinkedRuleEngine(RuleEngineMBean linkedRuleEngine) {
        this.linkedRuleEngine = linkedRuleEngine;
    }
}
