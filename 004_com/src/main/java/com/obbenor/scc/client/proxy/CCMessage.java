package com.obbenor.scc.client.proxy;

import java.util.Map;

/** The according holder for a Message
 */
public class CCMessage extends CCObject {

    /** An empty array of Message holders */
    public static final CCMessage[] EMPTY_MESSAGE_ARRAY = new CCMessage[0];

    /** A list of required tags that must appear in the Map*/
    public static final String[] REQUIRED_TAGS = { "id", "text" };

    /** 
     * The sole constructor
     * @param attributes The Map of attributes required to construct this object
     */
    public CCMessage(Map attributes) {
	// The caller's map is written to, so it must be mutable. "id" and "name" are filled from each
	// other, so either one is enough.
	super(null, (attributes));
	requiredTags = REQUIRED_TAGS;
	prefix = "messageId";

	attributes.put("_type", "ME");
	if (attributes.get("id") == null) {
	    setAttribute("id", (String) attributes.get("name"));
	}
	if (attributes.get("name") == null) {
	    setAttribute("name", (String) attributes.get("id"));
	}
    }

    /**
     * get the associated message text for this message in the Message List
     *  
     * @return  the message text
     */
    public String getMessageText() {
	// Reads "messageText", not the required "text" tag.
	String text = getAttribute("messageText");
	return text;
    }

    /** Accessor to the Message's name (not to be confused with it's Message List Id)
     * @return the Message name
     */
    public String getName() {
	String name = getAttribute("name");
	return name;
    }

    public boolean isDefault() {

	return getBooleanAttribute("isDefault");
    }

}
