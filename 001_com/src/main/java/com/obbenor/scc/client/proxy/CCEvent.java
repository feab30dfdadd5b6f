package com.obbenor.scc.client.proxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CCEvent encapsulates information for an event: its source, an optional child,
 * the event type, attributes and parameters.
 */
public class CCEvent {

    public final static int OBJECT_CHANGED = 1;
    public static final int CHILD_ADDED = 2;
    public static final int CHILD_DELETED = 3;
    /**
     * The codes from 98 up have no entry in TYPE_STRINGS.
     */
    public static final int COMMUNICATION_ERROR = 98;
    public static final int CONNECTION_LOST = 99;
    public static final int UNAUTHORIZED = 100;
    public static final int GUI_RESOURCE_ERROR = 101;
    
    public static final int SESSION_INVALID = 110;
    
    /**
     * Indexed by type code. Only codes 1 to 3 have names; toString reports any other code as
     * invalid.
     */
    public static final String TYPE_STRINGS[] = {"","OBJECT_CHANGED","CHILD_ADDED","CHILD_DELETED"};

	/*Source of this Event*/
    Object source;
    /*Child data for the AddChild, DeleteChild events */
    Object child;
    /*Event type of this Event*/
    int eventType;
    /*Other attribs of this Event*/
    HashMap attribs;
    /*Object to carry parameters*/
    Object params;
    
    /**
     * Create an event
     */
    public CCEvent(CCObject source, int eventType) {
        this.source=source;
        this.child=null;
        this.eventType=eventType;
        attribs = null;
    }

    /**
     * Create an event
     */
    public CCEvent(CCObject source, int eventType,CCObject child) {
        this.source=source;
        this.child=child;
        this.eventType=eventType;
        attribs = null;
    }
    
    /**
     * Create an event
     */
    public CCEvent(Object source, int eventType) {
        // child and attribs keep their default null.
        this.source=source;
        this.eventType=eventType;
    }

    /**
     * Create an event
     */
    public CCEvent(Object source, Object child,int eventType) {
        this.source=source;
        this.child=child;
        this.eventType=eventType;
    }
    
    public void setAttributes(Map attribs) {
    	// Any other Map is copied, while a HashMap is kept by reference, so later changes to it
    	// show here. A null map throws NullPointerException in the copy.
    	this.attribs = (attribs instanceof HashMap) ? (HashMap)attribs : new HashMap(attribs);
    }
    
    /**
     * Retrieve set of attributes.
     * 
     * @return Map of attributes
     */
    public HashMap getAttributes() {
    	// Null unless setAttributes was called.
    	return this.attribs;
    }
    
    public int getType() {
    	return eventType;
    }
    
    public Object getSource() {
        return source;
    }
    
    public Object getChild() {
        return child;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
    	
    	buffer.append((eventType >= OBJECT_CHANGED && eventType <= CHILD_DELETED) ? TYPE_STRINGS[eventType]:("<invalid event type '"+eventType+"'>"));

    	buffer.append(": source=");
    	// A source that is not a CCObject is printed as "<null>".
    	buffer.append((source instanceof CCObject) ? ((CCObject)source).getKey() : "<null>");

    	buffer.append(" child=");
    	buffer.append((child instanceof CCObject) ? ((CCObject)child).getKey() : "<null>");
    	buffer.append(" ");
    	
    	if (attribs != null) {
	    	// HashMap order is unspecified, so the order of attributes in the string may vary.
	    	Iterator it = attribs.keySet().iterator();
	    	while(it.hasNext()) {
	    		String key = (String)it.next();
	    		Object value = attribs.get(key);
	    		buffer.append(key);
	    		buffer.append("='");
	    		buffer.append(value);
	    		buffer.append("' ");
	    	}
    	}
    	return buffer.toString();
    }

	/**
	 * @return Returns the params.
	 */
	public Object getParams() {
		return params;
	}
	/**
	 * @param params The params to set.
	 */
	public void setParams(Object params) {
		this.params = params;
	}
	
}
