/*
 * Hands notification building to PmNotificationBuilder and supplies SCCNotification as the
 * concrete notification type it produces.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.PmNotificationBuilder;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.scc.common.SCCNotification;

/**
 * SCC specific notification builder
 */
public class SccNotificationBuilder extends PmNotificationBuilder
{
    public EventNotification buildNotification(String slcId, String messageText, String aMsgID, ProcInfo procInfo, String slaSource1, String slaSource2, long slaMonitorId, long sourceEventTime, String activityType, String milestoneId, String triggerMilestoneId, EventNotification srcEvent, SLC slc) throws SlcException
    {
        // Only the SLC object and the message, process, SLA and source-event fields are forwarded;
        // slcId, milestoneId and triggerMilestoneId are accepted but not passed on.
        return super.buildNotification(slc, messageText, aMsgID, procInfo, slaSource1, slaSource2, slaMonitorId, sourceEventTime, activityType, srcEvent); 
    }
    
	protected EventNotification createNotification() {
		// Each notification is constructed with a reference to this builder.
		return new SCCNotification(this);
	}
}
