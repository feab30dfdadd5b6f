/*
 * Acts as a JMX notification listener and broadcaster. handleNotification restamps each incoming
 * notification's source and queues it. A dispatcher thread started in the constructor pulls it off
 * and runs a handler for each event on a pool, and handlers send the result back out through
 * sendNotification to listeners registered here. The rule engines and the handler are held here
 * and read by the dispatcher for each new event, and deregistering from an MBean server stops the
 * dispatcher.
 */
package com.obbenor.component.event;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.rule.RuleEngineMBean;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Receives notifications, queues them for the EventDispatcher and
 * broadcasts notifications to the registered listeners.
 */
public class EventRouter implements   EventRouterMBean,MBeanRegistration {

    /**
     * Field initializers at the end of the class run before this body, so the logger and
     * broadcaster already exist here.
     */
    public EventRouter(){
        String msg =  "Initializing Event Router Version - "+ Version.getFullVersion();
        logger.info(msg);
        initDefault();
        logger.info("Intialization done for Event Router ...");
    }

    /**
     * Factory method
     */
    public static EventRouter getInstance() {
        return new EventRouter();
    }


    /**
     * Uses a default capacity of 5000 and, in startEventDispatcher, 16 pool threads. The
     * dispatcher is already running before eventSource is set to this router.
     */
    private void initDefault() {
        eventHandler = new DefaultEventHandler();
        eventQueue = new EventQueue(new EventBroadcaster() ,5000);
        startEventDispatcher();
        eventSource = this;
    }


    /**
     * Starts  a Thread to handle events.
     */
    private void startEventDispatcher(){
        logger.trace("Starting Event Dispatcher ...");
        eventDispatcher = new EventDispatcher(this,eventHandler, eventQueue, 16);
        // The name passed here is replaced by setName on the next line.
        eventDispatcherThread=  new Thread(eventDispatcher,"EventRouter.EventDisp");
        eventDispatcherThread.setName("EventRouter's Event Dispatcher");
        eventDispatcherThread.setPriority(Thread.NORM_PRIORITY);
        eventDispatcherThread.start();
    }

    public void setThreadPoolSize(int newPoolSize){
        int poolSize =0;
        // Sizes below 1 fall back to 16, so 0 becomes 16; larger values pass through unchanged.
        if(newPoolSize < 1)
            poolSize = 16;
        else
            poolSize =newPoolSize;
        eventDispatcher.setThreadPoolSize(poolSize);
    }

    public int getThreadPoolSize(){
        return eventDispatcher.getThreadPoolSize();
    }

    public long getEventQueueCapacity(){
        return eventQueue.getEventQueueSize();
    }

    public void setEventQueueCapacity(long capacity){
        eventQueue.setEventQueueSize(capacity);
    }

    public long getEventQueueHighWaterMark(){
        return eventQueue.getHighWaterMark();
    }

    /**
     * The dispatcher uses only this handler's class to build a new instance per event, so later
     * events use the new class while handlers already on the pool finish as they are.
     */
    public void setEventHandler(EventHandler eventHandler){
        this.eventHandler = eventHandler;
        if(null !=eventDispatcher){
            eventDispatcher.setEventHandler(eventHandler);
        }
    }

    public RuleEngineMBean getRuleEngine() {return  ruleEngine;}

    public void setEventSource (Object eventSrc ){
        // A null source is ignored, so the source keeps its last value, which is initially this
        // router.
        if(null !=eventSrc){
            eventSource = eventSrc;
        }
    }
    public void setRuleEngine(RuleEngineMBean ruleEngine){
        this.ruleEngine = ruleEngine;
    }

    public static void p(String s){System.out.println(s);}

    public EventHandler getEventHandler(){
        return  this.eventHandler ;
    }

    public ObjectName preRegister(MBeanServer server, ObjectName name)
            throws Exception {
        eventRouterObjectName =name;
        return name;

    }

    public void postRegister(Boolean registrationDone) {
        if (!registrationDone.booleanValue()) {
            logger.info("Registration is not done -> postRegister");
        }
    }

    public void preDeregister() throws Exception {
        // Stopping here means unregistering the MBean also winds down event dispatching.
        stop();
    }

    public void postDeregister() {}


    public void handleNotification(Notification event, Object handback) {
        logger.trace("Received an Notification ...");
        // The original source is overwritten before queueing, so listeners see eventSource rather
        // than the sender.
        event.setSource(eventSource);
        // EventNotifications that ask to be queued in front skip both the ordering and the
        // capacity wait. All others may block the caller in put while the queue is full.
        if( (event instanceof EventNotification) && ((EventNotification)event).queuedToBeInFront()){
                eventQueue.putInFront(event);
        }else{
            eventQueue.put(event);
        }
    }

    // implementations of broadcaster's methods
    public void addNotificationListener(NotificationListener listener,
                                        NotificationFilter filter,
                                        Object handback)throws IllegalArgumentException {
        eventBroadcaster.addNotificationListener(listener,  filter,  handback);
    }

    public void removeNotificationListener(NotificationListener listener,
                                           NotificationFilter filter,
                                           Object handback)
            throws ListenerNotFoundException {
        eventBroadcaster.removeNotificationListener(listener,  filter, handback);
    }

    public void sendNotification(Notification event) {
        // Listeners added through addNotificationListener receive what handlers send here.
        eventBroadcaster.sendNotification( event);
    }

    public void stop(){
        // The dispatcher is stopped first, then its thread is interrupted so that a wait inside
        // EventQueue.get ends.
        if(null!=eventDispatcher) eventDispatcher.stop();
        if(null!=eventDispatcherThread) eventDispatcherThread.interrupt();
    }

    public void removeNotificationListener(NotificationListener listener)
            throws ListenerNotFoundException {
        eventBroadcaster.removeNotificationListener(listener);
    }

    public MBeanNotificationInfo[] getNotificationInfo() {return null;}

    public void displayStatistics(){

    }

    private Logger logger = Logger.Factory.getLogger(EventRouter.class);
    private EventHandler eventHandler ;
    private EventQueue eventQueue;
    private ObjectName eventRouterObjectName;
    private EventDispatcher eventDispatcher;
    EventBroadcaster eventBroadcaster = new EventBroadcaster();
    Thread eventDispatcherThread;
    private Object eventSource;
    private RuleEngineMBean ruleEngine;
    private RuleEngineMBean linkedRuleEngine;


    public RuleEngineMBean getLinkedRuleEngine() {
        return linkedRuleEngine;
    }

    public void setLinkedRuleEngine(RuleEngineMBean linkedRuleEngine) {
        this.linkedRuleEngine = linkedRuleEngine;
    }
}
