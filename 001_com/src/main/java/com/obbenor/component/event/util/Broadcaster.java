/*
 * Broadcaster MBean that records its creation time so the pool can ask, through isOld, whether the
 * listener list has changed since then and the instance is stale.
 */
package com.obbenor.component.event.util;

import com.obbenor.component.common.jmx.EventBroadcaster;

import javax.management.Notification;

public class Broadcaster extends EventBroadcaster implements BroadcasterMBean {
    
    private long lastModified = 0;
    
    public Broadcaster(long lastModifiedTime) {
        this.lastModified = lastModifiedTime;
    }
    
    @Override
    public Boolean isOld(Long time) { 
       // A null time never counts as newer, so the result is FALSE; with lastModified 100 and time
       // 150 the result is TRUE.
       if ( null != time && lastModified < time.longValue() ) {
           return Boolean.TRUE;
       }      
       return Boolean.FALSE; 
    }
    
    public boolean isOld(long listenerListModifiedTime) {
        return (lastModified < listenerListModifiedTime);
    }
    
    public long getLastModified() {
        return lastModified;
    }
    
    public boolean sendNotification(Notification notif)   {
    	return super.sendNotification(notif);
    }
}
