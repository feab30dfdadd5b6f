package com.obbenor.component.slc.module;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;

/**
 * Filters incoming events to just those we care about.  This filter
 * is used by the SLC Module when monitoring filename process monitors.
 */
public class FilenameEventTypeFilter implements EventTypeFilter {

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.Factory.getLogger(FilenameEventTypeFilter.class);

    /**
     * An array of length 18 of type boolean that will indicate that if a given eventType
     * is accepted by this filter. The index of each element is the eventType it stands for.
     * <p>
     * The below indicate which events are accepted: <br/>
     * index 0 is ignored <br/>
     * index 1 is accepted <br/>
     * index 2 is accepted <br/>
     * indexes 3 to 8 are ignored <br/>
     * index 9 is accepted <br/>
     * indexes 10 to 15 are ignored <br/>
     * index 16 is accepted <br/>
     * index 17 is ignored <br/>
     * </p>
     */
    protected boolean[] acceptedEvents = new boolean[18];

    private static final String FROM_DB = "fromDB";

    /**
     * Default constructor
     */
    public FilenameEventTypeFilter() {
        // Every slot left unset keeps Java's default of false, so slot 0 is rejected as well. Only
        // 1, 2, 9 and 16 are set true. The event type is used directly as the index, so types 0 to
        // 17 are valid and anything else is unknown.
        acceptedEvents[1] = true;
        acceptedEvents[2] = true;
        acceptedEvents[3] = false;
        acceptedEvents[4] = false;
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

    /**
     * This method checks and returns a boolean value if the notification passed as parameter is an event of interest.
     *
     * @param eventNotif to be checked for
     *
     * @return true if the event is of interest to this module. false otherwise.
     *
     * @throws SlcException if the eventType is unknown
     */
    @Override
    public boolean isEventOfInterest(final EventNotification eventNotif) throws SlcException {

        // eventNotif must not be null; there is no guard before this call.
        int eventType = eventNotif.getEventType();

        // Event types 16 and 66 are never of interest here
        if (eventType == 16 || eventType == 66) {
           // 66 is past the end of the 18-slot table. Rejecting it here returns false instead of
           // reaching the out-of-bounds path below and throwing. Type 16 is also rejected here,
           // before its true slot is read.
           return false;
        }

        // Ignore events from the database
        if ("true".equals(eventNotif.getAttribute(FROM_DB))) {
            return false;
        }

        try {
            // A negative type, or one of 18 or more other than 66, throws
            // ArrayIndexOutOfBoundsException. The catch below turns it into SlcException.
            if (acceptedEvents[eventType]) {
                return true;
            }

            if (logger.isDebug()) {
                logger.debug("Ignoring SCC notification of event type " + eventType + " msgID: " + eventNotif.getMessageId() +
                             " processID: " + eventNotif.getProcessId());
            }

            return false;
        } catch (ArrayIndexOutOfBoundsException ex) {
            // The whole notification goes into the message as XML, so the unknown type can be seen
            // in the log.
            throw new SlcException("Event Type unknown: " + eventNotif.toXml(), ex);
        }
    }

}
