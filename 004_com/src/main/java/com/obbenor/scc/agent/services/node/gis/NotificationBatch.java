/*
 * Pairs a list of notifications with the time the batch was created. The list is kept exactly as
 * it was passed in.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCNotification;

import java.util.Date;
import java.util.List;

public class NotificationBatch {
	
	protected Logger logger = Logger.Factory.getLogger(NotificationBatch.class);
	
	private Date created;
	private List<SCCNotification> notifs;

	public NotificationBatch (Logger logger,List<SCCNotification> notifs) {
	 // A null logger keeps the class's own logger.
	 if(null != logger) {
		 this.logger = logger;
	 }
	 this.notifs = notifs;
	 this.created = new Date();
	}
	
	public Date getCreated() {
		return created;
	}
	
	public List<SCCNotification> getNotifs() {
		return notifs;
	}

	public String toString() {
		// Calls notifs.size(), so a batch built with a null list throws here.
		return "NotificationBatch " + "time created = " + getCreated() + ", notifications = " + notifs.size();
	}
}
