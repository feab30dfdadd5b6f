/*
 * Builds a notification about a file agent node whose date-time is set at creation and which
 * carries the node name and minutes since last submit as named attributes.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.common.SCCNotification;

import java.util.Date;

public class FileAgentNodeNotification extends SCCNotification
{
	private static final long serialVersionUID = -8928864879757965633L;

	public FileAgentNodeNotification(FileAgentServiceMBean fileAgentService)
	{
		// Uses the current time as the notification's date-time.
		this(fileAgentService, new Date());
	}

	public FileAgentNodeNotification(FileAgentServiceMBean fileAgentService, Date date)
	{
		super(fileAgentService);
		setDateTime(date);
		queueInBack();
	}

	public final void setNodeName(String nodeName)
	{
		setAttribute("nodeName", nodeName);
	}

	public void setMinutesSinceLastSubmit(long minutesSinceLastSubmit) {
		setAttribute("minutesSinceLastSubmit", Long.valueOf(minutesSinceLastSubmit));
	}
}
