/*
 * Declares what EventRouter exposes through JMX on top of the standard listener and broadcaster
 * contracts. This covers pool and queue tuning, the event handler, the event source, the main and
 * linked rule engines, and sending notifications.
 */
package com.obbenor.component.event;

import com.obbenor.component.rule.RuleEngineMBean;

import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationListener;

/**
 * Management interface of the EventRouter, which receives notifications,
 * hands them to an EventDispatcher through an EventQueue and broadcasts them.
 */
public interface EventRouterMBean  extends NotificationListener, NotificationBroadcaster  {

    /**
     * EventRouter treats sizes below 1 as 16, and the pool keeps its minimum and maximum equal.
     */
    public void setThreadPoolSize(int poolSize);
    public int getThreadPoolSize() ;


    public long getEventQueueCapacity() ;
    public void setEventQueueCapacity(long capacity);
    public long getEventQueueHighWaterMark() ;

    public void setEventHandler(EventHandler eventHandler);
    public EventHandler getEventHandler();

    public void sendNotification(Notification event) ;

    public void setEventSource(Object eventSource);
    public void setRuleEngine(RuleEngineMBean ruleEngine);
    public RuleEngineMBean getRuleEngine();
    public RuleEngineMBean getLinkedRuleEngine();
    public void setLinkedRuleEngine(RuleEngineMBean linkedRuleEngine);

    public void displayStatistics();
}
