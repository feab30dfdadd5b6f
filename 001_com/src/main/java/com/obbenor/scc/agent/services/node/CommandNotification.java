package com.obbenor.scc.agent.services.node;

/**
 * Node notification with event type "12", which identifies a command: the message of the
 * command's outcome and the process that it was issued for.
 */
public class CommandNotification extends NodeNotification {

	static final long serialVersionUID = 1L;

	public CommandNotification(NodeServiceMBean ns, String msgId, String shortText, String processId,
			String submitterId, String processName) {
		super(ns);
		setEventType("12");
		setMsgId(msgId);
		setShortText(shortText);
		setProcessId(processId);
		setSubmitterId(submitterId);
		setProcessName(processName);
	}
}
