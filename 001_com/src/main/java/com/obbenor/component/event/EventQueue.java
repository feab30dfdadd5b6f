/*
 * Holds events in a linked list guarded by the queue's own monitor. put blocks producers while the
 * list is at capacity, get blocks consumers while it is empty, and each side calls notify after
 * changing the list to wake a waiter. putInFront adds at the head without the capacity check, so
 * the list can exceed capacity. The high-water mark records the largest size the list reached.
 */
package com.obbenor.component.event;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.logging.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * Bounded blocking queue of events.
 */
public  class EventQueue {

    private final static  Logger logger = Logger.Factory.getLogger(EventQueue.class);
    private EventBroadcaster broadcaster =null;
    private List list = new LinkedList();
    private long eventQueueSize =0;
    private long highWaterMark;


    public EventQueue(EventBroadcaster broadcaster, long qSize){
        this.broadcaster  = broadcaster;
        eventQueueSize = qSize;
    }

    public boolean isEmpty(){return list.isEmpty();}

    public synchronized Object get() {
        while (list.isEmpty()) {
            try{
                wait();
            } catch(InterruptedException e){
                // allow the thread to stop on interrupt instead of looping forever
                return null;
            } catch(Exception e){
                return null;
            }

        }
        Object o = list.remove(0);
        notify();
        return o;
    }

    public synchronized void put(Object o) {
        // sendEvent only logs at debug level, once for each put that finds the queue full.
        if(isFull()) {  sendEvent();}
        while (isFull()) {
            try{
                if(logger.isDebug()){logger.debug("Event Queue is full. "+ Thread.currentThread().getName() +
                        " is being put on hold ...");}
                wait();
                
            } catch(InterruptedException ie){
                if(logger.isDebug()){logger.debug(Thread.currentThread().getName() + " is resuming ..." );}
            }
        }
        list.add(o);
        updateHighWaterMark();
        notify();
    }

    public synchronized void putInFront(Object o){
            list.add(0, o);
            updateHighWaterMark();
            notify();
    }

    public void setEventQueueSize(long capacity){
        // Values below 1 fall back to 5000, so 0 gives 5000. A capacity below the current count
        // keeps the queued events and makes put wait until get brings the count under it.
        if(capacity <1){
            eventQueueSize = 5000;
        }else {
            eventQueueSize = capacity;
        }
    }


    public String printStatistics(){
        String stats ="\n<br>Events in the Queue ="+list.size();
        stats +="\n<br>Event Queue Size = "+eventQueueSize;
        return stats;
    }


    public static void p(String s){
        System.out.println(s);
    }


    private  boolean isFull() {
       // The queue counts as full at capacity. With 5000, put waits once 5000 events
       // are queued.
       return (list.size() >= eventQueueSize);
    }

    public long getHighWaterMark() {
        return highWaterMark;
    }

    private void updateHighWaterMark(){
        if(list.size() >  highWaterMark){
            highWaterMark =list.size();
        }
    }

    public long getEventQueueSize(){
        return eventQueueSize;
    }

    /**
     * Returns the capacity, like getEventQueueSize; the number of queued events comes from
     * getSize.
     */
    public long getQueueSize(){
        return eventQueueSize;
    }

    public long getSize(){
        return list.size();
    }

    private void sendEvent(){
        if(logger.isDebug()){
            logger.debug(new ComponentMessage("CRUL047E"));
        }
    }
}
