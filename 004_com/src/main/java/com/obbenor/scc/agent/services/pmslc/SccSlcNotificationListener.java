/*
 * Records JMX notifications by calling each one's own logEvent. addToBroadcaster registers the
 * listener with a Filter that passes only SCCNotification instances whose event type is 6, and a
 * null handback.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCNotification;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

public class SccSlcNotificationListener implements NotificationListener {

    private static final Logger logger = Logger.Factory.getLogger(SccSlcNotificationListener.class);

    public void handleNotification(Notification arg0, Object arg1) {
        // The unchecked cast relies on that Filter; a notification of another class delivered
        // without it throws ClassCastException.
        SCCNotification notif = (SCCNotification)arg0;
        insertSlaEvent(notif);
    }
    
    public void addToBroadcaster(NotificationBroadcaster broadcaster) {
        broadcaster.addNotificationListener(this, new Filter(), null);
    }
    
    private void insertSlaEvent(SCCNotification event) {
    	// Any exception from logEvent is logged as CSLC123E and swallowed, so it never propagates
    	// to the broadcaster.
    	try{
    		event.logEvent();
    	}catch(Exception e) {
            logger.error(new ComponentMessage("CSLC123E"), e);
    	}
    }
    
    static class Filter implements NotificationFilter {

        public boolean isNotificationEnabled(Notification notif) {
            if (notif instanceof SCCNotification) {
                SCCNotification sccNotif = (SCCNotification)notif;
                return sccNotif.getEventType() == 6; 
            }
            
            return false; 
        }
    }

}
