/*
 * Builds node notifications with event type "5" from either a message id or a Message object,
 * setting the message id and the short text. The two constructors that take a Message also keep
 * it, so getMessageBean can return it.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.MessageUtil;

public class StatusNotification extends NodeNotification {

	static final long serialVersionUID = -2494924452616234083L;

	private Message message; 
	
	public StatusNotification(NodeServiceMBean ns, String msgId) {
		super(ns);
		setEventType("5");
		setMsgId(msgId);
		setShortText(MessageUtil.formatMessage(msgId));
	}

	public StatusNotification(NodeServiceMBean ns, Message message) {
		super(ns);
		setEventType("5");
		setMsgId(message.getKey());
		setShortText(message.getMessage());
		this.message = message;
	}
	
	/**
	 * The message id comes from msgId here, not from the Message key, so the two may differ; the
	 * short text still comes from the Message.
	 */
	public StatusNotification(NodeServiceMBean ns, String msgId, Message message, String args) {
		super(ns);
		setEventType("5");
		setMsgId(msgId);
		setShortText(message.getMessage());
		this.message = message;
	}
	
	/**
	 * Returns null for notifications built with the msgId-only constructor, because that
	 * constructor never sets this field.
	 */
	public Message getMessageBean() {
		return this.message;
	}

}
