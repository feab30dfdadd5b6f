/*
 * Calendar monitor that sends start events to the SLC start handling and sorts end events into end
 * or suspend by the kind EventTypeResolver reports. Any other end kind is rejected with an
 * IllegalArgumentException.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.EventTypeResolver;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;

///////////////////////////////////////////////////////////////////////////////
//  FilenameCalendarMonitor
///////////////////////////////////////////////////////////////////////////////
public class FilenameCalendarMonitor extends SlcCalendarMonitor
{
    private static final Logger logger = Logger.Factory.getLogger(FilenameCalendarMonitor.class);

    public FilenameCalendarMonitor(SlcContext slcContext, MetaMonitor parent, String id, TimeMonitoringWindow monWindow, SLC groupEntry, EventMatcher matcher)
    {
        super(slcContext, parent, id, monWindow, groupEntry, matcher);
    }

	@Override
	protected String getActivityType()
	{
		return "S";
	}
    /**
     * SLC Start event handling.
     */
    protected void handleProcessStepStartEvent(EventNotification event)
            throws SlcException
    {
        if (logger.isDebug())
        {
            logger.debug("Received Process Step Start Event: " + getAnonymousMonitorKey() +
                    ", " + getProcIdMonitorKey());
        }

        handleSlcStartEvent(event);
    }
    /**
     * SLC End/Suspend event handling; any other end type is rejected.
     */
    protected void handleProcessStepEndEvent(EventNotification event)
            throws SlcException
    {
        if (logger.isDebug())
        {
            logger.debug("Received Process Step End Event: " + getAnonymousMonitorKey() +
                    ", " + getProcIdMonitorKey());
        }

        // Unlike FilenameDurationMonitor, no other kind is tolerated here; the exception message
        // carries the unexpected kind number under message CSLC130E.
        int eventKind = EventTypeResolver.checkForEndType(event);
        switch(eventKind)
        {
        case EventTypeResolver.END:
            handleSlcEndEvent(event);
            break;
        case EventTypeResolver.SUSPEND:
            handleSlcSuspendEvent(event);
            break;
        default:
            throw new IllegalArgumentException(new ComponentMessage("CSLC130E",
                    Integer.toString(eventKind)).getMessage());
        }
    }
}
