/*
 * Supplies SCCNotification objects to the parent notification builder. buildNotification forwards
 * to the parent's overload with the SLC object leading the arguments, and createNotification makes
 * the concrete notification instance.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.PmNotificationBuilder;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.scc.common.SCCNotification;

public class SccNotificationBuilder extends PmNotificationBuilder {
     public SccNotificationBuilder() {}
	
	public EventNotification buildNotification(	
			String slcId,
		String messageText, 
		String aMsgID, 
		ProcInfo procInfo,
		String slaSource1, 
		String slaSource2, 
		long slaMonitorId, 
		long sourceEventTime,
		String activityType,
		String milestoneId,
		String triggerMilestoneId,
		EventNotification srcEvent,
		SLC slc)
	throws SlcException
	{
		return(super.buildNotification(
				slc,
				messageText, 
				aMsgID,
				procInfo,
				slaSource1,
				slaSource2,
				slaMonitorId,
				sourceEventTime,
				activityType,
				srcEvent));
	}
	
	/**
	 * With a source event the new notification starts from a copy of its attributes; without one
	 * it is created from this builder alone.
	 */
	protected EventNotification createNotification(EventNotification sourceEvent) {
		if( sourceEvent != null ) {
			return new SCCNotification( this, sourceEvent.getAttributesCopy() );
		}
		return new SCCNotification( this );
	} 
}
