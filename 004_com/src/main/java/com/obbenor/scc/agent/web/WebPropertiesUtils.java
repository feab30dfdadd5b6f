/*
 * Builds the localized web text map from two key lists. Property keys are looked up as labels and
 * message keys as messages. Either kind falls back to help text when the resource returns the key
 * itself. Only the message list is filled here, with login and session status keys.
 */
package com.obbenor.scc.agent.web;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WebPropertiesUtils {

	public static ResourcesFactory rf = ResourcesFactory
			.getInstance();

	public static List WEB_PROP_KEYS = new ArrayList();	
	public static List WEB_MSG_KEYS = new ArrayList();	
	static {
		
		WEB_MSG_KEYS.add("msg.login.status.failure");
		WEB_MSG_KEYS.add("msg.login.status.success");
		WEB_MSG_KEYS.add("msg.login.status.service.not.ready");
		WEB_MSG_KEYS.add("msg.login.status.session.invalid");
		WEB_MSG_KEYS.add("msg.login.status.session.expired");
		WEB_MSG_KEYS.add("msg.login.status.invalid.user");
		WEB_MSG_KEYS.add("msg.login.status.invalid.operation");
		WEB_MSG_KEYS.add("msg.unableToLoginException");
	}

	/**
	 * Returns a new map on each call. A key present in both lists ends with its message text,
	 * because messages are put last.
	 */
	public static HashMap getWebPropertiesMap() {		
		HashMap map = new HashMap();
		Iterator iter = WEB_PROP_KEYS.iterator();
	    while (iter.hasNext()) {
	        String key = (String) iter.next();
	        String value = rf.getString(key);
	        if (value.equals(key)) {
				// no label for the key, fall back to its help text
				value = rf.getHelpString(key);
			}
	        map.put(key, value);
	    }
	    iter = WEB_MSG_KEYS.iterator();
	    while (iter.hasNext()) {
	        String key = (String) iter.next();
	        String value = rf.getMessageString(key);
	        if (value.equals(key)) {
				// no message for the key, fall back to its help text
				value = rf.getHelpString(key);
			}
	        map.put(key, value);
	    }
		return map;
	}
}
