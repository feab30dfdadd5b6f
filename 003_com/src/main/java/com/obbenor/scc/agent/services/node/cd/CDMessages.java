package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.i18n.Message;

/**
 * Messages for general command/target related messages
 */
public class CDMessages extends Message {

	/**
	 * Returned by getBaseName, so the message keys for this class are looked up under its
	 * canonical name.
	 */
	private static String baseName = CDMessages.class.getCanonicalName();

	/**
	 * Constructor
	 * 
	 * @param key
	 */
	public CDMessages(String key) {
		super(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.component.common.i18n.Message#getBaseName()
	 */
	public String getBaseName() {
		return baseName;
	}

	/**
	 * Reset the key, clear the message text and return the clean message
	 * 
	 * @param key
	 *            the key to reset
	 * @return the clean message for the key
	 */
	public String getMessage(String key) {
		// Changes this instance's key. Clearing the cached text makes getCleanMessage build the
		// message for the new key instead of returning the old one.
		this.key = key;
		this.message = null;
		return getCleanMessage();
	}
}
