package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.MessageUtil;

/**
 * Node notification with event type "5" that carries a message ID and short text.
 */
public class StatusNotification extends NodeNotification {
	static final long serialVersionUID = -2494924452616234083L;

	/**
	 * Construct a new object
	 * @param ns The service that I'll actually send this event
	 * @param msgId The message code to report
	 */
	public StatusNotification(NodeServiceMBean ns, String msgId) {
		super(ns);
		
        // Every constructor sets event type "5".
        this.setEventType("5");
        this.setMsgId(msgId);
		// Short text is formatted from the message ID alone, so getMessageBean returns null for
		// objects built here.
		this.setShortText(MessageUtil.formatMessage(msgId));
	}

	public StatusNotification(NodeServiceMBean ns, Message message) {
		super(ns);

        this.setEventType("5");
        // The message ID is taken from the message key.
        this.setMsgId(message.getKey());
        this.setShortText(message.getMessage());
        this.message = message;
	}
	
	/**
	 * Construct a new object
	 * @param ns The service that I'll actually send this event
	 * @param msgId The message code to report
	 * @param message The message to report
	 * @param args Extended text (not used)
	 */
	public StatusNotification(NodeServiceMBean ns, String msgId, Message message, String args) {
		super(ns);
		
        this.setEventType("5");
        // The message ID is passed separately and is not taken from the message key. args is
        // ignored.
        this.setMsgId(msgId);
		this.setShortText(message.getMessage());
        this.message = message;
	}

	/**
	 * Construct a new object
	 * @param ns The service that I'll actually send this event
	 * @param msgId The message code to report
	 * @param message The message to report
	 * @param args Extended text (not used)
	 * @param componentID A component to include messages about
	 */
	public StatusNotification(NodeServiceMBean ns, String msgId, Message message, String args, String componentID) {
		super(ns);
		
        this.setEventType("5");
        this.setMsgId(msgId);
		this.setShortText(message.getMessage());
		// Only this constructor sets a component ID.
		this.setComponentId(componentID);
        this.message = message;
	}
	
	public Message getMessageBean() {
		return this.message;
	}
	
	private Message message;
}
