package com.obbenor.component.slc.module;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;

/**
 * Determines the process event types of interest. 
 */
public class ProcessEventTypeFilter implements EventTypeFilter {
    private static final Logger logger = Logger.Factory.getLogger(ProcessEventTypeFilter.class);
    
    /**
     * An array of booleans stating whether incoming notification events of the 
     * corresponding event type are accepted here.
     */
    protected boolean [] acceptedEvents = new boolean[18];

    private static final String FROM_DB = "fromDB"; //$NON-NLS-1$
    
    /**
     * Sets up the accepted notification types; all others are rejected.
     */
    public ProcessEventTypeFilter() {
        // Index 0 is never set and stays false. Of the set entries only 3, 4, 9 and 16 are true.
        acceptedEvents[1] = false;    
        acceptedEvents[2] = false;                  
        acceptedEvents[3] = true;
        acceptedEvents[4] = true;    
        acceptedEvents[5] = false;         
        acceptedEvents[6] = false;
        acceptedEvents[7] = false;
        acceptedEvents[8] = false;
        acceptedEvents[9] = true;               
        acceptedEvents[10] = false;   
        acceptedEvents[11] = false;
        acceptedEvents[12] = false;  
        acceptedEvents[13] = false;
        acceptedEvents[14] = false;           
        acceptedEvents[15] = false;      
        acceptedEvents[16] = true;      
        acceptedEvents[17] = false;      
    }
    
    @Override
    public boolean isEventOfInterest(EventNotification event) throws SlcException {        
        int eventType = event.getEventType();
        
        // these event types are always ignored
        if (eventType == 16 ||
                eventType == 66) {
            // Type 66 lies outside the 18-entry table, so without this check it would raise the
            // unknown-type exception instead of being ignored.
            return false;
        }
        
        // notifications originating from the DB are not of interest
        String fromDb = event.getString(FROM_DB);
        // Only the exact string "true" suppresses the event; a missing attribute or "TRUE" goes on
        // to the table lookup.
        if ("true".equals(fromDb)) {         //$NON-NLS-1$
            return false;
        }
        
        // A type outside 0 to 17, negative included, fails the lookup and is rethrown as
        // SlcException rather than quietly ignored.
        try {
            if (acceptedEvents[eventType] == true) {
                return true;
            }

            // The guard keeps the message from being built when debug logging is off.
            if (logger.isDebug()) {
                logger.debug("Ignoring SCC notification of event type " //$NON-NLS-1$
                                + eventType
                                + " msgID: " + event.getMessageId() //$NON-NLS-1$
                                + " processID: " //$NON-NLS-1$
                                + event.getProcessId());
            }

            return false;
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new SlcException("Event Type unknown: "+eventType, ex); //$NON-NLS-1$
        }
    }
    
}
