/*
 * Runs on its own thread, taking each notification from the shared EventQueue and building a fresh
 * handler of the configured handler's class. It wires in the router's current rule engines and the
 * router itself, then passes the handler to a fixed-size pool. Because the pool makes execute wait
 * when busy, a slow pool stalls this loop, the queue fills, and producers then block in
 * EventQueue.put.
 */
package com.obbenor.component.event;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.util.RuleMessage;

import javax.management.Notification;

/**
 * Waits on the EventQueue to receive Notifications. For each notification a
 * new EventHandler is created and run on a thread pool for further processing.
 */
public class EventDispatcher implements Runnable {

    private static final Logger logger = Logger.Factory.getLogger(EventDispatcher.class);
    private EventHandler eventHandler;

    EventQueue eventQueue = null;
    PooledExecutor threadPool = null;
    private boolean isStopped = false;
    private EventRouterMBean eventRouter = null;


    public EventDispatcher(EventRouterMBean eventRouter,  EventHandler eventHandler, EventQueue eventQ, int threadPoolSize) {
        if(null==eventQ || null==eventHandler || threadPoolSize <1 ){ throw new IllegalArgumentException();}

        eventQueue = eventQ;
        this.eventHandler = eventHandler;

        // With waitWhenBlocked, execute makes the dispatcher thread wait for the pool instead of
        // rejecting the task.
        threadPool = new PooledExecutor(threadPoolSize);
        //use waitWhenBlocked policy
        threadPool.waitWhenBlocked();
        // ThreadFactory giving the pool threads numbered names
        ThreadFactory tf = new ThreadFactory() {
            private long tcount = 1;
            public Thread newThread(Runnable cmd) {
                return new Thread(cmd,"CCEngineEventDispatcher"+tcount++);

            }
        };
        threadPool.setThreadFactory(tf);
        // Threads are created up front and the minimum equals the maximum, so the pool starts at
        // the given size.
        threadPool.createThreads(threadPoolSize);
        threadPool.setMaximumPoolSize(threadPoolSize);
        this.eventRouter = eventRouter;
        
        threadPool.setMinimumPoolSize(threadPoolSize);
        threadPool.setKeepAliveTime(60*1000);
    }

    public void stop(){
        isStopped = true;
        // Queued pool tasks still run; the dispatch loop keeps going until isStopped also sees an
        // empty EventQueue.
        threadPool.shutdownAfterProcessingCurrentlyQueuedTasks();
        threadPool.interruptAll();       
    }

    public boolean  isStopped(){
        if(isStopped){
            logger.info("Event Dispathcer has been set to be stopped");
        }
        // True only once stop was called and the queue is empty; stopped with 3 events queued it
        // returns false, so run keeps dispatching them.
        boolean value = isStopped && eventQueue.getSize()==0;
        if(isStopped && eventQueue.getSize()>0){
            logger.info("Event Dispathcer has been set to be stopped. But there are some events in the Queue to be processed." +
                    "Queue size "+ eventQueue.getSize());

        }
        return value;
    }

    public void setThreadPoolSize(int poolSize){
        threadPool.setMaximumPoolSize(poolSize);
        threadPool.setMinimumPoolSize(poolSize);
    }

    public int getThreadPoolSize(){
        return threadPool.getMaximumPoolSize();
    }


    public void run() {	
        if(logger.isDebug()){logger.debug("Event Dispatcher running ....");}
        logger.info("ThreadPool Minimum Size :" +threadPool.getMinimumPoolSize());
        logger.info("ThreadPool Maximum Size :" +threadPool.getMaximumPoolSize());

        while(!isStopped()){
            // get returns null instead of an event if this thread is interrupted while waiting.
            Object o =  eventQueue.get();
            EventHandler newHandler;
            Exception threadException = null;
            // newInstance needs an accessible no-argument constructor; the stored eventHandler
            // serves only as a template, and none of its fields are copied.
            try{
                // creating a new instance of the handler's class
                newHandler = (EventHandler) eventHandler.getClass().newInstance();
                newHandler.setNotification((Notification) o);
                newHandler.setRuleEngine(eventRouter.getRuleEngine());
                newHandler.setLinkedRuleEngine(eventRouter.getLinkedRuleEngine());
                newHandler.setEventRouter(eventRouter);
                threadPool.execute(newHandler);
            } catch(IllegalAccessException ex1) {
                threadException = ex1;
            } catch(InstantiationException ex2){
                threadException = ex2;
            } catch(InterruptedException ex3){
                threadException = ex3;
            }
            // Any of the three failures ends this loop and the dispatcher thread with an unchecked
            // exception.
            if(null != threadException){
                RuleException re = new RuleException(new RuleMessage("RULE033E"), threadException);
                throw new RuntimeException(re);
            }
        }
    }


    /**
     * Takes effect from the next event, since run reads the handler's class for every
     * notification.
     */
    public  void setEventHandler(EventHandler eventHandler){
        this.eventHandler = eventHandler;
    }

    public  EventHandler getEventHandler(){
        return eventHandler;
    }


}
